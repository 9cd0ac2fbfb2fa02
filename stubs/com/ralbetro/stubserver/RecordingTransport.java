/*
 * Stand-in for the mail server (SMTP) that the Feedback screen (FeedbackActivity, EmailSendTask)
 * sends through, for runs and tests on this machine.
 */
package com.ralbetro.stubserver;

import java.io.ByteArrayOutputStream;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Provider;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.URLName;

/**
 * The smtp transport (its provider is listed in META-INF/services/javax.mail.Provider by the start
 * and the tests, which JavaMail asks before its own): writes each message out as a real transport
 * would, which fails for a message without content, and keeps it; or refuses the connection when
 * {@link #refuse} is set.
 */
public class RecordingTransport extends Transport {
    public static class SmtpProvider extends Provider {
        public SmtpProvider() {
            super(Type.TRANSPORT, "smtp", RecordingTransport.class.getName(), "test", null);
        }
    }

    public static Message sent;
    public static boolean refuse;

    public RecordingTransport(Session session, URLName urlname) {
        super(session, urlname);
    }

    @Override
    protected boolean protocolConnect(String host, int port, String user, String password) throws MessagingException {
        if (refuse) throw new MessagingException("connection refused");
        return true;
    }

    @Override
    public void sendMessage(Message msg, Address[] addresses) throws MessagingException {
        try {
            msg.writeTo(new ByteArrayOutputStream());
        } catch (java.io.IOException e) {
            throw new MessagingException("write", e);
        }
        sent = msg;
    }
}
