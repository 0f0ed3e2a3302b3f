/*
 * Shows a titled list of entries built entirely from app resources; opening an entry goes to
 * InformationActivity. onCreate reads the title and a type id from the intent, then findView
 * inflates the layout, which must happen before setContentView and before the adapter is attached.
 * getNearSpots turns each "name/id/icon" string of the attribute_id array into a MyContent. Every
 * entry gets the same type string and content id.
 */
package net.torverex.android.library;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.adapter.ProfileAdapter;
import net.torverex.android.library.entity.MyContent;
import net.torverex.android.library.widget.TitleView;

/**
 *城市详情里点击更多时其进入该页面
 *id_2是不同类型的id ，用于getNearSpots区分不同类型的数据列表，
 * 其action为InformationActivity.class
 */
public class CityProfileActivity extends BaseActivity implements View.OnClickListener{
	private TitleView titleView;
	private ProfileAdapter myAdapter;
	private ListView listView;
	private List<MyContent> list;
	private String title_text;
	private View convertView;
	private LayoutInflater inflater;
	private Context context;
	private int id_2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		title_text=getIntent().getStringExtra("name_key");
		// Falls back to 7879 when the extra is missing; the value picks the string resource
		// "type_" + id_2, e.g. "type_7879".
		id_2=getIntent().getIntExtra("id_key", 7879);
		findView();
		// The view inflated in findView becomes the content view, so listView and titleView belong
		// to it.
		setContentView(convertView);
		list=getNearSpots();
		myAdapter=new ProfileAdapter(this, list, InformationActivity.class);
		listView.setAdapter(myAdapter);
		// A transparent cache colour hint.
		listView.setCacheColorHint(0);
	}
/**
 * 绑定控件，设置标题
 */
	private void findView(){
		inflater = LayoutInflater.from(this);
		convertView = inflater.inflate(R.layout.cityinformation, null);
		titleView = (TitleView)convertView.findViewById(R.id.citypat_titleView);
		titleView.setText(title_text);
		titleView.setLeftButtonOnClickListeren(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) convertView.findViewById(R.id.listView);
	}
	//字符串资源数组方法,其格式为name＋"/"+id＋"/"+icon,其中只把icon作id看待。
	public List<MyContent> getNearSpots() {
		List<MyContent> list = new ArrayList<MyContent>(20);
		int id_1 = context.getResources().getIdentifier("attribute_id","array", context.getPackageName());
		String[] strNameArray = context.getResources().getStringArray(id_1);
		int id_3=getResources().getIdentifier("type_"+id_2, "string", getPackageName());
		String type=getResources().getString(id_3);
		// Parsed as an int, so a non-numeric deId string throws NumberFormatException.
		int id=Integer.parseInt(getResources().getString(R.string.deId));
		for (int i = 0; i < strNameArray.length; i++) {
			MyContent content = new MyContent();
			int icon = context.getResources().getIdentifier(
					strNameArray[i].split("/")[2], "drawable", context.getPackageName());
			content.setIcon("" + icon);
			content.setName(strNameArray[i].split("/")[0]);
			content.setId(Integer.parseInt(strNameArray[i].split("/")[1]));
			content.setsType(type);
			content.setContentId(id);
			list.add(content);
		}
		return list;
	}
	@Override
	public void onClick(View v) {
		int vid=v.getId();
		// Only a view with id leftIcon triggers finish; any other view id is ignored.
		if (vid == R.id.leftIcon) {
			this.finish();
		}
	}
}
