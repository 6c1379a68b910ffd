/*
 * Binds VideoItem search results to rows of list_search_data, showing the title, a genre or
 * duration line chosen by showGenre, and the cast. Unlike the other video adapters, it loads no
 * thumbnail, although it still obtains the shared ImageLoader. The star button on each row flips
 * the item's favourite flag and passes the item to DBHelper with the "fav" table name. searchType
 * and searchText are only stored and returned.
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

public class SearchListAdapter extends BaseAdapter
{
	private LayoutInflater inflater=null;
	private Activity mActivity;
	private ArrayList<VideoItem> mVideoList;
	private String searchText;
	private boolean showGenre = true;

	public ImageLoader imageLoader; 
	private Sort_List searchType = Sort_List.MOVIE_SEARCH;
	
	public SearchListAdapter(Activity activity, ArrayList<VideoItem> dataList) 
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
		// Inflates only when no recycled row is offered; the title, genre, cast and star fields
		// below are rewritten on every bind.
		if(convertView==null)
			vi = inflater.inflate(R.layout.list_search_data, null);

		final VideoItem  listItem= mVideoList.get(position);

		TextView title = (TextView)vi.findViewById(R.id.title);
		title.setText(listItem.getTitle());
		
		if(showGenre)
		{
			String genreStr="";
			try
			{
				int i=0;
				// One try surrounds the whole loop, so the first id that is not an int ends the
				// loop and keeps only the names built so far. For example, ids {"1","x","3"} show
				// just the name at index 1. A null genre array leaves the line as "Genre: ".
				for(i=0;i<listItem.getGenreId().length;i++)
				{
					int pos=Integer.parseInt(listItem.getGenreId()[i]);
					if(i>0)genreStr+=", ";
					genreStr += MyConst.FULL_GENRE_LIST[pos];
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
		// A null or empty actor string is shown as "Unknown".
		if(castStr==null || castStr.length()==0)castStr="Unknown";
		TextView cast = (TextView)vi.findViewById(R.id.cast);
		cast.setText("Cast: "+castStr);
		
		final ImageView  btn = (ImageView)vi.findViewById(R.id.right_my_fav);
		if(listItem.getMyFav()==true)
			btn.setImageResource(R.drawable.img_fav_icon_1);
		else
			btn.setImageResource(R.drawable.img_fav_icon);
		
		btn.setClickable(true);
		// The listener is replaced on each bind and captures the current listItem, so a recycled
		// button toggles the item that is now displayed.
		btn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(listItem.getMyFav()==true)
				{
					Toast.makeText(mActivity, "Removed from Fav-Movie List", Toast.LENGTH_SHORT).show();
					btn.setImageResource(R.drawable.img_fav_icon);
					listItem.setMyFav(false);
				}
				else
				{
					Toast.makeText(mActivity, "Added to Fav-Movie List", Toast.LENGTH_SHORT).show();
					btn.setImageResource(R.drawable.img_fav_icon_1);
					// The flag is updated before DBHelper is called so that the stored item has
					// the new state; adding and removing both use the same insert call.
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
