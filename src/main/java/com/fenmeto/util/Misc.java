package com.fenmeto.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import java.security.MessageDigest;

//	Small helpers shared by the fenmeto classes: digests, the storage root and message boxes.

public class Misc
{
	/**
	 * Digest of the UTF-8 bytes of asText with the named algorithm (e.g. "MD5"), as lower-case
	 * hex; null when the algorithm is unknown.
	 */
	public static String encode(String asText, String asAlgorithm)
	{
		try
		{
			// Any failure, a null asText included, falls into the catch and gives null.
			byte[] lbDigest = MessageDigest.getInstance(asAlgorithm).digest(asText.getBytes("UTF-8"));
			StringBuilder lsHex = new StringBuilder();
			for (byte b : lbDigest)
			{
				// Each byte gives two hex digits, so a 16-byte MD5 digest gives 32 characters.
				lsHex.append(String.format("%02x", b & 0xff));
			}
			return lsHex.toString();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * The root the apps keep their files under: the external storage when it is mounted, else
	 * the app's own files directory.
	 */
	public static String getStoragePath(Context act)
	{
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			return Environment.getExternalStorageDirectory().getPath();
		}
		// act is read only on this path, when external storage is not mounted.
		return act.getFilesDir().getPath();
	}

	/**
	 * Shows a dialog with one OK button; aoListener (may be null) is called when it is pressed.
	 */
	public static void messageBox(Activity act, String asTitle, String asMessage, DialogInterface.OnClickListener aoListener)
	{
		// Nothing waits for the button; aoListener is the only way to act on it.
		new AlertDialog.Builder(act)
			.setTitle(asTitle)
			.setMessage(asMessage)
			.setPositiveButton(android.R.string.ok, aoListener)
			.show();
	}
}
