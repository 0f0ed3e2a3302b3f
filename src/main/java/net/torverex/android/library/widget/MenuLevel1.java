/*
 * Shows a row of menu items that slides mostly off to the left 3 seconds after creation, leaving
 * only a default item visible, and slides back when that item is tapped. The handler runs both
 * moves: a delayed HIDE_ID message runs hide, a SHOW_ID message runs show, and the end of each
 * show schedules the next hide. Items are added with addTab, and the item marked as default also
 * supplies the icon and text of the collapsed view.
 */
package net.torverex.android.library.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.torverex.android.library.R;

public class MenuLevel1 extends LinearLayout implements android.view.View.OnClickListener
{ 
    private View animView;
    private View defaultView;
    private ImageButton defaultBtn;
    private TextView defaultTv;
    /**
     * Delay in milliseconds before an automatic hide, both after creation and after each show.
     */
    private static int STIME=3000; 
    private static int SHOW_ID=1000;
    private static int HIDE_ID=1001;
    private boolean isShow = true;
    private Activity activity;
    private ViewGroup viewGroup;
    /**
     * Fraction of animView's own width to slide left; it is set on the first hide and reused by
     * show, which only runs after a hide.
     */
    private float abc;
	private TranslateAnimation mShowAnimation;
    private TranslateAnimation mHideAnimation;
    private Handler handler = new Handler()
    {//handler处理信息  
        public void handleMessage(Message msg)
        {//处理消息    
            if (msg.what == HIDE_ID) 
           {
                hide();
            }else if(msg.what == SHOW_ID) 
           {
                show();
            }
        }
    };
    private LayoutInflater inflater;

    /**
     * This constructor inflates the same layout as the attribute-set constructor.
     */
    public MenuLevel1(Context context) {
        this(context, null);
    }

    public MenuLevel1(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity, because startAcitivy launches screens through it; any
        // other context fails this cast.
        activity = (Activity) context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.menulevel1, this);
        this.animView = findViewById(R.id.animView);
        this.viewGroup = (ViewGroup) findViewById(R.id.vg);
        this.defaultView = findViewById(R.id.defaultView);
        defaultView.setOnClickListener(this);
        this.defaultBtn = (ImageButton) findViewById(R.id.btn1);
        defaultBtn.setOnClickListener(this);
        this.defaultTv = (TextView) findViewById(R.id.tv1);
        defaultTv.setOnClickListener(this);
        handler.sendEmptyMessageDelayed(HIDE_ID, STIME);
    }

    public View addTab(final String text, final Integer icon,final OnCustomViewItemClickListener listener,final boolean isDefault) {
        View tabItem = inflater.inflate(R.layout.menulevel1_item, null);
        
        ImageButton button = (ImageButton) tabItem.findViewById(R.id.itemBtn);
        // icon is unboxed here, so it must be a non-null drawable resource id.
        button.setBackgroundResource(icon);
        final TextView textView = (TextView) tabItem.findViewById(R.id.itemTv);
        // The default item also sets the collapsed view's icon and text, and its own text gets a
        // different color, written as an opaque ARGB value.
        if(isDefault){
        	defaultBtn.setBackgroundResource(icon);
        	defaultTv.setText(text);
        	textView.setTextColor(0xff7cfc00);
        }
        // Each click builds a fresh event with this item's text and icon; with a null listener the
        // item does nothing.
        OnClickListener click=new OnClickListener() {
           public void onClick(View v) {
                CustomViewItemClickEvent event = new CustomViewItemClickEvent();
                event.setText(text);
                event.setIcon(icon);
                if(listener!=null)
                listener.onClick(event);
            }
        };
        tabItem.setOnClickListener(click);
        button.setOnClickListener(click);
        textView.setOnClickListener(click);
        textView.setText(text);
        viewGroup.addView(tabItem);
        return tabItem;
    }

    public View addTab(final String text, final Integer icon,final OnCustomViewItemClickListener listener) {
        return addTab(text, icon, listener, false);
    }

    private void show() {
        if(mShowAnimation==null){
        	mShowAnimation=new TranslateAnimation(
    				TranslateAnimation.RELATIVE_TO_SELF, -abc,
    				TranslateAnimation.RELATIVE_TO_SELF, 0,
    				TranslateAnimation.RELATIVE_TO_SELF, 0,
    				TranslateAnimation.RELATIVE_TO_SELF, 0);
        	mShowAnimation.setDuration(250L);  
        	mShowAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					// Visibility is swapped when the slide starts, so the full row is on screen
					// for the whole animation back in.
					animView.setVisibility(View.VISIBLE);
		        	defaultView.setVisibility(View.GONE);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					isShow=true;
					handler.removeMessages(HIDE_ID);
					handler.sendEmptyMessageDelayed(HIDE_ID, STIME);					
				}
			});
        }
    	animView.startAnimation(mShowAnimation);
    }

    private void hide(){
    	if(mHideAnimation==null){
    		// The float cast avoids integer division. For example, a 400 px row with a 100 px
    		// default view gives abc = 300 / 400 = 0.75, so the row slides 300 px left and 100 px
    		// stays in view.
    		abc=(float)(animView.getWidth()-defaultView.getWidth())/animView.getWidth();
    		mHideAnimation=new TranslateAnimation(
    				TranslateAnimation.RELATIVE_TO_SELF, 0,
    				TranslateAnimation.RELATIVE_TO_SELF, -abc,
    				TranslateAnimation.RELATIVE_TO_SELF, 0,
    				TranslateAnimation.RELATIVE_TO_SELF, 0);
    		mHideAnimation.setDuration(250L); 
    		
    		mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				} 
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// Only after the slide ends is the row replaced by the default view, which
					// then takes the taps that bring the menu back.
					defaultView.setVisibility(View.VISIBLE);
		    		animView.setVisibility(View.GONE);
					isShow=false;					
				}
			});
    	}
    	animView.startAnimation(mHideAnimation);
    }
        
	@Override
	public void onClick(View v) {
		// Any tap cancels the pending hide. While the menu is hidden, the tap requests a show,
		// which later schedules a new hide. While it is shown, no new timer is set, so the menu
		// stays open.
		handler.removeMessages(HIDE_ID);
		if (!isShow) {
			handler.sendEmptyMessage(SHOW_ID);
		}
		
	}

    public void startAcitivy(Intent intent) {
    	activity.startActivity(intent);
		// Must follow startActivity so the custom enter and exit animations apply to that launch.
		activity.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
	}

}
