/*
 * Groups the client's HTTP constants into nested holder classes: result codes, default OAuth form
 * values, request parameter keys, relative endpoint paths with {name} placeholders, base URLs and
 * request sizes, WebSocket message keys, query period choices and contact details. Param keys pair
 * with DEFAULT values when request bodies are built. Several Param values equal the names inside
 * Path placeholders, so the two sets must change together.
 */
package com.ralbetro.appupdatelibrary.okhttp.constant;

/**
 * The nested classes are inner (non-static) classes, but every field is a compile-time constant,
 * so code reads them as HttpConst.Code.SUCCESS without any instance. Before Java 16 a static
 * member that is not a constant would not compile here. The compiler copies constants into the
 * code that uses them, so a changed value takes effect only after that code is recompiled.
 */
public class HttpConst {

    /**
     * @desc 请求状态码等信息
     */
    public class Code {

        /**
         * http返回码200
         */
        public static final int HTTP200 = 200;

        /**
         * 操作成功
         */
        public static final int SUCCESS = 0;
        /**
         * 身份校验失败
         */
        public static final int TOKEN_ERROR = 500;
        /**
         * 请求参数错误
         */
        public static final int PARAM_ERROR = -1;

        /**
         * response返回空（null）
         */
        public static final int RESPONSE_NULL = -2;

        /**
         * 查询不到用户
         */
        public static final int NO_USER = 1;

        /**
         * 用户密码錯誤
         */
        public static final int PASSWORD_ERROR = 2;
        /**
         * 不支援
         */
        public static final int NOT_SUPPORT_METER = 3;
        /**
         * 服务器异常
         */
        public static final int SERVER_EXCEPTION = 400;
        /**
         * 查询错误
         */
        public static final int QUERY_ERROR = 400;

        /**
         * 支付成功
         */
        public static final String ORDER_PAY_SUCCESS = "9000";
        /**
         * 正在处理中
         */
        public static final String ORDER_IN_PROCESS = "8000";
        /**
         * 支付失败
         */
        public static final String ORDER_PAY_FAILED = "4000";
        /**
         * 重复请求
         */
        public static final String REPEAT_QUEST = "5000";
        /**
         * 用户取消
         */
        public static final String USER_CANCEL = "6001";
        /**
         * 网络连接出错
         */
        public static final String NET_CONNECT_ERROR = "6002";
        /**
         * 支付结果未知
         */
        public static final String PAY_RESULT_UNKNOWN = "6004";

    }

    /**
     * @desc 请求默认信息
     */
    public class DEFAULT {
        /**
         * Default form values for an OAuth 2.0 password-grant token request. Each one is sent
         * under the Param key with the same name; for example, new PackBean(Param.grant_type,
         * DEFAULT.grant_type) produces the pair grant_type=password.
         */
        public static final String grant_type = "password";
        public static final String client_id = "system";
        /**
         * Sent together with client_id, under Param.client_secret and Param.client_id, in the same
         * token request.
         */
        public static final String client_secret = "YOUR_CLIENT_SECRET";
        public static final String scope = "app";

    }

    /**
     * @desc 请求参数标签
     */

    public class Param {

        /**
         * 客户端密码
         */
        public static final String client_secret = "client_secret";
        /**
         * 授权类型
         */
        public static final String grant_type = "grant_type";
        /**
         * 客户端ID
         */
        public static final String client_id = "client_id";
        /**
         * 授权范围
         */
        public static final String scope = "scope";
        /**
         * 用户ID
         */
        public static final String USER_ID = "userId";
        /**
         * 旧密码
         */
        public static final String OLD_PASSWORD = "oldPassword";
        /**
         * 新密码
         */
        public static final String NEW_PASSWORD = "newPassword";
        /**
         * 文件路径
         */
        public static final String FILE_PATH = "filePath";
        /**
         * 用戶名
         */
        public static final String LOGIN_NAME = "username";
        /**
         * 用戶密碼
         */
        public static final String PASSWORD = "password";
        /**
         * Its text matches the {size} placeholder in Path._SIZE.
         */
        public static final String SIZE = "size";
        /**
         * Its text matches the {page} placeholder in Path._PAGE.
         */
        public static final String PAGE = "page";
        /**
         * start
         */
        public static final String START_DATE = "startDate";
        public static final String PURCHASE_TYPE = "purchaseType";
        public static final String PURCHASE_NUMBER = "purchaseNumber";
        /**
         * Same text as the {orderId} placeholder in Path.ORDER_ID and Path.FIND_ORDER_DETAIL.
         */
        public static final String ORDER_ID = "orderId";
        public static final String TRADE_ID = "tradeId";
        /**
         * Equals the text of Path.FILE, but the two are separate literals, so changing one leaves
         * the other as it is.
         */
        public static final String FILE = "file";


        /**
         * 消息状态 0：未读（默认），1：已读
         */
        public static final String SEND_STATUS = "sendStatus";

        /**
         * Matches the {id} placeholder in Path.FIND_BY_ID.
         */
        public static final String ID = "id";

        public static final String EXECUTION_ID = "executionId";
        public static final String PROC_DEF_ID = "procDefId";
        /**
         * Matches the {procInstId} placeholder used by Path.GET_BACK_LIST, RECORD_DETAIL and
         * FIND_ORDER_PROGRESS_DETAIL.
         */
        public static final String PROC_INST_ID = "procInstId";

        /**
         * Matches the {taskId} placeholder in Path.GET_BACK_LIST_BY_TASK_ID and
         * GET_NODE_BY_TASKID.
         */
        public static final String TASK_ID = "taskId";
        public static final String ASSIGEES = "assignees";

        public static final String PAY_METHOD = "payMethod";
        public static final String PAYMENT = "payment";
        public static final String OUT_TRADE_NO = "outTradeNo";
        public static final String METER_NO = "meterNo";
        /**
         * 电子邮箱
         */
        public static final String EMAIL = "email";
        /**
         * 列表请求类型
         */
        public static final String QUERY_TYPE = "queryType";
        /**
         * Matches the Path._PATH placeholder, which has no leading slash, unlike _PAGE and _SIZE.
         */
        public static final String PATH = "path";
        /**
         * Matches the {meterNumber} placeholder in Path.FIND_TRADE_BY_METER_NUMBER. It is separate
         * from METER_NO and METER_ID, which send other key texts.
         */
        public static final String METER_NUMBER = "meterNumber";
        public static final String CURRENT = "current";
        public static final String UPDATE_TYPE = "updateType";
        public static final String UPDATE_VALUE = "updateValue";

        public static final String VALUE = "value";
        /**
         * 推送类型
         */
        public static final String PUSH_TYPE = "pushType";
        /**
         * 推送消息id
         */
        public static final String PUSH_ID = "pushId";
        /**
         * 旧密码
         */
        public static final String OLD_PWD = "oldpass";
        /**
         * 新密碼
         */
        public static final String NEW_PWD = "newpass";
        public static final String VALIDATE = "validate";
        /**
         * The date and time keys form two pairs, START_DATE with END_DATE and START_TIME with
         * END_TIME. Mixing a date key with a time key sends two unrelated fields.
         */
        public static final String START_TIME = "startTime";
        public static final String END_DATE = "endDate";
        public static final String END_TIME = "endTime";
        /**
         * 优先级
         */
        public static final String PRIORITY = "priority";
        public static final String SEX = "sex";
        /**
         * Matches the {searchInfo} placeholder in Path.RECORD_BY_SEARCH.
         */
        public static final String SEARCH_INFO = "searchInfo";
        public static final String FILE_LOCATION = "fileLocation";
        public static final String SEND_MESSAGE = "sendMessage";
        public static final String METER_ID = "meterId";
        /**
         * 发送消息类型
         */
        public static final String MESSAGE_TYPE = "messageType";
        /**
         * C端提交备注等信息，B端意见反馈
         */
        public static final String FEEDBACK = "feedback";
        public static final String RESULT_STATUS = "resultStatus";
        /**
         * Matches the {businessId} placeholder in Path.GET_TASK_DETAIL_BY_ID.
         */
        public static final String BUSINESS_ID = "businessId";
        public static final String NODE_ID = "nodeId";
        public static final String COMMENT = "comment";
        public static final String BACK_TASK_KEY = "backTaskKey";
        public static final String ORDER_TYPE = "orderType";
        public static final String ORDER_LEVEL = "orderLevel";
        /**
         * The key text "pageSize" differs from SIZE ("size"), so use whichever one the target
         * endpoint reads.
         */
        public static final String PAGE_SIZE = "pageSize";
        /**
         * Matches the {customerId} placeholder in Path.FIND_TRADE_BY_CUSTOMER_ID.
         */
        public static final String CUSTOMER_ID = "customerId";
        public static final String MEMO = "memo";
    }

    /**
     * @desc 请求路径
     */

    public class Path {
        /**
         * These two start with "/", unlike most values below. Under standard URL resolution, a
         * leading slash resolves against the host root and drops any path in the base URL. The
         * values without a slash resolve after a base URL that ends in "/", as Net.DEFAULT_URL
         * does.
         */
        public static final String CHANGE_LANGUAGE = "/changeLanguage";
        public static final String GET_LOGIN_USER = "/getLoginUser";

        /**
         * The segment separator; _PAGE and _SIZE already carry it at their start.
         */
        public static final String SPITE = "/";
        /**
         * Braced text marks a URL template placeholder, and the name inside must equal the
         * parameter that fills it. _PAGE and _SIZE can be appended as they are: for example,
         * FIND_BY_PAGE + _PAGE + _SIZE gives "findByPage/{page}/{size}". _PATH has no slash of its
         * own.
         */
        public static final String _PATH = "{path}";
        public static final String _PAGE = "/{page}";
        public static final String _SIZE = "/{size}";
        /**
         * These braced names equal Param.OLD_PWD and Param.NEW_PWD ("oldpass" and "newpass"), not
         * Param.OLD_PASSWORD or NEW_PASSWORD. A rename on either side must be made on the other.
         */
        public static final String OLD_PWD_PUT = "{oldpass}";
        public static final String NEW_PWD_PUT = "{newpass}";
        public static final String ORDER_ID = "{orderId}";
        /**
         * 登录login.do
         */
        public static final String SIGNIN = "login.do";
        /**
         * 註銷
         */
        public static final String SIGNOUT = "logout";
        public static final String FILE = "file";
        /**
         * A literal that repeats the FILE prefix instead of building on it, so changing FILE does
         * not change this path.
         */
        public static final String UPLOAD_IMG = "file/uploadImg";

        /**
         * 权限校验/oauth/token
         */
        public static final String OAUTH_TOKEN = "/oauth/token";
        /**
         * 登录/auth/login
         */
        public static final String AUTH_LOGIN = "auth/login";
        /**
         * auth/code用来查询是否开启登录验证码登录
         */
        public static final String AUTH_CODE = "auth/code";
        /**
         * 登录请求验证码
         */
        public static final String VALIDATE_CODE_SERVLET = "validateCodeServlet";
        /**
         * 登录用戶信息：/system/user/getInfo
         */
        public static final String LOGIN_USER = "system/user/getInfo";


        /**
         * 修改用戶信息：
         */
        public static final String CHANGE_USER_AVATAR = "changeUserAvatar";
        /**
         * 修改用戶信息：
         */
        public static final String CHANGE_USER_PWD = "changeUserPwd";
        /**
         * 查詢最新抄表信息
         */
        public static final String READ_METER = "report/work/order/readMeter";
        /**
         * Bare resource names with no slash; each resolves to a direct child of a base URL that
         * ends in "/".
         */
        public static final String LAISON_ORDER = "laisonOrder";
        public static final String STATS_USER = "statUser";
        public static final String SYS_USER = "sysUser";
        public static final String SYS_DEPT = "sysDept";
        public static final String LIST_DATA = "listData";
        public static final String CUSTOMER_INFO = "customerInfo";
        public static final String ORDER_FOR_INSTALL = "orderForInstall";

        public static final String METER_INFO = "meterInfo";

        public static final String UPLOAD_ONE_INSTALL_INFO = "uploadOneInstallInfo";
        public static final String READ_ALL = "readAll";
        /**
         * Its {workOrderSubId} placeholder has no matching constant in Param.
         */
        public static final String ORDER_DETAIL_BY_ID = "report/work/order/readMeter/detail/{workOrderSubId}";
        /**
         * This path, ORDER_LIST, ORDER_DETAIL_BY_ID and METER_ESTIMATE each repeat the READ_METER
         * prefix as a literal, so moving that endpoint means editing every one of them.
         */
        public static final String ORDER_LIST_BY_STATUS = "report/work/order/readMeter/listByStatus";

        public static final String ORDER_LIST = "report/work/order/readMeter/listAll";
        /**
         * /report/work/order/readMeter/estimate
         */
        public static final String METER_ESTIMATE = "report/work/order/readMeter/estimate";
        /**
         * /report/work/order/pointRead
         */
        public static final String POINT_READ_UPLOAD = "report/work/order/pointRead";
        /**
         * Adds one segment to the POINT_READ_UPLOAD path, again written out as a separate literal.
         */
        public static final String POINT_READ_FAULT = "report/work/order/pointRead/reportFault";

        public static final String LIST_READ_FREEZE = "listMeterNotReadDate";
        public static final String UPLOAD_FREEZE = "btDailyFrozen";
        public static final String UPLOAD = "upload";
        /**
         * getApplyNodeInfo
         */
        public static final String GET_APPLY_INFO = "getApplyNodeInfo";
        public static final String GET_NEWEST_NODE_INFO = "getNewestNodeInfo";
        /**
         * getNextNode
         */
        public static final String GET_NEXT_NODE = "getNextNode";
        /**
         * getNode
         */
        public static final String GET_NODE = "getNode";
        public static final String GET_SELECT_NODE_INFO = "getSelectNodeInfo";
        public static final String COMPLETE_BUSINESS = "completeBusiness";
        public static final String GET_TASK_DETAIL_BY_ID = "getTaskDetailByBusinessId/{businessId}";
        /**
         * 获取发布文件的最新版本
         */
        public static final String APP_FILE = "getNewestFile";

        // **************** activiti start *******************
        /**
         * 我的任務
         */
        public static final String FIND_MY_TASK = "findMyTask";
        /**
         * 我的订单
         */
        public static final String FIND_MY_ORDERS = "findMyOrders";
        /**
         * 我的分类订单
         */
        public static final String FIND_MY_CLASSIFY_ORDERS = "findMyClassifyOrders";

        /**
         * 已办任務
         */
        public static final String DONE_LIST = "doneList";
        /**
         * 待办任務
         */
        public static final String TODO_LIST = "todoList";
        /**
         *  实例id查询历史流程图信息
         */
        public static final String HISTORIC_FLOW = "historicFlow";

        /**
         * Each of these takes the single named segment in braces, filled from the Param key with
         * the same text.
         */
        public static final String GET_BACK_LIST = "getBackList/{procInstId}";
        public static final String GET_BACK_LIST_BY_TASK_ID = "getBackListByTaskId/{taskId}";
        public static final String BACK_TASK = "backTask";
        public static final String BACK_TO_LAST_NODE = "backToLastNode";
        public static final String GET_NODE_BY_TASKID = "getNodeBytaskId/{taskId}";

        /**
         * Four lookups under the shared find/order/ prefix, each written as its own literal.
         */
        public static final String FIND_ORDER_LEVEL = "find/order/level";
        public static final String FIND_ORDER_SOURCE = "find/order/source";
        public static final String FIND_ORDER_TYPE = "find/order/type";
        public static final String FIND_ORDER_MESSAGES = "find/order/messages";

        /**
         * 查询记录详情
         */
        public static final String RECORD_DETAIL = "recordDetail/{procInstId}";
        public static final String RECORD_BY_SEARCH = "recordBySearch/{searchInfo}";
        public static final String FIND_ORDER_DETAIL = "findOrderDetail/{orderId}";
        public static final String FIND_ORDER_PROGRESS_DETAIL = "getProgress/{procInstId}";
        public static final String GET_PROCESS_NODE_BY_CONDITION = "getNodeByCondition";
        public static final String ACTIVITI_PROCESS = "activiti_process";
        public static final String SUBMIT_FORM = "submitForm";
        public static final String DELEGATE_TASK = "delegateTask";
        public static final String CANCEL_TASK = "cancelTask";
        public static final String PASS_TASK = "pass";
        /**
         * Its {billId} placeholder, like {workOrderSubId}, has no matching constant in Param.
         */
        public static final String BUSINESS_BILL = "business/bill/getById/{billId}";
        public static final String GET_MY_MESSAGE = "getMyAnnouncementSend";

        public static final String FIND_BY_ID = "findById/{id}";
        public static final String ACT_BUSINESS = "actBusiness";
        public static final String ACT_TASK = "actTask";
        public static final String ACT_MSG = "actMsg";
        public static final String ACT_STATS = "actStatistics";
        public static final String FIND_BY_PAGE = "findByPage";
        public static final String REAL_DEL_BY_ID = "realDeleteById";
        public static final String UPDATE_MSG_STATUS = "editByAnntIdAndUserId";
        /**
         * These two share the find/.../lastTradeRecord shape and differ only in the key segment
         * and the placeholder. For example, meter number 123 turns the first into
         * "find/meterNumber/lastTradeRecord/123".
         */
        public static final String FIND_TRADE_BY_METER_NUMBER = "find/meterNumber/lastTradeRecord/{meterNumber}";
        public static final String FIND_TRADE_BY_CUSTOMER_ID = "find/customerId/lastTradeRecord/{customerId}";

        public static final String GET_NEVER_READ_COUNT = "getNeverReadCount";
        /**
         * Four statistics endpoints under statistics/user/, one each for count, type, level and
         * source.
         */
        public static final String STATISTICS_USER_ORDER_COUNT = "statistics/user/orderCount";
        public static final String STATISTICS_USER_ORDER_TYPE = "statistics/user/orderType";
        public static final String STATISTICS_USER_ORDER_LEVEL = "statistics/user/orderLevel";
        public static final String STATISTICS_USER_ORDER_SOURCE = "statistics/user/orderSource";

    }

    /**
     * @desc 请求核心信息
     */

    public class Net {

        /**
         * 网络请求默认域名
         */
        public static final String DEFAULT_URL = "http://192.168.0.34:9999/";
        /**
         * 登录验证码请求路径
         */
        public static final String VALIDATE_CODE_URL = DEFAULT_URL + "validateCodeServlet?aa=0.1563503601237013";
        /**
         * 文件下载默认路径
         */
        public static final String DEFAULT_FILE_URL = "http://192.168.0.34:80/file";

        /**
         * 一次请求多少个数
         */
        public static final int ONCE_SIZE = 8;
        /**
         * 网络请求默认连接时间
         */
        public static final long CONNECT_TIME = 20 * 1000;
    }

    /**
     * Field names and signal values for WebSocket messages. WEB_SOCKET_PORT starts with ":" so it
     * can follow a host name directly; for example, host "h" gives "h:12345".
     */
    public class Web {
        /**
         * WebSocket port
         */
        public static final String WEB_SOCKET_PORT = ":12345";
        /**
         * WebSocket
         */
        public static final String WEB_SOCKET = "websocket";
        /**
         * local
         */
        public static final String LANGUAGE = "language";
        /**
         * authorization
         */
        public static final String AUTHORIZATION = "Authorization";
        /**
         * connect success
         */
        public static final String CONNECT_SUCCESS = "connectSuccess";
        /**
         * token overdue
         */
        public static final String TOKEN_OVERDUE = "tokenOverdue";
        /**
         * Capitalised as "RequireId", unlike the camelCase values around it, and the text must
         * match exactly.
         */
        public static final String REQUIRE_ID = "RequireId";
        /**
         * user logout
         */
        public static final String USER_LOGOUT = "userLogout";
        /**
         * push message
         */
        public static final String PUSH_MESSAGE = "pushMessage";
        /**
         * change password
         */
        public static final String CHANGE_PASSWORD = "changePassword";
        /**
         * logout
         */
        public static final String LOGOUT = "logout";
        /**
         * reconnect
         */
        public static final String RECONNECT = "reconnect";
        /**
         * method
         */
        public static final String METHOD = "method";
        /**
         * set SERVER
         */
        public static final String SET_SERVER = "setServer";
        /**
         * Message field and action names. LOGOUT in this class and Path.SIGNOUT share the text
         * "logout" but are separate constants.
         */
        public static final String DEVICE_INFO = "deviceInfo";
        public static final String MOBILE = "mobile";
        public static final String PARAM = "param";
        public static final String REGISTER = "register";
        public static final String TYPE = "type";

    }

    /**
     * @desc 订单查询周期选择
     */
    public class RequestType {
        /**
         * 最近一年
         */
        public static final int YEAR = 0;
        /**
         * 最近一月
         */
        public static final int MONTH = 1;
        /**
         * 最近一天
         */
        public static final int DAY = 2;
    }

    /**
     * @desc 公司信息
     */
    public class Company {
        /**
         * Mail sender account with its password, plus a recipient. RECIPIENT_EMAIL holds a display
         * label, not an address.
         */
        public static final String EMAIL_SENDER = "sender@mail.example";
        public static final String EMAIL_PWD = "YOUR_EMAIL_PASSWORD";
        public static final String ToEmail = "recipient@mail.example";
        public static final String RECIPIENT_EMAIL = "邮箱收件人";
        /**
         * Absolute profile links, unlike the relative values in Path.
         */
        public static final String LINK_ADDRESS = "https://network.example/company/0000000";
        public static final String FACE_BOOK_ADDRESS = "https://social.example/company";
    }
}
