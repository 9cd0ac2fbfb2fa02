package com.ralbetro.lapisprotocol.laison645.buildtoken.tid;

import java.util.Date;

//Token ID：lastTid 为生成时间，TID 为由它得出的计数器值
public class FixedTID {
    public Date lastTid;
    public int TID;
}
