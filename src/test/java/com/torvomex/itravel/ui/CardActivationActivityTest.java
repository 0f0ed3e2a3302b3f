/*
 * Drives card activation through the UI against the server that Members.install starts, signing in
 * before each test. activation() waits for the profile tab to offer activation, opens
 * CardActivationActivity and waits for its agreement text. fill() types the card fields and ticks
 * the agreement, which runs the field checks. The tests cover a wrong password followed by a
 * successful activation, the senior member page's button, an expired card, and a short password.
 */
package com.torvomex.itravel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** Activating a travel card from the profile of a user who has none, and seeing it. */
@RunWith(RobolectricTestRunner.class)
public class CardActivationActivityTest {

	private ApiServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void signIn() throws Exception {
		// Kept so that stopServer can stop it after each test.
		server = Members.install();
		Members.signIn("traveler@example.com", "abc123");
	}

	@After
	public void stopServer() throws InterruptedException {
		Members.finishTasks();
		server.stop();
	}

	/** The activation screen, from the profile tab, once the agreement has come. */
	private CardActivationActivity activation() throws InterruptedException {
		MyInfoActivity info = (MyInfoActivity) Members.profileTab().getCurrentActivity();
		// Waits until the activation row is visible and the user's name has been filled in, so the
		// profile has its data.
		Members.runUntil(() -> info.findViewById(R.id.layBuyActivation).getVisibility() == View.VISIBLE
				&& ((TextView) info.findViewById(R.id.txtName)).getText().length() > 0);
		assertEquals(View.GONE, info.findViewById(R.id.layCardOrder).getVisibility());
		info.findViewById(R.id.layActivationCard).performClick();
		CardActivationActivity card = Members.openNext(CardActivationActivity.class);
		Members.runUntil(() -> text(card, R.id.txtAgreement).startsWith("会员卡使用协议"));
		return card;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Fills the form and accepts the agreement, which checks the fields. */
	private static void fill(CardActivationActivity card, String number, String password, String phone) {
		TextView no = (TextView) card.findViewById(R.id.txtACardNo);
		no.setText(number);
		// Setting text does not fire the focus listener, so losing focus is called by hand to make
		// the screen react to the card number.
		no.getOnFocusChangeListener().onFocusChange(no, false);
		((TextView) card.findViewById(R.id.txtACardPwd)).setText(password);
		((TextView) card.findViewById(R.id.txtACardPhone)).setText(phone);
		((TextView) card.findViewById(R.id.txtCardComfirmPhone)).setText(phone);
		CheckBox accept = (CheckBox) card.findViewById(R.id.ckAcceptAgreement);
		// Unticks the box first if needed, so the last click goes from unticked to ticked and sets
		// off the checks.
		if (accept.isChecked())
			accept.performClick();
		accept.performClick();
	}

	@Test
	public void aCardIsActivatedAfterAWrongPasswordIsRefused() throws Exception {
		CardActivationActivity card = activation();
		fill(card, "201204180002", "111111", "13912345678");
		// Leaving the number field has already shown the card's expiry date, before anything is
		// submitted.
		assertEquals("2030-12-31", text(card, R.id.txtExpirationDate));
		card.findViewById(R.id.btnAConfirm).performClick();
		Members.runUntil(() -> "卡密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// The refused attempt leaves the user's card number empty.
		assertEquals("", MyApplication.getInstance(app).getUserInfo().getCard_no());

		fill(card, "201204180002", "123456", "13912345678");
		card.findViewById(R.id.btnAConfirm).performClick();
		// A successful activation starts Tabs with an id extra of 4.
		Intent tabs = Members.next(Tabs.class);
		assertEquals(4, tabs.getIntExtra("id", 0));
		assertEquals("201204180002", MyApplication.getInstance(app).getUserInfo().getCard_no());

		// the profile now shows the card; its row opens the card's details
		MyInfoActivity info = (MyInfoActivity) Members.profileTab().getCurrentActivity();
		// The profile shows the card number once it has loaded, and the activation row is then
		// hidden.
		Members.runUntil(() -> text(info, R.id.lblCardNum).length() > 0);
		assertEquals("201204180002", text(info, R.id.lblCardNum));
		assertEquals(View.GONE, info.findViewById(R.id.layBuyActivation).getVisibility());
		info.findViewById(R.id.layCardInfo).performClick();
		CardInfoActivity details = Members.openNext(CardInfoActivity.class);
		assertEquals("201204180002", text(details, R.id.txtCardNo));
		assertEquals("13912345678", text(details, R.id.txtMobileCard));
		// The details show the expiry with a time of day, unlike the date-only field on the
		// activation form.
		assertEquals("2030-12-31 23:59:59", text(details, R.id.txtMaturityCard));
	}

	@Test
	public void theSeniorMemberPageOffersAUserWithoutACardToActivateOne() throws Exception {
		SeniorMemberActivity senior = Members.open(new Intent(app, SeniorMemberActivity.class));
		// Without a card, the page shows the info label instead of the senior member section.
		assertEquals(View.VISIBLE, senior.findViewById(R.id.lblInfo).getVisibility());
		assertEquals(View.GONE, senior.findViewById(R.id.laySeniorMember).getVisibility());
		senior.findViewById(R.id.btn_activate).performClick();
		Members.openNext(CardActivationActivity.class);
	}

	@Test
	public void anExpiredCardIsRefused() throws Exception {
		CardActivationActivity card = activation();
		// This card is refused with the expired message rather than a password error.
		fill(card, "201104010003", "666666", "13912345678");
		card.findViewById(R.id.btnAConfirm).performClick();
		Members.runUntil(() -> "该卡已过期".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void theFieldsAreCheckedWhenTheAgreementIsAccepted() throws Exception {
		CardActivationActivity card = activation();
		// A five-digit password fails the check that ticking the agreement runs, and a dialog
		// shows the password tip.
		fill(card, "201204180002", "12345", "13912345678");
		AlertDialog tip = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.card_pwd_tips), shadowOf(tip).getMessage().toString());
		tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Members.run();
		assertFalse(((CheckBox) card.findViewById(R.id.ckAcceptAgreement)).isChecked());
		// With the agreement unticked, confirming only shows the agreement tip and activates
		// nothing.
		card.findViewById(R.id.btnAConfirm).performClick();
		assertEquals(app.getString(R.string.card_agrement_tip), ShadowToast.getTextOfLatestToast());
		assertEquals("", MyApplication.getInstance(app).getUserInfo().getCard_no());
	}
}
