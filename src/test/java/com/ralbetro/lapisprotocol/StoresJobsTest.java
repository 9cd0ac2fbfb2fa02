package com.ralbetro.lapisprotocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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

import java.util.Collections;
import java.util.List;

/** J24: the DI scheme stores write their CSV files; values, files and logs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StoresJobsTest {

    @Before
    public void mounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void schemeStoresSaveTheirRows() {
        DIIndex di = new DIIndex();
        di.setDi("0000050B");
        di.setName("Price");
        di.setDataLength(6);
        DIItemBase item = new DIItemBase();
        item.setItemIndex(1);
        item.setItemName("Step");
        item.setEncodingFormatID(3);
        item.setEnumTypeID(4);
        item.setStartIndex_Byte(2);
        item.setStartIndex_Bit(5);
        di.getItemList().add(item);
        assertTrue(DIDefineProcessor.SaveToFile("/scheme", "di.csv", Collections.singletonList(di)));
        List<String> rows = FilesProcessor.readFileData("/scheme", "di.csv");
        assertTrue(rows.get(0).startsWith(DIDefineProcessor.Title_DI + ","));
        assertEquals("0000050B,Price,0,6,1,Step,3,4,2,5", rows.get(1));

        DIEncodingFormat format = new DIEncodingFormat();
        format.setID(3);
        format.setName("BCD");
        format.setLength(4);
        assertTrue(DIEncodingFormatProcessor.SaveToFile("/scheme", "format.csv", Collections.singletonList(format)));
        assertTrue(FilesProcessor.readFileData("/scheme", "format.csv").get(1).startsWith("3,BCD,0,"));

        DIEnumValue value = new DIEnumValue();
        value.setId(4);
        value.setName("Valve");
        value.setValue("0=Open;1=Close");
        assertTrue(DIEnumValueProcessor.SaveValueTypeToFile("/scheme", "enum.csv", Collections.singletonList(value)));
        assertEquals("4,Valve,0=Open;1=Close", FilesProcessor.readFileData("/scheme", "enum.csv").get(1));
    }

    @Test
    public void valueBuilderScalesIntoFourBytes() {
        assertArrayEquals(new byte[]{(byte) 0xD2, 0x04, 0, 0}, ValueBuilder.buildValue(12.34, ValueBuilder.Rate.RATE2));
    }

    @Test
    public void logFileWriterWritesTheLogFile() throws Exception {
        LogFileWriter writer = new LogFileWriter();
        assertTrue(writer.init("/logs", "app", LogFileWriter.eSaveRecordFileType_OneFile, 0, ".log"));
        writer.saveLog("meter 012345678901 read", false);
        writer.dispose();
        String text = FilesProcessor.readFileDataString("/logs/", "app.log");
        assertTrue(text, text.contains("meter 012345678901 read"));
    }
}
