package com.torvomex.itravel.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.entity.Client;
import com.torvomex.itravel.tools.ClientInfoManager;

public class AboutActivity  extends Activity implements  View.OnClickListener {
	private Button btnTelPhone;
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
		setContentView(R.layout.about);	
		TextView lblCopyright=(TextView)findViewById(R.id.lblCopyright);
		String copyRight = String.format(getResources().getText(R.string.about_copyright).toString(),"&copy;");
		
		lblCopyright.setText(Html.fromHtml(copyRight));
		
		init();
		btnTelPhone = (Button) findViewById(R.id.btnTelPhone);
		btnTelPhone.setOnClickListener(this);
		// Whatever text is set here is also the number dialed, because onClick reads it back from
		// the button.
		btnTelPhone.setText("4000000000");
	}
	
	private void init() {
		ClientInfoManager clInfoManager = new ClientInfoManager(this,null);
		Client client = clInfoManager.getClient();
		TextView lblAndroidVersion=(TextView)findViewById(R.id.android_version);
		lblAndroidVersion.setText(String.format(getResources().getText(R.string.about_version).toString(),client.getVersion()));
	}
	@Override 
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnTelPhone:
			// ACTION_DIAL only opens the dialer with the number filled in, without placing the
			// call.
			Intent dial = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+btnTelPhone.getText()));
			startActivity(dial);
			break;
			default:
				break;
		}
		
	}
}
