/*
 * Holds app-wide configuration in static fields: the client project and run environment, the API
 * host derived from them, and many feature switches, activity names, numbers and strings copied
 * from Android resources. readSystemSetting fills most fields from the given context's resources
 * in one pass and also copies the payment values into PartnerConfig, so it must run before any
 * code reads those fields. readVsapiSetting can then replace the ticket-list zone id with a value
 * from the vsapi settings store. getServer resolves the host from project and environment and
 * caches it, unless SetActualServer has already set one.
 */
package net.torverex.android.library.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.fenmeto.jni.vsapi;

import net.torverex.android.library.R;
import net.torverex.android.library.alipay.PartnerConfig;

/**
 * 框架配置工具类
 */
public class ProjectConfig {

    /**
     * 项目<br>
     * 用以区分不同客户端产品
     */
    public static enum Project {unknown, torverex, scenery, zhanjiang}

    /**
     * 运行环境
     */
    public static enum Environment {test, formal}

    /**
     * Host names are picked by getServer and getTestServer from project and environment; projects
     * other than torverex and scenery have no entry here.
     */
    private static final String SERVER_TORVEREX_TEST = "test.travel-api.example";
    private static final String SERVER_TORVEREX_FORMAL = "api.travel-api.example";
    private static final String SERVER_SCENERY_TEST = "test.sights-api.example";
    private static final String SERVER_SCENERY_FORMAL = "sights-api.example";
    public static boolean update = false;

    /**
     * 当前项目
     */
    private static Project m_project = Project.unknown;
    /**
     * Changing the project after getServer has cached a host does not change that host, because
     * m_server is only recomputed while it is empty.
     */
    public static void setProject(Project project) {
        m_project = project;
    }
    public static Project getProject() {
        return m_project;
    }

    /**
     * Defaults to test, so getServer picks a test host unless setEnvironment(formal) runs before
     * the first resolution.
     */
    private static Environment m_env = Environment.test;
    public static void setEnvironment(Environment env) {
        m_env = env;
    }
    public static Environment getEnvironment() {
        return m_env;
    }

    /**
     * Cached host; null or empty means the next getServer call must resolve it again.
     */
    private static String m_server = null;
    /**
     * A non-empty value set here takes precedence over project and environment in getServer.
     * Passing null or an empty string makes the next getServer call resolve the host from project
     * and environment again.
     */
    public static void SetActualServer(String server){
        m_server = server;
    }
    /**
     * Resolves once and caches the result. For example, project scenery with environment formal
     * yields "sights-api.example", and later calls return that value directly. For unknown or
     * zhanjiang no case matches, so m_server stays null, null is returned, and each call retries.
     */
    public static String getServer() {
        if(TextUtils.isEmpty(m_server)){
            if(Environment.test.equals(m_env)) {
                switch (m_project) {
                    case torverex:
                        m_server = SERVER_TORVEREX_TEST;
                        break;
                    case scenery:
                        m_server = SERVER_SCENERY_TEST;
                        break;
                }
            } else if(Environment.formal.equals(m_env)) {
                switch (m_project) {
                    case torverex:
                        m_server = SERVER_TORVEREX_FORMAL;
                        break;
                    case scenery:
                        m_server = SERVER_SCENERY_FORMAL;
                        break;
                }
            }
        }
        return m_server;
    }

    /**
     * Ignores both the environment and the cache and maps the current project straight to its test
     * host; returns null for unknown and zhanjiang.
     */
    public static String getTestServer(){
        String server = null;
        switch (m_project){
            case torverex:
                server = SERVER_TORVEREX_TEST;
                break;
            case scenery:
                server = SERVER_SCENERY_TEST;
                break;
        }
        return server;
    }

    public static String sMainActivity;
    public static String sTabsActivity;
    public static String sNextActivity;
    public static String sZoneInfoActivity;
    /** AR(level1) 渲染文件长度 */
    public static int ar_level1_length;
    /** AR(level2) 渲染文件长度*/
    public static int ar_level2_length;
    /** AR(level3) 渲染文件长度*/
    public static int ar_level3_length;
    /** 景区地图渲染文件长度*/
    public static int zone_length;

    /**
     * Section name passed to vsapi.getString for every settings key read in this class.
     */
    private static final String TAG_SETTINGS = "settings";
    private static final String KEY_TICKET_LIST_ZONE_ID = "TLZoneid";
    public static int iZoneVersion;
    public static String sSetDistanceOfSpotsInterface;
    public static String sSetDistanceOfContentsInterface;
    public static String sGetVirtualLocationInterface;
    public static String single_s;
    public static String single_n;
    public static String single_w;
    public static String single_e;
    public static String weather;
    public static String partner;
    public static String seller;
    public static String rsa_private;
    public static String rsa_alipay_public;
    public static String alipay_plugin_name;

    //资源中的配置
    public static boolean show_app_right;
    public static boolean show_devote;
    public static boolean show_start;
    public static boolean download_start;
    public static String sStartNextActInterface;
    public static String sOnFinishedStartingInterface;
    public static boolean show_lead;
    public static boolean show_about;
    public static boolean show_renew_dialog;
    public static boolean show_ad;
    public static boolean show_share;
    public static boolean show_footer_menu;
    public static boolean show_roducts;
    public static boolean show_product;
    public static boolean bLoginBookTicket;//是否需要登录才能订票
    public static boolean limit_location;
    public static String city_code;
    public static String limit_range;
    public static String limit_lat_n;
    public static String limit_lon_w;
    public static String limit_lat_s;
    public static String limit_lon_e;
    public static String limit_lat;
    public static String limit_lon;
    public static String limit_addr;
    public static String MapType;
    public static boolean traffic;
    public static boolean zonemap;
    /** 照片上传图片开关*/
    public static boolean photoes_upload_pictures;
    /** 照片作者展示开关*/
    public static boolean photoes_show_author;
    /** 筛选类型*/
    public static String sift_type;
    public static String sift_type_default = "default";
    public static boolean city_choose;
    public static int city_columnId;
    /** 地图周边是否有中心点*/
    public static boolean show_Map_center;
    public static boolean show_tencent;
    public static boolean show_menu;
    public static String poi_types_all;
    public static String poi_types_zone;
    public static String poi_types_hotel;
    public static String poi_types_restaurant;
    public static String poi_types_amusement;
    public static boolean show_Bind;
    public static boolean show_Order;
    public static boolean show_Login;
    public static boolean destination_choose;
    public static boolean show_weiboshare;
    public static int iTicketListZoneId;
    public static String iTicketListVersion;
    public static int iTicketPhoneNoVersion;
    public static String ticket_result_return_page;
    // 是否是启动页放文字
    public static boolean show_Start_text;
    // 价格除数
    public static int price_divisor;
    // 地图是否标注POI点的开关
    public static boolean map_poisOpen;
    // 仅支持一个目的地
    public static boolean singlezone = false;
    // 完善个人信息
    public static boolean perfect_userInfo;

    /** 列表栏目ID*/
    public static int aid_list_columnid;
    /** 列表每次请求条目数量*/
    public static int aid_list_size;


    /**
     * 读取Vsapi设置信息
     */
    private static int readVsapiInt(String key, int default_val){
        // The default is passed as text because the store returns strings; the stored value, or
        // this text when there is none, is then parsed.
        String temp1 = String.valueOf(default_val);
        String temp2 = vsapi.getString(TAG_SETTINGS, key, temp1);
        // If parsing fails, the exception is printed and 0 is returned, not default_val.
        int result = 0;
        try {
            result = Integer.valueOf(temp2);
        } catch(NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        return result;
    }

    public static void readVsapiSetting() {
        // The field's current value serves as the fallback, so calling this after
        // readSystemSetting keeps the resource value when the store has no entry. A later
        // readSystemSetting call overwrites whatever was read here.
        iTicketListZoneId = readVsapiInt(KEY_TICKET_LIST_ZONE_ID, iTicketListZoneId);
    }

    /**
     *  读Project配置值
     */
    public static void readSystemSetting(Context activity) {
        Log.i("js671", "readSystemSetting...");

        // Every value comes from this Resources object, so results follow the context's current
        // configuration. A referenced resource that is absent makes the getter throw
        // Resources.NotFoundException, which stops the rest of the reads.
        Resources res = activity.getResources();
        // None of these flags depends on another, except the limit_* strings, which depend on
        // limit_location being read first.
        show_start = res.getBoolean(R.bool.show_start);
        download_start = res.getBoolean(R.bool.download_start);
        sStartNextActInterface = res.getString(R.string.start_next_activity);
        sOnFinishedStartingInterface = res.getString(R.string.on_finished_starting);
        show_lead = res.getBoolean(R.bool.show_lead);
        show_about = res.getBoolean(R.bool.show_about);
        show_renew_dialog = res.getBoolean(R.bool.show_renew_dialog);
        show_app_right = res.getBoolean(R.bool.show_app_right);
        show_devote = res.getBoolean(R.bool.show_devote);
        show_ad = res.getBoolean(R.bool.show_ad);
        show_share = res.getBoolean(R.bool.show_share);
        show_footer_menu = res.getBoolean(R.bool.show_footer_menu);
        show_roducts = res.getBoolean(R.bool.show_roducts);
        show_product = res.getBoolean(R.bool.show_product);
        limit_location = res.getBoolean(R.bool.limit_location);
        city_code = res.getString(R.string.city_code);
        show_Bind = res.getBoolean(R.bool.show_bind);
        show_Order = res.getBoolean(R.bool.show_order);
        show_Login = res.getBoolean(R.bool.show_login);
        // The boundary strings are read only when limit_location is true. Otherwise they keep
        // their earlier values, which are null until some call sets them.
        if (limit_location) {
            limit_range = res.getString(R.string.limit_range);
            limit_lat_n = res.getString(R.string.limit_lat_n);
            limit_lon_w = res.getString(R.string.limit_lon_w);
            limit_lat_s = res.getString(R.string.limit_lat_s);
            limit_lon_e = res.getString(R.string.limit_lon_e);
            limit_lat = res.getString(R.string.limit_lat);
            limit_lon = res.getString(R.string.limit_lon);
            limit_addr = res.getString(R.string.limit_addr);
        }
        MapType = res.getString(R.string.MapType);

        traffic = res.getBoolean(R.bool.traffic);
        zonemap = res.getBoolean(R.bool.zonemap);
        photoes_upload_pictures = res.getBoolean(R.bool.photoes_upload_pictures);
        photoes_show_author = res.getBoolean(R.bool.photoes_show_author);
        sift_type = res.getString(R.string.sift_type);
        city_choose = res.getBoolean(R.bool.city_choose);
        city_columnId = res.getInteger(R.integer.city_columnId);
        // The field and resource names differ here: show_Map_center comes from
        // arround_isHave_Center, and show_menu below comes from is_menu.
        show_Map_center = res.getBoolean(R.bool.arround_isHave_Center);
        show_tencent = res.getBoolean(R.bool.show_tencent);
        show_menu = res.getBoolean(R.bool.is_menu);
        show_weiboshare = res.getBoolean(R.bool.show_weibo_share);
        show_Start_text = res.getBoolean(R.bool.show_start_text);//启动页面要放文字
        sMainActivity = res.getString(R.string.main_activity);
        sTabsActivity = res.getString(R.string.tabs_activity);
        sNextActivity = res.getString(R.string.next_activity);
        sZoneInfoActivity = res.getString(R.string.zoneinfo_activity);

        // Overwrites any zone id that readVsapiSetting read earlier.
        iTicketListZoneId = res.getInteger(R.integer.tickets_list_zone_id);
        // Read as a string resource, while the phone-number version on the next line is read as an
        // integer.
        iTicketListVersion = res.getString(R.string.tickets_list_version);
        iTicketPhoneNoVersion = res.getInteger(R.integer.tickets_phone_no_version);

        bLoginBookTicket = res.getBoolean(R.bool.login_book_ticket);
        ticket_result_return_page = res.getString(R.string.ticket_result_return_page);

        ar_level1_length = res.getInteger(R.integer.ar_level1_length);
        ar_level2_length = res.getInteger(R.integer.ar_level2_length);
        ar_level3_length = res.getInteger(R.integer.ar_level3_length);
        zone_length = res.getInteger(R.integer.zone_length);

        sSetDistanceOfSpotsInterface = res.getString(R.string.set_distance_of_spots);
        sSetDistanceOfContentsInterface = res.getString(R.string.set_distance_of_contents);
        sGetVirtualLocationInterface = res.getString(R.string.get_virtual_location);
        single_s = res.getString(R.string.single_s);
        single_n = res.getString(R.string.single_n);
        single_w = res.getString(R.string.single_w);
        single_e = res.getString(R.string.single_e);
        weather = res.getString(R.string.weather);
        map_poisOpen = res.getBoolean(R.bool.map_poisOpen);
        //地图poi点分类
        poi_types_zone = res.getString(R.string.poi_types_zone);
        poi_types_hotel = res.getString(R.string.poi_types_hotel);
        poi_types_restaurant = res.getString(R.string.poi_types_restaurant);
        poi_types_amusement = res.getString(R.string.poi_types_amusement);
        // Joins the four category lists with commas. For example, "a", "b", "c" and "d" give
        // "a,b,c,d", and an empty category leaves an empty slot, as in "a,,c,d".
        poi_types_all = poi_types_zone + "," + poi_types_hotel + "," + poi_types_restaurant + "," + poi_types_amusement;
        singlezone = res.getBoolean(R.bool.singlezone);

        //阿里支付宝
        partner = res.getString(R.string.partner);
        // Each payment value is stored both in this class and in the matching static field of
        // PartnerConfig. Code reading PartnerConfig therefore depends on readSystemSetting having
        // run first.
        PartnerConfig.PARTNER = partner;
        seller = res.getString(R.string.seller);
        PartnerConfig.SELLER = seller;
        rsa_private = res.getString(R.string.rsa_private);
        PartnerConfig.RSA_PRIVATE = rsa_private;
        rsa_alipay_public = res.getString(R.string.rsa_alipay_public);
        PartnerConfig.RSA_ALIPAY_PUBLIC = rsa_alipay_public;
        alipay_plugin_name = res.getString(R.string.alipay_plugin_name);
        PartnerConfig.ALIPAY_PLUGIN_NAME = alipay_plugin_name;

        destination_choose = res.getBoolean(R.bool.destination_choose);
        price_divisor = res.getInteger(R.integer.price_divisor);
        perfect_userInfo = res.getBoolean(R.bool.perfect_userInfo);

        aid_list_columnid = res.getInteger(R.integer.aid_list_columnid);
        aid_list_size = res.getInteger(R.integer.aid_list_size);
    }
}
