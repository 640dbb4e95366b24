package com.fensatra.heiwamonitoreo;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int Rojo=0x7f050000;

    public static int colorAccent=0x7f05002e;

    public static int colorEstadoGris=0x7f05002f;

    public static int colorPrimary=0x7f050030;

    public static int colorPrimaryDark=0x7f050031;

    public static int colorRojo=0x7f050032;

    public static int colorTema=0x7f050033;

    public static int colorTemaDark=0x7f050034;

    public static int colorTemaFocus=0x7f050035;

    public static int colorVigenciaAmbar=0x7f050036;

    public static int colorVigenciaRojo=0x7f050037;

    public static int colorVigenciaVerde=0x7f050038;

    public static int ic_launcher_background=0x7f050074;

    public static int negro=0x7f0502e4;
  }

  public static final class drawable {
    private drawable() {}

    public static int alerta=0x7f070077;

    public static int bg_btn_enterado=0x7f07007a;

    public static int bg_btn_enterado_ok=0x7f07007b;

    public static int bg_circle_outline=0x7f07007c;

    public static int boton_tema=0x7f07007e;

    public static int car=0x7f070088;

    public static int check_circle=0x7f07008a;

    public static int cross_circle=0x7f07009e;

    public static int fhmo=0x7f0700a4;

    public static int hmo=0x7f0700a7;

    public static int ic_app_icon=0x7f0700a8;

    public static int ic_arrow_back=0x7f0700a9;

    public static int ic_notif_icon=0x7f0700b9;

    public static int ic_send_black=0x7f0700bb;

    public static int ic_wifi_off=0x7f0700bc;

    public static int icon_user=0x7f0700bd;

    public static int mo=0x7f0700d5;

    public static int mo_notif=0x7f0700d6;

    public static int pin=0x7f070112;
  }

  public static final class id {
    private id() {}

    public static int btnBack=0x7f080064;

    public static int btnCerrar=0x7f080065;

    public static int btnClose=0x7f080066;

    public static int btnComenzamos=0x7f080067;

    public static int btnEnterado=0x7f080068;

    public static int btnExit=0x7f080069;

    public static int btnFinalizar=0x7f08006a;

    public static int btnGrant=0x7f08006b;

    public static int btnGrua=0x7f08006c;

    public static int btnGuardar=0x7f08006d;

    public static int btnIntroSiguiente=0x7f08006e;

    public static int btnMute=0x7f08006f;

    public static int btnOk=0x7f080070;

    public static int btnReintentarInternet=0x7f080071;

    public static int btnSiguiente=0x7f080072;

    public static int btnVincularOBD=0x7f080073;

    public static int cancel_repeating_alarm_button=0x7f08007d;

    public static int cbTerms=0x7f08007f;

    public static int chipVigencia=0x7f08008a;

    public static int iStatus=0x7f0800ef;

    public static int lblContador=0x7f080104;

    public static int lblInfoConexion=0x7f080105;

    public static int llContent=0x7f08010f;

    public static int llDots=0x7f080110;

    public static int llHeader=0x7f080111;

    public static int llListaGruas=0x7f080112;

    public static int mapView=0x7f080114;

    public static int repeating_alarm_button=0x7f08017d;

    public static int rootBitacora=0x7f080183;

    public static int rootMain2=0x7f080184;

    public static int rootOnboarding=0x7f080185;

    public static int rvEventos=0x7f080188;

    public static int scView=0x7f08018c;

    public static int tvAlertTitle=0x7f080203;

    public static int tvAyudaTitle=0x7f080204;

    public static int tvBateria=0x7f080205;

    public static int tvBlockedId=0x7f080206;

    public static int tvBluetoothLabel=0x7f080207;

    public static int tvBtRadioLabel=0x7f080208;

    public static int tvCombustible=0x7f080209;

    public static int tvDescription=0x7f08020a;

    public static int tvDialogAlert=0x7f08020b;

    public static int tvDtcEstado=0x7f08020c;

    public static int tvEmparejadoLabel=0x7f08020d;

    public static int tvEstado=0x7f08020e;

    public static int tvEstadoLabel=0x7f08020f;

    public static int tvFecha=0x7f080210;

    public static int tvGruasTitle=0x7f080211;

    public static int tvIcon=0x7f080212;

    public static int tvLegalDashboard=0x7f080213;

    public static int tvLegalIntro=0x7f080214;

    public static int tvLog=0x7f080215;

    public static int tvMapPlaceholder=0x7f080216;

    public static int tvOBDStatus=0x7f080217;

    public static int tvRpm=0x7f080218;

    public static int tvStepLabel=0x7f080219;

    public static int tvTemperaturaMotor=0x7f08021a;

    public static int tvTitle=0x7f08021b;

    public static int tvUbicacionTitulo=0x7f08021c;

    public static int tvVacio=0x7f08021d;

    public static int tvVehiculoInfo=0x7f08021e;

    public static int tvVin=0x7f08021f;

    public static int vBateriaDot=0x7f080225;

    public static int vBluetoothDot=0x7f080226;

    public static int vBtRadioDot=0x7f080227;

    public static int vDot=0x7f080228;

    public static int vDtcDot=0x7f080229;

    public static int vEmparejadoDot=0x7f08022a;

    public static int vEstadoDot=0x7f08022b;

    public static int viewBlocked=0x7f08022d;

    public static int viewCompletion=0x7f08022e;

    public static int viewIntro=0x7f08022f;

    public static int viewNoInternet=0x7f080230;

    public static int viewPairing=0x7f080231;

    public static int viewPermission=0x7f080232;

    public static int viewWelcome=0x7f080233;
  }

  public static final class layout {
    private layout() {}

    public static int activity_alarm=0x7f0b001c;

    public static int activity_ayuda_sugerida=0x7f0b001d;

    public static int activity_bitacora=0x7f0b001e;

    public static int activity_close=0x7f0b001f;

    public static int activity_help_gps=0x7f0b0020;

    public static int activity_lista_gruas=0x7f0b0021;

    public static int activity_main=0x7f0b0022;

    public static int activity_main2=0x7f0b0023;

    public static int activity_mensaje_alerta=0x7f0b0024;

    public static int activity_onboarding=0x7f0b0025;

    public static int activity_principal2=0x7f0b0026;

    public static int item_bitacora=0x7f0b0038;

    public static int view_no_internet=0x7f0b0076;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int auto=0x7f0d0000;

    public static int ic_launcher=0x7f0d0001;

    public static int ic_launcher_foreground=0x7f0d0002;

    public static int ic_launcher_round=0x7f0d0003;
  }

  public static final class raw {
    private raw() {}

    public static int alert=0x7f0f0000;

    public static int network=0x7f0f0002;
  }

  public static final class string {
    private string() {}

    public static int OBDConMsg1=0x7f100000;

    public static int account_welcomeback=0x7f10001e;

    public static int app_name=0x7f100020;

    public static int appbar_scrolling_view_behavior=0x7f100021;

    public static int bottom_sheet_behavior=0x7f100025;

    public static int button_done=0x7f10002b;

    public static int button_password_recovery_text=0x7f10002c;

    public static int button_text_save=0x7f10002d;

    public static int button_text_send=0x7f10002e;

    public static int channel_id=0x7f100039;

    public static int character_counter_pattern=0x7f10003c;

    public static int check_your_email=0x7f10003d;

    public static int com_facebook_device_auth_instructions=0x7f100040;

    public static int com_facebook_image_download_unknown_error=0x7f100041;

    public static int com_facebook_internet_permission_error_message=0x7f100042;

    public static int com_facebook_internet_permission_error_title=0x7f100043;

    public static int com_facebook_like_button_liked=0x7f100044;

    public static int com_facebook_like_button_not_liked=0x7f100045;

    public static int com_facebook_loading=0x7f100046;

    public static int com_facebook_loginview_cancel_action=0x7f100047;

    public static int com_facebook_loginview_log_in_button=0x7f100048;

    public static int com_facebook_loginview_log_in_button_long=0x7f100049;

    public static int com_facebook_loginview_log_out_action=0x7f10004a;

    public static int com_facebook_loginview_log_out_button=0x7f10004b;

    public static int com_facebook_loginview_logged_in_as=0x7f10004c;

    public static int com_facebook_loginview_logged_in_using_facebook=0x7f10004d;

    public static int com_facebook_send_button_text=0x7f10004e;

    public static int com_facebook_share_button_text=0x7f10004f;

    public static int com_facebook_tooltip_default=0x7f100050;

    public static int com_google_firebase_crashlytics_mapping_file_id=0x7f10003f;

    public static int common_google_play_services_enable_button=0x7f100051;

    public static int common_google_play_services_enable_text=0x7f100052;

    public static int common_google_play_services_enable_title=0x7f100053;

    public static int common_google_play_services_install_button=0x7f100054;

    public static int common_google_play_services_install_text_phone=0x7f100056;

    public static int common_google_play_services_install_text_tablet=0x7f100057;

    public static int common_google_play_services_install_title=0x7f100058;

    public static int common_google_play_services_notification_ticker=0x7f10005a;

    public static int common_google_play_services_unknown_issue=0x7f10005b;

    public static int common_google_play_services_unsupported_text=0x7f10005c;

    public static int common_google_play_services_unsupported_title=0x7f10005d;

    public static int common_google_play_services_update_button=0x7f10005e;

    public static int common_google_play_services_update_text=0x7f10005f;

    public static int common_google_play_services_update_title=0x7f100060;

    public static int common_google_play_services_updating_text=0x7f100061;

    public static int common_google_play_services_updating_title=0x7f100062;

    public static int common_google_play_services_wear_update_text=0x7f100063;

    public static int common_open_on_phone=0x7f100064;

    public static int common_signin_button_text=0x7f100065;

    public static int common_signin_button_text_long=0x7f100066;

    public static int confirm_recovery_body=0x7f100068;

    public static int create_account_preamble=0x7f100069;

    public static int create_account_title=0x7f10006a;

    public static int default_toolbar_title=0x7f10006c;

    public static int do_delete=0x7f10006d;

    public static int email_account_creation_error=0x7f10006e;

    public static int email_hint=0x7f10006f;

    public static int error_email_does_not_exist=0x7f100071;

    public static int error_user_collision=0x7f100073;

    public static int error_weak_password=0x7f100074;

    public static int facebook_application_id=0x7f100078;

    public static int facebook_login_protocol_scheme=0x7f100079;

    public static int finding_credential=0x7f10007c;

    public static int firebase_database_url=0x7f10007d;

    public static int gcm_defaultSenderId=0x7f10008a;

    public static int google_api_key=0x7f10008b;

    public static int google_app_id=0x7f10008c;

    public static int google_crash_reporting_api_key=0x7f10008d;

    public static int google_storage_bucket=0x7f10008e;

    public static int idp_name_facebook=0x7f100092;

    public static int idp_name_google=0x7f100093;

    public static int invalid_email_address=0x7f100094;

    public static int login_error=0x7f100096;

    public static int messenger_send_button_text=0x7f1000c1;

    public static int missing_email_address=0x7f1000c2;

    public static int missing_password_email_toast=0x7f1000c3;

    public static int msg=0x7f1000c4;

    public static int name_hint=0x7f100104;

    public static int next=0x7f100105;

    public static int password_hint=0x7f100107;

    public static int password_length=0x7f100108;

    public static int password_recovery_body=0x7f100109;

    public static int password_recovery_title=0x7f10010a;

    public static int password_toggle_content_description=0x7f10010b;

    public static int password_word=0x7f10010c;

    public static int path_password_eye=0x7f10010d;

    public static int path_password_eye_mask_strike_through=0x7f10010e;

    public static int path_password_eye_mask_visible=0x7f10010f;

    public static int path_password_strike_through=0x7f100110;

    public static int progress_dialog_loading=0x7f100111;

    public static int progress_dialog_sending=0x7f100112;

    public static int progress_dialog_signing_in=0x7f100113;

    public static int progress_dialog_signing_up=0x7f100114;

    public static int project_id=0x7f100115;

    public static int recover_password_title=0x7f100117;

    public static int require_email_text=0x7f100118;

    public static int required_field=0x7f100119;

    public static int search_menu_title=0x7f10011c;

    public static int sign_in=0x7f100126;

    public static int sign_in_no_password_title=0x7f100127;

    public static int sign_in_with_email=0x7f100128;

    public static int sign_in_with_facebook=0x7f100129;

    public static int sign_in_with_google=0x7f10012a;

    public static int status_bar_notification_info_overflow=0x7f10012d;

    public static int terms_of_service=0x7f10012e;

    public static int titleAppName=0x7f10012f;

    public static int title_confirm_recover_password_activity=0x7f100130;

    public static int title_recover_password_activity=0x7f100131;

    public static int title_register_email_activity=0x7f100132;

    public static int title_sign_in_activity=0x7f100133;

    public static int title_sign_in_no_password_activity=0x7f100134;

    public static int title_welcome_back_idp_prompt=0x7f100135;

    public static int title_welcome_back_password_prompt=0x7f100136;

    public static int trouble_signing_in=0x7f100138;

    public static int welcome_back=0x7f10013a;

    public static int welcome_back_idp_header=0x7f10013b;

    public static int welcome_back_idp_prompt=0x7f10013c;

    public static int welcome_back_password_prompt_body=0x7f10013d;
  }

  public static final class style {
    private style() {}

    public static int AppTheme=0x7f110009;

    public static int Theme_Transparent=0x7f110269;
  }
}
