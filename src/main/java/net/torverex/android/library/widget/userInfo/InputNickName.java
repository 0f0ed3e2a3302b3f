/*
 * Shows a nickname input row. init inflates an edit field, a submit button and a tips label, and
 * wires the button to submit. submit trims the typed name and passes it to the OnSubmitListener,
 * or reports EmptyText when it is blank. The nickname is not checked for length or characters.
 * Nothing is reported until a listener is set.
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

public class InputNickName extends InputBaseView {

    private ImageButton imgBtn;
    private TextView tv;

    private EditText et;

    /**
     * When this is null, submit ignores button clicks.
     */
    private OnSubmitListener m_npl = null;

    public InputNickName(Context context) {
        super(context);
    }

    public InputNickName(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(lp);

        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The inflate call has no parent, so the layout root's own layout attributes are not
        // applied.
        View v = inflater.inflate(R.layout.login_input_nick, null);

        et = (EditText) v.findViewById(R.id.re_nick);
        imgBtn = (ImageButton) v.findViewById(R.id.nick_btn);
        imgBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                submit();
            }
        });
        tv = (TextView) v.findViewById(R.id.re_nick_text);

        this.addView(v);
    }

    public void setNickName(String text) {
        et.setText(text);
    }

    /**
     * The int is resolved as a string resource id.
     */
    public void setNickName(int res) {
        et.setText(res);
    }

    public void setNickNameHint(String hint) {
        et.setHint(hint);
    }

    public void setNickNameHint(int res) {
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
            // Only leading and trailing whitespace is removed, so "a b" passes, while "  " counts
            // as empty.
            String nickName = et.getText().toString().trim();
            if (!TextUtils.isEmpty(nickName)) {
                m_npl.onSubmit(nickName);
            } else {
                m_npl.onWrongData(OnSubmitListener.WrongSumbitType.EmptyText);
            }
        }
    }

}
