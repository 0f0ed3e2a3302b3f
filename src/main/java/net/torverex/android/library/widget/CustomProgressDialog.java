/*
 * Shows a themed progress dialog whose message is either caller text or a random line from the
 * dialog_text string array. show(String) picks the message, shows the dialog only while the
 * hosting Activity is not finishing, and wires the close image on first use; dismiss applies the
 * same finishing check. Both assume getContext() is a ContextThemeWrapper whose base context is an
 * Activity.
 */
package net.torverex.android.library.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

import net.torverex.android.library.R;

public class CustomProgressDialog extends Dialog {
    private Random random;
    private ImageView close;
    /**
     * Static, so the array is read from resources by the first constructor call and reused by
     * every later dialog.
     */
    private static String[] show = null;
    
    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        if(show==null) show=context.getResources().getStringArray(R.array.dialog_text);
        this.setContentView(R.layout.dialog);
    }
    
    public void onWindowFocusChanged(boolean hasFocus){
        
        
    }
    
    /**
     * 
     * [Summary]
     *       setTitile 标题
     * @param strTitle
     * @return
     *
     */
    public CustomProgressDialog setTitile(String strTitle){
        return this;
    }
    
    /**
     * 
     * [Summary]
     *       setMessage 提示内容
     * @param strMessage
     *
     */
    public void setMessage(String strMessage){
        TextView tvMsg = (TextView)this.findViewById(R.id.text);
        
        // A null lookup, for example when the layout has no R.id.text view, leaves the message
        // unchanged.
        if (tvMsg != null){
            tvMsg.setText(strMessage);
        }
    }
    
    public void setMessage(){
        if(random==null) random=new Random();
        // Math.abs folds negative remainders back into range: with 5 lines, nextInt() = -7 gives
        // -7 % 5 = -2, so index 2.
        int num=Math.abs(random.nextInt()%show.length);
        
        setMessage(show[num]);
    }
    
	public void show(String message) {
		if(random==null) random=new Random();
		// Null and empty messages both fall back to a random line; nextInt(bound) already yields 0
		// to length-1.
		if (message==null || "".equals(message)){
			int num=random.nextInt(show.length);
	        setMessage(show[num]);
        }
        else{
        	setMessage(message);
        }
        
		ContextThemeWrapper ctw=(ContextThemeWrapper)getContext();
		Activity act=(Activity)ctw.getBaseContext();
		
		if(!act.isFinishing()){
			show();
		}
		// The listener is attached only on the first call; it calls Dialog.dismiss directly, so it
		// skips this class's finishing check.
		if(close==null){
			close=(ImageView)this.findViewById(R.id.dialog_finish);
			close.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CustomProgressDialog.super.dismiss();
				}
			});
		}
	}
    
    public void dismiss(){
    	ContextThemeWrapper ctw=(ContextThemeWrapper)getContext();
		Activity act=(Activity)ctw.getBaseContext();
		
		if(!act.isFinishing())
			super.dismiss();
    }    
    
}
