/*
 * Decodes a 20-byte block of common meter data into typed values. parse reads the measure and
 * calculate code bytes first, builds a DecimalParameter from them, and then uses that parameter to
 * scale each binary amount field. The codes must therefore be decoded before any amount. Results
 * are kept in fields and read through the getters after parse returns this; before a successful
 * parse they hold Java defaults.
 */
package com.ralbetro.serialportlibrary.armmanager.command;

import com.ralbetro.lapisprotocol.laison645.frame.config.LaisonDIConstants;
import com.ralbetro.lapisprotocol.laison645.frame.utils.HexDataUtils;
import com.ralbetro.lapisprotocol.laison645.objdefine.CalculateCode;
import com.ralbetro.lapisprotocol.laison645.objdefine.DecimalParameter;
import com.ralbetro.lapisprotocol.laison645.objdefine.MeasureCode;

import java.util.Arrays;

/**
 * 仪表通用数据
 */
public class CommonCommand {

    /**
     * Minimum block size: two code bytes, two 5-byte totals and two 4-byte amounts add up to 20.
     */
    public static final int COMMON_COMMAND_LENGTH = 20;


    private byte[] areaData;

    private MeasureCode measureCode;
    private CalculateCode calculateCode;

    private double totalUsed;
    private double totalPurchase;
    private double totalResidue;

    private double residualAmount;
    private double cumulativeUse;
    private DecimalParameter decparam;

    public CommonCommand(byte[] areaData) {
        this.areaData = areaData;
    }

    /**
     * 返回：
     * 解析成功，实体对象
     * 解析失败，返回null
     * */
    public CommonCommand parse() {
        // Blocks shorter than 20 bytes give null without touching any field; longer blocks are
        // accepted and bytes past index 19 are ignored.
        if(areaData == null || areaData.length < COMMON_COMMAND_LENGTH)
            return null;

        // 计量信息
        measureCode = new MeasureCode();
        measureCode.parse(areaData[0]);

        // 计费信息
        calculateCode = new CalculateCode();
        calculateCode.parse(areaData[1]);

        // 获取成功后，更新保存小数位数信息，不然后面计算的值不对
        decparam = new DecimalParameter(measureCode.getMeasureMode(),
                calculateCode.getPriceDecimalPlaces(),
                calculateCode.getCalculateDecimalPlaces(),
                calculateCode.isDisplayKSign());

        // 累计使用量
        byte[] levelUse = new byte[5];
        // Bytes 2 to 6 hold the used total, copied out so the parser sees only this field.
        System.arraycopy(areaData, 2, levelUse, 0, 5);
        totalUsed = HexDataUtils.parseItem_Hex_BillData(decparam, levelUse,LaisonDIConstants.checkOnlyVolumeDI("00000002"));

        // 当前累记购电量
        byte[] levelUsePurchase = new byte[5];
        // Bytes 7 to 11 hold the purchased total; once both totals are scaled, the remaining
        // quantity is purchased minus used, e.g. 120.5 purchased and 20.25 used give 100.25.
        System.arraycopy(areaData, 7, levelUsePurchase, 0, 5);
        totalPurchase = HexDataUtils.parseItem_Hex_BillData(decparam, levelUsePurchase,LaisonDIConstants.checkOnlyVolumeDI("00000007"));

        // 剩余量
        totalResidue = totalPurchase - totalUsed;
        // 剩余金额，仅计量方式为 1 时解析
        byte[] surplusAmount = new byte[4];
        // Bytes 12 to 15 are always copied but decoded only when the measure mode is 1; in any
        // other mode residualAmount keeps its previous value, which is 0.0 on a fresh object.
        System.arraycopy(areaData, 12, surplusAmount, 0, 4);
        if (measureCode.getMeasureMode() == 1) {
            residualAmount = HexDataUtils.parseItem_Hex_BillData(
                    decparam, surplusAmount,LaisonDIConstants.checkOnlyVolumeDI("0000000C"));
        }


        // 累计金额，仅计量方式为 0 时解析
        byte[] cumulativeUseData = new byte[4];
        // Bytes 16 to 19 likewise decode only for measure mode 0, so a single parse fills at most
        // one of the two amount fields.
        System.arraycopy(areaData, 16, cumulativeUseData, 0, 4);
        if (measureCode.getMeasureMode() == 0) {
            cumulativeUse = HexDataUtils.parseItem_Hex_BillData(
                    decparam, cumulativeUseData,LaisonDIConstants.checkOnlyVolumeDI("00000010"));
        }

        // Returning this lets a caller write new CommonCommand(data).parse() and test the result
        // for null.
        return this;
    }

    public MeasureCode getMeasureCode() {
        return measureCode;
    }

    public CalculateCode getCalculateCode() {
        return calculateCode;
    }

    public double getTotalPurchase() {
        return totalPurchase;
    }

    public double getTotalUsed() {
        return totalUsed;
    }

    public double getTotalResidue() {
        return totalResidue;
    }

    public double getResidualAmount() {
        return residualAmount;
    }

    public double getCumulativeUse() {
        return cumulativeUse;
    }

    public DecimalParameter getDecimal() {
        return decparam;
    }

    @Override
    public String toString() {
        return "CommonCommand{" +
                "areaData=" + Arrays.toString(areaData) +
                ", measureCode=" + measureCode +
                ", calculateCode=" + calculateCode +
                ", totalUsed=" + totalUsed +
                ", totalPurchase=" + totalPurchase +
                ", totalResidue=" + totalResidue +
                ", residualAmount=" + residualAmount +
                ", cumulativeUse=" + cumulativeUse +
                ", decparam=" + decparam +
                '}';
    }
}
