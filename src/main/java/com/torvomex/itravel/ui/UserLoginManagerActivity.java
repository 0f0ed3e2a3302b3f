package com.torvomex.itravel.ui;

/**
 * The login screen that MyApplication.login and the sign lists start: the account login of UserLoginActivity,
 * with its registration and logout.
 */
public class UserLoginManagerActivity extends UserLoginActivity {
}
