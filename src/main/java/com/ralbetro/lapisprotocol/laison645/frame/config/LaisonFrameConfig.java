/*
 * Holds the four frame options that FrameBuilder reads when it encodes control codes and picks the
 * wireless wrapper. Instances come only from Builder, whose defaults are LIERDA, CIU, NONE and
 * READ. After construction, only the wireless and sender types can change, through the two
 * setters.
 */
package com.ralbetro.lapisprotocol.laison645.frame.config;

public class LaisonFrameConfig {

    /**
     * One shared instance, so calling a setter on it changes the default for everything that holds
     * this reference.
     */
    public static final LaisonFrameConfig DEFAULT_CONFIG = new LaisonFrameConfig.Builder().build();
    // 操作方式：读数据、写数据、上报数据、设置Token
    private LaisonContract.OperateMode operateMode;
    // 加密方式
    private LaisonContract.EncryptMode encryptMode;
    // 发送者类别，0-电管 1-电表 2-CIU
    private LaisonContract.SenderType sendType;
    /** 无线类型 */
    private LaisonContract.WirelessType wirelessType;
    /**
     * Copies the builder's values, so later builder calls do not affect this instance.
     */
    private LaisonFrameConfig(Builder builder){
        this.wirelessType=builder.wirelessType;
        this.sendType=builder.sendType;
        this.encryptMode=builder.encryptMode;
        this.operateMode=builder.operateMode;
    }

    public void setWirelessType(LaisonContract.WirelessType wirelessType){
        this.wirelessType=wirelessType;
    }
    public void setSenderType(LaisonContract.SenderType senderType){
        this.sendType=senderType;
    }

    public LaisonContract.WirelessType getWirelessType(){
        return wirelessType;
    }
    public LaisonContract.SenderType getSendType(){
        return sendType;
    }
    public LaisonContract.EncryptMode getEncryptMode(){
        return encryptMode;
    }
    public LaisonContract.OperateMode getOperateMode(){
        return operateMode;
    }

    public static class Builder{

        /**
         * These defaults give a plain read config; FrameBuilder overrides the operate and encrypt
         * modes per frame type and copies the wireless and sender types from its current config.
         */
        private LaisonContract.WirelessType wirelessType= LaisonContract.WirelessType.LIERDA;
        private LaisonContract.SenderType sendType= LaisonContract.SenderType.CIU;
        private LaisonContract.EncryptMode encryptMode= LaisonContract.EncryptMode.NONE;
        private LaisonContract.OperateMode operateMode= LaisonContract.OperateMode.READ;

        public Builder(){

        }

        public Builder wirelessType(LaisonContract.WirelessType wirelessType){
            this.wirelessType=wirelessType;
            return this;
        }
        public Builder sendType(LaisonContract.SenderType sendType){
            this.sendType=sendType;
            return this;
        }
        public Builder encryptMode(LaisonContract.EncryptMode encryptMode){
            this.encryptMode=encryptMode;
            return this;
        }
        public Builder operateMode(LaisonContract.OperateMode operateMode){
            this.operateMode=operateMode;
            return this;
        }

        public LaisonFrameConfig build(){
            return new LaisonFrameConfig(this);
        }
    }
}
