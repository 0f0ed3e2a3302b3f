package com.torvomex.itravel.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvomex.itravel.entity.CityArea;
import com.torvomex.itravel.entity.ProvinceCities;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.ui.ProvinceCityActivity;
import com.torvomex.itravel.ui.R;

import java.util.List;

/**
 * One province row of the province page: picture, name, area count and a few of its area names,
 * laid out like a city row. A tap opens the province's city list. Every row but the last of a
 * region draws a divider below itself.
 */
public class ProvinceView extends LinearLayout implements View.OnClickListener {
	private ProvinceCities province;

	public ProvinceView(Context context, AttributeSet attrs, ProvinceCities province, boolean showDivider) {
		super(context, attrs);
		this.province = province;
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.province_city_item, this, true);

		final ImageView imgCity = (ImageView) findViewById(R.id.imgCity);
		// The placeholder stays until a picture arrives. A URL without "http" keeps the
		// placeholder.
		imgCity.setImageResource(R.drawable.nopic);
		String imageUrl = province.getPic_url();
		if (imageUrl != null && imageUrl.indexOf("http") != -1) {
			// A non-null return is shown at once. The callback covers a picture that arrives
			// later.
			Drawable draw = new AsyncImageLoader(context).loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					if (imageDrawable != null) {
						imgCity.setImageDrawable(imageDrawable);
					}
				}
			});
			if (draw != null) {
				imgCity.setImageDrawable(draw);
			}
		}

		((TextView) findViewById(R.id.lblName)).setText(StringHelper.cut(province.getRegion_name(), 10));
		((TextView) findViewById(R.id.lblAreaCnt)).setText(String.format(
				context.getResources().getText(R.string.area_cnt_txt).toString(), province.getArea_cnt()));

		// Area names joined as in the city list, cut to one line.
		String areaName = "";
		// Names are joined with three spaces. trim drops the trailing separator before the text is
		// cut to 20.
		List<CityArea> listCa = province.getCityAList();
		if (listCa != null) {
			for (CityArea cityArea : listCa) {
				areaName += cityArea.getArea_name() + "   ";
			}
		}
		((TextView) findViewById(R.id.lblAreaName)).setText(StringHelper.cut(areaName.trim(), 20));

		// This is a 1 pixel full-width line. It is added after the inflated row, so it sits at the
		// bottom.
		if (showDivider) {
			View divider = new View(context);
			divider.setBackgroundColor(0xFFDDDDDD);
			addView(divider, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1));
		}

		setClickable(true);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getContext(), ProvinceCityActivity.class);
		// The full region name is passed on, while the label above shows only the cut name.
		intent.putExtra("province_id", province.getRegion_id());
		intent.putExtra("name", province.getRegion_name());
		getContext().startActivity(intent);
	}
}
