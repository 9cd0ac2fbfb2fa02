/*
 * Parses an upgrade-command frame with its own layout: start byte 0x60, six address bytes, a
 * command byte, a two-byte data length, the data, a checksum byte and end byte 0x16. parse fills
 * the fields and reports success as a boolean. buildErrCode makes a frame that carries only an
 * error code as its data. Fields are set only through these two paths and read through getters.
 */
package com.ralbetro.lapisprotocol.laison645.frame.operate.parse;

import com.ralbetro.lapisprotocol.laison645.common.CommonCompute;
import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;

import java.io.Serializable;

public class UpgradeFrame implements Serializable{

    /**获取等待帧超时*/
    public static final byte GET_WAIT_FRAME_TIMEOUT = 0x23;
    /**解析报文错误*/
    public static final byte PARSE_FRAME_ERROR = 0x21;
    /**升级文件数据为空*/
    public static final byte UPGRADE_DATA_EMPTY = 0x22;
    /**超时错误*/
    public static final byte TIME_OUT = (byte)0x24;
    /**电表地址不匹配*/
    public static final byte METER_NOT_MATCH = (byte)0x25;



    /**报文完整数据*/
    private byte[] totalFrame;
    /**表地址*/
    private String  meterAddress;
    /**命令码*/
    private byte commandCode;
    /**数据域长度*/
    private int areaDataLength;
    /**数据域数据*/
    private byte[] areaData;


    /**
     * The code becomes the single data byte, so getAreaDataLength returns 1 and getAreaData()[0]
     * returns the code. totalFrame, the address and the command stay unset.
     */
    public static UpgradeFrame buildErrCode(byte errCode){
        UpgradeFrame frame = new UpgradeFrame();
        frame.areaDataLength = 1;
        frame.areaData = new byte[1];
        frame.areaData[0] = errCode;
        return frame;
    }

    public boolean parse(byte[] totalData){
        if(totalData == null || totalData.length<10){
            return false;
        }

        try {
            // totalFrame and the later fields are assigned as parsing proceeds, so a failed parse
            // can leave the object partly filled.
            this.totalFrame = totalData;
            //finc
            if(totalData[0] != 0x60) return false;

            //表地址
            byte[] addrBytes = new byte[6];
            System.arraycopy(totalData,1,addrBytes,0,addrBytes.length);
            this.meterAddress = DataFormatProcessor.bytesToHexString(addrBytes,false);

            //命令码
            this.commandCode = totalData[7];

            //数据域长度
            byte[] lengthBytes = new byte[2];
            System.arraycopy(totalData,8,lengthBytes,0,lengthBytes.length);
            this.areaDataLength = DataFormatProcessor.bytesToInt16(lengthBytes);

            //数据域数据
            if (areaDataLength > 0) {
                this.areaData = new byte[areaDataLength];
                System.arraycopy(totalData, 10, areaData, 0, areaData.length);
            }
            //校验和
            int sumIndex = 10+areaDataLength;
            byte sum = totalData[sumIndex];

            // The expected sum comes from CommonCompute.calculateBytesSum from index 0 with
            // totalData.length - 2 as the bound, so it depends on the array length rather than on
            // areaDataLength.
            int bcc = CommonCompute.calculateBytesSum(totalData, 0, totalData.length-2);

            if(sum != bcc) return false;
            //结束符
            if(totalData[sumIndex+1] != 0x16) return false;

        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }


    ////////////////////////////////////get set /////////////////////////////////////////

    public byte[] getTotalFrame() {
        return totalFrame;
    }

    public String getMeterAddress() {
        return meterAddress;
    }

    public byte getCommandCode() {
        return commandCode;
    }

    public int getAreaDataLength() {
        return areaDataLength;
    }

    public byte[] getAreaData() {
        return areaData;
    }

    @Override
    public String toString() {
        byte[] datas = {commandCode};
        return "UpgradeFrame{" +
                "totalFrame=" + DataFormatProcessor.bytesToHexStringWithSpace(totalFrame) +
                ", meterAddress='" + meterAddress + '\'' +
                ", commandCode=" + DataFormatProcessor.bytesToHexStringWithSpace(datas) +
                ", areaDataLength=" + areaDataLength +
                ", areaData=" + DataFormatProcessor.bytesToHexStringWithSpace(areaData) +
                '}';
    }
}
