package com.ralbetro.lapisprotocol.laison645.buildtoken;

import com.ralbetro.lapisprotocol.laison645.buildtoken.exception.TokenException;
import com.ralbetro.lapisprotocol.laison645.buildtoken.tid.FixedTID;
import com.ralbetro.lapisprotocol.laison645.buildtoken.tid.TIDManager;
import com.ralbetro.lapisprotocol.laison645.buildtoken.token.CreateToken;
import com.ralbetro.lapisprotocol.laison645.frame.utils.DateUtils;
import com.ralbetro.lapisprotocol.laison645.objdefine.MeasureCode;

import java.math.BigDecimal;

/**
 * @Description: 分享密码生成工具
 */
public class TokenManager {

    /**
     * Sample run that builds a volume token with a new FixedTID whose lastTid is the current UTC
     * date.
     */
    public static void main(String[] args) {
        FixedTID fixedTIDObj = new FixedTID();
        fixedTIDObj.lastTid = DateUtils.utcDate();
        try {
            System.out.println(buildToken("0120190197315", 0, 1, fixedTIDObj, new BigDecimal(20)));
        } catch (TokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * 构造一个Token，调用该方法必须进行异常的捕获
     *
     * @param meterAddress 表地址
     * @param purchaseType 购电类型：0 按购电量 其他 按购电金额
     * @param measureType  表类型
     * @param fixedTID     上一次的记录，不能为null
     * @param value        购电量 或者 购电金额值
     * @return AreaToken Token字符
     * @throws TokenException
     */
    public static String buildToken(String meterAddress, int purchaseType, Integer measureType, FixedTID fixedTID, BigDecimal value) throws TokenException {
        // A null or empty address, a null fixedTID and a null value are rejected with
        // TokenException before any token work.
        if (null == meterAddress || meterAddress.isEmpty()) {
            throw new TokenException("Meter address is null!");
        }
        if (null == fixedTID) {
            throw new TokenException("Fix tid is null!");
        }
        // measureType must be non-null because equals is called on it below. Any type other than
        // electric or gas is built as water, and any purchaseType other than 0 builds a currency
        // token.
        if (null == value) {
            throw new TokenException("Purchase value tid is null!");
        }
        //根据购电类型及表具类型构造指令：电 0/4，水 1/5，气 2/6
        return purchaseType == 0 ? buildPurchaseVolumeToken(meterAddress,
                measureType.equals(MeasureCode.ELECTRIC_TYPE) ? 0
                        : (measureType.equals(MeasureCode.GAS_TYPE) ? 2 : 1), fixedTID, value.doubleValue()) :
                buildPurchaseCurrencyToken(meterAddress,
                        measureType.equals(MeasureCode.ELECTRIC_TYPE)?4
                                :(measureType.equals(MeasureCode.GAS_TYPE) ? 6 : 5), fixedTID, value.doubleValue());
    }

    /**
     * 构造购电费
     *
     * @param meterAddress 表地址
     * @param commandType  冲值指令类型
     * @param fixedTID     上一次的计数器值
     * @param value        购电量 或者 购电金额
     * @return AreaToken Token字符
     */
    private static String buildPurchaseCurrencyToken(String meterAddress, int commandType, FixedTID fixedTID, double value) throws TokenException {
        // Any exception from token creation, including the counter step, reaches the caller of
        // buildToken as a TokenException.
        try {
            return CreateToken.buildPurchaseCurrencyToken(commandType, getTid(fixedTID), value, meterAddress);
        } catch (Exception e) {
            throw new TokenException(e.getMessage());
        }
    }

    /**
     * 构造购电量
     *
     * @param meterAddress 表地址
     * @param commandType  冲值指令类型
     * @param fixedTID     上一次的计数器值
     * @param value        购电量
     * @return AreaToken Token字符
     */
    private static String buildPurchaseVolumeToken(String meterAddress, int commandType, FixedTID fixedTID, double value) throws TokenException {
        try {
            return CreateToken.buildPurchaseVolumeToken(commandType, getTid(fixedTID), value, meterAddress);
        } catch (Exception e) {
            throw new TokenException(e.getMessage());
        }
    }

    //获取计数器值
    private static int getTid(FixedTID fixedTID) throws Exception {
        // The caller's FixedTID is only read here, for lastTid and the previous TID. It is never
        // passed to TIDManager, so its fields stay unchanged.
        FixedTID newFixedId = new FixedTID();
        //空的计数器需要外部传入
        newFixedId.lastTid = fixedTID.lastTid;
        TIDManager.fixedTID(newFixedId, fixedTID.TID);
        return newFixedId.TID;
    }

    public static String buildPurchaseCurrencyTokenWithSpecifiedKey() throws Exception {
        return "";
    }

    public static void buildTokenWithSpeciallyToken() {
    }

    public String buildPurchaseVolumeTokenWithSpecifiedKey(int commandType, double value, String meterAddress) throws Exception {
        return "";
    }

}
