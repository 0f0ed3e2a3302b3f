/*
 * Searches users by keyword in pages of ten, shows them in a list, and lets each row follow or
 * unfollow that user. Every network step runs in GetRemoteDataTask: its first string picks a
 * search or a follow change, and when the work is done it posts that same code to the handler,
 * which rebuilds the list or shows the follow result on the UI thread. listUser and listFriendFans
 * are filled in step, so a row position points to the same user in both. listData holds the last
 * page fetched and decides whether another page may exist. Setting the static FRIEND_CHAGNGE to 1
 * makes onResume repeat the search.
 */
package com.torvomex.itravel.ui;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.FriendFansListAdapter;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.FriendFans;
import com.torvomex.itravel.entity.User;
import com.torvomex.itravel.service.AttentionUser;
import com.torvomex.itravel.service.FastQueryUser;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.widget.OnEnterListener;
import com.torvomex.itravel.widget.SearchView;

import java.util.ArrayList;
import java.util.List;

/*
 * 搜索用户界面 

 */
public class SearchUserActivity  extends  ListActivity  implements OnClickListener { 
	private final  static  String TAG="SearchUserActivity";
	private  SearchView  searchView;
	private  AutoCompleteTextView  txtSearch; 
	private  TextView lblTips; 
	private  String value;// 查询关键词
	private  int currPage=1;////当前页
	private  Button  btnRefresh; 
	private  View footer; 
	private  AttentionUser  service;//通讯录操作  
	private  FriendFans ff;
	private  CallResult  addCancelResult;//添加好友调用结果 
	private  ListAdapter listAdapter; 
	/**
	 * Filled in the same order as listUser, one entry per user, so an index means the same person
	 * in both lists.
	 */
	private  List<FriendFans>  listFriendFans = new ArrayList<FriendFans>();//联系人对象表  
	private  List<User>  listUser = new ArrayList<User>();//联系人对象表
	private   int  btnAddCancelTag;//操作按钮标记
	private  int  flag;//标记
	private  String userName; 
    private  FastQueryUser queryUser; 
    private  String  tipsInfo;//tips 
    /**
     * Last page returned by a successful query. It stays unchanged when a query fails or the
     * keyword is empty, and searchUser then appends it again.
     */
    private  List<User>  listData= new ArrayList<User>();//临时存放联系人对象表 
	private final  static  int  SEARCH_USER=1;// 查询联系人信息
	private final  static  int ADDCANCEL_FRIEND=2;// 新增/撤消 
    /**
     * A non-zero value is the row to scroll back to after the list is rebuilt. Zero makes
     * createList jump to the first row of the last page.
     */
    private  int   currListFristPosition=0;//计算当前列表位置
    /**
     * When true, searchUser appends to the lists instead of clearing them first.
     */
    private  boolean  isPage=false;//判断是否分页了
    /**
     * Snapshot of the rows loaded before the current page. showAddResult puts it back in front
     * after a follow change.
     */
    private  List<FriendFans>  oldFriendList;
    private  List<User>  oldUserList; 
    /**
     * Read and reset to 0 in onResume.
     */
    public  static int  FRIEND_CHAGNGE=0;//1-返回本界面时需重新查询 
    
	/** 查询/重新查询按钮action */
	OnClickListener listenerSearch = new OnClickListener() {
		public void onClick(View v) {  
			// Starting a new search turns paging off, so searchUser clears the old rows, and the
			// search begins again at page 1.
			isPage=false;
            //搜索初始化  
			value = txtSearch.getText().toString();
            currPage=1;   
	      	// The parameters are the task type, the keyword and the page, all as strings.
	      	// doInBackground reads them in this order.
	      	new GetRemoteDataTask().execute(new String[]{String.valueOf(SEARCH_USER),value,String.valueOf(currPage)});
		}
	};

	/**
	 * Created on the main thread, so handleMessage runs on the UI thread. The background task
	 * posts its type code here once its work is done.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			   case SEARCH_USER: 
				   createList();
				 break;	
			   case ADDCANCEL_FRIEND: 
				   showAddResult();
				 break;
			}
			super.handleMessage(msg);
		}
	};
  
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_search_user);
		queryUser = new FastQueryUser(this);
		service = new AttentionUser(this);
		// onListItemClick compares this with the current user name to pick between my view and a
		// friend's view.
		userName=this.getIntent().getStringExtra("userName");		
		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(this);
		searchView = (SearchView) findViewById(R.id.searchView);
		searchView.getBtnSearch().setOnClickListener(listenerSearch);  
        txtSearch = searchView.getTxtSearch(); 
        // Pressing Enter in the search field runs the same search as the button.
        searchView.setOnEnterListener(new OnEnterListener(){
			@Override
			public void onDone() {
				listenerSearch.onClick(searchView);
			}}); 
     	lblTips = (TextView) findViewById(R.id.lblTips);
        footer = LayoutInflater.from(this).inflate(R.layout.more,null);
		TextView lblFooter = (TextView) footer.findViewById(R.id.lblFooter); 
		lblFooter.setText(R.string.card_more);
		// The footer takes up a list position after the last user. Tapping its label loads the
		// next page.
		getListView().addFooterView(footer, null, true);
		lblFooter.setOnClickListener(this);  
   } 

	/**
	 * 查询用户
	 * @param searchVal 关键字
	 * @param page 页码
	 */
	private void searchUser(String searchVal,int page)
	{      //如果不是分页
		// A new search starts from empty lists, while a page load keeps the earlier rows.
		if (!isPage) {
			listFriendFans.clear(); 
			listUser.clear(); 
		}		
		// An empty keyword skips the network call entirely.
		if(searchVal != null && !searchVal.equals(""))
		{
			// The trimmed keyword is passed as both query arguments, with a page size of 10 that
			// matches pageSize in setPage.
			CallResult callResult = queryUser.getUserQuery(searchVal.trim(),searchVal.trim(),page,10);
			// A null result only sets a failure tip and appends nothing.
			if (callResult == null) {
					tipsInfo =getResources().getText(R.string.info_tipsSaveFailure).toString();
					return ;
			} else {
					if(callResult.isSuccess())
			     	  listData = (List<User>) callResult.getData();	
					else
						 tipsInfo =callResult.getReason();	
			}
		}		
		if (listData != null&&listData.size()>0) {
			for(User	usr:listData){
				listUser.add(usr);
				listFriendFans.add(new FriendFans(usr));
			}
		}
	}
	
	
 	/**
 	 * The position check keeps a tap on the footer from opening the detail screen, because the
 	 * footer's position equals listUser.size().
 	 */
 	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	//跳转到详细界面
		if (listUser != null && position < listUser.size()) {
			   if(userName.equals(MyApplication.getCurrUserName()) )
		       MyApplication.setMyOrFriend(0);
			   else
			   MyApplication.setMyOrFriend(1);
		       User user = listUser.get(position);
		       Intent intent=new Intent(this,FriendsInfoActivity.class);
		       intent.putExtra("friendfansObj", user);
		       startActivity(intent);  
		}
		super.onListItemClick(l, v, position, id);
	}


	/**
	 * Refresh repeats the last submitted keyword from page 1. The footer label loads the next
	 * page.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRefresh:
			  isPage=false;
			  currPage=1;   
		      new GetRemoteDataTask().execute(new String[]{String.valueOf(SEARCH_USER),value,String.valueOf(currPage)});
		      currListFristPosition=0;
			break;
		case R.id.lblFooter:
			  currListFristPosition=0;
			  setPage(); 
			break;
		}
	} 

	/**
	 * 设置分页
	 */
	private void setPage() {
		// The current rows are copied before the next page is requested. If the last page held 10
		// users, currPage goes from 1 to 2; if it held 7, only the last-page tip is shown.
		if (listData != null) {
    		isPage=true;
    		//暂不清除数据 
    		oldFriendList=new ArrayList<FriendFans>();
    		oldUserList=new ArrayList<User>();  
    		oldFriendList.addAll(listFriendFans);
    		oldUserList.addAll(listUser);  
			int pageSize=10;
			if (listData.size() >= pageSize) {
				currPage++;
		        new GetRemoteDataTask().execute(new String[]{String.valueOf(SEARCH_USER),value,String.valueOf(currPage)});				
			} else {
				UIHelper.showTip(this, R.string.info_lastPageTips);
			}
		} 
	}
	
 	/**
 	 * 显示新增/取消好友结果 tips
 	 */
	private void showAddResult() {
		if (addCancelResult == null) {
			UIHelper.showTip(this, R.string.info_tipsSaveFailure);
		} else {
			if (addCancelResult.isSuccess()) {
				if (flag == 0)
					// 加关注
					UIHelper.showTip(this, R.string.add_friend_ok);
				else if (flag == 1)
					// 取消关注
					UIHelper.showTip(this, R.string.cancel_friend_ok);
				if(isPage)
				{
					// While paging, the add/cancel listener cleared the lists and searchUser
					// reloaded only the current page. Putting the snapshot in front restores pages
					// 1 to n-1 ahead of page n.
					listFriendFans.addAll(0,oldFriendList);
					listUser.addAll(0,oldUserList);
				}
	     		// Keeps the user at the same scroll position once the list is rebuilt.
	     		currListFristPosition=getListView().getFirstVisiblePosition();
				createList();
			} else {
				UIHelper.showTip(this, addCancelResult.getReason());
			}

		}
	}

	/**
	 * 绑定列表数据    
	 */
	private void  createList() { 
		try { 
			ListView  listView=getListView();
			if (listFriendFans != null && listFriendFans.size() > 0) 
			{    listView.setVisibility(View.VISIBLE); 
				lblTips.setVisibility(View.GONE); 
			    // The adapter gets a copy of the list, so later clears of listFriendFans do not
			    // change the rows it shows.
			    listAdapter = new FriendFansListAdapter(this, new ArrayList<FriendFans>(listFriendFans),listView,addCancelListener);
				setListAdapter(listAdapter);
				// Here 30 rows select row 20, which is the first row of the last page of ten.
				if(currListFristPosition!=0) 
					listView.setSelection(currListFristPosition); 
				else
					listView.setSelection(listFriendFans.size()-10);
			}
			else
			{	lblTips.setVisibility(View.VISIBLE);
				// The tip text changes only when a message was set. Otherwise the label keeps its
				// earlier text.
				if(tipsInfo!=null&&!tipsInfo.equals(""))
					lblTips.setText(tipsInfo); 
				listView.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
			e.printStackTrace();
		}	
	}	
	
	// 新增/取消 好友监听事件

	OnClickListener addCancelListener = new OnClickListener() {
		public void onClick(View v) {
			// The button tag holds the row index used to read the user from the adapter.
			btnAddCancelTag = Integer.valueOf(v.getTag().toString()); 
			ff = (FriendFans) listAdapter.getItem(btnAddCancelTag);
			// Clearing here keeps the reload plus the restored snapshot in showAddResult from
			// duplicating rows.
			if(isPage)
			{
				listFriendFans.clear();
				listUser.clear();
			}
		 	new GetRemoteDataTask().execute(new String[]{String.valueOf(ADDCANCEL_FRIEND),value,String.valueOf(currPage)});
		}
	};

	/**
	 * 新增/取消 好友
	 */
	public void addCancelFriend() {
		// ismutual 0 or 2 sends a follow (flag 0), and 1 or 3 sends an unfollow (flag 1). Any
		// other value keeps flag 0. This runs on the background thread, and showAddResult reads
		// the result it stores.
		flag = 0;
		switch (ff.getIsmutual()) {
		// 间接关注
		case 0:
		case 2:
			flag = 0;
			break;

		// 取消关注
		case 1:
		case 3:
			flag = 1;
			break;
		}

		addCancelResult = service.attentionUser(ff.getId(), flag);
	}

	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		// A screen that changed a friendship sets the flag. The search is redone from page 1 and
		// the flag is reset so it runs once.
		if (FRIEND_CHAGNGE == 1) {
			FRIEND_CHAGNGE = 0;
			isPage=false;
			// 搜索初始化
			value = txtSearch.getText().toString();
			currPage = 1;
			new GetRemoteDataTask().execute(new String[] {String.valueOf(SEARCH_USER),value,String.valueOf(currPage) });
		}
		super.onResume();
		MobclickAgent.onResume(this);
	} 
	
	/**
	 * A progress dialog is shown before the work starts and dismissed when it ends. Result
	 * messages go through the handler.
	 */
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {
		ProgressDialog dialog = new ProgressDialog(SearchUserActivity.this);

		protected void onPostExecute(Void result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		protected void onPreExecute() {
			dialog.setMessage(getResources().getText(R.string.info_loading_oper_tips));
			dialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			if (params != null && params.length > 0) {
				int type=Integer.valueOf(params[0]);
				String searchVal= params[1]; 
				int page=Integer.valueOf(params[2]);
				switch (type) {
				case SEARCH_USER: 
					searchUser(searchVal,page); 
					// The list is rebuilt through the handler, not from this background thread.
					handler.sendEmptyMessage(type);
					break;
 				case ADDCANCEL_FRIEND: 
					addCancelFriend();
					// Searching again after the follow change loads the updated follow state for
					// the current page.
					searchUser(searchVal,page);
					handler.sendEmptyMessage(ADDCANCEL_FRIEND);
					break;
				} 
			}
			return null;
		}
	}
}
