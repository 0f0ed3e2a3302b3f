/*
 * Wraps a PopupWindow that offers three actions for a BasicTravelPoint, each of which opens a
 * different activity for that point. The popup is built once in the constructor, and show places
 * it by offset from the bottom-right corner. A tap on any entry starts the matching activity when
 * MyApplication reports a login, or shows a toast otherwise, and then dismisses the popup.
 */
package com.torvomex.itravel.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torvomex.itravel.entity.BasicTravelPoint;
import com.torvomex.itravel.entity.TravelGranularity;
import com.torvomex.itravel.ui.AddAVisitActivity;
import com.torvomex.itravel.ui.AddImpressionActivity;
import com.torvomex.itravel.ui.MyApplication;
import com.torvomex.itravel.ui.R;
import com.torvomex.itravel.ui.WriteRaidersActivity;

public class ToolbarPopWindow extends RelativeLayout implements
		View.OnClickListener {

	private PopupWindow mPopupWindow;

	private Context context;
	private RelativeLayout layAvisit;
	private BasicTravelPoint btp;

	private String areaType;
	private int width;
	private int height;

	public ToolbarPopWindow(Context context, AttributeSet attrs,
			BasicTravelPoint btp) {
		super(context, attrs);
		this.context = context;
		this.btp = btp;

		initToolbarPopwindow();

	}

	public void initToolbarPopwindow() {
		View view = LayoutInflater.from(context).inflate(R.layout.popwindow,
				null, true);
		mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// A transparent background drawable, together with outside touch being enabled, lets the
		// popup close when the user taps outside it.
		ColorDrawable dw = new ColorDrawable(android.graphics.Color.TRANSPARENT);

		mPopupWindow.setBackgroundDrawable(dw);

		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);

		// areaType is "A" for an AREA point and "P" for a SPOT point. For any other granularity it
		// stays null, and the impression intent then carries null.
		int type = btp.getGranularity().getValue();
		if (type == TravelGranularity.AREA.getValue()) {
			areaType = "A";// 景区
		} else if (type == TravelGranularity.SPOT.getValue()) {
			areaType = "P";// 景点
		}

		layAvisit = (RelativeLayout) view.findViewById(R.id.lay_avisit);
		layAvisit.setOnClickListener(this);

		RelativeLayout layStretegy = (RelativeLayout) view
				.findViewById(R.id.lay_stretegy);
		layStretegy.setOnClickListener(this);

		RelativeLayout layImpression = (RelativeLayout) view
				.findViewById(R.id.lay_impression);
		layImpression.setOnClickListener(this);

		 // getWidth and getHeight return the sizes given to the PopupWindow constructor, here
		 // WRAP_CONTENT rather than measured pixels, so getX_2 and getY_2 return that constant.
		 width = mPopupWindow.getWidth();
		 height = mPopupWindow.getHeight();

	}

	public void show(View parent_view,  int x, int y) {
		// Skipped while the popup is already showing, so a second call leaves the open popup in
		// place.
		if (!mPopupWindow.isShowing()) {
			mPopupWindow.showAtLocation(parent_view,
					Gravity.BOTTOM | Gravity.RIGHT, x, y);
		}
	}

	private void hide() {
		if (mPopupWindow.isShowing())
			mPopupWindow.dismiss();
	}

	public int getX_2() {
		return width;
	}

	public int getY_2() {
		return height;
	}

	@Override
	public void onClick(View v) {

		if (MyApplication.hasLogin(context)) {
			switch (v.getId()) {
			case R.id.lay_avisit:// 到此一游
				Intent intent_avisit = new Intent(context,
						AddAVisitActivity.class);
				intent_avisit.putExtra("avisitType", 1);
				intent_avisit.putExtra("object", btp);
				// NEW_TASK lets startActivity work when context is not an Activity.
				intent_avisit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent_avisit);

				break;
			case R.id.lay_stretegy:// 写游记
				Intent intent_stretegy = new Intent(context,
						WriteRaidersActivity.class);
				intent_stretegy.putExtra("object", btp);
				intent_stretegy.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent_stretegy);

				break;
			case R.id.lay_impression:// 景点印象
				Intent intent = new Intent(context,
						AddImpressionActivity.class);

				intent.putExtra("address", btp.getName());
				intent.putExtra("type", areaType);
				intent.putExtra("id", btp.getId());
				intent.putExtra("isShow", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);

				break;

			}
		} else {
			Toast.makeText(context, R.string.add_yearn_tip, Toast.LENGTH_SHORT)
					.show();
		}
		// Runs on every path, logged in or not, so the popup closes after any entry tap.
		hide();
	}

}
