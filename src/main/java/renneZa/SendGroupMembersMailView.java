/*
 * Shows a window for writing and sending a mail to group members, with from and subject fields
 * above a text area and save and send buttons below. The frame observes its SendGroupMembersMail
 * model: the constructor registers the frame, then builds the component tree through lazy getters
 * that fill the fields from the model's mailTemplate, from and subject. Saving hands all three
 * texts back to the model, which can announce "mailTemplate" to refresh the fields. Sending passes
 * only the body text and reports the outcome in a dialog.
 */
package renneZa;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class SendGroupMembersMailView extends JFrame implements Observer {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JTextArea mailTextArea = null;
	/**
	 * Shared with subclasses and read directly by both button listeners, so it must be set before
	 * initialize builds the buttons.
	 */
	protected SendGroupMembersMail model;
	private JScrollPane mailTextScrollPane = null;
	private JPanel actionPanel = null;
	private JButton saveTemplateButton = null;
	private JButton sendMailsButton = null;
	private JPanel jPanel = null;
	private JPanel jPanel1 = null;
	private JPanel headerPanel = null;
	private JLabel fromLabel = null;
	private JTextField fromTextField = null;
	private JLabel subjectLabel = null;
	private JTextField subjectTextField = null;

	@Override
	public void update(Observable model, Object aspect) {
		// Only the "mailTemplate" aspect refreshes the fields and any other aspect is ignored;
		// aspect is compared with equals, so it must be non-null.
		if(aspect.equals("mailTemplate"))
			handleMailTemplateChanged();
		
	}

	/**
	 * Overwrites all three inputs with the model's current values, which discards any unsaved
	 * edits in the text area and fields.
	 */
	private void handleMailTemplateChanged() {
		mailTextArea.setText(model.mailTemplate);
		fromTextField.setText(model.from);
		subjectTextField.setText(model.subject);
		
	
	}

	public SendGroupMembersMailView(){
		// Builds a fresh model, so the window starts from whatever that model holds by default.
		this(new SendGroupMembersMail());
	}
	public SendGroupMembersMailView(SendGroupMembersMail model){
		this.model = model;
		// The view registers before its components exist; handleMailTemplateChanged dereferences
		// the text components, so a "mailTemplate" notification must not arrive before initialize
		// has finished.
		model.addObserver(this);
		initialize();
	}
	private void initialize() {
		// Size, minimum size and preferred size are all 490 by 345, so the window opens at this
		// size and the user cannot shrink it below that.
		this.setSize(490, 345);
		this.setMinimumSize(new Dimension(490, 345));
		this.setPreferredSize(new Dimension(490, 345));
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/resources/favicon.JPG")));
		this.setContentPane(getJContentPane());
		this.setTitle("send group member email");
		// Passing null centres the frame on the screen, and because the size is already set, the
		// centring uses the 490 by 345 bounds.
		this.setLocationRelativeTo(null);
		
	}
	/**
	 * This method initializes jContentPane	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			// The text area in the centre takes any extra space when the window grows, while the
			// header stays in the north strip and the buttons in the south.
			jContentPane.add(getMailTextScrollPane(), BorderLayout.CENTER);
			jContentPane.add(getActionPanel(), BorderLayout.SOUTH);
			jContentPane.add(getHeaderPanel(), BorderLayout.NORTH);
		}
		return jContentPane;
	}

	/**
	 * This method initializes mailTextArea	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getMailTextArea() {
		if (mailTextArea == null) {
			mailTextArea = new JTextArea();
			// Starts with the model's template, the same value that handleMailTemplateChanged
			// later writes into it.
			mailTextArea.setText(model.mailTemplate);
		}
		return mailTextArea;
	}

	/**
	 * This method initializes mailTextScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getMailTextScrollPane() {
		if (mailTextScrollPane == null) {
			mailTextScrollPane = new JScrollPane();
			mailTextScrollPane.setViewportView(getMailTextArea());
		}
		return mailTextScrollPane;
	}

	/**
	 * This method initializes actionPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getActionPanel() {
		if (actionPanel == null) {
			actionPanel = new JPanel();
			actionPanel.setMinimumSize(new Dimension(124, 18));
			// actionPanel is already assigned at this point, so this getter call returns the same
			// panel instead of recursing; BoxLayout requires its target to be the panel it lays
			// out.
			actionPanel.setLayout(new BoxLayout(getActionPanel(), BoxLayout.Y_AXIS));
			actionPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
			// With the vertical BoxLayout, this 120-pixel preferred height is shared by the two
			// button rows stacked under the text area.
			actionPanel.setPreferredSize(new Dimension(300, 120));
			actionPanel.add(getJPanel(), null);
			actionPanel.add(getJPanel1(), null);
		}
		return actionPanel;
	}

	/**
	 * This method initializes saveTemplateButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getSaveTemplateButton() {
		if (saveTemplateButton == null) {
			saveTemplateButton = new JButton();
			saveTemplateButton.setText("save template");
			saveTemplateButton.setName("saveTemplateButton");
			saveTemplateButton.addActionListener(new ActionListener() { 
				@Override
				public void actionPerformed(ActionEvent e) {    
					// Reads the three inputs at click time and hands them to the model; the fields
					// change again only if the model then announces "mailTemplate".
					model.saveMailTemplate(mailTextArea.getText(), fromTextField.getText(), subjectTextField.getText());
				}
			});
		}
		return saveTemplateButton;
	}

	/**
	 * This method initializes sendMailsButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getSendMailsButton() {
		if (sendMailsButton == null) {
			sendMailsButton = new JButton();
			sendMailsButton.setText("send emails");
			sendMailsButton.setPreferredSize(new Dimension(120, 26));
			sendMailsButton.setMinimumSize(new Dimension(120, 26));
			sendMailsButton.setMaximumSize(new Dimension(120, 26));
			sendMailsButton.setName("sendMailsButton");
			sendMailsButton.addActionListener(new ActionListener() { 
				@Override
				public void actionPerformed(ActionEvent e) {    
					int numberOfMessages = 0;
					try {
						// Only the body text is passed here; the from and subject fields are not
						// read by this button.
						numberOfMessages = model.sendMails(mailTextArea.getText());
					} catch (AddressException addressException) {
						addressException.printStackTrace();
						JOptionPane.showMessageDialog(null, numberOfMessages + " messages have been sent.\n" + addressException.getMessage(), "MRI Write Mail", JOptionPane.ERROR_MESSAGE);
						// Returning here keeps the success dialog below from also appearing.
						return;
					} catch (MessagingException messagingException) {
						messagingException.printStackTrace();
						JOptionPane.showMessageDialog(null, numberOfMessages + " messages have been sent.\n" + messagingException.getMessage(), "MRI Write Mail", JOptionPane.ERROR_MESSAGE);
						return;
					}
					JOptionPane.showMessageDialog(null, numberOfMessages + " messages have successfully been sent.", "MRI Write Mail", JOptionPane.INFORMATION_MESSAGE);
				}
			});
		}
		return sendMailsButton;
	}

	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setVgap(5);
			jPanel = new JPanel();
			jPanel.setLayout(flowLayout);
			jPanel.setPreferredSize(new Dimension(124, 1));
			jPanel.setMinimumSize(new Dimension(124, 18));
			jPanel.add(getSaveTemplateButton(), null);
		}
		return jPanel;
	}

	/**
	 * This method initializes jPanel1	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			jPanel1 = new JPanel();
			jPanel1.setLayout(new FlowLayout());
			jPanel1.setPreferredSize(new Dimension(124, 1));
			jPanel1.setMinimumSize(new Dimension(124, 18));
			jPanel1.add(getSendMailsButton(), null);
		}
		return jPanel1;
	}

	/**
	 * This method initializes headerPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getHeaderPanel() {
		if (headerPanel == null) {
			subjectLabel = new JLabel();
			subjectLabel.setBounds(new Rectangle(17, 32, 70, 16));
			subjectLabel.setText("subject:");
			fromLabel = new JLabel();
			fromLabel.setBounds(new Rectangle(17, 12, 38, 16));
			fromLabel.setText("from:");
			headerPanel = new JPanel();
			// With a null layout each child is placed only by its setBounds rectangle, and the
			// preferred height of 50 is the height BorderLayout gives this north strip.
			headerPanel.setLayout(null);
			headerPanel.setPreferredSize(new Dimension(1, 50));
			headerPanel.add(fromLabel, null);
			headerPanel.add(getFromTextField(), null);
			headerPanel.add(subjectLabel, null);
			headerPanel.add(getSubjectTextField(), null);
		}
		return headerPanel;
	}

	/**
	 * This method initializes fromTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getFromTextField() {
		if (fromTextField == null) {
			fromTextField = new JTextField();
			fromTextField.setText(model.from);
			// Placed at x 93, to the right of the labels, which start at x 17.
			fromTextField.setBounds(new Rectangle(93, 8, 330, 25));
		}
		return fromTextField;
	}

	/**
	 * This method initializes subjectTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getSubjectTextField() {
		if (subjectTextField == null) {
			subjectTextField = new JTextField();
			subjectTextField.setText(model.subject);
			subjectTextField.setBounds(new Rectangle(93, 28, 330, 25));
		}
		return subjectTextField;
	}

}
