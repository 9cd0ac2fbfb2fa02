/*
 * Packages one outcome of a frame exchange: a type code from the constants below, plus what the
 * chosen constructor supplies, which is the sent frame, the received bytes or an error id. Fields
 * a constructor does not take keep their defaults, so the frame and the bytes read as null and the
 * error reads as 0.
 */
package com.ralbetro.serialportlibrary.usbmanager.event;

import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 管理发送数据跟接收数据
 */
public class FrameEvent {

    /**
     * Each code is the previous one plus one, so they run 0 to 4; adding a code in the middle
     * shifts every later value.
     */
    public static final int FRAME_TIME_OUT = 0;          //超时
    public static final int FRAME_ERROR = FRAME_TIME_OUT + 1;         //错误
    public static final int FRAME_RECEIVE = FRAME_ERROR + 1;           //收到数据
    public static final int FRAME_STOP = FRAME_RECEIVE + 1;            //停止连接
    public static final int FRAME_TYE_AGAIN = FRAME_STOP + 1;          //再来一次

    /**
     * It has SOURCE retention and no members, so it is dropped at compile time and does not
     * restrict the int passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FrameType {
    }

    private int type = FRAME_TIME_OUT;
    private DefaultFrame defaultFrame;
    private byte[] recieveFrame;
    //错误类型
    private int errorId = 0;

    public FrameEvent(@FrameType int type) {
        this.type = type;
    }

    public FrameEvent(@FrameType int type, int errorId) {
        this.type = type;
        this.errorId = errorId;
    }


    public FrameEvent(@FrameType int type, DefaultFrame defaultFrame) {
        this.type = type;
        this.defaultFrame = defaultFrame;
    }

    public FrameEvent(@FrameType int type, DefaultFrame defaultFrame, byte[] recieveFrame) {
        this.type = type;
        this.defaultFrame = defaultFrame;
        this.recieveFrame = recieveFrame;
    }

    public int getType() {
        return type;
    }

    public int getError() {
        return errorId;
    }

    public DefaultFrame getDefaultFrame() {
        return defaultFrame;
    }

    public byte[] getReceiveFrame() {
        return recieveFrame;
    }

}
