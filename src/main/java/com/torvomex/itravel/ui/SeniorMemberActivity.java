/*
 * Shows the senior-membership screen. A user with a card number and a product code other than
 * "FRE" sees the member panel with that card number in place of the buy/activate panel and the
 * info text, while any other user sees the info text. Every button and row registered in init goes
 * to the single onClick, which builds one intent and starts it. Activation first requires login.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.entity.User;

/**
 * 高级会员
 */
public class SeniorMemberActivity extends Activity implements OnClickListener{
	private User user;
	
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

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.senior_member);
		// The user is read once at creation, and init dereferences it right away.
		user = MyApplication.getInstance(this).getUserInfo();
		init();
	}
	
	private void init() {
		RelativeLayout layCardBA = (RelativeLayout) findViewById(R.id.layCardBA);
		Button btnBuyCard = (Button) findViewById(R.id.btn_buy);
		btnBuyCard.setOnClickListener(this);
		Button btnActivateCard = (Button) findViewById(R.id.btn_activate);
		btnActivateCard.setOnClickListener(this);
        TextView lblInfo=(TextView)this.findViewById(R.id.lblInfo);
        RelativeLayout laySeniorMember= (RelativeLayout) findViewById(R.id.laySeniorMember);
        TextView lblSMemberNum = (TextView) findViewById(R.id.lblSMemberNum);
         
        String cardNo = user.getCard_no();
        String prod_code = user.getProd_code();
        // Both fields must be present: an empty or null card number, a null product code, or "FRE"
        // all lead to the else branch.
        if(!(cardNo==null || cardNo.equals("")) && prod_code!=null && !prod_code.equals("FRE"))
        {
        	lblInfo.setVisibility(View.GONE);
        	laySeniorMember.setVisibility(View.VISIBLE);
        	layCardBA.setVisibility(View.GONE);
        	lblSMemberNum.setText(cardNo);
        }
        else
        {
        	// In this branch laySeniorMember and layCardBA keep the visibility set in the layout.
        	lblInfo.setVisibility(View.VISIBLE);
        }

		RelativeLayout layCallPhone = (RelativeLayout) findViewById(R.id.layMemberPhone);
		layCallPhone.setOnClickListener(this);

		RelativeLayout layLookNearby = (RelativeLayout) findViewById(R.id.layNear);
		layLookNearby.setOnClickListener(this);
		
		RelativeLayout layNoteTheme = (RelativeLayout) findViewById(R.id.layTheme);
		layNoteTheme.setOnClickListener(this);
		
		RelativeLayout layLookAround = (RelativeLayout) findViewById(R.id.layAround);
		layLookAround.setOnClickListener(this);

		RelativeLayout layNoteProvincial = (RelativeLayout) findViewById(R.id.layProvincial);
		layNoteProvincial.setOnClickListener(this);

		RelativeLayout layCardRoute = (RelativeLayout) findViewById(R.id.layRoute);
		layCardRoute.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch(v.getId()){
		case R.id.btn_buy:
			intent = new Intent(this, CardBuyActivity.class);
			break;
		case R.id.btn_activate:
			// When not logged in, the login flow starts and the method returns before
			// startActivity, so it is never called with a null intent.
			if(MyApplication.hasLogin(this)){
				intent = new Intent(this, CardActivationActivity.class);
			}else{
				MyApplication.login(this);				
				return;
			}
			break;
			
		case R.id.layMemberPhone:
			// ACTION_DIAL opens the dialer with the member phone number filled in, without placing
			// the call.
			intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+this.getResources().getText(R.string.member_phone_num)));
			break;
		case R.id.layNear://附近
			intent = new Intent(this, NearbyAreaActivity.class);
			// The "menber" extra gives each target screen its own code: 8 here, then 9, 7 and 6
			// below.
			intent.putExtra("menber", 8);
			break;
		case R.id.layTheme://特色主题
			intent = new Intent(this, CategoryTab.class);
			intent.putExtra("menber", 9);
			break;
		case R.id.layAround:
			intent = new Intent(this, AroundCityActivity.class);
			intent.putExtra("menber", 7);
			break;
		case R.id.layProvincial:
			intent = new Intent(this, DomesticAreaActivity.class);
			intent.putExtra("menber", 6);
			break;
		case R.id.layRoute://特色路线
			intent = new Intent(this, CardRouteActivity.class);
			break;
		}
		// Each view registered in init has a case that sets the intent.
		startActivity(intent);
		
	}
}
