/*
 * Callback from the input views: onSubmit receives accepted trimmed text, and onWrongData names
 * the failed check.
 */
package net.torverex.android.library.widget.userInfo;

public interface OnSubmitListener {
    void onSubmit(String value);

    void onWrongData(WrongSumbitType type);

    enum WrongSumbitType {
        EmptyText,
        BadPhoneNoFormat,
        PwdConfirmError,
        BadPwdFormat
    }
}
