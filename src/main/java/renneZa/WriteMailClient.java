/*
 * Holds a draft email (sender, receivers, subject, body text, attachment paths and one recipient
 * type among To, CC and BCC) and sends it with JavaMail. Setters notify observers with a key
 * naming the changed part. show opens a view and then replays those keys so the view fills in.
 * createMessage builds a MIME message with a plain-text body part and one part per attachment,
 * sent through the SMTP host from Configuration. sendMail reports the result in a dialog and
 * resends once per rejected batch after dropping unknown addresses. sendMailSilently lets failures
 * propagate instead.
 */
package renneZa;

import velvoNia.Configuration;

import fenveRio.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.JOptionPane;

public class WriteMailClient extends Observable {
	private String[] receivers;
	private String sender;
	private String message;
	private String[] attachments;
	private boolean useTo;
	private boolean useCC;
	private boolean useBCC;

	public WriteMailClient() {
		super();
		// BCC is the default recipient type; the empty attachment array lets messageContent loop
		// without a null check.
		useBCC();
		this.attachments = new String[0];
		this.message = "";
	}
	
	public void show() {
        WriteMailClientView view;

        view = new WriteMailClientView(this);
        view.setVisible(true);
    	// Notifies only after the view exists and observes, so it can copy the current draft into
    	// its fields.
    	changed("receivers");
    	changed("sender");
		changed("useTo");
		changed("attachments");
	}

	public void useTo() {
		useTo = true;
		useCC = false;
		useBCC= false;
		changed("useTo");
	}
	public void useCC() {
		useTo = false;
		useCC = true;
		useBCC= false;
		// All three recipient-type methods notify with the key "useTo", so observers reread all
		// three flags on that key.
		changed("useTo");
	}
	public void useBCC() {
		useTo = false;
		useCC = false;
		useBCC= true;
		changed("useTo");
	}
	public boolean usesTo() {
		return useTo;
	}
	public boolean usesBCC() {
		return useBCC;
	}
	public boolean usesCC() {
		return useCC;
	}
	
	
	public String[] getAttachments() {
		return attachments;
	}
	public void setAttachments(String[] attachmentNames) {
		attachments = attachmentNames;
		changed("attachments");
	}

	public String getMessage() {
		return message;
	}
	public void setMessage(String aString) {
		message = aString;
	}
	public String[] getReceivers() {
		return receivers;
	}
	public void setReceivers(String[] theReceivers) {
		receivers = theReceivers;
		changed("receivers");
	}
	private void changed(Object anObject) {
		setChanged();
		notifyObservers(anObject);
	}
	public String getSender() {
		return sender;
	}
	public void setSender(String aSender) {
		sender = aSender;
		changed("sender");
	}
	public void sendMail() {
		// Stays "sent" unless a catch block replaces it; the dialog at the end shows whichever
		// text is left.
		String userNotification = "The message has been sent.";
		try {
			MimeMessage message;
			
			message = createMessage();
			Transport.send(message);
		} catch (SendFailedException e) {
			userNotification = "Unknown addresses: ";
			Address[] wrongAddresses = e.getInvalidAddresses();
			// getInvalidAddresses may give null, treated as no invalid addresses so every receiver
			// is kept.
			if (wrongAddresses == null) wrongAddresses = new Address[0];
			List<String> newReceivers = new ArrayList<String>();
			
			for (int i = 0; i < receivers.length; i++) {
				boolean found = false; 
				for (int j = 0; j < wrongAddresses.length; j++) {
					String wrongAddress = wrongAddresses[j].toString();
					// Matches a receiver string against the rejected address's toString form.
					if (receivers[i].equals(wrongAddress)) {
						found =true;
					}
				}
				if (!found) {
					newReceivers.add(receivers[i]);
				} else {
					userNotification = 
							userNotification + receivers[i] + ":";
				}
					
			}
			// sent again only without the unknown addresses, else the failure is told
			if (newReceivers.size() == receivers.length) {
				// Reached when no receiver matched an invalid address, so a retry would send the
				// same list again; the exception message is shown instead.
				e.printStackTrace();
				userNotification = e.getMessage();
			} else {
				setReceivers(newReceivers.toArray(new String[0]));
				// Example: receivers a, b, c with b rejected shows "Unknown addresses: b:" after
				// the recursive call has sent to a and c and shown its own dialog. Each retry
				// drops at least one receiver, so the recursion ends.
				sendMail();
			}
		} catch (AddressException e) {
			e.printStackTrace();
			userNotification = e.getMessage();
		} catch (MessagingException e) {
			e.printStackTrace();
			userNotification = e.getMessage();
		}
		JOptionPane.showMessageDialog(null, userNotification,
				"MRI Write Mail", JOptionPane.INFORMATION_MESSAGE);
	}
	/**
	 * Same message as sendMail, with no retry and no dialog; errors reach the caller.
	 */
	public void sendMailSilently() throws AddressException, MessagingException {
		MimeMessage message;
		
		message = createMessage();
		Transport.send(message);
	}
	private MimeMessage createMessage() throws AddressException,
			MessagingException {
		MimeMessage message;
		
		message = new MimeMessage(getSession());
	    message.setFrom(getFrom());
		for (int i = 0; i < receivers.length; i++) {
		    // Every receiver gets the same recipient type, chosen by the current flags.
		    message.addRecipient(recipientType(), new InternetAddress(receivers[i]));
		}
	    message.setSubject(getSubject());
	    message.setContent(messageContent());
		return message;
	}

	private MimeMultipart messageContent() throws MessagingException {
		MimeMultipart content;
		MimeBodyPart text;
		
		content = new MimeMultipart();
		text = new MimeBodyPart();
		text.setContent(getMessage(), mailFormat());
		content.addBodyPart(text);
		// Each attachment is read from the file path as given, and that full path string also
		// becomes the part's file name.
		for (int i = 0; i < getAttachments().length; i++) {
			String filename = attachments[i];
			MimeBodyPart attachmentPart;
			FileDataSource file = null;
			DataHandler dh = null;
			
			attachmentPart = new MimeBodyPart();
			file = new FileDataSource(filename);
			dh = new DataHandler(file);
			attachmentPart.setDataHandler(dh);
			attachmentPart.setFileName(filename);
			content.addBodyPart(attachmentPart);
		}
		return content;
	}

	private String mailFormat() {
		String result;

		result = "text/plain";
		return result;
	}

	private Message.RecipientType recipientType() {
		Message.RecipientType recipientType = null;
		
		// The use* methods keep exactly one flag true, and the constructor sets BCC, so exactly
		// one branch assigns a type.
		if (usesBCC()) {
			recipientType = Message.RecipientType.BCC;
		 } 
	    if (usesCC()) {
	    	recipientType = Message.RecipientType.CC;
		} 
		if (usesTo()) {
	    	recipientType = Message.RecipientType.TO;
		}
		return recipientType;
	}

	private Address getFrom() throws AddressException {
		Address address;
		
		address = new InternetAddress(getSender());
		return address;
	}

	private Session getSession() {
		Configuration config;
		Properties props;
		
		config = Configuration.current();
		props = new Properties();
		props.put("mail.smtp.host", config.smtpHost());
		props.put("mail.smtp.auth", "false");
		// JavaMail's getDefaultInstance returns one shared default session, built from the
		// properties given on its first call.
		Session session = Session.getDefaultInstance(props);
		session.setDebug(false);
		return session;
	}
	private String subject;
	public String getSubject() {
		return subject;
	}
	public void setSubject(String aString) {
		subject =  aString;
		changed("subject");
	}
	public void setupWriteMailWithRecipients(Object[] users) {
		String[] recipients;
        String adminName;
        User adminUser;

        adminName = PlatformAdministrationLauncher.getCurrent().getUsername();
        adminUser = new User(adminName);
        adminUser.load();
        setSender(adminUser.getEmail());
		// One slot more than the selected users, for the administrator's own address.
		recipients = new String[users.length + 1];
		for (int i = 0; i < users.length; i++) {
			String username;
			User user;
			
			username = (String) users[i];
			user = new User(username);
			user.load();
			if (user.getEmail() == null) {
				// A user without an email address is listed as the literal text "null".
				recipients[i] = "null";
			} else {
				recipients[i] = user.getEmail();
			}
		}
		recipients[recipients.length - 1] = adminUser.getEmail();
		// Sorting places the administrator's address among the others rather than last.
		Arrays.sort(recipients);
		setReceivers(recipients);
	}
}
