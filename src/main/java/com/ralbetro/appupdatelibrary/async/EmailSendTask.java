/*
 * Sends a feedback message as email in the background. doInBackground calls the private sender and
 * turns any exception into false, so the listener gets true only after the message was handed to
 * the server. The sender builds an SMTP session over SSL and addresses the message to the given
 * recipients or to a fixed fallback. It copies the sender's own address, then connects with the
 * fixed account and sends.
 */
package com.ralbetro.appupdatelibrary.async;

import com.ralbetro.appupdatelibrary.interfaces.OnAsyncTaskExecuteListener;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class EmailSendTask extends BaseTask<Void, Void, Boolean> {

    private static final String AUTHENTICATION_NAME = "sender@mail.example";
    private static final String AUTHENTICATION_PSD = "YOUR_SMTP_PASSWORD";

    /**
     * May be null or empty, in which case the fixed fallback address is used instead.
     */
    private String[] recipientEmails;
    private String sendMessage;//邮件内容
    private String customerName;

    public EmailSendTask(String senMessage, String customerName, String[] recipientEmails, OnAsyncTaskExecuteListener<Boolean> listener) {
        super(listener);
        this.recipientEmails = recipientEmails;
        this.sendMessage = senMessage;
        this.customerName = customerName;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // Address parse errors and connection, authentication or send failures all reach the
            // catch below as exceptions.
            sendEmailByApacheCommonsEmail(recipientEmails, sendMessage, customerName);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * method description: Sends the feedback email over SMTP (SSL) using JavaMail. </br>
     * <p>
     * <p>
     *
     * @param recipientEmails
     * @param senMessage
     * @param customerName
     * @throws MessagingException throws.
     */
    private void sendEmailByApacheCommonsEmail(String[] recipientEmails, String senMessage, String customerName)
            throws MessagingException {
        // Port 465 with ssl.enable makes the connection SSL from the start, and auth=true makes
        // connect send the user name and password.
        Properties prop = new Properties();
        prop.put("mail.transport.protocol", "smtp");   //协议
        prop.put("mail.smtp.host", "smtp.qq.com");    //服务器
        prop.put("mail.smtp.port", 465);      //端口
        prop.put("mail.smtp.auth", "true"); // Whether authentication is required to send the message   during authentication, using just the user name and password.
        //使用SSL，企业邮箱必需。
        prop.put("mail.smtp.ssl.enable", "true");
        //开启debug调试
        prop.put("mail.debug", "true");
        //1.创建一个程序与邮件服务器会话对象 Session
        Session session = Session.getInstance(prop);
        //2.创建邮件对象 message
        Message message = new MimeMessage(session);
        //设置发件人
        message.setFrom(new InternetAddress(AUTHENTICATION_NAME));
        //设置收件人
        InternetAddress[] pperson = null;
        // Null or empty input falls back to the single fixed recipient; otherwise each string is
        // parsed in order, and one malformed address throws AddressException before anything is
        // sent.
        if (recipientEmails == null || recipientEmails.length < 1) {
            pperson = new InternetAddress[]{new InternetAddress("recipient@company.example")};
        } else {
            pperson = new InternetAddress[recipientEmails.length];
            for (int i = 0; i < recipientEmails.length; i++) {
                pperson[i] = new InternetAddress(recipientEmails[i]);
            }
        }
        message.setRecipients(Message.RecipientType.TO, pperson);
        // The sender's own address is copied on every message, so getAllRecipients below includes
        // it as well.
        message.addRecipients(MimeMessage.RecipientType.CC, InternetAddress.parse(AUTHENTICATION_NAME));
        message.setSubject("Feedback from " + customerName + " -- App name is AquaRemote");
        message.setText(senMessage);
        //3.获取传输对象
        Transport transport = session.getTransport();
        //4.连接邮件服务器
        try {
            // connect is given the credentials directly because the session was created without an
            // Authenticator; the finally block closes the transport even when connect or send
            // fails.
            transport.connect(AUTHENTICATION_NAME, AUTHENTICATION_PSD);
            //5.发送邮件
            transport.sendMessage(message, message.getAllRecipients());
        } finally {
            transport.close();
        }
    }

}
