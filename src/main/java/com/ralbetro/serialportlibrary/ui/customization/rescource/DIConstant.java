/*
 * Builds a lookup table from each DI key in LaisonDIConstants.AllDIFrames to a one-entry
 * SparseIntArray. That entry pairs a string resource id, used as the key, with a drawable resource
 * id, used as the value. buildAllDIMaps walks the protocol's DI map and picks each pair in one
 * large switch on the exact key text, falling back to a default icon and the Unknown string.
 * getDIDes rebuilds that whole table on every call and reads the string id from the single entry.
 * The two methods share no state and can be called in any order.
 */
package com.ralbetro.serialportlibrary.ui.customization.rescource;

import android.util.SparseIntArray;

import com.ralbetro.lapisprotocol.laison645.frame.config.LaisonDIConstants;
import com.ralbetro.serialportlibrary.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static methods and no fields, so it keeps no cache between calls; every table it
 * hands out is a fresh HashMap that the caller may change freely.
 */
public class DIConstant {

    /**
     * 通过 DI 匹配对应的 描述字符串 与 图标
     *
     * @return Map.Entry.key == DI  Map.Entry.value == 字符串ID到图标ID的映射; 无DI时返回null
     */
    public static Map<String, SparseIntArray> buildAllDIMaps() {
        // Created anew on each call and given one entry per key of AllDIFrames, so when returned
        // its size equals that map's size.
        Map<String, SparseIntArray> allDIMaps = new HashMap<>();
        int imgId;
        // stringId needs no reset, because every case label, including default, assigns it before
        // break; this satisfies Java's definite assignment rule for the put below.
        int stringId;
        // Only the keys of this protocol table are mapped, and its DIDetail values are never read
        // here. A case label whose key is absent from this table adds nothing to the result.
        Map<String, LaisonDIConstants.DIDetail> diDetailMap = LaisonDIConstants.AllDIFrames;
        // A null or empty protocol table yields null rather than an empty map, so callers must
        // test for null before use, as getDIDes does.
        if (diDetailMap == null || diDetailMap.size() < 1) {
            return null;
        }
        // Each pass turns one protocol entry into one result entry. For example, key "00000002"
        // ends as {R.string.TotalUsed -> R.drawable.ic_total_used_volume_or_amount}.
        for (Map.Entry<String, LaisonDIConstants.DIDetail> di : diDetailMap.entrySet()) {
            String key = di.getKey();
            // A new one-slot array is made per key, so entries never share storage; each ends
            // holding exactly one string-to-icon pair, which getDIDes checks.
            SparseIntArray value = new SparseIntArray();
            // Preset to the default icon before the switch so that cases setting only stringId,
            // such as the description-only group near the end, keep ic_default. Without this line
            // those paths would leave imgId unassigned and the code would not compile.
            imgId = R.drawable.ic_default;
            // Java's switch on a String matches with equals after a hash check, so matching is
            // exact and case-sensitive: "0000000c" in lower case would fall to default instead of
            // reaching the "0000000C" label. Label order has no effect, and duplicate labels are
            // rejected at compile time, so each key appears at most once.
            switch (key) {
                // Cases in this first block set both ids and then break. Several drawables are
                // shared with later blocks; for example, ic_measure_code is used here and under
                // "FE000100", so replacing one image file changes every key that points at it.
                case "00000000":
                    imgId = R.drawable.ic_measure_code;
                    stringId = R.string.MeasureCode;
                    break;
                case "00000001":
                    imgId = R.drawable.ic_calculate_code;
                    stringId = R.string.CalculateCode;
                    break;
                case "00000002":
                    imgId = R.drawable.ic_total_used_volume_or_amount;
                    stringId = R.string.TotalUsed;
                    break;
                case "00000007":
                    imgId = R.drawable.ic_total_purchase;
                    stringId = R.string.TotalPurchase;
                    break;
                // Hex letters in keys are upper case, as in "0000000C" and "0000020D". The
                // protocol table's keys must use the same spelling for these labels to be reached.
                case "0000000C":
                    imgId = R.drawable.ic_total_surplus_amount;
                    stringId = R.string.TotalSurplusAmount;
                    break;
                case "00000010":
                    imgId = R.drawable.ic_total_used_volume;
                    stringId = R.string.TotalUsedVolume;
                    break;
                case "00000014":
                    imgId = R.drawable.ic_reverse_total_used_volume;
                    stringId = R.string.ReverseTotalUsedVolume;
                    break;
                case "00000018":
                    imgId = R.drawable.ic_total_month_used;
                    stringId = R.string.TotalMonthUsedVolume;
                    break;
                case "00000198":
                    imgId = R.drawable.ic_order_price;
                    stringId = R.string.OrderPriceDate;
                    break;
                case "00000200":
                    imgId = R.drawable.ic_switch2;
                    stringId = R.string.SettlementFunctionSwitch;
                    break;
                case "00000201":
                    imgId = R.drawable.ic_limit_volume;
                    stringId = R.string.LimitPurchaseQuantity;
                    break;
                case "00000205":
                    imgId = R.drawable.ic_alarw;
                    stringId = R.string.AlarmVolume;
                    break;
                case "00000209":
                    imgId = R.drawable.ic_overdraft;
                    stringId = R.string.Overdraft;
                    break;
                case "0000020D":
                    imgId = R.drawable.ic_limit_used;
                    stringId = R.string.MonthlyLimitOfUse;
                    break;
                case "00000211":
                    imgId = R.drawable.ic_usage_alarm;
                    stringId = R.string.FreezeMonthlyLimitOfUse;
                    break;
                case "00000213":
                    imgId = R.drawable.ic_free_usage;
                    stringId = R.string.MonthlyFreeUsage;
                    break;
                case "00000217":
                    imgId = R.drawable.ic_freeze_day;
                    stringId = R.string.FreezeDay;
                    break;
                case "00000300":
                    imgId = R.drawable.ic_switch;
                    stringId = R.string.FriendlyTimeFunctionSwitch;
                    break;
                case "00000301":
                    imgId = R.drawable.ic_time2;
                    stringId = R.string.StartingYearOfFriendlyPeriod;
                    break;
                case "00000500":
                    imgId = R.drawable.ic_time1;
                    stringId = R.string.NetworkingStartTime;
                    break;
                case "00000502":
                    imgId = R.drawable.ic_networking;
                    stringId = R.string.NetworkingDelayCoefficient;
                    break;
                case "00000504":
                    imgId = R.drawable.ic_report;
                    stringId = R.string.ReportTime;
                    break;
                // ic_frequency serves both "00000507" and the next key, "00000509". The two
                // entries differ only in their string id, so getDIDes can still tell them apart.
                case "00000507":
                    imgId = R.drawable.ic_frequency;
                    stringId = R.string.PrincipalFrequency;
                    break;
                case "00000509":
                    imgId = R.drawable.ic_frequency;
                    stringId = R.string.AutoReportFrequency;
                    break;
                case "00000700":
                    imgId = R.drawable.ic_meter_rtc_time;
                    stringId = R.string.MeterTime;
                    break;
                case "00000800":
                    imgId = R.drawable.ic_hardware;
                    stringId = R.string.VersionOfHardware;
                    break;
                case "00000802":
                    imgId = R.drawable.ic_software;
                    stringId = R.string.VersionOfSoftware;
                    break;
                case "00000804":
                    imgId = R.drawable.ic_config;
                    stringId = R.string.VersionOfConfig;
                    break;
                case "00000806":
                    imgId = R.drawable.ic_protocol;
                    stringId = R.string.ProtocolVersion;
                    break;
                case "00000807":
                    imgId = R.drawable.ic_error;
                    stringId = R.string.ErrorStatusCode;
                    break;
                case "00000808":
                    imgId = R.drawable.ic_running;
                    stringId = R.string.RunningStatusCode;
                    break;
                case "00000809":
                    imgId = R.drawable.ic_magnetic;
                    stringId = R.string.MagneticInterferenceTimes;
                    break;
                case "0000080A":
                    imgId = R.drawable.ic_voltage;
                    stringId = R.string.LowVoltageTimes;
                    break;
                case "0000080B":
                    imgId = R.drawable.ic_valve;
                    stringId = R.string.ValveTimeoutTimes;
                    break;
                case "0000080C":
                    imgId = R.drawable.ic_battery_voltage;
                    stringId = R.string.BatteryVoltage;
                    break;
                case "0000080E":
                    imgId = R.drawable.ic_manufacture;
                    stringId = R.string.DateOfManufacture;
                    break;
                case "00000811":
                    imgId = R.drawable.ic_pulse;
                    stringId = R.string.PulseLastTime;
                    break;
                case "00000900":
                    imgId = R.drawable.ic_switch3;
                    stringId = R.string.EventRecodingFunction;
                    break;
                case "00000904":
                    imgId = R.drawable.ic_event;
                    stringId = R.string.CurrentEventStatus;
                    break;
                case "00000908":
                    imgId = R.drawable.ic_incident;
                    stringId = R.string.OpenIncidentTimes;
                    break;
                case "0000090A":
                    imgId = R.drawable.ic_allow_used_times;
                    stringId = R.string.ResetEventTimes;
                    break;
                // Reuses the icon of "00000809". The same pattern holds for ic_flow, which is
                // shared by "00000914" and "00000916" below.
                case "0000090C":
                    imgId = R.drawable.ic_magnetic;
                    stringId = R.string.MagneticTimes;
                    break;
                // ic_open_valve here and ic_close_valve on the next key reappear on "08000000" and
                // "08000001" in the command block.
                case "0000090E":
                    imgId = R.drawable.ic_open_valve;
                    stringId = R.string.ValveOpenErrorTimes;
                    break;
                case "00000910":
                    imgId = R.drawable.ic_close_valve;
                    stringId = R.string.ValveCloseErrorTimes;
                    break;
                case "00000914":
                    imgId = R.drawable.ic_flow;
                    stringId = R.string.FlowOverflowTimes;
                    break;
                case "00000916":
                    imgId = R.drawable.ic_flow;
                    stringId = R.string.ReverseRecordingNumberTimes;
                    break;
                case "00000A00":
                    imgId = R.drawable.ic_control_code;
                    stringId = R.string.StsKeyControlCode;
                    break;
                case "00000A01":
                    imgId = R.drawable.ic_ken;
                    stringId = R.string.Ken;
                    break;
                case "00000A02":
                    imgId = R.drawable.ic_tid;
                    stringId = R.string.STSTid;
                    break;
                case "00000A05":
                    imgId = R.drawable.ic_secret_key;
                    stringId = R.string.SecretKey;
                    break;
                case "00000B00":
                    imgId = R.drawable.ic_clear_period;
                    stringId = R.string.ClearCleaningPeriod;
                    break;
                case "00000C00":
                    imgId = R.drawable.ic_user_info;
                    stringId = R.string.UserInformation;
                    break;
                case "00000C2A":
                    imgId = R.drawable.ic_symbols;
                    stringId = R.string.MonetarySymbols;
                    break;
                //---------设置命令 用户设置命令与系统命令--------
                case "08000000":
                    imgId = R.drawable.ic_open_valve;
                    stringId = R.string.OpenValve;
                    break;
                case "08000001":
                    imgId = R.drawable.ic_close_valve;
                    stringId = R.string.CloseValve;
                    break;
                case "08000005":
                    imgId = R.drawable.ic_infrared_operate;
                    stringId = R.string.OpenInfrared;
                    break;
                // Both infrared keys share ic_infrared_operate, so only their string ids differ.
                case "08000006":
                    imgId = R.drawable.ic_infrared_operate;
                    stringId = R.string.CloseInfrared;
                    break;
                case "08000008":
                    imgId = R.drawable.ic_lcd_open;
                    stringId = R.string.OpenLCD;
                    break;
                case "08000009":
                    imgId = R.drawable.ic_lcd_operate;
                    stringId = R.string.CloseLCD;
                    break;
                case "0800000C":
                    imgId = R.drawable.ic_alarm_volume;
                    stringId = R.string.OpenAutoReport;
                    break;
                case "08000020":
                    imgId = R.drawable.ic_virtual_open;
                    stringId = R.string.OpenVirtualEducation;
                    break;
                case "08000021":
                    imgId = R.drawable.ic_virtual_close;
                    stringId = R.string.CloseVirtualEducation;
                    break;
                case "08000022":
                    imgId = R.drawable.ic_virtual_open_switch;
                    stringId = R.string.OpenVirtualEducationSwitch;
                    break;
                case "08000023":
                    imgId = R.drawable.ic_virtual_close_switch;
                    stringId = R.string.CloseVirtualEducationSwitch;
                    break;
                case "08000030":
                    imgId = R.drawable.ic_utlrasonic_open;
                    stringId = R.string.OpenInfraredOfUltrasonic;
                    break;
                case "08000031":
                    imgId = R.drawable.ic_utlrasonic_close;
                    stringId = R.string.CloseInfraredOfUltrasonic;
                    break;
                // A key with yet another prefix sits in this block. Since label order is
                // irrelevant, moving it would not change the result.
                case "06000000":
                    imgId = R.drawable.ic_token;
                    stringId = R.string.Token;
                    break;
                //----------可设置数据--------------------
                case "FE000100":
                    // These FE-prefixed keys reuse the icons of earlier entries, for example
                    // ic_calculate_code for both "00000001" and "FE000101", while pointing at
                    // their own Change strings.
                    imgId = R.drawable.ic_measure_code;
                    stringId = R.string.ChangeMeasureCode;
                    break;
                case "FE000101":
                    imgId = R.drawable.ic_calculate_code;
                    stringId = R.string.ChangeCalculateCode;
                    break;
                case "FE000102":
                    imgId = R.drawable.ic_total_used_volume;
                    stringId = R.string.ChangeTotalUsedVolumeAmount;
                    break;
                case "FE000107":
                    imgId = R.drawable.ic_total_purchase;
                    stringId = R.string.ChangeTotalPurchaseVolumeOrAmount;
                    break;
                case "FE00010C":
                    imgId = R.drawable.ic_total_surplus_amount;
                    stringId = R.string.ChangeTotalSurplusAmount;
                    break;
                case "FE000110":
                    imgId = R.drawable.ic_total_used;
                    stringId = R.string.ChangeTotalUsed;
                    break;
                case "FE000114":
                    imgId = R.drawable.ic_used_volume;
                    stringId = R.string.ChangeReverseTotalUsed;
                    break;
                // Sits among the FE keys; its place in the list has no effect on lookup.
                case "0800000A":
                    imgId = R.drawable.ic_wireless_open;
                    stringId = R.string.WirelessResetOpen;
                    break;
                case "FE000118":
                    imgId = R.drawable.ic_monthly_used;
                    stringId = R.string.ChangeMonthUsed;
                    break;
                case "0000050B":
                    imgId = R.drawable.ic_meter_address;
                    stringId = R.string.MeterAddress;
                    break;
                // ic_total_used_volume is now on three keys: "00000010", "FE000102" and this one.
                case "00001000":
                    imgId = R.drawable.ic_total_used_volume;
                    stringId = R.string.ModeState;
                    break;
                case "00001001":
                    imgId = R.drawable.ic_emergency_used;
                    stringId = R.string.EmergencyWaterUsedVolume;
                    break;
                case "00001005":
                    imgId = R.drawable.ic_used_volume;
                    stringId = R.string.EmergencyWaterTotalUsedVolume;
                    break;
                case "00001009":
                    imgId = R.drawable.ic_allow_used_times;
                    stringId = R.string.EmergencyWaterHadUsedTimes;
                    break;
                case "0000100A":
                    imgId = R.drawable.ic_used_volume;
                    stringId = R.string.MonthlyUsageOfMechanical;
                    break;
                case "0000100E":
                    imgId = R.drawable.ic_mode;
                    stringId = R.string.DailyUsedQuotaMode;
                    break;
                case "00001012":
                    imgId = R.drawable.ic_daily_quota;
                    stringId = R.string.DailyQuota;
                    break;
                // ic_total_surplus_amount is shared by four keys: "0000000C", "FE00010C", this one
                // and "00001026".
                case "00001016":
                    imgId = R.drawable.ic_total_surplus_amount;
                    stringId = R.string.DailySurplusQuota;
                    break;
                case "0000101A":
                    imgId = R.drawable.ic_quota_value;
                    stringId = R.string.Switchtime1Quota;
                    break;
                case "0000101E":
                    // ic_used_volume is shared by "FE000114", "00001005", "0000100A" and this key.
                    imgId = R.drawable.ic_used_volume;
                    stringId = R.string.MonthlyUsedQuotaMode;
                    break;
                case "00001022":
                    imgId = R.drawable.ic_month_quota_volume;
                    stringId = R.string.MonthlyQuota;
                    break;
                case "00001026":
                    imgId = R.drawable.ic_total_surplus_amount;
                    stringId = R.string.MonthlySurplusQuota;
                    break;
                case "0000102A":
                    imgId = R.drawable.ic_mode;
                    stringId = R.string.SettlementMode;
                    break;
                case "0000102B":
                    imgId = R.drawable.ic_switch;
                    stringId = R.string.FunctionSwitch;
                    break;
                case "0000102C":
                    imgId = R.drawable.ic_limit_volume;
                    stringId = R.string.EmergencyWaterUsedLimitVolume;
                    break;
                case "00001030":
                    imgId = R.drawable.ic_allow_used_times;
                    stringId = R.string.EmergencyWaterAllowUsedTimes;
                    break;
                case "00001031":
                    imgId = R.drawable.ic_leak;
                    stringId = R.string.LeakDetectionValueOfHour;
                    break;
                case "00001033":
                    imgId = R.drawable.ic_value;
                    stringId = R.string.DailyQuotaConfigurationValue;
                    break;
                case "00001037":
                    imgId = R.drawable.ic_time1;
                    stringId = R.string.Switchtime1;
                    break;
                case "00001039":
                    imgId = R.drawable.ic_time2;
                    stringId = R.string.Switchtime2;
                    break;
                case "0000103B":
                    imgId = R.drawable.ic_value;
                    stringId = R.string.Switchtime1ConfigurationValue;
                    break;
                case "0000103F":
                    imgId = R.drawable.ic_config;
                    stringId = R.string.MonthlyQuotaConfigurationValue;
                    break;
                case "00001043":
                    imgId = R.drawable.ic_start;
                    stringId = R.string.OptionFeatureStart;
                    break;
                case "00001045":
                    imgId = R.drawable.ic_end;
                    stringId = R.string.OptionFeatureEnd;
                    break;
                // ic_mode also serves "0000100E" and "0000102A".
                case "08000104":
                    imgId = R.drawable.ic_mode;
                    stringId = R.string.ChangePaymentMode;
                    break;
                case "00000D03":
                    imgId = R.drawable.ic_main_ip;
                    stringId = R.string.MainIpAddress;
                    break;
                case "00000D13":
                    imgId = R.drawable.ic_main_port;
                    stringId = R.string.MainPort;
                    break;
                // 以下DI只有描述, 使用默认图标
                case "00000825":
                    // From here on no case touches imgId, so each of these keys is stored with the
                    // ic_default icon preset before the switch. Giving one of them an icon means
                    // adding an imgId assignment to its case.
                    stringId = R.string.BatteryPercent;
                    break;
                case "00000816":
                    stringId = R.string.Temperature;
                    break;
                case "00000D19":
                    stringId = R.string.ProtocolType;
                    break;
                case "00000D5A":
                    stringId = R.string.NbIotFrequency;
                    break;
                case "00000D7D":
                    stringId = R.string.ModelFlag;
                    break;
                case "00000D8D":
                    stringId = R.string.SimCard;
                    break;
                case "00000D97":
                    stringId = R.string.NbiotReceive;
                    break;
                case "00000D9B":
                    stringId = R.string.CellId;
                    break;
                case "00000D9F":
                    stringId = R.string.Earfcny;
                    break;
                case "00000DA3":
                    stringId = R.string.PCI;
                    break;
                case "00000DA7":
                    stringId = R.string.Snr;
                    break;
                case "00000608":
                    stringId = R.string.SercetVersion;
                    break;
                case "00000818":
                    stringId = R.string.ErrorStatusWord;
                    break;
                case "00000819":
                    stringId = R.string.McuId;
                    break;
                case "00000823":
                    stringId = R.string.BatteryTransVal;
                    break;
                case "00000826":
                    stringId = R.string.FengxbMainVersion;
                    break;
                case "00000827":
                    stringId = R.string.FengxbSubVersion;
                    break;
                case "00000828":
                    stringId = R.string.FengxbSignalIntensity;
                    break;
                case "00000829":
                    stringId = R.string.FengxbSignalIndication;
                    break;
                case "0000082A":
                    stringId = R.string.FengxbForwardPulse;
                    break;
                case "0000082E":
                    stringId = R.string.FengxbReversePulse;
                    break;
                // This is the last of the description-only keys; like the others, it breaks with
                // the default icon and its own string id.
                case "00000832":
                    stringId = R.string.FengxbStatusCode;
                    break;

                // Keys present in AllDIFrames but matched by no label land here. They still get an
                // entry, so getDIDes returns the id of R.string.Unknown for them rather than -1.
                // Assigning imgId again repeats the preset value.
                default:
                    imgId = R.drawable.ic_default;
                    stringId = R.string.Unknown;
                    break;
            }
            // The string id is the SparseIntArray key and the icon is the value, so a reader gets
            // the description from keyAt(0) and the icon from valueAt(0).
            value.put(stringId, imgId);
            // Keys come from a Map, so no key repeats and no entry is overwritten.
            allDIMaps.put(key, value);
        }
        // The returned map belongs to the caller; a later call builds a separate table that does
        // not see changes made to this one.
        return allDIMaps;
    }

    /**
     * 根据DI返回对应的数据描述
     * @param key
     * @return
     */
    public static int getDIDes(String key){
        // Null and empty keys are rejected before the table is built.
        if(key == null || key.isEmpty()){
            return -1;
        }
        // The full table is rebuilt on each call, so the work grows with the size of AllDIFrames
        // and the answer follows its current contents.
        Map<String, SparseIntArray> diMaps = buildAllDIMaps();
        // -1 also comes back when the key is not in AllDIFrames, even if a case label exists for
        // it, since only table keys are mapped.
        if(diMaps == null || diMaps.size() < 1 || !diMaps.containsKey(key)){
            return -1;
        }
        SparseIntArray sparseIntArray = diMaps.get(key);
        // Every entry is built with exactly one pair, so this test passes for each key
        // buildAllDIMaps produces; it guards the keyAt(0) read below.
        if(sparseIntArray.size() != 1){
            return -1;
        }
        // keyAt(0) is the string resource id; for example, "00000802" gives
        // R.string.VersionOfSoftware. The icon id stored as the value is not returned here.
        return sparseIntArray.keyAt(0);
    }
}
