/*
 * Collects constants for the app update flow: timeouts, default server base URLs and the
 * preference keys for them, API paths, result codes, package and activity names, preference names,
 * company links and email settings. Timeouts here are int milliseconds; CONNECT_TIME is 15 * 1000
 * = 15000. RetrofitConst.CONNECT_TIME instead holds 15 as a long, so the two are not
 * interchangeable. UPDATE_SERVER_FULL_URL equals UPDATE_SERVER_BASE_URL_VALUE + URL_PATH_FOR_APP +
 * URL_PATH_AUTOMATIC_UPGRADE, but it is written as its own literal, so editing those parts does
 * not change it.
 */
package com.ralbetro.appupdatelibrary.constants;

public class UpdateConstants {

    /**
     * 连接超时时间 15 秒
     */
    public static final int CONNECT_TIME = 15 * 1000;

    /**
     * 读取超时 3 秒
     */
    public static final int READ_TIME = 3 * 1000;
    /**
     * 写入超时 15 秒
     */
    public static final int WRITE_TIME = 15 * 1000;
    /**
     * 基础版本的 Url
     */
    public static final String UPDATE_SERVER_BASE_URL_VALUE = "http://203.0.113.1:9096";

    /**
     * 基础版本的 Url
     */
    public static final String APP_SERVER_BASE_URL_VALUE = "http://203.0.113.1:21005";


    /**
     * 针对更新的URL
     */
    public static final String UPDATE_SERVER_BASE_URL_KEY = "updateBaseUrlKey";

    /**
     * 针对应用的URL
     */
    public static final String APP_SERVER_BASE_URL_KEY = "appBaseUrlKey";

    /**
     * URL 路径
     */
    public static final String URL_PATH_FOR_APP = "/crm/forapp";

    /**
     * 键值对名称
     */
    public static final String KEY_APP_INFO = "AppUpdateInfo";

    /**
     * 表示公司的基础包名
     */
    public static final String BASE_PACKAGE_NAME = "com.ralbetro";

    /**
     * 基础包名的基础版本号，下载的 版本号不能低于这个值
     */
    public static final int BASE_LS_VERSION = 9;

    /**
     * 这里写死 用来做近场更新的URl server 地址，防止被错误的配置了，
     */
    public static final String UPDATE_SERVER_FULL_URL = "http://203.0.113.1:9096/crm/forapp/appAutomaticUpgrade";


    /**
     * 表示某个 App 在 web 中无法找到 对应的App，此时上报给服务器。
     */
    public static final String URL_PATH_COLLECT_DEVICE = "/uploadDeviceInfo";

    /**
     * 针对 App 自动更新的API 地址
     */
    public static final String URL_PATH_AUTOMATIC_UPGRADE = "/appAutomaticUpgrade";

    /**
     * The name starts with a dot, which hides the file from normal listings on Unix-like file
     * systems such as Android's.
     */
    public static final String ANDROID_ID_FILE = ".ralbetro.android.id.txt";

    //json 解析出现的 异常
    public static final int APP_QUERY_ERROR = 1000;

    //服务器错误
    public static final int SYSTEM_ERROR = 500;

    /**
     * Codes 0 to 6 form one numbering for update responses. RetrofitConst gives 1 to 3 other
     * meanings; for example, 1 is CODE_NO_USER there but CODE_INVAIDE_PARAM here. A code must
     * therefore be checked against the class it came from.
     */
    public static final int CODE_SUCCESS = 0;

    public static final int CODE_INVAIDE_PARAM = 1;

    public static final int CODE_RESULT_NULL = 2;
    /**
     * 当前设备未进行注册
     */
    public static final int CODE_NOT_REGISTER = 3;

    public static final int CODE_WHITE_NOT_EXIST = 4;

    public static final int CODE_SYSTEM_NOT_EXIST = 5;
    /**
     * 当没有对应的包名的时候，表示当前设备不支持此App在线更新
     */
    public static final int CODE_NOT_HAVE_APP = 6;


    /****App包名*****************************************************************************************************************************/

    /**
     * 应用包名
     */
    public static final String LS_PACKAGE = "com.ralbetro.lsapp";
    /**
     * The class name repeats LS_PACKAGE as its prefix as separate text, so the two must be changed
     * together.
     */
    public static final String LS_LANCH_ACTIVITY = "com.ralbetro.lsapp.ui.activity.detail.AppDetailActivity";
    /**
     * SharedPreferences 名称
     */
    public static final String SP_NAME = "UpdateAppSp";
    /**
     * 存取 App 版本和 包名的存储模块
     */
    public static final String UPDATE_PACKAGE_NAME = "UpdatePackageName";

    /**
     * 公司 facebook 的地址
     */
    public static final String COMPANY_FACE_BOOK_ADDRESS = "https://www.facebook.com/examplecompany";
    /**
     * 公司领英网 的地址
     */
    public static final String COMPANY_LINK_ADDRESS = "https://www.linkedin.com/company/0000000";

    /**
     * 公司域名地址
     */
    public static final String COMPANY_ADDRESS = "http://www.group.example/";

    /**
     * 每一页获取的条数
     */
    public static final int EACH_SIZE = 6;

    /**
     * These email settings repeat the values in RetrofitConst, except RECIPIENT_EMAIL, which holds
     * different text in each class.
     */
    public static final String EMAIL_ACCOUNT = "sender@company.example";

    /*邮箱服务器名称*/
    public static final String EMAIL_HOST = "smtp.exmail.qq.com";

    /* 邮箱端口号[腾迅邮箱端口号:465] */
    public static final int EMAIL_PORT = 465;

    /* 邮箱发送主题 */
    public static final String EMAIL_SUBJECT = "Suggestion";

    public static final String EMAIL_NAME = "Company Users";

    public static final String EMAIL_CHAR = "UTF-8";

    //连接超时/连接失败
    public final static int EMAIL_TAIMEOUT = 6000;
    public static final String EMAIL_PWD = "YOUR_EMAIL_PASSWORD";
    /**
     * RECIPIENT_EMAIL 收件人 邮箱。
     */
    public static final String RECIPIENT_EMAIL = "recipient@company.example";
    /**
     * 邮箱 email 地址。
     */
    public static final String ToEmail = "user@mail.example";

    /**
     * 两次检测之间的间隔时间；
     */
    public static final int CHECK_TIMES = 3000;


}
