/*
 * Shows the details of one scenic area, looked up by the int "id" extra. GetDataTask fetches it
 * off the UI thread through FastPointInfo into the static field area, or puts an error text in
 * tipsInfo, then posts to handler so that showResult runs on the UI thread. showResult either
 * shows the tip label or fills the image, weather, description, route, wiki and guide sections. It
 * also starts a thread that records the area as recently viewed and sets up a WebView. The WebView
 * page needs vsapi's static server and session; when they are empty, VsapiServer is run with
 * handler, and the handler's 10010 case loads the page later. Click handlers, the route listener
 * and the JavaScript bridge open other screens from the same area.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.fenmeto.jni.vsapi;
import com.torvomex.itravel.db.RecentlyViewManager;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.AreaItem;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Step;
import com.torvomex.itravel.entity.Track;
import com.torvomex.itravel.entity.WeatherCondition;
import com.torvomex.itravel.entity.Wiki;
import com.torvomex.itravel.map.MapLoader;
import com.torvomex.itravel.service.FastPointInfo;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.GeoHelper;
import com.torvomex.itravel.tools.HandmapHelper;
import com.torvomex.itravel.tools.ImageFileHelper;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.widget.AreaItemView;
import com.torvomex.itravel.widget.TourRouteView;

import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.TicketListActivity;
import net.torverex.android.library.util.ProjectConfig;
import net.torverex.android.library.util.VsapiServer;

/**
 * 景点指南信息
 *
 */
public class AreaLandscapeGuideInfoActivity extends Activity implements
		View.OnClickListener {

	/**
	 * 写日志管理器的LOG
	 */
	private static final String TAG = "AreaLandscapeGuideInfoActivity";

	/**
	 * 交通指南
	 */
	private static final String AREA_TRAFFIC_GUIDE = "JIAOTONG";

	/**
	 * 优惠信息
	 */
	private static final String AREA_PREFERENTIAL_INFORMATION = "W";

	/**
	 * 注意事项
	 */
	private static final String AREA_ANNOUNCEMENTS = "Z";

	/**
	 * 门票价格
	 */
	private static final String AREA_BROWSE_GUIDE = "PIAOJIA";

	/**
	 * 开放时间
	 */
	private static final String AREA_OPENING_TIME = "KAIFANGSHIJIAN";

	/**
	 * 特产美食
	 */
	public static final String AREA_PRODUCTS = "TEICHAN";

	/**
	 * 当前的区域
	 */
	public static Area area;

	/**
	 * 区域图片视图
	 */
	private ImageView imgArea;

	/**
	 * 天气图标视图
	 */
	private ImageView imgWeather;
	
	/**
	 * 错误提示信息
	 */
	private String tipsInfo;
	
	/**
	 * Assigned only in initWebView, so webViewLoad must not run before it; the 10010 message can
	 * only arrive after initWebView has started VsapiServer.
	 */
	private WebView webView;
	
	/**
	 * Cached by the JavaScript jump bridge: it is built on the first jump with that zone, and
	 * every later jump reuses it unchanged.
	 */
	Intent intent;

	/**
	 * Created while the activity is being constructed on the main thread, so handleMessage runs on
	 * the UI thread even for messages sent from GetDataTask's worker thread.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			// 10010 is the vsapi-ready case from initWebView; every other what value, including
			// the 1 sent by GetDataTask, renders the fetched data.
			switch (msg.what) {
			case 10010:// vsapi初始化完成
				ProjectConfig.readVsapiSetting();
				webViewLoad();
				break;
			default:
				showResult();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_landscape_guide_info);

		// Any non-empty argument works, since doInBackground checks only that a parameter exists
		// and not its value.
		GetDataTask task = new GetDataTask();
		task.execute("1");
	}
	
	/**
	 * 读取数据
	 */
	private void getData() {
		// 实例化一个快速查询对象
		FastPointInfo query = new FastPointInfo(this);
		// 获得区域编号：从意图中获得
		int areaId = getIntent().getIntExtra("id", 0);
		// 获取区域信息
		CallResult callResult = query.getAreaPointInfo(areaId);
		// 判断返回的回调结果是否为空
		if (callResult == null) {
			// 提示信息：将系统的提示消息赋值给它
			tipsInfo = getResources().getText(R.string.info_tipsSaveFailure)
					.toString();
		} else { // 回调结果不空
			// 判断是否成功了
			if (callResult.isSuccess()) {
				// 将数据强制转化为Area
				area = (Area) callResult.getData();
			} else { // 执行失败
				// 提示信息从回调中获得
				tipsInfo = callResult.getReason();
			}
		}
	}

	/**
	 * 显示结果
	 */
	private void showResult() {
		// 数据内容
		ScrollView svContent = (ScrollView) findViewById(R.id.sv_content);
		// 提示标签
		TextView lblTips = (TextView) findViewById(R.id.lblTips);

		// 判断，如果提示信息不空，且长度不等于零
		if (tipsInfo != null && !tipsInfo.equals("")) {
			// 显示提示信息框
			lblTips.setVisibility(View.VISIBLE);
			// 将错误信息显示到提示信息框中
			lblTips.setText(tipsInfo);
			// 数据内容
			svContent.setVisibility(View.GONE);
		} else {

			// Reached when no error text was set but no Area was stored either, for example when
			// the call succeeds with null data.
			if (area == null) {// 地点为空
				// 显示提示信息框
				lblTips.setVisibility(View.VISIBLE);
				// 数据内容
				svContent.setVisibility(View.GONE);
				// 将错误信息显示到提示信息框中
				lblTips.setText(R.string.data_load_failed);
			} else {// 地点不为空
				// 隐藏提示信息框
				lblTips.setVisibility(View.GONE);
				// 数据内容
				svContent.setVisibility(View.VISIBLE);
				// 初始化各项控件
				init();
				// 初始化网页视图
				initWebView();
				
				// 在一个新的线程中运行
				new Thread() {
					@Override
					public void run() {
						// 保存到最近查看中，该方法需要数据库连接，比较耗时，因而需要在线程中完成
						saveRecentlyView();
						super.run();
					}
				}.start();
				
			}
		}
	}

	/**
	 * 保存最近查看 此方法会被在线程中调用
	 */
	private void saveRecentlyView() {
		// 实例化最近查看管理器
		RecentlyViewManager rvm = new RecentlyViewManager(this);
		// 将该区域作为最近查看添加到其中去
		rvm.add_Recently(area);
	}

	/**
	 * 初始化各项控件
	 */
	private void init() {
		// 区域图片
		imgArea = (ImageView) findViewById(R.id.img_area);
		// 侦听图片被单击事件
		imgArea.setOnClickListener(this);
		// 渲染图片
		renderImage();

		// 查看天气的按钮
		Button btnWeather = (Button) findViewById(R.id.btn_weather);
		// 侦听天气按钮的单击事件
		btnWeather.setOnClickListener(this);
		// 显示天气的图标
		imgWeather = (ImageView) findViewById(R.id.img_weather);
		// 渲染天气情况的图片标
		renderWeather();

		// 区域描述
		RelativeLayout layDesc = (RelativeLayout) findViewById(R.id.lay_area_desc);
		// The row shows the note cut to 47 by StringHelper.cut, and clicking it opens
		// AreaDescActivity with the full note.
		layDesc.setOnClickListener(this);
		// 描述文本框
		TextView txtDesc = (TextView) findViewById(R.id.txt_desc);
		// 将描述信息显示到该文本框中
		txtDesc.setText(StringHelper.cut(AreaLandscapeGuideInfoActivity.area
				.getArea_note(), 47));

		// 查看更多路线
		Button btnRouteMore = (Button) findViewById(R.id.btn_route_more);
		btnRouteMore.setOnClickListener(this);
		// 渲染路线
		renderRote();
		// 渲染百科信息
		renderBaike();
		// 渲染旅行指南
		renderGuide();
	}

	/**
	 * 渲染图片
	 */
	private void renderImage() {
		// 获得区域当前的图片信息
		String url = null;
		// Without a pm object, url stays null and is passed to checkUrl as such.
		if (area.getPm() != null) {
			url = area.getPm().getPic_url();
		}
		// 图片
		Drawable draw = null;
		// draw holds whatever loadDrawable returns now; a null leads to the nopic placeholder
		// below, while the callback sets the image whenever it fires.
		try {
			// 检测URL是否合法
			if (ImageFileHelper.checkUrl(url)) {
				// 图片标记
				imgArea.setTag(url);
				// 异步加载
				AsyncImageLoader imageLoader = new AsyncImageLoader(this);
				// 获得图片回调
				draw = imageLoader
						.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								// 显示该图标到视图中
								imgArea.setImageDrawable(imageDrawable);
							}
						});
			}
		} catch (Exception e) {
			// Any exception from checking or loading is only logged, and draw stays null, so the
			// placeholder is shown.
			e.printStackTrace();
			Log.e(TAG, "Error to load the image.");
		}
		// 图片为空
		if (draw == null) {
			// 显示无图片的视图
			imgArea.setImageResource(R.drawable.nopic);
		} else { // 图片不为空
			// 显示该图片到视图中
			imgArea.setImageDrawable(draw);
		}
	}

	/**
	 * 渲染天气情况
	 */
	private void renderWeather() {
		// 天气情况的布局
		LinearLayout layWeather = (LinearLayout) findViewById(R.id.lay_weather);

		// 获得天气情况
		WeatherCondition condition = area.getwCondition();
		// 天气情况为空
		if (condition == null) {
			// 隐藏天气布局
			layWeather.setVisibility(View.GONE);
		} else { // 天气情况不空

			// 获取天气情况对象中的信息
			String url = condition.getIcon();
			// The three values are compared with equals below, so they must be non-null; any empty
			// one hides the whole weather row.
			String weatherDesc = condition.getCondition();
			String temp = condition.getTemp();

			// 如果图标或天气描述或当前气温为空，则隐藏天气布局
			if (url.equals("") || weatherDesc.equals("") || temp.equals("")) {
				layWeather.setVisibility(View.GONE);
			} else { // 图标，天气描述及当前气温都不为空
				// 如果天气图标URL合法
				if (ImageFileHelper.checkUrl(url)) {
					// 设置图片的标记为它自己的URL
					imgWeather.setTag(url);
					// 创建一个异步加载器
					AsyncImageLoader imageLoader = new AsyncImageLoader(this);
					// 加载图片，并获取其回调
					imageLoader.loadDrawable(url,
							new AsyncImageLoader.ImageCallback() {
								public void imageLoaded(Drawable imageDrawable,
										String imageUrl) {
									// 图标视图中显示出加载得到的图片信息
									imgWeather.setImageDrawable(imageDrawable);
								}
							});
				}
				// 天气信息
				TextView txtCondition = (TextView) findViewById(R.id.txt_condition);
				// 天气描述信息
				String lblCondition = getResources().getText(
						R.string.area_weather_desc).toString();
				// 显示全部天气信息
				txtCondition.setText(StringHelper.cut(String.format(
						lblCondition, weatherDesc, temp), 9));
			}
		}
	}

	/**
	 * 渲染路线
	 */
	private void renderRote() {
		// 路线布局
		LinearLayout layAreaRoute = (LinearLayout) findViewById(R.id.lay_area_route);
		// 获得区域的路线列表
		List<Track> listTrack = area.getTrackList();

		// 路线列表为空，或列表中数据为零
		if (listTrack == null || listTrack.size() == 0) {
			// 隐藏
			layAreaRoute.setVisibility(View.GONE);
		} else { // 列表中有数据

			// 路线布局
			LinearLayout layRoute = (LinearLayout) findViewById(R.id.lay_route);

			// 循环所用路线列表中的数据
			for (int i = 0; i < listTrack.size(); i++) {
				// 所用路线
				Track track = listTrack.get(i);
				// 路线中的数据列表
				List<Step> listStep = track.getStep();
				// 为空或长度为零
				if (listStep == null || listStep.size() == 0) {
					// This is return, not continue: the first track without steps ends the method,
					// so later tracks are not added and lay_area_route is not made visible here.
					return;
				}
				// 路线中的详细内容
				StringBuffer sbContent = new StringBuffer();
				// 遍历路线中的数据列表
				for (Step step : listStep) {
					// 将每一点的名字添加到容器中
					sbContent.append(step.getSpot_name());
					// The separator is three characters long, which is why three characters are
					// cut off afterwards; steps A and B build "A > B > " and become "A > B".
					sbContent.append(" > ");
				}
				// 截取数据
				String content = sbContent.substring(0, sbContent.length() - 3);

				// 新建一个路线查看器
				TourRouteView routeView = new TourRouteView(this, null, track
						.getTrack_topic(), content, new RouteListener(track
						.getTrack_id()), R.drawable.settings_list_middle_selector);

				// 将该查看器添加到路线布局中
				layRoute.addView(routeView);
			}
			// 路线界面显示出来
			layAreaRoute.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 渲染旅行指南
	 */
	private void renderGuide() {
		// 获取布局的旅行指南布局
		LinearLayout layGuide = (LinearLayout) findViewById(R.id.lay_guide);
		// 不同旅行指南类别的名字
		String[] itemText = getResources().getStringArray(R.array.area_guide_lbl);
		// 不同旅行指南类别的类型
		String[] itemType = getResources()
				.getStringArray(R.array.area_guide_type);

		// 旅行指南类别名字列表
		List<String> listName = new ArrayList<String>();
		// 旅行指南意图列表
		List<Intent> listIntent = new ArrayList<Intent>();

		// 遍历旅行指南名字数据表
		for (int i = 0; i < itemText.length; i++) {
			// 获取其对应的类型
			String type = itemType[i];

			// 判断交通指南，注意事项，开放时间，特产，优惠信息，门票价格
			// 在当前区域是否存在，如果存在，则它就为真，反之就为假
			if ((area.getJiaotong() != 1 || !type.equals(AREA_TRAFFIC_GUIDE))
					&& (area.getW() != 1 || !type.equals(AREA_PREFERENTIAL_INFORMATION))
					&& (area.getZ() != 1 || !type.equals(AREA_ANNOUNCEMENTS))
					&& (area.getPiaojia() != 1 || !type.equals(AREA_BROWSE_GUIDE))
					&& (area.getKaifangshijian() != 1 || !type.equals(AREA_OPENING_TIME))
					&& (area.getTeichan() != 1 || !type.equals(AREA_PRODUCTS))) {
				// 这些信息，如果在当前区域，都不存在，则跳过下面，
				// 继续循环
				continue;
			}

			// 新建意图对象
			Intent intent = new Intent();
			// 如果是点击特产美食，则跳转到特产美食界面
			if (type.equals(AREA_PRODUCTS)) {
				// Only types whose matching flag on area equals 1 reach this point, for example
				// PIAOJIA only when getPiaojia() is 1. A type that is none of the six constants
				// makes every clause of the condition above true, so it is always skipped.
				// itemType must be at least as long as itemText.
				intent = new Intent(this, SpecialtyFoodActivity.class);
				intent.putExtra("id", area.getArea_id());
			} else {// 其它的则跳到指南信息界面
				// Every guide other than specialty food goes to AreaGuideActivity, titled with the
				// area short name followed by the label, and it carries the type string so that
				// activity knows which guide to load.
				intent = new Intent(this, AreaGuideActivity.class);
				// 区域名字和指南名字结合起来作为名字
				intent.putExtra("name", new StringBuilder().append(area.getArea_shortname()).append(itemText[i]).toString());
				// 区域指南类别的类型
				intent.putExtra("areaItemType", type);
				// 区域编号
				intent.putExtra("id", area.getArea_id());
			}
			// 将该指南类别的意图添加到列表中去
			listIntent.add(intent);
			// 将该指南类别的名字添加到列表中去
			listName.add(itemText[i]);
		}
		// 判断不同旅游指南类别数据列表时候为空或数据长度为零
		if (listIntent == null || listIntent.size() == 0) {// 为空，没有任何指南项
			// 隐藏旅游指南项布局
			layGuide.setVisibility(View.GONE);
		} else {// 不为空，有指南项
			// 显示旅游指南项布局
			layGuide.setVisibility(View.VISIBLE);

			// 遍历不同的旅游指南类别
			for (int i = 0; i < listIntent.size(); i++) {
				// 获得当前的意图
				Intent intent = listIntent.get(i);
				// 新建一个区域子项对象
				AreaItem item = new AreaItem();
				// 如果该指南类别排在列表末尾
				if (i == listIntent.size() - 1) {
					// 创建新的区域子项对象
					item = new AreaItem(listName.get(i),
							R.drawable.settings_list_bottom_selector, intent);
				} else {// 不在末尾
					// 创建新的区域子项对象
					item = new AreaItem(listName.get(i),
							R.drawable.settings_list_middle_selector, intent);
				}
				// 创建新区域项是视图
				AreaItemView areaItem = new AreaItemView(this, null, item);
				// 添加到指南的布局中去
				layGuide.addView(areaItem);
			}
		}
	}

	/**
	 * 渲染百科信息
	 */
	private void renderBaike() {
		// 百科布局信息
		LinearLayout layWiki = (LinearLayout) findViewById(R.id.lay_baike);
		// 获得百科列表
		List<Wiki> listWiki = area.getWikiList();
		// 列表为空或长度为零
		if (listWiki == null || listWiki.size() == 0) {
			// 隐藏百科信息项布局
			layWiki.setVisibility(View.GONE);
		} else { // 列表不空或长度不为零

			// 如果地点不为空
			if (area != null) {
				// 是否还有更多
				boolean hasMore = true;
				// 布局查看更多的视图
				RelativeLayout layWikiOther = (RelativeLayout) findViewById(R.id.lay_baike_other);
				// 为单击事件添加侦听器
				layWikiOther.setOnClickListener(this);
				// 获得百科条目
				int wikiCnt = area.getWiki_cnt();
				// 如果百科条目不多于二
				if (wikiCnt <= 2) {
					// 设置是否还有更多属性为假
					hasMore = false;
					// 隐藏查看更多百科视图
					layWikiOther.setVisibility(View.GONE);
				}

				// 布局百科子项的布局
				LinearLayout layWikiItem = 
					(LinearLayout) findViewById(R.id.lay_baike_item);

				// 遍历列表中的百科项
				for (int i = 0; i < listWiki.size(); i++) {
					// 获得当前对应的百科对象
					Wiki wiki = listWiki.get(i);
					// 新建当前的意图
					Intent intent = new Intent(this, WikiActivity.class);
					// 意图数据编号属性
					intent.putExtra("id", wiki.getWiki_id());
					// 名字属性
					String name = new StringBuilder().append(area.getArea_shortname())
							.append(wiki.getWiki_topic()).toString();
					// The bottom background below depends on wikiCnt, not on the list size. With
					// wikiCnt 2, only i == 1 gets it. With wikiCnt 1, every item gets it. With
					// wikiCnt 3, none does, and the visible "more" row follows the items.
					intent.putExtra("name", name);

					// 图片信息
					int backgroundId = R.drawable.settings_list_middle_selector;
					// 如果没有更多的百科项，且当前百科项是最后一项
					if (!hasMore
							&& (wikiCnt == 1 || i == wikiCnt - 1)) {
						// 设置为列表底部的背景
						backgroundId = R.drawable.settings_list_bottom_selector;
					}
					// 新建一个百科子项
					AreaItem item = new AreaItem(wiki.getWiki_topic(),
							backgroundId, intent);
					// 创建一个百科子项视图对象
					AreaItemView areaItem = new AreaItemView(this, null,
							item);
					// 该子项添加到百科子项布局中去
					layWikiItem.addView(areaItem);
				}
			}
		}
	}

	/**
	 * Dispatches the views registered as listeners in init and renderBaike, identified by id;
	 * clicks on other ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_area:// 点击区域图片事件
			Intent intent = new Intent(this, AlbumActivity.class);
			intent.putExtra("id", area.getArea_id());
			intent.putExtra("name", area.getArea_name());
			startActivity(intent);
			break;
		case R.id.btn_weather:// 点击天气事件
			Intent intentWeather = new Intent(this, WeatherActivity.class);
			// Area is put as an extra, so it must be Serializable or Parcelable for this call to
			// compile.
			intentWeather.putExtra("area", area);
			this.startActivity(intentWeather);
			break;
		case R.id.lay_area_desc:// 区域介绍事件
			String name = new StringBuilder().append(area.getArea_shortname())
					.append(getResources().getText(R.string.area_desc)).toString();
			Intent intentDesc = new Intent(this, AreaDescActivity.class);
			intentDesc.putExtra("titleName", name);
			intentDesc.putExtra("note", area.getArea_note());
			this.startActivity(intentDesc);
			break;

		case R.id.btn_route_more:// 更多路线事件
			goRouteMore();
			break;

		case R.id.lay_baike_other:// 查看其它百科事件
			goOtherWiki();
			break;
		}
	}

	/**
	 * 其它百科信息
	 */
	private void goOtherWiki() {
		// A cnt of 2 or less is the same threshold that hides the lay_baike_other row in
		// renderBaike, so here the tip mostly shows only when the row was visible anyway.
		if (area != null) {
			// 百科信息条目少于等于2
			if (area.getWiki_cnt() <= 2) {
				UIHelper.showTip(this, R.string.area_no_wiki_tips);
			} else {// 有更多
				// 新建百科列表意图
				Intent intentWiki = new Intent(this, WikiListActivity.class);
				// 百科意图编号
				intentWiki.putExtra("id", area.getArea_id());
				// 区域名字
				intentWiki.putExtra("name", area.getArea_shortname());
				this.startActivity(intentWiki);
			}
		}
	}

	/**
	 * 更多路线
	 */
	private void goRouteMore() {
		if (area != null) {
			// Routes use a threshold of 3, counted by getTrack_cnt, while all tracks in
			// getTrackList are drawn in renderRote.
			if (area.getTrack_cnt() <= 3) {
				UIHelper.showTip(this, R.string.area_no_route_tips);
			} else {
				Intent intentRoute = new Intent(this,
						RouteListActivity.class);
				intentRoute.putExtra("area", area);
				this.startActivity(intentRoute);
			}
		}
	}
	
	/**
	 * Turns on JavaScript and exposes MyJavascriptInterface to the page under the name "android".
	 * If vsapi already has both a session and a server, the page loads at once. Otherwise
	 * VsapiServer runs with handler, and loading waits for the 10010 message.
	 */
	private void initWebView(){
		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings(); 
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webView.addJavascriptInterface(new MyJavascriptInterface(), "android");
		if(!TextUtils.isEmpty(vsapi.sSession) && !TextUtils.isEmpty(vsapi.msServer)){
			webViewLoad();
		}else{
			VsapiServer vsapiServer = new VsapiServer(handler,this);
			vsapiServer.execute(1);
			ProjectConfig.readSystemSetting(this);
		}
	}
	
	private void webViewLoad(){
		// Built from vsapi.msServer and the area id; for an area id of 5, the query part is
		// zone=5&version=android.
		String url = "http://" + vsapi.msServer + "/ykq/tsapi/html5/torvomex/zoneinfo.php?zone=" + area.getArea_id() + "&version=android";
		webView.loadUrl(url);
		Log.i("js671", url);
	}

	/**
	 * 更新数据的线程
	 *
	 */
	private class GetDataTask extends AsyncTask<String, Void, Void> {
		/**
		 * Created when the task is constructed, which happens in onCreate on the main thread, so
		 * it is bound to this activity.
		 */
		ProgressDialog dialog = new ProgressDialog(
				AreaLandscapeGuideInfoActivity.this);

		@Override
		protected Void doInBackground(String... params) {
			if (params != null && params.length > 0) {
				// Runs getData on the worker thread. The message 1 afterwards takes the handler's
				// default branch, so showResult reads area and tipsInfo only after they have been
				// set.
				getData();
				
				handler.sendEmptyMessage(1);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog.setMessage(
					getResources().getText(R.string.retrieving_tip));
			dialog.show();
		}
	}
	
	private class MyJavascriptInterface {
        /**
         * Methods must carry this annotation to be callable from page JavaScript on Android 4.2
         * and later. zone must parse as an int; otherwise the exception is caught and nothing
         * starts.
         */
        @android.webkit.JavascriptInterface
        public void jump(String zone){
        	try{
	        	if(intent == null){
	        		intent = new Intent(
	        				AreaLandscapeGuideInfoActivity.this,
	        				TicketListActivity.class);
	        		intent.putExtra("id", Integer.parseInt(zone));
	        	}
	        	AreaLandscapeGuideInfoActivity.this.startActivity(intent);
        	}catch(Exception e){
        		
        	}
        }
    }

	/**
	 * 路线监听器
	 *
	 */
	private class RouteListener implements View.OnClickListener {
		/**
		 * 路线编号
		 */
		private int trackId;

		/**
		 * 路线监听器的构造函数
		 * 
		 * @param trackId
		 *            路线编号
		 */
		RouteListener(int trackId) {
			// Kept per route row, so each row's click opens the map for its own track.
			this.trackId = trackId;
		}

		@Override
		public void onClick(View v) {
			// Hand-painted areas open HandmapHelper with the track id. Other areas open an
			// ACTION_VIEW URI built from the map factory's scheme with map_type 2, the area id,
			// coordinates converted by GeoHelper.ms2md, and text inserted without encoding. A
			// missing pm makes img the text "null", as String.format prints a null %s.
			if (area != null) {
				// 手绘地图
				if (area.isHandPaint()) {
					// 显示手绘地图助手
					HandmapHelper.showFreehandMap(
							AreaLandscapeGuideInfoActivity.this, area, trackId,
							false);
				} else { // 非手绘地图
					// 地图URL为空
					String pic_url = null;
					if (area.getPm() != null) {
						pic_url = area.getPm().getPic_url();
					}

					// 地图URL
					String url = String
							.format(
									"%s?map_type=%d&id=%d&lat=%d&lng=%d&snote=%s&img=%s&title=%s&enterType=%s",
									MapLoader.getMapFactory(
											getApplicationContext())
											.getScheme(),
									2, area
											.getArea_id(), GeoHelper
											.ms2md(area.getEnt_latitude()),
									GeoHelper
											.ms2md(area.getEnt_longitude()),
									area.getArea_shortnote(), pic_url,
									area.getArea_name(), "1");

					// 路线意图
					Intent intent = new Intent(
							Intent.ACTION_VIEW, Uri.parse(url));
					// 启动路线
					startActivity(intent);
				}
			}
		}

	}
}
