/*
 * Lets the user type feedback and send it to the server, or open the dialer on the service number
 * shown on a button. Sending runs FastUserFeedback on a background task that stores its reply in
 * the reason field and posts a message. The handler then shows that reply as a tip on the UI
 * thread.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.service.FastUserFeedback;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.tools.UIHelper;

/**
 * 用户反馈
 * 
 */
public class UserFeedbackActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "UserFeedbackActivity";
	private EditText txtFeedback;
	private Button btnSend;
	private Button btnServicePhone;

	private String feedback;
	private CallResult reason;
	
	TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Pressing Done on the keyboard sends exactly as tapping btnSend does; returning false
			// leaves the default editor action handling in place.
			if(actionId == EditorInfo.IME_ACTION_DONE)
				onClick(btnSend);
			return false;
		}
	};
	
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
		setContentView(R.layout.user_feedback);
		
		txtFeedback = (EditText) findViewById(R.id.txtFeedback);
		txtFeedback.setOnEditorActionListener(editorListener);
		btnSend = (Button) findViewById(R.id.btnSend);
		btnSend.setOnClickListener(this);
		btnServicePhone = (Button) findViewById(R.id.btnServicePhone);
		btnServicePhone.setOnClickListener(this);
		// The dial button reads its number back from this text, so changing it here changes what
		// gets dialled.
		btnServicePhone.setText("4000000000");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSend:
			feedback = txtFeedback.getText().toString();			
			// Feedback that isBlank rejects is not sent, and no tip is shown.
			if(!StringHelper.isBlank(feedback))
				new GetRemoteDataTask().execute(String.valueOf(1));
			break;
		case R.id.btnServicePhone:
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call.
			Intent dial = new Intent("android.intent.action.DIAL", Uri.parse("tel:"+btnServicePhone.getText()));
			startActivity(dial);
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message, whatever its code, shows the last feedback reply.
			userFeedbackResult();
		}

	};
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {

		private final ProgressDialog dialog = new ProgressDialog(UserFeedbackActivity.this);

		@Override
		protected void onPostExecute(Void result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage(getResources().getText(R.string.info_loading_tips));
			dialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {		
			if (params != null && params.length > 0) {
				// The type is only passed through as the message code, which the handler ignores.
				int type = Integer.valueOf(params[0]);			
				FastUserFeedback fastUserFeedback = new FastUserFeedback(UserFeedbackActivity.this);
				// Runs on the worker thread; userFeedbackResult reads this field once the handler
				// gets the message.
				reason = fastUserFeedback.userFeedback(feedback);
				handler.sendEmptyMessage(type);
			}
			return null;
		}
	}
	
	
	
	private void userFeedbackResult() {
		try {
			// A null reply shows the generic failure tip; a failed reply shows the server's own
			// reason text.
			if (reason == null) {
				UIHelper.showTip(this,R.string.info_tipsSaveFailure);
			} else {
				String result;
				if(reason.isSuccess()) {
					result = getResources().getString(R.string.feedback_ok);	
				} else {
					result = reason.getReason();
				}
				UIHelper.showTip(this,result);
				Log.d(TAG, "save Avisit  result:" + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
