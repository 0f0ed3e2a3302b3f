/*
 * Extends ListView with a footer holding a progress bar and a text line. It asks a MyListViewState
 * callback for more rows when scrolling stops with the end in view, or when the footer is tapped
 * while the bar is hidden. A scroll listener tracks whether the list is moving and posts handler
 * messages that refresh the footer text or reveal the footer, depending on the adapter's row
 * count. setState supplies the callback used by the click listener, scroll listener and handler,
 * so it has to be set before any of them fire.
 */
package net.torverex.android.library.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.torverex.android.library.CompetitiveproductsActivity;
import net.torverex.android.library.R;
import net.torverex.android.library.SearchResultActivity;
import net.torverex.android.library.TabsActivity;

/**
 * A ListView that appends a footer with a progress bar and text, and asks
 * its MyListViewState for more data when scrolled to the bottom or when the footer is tapped.
 */
public class MyListView extends ListView {
	public static final String TAG="MyListView";
	private LayoutInflater myInflater;//找布局
	private View footer;
	private TextView farther;
	private ProgressBar progressBar;
	private final int show_id=0;
	private final int diss_id=1;
	private final int view_iv=2;
	public static final int id_2=0x1001;
	private int lastItem;
	private MyListViewState myListViewState;//自定义接口
	/**
	 * True while idle; cleared by a touch scroll and set again once scrolling stops, read through
	 * getStop.
	 */
	private boolean isStop=true;//滚动回传信息判断
	
	//使用接口
	public interface MyListViewState{
		public void setOnScrollBottom();
		public String setFootText();
	}
    /**
     * Built with the default constructor, so messages run on the looper of the thread that created
     * the view.
     */
    private Handler handler=new Handler(){

    	@Override
    	public void handleMessage(Message msg) {
    		
    		if(msg.what==show_id)
    		{
    			farther.setText(myListViewState.setFootText());
    		}
    		else if(msg.what==diss_id)
    		{//显示底部栏
    			footer.setVisibility(View.VISIBLE);
    		}
    		else if(msg.what==view_iv)
    		{
    		}
    		else if(msg.what==1000)
    		{
    			farther.setVisibility(View.VISIBLE);//显示文字
    			String text=myListViewState.setFootText();
    			farther.setText(text);
    		}
    	}	
    };

	public MyListView(Context context){
		this(context, null);
	}
	public MyListView(Context context, AttributeSet attrs) {     
		super(context, attrs);
		this.setTag(TAG);
        myInflater = LayoutInflater.from(context);
        footer = myInflater.inflate(R.layout.listview_footer, null);	
        progressBar=(ProgressBar) footer.findViewById(R.id.main_pb);
    	farther=(TextView)footer.findViewById(R.id.TextView_farther);
        //点击事件
        footer.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// An invisible bar means no load is running, so taps while the bar shows send no
				// further request.
				if(progressBar.getVisibility()==View.INVISIBLE)
					myListViewState.setOnScrollBottom();
			}
        });
        // Compares exact classes, so subclasses of these activities still get the footer.
        if(!context.getClass().equals(SearchResultActivity.class)
        		&&!context.getClass().equals(CompetitiveproductsActivity.class))//搜索结果界面不加底部框
        	addFooterView(footer);
        setScorll();
    }
	//判断listView是否滚动
	public boolean getStop()
	{
		return isStop;
	}
	//设置滚动后的操作
	public void setState(MyListViewState setmyListViewState)
	{
		this.myListViewState=setmyListViewState;
		farther.setText(myListViewState.setFootText());
	}
	//滚动结束与滚动更新监听器
	public void setScorll()
	{
		this.setOnScrollListener(new OnScrollListener(){

			boolean bIsBottom = false;
			
			public void onScrollStateChanged(AbsListView view, int scrollstate) {
				if(scrollstate==AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				{//滚动结束
					isStop=true;
					view.invalidateViews();//刷新绘点
				}
				else if(scrollstate==AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)//手指拖动滚动
				{//滚屏
					isStop = false;
				}
				
				// More rows are requested only once scrolling settles with the last item visible,
				// rather than on every onScroll frame.
				if ( bIsBottom && scrollstate == OnScrollListener.SCROLL_STATE_IDLE )
					myListViewState.setOnScrollBottom();
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			
				// Fewer than 20 rows only refreshes the footer text; more than 20 while
				// TabsActivity.isCopetitiveProduct is false makes the footer visible; exactly 20
				// sends nothing.
				if(getAdapter()!=null&&getAdapter().getCount()<20)
				{
					handler.sendEmptyMessage(show_id);
				}
				else if(getAdapter()!=null&&getAdapter().getCount()>20&&!TabsActivity.isCopetitiveProduct)
				{
					handler.sendEmptyMessage(diss_id);
				}

				// Example: first visible 15 plus 5 visible equals a total of 20, so the end is in
				// view.
				bIsBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
			}
			
		});
	}
	
	/**
	 * 显示或隐藏底部提示条
	 * @param showProgressBar
	 */
	public void setFootVisibility(boolean showProgressBar) {
		progressBar.setVisibility(showProgressBar ? View.VISIBLE : View.INVISIBLE);
		// Code 1000 makes the footer text visible and reloads it from the callback.
		handler.sendEmptyMessage(1000);
	}
	
	/**
	 * 设置可否加载更多
	 * @param bLoadMore
	 */
	public void setCanLoadMore(boolean bLoadMore) {
		// Passing true changes nothing; only false hides the progress bar and shows the text.
		if ( !bLoadMore ) {
			progressBar.setVisibility(View.INVISIBLE);
			farther.setVisibility(View.VISIBLE);
		}
	}
}
