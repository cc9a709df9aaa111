package no.pridevik.bikbok;

/**
* Automatically generated file. DO NOT MODIFY
*/
public final class R {
  public static final class styleable {
    public static final int AutoTextView_isSingleLine = 0;
    public static final int AutoTextView_maxTextSize = 1;
    public static final int AutoTextView_minTextSize = 2;
    public static final int[] AutoTextView = {
      0x7f010000, 0x7f010001, 0x7f010002
    };
    public static final int ExtendedImageView_cropPattern = 0;
    public static final int ExtendedImageView_adjustWidth = 1;
    public static final int ExtendedImageView_adjustHeight = 2;
    public static final int[] ExtendedImageView = {
      0x7f010003, 0x7f010004, 0x7f010005
    };
    public static final int RadioGallery_gallery_layout = 0;
    public static final int[] RadioGallery = {
      0x7f010006
    };
    public static final int Slider_slider_button = 0;
    public static final int Slider_slider_content = 1;
    public static final int Slider_slider_direction = 2;
    public static final int Slider_slider_opened = 3;
    public static final int[] Slider = {
      0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a
    };
  }
  public static final class style {
    public static final int Theme_BikBok=0x7f0c0000;
    public static final int checkbox=0x7f0c0001;
    public static final int circle_progress=0x7f0c0002;
    public static final int circle_progress_grey=0x7f0c0003;
    public static final int circle_progress_white=0x7f0c0004;
    public static final int info_text=0x7f0c0005;
    public static final int tab_bar_counter=0x7f0c0006;
    public static final int tab_bar_item=0x7f0c0007;
    public static final int tab_bar_title=0x7f0c0008;
  }
  public static final class string {
    public static final int app_name=0x7f0b0000;
    public static final int button_cancel=0x7f0b0001;
    public static final int button_yes=0x7f0b0002;
    public static final int dialog_progress=0x7f0b0003;
    public static final int dialog_redeem_text=0x7f0b0004;
    public static final int dialog_redeem_title=0x7f0b0005;
    public static final int email_feedback_apphuset=0x7f0b0006;
    public static final int email_feedback_bikbok=0x7f0b0007;
    public static final int error=0x7f0b0008;
    public static final int error_no_internet=0x7f0b0009;
    public static final int error_server_response=0x7f0b000a;
    public static final int facebook_app_id=0x7f0b000b;
    public static final int facebook_share_link=0x7f0b000c;
    public static final int google_maps_api_key=0x7f0b000d;
    public static final int share_by_email=0x7f0b000e;
    public static final int share_by_facebook=0x7f0b000f;
    public static final int share_title=0x7f0b0010;
    public static final int tab_title_info=0x7f0b0011;
    public static final int tab_title_new_arrivals=0x7f0b0012;
    public static final int tab_title_special_offers=0x7f0b0013;
    public static final int text_country_selection_prompt=0x7f0b0014;
    public static final int text_facebook_posted=0x7f0b0015;
    public static final int text_feedback_subject=0x7f0b0016;
    public static final int text_info_app_version=0x7f0b0017;
    public static final int text_info_bikbok_text=0x7f0b0018;
    public static final int text_info_bikbok_title=0x7f0b0019;
    public static final int text_info_developer=0x7f0b001a;
    public static final int text_info_feedback_text=0x7f0b001b;
    public static final int text_info_feedback_title=0x7f0b001c;
    public static final int text_info_notifications_enable=0x7f0b001d;
    public static final int text_info_notifications_text=0x7f0b001e;
    public static final int text_info_notifications_title=0x7f0b001f;
    public static final int text_nearest_store_label=0x7f0b0020;
    public static final int text_nearest_store_no_distance=0x7f0b0021;
    public static final int text_nearest_store_no_location=0x7f0b0022;
    public static final int text_new_arrivals_available_color=0x7f0b0023;
    public static final int text_price_item_euro=0x7f0b0024;
    public static final int text_price_item_norway=0x7f0b0025;
    public static final int text_price_item_sweden=0x7f0b0026;
    public static final int text_special_coupon_not_redeemed=0x7f0b0027;
    public static final int text_special_coupon_redeemed=0x7f0b0028;
    public static final int text_store_hours_closed=0x7f0b0029;
    public static final int text_store_hours_saturday=0x7f0b002a;
    public static final int text_store_hours_sunday=0x7f0b002b;
    public static final int text_store_hours_thursday=0x7f0b002c;
    public static final int text_store_hours_weekdays=0x7f0b002d;
    public static final int title_image_gallery=0x7f0b002e;
    public static final int title_info=0x7f0b002f;
    public static final int title_new_arrivals=0x7f0b0030;
    public static final int title_special_offers=0x7f0b0031;
    public static final int text_new_version_available=0x7f0b0032;
    public static final int button_update=0x7f0b0033;
  }
  public static final class raw {
    public static final int click=0x7f050000;
  }
  public static final class layout {
    public static final int country_button_layout=0x7f030000;
    public static final int country_selection_screen=0x7f030001;
    public static final int dialog_iconed_list_item=0x7f030002;
    public static final int gallery_radio_button=0x7f030003;
    public static final int image_gallery=0x7f030004;
    public static final int image_gallery_bottom_item=0x7f030005;
    public static final int image_gallery_bottom_item_color_layout=0x7f030006;
    public static final int image_gallery_bottom_item_colors=0x7f030007;
    public static final int image_gallery_list_item=0x7f030008;
    public static final int info_fragment=0x7f030009;
    public static final int map_popup_widget=0x7f03000a;
    public static final int new_arrivals_fragment=0x7f03000b;
    public static final int new_arrivals_list_item=0x7f03000c;
    public static final int new_arrivals_list_item_6=0x7f03000d;
    public static final int new_arrivals_radio_gallery=0x7f03000e;
    public static final int special_offer_list_item=0x7f03000f;
    public static final int special_offers_fragment=0x7f030010;
    public static final int special_offers_radio_gallery=0x7f030011;
    public static final int splash_screen=0x7f030012;
    public static final int store_finder_content=0x7f030013;
    public static final int store_finder_slider_fragment=0x7f030014;
    public static final int store_list_item=0x7f030015;
    public static final int tabs_screen=0x7f030016;
  }
  public static final class integer {
    public static final int progress_step_duration=0x7f0a0000;
  }
  public static final class id {
    public static final int bikbok_info_text=0x7f09001a;
    public static final int black_view=0x7f090048;
    public static final int bottombar=0x7f090010;
    public static final int bottombar_row1=0x7f090011;
    public static final int bottombar_row2=0x7f090012;
    public static final int button_developer=0x7f09001d;
    public static final int button_feedback=0x7f09001c;
    public static final int button_home=0x7f09000d;
    public static final int button_location=0x7f09003b;
    public static final int button_share=0x7f09000f;
    public static final int button_stores_flip_icon=0x7f090038;
    public static final int colors=0x7f090014;
    public static final int colors_row1=0x7f090015;
    public static final int colors_row2=0x7f090016;
    public static final int colors_row3=0x7f090017;
    public static final int down=0x7f090004;
    public static final int gallery=0x7f090000;
    public static final int gallery_empty_text=0x7f090001;
    public static final int gallery_layout=0x7f090002;
    public static final int gallery_radio_group=0x7f090003;
    public static final int image_country_button=0x7f09000a;
    public static final int image_progress=0x7f090019;
    public static final int image_viewer=0x7f090018;
    public static final int info_app_version=0x7f09001f;
    public static final int info_developer=0x7f09001e;
    public static final int layout=0x7f090020;
    public static final int layout_countries_list=0x7f09000b;
    public static final int layout_country_button=0x7f090008;
    public static final int left=0x7f090005;
    public static final int mapview=0x7f09003a;
    public static final int nearest_store_address=0x7f090036;
    public static final int nearest_store_distance=0x7f090037;
    public static final int nearest_store_name=0x7f090035;
    public static final int new_arrivals_item_image=0x7f090026;
    public static final int new_arrivals_item_image_progress=0x7f090027;
    public static final int new_arrivals_item_price=0x7f090028;
    public static final int notification_checkbox=0x7f09001b;
    public static final int popup_store_address=0x7f090022;
    public static final int popup_store_hours=0x7f090023;
    public static final int popup_store_name=0x7f090021;
    public static final int price=0x7f090013;
    public static final int radio_gallery=0x7f090024;
    public static final int right=0x7f090006;
    public static final int row1=0x7f090029;
    public static final int row2=0x7f09002a;
    public static final int screen_progress=0x7f090025;
    public static final int slider=0x7f09003f;
    public static final int slider_background=0x7f09003e;
    public static final int special_offer_badge_sold=0x7f090033;
    public static final int special_offer_button_redeem=0x7f090034;
    public static final int special_offer_comment=0x7f090031;
    public static final int special_offer_description=0x7f090030;
    public static final int special_offer_image=0x7f09002d;
    public static final int special_offer_image_frame=0x7f09002c;
    public static final int special_offer_image_progress=0x7f09002e;
    public static final int special_offer_layout=0x7f09002b;
    public static final int special_offer_shadow=0x7f090032;
    public static final int special_offer_title=0x7f09002f;
    public static final int store_address=0x7f090044;
    public static final int store_distance=0x7f090046;
    public static final int store_finder_content=0x7f090049;
    public static final int store_finder_layout=0x7f090041;
    public static final int store_finder_slider=0x7f090042;
    public static final int store_finder_slider_button=0x7f090040;
    public static final int store_hours=0x7f090045;
    public static final int store_name=0x7f090043;
    public static final int stores_list=0x7f09003d;
    public static final int stores_list_side=0x7f09003c;
    public static final int stores_map_side=0x7f090039;
    public static final int tab_bar=0x7f09004a;
    public static final int tab_bar_count_new_arrivals=0x7f09004b;
    public static final int tab_bar_count_special_offers=0x7f09004c;
    public static final int tab_bar_title_info=0x7f09004d;
    public static final int tab_content=0x7f090047;
    public static final int text_country_button=0x7f090009;
    public static final int title=0x7f09000e;
    public static final int topbar=0x7f09000c;
    public static final int up=0x7f090007;
  }
  public static final class drawable {
    public static final int background=0x7f020000;
    public static final int bikbok_logo=0x7f020001;
    public static final int button_developer=0x7f020002;
    public static final int button_developer_normal=0x7f020003;
    public static final int button_developer_pressed=0x7f020004;
    public static final int button_feedback=0x7f020005;
    public static final int button_feedback_normal=0x7f020006;
    public static final int button_feedback_pressed=0x7f020007;
    public static final int button_home=0x7f020008;
    public static final int button_home_normal=0x7f020009;
    public static final int button_home_pressed=0x7f02000a;
    public static final int button_location=0x7f02000b;
    public static final int button_location_normal=0x7f02000c;
    public static final int button_location_pressed=0x7f02000d;
    public static final int button_share=0x7f02000e;
    public static final int button_share_normal=0x7f02000f;
    public static final int button_share_pressed=0x7f020010;
    public static final int checkbox=0x7f020011;
    public static final int checkbox_checked=0x7f020012;
    public static final int checkbox_normal=0x7f020013;
    public static final int country_button=0x7f020014;
    public static final int country_button_normal=0x7f020015;
    public static final int country_button_pressed=0x7f020016;
    public static final int country_screen_background=0x7f020017;
    public static final int flag_austria=0x7f020018;
    public static final int flag_finland=0x7f020019;
    public static final int flag_norway=0x7f02001a;
    public static final int flag_sweden=0x7f02001b;
    public static final int gallery_radio_button=0x7f02001c;
    public static final int gallery_radio_button_normal=0x7f02001d;
    public static final int gallery_radio_button_selected=0x7f02001e;
    public static final int gallery_shadow=0x7f02001f;
    public static final int ic_launcher=0x7f020020;
    public static final int ic_store_list=0x7f020021;
    public static final int ic_store_list_normal=0x7f020022;
    public static final int ic_store_list_pressed=0x7f020023;
    public static final int ic_store_map=0x7f020024;
    public static final int ic_store_map_normal=0x7f020025;
    public static final int ic_store_map_pressed=0x7f020026;
    public static final int image_gallery_bottombar_item_background=0x7f020027;
    public static final int image_gallery_topbar_background=0x7f020028;
    public static final int image_shadow_bottom=0x7f020029;
    public static final int image_shadow_top=0x7f02002a;
    public static final int info_title_icon=0x7f02002b;
    public static final int map_current_position_icon=0x7f02002c;
    public static final int map_frame=0x7f02002d;
    public static final int map_pin=0x7f02002e;
    public static final int map_popup=0x7f02002f;
    public static final int new_arrivals_item_background=0x7f020030;
    public static final int progress_grey=0x7f020031;
    public static final int progress_grey_01=0x7f020032;
    public static final int progress_grey_02=0x7f020033;
    public static final int progress_grey_03=0x7f020034;
    public static final int progress_grey_04=0x7f020035;
    public static final int progress_grey_05=0x7f020036;
    public static final int progress_grey_06=0x7f020037;
    public static final int progress_grey_07=0x7f020038;
    public static final int progress_grey_08=0x7f020039;
    public static final int progress_grey_09=0x7f02003a;
    public static final int progress_grey_10=0x7f02003b;
    public static final int progress_grey_11=0x7f02003c;
    public static final int progress_grey_12=0x7f02003d;
    public static final int progress_white=0x7f02003e;
    public static final int progress_white_01=0x7f02003f;
    public static final int progress_white_02=0x7f020040;
    public static final int progress_white_03=0x7f020041;
    public static final int progress_white_04=0x7f020042;
    public static final int progress_white_05=0x7f020043;
    public static final int progress_white_06=0x7f020044;
    public static final int progress_white_07=0x7f020045;
    public static final int progress_white_08=0x7f020046;
    public static final int progress_white_09=0x7f020047;
    public static final int progress_white_10=0x7f020048;
    public static final int progress_white_11=0x7f020049;
    public static final int progress_white_12=0x7f02004a;
    public static final int share_email_icon=0x7f02004b;
    public static final int share_facebook_icon=0x7f02004c;
    public static final int special_offer_background_green=0x7f02004d;
    public static final int special_offer_background_red=0x7f02004e;
    public static final int special_offer_badge_sold=0x7f02004f;
    public static final int special_offer_button_redeem=0x7f020050;
    public static final int special_offer_button_redeem_normal=0x7f020051;
    public static final int special_offer_button_redeem_pressed=0x7f020052;
    public static final int special_offer_image_shadow=0x7f020053;
    public static final int special_offer_shadow=0x7f020054;
    public static final int splash=0x7f020055;
    public static final int store_finder_background=0x7f020056;
    public static final int store_finder_devider=0x7f020057;
    public static final int store_finder_slider=0x7f020058;
    public static final int stores_list_background=0x7f020059;
    public static final int tab_bar_background=0x7f02005a;
    public static final int tab_button=0x7f02005b;
    public static final int tab_button_normal=0x7f02005c;
    public static final int tab_button_selected=0x7f02005d;
    public static final int tab_counter=0x7f02005e;
    public static final int tab_info_icon=0x7f02005f;
    public static final int tab_info_icon_normal=0x7f020060;
    public static final int tab_info_icon_selected=0x7f020061;
  }
  public static final class dimen {
    public static final int fragment_content_height=0x7f080000;
    public static final int fragment_content_shadow_height=0x7f080001;
    public static final int new_arrivals_color_rect_border=0x7f080002;
    public static final int new_arrivals_color_rect_radius=0x7f080003;
  }
  public static final class color {
    public static final int color_rect_border_color=0x7f070000;
    public static final int country_button_title=0x7f070001;
    public static final int tab_button_title=0x7f070002;
  }
  public static final class attr {
    public static final int adjustHeight=0x7f010005;
    public static final int adjustWidth=0x7f010004;
    public static final int cropPattern=0x7f010003;
    public static final int gallery_layout=0x7f010006;
    public static final int isSingleLine=0x7f010000;
    public static final int maxTextSize=0x7f010001;
    public static final int minTextSize=0x7f010002;
    public static final int slider_button=0x7f010007;
    public static final int slider_content=0x7f010008;
    public static final int slider_direction=0x7f010009;
    public static final int slider_opened=0x7f01000a;
  }
  public static final class array {
    public static final int country_flag_image_ids=0x7f060000;
    public static final int country_names=0x7f060001;
  }
  public static final class anim {
    public static final int activity_fade_in=0x7f040000;
    public static final int activity_fade_out=0x7f040001;
    public static final int activity_hold=0x7f040002;
    public static final int dim_in=0x7f040003;
    public static final int dim_out=0x7f040004;
    public static final int hide_slide_bottom_to_up=0x7f040005;
    public static final int hide_slide_up_to_bottom=0x7f040006;
    public static final int show_slide_bottom_to_up=0x7f040007;
    public static final int show_slide_up_to_bottom=0x7f040008;
  }
}
