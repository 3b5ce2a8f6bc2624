package com.sdk.glassessdksample;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int slide_in_left = 0x7f010030;

    public static int slide_in_right = 0x7f010031;

    public static int slide_out_left = 0x7f010032;

    public static int slide_out_right = 0x7f010033;
  }

  public static final class color {
    private color() {}

    public static int black = 0x7f060021;

    public static int black_alpha_20 = 0x7f060022;

    public static int blue_500 = 0x7f060023;

    public static int bottom_nav_item_color = 0x7f060024;

    public static int card_bg = 0x7f06002f;

    public static int gradient_blue_end = 0x7f06006a;

    public static int gradient_blue_start = 0x7f06006b;

    public static int gradient_modern_blue_end = 0x7f06006c;

    public static int gradient_modern_blue_start = 0x7f06006d;

    public static int gradient_modern_orange_end = 0x7f06006e;

    public static int gradient_modern_orange_start = 0x7f06006f;

    public static int gradient_modern_purple_end = 0x7f060070;

    public static int gradient_modern_purple_start = 0x7f060071;

    public static int gradient_teal_end = 0x7f060072;

    public static int gradient_teal_start = 0x7f060073;

    public static int gray = 0x7f060074;

    public static int gray_light = 0x7f060075;

    public static int main_line_1 = 0x7f06022b;

    public static int main_nv_bg = 0x7f06022c;

    public static int main_nv_not_select = 0x7f06022d;

    public static int main_nv_select = 0x7f06022e;

    public static int main_nv_text_bg = 0x7f06022f;

    public static int modern_accent_blue = 0x7f0602d4;

    public static int modern_accent_green = 0x7f0602d5;

    public static int modern_accent_orange = 0x7f0602d6;

    public static int modern_bg_primary = 0x7f0602d7;

    public static int modern_bg_secondary = 0x7f0602d8;

    public static int modern_bg_tertiary = 0x7f0602d9;

    public static int modern_divider = 0x7f0602da;

    public static int modern_surface = 0x7f0602db;

    public static int modern_surface_elevated = 0x7f0602dc;

    public static int modern_text_hint = 0x7f0602dd;

    public static int modern_text_primary = 0x7f0602de;

    public static int modern_text_secondary = 0x7f0602df;

    public static int nav_bg = 0x7f060317;

    public static int nav_selected = 0x7f060318;

    public static int nav_unselected = 0x7f060319;

    public static int neon_blue = 0x7f06031a;

    public static int purple_200 = 0x7f060326;

    public static int purple_500 = 0x7f060327;

    public static int purple_700 = 0x7f060328;

    public static int teal_200 = 0x7f060335;

    public static int teal_700 = 0x7f060336;

    public static int tech_card_bg = 0x7f060337;

    public static int tech_text_light = 0x7f060338;

    public static int text_secondary = 0x7f060339;

    public static int title_bar_center = 0x7f06033a;

    public static int title_bar_left = 0x7f06033b;

    public static int title_bar_line = 0x7f06033c;

    public static int title_bar_right = 0x7f06033d;

    public static int white = 0x7f060340;

    public static int white_alpha_30 = 0x7f060341;

    public static int white_alpha_60 = 0x7f060342;
  }

  public static final class dimen {
    private dimen() {}

    public static int qc_dp_1 = 0x7f070343;

    public static int qc_dp_10 = 0x7f070344;

    public static int qc_dp_100 = 0x7f070345;

    public static int qc_dp_12 = 0x7f070346;

    public static int qc_dp_120 = 0x7f070347;

    public static int qc_dp_15 = 0x7f070348;

    public static int qc_dp_150 = 0x7f070349;

    public static int qc_dp_16 = 0x7f07034a;

    public static int qc_dp_18 = 0x7f07034b;

    public static int qc_dp_190 = 0x7f07034c;

    public static int qc_dp_2 = 0x7f07034d;

    public static int qc_dp_20 = 0x7f07034e;

    public static int qc_dp_200 = 0x7f07034f;

    public static int qc_dp_22 = 0x7f070350;

    public static int qc_dp_220 = 0x7f070351;

    public static int qc_dp_24 = 0x7f070352;

    public static int qc_dp_250 = 0x7f070353;

    public static int qc_dp_26 = 0x7f070354;

    public static int qc_dp_28 = 0x7f070355;

    public static int qc_dp_30 = 0x7f070356;

    public static int qc_dp_300 = 0x7f070357;

    public static int qc_dp_32 = 0x7f070358;

    public static int qc_dp_34 = 0x7f070359;

    public static int qc_dp_36 = 0x7f07035a;

    public static int qc_dp_38 = 0x7f07035b;

    public static int qc_dp_4 = 0x7f07035c;

    public static int qc_dp_40 = 0x7f07035d;

    public static int qc_dp_42 = 0x7f07035e;

    public static int qc_dp_48 = 0x7f07035f;

    public static int qc_dp_5 = 0x7f070360;

    public static int qc_dp_50 = 0x7f070361;

    public static int qc_dp_54 = 0x7f070362;

    public static int qc_dp_6 = 0x7f070363;

    public static int qc_dp_60 = 0x7f070364;

    public static int qc_dp_70 = 0x7f070365;

    public static int qc_dp_8 = 0x7f070366;

    public static int qc_dp_80 = 0x7f070367;

    public static int qc_dp_90 = 0x7f070368;

    public static int qc_sp_10 = 0x7f070369;

    public static int qc_sp_12 = 0x7f07036a;

    public static int qc_sp_120 = 0x7f07036b;

    public static int qc_sp_14 = 0x7f07036c;

    public static int qc_sp_15 = 0x7f07036d;

    public static int qc_sp_16 = 0x7f07036e;

    public static int qc_sp_18 = 0x7f07036f;

    public static int qc_sp_20 = 0x7f070370;

    public static int qc_sp_200 = 0x7f070371;

    public static int qc_sp_22 = 0x7f070372;

    public static int qc_sp_24 = 0x7f070373;

    public static int qc_sp_26 = 0x7f070374;

    public static int qc_sp_28 = 0x7f070375;

    public static int qc_sp_30 = 0x7f070376;

    public static int qc_sp_34 = 0x7f070377;

    public static int qc_sp_40 = 0x7f070378;

    public static int qc_sp_50 = 0x7f070379;

    public static int qc_sp_60 = 0x7f07037a;

    public static int qc_sp_70 = 0x7f07037b;

    public static int qc_sp_8 = 0x7f07037c;
  }

  public static final class drawable {
    private drawable() {}

    public static int agent = 0x7f080078;

    public static int ai_button = 0x7f080079;

    public static int app_icon = 0x7f08007a;

    public static int avatar_placeholder = 0x7f08007b;

    public static int backarrow = 0x7f08007e;

    public static int bg_blue_rounded = 0x7f08007f;

    public static int bg_bottom_nav = 0x7f080080;

    public static int bg_button_primary = 0x7f080081;

    public static int bg_chat_input = 0x7f080082;

    public static int bg_dialog_rounded = 0x7f080083;

    public static int bg_edittext_dashed = 0x7f080084;

    public static int bg_edittext_solid = 0x7f080085;

    public static int bg_login_button = 0x7f080086;

    public static int bg_login_gradient = 0x7f080087;

    public static int bg_message_ai = 0x7f080088;

    public static int bg_message_other = 0x7f080089;

    public static int bg_message_self = 0x7f08008a;

    public static int bg_message_user = 0x7f08008b;

    public static int bg_popup_menu = 0x7f08008c;

    public static int bg_status_completed = 0x7f08008d;

    public static int bg_status_pending = 0x7f08008e;

    public static int bg_status_processing = 0x7f08008f;

    public static int bg_tech_gradient = 0x7f080090;

    public static int bg_update_button_cancel = 0x7f080091;

    public static int bg_update_button_primary = 0x7f080092;

    public static int bg_update_dialog = 0x7f080093;

    public static int btn_tech_bg = 0x7f08009e;

    public static int button_gradient = 0x7f08009f;

    public static int camera = 0x7f0800a0;

    public static int card_background_blue = 0x7f0800a1;

    public static int card_background_orange = 0x7f0800a2;

    public static int charging = 0x7f0800a3;

    public static int chat_background = 0x7f0800a4;

    public static int check = 0x7f0800a5;

    public static int checkbox_selector = 0x7f0800a6;

    public static int circle_background = 0x7f0800a7;

    public static int circle_blue_background = 0x7f0800a8;

    public static int circle_button_background = 0x7f0800a9;

    public static int circle_orange_background = 0x7f0800aa;

    public static int clock = 0x7f0800ab;

    public static int cool = 0x7f0800ac;

    public static int dialogue_translation = 0x7f0800b3;

    public static int divider_tech_line = 0x7f0800b4;

    public static int edit = 0x7f0800b5;

    public static int error_image = 0x7f0800b6;

    public static int files = 0x7f080106;

    public static int galaxy = 0x7f080107;

    public static int glasses = 0x7f080108;

    public static int glasses_material = 0x7f080109;

    public static int gradient_blue = 0x7f08010a;

    public static int gradient_blue_2 = 0x7f08010b;

    public static int gradient_cool = 0x7f08010c;

    public static int gradient_teal = 0x7f08010d;

    public static int gradient_teal_2 = 0x7f08010e;

    public static int guide1 = 0x7f08010f;

    public static int guide1_en = 0x7f080110;

    public static int guide2 = 0x7f080111;

    public static int guide2_en = 0x7f080112;

    public static int guide3 = 0x7f080113;

    public static int guide3_en = 0x7f080114;

    public static int guide4 = 0x7f080115;

    public static int guide4_en = 0x7f080116;

    public static int guide5 = 0x7f080117;

    public static int guide5_en = 0x7f080118;

    public static int guide6 = 0x7f080119;

    public static int guide6_en = 0x7f08011a;

    public static int guide7 = 0x7f08011b;

    public static int guide7_en = 0x7f08011c;

    public static int guide8 = 0x7f08011d;

    public static int guide8_en = 0x7f08011e;

    public static int guide9 = 0x7f08011f;

    public static int guide9_en = 0x7f080120;

    public static int ic_arrow_back = 0x7f080121;

    public static int ic_arrow_drop_down = 0x7f080123;

    public static int ic_arrow_right = 0x7f080124;

    public static int ic_audio = 0x7f080125;

    public static int ic_audio_placeholder = 0x7f080126;

    public static int ic_audio_type = 0x7f080127;

    public static int ic_back = 0x7f080128;

    public static int ic_camera = 0x7f08012f;

    public static int ic_camera_lens = 0x7f080130;

    public static int ic_check = 0x7f080131;

    public static int ic_check_white = 0x7f080132;

    public static int ic_close = 0x7f080135;

    public static int ic_content_copy_white_24dp = 0x7f080136;

    public static int ic_custom_avatar = 0x7f080137;

    public static int ic_delete_white_24dp = 0x7f080138;

    public static int ic_device_list = 0x7f080139;

    public static int ic_dot_red = 0x7f08013a;

    public static int ic_download_white_24dp = 0x7f08013b;

    public static int ic_empty_album = 0x7f08013c;

    public static int ic_empty_tasks = 0x7f08013d;

    public static int ic_faq = 0x7f08013e;

    public static int ic_gallery = 0x7f08013f;

    public static int ic_glasses = 0x7f080140;

    public static int ic_glasses_logo = 0x7f080141;

    public static int ic_guide = 0x7f080142;

    public static int ic_hand = 0x7f080143;

    public static int ic_home = 0x7f080144;

    public static int ic_image = 0x7f080145;

    public static int ic_image_placeholder = 0x7f080146;

    public static int ic_image_type = 0x7f080147;

    public static int ic_info = 0x7f080148;

    public static int ic_language = 0x7f08014a;

    public static int ic_launcher_background = 0x7f08014b;

    public static int ic_launcher_foreground = 0x7f08014c;

    public static int ic_logout = 0x7f08014d;

    public static int ic_mic = 0x7f080151;

    public static int ic_model_agreement = 0x7f080152;

    public static int ic_movie = 0x7f080153;

    public static int ic_navigate_before_black_44dp = 0x7f080158;

    public static int ic_no_device = 0x7f080159;

    public static int ic_permission = 0x7f08015a;

    public static int ic_play = 0x7f08015b;

    public static int ic_play_circle_white = 0x7f08015c;

    public static int ic_privacy_agreement = 0x7f08015d;

    public static int ic_record_modern = 0x7f08015e;

    public static int ic_robot = 0x7f08015f;

    public static int ic_security = 0x7f080161;

    public static int ic_select_all_white_24dp = 0x7f080162;

    public static int ic_send = 0x7f080163;

    public static int ic_settings = 0x7f080164;

    public static int ic_stop_modern = 0x7f080165;

    public static int ic_sync = 0x7f080166;

    public static int ic_update = 0x7f080167;

    public static int ic_user = 0x7f080168;

    public static int ic_video = 0x7f080169;

    public static int ic_video_placeholder = 0x7f08016a;

    public static int ic_video_type = 0x7f08016b;

    public static int ic_word = 0x7f08016c;

    public static int image = 0x7f08016d;

    public static int images = 0x7f08016e;

    public static int images_92 = 0x7f08016f;

    public static int img = 0x7f080170;

    public static int img_1 = 0x7f080171;

    public static int img_2 = 0x7f080172;

    public static int import_button_background = 0x7f080173;

    public static int meeting_center = 0x7f08018a;

    public static int mic = 0x7f08018b;

    public static int microphone = 0x7f08018c;

    public static int modern_background = 0x7f08018d;

    public static int modern_button_gradient_blue = 0x7f08018e;

    public static int modern_button_gradient_orange = 0x7f08018f;

    public static int modern_card_background = 0x7f080190;

    public static int modern_circle_button_default = 0x7f080191;

    public static int modern_circle_button_orange = 0x7f080192;

    public static int modern_rounded_background = 0x7f080193;

    public static int modern_spinner_background = 0x7f080194;

    public static int placeholder_audio = 0x7f0801c8;

    public static int placeholder_image = 0x7f0801c9;

    public static int placeholder_video = 0x7f0801ca;

    public static int progress_bar_update = 0x7f0801cb;

    public static int recorded_file = 0x7f0801cc;

    public static int recorder = 0x7f0801cd;

    public static int recording = 0x7f0801ce;

    public static int robot = 0x7f0801cf;

    public static int rounded_border_blue = 0x7f0801d0;

    public static int rounded_border_orange = 0x7f0801d1;

    public static int rounded_button_bg = 0x7f0801d2;

    public static int rounded_button_blue = 0x7f0801d3;

    public static int rounded_button_orange = 0x7f0801d4;

    public static int searching = 0x7f0801d5;

    public static int shape_battery = 0x7f0801d6;

    public static int shape_battery_charging = 0x7f0801d7;

    public static int shape_circle_green = 0x7f0801d8;

    public static int shape_circle_red = 0x7f0801d9;

    public static int shape_dot_selected = 0x7f0801da;

    public static int shape_dot_unselected = 0x7f0801db;

    public static int simultaneous_interpretation = 0x7f0801dc;

    public static int spinner_background = 0x7f0801dd;

    public static int spinner_background_white = 0x7f0801de;

    public static int sync_background = 0x7f0801df;

    public static int tab_background_selector = 0x7f0801e0;

    public static int trace = 0x7f0801e4;

    public static int user = 0x7f0801e5;

    public static int v01_5 = 0x7f0801e6;

    public static int v01_6 = 0x7f0801e7;
  }

  public static final class id {
    private id() {}

    public static int OTA = 0x7f0a000b;

    public static int audioContainer = 0x7f0a005c;

    public static int audioView = 0x7f0a005d;

    public static int back_arrow = 0x7f0a0063;

    public static int base = 0x7f0a0065;

    public static int batteryIcon = 0x7f0a0067;

    public static int bottomContainer = 0x7f0a006d;

    public static int bottomControls = 0x7f0a006e;

    public static int bottomControlsBottom = 0x7f0a006f;

    public static int bottomControlsTop = 0x7f0a0070;

    public static int bottom_navigation = 0x7f0a0071;

    public static int btnBack = 0x7f0a0077;

    public static int btnBottomRecord = 0x7f0a0078;

    public static int btnCancel = 0x7f0a0079;

    public static int btnCancelConnected = 0x7f0a007a;

    public static int btnClose = 0x7f0a007b;

    public static int btnConfirm = 0x7f0a007c;

    public static int btnConnect = 0x7f0a007d;

    public static int btnDelete = 0x7f0a007e;

    public static int btnDeleteCentered = 0x7f0a007f;

    public static int btnDeleteSelected = 0x7f0a0080;

    public static int btnDelete_text = 0x7f0a0081;

    public static int btnDownload = 0x7f0a0082;

    public static int btnEnter = 0x7f0a0083;

    public static int btnGetCode = 0x7f0a0084;

    public static int btnImport = 0x7f0a0085;

    public static int btnLogout = 0x7f0a0086;

    public static int btnNext = 0x7f0a0087;

    public static int btnPlayLeft = 0x7f0a0088;

    public static int btnPlayOriginal = 0x7f0a0089;

    public static int btnPlayPause = 0x7f0a008a;

    public static int btnPlayRight = 0x7f0a008b;

    public static int btnPlayTranslated = 0x7f0a008c;

    public static int btnRegister = 0x7f0a008d;

    public static int btnSave = 0x7f0a008e;

    public static int btnSelectAll = 0x7f0a008f;

    public static int btnSelectFile = 0x7f0a0090;

    public static int btnSendCode = 0x7f0a0091;

    public static int btnShare = 0x7f0a0092;

    public static int btnStartTranslation = 0x7f0a0093;

    public static int btnStop = 0x7f0a0094;

    public static int btnSync = 0x7f0a0095;

    public static int btnTakePictureAndSend = 0x7f0a0096;

    public static int btnText = 0x7f0a0097;

    public static int btnToggle = 0x7f0a0098;

    public static int btnToggleText = 0x7f0a0099;

    public static int btnTopRecord = 0x7f0a009a;

    public static int btnUnbind_text = 0x7f0a009b;

    public static int btnUnpair = 0x7f0a009c;

    public static int btnView = 0x7f0a009d;

    public static int btn_back_guide = 0x7f0a009e;

    public static int btn_back_start = 0x7f0a009f;

    public static int btn_next_page = 0x7f0a00a0;

    public static int btn_prev_page = 0x7f0a00a1;

    public static int btn_start_guide = 0x7f0a00a2;

    public static int btn_update = 0x7f0a00a4;

    public static int button = 0x7f0a00a5;

    public static int buttonContainer = 0x7f0a00a6;

    public static int buttonRecord = 0x7f0a00a8;

    public static int buttonSingleContainer = 0x7f0a00a9;

    public static int buttonYes = 0x7f0a00aa;

    public static int buttonsHorizontalContainer = 0x7f0a00ab;

    public static int cancel = 0x7f0a00ae;

    public static int cardAbout = 0x7f0a00b1;

    public static int cardAudio = 0x7f0a00b2;

    public static int cardBTConnect = 0x7f0a00b3;

    public static int cardCamera = 0x7f0a00b4;

    public static int cardCheckUpdate = 0x7f0a00b5;

    public static int cardCommunicate = 0x7f0a00b6;

    public static int cardContainer = 0x7f0a00b7;

    public static int cardConversation = 0x7f0a00b8;

    public static int cardDeviceStatus = 0x7f0a00b9;

    public static int cardFAQ = 0x7f0a00ba;

    public static int cardGesture = 0x7f0a00bb;

    public static int cardImageRecognition = 0x7f0a00bc;

    public static int cardLogo = 0x7f0a00bd;

    public static int cardLogout = 0x7f0a00be;

    public static int cardModelAgreement = 0x7f0a00bf;

    public static int cardNewUserGuide = 0x7f0a00c0;

    public static int cardPrivacyAgreement = 0x7f0a00c1;

    public static int cardSettings = 0x7f0a00c2;

    public static int cardTaskList = 0x7f0a00c3;

    public static int cardTranslate = 0x7f0a00c4;

    public static int cardUserAvatar = 0x7f0a00c5;

    public static int cardVideo = 0x7f0a00c6;

    public static int cardVoiceTranslation = 0x7f0a00c7;

    public static int cbAgreement = 0x7f0a00c9;

    public static int cbSelect = 0x7f0a00ca;

    public static int check = 0x7f0a00d3;

    public static int checkBox = 0x7f0a00d4;

    public static int communicate = 0x7f0a00df;

    public static int confirm = 0x7f0a00e1;

    public static int connectionDot = 0x7f0a00e3;

    public static int contents = 0x7f0a00e8;

    public static int controlsContainer = 0x7f0a00eb;

    public static int delete_describe = 0x7f0a00fa;

    public static int delete_hint = 0x7f0a00fb;

    public static int device_address = 0x7f0a0103;

    public static int device_icon = 0x7f0a0104;

    public static int device_list_title = 0x7f0a0105;

    public static int device_name = 0x7f0a0106;

    public static int device_rcv = 0x7f0a0107;

    public static int divider = 0x7f0a0111;

    public static int emptyPlaceHolder = 0x7f0a0124;

    public static int emptyView = 0x7f0a0125;

    public static int empty_view = 0x7f0a0126;

    public static int etCode = 0x7f0a012d;

    public static int etConfirmPassword = 0x7f0a012e;

    public static int etFileName = 0x7f0a012f;

    public static int etNewPassword = 0x7f0a0130;

    public static int etPassword = 0x7f0a0131;

    public static int etUsername = 0x7f0a0132;

    public static int etVerificationCode = 0x7f0a0133;

    public static int filename = 0x7f0a0169;

    public static int flCheckbox = 0x7f0a0177;

    public static int fragmentContainer = 0x7f0a017b;

    public static int glassSettingsOption = 0x7f0a0181;

    public static int gridShortcuts = 0x7f0a0186;

    public static int imageView = 0x7f0a0199;

    public static int imageView2 = 0x7f0a019a;

    public static int imageView3 = 0x7f0a019b;

    public static int img_guide_content = 0x7f0a019c;

    public static int img_start_glasses = 0x7f0a019d;

    public static int interview = 0x7f0a01a2;

    public static int item_line = 0x7f0a01a7;

    public static int ivAvatar = 0x7f0a01a9;

    public static int ivBack = 0x7f0a01aa;

    public static int ivCheck = 0x7f0a01ab;

    public static int ivCheckboxBg = 0x7f0a01ac;

    public static int ivCheckboxIcon = 0x7f0a01ad;

    public static int ivConversationIcon = 0x7f0a01ae;

    public static int ivFileType = 0x7f0a01af;

    public static int ivGlasses = 0x7f0a01b0;

    public static int ivImage = 0x7f0a01b1;

    public static int ivMediaType = 0x7f0a01b2;

    public static int ivNavigateBefore = 0x7f0a01b3;

    public static int ivPlayIcon = 0x7f0a01b4;

    public static int ivRename = 0x7f0a01b5;

    public static int ivThumbnail = 0x7f0a01b6;

    public static int ivUserAvatar = 0x7f0a01b7;

    public static int ivVoiceAssistant = 0x7f0a01b8;

    public static int ivVoiceIcon = 0x7f0a01b9;

    public static int languageRadioGroup = 0x7f0a01bd;

    public static int languageSettingsOption = 0x7f0a01be;

    public static int layoutCards = 0x7f0a01c0;

    public static int layoutCards2 = 0x7f0a01c1;

    public static int layout_guide = 0x7f0a01c2;

    public static int layout_indicators = 0x7f0a01c3;

    public static int layout_progress = 0x7f0a01c4;

    public static int layout_start = 0x7f0a01c5;

    public static int loadingAnimation = 0x7f0a01d3;

    public static int loadingView = 0x7f0a01d4;

    public static int meetingSummaryTitle = 0x7f0a01f7;

    public static int mobile_navigation = 0x7f0a01fb;

    public static int nav_graph = 0x7f0a021c;

    public static int nav_host_fragment = 0x7f0a021d;

    public static int navigation_gallery = 0x7f0a0225;

    public static int navigation_home = 0x7f0a0227;

    public static int navigation_profile = 0x7f0a0228;

    public static int operationPanel = 0x7f0a0248;

    public static int originalTextContainer = 0x7f0a0249;

    public static int progressBar = 0x7f0a025d;

    public static int progress_bar = 0x7f0a025e;

    public static int radioButton = 0x7f0a0262;

    public static int radioGroup = 0x7f0a0263;

    public static int rbChinese = 0x7f0a0265;

    public static int rbEnglish = 0x7f0a0266;

    public static int rcv_device_address = 0x7f0a0267;

    public static int rcv_device_name = 0x7f0a0268;

    public static int recordAudioDuration = 0x7f0a026a;

    public static int recordDate = 0x7f0a026b;

    public static int recordName = 0x7f0a026c;

    public static int recordTime = 0x7f0a026d;

    public static int record_length = 0x7f0a026e;

    public static int record_name_clickable = 0x7f0a026f;

    public static int record_time = 0x7f0a0270;

    public static int recyclerBottomMessages = 0x7f0a0272;

    public static int recyclerTopMessages = 0x7f0a0273;

    public static int recyclerView = 0x7f0a0274;

    public static int recyclerViewOptions = 0x7f0a0275;

    public static int reset = 0x7f0a0277;

    public static int rvMeetingTask = 0x7f0a0282;

    public static int scan_animation = 0x7f0a0287;

    public static int scan_tip = 0x7f0a0288;

    public static int scrollView = 0x7f0a0289;

    public static int scrollViewOriginal = 0x7f0a028a;

    public static int scrollViewTranslated = 0x7f0a028b;

    public static int searchContainer = 0x7f0a0291;

    public static int seekBar = 0x7f0a029c;

    public static int seekBar2 = 0x7f0a029d;

    public static int select = 0x7f0a029e;

    public static int settingsList = 0x7f0a02a2;

    public static int spinnerBottomLanguage = 0x7f0a02ba;

    public static int spinnerSourceLanguage = 0x7f0a02bb;

    public static int spinnerTargetLanguage = 0x7f0a02bc;

    public static int spinnerTopLanguage = 0x7f0a02bd;

    public static int start_scan = 0x7f0a02cc;

    public static int statusBar = 0x7f0a02cf;

    public static int swipeRefreshLayout = 0x7f0a02d7;

    public static int switchWearDetection = 0x7f0a02d8;

    public static int tabLayout = 0x7f0a02d9;

    public static int tabs_container = 0x7f0a02db;

    public static int textContent = 0x7f0a02ed;

    public static int textContentTitle = 0x7f0a02ee;

    public static int textICP = 0x7f0a02f0;

    public static int textMessage = 0x7f0a02f1;

    public static int textView = 0x7f0a02f6;

    public static int textView2 = 0x7f0a02f7;

    public static int textView3 = 0x7f0a02f8;

    public static int textView4 = 0x7f0a02f9;

    public static int textView5 = 0x7f0a02fa;

    public static int textViewCheck = 0x7f0a02fb;

    public static int textViewCommunicate = 0x7f0a02fc;

    public static int textViewDesc = 0x7f0a02fd;

    public static int textViewTitle = 0x7f0a02fe;

    public static int textViewTitleCheck = 0x7f0a02ff;

    public static int textViewTitleTranslate = 0x7f0a0300;

    public static int textViewTrans = 0x7f0a0301;

    public static int textViewcommunicate = 0x7f0a0302;

    public static int text_placeholder = 0x7f0a0307;

    public static int time = 0x7f0a030f;

    public static int timer = 0x7f0a0310;

    public static int titleBar = 0x7f0a0312;

    public static int toolbar = 0x7f0a0316;

    public static int topContainer = 0x7f0a0318;

    public static int translate = 0x7f0a0325;

    public static int translatedTextContainer = 0x7f0a0326;

    public static int tvAccountLabel = 0x7f0a0328;

    public static int tvAgreePls = 0x7f0a0329;

    public static int tvAgreementContent = 0x7f0a032a;

    public static int tvAiDisclaimer = 0x7f0a032b;

    public static int tvAppName = 0x7f0a032c;

    public static int tvAudioDuration = 0x7f0a032d;

    public static int tvBatteryPercentage = 0x7f0a032e;

    public static int tvCodeLabel = 0x7f0a032f;

    public static int tvConfirmPasswordLabel = 0x7f0a0330;

    public static int tvConnectionStatus = 0x7f0a0331;

    public static int tvConversationText = 0x7f0a0332;

    public static int tvCreateTime = 0x7f0a0333;

    public static int tvCurrentTime = 0x7f0a0334;

    public static int tvDate = 0x7f0a0335;

    public static int tvDelete = 0x7f0a0336;

    public static int tvDeviceName = 0x7f0a0337;

    public static int tvDuration = 0x7f0a0338;

    public static int tvFileCount = 0x7f0a0339;

    public static int tvForgotPassword = 0x7f0a033a;

    public static int tvHint = 0x7f0a033b;

    public static int tvMaxTime = 0x7f0a033c;

    public static int tvMessage = 0x7f0a033d;

    public static int tvMultiSelect = 0x7f0a033e;

    public static int tvMyProfile = 0x7f0a033f;

    public static int tvNewPasswordLabel = 0x7f0a0340;

    public static int tvOriginalText = 0x7f0a0341;

    public static int tvPasswordLabel = 0x7f0a0342;

    public static int tvPermissionMessage = 0x7f0a0343;

    public static int tvPermissionTitle = 0x7f0a0344;

    public static int tvRecordAudioDuration = 0x7f0a0345;

    public static int tvRegister = 0x7f0a0346;

    public static int tvReportType = 0x7f0a0347;

    public static int tvRightText = 0x7f0a0348;

    public static int tvShortcuts2 = 0x7f0a0349;

    public static int tvStatus = 0x7f0a034a;

    public static int tvStep1 = 0x7f0a034b;

    public static int tvStep2 = 0x7f0a034c;

    public static int tvStep3 = 0x7f0a034d;

    public static int tvSubmitTime = 0x7f0a034e;

    public static int tvSwitchLogin = 0x7f0a034f;

    public static int tvTitle = 0x7f0a0350;

    public static int tvTitleDate = 0x7f0a0351;

    public static int tvTitleTime = 0x7f0a0352;

    public static int tvTotalTime = 0x7f0a0353;

    public static int tvTranslatedText = 0x7f0a0354;

    public static int tvUnpair = 0x7f0a0355;

    public static int tvUsername = 0x7f0a0356;

    public static int tvVideoDuration = 0x7f0a0357;

    public static int tvVoiceAssistantDesc = 0x7f0a0358;

    public static int tvVoiceAssistantExample = 0x7f0a0359;

    public static int tvVoiceAssistantTitle = 0x7f0a035a;

    public static int tvVoiceText = 0x7f0a035b;

    public static int tv_cancel = 0x7f0a035c;

    public static int tv_device_info = 0x7f0a035d;

    public static int tv_guide_page_num = 0x7f0a035e;

    public static int tv_guide_title = 0x7f0a035f;

    public static int tv_model_agreement = 0x7f0a0360;

    public static int tv_privacy_agreement = 0x7f0a0361;

    public static int tv_progress_percent = 0x7f0a0362;

    public static int tv_progress_text = 0x7f0a0363;

    public static int tv_start_hint1 = 0x7f0a0365;

    public static int tv_title = 0x7f0a0366;

    public static int tv_update_log = 0x7f0a0367;

    public static int tv_update_log_title = 0x7f0a0368;

    public static int tv_version = 0x7f0a0369;

    public static int unbind = 0x7f0a036c;

    public static int unbind_describe = 0x7f0a036d;

    public static int unbind_hint = 0x7f0a036e;

    public static int underline_meetingSummary = 0x7f0a0370;

    public static int underline_textContent = 0x7f0a0371;

    public static int videoDuration = 0x7f0a0378;

    public static int videoThumbnail = 0x7f0a0379;

    public static int videoView = 0x7f0a037a;

    public static int videoView2 = 0x7f0a037b;

    public static int viewPager = 0x7f0a037d;

    public static int view_pager_guide = 0x7f0a037f;

    public static int wearDetection = 0x7f0a0388;

    public static int webView = 0x7f0a0389;

    public static int what = 0x7f0a038b;
  }

  public static final class layout {
    private layout() {}

    public static int activity_about = 0x7f0d001c;

    public static int activity_agreement = 0x7f0d001d;

    public static int activity_ai = 0x7f0d001e;

    public static int activity_ai_translation = 0x7f0d001f;

    public static int activity_album = 0x7f0d0020;

    public static int activity_connect = 0x7f0d0021;

    public static int activity_conversation_translation = 0x7f0d0022;

    public static int activity_device_bind = 0x7f0d0023;

    public static int activity_document_preview = 0x7f0d0024;

    public static int activity_forgot_password = 0x7f0d0025;

    public static int activity_glass_settings = 0x7f0d0026;

    public static int activity_image_viewer = 0x7f0d0027;

    public static int activity_language_settings = 0x7f0d0028;

    public static int activity_login = 0x7f0d0029;

    public static int activity_login_code = 0x7f0d002a;

    public static int activity_main = 0x7f0d002b;

    public static int activity_media_preview = 0x7f0d002c;

    public static int activity_meeting = 0x7f0d002d;

    public static int activity_new_record = 0x7f0d002e;

    public static int activity_novice_guide = 0x7f0d002f;

    public static int activity_record_playback = 0x7f0d0030;

    public static int activity_recorded_files = 0x7f0d0031;

    public static int activity_register = 0x7f0d0032;

    public static int activity_safe_area_test = 0x7f0d0033;

    public static int activity_settings = 0x7f0d0034;

    public static int activity_splash = 0x7f0d0035;

    public static int activity_task_list = 0x7f0d0036;

    public static int activity_unified_login = 0x7f0d0037;

    public static int activity_voice_translation = 0x7f0d0038;

    public static int dialog_duration_selector = 0x7f0d004b;

    public static int dialog_pairing_guide = 0x7f0d004c;

    public static int dialog_pairing_guide_disconnected = 0x7f0d004d;

    public static int dialog_permission_explanation = 0x7f0d004e;

    public static int dialog_update = 0x7f0d004f;

    public static int fragment_album = 0x7f0d005b;

    public static int fragment_home = 0x7f0d005c;

    public static int fragment_login_code = 0x7f0d005d;

    public static int fragment_login_password = 0x7f0d005e;

    public static int fragment_placeholder = 0x7f0d005f;

    public static int fragment_profile = 0x7f0d0060;

    public static int item_connect_hint_card = 0x7f0d0063;

    public static int item_conversation_message = 0x7f0d0064;

    public static int item_date_header = 0x7f0d0065;

    public static int item_delete_card = 0x7f0d0066;

    public static int item_device_card = 0x7f0d0067;

    public static int item_duration_option = 0x7f0d0068;

    public static int item_guide_page = 0x7f0d0069;

    public static int item_language_selection = 0x7f0d006a;

    public static int item_media = 0x7f0d006b;

    public static int item_media_pager = 0x7f0d006c;

    public static int item_meeting_task = 0x7f0d006d;

    public static int item_message_ai = 0x7f0d006e;

    public static int item_message_user = 0x7f0d006f;

    public static int item_message_user_image = 0x7f0d0070;

    public static int item_recorded_files = 0x7f0d0071;

    public static int item_rename_file_card = 0x7f0d0072;

    public static int item_task = 0x7f0d0073;

    public static int item_unbind_card = 0x7f0d0074;

    public static int layout_title_bar = 0x7f0d0075;

    public static int modern_spinner_dropdown_item = 0x7f0d008a;

    public static int modern_spinner_item = 0x7f0d008b;

    public static int popup_message_menu = 0x7f0d00bb;

    public static int recycleview_item_device = 0x7f0d00bc;
  }

  public static final class menu {
    private menu() {}

    public static int bottom_nav_menu = 0x7f0f0000;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f100000;

    public static int ic_launcher_round = 0x7f100001;
  }

  public static final class navigation {
    private navigation() {}

    public static int mobile_navigation = 0x7f110000;

    public static int nav_graph = 0x7f110001;
  }

  public static final class raw {
    private raw() {}

    public static int scan_radar_animation = 0x7f130000;

    public static int splash_screen = 0x7f130001;

    public static int splash_screen1 = 0x7f130002;
  }

  public static final class string {
    private string() {}

    public static int OTA = 0x7f140000;

    public static int about = 0x7f14001c;

    public static int about_title = 0x7f14001d;

    public static int agree_pls = 0x7f14001e;

    public static int agreement_title = 0x7f14001f;

    public static int ai_area = 0x7f140020;

    public static int ai_assistant = 0x7f140021;

    public static int ai_translation_home = 0x7f140022;

    public static int ai_translation_home_description = 0x7f140023;

    public static int ai_translation_title = 0x7f140024;

    public static int app_description = 0x7f140026;

    public static int app_name = 0x7f140027;

    public static int app_version = 0x7f140028;

    public static int asr_records = 0x7f14002a;

    public static int attempting_reconnect = 0x7f14002b;

    public static int audio_channel = 0x7f14002c;

    public static int audio_channel_desc = 0x7f14002d;

    public static int audio_files = 0x7f14002e;

    public static int audio_icon = 0x7f14002f;

    public static int audio_operation_failed = 0x7f140030;

    public static int available_devices = 0x7f140031;

    public static int back = 0x7f140032;

    public static int bt_unconnected = 0x7f14003d;

    public static int cancel = 0x7f140045;

    public static int cancel_bt = 0x7f140046;

    public static int cancel_button_text = 0x7f140047;

    public static int cancelling_pairing = 0x7f140048;

    public static int cannot_init_glasses_control = 0x7f140049;

    public static int cannot_open_browser_link_copied = 0x7f14004a;

    public static int cannot_play_audio = 0x7f14004b;

    public static int cannot_play_audio_file = 0x7f14004c;

    public static int check_update = 0x7f140050;

    public static int checking_update = 0x7f140051;

    public static int click_button_to_record = 0x7f140053;

    public static int click_to_view_the_generated_report_list = 0x7f140054;

    public static int communicating = 0x7f140055;

    public static int confirm = 0x7f140056;

    public static int confirm_delete = 0x7f140057;

    public static int confirm_delete_file = 0x7f140058;

    public static int confirm_delete_message = 0x7f140059;

    public static int confirm_delete_selected_files = 0x7f14005a;

    public static int confirm_delete_title = 0x7f14005b;

    public static int confirm_unbind_pairing = 0x7f14005c;

    public static int connect = 0x7f14005d;

    public static int connect_device = 0x7f14005e;

    public static int connect_to_use_audio_video = 0x7f14005f;

    public static int connected = 0x7f140060;

    public static int connecting_wifi = 0x7f140061;

    public static int conversation_translation = 0x7f140062;

    public static int conversation_translation_description = 0x7f140063;

    public static int conversation_translation_title = 0x7f140064;

    public static int copied_to_clipboard = 0x7f140065;

    public static int delete = 0x7f140066;

    public static int delete_button_text = 0x7f140067;

    public static int delete_confirmation = 0x7f140068;

    public static int delete_failed = 0x7f140069;

    public static int delete_file = 0x7f14006a;

    public static int deleted_files = 0x7f14006b;

    public static int deselected_all = 0x7f14006c;

    public static int document_link_invalid = 0x7f14006e;

    public static int download = 0x7f14006f;

    public static int download_failed_link_copied = 0x7f140070;

    public static int download_file_error = 0x7f140071;

    public static int download_link_copied_manual_download = 0x7f140072;

    public static int download_link_invalid = 0x7f140073;

    public static int error = 0x7f140074;

    public static int file_deleted = 0x7f1400af;

    public static int file_not_exist = 0x7f1400b0;

    public static int follow_guide_to_learn_operations = 0x7f1400b1;

    public static int frequently_asked_questions = 0x7f1400b2;

    public static int generate_a_patrol_report = 0x7f1400b3;

    public static int generate_a_patrol_report_for_you_with_one_click = 0x7f1400b4;

    public static int generate_interview_script = 0x7f1400b5;

    public static int generate_your_interview_script_for_you_with_one_click = 0x7f1400b6;

    public static int get_task_list_failed = 0x7f1400b7;

    public static int get_task_status_failed = 0x7f1400b8;

    public static int get_verification_code = 0x7f1400b9;

    public static int getting_task_details = 0x7f1400ba;

    public static int glass_settings = 0x7f1400bb;

    public static int glasses_ai_dialogue = 0x7f1400bc;

    public static int glasses_audio_recording = 0x7f1400bd;

    public static int glasses_in_ai_dialogue = 0x7f1400be;

    public static int glasses_in_audio_recording = 0x7f1400bf;

    public static int glasses_in_ota_mode = 0x7f1400c0;

    public static int glasses_in_photo_mode = 0x7f1400c1;

    public static int glasses_in_transfer_mode = 0x7f1400c2;

    public static int glasses_is_recording = 0x7f1400c3;

    public static int glasses_ota_mode = 0x7f1400c4;

    public static int glasses_photo_mode = 0x7f1400c5;

    public static int glasses_recording = 0x7f1400c6;

    public static int glasses_transfer_mode = 0x7f1400c7;

    public static int go_to_system_settings_to_connect = 0x7f1400c8;

    public static int goon = 0x7f1400c9;

    public static int image_path_invalid = 0x7f1400cc;

    public static int image_preview = 0x7f1400cd;

    public static int import_1 = 0x7f1400ce;

    public static int import_completed = 0x7f1400cf;

    public static int import_error = 0x7f1400d0;

    public static int importing = 0x7f1400d1;

    public static int importing_status = 0x7f1400d2;

    public static int intelligent_image_recognition = 0x7f1400d3;

    public static int intelligent_image_recognition_click = 0x7f1400d4;

    public static int interview_script = 0x7f1400d5;

    public static int invalid_media_file = 0x7f1400d6;

    public static int language_chinese = 0x7f1400d8;

    public static int language_english = 0x7f1400d9;

    public static int language_not_supported = 0x7f1400da;

    public static int language_settings = 0x7f1400db;

    public static int load_task_failed = 0x7f1400dc;

    public static int logout = 0x7f1400dd;

    public static int logout_confirm_message = 0x7f1400de;

    public static int logout_confirm_title = 0x7f1400df;

    public static int media_preview = 0x7f140106;

    public static int media_tip = 0x7f140107;

    public static int meeting_title = 0x7f140108;

    public static int model_agreement = 0x7f140109;

    public static int model_agreement_content = 0x7f14010a;

    public static int my_glass = 0x7f140149;

    public static int my_profile = 0x7f14014a;

    public static int nav_ai = 0x7f14014b;

    public static int nav_album = 0x7f14014c;

    public static int nav_home = 0x7f14014f;

    public static int nav_profile = 0x7f140150;

    public static int network_request_failed = 0x7f140151;

    public static int next_step = 0x7f140152;

    public static int no_files_available = 0x7f140153;

    public static int no_recording_permission = 0x7f140154;

    public static int no_text_to_broadcast = 0x7f140155;

    public static int no_update_available = 0x7f140156;

    public static int novice_guide = 0x7f140157;

    public static int online_preview_unavailable = 0x7f140158;

    public static int open_audio_file_selection = 0x7f140159;

    public static int open_document_failed_link_copied = 0x7f14015a;

    public static int original_text_placeholder = 0x7f14015b;

    public static int pairing_cancel_failed = 0x7f14015c;

    public static int pairing_cancelled = 0x7f14015d;

    public static int pairing_step_1 = 0x7f14015e;

    public static int pairing_step_2 = 0x7f14015f;

    public static int pairing_step_3 = 0x7f140160;

    public static int parse_data_failed = 0x7f140161;

    public static int password_length_at_least_6 = 0x7f140162;

    public static int passwords_do_not_match = 0x7f140164;

    public static int patrol_report = 0x7f140169;

    public static int pause = 0x7f14016a;

    public static int permission_message_location = 0x7f14016b;

    public static int permission_message_microphone = 0x7f14016c;

    public static int permission_message_nearby_devices = 0x7f14016d;

    public static int permission_required_for_sync = 0x7f14016e;

    public static int permission_title_location = 0x7f14016f;

    public static int permission_title_microphone = 0x7f140170;

    public static int permission_title_nearby_devices = 0x7f140171;

    public static int phone_number_must_be_11_digits = 0x7f140172;

    public static int photo_failed = 0x7f140173;

    public static int photo_taken = 0x7f140174;

    public static int photograph = 0x7f140175;

    public static int play = 0x7f140176;

    public static int play_pause = 0x7f140177;

    public static int please_enter_password = 0x7f140178;

    public static int please_enter_phone_number = 0x7f140179;

    public static int please_enter_verification_code = 0x7f14017a;

    public static int please_grant_recording_permission = 0x7f14017b;

    public static int please_select_files_to_delete = 0x7f14017c;

    public static int please_wear_glasses = 0x7f14017d;

    public static int prepare_your_glasses_for_pairing = 0x7f14017e;

    public static int privacy_agreement = 0x7f14017f;

    public static int privacy_agreement_content = 0x7f140180;

    public static int product_name = 0x7f140181;

    public static int recognize = 0x7f140182;

    public static int record = 0x7f140183;

    public static int record_stop = 0x7f140184;

    public static int record_stop_sound = 0x7f140185;

    public static int recording_initialization_failed = 0x7f140186;

    public static int recording_permission_granted = 0x7f140187;

    public static int recording_permission_granted_conversation = 0x7f140188;

    public static int recording_permission_required = 0x7f140189;

    public static int recording_start_failed = 0x7f14018a;

    public static int recording_stopped = 0x7f14018b;

    public static int register_failed = 0x7f14018c;

    public static int register_success_please_login = 0x7f14018d;

    public static int report_is_being_generated = 0x7f14018e;

    public static int requiring_results = 0x7f14018f;

    public static int reset = 0x7f140190;

    public static int reset_password_failed = 0x7f140191;

    public static int reset_password_success_please_login = 0x7f140192;

    public static int save = 0x7f140193;

    public static int save_failed = 0x7f140194;

    public static int save_to_album = 0x7f140195;

    public static int saved_to_album = 0x7f140196;

    public static int search_device = 0x7f140197;

    public static int search_tip = 0x7f140199;

    public static int select_language = 0x7f14019d;

    public static int select_messages = 0x7f14019e;

    public static int selected_all_files = 0x7f14019f;

    public static int selected_messages = 0x7f1401a0;

    public static int setting = 0x7f1401a1;

    public static int sound_recording = 0x7f1401a4;

    public static int source_language = 0x7f1401a5;

    public static int start = 0x7f1401a6;

    public static int start_record = 0x7f1401a7;

    public static int start_record_sound = 0x7f1401a8;

    public static int start_translation = 0x7f1401a9;

    public static int start_translation_failed = 0x7f1401aa;

    public static int start_translation_failed_with_error = 0x7f1401ab;

    public static int starting_recording = 0x7f1401ac;

    public static int stop_record = 0x7f1401ae;

    public static int stop_translation = 0x7f1401af;

    public static int summary = 0x7f1401b0;

    public static int tab_all = 0x7f1401b1;

    public static int tab_audio = 0x7f1401b2;

    public static int tab_favorites = 0x7f1401b3;

    public static int tab_images = 0x7f1401b4;

    public static int tab_videos = 0x7f1401b5;

    public static int take_a_photo = 0x7f1401b6;

    public static int take_photo = 0x7f1401b7;

    public static int target_language = 0x7f1401b8;

    public static int task_list = 0x7f1401b9;

    public static int task_not_completed_try_later = 0x7f1401ba;

    public static int task_status_failed = 0x7f1401bb;

    public static int task_status_pending = 0x7f1401bc;

    public static int task_status_running = 0x7f1401bd;

    public static int task_status_success = 0x7f1401be;

    public static int task_status_unknown = 0x7f1401bf;

    public static int text_1 = 0x7f1401c0;

    public static int text_10 = 0x7f1401c1;

    public static int text_11 = 0x7f1401c2;

    public static int text_12 = 0x7f1401c3;

    public static int text_13 = 0x7f1401c4;

    public static int text_14 = 0x7f1401c5;

    public static int text_15 = 0x7f1401c6;

    public static int text_2 = 0x7f1401c7;

    public static int text_22 = 0x7f1401c8;

    public static int text_3 = 0x7f1401c9;

    public static int text_4 = 0x7f1401ca;

    public static int text_5 = 0x7f1401cb;

    public static int text_6 = 0x7f1401cc;

    public static int text_7 = 0x7f1401cd;

    public static int text_8 = 0x7f1401ce;

    public static int text_9 = 0x7f1401cf;

    public static int the_glasses_are_not_connected = 0x7f1401d0;

    public static int transcript = 0x7f1401d1;

    public static int transfer_completed = 0x7f1401d2;

    public static int transfer_finished = 0x7f1401d3;

    public static int translated_text_placeholder = 0x7f1401d4;

    public static int unbind_pairing = 0x7f1401d5;

    public static int unconnected = 0x7f1401d6;

    public static int update_check_failed = 0x7f1401d7;

    public static int update_dialog_cancel = 0x7f1401d8;

    public static int update_dialog_downloading = 0x7f1401d9;

    public static int update_dialog_log_default = 0x7f1401da;

    public static int update_dialog_log_title = 0x7f1401db;

    public static int update_dialog_title = 0x7f1401dc;

    public static int update_dialog_update_now = 0x7f1401dd;

    public static int update_dialog_version = 0x7f1401de;

    public static int verification_code_send_failed = 0x7f1401df;

    public static int verification_code_sent = 0x7f1401e0;

    public static int video_operation_failed = 0x7f1401e1;

    public static int video_recording = 0x7f1401e2;

    public static int video_thumbnail = 0x7f1401e3;

    public static int view = 0x7f1401e4;

    public static int voice_broadcast_not_initialized = 0x7f1401e5;

    public static int voice_record = 0x7f1401e6;

    public static int voice_translation = 0x7f1401e7;

    public static int voice_translation_realtime = 0x7f1401e8;

    public static int voice_translation_realtime_description = 0x7f1401e9;

    public static int voice_translation_title = 0x7f1401ea;

    public static int wear_detection = 0x7f1401eb;

    public static int wear_detection_desc = 0x7f1401ec;
  }

  public static final class style {
    private style() {}

    public static int AlertDialogButtonStyle = 0x7f150002;

    public static int AlertDialogTheme = 0x7f150003;

    public static int CustomTabLayout = 0x7f150124;

    public static int CustomTabTextAppearance = 0x7f150125;

    public static int DurationSelectorDialog = 0x7f150126;

    public static int ModernButton = 0x7f15015b;

    public static int ModernButton_Blue = 0x7f15015c;

    public static int ModernButton_Orange = 0x7f15015d;

    public static int ModernCard = 0x7f15015e;

    public static int ModernEditText = 0x7f15015f;

    public static int ModernRecordButton = 0x7f150160;

    public static int ModernSpinner = 0x7f150161;

    public static int ModernText = 0x7f150162;

    public static int ModernText_Content = 0x7f150163;

    public static int ModernText_Hint = 0x7f150164;

    public static int ModernText_Title = 0x7f150165;

    public static int PermissionDialogTheme = 0x7f150166;

    public static int SmallHintEditText = 0x7f1501c4;

    public static int Theme_GlassesSDKSample = 0x7f15025e;

    public static int UpdateDialog = 0x7f15031e;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f170000;

    public static int data_extraction_rules = 0x7f170001;

    public static int file_paths = 0x7f170002;

    public static int locales_config = 0x7f170003;
  }
}
