import com.fenrelin.util.conf.ConfigurationDirective;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Date;
import java.util.Properties;

import javax.activation.CommandMap;
import javax.activation.MailcapCommandMap;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class TransmitMail implements Runnable {

    /**
     * Version string.
     */
    public final static String VERSION = "1.00";

    /**
     * System clock, in nanoseconds.
     */
    public final static long NANOSTART = System.nanoTime();

    final ConfigurationDirective[] CONF;

    private TransmitMail() {
        throw new RuntimeException();
    }

    /**
     * Constructs an instance of the class containing the configuration directives passed as an argument.
     */
    public TransmitMail(ConfigurationDirective[] ConfigurationDirectives) {

        // The array is stored as given, so later changes by the caller are seen by sendMail.
        CONF = ConfigurationDirectives;

        // Register content handlers for the content types used below:
        MailcapCommandMap CMap = (MailcapCommandMap)CommandMap.getDefaultCommandMap();
        // Each line maps a MIME type to its JavaMail handler; without them, setContent on a
        // multipart can fail to find a handler for the content type.
        CMap.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html");
        CMap.addMailcap("text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml");
        CMap.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain");
        CMap.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed");
        CMap.addMailcap("message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822");
        // The default command map is process-wide, so every instance of this class registers the
        // same handlers again.
        CommandMap.setDefaultCommandMap(CMap);
    }

    /**
     * Runnable implementation, currently just stubbed out.
     */
    @Override
    public void run() {
    }

    /**
     * Method used for actually transmitting eMail.
     */
    public void sendMail(String Subject, Path LogFile, Path ErrorsFile) {

        // One message is built and sent for each Mail directive; a failure on one is printed and
        // the loop continues with the next.
        for (ConfigurationDirective D : CONF) {

            Properties Props = new Properties();
            // SMTP authentication is used when the Mail block names a user.
            String AuthUser = D.getAtom("AuthUser", 0);
            Props.put("mail.smtp.host", D.getAtom("Host", 0));
            Props.put("mail.smtp.port", D.getAtom("Port", 0));
            Props.put("mail.smtp.auth", "" + (AuthUser != null));
            Session MailSession = Session.getInstance(Props, null);

            try {

                MimeMessage TxMessage = new MimeMessage(MailSession);

                // Set headers:
                TxMessage.setFrom(D.getAtom("From", 0));
                TxMessage.setRecipients(Message.RecipientType.TO, D.getAtom("To", 0));
                TxMessage.setSubject(D.getAtom("Subject", 0) + 
                    (ErrorsFile == null ? " [Finished]" : " [Errors]"));
                TxMessage.setSentDate(new Date());

                // Create a container to store different body parts with:
                MimeMultipart Multipart = new MimeMultipart();

                // Create a MimeBodyPart to hold text:
                MimeBodyPart TextPart = new MimeBodyPart();
                // The Subject argument becomes the message body text, while the header subject
                // comes from the directive.
                TextPart.setText(Subject);
                Multipart.addBodyPart(TextPart);

                // Create a MimeBodyPart to hold the log as an attachment:
                try {
                    MimeBodyPart LPart = new MimeBodyPart();
                    LPart.attachFile(LogFile.toFile(), "text/plain", "8bit");
                    Multipart.addBodyPart(LPart);
                } catch (IOException E) {
                    System.err.println(E);
                }

                // Create a MimeBodyPart to hold the error log as an attachment if there are errors:
                if (ErrorsFile != null) {
                    try {
                        MimeBodyPart EPart = new MimeBodyPart();
                        EPart.attachFile(ErrorsFile.toFile(), "text/plain", "8bit");
                        Multipart.addBodyPart(EPart);
                    } catch (IOException E) {
                        System.err.println(E);
                    }
                }

                TxMessage.setContent(Multipart);

                // Transport.send connects, sends and closes for each message.
                if (AuthUser == null) {
                    Transport.send(TxMessage);
                } else {
                    Transport.send(TxMessage, AuthUser, D.getAtom("AuthPass", 0));
                }
                System.out.println("Sent eMail report(s) to " + D.getAtom("To", 0));

            } catch (MessagingException E) {
                System.err.println("TreeCopy: Failed to send eMail: " + E);
            }
        }
    }

} // End of class.
