/*
 * Binds a list of VideoItem objects, kept by reference and not copied, to rows of the
 * list_video_data layout for a favourites list. getView fills the title, a genre or duration line
 * chosen by showGenre, the cast and a thumbnail fetched through the shared ImageLoader. It also
 * wires a star button that flips the item's favourite flag and passes the item to DBHelper with
 * the "fav" table name. searchType and searchText are only stored and returned here.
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
import com.gardavia.aashiqui2songs.constants.MyConst;
import com.gardavia.aashiqui2songs.db.DBHelper;
import com.gardavia.aashiqui2songs.image.loader.ImageLoader;
import com.gardavia.aashiqui2songs.myitems.VideoItem;

import java.util.ArrayList;

public class FavListAdapter extends BaseAdapter
{
	private LayoutInflater inflater=null;
	private Activity mActivity;
	private ArrayList<VideoItem> mVideoList;
	private String searchText;
	/**
	 * When true, getView shows genre names; when false, it shows the item's duration in the same
	 * TextView.
	 */
	private boolean showGenre = true;

	public ImageLoader imageLoader; 
	private Sort_List searchType = Sort_List.MOVIE_SEARCH;
	
	public FavListAdapter(Activity activity, ArrayList<VideoItem> dataList) 
	{
		mActivity = activity;
		mVideoList=dataList;
		inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=ImageLoader.getInstance(mActivity.getApplicationContext());
	}
	
	public void setShowGenre(boolean flag)
	{
		showGenre = flag;
	}
	
	public int getCount() {
		return mVideoList.size();
	}

	/**
	 * Returns the position itself, not the item; getVideoItem returns the VideoItem.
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
		
		if(showGenre)
		{
			String genreStr="";
			try
			{
				int i=0;
				// Each genre id is used as an index into MyConst.FULL_GENRE_LIST. An id that does
				// not parse as an int is shown as the raw string instead, so ids {"2","x"} give
				// the name at index 2 followed by ", x". If getGenreId() itself throws, the outer
				// catch leaves genreStr empty and the row reads "Genre: ".
				for(i=0;i<listItem.getGenreId().length;i++)
				{
					try
					{
						int pos=Integer.parseInt(listItem.getGenreId()[i]);
						if(i>0)genreStr+=", ";
						genreStr += MyConst.FULL_GENRE_LIST[pos];
					}
					catch(Exception e)
					{
						if(i>0)genreStr+=", ";
						genreStr+=listItem.getGenreId()[i];
					}
				}
			}
			catch(Exception e)
			{
			}
			TextView genre = (TextView)vi.findViewById(R.id.genre);
			genre.setText("Genre: "+genreStr);
		}
		else
		{
			TextView genre = (TextView)vi.findViewById(R.id.genre);
			genre.setText("Duration: "+listItem.getDuration());
		}
		
		String castStr=listItem.getActors();
		if(castStr==null || castStr.length()==0)castStr="Unknown";
		TextView cast = (TextView)vi.findViewById(R.id.cast);
		cast.setText("Cast: "+castStr);
		

		// Errors from the image lookup are swallowed so that the row still renders without a
		// thumbnail.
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
		// A new listener is set on every bind and captures this row's listItem, so the button on a
		// recycled row acts on the item now shown.
		btn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(listItem.getMyFav()==true)
				{
					Toast.makeText(mActivity, "Removed from Fav-Movie List", Toast.LENGTH_SHORT).show();
					btn.setImageResource(R.drawable.img_fav_icon);
					// The flag is changed before the DB call so that the saved item carries the
					// new state; adding and removing both use the same insert call.
					listItem.setMyFav(false);
				}
				else
				{
					Toast.makeText(mActivity, "Added to Fav-Movie List", Toast.LENGTH_SHORT).show();
					btn.setImageResource(R.drawable.img_fav_icon_1);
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
