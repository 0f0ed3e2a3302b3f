package com.huewu.pla.smaple;

public final class R {
    public static final class attr {
        public static final int absListViewStyle = 2130771968;
        public static final int accessibilityFocusable = 2130772040;
        public static final int addStatesFromChildren = 2130772048;
        public static final int alpha = 2130772024;
        public static final int alwaysDrawnWithCache = 2130772047;
        public static final int animateLayoutChanges = 2130772041;
        public static final int animationCache = 2130772045;
        public static final int cacheColorHint = 2130772057;
        public static final int choiceMode = 2130772060;
        public static final int clickable = 2130772010;
        public static final int clipChildren = 2130772042;
        public static final int clipToPadding = 2130772043;
        public static final int contentDescription = 2130772021;
        public static final int descendantFocusability = 2130772049;
        public static final int dividerHeight = 2130772062;
        public static final int drawSelectorOnTop = 2130772052;
        public static final int drawingCacheQuality = 2130772014;
        public static final int duplicateParentState = 2130772016;
        public static final int fadeScrollbars = 2130771992;
        public static final int fadingEdge = 2130772002;
        public static final int fadingEdgeLength = 2130772004;
        public static final int fastScrollAlwaysVisible = 2130772061;
        public static final int fastScrollEnabled = 2130772058;
        public static final int filterTouchesWhenObscured = 2130772013;
        public static final int fitsSystemWindows = 2130771988;
        public static final int focusable = 2130771985;
        public static final int focusableInTouchMode = 2130771986;
        public static final int footerDividersEnabled = 2130772064;
        public static final int hapticFeedbackEnabled = 2130772020;
        public static final int headerDividersEnabled = 2130772063;
        public static final int id = 2130771974;
        public static final int importantForAccessibility = 2130772039;
        public static final int isScrollContainer = 2130771991;
        public static final int keepScreenOn = 2130772015;
        public static final int layerType = 2130772035;
        public static final int layoutAnimation = 2130772044;
        public static final int layoutDirection = 2130772036;
        public static final int listSelector = 2130772051;
        public static final int listViewStyle = 2130771969;
        public static final int longClickable = 2130772011;
        public static final int minHeight = 2130772017;
        public static final int minWidth = 2130772018;
        public static final int nextFocusDown = 2130772008;
        public static final int nextFocusForward = 2130772009;
        public static final int nextFocusLeft = 2130772005;
        public static final int nextFocusRight = 2130772006;
        public static final int nextFocusUp = 2130772007;
        public static final int onClick = 2130772022;
        public static final int overScrollFooter = 2130772066;
        public static final int overScrollHeader = 2130772065;
        public static final int overScrollMode = 2130772023;
        public static final int padding = 2130771978;
        public static final int paddingBottom = 2130771982;
        public static final int paddingEnd = 2130771984;
        public static final int paddingLeft = 2130771979;
        public static final int paddingRight = 2130771981;
        public static final int paddingStart = 2130771983;
        public static final int paddingTop = 2130771980;
        public static final int persistentDrawingCache = 2130772046;
        public static final int plaColumnNumber = 2130771970;
        public static final int plaColumnPaddingLeft = 2130771972;
        public static final int plaColumnPaddingRight = 2130771973;
        public static final int plaLandscapeColumnNumber = 2130771971;
        public static final int requiresFadingEdge = 2130772003;
        public static final int rotation = 2130772029;
        public static final int rotationX = 2130772030;
        public static final int rotationY = 2130772031;
        public static final int saveEnabled = 2130772012;
        public static final int scaleX = 2130772032;
        public static final int scaleY = 2130772033;
        public static final int scrollX = 2130771976;
        public static final int scrollY = 2130771977;
        public static final int scrollbarAlwaysDrawHorizontalTrack = 2130772000;
        public static final int scrollbarAlwaysDrawVerticalTrack = 2130772001;
        public static final int scrollbarDefaultDelayBeforeFade = 2130771994;
        public static final int scrollbarFadeDuration = 2130771993;
        public static final int scrollbarSize = 2130771995;
        public static final int scrollbarStyle = 2130771990;
        public static final int scrollbarThumbHorizontal = 2130771996;
        public static final int scrollbarThumbVertical = 2130771997;
        public static final int scrollbarTrackHorizontal = 2130771998;
        public static final int scrollbarTrackVertical = 2130771999;
        public static final int scrollbars = 2130771989;
        public static final int scrollingCache = 2130772054;
        public static final int smoothScrollbar = 2130772059;
        public static final int soundEffectsEnabled = 2130772019;
        public static final int splitMotionEvents = 2130772050;
        public static final int stackFromBottom = 2130772053;
        public static final int tag = 2130771975;
        public static final int textAlignment = 2130772038;
        public static final int textDirection = 2130772037;
        public static final int textFilterEnabled = 2130772055;
        public static final int transcriptMode = 2130772056;
        public static final int transformPivotX = 2130772027;
        public static final int transformPivotY = 2130772028;
        public static final int translationX = 2130772025;
        public static final int translationY = 2130772026;
        public static final int verticalScrollbarPosition = 2130772034;
        public static final int visibility = 2130771987;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130838097;
        public static final int test = 2130838509;
    }

    public static final class id {
        public static final int afterDescendants = 2131165224;
        public static final int all = 2131165222;
        public static final int always = 2131165198;
        public static final int alwaysScroll = 2131165228;
        public static final int animation = 2131165220;
        public static final int anyRtl = 2131165211;
        public static final int auto = 2131165195;
        public static final int beforeDescendants = 2131165223;
        public static final int blocksDescendants = 2131165225;
        public static final int border = 2131166049;
        public static final int card_list = 2131165852;
        public static final int center = 2131165215;
        public static final int defaultPosition = 2131165201;
        public static final int disabled = 2131165226;
        public static final int firstStrong = 2131165210;
        public static final int gone = 2131165187;
        public static final int gravity = 2131165212;
        public static final int hardware = 2131165205;
        public static final int high = 2131165197;
        public static final int horizontal = 2131165189;
        public static final int ifContentScrolls = 2131165199;
        public static final int image = 2131166048;
        public static final int info = 2131166047;
        public static final int inherit = 2131165208;
        public static final int insideInset = 2131165192;
        public static final int insideOverlay = 2131165191;
        public static final int invisible = 2131165186;
        public static final int left = 2131165202;
        public static final int like = 2131165854;
        public static final int list = 2131165245;
        public static final int locale = 2131165209;
        public static final int low = 2131165196;
        public static final int ltr = 2131165206;
        public static final int multipleChoice = 2131165230;
        public static final int multipleChoiceModal = 2131165231;
        public static final int name = 2131165632;
        public static final int never = 2131165200;
        public static final int no = 2131165219;
        public static final int none = 2131165188;
        public static final int normal = 2131165227;
        public static final int outsideInset = 2131165194;
        public static final int outsideOverlay = 2131165193;
        public static final int ptr_id_header = 2131166114;
        public static final int ptr_id_image = 2131166115;
        public static final int ptr_id_last_updated = 2131166119;
        public static final int ptr_id_spinner = 2131166116;
        public static final int ptr_id_text = 2131166118;
        public static final int ptr_id_textwrapper = 2131166117;
        public static final int right = 2131165203;
        public static final int rtl = 2131165207;
        public static final int scrapped_view = 2131165184;
        public static final int scrolling = 2131165221;
        public static final int singleChoice = 2131165229;
        public static final int software = 2131165204;
        public static final int textEnd = 2131165214;
        public static final int textStart = 2131165213;
        public static final int thumbnail = 2131165853;
        public static final int vertical = 2131165190;
        public static final int viewEnd = 2131165217;
        public static final int viewStart = 2131165216;
        public static final int visible = 2131165185;
        public static final int yes = 2131165218;
    }

    public static final class layout {
        public static final int act_pull_to_refresh_sample = 2130903042;
        public static final int act_sample = 2130903043;
        public static final int item_sample = 2130903167;
        public static final int photo_item = 2130903224;
        public static final int ptr_header = 2130903251;
    }

    public static final class string {
        public static final int app_name = 2131296256;
        public static final int ptr_last_updated = 2131296260;
        public static final int ptr_pull_to_refresh = 2131296257;
        public static final int ptr_refreshing = 2131296259;
        public static final int ptr_release_to_refresh = 2131296258;
    }

    public static final class style {
        public static final int AppTheme = 2131230727;
        public static final int ptr_arrow = 2131230722;
        public static final int ptr_header = 2131230721;
        public static final int ptr_headerContainer = 2131230720;
        public static final int ptr_last_updated = 2131230726;
        public static final int ptr_spinner = 2131230723;
        public static final int ptr_text = 2131230725;
        public static final int ptr_textwrapper = 2131230724;
    }

    public static final class styleable {
        public static final int[] AbsListView = {2130772051, 2130772052, 2130772053, 2130772054, 2130772055, 2130772056,
                2130772057, 2130772058, 2130772059, 2130772060, 2130772061};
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
        public static final int[] ListView = {2130772062, 2130772063, 2130772064, 2130772065, 2130772066};
        public static final int ListView_dividerHeight = 0;
        public static final int ListView_footerDividersEnabled = 2;
        public static final int ListView_headerDividersEnabled = 1;
        public static final int ListView_overScrollFooter = 4;
        public static final int ListView_overScrollHeader = 3;
        public static final int[] PinterestLikeAdapterView = {2130771970, 2130771971, 2130771972, 2130771973};
        public static final int PinterestLikeAdapterView_plaColumnNumber = 0;
        public static final int PinterestLikeAdapterView_plaColumnPaddingLeft = 2;
        public static final int PinterestLikeAdapterView_plaColumnPaddingRight = 3;
        public static final int PinterestLikeAdapterView_plaLandscapeColumnNumber = 1;
        public static final int[] View = {2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979,
                2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987,
                2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995,
                2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003,
                2130772004, 2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010, 2130772011,
                2130772012, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017, 2130772018, 2130772019,
                2130772020, 2130772021, 2130772022, 2130772023, 2130772024, 2130772025, 2130772026, 2130772027,
                2130772028, 2130772029, 2130772030, 2130772031, 2130772032, 2130772033, 2130772034, 2130772035,
                2130772036, 2130772037, 2130772038, 2130772039, 2130772040};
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
    }
}
