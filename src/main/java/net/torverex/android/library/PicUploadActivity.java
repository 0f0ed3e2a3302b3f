/*
 * Lets the user preview a picture whose path arrives in the "uri" intent extra, adjust it through
 * the shared Imagedeal helper, and upload it for the spot given by the "id" extra. onCreate first
 * shows the picture straight from the path. It replaces it when AsyncImageLoader delivers its
 * drawable, and keeps the delivered bitmap in map. The two buttons pass fixed codes to deal.trun,
 * and the title's right button starts UpdateProgress, which uploads on a background thread and
 * closes the screen only on success. finish clears the view, recycles map and stops deal.
 */
package net.torverex.android.library;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenmeto.jni.vsapi;

import net.torverex.android.library.util.AsyncImageLoader;
import net.torverex.android.library.util.AsyncImageLoader.ImageCallback;
import com.torvomex.itravel.tools.ImageFileHelper;
import net.torverex.android.library.util.Imagedeal;
import net.torverex.android.library.widget.TitleView;

/*
 * 上传照片
 */
public class PicUploadActivity extends BaseActivity implements OnClickListener
{
	private ImageView imageView;
	/**
	 * Bitmap handed over by bmpLoaded; it is recycled in finish and stays null if the loader never
	 * delivers one.
	 */
	private Bitmap map;
	private String uri;
	private Imagedeal deal;
	private Button bt1;
	private Button bt2;
	private EditText name;
	private String suffix;
	private int spotId;
	private TitleView title_view;

	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picupload);	
		imageView=(ImageView) this.findViewById(R.id.pic);
		name=(EditText) this.findViewById(R.id.name);
		uri=this.getIntent().getStringExtra("uri");
		// The suffix taken from the path is later appended to a typed upload name.
		suffix=ImageFileHelper.suffix(uri);
		// -1 when the extra is absent; onPostExecute also compares the upload result against this
		// value.
		spotId=this.getIntent().getIntExtra("id", -1);
		if(uri!=null){
			Drawable drawable=BitmapDrawable.createFromPath(uri);
			imageView.setImageDrawable(drawable);
			deal=Imagedeal.getdeal();
			// finish() does not leave onCreate, so for an empty path the loader, title and button
			// setup below still run.
			if(uri.equals("")){
				finish();
			}
			AsyncImageLoader asy =new AsyncImageLoader(this);
			asy.loadDrawable(uri, suffix, new ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, String imageUrl,String id) {
					if(imageDrawable !=null){
						imageView.setImageDrawable(imageDrawable);
						// A fixed sequence of codes is applied once the loaded drawable is in
						// place, using the deal fetched above.
						deal.trun(2, imageView, PicUploadActivity.this, true);
						deal.trun(4, imageView, PicUploadActivity.this, true);
						for(int i=0;i<4;i++){
						deal.trun(0, imageView, PicUploadActivity.this, true);
						}
					}
				}
				public void bmpLoaded(Bitmap bmp) {
					map=bmp;
				}	
			},true);
		}
		title_view=(TitleView) this.findViewById(R.id.picupload_titleView);
		title_view.setText("上传照片");
		title_view.setLeftButtonOnClickListeren(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title_view.setRightBackGround(R.drawable.btn_hand);
		title_view.setRightButtonOnClickListeren(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				UpdateProgress up=new UpdateProgress();
				up.execute(PicUploadActivity.this);
				
			}
		});
		bt1=(Button)this.findViewById(R.id.left);
		bt2=(Button)this.findViewById(R.id.right);
		bt1.setOnClickListener(this);
		bt2.setOnClickListener(this);
	}

	public void onClick(View v){
		// deal is fetched lazily here because onCreate only obtains it when a path was supplied;
		// the right button then passes code 0 and the left button code 1.
		if(deal==null){
			deal=Imagedeal.getdeal();
		}
		int vid=v.getId();
		if(vid==R.id.right){
			deal.trun(0, imageView, this, true);
		}
		if(vid==R.id.left){
			deal.trun(1, imageView, this, true);
		}
		
}
	public void finish(){
		super.finish();
		imageView.setImageDrawable(null);
		if(map!=null){
			map.recycle();
		}
		// deal is still null when no "uri" extra was passed, so it is fetched before stop is
		// called; the view is cleared before map is recycled.
		if(deal==null){
			deal=Imagedeal.getdeal();
		}
		deal.stop();
	}

	/**
	 * Its Integer result is the value returned by vsapi.uploadFile; the activity passed to execute
	 * is not read.
	 */
	private class UpdateProgress extends AsyncTask<Activity, Integer, Integer> {
		/**
		 * Each task builds its own dialog, so every tap of the upload button shows a fresh one.
		 */
		ProgressDialog frmProgress=new ProgressDialog(PicUploadActivity.this);
		public UpdateProgress(){
			
		}
		/*
		 * 当Activity启动task时该函数在Activity主进程中执行，因为该函数将直接影响到UI操作，因此不能有耗时操作
		 * 请执行耗时操作请使用doInBackground
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		protected void onPreExecute(){
			Log.e("TAG1", vsapi.sHomeDir+"+"+spotId);
			frmProgress.setMessage("正在提交景点资料，请稍候");
			frmProgress.show();
		}
		
		/*
		 * 执行异步任务的函数，可以在其中执行耗时操作。
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		protected Integer doInBackground(Activity...args){
			int liRet=0;
			// With a typed name, the picture is first copied into sHomeDir + "/cache/images/" as
			// name + suffix, and that copy is uploaded under the same name; otherwise the original
			// file is uploaded under the last segment of its path. With an empty name and a null
			// uri nothing is uploaded and 0 is returned.
			if(!name.getText().toString().equals("")){
			ImageFileHelper.copyFile(uri,vsapi.sHomeDir+"/cache/images/", name.getText().toString()+suffix);
			String temp=vsapi.sHomeDir+"/cache/images/"+ name.getText().toString()+suffix;
			liRet=vsapi.uploadFile(0,spotId,name.getText().toString()+suffix,temp);
			}else if(uri!=null){
				// For example "/sdcard/DCIM/lake.jpg" splits on "/" and the last element gives
				// "lake.jpg".
				String temp[]=uri.split("/");
				String file_name=temp[temp.length-1];
				liRet=vsapi.uploadFile(0,spotId,file_name,uri);
			}
			Log.e("TAG", "liRet"+liRet+"+"+spotId);
			return Integer.valueOf(liRet);
		}
		
		/*
		 * 执行任务之后也是在Activity的主进程中执行，可以在其中对UI进行操作
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		protected void onPostExecute(Integer result){
			frmProgress.dismiss();
			// Success only when the upload returns exactly spotId: with spotId 37, a result of 37
			// shows the thanks toast and closes the screen, while 0 keeps it open with a retry
			// hint.
			if (result==spotId) {
				Toast.makeText(PicUploadActivity.this, "上传成功！感谢分享！", Toast.LENGTH_LONG).show();
				finish();
			}
			else {
				Toast.makeText(PicUploadActivity.this, "可能网络太差，再试一次吧!", Toast.LENGTH_SHORT).show();
			}		
		}
	}
}
