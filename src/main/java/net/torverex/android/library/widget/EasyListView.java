/*
 * Extends ListView with a footer row that shows a text and a progress bar according to state, and
 * reports scrolling to an OnListViewScrollListener. The internal scroll listener records the
 * visible range in onScroll and flags when the last row is on screen; when scrolling stops there
 * with an adapter set and loading allowed, it switches the footer to Loading and calls
 * onListViewScrollBottom. A footer click triggers the same load, and setCanLoadMore turns loading
 * off or on and updates the footer text at once.
 */
package net.torverex.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.torverex.android.library.R;

public class EasyListView extends ListView{

	public static final String TAG = "EasyListView";
	//listview显示到最底部,触发加载数的监事器
	public interface OnListViewScrollListener{
		//滚动条停下
		public void onListViewStopScrolling(int iFirstVisibleItem,int iVisibleCount);
		//滚动条在滚动
		public void onListViewScrolling(int iFirstVisibleItem,int iVisibleCount);
		//滚动条到底部
		public void onListViewScrollBottom(int iFirstVisibleItem,int iVisibleCount);
	}
	/**
	 * Null until setOnListViewScrollBottomListener is called; every callback site checks for null.
	 */
	private OnListViewScrollListener scrollListener = null;
	
	//listview的四种状态，正在滚动，已经停止了滚动，正在加载数据，没有更多数据
	public enum ListViewState{
		/**
		 * setState renders Scrolling and Normal with the same footer.
		 */
		Scrolling,Normal,Loading,NoMore
	};
	
	
	//底部，文字提示与加载进度条
	private View footer;
	private TextView txtFooter;
	private ProgressBar progressBar;//底部进度条
	
	/**
	 * All three texts start null, so the footer shows empty text until the matching setter runs.
	 */
	private String loading_text;//正在加载提示的文字
	private String normal_text;//默认状态显示文字
	private String no_more_text;//没有更多数据空的时提示文字
	
	//控制是否可以加载更多数据
	private boolean bLoadMore=true;
	
	public EasyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public EasyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EasyListView(Context context) {
		super(context);
		init();
	}
	
	//初始化
	public void init(){
		
		// Footer first, because the scroll callbacks call setState, which writes to txtFooter and
		// progressBar.
		initFooter();
		initListViewScrollListener();
	}
	
	
	public void initListViewScrollListener(){
		
		setOnScrollListener(new OnScrollListener() {
			boolean isBottom=false;//是否已经滚动到底部
			// -1 marks that onScroll has not yet reported a position.
			int iFirstVisibleItem=-1;
			int iVisibleItemCount=-1;
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				if (scrollState == SCROLL_STATE_IDLE) {
					//到达了底部
                    if (getAdapter()!=null && isBottom && bLoadMore) {
                        //加载数据
                    	setState(ListViewState.Loading);
                    	
                    	if(scrollListener!=null){
                    		scrollListener.onListViewScrollBottom(iFirstVisibleItem, iVisibleItemCount);
                    	}
                    	
                    }
                    else{
                    	// Stopping short of the bottom, with no adapter, or with loading off only
                    	// resets the footer and reports a plain stop.
                    	if (!bLoadMore)
                    		setState(ListViewState.NoMore);
                    	else
                    		setState(ListViewState.Normal);
                    	
                    	if(scrollListener!=null){
                    		scrollListener.onListViewStopScrolling(iFirstVisibleItem, iVisibleItemCount);
                    	}
                    }
				}
				else if((scrollState == SCROLL_STATE_TOUCH_SCROLL) || (scrollState == SCROLL_STATE_FLING)){
					// While the list moves, the footer shows the normal text unless loading is
					// off.
					if (!bLoadMore)
                		setState(ListViewState.NoMore);
                	else
                		setState(ListViewState.Scrolling);
				
					if(scrollListener!=null){
                		scrollListener.onListViewScrolling(iFirstVisibleItem, iVisibleItemCount);
                	}
                	
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				//保存列表当前显示的顶角的item位置
				this.iFirstVisibleItem=firstVisibleItem;
				// The footer row counts in totalItemCount, so bottom is reached once it is on
				// screen: first 5 plus 10 visible equals 15 total.
				this.iVisibleItemCount=visibleItemCount;
				//判断是否滚动到底部
				isBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
			}
		});
	}
	
	//初始化底部
	public void initFooter(){
		
		LayoutInflater myInflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footer=myInflater.inflate(R.layout.listview_footer, null);
		
		txtFooter=(TextView) footer.findViewById(R.id.TextView_farther);
		progressBar=(ProgressBar) footer.findViewById(R.id.main_pb);
		// 点击事件
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	// Ignored when loading is off, so a no-more footer cannot start a load.
            	if (!bLoadMore)
            		return;
                int iStartIndex = getFirstVisiblePosition();
                // Positions are counted inclusively: first 3 and last 9 give 7 visible rows.
                int iVisibleCount = getLastVisiblePosition() - iStartIndex + 1;
                // 调用底部开始执行的回调函数
                if (scrollListener != null)
                	scrollListener.onListViewScrollBottom(iStartIndex,iVisibleCount);
                // 在这里更改listview的状态
                setState(ListViewState.Loading);
            }
        });
		
		//把底部按钮添加到listview中，不可以选中
		addFooterView(footer,null,false);
	}
	
	//设置listview默认状态文字
	public void setNormalFooterText(String text){
		
		this.normal_text=text;
		
	}
	
	//设置listview加载中的文字
	public void setLoadingFooterText(String text){
		
		this.loading_text=text;
		
	}
	
	//设置listview没有更多数据时的文字
	public void setNoMoreFooterText(String text){
		
		this.no_more_text=text;
		
	}
	
	//资源文换
	public void setNormalFooterText(int text_id){
		//设置listview默认状态文字
		setNormalFooterText(this.getContext().getResources().getString(text_id));
	}
	
	//资源文换
	public void setLoadingFooterText(int text_id){
		//设置listview加载中的文字
		setLoadingFooterText(this.getContext().getResources().getString(text_id));
	}
	
	//资源文换
	public void setNoMoreFooterText(int text_id){
		//设置listview没有更多数据时的文字
		setNoMoreFooterText(this.getContext().getResources().getString(text_id));
	}
	
	/**
     * 是否可以加载更多，true可获取，false不可获取<br>
     * 这里可以用在初始化listview的时候，是否所有数据加载完成
     * 
     * @param bLoadMore
     */
    public void setCanLoadMore(boolean bLoadMore) {
        // Sets the flag and the footer text together, without waiting for the next scroll.
        this.bLoadMore = bLoadMore;
        // 如果是false<li><br>1.更改底部显示内容<br>
        // </li><li>2.修改listview的状态
        // </li>
        if (!bLoadMore){
        	setState(ListViewState.NoMore);
        }
        else{
        	setState(ListViewState.Normal);        	
        }
    }
	
	/**方法名:showFooter 功能：隐藏或显示listView 底部</br>*/
	public void showFooter(int visibility) {
		// Takes a View visibility constant such as View.GONE; the footer row stays in the adapter
		// either way.
		footer.setVisibility(visibility);
	}
	
	/**
     * 设置listview可滚动状态<br>
     * 
     * @param state
     */
    public void setState(ListViewState state) {

    	// A null or unmatched state leaves the footer unchanged.
    	if(ListViewState.Normal.equals(state) || ListViewState.Scrolling.equals(state)){
    		//底部文字显示默认文字
    		txtFooter.setText(normal_text);
    		progressBar.setVisibility(View.GONE);
    		
    	}
    	else if(ListViewState.NoMore.equals(state)){
    		//底部文字显示空的文字
    		txtFooter.setText(no_more_text);
    		progressBar.setVisibility(View.GONE);
    		
    	}
    	else if(ListViewState.Loading.equals(state)){
    		//底部文字显示加载中文字
    		txtFooter.setText(loading_text);
    		progressBar.setVisibility(View.VISIBLE);
    		
    	}
    	
    }
	
	//设置监听器
    public void setOnListViewScrollBottomListener(OnListViewScrollListener l){
    	// Replaces any earlier listener; passing null turns the callbacks off.
    	scrollListener=l;
    }
	
}
