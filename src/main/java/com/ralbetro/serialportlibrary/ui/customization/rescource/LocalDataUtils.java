/*
 * Provides the lists of data identifiers (DIs) that the DI reading screen shows and persists them
 * as comma-joined strings under the keys "dataSelected_1" and "dataUnselected_1". queryDIChannels
 * reads a stored string, falling back to a built-in default set, and wraps each DI in a DIChannel
 * with its name resource from getDIRes. saveDIChannels and saveDIChannel write the two lists back
 * through buildJson. The default unselected list is every key of LaisonDIConstants.AllDIFrames
 * that is not in the default selected set, so the two defaults do not overlap.
 */
package com.ralbetro.serialportlibrary.ui.customization.rescource;

import android.util.SparseIntArray;

import com.ralbetro.lapisprotocol.laison645.frame.config.LaisonDIConstants;
import com.ralbetro.serialportlibrary.ui.customization.entity.DIChannel;
import com.ralbetro.serialportlibrary.ui.customization.entity.DIEntity;
import com.ralbetro.serialportlibrary.usbmanager.utils.SimpleDBUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalDataUtils {
    private static final String REGEX_COMMA = ",";

    /**
     * true=已加入的index集合
     * false=没有加入的index集合
     * */
    public static List<DIChannel> queryDIChannels(boolean selected) {
        String json;
        int operateType;
        // Selected channels get operate type 3 and unselected ones type 4; the comma-joined
        // default set is the fallback value passed to SimpleDBUtils.getString.
        if (selected) {//已加入的
            Set<String> selectedList = defaultSelectedDIs();
            json = SimpleDBUtils.getString("dataSelected_1", defaultDIs(selectedList));
            operateType = 3;
        } else {//还没有加入的index
            Set<String> unselectedList = defaultUnSelectedDIs();
            json = SimpleDBUtils.getString("dataUnselected_1", defaultDIs(unselectedList));
            operateType = 4;
        }

        // An empty stored string, which buildJson writes for an empty or null list, yields null
        // rather than an empty list, so callers must handle null.
        if (json.length() < 1) return null;
        // For example, "A,B" splits into two DIs, giving two channels in stored order.
        String[] dis = json.split(REGEX_COMMA);
        if (dis.length < 1) return null;
        List<DIChannel> data = new ArrayList<>();
        for (String di : dis) {
            DIChannel channelBean = new DIChannel(operateType);
            channelBean.setDiEntity(new DIEntity(di,getDIRes(di)));
            data.add(channelBean);
        }
        return data;
    }

    /**
     * 根据DI查找其对应的名称（res文件取）
     * */
    public static int getDIRes(String di) {
       // The name resource is the single key of the DI's SparseIntArray; -1 is returned when the
       // DI is not in the map or its array holds zero or several entries.
       Map<String, SparseIntArray> maps = DIConstant.buildAllDIMaps();
       int res = -1;
       if(maps !=null && maps.size()>=1){
           if(maps.containsKey(di)){
               SparseIntArray arrays = maps.get(di);
               if(arrays.size() ==1){
                   res = arrays.keyAt(0);
               }
           }
       }

       return res;
    }

    /**
     * Both lists are written, so the stored order matches the current order of each list.
     */
    public static void saveDIChannels(List<DIChannel> selectedDis, List<DIChannel> unselectedDis) {
        SimpleDBUtils.putString("dataSelected_1", buildJson(selectedDis));
        SimpleDBUtils.putString("dataUnselected_1", buildJson(unselectedDis));
    }

    /**
     * return null:数据异常， not null:{selectedDis, unselectedDis}
     */
    public static Object[] saveDIChannel(String di, List<DIChannel> disChecked,
                                         List<DIChannel> disUnChecked) {
        // The channel is moved only if the DI is found in the unchecked list; otherwise null is
        // returned and neither list nor storage changes.
        if (di == null || di.isEmpty()) return null;
        if (disUnChecked == null || disUnChecked.size() < 1) return null;
        DIChannel channel = getSelectDIChannel(disUnChecked, di);
        if (channel == null) return null;
        // A null checked list is replaced by a new one, so the returned array may hold a different
        // list than the caller passed in.
        if (disChecked == null) disChecked = new ArrayList<>();
        // The moved channel is appended at the end of the checked list and removed from the
        // unchecked list before both are persisted.
        disChecked.add(channel);
        disUnChecked.remove(channel);
        saveDIChannels(disChecked, disUnChecked);
        return new Object[]{disChecked, disUnChecked};
    }

    /**
     * Linear search returning the first channel whose DI string equals the given one, or null when
     * the list is null, empty or has no match.
     */
    public static DIChannel getSelectDIChannel(List<DIChannel> disUnChecked, String indexSelected) {
        DIChannel channel = null;
        if (disUnChecked != null && disUnChecked.size() >= 1) {
            for (DIChannel c : disUnChecked) {
                if (c.getDiEntity().getDi().equals(indexSelected)) {
                    channel = c;
                    break;
                }
            }
        }
        return channel;
    }

    /**
     * Joins the channels' DI strings with commas, e.g. channels A, B, C give "A,B,C"; a null or
     * empty list gives "".
     */
    private static String buildJson(List<DIChannel> channel) {
        if (channel == null || channel.size() < 1) return "";
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < channel.size(); i++) {
            String di = channel.get(i).getDiEntity().getDi();
            if (di ==null || di.length() < 1) continue;
            data.append(di);
            if (i < channel.size() - 1) {
                data.append(REGEX_COMMA);
            }
        }
        return data.toString();
    }

    /**
     * The LinkedHashSet keeps insertion order, so the index counter puts commas between items
     * only, e.g. three DIs give "X,Y,Z".
     */
    private static String defaultDIs(Set<String> dis) {
        if (dis == null || dis.size() < 1) return "";
        StringBuilder data = new StringBuilder();
        int index = -1;
        for (String di : dis) {
            index++;
            data.append(di);
            if (index < dis.size() - 1) data.append(REGEX_COMMA);
        }
        return data.toString();
    }

    private static Set<String> defaultSelectedDIs() {
        // Insertion order here is the order the default selected list appears in on first use.
        Set<String> defaultSelecteds = new LinkedHashSet<>();
        defaultSelecteds.add("00000000");
        defaultSelecteds.add("00000001");
        defaultSelecteds.add("00000002");
        defaultSelecteds.add("00000010");
        defaultSelecteds.add("00000014");

        defaultSelecteds.add("00000504");

        defaultSelecteds.add("00000509");
        defaultSelecteds.add("00000608");

        defaultSelecteds.add("00000700");
        defaultSelecteds.add("00000800");
        defaultSelecteds.add("00000802");
        defaultSelecteds.add("00000804");
        defaultSelecteds.add("00000806");
        defaultSelecteds.add("00000807");
        defaultSelecteds.add("00000808");
        defaultSelecteds.add("00000809");

        defaultSelecteds.add("0000080A");
        defaultSelecteds.add("0000080B");
        defaultSelecteds.add("0000080C");

        defaultSelecteds.add("00000816");
        defaultSelecteds.add("00000818");
        defaultSelecteds.add("00000819");
        defaultSelecteds.add("00000823");
        defaultSelecteds.add("00000825");

        defaultSelecteds.add("00000826");
        defaultSelecteds.add("00000827");
        defaultSelecteds.add("00000828");
        defaultSelecteds.add("00000829");
        defaultSelecteds.add("0000082A");

        defaultSelecteds.add("0000082E");
        defaultSelecteds.add("00000832");

        defaultSelecteds.add("00000900");

        defaultSelecteds.add("00000D03");
        defaultSelecteds.add("00000D13");
        defaultSelecteds.add("00000D19");

        defaultSelecteds.add("00000D5A");

        defaultSelecteds.add("00000D7D");
        defaultSelecteds.add("00000D8D");
        defaultSelecteds.add("00000D97");
        defaultSelecteds.add("00000D9B");
        defaultSelecteds.add("00000D9F");
        defaultSelecteds.add("00000DA3");
        defaultSelecteds.add("00000DA7");
        return defaultSelecteds;
    }

    private static Set<String> defaultUnSelectedDIs() {
        Set<String> allDis = new LinkedHashSet<>();
        // Follows the iteration order of LaisonDIConstants.AllDIFrames and skips each key present
        // in the default selected set.
        for (Map.Entry<String, LaisonDIConstants.DIDetail> entry : LaisonDIConstants.AllDIFrames
                .entrySet()) {
            String di = entry.getKey();
            if (!hadSelectDI(di)) {
                allDis.add(di);
            }
        }
        return allDis;
    }

    private static boolean hadSelectDI(String di) {
        boolean had = false;
        // The default set is rebuilt on each call, so each key checked in defaultUnSelectedDIs
        // costs a full build and scan.
        Set<String> selects = defaultSelectedDIs();
        if (selects != null && selects.size() >= 1) {
            for (String select : selects) {
                if (di.equals(select)) {
                    had = true;
                    break;
                }
            }
        }
        return had;
    }
}
