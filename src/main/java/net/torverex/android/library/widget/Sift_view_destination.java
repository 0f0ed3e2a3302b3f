/*
 * Two-level dropdown filter: the level-1 list is read from a string-array resource named after the
 * host activity, and the level-2 list is fetched for the column id on a background thread. One
 * ListView inside sift_lin shows either list, and sift_Flag records which one is open. A tap
 * writes the name to the matching label, sets bFeed from that flag and reports the item to the
 * listener. The loaded data and labels depend on id_2, index and indexByid as they stand when the
 * posted load runs, and the listener must be set before the first row tap.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmeto.jni.vsapiColumn;

import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.R;
import net.torverex.android.library.adapter.Sift_destination_Adapter;

public class Sift_view_destination extends LinearLayout implements View.OnClickListener, SiftViewListener{
	InputMethodManager imm;
	// 显示列表信息
	private ListView siftList;
	//分类文本
	private TextView sift_text,sift_text1;
	//分类下拉列表
	private LinearLayout sift_lin;
	// 用来放置TextView
	private View lay,lay1;
	//1级地址
	private List<vsapiColumn> sList1 = new ArrayList<vsapiColumn>();
	//2级地址
	private List<vsapiColumn> sList = new ArrayList<vsapiColumn>();
	//对应适配器
	private Sift_destination_Adapter sAdapter;
	private Context context;
	private Activity activity;
	/**
	 * Page size passed to SpotManager.getColumn for the level-2 fetch.
	 */
	private int pageSize = 20;
	//标签显示状态
	private boolean sift_Flag = false;
	LayoutInflater myInflater;
	//监听接口
	private SiftView.SiftViewOnChageListener listener;
	/**
	 * Message code the handler answers by rebinding the adapter to sList.
	 */
	private final static int sift_view_msg = 4;
	/**
	 * -100 means no default id, so label selection falls back to the position in index.
	 */
	private int indexByid = -100;
	private int index;
	private int id_2;
	
	public Sift_view_destination(Context context) {
		this(context, null);
	}

	public Sift_view_destination(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The context must be an Activity, or this cast fails; that activity's class name also
		// picks the level-1 resource.
		activity = (Activity) context;
		//输入法管理器
		imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		myInflater = LayoutInflater.from(context);
		myInflater.inflate(R.layout.sift_view_destination, this);
		sift_lin = (LinearLayout)findViewById(R.id.sift_lin);
		//获得对应的组件的实例
		siftList = (ListView) findViewById(R.id.sift_list);
		sift_text = (TextView) findViewById(R.id.sift_edit);
		sift_text1 = (TextView) findViewById(R.id.sift_edit1);
		
		//动态加载组件
		lay = findViewById(R.id.sift_edit_container);
		lay1 = findViewById(R.id.sift_edit1_container);
		lay.setOnClickListener(this);
		lay1.setOnClickListener(this);
		sift_lin.setOnClickListener(this);

		sAdapter = new Sift_destination_Adapter(context);
		sAdapter.setSiftData(sList);
		siftList.setAdapter(sAdapter);
		
		siftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				vsapiColumn aColumn = (vsapiColumn) parent.getItemAtPosition(position);
				if(sift_Flag)
					sift_text.setText(aColumn.sName);
				else
					sift_text1.setText(aColumn.sName);
				//传递值
				aColumn.bFeed = !sift_Flag;
				//通知外部类
				listener.noifyOnChage(aColumn);
				sift_lin.setVisibility(View.GONE);
			}
		});
		// Loading is posted rather than run here, so values given through the setters right after
		// construction on the UI thread are in place when setSiftData reads them.
		handler.post(runable_t);
	}
	
	Runnable runable_t=new Runnable(){ 
		@Override 
		public void run() {
			 setSiftData();
		} 
	};

	Runnable runable=new Runnable(){ 
		@Override 
		public void run() { 
			List<vsapiColumn> tList = new ArrayList<vsapiColumn>();
			tList = net.torverex.android.library.logic.SpotManager.getColumn(id_2,pageSize, true,1,context);
			if (tList.size()>0) {
				synchronized (sList) { 
					sList.clear();
					sList.addAll(tList);
					sList.notifyAll();
					handler.sendEmptyMessage(sift_view_msg);
				} 

			}

		} 
	};
	
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case sift_view_msg:
				sAdapter.setSiftData(sList);
				sAdapter.notifyDataSetChanged();
				break;
			}
		};
	};

	/**
	 * The level-2 fetch runs on a background thread; its result is added to sList on the UI
	 * thread, and sift_text is set once it has arrived.
	 */
	public void setSiftData(){
		//开启子线程，获取数据
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// id_2 is read once, so a setColumnId call after the thread starts does not change
				// this fetch.
				int columnId = id_2;
				List<vsapiColumn> tList = new ArrayList<vsapiColumn>();
				int level = 1;
				//获得栏目的ID列表
				tList = net.torverex.android.library.logic.SpotManager.getColumn(columnId,pageSize,false,level,context);
				final List<vsapiColumn> fList = tList;
				// The list and adapter changes are posted back to the handler's thread, because
				// the adapter's views may only be touched there.
				handler.post(new Runnable() {
					@Override
					public void run() {
						//从服务器获取列表完毕
						sList.addAll(fList);
						sAdapter.notifyDataSetChanged();
						setSiftText();
					}
				});
			}
		}).start();

		//获得1级分类列表
		String myName = "_name";
		// Looks up an array named after the activity's simple name plus "_name"; for example, an
		// activity class MainActivity uses MainActivity_name. getIdentifier returns 0 when no such
		// array exists.
		int SiftArrayId = context.getResources().getIdentifier(activity.getClass().getSimpleName()+ myName, "array",context.getPackageName());
		
		if (sList1.size()>0) {
			sList1.clear();
		}
		sList1.addAll(net.torverex.android.library.logic.SpotManager.getSiftList(SiftArrayId, context));
		
		//初始化siftText1
		if (sList1.size()>0) {
			// With no id, the row whose position equals index names the label; with an id, the row
			// with that id does. If nothing matches, the label keeps its layout text.
			for (int i = 0; i < sList1.size(); i++) {
				if (indexByid == -100) {
					if (i == index) {
						sift_text1.setText(sList1.get(i).sName);
					}
				}else if (sList1.get(i).id == indexByid) {
					sift_text1.setText(sList1.get(i).sName);
				}
			}
		}
	}
	
	//初始化siftText
	private void setSiftText() {
		if (sList.size()>0) {
			// Outside SpotListActivity, the label is chosen as for level 1, falling back to the
			// first row when no text was set. Inside it, index is read as a string resource id.
			if (!context.getClass().getSimpleName().equals("SpotListActivity")) {
				for (int i = 0; i < sList.size(); i++) {
					if (indexByid == -100) {
						if (i == index) {
							sift_text.setText(sList.get(i).sName);
						}
					}else if (sList.get(i).id == indexByid) {
						sift_text.setText(sList.get(i).sName);
					}
				}
				if (sift_text.getText().equals("")) {
					sift_text.setText(sList.get(0).sName);
				}
			}else{
				sift_text.setText(getResources().getString(index));
			}
		}
	}

	//点击事件触发控件的变化
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.sift_edit_container) {
			// A second tap on the same label closes the open dropdown; a tap on the other label
			// swaps in the other list and keeps the dropdown open.
			if (sift_lin.getVisibility() == View.VISIBLE && sift_Flag) {
				sift_lin.setVisibility(View.GONE);
			}else{
				sAdapter.setSiftData(sList);
				sAdapter.notifyDataSetChanged();
				siftList.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				sift_lin.setVisibility(View.VISIBLE);
				sift_Flag = true;
			}
			
		}
		if (vid == R.id.sift_edit1_container) {
			if (sift_lin.getVisibility() == View.VISIBLE && !sift_Flag) {
				sift_lin.setVisibility(View.GONE);
			}else{
				sAdapter.setSiftData(sList1);
				sAdapter.notifyDataSetChanged();
				siftList.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				sift_lin.setVisibility(View.VISIBLE);
				sift_Flag = false;
			}
		}
		if (vid == R.id.sift_lin) {
			sift_lin.setVisibility(View.GONE);
			
		}
		if (vid == R.id.leftIcon) {
			activity.finish();
		}
	}//end on click

	//切换界面时setVisibility
	public void setVisibility(){
		if (sift_lin.getVisibility() == View.VISIBLE) {
			sift_lin.setVisibility(View.GONE);
		}
	}

	//监听及接口用于设置监听
	public void setSiftViewListeren(SiftView.SiftViewOnChageListener Listener){
		listener = Listener;
	}

	//让按钮消失
	public void onScroll() {
		sift_lin.setVisibility(View.GONE);
	}
	@Override
	public void setColumnId(int columnId) {
		id_2 = columnId;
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
