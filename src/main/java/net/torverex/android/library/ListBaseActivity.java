/*
 * Shows a paged list of spots that are fetched in the background, together with a filter view
 * (SiftView), a configurable title bar and a short-lived toast. onCreate inflates the layout and
 * binds SpotsAdapter to the single spots list. It also sends scroll-to-bottom paging and filter
 * changes to getNearSpots, which starts a GetSpotsTask. The task clears the shared list when a
 * fresh query starts and calls SpotManager.getZone off the UI thread. It then appends the results
 * and updates the footer text, bHasMore and the last-used column and product. Callers pass search
 * values through setParameter and title buttons through setLeftParameter/setRightParameter before
 * onResume, which applies them and reloads.
 */
package net.torverex.android.library;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenmeto.jni.vsapiColumn;

import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.adapter.SpotsAdapter;
import net.torverex.android.library.entity.MyLocation;
import net.torverex.android.library.entity.Spot;
import net.torverex.android.library.logic.SpotManager;
import net.torverex.android.library.util.MyHandler;
import net.torverex.android.library.util.ProjectConfig;
import net.torverex.android.library.widget.CustomProgressDialog;
import net.torverex.android.library.widget.ListBaseActivityInterface;
import net.torverex.android.library.widget.MyListView;
import net.torverex.android.library.widget.SiftView;
import net.torverex.android.library.widget.TitleView;
import net.torverex.android.library.widget.TitleViewInterface;

/**
 * 列表基类界面 
 */

public class ListBaseActivity extends BaseActivity implements ListBaseActivityInterface,View.OnTouchListener {

	/**
	 * Root of the inflated main layout; findView fills it and onCreate hands it to setContentView,
	 * so every view lookup goes through it.
	 */
	public View convertView;
	public static final String TAG = "ListBaseActivity";
	private SpotsAdapter adapter;		//列表适配器
	private List<Spot> spots;				//列表数据
	/**
	 * Search radius sent to getZone only for location-based queries (no city and no keyword); in
	 * every other case the distance stays 0.
	 */
	private int _dis = 15000;					//查找距离
	private int pagesize = 20;			//每页显示数目
	/**
	 * 1-based current page: reaching the list bottom increments it, every new query resets it to
	 * 1, and getZone receives page-1.
	 */
	private int page1 = 1;					//搜索页码
	
	private MyLocation myLocation;		//定位当前位置
	private CustomProgressDialog progressDialog;//进度对话框
	private int sort = 1;				//排序方式
	private MyListView listView;	//列表视图

	private int columnId = 0;
	private int[] columnid =new int[3];				//自定义搜索类型，编号[0]单选搜索，[1]多选搜索，[2]城市编号
	private int product = -1;			//默认出品：全部类型-1
	/**
	 * Product and column of the last completed fetch; GetSpotsTask compares them with product and
	 * columnid[0] to tell whether the filter has changed.
	 */
	private int _product ;			//出品编号
	private int _columnid;			//类型编号
	private String keyword = "";					//搜索关键词
	private String title_text  = "";		//标题视图文字内容
	private TitleView title_view;		//标题视图
	private int leftBackId  = 0;			//标题视图左按钮背景	
	private int rightBackId = 0;			//标题视图右按钮背景
	private String leftText = "";			//标题视图左按钮文字
	private String rightText = "";		//标题视图右按钮文字
	/**
	 * Set by setParameter and consumed once in onResume, which then rebuilds the filter view and
	 * reloads the list.
	 */
	private boolean isSiftRefresh = false;//筛选类型是否需要刷新
	private int Mode = 1;						//界面模式
	private View.OnClickListener leftListener ;//标题视图左按钮监听器
	private View.OnClickListener rightListener;//标题视图右按钮监听器
	private TextView toast_textView;			
	private SiftView siftView;			//筛选控件
	private LayoutInflater inflater;	//布局渲染器
	private View _view;					//筛选控件的阴影视图
	public boolean isShowDis = false;//是否显示每个景点的距离
	private String footText = "";			//列表底部文字
	/**
	 * Cleared when a fetch returns 0; while it is false, reaching the list bottom hides the footer
	 * instead of loading another page.
	 */
	private boolean bHasMore = true;//是否还有更多景点

	public static final int toast_diss= 1;//提示框消失handler命令
	public static final int toast_time= 2000;//提示框消失时间 单位毫秒
	public static final int SIFT_VIEW_HIDE = 0;
	public static final int ADDSPOT = 2;//添加景点handler命令
	/**
	 * Lets subclasses skip the reload that onResume performs after setParameter.
	 */
	protected boolean bGetSpotsOnResume = true;

	/**
	 * Runs on the main thread: toast_diss hides the toast after the delayed post from
	 * GetSpotsTask, and ADDSPOT appends a list carried in msg.obj to spots.
	 */
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==toast_diss){
				if(toast_textView!=null)
					toast_textView.setVisibility(View.GONE);
			} else if (msg.what==ADDSPOT) {
				if (msg.obj!=null) {
					List<Spot> tempList = (List<Spot>) msg.obj;
				 	if (tempList.size()>0) {
						spots.addAll(tempList);
					}
				}
			}
		}
	};
	// 线程处理消息的类
	private MyHandler myHandler;
	
	// 获取景点线程
	AsyncTask<String, String, Integer> task1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The type id arrives under the same key MainActivity uses for its grid entries; 7851 is
		// used when the extra is absent.
		columnId = getIntent().getIntExtra("id_key", 7851);//获取切换类型编号
		findView();//找到视图控件
		myHandler=new MyHandler(this);
		footText = getResources().getString(R.string.footer_spot_text);
		// 设置监听器
		listView.setState(new MyListView.MyListViewState() {
			@Override
			public String setFootText() {
				return footText;
			}

			@Override
			public void setOnScrollBottom() {
				// Paging is skipped in competitive-product mode and while the list is empty, so
				// the first page has to come from a filter change, a search or onResume.
				if(!TabsActivity.isCopetitiveProduct){
					if (spots.size() != 0){
						if(bHasMore )
							getNearSpots(++page1);
						else {
							listView.setFootVisibility(false);
							listView.postInvalidate();
						}
					}
				}
			}
		});
		spots = new ArrayList<Spot>();//初始化景点列表
		adapter = new SpotsAdapter(this, spots,true);// 初始化适配器
		listView.setAdapter(adapter);
		progressDialog = new CustomProgressDialog(this,R.style.CustomProgressDialog);
		setContentView(convertView);
		listView.setOnTouchListener(this); 
		// Around mode preselects the first filter entry; the other two cases select none.
		if(TabsActivity.isAround){//周边模式
			siftView.setIndexById(0);
		} else if(TabsActivity.isCopetitiveProduct){//是竞争类型
			siftView.setIndexById(-1);
		} else {
			siftView.setIndexById(-1);
		}
		siftView.setColumnId(columnId);
		siftView.setMode(1, new SiftView.SiftViewOnChageListener() {//设置滑动选项卡的模式
			@Override
			public void noifyOnChage(vsapiColumn aColumn) {
				// A column flagged bFeed sets the product filter and may relabel the title; any
				// other column sets the single-choice type in columnid[0]. In both cases the list
				// restarts at page 1.
				if(aColumn.bFeed){
					product = aColumn.id;
					
					if(!ProjectConfig.show_product||!TabsActivity.isAround)
						if (ProjectConfig.sift_type_default.equals(ProjectConfig.sift_type)) { //显示的是滑动菜单
							title_view.setText(aColumn.sName);
							title_text = aColumn.sName;
						}
				}else {
					columnid[0] = aColumn.id; 
				}
				bHasMore = true;
				footText = getResources().getString(R.string.footer_spot_text);
				// Assigning page1 = 1 inside the call both resets the counter and passes 1, so the
				// task clears the old rows before loading.
				getNearSpots(page1 = 1);
				if (ProjectConfig.sift_type_default.equals(ProjectConfig.sift_type)) { //显示的是滑动菜单
					setSiftViewVis(false);
				}
			}
		});
       //绑定滑动选项卡的点击事件
      siftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		progressDialog.dismiss();
		if (TabsActivity.isAround){
			title_view.setMode(2);		
		} else 
			title_view.setMode(Mode);
		title_view.setText(title_text);
		
       // With the default (drop-down) filter type the filter starts hidden and the title's sift
       // button toggles it; other filter types keep it shown.
       if (ProjectConfig.sift_type_default.equals(ProjectConfig.sift_type)) //显示的是滑动菜单
       {
           siftView.setVisibility(View.GONE);
           _view.setVisibility(View.GONE);
			    if (!TabsActivity.isCopetitiveProduct) {
			    	title_view.setOnSiftListener(new TitleViewInterface.OnSiftListener() {
						public void OnClick(int id) {
							if(siftView.getVisibility() == View.GONE){
								setSiftViewVis(true);
							}else {
						        setSiftViewVis(false);
							}
						}
					});
				}
		}else
		siftView.setVisibility(View.VISIBLE);
     	setTitleView();
        // True only after setParameter: the filter view is rebuilt and, unless a subclass turned
        // off bGetSpotsOnResume, page1 (already reset to 1) is fetched.
        if(isSiftRefresh)
        {
        	siftView.setRefresh();
        	isSiftRefresh = false;
        	if(bGetSpotsOnResume){//是否在恢复时获取景点列表
                 bHasMore = true;
                 footText = getResources().getString(R.string.footer_spot_text);
        		 getNearSpots(page1);
        	 }
        }
	}
	
	/**
	 * 0 and the empty string mean "not set", so only values supplied through
	 * setLeftParameter/setRightParameter override the layout's defaults.
	 */
	public void setTitleView(){
		if(leftBackId!=0)
			title_view.setLeftBackGround(leftBackId);
		if(rightBackId!=0)
			title_view.setRightBackGround(rightBackId);
		if(!leftText.equals(""))
			title_view.setLeftText(leftText);
		if(!rightText.equals(""))
			title_view.setRightText(rightText);
		if(leftListener!=null)
			title_view.setLeftButtonOnClickListeren(leftListener);
		if(rightListener!=null)
			title_view.setRightButtonOnClickListeren(rightListener);
	}
	private void findView() {
		inflater = LayoutInflater.from(this);
		convertView = inflater.inflate(R.layout.main, null);
		siftView = (SiftView)convertView.findViewById(R.id.siftView1);
		listView = (MyListView) convertView.findViewById(R.id.ListView);
		title_view  = (TitleView)convertView.findViewById(R.id.list_title);
		toast_textView =(TextView)convertView.findViewById(R.id.listbase_toast);
		_view = convertView.findViewById(R.id.view);
	}
	/**
	 * Any touch on the list closes the filter; returning false lets the list still handle the
	 * event and scroll.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		setSiftViewVis(false);
		return false;
	}
	/**
	 * Shows or updates the progress dialog, then starts a new GetSpotsTask that works on the
	 * shared spots list; onPostExecute dismisses the dialog.
	 */
	private void getNearSpots(int page) {
		listView.setFootVisibility(true);
		if(progressDialog.isShowing()){
			progressDialog.setMessage();
		}else{
			if(TabsActivity.isDestination)
				progressDialog.show(getResources().getString(R.string.destion_messge));
			else 
				progressDialog.show(null);
		}
		task1 = new GetSpotsTask(page, spots);
		task1.execute();
	}
	/**
	 * Back first closes an open drop-down filter. Otherwise it goes to the base class's exit
	 * dialog when that is enabled, finishes the activity when the filter is hidden, or lets the
	 * filter handle the key.
	 */
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ProjectConfig.sift_type_default.equals(ProjectConfig.sift_type) //显示的是滑动菜单
					&& siftView.getVisibility() ==View.VISIBLE) {
				siftView.setVisibility(View.GONE);
			} else {
				if(super.getEnableExitDialog())
					super.onKeyDown(keyCode, event);
				else if (siftView.getVisibility() ==View.GONE) 
					finish();
				else {
					siftView.onKeyDown(keyCode, event);
				}
			}
			// Back is always reported as handled.
			return true;
		}
		// Other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	protected void onPause() {
		super.onPause();
		progressDialog.dismiss();
	}

	protected void onDestroy() {
		super.onDestroy();
		Log.w("OnDestroy", "Call OnDestroy");
		progressDialog.dismiss();
	}
	
	/**
	 * 设置列表样式 小图模式/大图模式
	 */
	public void set(boolean isBigPhoto, boolean serch) {
		// Both photo-mode branches remember the first visible row, rebind the adapter with the new
		// flag and restore that row; a search instead restarts from page 1.
		if (!isBigPhoto && !serch) {
			int i = listView.getFirstVisiblePosition();
			listView.removeAllViewsInLayout();
			listView.setAdapter(adapter);
			adapter.setFlag(isBigPhoto, spots);
			listView.setSelection(i);
			adapter.notifyDataSetChanged();
			listView.invalidate();
		} else if (isBigPhoto && !serch) {
			int i = listView.getFirstVisiblePosition();
			listView.removeAllViewsInLayout();
			listView.setAdapter(adapter);
			adapter.setFlag(isBigPhoto, spots);
			listView.setSelection(i);
			adapter.notifyDataSetChanged();
			listView.invalidate();
		} else if (serch) {
			bHasMore = true;
			footText = getResources().getString(R.string.footer_spot_text);
			getNearSpots(page1 = 1);
		}
	}


	/**
	 * Resets the query. Keyword, multi-choice type, product, sort, location and city fill the
	 * search state, and columnid[0] is cleared. _columnid/_product are aligned with these values
	 * so the next task sees no filter change. The reload itself waits for onResume through
	 * isSiftRefresh.
	 */
	public void setParameter(String keyword, int id, int product, int aisort, MyLocation myLoaction,int cityId) {
		this.keyword = keyword;
		columnid[1] = id;
		this.product = product;
		this._product = product;
		sort = aisort;
		myLocation = myLoaction;
		columnid[2] = cityId;
		columnid[0] = 0;
		isSiftRefresh = true;
		page1 = 1;		
		_columnid = columnid[0];
		if(spots!=null && spots.size() >0 ) {
			spots.clear();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Only SIFT_VIEW_HIDE is handled: it hides the filter and its shadow view, and any other value
	 * does nothing.
	 */
	public void setWidgetState(int Mode) {
		if(Mode == SIFT_VIEW_HIDE){
			convertView.findViewById(R.id.siftView1).setVisibility(View.GONE);
			convertView.findViewById(R.id.view).setVisibility(View.GONE);
		}
	}

	public void setTitle(String text) {
		title_text = text;
		if(title_view!=null)
			title_view.setText(title_text);
	}

	public void setLeftParameter(View.OnClickListener Listener, String text, int backGroundID) {
		leftListener = Listener;
		leftText = text;
		leftBackId = backGroundID;
	}
	public void setRightParameter(View.OnClickListener Listener, String text, int backGroundID) {
		rightText = text;
		rightBackId = backGroundID;
		rightListener = Listener;
	}
	
	public void setMode(int Mode){
		this.Mode = Mode; 
	}
	/**
	 * Non-default filter types only get onScroll and ignore flag. The default type toggles
	 * visibility, and this method only ever hides the shadow view.
	 */
	public void setSiftViewVis(boolean flag){
		if (!ProjectConfig.sift_type_default.equals(ProjectConfig.sift_type)) {
			siftView.onScroll();
		}else {
			siftView.setOnClick();
			if (!flag) {
				siftView.setVisibility(View.GONE);
				_view.setVisibility(View.GONE);
			}else siftView.setVisibility(View.VISIBLE);
		}
	}
	
  /**
   * Fetches one page and mutates the list it is given, which is the adapter's spots list, so
   * changes appear after notifyDataSetChanged.
   */
  private class GetSpotsTask extends AsyncTask<String, String, Integer> {
		private int distance = 0;
		private List<Spot> m_tempSpot = null;
        private List<Spot> m_spots = null;
        private int page = 0;
        public GetSpotsTask(int page,List<Spot> list){
        	this.page = page;
        	m_spots =list;
        }
		protected void onPreExecute() {
			// && binds tighter than ||, so the list is cleared on page 1, on a changed column, or
			// on a changed product when the list is non-empty. Example: page 3 with unchanged
			// filters keeps the rows and appends to them.
			if(page == 1 ||
					columnid[0] !=_columnid ||
					product != _product
					&& m_spots.size() > 0 ) {
					m_spots.clear();
					adapter.notifyDataSetChanged();
				}
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {
			m_tempSpot = new ArrayList<Spot>(20);
			double[] location ;
			// Only a query with no city and no keyword is location-based, sending the device
			// longitude/latitude and the 15000 radius; otherwise zero coordinates and distance 0
			// are sent.
			if(columnid[2] == 0 && keyword.equals("")){
				location = new double[]{myLocation.getLongitude(), myLocation.getLatitude(),0, 0};
				distance = _dis;
			}else 
				location = new double[]{0, 0,0, 0.0};
			// getZone fills m_tempSpot and receives page-1, so page 1 is sent as 0. onPostExecute
			// reads its return value: 0 ends paging and a negative value selects the failure
			// message.
			return SpotManager.getZone(keyword, columnid, 0,myLocation, location,
					distance, page-1, pagesize, product,sort, m_tempSpot,ListBaseActivity.this);
		}

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The result picks a message for myHandler: a search without hits, the end of the
			// list, a negative result, or an empty list without a keyword. The last case also
			// shows the toast for toast_time ms in destination mode.
			if (result == 0 && !keyword.equals("")) {// 搜索
				myHandler.sendMess(4);

			} else if (result == 0 && keyword.equals("") && m_spots.size() > 0) {
				myHandler.sendMess(5);

			} else if (result < 0) {// 无网络
				myHandler.sendMess(-7);

			} else if (result == 0 && keyword.equals("")
					&& m_spots.size() == 0) {
				myHandler.sendMess(1);
				if(TabsActivity.isDestination){//是目的地
					toast_textView.setVisibility(View.VISIBLE);
					handler.sendEmptyMessageDelayed(toast_diss, toast_time);
				}
			}
			// A 0 result stops further paging until a new query sets bHasMore again.
			if (result == 0) 
				bHasMore = false;
			if (m_tempSpot != null && m_tempSpot.size() > 0) 
				m_spots.addAll(m_tempSpot);
			// The footer shows end-of-list text if 0 came back after earlier rows, no-spot text if
			// nothing was found, and the loading text otherwise.
			if (result == 0 && m_spots.size() > 0) 
				footText = getResources().getString(R.string.no_farther);
			else if (result == 0)
				footText = getResources().getString(R.string.no_spot);
			else
				footText = getResources().getString(R.string.footer_spot_text);
			// If the fetch returned 0 or less while the filter has changed since the last
			// completed fetch, the stale rows are dropped.
			if( result <= 0  && 
					(columnid[0] !=_columnid ||	product != _product)){
				m_spots.clear();
			}
			adapter.notifyDataSetChanged();
			if (result >0 && page == 1)
				listView.setSelection(0);
			// Records this fetch's filters as the baseline for the next change check.
			_columnid =columnid[0];
			_product = product;
			listView.setFootVisibility(false);
			listView.invalidateViews();
			progressDialog.dismiss();
		}
	}
}
