/*
 * Holds the phone callbacks for the native library. Each downward method only logs a warning under
 * its tag and returns 0 until a subclass overrides it. run() calls vsapi.connect with a fixed host
 * name and this object, so the subclass instance that runs is the one connect receives.
 */
package com.fenmeto.jni;

import android.util.Log;

public class vsapiPhone implements Runnable
{
	public int	downwardCall(int aiDialogID, int aiUserID, String asName) {Log.d(TAG, "WARNING: downwardCall() has not been override!"); return 0;};
	public int	downwardAccepted(int aiDialogID, int aiUserID){Log.d(TAG, "WARNING: downwardAccepted() has not been override!"); return 0;};
	public int	downwardDenied(int aiDialogID, int aiUserID){Log.d(TAG, "WARNING: downwardDenied() has not been override!"); return 0;};
	public int	downwardBusy(int aiDialogID, int aiUserID){Log.d(TAG, "WARNING: downwardBusy() has not been override!"); return 0;};
	public int	downwardHangup(int aiDialogID, int aiUserID){Log.d(TAG, "WARNING: downwardHangup() has not been override!"); return 0;};
	public int	downwardImage(int aiDialogID, int aiUserID, vsapiData theData){Log.d(TAG, "WARNING: downwardImage() has not been override!"); return 0;};
	public int	downwardAudio(int aiDialogID, int aiUserID, vsapiData theData){Log.d(TAG, "WARNING: downwardAudio() has not been override!"); return 0;};
	public static void downwardTest(){Log.d(TAG, "hello in java");};
	static private final String TAG = "vsapiPhone";
	public void run() 
	{
		vsapi.connect("media-server.example", this);
	}
	
}
