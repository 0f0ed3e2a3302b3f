/*
 * Turns an activity result into a Bitmap and a file path. Request code 1 reads the picked image's
 * bytes, decodes them through getPicFormBytes and looks up its file path in MediaStore. Request
 * code 0 writes the camera's "data" thumbnail as a JPEG under /itravel/camera/ on external
 * storage. getImageAddr returns whatever path the last call set, or the constructor's.
 */
package com.torvomex.itravel.tools;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChangeImageManager {
	private final static String PATH = "/itravel/camera/";
	private Context context;
	private String strImgPath;
	private byte[] content;
	private Bitmap myBitmap;
	private Activity activity;

	/** 传递构造参数创建实例 */
	public ChangeImageManager(Context c, Activity a, String strImgPath) {
		this.context = c;
		this.strImgPath = strImgPath;
		this.activity = a;
	}

	/** 返回当前反馈图片的地址 */
	public String getImageAddr() {
		return strImgPath;
	}

	/**
	 * 从Camera或是Gallery中获取照片,并保存图片
	 * 
	 * @param requestCode
	 * @param resultCode
	 */
	public Bitmap getImage(int requestCode, int resultCode, Intent data) {
		ContentResolver resolver = context.getContentResolver();
		// 此处的用于判断接收的Activity是不是你想要的那个
		if (requestCode == 1) {
			try {
				// 获得图片的uri
				Uri originalUri = data.getData();
				// 将图片内容解析成字节数组
				content = readStream(resolver.openInputStream(Uri
						.parse(originalUri.toString())));
				// 将字节数组转换为ImageView可调用的Bitmap对象
				myBitmap = getPicFormBytes(content, null);

				// 查询图片的文件路径
				String[] proj = { MediaStore.Images.Media.DATA };
				// If the query returns null or no row, the exception is caught, and the path keeps
				// its old value.
				Cursor cursor = resolver.query(originalUri, proj, null,
						null, null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				// 最后根据索引值获取图片路径
				strImgPath = cursor.getString(column_index);
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (requestCode == 0) { // 拍照
			try {
				// 相机返回的缩略图保存在extra的"data"中
				myBitmap = (Bitmap) data.getExtras().get("data");

				strImgPath = Environment.getExternalStorageDirectory()
						.toString()
						+ PATH;
				File dir = new File(strImgPath);
				if (!dir.exists()) {
					dir.mkdirs();
				}

				// 使用当前时间来创建文件名
				SimpleDateFormat dataFormat = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				// Names have one-second resolution, so two captures within the same second write
				// the same file, and FileOutputStream overwrites it.
				Date myDate = new Date();
				// 文件的名称
				String filename = dataFormat.format(myDate) + ".jpg";
				// 文件的绝对路径
				strImgPath += "/" + filename;

				Log.d("log", "CameraMain: image file path:!" + strImgPath);

				// 如果文件不存在，则在指定的目录下创建文件，
				// 而若是存在的话，则将文件内容清空
				File file_path = new File(strImgPath);
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(file_path));
				// 编码压缩之后的图片到输出流
				myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				// 压缩任务完成之后关闭输出流
				bos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Any other request code, or a caught exception, returns the bitmap from the previous
		// call, which may be null.
		return myBitmap;
	}
	

	/**
	 * 读取图片的数据流，并保存到对应的字节数组中
	 * 
	 * @param inStream
	 * @return
	 * @throws Exception
	 */
	public byte[] readStream(InputStream inStream) throws Exception {
		// Reads to the end of the stream in 1 KB chunks, then closes the input stream too, so the
		// caller must not use it afterward.
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();

		outStream.close();
		inStream.close();
		return data;
	}

	// 超过此大小的图片按比例缩小采样后解码
	private final static long MAX_IMAGE_SIZE = 256 * 1024;

	/**
	 * 将字节数组解码为Bitmap
	 * 
	 * @param bytes
	 * @param opts
	 * @return
	 */
	public static Bitmap getPicFormBytes(byte[] bytes, BitmapFactory.Options opts) {
		if (bytes != null)
			if (bytes.length > MAX_IMAGE_SIZE) {
				BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
				// For example, 614,400 bytes divided by 262,144 is about 2.34, which rounds up to
				// a sample size of 3. Images of 256 KB or less decode at full size, and null bytes
				// return null.
				sampleOptions.inSampleSize = (int) Math.ceil(bytes.length
						/ (double) MAX_IMAGE_SIZE);
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						sampleOptions);
			} else
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		return null;
	}
}
