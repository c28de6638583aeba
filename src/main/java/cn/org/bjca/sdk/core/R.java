package cn.org.bjca.sdk.core;

public final class R {

    private R() {
    }

    public static final class anim {
        public static int ywx_anim_cycel = 2130772033;
        public static int ywx_animation_finger = 2130772034;

        private anim() {
        }
    }

    public static final class color {
        public static int colorAccent = 2131034160;
        public static int colorBack = 2131034161;
        public static int colorErrorColor = 2131034162;
        public static int colorPrimary = 2131034163;
        public static int colorPrimaryDark = 2131034164;
        public static int colorRetry = 2131034165;
        public static int color_remember_day_text = 2131034166;
        public static int color_remember_not_tip_text = 2131034167;
        public static int color_remember_remember_text = 2131034168;
        public static int color_remember_sure_text = 2131034169;
        public static int color_remember_title_text = 2131034170;

        private color() {
        }
    }

    public static final class dimen {
        public static int mo_ywx_module_cert_content_text_size = 2131100465;
        public static int mo_ywx_module_cert_content_tip_size = 2131100466;
        public static int mo_ywx_module_cert_issue_text_size = 2131100467;
        public static int mo_ywx_module_cert_title_text_size = 2131100468;
        public static int remember_check_margin_left = 2131100682;
        public static int remember_check_margin_top = 2131100683;
        public static int remember_check_padding_left = 2131100684;
        public static int remember_height = 2131100685;
        public static int remember_line_height = 2131100686;
        public static int remember_line_margin_left_right = 2131100687;
        public static int remember_not_tip_margin_bottom = 2131100688;
        public static int remember_not_tip_margin_right = 2131100689;
        public static int remember_not_tip_padding_left = 2131100690;
        public static int remember_padding_top = 2131100691;
        public static int remember_radio_margin_top = 2131100692;
        public static int remember_radio_padding_left = 2131100693;
        public static int remember_radio_zone_height = 2131100694;
        public static int remember_radio_zone_margin_left = 2131100695;
        public static int remember_radio_zone_margin_top = 2131100696;
        public static int remember_sure_height = 2131100697;
        public static int remember_text_not_tip_size = 2131100698;
        public static int remember_text_remember_size = 2131100699;
        public static int remember_text_sure_size = 2131100700;
        public static int remember_text_title_size = 2131100701;
        public static int remember_title_height = 2131100702;
        public static int remember_title_margin_bottom = 2131100703;
        public static int remember_title_margin_left = 2131100704;
        public static int remember_title_margin_right = 2131100705;
        public static int remember_title_margin_top = 2131100706;
        public static int remember_title_width = 2131100707;
        public static int remember_width = 2131100708;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int ywx_bg_dialog_contain = 2131165658;
        public static int ywx_cert_down_cell = 2131165659;
        public static int ywx_cert_down_sure_button = 2131165660;
        public static int ywx_cert_down_verify_code_get = 2131165661;
        public static int ywx_check_box = 2131165662;
        public static int ywx_check_box_checked = 2131165663;
        public static int ywx_check_box_normal = 2131165664;
        public static int ywx_face_dialog_button = 2131165665;
        public static int ywx_finger_dialog_cancel = 2131165666;
        public static int ywx_layout_corner_white = 2131165667;
        public static int ywx_pin_key_border = 2131165668;
        public static int ywx_pin_key_border_contain = 2131165669;
        public static int ywx_pin_key_border_key = 2131165670;
        public static int ywx_pin_key_border_value = 2131165671;
        public static int ywx_pin_key_pin = 2131165672;
        public static int ywx_stamp_header = 2131165673;
        public static int ywx_stamp_pen_icon = 2131165674;

        private drawable() {
        }
    }

    public static final class id {
        public static int mo_ywx_module_id_header_contain = 2131231155;
        public static int mo_ywx_module_id_header_contain_layout = 2131231156;
        public static int mo_ywx_module_id_header_iv_back = 2131231157;
        public static int mo_ywx_module_id_header_tv_title = 2131231158;
        public static int mo_ywx_module_id_iv_stamp = 2131231159;
        public static int mo_ywx_module_id_ll_issue = 2131231160;
        public static int mo_ywx_module_id_tv_cert_content = 2131231161;
        public static int mo_ywx_module_id_tv_cert_issue = 2131231162;
        public static int mo_ywx_module_id_tv_message = 2131231163;
        public static int mo_ywx_module_id_tv_name = 2131231164;
        public static int mo_ywx_module_id_tv_sex = 2131231165;
        public static int mo_ywx_module_id_tv_time_end = 2131231166;
        public static int mo_ywx_module_id_tv_time_start = 2131231167;
        public static int mo_ywx_module_id_tv_type = 2131231168;
        public static int mo_ywx_module_id_tv_unit = 2131231169;
        public static int status_bar = 2131231403;
        public static int ywx_id_agreement_web_view = 2131231535;
        public static int ywx_id_cert_down_check_box_agreement = 2131231536;
        public static int ywx_id_cert_down_et_pin = 2131231537;
        public static int ywx_id_cert_down_et_pin_again = 2131231538;
        public static int ywx_id_cert_down_et_verify_code = 2131231539;
        public static int ywx_id_cert_down_ll_agreement = 2131231540;
        public static int ywx_id_cert_down_text_agreements = 2131231541;
        public static int ywx_id_cert_down_tv_phone = 2131231542;
        public static int ywx_id_cert_down_tv_submit = 2131231543;
        public static int ywx_id_cert_down_tv_tip_pin_again_error = 2131231544;
        public static int ywx_id_cert_down_tv_tip_pin_error = 2131231545;
        public static int ywx_id_cert_down_tv_verify_code_get = 2131231546;
        public static int ywx_id_dialog_face_cancel = 2131231547;
        public static int ywx_id_dialog_face_icon = 2131231548;
        public static int ywx_id_dialog_face_layout = 2131231549;
        public static int ywx_id_dialog_face_tv_tip = 2131231550;
        public static int ywx_id_dialog_face_use_pin = 2131231551;
        public static int ywx_id_dialog_iv_close = 2131231552;
        public static int ywx_id_dialog_tv_content = 2131231553;
        public static int ywx_id_dialog_tv_sure = 2131231554;
        public static int ywx_id_dialog_tv_title = 2131231555;
        public static int ywx_id_fingerprint_btn_cancel = 2131231556;
        public static int ywx_id_fingerprint_btn_cancel_fingerprint = 2131231557;
        public static int ywx_id_fingerprint_iv_finger = 2131231558;
        public static int ywx_id_fingerprint_tv_content = 2131231559;
        public static int ywx_id_fingerprint_tv_title = 2131231560;
        public static int ywx_id_keyboard_0 = 2131231561;
        public static int ywx_id_keyboard_1 = 2131231562;
        public static int ywx_id_keyboard_2 = 2131231563;
        public static int ywx_id_keyboard_3 = 2131231564;
        public static int ywx_id_keyboard_4 = 2131231565;
        public static int ywx_id_keyboard_5 = 2131231566;
        public static int ywx_id_pin_0 = 2131231567;
        public static int ywx_id_pin_1 = 2131231568;
        public static int ywx_id_pin_2 = 2131231569;
        public static int ywx_id_pin_3 = 2131231570;
        public static int ywx_id_pin_4 = 2131231571;
        public static int ywx_id_pin_5 = 2131231572;
        public static int ywx_id_pin_6 = 2131231573;
        public static int ywx_id_pin_7 = 2131231574;
        public static int ywx_id_pin_8 = 2131231575;
        public static int ywx_id_pin_9 = 2131231576;
        public static int ywx_id_pin_cancel = 2131231577;
        public static int ywx_id_pin_delete = 2131231578;
        public static int ywx_id_pin_forget = 2131231579;
        public static int ywx_id_stamp_clean = 2131231580;
        public static int ywx_id_stamp_iv_pen_large = 2131231581;
        public static int ywx_id_stamp_iv_pen_normal = 2131231582;
        public static int ywx_id_stamp_iv_pen_small = 2131231583;
        public static int ywx_id_stamp_layout = 2131231584;
        public static int ywx_id_stamp_ll_clean = 2131231585;
        public static int ywx_id_stamp_ll_pen_large = 2131231586;
        public static int ywx_id_stamp_ll_pen_normal = 2131231587;
        public static int ywx_id_stamp_ll_pen_small = 2131231588;
        public static int ywx_id_stamp_ll_save = 2131231589;
        public static int ywx_id_stamp_save = 2131231590;

        private id() {
        }
    }

    public static final class layout {
        public static int mo_ywx_module_actionbar_agreement_default = 2131427453;
        public static int mo_ywx_module_actionbar_cert_default = 2131427454;
        public static int mo_ywx_module_actionbar_cert_down_default = 2131427455;
        public static int mo_ywx_module_actionbar_stamp_default = 2131427456;
        public static int mo_ywx_module_activity_agreement = 2131427457;
        public static int mo_ywx_module_activity_cert = 2131427458;
        public static int mo_ywx_module_activity_cert_down = 2131427459;
        public static int mo_ywx_module_activity_pin = 2131427460;
        public static int mo_ywx_module_activity_stamp = 2131427461;
        public static int mo_ywx_module_dialog_face = 2131427462;
        public static int mo_ywx_module_dialog_tip = 2131427463;
        public static int ywx_fingerprint_dialog = 2131427540;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int fingerprint = 2131623945;
        public static int mo_ywqmodule_back = 2131623950;
        public static int mo_ywqmodule_check_tip_def = 2131623951;
        public static int mo_ywqmodule_check_tip_pre = 2131623952;
        public static int mo_ywqmodule_checkbox_def = 2131623953;
        public static int mo_ywqmodule_checkbox_pre = 2131623954;
        public static int mo_ywqmodule_close = 2131623955;
        public static int mo_ywqmodule_network_error = 2131623956;
        public static int mo_ywqmodule_option_btn_def = 2131623957;
        public static int mo_ywqmodule_option_btn_pre = 2131623958;
        public static int mo_ywqmodule_sign_loge = 2131623959;
        public static int mo_ywx_back_black = 2131623960;
        public static int mo_ywx_canvas_bg_rotate = 2131623961;
        public static int mo_ywx_face_icon = 2131623962;
        public static int mo_ywx_icon_face = 2131623963;
        public static int mo_ywx_icon_title = 2131623964;
        public static int mo_ywx_module_bg_cert = 2131623965;
        public static int mo_ywx_module_icon_stamp1 = 2131623966;
        public static int mo_ywx_stamp_clean = 2131623967;
        public static int mo_ywx_stamp_clean_text = 2131623968;
        public static int mo_ywx_stamp_pen_normal = 2131623969;
        public static int mo_ywx_stamp_pen_select = 2131623970;
        public static int mo_ywx_stamp_save = 2131623971;
        public static int mo_ywx_stamp_save_text = 2131623972;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int keep = 2131755009;

        private raw() {
        }
    }

    public static final class string {
        public static int mo_ywx_cert_down_pin = 2131821277;
        public static int mo_ywx_cert_down_pin_again = 2131821278;
        public static int mo_ywx_cert_down_pin_again_hint = 2131821279;
        public static int mo_ywx_cert_down_pin_hint = 2131821280;
        public static int mo_ywx_cert_down_pin_tip_error = 2131821281;
        public static int mo_ywx_cert_down_pin_verify_error = 2131821282;
        public static int mo_ywx_cert_down_set_pin = 2131821283;
        public static int mo_ywx_cert_down_set_pin_des = 2131821284;
        public static int mo_ywx_cert_down_verify_code = 2131821285;
        public static int mo_ywx_cert_down_verify_code_get = 2131821286;
        public static int mo_ywx_cert_down_verify_code_hint = 2131821287;
        public static int mo_ywx_cert_down_verify_code_tip = 2131821288;
        public static int mo_ywx_face_sign_cancel = 2131821289;
        public static int mo_ywx_face_sign_doing = 2131821290;
        public static int mo_ywx_face_sign_fail = 2131821291;
        public static int mo_ywx_face_sign_tip = 2131821292;
        public static int mo_ywx_face_sign_use_pin = 2131821293;
        public static int mo_ywx_module_cert_bottom = 2131821294;
        public static int mo_ywx_module_cert_content = 2131821295;
        public static int mo_ywx_module_cert_explain = 2131821296;
        public static int mo_ywx_module_cert_issue = 2131821297;
        public static int mo_ywx_module_cert_name = 2131821298;
        public static int mo_ywx_module_cert_sex = 2131821299;
        public static int mo_ywx_module_cert_time_end = 2131821300;
        public static int mo_ywx_module_cert_time_start = 2131821301;
        public static int mo_ywx_module_cert_title = 2131821302;
        public static int mo_ywx_module_cert_type = 2131821303;
        public static int mo_ywx_module_cert_unit = 2131821304;
        public static int mo_ywx_pin_0 = 2131821305;
        public static int mo_ywx_pin_1 = 2131821306;
        public static int mo_ywx_pin_2 = 2131821307;
        public static int mo_ywx_pin_3 = 2131821308;
        public static int mo_ywx_pin_4 = 2131821309;
        public static int mo_ywx_pin_5 = 2131821310;
        public static int mo_ywx_pin_6 = 2131821311;
        public static int mo_ywx_pin_7 = 2131821312;
        public static int mo_ywx_pin_8 = 2131821313;
        public static int mo_ywx_pin_9 = 2131821314;
        public static int mo_ywx_pin_cancel = 2131821315;
        public static int mo_ywx_pin_dialog_cancel = 2131821316;
        public static int mo_ywx_pin_dialog_forget = 2131821317;
        public static int mo_ywx_pin_dialog_title = 2131821318;
        public static int mo_ywx_pin_forget = 2131821319;
        public static int mo_ywx_pin_title = 2131821320;
        public static int mo_ywx_pin_x = 2131821321;
        public static int mo_ywx_stamp_clean = 2131821322;
        public static int mo_ywx_stamp_save = 2131821323;
        public static int mo_ywx_title_cert_detail = 2131821324;
        public static int mo_ywx_title_cert_down = 2131821325;
        public static int mo_ywx_title_cert_down_sure = 2131821326;
        public static int mo_ywx_title_stamp = 2131821327;
        public static int ywq_remember_day_one = 2131821420;
        public static int ywq_remember_day_seven = 2131821421;
        public static int ywq_remember_not_tip = 2131821422;
        public static int ywq_remember_remember = 2131821423;
        public static int ywq_remember_sure = 2131821424;
        public static int ywq_remember_title = 2131821425;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_YwxActivityTheme = 2131886801;
        public static int ywxCertDownCellStyle = 2131887356;
        public static int ywxCertDownCellTitleTextStyle = 2131887357;
        public static int ywxCertDownEditTextPinStyle = 2131887358;
        public static int ywxCertDownEditTextStyle = 2131887359;
        public static int ywxCertDownPinErrorTextStyle = 2131887360;
        public static int ywxHeaderImageStyle = 2131887361;
        public static int ywxHeaderTextStyle = 2131887362;
        public static int ywxPinKeyBoardValue = 2131887363;
        public static int ywxPinKeyboardInputStyle = 2131887364;
        public static int ywxPinTextStyle = 2131887365;

        private style() {
        }
    }
}
