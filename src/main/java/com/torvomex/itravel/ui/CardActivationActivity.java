/*
 * Collects a card number, a six-digit password and a phone number typed twice, checks them when
 * the agreement box is ticked, and sends an activation request on a background task. onCreate
 * first starts GetRemoteDataTask with CARD_AGREEMENT, and the handler calls init() only when that
 * fetch succeeds, so the views and their listeners are wired only after the agreement arrives. The
 * shared callResult field carries each result to its reader. The agreement fetch, the card lookup
 * on focus change and the activation request all overwrite it. The cached input fields are filled
 * only by validateInput, and activation sends those cached values rather than re-reading the
 * views.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Card;
import com.torvomex.itravel.entity.User;
import com.torvomex.itravel.service.ActivationCard;
import com.torvomex.itravel.service.FastCardInfo;
import com.torvomex.itravel.service.FastUserInfo;
import com.torvomex.itravel.tools.UIHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 卡片激活页面
 */
public class CardActivationActivity extends Activity implements OnClickListener {

	private static final String TAG = "CardActivationActivity";
	/**
	 * These codes serve as the task argument (as a string), the Handler message what, and the
	 * value of type.
	 */
	private final static int CARD_ACTI = 1;
	private final static int CARD_AGREEMENT = 2;
	private ActivationCard activCard;
	private FastCardInfo query;
	private FastUserInfo fastUserInfo;
	private Button btnAConfirm;
	private TextView txtExpirationDate, txtACardNo, txtACardPwd, txtACardPhone,
			txtCardComfirmPhone, txtAgreement;
	private CheckBox ckAcceptAgreement;
	/**
	 * Each is null until validateInput runs with the box ticked; the watcher compares lengths
	 * against these, and activation sends them.
	 */
	private String cardNo, cardPwd, cardPhone,cardComfirmPhone;
	/**
	 * Starts at CARD_AGREEMENT (2), so the task launched from onCreate shows the agreement loading
	 * message; onClick sets it to CARD_ACTI and nothing resets it.
	 */
	private int type = 2;
	/**
	 * Written by the background task and the focus listener, and read by init, the handler and
	 * showResult.
	 */
	private CallResult callResult = null;

	@Override
	protected void onPause() {
		super.onPause();
		// The analytics pause call is paired with the onResume call below.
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
		setContentView(R.layout.card_activation);

		query = new FastCardInfo(this);
		activCard = new ActivationCard(this);
		fastUserInfo = new FastUserInfo(this);

		// btnAConfirm and the other view fields stay null until the handler runs init() after this
		// fetch.
		new GetRemoteDataTask().execute(String.valueOf(CARD_AGREEMENT));
	}

	private void init() {
		btnAConfirm = (Button) findViewById(R.id.btnAConfirm);
		btnAConfirm.setOnClickListener(this);

		txtExpirationDate = (TextView) findViewById(R.id.txtExpirationDate);

		txtACardNo = (TextView) findViewById(R.id.txtACardNo);
		txtACardNo.setOnFocusChangeListener(focusListener);
		txtACardNo.addTextChangedListener(watcher);
		txtACardPwd = (TextView) findViewById(R.id.txtACardPwd);
		txtACardPwd.addTextChangedListener(watcher);
		txtACardPhone = (TextView) findViewById(R.id.txtACardPhone);
		txtACardPhone.addTextChangedListener(watcher);
		txtCardComfirmPhone = (TextView) findViewById(R.id.txtCardComfirmPhone);
		txtCardComfirmPhone.addTextChangedListener(watcher);

		ckAcceptAgreement = (CheckBox) findViewById(R.id.ckAcceptAgreement);
		ckAcceptAgreement.setOnClickListener(this);
		ckAcceptAgreement.setOnCheckedChangeListener(checkChangeListener);

		txtAgreement = (TextView) findViewById(R.id.txtAgreement);
		
		// Here callResult holds the agreement result passed through the handler.
		if (callResult != null && callResult.getResult().equals("OK")) {
			 
			// Only the exact sequence CR LF tab tab becomes <br>; any other line break is
			// collapsed to whitespace by Html.fromHtml.
			String agreement = callResult.getAgreement().replaceAll("\r\n\t\t",
					"<br>");		
			txtAgreement.setText(Html.fromHtml(agreement));
		}
	}

	/**
	 * Unticking enables the confirm button; ticking leaves its enabled state unchanged.
	 */
	OnCheckedChangeListener checkChangeListener = new OnCheckedChangeListener() {

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (!isChecked) {
				btnAConfirm.setEnabled(true);
			}
		}
	};

	/**
	 * Fires on both focus gain and loss; callResult is cleared each time and stays null unless the
	 * text is exactly 12 digits (for example "123456789012"; "12345" skips the lookup).
	 */
	OnFocusChangeListener focusListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			callResult = null;				
			String cardNo = txtACardNo.getText().toString();			
			Pattern p1 = Pattern.compile("\\d{12}");
			Matcher m1 = p1.matcher(cardNo);
			if (cardNo != null && !cardNo.equals("") && m1.matches()) {
				// query.getCardInfo is called directly from the listener, on the UI thread.
				callResult = query.getCardInfo(cardNo);
				if (callResult != null && callResult.getResult().equals("OK")) {
					Card card = (Card) callResult.getData();
					// The end time is expected to hold at least 10 characters, and only the first
					// 10 are shown.
					if (card != null && !card.getEnd_time().equals("")) {
						txtExpirationDate.setText(card.getEnd_time()
								.substring(0, 10));
					}			
				} 
			} 
		}
	};

	/**
	 * One watcher serves all four fields, so s is whichever field changed.
	 */
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Each check compares the edited text's length with a cached value's length. For
			// example, with cardNo cached as 12 characters, typing 3 characters into the password
			// field gives 3 != 12, so btnChange unticks the box and the user must validate again.
			// Before the first validation all cached values are null and nothing happens.
			if (cardNo != null && s.length() != cardNo.length()) {
				btnChange();
			}
			if (cardPwd != null && s.length() != cardPwd.length()) {
				btnChange();
			}
			if (cardPhone != null && s.length() != cardPhone.length()) {
				btnChange();
			}
			if (cardComfirmPhone!= null && s.length() != cardComfirmPhone.length()) {
				btnChange();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {			
			
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	/**
	 * Unticking here also fires checkChangeListener, which enables the button again.
	 */
	private void btnChange() {
		btnAConfirm.setEnabled(true);		
		ckAcceptAgreement.setChecked(false);
	}

	/**
	 * Acts only while the box is ticked. The checks run in order (card of 12 digits, password of 6
	 * digits, phone pattern, confirmation equal to phone), and only the first failure shows a
	 * dialog. An empty field or an empty agreement text gives the fill-all tip.
	 */
	private void validateInput() {

		if (ckAcceptAgreement.isChecked()) {
			cardNo = txtACardNo.getText().toString();
			cardPwd = txtACardPwd.getText().toString();
			cardPhone = txtACardPhone.getText().toString();
			cardComfirmPhone = txtCardComfirmPhone.getText().toString();
			String agreement = txtAgreement.getText().toString();

			if ((!cardNo.equals("") && !cardPwd.equals("")
					&& !cardPhone.equals("") && !cardComfirmPhone.equals(""))
					&& (!agreement.equals(""))) {
				Pattern p1 = Pattern.compile("\\d{12}");
				Matcher m1 = p1.matcher(cardNo);
				Pattern p2 = Pattern.compile("\\d{6}");
				Matcher m2 = p2.matcher(cardPwd);
				// Matches 11 digits: a three-digit prefix from the listed groups, then 8 digits.
				// For example, "13812345678" splits into "138" and "12345678".
				Pattern p3 = Pattern.compile("^(13[0-9]|14[5|7]|15[0|1|2|3|5|6|7|8|9]|18[0|2|5|6|7|8|9])\\d{8}$");
				Matcher m3 = p3.matcher(cardPhone);
				Matcher m4 = p3.matcher(cardComfirmPhone);
				if (!m1.matches()) {
					showInfo(R.string.card_card_tips);
				} else if (m1.matches() && !m2.matches()) {
					showInfo(R.string.card_pwd_tips);					
				} else if (m1.matches() && m2.matches() && !m3.matches()) {
					showInfo(R.string.card_phone_tips);
					// Clearing the confirmation field fires the watcher, which can untick the box
					// again.
					txtCardComfirmPhone.setText("");
				} else if (m1.matches() && m2.matches() && !cardPhone.equals(cardComfirmPhone)) {
					showInfo(R.string.card_repeat_pwd_tips);
				} else if (m1.matches() && m2.matches() && m3.matches() && m4.matches()) {
					btnAConfirm.setEnabled(true);
				} 
			} else {
				showInfo(R.string.card_input_all_tips);
			}
		}
	}

	/**
	 * Confirming or cancelling the dialog unticks the box, so after any failed check the user must
	 * tick it again to revalidate.
	 */
	private void showInfo(int infoId) {
		new android.app.AlertDialog.Builder(this)
		       .setTitle(R.string.dialog_title)
		       .setMessage(infoId)
		       .setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				ckAcceptAgreement.setChecked(false);
			}
		})
			   .setPositiveButton(R.string.dialog_confirm,
						new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				ckAcceptAgreement.setChecked(false);
			}
		}).show();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ckAcceptAgreement:
			validateInput();
			break;

		case R.id.btnAConfirm:
			
			if (ckAcceptAgreement.isChecked()) {
				// type must be set before execute because onPreExecute reads it to choose the
				// progress message.
				type = CARD_ACTI;
				new GetRemoteDataTask().execute(String.valueOf(CARD_ACTI));
				
			}else {
				UIHelper.showTip(this, R.string.card_agrement_tip);
			}
			
			break;

		default:
			break;
		}
	}

	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {
		/**
		 * Each task instance owns its own dialog, which is shown in onPreExecute and dismissed in
		 * onPostExecute.
		 */
		private final ProgressDialog dialog = new ProgressDialog(CardActivationActivity.this);

		// can use UI thread here
		@Override
		protected void onPostExecute(final Void unused) {
			if (this.dialog.isShowing()) {
				this.dialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
	            		
			if (type == CARD_ACTI) {
				this.dialog.setMessage(getResources().getText(R.string.card_activation_load));
			}else if (type == CARD_AGREEMENT) {
				this.dialog.setMessage(getResources().getText(R.string.card_activation_agreement));
			}		
			this.dialog.show();
		}

		@Override
		protected Void doInBackground(final String... args) {
			if (args != null && args.length > 0) {
				// This local type shadows the field and comes from the argument; for example, "1"
				// selects CARD_ACTI.
				int type = Integer.valueOf(args[0]);
				switch (type) {
				case CARD_ACTI:
					callResult = null;
					callResult = activCard.getToActiveCard(cardNo, cardPwd, cardPhone);
					// The handler is created with the activity on the main thread, so the result
					// is handled there, possibly before or after onPostExecute dismisses the
					// dialog.
					handler.sendEmptyMessage(CARD_ACTI);					
					break;
				case CARD_AGREEMENT:					
					callResult = activCard.getCardAgreement();
					handler.sendEmptyMessage(CARD_AGREEMENT);
					break;
				default:
					break;
				}
			}
			return (null);
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case CARD_ACTI:                    
				showResult();     
				break;
			case CARD_AGREEMENT:				
				// If the agreement fetch returns null, or returns a result that is not a success,
				// init never runs and the form stays unwired.
				if (callResult == null) {
					UIHelper.showTip(CardActivationActivity.this, R.string.info_tipsSaveFailure);
					return;
				}
				if (callResult.isSuccess()) {
					init();
				} else {
					UIHelper.showTip(CardActivationActivity.this, callResult.getReason());
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Success refreshes the user through fastUserInfo.getUserInfo(0) on the UI thread and stores
	 * it in MyApplication if that call succeeds. It then opens Tabs with extra "id" set to 4 even
	 * when the refresh fails. On failure, the reason is shown and logged.
	 */
	private void showResult() {
		if (callResult == null) {
			UIHelper.showTip(CardActivationActivity.this, R.string.info_tipsSaveFailure);			
		} else {
			if (callResult.isSuccess()) {
				
				CallResult cr =fastUserInfo.getUserInfo(0);
				if(cr!= null && cr.isSuccess()){
					User user=(User)cr.getData();
					MyApplication.getInstance(this).saveUserInfo(user);
				}
				
				Intent intent = new Intent(CardActivationActivity.this,Tabs.class);
				intent.putExtra("id", 4);
				startActivity(intent);
				
			} else {
				UIHelper.showTip(CardActivationActivity.this, callResult.getReason());
				Log.d(TAG, "card activation result:"+ callResult.getReason());
			}
		}
	}
}
