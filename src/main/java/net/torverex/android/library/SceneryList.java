/*
 * Lists the scenery sites of one area page by page and opens a detail screen for a tapped site.
 * init reads the area's extras and wires the title buttons and the list's scroll state. Then set
 * creates the shared scenery list, starts get and attaches the adapter. Each get runs a background
 * query through vsapi for the current page, then appends the results to scenery on the UI thread
 * and refreshes SceneryAdapter, which holds the same list object. A page shorter than 20 entries
 * ends paging by clearing bLoadMore, and menu clicks start another screen with the area's extras
 * and close this one.
 */
package net.torverex.android.library;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmeto.jni.vsapi;
import com.fenmeto.jni.vsapiSite;

import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.entity.PoiInfo;
import net.torverex.android.library.maputils.MapUtil;
import net.torverex.android.library.maputils.MapUtil.MapType;
import net.torverex.android.library.util.AsyncImageLoader;
import net.torverex.android.library.util.AsyncImageLoader.ImageCallback;
import net.torverex.android.library.util.ProjectConfig;
import net.torverex.android.library.util.VsapiServer;
import net.torverex.android.library.widget.CustomProgressDialog;
import net.torverex.android.library.widget.CustomViewItemClickEvent;
import net.torverex.android.library.widget.MenuLevel2;
import net.torverex.android.library.widget.MyListView;
import net.torverex.android.library.widget.MyListView.MyListViewState;
import net.torverex.android.library.widget.OnCustomViewItemClickListener;
import net.torverex.android.library.widget.TitleView;

/*
 * 获取景点列表
 */
public class SceneryList extends BaseActivity implements OnCustomViewItemClickListener
{

	private int					sceneryId;

	private CustomProgressDialog	dialog;

	private MyListView				list;

	private TitleView					title_view;

	/**
	 * 1-based page counter; the query is sent page-1, and page 1 means the list is rebuilt from
	 * scratch.
	 */
	private int						page=1;

	/**
	 * Cleared after a short page; the footer then shows the no-more text.
	 */
	private boolean					bLoadMore	= true;

	private SceneryAdapter				adapter;

	private List<PoiInfo>				scenery;

	private double					latitude;

	private double					longitude;

	private int						ContentId;

	private int						tiecktFlag;

	private int						spotFlag;

	private String					address;

	private MenuLevel2				customView;

	private Intent					intent2;

	private Context					context;

	private String					sName;

	/**
	 * init runs only when a message whose what is 10010 arrives; any other message is ignored.
	 */
	private Handler		handler=	new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			case 10010:
				init();
		}}};

		protected void onCreate(Bundle savedInstanceState){
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.scenery);
			dialog=new CustomProgressDialog(this,R.style.CustomProgressDialog);
			dialog.show(null);
			// When restored from a saved state, initialisation waits for the handler, which is
			// given to VsapiServer; a fresh start initialises directly. The dialog shown above is
			// dismissed by the first page's onPostExecute.
			if(savedInstanceState!=null){
				VsapiServer vsapiServer=new VsapiServer(handler,this);
				vsapiServer.execute(sceneryId);
			}else{
				init();
			}
		}
		/**
		 * Holds the result of MapUtil.goToTraffic; it is written into the saved state only when
		 * true.
		 */
		private boolean restart=false;
		/*
		 * 初始化函数
		 */
		private void init(){
			// The adapter uses context to inflate rows and start SceneryInformation, so it must be
			// set before set() builds the adapter at the end of init.
			context=this;
			latitude=getIntent().getDoubleExtra("latitude",0);
			longitude=getIntent().getDoubleExtra("longitude",0);
			tiecktFlag=getIntent().getIntExtra("tieckt",0);
			spotFlag=getIntent().getIntExtra("spot",0);
			// -1 is the default when no "id" extra exists; that case shows a toast and requests
			// finish.
			sceneryId=this.getIntent().getIntExtra("id",-1);
			ContentId=this.getIntent().getIntExtra("ContentId",-1);
			address=getIntent().getStringExtra("address");
			if(sceneryId==-1){
				Toast.makeText(this,"无法获取景点ID",Toast.LENGTH_SHORT).show();
				this.finish();
			}
			sName=this.getIntent().getStringExtra("name");
			title_view=(TitleView)findViewById(R.id.secnery_titleView);
			title_view.setLeftButtonOnClickListeren(new OnClickListener(){
				@Override public void onClick(View arg0){
					finish();
				}
			});
			title_view.setRightBackGround(R.drawable.btn_refresh);
			title_view.setRightButtonOnClickListeren(new OnClickListener(){
				@Override public void onClick(View v){
					// Resetting page to 1 makes the next result clear the list instead of
					// appending to it.
					page=1;
					get();
				}
			});
			list=(MyListView)this.findViewById(R.id.scenery_list);
			list.setState(new MyListViewState(){
				@Override public String setFootText(){
					String footer_text="";
					// The footer label follows bLoadMore, and once paging has ended main_pb is
					// also hidden.
					if(bLoadMore){
						footer_text=getResources().getString(R.string.footer_spot_text);
					}else{
						findViewById(R.id.main_pb).setVisibility(View.INVISIBLE);
						footer_text=getResources().getString(R.string.footer_nomore_text);
					}
					return footer_text;
				}
				@Override public void setOnScrollBottom(){
					// Each scroll to the bottom fetches the next page; for example 45 sites would
					// arrive as 20, 20 and then 5, and the short third page clears bLoadMore.
					page++;
					get();
				}
			});
			customView=(MenuLevel2)findViewById(R.id.cv3);
			customView.setVisibility(View.GONE);
			set();
		}

		/*
		 * 获取景点
		 */
		
	public synchronized void get(){
		// The lock only covers creating and starting the task; the query itself runs later on a
		// background thread.
		new AsyncTask<String,String,List<PoiInfo> >(){
			protected void onPreExecute(){
				if(page==1){
					dialog.show(null);
				}
			}
			@Override
			protected List<PoiInfo> doInBackground( String...arg0 ){
				// Requests page page-1 with 20 entries; the returned count decides how many sites
				// are read below.
				int lisite=vsapi.sitesOpen(sceneryId,0,0,0,null,0,0,0,0,0,page-1,20,2);
				Log.e("TAG","lisite="+lisite);
				List<PoiInfo> temp=new ArrayList<PoiInfo>();
				for(int i=0;i<lisite;i++){
					vsapiSite site=new vsapiSite();
					PoiInfo info=new PoiInfo();
					// Each index is read into a fresh vsapiSite and its files are opened with the
					// same paging. Its description, id, name and image URL are then copied into a
					// PoiInfo. A count of zero or below skips the loop and yields an empty list.
					vsapi.sitesRead(i, site);
					vsapi.siteFilesOpen(site, page-1, 20);
					info.setArea_note(site.sDescription);
					info.setId(site.id);
					info.setArea_name(site.sName);
					info.setImageUrl(site.sImage);
					temp.add(info);
				}
				// Closed after the loop even when no site was read.
				vsapi.sitesClose();
				return temp;
			}
			protected void onPostExecute( List<PoiInfo> result ){
				// Page 1 dismisses the loading dialog and drops the old entries before the new
				// ones are added.
				if(page==1){
					dialog.dismiss();
					// 第一页时重新加载，清除旧数据
					scenery.clear();
				}
				// A full page of 20 is appended and keeps paging enabled; a shorter page is
				// appended too but ends paging.
				if(result.size()==20){
					scenery.addAll(result);
					adapter.notifyDataSetChanged();
				}else if(result.size()<20&&result.size()>=0){
					scenery.addAll(result);
					adapter.notifyDataSetChanged();
					bLoadMore=false;
				}
			}
		}.execute("");
	}
	
		/*
		 * 初始化列表与适配器
		 */
		public void set(){
			// The list exists before get starts, and adapter is assigned before the task's
			// onPostExecute can run, because both happen on the UI thread, so appending and
			// notifying find them ready.
			this.scenery= new ArrayList<PoiInfo>();
			this.get();
			adapter=new SceneryAdapter(scenery);
			list.setAdapter(adapter);
		}
	@Override
	public void onClick(CustomViewItemClickEvent event){		
		// The clicked item's icon resource id selects the target screen.
		int eicon=event.getIcon();
		if(eicon==R.drawable.btn_zoneinfo){
			intent2=new Intent(this,ZoneInfoActivity.class);
			intent2.putExtra("id", sceneryId);
			intent2.putExtra("ContentId", ContentId);
			intent2.putExtra("name", sName);
			intent2.putExtra("spot", spotFlag);
			intent2.putExtra("latitude", latitude);
			intent2.putExtra("longitude", longitude);
		}
		if(eicon==R.drawable.btn_photo){
			intent2=new Intent(this,PhotoActivity.class);
			intent2.putExtra("id", sceneryId);
			intent2.putExtra("ContentId", ContentId);
			intent2.putExtra("name", sName);
			intent2.putExtra("spot", spotFlag);
			intent2.putExtra("latitude", latitude);
			intent2.putExtra("longitude", longitude);
		}
		if(eicon==R.drawable.btn_traffic){
			 // Traffic is handed to MapUtil, and intent2 is cleared so nothing is started or
			 // finished here.
			 restart=MapUtil.goToTraffic(this, latitude, longitude);
			intent2=null;
		}
		if(eicon==R.drawable.btn_zonemap){
			// The map screen follows MapUtil.getMapType: google opens ZoneMap_google, any other
			// type ZoneMap_amap.
			MapType type=MapUtil.getMapType(this);
			if(type==MapType.google){
				intent2=new Intent(this,ZoneMap_google.class);
			}else{
				intent2=new Intent(this,ZoneMap_amap.class);
			}
			intent2.putExtra("name", sName);
			intent2.putExtra("latitude", latitude);
			intent2.putExtra("longitude", longitude);
		}
		int th_menu_poin_p=R.drawable.th_menu_poin_p;
		if(eicon==R.drawable.btn_buy){
			intent2=new Intent(this,TicketListActivity.class);
			intent2.putExtra("id", sceneryId);
			intent2.putExtra("ContentId", ContentId);
			intent2.putExtra("name", sName);
			intent2.putExtra("latitude", latitude);
			intent2.putExtra("longitude", longitude);
			// The ticket list also receives two version values from ProjectConfig.
			intent2.putExtra("version", ProjectConfig.iTicketListVersion);
			intent2.putExtra("phone_no_version",ProjectConfig.iTicketPhoneNoVersion);
		}if(intent2!=null){
			// Starting another screen also closes this list, so going back does not return here.
			startActivity(intent2);
			overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);
		finish();
		}
	}
		protected void onSaveInstanceState(Bundle outState){
			// The "restart" key is written only when restart is true.
			if(restart){
				outState.putBoolean("restart",restart);
			}
			super.onSaveInstanceState(outState);
		}
	private class SceneryAdapter extends BaseAdapter{
		
		/**
		 * The same list object as the activity's scenery, so entries appended there appear after
		 * notifyDataSetChanged.
		 */
		List<PoiInfo> scenerys= null;
		
		public SceneryAdapter(List<PoiInfo>scenerys){
			this.scenerys=scenerys;
		}
		
		@Override
		public int getCount(){
			return scenerys.size();
		}
		
		@Override
		public Object getItem( int arg0 ){
			return scenerys.get(arg0);
		}
		
		@Override
		public long getItemId( int arg0 ){
			return arg0;
		}
		
		@Override
		public View getView( int position, View convertView, ViewGroup paramViewGroup ){
			final PoiInfo scenery=(PoiInfo)scenerys.get(position);
			final ViewHolder holder;
			// New rows inflate the layout and keep their views in a ViewHolder tag, while recycled
			// rows reuse it; the name is therefore set again before returning.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.scenery_listview,null);
				holder.image=(ImageView)convertView.findViewById(R.id.scenery_image);
				holder.name=(TextView)convertView.findViewById(R.id.scenery_text);
				holder.name.setText(scenery.getArea_name());
				convertView.setTag(holder);
			}
			else{
				holder=(ViewHolder)convertView.getTag();
			}
			// Clearing the image and tagging the view with the URL lets the callback check that
			// the row still shows this entry; an image arriving after the row was reused for
			// another URL is dropped.
			holder.image.setImageDrawable(null);
			holder.image.setTag(scenery.getImageUrl());

				// Entries without a URL get the placeholder drawable instead of a load.
				if(scenery.getImageUrl()==null){
					holder.image.setImageResource(R.drawable.ar_photo_bg);
			}
				else{
				AsyncImageLoader asLoader=new AsyncImageLoader(context);
				asLoader.loadDrawable(scenery.getImageUrl(), "", new ImageCallback(){
					@Override public void imageLoaded( Drawable imageDrawable,String imageUrl,String id ){
						if(imageDrawable!=null&&scenery.getImageUrl().equals(holder.image.getTag())){
							holder.image.setVisibility(View.VISIBLE);
							holder.image.setImageDrawable(imageDrawable);
						}
					}
					@Override public void bmpLoaded( Bitmap bmp ){}}, false);
			}
			// The listener is replaced on every call, so a recycled row opens the entry it
			// currently shows.
			convertView.setOnClickListener(new OnClickListener(){
				public void onClick( View v ){
					// Passes description and image URL under the "text" and "image" keys that
					// SceneryInformation reads.
					Intent it=new Intent(context,SceneryInformation.class);
					it.putExtra("text", scenery.getArea_note());
					it.putExtra("image", scenery.getImageUrl());
					context.startActivity(it);
				}
			});
			holder.name.setText(scenery.getArea_name());
			return convertView;
		}
		public class ViewHolder{
			ImageView image;TextView name;
		}
	}
}
