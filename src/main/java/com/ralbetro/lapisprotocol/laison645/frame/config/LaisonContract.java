/*
 * Enums for the frame options that LaisonFrameConfig holds: operate mode, encryption mode,
 * wireless type, sender type and record type.
 */
package com.ralbetro.lapisprotocol.laison645.frame.config;

public class LaisonContract {
    // 操作方式：读数据、写数据、上报数据、设置Token
    public enum OperateMode{
        /**
         * FrameBuilder maps these constants by explicit comparison rather than by ordinal, so
         * reordering them does not change the encoded codes.
         */
        READ,
        WRITE,
        REPORT_DATA,
        SET_TOKEN
    }
    // 加密方式
    public enum EncryptMode{
        /** 明文 */
        NONE,
        STS,
        LAISON_SET_PARAM    // 立信设置参数加密方式
    }

    public enum WirelessType{
        LIERDA,
        RF,
        DEFAULT
    }

    // 发送者类别，0-电管 1-电表 2-CIU
    public enum SenderType{
        MASTER,
        METER,
        CIU
    }
    // 记录类型
    public enum RecordType{
        REVERSE,
        /** 读卡记录 */
        READ_CARD,
        /** 低电池记录 */
        LOWER_BATTERY,
        /** 冻结记录 */
        FREEZE_RECORD,
        /** 其他 */
        OTHER;

    }
}
