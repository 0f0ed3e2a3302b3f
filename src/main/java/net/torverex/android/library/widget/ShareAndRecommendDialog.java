/*
 * Builds a share dialog from the shareOptions array and turns a tapped row into one action: a Sina
 * or Tencent recommendation through TwitterUtils, an SMS draft or an email draft. The row position
 * is first remapped to a fixed mode number, because ProjectConfig flags can hide the Weibo rows,
 * so the same mode numbers hold whatever rows are shown. Construct it with an Activity, then call
 * show.
 */
package net.torverex.android.library.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import net.torverex.android.library.R;
import net.torverex.android.library.util.AccountUtils;
import net.torverex.android.library.util.TwitterUtils;

public class ShareAndRecommendDialog {
	private Activity m_act;
	private AlertDialog.Builder  builder;
    public ShareAndRecommendDialog(Activity act){
    	m_act = act;
		builder=new AlertDialog.Builder(act);
		builder.setTitle(R.string.shareOptionTitle);
	    builder.setIcon(android.R.drawable.ic_dialog_dialer);
	    builder.setItems(R.array.shareOptions, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				 //如果没有新浪微博就加2
				int mode;
				
				// Example: with Weibo sharing off, the list starts at SMS, so row 0 becomes mode 2
				// and row 1 becomes mode 3. With only Tencent off, rows from 1 upward shift by
				// one, so row 1 (SMS) becomes mode 2 while row 0 stays Sina.
				if(!net.torverex.android.library.util.ProjectConfig.show_weiboshare)
					mode = which+2;
				else{
					//如果没有腾讯就加1
					if(!net.torverex.android.library.util.ProjectConfig.show_tencent&&which>0)
					mode = which+1;
					else
					mode = which;
				}
				 // The raw row index goes along as well, so the toast can name the entry the user
				 // actually saw.
				 setListener(mode, which);
			 }
			});
	 }
    public void show(){
    	builder.show();
    	
    }
    
    /**
     * Modes 0 and 1 need a signed-in account; without one the sign-up dialog is shown and nothing
     * is shared. Modes 2 and 3 build an implicit intent; any other mode leaves it null, so nothing
     * is started.
     */
    public void setListener(int mode,int which){
    	Intent it = null;
        boolean bound_sina = TwitterUtils.isBoundSinaTwitter();
        boolean bound_tencent = TwitterUtils.isBoundTencentTwitter();
    	 if((0==mode ||1==mode)&&!AccountUtils.isSignned()){
             AccountUtils.showSignUpDialog(m_act);
         }else {
         	if(mode == 0){
         		TwitterUtils.twitterRecommend(m_act, bound_sina, 2,1,1);
           	}else if( 1 == mode){
         		TwitterUtils.twitterRecommend(m_act, bound_tencent, 1, 1, 1);
         	}else if(2 == mode){
         		it = new Intent(android.content.Intent.ACTION_SENDTO,Uri.parse("smsto:"));
                it.putExtra("sms_body",m_act.getResources().getString(R.string.SmsMessage));
         	}else if(3 == mode){
         		//收件人SENDTO string
                it = new Intent(android.content.Intent.ACTION_SENDTO);
         		it.setData(Uri.parse("mailto:"));
         		it.putExtra(Intent.EXTRA_SUBJECT,m_act.getResources().getString(R.string.EmailTitle));
         		it.putExtra(Intent.EXTRA_TEXT, m_act.getResources().getString(R.string.EmailMessage));
         	}
         	
         	if(it!=null){
	         	try {
	         		m_act.startActivity(it);
	         	} catch (Exception e) {
	         		// Only the no-handler failure is reported, with a toast naming the
	         		// shareOptions entry at the original row index; other exceptions end here with
	         		// no message.
	         		if(e.getMessage().startsWith("No Activity found")){
		         		Toast.makeText(m_act
		         				, "您的手机没有发送"+m_act.getResources().getStringArray(R.array.shareOptions)[which]+"的程序"
		         				, Toast.LENGTH_SHORT).show();
	         		}
	
	         	}
         	}
          }
    }
}
