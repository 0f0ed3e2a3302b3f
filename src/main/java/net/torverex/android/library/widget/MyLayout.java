/*
 * Watches its own size and layout to report the soft keyboard going away. onSizeChanged records
 * whether the height grew. While the flag set by setFlag is on, onLayout tracks the layout bottom
 * until two passes agree; otherwise, if the last change was growth, it tells the listener
 * KEYBOARD_STATE_HIDE.
 */
package net.torverex.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

public class MyLayout extends RelativeLayout {
	 public interface IOnKeyboardStateChangedListener  
	    {  
	        public void onKeyboardStateChanged(int state) ;  
	    }  
	    public static final int KEYBOARD_STATE_INIT = -1 ;  
	    public static final int KEYBOARD_STATE_HIDE = -2 ;  
	    public static final int KEYBOARD_STATE_SHOW = -3 ;  
	    private  boolean mFlag = false ;  
	    private  boolean isShow = false ;  
	    private  int mHeight ;  
	    private  IOnKeyboardStateChangedListener onKeyboardStateChangedListener ;  
	      
	    public  MyLayout(Context context)  
	    {  
	        super(context) ;  
	    }  
	    public  MyLayout(Context context , AttributeSet attrs)  
	    {  
	        super(context , attrs) ;  
	    }  
	      
	    public  void  setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener onKeyboardStateChangedListener)  
	    {  
	        this.onKeyboardStateChangedListener = onKeyboardStateChangedListener ;  
	    }  
	    @Override  
	    protected  void  onSizeChanged(int  w , int  h , int  oldw , int  oldh)  
	    {  
	        super.onSizeChanged(w , h , oldw , oldh) ;
	        // Growth, such as 500 to 800 px, marks isShow; any shrink or equal height clears it.
	        if(h>oldh)
	        	isShow = true ;
	        else
	        	isShow = false ;
	        Log.e("TAG", h + "+" + oldh) ;
	    }  
	      
	    @Override  
	    protected  void  onLayout(boolean changed , int  l , int  t , int  r , int  b)  
	    {  
	        super.onLayout(changed , l , t , r , b);  
	        Log.e("TAG", b+"+"+mHeight+"+"+mFlag+"+"+ getHeight());  
	        if(mFlag )  
	        {    
	            // Example: with b at 800 and mHeight at 0, the flag stays on and mHeight becomes
	            // 800; a second pass with b at 800 clears the flag.
	            if(mHeight  == b  )  
	            {  
	                mFlag = false ; 
	            } 
	        	mHeight = b ;
	        } 
	        else if(isShow){
        		// This runs on every layout pass while isShow holds, so the listener may hear HIDE
        		// more than once per size change.
        		if(onKeyboardStateChangedListener != null)  
	            {  
	                onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE) ;  
	            }
        		mHeight = 0 ;
	        }
	        
	    }  
	    
	    public void setFlag(boolean flag){
	    	mFlag = flag ;
	    }
	    
	    public void setHeight(){
	    	mHeight = 0 ;
	    }
}
