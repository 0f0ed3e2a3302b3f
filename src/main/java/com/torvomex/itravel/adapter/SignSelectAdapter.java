/*
 * Lists nearby areas to choose from when signing, with one row per Area showing a picture, a
 * shortened name, the address and a formatted distance. getView reuses a ViewCache kept as the
 * row's tag. The picture is fetched through AsyncImageLoader with its URL set as the ImageView's
 * tag, so the callback can find the right view in listView after the row may have been recycled.
 */
package com.torvomex.itravel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.ui.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

/**
 * When sign,select area in the distance.
 * 
 *
 */
public class SignSelectAdapter extends ArrayAdapter<Area> {
	private Context context;
	private List<Area> listArea;
	private LayoutInflater inflater;
	private AsyncImageLoader imgLoader;
	private ListView listView;

	public SignSelectAdapter(Context context,List<Area> listArea,ListView listView) {
		super(context, 0, listArea);
		this.context = context;
		this.listArea = listArea;
		this.inflater = LayoutInflater.from(context);
		this.imgLoader=new AsyncImageLoader(context);
		this.listView=listView;
	}
	
	@Override
	public int getCount() {
		// Expects listArea to be non-null. A null list would throw here.
		return listArea.size();
	}

	@Override
	public Area getItem(int position) {
		return listArea.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v=convertView;
		ViewCache vc=null;
		if(v==null){
			v=inflater.inflate(R.layout.area_sign_select_item, null);
			vc=new ViewCache(v);
			v.setTag(vc);
		}
		else
			vc=(ViewCache)convertView.getTag();
		
		Area area=listArea.get(position);
		if(area!=null){			
			String imageUrl = null;
			if(area.getPm()!=null)
				imageUrl=area.getPm().getPic_url();
			ImageView imgLand = vc.getImgView();
			Drawable draw = null;
			// The tag is cleared first, so a recycled row whose area has no image cannot be
			// matched by a still-pending callback for its previous URL.
			imgLand.setTag(null);
			// Only a non-empty URL containing "http" is loaded. In every other case, and whenever
			// the loader returns null at once, nopic is shown.
			if(imageUrl!=null&&!imageUrl.equals("")&&imageUrl.indexOf("http")!=-1){
				imgLand.setTag(imageUrl);
				draw=imgLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						 ImageView imageViewByTag = (ImageView)listView.findViewWithTag(imageUrl);
		                 if (imageViewByTag != null)
		                	 imageViewByTag.setImageDrawable(imageDrawable);
					}
				});
			}
			if (draw != null)
				imgLand.setImageDrawable(draw);
			else {
				Drawable drawable = this.getContext().getResources().getDrawable(R.drawable.nopic);
				imgLand.setImageDrawable(drawable);
			}
			
			String name = StringHelper.cut(area.getArea_name(), 9);
			vc.getTxtName().setText(name);
			
			vc.getTxtContent().setText(area.getAddress());//address
			
			// The area_distance resource is used as a format string that receives the formatted
			// distance.
			String distanceInfo=context.getResources().getText(R.string.area_distance).toString();
			// "#.#" keeps at most one decimal. For example, 3.14 becomes "3.1" and 2.0 becomes
			// "2".
			NumberFormat fmt=new DecimalFormat("#.#");//格式化为一位小数
			String distance=fmt.format(Double.valueOf(area.getDistance()));
			distanceInfo=String.format(distanceInfo, distance);//输出您离景区的距离
			SpannableStringBuilder ssb = new SpannableStringBuilder(distanceInfo);
			// Applies 16dip (true means device-independent pixels) to all but the last two
			// characters, so the trailing two keep the TextView's own size. For example, a
			// 10-character string sets characters 0 to 7 at 16dip. The text needs at least two
			// characters.
			ssb.setSpan(new AbsoluteSizeSpan(16, true), 0, distanceInfo.length()-2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  //规定前distanceInfo.length()-2个字符大小
			vc.getTxtDistance().setText(ssb);//change the size
		}
		return v;
	}
	
	/**
	 * Looks up each child view lazily on first use and caches it for recycled rows.
	 */
	private class ViewCache{
		private ImageView imgArea;
		private TextView txtName;
		private TextView txtContent;
		private TextView txtDistance;
		private View v;
		
		public ViewCache(View v){
			this.v=v;
		}

		public ImageView getImgView() {
			if(imgArea==null)
				imgArea=(ImageView) v.findViewById(R.id.imgArea);
			return imgArea;
		}

		public TextView getTxtContent() {
			if(txtContent==null)
				txtContent=(TextView) v.findViewById(R.id.txtContent);
			return txtContent;
		}

		public TextView getTxtName() {
			if(txtName==null)
				txtName=(TextView) v.findViewById(R.id.txtName);
			return txtName;
		}
		
		public TextView getTxtDistance(){
			if(txtDistance==null)
				txtDistance=(TextView) v.findViewById(R.id.txtDistance);
			return txtDistance;
		}
	}
}
