/*
 * Carries one message of the command pipeline: an int message type plus, depending on the
 * constructor, either the command that was sent or the command whose reply is to be parsed. The
 * type constants mark a task error, build start and completion, one command sent or received, and
 * completion of all tasks.
 */
package com.ralbetro.serialportlibrary.armmanager.message;

import com.ralbetro.serialportlibrary.armmanager.entity.ExecuteCommand;
import com.ralbetro.serialportlibrary.armmanager.entity.ParseCommand;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CommandEvent {

  @MessageType
  public static final int COMMAND_TASK_ERROR = 1;

  @MessageType
  public static final int COMMAND_BUILD_START = 2;
  @MessageType
  public static final int COMMAND_BUILD_COMPLETE = 3;

  @MessageType
  public static final int MSG_SEND_ONE_COMMAND = 4;
  @MessageType
  public static final int MSG_RECEIVE_ONE_COMMAND = 5;

  @MessageType
  public static final int MSG_TASK_ALL_COMPLETE = 6;

  /**
   * No constructor sets both command fields, so at least one of them is always null. Check the
   * message type before using either getter.
   */
  @MessageType
  private int mMsgType;
  //发送
  private ExecuteCommand mSendCommand;
  //解析型的
  private ParseCommand mParseCommand;

  public CommandEvent(int msgType) {
    mMsgType = msgType;
  }

  public CommandEvent(int msgType, ExecuteCommand command) {
    mMsgType = msgType;
    mSendCommand = command;
  }

  public CommandEvent(int msgType, ParseCommand command) {
    mMsgType = msgType;
    mParseCommand = command;
  }

  public int getMsgType() {
    return mMsgType;
  }

  public ExecuteCommand getSendCommand() {
    return mSendCommand;
  }

  public ParseCommand getParseCommand() {
    return mParseCommand;
  }

  @Override
  public String toString() {
    return "CommandEvent{" +
        "mMsgType=" + mMsgType +
        ", mSendCommand=" + mSendCommand +
        ", mParseCommand=" + mParseCommand +
        '}';
  }

  /**
   * Kept only in source, so this annotation marks which ints are message types but adds no check
   * at run time.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface MessageType {
  }

}
