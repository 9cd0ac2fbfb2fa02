/*
 * Builds the default list of write entries and expands compact DI strings into full DI codes.
 * getDis splits a hyphenated DI such as "FE000102-07-10" and rebuildDi fills each short part from
 * the front of the first part, giving FE000102, FE000107 and FE000110. checkNeedAddCalculateCode
 * then asks LaisonDIConstants whether any expanded code, or the single DI when there are none,
 * needs a measure code appended.
 */
package com.ralbetro.serialportlibrary.usbmanager.utils;

import com.ralbetro.lapisprotocol.laison645.frame.config.LaisonDIConstants;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.ui.blue.WriteBean;
import com.ralbetro.serialportlibrary.ui.customization.rescource.LocalDataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述:按键中，表格中的默认显示值
 */
public class DiBuildUtils {
    public static List<WriteBean> buildDefaultWriteDis() {
        List<WriteBean> writeBeanList = new ArrayList<>();
        // Only the first entry is a hyphenated range and takes a string resource id directly with
        // a false flag; the others get their labels from LocalDataUtils.
        writeBeanList.add(new WriteBean("FE000102-07-10", R.string.FixMeterReading, false));
        writeBeanList.add(new WriteBean("FE000114", LocalDataUtils.getDIRes("FE000114")));
        writeBeanList.add(new WriteBean("00000D03", LocalDataUtils.getDIRes("00000D03")));
        writeBeanList.add(new WriteBean("00000D13", LocalDataUtils.getDIRes("00000D13")));
        writeBeanList.add(new WriteBean("00000700", LocalDataUtils.getDIRes("00000700")));
        writeBeanList.add(new WriteBean("00000504", LocalDataUtils.getDIRes("00000504")));

        return writeBeanList;
    }

    public static String[] getDis(String di) {
        // Blank input returns null rather than an empty array, which sends
        // checkNeedAddCalculateCode to its single-DI branch.
        if (StringUtils.isBlank(di)) return null;
        if (di.contains("-")) {
            String temp[] = di.split("-");
            String head = temp[0];
            String dis[] = new String[temp.length];
            for (int i = 0; i < dis.length; i++) {
                // The first part is rebuilt against itself and so is kept whole.
                dis[i] = rebuildDi(head, temp[i]);
            }
            return dis;
        }
        return new String[]{di};
    }

    private static String rebuildDi(String head, String body) {
        int headLen = head.length();
        int bodyLen = body.length();

        // A part at least as long as the head replaces it entirely, so "FE000102-FE000200" yields
        // FE000200 unchanged.
        if (bodyLen >= headLen) return body;
        return head.substring(0, (headLen - bodyLen)) + body;
    }

    /**
     * 校验DI才是否附加计量代号
     */
    public static boolean checkNeedAddCalculateCode(String di, String[] dis) {
        // A non-empty array takes priority over di and returns true on the first code needing a
        // measure code; a null or empty array falls back to checking di alone.
        if (dis != null && dis.length > 0) {
            // 断言dis数组中只要有一个DI有附加计量代号，就返回true
            for (String detailDi : dis) {
                if (LaisonDIConstants.checkAddMeasureCode(detailDi)) return true;
            }
        } else {
            return LaisonDIConstants.checkAddMeasureCode(di);
        }
        return false;
    }
}
