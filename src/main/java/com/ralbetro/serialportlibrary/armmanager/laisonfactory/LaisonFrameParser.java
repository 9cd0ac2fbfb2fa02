/*
 * Turns reply frames from a Laison meter, carried in a ParseCommand, into values the app can use.
 * parseMeterBasicInfo is the entry point for most replies. It splits the reply into its DI frames
 * with FrameParseLoop and, by task type, sends them to the usage, clock, status or token parser,
 * each of which fills a fresh MeterBasicInfo. Day-freeze replies go through parseDayFreeze
 * instead, which dates each record backwards from the meter time. Decimal settings are read from
 * the shared MeterParameterUtils parameter, and the usage parser writes measure and calculate
 * codes back into that same parameter.
 */
package com.ralbetro.serialportlibrary.armmanager.laisonfactory;

import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.lapisprotocol.laison645.frame.config.LaisonDIConstants;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.parse.LaisonDIFrame;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.parse.LaisonRecordFrame;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.parse.LaisonResultFrame;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.parse.LaisonTokenFrame;
import com.ralbetro.lapisprotocol.laison645.frame.operate.parse.FrameParser;
import com.ralbetro.lapisprotocol.laison645.frame.utils.HexDataUtils;
import com.ralbetro.lapisprotocol.laison645.objdefine.CalculateCode;
import com.ralbetro.lapisprotocol.laison645.objdefine.DecimalParameter;
import com.ralbetro.lapisprotocol.laison645.objdefine.MeasureCode;
import com.ralbetro.serialportlibrary.armmanager.MeterParameterUtils;
import com.ralbetro.serialportlibrary.armmanager.entity.ExecuteCommand;
import com.ralbetro.serialportlibrary.armmanager.entity.ParseCommand;
import com.ralbetro.serialportlibrary.usbmanager.frame.laison.entity.ErrorStatusWord;
import com.ralbetro.serialportlibrary.usbmanager.frame.laison.entity.MeterBasicInfo;
import com.ralbetro.serialportlibrary.usbmanager.frame.laison.entity.MeterDailyDataRecord;
import com.ralbetro.serialportlibrary.usbmanager.frame.laison.entity.RunStatusWord;
import com.ralbetro.serialportlibrary.usbmanager.utils.CollectionUtils;
import com.ralbetro.serialportlibrary.usbmanager.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Laison协议解析
 */

public class LaisonFrameParser {

  /**
   * 充值成功
   */
  public static final int RECHARGE_SUCCESS = 1;
  /**
   * 充值失败
   */
  public static final int RECHARGE_FAIL = 2;
  /**
   * 充值失败，因为这不是有效的口令（比如：口令重复）
   */
  public static final int RECHARGE_HAD_USED = 3;
  /**
   * 从来未尝试过充值
   */
  public static final int RECHARGE_NEVER = 0;

  /**
   * 解析用于界面显示的值
   *
   * @param parseCommand 执行命令
   * @param decode       是否解码
   */
  public static Object parseOnlyReadFrame(ParseCommand parseCommand, Boolean... decode) {
    // A null command yields a null result frame that is still handed to the parser; if no single
    // DI frame comes back, the call returns null.
    LaisonResultFrame resultFrame = parseCommand == null ? null : parseCommand.getResultFrame();
    LaisonDIFrame frame = FrameParser.parseSingleDIFrame(resultFrame);
    if (frame == null) {
      return null;
    }
    String di = frame.getDi();
    byte[] data = frame.getAreaData();
    DecimalParameter parameter = MeterParameterUtils.getParameter().getDecimalParameter();
    // The DI decides how the data area is interpreted. The decode flags are passed through
    // unchanged, so callers may give none, one or several.
    return HexDataUtils.parseReadValueByDI(di, data, parameter, decode);
  }

  /**
   * 解析日冻结数据
   */
  public static List<MeterDailyDataRecord> parseDayFreeze(String deviceMeterTime,
      ParseCommand parseCommand) {
    // Returns null unless there is a reply and the command was built as a DAY_FREEZE task, so
    // replies to other tasks are never read as freeze records.
    if (parseCommand == null || parseCommand.getResultFrame() == null) {
      return null;
    }
    if (parseCommand.getTaskType() != ExecuteCommand.BuildType.DAY_FREEZE) {
      return null;
    }
    LaisonRecordFrame records = FrameParser.parseRecordFrame(parseCommand.getResultFrame());
    if (records == null) {
      return null;
    }

    // Records are scaled with the shared decimal settings; without them nothing is returned.
    DecimalParameter meterParameter = MeterParameterUtils.getParameter().getDecimalParameter();
    if (meterParameter == null) {
      return null;
    }

    // Characters 4 to 8 of the command's DI hold the starting day offset in hex. They are turned
    // into bytes and then into an int, which says how many days back the first record lies.
    String lastNType = parseCommand.getDi().substring(4, 8);
    byte[] hexStringToBytes = DataFormatProcessor.hexStringToBytes(lastNType, true);
    int days = DataFormatProcessor.bytesToInt(hexStringToBytes);
    // Only the year-month-day part of the meter time is kept, so record dates do not depend on the
    // time of day.
    String ymd = DateUtils.getDateYearMonthDay(deviceMeterTime);

    boolean decode = true;
    List<MeterDailyDataRecord> dateRecords = new ArrayList<>();
    List<byte[]> recordStrData = records.getRecords();
    for (int index = 0; index < recordStrData.size(); index++) {
      byte[] data = recordStrData.get(index);
      // A record flagged as holding no data is reported as "0" instead of being parsed.
      String usedData =
          HexDataUtils.isNoDataFrame(data) ? "0" : HexDataUtils
              .parseItem_Hex_BillStrData(meterParameter, data, decode);
      // Records run backwards in time. With days = 1, record 0 is dated one day before the meter
      // date, record 1 two days before, and so on.
      Date date = DateUtils.addDays(ymd, -(days + index));
      // Each record is keyed by an eight-digit yyyyMMdd string.
      String dateKey = DateUtils.getDateDetail(date, "yyyyMMdd");
      dateRecords.add(new MeterDailyDataRecord(dateKey, usedData));
    }
    return dateRecords;
  }

  /**
   * 解析电表信息
   */
  public static MeterBasicInfo parseMeterBasicInfo(ParseCommand parseCommand) {
    // Both a reply frame and its real area data are required; otherwise no info object is
    // produced.
    if (parseCommand == null || parseCommand.getResultFrame() == null) {
      return null;
    }
    if (parseCommand.getResultFrame().getRealAreaData() == null) {
      return null;
    }
    // The reply is split into its DI frames up front. The usage and status branches use this list,
    // while the clock and token branches read the command or result frame directly.
    FrameParseLoop parseLoop = new FrameParseLoop(parseCommand);
    List<LaisonDIFrame> diFrames = parseLoop.parseReadFrame();
    MeterBasicInfo meterInfo = null;
    switch (parseCommand.getTaskType()) {
      case METER_USED:
        meterInfo = parseMeterUsed(diFrames);
        break;
      case METER_CLOCK:
        meterInfo = parseMeterClock(parseCommand);
        break;
      case METER_STATUS:
        meterInfo = parseMeterStatus(diFrames);
        break;
      case TOKEN:
        meterInfo = parseMeterToken(parseCommand.getResultFrame());
        break;
      // Any task type other than the four handled leaves meterInfo null.
      default:
        break;
    }
    return meterInfo;
  }

  //解析用量相关的数据项
  public static MeterBasicInfo parseMeterUsed(List<LaisonDIFrame> diFrames) {
    // An empty or null list gives null, not an empty info object.
    if (CollectionUtils.isEmpty(diFrames)) {
      return null;
    }
    MeterBasicInfo meterInfo = new MeterBasicInfo();

    for (LaisonDIFrame diFrame : diFrames) {
      byte[] areaData = diFrame.getAreaData();
      // Frames without a data area are skipped, so the matching fields of the result stay unset.
      if (areaData == null) {
        continue;
      }
      String di = diFrame.getDi();
      switch (di) {
        //测量点代码
        case "00000000":
          MeasureCode measureCode = new MeasureCode();
          // Measure and calculate codes are parsed from the first byte of the data area only.
          measureCode.parse(areaData[0]);
          meterInfo.setMeasureCode(measureCode);
          //增加测量代码
          MeterParameterUtils.getParameter().setMeasureCode(areaData);
          break;

        //计算代码
        case "00000001":
          CalculateCode calculateCode = new CalculateCode();
          calculateCode.parse(areaData[0]);
          meterInfo.setCalculateCode(calculateCode);
          //增加计算代码
          MeterParameterUtils.getParameter().setCalculateCode(areaData);
          break;

        //总用量
        case "00000002":
          // Each volume or amount item is parsed with the new info object's own parameter. The
          // decode flag is set by whether the DI is a volume-only item.
          String totalUsed = HexDataUtils
              .parseItem_Hex_BillStrData(meterInfo.getParameter(), areaData,
                  LaisonDIConstants.checkOnlyVolumeDI(di));
          meterInfo.setTotalUsed(totalUsed);
          break;

        //总购买量
        case "00000007":
          String totalPurchase = HexDataUtils
              .parseItem_Hex_BillStrData(meterInfo.getParameter(), areaData,
                  LaisonDIConstants.checkOnlyVolumeDI(di));
          meterInfo.setTotalPurchase(totalPurchase);
          break;

        //剩余金额
        case "0000000C":
          String residual = HexDataUtils
              .parseItem_Hex_BillStrData(meterInfo.getParameter(), areaData,
                  LaisonDIConstants.checkOnlyVolumeDI(di));
          meterInfo.setResidualAmount(residual);
          break;

        //累计使用
        case "00000010":
          String cumulativeUse = HexDataUtils
              .parseItem_Hex_BillStrData(meterInfo.getParameter(), areaData,
                  LaisonDIConstants.checkOnlyVolumeDI(di));
          meterInfo.setCumulativeUse(cumulativeUse);
          break;

        //逆向使用
        case "00000014":
          String reverseUsage = HexDataUtils
              .parseItem_Hex_BillStrData(meterInfo.getParameter(), areaData,
                  LaisonDIConstants.checkOnlyVolumeDI(di));
          meterInfo.setReverseUsage(reverseUsage);
          break;

        //月度用量
        case "00000018":
          String monthUsage = HexDataUtils
              .parseItem_Hex_BillStrData(meterInfo.getParameter(), areaData,
                  LaisonDIConstants.checkOnlyVolumeDI(di));
          meterInfo.setMonthUsage(monthUsage);
          break;

        default:
          break;
      }
    }
    return meterInfo;
  }

  // 解析电表时钟
  private static MeterBasicInfo parseMeterClock(ParseCommand parseCommand) {
    // The clock is read as a single DI with decoding on, and its parsed value is stored as a
    // string.
    Object onlyReadFrame = parseOnlyReadFrame(parseCommand, true);
    if (onlyReadFrame == null) {
      return null;
    }
    MeterBasicInfo meterInfo = new MeterBasicInfo();
    meterInfo.setMeterClock(String.valueOf(onlyReadFrame));
    return meterInfo;
  }

  //解析状态相关的数据项
  private static MeterBasicInfo parseMeterStatus(List<LaisonDIFrame> diFrames) {
    if (CollectionUtils.isEmpty(diFrames)) {
      return null;
    }
    MeterBasicInfo meterInfo = new MeterBasicInfo();
    for (LaisonDIFrame diFrame : diFrames) {
      byte[] areaData = diFrame.getAreaData();
      if (areaData == null) {
        continue;
      }
      String di = diFrame.getDi();
      // The shared decimal parameter is reread for each frame. Every frame's value is parsed by
      // DI, but only the battery voltage branch uses it.
      boolean decode = true;
      DecimalParameter parameter = MeterParameterUtils.getParameter().getDecimalParameter();
      Object dataValue = HexDataUtils.parseReadValueByDI(di, areaData, parameter, decode);
      switch (di) {
        //电池电压
        case "0000080C":
          // A missing battery value becomes an empty string; a non-null value is cast to String.
          String batteryVolt = dataValue == null ? "" : (String) dataValue;
          meterInfo.setBatteryVoltage(batteryVolt);
          break;
        //运行状态字
        case "00000808":
          RunStatusWord runStatusWord = new RunStatusWord();
          // Both status words are built from the first byte of the data area.
          runStatusWord.parse(areaData[0]);
          meterInfo.setRunStatusWord(runStatusWord);
          break;
        //故障状态字
        case "00000807":
          ErrorStatusWord errorStatusWord = new ErrorStatusWord();
          errorStatusWord.parse(areaData[0]);
          meterInfo.setErrorStatusWord(errorStatusWord);
          break;

        default:
          break;
      }
    }
    return meterInfo;
  }

  //解析充值口令结果
  private static MeterBasicInfo parseMeterToken(LaisonResultFrame resultFrame) {
    // A reply that cannot be parsed as a token frame gives null rather than a failed state.
    LaisonTokenFrame tokenFrame = FrameParser.parseTokenFrame(resultFrame);
    if (tokenFrame == null) {
      return null;
    }
    MeterBasicInfo meterInfo = new MeterBasicInfo();
    int tokenState = parseRechargeState(tokenFrame);
    meterInfo.setTokenRechargeState(tokenState);
    return meterInfo;
  }

  /**
   * Maps the meter's token reply to one of the RECHARGE_ constants. A null frame counts as a
   * failure, and RECHARGE_NEVER is never returned here.
   */
  public static int parseRechargeState(LaisonTokenFrame tokenFrame) {
    if (tokenFrame == null) {
      return RECHARGE_FAIL;
    }
    // Failure is the default, and only two outcomes move away from it.
    int rechargeState = RECHARGE_FAIL;
    byte tokenSource = tokenFrame.getTokenType();
    byte errorCode = tokenFrame.getErrorCode();

    // Error code 1 means success whatever the token source. Codes 4 and 127 stay failures before
    // the source is checked.
    if (errorCode == 1) {
      rechargeState = RECHARGE_SUCCESS;
    } else if (errorCode == 4) {
      // 保持充值失败
    } else if (errorCode == 127) {
      // 保持充值失败
    } else if (tokenSource == 1
        || tokenSource == 2
        || tokenSource == 4
        || tokenSource == 33
        || tokenSource == 37) {
      // Code 7 means an already-used token only for sources 1, 2, 4, 33 and 37. For example, code
      // 7 with source 2 gives RECHARGE_HAD_USED, while code 7 with source 3 stays RECHARGE_FAIL.
      if (errorCode == 7) {
        rechargeState = RECHARGE_HAD_USED;
      }
    }
    return rechargeState;
  }

}
