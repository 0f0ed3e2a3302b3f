package com.android.commontools;

public final class R {
    public static final class drawable {
        public static final int ic_action_search=0x7f0201cc;
        public static final int ic_launcher=0x7f020251;
    }
    public static final class string {
        public static final int app_name=0x7f090000;
        public static final int namespace=0x7f090005;
    }
    public static final class style {
        public static final int AppTheme=0x7f080007;
    }
}
