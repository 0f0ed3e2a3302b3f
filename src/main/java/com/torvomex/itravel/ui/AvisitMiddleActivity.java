/*
 * Shows one travel point passed in the "BasicTravelPoint" extra: its picture, its name, a
 * description cut to 45 characters, its rating and four activity counts. Taps go to the screens
 * that add or list check-ins, travel notes, yearnings and impressions. onCreate fills the static
 * parts and derives areaType ("A" for an area, "P" for a spot), which is forwarded as the "type"
 * extra. onResume fills the counts each time the screen comes back to the front. The check-in,
 * note and impression buttons require MyApplication.hasLogin, while the list rows open without it.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.BasicTravelPoint;
import com.torvomex.itravel.entity.Spot;
import com.torvomex.itravel.entity.TravelGranularity;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.tools.UIHelper;

/**
 * 操作页面（打卡、游记、印象）
 */
public class AvisitMiddleActivity extends Activity implements View.OnClickListener {
	/**
	 * The four count labels are fields because onResume rewrites them; the other views stay local
	 * to onCreate.
	 */
	private TextView txtWhoAvisit;
	
	private TextView txtWhoRaider;
	
	private TextView txtWhoYearn;
	
	private TextView txtImpression;

	private BasicTravelPoint btp;
	
	/**
	 * Stays null when the granularity is neither AREA nor SPOT.
	 */
	private String areaType;
	/**
	 * Raw granularity value; goDetailPage switches on it with the literals 1 and 2.
	 */
	private int type;
	@Override
	protected void onPause() {	
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avisit_middle_operation);
		
		ImageView imgAreaImg = (ImageView) findViewById(R.id.img_areaImg);		//景区图片
		TextView txtAreaName = (TextView) findViewById(R.id.txt_areaName);		//景区名称
		TextView txtDesc = (TextView) findViewById(R.id.txt_desc);				//说明
		txtDesc.setOnClickListener(this);
		RatingBar rbScore = (RatingBar) findViewById(R.id.rbScore);				//评分
		rbScore.setNumStars(5);
		TextView txtScore = (TextView) findViewById(R.id.txtScore);				//分数
		
		txtWhoAvisit = (TextView) findViewById(R.id.txt_whoAvisit);				//谁打过卡(数量)
		txtWhoRaider = (TextView) findViewById(R.id.txt_whoRaiders);			//谁写过游记（数量）
		txtWhoYearn = (TextView) findViewById(R.id.txt_whoYearn);				//谁有意去（数量）
		txtImpression = (TextView) findViewById(R.id.txt_impression);			//印象（数量）
		
		Button btnAddAvisit = (Button) findViewById(R.id.btn_addAvisit);		//上我打过卡
		btnAddAvisit.setOnClickListener(this);
		Button btnWriteRaider = (Button) findViewById(R.id.btn_writeRaiders);	//写游记
		btnWriteRaider.setOnClickListener(this);
		Button btnAddImpression = (Button) findViewById(R.id.btn_addImpression); //添加印象
		btnAddImpression.setOnClickListener(this);
		
		RelativeLayout layWhoAvisit = (RelativeLayout) findViewById(R.id.lay_whoAvisit);
		layWhoAvisit.setOnClickListener(this);
		RelativeLayout layWhoRaiders = (RelativeLayout) findViewById(R.id.lay_whoRaiders);
		layWhoRaiders.setOnClickListener(this);
		RelativeLayout layWhoYearn = (RelativeLayout) findViewById(R.id.lay_whoYearn);
		layWhoYearn.setOnClickListener(this);
		RelativeLayout layImpression = (RelativeLayout) findViewById(R.id.lay_impression);
		layImpression.setOnClickListener(this);
		
		Intent intent = getIntent();
		
		// The launching Intent must carry this extra, because btp is dereferenced on the next
		// line.
		btp = (BasicTravelPoint)intent.getSerializableExtra("BasicTravelPoint");
		type = btp.getGranularity().getValue();
		if (type == TravelGranularity.AREA.getValue()){
			areaType = "A";
		}else if (type == TravelGranularity.SPOT.getValue()){
			areaType = "P";
		}
		
		
		
		String url = btp.getImgUrl();
		if(url != null && !url.equals("")){
			// The tag lets the callback find the view only while it still belongs to this url.
			imgAreaImg.setTag(url);
		
			AsyncImageLoader imageLoader = new AsyncImageLoader(this);
			Drawable cachedImage = imageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						// findViewWithTag also checks the view itself, so this returns imgAreaImg
						// when its tag equals url, and null otherwise.
						ImageView imageViewByTag = (ImageView) imgAreaImg.findViewWithTag(url);
						if (imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
			// A null return means no cached image yet, so the placeholder background shows until
			// the callback sets the drawable.
			if (cachedImage == null) {
				imgAreaImg.setBackgroundResource(R.drawable.nopic);
			}
		}else{
			imgAreaImg.setBackgroundResource(R.drawable.nopic);
		}
		txtAreaName.setText(btp.getName());
		txtDesc.setText(StringHelper.cut(btp.getNote(), 45));
		
		String rb_Score = btp.getHit_point();
		// A missing score counts as one star; any other value must parse as a float.
		if(rb_Score == null || rb_Score.equals("")){
			rb_Score = "1";
		}
		rbScore.setRating(Float.valueOf(rb_Score));
		
		// A one-character score such as "4" is wrapped in the visit_star format; a longer one such
		// as "4.5" is shown as it is.
		if(rb_Score.length() == 1){
			String lblStar = getResources().getText(R.string.visit_star).toString();
			rb_Score = String.format(lblStar, rb_Score);
		}
		txtScore.setText(rb_Score);
		
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the description opens the full detail page for the area or spot.
		case R.id.txt_desc:
			goDetailPage();
			break;
		// Adding a check-in, writing notes and adding an impression each need a logged-in user;
		// otherwise only a tip is shown.
		case R.id.btn_addAvisit:
			if (MyApplication.hasLogin(this)){
				Intent intent = new Intent(AvisitMiddleActivity.this,AddAVisitActivity.class);
				intent.putExtra("avisitType", 1);
				intent.putExtra("object", btp);
				startActivity(intent);
			}else{
				UIHelper.showTip(this,R.string.add_yearn_tip);
			}
			
			break;
		case R.id.btn_writeRaiders:
			if (MyApplication.hasLogin(this)){
				Intent intent = new Intent(AvisitMiddleActivity.this,WriteRaidersActivity.class);
				intent.putExtra("object", btp);
				startActivity(intent);
			}else{
				UIHelper.showTip(this,R.string.add_yearn_tip);
			}
			break;
		// Same target as the impression row below, but with isShow set to true instead of false.
		case R.id.btn_addImpression:
			if (MyApplication.hasLogin(this)){
				Intent intent = new Intent(AvisitMiddleActivity.this,AddImpressionActivity.class);
				intent.putExtra("address", btp.getName());
				intent.putExtra("type", areaType);
				intent.putExtra("id", btp.getId());
				intent.putExtra("isShow", true);
				startActivity(intent);
			}else{
				UIHelper.showTip(this,R.string.add_yearn_tip);
			}
			break;
		case R.id.lay_whoRaiders:
			Intent intent1 = new Intent(AvisitMiddleActivity.this,RaidersListActivity.class);
			intent1.putExtra("type", areaType);
			intent1.putExtra("object", btp);
			startActivity(intent1);
			break;
		case R.id.lay_impression:
			Intent intentAdd = new Intent(AvisitMiddleActivity.this,AddImpressionActivity.class);
			intentAdd.putExtra("address", btp.getName());
			intentAdd.putExtra("type", areaType);
			intentAdd.putExtra("id", btp.getId());
			intentAdd.putExtra("isShow", false);
			startActivity(intentAdd);
			break;
		case R.id.lay_whoAvisit:
			Intent intentAvisit = new Intent(getApplicationContext(),AVisitListActivity.class);
			intentAvisit.putExtra("type", areaType);
			intentAvisit.putExtra("object", btp);
			startActivity(intentAvisit);
			break;
		case R.id.lay_whoYearn:
			Intent intentYearn = new Intent(getApplicationContext(),YearnListActivity.class);
			intentYearn.putExtra("type", areaType);
			intentYearn.putExtra("object", btp);
			startActivity(intentYearn);
			break;
		default:
			break;
		}
	}
	
	private void goDetailPage(){
		// Value 1 casts the wrapped object to Area and value 2 casts it to Spot, so obj must match
		// the type; any other value does nothing.
		switch (type) {
		case 1:
			Intent intent = new Intent(AvisitMiddleActivity.this, AreaDetailsTabActivity.class);
			intent.putExtra("area", (Area)btp.getObj());
			startActivity(intent);
			break;

		case 2:
			Intent intent2 = new Intent(AvisitMiddleActivity.this, SpotDetailActivity.class);
			// The spot detail screen also gets the parent's name.
			intent2.putExtra("name", btp.getParentName());
			intent2.putExtra("spot", (Spot)btp.getObj());
			startActivity(intent2);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
		
		//各项数量
		if(btp != null){
			// Runs on every resume, so the labels are rebuilt after returning from another screen.
			// Each count string must parse as an int, and the matching MyApplication counter is
			// added to it; for example "12" plus a counter of 1 shows 13.
			int markCnt =  Integer.valueOf(btp.getaVisitlNum()) + MyApplication.update_avisit;
			int yearnCnt = Integer.valueOf(btp.getYearnNum()) + MyApplication.update_yearn;
			int straCnt = Integer.valueOf(btp.getAriderNum()) + MyApplication.update_raider;
			int impCnt =  Integer.valueOf(btp.getImp_cnt()) + MyApplication.update_imp;
			
			txtWhoAvisit.setText(String.format(getResources().getText(R.string.visit_who_avisits).toString(),markCnt));
			txtWhoRaider.setText(String.format(getResources().getText(R.string.visit_who_raiders).toString(),straCnt));
			txtWhoYearn.setText(String.format(getResources().getText(R.string.visit_who_yearns).toString(),yearnCnt));
			txtImpression.setText(String.format(getResources().getText(R.string.visit_impression).toString(),impCnt));
		}
	}

}
