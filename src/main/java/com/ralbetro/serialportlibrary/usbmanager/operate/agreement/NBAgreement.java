/*
 * Collects the text replies to AT commands sent to an NB module and decides when a reply is
 * complete. Each chunk is appended as text, and the whole text so far is reported as a RECEIVE
 * timer event. hadReceiveAllData then checks that text against the command string of the sent
 * frame. Once the reply is complete, the text is sent as a frame event with code 2 and the buffer
 * is cleared; a null frame instead sends code 0 with no frame. setMustSuccess makes completion for
 * some commands also require a successful answer.
 */
package com.ralbetro.serialportlibrary.usbmanager.operate.agreement;

import com.ralbetro.serialportlibrary.usbmanager.EventManager;
import com.ralbetro.serialportlibrary.usbmanager.event.TimerEvent;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;
import com.ralbetro.serialportlibrary.usbmanager.frame.nb.NBParseFrame;
import com.ralbetro.serialportlibrary.usbmanager.utils.StringUtils;

/**
 * NB协议
 */
public class NBAgreement extends Agreement {

    private StringBuffer mReceiveBuffer;
    private boolean isMustSuccess = false;

    public NBAgreement() {
        initDefaultData();
    }

    private void initDefaultData() {
        if (mReceiveBuffer == null) {
            mReceiveBuffer = new StringBuffer();
        } else {
            mReceiveBuffer.delete(0, mReceiveBuffer.length());
        }
    }

    @Override
    public boolean parseFindFrame(DefaultFrame defaultFrame, byte[] data) {
        if (mReceiveBuffer == null) {
            initDefaultData();
        }
        if (defaultFrame == null) {
            return parseTimeOut();
        }
        if (data != null && data.length > 0) {
            // Bytes are decoded with the platform default charset and joined to the earlier text.
            mReceiveBuffer.append(new String(data));
        }
        if (StringUtils.isNotBlank(mReceiveBuffer.toString())) {
            EventManager.sendTimerEvent(TimerEvent.DataType.RECEIVE, mReceiveBuffer.toString().getBytes());
        }
        // The command text is read from the sent frame through getNoFilterMeterAddress; false
        // leaves the buffer in place for the next chunk.
        if (!hadReceiveAllData(defaultFrame.getNoFilterMeterAddress(), mReceiveBuffer)) {
            return false;
        }
        EventManager.sendFrameEvent(2, defaultFrame, mReceiveBuffer.toString().getBytes());
        initDefaultData();
        return true;
    }

    private boolean parseTimeOut() {
        EventManager.sendFrameEvent(0, null);
        initDefaultData();
        return true;
    }

    @Override
    public void reset() {
        initDefaultData();
    }

    /**
     * 是否已经接收完成
     */
    private boolean hadReceiveAllData(String cmd, StringBuffer strBuf) {
        if (StringUtils.isBlank(cmd) || strBuf == null) {
            return false;
        }
        String receiverStr = NBParseFrame.format(strBuf.toString());
        if (StringUtils.isBlank(receiverStr)) {
            return false;
        }
        // Upper-casing lets the later contains checks match replies written in any case.
        receiverStr = receiverStr.toUpperCase();
        if (NBParseFrame.receiveError(receiverStr)) { //命令返回错误则认为接收完成
            return checkMustSuccess(cmd, receiverStr);
        } else if (NBParseFrame.receiveOk(receiverStr)) {
            if (NBParseFrame.endReceiveOk(receiverStr)) { //最后一个OK,认为接收完成
                return checkMustSuccess(cmd, receiverStr);
            }
            // An OK is present but endReceiveOk does not accept it, so the ping commands wait for
            // their own result line. "AT+NPING" is matched by contains and "AT+NPIN" only exactly,
            // so one command never takes the other's branch.
            if (cmd.contains("AT+NPING")) {
                return receiverStr.contains("+NPING:");
            }
            if (cmd.equalsIgnoreCase("AT+NPIN")) {
                return receiverStr.contains("+NPIN:");
            }
            return checkMustSuccess(cmd, receiverStr);
        }
        return false;
    }

    private boolean checkMustSuccess(String cmd, String receiverStr) {
        // Without the flag any error or OK reply counts as complete. With it, an error returns
        // false so more data is awaited, and the listed commands must also pass their NBParseFrame
        // success check.
        if (!isMustSuccess) {
            return true;
        }
        if (NBParseFrame.receiveError(receiverStr)) {
            return false;
        }
        //查询NBIot状态
        if (cmd.contains("AT+CGPADDR")) {
            return NBParseFrame.successCgpaddr(receiverStr);
        }
        if (cmd.equalsIgnoreCase("AT")) {
            return NBParseFrame.successCgpaddr2(receiverStr);
        }
        //查询数据包是否已经接收
        if (cmd.contains("AT+NSORF=")) {
            return NBParseFrame.successNsorf(receiverStr);
        }
        return true;
    }

    public void setMustSuccess(boolean mustSuccess) {
        isMustSuccess = mustSuccess;
    }
}
