package com.facebook.ads;

public final class R
{
    
    public static final class style
    {

        public static final int TextAppearance_Compat_Notification = 2131886431;
        public static final int TextAppearance_Compat_Notification_Info = 2131886432;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131886433;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886434;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131886435;
        public static final int TextAppearance_Compat_Notification_Media = 2131886436;
        public static final int TextAppearance_Compat_Notification_Time = 2131886437;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131886438;
        public static final int TextAppearance_Compat_Notification_Title = 2131886439;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131886440;
        public static final int Theme_IAPTheme = 2131886478;
        public static final int Widget_Compat_NotificationActionContainer = 2131886572;
        public static final int Widget_Compat_NotificationActionText = 2131886573;
    }

    public static final class string
    {

        public static final int common_google_play_services_enable_button = 2131820941;
        public static final int common_google_play_services_enable_text = 2131820942;
        public static final int common_google_play_services_enable_title = 2131820943;
        public static final int common_google_play_services_install_button = 2131820944;
        public static final int common_google_play_services_install_text = 2131820945;
        public static final int common_google_play_services_install_title = 2131820946;
        public static final int common_google_play_services_notification_ticker = 2131820948;
        public static final int common_google_play_services_unknown_issue = 2131820949;
        public static final int common_google_play_services_unsupported_text = 2131820950;
        public static final int common_google_play_services_update_button = 2131820951;
        public static final int common_google_play_services_update_text = 2131820952;
        public static final int common_google_play_services_update_title = 2131820953;
        public static final int common_google_play_services_updating_text = 2131820954;
        public static final int common_google_play_services_wear_update_text = 2131820955;
        public static final int common_open_on_phone = 2131820956;
        public static final int common_signin_button_text = 2131820957;
        public static final int common_signin_button_text_long = 2131820958;
        public static final int fcm_fallback_notification_channel_label = 2131821183;
        public static final int s1 = 2131821920;
        public static final int s2 = 2131821921;
        public static final int s3 = 2131821922;
        public static final int s4 = 2131821923;
        public static final int s5 = 2131821924;
        public static final int s6 = 2131821925;
        public static final int status_bar_notification_info_overflow = 2131822423;
    }

    public static final class layout
    {

        public static final int notification_action = 2131493507;
        public static final int notification_action_tombstone = 2131493508;
        public static final int notification_media_action = 2131493522;
        public static final int notification_media_cancel_action = 2131493523;
        public static final int notification_template_big_media = 2131493527;
        public static final int notification_template_big_media_custom = 2131493528;
        public static final int notification_template_big_media_narrow = 2131493529;
        public static final int notification_template_big_media_narrow_custom = 2131493530;
        public static final int notification_template_custom_big = 2131493531;
        public static final int notification_template_icon_group = 2131493532;
        public static final int notification_template_lines_media = 2131493533;
        public static final int notification_template_media = 2131493534;
        public static final int notification_template_media_custom = 2131493535;
        public static final int notification_template_part_chronometer = 2131493536;
        public static final int notification_template_part_time = 2131493537;
    }

    public static final class styleable
    {
        public static final int[] AdsAttrs = {2130968612, 2130968613, 2130968615};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] FontFamily = {2130968788, 2130968789, 2130968790, 2130968791, 2130968792, 2130968793};
        public static final int[] FontFamilyFont = {2130968786, 2130968794, 2130968795};
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] LoadingImageView = {2130968687, 2130968815, 2130968816};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] RecyclerView = {16842948, 16842993, 2130968780, 2130968781, 2130968782, 2130968783, 2130968784, 2130968833, 2130968978, 2130969005, 2130969019};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
        public static final int[] SignInButton = {2130968672, 2130968709, 2130968982};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }

    public static final class attr
    {

        public static final int adSize = 2130968612;
        public static final int adSizes = 2130968613;
        public static final int adUnitId = 2130968615;
        public static final int buttonSize = 2130968672;
        public static final int circleCrop = 2130968687;
        public static final int colorScheme = 2130968709;
        public static final int fastScrollEnabled = 2130968780;
        public static final int fastScrollHorizontalThumbDrawable = 2130968781;
        public static final int fastScrollHorizontalTrackDrawable = 2130968782;
        public static final int fastScrollVerticalThumbDrawable = 2130968783;
        public static final int fastScrollVerticalTrackDrawable = 2130968784;
        public static final int font = 2130968786;
        public static final int fontProviderAuthority = 2130968788;
        public static final int fontProviderCerts = 2130968789;
        public static final int fontProviderFetchStrategy = 2130968790;
        public static final int fontProviderFetchTimeout = 2130968791;
        public static final int fontProviderPackage = 2130968792;
        public static final int fontProviderQuery = 2130968793;
        public static final int fontStyle = 2130968794;
        public static final int fontWeight = 2130968795;
        public static final int imageAspectRatio = 2130968815;
        public static final int imageAspectRatioAdjust = 2130968816;
        public static final int layoutManager = 2130968833;
        public static final int reverseLayout = 2130968978;
        public static final int scopeUris = 2130968982;
        public static final int spanCount = 2130969005;
        public static final int stackFromEnd = 2130969019;
    }

    public static final class id
    {

        public static final int action0 = 2131361803;
        public static final int action_container = 2131361811;
        public static final int action_divider = 2131361813;
        public static final int action_image = 2131361817;
        public static final int action_text = 2131361824;
        public static final int actions = 2131361826;
        public static final int ad_container = 2131361859;
        public static final int async = 2131362020;
        public static final int auto = 2131362021;
        public static final int blocking = 2131362195;
        public static final int button = 2131362264;
        public static final int cancel_action = 2131362303;
        public static final int center = 2131362318;
        public static final int chronometer = 2131362351;
        public static final int dark = 2131362497;
        public static final int end_padder = 2131362764;
        public static final int forever = 2131362873;
        public static final int icon = 2131363107;
        public static final int icon_group = 2131363113;
        public static final int icon_view = 2131363121;
        public static final int info = 2131363203;
        public static final int italic = 2131363240;
        public static final int item_touch_helper_previous_elevation = 2131363302;
        public static final int light = 2131363373;
        public static final int line1 = 2131363376;
        public static final int line3 = 2131363377;
        public static final int media_actions = 2131363452;
        public static final int none = 2131363539;
        public static final int normal = 2131363540;
        public static final int notification_background = 2131363550;
        public static final int notification_main_column = 2131363573;
        public static final int notification_main_column_container = 2131363574;
        public static final int progressBar = 2131363766;
        public static final int radio = 2131363913;
        public static final int status_bar_latest_event_content = 2131364472;
        public static final int text = 2131364530;
        public static final int text2 = 2131364531;
        public static final int time = 2131364673;
        public static final int title_view = 2131364711;
        public static final int toolbar = 2131364720;
        public static final int wide = 2131364985;
        public static final int icon_only = 2131363117;
        public static final int right_icon = 2131364028;
        public static final int right_side = 2131364030;
        public static final int standard = 2131364463;
        public static final int title = 2131364687;
        public static final int wrap_content = 2131365027;
        public static final int adjust_height = 2131361901;
        public static final int adjust_width = 2131361902;
    }

    public static final class integer
    {

        public static final int cancel_button_image_alpha = 2131427332;
        public static final int google_play_services_version = 2131427335;
        public static final int status_bar_notification_info_maxnum = 2131427338;
    }

    public static final class dimen
    {

        public static final int compat_button_inset_horizontal_material = 2131165433;
        public static final int compat_button_inset_vertical_material = 2131165434;
        public static final int compat_button_padding_horizontal_material = 2131165435;
        public static final int compat_button_padding_vertical_material = 2131165436;
        public static final int compat_control_corner_material = 2131165437;
        public static final int fastscroll_default_thickness = 2131165519;
        public static final int fastscroll_margin = 2131165520;
        public static final int fastscroll_minimum_range = 2131165521;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165610;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165611;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165612;
        public static final int notification_action_text_size = 2131165696;
        public static final int notification_big_circle_margin = 2131165697;
        public static final int notification_content_margin_start = 2131165702;
        public static final int notification_large_icon_height = 2131165705;
        public static final int notification_large_icon_width = 2131165706;
        public static final int notification_main_column_padding_top = 2131165707;
        public static final int notification_media_narrow_margin = 2131165708;
        public static final int notification_right_icon_size = 2131165711;
        public static final int notification_right_side_padding_top = 2131165712;
        public static final int notification_small_icon_background_padding = 2131165713;
        public static final int notification_small_icon_size_as_large = 2131165714;
        public static final int notification_subtext_size = 2131165719;
        public static final int notification_top_pad = 2131165734;
        public static final int notification_top_pad_large_text = 2131165735;
        public static final int notification_action_icon_size = 2131165695;
    }

    public static final class drawable
    {

        public static final int common_full_open_on_phone = 2131231046;
        public static final int common_google_signin_btn_icon_dark = 2131231047;
        public static final int common_google_signin_btn_icon_dark_focused = 2131231048;
        public static final int common_google_signin_btn_icon_dark_normal = 2131231049;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131231050;
        public static final int common_google_signin_btn_icon_disabled = 2131231051;
        public static final int common_google_signin_btn_icon_light = 2131231052;
        public static final int common_google_signin_btn_icon_light_focused = 2131231053;
        public static final int common_google_signin_btn_icon_light_normal = 2131231054;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131231055;
        public static final int common_google_signin_btn_text_dark = 2131231056;
        public static final int common_google_signin_btn_text_dark_focused = 2131231057;
        public static final int common_google_signin_btn_text_dark_normal = 2131231058;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131231059;
        public static final int common_google_signin_btn_text_disabled = 2131231060;
        public static final int common_google_signin_btn_text_light = 2131231061;
        public static final int common_google_signin_btn_text_light_focused = 2131231062;
        public static final int common_google_signin_btn_text_light_normal = 2131231063;
        public static final int common_google_signin_btn_text_light_normal_background = 2131231064;
        public static final int googleg_disabled_color_18 = 2131231152;
        public static final int googleg_standard_color_18 = 2131231153;
        public static final int ic_plusone_medium_off_client = 2131231384;
        public static final int ic_plusone_small_off_client = 2131231385;
        public static final int ic_plusone_standard_off_client = 2131231386;
        public static final int ic_plusone_tall_off_client = 2131231387;
        public static final int notification_action_background = 2131231668;
        public static final int notification_bg = 2131231669;
        public static final int notification_bg_low = 2131231670;
        public static final int notification_bg_low_normal = 2131231671;
        public static final int notification_bg_low_pressed = 2131231672;
        public static final int notification_bg_normal = 2131231673;
        public static final int notification_bg_normal_pressed = 2131231674;
        public static final int notification_icon_background = 2131231693;
        public static final int notification_template_icon_bg = 2131231714;
        public static final int notification_template_icon_low_bg = 2131231715;
        public static final int notification_tile_bg = 2131231716;
        public static final int notify_panel_notification_icon_bg = 2131231717;
    }

    public static final class color
    {

        public static final int common_google_signin_btn_text_dark = 2131099873;
        public static final int common_google_signin_btn_text_dark_default = 2131099874;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099875;
        public static final int common_google_signin_btn_text_dark_focused = 2131099876;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099877;
        public static final int common_google_signin_btn_text_light = 2131099878;
        public static final int common_google_signin_btn_text_light_default = 2131099879;
        public static final int common_google_signin_btn_text_light_disabled = 2131099880;
        public static final int common_google_signin_btn_text_light_focused = 2131099881;
        public static final int common_google_signin_btn_text_light_pressed = 2131099882;
        public static final int common_google_signin_btn_tint = 2131099883;
        public static final int notification_action_color_filter = 2131100031;
        public static final int notification_icon_bg_color = 2131100052;
        public static final int notification_material_background_media_default_color = 2131100056;
        public static final int primary_text_default_material_dark = 2131100088;
        public static final int ripple_material_light = 2131100173;
        public static final int secondary_text_default_material_dark = 2131100194;
        public static final int secondary_text_default_material_light = 2131100195;
    }

    public static final class bool
    {

        public static final int abc_action_bar_embed_tabs = 2131034112;
    }
}
