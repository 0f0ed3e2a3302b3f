/*
 * Home screen showing a grid of entries whose icons, labels and ids come from resource arrays.
 * Each cell opens the activity at the same index in class1 and passes the label and id as extras.
 * The title's right button opens the city list.
 */
package net.torverex.android.library;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import net.torverex.android.library.widget.TitleView;

public class MainActivity extends BaseActivity {
	private TitleView title_view;
	private GridView gridView;
	private Drawable[] myDrawableList;
	private int[] myIdList;
	private String[] myTextList;
	private MyAdapter myAdapter;
	private String grid_icon_page = "";
	private String[] myDrawableNameList;
	public static final String ID_Key = "id_key";
	public static final String Name_Key = "name_key";
	public static final int requestCode =1;
	/**
	 * Nine targets matched by position with grid_name, grid_id and grid_draw; since the adapter's
	 * count comes from grid_draw, the other arrays need at least that many entries, and grid_draw
	 * may have at most nine.
	 */
	Class[] class1 = {DestinationListActivity.class,TravelMutualityActivity.class,TravelMutualityActivity.class,
			TravelMutualityActivity.class, TravelMutualityActivity.class,
			TrafficActivity.class, TrNewsActivity.class, WeatherActivity.class,CityProfileActivity.class};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		super.enableExitDialog();
		gridView = (GridView) findViewById(R.id.gridView1);
		title_view = (TitleView)findViewById(R.id.titleView1);
		title_view.setText(getResources().getString(R.string.app_name));
		title_view.setMode(0);
		title_view.setRightButtonOnClickListeren(new View.OnClickListener() {
			public void onClick(View arg0) {
				 Intent intent =new Intent(MainActivity.this,CityListActivity.class);
				 startActivity(intent);
			}
		});
		myTextList = getResources().getStringArray(R.array.grid_name);
		myIdList = getResources().getIntArray(R.array.grid_id );
		
		grid_icon_page = getResources().getString(R.string.grid_draw_page);
		 myDrawableNameList =getResources().getStringArray(R.array.grid_draw);
		myDrawableList = new Drawable[myDrawableNameList.length];
		// Each icon name is the grid_draw_page prefix plus a grid_draw entry, resolved by name to
		// a drawable id in this package.
		for(int i=0;i<myDrawableNameList.length;i++){
			String imgname =grid_icon_page + myDrawableNameList[i];
			int imgid = getResources().getIdentifier(imgname, "drawable", getPackageName());
			myDrawableList[i] = getResources().getDrawable(imgid);
		}
		myAdapter = new MyAdapter(myDrawableList, this, myTextList,class1, myIdList);
		gridView.setAdapter(myAdapter);
	}
	
	class MyAdapter extends BaseAdapter{
		class ViewHolder {
			ImageView image;  
			TextView  text;
		}
		private Drawable[] myList;
		private String[] textList;
		private Class[] activityList;
		private int[] idList;
		private LayoutInflater myInflater;
		private Context myCcontext;
		private MyAdapter(Drawable[] list,Context context,String[] _textList,Class[] _activityList,int[] _idList){
			myList = list;
			textList = _textList;
			activityList = _activityList;
			myCcontext = context;
			idList = _idList;
			myInflater = LayoutInflater.from(myCcontext);
		}
		/**
		 * The drawable array sets the grid size, and the text, class and id arrays are read with
		 * the same position.
		 */
		public int getCount() {		
			return myList.length;
		}

		public Object getItem(int position) {
			
			return myList[position];
		}

		public long getItemId(int position) {
		
			return position;
		}

		/**
		 * A fresh cell is inflated on every call and convertView is not reused. The click intent
		 * is built per cell, with the label under Name_Key and the id under ID_Key, which
		 * ListBaseActivity reads.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder t_holder = new ViewHolder();
			View view = myInflater.inflate(R.layout.mygridview, null);
			t_holder.image = (ImageView)view.findViewById(R.id.grid_imageView);
			t_holder.text = (TextView)view.findViewById(R.id.grid_textView);
			t_holder.image.setBackgroundDrawable(myList[position]);
			t_holder.text.setText(textList[position]);
			Intent intent = new Intent();
			intent.setClass(myCcontext,activityList[position]);
			intent.putExtra(Name_Key,textList[position]);
			intent.putExtra(ID_Key, idList[position]);
			view.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
					startActivity(intent);	
				}
			});
			return view;
		}
		
	}
}
