package com.velvimex;

public final class R {
    public static final class attr {
        public static final int Text=0x7f010015;
        public static final int TextColor=0x7f010016;
        public static final int TextSelectColor=0x7f010017;
        public static final int TextSize=0x7f010018;
        public static final int TextStyle=0x7f010019;
        public static final int TextPaddingLeft=0x7f01001a;
        public static final int TextPaddingTop=0x7f01001b;
        public static final int TextPaddingGravity=0x7f01001c;
        public static final int RadioBtnBg=0x7f01001d;
        public static final int RadioBtnSelectBg=0x7f01001e;
        public static final int RadioBtnPaddingLeft=0x7f01001f;
        public static final int RadioBtnPaddingTop=0x7f010020;
        public static final int RadioBtnHeight=0x7f010021;
        public static final int RadioBtnWidth=0x7f010022;
        public static final int RadioBtnGravity=0x7f010024;
        public static final int SelectState=0x7f010023;
        public static final int onBg=0x7f010025;
        public static final int onStayBg=0x7f010026;
        public static final int offBg=0x7f010027;
        public static final int offStayBg=0x7f010028;
        public static final int buttonState=0x7f010029;
        public static final int disableBg=0x7f01002a;
        public static final int TimeScaleDateText=0x7f01002c;
        public static final int TimeScaleTimeText=0x7f01002d;
        public static final int TimeScaleTextColor=0x7f01002f;
        public static final int TimeScaleTextStyle=0x7f010030;
        public static final int TimeScaleLineColor=0x7f010031;
        public static final int TimeScaleLineWidth=0x7f010032;
        public static final int TimeScaleUnitValue=0x7f010037;
        public static final int selectStateBg=0x7f010043;
        public static final int defaultTextSize=0x7f010000;
        public static final int chineseTextSize=0x7f010001;
        public static final int ptrRefreshableViewBackground=0x7f010002;
        public static final int ptrHeaderBackground=0x7f010003;
        public static final int ptrHeaderTextColor=0x7f010004;
        public static final int ptrHeaderSubTextColor=0x7f010005;
        public static final int ptrMode=0x7f010006;
        public static final int ptrShowIndicator=0x7f010007;
        public static final int ptrDrawable=0x7f010008;
        public static final int ptrDrawableStart=0x7f010009;
        public static final int ptrDrawableEnd=0x7f01000a;
        public static final int ptrOverScroll=0x7f01000b;
        public static final int ptrHeaderTextAppearance=0x7f01000c;
        public static final int ptrSubHeaderTextAppearance=0x7f01000d;
        public static final int ptrAnimationStyle=0x7f01000e;
        public static final int ptrScrollingWhileRefreshingEnabled=0x7f01000f;
        public static final int ptrListViewExtrasEnabled=0x7f010010;
        public static final int ptrRotateDrawableWhilePulling=0x7f010011;
        public static final int ptrAdapterViewBackground=0x7f010012;
        public static final int ptrDrawableTop=0x7f010013;
        public static final int ptrDrawableBottom=0x7f010014;
        public static final int TimeScaleTextPaddingTop=0x7f01002b;
        public static final int TimeScaleTextSize=0x7f01002e;
        public static final int TimeScaleLinePaddingLeft=0x7f010033;
        public static final int TimeScaleLinePaddingRight=0x7f010034;
        public static final int TimeScaleLinePaddingTop=0x7f010035;
        public static final int TimeScaleLinePaddingBottom=0x7f010036;
        public static final int TimeScaleUnitTextSize=0x7f010038;
        public static final int TimeScaleUnitTextColor=0x7f010039;
        public static final int TimeScaleUnitTextStyle=0x7f01003a;
        public static final int TimeScaleUnitPaddingLeft=0x7f01003b;
        public static final int TimeScaleUnitPaddingRight=0x7f01003c;
        public static final int TimeScaleUnitPaddingTop=0x7f01003d;
        public static final int TimeScaleUnitPaddingBottom=0x7f01003e;
        public static final int TimeScaleUnitMarkHeight=0x7f01003f;
        public static final int TimeScaleUnitMarkWidth=0x7f010040;
        public static final int TimeScaleUnitMarkColor=0x7f010041;
        public static final int TimeScaleContentWidth=0x7f010042;
    }
    public static final class anim {
        public static final int activity_down_out=0x7f040000;
        public static final int activity_left_in=0x7f040001;
        public static final int activity_left_out=0x7f040002;
        public static final int activity_right_in=0x7f040003;
        public static final int activity_right_out=0x7f040004;
        public static final int activity_top_in=0x7f040005;
        public static final int alphain=0x7f040006;
        public static final int alphaout=0x7f040007;
        public static final int anim_pin=0x7f040008;
        public static final int dialog_enter_anim=0x7f040009;
        public static final int dialog_exit_anim=0x7f04000a;
        public static final int fade_in_right=0x7f04000b;
        public static final int fade_out_left=0x7f04000c;
        public static final int gis_zoom_enter=0x7f04000d;
        public static final int gis_zoom_exit=0x7f04000e;
        public static final int home_bar_in=0x7f04000f;
        public static final int home_bar_out=0x7f040010;
        public static final int in_from_right=0x7f040011;
        public static final int left_to_right=0x7f040012;
        public static final int live_control_bar_in=0x7f040013;
        public static final int live_control_bar_out=0x7f040014;
        public static final int login_anim_in_from_right=0x7f040015;
        public static final int login_anim_out_to_left=0x7f040016;
        public static final int login_animation=0x7f040017;
        public static final int out_to_left=0x7f040018;
        public static final int right_to_left=0x7f040019;
        public static final int scalein=0x7f04001a;
        public static final int scaleout=0x7f04001b;
        public static final int slide_in_from_bottom=0x7f04001c;
        public static final int slide_in_from_top=0x7f04001d;
        public static final int slide_out_to_bottom=0x7f04001e;
        public static final int slide_out_to_top=0x7f04001f;
    }
    /**
    *color
    */
    public static final class color {
        /**
         *无色 透明
         */
        public static final int transparent=0x7f08004f;
        /**
         *无色 透明
         */
        public static final int transparent2=0x7f080050;
        /**
         *白色
         */
        public static final int white=0x7f080055;
        public static final int translucent=0x7f08004e;
        /**
         *黑色
         */
        public static final int black=0x7f080006;
        /**
         *黑色
         */
        public static final int black_3f3f3f=0x7f080008;
        /**
         *黑色
         */
        public static final int black_474747=0x7f080009;
        public static final int black_707070=0x7f08000a;
        public static final int black_dd3f3f3f=0x7f08000b;
        /**
         *黑色
         */
        public static final int black_363636=0x7f080007;
        public static final int gray_bg=0x7f08001f;
        /**
         *蓝色
         */
        public static final int blue=0x7f08000d;
        /**
         *亮蓝色
         */
        public static final int bright_blue=0x7f080010;
        /**
         *浅蓝
         */
        public static final int light_blue=0x7f08002b;
        /**
         *天蓝色
         */
        public static final int sky_blue=0x7f080048;
        public static final int blue73b0e6=0x7f08000e;
        public static final int surface_bg=0x7f08004c;
        public static final int normal_text=0x7f080032;
        public static final int alert_dialog_button_text_color=0x7f080005;
        /**
         *红色
         */
        public static final int red=0x7f080038;
        /**
         *绿色
         */
        public static final int green=0x7f080026;
        public static final int bottom_btn_color_selector=0x7f080056;
        public static final int loading_bg=0x7f08002e;
        public static final int smart_guide_bg=0x7f080049;
        public static final int gray_cdcdcd=0x7f080020;
        public static final int gray_e0e0e0=0x7f080021;
        public static final int gray_9f9f9f=0x7f08001e;
        public static final int config_hint_text_color=0x7f080017;
        public static final int gray_ffffff=0x7f080024;
        public static final int viewfinder_mask=0x7f080054;
        public static final int result_view=0x7f08003d;
        public static final int viewfinder_frame=0x7f080052;
        public static final int gray_e5=0x7f080022;
        public static final int result_text=0x7f08003c;
        public static final int result_minor_text=0x7f08003a;
        public static final int result_points=0x7f08003b;
        public static final int result_image_border=0x7f080039;
        public static final int gis_list_item_select_color=0x7f08001b;
        public static final int gis_time_txt_color=0x7f08001c;
        public static final int possible_result_points=0x7f080033;
        public static final int help_view=0x7f080029;
        public static final int share_view=0x7f080046;
        public static final int help_button_view=0x7f080028;
        public static final int layout_bg=0x7f08002a;
        public static final int about_version_color=0x7f080004;
        public static final int transparent_background=0x7f080051;
        public static final int about_bellow_layout_color=0x7f080001;
        public static final int about_copyright_color=0x7f080002;
        public static final int cameradetail_gray_text=0x7f080016;
        public static final int more_layout_bg=0x7f080031;
        public static final int tab_gray=0x7f08004d;
        public static final int greenYellow=0x7f080027;
        public static final int about_text=0x7f080003;
        public static final int live_bg=0x7f08002d;
        public static final int gray_7f7f7f=0x7f08001d;
        public static final int pwd_green=0x7f080034;
        public static final int pwd_orage=0x7f080035;
        public static final int pwd_red=0x7f080036;
        public static final int pwd_yellow=0x7f080037;
        public static final int gray_text=0x7f080025;
        public static final int sbc_header_view=0x7f08003f;
        public static final int sbc_header_text=0x7f08003e;
        public static final int sbc_list_item=0x7f080041;
        public static final int contents_text=0x7f080018;
        public static final int light_slate_gray=0x7f08002c;
        public static final int status_text=0x7f08004a;
        public static final int sbc_page_number_text=0x7f080042;
        public static final int sbc_snippet_text=0x7f080043;
        public static final int gray_f0f0f0=0x7f080023;
        public static final int status_view=0x7f08004b;
        public static final int disable_color=0x7f080019;
        public static final int camera_detail_info_key_txtcolor=0x7f080013;
        public static final int black_text=0x7f08000c;
        public static final int camera_gray_text=0x7f080015;
        public static final int camera_detail_camera_name_txtcolor=0x7f080012;
        public static final int shadow_color=0x7f080044;
        public static final int share_text=0x7f080045;
        public static final int sbc_layout_view=0x7f080040;
        public static final int camera_black_text=0x7f080011;
        public static final int silver=0x7f080047;
        public static final int medium_slate_blue=0x7f080030;
        public static final int CACACA=0x7f080000;
        public static final int viewfinder_laser=0x7f080053;
        public static final int blue_color=0x7f08000f;
        public static final int camera_detail_info_value_txtcolor=0x7f080014;
        public static final int encode_view=0x7f08001a;
        public static final int login_demo_main_text_color=0x7f080057;
        public static final int login_demo_sub_text_color=0x7f080058;
        public static final int login_shadow_color=0x7f08002f;
        public static final int push_msg_item_text_color=0x7f080059;
        public static final int push_msg_item_title_color=0x7f08005a;
    }
}
