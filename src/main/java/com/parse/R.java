package com.parse;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int font = 2130837656;
    public static final int fontProviderAuthority = 2130837658;
    public static final int fontProviderCerts = 2130837659;
    public static final int fontProviderFetchStrategy = 2130837660;
    public static final int fontProviderFetchTimeout = 2130837661;
    public static final int fontProviderPackage = 2130837662;
    public static final int fontProviderQuery = 2130837663;
    public static final int fontStyle = 2130837664;
    public static final int fontWeight = 2130837666;
  }

  public static final class bool {
    private bool() {}

    public static final int abc_action_bar_embed_tabs = 2130903040;
  }

  public static final class color {
    private color() {}

    public static final int notification_action_color_filter = 2130968685;
    public static final int notification_icon_bg_color = 2130968686;
    public static final int ripple_material_light = 2130968697;
    public static final int secondary_text_default_material_light = 2130968699;
  }

  public static final class dimen {
    private dimen() {}

    public static final int compat_button_inset_horizontal_material = 2131034212;
    public static final int compat_button_inset_vertical_material = 2131034213;
    public static final int compat_button_padding_horizontal_material = 2131034214;
    public static final int compat_button_padding_vertical_material = 2131034215;
    public static final int compat_control_corner_material = 2131034216;
    public static final int notification_action_icon_size = 2131034265;
    public static final int notification_action_text_size = 2131034266;
    public static final int notification_big_circle_margin = 2131034267;
    public static final int notification_content_margin_start = 2131034268;
    public static final int notification_large_icon_height = 2131034269;
    public static final int notification_large_icon_width = 2131034270;
    public static final int notification_main_column_padding_top = 2131034271;
    public static final int notification_media_narrow_margin = 2131034272;
    public static final int notification_right_icon_size = 2131034273;
    public static final int notification_right_side_padding_top = 2131034274;
    public static final int notification_small_icon_background_padding = 2131034275;
    public static final int notification_small_icon_size_as_large = 2131034276;
    public static final int notification_subtext_size = 2131034277;
    public static final int notification_top_pad = 2131034278;
    public static final int notification_top_pad_large_text = 2131034279;
  }

  public static final class drawable {
    private drawable() {}

    public static final int notification_action_background = 2131099801;
    public static final int notification_bg = 2131099802;
    public static final int notification_bg_low = 2131099803;
    public static final int notification_bg_low_normal = 2131099804;
    public static final int notification_bg_low_pressed = 2131099805;
    public static final int notification_bg_normal = 2131099806;
    public static final int notification_bg_normal_pressed = 2131099807;
    public static final int notification_icon_background = 2131099808;
    public static final int notification_template_icon_bg = 2131099809;
    public static final int notification_template_icon_low_bg = 2131099810;
    public static final int notification_tile_bg = 2131099811;
    public static final int notify_panel_notification_icon_bg = 2131099812;
  }

  public static final class id {
    private id() {}

    public static final int action_container = 2131165198;
    public static final int action_divider = 2131165200;
    public static final int action_image = 2131165201;
    public static final int action_text = 2131165207;
    public static final int actions = 2131165208;
    public static final int async = 2131165217;
    public static final int blocking = 2131165227;
    public static final int chronometer = 2131165247;
    public static final int forever = 2131165283;
    public static final int icon = 2131165289;
    public static final int icon_group = 2131165290;
    public static final int info = 2131165297;
    public static final int italic = 2131165300;
    public static final int line1 = 2131165304;
    public static final int line3 = 2131165305;
    public static final int normal = 2131165370;
    public static final int notification_background = 2131165371;
    public static final int notification_main_column = 2131165372;
    public static final int notification_main_column_container = 2131165373;
    public static final int right_icon = 2131165386;
    public static final int right_side = 2131165387;
    public static final int tag_transition_group = 2131165422;
    public static final int text = 2131165425;
    public static final int text2 = 2131165426;
    public static final int time = 2131165429;
    public static final int title = 2131165430;
  }

  public static final class integer {
    private integer() {}

    public static final int status_bar_notification_info_maxnum = 2131230725;
  }

  public static final class layout {
    private layout() {}

    public static final int notification_action = 2131296313;
    public static final int notification_action_tombstone = 2131296314;
    public static final int notification_template_custom_big = 2131296321;
    public static final int notification_template_icon_group = 2131296322;
    public static final int notification_template_part_chronometer = 2131296326;
    public static final int notification_template_part_time = 2131296327;
  }

  public static final class string {
    private string() {}

    public static final int status_bar_notification_info_overflow = 2131493004;
  }

  public static final class style {
    private style() {}

    public static final int TextAppearance_Compat_Notification = 2131558670;
    public static final int TextAppearance_Compat_Notification_Info = 2131558671;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131558673;
    public static final int TextAppearance_Compat_Notification_Time = 2131558676;
    public static final int TextAppearance_Compat_Notification_Title = 2131558678;
    public static final int Widget_Compat_NotificationActionContainer = 2131558784;
    public static final int Widget_Compat_NotificationActionText = 2131558785;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] FontFamily = { 2130837658, 2130837659, 2130837660, 2130837661, 2130837662, 2130837663 };

    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;

    public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130837656, 2130837664, 2130837665, 2130837666, 2130837855 };

    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontVariationSettings = 4;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_android_ttcIndex = 3;
    public static final int FontFamilyFont_font = 5;
    public static final int FontFamilyFont_fontStyle = 6;
    public static final int FontFamilyFont_fontVariationSettings = 7;
    public static final int FontFamilyFont_fontWeight = 8;
    public static final int FontFamilyFont_ttcIndex = 9;
  }
}
