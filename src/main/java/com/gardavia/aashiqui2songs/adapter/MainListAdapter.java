/*
 * Shows a list of MainListItem entries as rows of list_main_data, each with a name and a bitmap
 * read from the app's assets. The asset path comes from the item's getImage value and is opened
 * and decoded inside getView on every bind. The ImageLoader instance is only created and exposed
 * here; it is not used for these rows.
 */
package com.gardavia.aashiqui2songs.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.palyekar.controlyouranger.R;
import com.gardavia.aashiqui2songs.image.loader.ImageLoader;
import com.gardavia.aashiqui2songs.myitems.MainListItem;

import java.io.InputStream;
import java.util.ArrayList;

public class MainListAdapter extends BaseAdapter
{
	private LayoutInflater inflater=null;
	private ArrayList<MainListItem> mMainList;
	public ImageLoader imageLoader; 
	private Activity mActivity;
	
	public MainListAdapter(Activity activity, ArrayList<MainListItem> dataList) 
	{
		mActivity = activity;
		mMainList = dataList;
		inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance(mActivity.getApplicationContext());
	}
	
	public int getCount() {
		return mMainList.size();
	}

	/**
	 * Returns the position rather than the item; getMainItem returns the MainListItem.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	public MainListItem getMainItem(int index)
	{
		return mMainList.get(index);
	}
	
	public ArrayList<MainListItem> getMainList()
	{
		return mMainList;
	}
	
	public ImageLoader getImageLoader()
	{
		return imageLoader;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if(convertView == null)
			vi = inflater.inflate(R.layout.list_main_data, null);

		MainListItem  listItem = mMainList.get(position);

		TextView title = (TextView)vi.findViewById(R.id.title);
		title.setText(listItem.getName());
		
		// Any failure opening or decoding the asset, such as a path that does not exist, is
		// swallowed, so the row still shows its name without a new image.
		try 
		{
			String imageToLoad = listItem.getImage();
			AssetManager am = mActivity.getAssets();
			InputStream is = am.open(imageToLoad);
			
			// decodeStream returns null when the bytes are not a decodable image, which leaves the
			// ImageView empty.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			ImageView thumb_image=(ImageView)vi.findViewById(R.id.list_image);
			thumb_image.setImageBitmap(bitmap);
		} 
		catch (Exception e) 
		{
		}
		
		return vi;
	}
}
