/*
 * Keeps data-identifier schemes in memory in a Hashtable keyed by DI string. A list copy is
 * rebuilt from that table after each add, edit or delete, so the list handed to callers follows
 * the table. Saving writes that list as comma-separated rows, one row per item of each scheme,
 * under a ten-column header. Private helpers check and parse rows in that same layout. Item
 * parsing resolves encoding formats and value types through DIEncodingFormatProcessor and
 * DIEnumValueProcessor, so those tables need entries before items can get them.
 */
package com.ralbetro.lapisprotocol.laison645.processor;

import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.lapisprotocol.laison645.common.FilesProcessor;
import com.ralbetro.lapisprotocol.laison645.objdefine.DIIndex;
import com.ralbetro.lapisprotocol.laison645.objdefine.DIItemBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

//数据标识定义Data Store实体类(配置数据内存存储控制器，编辑功能实现接口)
public class DIDefineProcessor {
    /**
     * Header labels. SaveToFile writes them in this order, and CheckTitle expects the same order
     * at columns 0 to 9. Title_ItemCount is not among the written columns.
     */
    public static final String Title_DI ="DI";//数据标识
    public static final String Title_SchemeName ="SchemeName";//名称
    public static final String Title_ReadWriteMode="ReadWriteMode";//可读可写
    public static final String Title_DataLength ="DataLength";//数据区长度
    public static final String Title_ItemCount ="ItemCount";//数据项数量
    public static final String Title_ItemIndex ="ItemIndex";//顺序
    public static final String Title_ItemName ="ItemName";//名称
    public static final String Title_EncodingFormat ="EncodingFormat";//编码
    public static final String Title_ValueType ="ValueType";//数值类型
    public static final String Title_StartIndex_Byte ="StartIndexInBytes";//起始字节
    public static final String Title_StartIndex_Bit ="StartIndexInBits";//起始位

    // 数据标识定义方案配置项列表
    private static List<DIIndex> m_list = new ArrayList<DIIndex>();

    /**
     * Returns m_list, which is a snapshot of m_dic's values. RefreshListByDic clears and refills
     * this same list object, so its order follows Hashtable enumeration rather than insertion
     * order.
     */
    public static List<DIIndex> getDISchemeList() {
        return m_list;
    }

    /**
     * Replaces only the list reference and leaves m_dic as it is. The next add, edit, delete or
     * save then clears the given list and refills it from the dictionary.
     */
    public static void setDISchemeList(List<DIIndex> m_list) {
        DIDefineProcessor.m_list = m_list;
    }

    // 数据标识定义方案缓存，主要用于对方案更改的处理，先写缓存，保存时处理
    private static Dictionary<String, DIIndex> m_dic = new Hashtable<String, DIIndex>();
    //"检查数据标识定义方案是否加载"
    private static Boolean isLoad=false; // 数据标识定义方案是否已从文件加载


    //"数据标识定义方案列表(从缓存中直接获取DIList数据)"
    public static List<DIIndex> GetDataIdentificationList()
    {
        return  m_list;
    }

    //"根据数据标识在数据标识定义方案表中查找"
    public static DIIndex GetDIIndexByDI(String strDI)
    {
        // A null DI or a DI missing from the table gives null. Both lookups read the same table,
        // so the second returns what the first found.
        if (strDI == null || strDI =="")
            return null;
        if (m_dic == null)
            return null;

        if (m_dic.get(strDI) == null)
            return null;
        return  m_dic.get(strDI);
    }

    //根据数据标识读取一套完整的内容配置项
    public static DIIndex GetDataIdentificationInfo(String strDI)
    {

        // Same lookup as GetDIIndexByDI but without a null check on strDI. A null argument
        // therefore reaches Hashtable.get, which throws NullPointerException.
        if ( ! (m_dic != null))
            return null;
        if ( ! (m_dic.get(strDI) != null))
            return null;

        return m_dic.get(strDI);
    }

    //从缓存中重新更新界面所需列表数据
    private static void RefreshListByDic()
    {
        // Clearing first and then copying all values keeps the list equal to the dictionary:
        // removed keys vanish and a replaced DI appears once.
        m_list.clear();
        m_list.addAll(Collections.list(m_dic.elements()));
    }

    //添加新增的DI方案
    public static Boolean AddNewDIScheme(DIIndex DIOne)
    {
        if (DIOne == null)
            return false;

        // The scheme's DI is the key, so adding a scheme whose DI already exists replaces the
        // earlier one instead of adding a second.
        m_dic.put(DIOne.getDi(),DIOne);
        RefreshListByDic();
        return true;
    }

    //修改DI方案的信息
    public static Boolean EditDIScheme(String oldIndex, DIIndex diIndex)
    {
        if ( !(diIndex != null ))
            return false;
        if ( !(oldIndex != null  && oldIndex != ""))
            return false;
        // An edit is refused while the table is empty, even though it would only add a scheme.
        if ( !(m_dic != null && m_dic.size() >= 1))
            return false;

        // Removing the old key before putting under the new DI lets an edit rename a scheme:
        // editing "A" into a scheme with DI "B" leaves only "B". If "B" already existed it is
        // overwritten, and an absent oldIndex still adds the new scheme.
        m_dic.remove(oldIndex);
        m_dic.put(diIndex.getDi(), diIndex);

        RefreshListByDic();
        return true;
    }

    //删除一个DI的各项信息
    public static Boolean DeleteDIScheme(List<String> DIList)
    {
        // Only the first element of the list is checked. Every listed DI is then removed, and DIs
        // not in the table are passed over.
        if ( !( DIList != null && DIList.size() >= 1 && DIList.get(0) != null && DIList.get(0) != "") )
            return false;
        if ( !( m_dic != null && m_dic.size() >= 1) )
            return false;

        for(String one: DIList){
            m_dic.remove(one);
        }

        RefreshListByDic();
        return true;
    }

    //"将缓存数据保存至文件"
    public static Boolean SaveCacheToFile(String strFilePath, String strFileName)
    {
        // Rebuilding first makes the written rows match the dictionary, even if the list reference
        // was replaced through setDISchemeList.
        RefreshListByDic();
        return SaveToFile(strFilePath, strFileName, m_list);
    }

    //将参数数据保存至文件
    public static Boolean SaveToFile(String strFilePath, String strFileName, List<DIIndex> dataList)
    {
        // An empty list returns false before any file work, so the existing file is left as it
        // was.
        if ( !( strFileName != null && strFileName != "" && dataList != null && dataList.size() >= 1) )
            return false;

        //1.准备存储数据的字符串
        StringBuilder builder=new StringBuilder(4096);

        builder.append(Title_DI + "," + Title_SchemeName + "," + Title_ReadWriteMode + "," + Title_DataLength + ","
                + Title_ItemIndex + "," + Title_ItemName + "," + Title_EncodingFormat + "," + Title_ValueType + "," + Title_StartIndex_Byte
                + "," + Title_StartIndex_Bit + "\r\n");

        String strSchemeTmp = "";
        //解析出所有方案
        int iPower = dataList.size();
        for ( int i =0; i < dataList.size(); i++)
        {
            DIIndex di = (DIIndex)dataList.get(i);
            // A scheme with no items produces no rows, so it is absent from the written file.
            if (di == null || di.getItemList() == null || di.getItemList().size() < 1)
                continue;
            //解析方案中的所有DIItemBase
            strSchemeTmp = (di).getDi() + "," + (di).getName() + "," + (di).getReadWriteMode() + "," + (di).getDataLength() +"," ;
            // Each item becomes one row that repeats the scheme's four columns. A scheme with DI D
            // and three items gives three rows, all starting with D, and null items are skipped.
            for ( int j=0; j < di.getItemList().size(); j++)
            {
                DIItemBase base = (DIItemBase)(di).getItemList().get(j);
                if (base == null)
                    continue;
                //添加到存储字符串
                builder.append(strSchemeTmp + base.getItemIndex() + "," + base.getItemName() + "," + base.getEncodingFormatID() + ","
                        +base.getEnumTypeID() + ","+base.getStartIndex_Byte()+"," + base.getStartIndex_Bit() + "\r\n");
            }
        }
        //存储数据
        FilesProcessor.deleteFile(strFilePath,strFileName);
        // The old file is deleted before the new text is written, and the result is whatever
        // writeFileData reports.
        return FilesProcessor.writeFileData(strFilePath,strFileName,builder.toString());
    }

    //"检查数据标识定义方案是否加载"
    public static Boolean checkIsLoad() {
        if (isLoad)
        {
            return isLoad;
        }
        return false;
    }

    //"******************************************DI方案******************************************"
    private static DIIndex StringToDIItem(List<String> strList, DIIndex diOne)
    {
        // Only columns 4 to 9 are read, so at least ten fields are needed. Columns 0 to 3 hold the
        // scheme values and are not used here; the item's DI comes from diOne.
        if (!( strList != null && strList.size() >= 10))
            return null;
        if (!(diOne != null))
            return null;

        DIItemBase newItem = new DIItemBase();
        newItem.setDi(diOne.getDi());
        // Integer.parseInt throws NumberFormatException on a non-numeric field, and nothing in
        // this method catches it.
        newItem.setItemIndex(Integer.parseInt(strList.get(4)));//序号
        newItem.setItemName(strList.get(5));//名称

        //编码类型
        newItem.setEncodingFormatID(Integer.parseInt(strList.get(6)));
        // The format is looked up by ID in DIEncodingFormatProcessor's table, so it is null when
        // that table has no entry for the ID.
        newItem.setEncodingFormatItem(DIEncodingFormatProcessor.GetEncodingFormatByID(newItem.getEncodingFormatID()));

        //数据类型
        newItem.setEnumTypeID(Integer.parseInt(strList.get(7)));
        newItem.setEnumValueItem(DIEnumValueProcessor.GetEnumValueTypeByID(newItem.getEnumTypeID()));

        newItem.setStartIndex_Byte(Integer.parseInt(strList.get(8)));//起始字节
        newItem.setStartIndex_Bit(Integer.parseInt(strList.get(9)));//起始位

        // The item is appended to diOne's own list and the same diOne is returned, so calling this
        // for each row of a scheme collects its items in row order.
        diOne.getItemList().add(newItem);
        return diOne;
    }

    //将文件的字符串转换为字符串数组
    private static List<String> RowToStringList(String strRow)
    {
        if ( strRow == null || strRow == "")
            return null;
        List<String> strList = DataFormatProcessor.stringToList(strRow, ",");
        // Rows with fewer than four fields give null. StringToDIItem asks for ten, so a row of
        // four to nine fields passes here and is dropped there.
        if (strList == null || strList.size() < 4)
            return null;
        return strList;
    }

    //检查参数标题头
    private static  boolean CheckTitle(String strTitle)
    {
        if ( strTitle != null && strTitle != "")
        {
            List<String> strList=DataFormatProcessor.stringToList(strTitle, ",");
            // The header must name the ten columns in the order SaveToFile writes them; extra
            // trailing columns are allowed.
            if (strList != null && strList.size() >= 10
                    && Title_DI.equals(strList.get(0)) && Title_SchemeName.equals(strList.get(1))
                    && Title_ReadWriteMode.equals(strList.get(2)) && Title_DataLength.equals(strList.get(3))
                    && Title_ItemIndex.equals(strList.get(4)) && Title_ItemName.equals(strList.get(5))
                    && Title_EncodingFormat.equals(strList.get(6)) && Title_ValueType.equals(strList.get(7))
                    && Title_StartIndex_Byte.equals(strList.get(8)) && Title_StartIndex_Bit.equals(strList.get(9)))
            {
                return true;
            }
        }
        return  false;
    }

}
