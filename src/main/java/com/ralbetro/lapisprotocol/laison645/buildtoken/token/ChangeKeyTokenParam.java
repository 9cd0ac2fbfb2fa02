package com.ralbetro.lapisprotocol.laison645.buildtoken.token;

//更换密钥 Token 的参数
public class ChangeKeyTokenParam {
    public int KEN;             //密钥失效号
    public int KRN;             //密钥版本号
    public boolean RO;          //翻转标志
    public int KeyType;         //密钥类型
    public byte[] NewKey;       //新密钥（8字节）
    public byte[] CurrentKey;   //当前密钥（8字节），用于加密
    public int TI;              //费率索引
}
