package com.dallelia.jiaowei;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int welcome_alpha=0x7f040000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int BS_CHECK_SUB_PRO_BACK=0x7f05000f;
        public static final int BS_LIST_CITY_BACK=0x7f05000a;
        public static final int BS_LIST_ITEM_INFO=0x7f05000c;
        public static final int READ=0x7f05000b;
        public static final int blue=0x7f050008;
        public static final int child_rull_color=0x7f05000e;
        public static final int gray=0x7f050009;
        public static final int item_bg_color=0x7f05000d;
        public static final int listTitle=0x7f050006;
        public static final int tools_black=0x7f050001;
        public static final int tools_green=0x7f050004;
        public static final int tools_orange=0x7f050003;
        public static final int tools_red=0x7f050002;
        /** 白色
         */
        public static final int tools_white=0x7f050005;
        /** 透明
         */
        public static final int transparent=0x7f050000;
        public static final int write=0x7f050007;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int add_pic_down=0x7f020000;
        public static final int add_pic_selector=0x7f020001;
        public static final int add_pic_up=0x7f020002;
        public static final int album_loading_error=0x7f020003;
        public static final int back_selector=0x7f020004;
        public static final int backbtn=0x7f020005;
        public static final int backbtn_click=0x7f020006;
        public static final int backbtn_select=0x7f020007;
        public static final int background=0x7f020008;
        public static final int backimage_background=0x7f020009;
        public static final int base_list_header_bg=0x7f02000a;
        public static final int base_submit_bg=0x7f02000b;
        public static final int bs_list_item_all_check=0x7f02000c;
        public static final int bs_list_item_question_check=0x7f02000d;
        public static final int bs_listview_item_bg=0x7f02000e;
        public static final int bs_listview_item_bg1=0x7f02000f;
        public static final int bs_listview_item_info=0x7f020010;
        public static final int bs_listview_select_city_back=0x7f020011;
        public static final int bs_listview_tiem_download=0x7f020012;
        public static final int bs_listview_tiem_submit=0x7f020013;
        public static final int bs_listview_tiem_undownload=0x7f020014;
        public static final int bs_listview_tiem_unsubmit=0x7f020015;
        public static final int bs_rull_list_submit=0x7f020016;
        public static final int bs_submit_grid_item_background=0x7f020017;
        public static final int bs_submit_grid_item_delete=0x7f020018;
        public static final int button_background=0x7f020019;
        public static final int button_select=0x7f02001a;
        public static final int button_unselect=0x7f02001b;
        public static final int check_ok=0x7f02001c;
        public static final int check_unok=0x7f02001d;
        public static final int checkout_item_bg=0x7f02001e;
        public static final int checkout_status_button=0x7f02001f;
        public static final int checkout_status_default=0x7f020020;
        public static final int checkout_status_pressed=0x7f020021;
        public static final int comment_editbox_focus=0x7f020022;
        public static final int comment_editbox_normal=0x7f020023;
        public static final int comment_edittext_selector=0x7f020024;
        public static final int expland_item_back=0x7f020025;
        public static final int expland_off=0x7f020026;
        public static final int expland_on=0x7f020027;
        public static final int get_loc=0x7f020028;
        public static final int ic_launcher=0x7f020029;
        public static final int input_background=0x7f02002a;
        public static final int input_bg=0x7f02002b;
        public static final int login_button=0x7f02002c;
        public static final int login_button_click=0x7f02002d;
        public static final int login_button_selector=0x7f02002e;
        public static final int login_set=0x7f02002f;
        public static final int login_set_click=0x7f020030;
        public static final int login_set_selector=0x7f020031;
        public static final int logo=0x7f020032;
        public static final int ok_down=0x7f020033;
        public static final int ok_selector=0x7f020034;
        public static final int ok_up=0x7f020035;
        public static final int point=0x7f020036;
        public static final int progress_bg_small=0x7f020037;
        public static final int publictitle_background=0x7f020038;
        public static final int publish_photo=0x7f020039;
        public static final int refresh=0x7f02003a;
        public static final int refresh_click=0x7f02003b;
        public static final int refresh_selector=0x7f02003c;
        public static final int sa_item_mid=0x7f02003d;
        public static final int select_down=0x7f02003e;
        public static final int select_up=0x7f02003f;
        public static final int selector=0x7f020040;
        public static final int serch_down=0x7f020041;
        public static final int serch_selector=0x7f020042;
        public static final int serch_up=0x7f020043;
        public static final int set_input=0x7f020044;
        public static final int set_sure=0x7f020045;
        public static final int set_sure_click=0x7f020046;
        public static final int start_flow_edit_bg=0x7f020047;
        public static final int station_checked=0x7f020048;
        public static final int station_unchecked=0x7f020049;
        public static final int status_off_test=0x7f02004a;
        public static final int status_qualified=0x7f02004b;
        public static final int status_unqualified=0x7f02004c;
        public static final int take_photo=0x7f02004d;
        public static final int transparent_list_bg=0x7f02004e;
        public static final int txt_search_clear=0x7f02004f;
        public static final int txt_search_default=0x7f020050;
        public static final int un_check=0x7f020051;
        public static final int unicom=0x7f020052;
        public static final int upload_photo=0x7f020053;
        public static final int viewbtn_background=0x7f020054;
        public static final int welcom_background=0x7f020055;
        public static final int welcome_image=0x7f020056;
        public static final int ypfj=0x7f020057;
    }
    public static final class id {
        public static final int action_settings=0x7f0a0053;
        public static final int add_pic=0x7f0a0036;
        public static final int base_check_tag=0x7f0a0018;
        public static final int base_list_header_number=0x7f0a003e;
        public static final int base_list_header_result=0x7f0a003f;
        public static final int base_list_header_title=0x7f0a0040;
        public static final int base_station_city=0x7f0a0003;
        public static final int base_station_list=0x7f0a0005;
        public static final int base_station_observe=0x7f0a003a;
        public static final int base_station_reject=0x7f0a0039;
        public static final int base_submit_cancel=0x7f0a0026;
        public static final int base_submit_comment_et=0x7f0a0027;
        public static final int base_submit_description_text=0x7f0a001d;
        public static final int base_submit_qualified=0x7f0a0024;
        public static final int base_submit_status=0x7f0a0019;
        public static final int base_submit_title=0x7f0a001a;
        public static final int base_submit_unqualified=0x7f0a0025;
        public static final int bt_serch=0x7f0a000e;
        public static final int btn_submit_all=0x7f0a004c;
        public static final int button_get_loc=0x7f0a0022;
        public static final int checkout_list_number=0x7f0a003b;
        public static final int checkout_list_status=0x7f0a003c;
        public static final int checkout_list_title=0x7f0a003d;
        public static final int chiled_status=0x7f0a0042;
        public static final int chiled_textView=0x7f0a0041;
        public static final int content=0x7f0a001b;
        public static final int cover=0x7f0a0037;
        public static final int delete_image=0x7f0a0038;
        public static final int delete_text=0x7f0a000b;
        public static final int expandableListView=0x7f0a004d;
        public static final int expland_tag=0x7f0a0050;
        public static final int fail_reason=0x7f0a0021;
        public static final int headView=0x7f0a001c;
        public static final int imageGridview=0x7f0a0029;
        public static final int imageViewBack=0x7f0a0000;
        public static final int ip_et=0x7f0a0047;
        public static final int ip_ok=0x7f0a004a;
        public static final int ip_port=0x7f0a0049;
        public static final int ip_port_title=0x7f0a0048;
        public static final int ip_title=0x7f0a0046;
        public static final int isfull=0x7f0a000c;
        public static final int isnotfull=0x7f0a000d;
        public static final int itemText=0x7f0a0052;
        public static final int lay_fail_reason=0x7f0a0020;
        public static final int lay_old_comment=0x7f0a001e;
        public static final int linearLayout1=0x7f0a0011;
        public static final int listitem_left=0x7f0a002c;
        public static final int listview_content_tag=0x7f0a0034;
        public static final int listview_content_tip=0x7f0a0035;
        public static final int listview_tiem_isdownload=0x7f0a0031;
        public static final int listview_tiem_issubmit=0x7f0a0032;
        public static final int login=0x7f0a0008;
        public static final int login_set=0x7f0a0009;
        public static final int num=0x7f0a002b;
        public static final int old_comment=0x7f0a001f;
        public static final int passwd=0x7f0a0007;
        public static final int photo_camera_bt=0x7f0a0028;
        public static final int photoview=0x7f0a0051;
        public static final int pic_num=0x7f0a0043;
        public static final int point0=0x7f0a0012;
        public static final int point1=0x7f0a0013;
        public static final int point2=0x7f0a0014;
        public static final int point3=0x7f0a0015;
        public static final int point4=0x7f0a0016;
        public static final int point5=0x7f0a0017;
        public static final int progress=0x7f0a004b;
        public static final int refresh=0x7f0a0002;
        public static final int result=0x7f0a0023;
        public static final int serch_base_station=0x7f0a000a;
        public static final int serchs=0x7f0a0004;
        public static final int station_list_status=0x7f0a002a;
        public static final int station_list_title=0x7f0a002f;
        public static final int station_list_titleNumber=0x7f0a002e;
        public static final int station_listitem_down=0x7f0a0030;
        public static final int station_listitem_info=0x7f0a0033;
        public static final int station_listitem_title=0x7f0a002d;
        public static final int textView=0x7f0a004f;
        public static final int titleName=0x7f0a0001;
        public static final int topGroup=0x7f0a004e;
        public static final int username=0x7f0a0006;
        public static final int version=0x7f0a0045;
        public static final int version_title=0x7f0a0044;
        public static final int welcomelayout=0x7f0a000f;
        public static final int welcomimage=0x7f0a0010;
    }
    public static final class layout {
        public static final int activity_hgjzlist=0x7f030000;
        public static final int activity_login=0x7f030001;
        public static final int activity_serch=0x7f030002;
        public static final int activity_welcome=0x7f030003;
        public static final int base_station_submit_layout=0x7f030004;
        public static final int basestation_list_item=0x7f030005;
        public static final int basestation_list_layout=0x7f030006;
        public static final int bs_check_gridview_item=0x7f030007;
        public static final int bs_overview_layout=0x7f030008;
        public static final int checkout_list_item=0x7f030009;
        public static final int checkout_list_layout=0x7f03000a;
        public static final int child_record=0x7f03000b;
        public static final int configue_ip_layout=0x7f03000c;
        public static final int download_progress=0x7f03000d;
        public static final int expand_listview_layout=0x7f03000e;
        public static final int list_item=0x7f03000f;
        public static final int photo_view_layout=0x7f030010;
        public static final int pubtitle=0x7f030011;
        public static final int pubtitlewithok=0x7f030012;
        public static final int spinner_down_item=0x7f030013;
        public static final int spinner_item_flow=0x7f030014;
    }
    public static final class menu {
        public static final int hgjzlist=0x7f090000;
        public static final int main=0x7f090001;
        public static final int serch=0x7f090002;
    }
    public static final class string {
        public static final int action_settings=0x7f070001;
        public static final int app_name=0x7f070000;
        public static final int hello_world=0x7f070002;
        public static final int title_activity_hgjzlist=0x7f070005;
        public static final int title_activity_login=0x7f070004;
        public static final int welcome_content=0x7f070003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080001;
        /** Application theme.
         */
        public static final int AppTheme=0x7f080002;
        public static final int comment_edittext_style=0x7f080000;
        public static final int progress_dialog=0x7f080003;
    }
}
