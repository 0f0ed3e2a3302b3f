/*
 * Shows a full-screen introduction of three image pages in a LeadPageScrollLayout with a row of
 * indicator dots, where the disabled dot marks the current page. Leaving happens either through
 * the button on the last page or when the layout reports a move whose index equals the page count.
 * Both paths launch the activity whose class name is ProjectConfig.sMainActivity, resolved by
 * reflection, and finish this one.
 */
package net.torverex.android.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.torverex.android.library.util.ProjectConfig;
import net.torverex.android.library.widget.LeadPageScrollLayout;

public class LeadPageActivity extends Activity implements
		LeadPageScrollLayout.OnViewChangeListener {
	private LeadPageScrollLayout mScrollLayout;
	private ImageView[] imgs;
	private LinearLayout pointLLayout;
	private int count;
	private int currentItem;
	private Intent intent;
	private LayoutInflater inflater;
	/**
	 * The length of this array sets both the number of pages and the number of dots.
	 */
	private int[] pictrues = { R.drawable.p1, R.drawable.p2, R.drawable.p3 };

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.leadpage);
		initView();
	}
	
	/**
	 * Returns null when the class named in ProjectConfig cannot be found, and callers then stay on
	 * this screen.
	 */
	protected Intent getNextActivityIntent()
	{
		Intent itNext = null;
	
		try{
			Class<?> cls=Class.forName(ProjectConfig.sMainActivity);
			itNext=new Intent(this,cls);
		}catch(ClassNotFoundException e){
			e.printStackTrace();
		}
		
		return itNext;
	}

	private void initView() {
		mScrollLayout = (LeadPageScrollLayout) findViewById(R.id.ScrollLayout);
		for (int i = 0; i < pictrues.length; i++) { // 加载布局
			inflater = getLayoutInflater();
			LinearLayout layout = (LinearLayout) inflater.inflate(
					R.layout.leadpage_item, null);
			layout.setBackgroundResource(pictrues[i]);
			View btn = layout.findViewById(R.id.btn);
			// Only the last page keeps its button visible.
			if (i == (pictrues.length - 1)) {//是否是最后一。最后一个加一个button
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent=getNextActivityIntent();
						if ( intent != null) {
							overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
							startActivity(intent);
							finish();
						}

					}

				});
			} else {
				btn.setVisibility(View.GONE);
			}
			mScrollLayout.addView(layout);
		}

		pointLLayout = (LinearLayout) findViewById(R.id.llayout);
		for (int i = 0; i < pictrues.length; i++) { // 添加底部的点
			ImageView imgView = new ImageView(LeadPageActivity.this);
			imgView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			imgView.setImageResource(R.drawable.page_indicator_bg);
			imgView.setPadding(10, 10, 10, 10);
			pointLLayout.addView(imgView);
		}

		// One page is added per picture, so count equals pictrues.length and each dot's index in
		// pointLLayout matches its page.
		count = mScrollLayout.getChildCount();
		imgs = new ImageView[count];
		for (int i = 0; i < count; i++) {
			imgs[i] = (ImageView) pointLLayout.getChildAt(i);
			imgs[i].setEnabled(true);
			imgs[i].setTag(i);
		}

		currentItem = 0;
		// Page 0 starts as current, marked by disabling its dot.
		imgs[currentItem].setEnabled(false);
		mScrollLayout.SetOnViewChangeListener(this);

		mScrollLayout
				.setOnLastViewMoveListenter(new LeadPageScrollLayout.OnLastViewMoveListenter() {

					@Override
					public void onLastViewMove(int index) {
						// With three pictures the last page index is 2, so index 3 means the user
						// moved past the last page.
						if (index == pictrues.length) {
							Intent intent=getNextActivityIntent();
							if (intent != null) {
								overridePendingTransition(
										R.anim.left_to_right,
										R.anim.right_to_left);
								startActivity(intent);
								finish();
							}
						}
					}

				});

	}

	public void OnViewChange(int position) {
		setcurrentPoint(position);
	}

	private void setcurrentPoint(int position) {
		// Out-of-range positions and the page already marked are ignored: with count 3, position 3
		// or -1 returns without change.
		if (position < 0 || position > count - 1 || currentItem == position) {
			return;
		}
		imgs[currentItem].setEnabled(true);
		imgs[position].setEnabled(false);
		currentItem = position;
	}

}
