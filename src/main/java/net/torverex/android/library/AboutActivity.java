/*
 * Shows an about screen whose name line, version label, rights view and about block depend on
 * ProjectConfig flags. It also shows an underlined email address that opens a mail composer when
 * tapped. All wiring happens once in onCreate; getCurrentVersionName is a static helper that reads
 * the installed version name and also feeds the version label.
 */
package net.torverex.android.library;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.torverex.android.library.util.ProjectConfig;
import net.torverex.android.library.widget.TitleView;

public class AboutActivity extends BaseActivity {
	private TitleView titleView;
	private TextView name;
	private TextView other;
	private TextView web;
	private TextView mail;
	private TextView versionView;
	private LinearLayout about_text;
	String vesionName;
	Intent mailTo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, since window features can only be requested before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		titleView = (TitleView) findViewById(R.id.about_titleView);
		about_text =(LinearLayout) findViewById(R.id.about_text);
		versionView = (TextView) findViewById(R.id.version_name);
		// With show_about off, the about block is hidden and only the app name is shown; otherwise
		// show_menu appends a fixed suffix, and failing that the version name is appended, e.g.
		// app name "Guide" and version "1.2" give "Guide1.2".
		if(!ProjectConfig.show_about){
			about_text.setVisibility(View.GONE);
			vesionName = getResources().getString(R.string.app_name);
		}else if(ProjectConfig.show_menu){
			vesionName = new StringBuilder(getResources().getString(R.string.app_name)).append("导游助手").toString();
		}else {
			vesionName = new StringBuilder(getResources().getString(R.string.app_name)).append(getCurrentVersionName(AboutActivity.this)).toString();
		}
		//显示版本号
		if(versionView!=null){
			versionView.setText("版本号　"+getCurrentVersionName(this));
		}
		View app_right = findViewById(R.id.tv_app_right);
		// INVISIBLE, unlike GONE, keeps the rights view's space in the layout.
		if(ProjectConfig.show_app_right){
			app_right.setVisibility(View.VISIBLE);
		}else{
			app_right.setVisibility(View.INVISIBLE);
		}
		
		name = (TextView)findViewById(R.id.name);
		name.setText(vesionName);
		
		other = (TextView)findViewById(R.id.other);
		other.setLinkTextColor(Color.BLUE);
		web = (TextView)findViewById(R.id.web);
		web.setLinkTextColor(Color.BLUE);
		mail = (TextView)findViewById(R.id.mail);

		final String email = getResources().getString(R.string.email);
		mail.setText(Html.fromHtml("<U>" + email + "</U>"));
		mail.setTextColor(Color.BLUE);
		mail.setMovementMethod(LinkMovementMethod.getInstance());
		mail.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// The intent is built on the first tap and reused after that; a failure to start
				// it, such as no app handling mailto, is caught and ignored, so the tap then does
				// nothing.
				if (mailTo == null) {
					mailTo = new Intent(Intent.ACTION_SENDTO);
					mailTo.setData(Uri.parse("mailto:"));
					mailTo.putExtra(Intent.EXTRA_EMAIL, new String[] {email});
				}
				try{
					startActivity(mailTo);
				}catch(Exception e){}
			}});
		
		titleView.setText(getResources().getString(R.string.about_us));

		titleView.setLeftButtonOnClickListeren(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * 返回当前程序版本名
	 */
	public static String getCurrentVersionName(Context context) {
		// Returns null only when the package lookup throws; a missing version name becomes the
		// text "null" through String.valueOf.
		PackageManager pm = context.getPackageManager();
		String versionName = null;
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = String.valueOf(pi.versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
