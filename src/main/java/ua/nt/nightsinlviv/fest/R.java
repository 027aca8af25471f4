package ua.nt.nightsinlviv.fest;

public final class R {
    public static final class array {
        public static final int data = 2131165184;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int accent = 2131230720;
        public static final int button_normal = 2131230721;
        public static final int button_pressed = 2131230722;
        public static final int divider = 2131230723;
        public static final int primary = 2131230724;
        public static final int primary_dark = 2131230725;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099648;
        public static final int activity_vertical_margin = 2131099649;
    }
    public static final class drawable {
        public static final int back_background = 2130837504;
        public static final int btn_selector = 2130837505;
        public static final int custom_btn_breaker_bay = 2130837506;
        public static final int day_caption_icon = 2130837507;
        public static final int ic_action_share = 2130837508;
        public static final int ic_arrow_back_white_48dp = 2130837509;
        public static final int ic_minus = 2130837510;
        public static final int ic_plus = 2130837511;
        public static final int ic_search_white_48dp = 2130837512;
        public static final int location = 2130837513;
        public static final int paid = 2130837514;
        public static final int splash_screen = 2130837515;
        public static final int time_ic = 2130837516;
    }
    public static final class id {
        public static final int action_search = 2131427361;
        public static final int add_to_list = 2131427347;
        public static final int add_to_list_plus = 2131427348;
        public static final int add_to_list_text = 2131427349;
        public static final int address = 2131427344;
        public static final int count_events = 2131427354;
        public static final int date_event = 2131427343;
        public static final int day = 2131427353;
        public static final int description = 2131427329;
        public static final int editText1 = 2131427357;
        public static final int empty_element = 2131427359;
        public static final int full_description = 2131427339;
        public static final int google_maps = 2131427346;
        public static final int image_event_layout = 2131427351;
        public static final int kost9_txt = 2131427332;
        public static final int label = 2131427328;
        public static final int linearLayout = 2131427330;
        public static final int linearLayout2 = 2131427335;
        public static final int link_event = 2131427337;
        public static final int list = 2131427358;
        public static final int listView = 2131427355;
        public static final int lmr_txt = 2131427333;
        public static final int menu_item_share = 2131427362;
        public static final int more_info = 2131427352;
        public static final int name_event = 2131427336;
        public static final int nazar_txt = 2131427331;
        public static final int pager = 2131427334;
        public static final int phone = 2131427342;
        public static final int phone_label = 2131427341;
        public static final int price = 2131427340;
        public static final int short_description = 2131427338;
        public static final int show_on_map = 2131427345;
        public static final int splash_imgview = 2131427360;
        public static final int title = 2131427350;
        public static final int txt_search_element = 2131427356;
    }
    public static final class layout {
        public static final int about = 2130968576;
        public static final int activity_main = 2130968577;
        public static final int event = 2130968578;
        public static final int listrow_details = 2130968579;
        public static final int listrow_group = 2130968580;
        public static final int program = 2130968581;
        public static final int search_item = 2130968582;
        public static final int searching = 2130968583;
        public static final int splashscreen = 2130968584;
        public static final int trip = 2130968585;
    }
    public static final class menu {
        public static final int main = 2131361792;
        public static final int main_about = 2131361793;
    }
    public static final class mipmap {
        public static final int ic_launcher = 2130903040;
    }
    public static final class string {
        public static final int about = 2131296256;
        public static final int action_search = 2131296257;
        public static final int app_name = 2131296258;
        public static final int app_name_about = 2131296259;
        public static final int share = 2131296260;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131034112;
        public static final int AppTheme = 2131034113;
    }
}
