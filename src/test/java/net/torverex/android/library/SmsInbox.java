package net.torverex.android.library;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.fenmeto.jni.vsapi;

import java.io.File;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's SMS store (content://sms) in the account tests: the messages received, newest
 * first; {@link #receiveCode} delivers the verification code the engine sent to a phone.
 */
public class SmsInbox extends ContentProvider {

	/**
	 * Body of the one message the inbox holds; null means an empty inbox. It is static because
	 * Robolectric creates the provider instance.
	 */
	private static String newest;

	static void install() {
		// Cleared so that a code from one test never shows up in the next test's inbox.
		newest = null;
		Robolectric.setupContentProvider(SmsInbox.class, "sms");
	}

	/** The code the engine sent to the phone, as <home>/sms/<phone> holds it. */
	static String sentCode(String phone) throws Exception {
		File sms = new File(vsapi.sHomeDir, "sms/" + phone);
		// The file may only appear after the looper and background threads have run, so it is
		// waited for.
		TicketApp.runUntil(sms::exists);
		return new String(Files.readAllBytes(sms.toPath())).trim();
	}

	/** The verification SMS arrives. */
	static void receiveCode(String phone) throws Exception {
		String app = RuntimeEnvironment.getApplication().getString(R.string.app_name);
		newest = "【" + app + "】您的验证码：" + sentCode(phone) + "，30分钟内有效。";
		RuntimeEnvironment.getApplication().getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// Every uri, projection and selection get the same rows.
		MatrixCursor rows = new MatrixCursor(new String[] { "date", "person", "body" });
		if (newest != null) {
			// The date is now, so this is always the newest message.
			rows.addRow(new Object[] { System.currentTimeMillis(), null, newest });
		}
		return rows;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
