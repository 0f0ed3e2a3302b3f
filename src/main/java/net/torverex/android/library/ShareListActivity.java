/*
 * Offers a share menu whose rows come from R.array.shareOptions paired with icons. A tapped row
 * position is mapped to a mode from 0 to 3 according to the ProjectConfig flags. Modes 0 and 1
 * need a signed-in account and then either open weiboShareActivity or start account binding
 * through TwitterUtils. Mode 2 sends SMS and mode 3 sends email through ACTION_SENDTO. The
 * optional "name" and "text" extras fill the message templates; without a name, string resources
 * are used instead.
 */
package net.torverex.android.library;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.torverex.android.library.util.AccountUtils;
import net.torverex.android.library.util.ProjectConfig;
import net.torverex.android.library.util.TwitterUtils;
import net.torverex.android.library.widget.TitleView;

public class ShareListActivity extends Activity {
	private ListView listView;
	private String[] names;
	private TitleView title_view;
	/**
	 * Icons are matched to the shareOptions names by index, so that array must not hold more than
	 * these four entries or building the list throws.
	 */
	private int[] drawables = {
			R.drawable.share_sina,
    		R.drawable.share_tencent,
    		R.drawable.share_sms,
    		R.drawable.share_email,
    };
	private String zoneName;
	private String text;
	private String smsText ="我正在用【景点打折门票】看#景点简称#的旅游攻略。非常实用，预订门票省钱又方便，推荐你看看。更多景点旅游攻略及优惠门票下载：http://www.travel-app.example/app/app.apk";
	private String emailTitle ="去旅行，先订景点打折门票";
	private String emailText ="我正在用【景点打折门票】看#景点简称#的旅游攻略：{介绍}。预订门票还有优惠。感觉很实用，很适合去旅行的人，你也来看看吧。更多景点旅游攻略及优惠门票下载：http://www.travel-app.example/download"+"同时提供6000家景点门票3折起优惠免费预订";
	/**
	 * Passed as share_type when opening the weibo share screen.
	 */
	String SHARE_TYPE_ZONE = "4";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		
		
		zoneName = getIntent().getStringExtra("name");
		text = getIntent().getStringExtra("text");
		
		// The templates are filled in only when both the name and text extras arrive; the email
		// template also receives the text in place of its second placeholder.
		if(zoneName != null && text != null)
		{
			smsText = smsText.replace("景点简称", zoneName);		//短信分享
			emailText = emailText.replace("景点简称", zoneName).replace("{介绍}", text);	//邮件分享
		}
		
		findView();
		
		List<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		  for (int i = 0; i < names.length; i++) {
		   HashMap<String, Object> map = new HashMap<String, Object>();
		   map.put("name", names[i]);
		   map.put("drawable", drawables[i]);
		   listItem.add(map);
		  }
		  
		  SimpleAdapter adapter = new SimpleAdapter(this, listItem,
		    R.layout.share_list_item, new String[] { "name", "drawable" },
		    new int[] { R.id.name, R.id.logo });

		  listView.setAdapter(adapter);	
		  
		  listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long arg3) {
				// Maps the row position to a mode. If weibo sharing is hidden, rows 0 and 1 become
				// SMS (2) and email (3). If only the second weibo is hidden, row 0 stays 0, row 1
				// becomes 2 and row 2 becomes 3.
				int mode = position;
				if (!ProjectConfig.show_weiboshare) {
					mode += 2;
				} else if (!ProjectConfig.show_tencent) {
					if (mode > 0)
						mode++;
				}
				setListener(mode, position);								
			}
		});
	}

	private void findView() {
		names = getResources().getStringArray(R.array.shareOptions);
		
		title_view = (TitleView) findViewById(R.id.titleView);
		title_view.setText("分享授权");
		title_view.setLeftButtonOnClickListeren(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView = (ListView) findViewById(R.id.listview);
	}
	
	public void setListener(int mode,int which) {
		Intent it = null;		
		// Both weibo modes need a signed-in account; without one a sign-up dialog is shown and
		// nothing is shared.
		if ((0==mode||1 == mode) && !AccountUtils.isSignned()) {
			AccountUtils.showSignUpDialog(ShareListActivity.this);
			return;
		}
		
		
		if (mode == 0) {
			// With a spot name, a bound account goes straight to the share screen and an unbound
			// one starts binding; without a name, twitterRecommend is called with the current
			// binding state.
			if(zoneName!= null){
				if (TwitterUtils.isBoundSinaTwitter()) {
					sendWeibo(2);
				} else {
					TwitterUtils.bindTwitter(this, 2, 1,1);
				}
			} else{
				TwitterUtils.twitterRecommend(this, TwitterUtils.isBoundSinaTwitter(), 2, 1,1);
			}	
		} else if (1 == mode) {
			if (zoneName != null) {
				if (TwitterUtils.isBoundTencentTwitter()) {
					sendWeibo(1);
				} else {
					TwitterUtils.bindTwitter(this, 1, 1,1);
				}
			}else{
				TwitterUtils.twitterRecommend(this, TwitterUtils.isBoundTencentTwitter(), 1, 1,1);
			}
		} else if (2 == mode) {
			// ACTION_SENDTO with an smsto: URI limits the chooser to SMS apps; the spot-specific
			// text is used only when a name is present.
			it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));			
			if (zoneName != null) {
				it.putExtra("sms_body", smsText);
			} else
				it.putExtra("sms_body", getResources().getString(R.string.SmsMessage));
			
		} else if (3 == mode) {
			it = new Intent(android.content.Intent.ACTION_SENDTO);
			it.setData(Uri.parse("mailto:"));			
			if (zoneName != null) {
				it.putExtra(android.content.Intent.EXTRA_SUBJECT, emailTitle);
				it.putExtra(android.content.Intent.EXTRA_TEXT, emailText);
			} else {
				it.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.EmailTitle));
				it.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.EmailMessage));
			}
		}
		// Only modes 2 and 3 build an intent. If no app can handle it, a toast names the tapped
		// option names[which]; any other exception is ignored.
		if (it != null) {
			try {
				startActivity(it);
			} catch (Exception e) {
				if (e.getMessage().startsWith("No Activity found")) {
					Toast.makeText(ShareListActivity.this, "您的手机没有发送" + names[which] + "的程序", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Opens the weibo share screen with the spot name, text and twitter type, which is 2 from mode
	 * 0 and 1 from mode 1.
	 */
	private void sendWeibo(int twitter_type) {
		Intent it = new Intent(ShareListActivity.this,
				weiboShareActivity.class);
		it.putExtra("share_type", SHARE_TYPE_ZONE);
		it.putExtra("name", zoneName);
		it.putExtra("text", text);
		it.putExtra("twitter", twitter_type);
		startActivity(it);
	}
}
