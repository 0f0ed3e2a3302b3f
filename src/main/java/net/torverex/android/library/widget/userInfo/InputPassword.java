/*
 * Shows a new-password row with a password field, a confirmation field and a tips label. It has no
 * button of its own, so its owner must call submit. submit checks the two fields in a fixed order:
 * both must be non-empty, then equal, then at least six characters long. The first check that
 * fails is the only error reported to the OnSubmitListener. When all three pass, the password goes
 * to onSubmit.
 */
package net.torverex.android.library.widget.userInfo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.torverex.android.library.R;

public class InputPassword extends InputBaseView {

    private TextView tv;

    /**
     * etPwd holds the new password and etPwdConfirm its repeat; both are compared after trimming.
     */
    private EditText etPwd, etPwdConfirm;

    private OnSubmitListener m_npl = null;

    public InputPassword(Context context) {
        super(context);
    }

    public InputPassword(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(lp);

        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Unlike the other input rows, this layout is inflated without a button, so no click
        // listener is wired here.
        View v = inflater.inflate(R.layout.login_input_pwd, null);

        etPwd = (EditText) v.findViewById(R.id.re_pass_edit);
        etPwdConfirm = (EditText) v.findViewById(R.id.re_pass_enter_edit);
        tv = (TextView) v.findViewById(R.id.remind_pass_text);

        this.addView(v);
    }

    public void setPassword(String text) {
        etPwd.setText(text);
    }

    /**
     * The int is a string resource id, not a digit password.
     */
    public void setPassword(int res) {
        etPwd.setText(res);
    }

    public void setPasswordHint(String hint) {
        etPwd.setHint(hint);
    }

    public void setPasswordHint(int res) {
        etPwd.setHint(res);
    }

    public void setConfirmPassword(String text) {
        etPwdConfirm.setText(text);
    }

    public void setConfirmPassword(int res) {
        etPwdConfirm.setText(res);
    }

    public void setConfirmPasswordHint(String hint) {
        etPwdConfirm.setHint(hint);
    }

    public void setConfirmPasswordHint(int res) {
        etPwdConfirm.setHint(res);
    }

    public void setTipsText(String text) {
        tv.setText(text);
    }

    public void setTipsText(int res) {
        tv.setText(res);
    }

    /**
     * Accepts any string of length 6 or more, of any characters: "12345" fails and "123456"
     * passes. The caller passes text that is already trimmed.
     */
    private boolean checkPwdFormat(String newPwd) {

        if (newPwd.length() < 6) {
            return false;
        } else {
            return true;
        }
    }

    public void setOnSubmitListener(OnSubmitListener lsn) {
        this.m_npl = lsn;
    }

    @Override
    public void submit() {
        // Both fields are read and trimmed before the listener check, so " abcdef" and "abcdef "
        // count as equal.
        String newPwd = etPwd.getText().toString().trim();
        String newPwdEnter = etPwdConfirm.getText().toString().trim();

        if (m_npl != null) {
            // The checks nest in this order. For example, "abcdef" with an empty confirm gives
            // EmptyText, "abcdef" with "abcdeg" gives PwdConfirmError, and "abc12" typed twice
            // gives BadPwdFormat.
            if (!TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(newPwdEnter)) {
                if (newPwd.equals(newPwdEnter)) {
                    if (checkPwdFormat(newPwd)) {
                        m_npl.onSubmit(newPwd);
                    } else {
                        m_npl.onWrongData(OnSubmitListener.WrongSumbitType.BadPwdFormat);
                    }
                } else {
                    m_npl.onWrongData(OnSubmitListener.WrongSumbitType.PwdConfirmError);
                }

            } else {
                m_npl.onWrongData(OnSubmitListener.WrongSumbitType.EmptyText);
            }
        }
    }

}
