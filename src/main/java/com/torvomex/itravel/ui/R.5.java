package com.torvomex.itravel.ui;

public final class R {

	public static final class string {
		public static final int zoneinfo_activity = 0x7f090021;
	}

	public static final class style {
		public static final int Animations = 0x7f08003e;
		public static final int Animations_PopDownMenu = 0x7f080040;
		public static final int Animations_PopDownMenu_Center = 0x7f080041;
		public static final int Animations_PopDownMenu_Left = 0x7f080042;
		public static final int Animations_PopDownMenu_Reflect = 0x7f080044;
		public static final int Animations_PopDownMenu_Right = 0x7f080043;
		public static final int Animations_PopUpMenu = 0x7f080045;
		public static final int Animations_PopUpMenu_Center = 0x7f080046;
		public static final int Animations_PopUpMenu_Left = 0x7f080047;
		public static final int Animations_PopUpMenu_Reflect = 0x7f080049;
		public static final int Animations_PopUpMenu_Right = 0x7f080048;
		public static final int AppTheme = 0x7f080007;
		public static final int AutoNavCheckBox = 0x7f08008e;
		public static final int BotonVerde = 0x7f080079;
		public static final int CustomDialog = 0x7f080034;
		public static final int CustomProgressDialog = 0x7f08001b;
		public static final int CustomWindowTitleBackground = 0x7f080071;
		public static final int HeartRatingBarSmall = 0x7f08001c;
		public static final int RadioButton = 0x7f08000d;
		public static final int Sift_RadioButton_first = 0x7f08000e;
		public static final int Sift_RadioButton_last = 0x7f080010;
		public static final int Sift_RadioButton_mid = 0x7f08000f;
		public static final int TextView = 0x7f08000b;
		public static final int TextView_Middle = 0x7f080013;
		public static final int TextView_Middle_Black = 0x7f080015;
		public static final int TextView_Middle_White = 0x7f080014;
		public static final int TextView_Small = 0x7f08000c;
		public static final int TextView_Small_Black = 0x7f080012;
		public static final int TextView_Small_White = 0x7f080011;
		public static final int Theme = 0x7f080008;
		public static final int Theme_Tabhost = 0x7f080009;
		public static final int TituloGenerar = 0x7f08007a;
		public static final int ZonesListItemMessageText = 0x7f080017;
		public static final int ZonesListItemPrice = 0x7f080018;
		public static final int ZonesListItemPriceCurrency = 0x7f080019;
		public static final int ZonesListItemPriceFigure = 0x7f08001a;
		public static final int ZonesListItemTitleText = 0x7f080016;
		public static final int app_theme_dialogo_no_title = 0x7f08007b;
		public static final int appointColor = 0x7f080050;
		public static final int appointColorSmall = 0x7f080051;
		public static final int areaDetailsTabFont = 0x7f080065;
		public static final int areaOrangeFont = 0x7f080084;
		public static final int area_comment_user_name = 0x7f08008f;
		public static final int area_item_title = 0x7f080089;
		public static final int area_level_rating_bar = 0x7f080092;
		public static final int area_like_font = 0x7f08008b;
		public static final int area_phone_font = 0x7f08008c;
		public static final int area_rating_bar = 0x7f080073;
		public static final int area_star_rating_bar = 0x7f08008a;
		public static final int bgColor = 0x7f08001f;
		public static final int btnBlackFont = 0x7f080061;
		public static final int btnWhiteFont = 0x7f080060;
		public static final int btnWhiteFont1 = 0x7f080062;
		public static final int btn_font = 0x7f080088;
		public static final int card_travel_number = 0x7f08007f;
		public static final int custom_tabs = 0x7f08000a;
		public static final int dlg_date_pick = 0x7f080035;
		public static final int edittext = 0x7f080031;
		public static final int edittext_input = 0x7f08006e;
		public static final int edittext_input_big = 0x7f08006f;
		public static final int edittext_input_big2 = 0x7f080070;
		public static final int font1 = 0x7f080063;
		public static final int fontBigColor = 0x7f08004d;
		public static final int fontBigSenior = 0x7f08004e;
		public static final int fontColor = 0x7f08004c;
		public static final int fontColor1 = 0x7f080053;
		public static final int fontColor2 = 0x7f080052;
		public static final int fontColorBig = 0x7f080055;
		public static final int fontColorBlack = 0x7f080054;
		public static final int fontColorCard = 0x7f08005b;
		public static final int fontItem = 0x7f08005d;
		public static final int fontItem1 = 0x7f08005f;
		public static final int fontItem2 = 0x7f08005e;
		public static final int fontNumTip = 0x7f080057;
		public static final int fontSenior = 0x7f08004f;
		public static final int fontStyle = 0x7f080076;
		public static final int fontTip = 0x7f080056;
		public static final int fontTitle = 0x7f08005c;
		public static final int gray_font = 0x7f080090;
		public static final int guideFont = 0x7f08007d;
		public static final int guideFontItem = 0x7f08007e;
		public static final int hand_paint_tiem_font = 0x7f080086;
		public static final int helphide_theme = 0x7f08007c;
		public static final int homeAdTitleFont = 0x7f080066;
		public static final int impressioinInput = 0x7f080085;
		public static final int iv_entry_icon = 0x7f08002d;
		public static final int lay_entry = 0x7f08002e;
		public static final int lay_entry_icon = 0x7f08002c;
		public static final int lay_entry_text = 0x7f08002f;
		public static final int lay_title_left_btn = 0x7f080028;
		public static final int login_edit_text_style = 0x7f080027;
		public static final int mainMenuFont = 0x7f080064;
		public static final int memberColorNum = 0x7f080059;
		public static final int morefont = 0x7f080058;
		public static final int mypopwindow_anim_style = 0x7f08001e;
		public static final int mypopwindow_anim_style1 = 0x7f08003f;
		public static final int noteStyle = 0x7f080074;
		public static final int option_arrow_style = 0x7f080026;
		public static final int option_container_style = 0x7f080022;
		public static final int option_divider_style = 0x7f080021;
		public static final int option_group_text_style = 0x7f080020;
		public static final int option_icon_style = 0x7f080025;
		public static final int option_rest_style = 0x7f080024;
		public static final int option_text_style = 0x7f080023;
		public static final int photoName = 0x7f08006b;
		public static final int photoNote = 0x7f08006c;
		public static final int priceRatingBar = 0x7f08001d;
		public static final int ptr_arrow = 0x7f080002;
		public static final int ptr_header = 0x7f080001;
		public static final int ptr_headerContainer = 0x7f080000;
		public static final int ptr_last_updated = 0x7f080006;
		public static final int ptr_spinner = 0x7f080003;
		public static final int ptr_text = 0x7f080005;
		public static final int ptr_textwrapper = 0x7f080004;
		public static final int searchInput = 0x7f08006d;
		public static final int shareFont = 0x7f080093;
		public static final int sift_torverex_item_text = 0x7f080032;
		public static final int splashAnimStyle = 0x7f08004a;
		public static final int starAvisit = 0x7f080082;
		public static final int starCommentRatingBar = 0x7f080081;
		public static final int starRatingBar = 0x7f080080;
		public static final int star_RatingBar = 0x7f080033;
		public static final int startFont = 0x7f080083;
		public static final int stepButtonFont = 0x7f08008d;
		public static final int stepNumFont = 0x7f080067;
		public static final int stepSpotFont = 0x7f080068;
		public static final int stepTipFont = 0x7f080069;
		public static final int tabIndicatorText = 0x7f08004b;
		public static final int test = 0x7f080072;
		public static final int tipsfont = 0x7f08005a;
		public static final int titleStyle = 0x7f080075;
		public static final int title_left_btn = 0x7f080029;
		public static final int title_text_style = 0x7f080030;
		public static final int toolbarButtonFont = 0x7f08006a;
		public static final int trafficFont = 0x7f080077;
		public static final int tv_entry_content = 0x7f08002b;
		public static final int tv_entry_title = 0x7f08002a;
		public static final int umeng_xp_dialog_animations = 0x7f08003d;
		public static final int umeng_xp_dialog_but = 0x7f080039;
		public static final int umeng_xp_dialog_cancel = 0x7f08003b;
		public static final int umeng_xp_dialog_download = 0x7f08003a;
		public static final int umeng_xp_dialog_download_window = 0x7f08003c;
		public static final int umeng_xp_download_but = 0x7f080037;
		public static final int umeng_xp_grad_but = 0x7f080036;
		public static final int umeng_xp_more_but = 0x7f080038;
		public static final int user_btn_font = 0x7f080087;
		public static final int weatherFont = 0x7f080078;
		public static final int white_font = 0x7f080091;
	}

	public static final class styleable {

		public static final int[] AbsListView = { 0x7f010053, 0x7f010054,
				0x7f010055, 0x7f010056, 0x7f010057, 0x7f010058, 0x7f010059,
				0x7f01005a, 0x7f01005b, 0x7f01005c, 0x7f01005d };

		public static final int[] DiscreteSeekBar = { 0x7f010073, 0x7f010074,
				0x7f010075, 0x7f010076, 0x7f010077, 0x7f010078, 0x7f010079 };

		public static final int[] EditText = { 0x01010150 };

		public static final int[] ListView = { 0x7f01005e, 0x7f01005f,
				0x7f010060, 0x7f010061, 0x7f010062 };

		public static final int[] MultiDirectionSlidingDrawer = { 0x7f01006c,
				0x7f01006d, 0x7f01006e, 0x7f01006f, 0x7f010070, 0x7f010071,
				0x7f010072 };

		public static final int[] PinterestLikeAdapterView = { 0x7f010002,
				0x7f010003, 0x7f010004, 0x7f010005 };

		public static final int[] PorterDuffView = { 0x7f010066 };

		public static final int[] Tab = { 0x7f010067, 0x7f010068, 0x7f010069,
				0x7f01006a, 0x7f01006b };

		public static final int[] View = { 0x7f010006, 0x7f010007, 0x7f010008,
				0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d,
				0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012,
				0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
				0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
				0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
				0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026,
				0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b,
				0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030,
				0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035,
				0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a,
				0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f,
				0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044,
				0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048 };

		public static final int[] ViewGroup = { 0x7f010049, 0x7f01004a,
				0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e, 0x7f01004f,
				0x7f010050, 0x7f010051, 0x7f010052 };

		public static final int[] title_view = { 0x7f010063, 0x7f010064,
				0x7f010065 };

		public static final int AbsListView_cacheColorHint = 6;
		public static final int AbsListView_choiceMode = 9;
		public static final int AbsListView_drawSelectorOnTop = 1;
		public static final int AbsListView_fastScrollAlwaysVisible = 10;
		public static final int AbsListView_fastScrollEnabled = 7;
		public static final int AbsListView_listSelector = 0;
		public static final int AbsListView_scrollingCache = 3;
		public static final int AbsListView_smoothScrollbar = 8;
		public static final int AbsListView_stackFromBottom = 2;
		public static final int AbsListView_textFilterEnabled = 4;
		public static final int AbsListView_transcriptMode = 5;
		public static final int DiscreteSeekBar_focusedTextColor = 6;
		public static final int DiscreteSeekBar_focusedTextSize = 5;
		public static final int DiscreteSeekBar_stones = 0;
		public static final int DiscreteSeekBar_textColor = 3;
		public static final int DiscreteSeekBar_textHasShadow = 4;
		public static final int DiscreteSeekBar_textSize = 2;
		public static final int DiscreteSeekBar_unit = 1;
		public static final int EditText_android_hint = 0;
		public static final int ListView_dividerHeight = 0;
		public static final int ListView_footerDividersEnabled = 2;
		public static final int ListView_headerDividersEnabled = 1;
		public static final int ListView_overScrollFooter = 4;
		public static final int ListView_overScrollHeader = 3;
		public static final int MultiDirectionSlidingDrawer_allowSingleTap = 5;
		public static final int MultiDirectionSlidingDrawer_animateOnClick = 6;
		public static final int MultiDirectionSlidingDrawer_bottomOffset = 3;
		public static final int MultiDirectionSlidingDrawer_content = 2;
		public static final int MultiDirectionSlidingDrawer_direction = 0;
		public static final int MultiDirectionSlidingDrawer_handle = 1;
		public static final int MultiDirectionSlidingDrawer_topOffset = 4;
		public static final int PinterestLikeAdapterView_plaColumnNumber = 0;
		public static final int PinterestLikeAdapterView_plaColumnPaddingLeft = 2;
		public static final int PinterestLikeAdapterView_plaColumnPaddingRight = 3;
		public static final int PinterestLikeAdapterView_plaLandscapeColumnNumber = 1;
		public static final int PorterDuffView_repeat = 0;
		public static final int Tab_avisit_focused = 2;
		public static final int Tab_card_focused = 4;
		public static final int Tab_home_focused = 1;
		public static final int Tab_location_focused = 0;
		public static final int Tab_profile_focused = 3;
		public static final int ViewGroup_addStatesFromChildren = 7;
		public static final int ViewGroup_alwaysDrawnWithCache = 6;
		public static final int ViewGroup_animateLayoutChanges = 0;
		public static final int ViewGroup_animationCache = 4;
		public static final int ViewGroup_clipChildren = 1;
		public static final int ViewGroup_clipToPadding = 2;
		public static final int ViewGroup_descendantFocusability = 8;
		public static final int ViewGroup_layoutAnimation = 3;
		public static final int ViewGroup_persistentDrawingCache = 5;
		public static final int ViewGroup_splitMotionEvents = 9;
		public static final int View_accessibilityFocusable = 66;
		public static final int View_alpha = 50;
		public static final int View_clickable = 36;
		public static final int View_contentDescription = 47;
		public static final int View_drawingCacheQuality = 40;
		public static final int View_duplicateParentState = 42;
		public static final int View_fadeScrollbars = 18;
		public static final int View_fadingEdge = 28;
		public static final int View_fadingEdgeLength = 30;
		public static final int View_filterTouchesWhenObscured = 39;
		public static final int View_fitsSystemWindows = 14;
		public static final int View_focusable = 11;
		public static final int View_focusableInTouchMode = 12;
		public static final int View_hapticFeedbackEnabled = 46;
		public static final int View_id = 0;
		public static final int View_importantForAccessibility = 65;
		public static final int View_isScrollContainer = 17;
		public static final int View_keepScreenOn = 41;
		public static final int View_layerType = 61;
		public static final int View_layoutDirection = 62;
		public static final int View_longClickable = 37;
		public static final int View_minHeight = 43;
		public static final int View_minWidth = 44;
		public static final int View_nextFocusDown = 34;
		public static final int View_nextFocusForward = 35;
		public static final int View_nextFocusLeft = 31;
		public static final int View_nextFocusRight = 32;
		public static final int View_nextFocusUp = 33;
		public static final int View_onClick = 48;
		public static final int View_overScrollMode = 49;
		public static final int View_padding = 4;
		public static final int View_paddingBottom = 8;
		public static final int View_paddingEnd = 10;
		public static final int View_paddingLeft = 5;
		public static final int View_paddingRight = 7;
		public static final int View_paddingStart = 9;
		public static final int View_paddingTop = 6;
		public static final int View_requiresFadingEdge = 29;
		public static final int View_rotation = 55;
		public static final int View_rotationX = 56;
		public static final int View_rotationY = 57;
		public static final int View_saveEnabled = 38;
		public static final int View_scaleX = 58;
		public static final int View_scaleY = 59;
		public static final int View_scrollX = 2;
		public static final int View_scrollY = 3;
		public static final int View_scrollbarAlwaysDrawHorizontalTrack = 26;
		public static final int View_scrollbarAlwaysDrawVerticalTrack = 27;
		public static final int View_scrollbarDefaultDelayBeforeFade = 20;
		public static final int View_scrollbarFadeDuration = 19;
		public static final int View_scrollbarSize = 21;
		public static final int View_scrollbarStyle = 16;
		public static final int View_scrollbarThumbHorizontal = 22;
		public static final int View_scrollbarThumbVertical = 23;
		public static final int View_scrollbarTrackHorizontal = 24;
		public static final int View_scrollbarTrackVertical = 25;
		public static final int View_scrollbars = 15;
		public static final int View_soundEffectsEnabled = 45;
		public static final int View_tag = 1;
		public static final int View_textAlignment = 64;
		public static final int View_textDirection = 63;
		public static final int View_transformPivotX = 53;
		public static final int View_transformPivotY = 54;
		public static final int View_translationX = 51;
		public static final int View_translationY = 52;
		public static final int View_verticalScrollbarPosition = 60;
		public static final int View_visibility = 13;
		public static final int title_view_left_visbility = 0x00000000;
		public static final int title_view_right_visbility = 0x00000001;
		public static final int title_view_title_text = 0x00000002;
	}

	public static final class xml {
		public static final int searchable = 0x7f050000;
		public static final int settings = 0x7f050001;
	}

}
