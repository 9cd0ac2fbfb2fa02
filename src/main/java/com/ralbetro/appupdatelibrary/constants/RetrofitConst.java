/*
 * Holds static final constants for server requests: path fragments, int result codes, string
 * payment result codes, request key names, paging and count limits, email settings and
 * SharedPreferences names. It has no methods or state. Codes come in two Java types. CODE_SUCCESS
 * is the int 0, while ORDER_PAY_SUCCESS is the string "9000", so each comparison must use the type
 * of the constant it tests against.
 */
package com.ralbetro.appupdatelibrary.constants;

public class RetrofitConst {
    /**
     * The path begins with the same text as BASE_LINK, but both are separate literals, so changing
     * BASE_LINK does not change this path.
     */
    public static final String GET_PACKAGE_NAME = "/crm/forapp/getInfoByPackageName";

    /**
     * Json 请求的基础链接
     */
    public static final String BASE_LINK = "/crm/forapp";

    /**
     * 查询出错
     */
    public static final int CODE_QUERY_ERROR = 400;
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
     * 推送号码
     */
    public static final String PUSH_ID = "pushId";
    /**
     * 给服务器 上传 图片的类型
     */
    public static final String IMAGE_TYPE = "multipart/form-data";
    /**
     * 服务器返回 成功的业务码
     */
    public static final int CODE_SUCCESS = 0;

    /**
     * 服务器返回 失败 无此用户
     */
    public static final int CODE_NO_USER = 1;
    /**
     * 服务器返回失败 密码错误
     */
    public static final int CODE_PASSWORD_ERROR = 2;
    /**
     * 不支持的表计类型，服务端返回不支持。
     */
    public static final int CODE_NOT_SUPPORT_METER = 3;
    /**
     * 当 查询Ip出错 或者由其它异常 比如 跳转页面异常的时候返回
     */
    public static final String NET_CONNECT_ERROR = "6002";

    /**
     * 访问超时 与服务器链接超时
     */
    public static final long CONNECT_TIME = 15L;
    /**
     * Plain int limits for months, feedback, trades and messages. EACH_SIZE below is a separate
     * page-size value.
     */
    public static final int MAX_MONTH_COUNT = 6;
    public static final int MAX_FEEDBACK_COUNT = 10;
    public static final int MAX_TREAD_COUNT = 9;
    public static final int MAX_MESSAGE_COUNT = 9;
    /**
     * REPEAT_QUEST and the payment codes below are Strings, unlike the int CODE_* values, so they
     * are matched with equals rather than ==.
     */
    public static final String REPEAT_QUEST = "5000";
    //订单支付成功
    public static final String ORDER_PAY_SUCCESS = "9000";
    //订单处理中
    public static final String ORDER_IN_PROCESS = "8000";
    //用户取消
    public static final String USER_CANCEL = "6001";
    //订单支付失败
    public static final String ORDER_PAY_FAILED = "4000";
    //支付结果未知
    public static final String PAY_RESULT_UNKNOWN = "6004";


    /**
     * Key names for the old and new password fields; the value is the exact key text.
     */
    public static final String OLD_PASSWORD = "oldPassword";
    public static final String NEW_PASSWORD = "newPassword";

    /**
     * Period codes: YEAR is 0, MONTH is 1 and DAY is 2, so the numbers do not follow the order in
     * which they are declared.
     */
    public static final int MONTH = 1;
    public static final int DAY = 2;
    public static final int YEAR = 0;


    /**
     * Key names from SIZE through PASSWORD. Each value is the field name in camelCase; for
     * example, METER_ID is "meterId".
     */
    public static final String SIZE = "size";
    public static final String FILE_LOCATION = "fileLocation";
    public static final String METER_NUMBER = "meterNumber";
    public static final String SEX = "sex";
    public static final String METER_ID = "meterId";
    public static final String CUSTOMER_ID = "customerId";
    public static final String START_DATE = "startDate";
    public static final String END_DATE = "endDate";
    public static final String FEEDBACK = "feedback";
    public static final String TRADE_ID = "tradeId";
    public static final String SEND_STATUS = "sendStatus";
    public static final String QUERY_TYPE = "queryType";
    public static final String FUNCTION = "function";
    public static final String PUSH_TYPE = "pushType";
    public static final String PAGE = "page";
    public static final String EMAIL = "email";
    public static final String PASSWORD = "password";


    /**
     * 邮箱 email 地址。
     */
    public static final String ToEmail = "user@mail.example";

    /**
     * 每一页获取的条数
     */
    public static final int EACH_SIZE = 6;

    /**
     * 发送者
     */
    public static final String EMAIL_SENDER = "sender@company.example";

    //发送者密码，邮箱第三方授权码
    public static final String EMAIL_PWD = "YOUR_EMAIL_PASSWORD";

    /**
     * 发送者邮箱
     */
    public static final String EMAIL_ACCOUNT = "sender@company.example";

    /*邮箱服务器名称*/
    public static final String EMAIL_HOST = "smtp.exmail.qq.com";

    /* 邮箱端口号[腾迅邮箱端口号:465] */
    public static final int EMAIL_PORT = 465;

    /* 邮箱发送主题 */
    public static final String EMAIL_SUBJECT = "Suggestion";

    /**
     * Display name used for the email sender, kept apart from the address in EMAIL_ACCOUNT.
     */
    public static final String EMAIL_NAME = "Company Users";

    /**
     * Charset name for email content, given as a string rather than a Charset object.
     */
    public static final String EMAIL_CHAR = "UTF-8";

    //连接超时/连接失败
    public final static int EMAIL_TAIMEOUT = 6000;
    /**
     * RECIPIENT_EMAIL 收件人 邮箱。
     */
    public static final String RECIPIENT_EMAIL = "邮箱收件人";

    /**
     * 默认的 URL 如果显示默认的 URL 标示在 ShardPrefrence 中没有查到 setServerUrl
     */
    public static final String DEFAULT_URL = "http://203.0.113.1:9096";
    /**
     * 键值对值 去存储在 SP 中的访问服务器的 BaseUrl
     */
    public static final String KEY_SERVER_URL = "ServerUrl";
    /**
     * 存储 sp 的名称 这个不需要支持国际化
     */
    public static final String KEY_LAISON_SP_NAME = "LAISON_SP_NAME";


    /**
     * Header name for the activity name. Its dash-separated form is the form HTTP header names
     * take.
     */
    public static final String HEADER_ACT_NAME = "Activity-Name";

}
