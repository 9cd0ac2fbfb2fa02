/*
 * Turns a parsed meter reply into a frame for the view, then renders a frame as text in a title
 * and a detail view. parse checks the command and its result frame, then chooses by the operate
 * mode in the reply's control code: read replies become DI frames through FrameParser, write
 * replies wrap the raw area data, and set-token replies give null. Every path of parse ends by
 * handing its frame, possibly null, to IDIOperateView.showParseFrame. setParseResult later takes
 * such a frame, shows the area data as raw hex in the detail view, and decodes it by DI code into
 * labelled lines in the title view. All label text comes from string resources read through the
 * view's Context.
 */
package com.ralbetro.serialportlibrary.ui.customization.ui.adapter.diparse.inter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetro.lapisprotocol.laison645.common.CommonCompute;
import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.lapisprotocol.laison645.frame.config.LaisonDIConstants;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.AbstractFrame;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.parse.LaisonDIFrame;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.parse.LaisonResultFrame;
import com.ralbetro.lapisprotocol.laison645.frame.operate.parse.FrameParser;
import com.ralbetro.lapisprotocol.laison645.frame.utils.HexDataUtils;
import com.ralbetro.lapisprotocol.laison645.objdefine.CalculateCode;
import com.ralbetro.lapisprotocol.laison645.objdefine.MeasureCode;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.armmanager.MeterParameterUtils;
import com.ralbetro.serialportlibrary.armmanager.entity.ParseCommand;
import com.ralbetro.serialportlibrary.ui.customization.entity.EmptyFrame;
import com.ralbetro.serialportlibrary.usbmanager.frame.laison.entity.CalculateFunction;
import com.ralbetro.serialportlibrary.usbmanager.frame.laison.entity.EventRecord;
import com.ralbetro.serialportlibrary.usbmanager.frame.laison.entity.RunStatusWord;

import java.util.List;

public class DIOperateModelImpl implements IDIOperateModel {
    /**
     * Each rendered entry is a label, then a line break and an indent, then its value; SPACE only
     * breaks the line between entries, so two entries read "Label\n        Value\nLabel2\n
     * Value2".
     */
    private static final String LOCAL_SPACE = "\n" + "        ";
    private static final String SPACE = "\n";
    /**
     * The view is used both ways: it receives parse results and supplies the Context behind every
     * getResRes call, so it must be set before any text is built.
     */
    private IDIOperateView mOperateView;

    public DIOperateModelImpl(IDIOperateView operateView) {
        this.mOperateView = operateView;
    }

    /**
     * Looks the string up through the view's Context on every call, so the view must still return
     * a usable Context whenever text is built.
     */
    private String getResRes(int id) {
        return mOperateView.getContext().getResources().getString(id);
    }

    @Override
    public void parse(ParseCommand model) {
        AbstractFrame resultParseFrame = null;
        // A missing command still gives the view a frame: an EmptyFrame with empty address and DI
        // and the read-failure message.
        if (model == null) {
            resultParseFrame = new EmptyFrame("", "",
                    getResRes(R.string.Readcurdatafalse));
        } else {
            String di = model.getDi();
            LaisonResultFrame resultFrame = model.getResultFrame();
            if (resultFrame == null) {
                resultParseFrame = new EmptyFrame(model.getMeterAddress(), di,
                        getResRes(R.string.Readcurdatafalse));
            } else {
                // A mode other than 0, 1 or 3 matches no case, so resultParseFrame stays null and
                // null is what reaches the view.
                int operMode = resultFrame.getDataControlCode().getOperateMode();
                // operate modes: 0 read, 1 write, 3 set token
                switch (operMode) {
                    case 0:
                        resultParseFrame = parseRead(di, resultFrame);
                        break;
                    case 1:
                        resultParseFrame = parseWrite(di, resultFrame);
                        break;
                    case 3:
                        resultParseFrame = parseSetToken(di, resultFrame);
                        break;
                }
            }
        }
        // Reached on every path, so the view must accept a null frame.
        mOperateView.showParseFrame(resultParseFrame);
    }

    @Override
    public void setParseResult(LinearLayout title_resultLayout, TextView title_resultTxt, LinearLayout detail_resultLayout, TextView detail_resultTxt, Object object) {
        String resultTittleTxt = "";
        String resultDetailTxt = "";

        // Both texts are cleared first so that any early return below never leaves text from an
        // earlier call on screen.
        title_resultTxt.setText(resultTittleTxt);
        detail_resultTxt.setText(resultDetailTxt);

        // A null or non-frame object hides both layouts; the null check is already covered by
        // instanceof, which is false for null.
        if (object == null || !(object instanceof AbstractFrame)) {
            title_resultLayout.setVisibility(LinearLayout.GONE);
            detail_resultLayout.setVisibility(LinearLayout.GONE);
            return;
        }
        title_resultLayout.setVisibility(LinearLayout.VISIBLE);
        detail_resultLayout.setVisibility(LinearLayout.VISIBLE);

        if (object instanceof LaisonDIFrame) {
            LaisonDIFrame diFrame = (LaisonDIFrame) object;
            byte[] areaData = diFrame.getAreaData();
            // Empty or missing area data returns with both layouts visible but both texts blank,
            // since they were cleared above.
            if (areaData == null || areaData.length < 1) {
                return;
            }
            // The detail view always gets the whole area data as hex, whatever the DI; only the
            // title text depends on the DI case below.
            String rawHexStr = DataFormatProcessor.bytesToHexString(areaData);
            resultDetailTxt = rawHexStr;

            // Many DI cases decode only this first byte and ignore any later bytes.
            byte firstByte = areaData[0];
            String di = diFrame.getDi();
            // A null DI would throw here, because switching on a null String throws
            // NullPointerException.
            switch (di) {
                case "00000000":
                case "FE000100":
                    // MeasureCode is decoded from the first byte alone; a payment mode of 0 shows
                    // Prepaid and anything else Postpaid, and a measure mode of 0 shows Volume and
                    // anything else Currency.
                    MeasureCode measureCode = new MeasureCode();
                    measureCode.parse(firstByte);
                    resultTittleTxt = getResRes(R.string.PaidMode) + LOCAL_SPACE
                            + getResRes(measureCode.getPaymentMode() == 0 ? R.string.Prepaid : R.string.Postpaid) + SPACE +
                            getResRes(R.string.PulseUnit) + LOCAL_SPACE + measureCode.getPulseDecimalRate() + SPACE +
                            getResRes(R.string.CalculateMode) + LOCAL_SPACE
                            + getResRes(measureCode.getMeasureMode() == 0 ? R.string.Volume : R.string.Currency) + SPACE +
                            getResRes(R.string.AutoClearDirt) + LOCAL_SPACE + getResRes(measureCode.isEnableAutoClean() ? R.string.On : R.string.Off);
                    break;
                case "00000001":
                case "FE000101":
                    // CalculateCode is also decoded from the first byte; the two decimal rates
                    // print as numbers, and the two flags choose between the dollar and Nis
                    // symbols and between On and Off.
                    CalculateCode calCode = new CalculateCode();
                    calCode.parse(firstByte);
                    resultTittleTxt = getResRes(R.string.PriceAccuracy) + LOCAL_SPACE + calCode.getPriceDecimalRate() + SPACE +
                            getResRes(R.string.CalculateAccuracy) + LOCAL_SPACE + calCode.getCalculateDecimalRate() + SPACE +
                            getResRes(R.string.MonetarySymbols) + "" + LOCAL_SPACE + getResRes(calCode.isDisplayDollarSign() ? R.string.Dollor : R.string.Nis) + SPACE +
                            getResRes(R.string.ShowKSymbols) + "" + LOCAL_SPACE + getResRes(calCode.isDisplayKSign() ? R.string.On : R.string.Off);
                    break;
                case "00000200":
                    // Unlike the cases above, CalculateFunction reads the whole area data; each of
                    // its six values shows Off when 0 and On otherwise.
                    CalculateFunction function = new CalculateFunction();
                    function.parse(areaData);
                    resultTittleTxt = getEventInfo(R.string.MonthFreeFunc, R.string.Off, R.string.On, function.getMonthFreeFunc()) + SPACE +
                            getEventInfo(R.string.MonthFreeNoMoreLightAlars, R.string.Off, R.string.On, function.getMonthFreeNoMoreLightAlarm()) + SPACE +
                            getEventInfo(R.string.MonthFreeNoMoreCloseValveAlarms, R.string.Off, R.string.On, function.getMonthFreeNoMoreCloseValveAlarm()) + SPACE +
                            getEventInfo(R.string.BalanceNoMoreBeepAlarm, R.string.Off, R.string.On, function.getBalanceNoMoreBeepAlarm()) + SPACE +
                            getEventInfo(R.string.BalanceNoMoreCloseValveAlarm, R.string.Off, R.string.On, function.getBalanceNoMoreCloseValveAlarm()) + SPACE +
                            getEventInfo(R.string.MonthLimitUseFuncSwitch, R.string.Off, R.string.On, function.getMonthLimitUseFuncSwitch());
                    break;
                case "00000900":
                case "00000904":
                    EventRecord eventRecord = new EventRecord();
                    eventRecord.parseBase(areaData);

                    // Both DIs share the same bit layout and differ only in wording: 00000900
                    // shows On/Off and 00000904 shows Yes/No.
                    boolean isOn = di.equals("00000900");
                    int validId = isOn ? R.string.On : R.string.Yes;
                    int invalidId = isOn ? R.string.Off : R.string.No;

                    // Each line reads one flag through CommonCompute.getBitValue_Byte; 0 shows the
                    // invalid label and any other value the valid one, and flag positions not
                    // listed here are never shown.
                    resultTittleTxt = getEventInfo(R.string.Uncap, invalidId, validId, CommonCompute.getBitValue_Byte(0, areaData, 0)) + SPACE +
                            getEventInfo(R.string.Restoration, invalidId, validId, CommonCompute.getBitValue_Byte(0, areaData, 1)) + SPACE +
                            getEventInfo(R.string.MagneticInterference, invalidId, validId, CommonCompute.getBitValue_Byte(0, areaData, 2)) + SPACE +
                            getEventInfo(R.string.ValveIsOpen, invalidId, validId, CommonCompute.getBitValue_Byte(0, areaData, 3)) + SPACE +
                            getEventInfo(R.string.ValveIsClose, invalidId, validId, CommonCompute.getBitValue_Byte(0, areaData, 4)) + SPACE +
                            getEventInfo(R.string.OverCurrent, invalidId, validId, CommonCompute.getBitValue_Byte(0, areaData, 6)) + SPACE +
                            getEventInfo(R.string.AdverseCurrent, invalidId, validId, CommonCompute.getBitValue_Byte(0, areaData, 7)) + SPACE +
                            getEventInfo(R.string.WirelessCommon, invalidId, validId, CommonCompute.getBitValue_Byte(1, areaData, 0)) + SPACE +
                            getEventInfo(R.string.BatteryLow, invalidId, validId, CommonCompute.getBitValue_Byte(1, areaData, 1)) + SPACE +
                            getEventInfo(R.string.JingZhenStop, invalidId, validId, CommonCompute.getBitValue_Byte(1, areaData, 6)) + SPACE +
                            getEventInfo(R.string.ValveOperate, invalidId, validId, CommonCompute.getBitValue_Byte(1, areaData, 7)) + SPACE +
                            getEventInfo(R.string.ReplaceBattery, invalidId, validId, CommonCompute.getBitValue_Byte(2, areaData, 0)) + SPACE +
                            getEventInfo(R.string.LouqiCloseValve, invalidId, validId, CommonCompute.getBitValue_Byte(2, areaData, 1)) + SPACE +
                            getEventInfo(R.string.HandleTimeEvent, invalidId, validId, CommonCompute.getBitValue_Byte(2, areaData, 2)) + SPACE +
                            getEventInfo(R.string.PullBattery, invalidId, validId, CommonCompute.getBitValue_Byte(2, areaData, 3)) + SPACE +
                            getEventInfo(R.string.CalculateOffline, invalidId, validId, CommonCompute.getBitValue_Byte(2, areaData, 4)) + SPACE +
                            getEventInfo(R.string.ValveOffline, invalidId, validId, CommonCompute.getBitValue_Byte(2, areaData, 5));
                    break;
                case "00000807":
                    // Here a 0 flag shows Correct and any other value shows Error.
                    resultTittleTxt = getEventInfo(R.string.FLASHError, R.string.Correct, R.string.Error, CommonCompute.getBitValue_Byte(areaData, 0)) + SPACE +
                            getEventInfo(R.string.RTCError, R.string.Correct, R.string.Error, CommonCompute.getBitValue_Byte(areaData, 1)) + SPACE +
                            getEventInfo(R.string.OpenValveError, R.string.Correct, R.string.Error, CommonCompute.getBitValue_Byte(areaData, 2)) + SPACE +
                            getEventInfo(R.string.CloseValveError, R.string.Correct, R.string.Error, CommonCompute.getBitValue_Byte(areaData, 3)) + SPACE +
                            getEventInfo(R.string.MCUClockError, R.string.Correct, R.string.Error, CommonCompute.getBitValue_Byte(areaData, 4)) + SPACE +
                            getEventInfo(R.string.FlashClockError, R.string.Correct, R.string.Error, CommonCompute.getBitValue_Byte(areaData, 5));
                    break;
                case "00000808":
                    RunStatusWord runStatusWord = new RunStatusWord();
                    // RunStatusWord is decoded from the first byte; getRunErrorInfo shows Close
                    // for 0 and Open for any other value.
                    runStatusWord.parse(firstByte);
                    resultTittleTxt = getRunErrorInfo(R.string.ValveStatus, runStatusWord.getValveStatus()) + SPACE +
                            getRunErrorInfo(R.string.InfraredStatus, runStatusWord.getInfraredStatus());
                    break;
                case "00000832":
                    // The six flags are read up front and then rendered in order; 0 shows No and
                    // any other value shows Yes.
                    int value = CommonCompute.getBitValue_Byte(areaData, 0);
                    int value1 = CommonCompute.getBitValue_Byte(areaData, 1);
                    int value2 = CommonCompute.getBitValue_Byte(areaData, 2);
                    int value3 = CommonCompute.getBitValue_Byte(areaData, 3);
                    int value4 = CommonCompute.getBitValue_Byte(areaData, 4);
                    int value5 = CommonCompute.getBitValue_Byte(areaData, 5);
                    resultTittleTxt = getEventInfo(R.string.IsHandleFailed, R.string.No, R.string.Yes, value) + SPACE +
                            getEventInfo(R.string.IsFastCollect, R.string.No, R.string.Yes, value1) + SPACE +
                            getEventInfo(R.string.IsOpenMeter, R.string.No, R.string.Yes, value2) + SPACE +
                            getEventInfo(R.string.IsUnkownInside, R.string.No, R.string.Yes, value3) + SPACE +
                            getEventInfo(R.string.IsHandleSuccess, R.string.No, R.string.Yes, value4) + SPACE +
                            getEventInfo(R.string.IsBatteryLow, R.string.No, R.string.Yes, value5);
                    break;
                case "00000818":
                    // Seven flags are read here, each shown as Correct when 0 and Error otherwise.
                    int value0 = CommonCompute.getBitValue_Byte(areaData, 0);
                    int value_1 = CommonCompute.getBitValue_Byte(areaData, 1);
                    int value_2 = CommonCompute.getBitValue_Byte(areaData, 2);
                    int value_3 = CommonCompute.getBitValue_Byte(areaData, 3);
                    int value_4 = CommonCompute.getBitValue_Byte(areaData, 4);
                    int value_5 = CommonCompute.getBitValue_Byte(areaData, 5);
                    int value_6 = CommonCompute.getBitValue_Byte(areaData, 6);

                    resultTittleTxt = getEventInfo(R.string.GiveElectrimic, R.string.Correct, R.string.Error, value0) + SPACE +
                            getEventInfo(R.string.ResetFactory, R.string.Correct, R.string.Error, value_1) + SPACE +
                            getEventInfo(R.string.PushCardBeforeState, R.string.Correct, R.string.Error, value_2) + SPACE +
                            getEventInfo(R.string.TokenHandleBefore, R.string.Correct, R.string.Error, value_3) + SPACE +
                            getEventInfo(R.string.TokenHandleAfter, R.string.Correct, R.string.Error, value_4) + SPACE +
                            getEventInfo(R.string.PushCardAfterState, R.string.Correct, R.string.Error, value_5) + SPACE +
                            getEventInfo(R.string.ChipReset, R.string.Correct, R.string.Error, value_6);
                    break;

                case "0000102A":
                    String modeInfo = "";
                    // Only first-byte values 0x00, 0x01 and 0x02 name a mode; for example, 0x01
                    // gives "SettlementMode\n        LimitedMode", and any other value shows the
                    // Error text.
                    switch (firstByte) {
                        case (byte) 0x00:
                            modeInfo = getResRes(R.string.PrepaidPostpaid);
                            break;
                        case (byte) 0x01:
                            modeInfo = getResRes(R.string.LimitedMode);
                            break;
                        case (byte) 0x02:
                            modeInfo = getResRes(R.string.MixedMode);
                            break;
                        default:
                            modeInfo = getResRes(R.string.Error);
                            break;
                    }
                    resultTittleTxt = getResRes(R.string.SettlementMode) + LOCAL_SPACE + modeInfo;
                    break;
                case "0000102B":
                    // All eight bits of the first byte are shown, each with its own switch label
                    // and each as On or Off through getBitResult.
                    resultTittleTxt = getBitResult(R.string.LeakDetectionSwitch, 0, firstByte) + SPACE +
                            getBitResult(R.string.EmergencyWaterSwitch, 1, firstByte) + SPACE +
                            getBitResult(R.string.OptionFeatureSwitch, 2, firstByte) + SPACE +
                            getBitResult(R.string.DailyUsedAddSwitch, 3, firstByte) + SPACE +
                            getBitResult(R.string.MonthlyUsedAddSwitch, 4, firstByte) + SPACE +
                            getBitResult(R.string.MonthlyClearSwitch, 5, firstByte) + SPACE +
                            getBitResult(R.string.FirstDayUsedValveSwitch, 6, firstByte) + SPACE +
                            getBitResult(R.string.SwitchTime2Switch, 7, firstByte);
                    break;
                case "00001000":
                    // Only four of the first byte's bits are shown here; the rest are ignored.
                    resultTittleTxt = getBitResult(R.string.LeakDetectionStatus, 0, firstByte) + SPACE +
                            getBitResult(R.string.EmergencyWaterStatus, 1, firstByte) + SPACE +
                            getBitResult(R.string.OptionFeatureStatus, 2, firstByte) + SPACE +
                            getBitResult(R.string.SwitchTime1Status, 3, firstByte);
                    break;
                default:
                    // For set-only DIs the first byte is taken as a status: 0x00 shows the success
                    // text and any other value the failure text.
                    if (LaisonDIConstants.checkOnlySetDI(di)) {
                        resultTittleTxt = getResRes(firstByte == 0x00 ? R.string.OperateOpenSuccess :
                                R.string.OperateCloseFailed);
                    } else {
                        // Other DIs are decoded by HexDataUtils using the current decimal setting
                        // from MeterParameterUtils; when that gives null, the title falls back to
                        // the area data as space-separated hex.
                        Object objValue = HexDataUtils.parseReadValueByDI(di, areaData,
                                MeterParameterUtils.getParameter().getDecimalParameter());
                        if (objValue == null) {
                            resultTittleTxt = DataFormatProcessor.bytesToHexStringWithSpace(areaData);
                        } else {
                            resultTittleTxt = objValue.toString();
                        }
                    }
                    break;
            }
        } else if (object instanceof EmptyFrame) {
            resultTittleTxt = getResRes(R.string.Error);
            resultDetailTxt = resultTittleTxt;
        }
        // Both texts are written once here, so each case above only has to set the two strings.
        title_resultTxt.setText(resultTittleTxt);
        detail_resultTxt.setText(resultDetailTxt);
    }

    /**
     * Shows Off when DataFormatProcessor.getBitValue gives 0 for the bit and On for any other
     * result.
     */
    private String getBitResult(int resId, int bit, byte data) {
        return getResRes(resId) + LOCAL_SPACE + getResRes(DataFormatProcessor.getBitValue(bit, data) == 0 ? R.string.Off : R.string.On);
    }

    /**
     * Only an exact 0 picks closeId; any other value, negative values included, picks openId.
     */
    private String getEventInfo(int resId, int closeId, int openId, int value) {
        return getResRes(resId) + LOCAL_SPACE + (value == 0 ? getResRes(closeId) : getResRes(openId));
    }

    /**
     * Shows Correct for 0 and Error for any other value.
     */
    private String getErrorInfo(int resId, int value) {
        return getResRes(resId) + LOCAL_SPACE + getResRes(value == 0 ? R.string.Correct :
                R.string.Error);
    }

    /**
     * Shows Close for 0 and Open for any other value.
     */
    private String getRunErrorInfo(int resId, int value) {
        return getResRes(resId) + LOCAL_SPACE + getResRes(value == 0 ? R.string.Close :
                R.string.Open);
    }

    /**
     * Only DIs listed in AllDIFrames are parsed, and only the first DI frame of the reply is kept.
     * If that frame's DI is not the requested one, the reply is turned into an EmptyFrame with the
     * read-failure message, keeping the reply's own address and DI. An unknown DI or an empty or
     * null parse result returns null.
     */
    private AbstractFrame parseRead(String di, LaisonResultFrame resultFrame) {
        AbstractFrame frame = null;
        if (LaisonDIConstants.AllDIFrames.containsKey(di)) {
            List<LaisonDIFrame> diFrames = FrameParser.parseDIFrame(resultFrame);
            if (diFrames != null && diFrames.size() >= 1) {
                LaisonDIFrame diFrame = diFrames.get(0);
                frame = diFrame;
                if (!diFrame.getDi().equals(di)) {
                    frame = new EmptyFrame(diFrame.getMeterAddress(), diFrame.getDi(),
                            getResRes(R.string.Readcurdatafalse));
                }
            }
        }
        return frame;
    }

    /**
     * Only set-only DIs give a frame; it carries the reply's real area data and takes its length
     * as the data length, so null data or any other DI returns null.
     */
    private AbstractFrame parseWrite(String di, LaisonResultFrame resultFrame) {
        AbstractFrame frame = null;
        if (LaisonDIConstants.checkOnlySetDI(di)) {
            byte[] realData = resultFrame.getRealAreaData();
            if (realData != null) {
                frame = new LaisonDIFrame(resultFrame.getMeterAddress(), di, realData.length,
                        realData);
            }
        }
        return frame;
    }

    private AbstractFrame parseSetToken(String di, LaisonResultFrame resultFrame) {
        AbstractFrame frame = null;
        return frame;
    }
}
