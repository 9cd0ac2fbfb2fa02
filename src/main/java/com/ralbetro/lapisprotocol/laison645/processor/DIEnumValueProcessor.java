/*
 * Keeps one static, shared cache of DIEnumValue records in a Hashtable keyed by id, with a list
 * that RefreshListByDic rebuilds from the map after each change. LoadFromFile merges rows from a
 * comma-separated file whose first line must be the ID,Name,Value header, and SaveCacheToFile
 * writes the map back in that layout. New records get the lowest free positive id.
 * ValidateEnumValueString separately checks a ';'-separated string of '='-joined pairs and does
 * not touch the cache.
 */
package com.ralbetro.lapisprotocol.laison645.processor;

import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.lapisprotocol.laison645.common.FilesProcessor;
import com.ralbetro.lapisprotocol.laison645.objdefine.DIEnumValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

public class DIEnumValueProcessor {
    /**
     * Header names. Saving writes them as the first line, and loading requires them, in this order
     * and exact case, as the first three fields of the file's first line.
     */
    public final static String Title_ID = "ID";
    public final static String Title_Name = "Name";
    public final static String Title_Value = "Value";

    /**
     * Holds the records, and the list only mirrors it. A put with an id already present replaces
     * that record.
     */
    private static Dictionary<Integer, DIEnumValue> m_dic = new Hashtable<Integer, DIEnumValue>();

    /**
     * Rebuilt from the map by RefreshListByDic, which clears whatever list is set here, so a list
     * given to setEnumValueTypeList must be modifiable.
     */
    private static List<DIEnumValue> m_list = new ArrayList<DIEnumValue>();

    /**
     * Returns the live list. Refreshes refill it in place, but LoadFromFile swaps in a new list
     * object, so a reference held across a load goes stale.
     */
    public static List<DIEnumValue> getEnumValueTypeList() {
        return m_list;
    }

    public static void setEnumValueTypeList(List<DIEnumValue> enumValueTypeList) {
        m_list = enumValueTypeList;
    }

    /**
     * Null for a negative id or for one not in the map.
     */
    public static DIEnumValue GetEnumValueTypeByID(int id) {
        if (id < 0) {
            return null;
        }

        if (m_dic == null) {
            return null;
        }

        if (m_dic.get(id) == null) {
            return null;
        }

        return m_dic.get(id);
    }

    /**
     * 刷新种类列表数据 - 通过Dic
     */
    private static void RefreshListByDic() {
        // The order is the Hashtable's enumeration order, not id order, and it is the row order
        // SaveCacheToFile writes.
        m_list.clear();
        m_list.addAll(Collections.list(m_dic.elements()));
    }

    /**
     * 添加一个分类
     */
    public static int AddNewEnumValueType(DIEnumValue newDIValueType) {
        if (newDIValueType == null) {
            return -1;
        }

        // Any id already on the record is overwritten. The caller's object itself is stored, so
        // later changes made through its reference show in the cache.
        int newID = GetIdleTypeID();
        newDIValueType.setId(newID);

        m_dic.put(newID, newDIValueType);

        RefreshListByDic();

        return newID;
    }

    /**
     * 编辑一个分类 - 不验证
     */
    public static Boolean EditEnumValueType(DIEnumValue newDIValueType) {
        // There is no existence check, so an unknown id is simply added. A null argument throws
        // NullPointerException at getId.
        m_dic.remove(newDIValueType.getId());
        m_dic.put(newDIValueType.getId(), newDIValueType);

        RefreshListByDic();

        return true;
    }

    /**
     * 删除DI值枚举 - List<Integer> typeIDs
     */
    public static boolean DeleteEnumValueType(List<Integer> typeIDs) {
        // Ids not in the map are ignored, so true means the removals ran, not that any record was
        // removed.
        if (typeIDs == null || typeIDs.size() < 1) {
            return false;
        }
        if (m_dic == null || m_dic.size() < 1) {
            return false;
        }
        for (int id : typeIDs) {
            m_dic.remove(id);
        }

        RefreshListByDic();

        return true;
    }

    /**
     * 验证枚举字符串 - 已经存在的字段
     */
    public static Boolean ValidateEnumValueString(String enumValueString) {
        if (enumValueString == null || enumValueString == "") {
            return false;
        }

        List<String> valueItemStrings = DataFormatProcessor.stringToList(enumValueString, ";");
        if (valueItemStrings == null || valueItemStrings.size() < 1) {
            return false;
        }

        // The first repeated name or value rejects the whole string. For example, two items whose
        // value parts are both 5 give false at the second item.
        List<Integer> m_checkValueList = new ArrayList<Integer>();
        List<String> m_checkNameList = new ArrayList<String>();

        for (String item : valueItemStrings) {
            String keyString = DataFormatProcessor.getStringPairValue("=", item);
            String nameString = DataFormatProcessor.getStringPairKey("=", item);
            // A value part that is not an integer makes the string invalid.
            int value;
            // Integer.parseInt throws NumberFormatException for null too, so an item with no value
            // part is rejected the same way.
            try {
                value = Integer.parseInt(keyString);
            } catch (NumberFormatException e) {
                return false;
            }

            if (m_checkNameList.contains(nameString)) {
                return false;
            }
            if (m_checkValueList.contains(value)) {
                return false;
            }

            m_checkNameList.add(nameString);
            m_checkValueList.add(value);
        }

        return true;
    }

    /**
     * Set true only by LoadFromFile after it reads a row below the header, and never reset here.
     */
    private static boolean isLoad = false;

    public static boolean checkIsLoad() {
        if (isLoad) {
            return isLoad;
        }
        return false;
    }

    /**
     * 从文件加载
     *
     * @param folder   目录
     * @param fileName 文件名
     * @return 执行结果
     */
    public static boolean LoadFromFile(String folder, String fileName) {
        if (folder != null && folder != "" && fileName != null && fileName != "") {
            // Any failure from here through the header check returns false before the list, map or
            // flag change.
            if (!FilesProcessor.judgeFileExist(folder, fileName)) {
                return false;
            }

            List<String> dataStrings = new ArrayList<String>();
            dataStrings = FilesProcessor.readFileData(folder, fileName);
            if (dataStrings == null || dataStrings.size() < 1) {
                return false;
            }
            if (!CheckTitle(dataStrings.get(0))) {
                return false;
            }

            // From here the load counts as accepted. A header-only file returns true with this
            // empty list, the map unchanged and isLoad as it was.
            m_list = new ArrayList<DIEnumValue>();
            if (dataStrings.size() < 2) {
                return true;
            }

            // Rows merge into the existing map without clearing it. Each row keeps its file id and
            // replaces any cached record with that id, and a row StringToObject rejects is
            // skipped.
            for (int i = 1; i < dataStrings.size(); i++) {
                DIEnumValue dIEnumValue = new DIEnumValue();
                dIEnumValue = StringToObject(dataStrings.get(i));
                if (dIEnumValue != null) {
                    m_dic.put(dIEnumValue.getId(), dIEnumValue);
                }
            }
            isLoad = true;
        } else {
            return false;
        }

        RefreshListByDic();

        return true;
    }

    /**
     * 保存缓存数据
     *
     * @param folder   目录
     * @param fileName 文件名
     * @return 执行结果
     */
    public static boolean SaveCacheToFile(String folder, String fileName) {
        // Syncs the list with the map first, so the file reflects the map even after
        // setEnumValueTypeList has swapped the list.
        RefreshListByDic();

        return SaveValueTypeToFile(folder, fileName, m_list);
    }

    /**
     * 保存枚举值到文件
     *
     * @param folder   目录
     * @param fileName 文件名
     * @param list     列表
     * @return 执行结果
     */
    public static boolean SaveValueTypeToFile(String folder, String fileName, List<DIEnumValue> list) {
        // An empty list writes a file that holds only the header.
        if (folder == null || folder == "" || fileName == null || fileName == ""
                || list == null) {
            return false;
        }

        StringBuilder fileDataBuilder = new StringBuilder(4096);
        fileDataBuilder.append(Title_ID + "," + Title_Name + "," + Title_Value);
        fileDataBuilder.append("\r\n");

        int listCount = list.size();
        for (int i = 0; i < list.size(); i++) {
            DIEnumValue item = list.get(i);
            if (item == null) {
                continue;
            }

            // Fields are joined without quoting, so a name or value containing ',' does not read
            // back as the same record.
            String itemLineString = item.getId() + ","
                    + item.getName() + ","
                    + item.getValue();
            fileDataBuilder.append(itemLineString + "\r\n");
        }

        FilesProcessor.deleteFile(folder, fileName);
        return FilesProcessor.writeFileData(folder, fileName, fileDataBuilder.toString());
    }

    /**
     * 通过行字符串生成对象
     *
     * @param lineString 行字符串
     * @return 对象
     */
    private static DIEnumValue StringToObject(String lineString) {
        // Null for a null or empty line, or for one with fewer than two fields. Fields past the
        // third are ignored.
        if (lineString != null && lineString != "") {
            List<String> itemStrings = DataFormatProcessor.stringToList(lineString, ",");
            if (itemStrings != null && itemStrings.size() >= 2) {
                DIEnumValue dvManualSet = new DIEnumValue();

                // The first field must be an integer id, or the row gives null and is skipped.
                // A missing third field gives an empty value.
                try {
                    dvManualSet.setId(Integer.parseInt(itemStrings.get(0)));
                } catch (NumberFormatException e) {
                    return null;
                }
                dvManualSet.setName(itemStrings.get(1));
                if (itemStrings.size() > 2) {
                    dvManualSet.setValue(itemStrings.get(2));
                } else {
                    dvManualSet.setValue("");
                }

                return dvManualSet;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 标题验证
     */
    private static boolean CheckTitle(String header) {
        if (header != null && header != "") {
            List<String> titleTypes = DataFormatProcessor.stringToList(header, ",");
            if (titleTypes != null && titleTypes.size() >= 3 && Title_ID.equals(titleTypes.get(0))
                    && Title_Name.equals(titleTypes.get(1)) && Title_Value.equals(titleTypes.get(2))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取一个空闲的种类ID
     */
    private static int GetIdleTypeID() {
        // With an empty map, 1 is returned.
        if (m_dic == null || m_dic.size() < 1) {
            return 1;
        }

        // 从头开始检索,跳过已存在的ID
        int newValue = 1;
        // Finds the smallest positive id not in the map, so freed ids are reused. With ids 1, 2
        // and 4 present, it returns 3.
        for (; m_dic.get(newValue) != null; ) {
            newValue += 1;
        }

        return newValue;
    }
}
