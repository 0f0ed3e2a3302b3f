/*
 * Runs the shake screen, driven by message codes arriving on UiHandler, the handler given to
 * SensorListenerManager. Code 1 plays a sound and shows a progress bar when connected, and codes 3
 * and 4 clear the old flowers and call showFlower. showFlower reads the picked spot from the
 * beautyInfo preferences, loads its picture from the SD card and places one animated flower per
 * note; tapping a flower shows that note in one shared PopupWindow. ShakeSum threads fetch the
 * shake total off the UI thread and post to handler, which updates the label.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.ShakeResult;
import com.torvomex.itravel.service.FastShakeCnt;
import com.torvomex.itravel.tools.AccountHelper;
import com.torvomex.itravel.tools.DisplayHelper;
import com.torvomex.itravel.tools.ImageFileHelper;
import com.torvomex.itravel.tools.NetWorkBroadcastReceiver;
import com.torvomex.itravel.tools.SensorListenerManager;

/*
 * 描述：摇一摇界面
 */
public class ShakeActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "ShakeActivity";
	/*点击总量*/
	private int click_total=0;
	private static final  int MAX_SIZE = 85000;
	/**
	 * SensorListenerManager对象，传感器监听管理
	 */
	private SensorListenerManager manager;

	/**
	 * finish按钮
	 */
	private Button finish;
	
	
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editer;
	private TextView txShakeSum;
	private int shakeSum;
	private ImageView showBeauty;
	private String beautyName;
	private String areaName;
	private int beautyId;
	private AudioManager am;
	private MediaPlayer mediaPlayer;
	private AccountHelper accountHelper;
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	private ImageView iv4;
	private Bitmap bmpDefaultPic;
	private ImageView placeInfo;
	private TextView showName;
	private LinearLayout cntInfo;
	private int height, wigth;
	private String[] noteInfo;
	private ImageView startLogo;
	private PopupWindow pw;
	private TextView info;
	private RelativeLayout relativeLayout;
	private ProgressBar progressBar;
	private Area area;
	private int infoNumber;
	// 判断摇晃一次的异步请求
	private boolean isFirstShake = true;

	/**
	 * Any open note bubble is dismissed before the message is handled, so it is not left anchored
	 * to a flower that updataFlower is about to remove.
	 */
	private Handler UiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (pw.isShowing()) {
				pw.dismiss();
			}
			updataFlower(msg);
		}
	};

	/**
	 *onCreate重写
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_view);
		// The manager is built once here, but sensor listening is switched on in onResume and off
		// again in onPause and onStop.
		manager = new SensorListenerManager(this, UiHandler);
		sharedPreferences = getSharedPreferences("beautyInfo", Activity.MODE_PRIVATE);
		editer = sharedPreferences.edit();
		cntInfo = (LinearLayout) findViewById(R.id.linear2);
		relativeLayout = (RelativeLayout) findViewById(R.id.layoutInfo);
		txShakeSum = (TextView) findViewById(R.id.shakeNum);
		showBeauty = (ImageView) findViewById(R.id.show_beauty_view1);
		startLogo = (ImageView) findViewById(R.id.id_start_logo);
		finish = (Button) findViewById(R.id.getdata_finish);
		showName = (TextView) findViewById(R.id.place_name_info);
		placeInfo = (ImageView) findViewById(R.id.place_info);
		progressBar = (ProgressBar) findViewById(R.id.pb);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.placeinfo, null);
		// 初始化PopupWindow组件，分配大小
		info = (TextView) view.findViewById(R.id.place_text_info);
		// Created once with focusable false and reused for every note; showNote resets its text,
		// width and animation style before each show.
		pw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mediaPlayer = new MediaPlayer();
		// Logo, place button, finish button and progress bar start hidden; the result handling in
		// updataFlower and showFlower makes them visible.
		startLogo.setVisibility(View.INVISIBLE);
		placeInfo.setVisibility(View.INVISIBLE);
		showName.setVisibility(View.INVISIBLE);
		finish.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 *onResume重写
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		accountHelper = new AccountHelper();
		accountHelper.load(this);
		height = accountHelper.getHeight();
		wigth = accountHelper.getWigth();
		finish.setOnClickListener(this);
		relativeLayout.setOnClickListener(this);
		placeInfo.setOnClickListener(this);
		// Each resume re-enables the sensor and starts a new ShakeSum thread, so the shake total
		// is fetched again every time the screen returns.
		manager.enableSensor();
		Thread thread = new Thread(new ShakeSum());
		thread.start();
	}

	
	/**
	 * @param rela
	 * @return
	 * 随机生成图片
	 */
	public ImageView random(RelativeLayout rela) {
		ImageView show = new ImageView(this);
		show.setBackgroundResource(R.drawable.start_flower);
		// 加载动画
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.flower);
		// 使用ImageView显示动画
		show.setAnimation(animation);
		// 设置布局参数
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		int w = (int) Math.ceil(Math.random() * 70);
		int h = (int) Math.ceil(Math.random() * 155);
		rl.leftMargin = DisplayHelper.dip2px(this, w);
		rl.topMargin = DisplayHelper.dip2px(this, h);
		Log.w(TAG, "leftMargin= " + w);
		Log.w(TAG, "topMargin= " + h);
		rela.addView(show, rl);
		return show;
	}

	/**
	 * @param note
	 * @param flower
	 * @param xoff
	 * @param yoff
	 * @param wigth
	 * @param flashId 文字气泡样式
	 */
	public void showNote(String note, ImageView flower, int xoff, int yoff,
			int wigth, int flashId) {
		// Shows note in the shared popup below flower, offset by xoff and yoff dip, with a text
		// width of wigth dip and flashId as the animation style. Both branches dismiss first and
		// then reshow, so each tap replaces the current bubble with the new note.
		showName.setVisibility(View.INVISIBLE);
		if (pw.isShowing()) {
			pw.dismiss();
			info.setWidth(DisplayHelper.dip2px(this, wigth));
			info.setText(note);
			pw.setAnimationStyle(flashId);
			/* 在v的左下角显示pw,偏移量为xoff,yoff */
			pw.showAsDropDown(flower, DisplayHelper.dip2px(this, xoff),
					DisplayHelper.dip2px(this, yoff));
		} else {
			pw.dismiss();
			info.setWidth(DisplayHelper.dip2px(this, wigth));
			info.setText(note);
			pw.setAnimationStyle(flashId);
			pw.showAsDropDown(flower, DisplayHelper.dip2px(this, xoff),
					DisplayHelper.dip2px(this, yoff));
		}
	}

	/**
	 *更新界面显示
	 */
	public void updataFlower(Message msg) {
		// Code 1 plays the sound and, if the network is connected, shows the progress bar while
		// hiding the finish button. Code 3 clears three flower views and code 4 clears four. On
		// the first result no flowers exist yet, so isFirstShake skips the clearing that one time.
		switch (msg.what) {
		case 1:
			// 播放声音
			playSound();
			NetWorkBroadcastReceiver broadcast = new NetWorkBroadcastReceiver(this);
			if (broadcast.isConnected()) {
				progressBar.setVisibility(View.VISIBLE);
			}
			finish.setVisibility(View.INVISIBLE);
			break;
		case 3:
			if (isFirstShake) {
				isFirstShake = false;
			} else {
				iv1.setAnimation(null);
				iv1.setVisibility(View.GONE);
				iv2.setAnimation(null);
				iv2.setVisibility(View.GONE);
				iv3.setAnimation(null);
				iv3.setVisibility(View.GONE);
			}
			showFlower();
			break;
		case 4:
			if (isFirstShake) {
				isFirstShake = false;
			} else {
				iv1.setAnimation(null);
				iv1.setVisibility(View.GONE);
				iv2.setAnimation(null);
				iv2.setVisibility(View.GONE);
				iv3.setAnimation(null);
				iv3.setVisibility(View.GONE);
				iv4.setAnimation(null);
				iv4.setVisibility(View.GONE);
			}
			showFlower();
			break;
		}
	}

	/**
	 *显示景点信息
	 */
	public void showFlower() {
		// Saves and resets the tap counter, then reads the chosen spot from preferences: the
		// picture name, the area name and id, and info_number notes stored as Note_Info0,
		// Note_Info1 and so on. With info_number 0 the notes array is empty and no flower is
		// placed.
		startLogo.setVisibility(View.VISIBLE);
		placeInfo.setVisibility(View.VISIBLE);
		cntInfo.setVisibility(View.INVISIBLE);
		editer.putInt("click_total", click_total);
		editer.commit();
		click_total=0;
		beautyId = sharedPreferences.getInt("beauty_id", 0);
		beautyName = sharedPreferences.getString("picture_name", "");
		areaName = sharedPreferences.getString("Area_name", "");
		infoNumber = sharedPreferences.getInt("info_number", 0);
		noteInfo = new String[infoNumber];
		for (int i = 0; i < infoNumber; i++) {
			noteInfo[i] = sharedPreferences.getString(("Note_Info" + i), "");
		}
		showName.setText(areaName);
		Log.i(TAG, "last picture_name is " + beautyName);
		// The picture is read from /sdcard/itravel/images/ plus picture_name plus .png and set as
		// the background of showBeauty.
		bmpDefaultPic = ImageFileHelper.read("/sdcard/itravel/images/"
				+ beautyName + ".png",MAX_SIZE);
		// 美女图设置为背景图片
		showBeauty.setBackgroundDrawable(new BitmapDrawable(getResources(),
				bmpDefaultPic));
		// This Area is what the finish button hands to AreaDetailsTabActivity.
		area = new Area();
		area.setArea_id(sharedPreferences.getInt("Area_id", 0));
		area.setArea_name(areaName);
		for (int i = 0; i < infoNumber; i++) {
			// Note i goes to layout rela(i+1) with view id 17+i, which onClick maps back to
			// noteInfo[i]; for example i = 2 puts iv3 in rela3 with id 19. Only cases 1 to 4
			// exist, so a fifth or later note gets no flower.
			switch (i + 1) {
			case 1:
				RelativeLayout rela1 = (RelativeLayout) findViewById(R.id.rela1);
				iv1 = random(rela1);
				iv1.setId(17);
				iv1.setOnClickListener(this);
				break;
			case 2:
				RelativeLayout rela2 = (RelativeLayout) findViewById(R.id.rela2);
				iv2 = random(rela2);
				iv2.setId(18);
				iv2.setOnClickListener(this);
				break;
			case 3:
				RelativeLayout rela3 = (RelativeLayout) findViewById(R.id.rela3);
				iv3 = random(rela3);
				iv3.setId(19);
				iv3.setOnClickListener(this);
				break;
			case 4:
				RelativeLayout rela4 = (RelativeLayout) findViewById(R.id.rela4);
				iv4 = random(rela4);
				iv4.setId(20);
				iv4.setOnClickListener(this);
				break;
			}
		}
		// Releases the player that playSound created for this shake; the next code 1 creates a new
		// one.
		mediaPlayer.release();
		progressBar.setVisibility(View.INVISIBLE);
		finish.setVisibility(View.VISIBLE);
	}

	/**
	 *处理点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case 17:
			// Each flower tap raises click_total and shows its note with that flower's offset and
			// animation style; for example, id 18 shows noteInfo[1] shifted 120 dip left of iv2.
			click_total++;
			showNote(noteInfo[0], iv1, 0, 0, 150, R.style.mypopwindow_anim_style);
			break;
		case 18:
			click_total++;
			showNote(noteInfo[1], iv2, -120, 0, 150, R.style.mypopwindow_anim_style1);
			break;
		case 19:
			click_total++;
			showNote(noteInfo[2], iv3, -158, -40, 150, R.style.mypopwindow_anim_style1);
			break;
		case 20:
			click_total++;
			showNote(noteInfo[3], iv4, 40, -40, 150, R.style.mypopwindow_anim_style);
			break;
		// Returns to the counting view: hides the result controls, starts another ShakeSum thread
		// to refresh the total and removes the flowers, three when infoNumber is 3 and four
		// otherwise.
		case R.id.place_info:
			if (pw.isShowing()) {
				pw.dismiss();
			}
			cntInfo.setVisibility(View.VISIBLE);
			startLogo.setVisibility(View.INVISIBLE);
			Thread thread1 = new Thread(new ShakeSum());
			thread1.start();
			finish.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			placeInfo.setVisibility(View.INVISIBLE);
			if (infoNumber == 3) {
				iv1.setAnimation(null);
				iv1.setVisibility(View.GONE);
				iv2.setAnimation(null);
				iv2.setVisibility(View.GONE);
				iv3.setAnimation(null);
				iv3.setVisibility(View.GONE);
			} else {
				iv1.setAnimation(null);
				iv1.setVisibility(View.GONE);
				iv2.setAnimation(null);
				iv2.setVisibility(View.GONE);
				iv3.setAnimation(null);
				iv3.setVisibility(View.GONE);
				iv4.setAnimation(null);
				iv4.setVisibility(View.GONE);
			}
			break;
		case R.id.getdata_finish:
			// Opens the detail tabs for the area built in showFlower, passed under the extra key
			// area.
			Intent intent = new Intent(this, AreaDetailsTabActivity.class);
			intent.putExtra("area", area);
			Log.i(TAG, "area.getArea_id is " + area.getArea_id());
			Log.i(TAG, "area.getArea_name is " + area.getArea_name());
			startActivity(intent);
			break;
		// Tapping the background layout closes an open note bubble.
		case R.id.layoutInfo:
			if (pw.isShowing()) {
				pw.dismiss();
			}
			break;
		}
	}

	/**
	 *播放声音
	 */
	private void playSound() {
		try {
			// A new MediaPlayer is created for each sound; showFlower releases it once the result
			// is shown.
			mediaPlayer = MediaPlayer.create(this, R.raw.shake);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.start();
	}

	/**
	 *按键处理
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys adjust STREAM_MUSIC, the stream playSound uses, and the event is still
		// passed on to super.onKeyDown.
		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
			/* 调低音量 */
			am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, 0);
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
			/* 调高音量 */
			am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, 0);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 *onPause重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// The sensor is turned off while paused, and the popup is dismissed because the window it
		// is shown over is leaving the screen.
		manager.disableSensor();
		if (pw.isShowing()) {
			pw.dismiss();
		}

	}

	/**
	 *onStop重写
	 */
	protected void onStop() {
		super.onStop();
		manager.disableSensor();
		if (pw.isShowing()) {
			pw.dismiss();
		}
	}

	/**
	 *onDestroy重写
	 */
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Created on the main thread, so it sets txShakeSum on the UI thread after ShakeSum has stored
	 * the fetched total; the shake_num string serves as the format with shakeSum as its argument.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			txShakeSum.setText(String.format(getResources().getString(
					R.string.shake_num), shakeSum));
		}
	};


	/**
	 * Fetches the shake total through FastShakeCnt on a background thread; on a null or
	 * unsuccessful result nothing is posted and the label keeps its previous text.
	 */
	class ShakeSum implements Runnable {

		public void run() {
			FastShakeCnt shakeCnt = new FastShakeCnt(ShakeActivity.this);
			ShakeResult sr = shakeCnt.getShakeCnt();
			if (sr != null && sr.isSuccess()) {

				// shakeSum is assigned before the message is sent, so handler reads the new value
				// when it runs.
				shakeSum = sr.getStatcnt();
				handler.sendEmptyMessage(0);
			}
		}
	}
}
