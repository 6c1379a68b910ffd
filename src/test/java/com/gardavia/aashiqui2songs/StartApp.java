/*
 * Prints the launcher screen's title, its activity class, and each list row's title with whether
 * its image loaded, without asserting anything.
 */
package com.gardavia.aashiqui2songs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.palyekar.controlyouranger.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: Robolectric as the host launches the manifest's MAIN/LAUNCHER activity and
 * this prints each row that its list shows. Run alone: mvn -q test -Dtest=StartApp
 */
@org.junit.runner.RunWith(org.robolectric.RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class is resolved from the launch intent's component, so the run follows whatever
		// activity the manifest marks as launcher.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		ListView list = activity.findViewById(R.id.listView);
		System.out.println(activity.getTitle() + ": " + launcher.getSimpleName());
		for (int i = 0; i < list.getCount(); i++) {
			// Passing null as the convert view makes the adapter build a fresh row for every
			// position.
			View row = list.getAdapter().getView(i, null, list);
			// A row whose ImageView holds no drawable prints [no image] instead of failing.
			boolean image = ((ImageView) row.findViewById(R.id.list_image)).getDrawable() != null;
			System.out.println("  " + ((TextView) row.findViewById(R.id.title)).getText()
					+ (image ? "  [image]" : "  [no image]"));
		}
	}
}
