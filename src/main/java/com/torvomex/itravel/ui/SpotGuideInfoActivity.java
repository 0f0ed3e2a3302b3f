/*
 * Shows a spot's guide information: name, type, shortened description, image and a list of wiki
 * entries. When the intent carries a non-zero "spot_id", GetDataTask fetches the spot on a worker
 * thread through getData. Otherwise a serialized "spot" extra is used directly. Both paths post a
 * message to handler, and showResult then either shows the tip label or reveals the content and
 * binds it through init, renderImage and renderBaike. Dialogs, loaders, the query and intents use
 * the parent activity as their context.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.entity.AreaItem;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Spot;
import com.torvomex.itravel.entity.Wiki;
import com.torvomex.itravel.service.FastInfomationPToPoi;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.ImageFileHelper;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.widget.AreaItemView;

import java.util.List;
import java.util.Map;

public class SpotGuideInfoActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "SpotGuideInfoActivity";
	private ImageView imgSpot;
	private TextView spotName;
	private TextView spotType;

	private Spot spot = null;
	private int spotId = 0;
	/**
	 * Taken from getParent in onCreate and used as the context for the query, image loader,
	 * progress dialog, item views and intents.
	 */
	private Context parent;
	/**
	 * Set only by getData when loading fails. A non-blank value makes showResult show it instead
	 * of the content.
	 */
	private String tipsInfo;

	/**
	 * Created on the UI thread, so showResult can touch views. It handles messages sent from
	 * onCreate and from GetDataTask.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showResult();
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
		setContentView(R.layout.spot_guide_info);
		parent = getParent();
		// A missing or zero "spot_id" means the serialized spot is used. If that is also absent,
		// no message is sent and nothing is bound.
		spotId = getIntent().getIntExtra("spot_id", 0);
		if (spotId == 0) {
			spot = (Spot) getIntent().getSerializableExtra("spot");
			if (spot != null) {
				spotId = spot.getSpot_id();
				// Even a local spot goes through the handler, so showResult runs after onCreate
				// has finished.
				handler.sendEmptyMessage(1);
			}
		} else
			new GetDataTask().execute("1");
	}

	/**
	 * 获取信息
	 */
	private void getData() {
		FastInfomationPToPoi query = new FastInfomationPToPoi(parent);
		// Queries by spot id, with two empty strings and 0 as the remaining arguments.
		CallResult cr = query.getInfo(spotId, "", "", 0);
		// A null result gets the generic failure text; an unsuccessful result gets the server's
		// reason.
		if (cr == null) {
			tipsInfo = getString(R.string.info_tipsSaveFailure);
		} else if (cr.isSuccess()) {
			@SuppressWarnings("unchecked")
			Map<String, List<Object>> res = (Map<String, List<Object>>) cr.getData();
			if (res == null)
				tipsInfo = getString(R.string.data_no_data);
			else {
				List<Object> spotList = res.get("spot");
				if (spotList == null || spotList.size() == 0)
					tipsInfo = getString(R.string.data_no_data);
				else
					spot = (Spot) spotList.get(0);
			}
		} else {
			tipsInfo = cr.getReason();
		}
	}

	/**
	 * 显示结果
	 */
	private void showResult() {
		ScrollView svContent = (ScrollView) findViewById(R.id.sv_content);
		TextView lblTips = (TextView) findViewById(R.id.lblTips);
		// A failure message takes priority. A missing spot with no message shows data_load_failed,
		// so init only runs with a non-null spot.
		if (!StringHelper.isBlank(tipsInfo)) {// 不为空，未成功获取信息
			lblTips.setVisibility(View.VISIBLE);
			lblTips.setText(tipsInfo);
			svContent.setVisibility(View.GONE);
		} else {
			if (spot == null) {
				lblTips.setVisibility(View.VISIBLE);
				lblTips.setText(R.string.data_load_failed);
				svContent.setVisibility(View.GONE);
			} else {
				lblTips.setVisibility(View.GONE);
				svContent.setVisibility(View.VISIBLE);
				init();
			}
		}
	}

	// 初始化
	private void init() {
		imgSpot = (ImageView) findViewById(R.id.spotImg);
		renderImage();

		spotName = (TextView) findViewById(R.id.spot_name);
		spotName.setText(spot.getSpot_name());

		spotType = (TextView) findViewById(R.id.spot_type);
		spotType.setText(spot.getSpot_type_cn());

		RelativeLayout layDesc = (RelativeLayout) findViewById(R.id.lay_spot_desc);
		layDesc.setOnClickListener(this);

		TextView txtDesc = (TextView) findViewById(R.id.txt_desc);
		// The preview keeps 70 characters; tapping the row opens the full note.
		txtDesc.setText(StringHelper.cut(spot.getSpot_note(), 70));

		renderBaike();
	}

	/**
	 * 渲染图片
	 */
	private void renderImage() {
		String url = null;
		if (spot.getPm() != null) {
			url = spot.getPm().getMedium_url();
		}
		Drawable draw = null;
		try {
			// Only URLs accepted by checkUrl are loaded. The tag keeps the URL for
			// imgOnClickListener.
			if (ImageFileHelper.checkUrl(url)) {
				imgSpot.setTag(url);
				imgSpot.setOnClickListener(imgOnClickListener);
				AsyncImageLoader imageLoader = new AsyncImageLoader(parent);
				draw = imageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {

					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						imgSpot.setImageDrawable(imageDrawable);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Error to load the image." + e.getMessage());
		}
		// If loadDrawable returns a drawable, it is shown at once. Otherwise the placeholder stays
		// until the callback supplies an image.
		if (draw == null)
			imgSpot.setImageResource(R.drawable.spot_no_pic);
		else
			imgSpot.setImageDrawable(draw);
	}

	/**
	 * 渲染百科
	 */
	private void renderBaike() {
		LinearLayout layWiki = (LinearLayout) findViewById(R.id.lay_baike);
		List<Wiki> listWiki = spot.getWikiList();
		// With no wiki entries the whole section is hidden.
		if (listWiki == null || listWiki.size() == 0) {
			layWiki.setVisibility(View.GONE);
		} else {
			if (spot != null) {
				boolean hasMore = true;
				RelativeLayout layWikiOther = (RelativeLayout) findViewById(R.id.lay_baike_other);
				layWikiOther.setOnClickListener(this);
				// 百科数量
				int wikiCnt = spot.getWiki_cnt();
				// 不超过两个时隐藏更多入口
				if (wikiCnt <= 2) {
					hasMore = false;
					layWikiOther.setVisibility(View.GONE);
				}
				// 填充list
				LinearLayout layWikiItem = (LinearLayout) findViewById(R.id.lay_baike_item);
				for (int i = 0; i < listWiki.size(); i++) {
					Wiki wiki = listWiki.get(i);
					Intent intent = new Intent(parent, WikiActivity.class);
					intent.putExtra("id", wiki.getWiki_id());
					String name = wiki.getWiki_topic();
					intent.putExtra("name", name);

					// Rows use the middle background unless there is no "more" row, in which case
					// the last row gets the bottom one. For example, wikiCnt 2 gives row 0 middle
					// and row 1 bottom, and wikiCnt 1 gives every row bottom.
					int backgroundId = R.drawable.settings_list_middle_selector;
					if (!hasMore) {
						if (wikiCnt == 1) {
							backgroundId = R.drawable.settings_list_bottom_selector;
						} else {
							if (i == (wikiCnt - 1)) {
								backgroundId = R.drawable.settings_list_bottom_selector;
							}
						}
					}

					AreaItem item = new AreaItem(wiki.getWiki_topic(), backgroundId, intent);
					AreaItemView areaItem = new AreaItemView(parent, null, item);
					layWikiItem.addView(areaItem);
				}
			}
		}
	}

	// 事件侦听器
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_baike_other:
			// 其他百科
			goOtherWiki();
			break;
		// 点击信息，跳转到信息页面
		case R.id.lay_spot_desc:
			// The detail screen opens only when the note is not blank.
			String note = spot.getSpot_note();
			if (!StringHelper.isBlank(note)) {
				Intent intentDesc = new Intent(parent, AreaDescActivity.class);
				String title = parent.getString(R.string.spot_desc_detail);
				intentDesc.putExtra("titleName", title);
				intentDesc.putExtra("note", spot.getSpot_note());
				startActivity(intentDesc);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示其他百科
	 */
	private void goOtherWiki() {
		if (spot != null) {
			if (spot.getWiki_cnt() <= 2) {
				UIHelper.showTip(parent, R.string.area_no_wiki_tips);
			} else {
				// 显示其他百科信息
				Intent intentWiki = new Intent(parent, SpotWikiListActivity.class);
				intentWiki.putExtra("id", spot.getSpot_id());
				intentWiki.putExtra("name", spot.getSpot_name());
				startActivity(intentWiki);
			}
		}
	}

	/**
	 * 获取服务器数据
	 * 
	 */
	private class GetDataTask extends AsyncTask<String, Void, Void> {

		// Progress dialog
		ProgressDialog dialog = new ProgressDialog(parent);

		// Can use UI thread here
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog uses the parent context and is dismissed in onPostExecute.
			dialog.setMessage(getResources().getText(R.string.retrieving_tip));
			dialog.show();
		}

		// Automatically done on worker thread (separate from UI thread)
		protected Void doInBackground(final String... args) {
			if (args != null && args.length > 0) {
				getData();
				// The message is posted after getData finishes, so showResult sees the final spot
				// and tipsInfo.
				handler.sendEmptyMessage(1);
			}
			return null;
		}

		// Can use UI thread here
		@Override
		protected void onPostExecute(final Void unused) {
			super.onPostExecute(unused);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	// 图片显示
	View.OnClickListener imgOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(parent, ImageViewerActivity.class);
			// Opens the viewer with the medium URL stored in the tag by renderImage.
			String url = (String) imgSpot.getTag();
			intent.putExtra("id", url);
			startActivity(intent);
		}
	};
}
