/*
 * Category filter with a row of radio buttons for one choice and a three-column grid for another,
 * plus a submit button that reports both to the listener. Setting the listener posts a load: the
 * grid list comes from SpotManager.getColumn, and the radio labels and tags come from a
 * string-array resource named after the host activity. Through first_flag, the radio listener
 * reports only the first check after creation or after setRefreshSift. Grid selection is kept as
 * two positions, the tapped one and the last submitted one, and setOnClick uses them to roll back
 * an unsubmitted tap.
 */
package net.torverex.android.library.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenmeto.jni.vsapiColumn;

import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.R;
import net.torverex.android.library.adapter.Sift_torverex_Adapter;

public class Sift_view_torverex extends LinearLayout  implements
		View.OnClickListener, SiftViewListener {

	// 显示列表信息
	private GridView girdView;
	// 分类按钮
	private ImageButton btn_enter;
	//分类Button组
	private RadioGroup radioGroup;
	//组件view
	private View view;
	//传递函数的vsapiColumn
	private vsapiColumn aColumn_column;
	private vsapiColumn aColumn_prodcut;
	InputMethodManager imm;
	//监听接口
	private SiftView.SiftViewOnChageListener listener;
	// 过滤后的实例信息
	private List<vsapiColumn> sList = new ArrayList<vsapiColumn>();
	private int pageSize = 20;
	/**
	 * Position of the last grid tap; -1 means none yet.
	 */
	private int onClickId = -1;
	/**
	 * Grid position when submit was last pressed; -1 before any submit or after a refresh.
	 */
	private int Real_onClickId = -1;
	private int index = 0;
	/**
	 * -100 means no default id, so the default radio is picked by position.
	 */
	private int indexById = -100;
	
	//适配器
	private Sift_torverex_Adapter sAdapter;
	
	private Context context;
	private Activity activity;
	private int sift_columnId;
	//加载视图
	LayoutInflater myInflater;
	//默认为true判断是否第一次执行，
	private boolean first_flag = true;
	// 列表数据更新消息
	private final static int sift_view_msg = 4;

	public Sift_view_torverex(Context context) {
		this(context, null);
	}

	public Sift_view_torverex(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.activity = (Activity)context;
		//创建布局容器
		myInflater = LayoutInflater.from(context);
		view = myInflater.inflate(R.layout.sift_view_torverex, this);
		//初始化button和view
		btn_enter = (ImageButton) findViewById(R.id.sift_torverex_image);
		radioGroup = (RadioGroup) view.findViewById(R.id.sift_torverex_RadioGroup);
		radioGroup.setVisibility(View.VISIBLE);
		girdView = (GridView) view.findViewById(R.id.sift_torverex_grid);
		girdView.setNumColumns(3);
		// 设置RadioGroup中的RadioButton[选定]的监听事件
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Buttons that setRadio gave no tag are ignored.
				if (group.findViewById(checkedId).getTag()!=null) {
					//将tag传递给aColumn_prodcut
					aColumn_prodcut = (vsapiColumn) group.findViewById(checkedId).getTag();
					// Later checks only store the choice, which is sent with the grid choice when
					// submit is pressed.
					if (first_flag) {
						listener.noifyOnChage(aColumn_prodcut);
						first_flag = false;
					}
				}
			}
		});

		sAdapter = new Sift_torverex_Adapter(context);
		sAdapter.setSiftData(sList);
		girdView.setAdapter(sAdapter);
		girdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// A tap only highlights and records the cell; nothing is reported until submit.
				sAdapter.setOnClickId(position);
				sAdapter.notifyDataSetChanged();

				onClickId = position;
				aColumn_column = (vsapiColumn) parent.getItemAtPosition(position);
			}
		});
		btn_enter.setOnClickListener(this);
	}
	
	@SuppressWarnings("static-access")
	public void setRadio(){
		String myName = "_name";
		int SiftArrayId = context.getResources().getIdentifier(activity.getClass().getSimpleName()+ myName, "array",context.getPackageName());
		List<vsapiColumn> list = net.torverex.android.library.logic.SpotManager.getSiftList(SiftArrayId, context);
		// The group needs at least as many RadioButton children as the array has entries; each
		// entry becomes one button's text and tag with bFeed set true, and extra buttons keep
		// their layout text and no tag.
		for (int i = 0; i < list.size(); i++) {
			list.get(i).bFeed=true;
			RadioButton button = (RadioButton) radioGroup.getChildAt(i);
			button.setText(list.get(i).sName);
			button.setTag(list.get(i));
			if (indexById == -100) {
				if (i == index) {
					// Checking a button fires onCheckedChanged, which reports this entry if it is
					// the first check since creation or a refresh.
					button.setChecked(true);
				}
			}else if (list.get(i).id==indexById) {
				button.setChecked(true);
			}
			
		}
	}
	//对listView的onClickId进行处理
	public void setOnClick(){
		// Example: position 2 was submitted, then position 5 was tapped without submitting, so
		// onClickId is 5 and Real_onClickId is 2; the highlight and aColumn_column go back to
		// position 2. With nothing submitted yet, the first cell is highlighted instead.
		if ((onClickId != -1)&&(onClickId != Real_onClickId)&&(Real_onClickId!= -1)) {
			sAdapter.setOnClickId(Real_onClickId);
			onClickId = Real_onClickId;
			aColumn_column = (vsapiColumn) girdView.getItemAtPosition(Real_onClickId);
		}else if(Real_onClickId== -1){
			sAdapter.setOnClickId(0);
		}
		sAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.leftIcon) {
			activity.finish();
		}
		if (vid == R.id.sift_torverex_image) {
			// Records the submitted position, then sends the grid choice followed by the radio
			// choice; either is null if nothing was loaded or checked.
			Real_onClickId = onClickId;
			if (listener != null) {
				listener.noifyOnChage(aColumn_column);
				listener.noifyOnChage(aColumn_prodcut);
			}
		}
	}

	public void setSiftViewListeren(SiftView.SiftViewOnChageListener listeren) {
		this.listener = listeren;
		// The load is posted, so it reads sift_columnId, index and indexById as they are when it
		// runs; SiftView sets them before handing over the listener.
		handler.post(runable_t);
	}

	public void onScroll() {
		view.setVisibility(View.GONE);
	}

	Runnable runable_t = new Runnable() {
		@Override
		public void run() {
			// Runs on the handler's thread: the fetch is synchronous here, then a rebind message
			// is queued, and setRadio checks the default button, which can report it before the
			// grid is rebound.
			if (sList.size()>0) {
				sList.clear();
			}
			sList.addAll(net.torverex.android.library.logic.SpotManager.getColumn(sift_columnId, pageSize,false,1,context));
			handler.sendEmptyMessage(sift_view_msg);
			setRadio();
		}
	};

	Runnable runable = new Runnable() {
		@Override
		public void run() {
			List<vsapiColumn> tList = new ArrayList<vsapiColumn>();
			tList = net.torverex.android.library.logic.SpotManager.getColumn(sift_columnId, pageSize,true,1,context);
			if (tList.size() > 0) {
				synchronized (sList) {
					sList.clear();
					sList.addAll(tList);
					sList.notifyAll();
					handler.sendEmptyMessage(sift_view_msg);
				}
			}
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case sift_view_msg:
				sAdapter.setSiftData(sList);
				sAdapter.notifyDataSetChanged();
				// Each rebind makes the first entry the grid choice until a cell is tapped.
				if (sList.size()>0) {
					aColumn_column = sList.get(0);
				}
				break;
			}
		};
	};

	public void setRefreshSift() {
		// Re-arms the one-time report, so if checking the default radio below changes the
		// selection, that change is sent to the listener.
		first_flag = true;
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			RadioButton button = (RadioButton) radioGroup.getChildAt(i);
			if (indexById == -100) {
				if (i == index) {
					button.setChecked(true);
				}
			}else if (button.getTag()!=null) {
				if (((vsapiColumn)button.getTag()).id == indexById) {
					button.setChecked(true);
				}
			}
		}
		// Clearing both positions makes setOnClick highlight the first cell, matching
		// aColumn_column being set to the first entry.
		Real_onClickId = -1;
		onClickId = -1;
		if (sList.size()>0) {
			aColumn_column = sList.get(0);
		}
		setOnClick();
	}
	@Override
	public void setColumnId(int columnId) {
		sift_columnId = columnId;
	}
	@Override
	public void setIndexById(int id) {
		indexById = id;
	}
	@Override
	public void setIndex(int index) {
		this.index = index;
	}

}
