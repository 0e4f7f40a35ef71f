package com.example.facepro;

public final class R {
  private R() {}

  public static final class array {
    private array() {}

    public static final int display_degree=0x7f030000;
  }

  public static final class color {
    private color() {}

    public static final int amt_bg_color=0x7f06001b;

    public static final int amt_green=0x7f06001c;

    public static final int amt_text_color=0x7f06001d;

    public static final int anim_color_1=0x7f060020;

    public static final int anim_color_2=0x7f060021;

    public static final int background_color_bottom=0x7f060022;

    public static final int black=0x7f060027;

    public static final int cam_config_log_background=0x7f060030;

    public static final int colorAccent=0x7f060036;

    public static final int colorPrimary=0x7f060037;

    public static final int colorPrimaryDark=0x7f060038;

    public static final int color_Tool_Background=0x7f060039;

    public static final int color_Tool_Text=0x7f06003a;

    public static final int debug_background_color=0x7f06003b;

    public static final int deep_blue=0x7f06003c;

    public static final int gray_line_color=0x7f06006b;

    public static final int info_text_background_color=0x7f06006e;

    public static final int purple_200=0x7f06024c;

    public static final int purple_500=0x7f06024d;

    public static final int purple_700=0x7f06024e;

    public static final int teal_200=0x7f06025c;

    public static final int teal_700=0x7f06025d;

    public static final int white=0x7f060263;
  }

  public static final class drawable {
    private drawable() {}

    public static final int btn_center_background=0x7f080058;

    public static final int btn_left_background=0x7f08005d;

    public static final int btn_right_background=0x7f080062;

    public static final int btn_selector=0x7f080063;

    public static final int delete=0x7f080064;

    public static final int dialog_custom_corner_background=0x7f08006a;

    public static final int ic_launcher_background=0x7f08006e;

    public static final int ic_launcher_foreground=0x7f08006f;

    public static final int ic_switch_camera=0x7f080077;
  }

  public static final class id {
    private id() {}

    public static final int btn_activate_from_content=0x7f090063;

    public static final int btn_activate_from_file=0x7f090064;

    public static final int btn_generate_fingerprint_to_internal_storage=0x7f090065;

    public static final int btn_generate_fingerprint_to_screen=0x7f090066;

    public static final int camera_preview=0x7f09006a;

    public static final int delete_btn=0x7f090097;

    public static final int dialog_cancel=0x7f0900a0;

    public static final int dialog_confirm=0x7f0900a1;

    public static final int dialog_content=0x7f0900a2;

    public static final int dialog_line=0x7f0900a3;

    public static final int et_license=0x7f0900be;

    public static final int fab=0x7f0900c2;

    public static final int front_camera_view=0x7f0900ce;

    public static final int item_root_view=0x7f0900f1;

    public static final int iv_face_rect=0x7f0900f3;

    public static final int license_manage=0x7f0900fb;

    public static final int line_split=0x7f0900fe;

    public static final int linearLayout=0x7f090100;

    public static final int menu_batch_extract=0x7f09011b;

    public static final int menu_clear_group=0x7f09011c;

    public static final int menu_db_count=0x7f09011d;

    public static final int menu_setting=0x7f09011e;

    public static final int menu_switch_camera=0x7f09011f;

    public static final int menu_user_manage=0x7f090120;

    public static final int msg=0x7f09012b;

    public static final int recognize_record_view=0x7f090173;

    public static final int record_image=0x7f090174;

    public static final int record_live_score=0x7f090175;

    public static final int record_name=0x7f090176;

    public static final int record_score=0x7f090177;

    public static final int register_progress_bar=0x7f09017a;

    public static final int register_status_tv=0x7f09017b;

    public static final int settings=0x7f09019d;

    public static final int tv_device_fingerprint=0x7f0901f9;

    public static final int tv_index=0x7f0901fa;

    public static final int tv_mask=0x7f0901fb;

    public static final int tv_quality=0x7f0901fc;

    public static final int user_avatar=0x7f090202;

    public static final int user_info_recycler_view=0x7f090203;

    public static final int user_pin=0x7f090204;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_face_registe=0x7f0c001c;

    public static final int activity_license_actitivy=0x7f0c001d;

    public static final int activity_main=0x7f0c001e;

    public static final int activity_user_manage=0x7f0c001f;

    public static final int dialog_input=0x7f0c0030;

    public static final int item_recognize_record=0x7f0c0033;

    public static final int item_user_info=0x7f0c0034;

    public static final int settings_activity=0x7f0c007c;
  }

  public static final class menu {
    private menu() {}

    public static final int main_menu=0x7f0d0002;

    public static final int user_manage_menu=0x7f0d0003;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_add_user=0x7f0e0000;

    public static final int ic_batch_extract=0x7f0e0001;

    public static final int ic_clear_group=0x7f0e0002;

    public static final int ic_db_count=0x7f0e0003;

    public static final int ic_launcher=0x7f0e0004;

    public static final int ic_launcher_round=0x7f0e0005;
  }

  public static final class string {
    private string() {}

    public static final int activate=0x7f10001b;

    public static final int add_new_user=0x7f10001c;

    public static final int app_name=0x7f10001e;

    public static final int back_camera_detect_ex_degree=0x7f100020;

    public static final int back_camera_display_title=0x7f100021;

    public static final int back_camera_yuv_degree_title=0x7f100022;

    public static final int back_camera_yuv_mirror_summary_off=0x7f100023;

    public static final int back_camera_yuv_mirror_summary_on=0x7f100024;

    public static final int back_camera_yuv_mirror_title=0x7f100025;

    public static final int back_yuv_mirror=0x7f100026;

    public static final int batch_import=0x7f100027;

    public static final int batch_import_count=0x7f100028;

    public static final int blur_threshold=0x7f100029;

    public static final int cancel=0x7f10002c;

    public static final int category_title_algoritm_config=0x7f10002d;

    public static final int category_title_camera_config=0x7f10002e;

    public static final int category_title_other_config=0x7f10002f;

    public static final int chips_state_check=0x7f100034;

    public static final int clear_group=0x7f100035;

    public static final int clear_group_tip=0x7f100036;

    public static final int delete=0x7f100039;

    public static final int delete_a_user=0x7f10003a;

    public static final int delete_from_db_and_memory=0x7f10003b;

    public static final int delete_user=0x7f10003c;

    public static final int display_degree=0x7f10003d;

    public static final int dual_camera_liveness_summary_off=0x7f10003e;

    public static final int dual_camera_liveness_summary_on=0x7f10003f;

    public static final int dual_camera_liveness_title=0x7f100040;

    public static final int dual_liveness=0x7f100041;

    public static final int enable_detect_ex_summary_off=0x7f100042;

    public static final int enable_detect_ex_summary_on=0x7f100043;

    public static final int enable_top_n_recognize=0x7f100044;

    public static final int front_camera_detect_ex_degree=0x7f10004a;

    public static final int front_camera_display_title=0x7f10004b;

    public static final int front_camera_yuv_degree_title=0x7f10004c;

    public static final int front_camera_yuv_mirror_summary_off=0x7f10004d;

    public static final int front_camera_yuv_mirror_summary_on=0x7f10004e;

    public static final int front_camera_yuv_mirror_title=0x7f10004f;

    public static final int front_yuv_mirror=0x7f100050;

    public static final int generate_device_finger_print=0x7f100051;

    public static final int get_activate_state=0x7f100052;

    public static final int group_count=0x7f100053;

    public static final int info_collect=0x7f100056;

    public static final int init_algorithm=0x7f100057;

    public static final int invalid_data=0x7f100058;

    public static final int license_manage=0x7f10005a;

    public static final int liveness_threshold=0x7f10005b;

    public static final int load_face_tips=0x7f10005c;

    public static final int menu_title_system_setting=0x7f10008a;

    public static final int menu_title_user_manage=0x7f10008b;

    public static final int ok=0x7f1000b1;

    public static final int permission_request=0x7f1000b7;

    public static final int pls_input_pin=0x7f1000b8;

    public static final int recognize_by_face_id=0x7f1000ba;

    public static final int recognize_by_track_id_summary_off=0x7f1000bb;

    public static final int recognize_by_track_id_summary_on=0x7f1000bc;

    public static final int recognize_by_track_id_title=0x7f1000bd;

    public static final int recognize_threshold=0x7f1000be;

    public static final int rotate_preview=0x7f1000bf;

    public static final int save_liveness_image=0x7f1000c0;

    public static final int show_debug_log_summary_off=0x7f1000c2;

    public static final int show_debug_log_summary_on=0x7f1000c3;

    public static final int show_debug_log_title=0x7f1000c4;

    public static final int start_register=0x7f1000c5;

    public static final int sub_title=0x7f1000c7;

    public static final int switch_camera=0x7f1000c9;

    public static final int tips_blur_too_high=0x7f1000ca;

    public static final int tips_extract_failed=0x7f1000cb;

    public static final int tips_no_face=0x7f1000cc;

    public static final int tips_pose_too_big=0x7f1000cd;

    public static final int tips_register_result=0x7f1000ce;

    public static final int tips_too_similar=0x7f1000cf;

    public static final int title_activity_system_settings=0x7f1000d0;

    public static final int title_face_detect_ex=0x7f1000d1;

    public static final int top_n_recognize_summary_off=0x7f1000d2;

    public static final int top_n_recognize_summary_on=0x7f1000d3;

    public static final int top_n_recognize_title=0x7f1000d4;

    public static final int yuv_degree=0x7f1000d7;

    public static final int yuv_preview=0x7f1000d8;

    public static final int yuv_preview_summary_off=0x7f1000d9;

    public static final int yuv_preview_summary_on=0x7f1000da;
  }

  public static final class style {
    private style() {}

    public static final int AppTheme=0x7f110008;

    public static final int ProgressBar_Mini=0x7f110157;

    public static final int Theme_FaceDemo562=0x7f110216;

    public static final int dialog=0x7f11041d;
  }

  public static final class xml {
    private xml() {}

    public static final int root_preferences=0x7f130000;
  }
}
