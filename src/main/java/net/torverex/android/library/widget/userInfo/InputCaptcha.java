/*
 * Shows a captcha input row. init inflates a layout with an edit field, an image button and a tips
 * label, and a button click calls submit. submit trims the field text and passes it to the
 * registered OnSubmitListener, or reports EmptyText when nothing is left. With no listener set,
 * submit does nothing.
 */
package net.torverex.android.library.widget.userInfo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import net.torverex.android.library.R;

public class InputCaptcha extends InputBaseView {

    private ImageButton imgBtn;
    private TextView tv;

    private EditText et;

    /**
     * When this is null, submit is a no-op, even when the button is clicked.
     */
    private OnSubmitListener m_npl = null;

    public InputCaptcha(Context context) {
        super(context);
    }

    public InputCaptcha(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        // Makes the row as wide as its parent and as tall as its content.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(lp);

        LayoutInflater inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.login_input_captcha, null);

        et = (EditText) v.findViewById(R.id.captcha_pass);
        imgBtn = (ImageButton) v.findViewById(R.id.captcha_btn);
        imgBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                submit();
            }
        });
        tv = (TextView) v.findViewById(R.id.captcha_text);

        this.addView(v);
    }

    public void setCaptcha(String text) {
        et.setText(text);
    }

    /**
     * The int is a string resource id, not a number to display.
     */
    public void setCaptcha(int res) {
        et.setText(res);
    }

    public void setCaptchaHint(String hint) {
        et.setHint(hint);
    }

    public void setCaptchaHint(int res) {
        et.setHint(res);
    }

    public void setTipsText(String text) {
        tv.setText(text);
    }

    public void setTipsText(int res) {
        tv.setText(res);
    }

    public void setOnSubmitListener(OnSubmitListener lsn) {
        this.m_npl = lsn;
    }

    @Override
    public void submit() {
        if (m_npl != null) {
            // Trimming means an input of "   " reports EmptyText, and " ab12 " is submitted as
            // "ab12".
            String captcha = et.getText().toString().trim();
            if (!TextUtils.isEmpty(captcha)) {
                m_npl.onSubmit(captcha);
            } else {
                m_npl.onWrongData(OnSubmitListener.WrongSumbitType.EmptyText);
            }
        }
    }
}
