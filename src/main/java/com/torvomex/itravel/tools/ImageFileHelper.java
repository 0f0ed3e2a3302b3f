/*
 * Reads, writes and downloads image files in a fixed images folder on external storage, and maps
 * URLs or names to file paths there. Names starting with "http" are replaced by their MD5.hex
 * before ".png" is appended, so ImageCache and this class resolve a URL to the same file. The
 * static block decides once, at class load, whether storage is mounted and creates the folder;
 * download methods save to disk only when it was. Decoding can be downsampled: file size divided
 * by a byte budget becomes BitmapFactory's inSampleSize.
 */
package com.torvomex.itravel.tools;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageFileHelper {
	public static final String EXT = ".png";
	public static final String PATH = "/itravel/images/";
	private static final String TAG = "ImageFileHelper";
	private static boolean hasSdcard = false;
	private static String dirSdcard = null;
	private static String fullPath;
	static {
		// Runs once per process, so hasSdcard is not refreshed if storage is mounted or unmounted
		// later; md is attempted whatever the mount state and its result is ignored.
		String sdcard = android.os.Environment.getExternalStorageState();
		hasSdcard = android.os.Environment.MEDIA_MOUNTED.equals(sdcard);
		dirSdcard = Environment.getExternalStorageDirectory().toString();
		fullPath = dirSdcard + PATH;
		md(fullPath);
	}

	/**
	 * Writes the bitmap as PNG at quality 100 to the path from getFilename; a zero-length result
	 * is deleted so exists will not report an empty file. IOExceptions are printed, not thrown.
	 */
	public static void save(Bitmap img, String filename) {
		FileOutputStream os = null;
		try {
			File f = new File(getFilename(filename));
			f.createNewFile();
			os = new FileOutputStream(f);
			img.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.flush();
			if (f.length() == 0) {
				f.delete();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	public static Bitmap read(String filename, long maxSize) {
		String fn = filename;
		// Absolute paths are used as given; any other name, including an http URL, goes through
		// getFilename.
		if (!filename.startsWith("/")) {
			fn = getFilename(filename);
		}
		
		Log.d(TAG, "loading image: " + fn);
		File f = new File(fn);
		long size = f.length();
		
		Bitmap bitmap = null;
		if ( maxSize == 0 ) {
			bitmap = BitmapFactory.decodeFile(fn);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// File bytes over budget, rounded up: a 250000-byte file with maxSize 100000 gives
			// ceil(2.5) = 3; a file at or under the budget decodes at scale 1.
			int scale = (int)Math.ceil((double)size / (double)maxSize);
			if ( scale <= 1 ) {
				scale = 1;
			}
			options.inSampleSize = scale;
			try {
				bitmap = BitmapFactory.decodeFile(fn, options);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return bitmap;
	}
	
	/**
	 * Only URLs passing checkUrl are fetched, otherwise null comes back with no network access; a
	 * decoded bitmap is saved to the cache file when storage is mounted, and failures are logged
	 * and yield null.
	 */
	public static Bitmap loadImageFromUrl(String url, String localFilename) {
		Log.d(TAG, "loading image: " + url);
		Bitmap bmp = null;
		if (checkUrl(url)) {
			try {
				InputStream in = new URL(url).openStream();
				try {
					bmp = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
				if (hasSdcard()) {
					save(bmp, localFilename);
				}
			} catch (Exception e) {
				Log.d(TAG, e.getMessage());
			}
		}
		return bmp;
	}

	/**
	 * Without storage this falls back to the in-memory download above; with storage it writes raw
	 * bytes to the cache file, then decodes that file, subsampled once the byte count reaches
	 * maxSize, e.g. 300000 bytes with maxSize 100000 gives inSampleSize 3.
	 */
	public static Bitmap loadImageFromUrl(String url, String localFilename, long maxSize) {
		Bitmap bmp = null;
		if (checkUrl(url)) {
			try {
				if (!hasSdcard()) {
					bmp = loadImageFromUrl(url, localFilename);
				} else {
					if (hasSdcard()) {
						String filename = getFilename(localFilename);
						long size = downloadImageToFile(url, localFilename);
						if ( size < maxSize ) {
							bmp = BitmapFactory.decodeFile(filename);	
						} else {
							BitmapFactory.Options options = new BitmapFactory.Options();
							int scale = (int)Math.ceil((double)size / (double)maxSize);
							options.inSampleSize = scale;
							bmp = BitmapFactory.decodeFile(filename, options);	
						}
					} else {
						bmp = BitmapFactory.decodeStream(new URL(url).openStream());
					}					
				}
			} catch (Exception e) {
				Log.d(TAG, e.getMessage());
			}
		}
		return bmp;
	}

	/**
	 * Streams the URL into the cache file in 1024-byte chunks and returns the byte count; on any
	 * exception after the output file was opened the partial file is deleted, and 0 is returned.
	 */
	public static long downloadImageToFile(String url, String localFilename) {
		String filename = getFilename(localFilename);
		InputStream input = null;
		OutputStream output = null;
		try {
			URL u = new URL(url);
			URLConnection conn = u.openConnection();
			conn.connect();
			int lenghtOfFile = conn.getContentLength();
			Log.d(TAG, "Lenght of file: " + lenghtOfFile);
			// download the file
			input = new BufferedInputStream(u.openStream());
			output = new FileOutputStream(filename);

			byte data[] = new byte[1024];
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				total += count;
				output.write(data, 0, count);
			}
			output.flush();
			output.close();
			input.close();
			return total;
		} catch (Exception e) {
			if (output != null) {
				new File(filename).delete();
			}
			Log.d(TAG, e.getMessage());
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * 复制文件
	 * 
	 * @param oldFile
	 *            String 原文件路径
	 * @param path
	 *            String 复制后路径
	 * @param fileName
	 *            复制后文件名 String
	 */
	public static void copyFile(String oldFile, String path, String fileName) {
		// Copies only when the source exists; fileName is appended straight to path, so path must
		// end with a separator, e.g. "/a/b/" + "c.png". mkdir creates only the last directory
		// level, and errors are logged and swallowed.
		try {
			File oldfile = new File(oldFile);
			if (oldfile.exists()) { // 文件存在时
				InputStream inStream = new FileInputStream(oldFile); // 读入原文件
				File newFilePath = new File(path);
				if (!newFilePath.isDirectory()){
					Log.w("demo42", "文件夹不存在创建文件夹");
					newFilePath.mkdir();
				}
				FileOutputStream outputStream = new FileOutputStream(path
						+ fileName);
				byte[] buffer = new byte[1024];
				int length;
				while ((length = inStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, length);
				}
				Log.i("demo42", "复制文件成功");
				outputStream.flush();
				outputStream.close();
				inStream.close();
			}
		} catch (Exception e) {
			Log.e("demo42", "复制文件出错");
			e.printStackTrace();

		}

	}

	/**
	 * When storage is mounted its bitmap is also saved to the cache file; a failure in that step
	 * is logged and the already decoded drawable is still returned.
	 */
	public static Drawable loadDrawableFromUrl(String url, String localFilename) {
		Log.d(TAG, "loading image: " + url);
		Drawable drawable = null;
		if (checkUrl(url)) {
			try {
				InputStream in = new URL(url).openStream();
				try {
					drawable = Drawable.createFromStream(in, "src");
				} finally {
					in.close();
				}
				if (hasSdcard()) {
					Bitmap btm = ((BitmapDrawable) drawable).getBitmap();
					save(btm, localFilename);
				}
			} catch (Exception e) {
				Log.d(TAG, e.getMessage());
			}
		}
		return drawable;
	}

	public static boolean exists(String filename) {
		File f;
		// Absolute paths are checked directly; http URLs are hashed and other names used as is
		// before resolving, e.g. "abc" becomes fullPath + "abc.png".
		if (filename.startsWith("/")) {
			f = new File(filename);
		} else {
			if ( filename.toLowerCase().startsWith("http") ) {
				filename = MD5.hex(filename);
			}
			f = new File(getFilename(filename));
		}
		return f.exists();
	}

	/**
	 * 判断是否有sd卡
	 */
	public static boolean hasSdcard() {
		return hasSdcard;
	}

	/**
	 * Accepts only non-blank strings ending, case-insensitively, in .png, .jpg, .jpeg, .bmp or
	 * .gif, so a URL with a query string after the extension is rejected.
	 */
	public static boolean checkUrl(String filename) {
		boolean result = false;
		if ((filename != null) && (filename.trim().length() != 0)) {
			String fn = filename.toLowerCase();
			if ((fn.endsWith(".png") || fn.endsWith(".jpg"))
					|| ((fn.endsWith(".jpeg") || fn.endsWith(".bmp")) || fn.endsWith(".gif"))) {
				result = true;
			}
		}
		return result;
	}
	
	public static String getFilename(String filename) {
		if ( filename.toLowerCase().startsWith("http") ) {
			filename = MD5.hex(filename);
		}
		return fullPath + filename + EXT;
	}

	private static boolean md(String dir) {
		File f = new File(dir);
		if (f.exists()) return true;
		// mkdirs also creates missing parent folders and returns false if creation fails.
		return f.mkdirs();
	}

	/**
	 * 直接从网络读图片，不缓存；失败时为null
	 */
	public static Bitmap GetBitmapByUrl(String url) {
		// The stream is closed in finally whether decoding succeeds or throws; the empty-string
		// prefix below keeps a null exception message out of Log.d.
		InputStream in = null;
		try {
			in = new URL(url).openStream();
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			Log.d(TAG, "" + e.getMessage());
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 文件的扩展名（含"."），没有时为""
	 */
	public static String suffix(String filename) {
		if (filename == null) {
			return "";
		}
		int dot = filename.lastIndexOf('.');
		// A dot before the last slash belongs to a folder: "/a.b/c" gives "", while "/a/c.png"
		// gives ".png".
		if (dot < 0 || dot < filename.lastIndexOf('/')) {
			return "";
		}
		return filename.substring(dot);
	}

	/**
	 * 图片 Uri 对应的文件路径：file: 取路径，content: 查媒体库
	 */
	public static String uriToRealPath(Uri uri, Context context) {
		// file: URIs return their path directly; others query the content resolver for the DATA
		// column, giving null when there is no cursor or no row.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
