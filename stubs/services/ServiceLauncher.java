/*
 * Stand-in for the facility's LDAP and SMTP servers, which are not on this machine: starts, on the
 * host and ports of accounting_config.txt, an in-memory LDAP server of the UnboundID LDAP SDK and an
 * SMTP server of SubEthaSMTP that prints each mail it receives. The tests start the same servers.
 */
package services;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.subethamail.smtp.MessageContext;
import org.subethamail.smtp.MessageHandler;
import org.subethamail.smtp.MessageHandlerFactory;
import org.subethamail.smtp.server.SMTPServer;

import velvoNia.Configuration;

import com.unboundid.ldap.listener.Base64PasswordEncoderOutputFormatter;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.UnsaltedMessageDigestInMemoryPasswordEncoder;

public class ServiceLauncher {
	/** the text of each mail received, as it is printed */
	public static final List<String> mails = Collections.synchronizedList(new ArrayList<String>());

	public static void main(String[] args) throws Exception {
		startLdap();
		startSmtp();
		System.out.println("LDAP and SMTP servers started, press Ctrl-C to stop them");
	}

	public static InMemoryDirectoryServer startLdap() throws Exception {
		Configuration config = Configuration.current();
		String root = config.ldapRoot();
		InMemoryDirectoryServerConfig serverConfig = new InMemoryDirectoryServerConfig(root);
		// A null schema turns off schema checking in the UnboundID server, so entries with any
		// attributes are accepted, unlike a directory server that enforces its schema.
		serverConfig.setSchema(null);
		serverConfig.addAdditionalBindCredentials("cn=" + config.ldapManager() + ", " + root, config.ldapPassword());
		serverConfig.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
				InetAddress.getByName(config.ldapHost()), Integer.parseInt(config.ldapPort()), null));
		serverConfig.setPasswordEncoders(null, new UnsaltedMessageDigestInMemoryPasswordEncoder(
				config.ldapEncryptionMethod(), Base64PasswordEncoderOutputFormatter.getInstance(),
				MessageDigest.getInstance("MD5")));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(serverConfig);
		server.add("dn: " + root, "objectClass: top", "objectClass: domain");
		server.add("dn: ou=Users, " + root, "objectClass: organizationalUnit", "ou: Users");
		server.add("dn: cn=NextFreeUnixId, " + root, "objectClass: top", "cn: NextFreeUnixId", "uidNumber: 1000");
		server.startListening();
		System.out.println("LDAP server on " + config.ldapHost() + ":" + config.ldapPort() + ", base " + root);
		return server;
	}

	public static SMTPServer startSmtp() throws IOException {
		String host = Configuration.current().smtpHost();
		// The port is fixed at 25; only the host comes from the configuration.
		SMTPServer server = SMTPServer.port(25).bindAddress(InetAddress.getByName(host))
				.messageHandlerFactory(new MessageHandlerFactory() {
					public MessageHandler create(MessageContext context) {
						return new PrintingMessageHandler();
					}
				}).build();
		server.start();
		System.out.println("SMTP server on " + host + ":25");
		return server;
	}

	static class PrintingMessageHandler implements MessageHandler {
		private String from;
		private List<String> recipients = new ArrayList<String>();

		public void from(String from) {
			this.from = from;
		}

		public void recipient(String recipient) {
			recipients.add(recipient);
		}

		/**
		 * Every mail is accepted, then only printed and recorded in mails; nothing is delivered to
		 * any recipient.
		 */
		public String data(InputStream data) throws IOException {
			try {
				MimeMessage message = new MimeMessage(Session.getInstance(new Properties()),
						new ByteArrayInputStream(data.readAllBytes()));
				List<String> bcc = new ArrayList<String>(recipients);
				String text = "mail from: " + from + "\nto: " + addresses(message.getRecipients(MimeMessage.RecipientType.TO), bcc)
						+ "\ncc: " + addresses(message.getRecipients(MimeMessage.RecipientType.CC), bcc)
						+ "\nbcc: " + String.join(", ", bcc) + "\nsubject: " + message.getSubject() + "\n";
				List<String> attachments = new ArrayList<String>();
				text += "text:\n" + text(message, attachments) + "\nattachments: " + String.join(", ", attachments) + "\n";
				mails.add(text);
				System.out.println(text);
			} catch (MessagingException e) {
				throw new IOException(e);
			}
			return null;
		}

		/** the addresses, each taken out of the envelope recipients so that those left are the bcc */
		private String addresses(Address[] addresses, List<String> envelope) {
			List<String> result = new ArrayList<String>();
			for (int i = 0; addresses != null && i < addresses.length; i++) {
				result.add(addresses[i].toString());
				envelope.remove(addresses[i].toString());
			}
			return String.join(", ", result);
		}

		private String text(Part part, List<String> attachments) throws MessagingException, IOException {
			if (part.getFileName() != null) {
				attachments.add(part.getFileName());
				return "";
			}
			if (!(part.getContent() instanceof Multipart))
				return part.getContent().toString();
			Multipart multipart = (Multipart) part.getContent();
			String result = "";
			for (int i = 0; i < multipart.getCount(); i++)
				result += text(multipart.getBodyPart(i), attachments);
			return result;
		}

		public void done() {
		}
	}
}
