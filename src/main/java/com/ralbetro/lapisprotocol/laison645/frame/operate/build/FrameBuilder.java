/*
 * Builds outgoing frames as byte arrays for meter reads, token writes, parameter writes and
 * upgrade commands. The read, token and parameter builders store a LaisonFrameConfig in the static
 * LaisonConfig. They then assemble a data area of DI entries and data, followed by a CRC16 or, for
 * encrypted parameter writes, run through encryptSetParameterData instead. buildRealFrame adds the
 * address, control codes taken from LaisonConfig, the checksum, the end byte, lead bytes and a
 * wireless wrapper. Upgrade frames have their own layout and use neither the config nor the
 * wrapper.
 */
package com.ralbetro.lapisprotocol.laison645.frame.operate.build;

import com.ralbetro.lapisprotocol.laison645.common.CommonCompute;
import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.lapisprotocol.laison645.constdefine.STSDIDefine;
import com.ralbetro.lapisprotocol.laison645.frame.config.LaisonContract;
import com.ralbetro.lapisprotocol.laison645.frame.config.LaisonDIConstants;
import com.ralbetro.lapisprotocol.laison645.frame.config.LaisonFrameConfig;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.build.LaisonFrame;
import com.ralbetro.lapisprotocol.laison645.frame.utils.FrameBuildUtils;
import com.ralbetro.lapisprotocol.laison645.frame.utils.HexDataUtils;
import com.ralbetro.lapisprotocol.laison645.objdefine.LS645DataControlCode;
import com.ralbetro.lapisprotocol.laison645.objdefine.LS645Frame;
import com.ralbetro.lapisprotocol.laison645.objdefine.LS645TransmitControlCode;
import com.ralbetro.lapisprotocol.laison645.processor.LS645ProtocolBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FrameBuilder {

    /**
     * Read by buildRealFrame for the control codes and the wireless wrapper. It starts as the
     * shared DEFAULT_CONFIG and is replaced by a new object in buildDIFrame, buildTokenFrame and
     * the five-argument buildSetParamFrame, so it holds whatever the last of these stored.
     */
    private static LaisonFrameConfig LaisonConfig = LaisonFrameConfig.DEFAULT_CONFIG;

    public static LaisonFrameConfig getLaisonConfig(){
        if (LaisonConfig==null){
            LaisonConfig = LaisonFrameConfig.DEFAULT_CONFIG;
        }
        return LaisonConfig;
    }

    /**
     * Changes the current config object in place, which is DEFAULT_CONFIG itself until a build
     * replaces it. Later read, token and parameter builds copy the wireless and sender types into
     * their new config, so the setting carries forward; null is ignored.
     */
    public static void setWirelessType(LaisonContract.WirelessType wirelessType){
        if(wirelessType!=null)
            getLaisonConfig().setWirelessType(wirelessType);
    }

    /**
     * Same in-place update as setWirelessType, applied to the sender type that buildRealFrame
     * encodes into the control code.
     */
    public static void setSenderType(LaisonContract.SenderType senderType){
        if(senderType!=null)
            getLaisonConfig().setSenderType(senderType);
    }


    /**
     * Converts the DI strings with FrameBuildUtils.buildDiFrames and hands the result to the
     * overload that applies the read config.
     */
    public static byte[] buildDIFrame(String meterAddress, String... dis){
        return buildDIFrame(meterAddress, FrameBuildUtils.buildDiFrames(meterAddress, dis));
    }

    /** 创建读取事件记录帧*/
    public static byte[] buildRecordFrame(String meterAddress, byte recordCode, int recordIndex, int tiv){
        String recordDi = FrameBuildUtils.buildReadEventRecordDI(recordCode, recordIndex);
        return buildDIFrame(meterAddress, new LaisonFrame(meterAddress, recordDi, tiv));
    }

    /** 创建读取冻结记录帧*/
    public static byte[] buildFreezeFrame(String meterAddress, String readTime){
        String recordDi = FrameBuildUtils.buildFreezeRecordDI(readTime);
        return buildDIFrame(meterAddress, new LaisonFrame(meterAddress, recordDi, 1));
    }

    /** 创建读取指定日冻结的帧*/
    public static byte[] buildAppointDayFreeze(String meterAddress, int day, int length){
        String recordDi = FrameBuildUtils.buildAppointDayFreezeDI(day);
        return buildDIFrame(meterAddress, new LaisonFrame(meterAddress, recordDi, length));
    }


    /**
     * Every read path ends here, with the config rebuilt as READ and no encryption while the
     * wireless and sender types are kept; buildDIData throws IllegalArgumentException if more than
     * two frames reach it.
     */
    public static byte[] buildDIFrame(String meterAddress, LaisonFrame... frames){
        // 默认设置为读取配置
        LaisonConfig = buildReadConfig();
        return buildFrame(meterAddress, Arrays.asList(frames));
    }

    /**
     * The token is the write data of one frame under DI 06000000, so it follows the DI header and
     * is covered by the CRC16; the config becomes SET_TOKEN with encryption left at NONE.
     */
    public static byte[] buildTokenFrame(String meterAddress, String tokenHexStr){
        List<LaisonFrame> frames = new ArrayList<>();
        frames.add(new LaisonFrame("06000000", DataFormatProcessor.hexStringToBytes(tokenHexStr, true)));
        // 设置为写Token的配置
        LaisonConfig = buildWriteTokenConfig();
        return buildFrame(meterAddress, frames);
    }

    /**
     * These four overloads return null for a null key or hex string and otherwise always request
     * encryption; in the two hex-string forms, the decoded string becomes the key, not the data.
     */
    public static byte[] buildSetParamFrame(String meterAddress, String di, String hexStr){
        if(hexStr==null){
            return null;
        }
        return buildSetParamFrame(meterAddress, di, null, DataFormatProcessor.hexStringToBytes(hexStr, true), true);
    }

    public static byte[] buildSetParamFrame(String meterAddress, String di, byte[] protoKey){
        if(protoKey==null){
            return null;
        }
        return buildSetParamFrame(meterAddress, di, null, protoKey, true);

    }
    public static byte[] buildSetParamFrame(String meterAddress, String di, byte[] data, byte[] protoKey){
        if(protoKey==null){
            return null;
        }
        return buildSetParamFrame(meterAddress, di, data, protoKey, true);
    }

    public static byte[] buildSetParamFrame(String meterAddress, String di, byte[] data, String hexStr){
        if(hexStr==null){
            return null;
        }
        return buildSetParamFrame(meterAddress, di, data, DataFormatProcessor.hexStringToBytes(hexStr, true), true);
    }

    /**
     * Encryption is decided by the DI, and rebuildLaisonTokenOrSetConfig chooses the config from
     * that decision.
     */
    public static byte[] buildSetParamFrame(String meterAddress, LaisonFrame frame, byte[] protoKey){
        if(frame==null){
            return null;
        }
        String di = frame.getDi();
        // A DI that checkNotNeedEncryptByDI accepts is sent with a CRC16 instead of being
        // encrypted; a null protoKey reaches the key check and throws there.
        boolean needEncrypt = !LaisonDIConstants.checkNotNeedEncryptByDI(di);
        return buildSetParamFrame(meterAddress, di, frame.getWriteData(), protoKey, needEncrypt);
    }

    /**
     * 创建设置参数帧
     * @param meterAddress    表地址
     * @param di 数据标识
     * @param data 数据
     * @param protoKey 密钥
     * @param needEncrypt true 需要加密 ，false 不需要
     * @return 报文byte[]
     */
    public static byte[] buildSetParamFrame(String meterAddress, String di, byte[] data, byte[] protoKey, boolean needEncrypt){
        // Runs before validation, so the stored config has already been switched when a check
        // below throws or returns null.
        rebuildLaisonTokenOrSetConfig(di, needEncrypt);

        // 检查DI&密钥格式
        if(di==null || di.length()!=STSDIDefine.Const_DIChars)
            throw new IllegalArgumentException("DI is error!");
        // This check runs even when needEncrypt is false, so unencrypted writes still need an
        // eight-byte key.
        if(protoKey==null || protoKey.length!= 8)
            throw new IllegalArgumentException("Encrypt key is error!");

        // 检查表号格式
        String formatAddress = LS645ProtocolBase.formatMeterAddress(meterAddress);
        // A bad address throws here, whereas buildFrame uses getRealAddress and returns null
        // instead.
        if(formatAddress ==null || formatAddress.length()!= 12)
            throw new IllegalArgumentException("Meter address is error!");

        LS645Frame frame = new LS645Frame();
        frame.setMeterAddress(formatAddress);

        byte[] diBytes = DataFormatProcessor.hexStringToBytes(di, true);
        if(diBytes==null || diBytes.length!=STSDIDefine.Const_DIBytes)
            return null;

        int dataLen = 0;
        if(data!=null){
            dataLen = data.length;
        }
        // Plain layout is a byte set to 1, the four DI bytes, a length byte and then the data; for
        // 3 data bytes that is 6 + 3 = 9 bytes: 1, DI, 3, d0, d1, d2.
        int dLength = 6 + dataLen;

        byte[] dataOrg = new byte[dLength];
        dataOrg[0] = 1;
        System.arraycopy(diBytes, 0, dataOrg, 1, diBytes.length);
        int sIndex = diBytes.length + 1 ;
        dataOrg[sIndex] = HexDataUtils.intToByte(dataLen);
        sIndex += 1;
        if(dataLen>0){
            System.arraycopy(data, 0, dataOrg, sIndex, dataLen);
        }

        // The encrypted result replaces the plain bytes outright, while the plain path appends a
        // two-byte CRC16 seeded with 0xffff, turning the 9-byte example into 11 bytes.
        byte[] apdu;
        if(needEncrypt){
            apdu = LS645ProtocolBase.encryptSetParameterData(dataOrg, protoKey);

        }else{
            // CRC16校验
            int crc16Res = CommonCompute.calculateCRC16(dataOrg,0, dataOrg.length, 0xffff);
            byte[] crcBytes = DataFormatProcessor.int16ToBytes(crc16Res,null, 0, false);
            if(crcBytes==null || crcBytes.length!=2)
                return null;

            apdu = HexDataUtils.appendBytes(dataOrg, crcBytes);

        }

        frame.setDataArea(apdu);

        return buildRealFrame(frame);
    }


    // 创建进入升级模式帧
    public static byte[] buildEnterUpgradeMode(int tiv){
        // Sends tiv as four bytes with control code 0; being an upgrade frame, it gets no
        // LaisonConfig encoding, lead bytes or wireless wrapper.
        byte controlCode = 0;
        byte[] data = DataFormatProcessor.intToBytes4(tiv);
        // 立信表升级的表地址一直是AA
        return buildUpgradeFrame("AAAAAAAAAAAA", controlCode, data);
    }

    /** 创建升级指令帧 */
    public static byte[] buildUpgradeFrame(String meterAddress, byte controlCode, byte[] data){

        // 检查表号格式
        String formAddress = DataFormatProcessor.getRealAddress(meterAddress);
        if(formAddress ==null || formAddress.isEmpty())
            return null;

        int dataLength = data==null ? 0 : data.length;
        // With six address bytes, the 10 covers the 0x60 byte, the address, the control code and
        // the two length bytes, and the two 1s are the checksum and the end byte; four bytes of
        // tiv data give 16 bytes.
        int length = 10+dataLength+1+1;

        byte[] bytes = new byte[length];
        bytes[0] = 0x60;
        byte[] addressBytes = LS645ProtocolBase.getMeterAddressBytes(formAddress);
        if(addressBytes==null)
            return null;
        System.arraycopy(addressBytes, 0, bytes, 1, addressBytes.length );
        int sIndex = addressBytes.length+1;
        bytes[sIndex] = controlCode;

        sIndex+=1;
        byte[] dataLenBytes = DataFormatProcessor.int16ToBytes(dataLength,null, 0, true);
        System.arraycopy(dataLenBytes, 0, bytes, sIndex, dataLenBytes.length);
        sIndex += 2;
        if(data!=null){
            System.arraycopy(data, 0, bytes, sIndex, dataLength);
        }

        bytes[bytes.length-2] = CommonCompute.calculateBytesSum(bytes, 0, bytes.length-2);
        bytes[bytes.length-1] = 0x16;
        return bytes;
    }


    /**
     *  创建645帧
     *  @param meterAddress 表地址
     *  @param paramFrames 协议栈帧
     *  @return 报文byte[]
     */
   private static byte[] buildFrame(String meterAddress, List<LaisonFrame> paramFrames){

       // The list returned by setParam is what gets encoded; a null or empty result ends the build
       // with null.
       paramFrames = FrameBuildUtils.setParam(meterAddress, paramFrames);
       if(paramFrames==null || paramFrames.size()<1)
           return null;

        // 检查表号格式
        String formatAddress = DataFormatProcessor.getRealAddress(meterAddress);
        if(formatAddress ==null || formatAddress.length()!= 12)
            return null;

        LS645Frame frame = new LS645Frame();
        frame.setMeterAddress(formatAddress);

        byte[] diBytes = buildDIData(paramFrames);
        // Six bytes is the smallest valid block: the count byte plus one DI's four bytes and its
        // length byte.
        if(diBytes==null || diBytes.length<6)
            return null;

        // CRC16校验
        int crc16Res = CommonCompute.calculateCRC16(diBytes,0, diBytes.length, 0xffff);
        byte[] crcBytes = DataFormatProcessor.int16ToBytes(crc16Res,null, 0, false);
        if(crcBytes==null || crcBytes.length!=2)
            return null;

        // The CRC16 covers the whole DI block with initial value 0xffff, so one DI without write
        // data gives a data area of 6 + 2 = 8 bytes.
        byte[] apdu = HexDataUtils.appendBytes(diBytes, crcBytes);

        frame.setDataArea(apdu);

        return buildRealFrame(frame);
    }

    /**
     * Layout is a count byte, then four DI bytes and one length byte per frame, then all write
     * data back to back in list order. With two frames, the headers sit at indexes 1 to 5 and 6 to
     * 10 and write data starts at 11, so 2 bytes of write data give 1 + 10 + 2 = 13 bytes. The
     * length byte comes from getCorrespondingDataLength, not from the write data array.
     */
    private static byte[] buildDIData(List<LaisonFrame> frames) {
        if(frames==null || frames.size()<1)
            throw new IllegalArgumentException("Must input frame params!");
        if (frames.size()>2)
            throw new IllegalArgumentException("No more than two DI!");

        int setDataLength = getSetDataLength(frames);

        // DI个数1字节 + 每组DI(4字节)及数据长度(1字节) + 写入数据
        byte[] data = new byte[1 + frames.size()*5 + setDataLength];
        data[0] = (byte) frames.size();
        int pos = 0;
        //检查 DI 长度
        for (LaisonFrame frame : frames) {
            String di=frame.getDi();
            int dataLength = frame.getCorrespondingDataLength();

            byte[] diBytes = DataFormatProcessor.hexStringToBytes(di, true);
            if(diBytes==null || diBytes.length!=STSDIDefine.Const_DIBytes)
                continue;

            System.arraycopy(diBytes,0,data,pos + 1, STSDIDefine.Const_DIBytes);
            pos +=(1 + STSDIDefine.Const_DIBytes);

            data[pos] = HexDataUtils.intToByte(dataLength);

        }

        if (setDataLength>0){
            pos +=1;
            byte[] wrData;
            for (LaisonFrame frame : frames) {
                wrData=frame.getWriteData();
                if(wrData==null || wrData.length <1)
                    continue;

                System.arraycopy(wrData,0,data,pos,wrData.length);
                pos +=wrData.length;
            }
        }


        return data;
    }

    private static int getSetDataLength(List<LaisonFrame> frames) {
        if(frames==null||frames.size()<1)
            return 0;
        int setDataLength = 0;
        for (LaisonFrame frame : frames) {
            byte[] wrData=frame.getWriteData();
            setDataLength+=(wrData==null?0:wrData.length);
        }
        return setDataLength;
    }


    private static byte[] buildRealFrame(LS645Frame lsFrame){
        if(lsFrame==null)
            return null;

        int dataLength= (lsFrame.getDataArea()==null || lsFrame.getDataAreaLength()<=0) ? 0 : lsFrame.getDataAreaLength();

        // The 13 fixed bytes are the two 0x68 bytes, six address bytes, the length byte, the
        // control-code bytes at indexes 9 and 10, the checksum and the end byte; an 11-byte data
        // area gives 24 bytes.
        int frameLen = 13 + dataLength;
        byte[] aprFullBytes = new byte[frameLen];

        // 地址位
        byte[] meterNum = LS645ProtocolBase.getMeterAddressBytes(lsFrame.getMeterAddress());

        aprFullBytes[0] = 0x68;
        System .arraycopy(meterNum, 0, aprFullBytes, 1, 6);
        // Index 8, set next, holds dataLength + 2, which equals the count of bytes from index 9 up
        // to the checksum; the byte cast keeps only the low eight bits.
        aprFullBytes[7] = 0x68;

        // 数据长度
        aprFullBytes[8] = (byte) (dataLength+2);

        // 根据配置设置发送者、加密方式
        // 控制码
        LS645TransmitControlCode controlCode = lsFrame.getControlCode();
        // Without a control code, index 9 stays 0; otherwise METER gives 1 and CIU 2, STS gives 1
        // and LAISON_SET_PARAM 2, and every other value gives 0.
        if(controlCode!=null){
            byte senderType = LaisonConfig.getSendType()==LaisonContract.SenderType.METER?(byte)1:
                              LaisonConfig.getSendType()==LaisonContract.SenderType.CIU?(byte)2:(byte)0;
            byte encryptMode = LaisonConfig.getEncryptMode()==LaisonContract.EncryptMode.STS?(byte)1:
                               LaisonConfig.getEncryptMode()==LaisonContract.EncryptMode.LAISON_SET_PARAM?(byte)2:(byte)0;

            controlCode.setSenderType(senderType);
            controlCode.setEncryptMode(encryptMode);

            aprFullBytes[9] = controlCode.build();
        }


        // 根据配置设置操作模式( 读/写/上报数据/设Token)
        // 数据控制码
        LS645DataControlCode dataControlCode =lsFrame.getDataControl();
        // Without a data control code, index 10 stays 0; otherwise READ, WRITE and REPORT_DATA
        // give 0, 1 and 2, and any other mode, such as SET_TOKEN, gives 3.
        if(dataControlCode!=null){
            int operateMode = LaisonConfig.getOperateMode()==LaisonContract.OperateMode.READ?0:
                              LaisonConfig.getOperateMode()==LaisonContract.OperateMode.WRITE?1:
                              LaisonConfig.getOperateMode()==LaisonContract.OperateMode.REPORT_DATA?2:3;


            dataControlCode.setOperateMode(operateMode);
            aprFullBytes[10] = dataControlCode.build();
        }


        // 数据域
        if(dataLength>0)
            System.arraycopy(lsFrame.getDataArea(), 0, aprFullBytes, 11, lsFrame.getDataAreaLength());

        // 设置校验码、结束符
        aprFullBytes[aprFullBytes.length - 2] = CommonCompute.calculateBytesSum(aprFullBytes, 0,
                aprFullBytes.length - 2);
        aprFullBytes[aprFullBytes.length - 1] = 0x16;

        // 加引导符
        byte[] headFrameBytes = HexDataUtils.appendBytes(LS645ProtocolBase.FrameHeadBytes, aprFullBytes);

        if(headFrameBytes==null || headFrameBytes.length<1)
            return null;

        // 添加载波东西
        LaisonContract.WirelessType wirelessType = LaisonConfig.getWirelessType();
        // LIERDA puts a four-byte module prefix built from the address in front of the lead bytes;
        // a prefix of any other length gives null.
        if(wirelessType==LaisonContract.WirelessType.LIERDA){
            byte[] modularrCommend = FrameBuildUtils.buildModularData(lsFrame.getMeterAddress());
            if(modularrCommend==null||modularrCommend.length != 4)
                return null;

            byte[] newFrameBytes = HexDataUtils.appendBytes(modularrCommend, headFrameBytes);

            return newFrameBytes;
        }else if(wirelessType==LaisonContract.WirelessType.RF){
            if(frameLen<10)
                return aprFullBytes;

            // 取长度字节到校验码之前的部分（不含引导符）
            byte[] result = new byte[frameLen-8-2];
            // Copies indexes 8 through frameLen - 3, so the 24-byte example returns 24 - 10 = 14
            // bytes, with no lead bytes, address, checksum or end byte.
            for(int i=8,j=0; i<frameLen-2; i++,j++){
                result[j] = aprFullBytes[i];
            }
            return result;
        }


        // DEFAULT, or any other wireless type, gets the lead bytes plus the frame.
        return headFrameBytes;
    }

    /**
     * Token DIs get SET_TOKEN; every other DI gets WRITE, with the LAISON_SET_PARAM encryption
     * mode only when its data is encrypted.
     */
    private static void rebuildLaisonTokenOrSetConfig( String di, boolean needEncrypt) {
        // For a token DI, needEncrypt does not affect the config, whose encryption mode is always
        // NONE.
        if(LaisonDIConstants.checkOnlyTokenDI(di))
            FrameBuilder.LaisonConfig = buildWriteTokenConfig();
        else
            FrameBuilder.LaisonConfig = !needEncrypt? buildSetParamNotEncryptConfig() : buildSetParamConfig();
    }

    /* 构建CIU 读取帧需要的config */
    private static LaisonFrameConfig buildReadConfig(){
        // Builder defaults supply READ and NONE, so this clears any token or set-param mode left
        // by an earlier call; this method and the three below all carry the current wireless and
        // sender types forward.
        return new LaisonFrameConfig.Builder().wirelessType(LaisonConfig.getWirelessType())
                .sendType(LaisonConfig.getSendType()).build();
    }
    /* 构建CIU 写Token帧需要的config*/
    private static LaisonFrameConfig buildWriteTokenConfig(){
        return new LaisonFrameConfig.Builder().operateMode(LaisonContract.OperateMode.SET_TOKEN)
                .wirelessType(LaisonConfig.getWirelessType()).sendType(LaisonConfig.getSendType()).build();
    }
    /* 构建CIU 设置参数不需加密帧需要的config*/
    private static LaisonFrameConfig buildSetParamNotEncryptConfig(){
        return new LaisonFrameConfig.Builder().encryptMode(LaisonContract.EncryptMode.NONE)
                .operateMode(LaisonContract.OperateMode.WRITE)
                .wirelessType(LaisonConfig.getWirelessType()).sendType(LaisonConfig.getSendType()).build();
    }
    /* 构建CIU 设置参数加密帧需要的config*/
    private static LaisonFrameConfig buildSetParamConfig(){
        return new LaisonFrameConfig.Builder().encryptMode(LaisonContract.EncryptMode.LAISON_SET_PARAM)
                .operateMode(LaisonContract.OperateMode.WRITE)
                .wirelessType(LaisonConfig.getWirelessType()).sendType(LaisonConfig.getSendType()).build();
    }

}
