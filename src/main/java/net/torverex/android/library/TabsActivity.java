/*
 * Builds a six-slot tab host whose tabs open the search, destination, around, product, more and
 * map screens, swapping in the city chooser or the Google map depending on configuration. prepare
 * fills mItems from the tabs string array, and the overridden hooks read each tab's title, icon,
 * background and intent from that list. A static handler lets other screens switch tabs by
 * message, and the public static flags carry state between those screens and this one. Creation
 * also clears stored user data once per install.
 */
package net.torverex.android.library;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.fenmeto.jni.vsapi;

import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.entity.TabItem;
import net.torverex.android.library.maputils.MapUtil;
import net.torverex.android.library.util.AccountUtils;
import net.torverex.android.library.util.ProjectConfig;
import net.torverex.android.library.util.TwitterUtils;
import net.torverex.android.library.widget.TabHostActivity;

/**
 * 页面选项卡
 *
 */
public class TabsActivity extends TabHostActivity {
	
	public static final int MSG_JUMP_TO_MAP = 1001;
	public static final int MSG_JUMP_TO_ZONE_LIST = 1002;
	public static final int MSG_JUMP_TO_PRODUCT_LIST = 1003;
	public static final int MSG_JUMP_TO_CITY_ZONE_LIST = 1004;
	
	/** 周边界面 */
	public static boolean isAround = true;
	/** 产品列表 */
	public static boolean isCopetitiveProduct = false;
	/** 城市   --切换城市的时候用*/
	public static boolean isDestination = false;
	/** 地图 */
	public static boolean isMapFinish = false;
	/** 下订单成功后 返回首页*/
	public static boolean isOrderFinish = false;
	
	/**
	 * Static and replaced by each onCreate, so messages posted through it reach the most recently
	 * created tab host; it stays null until one is created.
	 */
	public static Handler mHandler;
	/**
	 * True until the first onSetSelectTabBtn call, which it redirects to tab 2.
	 */
	private boolean aroundFlag = true;//进入周边

	/**
	 * 类数组大小必须和选项卡个数一致，否则运行报错
	 */
	Class[] class1;
	
	@Override
	protected void prepare() {

		// Indices follow the tab order: 1 is the destination slot and 5 the map slot, the two that
		// configuration may replace.
		class1 = new Class[] {SearchActivity.class, DestinationListActivity.class,
				AroundListActivity.class, CompetitiveproductsActivity.class, 
				MoreActivity.class, AmapMapActivity.class};
		//目的地选择city_choose为true替换
		if(ProjectConfig.city_choose){	
			class1[1] = CityChooseActivity.class;
		}
		//地图类型为 google 时替换
		if(MapUtil.getMapType(this).equals(MapUtil.MapType.google)){
			class1[5] = GoogleMapActivity.class;
		}
		
		/**
		 * tab_name 选项卡名称
		 */
		tab_name = this.getResources().getStringArray(R.array.tabs);
		mItems = new ArrayList<TabItem>();
		
		for (int i = 0; i < tab_name.length; i++) {
			Intent intent = new Intent(this, class1[i]);//第二个参数为跳转的activity
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The sixth icon id is 0, which setCompoundDrawablesWithIntrinsicBounds treats as no
			// drawable, so that tab shows text only.
			TabItem item = new TabItem(tab_name[i], drawable_2[i], R.drawable.tab_item_bg, intent); //R.drawable.tab_item_bg 每个选项背景为相同的图片
			mItems.add(item);
		}
	}

	String[] tab_name;

	List<TabItem> mItems;

	// 必须和 选项卡个数（tab_name 个数）一致，否则运行报错
	int[] drawable_2 = new int[] { 
			R.drawable.icon_meassage, 
			R.drawable.icon_selfinfo,
			R.drawable.icon_home, 
			R.drawable.icon_square, 
			R.drawable.icon_more,
			0 };// tabitem图片文件的id数组
	
	/**
	 * 清除上一次的登录信息
	 */
	public void clearPersonalInfo(){
		String TAG = "MoreActivity";
		SharedPreferences mShare = getSharedPreferences("weibo_bind", MODE_PRIVATE);
		boolean isNewInstall = false;
		
		if(mShare!=null){
			isNewInstall = mShare.getBoolean("isNewInstall", true);
		}
		
		// The default true means a missing preference counts as a new install: stored user data
		// is cleared once, and the flag is then written false.
		if(isNewInstall){
            Log.i(TAG, "新安装...");
			mShare.edit().putBoolean("isNewInstall", false).commit();
			// The name and phone are cleared before the sign-in check, so they are emptied even
			// when no one is signed in.
			vsapi.setString(null, "user_name","");
			vsapi.setString(null, "user_phone","");
			
			if(AccountUtils.isSignned())
			{
				int ret = vsapi.signOut();
				// The stored Twitter name is cleared only when signOut returns 0.
				if (ret == 0) 
				{
					TwitterUtils.clearIniTwitterName();
				}
				Log.i(TAG, "清除登录信息完成....");
			}
		
		} 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setCurrentTab(5);	//设置跳转分页
		BaseActivity.appUpdate(this);

		// Message codes map to tab indices: 1001 to 5 (also resetting isMapFinish), 1002 to 2,
		// 1003 to 3 and 1004 to 1; other codes are ignored.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_JUMP_TO_MAP:	//底部地图
					isMapFinish = false;
					setCurrentTab(5);
					break;
					
				case MSG_JUMP_TO_ZONE_LIST:	//底部首页
					setCurrentTab(2);
					break;
					
				case MSG_JUMP_TO_PRODUCT_LIST:	//底部购票
					setCurrentTab(3);
					break;
				case MSG_JUMP_TO_CITY_ZONE_LIST:
					setCurrentTab(1);
				}
				
			}
		};
		
		clearPersonalInfo();
	}

	@Override
	protected void setTabItemTextView(TextView textView, int position) {
		textView.setPadding(3, 8, 3, 3);
		textView.setText(mItems.get(position).getTitle()); // 按钮文字
		textView.setTextColor(Color.WHITE);
		textView.setBackgroundResource(mItems.get(position).getBg()); // 设置按钮背景
		// The icon goes in the top slot, above the title text.
		textView.setCompoundDrawablesWithIntrinsicBounds( // 设置按钮图片
				0, mItems.get(position).getIcon(), 0, 0);
	}

	@Override
	protected String getTabItemId(int position) {
		return mItems.get(position).getTitle();
	}

	@Override
	protected String getTabItemText(int position) {
		return mItems.get(position).getTitle();
	}

	@Override
	protected int getTabItemIconRes(int position) {
		return mItems.get(position).getIcon();
	}

	@Override
	protected Intent getTabItemIntent(int position) {
		return mItems.get(position).getIntent();
	}

	@Override
	protected int getTabItemCount() {
		return mItems.size();
	}

	@Override
	protected int onSelectTabBtn(int index) {
		return index;
	}

	@Override
	protected int onSetSelectTabBtn(int current_tab) {

		if (aroundFlag) {
			aroundFlag = false;
			current_tab = 2;
		} else if (isOrderFinish && current_tab == 5) {
			isOrderFinish = false;
			current_tab = 2;
		} else if (5 == current_tab) {
			current_tab = -1;
		}

		return current_tab;
	}
}
