/*
 * Builds a ParseCommand from the command that was sent and the frame that came back, then posts it
 * through MessageSender with code 5. The received frame is attached only when its meter address
 * matches and its control code reports no error.
 */
package com.ralbetro.serialportlibrary.armmanager.runnable;

import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.parse.LaisonResultFrame;
import com.ralbetro.lapisprotocol.laison645.objdefine.LS645DataControlCode;
import com.ralbetro.lapisprotocol.laison645.processor.LS645ProtocolBase;
import com.ralbetro.serialportlibrary.armmanager.entity.ExecuteCommand;
import com.ralbetro.serialportlibrary.armmanager.entity.ParseCommand;
import com.ralbetro.serialportlibrary.armmanager.message.MessageSender;

public class ExecuteParseRunnable implements Runnable {

    private ExecuteCommand mExecuteCommand;
    private LaisonResultFrame mParseFrame;

    public ExecuteParseRunnable(ExecuteCommand executeCommand, LaisonResultFrame parseFrame) {
        this.mExecuteCommand = executeCommand;
        this.mParseFrame = parseFrame;
    }

    @Override
    public void run() {
        execute();
    }

    private synchronized void execute() {
        ParseCommand parseCommand = null;
        if (mExecuteCommand != null) {
            // A null build command gives an empty address, which still goes through the formatted
            // comparison below instead of causing a null dereference.
            String address = mExecuteCommand.getBuildCommand() == null ? "" : mExecuteCommand.getBuildCommand().getAddress();
            parseCommand = new ParseCommand(mExecuteCommand.getBuildType(), mExecuteCommand.getDi(), address);
            if (mParseFrame != null) {
                // The literal address string accepts any reply frame. Otherwise both addresses go
                // through the same LS645ProtocolBase formatting before comparison, so the match is
                // on normalized text.
                if (address.equals("AAAAAAAAAAAA") || format(address).equals(format(mParseFrame.getMeterAddress()))) {
                    LS645DataControlCode controlCode = mParseFrame.getDataControlCode();
                    // A missing or error-flagged control code leaves the result frame unset, so
                    // receivers get a ParseCommand without a frame rather than no message.
                    if (controlCode != null && !controlCode.isHasError()) {
                        parseCommand.setResultFrame(mParseFrame);
                    }
                }
            }
        }
        // Sent on every path, including with a null parseCommand when no execute command was
        // supplied.
        MessageSender.sendCommand(5, parseCommand);
    }

    private String format(String meterAddress) {
        return LS645ProtocolBase.formatMeterAddress(meterAddress);
    }
}
