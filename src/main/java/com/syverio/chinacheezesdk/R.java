package com.syverio.chinacheezesdk;

public final class R {
    public static final class anim {
    }
    public static final class attr {
        public static final int dropdownListPreferredItemHeight = 0x7f010000;
        public static final int spinnerDropDownItemStyle = 0x7f010001;
    }
    public static final class bool {
    }
    public static final class color {
        public static final int ok_red = 0x7f0b000b;
    }
    public static final class dimen {
    }
    public static final class drawable {
        public static final int dialog_background = 0x7f020099;
        public static final int number_edit_text = 0x7f02015f;
        public static final int ok_button_background = 0x7f020163;
        public static final int popup_img1 = 0x7f02018b;
        public static final int popup_img2 = 0x7f02018c;
        public static final int popup_img3 = 0x7f02018d;
    }
    public static final class id {
        public static final int code_is_wrong = 0x7f0c0156;
        public static final int code_edit_text = 0x7f0c0152;
        public static final int code_verification = 0x7f0c014f;
        public static final int download_link_info = 0x7f0c013b;
        public static final int go_to_download_link = 0x7f0c013c;
        public static final int number_edit_text = 0x7f0c014d;
        public static final int popup_img1 = 0x7f0c014b;
        public static final int popup_img2 = 0x7f0c0150;
        public static final int popup_img3 = 0x7f0c0155;
        public static final int query_number = 0x7f0c014a;
        public static final int retry = 0x7f0c0157;
        public static final int send_sms = 0x7f0c014e;
        public static final int text = 0x7f0c01da;
        public static final int verfity_code = 0x7f0c0153;
        public static final int what_is_your_code = 0x7f0c0151;
        public static final int what_is_your_phone_number = 0x7f0c014c;
        public static final int wrong_code = 0x7f0c0154;
    }
    public static final class integer {
    }
    public static final class layout {
        public static final int dead_app_layout = 0x7f040023;
        public static final int get_my_number = 0x7f040026;
    }
    public static final class string {
        public static final int app_dead_info_text = 0x7f08000c;
        public static final int app_exit = 0x7f08000d;
        public static final int app_name = 0x7f08000e;
        public static final int code_is_wrong = 0x7f080032;
        public static final int go_to_download_link = 0x7f080044;
        public static final int send_sms_ok = 0x7f0800d6;
        public static final int sms_text = 0x7f0800d7;
        public static final int what_is_your_code = 0x7f080116;
        public static final int what_is_your_phone_number = 0x7f080117;
    }
    public static final class style {
    }
    public static final class styleable {
    }

}
