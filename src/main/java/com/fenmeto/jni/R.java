package com.fenmeto.jni;

public final class R {
    public static final class anim {
        public static final int alpha_rotate = 0x7f040000;
        public static final int alpha_scale = 0x7f040001;
        public static final int alpha_scale_rotate = 0x7f040002;
        public static final int alpha_scale_translate = 0x7f040003;
        public static final int alpha_scale_translate_rotate = 0x7f040004;
        public static final int alpha_translate = 0x7f040005;
        public static final int alpha_translate_rotate = 0x7f040006;
        public static final int cycle_7 = 0x7f040007;
        public static final int fade = 0x7f04000a;
        public static final int hold = 0x7f040012;
        public static final int hyperspace_in = 0x7f040013;
        public static final int hyperspace_out = 0x7f040014;
        public static final int my_alpha_action = 0x7f040017;
        public static final int my_rotate_action = 0x7f040018;
        public static final int my_scale_action = 0x7f040019;
        public static final int my_translate_action = 0x7f04001a;
        public static final int myanimation_simple = 0x7f04001b;
        public static final int myown_design = 0x7f04001c;
        public static final int push_left_in = 0x7f040024;
        public static final int push_left_out = 0x7f040025;
        public static final int push_up_in = 0x7f040026;
        public static final int push_up_out = 0x7f040027;
        public static final int rotation = 0x7f040029;
        public static final int scale_rotate = 0x7f04002a;
        public static final int scale_translate = 0x7f04002b;
        public static final int scale_translate_rotate = 0x7f04002c;
        public static final int shake = 0x7f04002d;
        public static final int slide_left = 0x7f040036;
        public static final int slide_right = 0x7f040039;
        public static final int slide_top_to_bottom = 0x7f04003a;
        public static final int trans_left_in = 0x7f04003c;
        public static final int trans_left_out = 0x7f04003d;
        public static final int trans_right_in = 0x7f04003e;
        public static final int trans_right_out = 0x7f04003f;
        public static final int translate_rotate = 0x7f040040;
        public static final int wave_scale = 0x7f040053;
        public static final int zoom_enter = 0x7f040054;
        public static final int zoom_exit = 0x7f040055;
    }
    public static final class drawable {
        public static final int bar_black = 0x7f02001a;
        public static final int btn_back = 0x7f020072;
        public static final int btn_back_gray = 0x7f020073;
        public static final int btn_back_style = 0x7f020074;
        public static final int btn_common = 0x7f020088;
        public static final int btn_common_gray = 0x7f020089;
        public static final int btn_common_style = 0x7f02008d;
        public static final int ic_launcher = 0x7f020251;
        public static final int icon = 0x7f0202b8;
    }
    public static final class id {
        public static final int chkClear = 0x7f07020b;
        public static final int chkOption = 0x7f07020c;
        public static final int frmAccessory = 0x7f070207;
        public static final int frmIcon = 0x7f070204;
        public static final int frmRow = 0x7f070203;
        public static final int imgIcon = 0x7f070205;
        public static final int lblName = 0x7f070206;
        public static final int lblTitle = 0x7f0700ae;
        public static final int lblValue = 0x7f070208;
        public static final int lstEntries = 0x7f070217;
        public static final int lstOptions = 0x7f070218;
        public static final int pgsLoading = 0x7f070368;
        public static final int txtInput = 0x7f070295;
        public static final int txtLoading = 0x7f07036a;
        public static final int txtName = 0x7f070094;
        public static final int txtPercent = 0x7f070369;
        public static final int txtProgress = 0x7f070399;
        public static final int txtSelected = 0x7f070354;
        public static final int txtValue = 0x7f07020a;
        public static final int vwProgress = 0x7f070398;
        public static final int vwValue = 0x7f070209;
        public static final int videoview = 0x7f070367;
    }
    public static final class layout {
        public static final int entry = 0x7f030065;
        public static final int form = 0x7f030067;
        public static final int header = 0x7f030070;
        public static final int input = 0x7f03007d;
        public static final int option = 0x7f0300b1;
        public static final int player = 0x7f0300bc;
        public static final int progress = 0x7f0300ce;
        public static final int simple_list_item_3 = 0x7f0300fd;
    }
    public static final class string {
        public static final int btn_back = 0x7f090006;
        public static final int btn_submit = 0x7f090007;
        public static final int msg_character = 0x7f09000a;
        public static final int title_input = 0x7f090009;
        public static final int txt_bufferring = 0x7f090008;
    }
}
