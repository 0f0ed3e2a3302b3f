/*
 * Hosts three filter panels from one layout and makes only the one chosen by mode visible. Values
 * from setColumnId, setIndex and setIndexById are only stored here and pushed into the chosen
 * panel by setMode, so they must be called before setMode. Later calls to setRefresh and
 * setOnClick are routed by the stored mode, while onScroll always goes to the destination panel.
 */
package net.torverex.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenmeto.jni.vsapiColumn;

import net.torverex.android.library.R;

public class SiftView extends RelativeLayout implements SiftViewListener{
	//景点模式
	public static final int YIKUQIQU_MODE = 0;
	public static final int YKQ_MODE = 1;
	public static final int DESTINATION_MODE = 2;
	
	//显示类型
	private int mode;
	private int columnId;
	/**
	 * -100 marks that no default id was given, so the panel then selects by the position in index.
	 */
	private int indexByid = -100;
	private int index;
	private Sift_view_destination sift_view_destination;
	private Sift_view_torverex siftView_torverex;
	private sift_ykq sift_ykq;
	
	public SiftView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.sift_view, this);
		sift_view_destination = (Sift_view_destination) findViewById(R.id.siftviewdestination1);
		siftView_torverex = (Sift_view_torverex) findViewById(R.id.siftviewyikuaiqu1);
		sift_ykq = (sift_ykq) findViewById(R.id.siftviewykq);
	}

	/**
	 * This constructor inflates the same layout as the attribute-set constructor.
	 */
	public SiftView(Context context) {
		this(context, null);
	}
	//定义监听接口
	public interface SiftViewOnChageListener{
		void noifyOnChage(vsapiColumn aColumn);
	}
	
	//按模式加载视图
	public void setMode(int Mode,SiftViewOnChageListener Listener){
		// Panels not chosen keep the visibility the layout gives them. The chosen panel selects by
		// id when setIndexById was called, and by position otherwise.
		mode = Mode;
		if (Mode == YKQ_MODE) {
			sift_ykq.setVisibility(View.VISIBLE);
			sift_ykq.setColumnId(columnId);
			if (indexByid == -100) {
				sift_ykq.setIndex(index);
			}else{
				sift_ykq.setIndexById(indexByid);
			}
			// The listener is handed over last because the torverex view starts its data load when
			// its listener is set.
			sift_ykq.setSiftViewListeren(Listener);
		}else if (Mode == YIKUQIQU_MODE) {
			siftView_torverex.setVisibility(View.VISIBLE);
			siftView_torverex.setColumnId(columnId);
			if (indexByid == -100) {
				siftView_torverex.setIndex(index);
			}else{
				siftView_torverex.setIndexById(indexByid);
			}
			siftView_torverex.setSiftViewListeren(Listener);
		}else if (Mode == DESTINATION_MODE) {
			sift_view_destination.setVisibility(View.VISIBLE);
			sift_view_destination.setColumnId(columnId);
			if (indexByid == -100) {
				sift_view_destination.setIndex(index);
			}else{
				sift_view_destination.setIndexById(indexByid);
			}
			sift_view_destination.setSiftViewListeren(Listener);
		}
	}

	/**
	 * DESTINATION_MODE has no refresh branch, so in that mode this call does nothing.
	 */
	public void setRefresh(){
		if (mode == YKQ_MODE) {
			sift_ykq.setRefreshSift();
		}else if (mode == YIKUQIQU_MODE) {
			siftView_torverex.setRefreshSift();
		}
	}
	
	public void setOnClick(){
		if (mode == YIKUQIQU_MODE) {
			siftView_torverex.setOnClick();
		}
	}
	
	public void onScroll(){
		sift_view_destination.onScroll();
	}
	
	/**
	 * These three setters only record values; they reach a panel at the next setMode call.
	 */
	@Override
	public void setColumnId(int columnId) {
		this.columnId = columnId;
	}

	@Override
	public void setIndexById(int id) {
		indexByid = id;
	}

	@Override
	public void setIndex(int index) {
		this.index = index;
	}
}
