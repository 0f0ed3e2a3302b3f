/*
 * Keeps one Matrix that positions the drawable of whichever ImageView was last passed in, and
 * applies it with setImageMatrix after every change. trun rotates or zooms about the view centre,
 * center moves the mapped drawable bounds to the middle, and set turns touches into drags or
 * pinches measured from a matrix saved at gesture start. getdeal hands out one shared instance, so
 * all callers share the matrix, the attached view and the gesture mode until stop resets them.
 */
package net.torverex.android.library.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.fenmeto.jni.vsapi;

import java.io.File;

/**
 * 图片处理：拍照/从相册选图，以及图片的旋转、缩放、居中和拖动（用 ImageView 的 Matrix）
 */
public class Imagedeal {

	public static final int TRUN_RIGHT = 0;
	public static final int TRUN_LEFT = 1;
	public static final int ZOOM_IN = 2;
	public static final int ZOOM_OUT = 3;
	public static final int FIT = 4;

	private static final float ZOOM_STEP = 1.25f;

	private static Imagedeal deal;

	private ImageView imageView;
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private PointF start = new PointF();
	private float oldDist;
	private int mode = 0;// 0 无，1 拖动，2 缩放

	private Imagedeal() {
	}

	public static Imagedeal getdeal() {
		if (deal == null)
			deal = new Imagedeal();
		return deal;
	}

	/**
	 * 选择图片来源：拍照（requestCode，照片地址存在vsapi的"URI"里）或相册（requestCode+1）
	 */
	public void choose(final int requestCode, final Activity act) {
		new AlertDialog.Builder(act).setItems(new String[] { "拍照", "从相册选择" },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							File dir = new File(vsapi.sHomeDir, "cache/images");
							dir.mkdirs();
							// Each capture writes to a new file named by the current time in
							// milliseconds; its URI is saved through vsapi before the camera
							// starts.
							Uri uri = Uri.fromFile(new File(dir, System.currentTimeMillis() + ".jpg"));
							vsapi.setString(null, "URI", uri.toString());
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
							act.startActivityForResult(intent, requestCode);
						} else {
							Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							// Gallery picks report requestCode + 1, so one result handler can tell
							// the two sources apart.
							act.startActivityForResult(intent, requestCode + 1);
						}
					}
				}).show();
	}

	/**
	 * 0 右转90°，1 左转90°，2 放大，3 缩小，4 缩放到刚好放进控件；center 为 true 时再居中
	 */
	public void trun(int op, ImageView iv, Context context, boolean center) {
		attach(iv);
		float cx = iv.getWidth() / 2f;
		float cy = iv.getHeight() / 2f;
		switch (op) {
		case TRUN_RIGHT:
			matrix.postRotate(90, cx, cy);
			break;
		case TRUN_LEFT:
			matrix.postRotate(-90, cx, cy);
			break;
		case ZOOM_IN:
			// ZOOM_IN then ZOOM_OUT multiplies by 1.25 and then 0.8, restoring the scale.
			matrix.postScale(ZOOM_STEP, ZOOM_STEP, cx, cy);
			break;
		case ZOOM_OUT:
			matrix.postScale(1 / ZOOM_STEP, 1 / ZOOM_STEP, cx, cy);
			break;
		case FIT:
			RectF r = bounds();
			if (r != null && r.width() > 0 && r.height() > 0 && iv.getWidth() > 0 && iv.getHeight() > 0) {
				// The smaller ratio fits both sides: a 400×300 view and an 800×400 rect give
				// min(0.5, 0.75) = 0.5.
				float s = Math.min(iv.getWidth() / r.width(), iv.getHeight() / r.height());
				matrix.postScale(s, s, cx, cy);
			}
			break;
		}
		if (center)
			center(true, true, 1, iv);
		else
			iv.setImageMatrix(matrix);
	}

	/**
	 * 按 scale 缩放后，在水平和/或竖直方向上居中
	 */
	public void center(boolean horizontal, boolean vertical, int scale, ImageView iv) {
		attach(iv);
		if (scale != 1)
			matrix.postScale(scale, scale);
		RectF r = bounds();
		if (r != null) {
			// Moves the rect's left edge to half the spare width: view 400, rect left 50 and width
			// 200 give dx = (400 − 200) / 2 − 50 = 50.
			float dx = horizontal ? (iv.getWidth() - r.width()) / 2 - r.left : 0;
			float dy = vertical ? (iv.getHeight() - r.height()) / 2 - r.top : 0;
			matrix.postTranslate(dx, dy);
		}
		iv.setImageMatrix(matrix);
	}

	/**
	 * 触摸：一指拖动，两指缩放
	 */
	public void set(View v, MotionEvent event) {
		if (!(v instanceof ImageView))
			return;
		attach((ImageView) v);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Each MOVE restarts from this saved matrix, so the whole finger offset is applied
			// once instead of being summed per event.
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = 1;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Pinch mode needs fingers more than 10 px apart, which also keeps oldDist from being
			// a near-zero divisor later.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				mode = 2;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == 1) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == 2) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// Spacing growing from 100 px to 150 px gives a scale of 1.5, centred between
					// the two fingers.
					float s = newDist / oldDist;
					matrix.postScale(s, s, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				}
			}
			break;
		}
		imageView.setImageMatrix(matrix);
	}

	/**
	 * 还原：原大小并居中
	 */
	public void setRe() {
		if (imageView == null)
			return;
		matrix.reset();
		center(true, true, 1, imageView);
	}

	/**
	 * 释放持有的控件
	 */
	public void stop() {
		imageView = null;
		matrix.reset();
		savedMatrix.reset();
		mode = 0;
	}

	private void attach(ImageView iv) {
		// Switching views resets the matrix, so the previous view's rotation and zoom do not carry
		// over.
		if (imageView != iv) {
			imageView = iv;
			matrix.reset();
		}
		iv.setScaleType(ImageView.ScaleType.MATRIX);
	}

	private RectF bounds() {
		// Maps the drawable's intrinsic rect through the matrix to where it sits in the view; null
		// without a view or drawable.
		Drawable d = imageView == null ? null : imageView.getDrawable();
		if (d == null)
			return null;
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		return r;
	}

	private static float spacing(MotionEvent event) {
		if (event.getPointerCount() < 2)
			return 0;
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
