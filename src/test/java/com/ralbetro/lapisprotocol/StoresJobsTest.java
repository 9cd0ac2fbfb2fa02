/*
 * Drives the three static definition stores (DI schemes, encoding formats and enum value types)
 * through add, look-up, edit and delete. It then saves each store to a CSV file. For formats and
 * enum types it also deletes entries from memory and loads the file back to see them return. Files
 * go through FilesProcessor on Robolectric's shadow storage, which every test sees as mounted. Two
 * smaller checks close the class: ValueBuilder scaling a decimal into four bytes, and
 * LogFileWriter writing one message that is then read back from disk.
 */
package com.ralbetro.lapisprotocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralbetro.lapisprotocol.laison645.common.FilesProcessor;
import com.ralbetro.lapisprotocol.laison645.common.LogFileWriter;
import com.ralbetro.lapisprotocol.laison645.frame.operate.build.ValueBuilder;
import com.ralbetro.lapisprotocol.laison645.objdefine.DIEncodingFormat;
import com.ralbetro.lapisprotocol.laison645.objdefine.DIEnumValue;
import com.ralbetro.lapisprotocol.laison645.objdefine.DIIndex;
import com.ralbetro.lapisprotocol.laison645.objdefine.DIItemBase;
import com.ralbetro.lapisprotocol.laison645.processor.DIDefineProcessor;
import com.ralbetro.lapisprotocol.laison645.processor.DIEncodingFormatProcessor;
import com.ralbetro.lapisprotocol.laison645.processor.DIEnumValueProcessor;

import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** J24: the DI scheme stores keep, edit, save and load their entries; values, files and logs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StoresJobsTest {

    /**
     * Runs before each test so the save, read and log file calls find external storage reported as
     * mounted by the shadow environment.
     */
    @Before
    public void mounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Builds a scheme with data length 6 and one item whose fields take distinct small numbers, so
     * each value lands at a recognisable place in the saved CSV row checked below.
     */
    private static DIIndex scheme(String di, String name) {
        DIIndex scheme = new DIIndex();
        scheme.setDi(di);
        scheme.setName(name);
        scheme.setDataLength(6);
        DIItemBase item = new DIItemBase();
        item.setItemIndex(1);
        item.setItemName("Step");
        item.setEncodingFormatID(3);
        item.setEnumTypeID(4);
        item.setStartIndex_Byte(2);
        item.setStartIndex_Bit(5);
        scheme.getItemList().add(item);
        return scheme;
    }

    @Test
    public void diSchemeStoreKeepsEditsAndSavesThem() {
        // Two schemes with different DIs are added; the second exists only to be deleted later.
        assertTrue(DIDefineProcessor.AddNewDIScheme(scheme("0000050B", "Price")));
        assertTrue(DIDefineProcessor.AddNewDIScheme(scheme("00000807", "Error")));
        assertEquals("Price", DIDefineProcessor.GetDIIndexByDI("0000050B").getName());
        // The edit looks the scheme up by its old DI and replaces it with one carrying a new DI,
        // so the old DI no longer resolves afterwards.
        assertTrue(DIDefineProcessor.EditDIScheme("0000050B", scheme("0000050C", "Price2")));
        assertNull(DIDefineProcessor.GetDIIndexByDI("0000050B"));
        // Deletion takes a list of DIs; after it only the edited scheme is left, as the size check
        // confirms.
        assertTrue(DIDefineProcessor.DeleteDIScheme(Collections.singletonList("00000807")));
        assertNull(DIDefineProcessor.GetDIIndexByDI("00000807"));
        assertEquals(1, DIDefineProcessor.getDISchemeList().size());

        // Saving writes a title row, then the schemes, under the given folder and file name.
        assertTrue(DIDefineProcessor.SaveCacheToFile("/scheme", "di.csv"));
        List<String> rows = FilesProcessor.readFileData("/scheme", "di.csv");
        assertTrue(rows.get(0).startsWith(DIDefineProcessor.Title_DI + ","));
        // The row gives the DI and name, a 0 from a field the helper leaves unset, and data length
        // 6. It then gives the item's index 1, its name, format ID 3, enum ID 4, start byte 2 and
        // start bit 5. The list read back ends with an empty element after this only data row.
        assertEquals(Arrays.asList("0000050C,Price2,0,6,1,Step,3,4,2,5", ""), rows.subList(1, rows.size()));
    }

    /**
     * Every format built here is BCD with length 4; only the ID, name and rate differ.
     */
    private static DIEncodingFormat format(int id, String name, int rate) {
        DIEncodingFormat format = new DIEncodingFormat();
        format.setID(id);
        format.setName(name);
        format.setEncodingFormatType(DIEncodingFormatProcessor.eEncodingType_BCD);
        format.setRateType(rate);
        format.setLength(4);
        return format;
    }

    @Test
    public void encodingFormatStoreSavesAndLoadsItsEntries() {
        // IDs 3 and 4 are the keys later used for look-up, edit and delete.
        assertTrue(DIEncodingFormatProcessor.AddNewEncodingFormat(format(3, "Total", DIEncodingFormatProcessor.eRateType_Rate_0_01)));
        assertTrue(DIEncodingFormatProcessor.AddNewEncodingFormat(format(4, "Count", DIEncodingFormatProcessor.eRateType_Rate_1)));
        assertEquals("Total", DIEncodingFormatProcessor.GetEncodingFormatByID(3).getName());
        // The edit carries ID 3 inside the passed format, and format 3 takes the new name and the
        // 0.1 rate.
        assertTrue(DIEncodingFormatProcessor.EditEncodingFormat(format(3, "Balance", DIEncodingFormatProcessor.eRateType_Rate_0_1)));
        assertTrue(DIEncodingFormatProcessor.DeleteEncodingFormat(Collections.singletonList(4)));
        assertNull(DIEncodingFormatProcessor.GetEncodingFormatByID(4));

        // The saved file holds only format 3; deleting it from memory next proves the later values
        // come from the file.
        assertTrue(DIEncodingFormatProcessor.SaveCacheToFile("/scheme", "format.csv"));
        assertTrue(DIEncodingFormatProcessor.DeleteEncodingFormat(Collections.singletonList(3)));
        assertNull(DIEncodingFormatProcessor.GetEncodingFormatByID(3));
        // Loading brings format 3 back with the edited name, rate and length, and a list size of 1
        // shows it is not added twice.
        assertTrue(DIEncodingFormatProcessor.LoadFromFile("/scheme", "format.csv"));
        DIEncodingFormat loaded = DIEncodingFormatProcessor.GetEncodingFormatByID(3);
        assertEquals("Balance", loaded.getName());
        assertEquals(DIEncodingFormatProcessor.eRateType_Rate_0_1, loaded.getRateType());
        assertEquals(4, loaded.getLength());
        assertEquals(1, DIEncodingFormatProcessor.getEncodingFormatList().size());

        // With every entry deleted, the saved file holds none of them.
        assertTrue(DIEncodingFormatProcessor.DeleteEncodingFormat(Collections.singletonList(3)));
        assertTrue(DIEncodingFormatProcessor.SaveCacheToFile("/scheme", "format.csv"));
        assertTrue(DIEncodingFormatProcessor.LoadFromFile("/scheme", "format.csv"));
        // Loading the file saved with no entries still succeeds and leaves ID 3 absent.
        assertNull(DIEncodingFormatProcessor.GetEncodingFormatByID(3));
    }

    /**
     * An enum value type is a name plus a text of Name=number pairs split by semicolons.
     */
    private static DIEnumValue enumValue(String name, String value) {
        DIEnumValue enumValue = new DIEnumValue();
        enumValue.setName(name);
        enumValue.setValue(value);
        return enumValue;
    }

    @Test
    public void enumValueStoreSavesAndLoadsItsEntries() {
        // A string with distinct numeric values passes; one that reuses 0, or one whose value is
        // not a number, is refused.
        assertTrue(DIEnumValueProcessor.ValidateEnumValueString("Open=0;Close=1"));
        assertFalse(DIEnumValueProcessor.ValidateEnumValueString("Open=0;Close=0"));
        assertFalse(DIEnumValueProcessor.ValidateEnumValueString("Open=on"));
        // Adding returns the ID the store assigns; the two adds get different IDs, which the later
        // calls use as keys.
        int valve = DIEnumValueProcessor.AddNewEnumValueType(enumValue("Valve", "Open=0;Close=1"));
        int state = DIEnumValueProcessor.AddNewEnumValueType(enumValue("State", "Off=0;On=1"));
        assertTrue(valve != state);
        assertEquals("Valve", DIEnumValueProcessor.GetEnumValueTypeByID(valve).getName());
        // The edited copy adds a third pair and carries the ID returned for Valve; the value read
        // back at the end shows the edit took hold under that ID.
        DIEnumValue edited = enumValue("Valve", "Open=0;Close=1;Fault=2");
        edited.setId(valve);
        assertTrue(DIEnumValueProcessor.EditEnumValueType(edited));
        assertTrue(DIEnumValueProcessor.DeleteEnumValueType(Collections.singletonList(state)));
        assertNull(DIEnumValueProcessor.GetEnumValueTypeByID(state));

        // Only Valve is saved; it is then deleted from memory, so the load alone must restore it
        // under the same ID with its three-pair value.
        assertTrue(DIEnumValueProcessor.SaveCacheToFile("/scheme", "enum.csv"));
        assertTrue(DIEnumValueProcessor.DeleteEnumValueType(Collections.singletonList(valve)));
        assertTrue(DIEnumValueProcessor.LoadFromFile("/scheme", "enum.csv"));
        assertEquals("Open=0;Close=1;Fault=2", DIEnumValueProcessor.GetEnumValueTypeByID(valve).getValue());
        assertEquals(1, DIEnumValueProcessor.getEnumValueTypeList().size());

        // With every entry deleted, the saved file holds none of them.
        assertTrue(DIEnumValueProcessor.DeleteEnumValueType(Collections.singletonList(valve)));
        assertTrue(DIEnumValueProcessor.SaveCacheToFile("/scheme", "enum.csv"));
        assertTrue(DIEnumValueProcessor.LoadFromFile("/scheme", "enum.csv"));
        assertNull(DIEnumValueProcessor.GetEnumValueTypeByID(valve));
    }

    @Test
    public void valueBuilderScalesIntoFourBytes() {
        // Read low byte first, D2 04 00 00 is 1234, which is 12.34 with two decimal places kept,
        // padded to four bytes.
        assertArrayEquals(new byte[]{(byte) 0xD2, 0x04, 0, 0}, ValueBuilder.buildValue(12.34, ValueBuilder.Rate.RATE2));
    }

    @Test
    public void logFileWriterWritesTheLogFile() throws Exception {
        LogFileWriter writer = new LogFileWriter();
        // The arguments are the folder, base name, one-file mode, a 0 and the extension; the file
        // read back is the base name plus that extension.
        assertTrue(writer.init("/logs", "app", LogFileWriter.eSaveRecordFileType_OneFile, 0, ".log"));
        writer.saveLog("meter 012345678901 read", false);
        // The file is read only after dispose.
        writer.dispose();
        String text = FilesProcessor.readFileDataString("/logs/", "app.log");
        // The file text doubles as the failure message, so a miss shows what was actually written.
        assertTrue(text, text.contains("meter 012345678901 read"));
    }
}
