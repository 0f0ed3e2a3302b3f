/*
 * Builds a facility-filter panel from the map_facilities_layer layout, with one CheckBox per
 * facility type and an image beside each that toggles it. The layout is inflated into this view,
 * and init looks up the boxes, registers the facility boxes in ckFpoint under string keys, wires
 * the images and the close button to one shared click listener, and leaves the panel hidden.
 * Callers open the panel with show and read selections through getCkFpoint, getCkDining and
 * getCkLodge. They attach their own handling to the confirm button from getBtnMFConfrim, which
 * gets no listener here.
 */
package com.torvomex.itravel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvomex.itravel.ui.R;

import java.util.HashMap;
import java.util.Map;

public class FacilitiesWindow extends RelativeLayout{
	
	private LayoutInflater inflater;
	/**
	 * inflate is called with attachToRoot true, so it returns the root; this field therefore
	 * refers to the window itself, and its visibility is the whole panel's.
	 */
	private RelativeLayout layFacilites;

	private Button btnMFConfrim;
	
	private CheckBox ckDining;//餐饮
	
	private CheckBox ckLodge;//住宿
	
	private CheckBox ckBathroom;//卫生间
	
	private CheckBox ckParking;//停车场
	
	private CheckBox ckTicket;//售票点
	
	private CheckBox ckEntrance;//入口
	
	private CheckBox ckClinic;//医疗室
	
	private CheckBox ckTouristService;//游客服务
	
	private CheckBox ckSecurityPoint;//治安点
	
	private CheckBox ckSiteTraffic;//交通站点
	
	private CheckBox ckGasStation;//加油站

	private CheckBox ckOther;//其他
	
	/**
	 * Keyed by fixed string codes; ckDining and ckLodge are not in this map and can be reached
	 * only through their own getters.
	 */
	private Map<String,CheckBox> ckFpoint=new HashMap<String,CheckBox>();
	
	
	
	public FacilitiesWindow(Context context) {
		this(context, null);
	}

	public FacilitiesWindow(Context context, AttributeSet attrs) {
		
		super(context,attrs);
		this.inflater = LayoutInflater.from(context);
		layFacilites = (RelativeLayout) inflater.inflate(R.layout.map_facilities_layer, this, true);
		// A clickable panel consumes taps on its empty area, so they do not reach views beneath
		// it.
		layFacilites.setClickable(true);
		init();
	}
	
	private void init(){
		
		//checkbox
		ckDining=(CheckBox)layFacilites.findViewById(R.id.ckDining);
		
		ckLodge=(CheckBox)layFacilites.findViewById(R.id.ckLodge);
		
		ckBathroom=(CheckBox)layFacilites.findViewById(R.id.ckBathroom);
		
		ckParking=(CheckBox)layFacilites.findViewById(R.id.ckParking);
		
		ckTicket=(CheckBox)layFacilites.findViewById(R.id.ckTicket);
		
		ckSiteTraffic=(CheckBox)layFacilites.findViewById(R.id.ckSiteTraffic);
		
		ckClinic=(CheckBox)layFacilites.findViewById(R.id.ckClinic);
		
		ckTouristService=(CheckBox)layFacilites.findViewById(R.id.ckTouristService);
	
		ckEntrance=(CheckBox)layFacilites.findViewById(R.id.ckEntrance);
		
		ckSecurityPoint=(CheckBox)layFacilites.findViewById(R.id.ckSecurityPoint);
		
		ckGasStation=(CheckBox)layFacilites.findViewById(R.id.ckGasStation);
		
		ckOther=(CheckBox)layFacilites.findViewById(R.id.ckOther);
		
		// Each put replaces any earlier box under the same key, so the keys must stay distinct for
		// all ten boxes to be kept.
		ckFpoint.put("WEISHENGJIAN", ckBathroom);
		ckFpoint.put("TINGCHECHANG", ckParking);
		ckFpoint.put("SHOUPIAODIAN", ckTicket);
		ckFpoint.put("CHURUKOU", ckEntrance);
		ckFpoint.put("YIWUSHI", ckClinic);
		ckFpoint.put("YOUKEFUWU", ckTouristService);
		ckFpoint.put("JIAOTONGZHANDIAN", ckSiteTraffic);
		ckFpoint.put("ZHIANDIAN", ckSecurityPoint);
		ckFpoint.put("JIAYOUZHAN", ckGasStation);
		ckFpoint.put("QITA", ckOther);
		
		
		//按钮 
		//关闭按钮
		Button btnMFClose=(Button)layFacilites.findViewById(R.id.btnMFClose);
		btnMFClose.setOnClickListener(listener);
		//确定按钮
		btnMFConfrim=(Button)layFacilites.findViewById(R.id.btnMFConfrim);
		
		// The panel starts as GONE, so it takes no layout space until show is called.
		hide();
		
		ImageView imgDining=(ImageView)layFacilites.findViewById(R.id.imgDining);
		imgDining.setOnClickListener(listener);
		
		ImageView imgLodge=(ImageView)layFacilites.findViewById(R.id.imgLodge);
		imgLodge.setOnClickListener(listener);
		
		ImageView imgBathroom=(ImageView)layFacilites.findViewById(R.id.imgBathroom);
		imgBathroom.setOnClickListener(listener);
		
		ImageView imgParking=(ImageView)layFacilites.findViewById(R.id.imgParking);
		imgParking.setOnClickListener(listener);
		
		ImageView imgTicket=(ImageView)layFacilites.findViewById(R.id.imgTicket);
		imgTicket.setOnClickListener(listener);
		
		ImageView imgSiteTraffic=(ImageView)layFacilites.findViewById(R.id.imgSiteTraffic);
		imgSiteTraffic.setOnClickListener(listener);
		
		ImageView imgClinic=(ImageView)layFacilites.findViewById(R.id.imgClinic);
		imgClinic.setOnClickListener(listener);

		ImageView imgTouristService=(ImageView)layFacilites.findViewById(R.id.imgTouristService);
		imgTouristService.setOnClickListener(listener);
		
		ImageView imgEntrance=(ImageView)layFacilites.findViewById(R.id.imgEntrance);
		imgEntrance.setOnClickListener(listener);
		
		ImageView imgSecurityPoint=(ImageView)layFacilites.findViewById(R.id.imgSecurityPoint);
		imgSecurityPoint.setOnClickListener(listener);
		
		ImageView imgGasStation=(ImageView)layFacilites.findViewById(R.id.imgGasStation);
		imgGasStation.setOnClickListener(listener);
		
		ImageView imgOther=(ImageView)layFacilites.findViewById(R.id.imgOther);
		imgOther.setOnClickListener(listener);

	}
	
    OnClickListener listener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves all twelve images and the close button and dispatches on view
			// id; any other id is ignored.
			switch (v.getId()){
			case R.id.imgDining:
				clickImgChangeCheckBox(ckDining);
				break;
			case R.id.imgLodge:
				clickImgChangeCheckBox(ckLodge);
				break;
			case R.id.imgBathroom:
				clickImgChangeCheckBox(ckBathroom);
				break;
			case R.id.imgParking:
				clickImgChangeCheckBox(ckParking);
				break;
			case R.id.imgTicket:
				clickImgChangeCheckBox(ckTicket);
				break;
			case R.id.imgEntrance:
				clickImgChangeCheckBox(ckEntrance);
				break;
			case R.id.imgClinic:
				clickImgChangeCheckBox(ckClinic);
				break;
			case R.id.imgTouristService:
				clickImgChangeCheckBox(ckTouristService);
				break;
			case R.id.imgSiteTraffic:
				clickImgChangeCheckBox(ckSiteTraffic);
				break;
			case R.id.imgSecurityPoint:
				clickImgChangeCheckBox(ckSecurityPoint);
				break;
			case R.id.imgGasStation:
				clickImgChangeCheckBox(ckGasStation);
				break;
			case R.id.imgOther:
				clickImgChangeCheckBox(ckOther);
				break;
			case R.id.btnMFClose:
				hide();
				break;
			}
		}
	};
	
	/**
	 * 点击改变checkbox状态
	 * @param ck
	 */
	private void clickImgChangeCheckBox(CheckBox ck){
		// Flips the box; setChecked also fires the box's own change listener if one is set.
		if(ck.isChecked()){
			ck.setChecked(false);
		}else{
			ck.setChecked(true);
		}
	}
	
	/**
	 * 是否显示
	 * @return
	 */
	public boolean isShow(){
		// Only VISIBLE counts as shown; both INVISIBLE and GONE return false.
		return layFacilites.getVisibility()==RelativeLayout.VISIBLE?true:false;
	}
	
	/**
	 * 显示 
	 */
	public void show(){
		layFacilites.setVisibility(RelativeLayout.VISIBLE);
	}
	
	/**
	 * 隐藏
	 */
	public void hide(){
		layFacilites.setVisibility(RelativeLayout.GONE);
	}
		
	/**
	 * 获取确定按钮
	 * @return
	 */
	public Button getBtnMFConfrim() {
		return btnMFConfrim;
	}

	/**
	 * 获取餐饮checkbox
	 * @return
	 */
	public CheckBox getCkDining() {
		return ckDining;
	}
	
	/**
	 * 获取住宿checkbox
	 * @return
	 */
	public CheckBox getCkLodge() {
		return ckLodge;
	}

	/**
	 * 
	 * @return 返回与设施相关的CheckBox集合
	 */
	public Map<String, CheckBox> getCkFpoint() {
		// Returns the map itself, so any change the caller makes to it changes this window's map.
		return ckFpoint;
	}
	
}
