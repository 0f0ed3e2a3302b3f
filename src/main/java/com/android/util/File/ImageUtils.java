package com.android.util.File;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.util.http.client.FileDownloadUtils;
import com.android.util.http.client.OnDownloadingFileListener;
import com.android.util.thread.EasyThreadPool;

import java.io.File;

public class ImageUtils {
	public enum LoadType {
		FIT_WIDTH, FIT_HEIGHT, FIT_WIDTH_HEIGHT, AUTO
	};

	/**
	 * A cache file counts as valid only if it exists and decodes as an image; a 10x10 target keeps
	 * the check decode small.
	 */
	static public boolean isValidCache(String path) {
		File f = new File(path);
		if (f.exists()) {
			// 图片存在，看是否合法缓原合法 (加载大小为10x10的Bitmap就可以了，因为是校验用的)
			if (null != ImageUtils.LoadImage(path, 10, 10,
					LoadType.FIT_WIDTH_HEIGHT)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * As above, but a file older than lifeTimeInDay also counts as invalid.
	 */
	static public boolean isValidCache(String path, long lifeTimeInDay) {
		File f = new File(path);
		if (f.exists()) {
			if (!FileUtils.isOutDate(path, lifeTimeInDay)) {
				// 图片存在，看是否在有效期内，如果存在且在有效期内，看是否合法缓原合法
				if (null != ImageUtils.LoadImage(path, 10, 10,
						LoadType.FIT_WIDTH_HEIGHT)) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}

		}
		return false;
	}

	static public boolean syncDownloadImage(String sUrl, String localPath,
			OnDownloadingFileListener wfl) {
		if (isValidCache(localPath)) {
			return true;
		} else {
			// Downloads only when the cache is invalid; the invalid file is removed first, since
			// the download skips an existing file.
			new File(localPath).delete();
			return FileDownloadUtils.syncDownloadFile(sUrl, localPath, wfl);
		}
	}

	static public boolean syncDownloadImage(String sUrl, String localPath,
			OnDownloadingFileListener wfl, long lifeTimeInDay) {
		if (isValidCache(localPath, lifeTimeInDay)) {
			return true;
		} else {
			new File(localPath).delete();
			return FileDownloadUtils.syncDownloadFile(sUrl, localPath, wfl);
		}
	}

	static public void asyncDownloadImage(String sUrl, String localPath,
			OnDownloadingFileListener wfl, EasyThreadPool pool) {
		if (!isValidCache(localPath)) {
			// 文件不存存在，或缓存是非法文件(不能正常解析原文件)，那么需要重新下载
			new File(localPath).delete();
			FileDownloadUtils.asyncDownloadFile(sUrl, localPath, wfl, pool);
		}
	}

	static public void asyncDownloadImage(String sUrl, String localPath,
			OnDownloadingFileListener wfl, EasyThreadPool pool,
			long lifeTimeInDay) {
		if (!isValidCache(localPath, lifeTimeInDay)) {
			// 文件不存存在，或缓存是非法文件(不能正常解析原文件)，那么需要重新下载
			new File(localPath).delete();
			FileDownloadUtils.asyncDownloadFile(sUrl, localPath, wfl, pool);
		}
	}

	/**
	 * Returns a sample size for BitmapFactory from the source size in opt and the box w by h.
	 * FIT_WIDTH_HEIGHT picks the side that limits the fit. The size is never scaled up past the
	 * source. The per-side ratio, the square root of the pixel area ratio, is reduced to a power
	 * of two, e.g. 4000x3000 into 1000x750 gives area ratio 16, per-side ratio 4, result 4.
	 */
	static public int calculateScale(int w, int h, LoadType fTypeArg,
			BitmapFactory.Options opt) {
		double scale = (double) opt.outWidth / (double) opt.outHeight;
		double scale0 = (double) w / (double) h;
		int targetW = 0;
		int targetH = 0;

		LoadType fType = fTypeArg;
		if (LoadType.FIT_WIDTH_HEIGHT.equals(fType)) {
			if (scale0 > scale) {
				fType = LoadType.FIT_WIDTH;
			} else {
				fType = LoadType.FIT_HEIGHT;
			}
		}

		if (LoadType.FIT_HEIGHT.equals(fType)) {
			if (h < opt.outHeight) {
				targetH = h;
			} else {
				targetH = opt.outHeight;
			}
			targetW = (int) ((double) targetH * scale);
		} else if (LoadType.FIT_WIDTH.equals(fType)) {
			if (w < opt.outWidth) {
				targetW = w;
			} else {
				targetW = opt.outWidth;
			}
			targetH = (int) ((double) targetW / scale);
		}
		// With AUTO or a null type, targetW and targetH stay 0, so the ratio is infinite; callers
		// skip this method for AUTO.
		double sample = Math.log((double) opt.outWidth * (double) opt.outHeight
				/ ((double) targetW * (double) targetH))
				/ Math.log(4);
		return (int) Math.pow(2, sample);
	}

	static public Bitmap LoadImage(String fileName, int w, int h,
			LoadType fType) {
		Bitmap b = null;
		BitmapFactory.Options opt;
		opt = new BitmapFactory.Options();
		// The first pass reads only the dimensions, which sets outWidth and outHeight to -1 when
		// the file cannot be decoded.
		opt.inJustDecodeBounds = true;
		try {
			BitmapFactory.decodeFile(fileName, opt);
			if (-1 != opt.outHeight || -1 != opt.outWidth) {
				if (opt.outHeight != 0 && opt.outWidth != 0) {
					opt.inJustDecodeBounds = false;
					if (!LoadType.AUTO.equals(fType)) {
						opt.inSampleSize = calculateScale(w, h, fType, opt);
					}
					b = BitmapFactory.decodeFile(fileName, opt);
				}
			}
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
		}
		return b;
	}
}
