/*
 * Holds the AT command strings sent to an NB module, the reply prefixes and error markers looked
 * for in its answers, the band numbers used for band tests and the field keys of an NUESTATS
 * reply, plus one helper that picks a wait value per command. The reply constants are written in
 * upper case with no spaces, which matches frames that NBParseFrame has stripped of whitespace and
 * uppercased. The *_EQUAL commands other than AT_NSOCR_EQUAL end in '=', so the caller must append
 * the argument.
 */
package com.ralbetro.serialportlibrary.usbmanager.frame.nb;

import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;

import java.util.ArrayList;
import java.util.List;

public class NBConstant {
    /**
     * *************** 命令 start *******************
     */
    public static final String OK = "OK";
    /**
     * NBParseFrame.receiveError matches ERROR, CME_ERROR and NPING_ERROR on the uppercased frame;
     * the last two hold no space, so a reply written as '+CME ERROR' only contains them after its
     * spaces are removed, for example by NBParseFrame.format.
     */
    public static final String ERROR = "ERROR";
    //快速注册时CME返回错误码
    public static final String CME_ERROR = "CMEERROR";
    //ping时NPING错误码
    public static final String NPING_ERROR = "NPINGERR";

    //AT指令
    public static final String AT = "AT";
    //Set UE functionality 返回 +CFUN:
    public static final String AT_CFUN_ = "AT+CFUN?";
    public static final String AT_CFUN_RECEIVE = "+CFUN:";
    /**
     * Full replies built from the prefix, '+CFUN:0' and '+CFUN:1'; a reply with a space after the
     * colon equals these only once whitespace is stripped.
     */
    public static final String AT_CFUN_RECEIVE0 = AT_CFUN_RECEIVE + "0";
    public static final String AT_CFUN_RECEIVE1 = AT_CFUN_RECEIVE + "1";
    //Set Minimum Functionality
    public static final String AT_CFUN0 = "AT+CFUN=0";
    //Set Full Functionality
    public static final String AT_CFUN1 = "AT+CFUN=1";
    //Attach或Detach PS域请求
    public static final String AT_CGATT_ = "AT+CGATT?";
    //返回+CGATT:
    public static final String AT_CGATT_RECEIVE = "+CGATT:";
    /**
     * Same pattern as the CFUN pair: '+CGATT:0' and '+CGATT:1'.
     */
    public static final String AT_CGATT_RECEIVE0 = AT_CGATT_RECEIVE + "0";
    public static final String AT_CGATT_RECEIVE1 = AT_CGATT_RECEIVE + "1";
    public static final String AT_CGATT_1 = "AT+CGATT=1";
    //获取CGSN SV
    public static final String AT_CGSN_1 = "AT+CGSN=1";
    public static final String AT_CGSN_RECEIVE = "+CGSN:";
    //查询NBand
    public static final String AT_NBAND_ = "AT+NBAND?";
    public static final String AT_NBAND_RECEIVE = "+NBAND:";
    //设置Nband频点
    public static final String AT_NBAND_EQUAL = "AT+NBAND=";
    //查询NCCID和NPIN,使用NPIN会返回NMM锁卡状态
    public static final String AT_NCCID = "AT+NCCID";
    public static final String AT_NCCID_RECEIVE = "+NCCID:";
    public static final String AT_NPIN = "AT+NPIN";
    public static final String AT_NPIN_RECEIVE = "+NPIN:";
    //信号强度指令
    public static final String AT_CSQ = "AT+CSQ";
    //返回+CSQ:
    public static final String AT_CSQ_RECEIVE = "+CSQ:";
    //软复位
    public static final String AT_NRB = "AT+NRB";
    //ping
    public static final String AT_NPING = "AT+NPING";
    public static final String AT_NPING_RECEIVE = "+NPING:";
    //查询IP地址
    public static final String AT_CGPADDR = "AT+CGPADDR";
    public static final String AT_CGPADDR_RECEIVE = "+CGPADDR:";
    //eDRX模式
    public static final String AT_CEDRXS_0_5 = "AT+CEDRXS=0,5";
    //Ublox加密开关：AT+NLOCKASIM 设置服务器查询AT+CLAC是否开启该功能
    public static final String AT_CLAC = "AT+CLAC";
    //UDP指令：创建Socket--AT+NSOCR=DGRAM,17,0,1
    //删除Socket--AT+NSOCL=？
    //发送数据--AT+NSOST=?
    //接收数据--AT+NSORF=<socket>,<req_length>
    public static final String AT_NSOCR_EQUAL = "AT+NSOCR=DGRAM,17,0,1";
    public static final String AT_NUESTATS = "AT+NUESTATS";
    public static final String AT_NUESTATS_CELL = "AT+NUESTATS=CELL";
    /**
     * Unlike the other reply prefixes this one has no leading '+' and ends with a comma instead of
     * a colon.
     */
    public static final String AT_NUESTATS_CELL_RECEIVE = "NUESTATS:CELL,";
    public static final String AT_NSOCL_EQUAL = "AT+NSOCL=";
    public static final String AT_NSOST_EQUAL = "AT+NSOST=";
    public static final String AT_NSORF_EQUAL = "AT+NSORF=";
    /**
     * Not a command but a reply prefix; NBParseFrame.successNsorf looks for it and splits frames
     * on it to find the data line that follows.
     */
    public static final String AT_NSONMI = "+NSONMI:";
    /**
     * *************** 命令 end *******************
     */

    public static final int DEFAULT_RECEIVE_LENGTH = 64;
    public static final int MAX_READ_COUNT = 100;

    /**
     * 默认http请求IP
     */
    public static final String DEFAULT_IP = "203.0.113.10:9001";


    /**
     * Compares the frame's address case-insensitively with two commands: AT+NRB gets 10 * 1000 =
     * 10000, AT+CGPADDR gets 7000, and any other address, a null one included, keeps the default
     * 5000.
     */
    public static int getDelayTime(DefaultFrame defaultFrame) {
        int delayTime = 5 * 1000;
        if (NBConstant.AT_NRB.equalsIgnoreCase(defaultFrame.getAddress())) {
            delayTime = 10 * 1000;
        } else if (NBConstant.AT_CGPADDR.equalsIgnoreCase(defaultFrame.getAddress())) {
            delayTime = 7 * 1000;
        }
        return delayTime;
    }

    /***************************** 默认频段测试id *************************************************/

    /**
     * 测试频段
     */
    public static final int B8 = 8;
    public static final int B1 = 1;
    public static final int B3 = 3;
    public static final int B5 = 5;
    public static final int B20 = 20;
    public static final int B28 = 28;

    /**
     * 默认测试的频段
     */
    public static List<Integer> defaultTestCutBands() {
        // A new list is built on each call in the order 8, 1, 3, 5, 20, 28, so a caller may
        // reorder or trim its copy without changing what later callers get.
        List<Integer> defaultTestCutBands = new ArrayList<>();
        defaultTestCutBands.add(B8);
        defaultTestCutBands.add(B1);
        defaultTestCutBands.add(B3);
        defaultTestCutBands.add(B5);
        defaultTestCutBands.add(B20);
        defaultTestCutBands.add(B28);
        return defaultTestCutBands;
    }


    /***************************** start NUESTATS返回的字段含义 *************************************************/
    /**
     * 小区id
     */
    public static final String CELL_ID = "CELLID:";
    /**
     * 物理小区id
     */
    public static final String PCI = "PCI:";
    /**
     * 当前频带
     */
    public static final String CURRENT_BAND = "CURRENTBAND:";
    /**
     * 频点
     */
    public static final String EARFCN = "EARFCN:";
    /**
     * 下行
     */
    public static final String RSRQ = "RSRQ:";
    /**
     * 下行
     */
    public static final String SNR = "SNR:";
    /**
     * 运营模式
     */
    public static final String OPERATOR_MODE = "OPERATORMODE:";
    /**
     * 覆盖等级
     */
    public static final String ECL = "ECL:";
    /**
     * 信号功率
     */
    public static final String SIGNAL_POWER = "SIGNALPOWER:";
    /**
     * 总功率
     */
    public static final String TOTAL_POWER = "TOTALPOWER:";
    /**
     * TX 功率
     */
    public static final String TX_POWER = "TXPOWER:";
    /**
     * TX 时间
     */
    public static final String TX_TIME = "TXTIME:";
    /**
     * RX 时间
     */
    public static final String RX_TIME = "RXTIME:";
    /***************************** end NUESTATS返回的字段含义 *************************************************/
}
