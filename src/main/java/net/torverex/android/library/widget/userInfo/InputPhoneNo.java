/*
 * Shows a phone-number input row. init inflates an edit field and a button, and the button calls
 * submit. submit trims the number, reports EmptyText when it is blank, and otherwise lets
 * PhoneUtil.checkPhone decide between onSubmit and BadPhoneNoFormat. The row has no tips label.
 * Without a listener, submit does nothing.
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

import net.torverex.android.library.R;
import net.torverex.android.library.util.PhoneUtil;

public class InputPhoneNo extends InputBaseView {

    private ImageButton imgBtn;

    private EditText et;

    /**
     * When this is null, submit returns without reading the field.
     */
    private OnSubmitListener m_npl = null;

    public InputPhoneNo(Context context) {
        super(context);
    }

    public InputPhoneNo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(lp);

        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.login_input_phone_no, null);

        et = (EditText) v.findViewById(R.id.re_phone);
        imgBtn = (ImageButton) v.findViewById(R.id.re_phone_btn);
        imgBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                submit();
            }
        });

        this.addView(v);
    }

    public void setPhoneNo(String text) {
        et.setText(text);
    }

    /**
     * The int is treated as a string resource id, not as the phone number itself.
     */
    public void setPhoneNo(int res) {
        et.setText(res);
    }

    public void setPhoneNoHint(String hint) {
        et.setHint(hint);
    }

    public void setPhoneNoHint(int res) {
        et.setHint(res);
    }

    public void setOnSubmitListener(OnSubmitListener lsn) {
        this.m_npl = lsn;
    }

    @Override
    public void submit() {
        if (m_npl != null) {
            // The number is trimmed before both checks, so surrounding spaces never reach
            // checkPhone or the listener.
            String phoneNo = et.getText().toString().trim();
            if (!TextUtils.isEmpty(phoneNo)) {
                // The emptiness test comes first, so checkPhone only ever gets non-empty text.
                if (PhoneUtil.checkPhone(phoneNo)) {
                    m_npl.onSubmit(phoneNo);
                } else {
                    m_npl.onWrongData(OnSubmitListener.WrongSumbitType.BadPhoneNoFormat);
                }
            } else {
                m_npl.onWrongData(OnSubmitListener.WrongSumbitType.EmptyText);
            }
        }
    }
}
