/*
 * Shows a themed dialog from the custom_progresss_dialog layout, whose PorterDuffView is looked up
 * once in the constructor and given a fixed foreground colour; show only delegates to Dialog.show.
 */
package net.torverex.android.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import net.torverex.android.library.R;

public class CustomProgressDialog2 extends Dialog {


    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                
            default:
                break;
            }
        }
    };
    private PorterDuffView pdView;
    
    
    public CustomProgressDialog2(Context context, int theme) {
        super(context, theme);
        this.setContentView(R.layout.custom_progresss_dialog);
        pdView=(PorterDuffView) this.findViewById(R.id.mPorterDuffView);
        // ARGB value with alpha FF, so the colour is fully opaque.
        pdView.setForegroundColor(0xFFFF8355);
        
    }


    public void show(){
        super.show();
    }

}
