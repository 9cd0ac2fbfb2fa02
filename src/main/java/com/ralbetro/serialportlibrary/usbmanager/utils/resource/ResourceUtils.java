/*
 * Static builders that map port types, data identifiers and upgrade result bytes onto display
 * objects and string resource ids. buildPortType reads the manager's current port type to mark
 * which option is checked. buildReadAndWriteBeanByDI yields a bean whose title type can then serve
 * as the probe for buildSelectReadAndWriteBean, which filters a list.
 */
package com.ralbetro.serialportlibrary.usbmanager.utils.resource;

import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.armmanager.entity.ReadAndWriteBean;
import com.ralbetro.serialportlibrary.ui.customization.entity.DIEntity;
import com.ralbetro.serialportlibrary.usbmanager.UsbSerialManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ResourceUtils
 */
public class ResourceUtils {
    public static List<PortTypeBean> buildPortType() {
        List<PortTypeBean> list = new ArrayList<>();
        // At most one of the three entries is checked for any T. A T of 4 or of 5 checks the third
        // entry, whose own type is 4, and any other value checks none.
        int T = UsbSerialManager.getManager().getSerialPortType();
        list.add(new PortTypeBean(R.string.BlePort, R.string.BleIntroduce, T == 6, 6));
        list.add(new PortTypeBean(R.string.InfraredPort, R.string.InfraredIntroduce, T == 1, 1));
        list.add(new PortTypeBean(R.string.LierdaPort, R.string.LierdaIntroduce, T == 4 || T == 5, 4));
        return list;
    }
    /**
     * 获取通用的返回的数据和需要显示项的标题
     *
     * @param readAndWriteBean
     */
    public static ArrayList<ReadAndWriteBean> buildSelectReadAndWriteBean(ReadAndWriteBean readAndWriteBean, List<ReadAndWriteBean> readAndWriteBeans) {
        // Null or empty input gives null, while a list that matches nothing gives an empty list,
        // so callers must handle both results.
        if (readAndWriteBean == null || readAndWriteBeans == null || readAndWriteBeans.size() < 1) {
            return null;
        }
        ArrayList<ReadAndWriteBean> list = new ArrayList<>();
        for (ReadAndWriteBean readAndWriteBeanThis : readAndWriteBeans) {
            // Keeps entries with the same title type as the probe and a nonzero show type. For
            // example, a DAILY probe over three DAILY beans with show types 0, 1 and 2 returns the
            // last two in input order. The same bean references are added to the result.
            if (readAndWriteBean.getTitleType() == readAndWriteBeanThis.getTitleType()) {
                if (readAndWriteBeanThis.getShowType() != 0) {
                    list.add(readAndWriteBeanThis);
                }
            }
        }
        return list;
    }
    /**
     * 根据DI名称得到标题
     *
     * @param DI
     */
    public static ReadAndWriteBean buildReadAndWriteBeanByDI(String DI) {
        // Null or empty names give null. A name outside the cases still gives a new bean, with its
        // title type left at whatever ReadAndWriteBean starts with. Matching is exact and
        // case-sensitive, so "0000102c" falls to the default.
        if (DI == null || DI.isEmpty()) {
            return null;
        }
        ReadAndWriteBean readAndWriteBean = new ReadAndWriteBean();
        switch (DI) {
            case "00001001":
            case "00001005":
            case "00001009":
            case "00001030":
            case "00001031":
            case "0000102C": {
                readAndWriteBean.setTitleType(ReadAndWriteBean.QuotaTitleType.EMERGENCY);
                break;
            }
            case "00001033":
            case "00001012":
            case "0000100E":
            case "00001016": {
                readAndWriteBean.setTitleType(ReadAndWriteBean.QuotaTitleType.DAILY);
                break;
            }
            case "00001022":
            case "0000101E":
            case "0000103F":
            case "00001026": {
                readAndWriteBean.setTitleType(ReadAndWriteBean.QuotaTitleType.MONTHLY);
                break;
            }
            case "00001039":
            case "00001037":
            case "0000101A":
            case "0000103B": {
                readAndWriteBean.setTitleType(ReadAndWriteBean.QuotaTitleType.SWITCH);
                break;
            }
            default: {
                break;
            }
        }
        return readAndWriteBean;
    }

    /**
     * 设置读取的电表份额的参数值
     */
    public static List<DIEntity> buildSetReadingDis() {
        // Builds a fresh list on each call, so a caller can change it without affecting later
        // results.
        List<DIEntity> list = new ArrayList<>();
        list.add(new DIEntity("FE000102"));
        list.add(new DIEntity("FE000107"));
        list.add(new DIEntity("FE000110"));
        return list;
    }

    /**
     * 转换升级错误
     *
     * @param md
     */
    public static int buildUpgradeMsg(byte md) {
        int msg;
        // Each case label needs the (byte) cast: 0xFF is the int 255, and the cast turns it into
        // -1 so it can match the signed byte argument. Both 0xFF and every unlisted value give the
        // same string id.
        switch (md) {
            case (byte) 0x01:
                msg = R.string.NotSupportCommand;
                break;
            case (byte) 0x02:
                msg = R.string.NotHandleTask;
                break;
            case (byte) 0x00:
                msg = R.string.Empty;
                break;
            case (byte) 0x03:
                msg = R.string.OverBlockAddress;
                break;
            case (byte) 0x04:
                msg = R.string.OverBlockLength;
                break;
            case (byte) 0x05:
                msg = R.string.OverFileLength;
                break;
            case (byte) 0x06:
                msg = R.string.NotCompleted;
                break;
            case (byte) 0x21:
                msg = R.string.ParseFrameFail;
                break;
            case (byte) 0x22:
                msg = R.string.UpgradeDataIsEmpty;
                break;
            case (byte) 0x23:
                msg = R.string.WaitReportIsTimeout;
                break;
            case (byte) 0x24:
                msg = R.string.ReadFrameTimeout;
                break;
            case (byte) 0x25:
                msg = R.string.MeterNotMatch;
                break;
            case (byte) 0xFF:
                msg = R.string.UnknownError2;
                break;
            default:
                msg = R.string.UnknownError2;
                break;
        }
        return msg;
    }
}
