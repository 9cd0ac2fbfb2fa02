/*
 * Works over the DI definition table from LaisonDIConstants and over lists of LaisonFrame
 * requests. The lookups give a DI's data length and step to the following DI.
 * upperCaseAndDuplicateAndSort lets checkAndAddCalculateParam append metering DIs, then
 * uppercases, dedupes and sorts the list. buildNeedParseFrame either wraps C_DATA in the RF
 * address header, checksum and 0x16 end byte, or trims it to its first 0x68.
 */
package com.ralbetro.lapisprotocol.laison645.frame.operate.defaultframe;

import com.ralbetro.lapisprotocol.laison645.common.CommonCompute;
import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.lapisprotocol.laison645.frame.config.LaisonContract;
import com.ralbetro.lapisprotocol.laison645.frame.config.LaisonDIConstants;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.build.LaisonFrame;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.parse.LaisonDIFrame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommonUtils {

    /**
     * Holds the same map object as LaisonDIConstants.AllDIFrames, so changes through either name
     * are seen by both.
     */
    private static Map<String, LaisonDIConstants.DIDetail> mAllDiCache = LaisonDIConstants.AllDIFrames;//根据DI,缓存获取DIDetail

    /**
     * 根据上一个DI找到下一个DI，然后构建
     *
     * @param di 上一个DI
     * @return 下一个DI
     */
    public static String buildNextDI(String di) {
        String result = "";
        LaisonDIConstants.DIDetail diDetail = mAllDiCache.get(di);
        if (diDetail == null) {
            return result;
        }

        int diLength = diDetail.getDiLength();
        // A length of -1 gives no step size, so no next DI is derived and the empty string is
        // returned.
        if (diLength == -1) {
            return result;
        }

        // The next DI is the current DI read as a hex integer plus its data length; a DI worth
        // 0x00000100 with length 4 steps to 0x00000104, written back as uppercase hex.
        int diInt = DataFormatProcessor.hexStringToInt(di, true) + diLength;
        byte[] resultBytes = DataFormatProcessor.intToButeArray(diInt);
        result = DataFormatProcessor.bytesToHexString(resultBytes);
        result = result.toUpperCase();
        return result;
    }

    /**
     * 根据当前DI找到下一个DI对象
     *
     * @param currentDI 当前DI
     * @return 下一个DI 对应值
     */
    public static LaisonFrame getNextDIInfo(String currentDI) {
        LaisonFrame nextDIInfo = null;
        // Returns null unless both the current DI and the DI computed from it are table keys; the
        // frame takes its length from the table.
        if (mAllDiCache.containsKey(currentDI)) {
            String nextDI = buildNextDI(currentDI);
            if (mAllDiCache.containsKey(nextDI)) {
                nextDIInfo = new LaisonFrame(nextDI, mAllDiCache.get(nextDI).getDiLength());
            }
        }
        return nextDIInfo;
    }

    /**
     * 根据当前DI找到当前DI长度
     *
     * @param currentDI 当前DI
     * @return 当前DI 对应值
     */
    public static LaisonFrame getCurrentDIInfo(String currentDI) {
        LaisonFrame nextDIInfo = null;
        if (mAllDiCache.containsKey(currentDI)) {
            nextDIInfo = new LaisonFrame(currentDI, mAllDiCache.get(currentDI).getDiLength());
        }
        return nextDIInfo;
    }

    /**
     * 大小写转换、重复删除、排序（升序）
     *
     * @param checkAndAddMeasureDI 检测是否需要添加00 00 xx xx类型的DI
     * @param sourceData           对应需要过滤的DI集合，此方法会直接修改此集合
     * @return 目标集合
     */
    public static List<LaisonFrame> upperCaseAndDuplicateAndSort(boolean checkAndAddMeasureDI, List<LaisonFrame> sourceData) {
        // Runs first, so any metering DIs it appends are uppercased, deduplicated and sorted with
        // the rest; it adds to sourceData itself, so that list must accept add.
        List<LaisonFrame> diList = checkAndAddCalculateParam(checkAndAddMeasureDI, sourceData);
        if (diList == null || diList.size() < 1) {
            return null;
        }

        //该步骤:转换成大写、去重复
        Set<LaisonFrame> diSet = new HashSet<LaisonFrame>();
        for (LaisonFrame di : diList) {
            // The uppercase DI is stored back into the caller's frame objects, not only into the
            // returned list.
            di.setDi(di.getDi().toUpperCase());
            // Dedup uses LaisonFrame.equals, so frames sharing a DI but carrying different write
            // data both survive.
            diSet.add(di);
        }

        //该步骤:新建一个集合
        List<LaisonFrame> diListCopy = new ArrayList<LaisonFrame>(diSet);

        //排序
        Collections.sort(diListCopy, new Comparator<LaisonFrame>() {
            // String order matches numeric order only for DIs with equal digit counts, and frames
            // with the same DI keep the unspecified HashSet iteration order.
            @Override
            public int compare(LaisonFrame lhs, LaisonFrame rhs) {
                //该步骤:自定义升序比较器
                return lhs.getDi().compareTo(rhs.getDi());
            }
        });

        return diListCopy;
    }

    /**
     * 验证是否需要添加计量参数DI
     *
     * @param sourceData           数据源
     * @return 处理后的集合
     */
    private static List<LaisonFrame> checkAndAddCalculateParam(boolean checkAndAddMeasureDI, List<LaisonFrame> sourceData) {
        if (sourceData == null || sourceData.size() < 1) {
            return null;
        }

        if (!checkAndAddMeasureDI) {
            return sourceData;
        }

        boolean containsOtherModuleDI = false;

        Iterator<LaisonFrame> iterator = sourceData.iterator();
        while (iterator.hasNext()) {
            LaisonFrame laisonFrame = iterator.next();
            String currentDI = laisonFrame.getDi();

            //该步骤:检测是否存在需要附带计量参数的DI
            if (LaisonDIConstants.checkAddMeasureCode(currentDI)) {
                containsOtherModuleDI = true;
                break;
            }
        }

        // One flagged DI is enough: 00000000 and 00000001 are appended once, with table-derived
        // lengths, even if already present; identical copies are merged later by the set.
        if (containsOtherModuleDI) {
            //该步骤:添加$计量$类型DI
            sourceData.add(new LaisonFrame("00000000"));
            sourceData.add(new LaisonFrame("00000001"));
        }

        return sourceData;
    }

    /**
     * 判断当前DI集合是否包含制定DI
     */
    public static boolean containsDi(String registerDi, List<LaisonFrame> sourceList) {
        boolean contains = false;
        if (sourceList == null || sourceList.size() < 1) {
            return contains;
        }
        Iterator<LaisonFrame> iterator = sourceList.iterator();
        while (iterator.hasNext()) {
            LaisonFrame next = iterator.next();
            // Matching ignores case and stops at the first hit; a null or empty list gives false.
            if (registerDi.equalsIgnoreCase(next.getDi())) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * 获取实例
     */
    public static LaisonDIFrame getParseDIFrame(String diString, List<LaisonDIFrame> parseDIFrameList) {
        LaisonDIFrame laisonDIFrame = null;
        if (null == parseDIFrameList || parseDIFrameList.size() < 1) {
            return laisonDIFrame;
        }
        Iterator<LaisonDIFrame> iterator = parseDIFrameList.iterator();
        while (iterator.hasNext()) {
            LaisonDIFrame laisonFrame = iterator.next();
            // Returns the first frame whose DI matches ignoring case, or null.
            if (laisonFrame.getDi().equalsIgnoreCase(diString)) {
                laisonDIFrame = laisonFrame;
                break;
            }
        }
        return laisonDIFrame;
    }

    /**
     * 构建645协议数据域，RF,645到记录表需要E , 记录表到表用到C_DATA。
     */
    public static byte[] buildNeedParseFrame(String meterAddress, LaisonContract.WirelessType wirelessType, byte[] C_DATA) {
        if (null == C_DATA) {
            return null;
        }

        //RF通信链路需要并带表号
        if (wirelessType == LaisonContract.WirelessType.RF) {
            // RF layout: 8-byte header, C_DATA, one sum byte, then 0x16; a 4-byte C_DATA gives 14
            // bytes with the sum at index 12.
            byte[] E_DATA = buildMeterAddressFrame(meterAddress);
            if (null == E_DATA) {
                return null;
            }

            byte[] result = new byte[E_DATA.length + C_DATA.length + 2];

            System.arraycopy(E_DATA, 0, result, 0, E_DATA.length);
            System.arraycopy(C_DATA, 0, result, E_DATA.length, C_DATA.length);

            // The sum covers header and C_DATA, not the two trailing slots.
            byte totalCheckNumber = CommonCompute.calculateBytesSum(result, 0, result.length - 2);
            //设置校验码
            result[result.length - 2] = totalCheckNumber;//E_DATA.length + C_DATA.length
            //设置结束符
            result[result.length - 1] = 0x16;
            return result;
        } else {
            //构建记录表帧格式
            byte[] dataFrame = buildCleanAreaData(C_DATA);
            return dataFrame;
        }
    }

    /**
     * 构建：RF通信链路构建645表号数据域E，含有68和表号
     */
    private static byte[] buildMeterAddressFrame(String meterAddr) {
        byte[] realAddrBytes = DataFormatProcessor.hexStringToBytes(DataFormatProcessor.getRealAddress(meterAddr), true);
        if (realAddrBytes == null) {
            return null;
        }
        //开头68,表号,68
        byte[] result = new byte[8];
        // Address bytes fill indices 1 to 6, so six are expected; a seventh is overwritten by the
        // closing 0x68, and more make arraycopy throw.
        result[0] = (byte) 0x68;
        System.arraycopy(realAddrBytes, 0, result, 1, realAddrBytes.length);
        result[7] = (byte) 0x68;
        return result;
    }

    /**
     * 获取干净区域数据：从第一个68开始截取
     *
     * @param srcContent 源数据
     * @return 从68开始的数据，不存在68时返回null
     */
    private static byte[] buildCleanAreaData(byte[] srcContent) {
        if (srcContent == null || srcContent.length < 1) {
            return null;
        }

        int indexOfStart = DataFormatProcessor.indexOfByte(srcContent, (byte) 0x68);
        if (indexOfStart == -1) {
            return null;
        } else if (indexOfStart == 0) {
            // With 0x68 already first, the caller's own array is returned, not a copy.
            return srcContent;
        }

        //此时表明，数据前面还包含一些无用信息,去除
        byte[] resultBytes = new byte[srcContent.length - indexOfStart];
        // For FE FE 68 … of length 10, the 8 bytes from the 68 are copied.
        System.arraycopy(srcContent, indexOfStart, resultBytes, 0, resultBytes.length);
        return resultBytes;
    }

}
