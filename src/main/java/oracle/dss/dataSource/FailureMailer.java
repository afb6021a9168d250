/*
 * Sends a plain-text notice over an authenticated SMTP session on SSL, using JavaMail; main sends
 * a sample failure message to three recipients. sendMail first builds the session properties and
 * an Authenticator that returns the given user id and password. It then builds a MimeMessage with
 * every address in the to array as a TO recipient. The from address, with its display name, is
 * used as both sender and from, and the message is dated now. Transport.send delivers it, and any
 * address or send error propagates as an exception.
 */
package oracle.dss.dataSource;

import java.util.Date;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class FailureMailer {

    public static void main(String[] args) {
        try {
            sendMail("build-notify@mail.example",
                     "BI DB Test Failure Notification",
                     "build-notify@mail.example",
                     "<password>",
                     new String[]{"first.recipient@mail.example", "second.recipient@mail.example", "third.recipient@mail.example"},
                     "Test failed",
                     "Test failed");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }




    public static void sendMail(String from,
                                String fromName,
                                String userid,
                                String pwd,
                                final String[] to,
                                String subject,
                                String msg)
            throws Exception
    {

    Properties props = new Properties();
    props.put("mail.transport.protocol", "smtp");
    // The system properties mail.smtp.host and mail.smtp.port point the mail at another server.
    props.put("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.mail.example"));
    props.put("mail.smtp.port", System.getProperty("mail.smtp.port", "465"));
    // With authentication required, the Session asks the Authenticator below for credentials. The
    // login name comes from userid, which need not match the from address.
    props.put("mail.smtp.auth", "true");
    props.put("mail.smtp.user", from);
    // The SSL socket factory on the SMTP port, with no fallback: the connection fails rather than
    // falling back to plain SMTP.
    props.put("mail.smtp.socketFactory.port", props.get("mail.smtp.port"));
    props.put("mail.smtp.socketFactory.fallback", "false");
    props.setProperty("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");

        Authenticator auth = new Authenticator() {
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(userid, pwd);
                }
            };
    Session session = Session.getInstance(props, auth);

        MimeMessage message = new MimeMessage(session);
        message.setText(msg);
        message.setSubject(subject);
        // Each entry is parsed by InternetAddress, so a malformed address throws before anything
        // is sent.
        for( int i=0;i<to.length;i++)
        {
            message.addRecipient(Message.RecipientType.TO,
                       new InternetAddress(to[i]));

        }

        // fromName becomes the display name attached to the from address.
        Address address = new InternetAddress(from, fromName);
        message.setSender(address);
        message.setFrom(address);
        message.setSentDate(new Date());


        Transport.send(message);

    }
}
