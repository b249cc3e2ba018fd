/*
 * Builds and sends a multipart email through an SMTP server on localhost, with one HTML body part
 * followed by at most one file attachment. sendHtmlMail sets the sender, the optional reply-to,
 * the comma-separated recipients, the subject and the sent date. It then connects a transport to
 * confirm the server is reachable, sends the message and closes the transport. Any failure is
 * logged with the call's parameters and rethrown to the caller.
 */
package com.alvoto.common.util;

import com.alvoto.common.logger.Logger;

import java.io.File;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailUtil {
    static Logger logger = Logger.getLogger(MailUtil.class);

    public void sendHtmlMail(String from, String to, String replyTo, String subject, String message, File attachment) throws Exception
    {
        // Built before the try so the catch block can log the same parameter summary with the
        // error.
        String debugStr = "sendHtmlMail from="+from+", "+"to="+to+", "+"replyTo="+replyTo+", "+"subject="+subject;

        if ( logger.isDebugEnabled() )
            logger.debug(debugStr);

        try {
            Date sentDate = new Date();
            Properties props = new Properties();
            props.setProperty("mail.smtp.host", "localhost");
            // getDefaultInstance returns the JVM-wide shared session, so these properties take
            // effect only when that session is first created.
            Session session = Session.getDefaultInstance(props, null);

            Message newMessage = new MimeMessage(session);
            File[] attachments = new File[0];
            if (attachment != null)
            {
                attachments = new File[1];
                attachments[0] = attachment;
            }

            if (replyTo != null)
            {
                Address[] replyToArr = new Address[1];
                replyToArr[0] = new InternetAddress(replyTo, replyTo);
                ((Message)newMessage).setReplyTo(replyToArr);
            }

            Address fromaddr = new InternetAddress(from, from);
            newMessage.setFrom(fromaddr);

            StringTokenizer st = new StringTokenizer(to,",");

            Address[] toaddr = new Address[st.countTokens()];
            int i = 0;
            while(st.hasMoreTokens()){
                String toStr = st.nextToken();
                toaddr[i] = new InternetAddress(toStr,toStr);
                i++;
            }
            newMessage.setRecipients(Message.RecipientType.TO,toaddr);

            if (subject != null)
            {
                newMessage.setSubject(subject);
            }
            else
            {
                // A null subject falls back to the fixed text "hello", so the message always
                // carries a subject.
                newMessage.setSubject("hello");
            }

            newMessage.setSentDate(sentDate);
            MimeMultipart multipart = new MimeMultipart();
            BodyPart bodyPart = new MimeBodyPart();
            // The first body part is added even when message is null, leaving it without content;
            // the attachment, if any, always follows it.
            if (message != null)
            	bodyPart.setContent(message, "text/html");
            multipart.addBodyPart(bodyPart);
            for (int i1 = 0; i1 < attachments.length; i1++)
            {
                bodyPart = new MimeBodyPart();
                FileDataSource fileDataSource = new FileDataSource(attachments[i1]);
                bodyPart.setDataHandler(new DataHandler(fileDataSource));
                bodyPart.setFileName(attachments[i1].getName());
                multipart.addBodyPart(bodyPart);
            }
            newMessage.setContent(multipart);
            Transport transport = session.getTransport("smtp");
            try {

            if (!transport.isConnected())
            {
                transport.connect();
            }
            // A failed connection becomes an exception here, so send is not attempted; the finally
            // block still closes the transport.
            if (!transport.isConnected()) {
                String str = "Failed to whiteList to smtp mail host " + props.get("mail.smtp.host");
                throw new Exception(str);
            }
            Transport.send(newMessage);
            } finally {
                transport.close();
            }
        } catch (Exception ex) {
            logger.error("Failed sending email."+ debugStr, ex);
            throw ex;
        }
    }
}
