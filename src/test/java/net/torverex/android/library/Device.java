package net.torverex.android.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.IBinder;
import android.provider.ContactsContract;

import com.alipay.android.app.MspService;

import net.torverex.android.library.alipay.MobileSecurePayHelper;
import net.torverex.android.library.alipay.MobileSecurePayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the ticket tests need of the device: the Alipay secure payment app installed (its
 * stand-in service answers unpaid unless told otherwise), and an address book of one contact.
 */
final class Device {

	/**
	 * The contact's name, returned as its display name and passed on as the Alipay client in the
	 * payment tests.
	 */
	static final String CONTACT = "张三";
	static final String CONTACT_PHONE = "13700137000";

	private Device() {
	}

	/** Installs the Alipay app whose service the payer binds. */
	static void installAlipay() {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = MobileSecurePayHelper.PACKAGE_NAME;
		shadowOf(app.getPackageManager()).installPackage(alipay);
		// onBind is called on a created MspService. Binding the pay intent below then hands back
		// this binder without the platform starting the service.
		IBinder binder = Robolectric.buildService(MspService.class).create().get().onBind(null);
		Intent pay = new Intent(MobileSecurePayer.ACTION_PAY).setPackage(MobileSecurePayHelper.PACKAGE_NAME);
		// A bind whose intent carries ACTION_PAY and the Alipay package connects to the binder
		// above, under the component named here.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(pay,
				new ComponentName(MobileSecurePayHelper.PACKAGE_NAME, MspService.class.getName()), binder);
	}

	/** The address book, with one contact; answers the uri a contact pick hands back. */
	static Uri addressBook() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		// Id 7 is the only contact. Contacts answers the phone query only for this id.
		return Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
	}

	/** The contacts provider of the device, holding contact 7. */
	public static class Contacts extends ContentProvider {

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Numbers come back only when the selection is exactly "contact_id = 7" as text. Any
			// other selection gets an empty cursor that still has the NUMBER column.
			if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
				MatrixCursor phones = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
				if ((ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = 7").equals(selection)) {
					phones.addRow(new Object[] { CONTACT_PHONE });
				}
				return phones;
			}
			// Every other uri, a single contact's included, gets this same one-row list, whatever
			// the projection or selection.
			MatrixCursor contacts = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME });
			contacts.addRow(new Object[] { "7", CONTACT });
			return contacts;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The address book is read-only: inserts, deletes and updates change nothing.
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
}
