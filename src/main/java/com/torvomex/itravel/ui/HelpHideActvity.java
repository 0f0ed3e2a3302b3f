/*
 * Builds a help overlay: four buttons are added to the bottom layout, each half the cell size
 * passed in the intent. Each button uses its loop index as its view id and this activity as its
 * click listener. The "width" and "height" extras default to 0, which gives zero-sized buttons.
 * Any click shows the same fixed toast.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;

/**
 * 帮助也面
 * 
 */
public class HelpHideActvity extends Activity implements OnClickListener {
	private LinearLayout layoutTop;
	private RelativeLayout layoutBottom;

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
		setContentView(R.layout.help_hide);
		int width = getIntent().getIntExtra("width", 0);
		int height = getIntent().getIntExtra("height", 0);

		Button btn;

		layoutTop = (LinearLayout) findViewById(R.id.helpHideTop);
		layoutBottom = (RelativeLayout) findViewById(R.id.helpHideBottom);

		int[] floatRight = new int[] { width / 2, width / 2 + width, width / 2 + width * 2,
				width / 2 + width * 3 };
		// Each button is width/2 by height/2; for example, width 100 and height 80 give four 50 by
		// 40 buttons.
		for (int i = 0; i < 4; i++) {
			layoutBottom.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
			btn = new Button(this);
			// The ids run 0 to 3, matching the loop index.
			btn.setId(i);
			btn.setBackgroundResource(R.drawable.ic_area_level_small);
			btn
					.setLayoutParams(new LayoutParams((int) (width / 2), (int) (height / 2)));
			btn.setGravity(Gravity.CENTER);
			layoutBottom.addView(btn);
			btn.setOnClickListener(this);
		}
		layoutBottom.setGravity(Gravity.BOTTOM);
	}

	@Override
	public void onClick(View v) {
		// Shown for every button, before the id is checked.
		Toast.makeText(this, "btn1", Toast.LENGTH_LONG).show();
		switch(v.getId()) {
		
		}
	}
}
