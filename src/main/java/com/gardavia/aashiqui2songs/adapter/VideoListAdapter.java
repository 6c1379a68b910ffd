/*
 * Binds VideoItem entries to list_video_data rows showing the title, the duration, a thumbnail
 * fetched through the shared ImageLoader and a favourite star. The wording of the duration label
 * depends on the screen height, which is read again on every bind. Tapping the star flips the
 * item's favourite flag and passes the item to DBHelper under "fav". The DataRepo singleton,
 * showViewCount, searchType and searchText are stored here but are not read by getView.
 */
package com.gardavia.aashiqui2songs.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.palyekar.controlyouranger.R;
import com.gardavia.aashiqui2songs.db.DBHelper;
import com.gardavia.aashiqui2songs.image.loader.ImageLoader;
import com.gardavia.aashiqui2songs.internal.DataRepo;
import com.gardavia.aashiqui2songs.myitems.VideoItem;

import java.util.ArrayList;

public class VideoListAdapter extends BaseAdapter
{
	private LayoutInflater inflater=null;
	private Activity mActivity;
	private ArrayList<VideoItem> mVideoList;
	private String searchText;
	private DataRepo dataRepo;
	/**
	 * Set through setShowViewCount; getView does not consult it.
	 */
	private boolean showViewCount = true;

	public ImageLoader imageLoader; 
	private Sort_List searchType = Sort_List.MOVIE_SEARCH;
	
	public VideoListAdapter(Activity activity, ArrayList<VideoItem> dataList) 
	{
		mActivity = activity;
		mVideoList=dataList;
		inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=ImageLoader.getInstance(mActivity.getApplicationContext());
		dataRepo = DataRepo.getInstance();
	}
	
	public void setShowViewCount(boolean flag)
	{
		showViewCount = flag;
	}
	
	public int getCount() {
		return mVideoList.size();
	}

	/**
	 * Returns the position rather than the item; getVideoItem returns the VideoItem.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	public VideoItem getVideoItem(int index)
	{
		return mVideoList.get(index);
	}
	
	public ArrayList<VideoItem> getVideoList()
	{
		return mVideoList;
	}
	
	public ImageLoader getImageLoader()
	{
		return imageLoader;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		if(convertView==null)
			vi = inflater.inflate(R.layout.list_video_data, null);

		final VideoItem  listItem= mVideoList.get(position);

		TextView title = (TextView)vi.findViewById(R.id.title);
		title.setText(listItem.getTitle());	
		try
		{
			// Height is the default display's height in pixels. Because the test is strictly
			// greater than 480, a height of 800 gives "duration: " plus the value, while a height
			// of 480 gives the value alone.
			int height=mActivity.getWindowManager().getDefaultDisplay().getHeight();
			TextView genre = (TextView)vi.findViewById(R.id.genre);
			if(height>480)
				genre.setText("duration: "+listItem.getDuration());
			else
				genre.setText(""+listItem.getDuration());
		}
		catch(Exception e)
		{
		}

		// Errors from the image lookup are swallowed so that the row still renders.
		try 
		{
			String imageToLoad = listItem.getIconUrl();
			ImageView thumb_image=(ImageView)vi.findViewById(R.id.thumbnail);
			imageLoader.DisplayImage(imageToLoad, thumb_image);
		} 
		catch (Exception e) 
		{
		}
		
		final ImageView  btn = (ImageView)vi.findViewById(R.id.right_my_fav);
		if(listItem.getMyFav()==true)
			btn.setImageResource(R.drawable.img_fav_icon_1);
		else
			btn.setImageResource(R.drawable.img_fav_icon);
		
		btn.setClickable(true);
		// A fresh listener captures this bind's listItem, so a recycled row toggles the item it
		// now shows.
		btn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(listItem.getMyFav()==true)
				{
					Toast.makeText(mActivity, "Removed from MyFav List", Toast.LENGTH_SHORT).show();
					btn.setImageResource(R.drawable.img_fav_icon);
					listItem.setMyFav(false);
				}
				else
				{
					Toast.makeText(mActivity, "Added to MyFav List", Toast.LENGTH_SHORT).show();
					btn.setImageResource(R.drawable.img_fav_icon_1);
					// The flag is changed before the DB call so that the saved item has the new
					// state; both branches call insertVideoItemToTable.
					listItem.setMyFav(true);
				}
				DBHelper dbhelper = DBHelper.getInstance(mActivity);
				dbhelper.insertVideoItemToTable("fav",listItem);
			}
		});
		return vi;
	}
	
	public Sort_List getSearchType() 
	{
		return searchType;
	}

	public void setSearchType(Sort_List searchType) 
	{
		this.searchType = searchType;
	}

	enum Sort_List 
	{
		MOVIE_SEARCH, MOVIE_GENRE, MOVIE_CAST
	}

	public String getSearchText() 
	{
		return searchText;
	}

	public void setSearchText(String searchText) 
	{
		this.searchText = searchText;
	}
}
