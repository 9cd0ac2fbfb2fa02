/*
 * Builds the ExecuteCommand lists sent to a meter: detail reads, clock plus daily freeze reads,
 * and token writes. Each command wraps a request frame from FrameBuilder together with its build
 * type, meter address and data identifier. The buildAddCommand overload that takes record dates
 * filters incoming Parcelables down to ExecuteCommands. It then adds clock and freeze reads unless
 * the shared meter parameters already hold an uploaded daily record for yesterday. Freeze reads
 * are split into chunks of maxFreezeCount days counted back from today.
 */
package com.ralbetro.serialportlibrary.armmanager.laisonfactory;

import android.os.Parcelable;

import com.ralbetro.lapisprotocol.laison645.frame.operate.build.FrameBuilder;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.build.LaisonFrame;
import com.ralbetro.lapisprotocol.laison645.frame.utils.FrameBuildUtils;
import com.ralbetro.serialportlibrary.armmanager.MeterParameterUtils;
import com.ralbetro.serialportlibrary.armmanager.entity.ExecuteCommand;
import com.ralbetro.serialportlibrary.usbmanager.frame.laison.entity.MeterDailyDataRecord;
import com.ralbetro.serialportlibrary.usbmanager.utils.CollectionUtils;
import com.ralbetro.serialportlibrary.usbmanager.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LaisonFrameBuilder {
    /**
     * Days covered by one freeze request, and the chunk size used to split a longer span.
     */
    private static final int maxFreezeCount = 30;

    /**
     * Returns three reads in fixed order: usage, clock, then status.
     */
    public static ArrayList<ExecuteCommand> buildMeterDetailCommands(String meterAddress) {
        ArrayList<ExecuteCommand> commands = new ArrayList<>();

        //创建读表使用时间命令
        ExecuteCommand usedCommand = buildDIFrame(ExecuteCommand.BuildType.METER_USED, meterAddress, new LaisonFrame("00000000", 26));
        commands.add(usedCommand);

        ExecuteCommand clockCommand = buildDIFrame(ExecuteCommand.BuildType.METER_CLOCK, meterAddress, new LaisonFrame("00000700"));
        commands.add(clockCommand);

        ExecuteCommand statusInfoCommand = buildDIFrame(ExecuteCommand.BuildType.METER_STATUS, meterAddress, new LaisonFrame("00000800", 14));
        commands.add(statusInfoCommand);

        return commands;
    }

    //创建自动读表命令
    public static List<ExecuteCommand> buildAutoReadCommands(String meterAddress, List<String> recordDates) {
        List<ExecuteCommand> commands = new ArrayList<>();
        // With no dates this returns an empty list, not null, unlike buildFreezeCommands.
        if (CollectionUtils.isNotEmpty(recordDates)) {
            //创建当前日期及时钟命令
            ExecuteCommand clockCommand = buildDIFrame(ExecuteCommand.BuildType.METER_CLOCK, meterAddress, new LaisonFrame("00000700"));
            commands.add(clockCommand);

            List<ExecuteCommand> freezeCommands = buildFreezeCommands(meterAddress, recordDates);
            if (CollectionUtils.isNotEmpty(freezeCommands)) {
                commands.addAll(freezeCommands);
            }
        }

        return commands;
    }

    public static List<ExecuteCommand> buildFreezeCommands(String meterAddress, List<String> recordDates) {
        // Returns null when there are no dates, so callers must check before adding the result.
        if (CollectionUtils.isEmpty(recordDates)) {
            return null;
        }
        List<String> dates = new ArrayList<>();
        for (String date : recordDates) {
            dates.add(DateUtils.format(date));
        }
        // The span runs from the first date in the list to today. buildAddCommand sorts the dates
        // ascending first, so that date is the oldest.
        int betweenDays = DateUtils.betweenDays(dates.get(0), DateUtils.now("yyyyMMdd"));
        List<ExecuteCommand> autoReadList = new ArrayList<>();
        int modeCount = 1;
        // Ceiling division into chunks. Example: 65 days gives 65/30 = 2 remainder 5, so 3 chunks;
        // 60 days gives exactly 2; 30 or fewer keep 1.
        if (betweenDays > maxFreezeCount) {
            int remainder = betweenDays % maxFreezeCount;
            int integer = betweenDays / maxFreezeCount;

            if (remainder == 0) {
                modeCount = integer;
            } else {
                modeCount = integer + 1;
            }
        }

        //modeCount定义每次读maxFreezeCount的指令
        for (int i = modeCount - 1; i >= 0; i--) {
            // Chunks are built oldest first. With 3 chunks, startDay is 61, then 31, then 1, and
            // each request covers 30 days.
            int startDay = 1 + i * maxFreezeCount;
            //创建读一段时间内使用量命令
            byte[] requestFrame = FrameBuilder.buildAppointDayFreeze(meterAddress, startDay, maxFreezeCount);
            ExecuteCommand autoCommand = new ExecuteCommand(ExecuteCommand.BuildType.DAY_FREEZE, meterAddress,
                    FrameBuildUtils.buildAppointDayFreezeDI(startDay), requestFrame);
            autoReadList.add(autoCommand);
        }
        return autoReadList;
    }

    /**
     * 对创建的指令进行解析，转化为ExecuteCommand对象
     */
    public static ExecuteCommand buildDIFrame(ExecuteCommand.BuildType buildType, String meterAddress, LaisonFrame laisonFrame) {
        //组装requestFrame
        byte[] requestFrame = FrameBuilder.buildDIFrame(meterAddress, laisonFrame);
        //组装executeCommand并返回
        return new ExecuteCommand(buildType, meterAddress, laisonFrame.getDi(), requestFrame);
    }

    //创建添加读表命令
    public static List<ExecuteCommand> buildAddCommand(ArrayList<? extends Parcelable> commands, List<String> recordDates) {
        // Returns null for an empty input; otherwise non-ExecuteCommand entries are dropped.
        if (CollectionUtils.isEmpty(commands)) {
            return null;
        } else {
            MeterParameterUtils parameter = MeterParameterUtils.getParameter();

            List<ExecuteCommand> autoCommands = new ArrayList<>();
            for (Parcelable parcelable : commands) {
                if (parcelable instanceof ExecuteCommand) {
                    ExecuteCommand command = (ExecuteCommand) parcelable;
                    autoCommands.add(command);
                }
            }
            // Needs at least one ExecuteCommand among the inputs, otherwise get(0) throws.
            ExecuteCommand firstCommand = autoCommands.get(0);
            String meterAddress = firstCommand.getBuildCommand().getMeterAddress();

            //如果自动读表日期非空
            if (CollectionUtils.isNotEmpty(recordDates)) {
                String latestDate = DateUtils.getCurrentDate("yyyyMMdd");
                // Yesterday's date, compared below with the freeze date of the first stored daily
                // record.
                Date lastDate = DateUtils.addDays(latestDate, -1);
                List<MeterDailyDataRecord> dailyRecords = parameter.getDailyRecords();
                // Sorts the caller's list in place by string order so that the oldest date comes
                // first for the span calculation.
                Collections.sort(recordDates, (item1, item2) -> item1.compareTo(item2));
                // Freeze reads are added when there are no daily records, when the first record's
                // freeze date is not yesterday, or when the records are not marked uploaded.
                // Otherwise only the passed commands are returned.
                if (!CollectionUtils.isNotEmpty(dailyRecords)
                        || (!dailyRecords.get(0).getFreezeDate().equals(DateUtils.getDateDetail(lastDate, "yyyyMMdd"))
                        || !parameter.isDailyRecordUpload())) {
                    List<ExecuteCommand> freezeCommands = buildAutoReadCommands(meterAddress, recordDates);
                    if (CollectionUtils.isNotEmpty(freezeCommands)) {
                        autoCommands.addAll(freezeCommands);
                    } else {
                        return autoCommands;
                    }
                } else {
                    return autoCommands;
                }
            } else {
                return autoCommands;
            }

            return autoCommands;
        }
    }

    //创建自定义读表命令
    public static List<ExecuteCommand> buildAddCommand(ArrayList<Parcelable> commands) {
        // No null check on the list, so a null argument throws NullPointerException;
        // non-ExecuteCommand entries are dropped.
        List<ExecuteCommand> autoCommands = new ArrayList<>();
        for (Parcelable parcelable : commands) {
            if (parcelable instanceof ExecuteCommand) {
                ExecuteCommand command = (ExecuteCommand) parcelable;
                autoCommands.add(command);
            }
        }
        return autoCommands;
    }

    public static ArrayList<ExecuteCommand> buildTokenCommand(String meterAddress, String... tokens) {
        // Returns null for no tokens; otherwise one command per token, in the given order.
        if (CollectionUtils.isEmpty(tokens)) {
            return null;
        } else {
            ArrayList<ExecuteCommand> commands = new ArrayList<>();
            for (String token : tokens) {
                ExecuteCommand executeCommand = buildTokenCommand(meterAddress, token);
                commands.add(executeCommand);
            }
            return commands;
        }
    }

    public static ArrayList<ExecuteCommand> buildTokenCommand(String meterAddress, List<String> tokens) {
        // Same as the varargs overload: null for an empty list, else one command per token in
        // order.
        if (CollectionUtils.isEmpty(tokens)) {
            return null;
        } else {
            ArrayList<ExecuteCommand> commands = new ArrayList<>();
            for (String token : tokens) {
                ExecuteCommand executeCommand = buildTokenCommand(meterAddress, token);
                commands.add(executeCommand);
            }
            return commands;
        }
    }

    public static ExecuteCommand buildTokenCommand(String meterAddress, String token) {
        byte[] requestFrame = FrameBuilder.buildTokenFrame(meterAddress, token);
        // Every token write uses build type TOKEN and identifier 06000000, whatever the token.
        return new ExecuteCommand(ExecuteCommand.BuildType.TOKEN, meterAddress, "06000000", requestFrame);
    }
}
