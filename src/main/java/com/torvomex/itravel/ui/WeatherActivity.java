/*
 * Shows a weather forecast for the Area passed in the launching intent. onCreate starts
 * GetRemoteDataTask, whose background thread runs getWeather to fill either the weather field or
 * tipsInfo, then sends a message to handler. On the main thread, handleMessage calls showWeather,
 * which reads those two fields and either fills today's panel plus one inflated row per later day,
 * or hides the panel and shows a tip. The task's progress dialog is shown before the fetch and
 * dismissed after it, and the home button opens the tab screen.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Weather;
import com.torvomex.itravel.entity.WeatherCondition;
import com.torvomex.itravel.service.FastWeatherQuery;
import com.torvomex.itravel.tools.TimeFormater;
import com.torvomex.itravel.tools.WeatherImageHelper;

import java.util.List;

public class WeatherActivity extends Activity implements View.OnClickListener {
    private ImageView imgToday;
    private ImageView imgWeather;
    private String url;
    private LinearLayout layoutWeather;
    private Weather weather;
    private String tipsInfo;
    private RelativeLayout today_weather;
    
    /** 数据获取完成消息处理  **/
    Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		// 显示天气信息
    		showWeather();
    		super.handleMessage(msg);
    	}
    };
    
    @Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call so the analytics agent records each visible session.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather);
        
        // 添加响应事件
        Button btnMainHome = (Button)findViewById(R.id.btnMainHome);
        btnMainHome.setOnClickListener(this);
        
        today_weather = (RelativeLayout)findViewById(R.id.today_weather);
        
        // 异步获取天气数据
        new GetRemoteDataTask().execute("1");
    }
    
    /** 获取天气 **/
    private void getWeather(){
    	// Runs on the task's background thread. A null CallResult sets a generic failure tip, a
    	// failed one copies its reason into tipsInfo, and a successful one stores its Weather. Any
    	// exception, including a missing "area" extra, is only printed, which leaves weather null
    	// so showWeather falls back to the tip label.
    	try{
	    	// 取得所选地区
	    	Area area = (Area)getIntent().getSerializableExtra("area");
	    	// 创建Json Wquery
	    	FastWeatherQuery weatherQuery = new FastWeatherQuery(this);
	    	CallResult cr = weatherQuery.getWquery(area.getEnt_latitude(),
	    			area.getEnt_longitude());
	    	if(cr == null){
	    		tipsInfo = getResources().getText(R.string.info_tipsSaveFailure).toString();
	    	}else{
	    		if(cr.isSuccess()){
	    			weather = (Weather)cr.getData();
	    		}else{
	    			// 显示失败原因
	    			tipsInfo = cr.getReason();
	    		}
	    	}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    /** 显示天气信息 **/
    private void showWeather(){
    	// Entry 0 of the condition list fills today's fixed views; each later entry inflates a
    	// weather_item row appended to layWeather, so 4 conditions add 3 rows. A null or empty
    	// list changes nothing on screen.
    	if(weather != null){
    		List<WeatherCondition> conditionList = weather.getWeatherConditions();
        	
        	if(conditionList == null || conditionList.size() == 0){
        		
        	}else{
        		// 显示今日天气信息
            	WeatherCondition weatherCondition = conditionList.get(0);
            	
            	// 城市
            	TextView txtCity = (TextView)findViewById(R.id.txtCity);
            	txtCity.setText(weather.getCity());
            	
            	// 星期几
            	TextView txtTodayWeek = (TextView)findViewById(R.id.txtTodayWeek);
            	txtTodayWeek.setText(TimeFormater.formatDay(weatherCondition.getDate()));
            	
            	// 日期
            	TextView txtTodayDate = (TextView)findViewById(R.id.txtTodayDate);
            	txtTodayDate.setText(weatherCondition.getDate());
            	
            	// 天气图片
            	imgToday = (ImageView)findViewById(R.id.imgToday);
            	url = weatherCondition.getIcon();
            	Drawable d = WeatherImageHelper.getDrawable(this, url);
            	imgToday.setImageDrawable(d);
                
                // 天气描述
            	TextView txtTodayDesc = (TextView)findViewById(R.id.txtTodayDesc);
                txtTodayDesc.setText(weatherCondition.getCondition());
                
                // 温度
                TextView txtTodayTemp = (TextView)findViewById(R.id.txtTodayTemp);
                txtTodayTemp.setText(weatherCondition.getTemp());
                
                // 风力
                TextView txtTodayWind = (TextView)findViewById(R.id.txtTodayWind);
                txtTodayWind.setText(weatherCondition.getWind());
                
                // 获取之后几天的天气信息
                for(int i=1;i<weather.getWeatherConditions().size();i++){
                		weatherCondition = conditionList.get(i);
                		
                		// 显示天气信息
                		layoutWeather = (LinearLayout)findViewById(R.id.layWeather);
                		
                		LayoutInflater inflater = getLayoutInflater();
                		// Inflated without a parent, so the row is attached only by the addView
                		// call below.
                		View view = inflater.inflate(R.layout.weather_item, null);
                		
                		// 星期几
                        TextView txtWeatherDate = (TextView)view.findViewById(R.id.txtWeatherDate);
                        txtWeatherDate.setText(TimeFormater.formatDay(weatherCondition.getDate()));
                        
                        // 天气描述
                        TextView txtWeatherDesc = (TextView)view.findViewById(R.id.txtWeatherDesc);
                        txtWeatherDesc.setText(weatherCondition.getCondition());
                        
                        // 天气图片
                        imgWeather = (ImageView)view.findViewById(R.id.imgWeather);
                        url = weatherCondition.getIcon();
                    	Drawable d2 = WeatherImageHelper.getDrawable(this, url);
                    	imgWeather.setImageDrawable(d2);
                        
                        // 温度
                        TextView txtTemp = (TextView)view.findViewById(R.id.txtTemp);
                        txtTemp.setText(weatherCondition.getTemp());
                        
                        // 风力
                        TextView txtWind = (TextView)view.findViewById(R.id.txtWind);
                        txtWind.setText(weatherCondition.getWind());
                        
                        // 将一条天气记录添加到View上
                		layoutWeather.addView(view);
                }
        	}
    	}else{
    		// 隐藏天气界面
    		today_weather.setVisibility(View.GONE);
    		// 显示提示信息
    		TextView lblTips = (TextView)findViewById(R.id.lblTips);
    		lblTips.setVisibility(View.VISIBLE);
    		// With no tip text, lblTips keeps whatever text its layout gives it.
    		if(tipsInfo != null && !tipsInfo.equals("")){
    			lblTips.setText(tipsInfo);
    		}
    	}
    }

	@Override
	public void onClick(View v) {
		// Only the home button is handled; it opens Tabs with 1001 in the "id" extra.
		switch(v.getId()){
			case R.id.btnMainHome:
				Intent intent = new Intent(getApplicationContext(),Tabs.class);
				intent.putExtra("id", 1001);
				startActivity(intent);
				break;
		}
	}
	
	/**
	 * 异步获取天气信息
	 *
	 */
	private  class GetRemoteDataTask extends AsyncTask<String, Void, Void> {

		/**
		 * Created with the task object, which happens on the main thread in onCreate, so the
		 * dialog belongs to this activity's window.
		 */
		final ProgressDialog dialog = new ProgressDialog(WeatherActivity.this);
		
		@Override
		protected Void doInBackground(String... arg0) {
			if(arg0 != null && arg0.length > 0){
				// 获取天气信息
	        	getWeather();
	        	
	        	// Sent before doInBackground returns, so showWeather is queued on the main thread
	        	// ahead of onPostExecute's dismissal.
	        	handler.sendEmptyMessage(1);
			}
			return null;
		}
		
		/** 回收Dialog **/
		protected void onPostExecute(Void result){
			// Guarded so a dialog that was never shown or already closed is not dismissed again.
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
		
		protected void onPreExecute(){
			dialog.setMessage(getResources().getText(R.string.retrieving_tip));
			dialog.show();
		}
	}
}
