/*
 * Splits the data area of one response frame into one piece per data identifier. Each constructor
 * parses the frame once and records the meter address, total data length, area data, and the first
 * identifier with its length. If parsing fails these stay at -1 and null, and parseReadFrame
 * returns null. parseReadFrame then follows the next-identifier lookup and cuts consecutive slices
 * of the area data. It stops when a slice would end past the total or no next identifier exists.
 * When checking is on, each slice also updates the shared meter parameter singleton.
 */
package com.ralbetro.serialportlibrary.armmanager.laisonfactory;

import com.ralbetro.lapisprotocol.laison645.frame.config.LaisonContract;
import com.ralbetro.lapisprotocol.laison645.frame.operate.defaultframe.CommonUtils;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.build.LaisonFrame;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.parse.LaisonDIFrame;
import com.ralbetro.lapisprotocol.laison645.frame.operate.parse.FrameParser;
import com.ralbetro.serialportlibrary.armmanager.MeterParameterUtils;
import com.ralbetro.serialportlibrary.armmanager.entity.ParseCommand;

import java.util.ArrayList;
import java.util.List;

public class FrameParseLoop {
    /**
     * -1 means no frame could be parsed; parseReadFrame checks for it.
     */
    private int mTotalDataLength = -1;
    private byte[] mTotalAreaData = null;
    private String mCurrentDI = "";
    private int mCurrentLength = 0;
    /**
     * End offset in the area data of the current slice; the slice starts at this value minus
     * mCurrentLength.
     */
    private int mTotalExecuteLength = 0;

    private String mMeterAddress;
    private boolean mAutoCheckMeasureCalculateCode = true;

    public FrameParseLoop(String meterAddress,boolean autoCheckMeasureCalculateCode,LaisonContract.WirelessType wirelessType,byte[] data) {
        this.mAutoCheckMeasureCalculateCode = autoCheckMeasureCalculateCode;
        // The raw bytes are first wrapped into a full frame for the given address and wireless
        // type, then parsed down to a single-identifier frame.
        LaisonDIFrame diFrame = FrameParser.parseSingleDIFrame(FrameParser.parseFrame(CommonUtils.buildNeedParseFrame(meterAddress,wirelessType,data),false));
        if (diFrame != null) {
            mMeterAddress = diFrame.getMeterAddress();
            mTotalDataLength = diFrame.getCorrespondingDataLength();
            mTotalAreaData = diFrame.getAreaData();
            LaisonFrame firstDiFrame = CommonUtils.getCurrentDIInfo(diFrame.getDi());
            if(firstDiFrame != null){
                mCurrentDI = firstDiFrame.getDi();
                // Both start at the first identifier's length, because the first slice begins at
                // offset 0 and ends there.
                mCurrentLength = mTotalExecuteLength = firstDiFrame.getCorrespondingDataLength();
            }
        }
    }

    public FrameParseLoop(ParseCommand parseCommand) {
        // Parameter checking is always on for frames built from a ParseCommand.
        this.mAutoCheckMeasureCalculateCode = true;
        LaisonDIFrame diFrame = FrameParser.parseSingleDIFrame(parseCommand.getResultFrame());
        if (diFrame != null) {
            mMeterAddress = diFrame.getMeterAddress();
            mTotalDataLength = diFrame.getCorrespondingDataLength();
            mTotalAreaData = diFrame.getAreaData();
            LaisonFrame firstDiFrame = CommonUtils.getCurrentDIInfo(diFrame.getDi());
            if(firstDiFrame != null){
                mCurrentDI = firstDiFrame.getDi();
                mCurrentLength = mTotalExecuteLength = firstDiFrame.getCorrespondingDataLength();
            }
        }
    }

    public List<LaisonDIFrame> parseReadFrame() {
        if (mTotalDataLength == -1 || mTotalAreaData == null) {
            return null;
        }
        List<LaisonDIFrame> list = new ArrayList<>();
        // A total length of 1 is returned whole under an empty identifier, with no slicing and no
        // parameter check.
        if(mTotalDataLength == 1){
            LaisonDIFrame child = new LaisonDIFrame(mMeterAddress,"", mTotalDataLength,mTotalAreaData);
            list.add(child);
        }else{
            while (true) {
                // Example: total 40, first length 26, next 14. The first slice is [0,26) and the
                // end moves to 40. The next slice is [26,40). Then the end passes 40 or no next
                // identifier exists, and the loop stops.
                if (mTotalExecuteLength <= mTotalDataLength) {
                    byte[] bytes = new byte[mCurrentLength];
                    // Copying from the end minus the current length stays in bounds because the
                    // end has just been checked against the total.
                    System.arraycopy(mTotalAreaData, mTotalExecuteLength - mCurrentLength, bytes, 0, mCurrentLength);
                    LaisonDIFrame child = new LaisonDIFrame(mMeterAddress,mCurrentDI, mCurrentLength, bytes);
                    autoCheckMeasureCalculateCode(child);
                    list.add(child);
                    // The order and lengths of the slices come from this lookup, not from the
                    // frame itself.
                    LaisonFrame firstDiFrame = CommonUtils.getNextDIInfo(mCurrentDI);
                    if (firstDiFrame == null) {
                        break;
                    }
                    mCurrentDI = firstDiFrame.getDi();
                    mCurrentLength = firstDiFrame.getCorrespondingDataLength();
                    mTotalExecuteLength += mCurrentLength;
                } else {
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Frames with no data or no identifier are skipped. Otherwise every slice writes its meter
     * address to the shared parameters. Only 00000000 and 00000001 also store their area data, as
     * the measure code and the calculate code.
     */
    private void autoCheckMeasureCalculateCode(LaisonDIFrame frame) {
        if(!mAutoCheckMeasureCalculateCode){
            return;
        }

        if(frame == null || frame.getAreaData() == null || frame.getDi() == null || frame.getDi().isEmpty()){
            return;
        }

        String di = frame.getDi();
        MeterParameterUtils.getParameter().setMeterAddress(frame.getMeterAddress());
        if(di.equals("00000000")){
            MeterParameterUtils.getParameter().setMeasureCode(frame.getAreaData());
        }

        if(di.equals("00000001")){
            MeterParameterUtils.getParameter().setCalculateCode(frame.getAreaData());
        }
    }
}
