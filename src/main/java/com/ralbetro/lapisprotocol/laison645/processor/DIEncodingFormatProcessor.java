/*
 * Keeps encoding-format definitions in memory in a Hashtable keyed by integer ID, with a list copy
 * rebuilt after each load, add, edit or delete. LoadFromFile and SaveToFile read and write a
 * five-column comma-separated file. Its rate column holds display text, which is mapped to and
 * from rate-type codes. Fixed tables of encoding-type codes, rate-type codes and their display
 * names are built on first call and shared afterwards. The lookup methods convert between a code,
 * its row position in these tables and its name. DIDefineProcessor resolves item encodings through
 * GetEncodingFormatByID, so this table needs entries before those items can get a format.
 */
package com.ralbetro.lapisprotocol.laison645.processor;

import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.lapisprotocol.laison645.common.FilesProcessor;
import com.ralbetro.lapisprotocol.laison645.objdefine.DIEncodingFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

//数据标识编码定义Data Store实体类(配置数据内存存储控制器，编辑功能实现接口)
public class DIEncodingFormatProcessor {

    /**
     * Header labels, written by SaveToFile in this order and checked at columns 0 to 4 by
     * CheckTitle.
     */
    public static final String Title_ID = "ID";
    public static final String Title_Name = "Name";
    public static final String Title_EncodingType = "EncodingType";
    public static final String Title_RateType = "RateType";
    public static final String Title_Length = "Length";

    // 编码类型定义
    public static final int eEncodingType_Hex = 0; // 按16进制
    /**
     * Codes are grouped by tens: 0 and 1 plain, 10s enum, 20s date and time, 30s string forms, 40s
     * bit forms, 50s hex amounts. GetAllEncodingTypeList and GetStringList_eEncodingType list them
     * in this same order.
     */
    public static final int eEncodingType_BCD = 1; // 按BCD
    public static final int eEncodingType_Enum = 10; // 按枚举
    public static final int eEncodingType_Enum_Bit = 11; // 按枚举，单个Bit
    public static final int eEncodingType_DateTime_mmHH = 20; // 时间/日期
    public static final int eEncodingType_DateTime_ssmmHH = 21; // 时间/日期
    public static final int eEncodingType_DateTime_ddMMyy = 22; // 时间/日期
    public static final int eEncodingType_DateTime_mmHHddMMyy = 23; // 时间/日期
    public static final int eEncodingType_DateTime_ssmmHHWWddMMyy = 24; // 时间/日期
    public static final int eEncodingType_DateTime_ssmmHHddMMyy = 25; // 时间/日期
    public static final int eEncodingType_HexString = 30;
    public static final int eEncodingType_MeterAddress = 31; // 表地址
    public static final int eEncodingType_BitsInBytesAsBool = 40;
    public static final int eEncodingType_BitsAsHex = 41;
    public static final int eEncodingType_BatteryVoltage = 42; // 电池电压
    public static final int eEncodingType_Hex_BillData = 50; // 按16进制(账单数据)
    public static final int eEncodingType_Hex_Volume = 51; // 按16进制(容量)
    public static final int eEncodingType_Hex_Currency = 52; // 按16进制(金额)
    public static final int eEncodingType_SignedHex_BillData = 53; // 按16进制,有符号(账单数据)

    // 数值类型定义，按最后一位小数位数（小数点放置位置）分类
    public static final int eRateType_Rate_0_001 = 0; // 0.001方案，十进制、显示小数点后三位
    /**
     * Rate-type codes equal their positions 0 to 6 in GetAllRateTypeList and
     * GetStringArray_eRateType. SaveToFile relies on this when it uses a code directly as an index
     * into the display array.
     */
    public static final int eRateType_Rate_0_01 = 1; // 0.01方案，十进制、显示小数点后两位
    public static final int eRateType_Rate_0_1 = 2; // 0.1方案，十进制、显示小数点后一位
    public static final int eRateType_Rate_1 = 3; // 1方案，十进制、不显示小数点及小数位
    public static final int eRateType_Rate_10 = 4; // 10方案，十进制、不显示小数点
    public static final int eRateType_Rate_100 = 5; // 100方案，十进制、不显示小数点
    public static final int eRateType_Rate_1000 = 6; // 1000方案，十进制、不显示小数点

    // 编码定义列表(编码类型+名称+数据长度)配置项列表
    private static List<DIEncodingFormat> m_list = new ArrayList<DIEncodingFormat>();

        /**
         * Returns the snapshot of m_dic's values, which RefreshListByDic clears and refills in
         * Hashtable enumeration order.
         */
        public static  List<DIEncodingFormat> getEncodingFormatList() {
        return m_list;
    }

        /**
         * Replaces only the list reference. The dictionary stays as it is, so the next refresh
         * clears the given list and refills it from m_dic.
         */
        public static void setEncodingFormatList( List<DIEncodingFormat> m_list) {
        DIEncodingFormatProcessor.m_list = m_list;
    }
    // 编码定义列表缓存(编码类型+名称+数据长度)，主要用于对方案更改的处理，先写缓存，保存时处理
    private static Dictionary<Integer,DIEncodingFormat> m_dic=new Hashtable<Integer, DIEncodingFormat>();

    /**
     *检查编码定义方案是否加载
     */
    private static boolean isLoad=false; // 编码定义方案是否已从文件加载

    // 编码定义类型列表
    private static List<Integer> m_encodingtypelist=null;

    // 编码定义类型全名配置列表
    private static List<String> m_encodingtypestrary=null;

    // 数值类型定义 列表
    private static List<Integer> m_ratetypelist=null;

    // 数据类型定义全名配置列表
    private static String[] m_ratetypestrary=null;

    /**
     * 根据编码ID获取编码定义配置信息(从缓存中读取)
     *
     * @param Id
     *            编码ID
     * @return 编码定义
     */
    public static DIEncodingFormat GetEncodingFormatByID(int Id)
    {
        // The int is boxed to Integer for the Hashtable key, and a missing ID gives null.
        if (m_dic == null)
            return null;
        if (m_dic.get(Id) == null)
            return null;
        return m_dic.get(Id);
    }

    /**
     *
     * 从缓存中重新更新界面所需列表数据
     */
    private static  void RefreshListByDic()
    {
        // Clearing and copying all values keeps the list equal to the dictionary after every
        // change.
        m_list.clear();
        m_list.addAll(Collections.list(m_dic.elements()));
    }
    /**
     * 添加新增的编码记录
     *
     * @param OneEncodingFormat
     *            编码定义
     * @return 是否添加成功
     */
    public static boolean AddNewEncodingFormat(DIEncodingFormat OneEncodingFormat)
    {
        if (OneEncodingFormat == null)
            return false;

        // The ID is the key, so adding a format with an existing ID replaces the earlier entry.
        m_dic.put(OneEncodingFormat.getID(), OneEncodingFormat);

        RefreshListByDic();
        return true;
    }

    /**
     * 修改编码的各项信息
     *
     * @param OneEncodingFormat
     * @return 是否修改成功
     */
    public static boolean EditEncodingFormat( DIEncodingFormat OneEncodingFormat)
    {
        // The same ID is removed and then put back, so this replaces the entry with that ID, or
        // adds it when absent. The ID itself cannot be changed here, and a null argument throws
        // NullPointerException at getID.
        m_dic.remove(OneEncodingFormat.getID());
        m_dic.put(OneEncodingFormat.getID(), OneEncodingFormat);
        RefreshListByDic();
        return true;
    }

    /**
     * 删除编码的各项信息
     *
     * @param IdList
     *            编码ID列表
     */
    public static boolean DeleteEncodingFormat(List<Integer> IdList)
    {
        if (!(IdList != null && IdList.size() >= 1))
            return false;

        if (!(m_dic != null && m_dic.size() >= 1))
            return false;

        // Each Integer is unboxed and boxed again for removal, and IDs not present are passed
        // over. A null element throws NullPointerException when unboxed.
        for (Integer one:IdList){
            int id = one;
            m_dic.remove(id);
        }
        RefreshListByDic();
        return true;
    }

    /**
     * "检查编码定义方案是否加载"
     */
    public static boolean checkIsLoad()
    {
        if (isLoad)
        {
            return isLoad;
        }
        return false;
    }

    /**
     *
     * 从文件读取编码定义列表的数据(不分表)
     */
    public static boolean LoadFromFile(String strFilePath, String strFileName)
    {
        // Both the path and the file name must be non-null, and the file must exist, before
        // anything is read.
        if ( !(strFilePath != null && strFilePath != "" && strFileName != null && strFileName != "") )
            return false;
        boolean isExist=FilesProcessor.judgeFileExist(strFilePath,strFileName);
        if(!isExist) return false;
        List<DIEncodingFormat>  list=new ArrayList<DIEncodingFormat>();
        List<String> strList = FilesProcessor.readFileData(strFilePath,strFileName);
        // An empty read, or a null result from readFileData, fails the load.
        if ( !(strList != null && strList.size() >= 1) )
        {
            return false; // False
        }
        // 检查参数标题头
        if (!CheckTitle(strList.get(0)))
        {
            return false; // False
        }
        // A header-only file counts as success, but leaves isLoad false and the cache untouched.
        if (strList.size() < 2)
        {
            return true; // Success
        }
        // Rows are added into the existing dictionary without clearing it. Loading therefore
        // merges with entries already present, and a later row with the same ID replaces an
        // earlier one. Rows that StringToFormatObject rejects are skipped without failing the
        // load.
        for ( int i =1; i < strList.size(); i++)
        {
            DIEncodingFormat format = StringToFormatObject(strList.get(i));
            if (format == null)
                continue;
            m_dic.put(format.getID(), format);
        }
        // isLoad becomes true once data rows were present, even if every one of them was skipped.
        isLoad = true;

        RefreshListByDic();
        return true;
    }

    /**
     * 将缓存数据保存至文件
     *
     * @param strFilePath
     * @param strFileName
     */
    public static boolean SaveCacheToFile(String strFilePath, String strFileName)
    {
        // Rebuilding first makes the written rows match the dictionary.
        RefreshListByDic();
        return SaveToFile(strFilePath, strFileName, m_list);
    }

    /**
     * 将编码定义数据保存至文件
     *
     * @param strFilePath
     * @param strFileName
     * @param dataList
     */
    public static boolean SaveToFile(String strFilePath, String strFileName, List<DIEncodingFormat> dataList)
    {
        // Unlike the scheme saver, an empty list is accepted here and writes only the header line.
        if ( !(strFilePath != null && strFilePath != "" && strFileName != null && strFileName != "" && dataList != null))
            return false;
        // 准备存储数据的字符串
        StringBuilder builder=new StringBuilder(4096);
        builder.append(Title_ID + "," + Title_Name + "," + Title_EncodingType + "," + Title_RateType + "," + Title_Length + "\r\n");
        for(DIEncodingFormat encodingFormat:dataList){
            if (encodingFormat == null)
                continue;
            // The rate column is written as display text: rate type 1 becomes "0.01", which
            // GetEnum_eRateType(String) maps back to 1 on load. A rate type outside 0 to 6 makes
            // GetStringItem_eRateType throw ArrayIndexOutOfBoundsException.
            builder.append(encodingFormat.getID() + "," + encodingFormat.getName() + "," + encodingFormat.getEncodingFormatType() + ","
                    + GetStringItem_eRateType(encodingFormat.getRateType()) + "," + encodingFormat.getLength() + "\r\n");
        }
        // 存储数据
        FilesProcessor.deleteFile(strFilePath,strFileName);
        // The old file is deleted first, and the result is whatever writeFileData reports.
        return FilesProcessor.writeFileData(strFilePath,strFileName,builder.toString());
    }

    /**
     * 将文件中的一行转换为编码定义
     *
     * @param strInfo
     * @return 编码定义，格式不符时为null
     */
    private static DIEncodingFormat StringToFormatObject(String strInfo)
    {
        DIEncodingFormat format = null;
        if ( !(strInfo != null && strInfo != "") )
            return format;
        List<String> strValList = DataFormatProcessor.stringToList(strInfo, ",");
        // A row whose numeric columns are not integers gives null and is skipped. The rate column
        // holds the display text SaveToFile writes and is read back by GetEnum_eRateType.
        if ( !(strValList != null && strValList.size() >= 5) )
            return format;
        format = new DIEncodingFormat();
        try {
            format.setID(Integer.parseInt(strValList.get(0)));
            format.setName(strValList.get(1));
            format.setEncodingFormatType(Integer.parseInt(strValList.get(2)));
            // Rate text not found in the display array is stored as -1.
            format.setRateType(GetEnum_eRateType(strValList.get(3)));
            format.setLength(Integer.parseInt(strValList.get(4)));
        } catch (NumberFormatException e) {
            return null;
        }

        return format;
    }

    /**
     * "检查参数标题头"
     *
     * @param strTitle
     * @return
     */
    private static Boolean CheckTitle(String strTitle)
    {
        // This local isLoad hides the static field and carries only this check's result. A null or
        // mismatched header gives false.
        Boolean isLoad = false;
        if ( strTitle != null && strTitle != "")
        {
            List<String> strList = DataFormatProcessor.stringToList(strTitle, ",");
            // The five labels must appear in write order; extra trailing columns are allowed.
            if ((strList != null && strList.size() >= 5 && Title_ID.equals(strList.get(0))
                    && Title_Name.equals(strList.get(1)) && Title_EncodingType.equals(strList.get(2)) && Title_RateType.equals(strList.get(3)) && Title_Length.equals(strList.get(4))))
            {
                isLoad = true;
            }
            else
            {
                isLoad = false;
            }
        }
        return isLoad;
    }

    /**
     * 获取空闲的类型ID，目前从1开始递增搜索，没缺编号
     *
     * @return
     */
    private static int GetIdleTypeID()
    {
        // Returns 1 when the list is empty. Otherwise it probes IDs 1, 2, 3 and onward in m_dic
        // and returns the first one missing, so IDs 1, 2 and 4 give 3. It tests m_list for
        // emptiness but probes m_dic, and RefreshListByDic keeps the two in step.
        int index = 1;
        if (m_list == null || m_list.size() < 1)
            return index;
        DIEncodingFormat find = null;
        for (index = 1; (find = m_dic.get(index)) != null; ++index);

        return index;
    }

    /**
     * "**************************************Define Encoding Type**************************************"
     */
    /**
     * 获取编码类型的ID列表
     *
     * @return
     */
    public static List<Integer> GetAllEncodingTypeList()
    {
        // Built once on first call; after that the same list object is returned, so a caller that
        // changes it changes it for all later callers.
        if (m_encodingtypelist != null)
        {
            return m_encodingtypelist;
        }

        // The order must match GetStringList_eEncodingType, because names and codes are paired by
        // position.
        m_encodingtypelist = new ArrayList<Integer>();
        m_encodingtypelist.add(eEncodingType_Hex);
        m_encodingtypelist.add(eEncodingType_BCD);
        m_encodingtypelist.add(eEncodingType_Enum);
        m_encodingtypelist.add(eEncodingType_Enum_Bit);
        m_encodingtypelist.add(eEncodingType_DateTime_mmHH);
        m_encodingtypelist.add(eEncodingType_DateTime_ssmmHH);
        m_encodingtypelist.add(eEncodingType_DateTime_ddMMyy);
        m_encodingtypelist.add(eEncodingType_DateTime_mmHHddMMyy);
        m_encodingtypelist.add(eEncodingType_DateTime_ssmmHHWWddMMyy);
        m_encodingtypelist.add(eEncodingType_DateTime_ssmmHHddMMyy);
        m_encodingtypelist.add(eEncodingType_HexString);
        m_encodingtypelist.add(eEncodingType_MeterAddress);
        m_encodingtypelist.add(eEncodingType_BitsInBytesAsBool);
        m_encodingtypelist.add(eEncodingType_BitsAsHex);
        m_encodingtypelist.add(eEncodingType_BatteryVoltage);
        m_encodingtypelist.add(eEncodingType_Hex_BillData);
        m_encodingtypelist.add(eEncodingType_Hex_Volume);
        m_encodingtypelist.add(eEncodingType_Hex_Currency);
        m_encodingtypelist.add(eEncodingType_SignedHex_BillData);

        return m_encodingtypelist;
    }

    /**
     *
     * 获取编码类型的伴随显示列表
     *
     * @return
     */
    public static List<String> GetStringList_eEncodingType()
    {
        if (m_encodingtypestrary != null)
        {
            return m_encodingtypestrary;
        }
        // Names sit at the same positions as their codes in GetAllEncodingTypeList: position 4
        // holds "DateTime_mmHH" here and code 20 there.
        m_encodingtypestrary = new ArrayList<>();
        m_encodingtypestrary.add("Hex");
        m_encodingtypestrary.add("BCD");
        m_encodingtypestrary.add("Enum");
        m_encodingtypestrary.add("Enum_Bit");
        m_encodingtypestrary.add("DateTime_mmHH");
        m_encodingtypestrary.add("DateTime_ssmmHH");
        m_encodingtypestrary.add("DateTime_ddMMyy");
        m_encodingtypestrary.add("DateTime_mmHHddMMyy");
        m_encodingtypestrary.add("DateTime_ssmmHHWWddMMyy");
        m_encodingtypestrary.add("DateTime_ssmmHHddMMyy");
        m_encodingtypestrary.add("HexString");
        m_encodingtypestrary.add("MeterAddress");
        m_encodingtypestrary.add("BitsInBytesAsBool");
        m_encodingtypestrary.add("BitsAsHex");
        m_encodingtypestrary.add("BatteryVoltage");
        m_encodingtypestrary.add("Hex_BillData");
        m_encodingtypestrary.add("Hex_Volume");
        m_encodingtypestrary.add("Hex_Currency");
        m_encodingtypestrary.add("SignedHex_BillData");

        return m_encodingtypestrary;
    }

    /**
     * 编码类型定义转换成列表的排列序号
     *
     * @param encodingType
     * @return
     */
    public static int GetEnum_eEncodingType(int encodingType)
    {
        // An unknown type falls back to the row of Hex, which is 0. So type 20 gives row 4, and
        // type 99 gives row 0.
        List<Integer> list = GetAllEncodingTypeList();
        if (list.contains(encodingType))
            return list.indexOf(encodingType);
        return list.indexOf(eEncodingType_Hex);
    }

    /**
     * 根据编码类型名称获取编码类型定义
     *
     * @param strEncodingName
     * @return 编码类型定义，未找到时为-1
     */
    public static int GetEnum_eEncodingType(String strEncodingName)
    {
        // Looks up the name's position in the name list and returns the code at that position:
        // "DateTime_mmHH" is at position 4, so it gives 20. A name not in the list gives -1.
        if ( !(strEncodingName != null && strEncodingName != "") )
            return -1;

        List<String> strList = GetStringList_eEncodingType();
        List<Integer> intList = GetAllEncodingTypeList();

        int intIdx = strList.indexOf(strEncodingName);
        int intEncodingType = -1;
        if (intIdx>-1)
        {
            intEncodingType=intList.get(intIdx);
        }
        return intEncodingType;
    }

    /**
     * 编码类型定义转换成列表的排列序号
     *
     * @param eEncodingType
     * @return
     */
    public static int GetRowIndex_eEncodingType(int eEncodingType)
    {
        // Unlike GetEnum_eEncodingType(int), an unknown type gives -1 here rather than falling
        // back to Hex's row.
        List<Integer> list = GetAllEncodingTypeList();
        return list.indexOf(eEncodingType);
    }

    // 数值类型定义

    /**
     * 获取数值类型定义的列表
     *
     * @return
     */
    public static List<Integer> GetAllRateTypeList()
    {
        // Built once on first call and shared afterwards, in the same order as the display array.
        if (m_ratetypelist != null)
        {
            return m_ratetypelist;
        }
        m_ratetypelist = new ArrayList<Integer>();
        m_ratetypelist.add(eRateType_Rate_0_001);
        m_ratetypelist.add(eRateType_Rate_0_01);
        m_ratetypelist.add(eRateType_Rate_0_1);
        m_ratetypelist.add(eRateType_Rate_1);
        m_ratetypelist.add(eRateType_Rate_10);
        m_ratetypelist.add(eRateType_Rate_100);
        m_ratetypelist.add(eRateType_Rate_1000);

        return m_ratetypelist;
    }

    /**
     * 获取数值类型定义列表所对应的字符串显示数组
     *
     * @return
     */
    public static String[] GetStringArray_eRateType()
    {
        if (m_ratetypestrary != null)
        {
            return m_ratetypestrary;
        }
        // Position i holds the display text for rate code i, so "100" is at position 5 and belongs
        // to code 5.
        m_ratetypestrary = new String[]{"0.001", "0.01", "0.1", "1", "10", "100", "1000"};

        return m_ratetypestrary;
    }

    /**
     * 获取数值类型定义所对应的显示字符串
     *
     * @param index
     * @return
     */
    public static String GetStringItem_eRateType(int index)
    {
        // The index is used directly as an array index with no range check, so only 0 to 6 succeed
        // and any other value throws ArrayIndexOutOfBoundsException.
        String[] strArray = GetStringArray_eRateType();
        return strArray[index];
    }

    /**
     * 数据类型排列序号转换成数值类型定义
     *
     * @param indexRow
     * @return
     */
    public static int GetEnum_eRateType(int indexRow)
    {
        List<Integer> list = GetAllRateTypeList();
        // Row 5 gives code 5, while any row outside 0 to 6 falls back to the first code, 0.
        if (indexRow >= 0 && indexRow < list.size())
            return list.get( indexRow);
        return list.get(0);
    }

    /**
     * 根据显示字符串获取数值类型定义
     *
     * @param RateClass
     * @return 数值类型定义，未找到时为-1
     */
    public static  int GetEnum_eRateType(String RateClass)
    {
        // Matches the exact display text: "0.1" gives 2, while "0.10" or any unknown text gives
        // -1.
        if ( !(RateClass != null && RateClass != "") )
            return -1;
        String[] strList = GetStringArray_eRateType();
        List<Integer> intList = GetAllRateTypeList();

        int intRateType = -1;
        for (int i = 0; i < strList.length; i++)
        {
            if (RateClass.equals(strList[i]))
            {
                intRateType = intList.get(i);
                break;
            }
        }
        return intRateType;
    }

    /**
     * 数值类型定义转换成列表的排列序号
     *
     * @param eRateType
     * @return
     */
    public static int GetRowIndex_eRateType(int eRateType)
    {
        // Returns the code's row position, or -1 for a code not in the list.
        List<Integer> list = GetAllRateTypeList();
        return list.indexOf(eRateType);
    }
}
