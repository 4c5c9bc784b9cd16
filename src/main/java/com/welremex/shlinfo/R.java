package com.welremex.shlinfo;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int app=0x7f020000;
        public static final int bot_list_selector=0x7f020001;
        public static final int bot_row=0x7f020002;
        public static final int checkbox_checked=0x7f020003;
        public static final int checkbox_disabled=0x7f020004;
        public static final int checkbox_unchecked=0x7f020005;
        public static final int chupchik=0x7f020006;
        public static final int combobox_left=0x7f020007;
        public static final int combobox_middle=0x7f020008;
        public static final int combobox_right=0x7f020009;
        public static final int dbcenter=0x7f02000a;
        public static final int dbhand=0x7f02000b;
        public static final int dbmain=0x7f02000c;
        public static final int drill_down=0x7f02000d;
        public static final int drill_down_r=0x7f02000e;
        public static final int frame=0x7f02000f;
        public static final int grey_dot16=0x7f020010;
        public static final int grey_dot32_32=0x7f020011;
        public static final int grey_dot45_45=0x7f020012;
        public static final int left=0x7f020013;
        public static final int left_credit=0x7f020014;
        public static final int left_double_panel=0x7f020015;
        public static final int left_tik=0x7f020016;
        public static final int list_selector=0x7f020017;
        public static final int list_selector_orange=0x7f020018;
        public static final int list_selector_touched=0x7f020019;
        public static final int mid_row=0x7f02001a;
        public static final int mid_row1=0x7f02001b;
        public static final int mid_row2=0x7f02001c;
        public static final int one_list_selector=0x7f02001d;
        public static final int only_one_row=0x7f02001e;
        public static final int popup_row=0x7f02001f;
        public static final int popup_row_select=0x7f020020;
        public static final int pressed_button=0x7f020021;
        public static final int right=0x7f020022;
        public static final int segment=0x7f020023;
        public static final int shl_place_en=0x7f020024;
        public static final int shl_place_he=0x7f020025;
        public static final int splash=0x7f020026;
        public static final int splash_l=0x7f020027;
        public static final int status=0x7f020028;
        public static final int top_list_selector=0x7f020029;
        public static final int top_row=0x7f02002a;
        public static final int white_dot16=0x7f02002b;
        public static final int white_dot32_32=0x7f02002c;
        public static final int white_dot45_45=0x7f02002d;
    }
    public static final class id {
        public static final int CancelDialog=0x7f050004;
        public static final int ControlButtons=0x7f050002;
        public static final int DatePicker=0x7f050005;
        public static final int DateTimeDialog=0x7f050000;
        public static final int DateTimePicker=0x7f050001;
        public static final int DateTimePickerVS=0x7f050009;
        public static final int SetDateTime=0x7f050003;
        public static final int SwitchToDate=0x7f050007;
        public static final int SwitchToTime=0x7f050008;
        public static final int TimePicker=0x7f05000a;
        public static final int ViewSwitchButtons=0x7f050006;
    }
    public static final class layout {
        public static final int date_time_dialog=0x7f030000;
        public static final int datepicker=0x7f030001;
        public static final int datetimepicker=0x7f030002;
        public static final int main=0x7f030003;
        public static final int timepicker=0x7f030004;
    }
    public static final class string {
        public static final int RTL=0x7f040007;
        public static final int activate_gps_services=0x7f04001c;
        public static final int app_name=0x7f040000;
        public static final int app_name_for_title=0x7f04000c;
        public static final int app_url=0x7f040001;
        public static final int cancel=0x7f04000f;
        public static final int comm_error=0x7f040016;
        public static final int display_version=0x7f04000d;
        public static final int exit=0x7f04000e;
        public static final int has_no_activity_msg=0x7f04001b;
        public static final int he_activate_gps_services=0x7f040030;
        public static final int he_app_name=0x7f040021;
        public static final int he_app_name_for_title=0x7f040020;
        public static final int he_cancel=0x7f040024;
        public static final int he_comm_error=0x7f04002b;
        public static final int he_display_version=0x7f040022;
        public static final int he_exit=0x7f040023;
        public static final int he_has_no_activity_msg=0x7f04002f;
        public static final int he_initializing=0x7f040028;
        public static final int he_loading=0x7f04002a;
        public static final int he_menu_more=0x7f040031;
        public static final int he_min_validation_first_part=0x7f04002d;
        public static final int he_min_validation_second_part=0x7f04002e;
        public static final int he_newer_version_available=0x7f04002c;
        public static final int he_ok=0x7f040025;
        public static final int he_pick_an_item=0x7f040027;
        public static final int he_set_date=0x7f040033;
        public static final int he_set_time=0x7f040032;
        public static final int he_settings=0x7f040029;
        public static final int he_update=0x7f040026;
        public static final int hebrew_chars=0x7f04000a;
        public static final int idle_loggedin_duration=0x7f040017;
        public static final int initializing=0x7f040013;
        public static final int loading=0x7f040015;
        public static final int log_level=0x7f040002;
        public static final int log_url=0x7f040003;
        public static final int menu_more=0x7f04001d;
        public static final int min_validation_first_part=0x7f040019;
        public static final int min_validation_second_part=0x7f04001a;
        public static final int newer_version_available=0x7f040018;
        public static final int ok=0x7f040010;
        public static final int persistent_cache=0x7f040006;
        public static final int pick_an_item=0x7f040012;
        public static final int set_date=0x7f04001f;
        public static final int set_time=0x7f04001e;
        public static final int settings=0x7f040014;
        public static final int splash_delay=0x7f040005;
        public static final int trouble_chars=0x7f04000b;
        public static final int update=0x7f040011;
        public static final int user_agent=0x7f040009;
        public static final int version=0x7f040004;
        public static final int view_switch_animation=0x7f040008;
    }
}
