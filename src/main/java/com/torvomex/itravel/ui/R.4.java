package com.torvomex.itravel.ui;

public final class R {
    public static final class raw {
        public static final int shake = 0x7f060000;
    }    

    public static final class string {
        public static final int CannotUseSdCard = 0x7f0903b2;
        public static final int CityProfileTitle = 0x7f090059;
        public static final int CompetitiveproductsActivity = 0x7f090044;
        public static final int EmailTitle = 0x7f0900dd;
        public static final int EmailMessage = 0x7f0900dc;
        public static final int ExitDlgMessage = 0x7f0900a4;
        public static final int ExitDlgExitingMessage = 0x7f0900a5;
        public static final int ExitDlgPositiveBtnText = 0x7f0900a6;
        public static final int ExitDlgNegativeBtnText = 0x7f0900a7;
        public static final int MapType = 0x7f09002b;
        public static final int NetUnavailable = 0x7f0903b3;
        public static final int SmsMessage = 0x7f0900db;
        public static final int UMAppUpdate = 0x7f090117;
        public static final int UMBreak_Network = 0x7f090110;
        public static final int UMContentTooLong = 0x7f0900f5;
        public static final int UMDeleteFeedback = 0x7f09010a;
        public static final int UMDeleteMsg = 0x7f09010c;
        public static final int UMDeleteThread = 0x7f090108;
        public static final int UMDialog_InstallAPK = 0x7f09011a;
        public static final int UMEmptyFbNotAllowed = 0x7f0900f4;
        public static final int UMFbList_ListItem_State_Fail = 0x7f0900f9;
        public static final int UMFbList_ListItem_State_ReSend = 0x7f0900f6;
        public static final int UMFbList_ListItem_State_Resending = 0x7f0900f8;
        public static final int UMFbList_ListItem_State_Sending = 0x7f0900f7;
        public static final int UMFb_Atom_State_Fail = 0x7f0900fa;
        public static final int UMFb_Atom_State_Resending = 0x7f0900fc;
        public static final int UMFb_Atom_State_Sending = 0x7f0900fb;
        public static final int UMFeedbackContent = 0x7f090101;
        public static final int UMFeedbackConversationTitle = 0x7f0900ff;
        public static final int UMFeedbackGoBack = 0x7f090103;
        public static final int UMFeedbackGotIt = 0x7f090104;
        public static final int UMFeedbackListTitle = 0x7f0900fe;
        public static final int UMFeedbackSeeDetail = 0x7f090105;
        public static final int UMFeedbackSummit = 0x7f090102;
        public static final int UMFeedbackTitle = 0x7f090100;
        public static final int UMFeedbackUmengTitle = 0x7f0900fd;
        public static final int UMGprsCondition = 0x7f090115;
        public static final int UMNewReplyAlertTitle = 0x7f090107;
        public static final int UMNewReplyFlick = 0x7f09010d;
        public static final int UMNewReplyHint = 0x7f09010f;
        public static final int UMNewReplyTitle = 0x7f09010e;
        public static final int UMNewVersion = 0x7f090112;
        public static final int UMNotNow = 0x7f090118;
        public static final int UMResendFeedback = 0x7f09010b;
        public static final int UMTargetSize = 0x7f090114;
        public static final int UMToast_IsUpdating = 0x7f090119;
        public static final int UMUpdateNow = 0x7f090116;
        public static final int UMUpdateSize = 0x7f090113;
        public static final int UMUpdateTitle = 0x7f090111;
        public static final int UMViewFeedback = 0x7f090109;
        public static final int UMViewThread = 0x7f090106;
        public static final int ablum_no_pic_tip = 0x7f090175;
        /**
         * 关于相关内容
         */
        public static final int about = 0x7f0900cb;
        public static final int about_copyright = 0x7f0902f6;
        public static final int about_title = 0x7f0902f5;
        public static final int about_us = 0x7f0900cc;
        public static final int about_us1 = 0x7f0900d3;
        public static final int about_us4 = 0x7f0900d4;
        public static final int about_version = 0x7f0902fa;
        public static final int about_version_type = 0x7f0902f9;
        public static final int about_wapsite = 0x7f0902f8;
        public static final int about_website = 0x7f0902f7;
        public static final int activation_card_ok = 0x7f090146;
        public static final int add_avisit_ok = 0x7f090144;
        public static final int add_friend_faild = 0x7f090149;
        public static final int add_friend_ok = 0x7f090147;
        public static final int add_yearn_tip = 0x7f09014b;
        public static final int address = 0x7f0900e7;
        public static final int adt_avisit = 0x7f090171;
        public static final int adt_guide_information = 0x7f090176;
        public static final int adt_intro = 0x7f09016f;
        public static final int adt_see_comment = 0x7f090177;
        public static final int adt_spot = 0x7f090170;
        public static final int adt_tourists_dynamic = 0x7f090178;
        public static final int adt_traffic_info = 0x7f090173;
        public static final int adt_weather = 0x7f090174;
        public static final int adt_yearn = 0x7f090172;
        /**
         * 支付宝
         */
        public static final int alipay_plugin_name = 0x7f09003d;
        /**
         * 所有类型
         */
        public static final int all_choice_type_title = 0x7f0903a7;
        /**
         * 显示所有级别
         */
        public static final int all_level_title = 0x7f0903a6;
        public static final int all_type = 0x7f09004f;
        public static final int all_type_title = 0x7f090395;
        /**
         * 周边模块
         */
        public static final int ambitus = 0x7f09008a;
        public static final int ambitus_none = 0x7f09009a;
        public static final int app_name = 0x7f090000;
        public static final int app_right = 0x7f0900da;
        public static final int ar = 0x7f09008b;
        public static final int ar_disuse1 = 0x7f090052;
        public static final int ar_disuse2 = 0x7f090053;
        public static final int area_appoint_count_info = 0x7f090363;
        public static final int area_appoint_count_info_tag = 0x7f090364;
        public static final int area_area_count_info = 0x7f090362;
        public static final int area_around = 0x7f09035d;
        public static final int area_avisit = 0x7f090328;
        public static final int area_avist_ok = 0x7f090145;
        public static final int area_backgroundIntroduction = 0x7f090320;
        /**
         * 旅游百科
         */
        public static final int area_baike = 0x7f09032e;
        public static final int area_baike_other = 0x7f090331;
        public static final int area_been_people = 0x7f09033f;
        public static final int area_bookTickets = 0x7f090324;
        /**
         * 买票
         */
        public static final int area_book_tickets = 0x7f09033c;
        public static final int area_browse_time = 0x7f090357;
        public static final int area_cancel_been = 0x7f090345;
        public static final int area_cancel_want = 0x7f090346;
        public static final int area_cnt_txt = 0x7f09039f;
        public static final int area_comment_like = 0x7f09033e;
        public static final int area_comment_score = 0x7f090358;
        public static final int area_culture_legend = 0x7f090330;
        public static final int area_data_no_tip = 0x7f090337;
        public static final int area_desc = 0x7f09032c;
        public static final int area_desc_title = 0x7f090338;
        public static final int area_distance = 0x7f090365;
        public static final int area_domestic = 0x7f090360;
        public static final int area_gategory_character = 0x7f0903a4;
        public static final int area_gategory_like = 0x7f0903a3;
        /**
         * 未收录该景点
         */
        public static final int area_not_found = 0x7f0903a5;
        public static final int area_guide = 0x7f090332;
        public static final int area_guide_other = 0x7f090335;
        public static final int area_guide_route = 0x7f09033b;
        public static final int area_historical_background = 0x7f09032f;
        public static final int area_impression = 0x7f09032b;
        public static final int area_info_Number = 0x7f0903ba;
        public static final int area_info_name = 0x7f0903b9;
        public static final int area_item_title = 0x7f090327;
        public static final int area_level = 0x7f090135;
        public static final int area_more_route = 0x7f090336;
        public static final int area_mythsLegends = 0x7f090322;
        public static final int area_name = 0x7f090326;
        public static final int area_no_area = 0x7f090348;
        public static final int area_no_route_tips = 0x7f090349;
        public static final int area_no_wiki_tips = 0x7f090343;
        public static final int area_noteMatter = 0x7f09031e;
        public static final int area_notice_browse = 0x7f090334;
        public static final int area_nounExplanation = 0x7f090323;
        public static final int area_opening_time = 0x7f090333;
        public static final int area_openTime = 0x7f09031b;
        public static final int area_peopleIntroduction = 0x7f090321;
        public static final int area_phone = 0x7f09033a;
        public static final int area_price = 0x7f090325;
        public static final int area_province_number = 0x7f090347;
        public static final int area_raiders = 0x7f09032a;
        public static final int area_recommended_reason = 0x7f09035a;
        public static final int area_score = 0x7f090359;
        public static final int area_show_map_tips = 0x7f090366;
        public static final int area_sign_in = 0x7f090342;
        public static final int area_specialOffers = 0x7f09031f;
        public static final int area_specialtiesGourmet = 0x7f09031d;
        public static final int area_ticket = 0x7f09032d;
        public static final int area_tourGuide = 0x7f09031c;
        public static final int area_tourists_been = 0x7f090341;
        public static final int area_traffic = 0x7f09031a;
        public static final int area_travel_feature_title = 0x7f090361;
        public static final int area_type = 0x7f090339;
        public static final int area_want_people = 0x7f090340;
        public static final int area_weather_desc = 0x7f09033d;
        public static final int area_wiki = 0x7f090344;
        public static final int area_yearn = 0x7f090329;
        public static final int area_yearn_ok = 0x7f09014a;
        public static final int attribute_photo = 0x7f090015;
        public static final int avisit_add = 0x7f090194;
        public static final int avisit_address = 0x7f090195;
        public static final int avisit_addrname = 0x7f090196;
        public static final int avisit_isvalid_tip = 0x7f0902a3;
        public static final int avisit_remark = 0x7f090197;
        public static final int avisit_share = 0x7f09029d;
        public static final int back = 0x7f0900b3;
        public static final int bind = 0x7f0900b8;
        public static final int bind_weibo = 0x7f0900b6;
        public static final int bind_weibo_n = 0x7f0900b7;
        public static final int book = 0x7f09008e;
        public static final int btnLandType = 0x7f090191;
        public static final int btnLevel = 0x7f09018f;
        public static final int btnProvince = 0x7f090190;
        public static final int btnSigned = 0x7f090192;
        public static final int btnYearn = 0x7f090193;
        public static final int btn_back = 0x7f090006;
        public static final int btn_map_city = 0x7f090393;
        public static final int btn_map_filter = 0x7f090394;
        public static final int btn_submit = 0x7f090007;
        public static final int cancel = 0x7f0900b1;
        public static final int cancel_friend_ok = 0x7f090148;
        public static final int cannot_no_input = 0x7f0900a3;
        public static final int card_acceptAgreement = 0x7f090237;
        public static final int card_activCardTips = 0x7f090231;
        public static final int card_activCardTitle = 0x7f090230;
        public static final int card_activ_success = 0x7f09025c;
        public static final int card_activation = 0x7f090225;
        public static final int card_activation_agreement = 0x7f090252;
        public static final int card_activation_load = 0x7f090251;
        public static final int card_activetime = 0x7f09023e;
        public static final int card_agrement_tip = 0x7f09025d;
        public static final int card_booking = 0x7f090228;
        public static final int card_btnContext = 0x7f09024a;
        public static final int card_buy = 0x7f090226;
        public static final int card_cardComfirmPhone = 0x7f090235;
        public static final int card_cardInfo = 0x7f090229;
        public static final int card_cardNo = 0x7f090232;
        public static final int card_cardPhone = 0x7f090234;
        public static final int card_cardPwd = 0x7f090233;
        public static final int card_card_raiders = 0x7f09025b;
        public static final int card_card_tips = 0x7f090244;
        public static final int card_desc = 0x7f090227;
        public static final int card_descTitle = 0x7f09024b;
        public static final int card_destinations = 0x7f09023d;
        public static final int card_discount = 0x7f09022c;
        public static final int card_endtime = 0x7f09023f;
        public static final int card_expirationDate = 0x7f090236;
        public static final int card_fastOrderTitle = 0x7f090240;
        public static final int card_free_title = 0x7f090224;
        public static final int card_freetitle = 0x7f090223;
        public static final int card_inputTips = 0x7f090241;
        public static final int card_input_all_tips = 0x7f090242;
        public static final int card_integral = 0x7f09022f;
        public static final int card_maturity = 0x7f09022e;
        public static final int card_memberPrice = 0x7f09022b;
        public static final int card_mobile = 0x7f09022d;
        public static final int card_more = 0x7f090238;
        public static final int card_myIntegral = 0x7f090247;
        public static final int card_myOrder = 0x7f090239;
        public static final int card_myOrder_list = 0x7f09023a;
        public static final int card_orderNo = 0x7f09023b;
        public static final int card_orderTime = 0x7f09023c;
        public static final int card_order_Destination = 0x7f090256;
        public static final int card_order_area = 0x7f090255;
        public static final int card_order_arrival_time = 0x7f090253;
        public static final int card_order_info = 0x7f090257;
        public static final int card_order_list_info = 0x7f090254;
        public static final int card_phone_tips = 0x7f090246;
        public static final int card_price = 0x7f09022a;
        public static final int card_pwd_tips = 0x7f090245;
        public static final int card_repeat_pwd_tips = 0x7f090248;
        public static final int card_route = 0x7f09037c;
        public static final int card_route_title = 0x7f090258;
        public static final int card_route_titles = 0x7f090259;
        public static final int card_searchInputTips = 0x7f09024c;
        public static final int card_searchResultTips = 0x7f09024d;
        public static final int card_senior_member_tip = 0x7f090222;
        public static final int card_signedArea = 0x7f09024e;
        public static final int card_signed_area = 0x7f09024f;
        public static final int card_tips = 0x7f090243;
        public static final int card_tipsFailure = 0x7f090249;
        public static final int card_unit = 0x7f090250;
        public static final int change_pic = 0x7f09025a;
        public static final int choice = 0x7f0901e4;
        public static final int choiceAddress = 0x7f0901e3;
        public static final int choiceCity = 0x7f0901e6;
        public static final int choiceLevel = 0x7f0901e0;
        public static final int choiceProvince = 0x7f0901e1;
        public static final int choiceType = 0x7f0901e2;
        public static final int choice_city = 0x7f0901e5;
        public static final int choice_tip = 0x7f0901e7;
        public static final int city_code = 0x7f090023;
        public static final int comment_address_tip = 0x7f09038c;
        public static final int comment_bar_tip = 0x7f09038b;
        public static final int comment_barbar_tip = 0x7f09038d;
        public static final int comment_save_btn = 0x7f09038a;
        public static final int comment_title = 0x7f0900e8;
        public static final int cproducts = 0x7f0900d2;
        public static final int data_error = 0x7f09009b;
        public static final int data_load_failed = 0x7f0901c9;
        public static final int data_no_data = 0x7f0901ca;
        public static final int data_no_locate = 0x7f0901cb;
        public static final int data_no_tip = 0x7f0901cc;
        public static final int de = 0x7f0900b2;
        public static final int deId = 0x7f090043;
        public static final int default_level = 0x7f09019e;
        public static final int default_money = 0x7f09019f;
        public static final int destion_messge = 0x7f0900cf;
        public static final int detail = 0x7f09008f;
        public static final int devote = 0x7f0900b9;
        /**
         * 提示框相关
         */
        public static final int dialog_appointed_cancel_appoint = 0x7f0901c1;
        public static final int dialog_appointed_confirm_ok = 0x7f0901c0;
        public static final int dialog_appointed_msg = 0x7f0901bc;
        public static final int dialog_appointed_title = 0x7f0901bb;
        public static final int dialog_cancel = 0x7f0901bf;
        public static final int dialog_confirm = 0x7f0901be;
        public static final int dialog_delete_confirm = 0x7f0901cd;
        public static final int dialog_delete_failed = 0x7f0901ce;
        public static final int dialog_delete_success = 0x7f0901cf;
        public static final int dialog_exit = 0x7f0901d1;
        public static final int dialog_log = 0x7f0901c8;
        public static final int dialog_logout = 0x7f0901c3;
        public static final int dialog_msg = 0x7f0901c2;
        public static final int dialog_next = 0x7f0901d2;
        public static final int dialog_oneweek = 0x7f0901d3;
        /**
         * 是否开启定位服务-提示框
         */
        public static final int dialog_open_loc_msg = 0x7f0901c5;
        public static final int dialog_open_loc_title = 0x7f0901c4;
        public static final int dialog_title = 0x7f0901bd;
        public static final int dialog_update = 0x7f0901d0;
        public static final int dialog_update_date = 0x7f0901c7;
        /**
         * 检测新版本
         */
        public static final int dialog_version = 0x7f0901c6;
        public static final int direction = 0x7f090132;
        public static final int distance = 0x7f0900de;
        public static final int download = 0x7f0903b1;
        public static final int download_failed = 0x7f090097;
        /**
         * google地图下载
         */
        public static final int download_googlemap_url = 0x7f0900ab;
        public static final int download_success = 0x7f090096;
        public static final int downloadfail = 0x7f0903ae;
        public static final int downloading = 0x7f0903af;
        public static final int downloadsuccess = 0x7f0903ad;
        public static final int email = 0x7f0900d6;
        /**
         * 邮件相关
         */
        public static final int emailtitle = 0x7f0900d5;
        public static final int exit_confirm_msg = 0x7f0901ba;
        /**
         * 优惠价
         */
        public static final int favourable_price = 0x7f0900e2;
        public static final int feedback_ok = 0x7f0902ff;
        public static final int feedback_send = 0x7f0902fe;
        /**
         * 意见反馈
         */
        public static final int feedback_suggest_hint = 0x7f0902fc;
        public static final int feedback_suggest_tip = 0x7f0902fd;
        public static final int feedback_title = 0x7f0902fb;
        public static final int fileexist = 0x7f0903b0;
        public static final int footer_loading_text = 0x7f09005e;
        public static final int footer_news_text = 0x7f09005d;
        public static final int footer_nomore_text = 0x7f09005f;
        public static final int footer_scenery_text = 0x7f09005b;
        public static final int footer_spot_text = 0x7f09005a;
        public static final int footer_travel_text = 0x7f09005c;
        public static final int free = 0x7f0900ac;
        public static final int freehand_map_area_detail = 0x7f09038e;
        /**
         * 绘图工具条路线
         */
        public static final int freehand_toolbar_route = 0x7f090391;
        /**
         * 绘图工具条卫星
         */
        public static final int freehand_toolbar_satellite = 0x7f09038f;
        public static final int freehand_toolbar_spot = 0x7f090390;
        public static final int freehand_toolbar_type_choice = 0x7f090392;
        /**
         * 出发地、目的地
         */
        public static final int from_to = 0x7f0900e5;
        public static final int get_twitter_ed = 0x7f090094;
        public static final int get_twitter_ing = 0x7f090093;
        public static final int get_virtual_location = 0x7f090040;
        public static final int goolgemap_tip = 0x7f0901b7;
        public static final int gps_invalid_tip = 0x7f0901b4;
        public static final int gps_oper_tip = 0x7f0901b5;
        public static final int gps_status_tip = 0x7f0901b6;
        public static final int gps_tip_title = 0x7f0901b2;
        public static final int gps_valid_tip = 0x7f0901b3;
        public static final int grid_draw_page = 0x7f09000b;
        public static final int guide_list_type_button = 0x7f09035b;
        public static final int guide_map_type_button = 0x7f09035c;
        public static final int hand_download_finish_tip = 0x7f090353;
        public static final int hand_download_percent = 0x7f090352;
        public static final int hand_drawn_map = 0x7f090350;
        public static final int hand_inputTips = 0x7f090351;
        public static final int hand_search_tips = 0x7f090354;
        public static final int hand_update_time = 0x7f090355;
        public static final int hgmap_title = 0x7f090300;
        public static final int home_distance_tips = 0x7f090284;
        public static final int home_homeTitle = 0x7f090280;
        public static final int home_loadDataFailure = 0x7f090283;
        public static final int home_recommend_area = 0x7f090281;
        public static final int home_searchTip = 0x7f090282;
        public static final int home_unit = 0x7f090285;
        public static final int http = 0x7f09001d;
        public static final int id_7851 = 0x7f090045;
        public static final int id_8409 = 0x7f09004a;
        public static final int id_8410 = 0x7f09004b;
        public static final int id_8411 = 0x7f09004c;
        public static final int id_8412 = 0x7f09004d;
        public static final int id_8414 = 0x7f09004e;
        public static final int im_login = 0x7f0900c8;
        public static final int img_url_tip = 0x7f090150;
        public static final int impression_isvalid_tip = 0x7f0902a5;
        /**
         * 黑名单
         */
        public static final int info_blacklist = 0x7f090263;
        public static final int info_btn_add = 0x7f09027c;
        /**
         * 取消
         */
        public static final int info_btn_cancel = 0x7f09027d;
        public static final int info_default_intro = 0x7f09027b;
        public static final int info_editMyInfo = 0x7f090267;
        public static final int info_fans = 0x7f090261;
        public static final int info_friendInfo = 0x7f09026b;
        public static final int info_friends = 0x7f09025f;
        public static final int info_introduction = 0x7f09026a;
        public static final int info_lastPageTips = 0x7f090276;
        public static final int info_loading_oper_tips = 0x7f09027a;
        public static final int info_loading_tips = 0x7f090279;
        public static final int info_my_fans = 0x7f090262;
        public static final int info_my_friends = 0x7f090260;
        public static final int info_myfansTitle = 0x7f09026f;
        public static final int info_myfriendTitle = 0x7f09026e;
        public static final int info_myinfo = 0x7f09025e;
        public static final int info_nickName = 0x7f090269;
        public static final int info_nickName_null_tips = 0x7f090278;
        public static final int info_pullBlack = 0x7f09026c;
        public static final int info_refresh = 0x7f09026d;
        public static final int info_searchInput = 0x7f090275;
        public static final int info_search_user = 0x7f09027e;
        public static final int info_show_list_tips = 0x7f09027f;
        public static final int info_tipsFailure = 0x7f090273;
        public static final int info_tipsFriendFans = 0x7f090274;
        public static final int info_tipsSaveFailure = 0x7f090271;
        public static final int info_tipsSaveSuccess = 0x7f090270;
        public static final int info_tipsSuccess = 0x7f090272;
        public static final int info_travelVotes = 0x7f090266;
        public static final int info_uploadPic = 0x7f090268;
        public static final int info_visit = 0x7f090264;
        public static final int info_yearn = 0x7f090265;
        public static final int input_keyword = 0x7f090051;
        public static final int is_download_googlemap = 0x7f0900aa;
        public static final int land_hotLandscape = 0x7f09018d;
        public static final int land_moreLandscape = 0x7f09018e;
        public static final int last_page = 0x7f090095;
        public static final int lblAreaAddress = 0x7f090138;
        public static final int lblAreaStar = 0x7f090133;
        public static final int lblAreaType = 0x7f090134;
        public static final int lblCOrderDesc = 0x7f090277;
        public static final int lblPoiIsSpot = 0x7f09013c;
        public static final int lblPoiType = 0x7f09013b;
        public static final int lblSpotIsArea = 0x7f09013a;
        public static final int lblSpotType = 0x7f090139;
        public static final int lbl_moreLand = 0x7f090140;
        public static final int lbl_moreVisit = 0x7f090141;
        public static final int lbl_refresh = 0x7f090142;
        public static final int lbl_settings = 0x7f09018b;
        public static final int lbl_start = 0x7f09013f;
        public static final int limit_addr = 0x7f09002a;
        public static final int limit_lat = 0x7f090028;
        public static final int limit_lat_n = 0x7f090024;
        public static final int limit_lat_s = 0x7f090026;
        public static final int limit_lon = 0x7f090029;
        public static final int limit_lon_e = 0x7f090027;
        public static final int limit_lon_w = 0x7f090025;
        public static final int limit_range = 0x7f090022;
        public static final int loc_status_tip = 0x7f0901b9;
        public static final int locate_failed = 0x7f0900a2;
        public static final int login = 0x7f0900b5;
        public static final int login_auto_verifying_tips = 0x7f090089;
        public static final int login_captcha_Message = 0x7f090079;
        public static final int login_captcha_Message_t = 0x7f09007a;
        public static final int login_captcha_fail = 0x7f090085;
        public static final int login_captcha_fail_phone = 0x7f09007f;
        public static final int login_captcha_nulltoast = 0x7f090078;
	    /**
	     * 登录相关字段
         */
        public static final int login_captcha_text_front = 0x7f09006f;
        public static final int login_captcha_text_later = 0x7f090070;
        public static final int login_captcha_title = 0x7f090068;
        public static final int login_captcha_toast = 0x7f090077;
        public static final int login_check_fail_deferent_pass = 0x7f090083;
        public static final int login_check_fail_loginname = 0x7f090084;
        public static final int login_check_fail_nick = 0x7f090080;
        public static final int login_check_fail_pass = 0x7f090082;
        public static final int login_check_fail_pass_null = 0x7f090081;
        public static final int login_fail = 0x7f09007d;
        public static final int login_name = 0x7f090061;
        public static final int login_name_hint = 0x7f090066;
        public static final int login_name_text = 0x7f090071;
        public static final int login_name_title = 0x7f090069;
        public static final int login_next = 0x7f090064;
        public static final int login_nick_toast = 0x7f090075;
        public static final int login_pass = 0x7f090062;
        public static final int login_pass_Message = 0x7f09007b;
        public static final int login_pass_enter_hint = 0x7f09006b;
        public static final int login_pass_finish = 0x7f09006e;
        public static final int login_pass_hint = 0x7f090067;
        public static final int login_pass_nulltoast = 0x7f090074;
        public static final int login_pass_text = 0x7f090072;
        public static final int login_pass_title = 0x7f09006a;
        public static final int login_pass_toast = 0x7f090073;
        public static final int login_phone_back = 0x7f09006d;
        public static final int login_phone_title = 0x7f09006c;
        public static final int login_phone_toast = 0x7f090076;
        public static final int login_previous = 0x7f090065;
        public static final int login_re_fail_ = 0x7f09007e;
        public static final int login_re_success = 0x7f090086;
        public static final int login_success = 0x7f09007c;
        public static final int login_success_reset_pwd = 0x7f090087;
        public static final int login_text = 0x7f090060;
        public static final int login_tip = 0x7f09014c;
        public static final int logining = 0x7f090088;
        public static final int look_around = 0x7f09037a;
        public static final int look_nearby = 0x7f090378;
        public static final int main_activity = 0x7f09001e;
        public static final int man = 0x7f0900c0;
        public static final int map = 0x7f09008c;
        public static final int map_FPBathroom = 0x7f090154;
        public static final int map_FPClinic = 0x7f090158;
        public static final int map_FPEntrance = 0x7f09015a;
        public static final int map_FPGasStation = 0x7f09015c;
        public static final int map_FPOther = 0x7f09015d;
        public static final int map_FPParking = 0x7f090155;
        public static final int map_FPSecurityPoint = 0x7f09015b;
        public static final int map_FPSiteTraffic = 0x7f090157;
        public static final int map_FPTicket = 0x7f090156;
    }
}
