/*
 * Defines the fixed values of the 645 protocol named in the class comment, plus a registry,
 * AllDIFrames, that maps each 8-character hex DI code to a DIDetail holding the byte length and
 * DIType of its data field. The static block fills the registry once, when the class loads, in a
 * fixed insertion order. addMoreDI can add or replace entries later, and getAllDIFrames returns
 * the live map. Each lookup method runs containsKey, then get, then a null check, so a missing
 * code and a code mapped to null give the same fallback: false, null or ERROR_DI_LENGTH. The
 * remaining fields are plain constants for frame bytes, address and reply sizes, event categories
 * and the per-code lengths the registry references.
 */
package com.ralbetro.lapisprotocol.laison645.frame.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 645协议指令常量
 */
@SuppressWarnings("WeakerAccess")
public class LaisonDIConstants {

    /**
     * Not final, so any code can reassign it at runtime, and every later reader of this static
     * field sees the new year.
     */
    public static int Const_TIDBaseYear = 1993; //TID基础年份
    /**
     * Twelve characters, the same count as METER_ADDRESS_LENGTH, so it has the shape of a meter
     * address written as hex text.
     */
    public static final String CONST_BROADCAST_ADDRESS = "AAAAAAAAAAAA"; //广播地址


    /**
     * 协议相关数据长度
     */
    //帧头帧尾长度
    public static final int CRC_LENGTH = 2;
    /**
     * Both frame bytes are below 0x80 and fit a Java byte without a cast, unlike CATEGORY_PAY_CARD
     * further down.
     */
    public static final byte FRAME_HEAD = 0x68;
    public static final byte FRAME_TAIL = 0x16;
    //抄表地址长度
    public static final int METER_ADDRESS_DATA_LENGTH = 6;
    /**
     * The address is counted two ways: METER_ADDRESS_DATA_LENGTH is 6 bytes and this is 12
     * characters, two hex characters per byte. That matches the length of CONST_BROADCAST_ADDRESS
     * and the 6 in LENGTH_METER_ADDRESS registered for DI_METER_ADDRESS.
     */
    public static final int METER_ADDRESS_LENGTH = 12;
    //MIU返回长度
    public static final int TOTAL_METER_RUN_STATUS_LENGTH = 14;
    public static final int TOTAL_METER_USED_LENGTH = 26;
    public static final int LESS_RETURN_LENGTH = 11;
    //DI数据长度
    public static final int DEFAULT_DI_LENGTH = 8;
    /**
     * getDILength returns this when a code is absent or mapped to null. Every length registered in
     * the static block is at least 1, so this negative value cannot collide with a real one.
     */
    public static final int ERROR_DI_LENGTH = -1;
    /**
     * DEFAULT_DI_LENGTH above is 8, the character count of every DI string in this class; this 4
     * is the number of bytes those eight hex digits make.
     */
    public static final int DEFAULT_DI_DATA_LENGTH = 4;
    //事件记录分类
    public static final byte CATEGORY_UNCAP = 0x01;
    public static final byte CATEGORY_RESET = 0x02;
    public static final byte CATEGORY_MAGNETIC_INTERFERENCE = 0x03;
    public static final byte CATEGORY_CLOSE_VALVE_FAIL = 0x05;
    public static final byte CATEGORY_EXCESSIVE_FLOW = 0x06;
    /**
     * The category codes are not declared in numeric order; 0x04 comes after 0x05 and 0x06. No
     * code in this class compares or iterates them by order.
     */
    public static final byte CATEGORY_OPEN_VALVE_FAIL = 0x04;
    public static final byte CATEGORY_AGAINST_CURRENT = 0x07;
    public static final byte CATEGORY_LOW_POWER = 0x08;
    public static final byte CATEGORY_WIRELESS_COMMUNICATION = 0x09;
    /**
     * 0x81 is 129, above the byte maximum of 127, so the cast is required and the stored value is
     * -127. A byte read from a frame equals it only when both sides are compared as signed bytes,
     * or both are masked with 0xFF first.
     */
    public static final byte CATEGORY_PAY_CARD = (byte) 0x81;
    /**
     * These record lengths are int counts, separate from the byte-valued category codes above, and
     * no method in this class reads them.
     */
    public static final int CATEGORY_LENGTH_READ_CARD_EVENT = 13;
    public static final int CATEGORY_LENGTH_FREEZE_DAY_DATA_RECORD = 2;
    public static final int CATEGORY_LENGTH_FREEZE_DATA_RECORD = 28;
    public static final int CATEGORY_LENGTH_LOWER_BATTERY_EVENT = 7;
    public static final int CATEGORY_LENGTH_OTHER_EVENT = 5;
    public static final int CATEGORY_LENGTH_REVERSE_EVENT = 14;

    public static final byte DATA_CATEGORY_04 = 0x04;
    public static final byte DATA_CATEGORY_05 = 0x05;
    public static final byte DATA_CATEGORY_06 = 0x06;
    public static final byte DATA_CATEGORY_34 = 0x34;

    /**
     * DI codes are 8-character upper-case hex strings used as keys in AllDIFrames, and String keys
     * match case-sensitively. A lookup with "0000050b" does not find DI_METER_ADDRESS.
     */
    public static final String DI_MEASURE_CODE = "00000000"; //阀控设定码（仅限读取）
    public static final String DI_SETTLEMENT_FUNCTION_SWITCH = "00000200"; //本地预结算功能开关
    public static final String DI_LIMIT_PURCHASE_QUANTITY = "00000201"; //限购量
    /**
     * Valve, infrared, LCD, reset, auto-report and the other command codes starting 0800 are
     * registered as HEX_SET_NONE with length 1, so checkOnlySetDI accepts them. The exception is
     * DI_VALVE_TEST.
     */
    public static final String DI_OPEN_VALVE = "08000000"; //开阀命令
    public static final String DI_CLOSE_VALVE = "08000001"; //关阀命令
    public static final String DI_VALVE_TEST = "08000007"; //阀门自动测试(常开阀门)
    /**
     * Registered as HEX_STR with LENGTH_METER_ADDRESS (6), the same 6 bytes as
     * METER_ADDRESS_DATA_LENGTH.
     */
    public static final String DI_METER_ADDRESS = "0000050B"; //表地址
    public static final String DI_SET_TOKEN = "06000000"; //下载Token
    /**
     * Each FE0001xx code pairs with the 000000xx code that has the same last two digits, for
     * example FE000110 with DI_TOTAL_USED_VOLUME 00000010. The static block registers all eight
     * such pairs with identical length and type, so a length change should be applied to both
     * members of a pair.
     */
    public static final String DI_CHANGE_MEASURE_CODE = "FE000100"; //远传计量模块阀控设定码（仅限读取）
    public static final String DI_TOTAL_PURCHASE_VOLUME_OR_AMOUNT = "00000007"; //总购气量或总购气金额
    public static final String DI_CHANGE_MONTH_USED = "FE000118"; //本月的用气量
    public static final String DI_REVERSE_TOTAL_USED_VOLUME = "00000014"; //仅在定量累加关阀功能开启时有效，当产生一次关阀后，该示数随即清零，同时总用气量不回退该数值。开启后开阀并该数值 (该值一般是0)
    public static final String DI_CHANGE_REVERSE_TOTAL_USED = "FE000114"; //仅在定量累加关阀功能开启时有效，当产生一次关阀后，该示数随即清零，同时总用气量不回退该数值。开启后开阀并该数值 (该值一般是0)
    public static final String DI_TOTAL_USED_VOLUME_OR_AMOUNT = "00000002"; //总用气量或总用气金额
    public static final String DI_CHANGE_TOTAL_USED_VOLUME_AMOUNT = "FE000102"; //远传计量模块总用气量或总用气金额
    public static final String DI_TOTAL_USED_VOLUME = "00000010"; //总用气量
    public static final String DI_CHANGE_TOTAL_USED_VOLUME = "FE000110"; //远传计量模块 总用气量
    public static final String DI_TOTAL_SURPLUS_AMOUNT = "0000000C"; //总剩余金额
    public static final String DI_CHANGE_TOTAL_SURPLUS_AMOUNT = "FE00010C"; //远传计量模块 总剩余金额
    public static final String DI_CALCULATE_CODE = "00000001"; //计量模块计量设定码(仅限读取)
    public static final String DI_CHANGE_CALCULATE_CODE = "FE000101"; //远传计量模块计量设定码
    public static final String DI_DAILY_USAGE_QUOTA_MODE = "0000100E"; //日用气量配额模式

    public static final String DI_CHANGE_TOTAL_PURCHASE_VOLUME_AMOUNT = "FE000107"; //远传计量模块 总购气量或总购气金额
    /**
     * DI_KEN and DI_STS_KEY_CONTROL_CODE are registered with LENGTH_MEASURE_CODE, not with
     * LENGTH_KEN or LENGTH_STS_KEY_CONTROL_CODE. All three equal 1, but editing only the dedicated
     * constants leaves the map unchanged.
     */
    public static final String DI_KEN = "00000A01"; //KEN
    public static final String DI_STS_KEY_CONTROL_CODE = "00000A00"; //STS密钥控制代码
    /**
     * Registered as a 3-byte HEX_VALUE through LENGTH_STS_TID.
     */
    public static final String DI_STS_TID = "00000A02";
    public static final String DI_DATE_OF_MANUFACTURE = "0000080E";
    public static final String DI_COMMUNICATION_PROTOCOL_TYPE = "00000D19";
    /**
     * The only code registered as HEX_SECRET, with LENGTH_SECRET_KEY of 8 bytes.
     */
    public static final String DI_SECRET_KEY = "00000A05"; //密钥
    public static final String DI_VERSION_OF_SERCET = "00000608";
    public static final String DI_ALARM_VOLUME = "00000205";
    public static final String DI_ORDER_PRICE_DATE = "00000198";
    public static final String DI_CHANGE_PAYMENT_MODE = "08000104"; //付款
    public static final String DI_DAILY_QUOTA = "00001012";
    public static final String DI_DAILY_QUOTA_CONFIG_VALUE = "00001033";
    public static final String DI_DAILY_REMAINING_QUOTA = "00001016";
    public static final String DI_EMERGENCY_WATER_CONSUMPTION = "00001001";
    public static final String DI_EMERGENCY_WATER_LIMIT = "0000102C";
    public static final String DI_EMERGENCY_WATER_USE_ALLOWED_TIMES = "00001030";

    public static final String DI_EMERGENCY_WATER_USED_TIMES = "00001009";
    public static final String DI_FREE_MONTHLY_USAGE = "00000213";
    /**
     * Registered as HEX_dd with 1 byte, so checkOnlyTimeDI returns true for it.
     */
    public static final String DI_FREEZE_DAY = "00000217";
    public static final String DI_FRIENDLY_TIME_FUNCTION_SWITCH = "00000300";
    public static final String DI_STARTING_YEAR_OF_FRIENDLY_PERIOD = "00000301";
    public static final String DI_MODE_STATE = "00001000";
    public static final String DI_MODEL_FLAG = "00000D7D";
    public static final String DI_MONTHLY_QUOTA = "00001022";
    public static final String DI_MONTHLY_QUOTA_CONFIG_VALUE = "0000103F";
    public static final String DI_MONTHLY_REMAINING_QUOTA = "00001026";
    public static final String DI_MONTHLY_USAGE_QUOTA_MODE = "0000101E"; //月用气量配额模式
    public static final String DI_OVERDRAFT = "00000209";
    public static final String DI_SETTLEMENT_MODE = "0000102A";
    /**
     * Both switch times and the optional feature start and end are 2-byte HEX_mmHH entries. The
     * *_CONFIG_VALUE and *_QUOTA codes nearby are 4-byte HEX_VOLUME instead.
     */
    public static final String DI_SWITCH_TIME1 = "00001037";
    public static final String DI_SWITCH_TIME1_CONFIG_VALUE = "0000103B";
    public static final String DI_SWITCH_TIME1_QUOTA = "0000101A";
    public static final String DI_SWITCH_TIME2 = "00001039";
    public static final String DI_TOTAL_EMERGENCY_WATER_USED = "00001005";
    public static final String DI_RESERVED_STATE_CODE = "00000912";
    public static final String DI_OPTIONAL_FEATURE_START = "00001043";
    public static final String DI_OPTIONAL_FEATURE_END = "00001045";

    /**
     * Registered as HEX_STR_LOWFIRST with 10 bytes, the same type used for DI_MCU_ID and
     * DI_AUTO_REPORT_FREQUENCY.
     */
    public static final String DI_SIM_CARD = "00000D8D"; //NBSIMcard
    public static final String DI_NBIOT_FREQUENCY = "00000D5A";
    public static final String DI_NBIOT_RECEIVE_FREQUENCY = "00000D97";
    public static final String DI_MCU_ID = "00000819";
    public static final String DI_MONETARY_SYMBOLS = "00000C2A";
    public static final String DI_USER_INFORMATION = "00000C00";
    public static final String DI_TEMPERATURE = "00000816";
    public static final String DI_BATTERY_TRANS_VAL = "00000823";
    public static final String DI_BATTERY_VOLTAGE_SURPLUS = "00000825";
    public static final String DI_MAIN_IP_ADDRESS = "00000D03";
    public static final String DI_MAIN_PORT = "00000D13";
    public static final String DI_PRINCIPAL_FREQUENCY = "00000507";
    /**
     * DI_SNR and DI_NBIOT_RECEIVE_FREQUENCY are the only codes registered as
     * SIGNED_HEX_BILLING_DATA. checkAddMeasureCode does not accept that type, though it accepts
     * HEX_BILLING_DATA.
     */
    public static final String DI_SNR = "00000DA7"; // SNR值，信噪比
    public static final String DI_PCI = "00000DA3"; // PCI。物理小区ID
    public static final String DI_EARFCNY = "00000D9F"; // EARFCNY,频点号
    public static final String DI_CELL_ID = "00000D9B"; //CELL ID
    public static final String DI_VERSION_OF_CONFIG = "00000804";
    public static final String DI_VERSION_OF_HARDWARE = "00000800";
    public static final String DI_VERSION_OF_SOFTWARE = "00000802";
    public static final String DI_CURRENT_EVENT_STATUS = "00000904";
    public static final String DI_PROTOCOL_VERSION_NUMBER = "00000806";
    public static final String DI_FUNCTION_SWITCH = "0000102B";
    public static final String DI_RUNNING_STATUS_CODE = "00000808";
    /**
     * Registered with LENGTH_METER_CLOCK of 7 and type HEX_ssmmHHWWddMMyy, one byte for each of
     * the seven two-letter fields in the type name.
     */
    public static final String DI_METER_CLOCK = "00000700";
    public static final String DI_BATTERY_VOLTAGE = "0000080C";
    public static final String DI_AUTO_REPORT_FREQUENCY = "00000509";
    public static final String DI_ERROR_STATUS_CODE = "00000807";
    public static final String DI_ERROR_STATUS_WORD = "00000818";
    public static final String DI_NETWORKING_START_TIME = "00000500";
    public static final String DI_REPORT_TIME = "00000504";
    public static final String DI_NETWORKING_DELAY_COEFFICIENT = "00000502";
    public static final String DI_VALVE_TIMEOUT_TIMES = "0000080B";
    public static final String DI_PULSE_LAST_TIME = "00000811";
    public static final String DI_OPENING_INCIDENT_TIMES = "00000908";
    public static final String DI_TOTAL_MONTH_USED_VOLUME = "00000018";
    public static final String DI_MONTHLY_LIMIT_OF_USE = "0000020D";
    public static final String DI_FREE_MONTHLY_USAGE_ALARM = "00000211";
    public static final String DI_CUMULATIVE_MONTHLY_USAGE_OF_MECHANICAL = "0000100A";

    public static final String DI_EVENT_RECORDING_FUNCTION_SWITCH = "00000900";
    public static final String DI_RESET_EVENT_TIMES = "0000090A";
    public static final String DI_MAGNETIC_INTERFERENCE_TIMES = "00000809";
    public static final String DI_LOW_VOLTAGE_TIMES = "0000080A";
    public static final String DI_TOTAL_EVENT_MAGNETIC_INTERFERENCE = "0000090C";
    public static final String DI_TOTAL_EVENT_VALVE_OPEN_ERROR = "0000090E";
    public static final String DI_TOTAL_EVENT_VALVE_CLOSE_ERROR = "00000910";
    public static final String DI_TOTAL_OVERFLOW_EVENTS = "00000914";
    public static final String DI_FLOW_REVERSE_EVENT_RECORDING_NUMBER = "00000916";

    public static final String DI_FENGXIAOBAN_MAIN_VERSION = "00000826";
    public static final String DI_FENGXIAOBAN_SUB_VERSION = "00000827";
    public static final String DI_FENGXIAOBAN_SIGNAL_INTENSITY = "00000828";
    public static final String DI_FENGXIAOBAN_SIGNAL_INDICATION = "00000829";
    public static final String DI_FENGXIAOBAN_FORWARD_PULSE = "0000082A";
    public static final String DI_FENGXIAOBAN_REVERSE_PULSE = "0000082E";
    public static final String DI_FENGXIAOBAN_STATUS_CODE = "00000832";

    /**************** NB-IOT阀控表专用 **************/
    public static final String DI_OPEN_INFRA = "08000005";
    public static final String DI_CLOSE_INFRA = "08000006";
    public static final String DI_OPEN_LCD = "08000008";
    public static final String DI_CLOSE_LCD = "08000009";
    /**
     * DI_RESET_METER and DI_WIRELESS_RESET_OPEN share the string 0800000A, so they are a single
     * key in AllDIFrames. The entry put for DI_WIRELESS_RESET_OPEN answers for both, with length 1
     * and type HEX_SET_NONE.
     */
    public static final String DI_RESET_METER = "0800000A";
    public static final String DI_WIRELESS_RESET_OPEN = "0800000A";
    public static final String DI_WIRELESS_RESET_CLOSE = "0800000B";
    public static final String DI_OPEN_AUTO_REPORT = "0800000C";
    public static final String DI_OPEN_VIRTUAL_EDUCATION = "08000020";
    public static final String DI_CLOSE_VIRTUAL_EDUCATION = "08000021";
    public static final String DI_OPEN_VIRTUAL_EDUCATION_SWITCH = "08000022";
    public static final String DI_CLOSE_VIRTUAL_EDUCATION_SWITCH = "08000023";
    public static final String DI_OPEN_INFRARED_OR_ULTRASONIC = "08000030";
    public static final String DI_CLOSE_INFRARED_OR_ULTRASONIC = "08000031";

    public static final String DI_LEAK_DETECTION_VALUE_OF_HOUR = "00001031";
    public static final String DI_SCALE_CLEANING_PERIOD = "00000B00";


    /**
     * 常量定义
     */
    public static final String DEFAULT_METER_KEY = "<DEFAULT_METER_KEY>";
    public static final String DEFAULT_ENCRYPT_KEY = "<DEFAULT_ENCRYPT_KEY>";

    /**
     * 数据块长度
     */
    public static final int LENGTH_MEASURE_CODE = 1;
    /**
     * These data-field byte counts are read by the static block. Changing one alters getDILength
     * for every code that references it, including shared uses: LENGTH_MEASURE_CODE backs four
     * codes and LENGTH_TOTAL_USED_VOLUME_OR_AMOUNT backs two.
     */
    public static final int LENGTH_LIMIT_PURCHASE_QUANTITY = 4;
    public static final int LENGTH_CALCULATE_CODE = 1;
    public static final int LENGTH_RESERVED_STATE_CODE = 2;
    public static final int LENGTH_CHANGE_PAYMENT_MODE = 1;
    public static final int LENGTH_EVENT_RECORDING_FUNCTION_SWITCH = 4;
    public static final int LENGTH_ERROR_STATUS_CODE = 1;
    public static final int LENGTH_RUNNING_STATUS_CODE = 1;
    public static final int LENGTH_ERROR_STATUS_WORD = 1;
    public static final int LENGTH_MODE_STATE = 1;
    public static final int LENGTH_SETTLEMENT_FUNCTION_SWITCH = 1;
    public static final int LENGTH_FUNCTION_SWITCH = 1;
    public static final int LENGTH_SETTLEMENT_MODE = 1;
    public static final int LENGTH_OVERDRAFT = 4;
    public static final int LENGTH_DAILY_USAGE_QUOTA_MODE = 4;
    public static final int LENGTH_MONTHLY_USAGE_QUOTA_MODE = 4;
    /**
     * The used and purchased totals take 5 bytes, one more than the plain LENGTH_TOTAL_USED_VOLUME
     * of 4, and their FE000102 and FE000107 counterparts reuse these values.
     */
    public static final int LENGTH_TOTAL_USED_VOLUME_OR_AMOUNT = 5;
    public static final int LENGTH_REVERSE_TOTAL_USED_VOLUME = 4;
    public static final int LENGTH_CUMULATIVE_MONTHLY_USAGE_OF_MECHANICAL = 4;
    public static final int LENGTH_TOTAL_USED_VOLUME = 4;
    public static final int LENGTH_TOTAL_SURPLUS_AMOUNT = 4;
    public static final int LENGTH_DATE_OF_MANUFACTURE = 3;
    public static final int LENGTH_MODEL_FLAG = 16;
    public static final int LENGTH_MONETARY_SYMBOLS = 3;
    public static final int LENGTH_ORDER_PRICE_DATE = 3;
    public static final int LENGTH_ALARM_VOLUME = 4;
    public static final int LENGTH_TOTAL_PURCHASE_VOLUME_OR_AMOUNT = 5;
    public static final int LENGTH_MONTHLY_QUOTA = 4;
    public static final int LENGTH_MONTHLY_REMAINING_QUOTA = 4;
    public static final int LENGTH_METER_CLOCK = 7;
    public static final int LENGTH_SWITCH_TIME1 = 2;
    public static final int LENGTH_SWITCH_TIME2 = 2;
    public static final int LENGTH_MONTHLY_QUOTA_CONFIG_VALUE = 4;
    public static final int LENGTH_DAILY_QUOTA = 4;
    public static final int LENGTH_DAILY_REMAINING_QUOTA = 4;
    public static final int LENGTH_DAILY_QUOTA_CONFIG_VALUE = 4;
    public static final int LENGTH_SWITCH_TIME1_QUOTA = 4;
    public static final int LENGTH_SWITCH_TIME1_CONFIG_VALUE = 4;
    public static final int LENGTH_MONTHLY_LIMIT_OF_USE = 4;
    public static final int LENGTH_EMERGENCY_WATER_CONSUMPTION = 4;
    public static final int LENGTH_EMERGENCY_WATER_LIMIT = 4;
    public static final int LENGTH_EMERGENCY_WATER_USE_ALLOWED_TIMES = 1;
    public static final int LENGTH_FREE_MONTHLY_USAGE_ALARM = 2;
    public static final int LENGTH_STARTING_YEAR_OF_FRIENDLY_PERIOD = 1;
    public static final int LENGTH_TOTAL_MONTH_USED_VOLUME = 2;
    public static final int LENGTH_EMERGENCY_WATER_USED_TIMES = 1;
    public static final int LENGTH_TOTAL_EMERGENCY_WATER_USED = 4;
    public static final int LENGTH_FREE_MONTHLY_USAGE = 4;
    public static final int LENGTH_FRIENDLY_TIME_FUNCTION_SWITCH = 1;
    public static final int LENGTH_FREEZE_DAY = 1;
    public static final int LENGTH_AUTO_REPORT_FREQUENCY = 2;
    public static final int LENGTH_NETWORKING_START_TIME = 2;
    public static final int LENGTH_NETWORKING_DELAY_COEFFICIENT = 2;
    public static final int LENGTH_REPORT_TIME = 3;
    public static final int LENGTH_PRINCIPAL_FREQUENCY = 2;
    public static final int LENGTH_METER_ADDRESS = 6;
    public static final int LENGTH_COMMUNICATION_PROTOCOL_TYPE = 1;
    public static final int LENGTH_SIM_CARD = 10;
    public static final int LENGTH_NBIOT_FREQUENCY = 1;
    public static final int LENGTH_NBIOT_RECEIVE_FREQUENCY = 4;
    public static final int LENGTH_CELL_ID = 4;
    public static final int LENGTH_SNR = 4; //信噪比
    public static final int LENGTH_PCI = 4; // PCI。物理小区ID
    public static final int LENGTH_EARFCNY = 4; //频点号
    public static final int LENGTH_TEMPERATURE = 2;
    public static final int LENGTH_BATTERY_TRANS_VAL = 2;
    public static final int LENGTH_BATTERY_VOLTAGE_SURPLUS = 1;
    public static final int LENGTH_MAIN_IP_ADDRESS = 16;
    public static final int LENGTH_MAIN_PORT = 6;
    public static final int LENGTH_MCU_ID = 10;
    public static final int LENGTH_VERSION_OF_CONFIG = 2;
    public static final int LENGTH_VERSION_OF_HARDWARE = 2;
    public static final int LENGTH_VERSION_OF_SOFTWARE = 2;
    public static final int LENGTH_VERSION_OF_SERCET = 1;
    public static final int LENGTH_PROTOCOL_VERSION_NUMBER = 1;
    public static final int LENGTH_CURRENT_EVENT_STATUS = 4;
    public static final int LENGTH_BATTERY_VOLTAGE = 2;
    public static final int LENGTH_USER_INFORMATION = 3;
    public static final int LENGTH_RESET_METER = 0;
    public static final int LENGTH_VALVE_TEST = 1;
    public static final int LENGTH_LOW_VOLTAGE_TIMES = 1;
    public static final int LENGTH_MAGNETIC_INTERFERENCE_TIMES = 1;
    public static final int LENGTH_VALVE_TIMEOUT_TIMES = 1;
    public static final int LENGTH_PULSE_LAST_TIME = 5;
    public static final int LENGTH_RESET_EVENT_TIMES = 2;
    public static final int LENGTH_TOTAL_EVENT_VALVE_OPEN_ERROR = 2;
    public static final int LENGTH_TOTAL_EVENT_MAGNETIC_INTERFERENCE = 2;
    public static final int LENGTH_TOTAL_EVENT_VALVE_CLOSE_ERROR = 2;
    public static final int LENGTH_OPENING_INCIDENT_TIMES = 2;
    public static final int LENGTH_TOTAL_OVERFLOW_EVENTS = 2;
    public static final int LENGTH_FLOW_REVERSE_EVENT_RECORDING_NUMBER = 2;
    public static final int LENGTH_SET_TOKEN = 10;
    public static final int LENGTH_KEN = 1;
    public static final int LENGTH_STS_KEY_CONTROL_CODE = 1;
    public static final int LENGTH_STS_TID = 3;
    public static final int LENGTH_SECRET_KEY = 8;

    public static final int LENGTH_OPTIONAL_FEATURE_START = 2;
    public static final int LENGTH_OPTIONAL_FEATURE_END = 2;
    public static final int LENGTH_FENGXIAOBAN_MAIN_VERSION = 1;
    public static final int LENGTH_FENGXIAOBAN_SUB_VERSION = 1;
    public static final int LENGTH_FENGXIAOBAN_SIGNAL_INTENSITY = 1;
    public static final int LENGTH_FENGXIAOBAN_SIGNAL_INDICATION = 1;
    public static final int LENGTH_FENGXIAOBAN_FORWARD_PULSE = 4;
    public static final int LENGTH_FENGXIAOBAN_REVERSE_PULSE = 4;
    public static final int LENGTH_FENGXIAOBAN_STATUS_CODE = 1;

    public static final int LENGTH_OPEN_VALVE = 1;
    public static final int LENGTH_CLOSE_VALVE = 1;
    public static final int LENGTH_OPEN_INFRA = 1;
    public static final int LENGTH_CLOSE_INFRA = 1;
    public static final int LENGTH_OPEN_LCD = 1;
    public static final int LENGTH_CLOSE_LCD = 1;
    public static final int LENGTH_WIRELESS_RESET_OPEN = 1;
    public static final int LENGTH_WIRELESS_RESET_CLOSE = 1;
    public static final int LENGTH_OPEN_AUTO_REPORT = 1;
    public static final int LENGTH_OPEN_VIRTUAL_EDUCATION = 1;
    public static final int LENGTH_CLOSE_VIRTUAL_EDUCATION = 1;
    public static final int LENGTH_OPEN_VIRTUAL_EDUCATION_SWITCH = 1;
    public static final int LENGTH_CLOSE_VIRTUAL_EDUCATION_SWITCH = 1;
    public static final int LENGTH_OPEN_INFRARED_OR_ULTRASONIC = 1;
    public static final int LENGTH_CLOSE_INFRARED_OR_ULTRASONIC = 1;

    public static final int LENGTH_LEAK_DETECTION_VALUE_OF_HOUR = 2;
    public static final int LENGTH_SCALE_CLEANING_PERIOD = 3;

    /**
     * DI码对应数据长度及数据类型
     */

    public static Map<String, DIDetail> AllDIFrames = new LinkedHashMap<>();

    static {
        // Runs once, when the class is first initialised. Because the map is a LinkedHashMap,
        // iteration follows this put order. A later put with an existing key replaces the DIDetail
        // but leaves the key where it was.
        AllDIFrames.put(DI_MEASURE_CODE, DIDetail.buildDIDetail(LENGTH_MEASURE_CODE, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_CALCULATE_CODE, DIDetail.buildDIDetail(LENGTH_CALCULATE_CODE, DIDetail.DIType.HEX_VALUE));
        // HEX_BILLING_DATA, HEX_VOLUME and HEX_CURRENCY entries like this 5-byte total are exactly
        // the ones checkAddMeasureCode accepts.
        AllDIFrames.put(DI_TOTAL_USED_VOLUME_OR_AMOUNT, DIDetail.buildDIDetail(LENGTH_TOTAL_USED_VOLUME_OR_AMOUNT, DIDetail.DIType.HEX_BILLING_DATA));
        AllDIFrames.put(DI_TOTAL_PURCHASE_VOLUME_OR_AMOUNT, DIDetail.buildDIDetail(LENGTH_TOTAL_PURCHASE_VOLUME_OR_AMOUNT, DIDetail.DIType.HEX_BILLING_DATA));
        AllDIFrames.put(DI_TOTAL_SURPLUS_AMOUNT, DIDetail.buildDIDetail(LENGTH_TOTAL_SURPLUS_AMOUNT, DIDetail.DIType.HEX_CURRENCY));
        AllDIFrames.put(DI_TOTAL_USED_VOLUME, DIDetail.buildDIDetail(LENGTH_TOTAL_USED_VOLUME, DIDetail.DIType.HEX_VOLUME));
        AllDIFrames.put(DI_REVERSE_TOTAL_USED_VOLUME, DIDetail.buildDIDetail(LENGTH_REVERSE_TOTAL_USED_VOLUME, DIDetail.DIType.HEX_VOLUME));
        AllDIFrames.put(DI_TOTAL_MONTH_USED_VOLUME, DIDetail.buildDIDetail(LENGTH_TOTAL_MONTH_USED_VOLUME, DIDetail.DIType.HEX_VOLUME));
        // A 3-byte HEX_ddMMyy date, the same shape as DI_DATE_OF_MANUFACTURE below.
        AllDIFrames.put(DI_ORDER_PRICE_DATE, DIDetail.buildDIDetail(LENGTH_ORDER_PRICE_DATE, DIDetail.DIType.HEX_ddMMyy));
        AllDIFrames.put(DI_SETTLEMENT_FUNCTION_SWITCH, DIDetail.buildDIDetail(LENGTH_SETTLEMENT_FUNCTION_SWITCH, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_LIMIT_PURCHASE_QUANTITY, DIDetail.buildDIDetail(LENGTH_LIMIT_PURCHASE_QUANTITY, DIDetail.DIType.HEX_BILLING_DATA));
        AllDIFrames.put(DI_ALARM_VOLUME, DIDetail.buildDIDetail(LENGTH_ALARM_VOLUME, DIDetail.DIType.HEX_BILLING_DATA));
        AllDIFrames.put(DI_OVERDRAFT, DIDetail.buildDIDetail(LENGTH_OVERDRAFT, DIDetail.DIType.HEX_BILLING_DATA));
        AllDIFrames.put(DI_MONTHLY_LIMIT_OF_USE, DIDetail.buildDIDetail(LENGTH_MONTHLY_LIMIT_OF_USE, DIDetail.DIType.HEX_VOLUME));
        AllDIFrames.put(DI_FREE_MONTHLY_USAGE_ALARM, DIDetail.buildDIDetail(LENGTH_FREE_MONTHLY_USAGE_ALARM, DIDetail.DIType.HEX_VOLUME));
        AllDIFrames.put(DI_FREE_MONTHLY_USAGE, DIDetail.buildDIDetail(LENGTH_FREE_MONTHLY_USAGE, DIDetail.DIType.HEX_VOLUME));
        AllDIFrames.put(DI_FREEZE_DAY, DIDetail.buildDIDetail(LENGTH_FREEZE_DAY, DIDetail.DIType.HEX_dd));
        AllDIFrames.put(DI_FRIENDLY_TIME_FUNCTION_SWITCH, DIDetail.buildDIDetail(LENGTH_FRIENDLY_TIME_FUNCTION_SWITCH, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_STARTING_YEAR_OF_FRIENDLY_PERIOD, DIDetail.buildDIDetail(LENGTH_STARTING_YEAR_OF_FRIENDLY_PERIOD, DIDetail.DIType.HEX_yy));
        AllDIFrames.put(DI_NETWORKING_START_TIME, DIDetail.buildDIDetail(LENGTH_NETWORKING_START_TIME, DIDetail.DIType.HEX_mmHH));
        // HEX_ss here is registered with 2 bytes, while the other single-field time types, HEX_dd
        // and HEX_yy, get 1.
        AllDIFrames.put(DI_NETWORKING_DELAY_COEFFICIENT, DIDetail.buildDIDetail(LENGTH_NETWORKING_DELAY_COEFFICIENT, DIDetail.DIType.HEX_ss));
        AllDIFrames.put(DI_REPORT_TIME, DIDetail.buildDIDetail(LENGTH_REPORT_TIME, DIDetail.DIType.HEX_ssmmHH));
        AllDIFrames.put(DI_PRINCIPAL_FREQUENCY, DIDetail.buildDIDetail(LENGTH_PRINCIPAL_FREQUENCY, DIDetail.DIType.HEX_VALUE));
        // HEX_STR_LOWFIRST marks this code, DI_MCU_ID and DI_SIM_CARD. Plain HEX_STR marks the
        // meter address, the version codes and the status words.
        AllDIFrames.put(DI_AUTO_REPORT_FREQUENCY, DIDetail.buildDIDetail(LENGTH_AUTO_REPORT_FREQUENCY, DIDetail.DIType.HEX_STR_LOWFIRST));
        AllDIFrames.put(DI_METER_ADDRESS, DIDetail.buildDIDetail(LENGTH_METER_ADDRESS, DIDetail.DIType.HEX_STR));
        AllDIFrames.put(DI_METER_CLOCK, DIDetail.buildDIDetail(LENGTH_METER_CLOCK, DIDetail.DIType.HEX_ssmmHHWWddMMyy));
        AllDIFrames.put(DI_VERSION_OF_HARDWARE, DIDetail.buildDIDetail(LENGTH_VERSION_OF_HARDWARE, DIDetail.DIType.HEX_STR));
        AllDIFrames.put(DI_VERSION_OF_SOFTWARE, DIDetail.buildDIDetail(LENGTH_VERSION_OF_SOFTWARE, DIDetail.DIType.HEX_STR));
        AllDIFrames.put(DI_VERSION_OF_CONFIG, DIDetail.buildDIDetail(LENGTH_VERSION_OF_CONFIG, DIDetail.DIType.HEX_STR));
        AllDIFrames.put(DI_PROTOCOL_VERSION_NUMBER, DIDetail.buildDIDetail(LENGTH_PROTOCOL_VERSION_NUMBER, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_ERROR_STATUS_CODE, DIDetail.buildDIDetail(LENGTH_ERROR_STATUS_CODE, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_RUNNING_STATUS_CODE, DIDetail.buildDIDetail(LENGTH_RUNNING_STATUS_CODE, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_MAGNETIC_INTERFERENCE_TIMES, DIDetail.buildDIDetail(LENGTH_MAGNETIC_INTERFERENCE_TIMES, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_LOW_VOLTAGE_TIMES, DIDetail.buildDIDetail(LENGTH_LOW_VOLTAGE_TIMES, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_VALVE_TIMEOUT_TIMES, DIDetail.buildDIDetail(LENGTH_VALVE_TIMEOUT_TIMES, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_BATTERY_VOLTAGE, DIDetail.buildDIDetail(LENGTH_BATTERY_VOLTAGE, DIDetail.DIType.HEX_BATTERY));
        AllDIFrames.put(DI_DATE_OF_MANUFACTURE, DIDetail.buildDIDetail(LENGTH_DATE_OF_MANUFACTURE, DIDetail.DIType.HEX_ddMMyy));
        // 5 bytes for HEX_mmHHddMMyy, one per two-letter field in the type name.
        AllDIFrames.put(DI_PULSE_LAST_TIME, DIDetail.buildDIDetail(LENGTH_PULSE_LAST_TIME, DIDetail.DIType.HEX_mmHHddMMyy));
        AllDIFrames.put(DI_EVENT_RECORDING_FUNCTION_SWITCH, DIDetail.buildDIDetail(LENGTH_EVENT_RECORDING_FUNCTION_SWITCH, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_CURRENT_EVENT_STATUS, DIDetail.buildDIDetail(LENGTH_CURRENT_EVENT_STATUS, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_OPENING_INCIDENT_TIMES, DIDetail.buildDIDetail(LENGTH_OPENING_INCIDENT_TIMES, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_RESET_EVENT_TIMES, DIDetail.buildDIDetail(LENGTH_RESET_EVENT_TIMES, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_TOTAL_EVENT_MAGNETIC_INTERFERENCE, DIDetail.buildDIDetail(LENGTH_TOTAL_EVENT_MAGNETIC_INTERFERENCE, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_TOTAL_EVENT_VALVE_OPEN_ERROR, DIDetail.buildDIDetail(LENGTH_TOTAL_EVENT_VALVE_OPEN_ERROR, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_TOTAL_EVENT_VALVE_CLOSE_ERROR, DIDetail.buildDIDetail(LENGTH_TOTAL_EVENT_VALVE_CLOSE_ERROR, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_TOTAL_OVERFLOW_EVENTS, DIDetail.buildDIDetail(LENGTH_TOTAL_OVERFLOW_EVENTS, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_FLOW_REVERSE_EVENT_RECORDING_NUMBER, DIDetail.buildDIDetail(LENGTH_FLOW_REVERSE_EVENT_RECORDING_NUMBER, DIDetail.DIType.HEX_VALUE));
        // Uses LENGTH_MEASURE_CODE, so getDILength(DI_STS_KEY_CONTROL_CODE) and
        // getDILength(DI_KEN) follow that constant, not their own LENGTH_ fields.
        AllDIFrames.put(DI_STS_KEY_CONTROL_CODE, DIDetail.buildDIDetail(LENGTH_MEASURE_CODE, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_KEN, DIDetail.buildDIDetail(LENGTH_MEASURE_CODE, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_STS_TID, DIDetail.buildDIDetail(LENGTH_STS_TID, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_SECRET_KEY, DIDetail.buildDIDetail(LENGTH_SECRET_KEY, DIDetail.DIType.HEX_SECRET));
        AllDIFrames.put(DI_SCALE_CLEANING_PERIOD, DIDetail.buildDIDetail(LENGTH_SCALE_CLEANING_PERIOD, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_USER_INFORMATION, DIDetail.buildDIDetail(LENGTH_USER_INFORMATION, DIDetail.DIType.HEX_STR));
        AllDIFrames.put(DI_MONETARY_SYMBOLS, DIDetail.buildDIDetail(LENGTH_MONETARY_SYMBOLS, DIDetail.DIType.HEX_STR));
        // Command entries are length 1 and HEX_SET_NONE, so checkOnlySetDI(DI_OPEN_VALVE) returns
        // true.
        AllDIFrames.put(DI_OPEN_VALVE, DIDetail.buildDIDetail(LENGTH_OPEN_VALVE, DIDetail.DIType.HEX_SET_NONE));
        AllDIFrames.put(DI_CLOSE_VALVE, DIDetail.buildDIDetail(LENGTH_CLOSE_VALVE, DIDetail.DIType.HEX_SET_NONE));
        AllDIFrames.put(DI_OPEN_INFRA, DIDetail.buildDIDetail(LENGTH_OPEN_INFRA, DIDetail.DIType.HEX_SET_NONE));
        AllDIFrames.put(DI_CLOSE_INFRA, DIDetail.buildDIDetail(LENGTH_CLOSE_INFRA, DIDetail.DIType.HEX_SET_NONE));
        // Registered as HEX_SET_NONE_AND_NOT_ENCRYPT, not HEX_SET_NONE. checkOnlySetDI therefore
        // returns false for it, and checkNotNeedEncryptByDI returns true.
        AllDIFrames.put(DI_VALVE_TEST, DIDetail.buildDIDetail(LENGTH_VALVE_TEST, DIDetail.DIType.HEX_SET_NONE_AND_NOT_ENCRYPT));
        AllDIFrames.put(DI_OPEN_LCD, DIDetail.buildDIDetail(LENGTH_OPEN_LCD, DIDetail.DIType.HEX_SET_NONE));
        AllDIFrames.put(DI_CLOSE_LCD, DIDetail.buildDIDetail(LENGTH_CLOSE_LCD, DIDetail.DIType.HEX_SET_NONE));
        // The same key as DI_RESET_METER. Putting DI_RESET_METER here too would only overwrite
        // this entry in place.
        AllDIFrames.put(DI_WIRELESS_RESET_OPEN, DIDetail.buildDIDetail(LENGTH_WIRELESS_RESET_OPEN, DIDetail.DIType.HEX_SET_NONE));
        AllDIFrames.put(DI_WIRELESS_RESET_CLOSE, DIDetail.buildDIDetail(LENGTH_WIRELESS_RESET_CLOSE, DIDetail.DIType.HEX_SET_NONE));
        AllDIFrames.put(DI_OPEN_AUTO_REPORT, DIDetail.buildDIDetail(LENGTH_OPEN_AUTO_REPORT, DIDetail.DIType.HEX_SET_NONE));
        AllDIFrames.put(DI_OPEN_VIRTUAL_EDUCATION, DIDetail.buildDIDetail(LENGTH_OPEN_VIRTUAL_EDUCATION, DIDetail.DIType.HEX_SET_NONE));
        AllDIFrames.put(DI_CLOSE_VIRTUAL_EDUCATION, DIDetail.buildDIDetail(LENGTH_CLOSE_VIRTUAL_EDUCATION, DIDetail.DIType.HEX_SET_NONE));
        AllDIFrames.put(DI_OPEN_VIRTUAL_EDUCATION_SWITCH, DIDetail.buildDIDetail(LENGTH_OPEN_VIRTUAL_EDUCATION_SWITCH, DIDetail.DIType.HEX_SET_NONE));
        AllDIFrames.put(DI_CLOSE_VIRTUAL_EDUCATION_SWITCH, DIDetail.buildDIDetail(LENGTH_CLOSE_VIRTUAL_EDUCATION_SWITCH, DIDetail.DIType.HEX_SET_NONE));
        AllDIFrames.put(DI_OPEN_INFRARED_OR_ULTRASONIC, DIDetail.buildDIDetail(LENGTH_OPEN_INFRARED_OR_ULTRASONIC, DIDetail.DIType.HEX_SET_NONE));
        AllDIFrames.put(DI_CLOSE_INFRARED_OR_ULTRASONIC, DIDetail.buildDIDetail(LENGTH_CLOSE_INFRARED_OR_ULTRASONIC, DIDetail.DIType.HEX_SET_NONE));
        // The only built-in HEX_TOKEN entry, so checkOnlyTokenDI is true for this code alone
        // unless addMoreDI adds others.
        AllDIFrames.put(DI_SET_TOKEN, DIDetail.buildDIDetail(LENGTH_SET_TOKEN, DIDetail.DIType.HEX_TOKEN));
        AllDIFrames.put(DI_CHANGE_MEASURE_CODE, DIDetail.buildDIDetail(LENGTH_MEASURE_CODE, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_CHANGE_CALCULATE_CODE, DIDetail.buildDIDetail(LENGTH_CALCULATE_CODE, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_CHANGE_TOTAL_USED_VOLUME_AMOUNT, DIDetail.buildDIDetail(LENGTH_TOTAL_USED_VOLUME_OR_AMOUNT, DIDetail.DIType.HEX_BILLING_DATA));
        AllDIFrames.put(DI_CHANGE_TOTAL_PURCHASE_VOLUME_AMOUNT, DIDetail.buildDIDetail(LENGTH_TOTAL_PURCHASE_VOLUME_OR_AMOUNT, DIDetail.DIType.HEX_BILLING_DATA));
        AllDIFrames.put(DI_CHANGE_TOTAL_SURPLUS_AMOUNT, DIDetail.buildDIDetail(LENGTH_TOTAL_SURPLUS_AMOUNT, DIDetail.DIType.HEX_CURRENCY));
        AllDIFrames.put(DI_CHANGE_TOTAL_USED_VOLUME, DIDetail.buildDIDetail(LENGTH_TOTAL_USED_VOLUME, DIDetail.DIType.HEX_VOLUME));
        AllDIFrames.put(DI_CHANGE_REVERSE_TOTAL_USED, DIDetail.buildDIDetail(LENGTH_REVERSE_TOTAL_USED_VOLUME, DIDetail.DIType.HEX_VOLUME));
        AllDIFrames.put(DI_CHANGE_MONTH_USED, DIDetail.buildDIDetail(LENGTH_TOTAL_MONTH_USED_VOLUME, DIDetail.DIType.HEX_VOLUME));
        // ASCII_STR_IP and ASCII_STR_PORT are each used by one code only, this one and
        // DI_MAIN_PORT.
        AllDIFrames.put(DI_MAIN_IP_ADDRESS, DIDetail.buildDIDetail(LENGTH_MAIN_IP_ADDRESS, DIDetail.DIType.ASCII_STR_IP));
        AllDIFrames.put(DI_MAIN_PORT, DIDetail.buildDIDetail(LENGTH_MAIN_PORT, DIDetail.DIType.ASCII_STR_PORT));
        AllDIFrames.put(DI_TEMPERATURE, DIDetail.buildDIDetail(LENGTH_TEMPERATURE, DIDetail.DIType.HEX_VALUE_TEMPERAURE));
        AllDIFrames.put(DI_ERROR_STATUS_WORD, DIDetail.buildDIDetail(LENGTH_ERROR_STATUS_WORD, DIDetail.DIType.HEX_STR));
        AllDIFrames.put(DI_MCU_ID, DIDetail.buildDIDetail(LENGTH_MCU_ID, DIDetail.DIType.HEX_STR_LOWFIRST));
        AllDIFrames.put(DI_BATTERY_TRANS_VAL, DIDetail.buildDIDetail(LENGTH_BATTERY_TRANS_VAL, DIDetail.DIType.HEX_VALUE_TARNS));
        AllDIFrames.put(DI_BATTERY_VOLTAGE_SURPLUS, DIDetail.buildDIDetail(LENGTH_BATTERY_VOLTAGE_SURPLUS, DIDetail.DIType.HEX_VALUE));
        // Uses the literal 1, not LENGTH_COMMUNICATION_PROTOCOL_TYPE; both are 1, but editing the
        // constant does not change this entry.
        AllDIFrames.put(DI_COMMUNICATION_PROTOCOL_TYPE, DIDetail.buildDIDetail(1, DIDetail.DIType.HEX_STR));
        // Uses the literal 1, not LENGTH_NBIOT_FREQUENCY, so the two must be kept equal by hand.
        AllDIFrames.put(DI_NBIOT_FREQUENCY, DIDetail.buildDIDetail(1, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_MODEL_FLAG, DIDetail.buildDIDetail(LENGTH_MODEL_FLAG, DIDetail.DIType.ASCII_STR));
        AllDIFrames.put(DI_SIM_CARD, DIDetail.buildDIDetail(LENGTH_SIM_CARD, DIDetail.DIType.HEX_STR_LOWFIRST));
        AllDIFrames.put(DI_NBIOT_RECEIVE_FREQUENCY, DIDetail.buildDIDetail(LENGTH_NBIOT_RECEIVE_FREQUENCY, DIDetail.DIType.SIGNED_HEX_BILLING_DATA));
        AllDIFrames.put(DI_CELL_ID, DIDetail.buildDIDetail(LENGTH_CELL_ID, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_EARFCNY, DIDetail.buildDIDetail(LENGTH_EARFCNY, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_PCI, DIDetail.buildDIDetail(LENGTH_PCI, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_SNR, DIDetail.buildDIDetail(LENGTH_SNR, DIDetail.DIType.SIGNED_HEX_BILLING_DATA));
        AllDIFrames.put(DI_VERSION_OF_SERCET, DIDetail.buildDIDetail(LENGTH_VERSION_OF_SERCET, DIDetail.DIType.HEX_STR));
        AllDIFrames.put(DI_FENGXIAOBAN_MAIN_VERSION, DIDetail.buildDIDetail(LENGTH_FENGXIAOBAN_MAIN_VERSION, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_FENGXIAOBAN_SUB_VERSION, DIDetail.buildDIDetail(LENGTH_FENGXIAOBAN_SUB_VERSION, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_FENGXIAOBAN_SIGNAL_INTENSITY, DIDetail.buildDIDetail(LENGTH_FENGXIAOBAN_SIGNAL_INTENSITY, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_FENGXIAOBAN_SIGNAL_INDICATION, DIDetail.buildDIDetail(LENGTH_FENGXIAOBAN_SIGNAL_INDICATION, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_FENGXIAOBAN_FORWARD_PULSE, DIDetail.buildDIDetail(LENGTH_FENGXIAOBAN_FORWARD_PULSE, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_FENGXIAOBAN_REVERSE_PULSE, DIDetail.buildDIDetail(LENGTH_FENGXIAOBAN_REVERSE_PULSE, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_FENGXIAOBAN_STATUS_CODE, DIDetail.buildDIDetail(LENGTH_FENGXIAOBAN_STATUS_CODE, DIDetail.DIType.HEX_STR));
        AllDIFrames.put(DI_MODE_STATE, DIDetail.buildDIDetail(LENGTH_MODE_STATE, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_EMERGENCY_WATER_CONSUMPTION, DIDetail.buildDIDetail(LENGTH_EMERGENCY_WATER_CONSUMPTION, DIDetail.DIType.HEX_VOLUME));
        AllDIFrames.put(DI_TOTAL_EMERGENCY_WATER_USED, DIDetail.buildDIDetail(LENGTH_TOTAL_EMERGENCY_WATER_USED, DIDetail.DIType.HEX_VOLUME));
        AllDIFrames.put(DI_EMERGENCY_WATER_USED_TIMES, DIDetail.buildDIDetail(LENGTH_EMERGENCY_WATER_USED_TIMES, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_CUMULATIVE_MONTHLY_USAGE_OF_MECHANICAL, DIDetail.buildDIDetail(LENGTH_CUMULATIVE_MONTHLY_USAGE_OF_MECHANICAL, DIDetail.DIType.HEX_VOLUME));
        // Registered as HEX_VOLUME, so both checkOnlyVolumeDI and checkAddMeasureCode return true
        // for this quota-mode code.
        AllDIFrames.put(DI_DAILY_USAGE_QUOTA_MODE, DIDetail.buildDIDetail(LENGTH_DAILY_USAGE_QUOTA_MODE, DIDetail.DIType.HEX_VOLUME));
        AllDIFrames.put(DI_DAILY_QUOTA, DIDetail.buildDIDetail(LENGTH_DAILY_QUOTA, DIDetail.DIType.HEX_VOLUME));
        AllDIFrames.put(DI_DAILY_REMAINING_QUOTA, DIDetail.buildDIDetail(LENGTH_DAILY_REMAINING_QUOTA, DIDetail.DIType.HEX_VOLUME));
        AllDIFrames.put(DI_SWITCH_TIME1_QUOTA, DIDetail.buildDIDetail(LENGTH_SWITCH_TIME1_QUOTA, DIDetail.DIType.HEX_VOLUME));
        AllDIFrames.put(DI_MONTHLY_USAGE_QUOTA_MODE, DIDetail.buildDIDetail(LENGTH_MONTHLY_USAGE_QUOTA_MODE, DIDetail.DIType.HEX_VOLUME));
        AllDIFrames.put(DI_MONTHLY_QUOTA, DIDetail.buildDIDetail(LENGTH_MONTHLY_QUOTA, DIDetail.DIType.HEX_VOLUME));
        AllDIFrames.put(DI_MONTHLY_REMAINING_QUOTA, DIDetail.buildDIDetail(LENGTH_MONTHLY_REMAINING_QUOTA, DIDetail.DIType.HEX_VOLUME));
        AllDIFrames.put(DI_SETTLEMENT_MODE, DIDetail.buildDIDetail(LENGTH_SETTLEMENT_MODE, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_FUNCTION_SWITCH, DIDetail.buildDIDetail(LENGTH_FUNCTION_SWITCH, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_EMERGENCY_WATER_LIMIT, DIDetail.buildDIDetail(LENGTH_EMERGENCY_WATER_LIMIT, DIDetail.DIType.HEX_VOLUME));
        AllDIFrames.put(DI_EMERGENCY_WATER_USE_ALLOWED_TIMES, DIDetail.buildDIDetail(LENGTH_EMERGENCY_WATER_USE_ALLOWED_TIMES, DIDetail.DIType.HEX_VALUE));
        AllDIFrames.put(DI_LEAK_DETECTION_VALUE_OF_HOUR, DIDetail.buildDIDetail(LENGTH_LEAK_DETECTION_VALUE_OF_HOUR, DIDetail.DIType.HEX_VOLUME));
        AllDIFrames.put(DI_DAILY_QUOTA_CONFIG_VALUE, DIDetail.buildDIDetail(LENGTH_DAILY_QUOTA_CONFIG_VALUE, DIDetail.DIType.HEX_VOLUME));
        AllDIFrames.put(DI_SWITCH_TIME1, DIDetail.buildDIDetail(LENGTH_SWITCH_TIME1, DIDetail.DIType.HEX_mmHH));
        AllDIFrames.put(DI_SWITCH_TIME2, DIDetail.buildDIDetail(LENGTH_SWITCH_TIME2, DIDetail.DIType.HEX_mmHH));
        AllDIFrames.put(DI_SWITCH_TIME1_CONFIG_VALUE, DIDetail.buildDIDetail(LENGTH_SWITCH_TIME1_CONFIG_VALUE, DIDetail.DIType.HEX_VOLUME));
        AllDIFrames.put(DI_MONTHLY_QUOTA_CONFIG_VALUE, DIDetail.buildDIDetail(LENGTH_MONTHLY_QUOTA_CONFIG_VALUE, DIDetail.DIType.HEX_VOLUME));
        AllDIFrames.put(DI_OPTIONAL_FEATURE_START, DIDetail.buildDIDetail(LENGTH_OPTIONAL_FEATURE_START, DIDetail.DIType.HEX_mmHH));
        AllDIFrames.put(DI_OPTIONAL_FEATURE_END, DIDetail.buildDIDetail(LENGTH_OPTIONAL_FEATURE_END, DIDetail.DIType.HEX_mmHH));
        // The last built-in entry, so it comes last in iteration until addMoreDI appends new keys
        // after it.
        AllDIFrames.put(DI_CHANGE_PAYMENT_MODE, DIDetail.buildDIDetail(LENGTH_CHANGE_PAYMENT_MODE, DIDetail.DIType.HEX_VALUE));
    }

    /**
     * Delegates to checkDIType with an exact match. It is true for HEX_SET_NONE codes such as
     * DI_OPEN_VALVE, false for DI_VALVE_TEST because its type differs, and false for any code not
     * in the map.
     */
    public static boolean checkOnlySetDI(String di) {
        return checkDIType(di, DIDetail.DIType.HEX_SET_NONE);
    }

    /**
     * True only for HEX_VOLUME entries, for example DI_TOTAL_USED_VOLUME. DI_TOTAL_SURPLUS_AMOUNT
     * (HEX_CURRENCY) and DI_TOTAL_USED_VOLUME_OR_AMOUNT (HEX_BILLING_DATA) return false here,
     * although checkAddMeasureCode accepts both.
     */
    public static boolean checkOnlyVolumeDI(String di) {
        return checkDIType(di, DIDetail.DIType.HEX_VOLUME);
    }

    /**
     * True only for entries typed HEX_TOKEN; among the built-ins that is DI_SET_TOKEN alone.
     */
    public static boolean checkOnlyTokenDI(String di) {
        return checkDIType(di, DIDetail.DIType.HEX_TOKEN);
    }

    /**
     * Among the built-in entries only DI_VALVE_TEST carries one of these two types.
     * HEX_SET_AND_NOT_ENCRYPT is set on no built-in entry, so it matches only entries supplied
     * through addMoreDI.
     */
    public static boolean checkNotNeedEncryptByDI(String di) {
        if (!AllDIFrames.containsKey(di))
            return false;
        DIDetail diDetail = AllDIFrames.get(di);
        // Reached when addMoreDI stored a null value under this key. Without this test, reading
        // diType below would throw a NullPointerException.
        if (diDetail == null)
            return false;
        // Reads the private field directly, which Java allows because DIDetail is nested in this
        // class.
        DIDetail.DIType diType = diDetail.diType;
        return diType == DIDetail.DIType.HEX_SET_NONE_AND_NOT_ENCRYPT
                || diType == DIDetail.DIType.HEX_SET_AND_NOT_ENCRYPT;
    }

    /**
     * Shared by the three checkOnly*DI wrappers, each of which passes a non-null enum constant.
     * The == comparison is exact for enum constants, and a stored DIDetail whose diType is null
     * simply fails to match.
     */
    private static boolean checkDIType(String di, DIDetail.DIType diType) {
        if (!AllDIFrames.containsKey(di))
            return false;
        DIDetail diDetail = AllDIFrames.get(di);
        if (diDetail == null)
            return false;

        return diDetail.diType == diType;
    }

    /**
     * Returns null for an unknown code, for a code mapped to null and for a DIDetail built with a
     * null type, so the result alone cannot tell these cases apart.
     */
    public static DIDetail.DIType getDIType(String di) {
        if (!AllDIFrames.containsKey(di))
            return null;
        DIDetail diDetail = AllDIFrames.get(di);
        if (diDetail == null)
            return null;

        return diDetail.diType;
    }

    /**
     * Example: getDILength(DI_METER_CLOCK) returns 7, while getDILength("0000050b") returns -1
     * because the lower-case string is not a key.
     */
    public static int getDILength(String di) {
        if (!AllDIFrames.containsKey(di))
            return ERROR_DI_LENGTH;
        DIDetail detail = AllDIFrames.get(di);
        if (detail == null)
            return ERROR_DI_LENGTH;

        return detail.diLength;
    }

    /**
     * Accepts the three amount and volume types. For DI_TOTAL_SURPLUS_AMOUNT (HEX_CURRENCY) it
     * returns true; for DI_METER_ADDRESS (HEX_STR) and DI_SNR (SIGNED_HEX_BILLING_DATA) it returns
     * false.
     */
    public static boolean checkAddMeasureCode(String di) {
        if (!AllDIFrames.containsKey(di))
            return false;
        DIDetail diDetail = AllDIFrames.get(di);
        if (diDetail == null)
            return false;
        DIDetail.DIType diType = diDetail.diType;
        return diType == DIDetail.DIType.HEX_BILLING_DATA
                || diType == DIDetail.DIType.HEX_VOLUME
                || diType == DIDetail.DIType.HEX_CURRENCY;
    }

    /**
     * True for the eight date and time types. DI_SWITCH_TIME1 (HEX_mmHH) and DI_METER_CLOCK pass,
     * while DI_PRINCIPAL_FREQUENCY (HEX_VALUE) and unknown codes do not.
     */
    public static boolean checkOnlyTimeDI(String di) {
        if (!AllDIFrames.containsKey(di))
            return false;
        DIDetail diDetail = AllDIFrames.get(di);
        if (diDetail == null)
            return false;
        DIDetail.DIType diType = diDetail.diType;
        // The explicit null test gives the same result as the other methods, since == against a
        // constant is already false for null.
        return diType != null && (diType == DIDetail.DIType.HEX_ss
                || diType == DIDetail.DIType.HEX_mmHH
                || diType == DIDetail.DIType.HEX_ssmmHH
                || diType == DIDetail.DIType.HEX_dd
                || diType == DIDetail.DIType.HEX_yy
                || diType == DIDetail.DIType.HEX_ddMMyy
                || diType == DIDetail.DIType.HEX_mmHHddMMyy
                || diType == DIDetail.DIType.HEX_ssmmHHWWddMMyy);
    }

    /**
     * Merges caller entries into the shared static registry, so every later lookup through this
     * class sees them. New codes are appended after the built-ins. An existing code keeps its
     * position but takes the new DIDetail. A null or empty argument leaves the map as it was.
     */
    public static void addMoreDI(Map<String, DIDetail> diDetailMap) {
        if (diDetailMap == null || diDetailMap.size() < 1)
            return;
        for (Map.Entry<String, DIDetail> diDetailEntry : diDetailMap.entrySet()) {
            // Values are stored as given. A null DIDetail makes every later lookup treat that code
            // as unknown, through the null checks in the methods above.
            AllDIFrames.put(diDetailEntry.getKey(), diDetailEntry.getValue());
        }
    }

    /**
     * Returns the map itself, not a copy, so callers that put or remove entries change what every
     * method in this class sees.
     */
    public static Map<String, DIDetail> getAllDIFrames() {
        return AllDIFrames;
    }

    /**
     * Pairs a data-field byte length with a DIType. The fields are set only in the constructor, no
     * setters exist, and this class never reassigns them after construction.
     */
    public static class DIDetail {

        private int diLength;
        private DIType diType;

        public DIDetail(int diLength, DIType diType) {
            this.diLength = diLength;
            this.diType = diType;
        }

        /**
         * A static factory that every put in the static block uses; it does the same as calling
         * the constructor.
         */
        public static DIDetail buildDIDetail(int diLength, DIType diType) {
            return new DIDetail(diLength, diType);
        }

        public int getDiLength() {
            return diLength;
        }

        public DIType getDiType() {
            return diType;
        }

        /**
         * No method here uses ordinal values; all comparisons use ==, so reordering constants does
         * not change these checks. checkOnlyTimeDI accepts the eight names from HEX_ss to
         * HEX_ssmmHHWWddMMyy, whose letters list the time fields in order.
         */
        public enum DIType {
            SIGNED_HEX_BILLING_DATA,
            HEX_TOKEN,
            HEX_VOLUME,
            HEX_CURRENCY,
            HEX_BILLING_DATA,
            HEX_STR,
            HEX_STR_LOWFIRST,
            HEX_SECRET,
            HEX_VALUE,
            HEX_VALUE_BIT2,
            HEX_VALUE_TEMPERAURE,
            HEX_VALUE_TARNS,
            HEX_HOUR_FREEZE,
            /**
             * These three are separate constants, so moving an entry from HEX_SET_NONE to a
             * NOT_ENCRYPT type makes checkOnlySetDI return false for it and
             * checkNotNeedEncryptByDI return true.
             */
            HEX_SET_NONE,
            HEX_SET_NONE_AND_NOT_ENCRYPT,
            HEX_SET_AND_NOT_ENCRYPT,
            HEX_BATTERY,
            ASCII_STR,
            ASCII_STR_IP,
            ASCII_STR_PORT,
            HEX_ss,
            HEX_mmHH,
            HEX_ssmmHH,
            HEX_dd,
            HEX_yy,
            HEX_ddMMyy,
            HEX_mmHHddMMyy,
            HEX_ssmmHHWWddMMyy
        }
    }
}
