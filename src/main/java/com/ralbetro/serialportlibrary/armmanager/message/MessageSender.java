/*
 * Wraps a message type and an optional command in a new CommandEvent and posts it on the default
 * EventBus, where registered subscribers receive it. The three overloads differ only in which
 * command, if any, is attached.
 */
package com.ralbetro.serialportlibrary.armmanager.message;

import com.ralbetro.serialportlibrary.armmanager.entity.ExecuteCommand;
import com.ralbetro.serialportlibrary.armmanager.entity.ParseCommand;

import org.greenrobot.eventbus.EventBus;

public class MessageSender {

  public static void sendCommand(@CommandEvent.MessageType int msgType) {
    EventBus.getDefault().post(new CommandEvent(msgType));
  }

  public static void sendCommand(@CommandEvent.MessageType int msgType, ExecuteCommand command) {
    EventBus.getDefault().post(new CommandEvent(msgType, command));
  }

  public static void sendCommand(@CommandEvent.MessageType int msgType, ParseCommand command) {
    EventBus.getDefault().post(new CommandEvent(msgType, command));
  }

}
