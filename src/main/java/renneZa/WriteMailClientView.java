/*
 * Builds a Swing window for composing mail and keeps it in step with a WriteMailClient model
 * through the Observer pattern. Each widget is created lazily by its own getter, and
 * getJContentPane assembles the tree by calling the panel getters, which call the widget getters
 * in turn. User actions go straight into the model: the add button and the radio buttons call
 * model methods, and the send button copies the typed fields into the model before calling
 * sendMail. Changes come back through update, which maps the string sent with the model's
 * notification to a handler that refills the matching widget from the model's getters.
 */
package renneZa;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class WriteMailClientView extends JFrame implements Observer {

	
	private static final long serialVersionUID = -106736181264937040L;

	private JPanel jContentPane = null;

	private JPanel jPanel = null;

	private JPanel jPanel1 = null;

	private JEditorPane mailTextEditorPane = null;

	private JList attachmentsList = null;
	
	/**
	 * Set only by the one-argument constructor; the button listeners and the change handlers all
	 * read from it.
	 */
	private WriteMailClient model;

	private JScrollPane jScrollPane = null;

	private JScrollPane jScrollPane1 = null;

	private JButton jButton = null;

	private JButton jButton1 = null;

	private JPanel jPanel2 = null;

	private JPanel jPanel3 = null;

	private JPanel jPanel4 = null;

	private JLabel jLabel = null;

	private JScrollPane jScrollPane2 = null;

	private JRadioButton bccRadioButton = null;

	private JRadioButton toRadioButton = null;

	private JRadioButton ccRadioButton = null;

	private JLabel jLabel1 = null;

	private JLabel jLabel2 = null;

	private JLabel jLabel3 = null;

	private JTextField senderTextField = null;

	private JList maiToList = null;

	private JPanel jPanel5 = null;
	/**
	 * Groups the three recipient-kind radio buttons so at most one is selected; it is created in
	 * getJPanel5 and read by handleChangedUseTo.
	 */
	private ButtonGroup radioButtons;

	private JPanel jPanel6 = null;

	private JLabel jLabel4 = null;

	private JTextField subjectTextField = null;

	/**
	 * Builds the window without a model and without registering as an observer, so update is never
	 * called for this instance.
	 */
	public WriteMailClientView() {
		super();
		this.initialize();
	}

	public WriteMailClientView(WriteMailClient model) {
		super();
		this.model = model;
		// Registers before the widgets exist; the handlers reach widgets only through getters that
		// create them on first use, so they still find them.
		this.model.addObserver(this);
		this.initialize();
	}
	
	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		// The icon is looked up on the classpath at /resources/favicon.JPG.
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/resources/favicon.JPG")));
		this.setSize(535, 455);
		this.setContentPane(getJContentPane());
		this.setTitle("MRI Write Mail");
		// Centering on the screen uses the current size, so this call has to follow setSize.
		this.setLocationRelativeTo(null);
		// Closing disposes only this window and does not exit the application.
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Built once; later calls return the same panel.
		if (jContentPane == null) {

			// jLabel1 must exist before getJPanel6 runs, because that getter adds it to its panel,
			// and adding a null component would throw.
			jLabel1 = new JLabel();
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jLabel1.setText("mail text:");
			jLabel1.setBounds(3, 40, 76, 16);
			// Subject row on top, editor with the recipient column in the middle, attachments and
			// send button at the bottom.
			jContentPane.add(getJPanel6(), java.awt.BorderLayout.NORTH);
			jContentPane.add(getJPanel(), java.awt.BorderLayout.CENTER);
			jContentPane.add(getJPanel1(), java.awt.BorderLayout.SOUTH);
		}
		return jContentPane;
	}
	
	@Override
	public void update(Observable model, Object value) {
		// Each key is tested on its own, so a string matching none of the five is ignored and each
		// recognized one runs exactly one handler.
		if (value.equals("receivers")) handleChangedReceivers();
		if (value.equals("sender")) handleChangedSender();
		if (value.equals("useTo")) handleChangedUseTo();
		if (value.equals("attachments")) handleChangedAttachments();
		if (value.equals("subject")) handleChangedSubject();
	}

	private void handleChangedSubject() {
		getSubjectTextField().setText(model.getSubject());
	}

	private void handleChangedAttachments() {
		getAttachmentsList().setListData(model.getAttachments());
	}
	
	/**
	 * If more than one of the model's flags is true, the later check wins, because the group keeps
	 * only one button selected; for example usesBCC and usesTo both true leaves "to" selected.
	 */
	private void handleChangedUseTo() {
		if (model.usesBCC()) 
			radioButtons.setSelected(getBccRadioButton().getModel(), true);
		
		if (model.usesCC()) 
			radioButtons.setSelected(getCcRadioButton().getModel(), true);
		
		if (model.usesTo()) 
			radioButtons.setSelected(getToRadioButton().getModel(), true);
	}
	
	private void handleChangedSender() {
		getSenderTextField().setText(model.getSender());
	}
	
	private void handleChangedReceivers() {
		// Replaces the whole list contents with the model's current receivers array.
		getMaiToList().setListData(model.getReceivers());
	}

	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setLayout(new BorderLayout());
			// The editor fills the center, and the recipient column sits to its right at its
			// 110-pixel preferred width.
			jPanel.add(getJScrollPane(), BorderLayout.CENTER);
			jPanel.add(getJPanel3(), BorderLayout.EAST);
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
			jLabel2 = new JLabel();
			jPanel1 = new JPanel();
			jPanel1.setLayout(new BorderLayout());
			jLabel2.setText("attachments:");
			// Attachment list in the center, add-button column to the right, send button below and
			// caption above.
			jPanel1.add(getJScrollPane1(), BorderLayout.CENTER);
			jPanel1.add(getJPanel2(), BorderLayout.EAST);
			jPanel1.add(getJPanel4(), java.awt.BorderLayout.SOUTH);
			jPanel1.add(jLabel2, BorderLayout.NORTH);
		}
		return jPanel1;
	}

	/**
	 * This method initializes mailTextEditorPane	
	 * 	
	 * @return javax.swing.JEditorPane	
	 */
	private JEditorPane getMailTextEditorPane() {
		if (mailTextEditorPane == null) {
			mailTextEditorPane = new JEditorPane();
		}
		return mailTextEditorPane;
	}

	/**
	 * This method initializes attachmentsList	
	 * 	
	 * @return javax.swing.JList	
	 */
	private JList getAttachmentsList() {
		if (attachmentsList == null) {
			attachmentsList = new JList();
		}
		return attachmentsList;
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getMailTextEditorPane());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jScrollPane1	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane1() {
		if (jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane();
			jScrollPane1.setViewportView(getAttachmentsList());
		}
		return jScrollPane1;
	}

	/**
	 * This method initializes jButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton() {
		if (jButton == null) {
			jButton = new JButton();
			// These absolute bounds take effect because the panel from getJPanel2 has no layout
			// manager.
			jButton.setBounds(9, 62, 95, 18);
			jButton.setText("add...");
			jButton.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
			jButton.addActionListener(new java.awt.event.ActionListener() {
				
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					
					JFileChooser fileDialog = new JFileChooser();
					fileDialog.setDialogTitle("Select Attachment");
					fileDialog.setDialogType(JFileChooser.OPEN_DIALOG);
					// Cancelling or closing the dialog leaves the model untouched.
					if (fileDialog.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
						return;
					}
					File file = fileDialog.getSelectedFile();
					// Only a file that exists is appended, and its absolute path is what gets
					// stored.
					if (file != null && file.exists()) {
						 String filename = file.getAbsolutePath();
						 
						 String[] attachments = model.getAttachments();						 
						 // Copies the current array into one a slot larger and puts the new path
						 // last; for example two attachments become a three-element array with the
						 // chosen file at index 2. The list widget is not changed here; it is
						 // refilled by handleChangedAttachments when an update with "attachments"
						 // arrives.
						 String[] newAttachments = new String[attachments.length + 1];
						 for (int i = 0; i < attachments.length; i++) {
							 newAttachments[i] = attachments[i]; 
						 }
						 newAttachments[attachments.length] = filename;
						 model.setAttachments(newAttachments);
					}
				}
			});
		}
		return jButton;
	}

	/**
	 * This method initializes jButton1	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton1() {
		if (jButton1 == null) {
			jButton1 = new JButton();
			jButton1.setText("send");
			jButton1.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
			jButton1.setPreferredSize(new java.awt.Dimension(62,20));
			jButton1.addActionListener(new java.awt.event.ActionListener() {
				
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					
					// The three typed values go into the model before sendMail, so the send works
					// from what is currently on screen.
					model.setMessage(getMailTextEditorPane().getText());
					model.setSender(getSenderTextField().getText());
					model.setSubject(getSubjectTextField().getText());
					model.sendMail();
				}
			});
		}
		return jButton1;
	}

	/**
	 * This method initializes jPanel2	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel2() {
		if (jPanel2 == null) {
			jPanel2 = new JPanel();
			// With no layout manager the add button is placed by its own setBounds, and the
			// 110-pixel preferred width sets how wide the EAST slot is.
			jPanel2.setLayout(null);
			jPanel2.setPreferredSize(new java.awt.Dimension(110,1));
			jPanel2.add(getJButton(), null);
		}
		return jPanel2;
	}

	/**
	 * This method initializes jPanel3	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel3() {
		if (jPanel3 == null) {
			jLabel3 = new JLabel();
			// jLabel3 is created here even though getJPanel5 places it; the getJPanel5 call below
			// must come after this so it does not add a null label.
			jLabel = new JLabel();
			jPanel3 = new JPanel();
			jPanel3.setLayout(new BorderLayout());
			jPanel3.setPreferredSize(new java.awt.Dimension(110,10));
			jLabel.setText("mail to:");
			jLabel3.setText("sender:");
			jLabel3.setBounds(6, 57, 68, 16);
			// The recipient list fills the column, and the radio buttons and sender field sit
			// below it in a fixed 100-pixel-high panel.
			jPanel3.add(getJScrollPane2(), java.awt.BorderLayout.CENTER);
			jPanel3.add(getJPanel5(), java.awt.BorderLayout.SOUTH);
			jPanel3.add(jLabel, BorderLayout.NORTH);
		}
		return jPanel3;
	}

	/**
	 * This method initializes jPanel4	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel4() {
		if (jPanel4 == null) {
			jPanel4 = new JPanel();
			jPanel4.add(getJButton1(), null);
		}
		return jPanel4;
	}

	/**
	 * This method initializes jScrollPane2	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane2() {
		if (jScrollPane2 == null) {
			jScrollPane2 = new JScrollPane();
			jScrollPane2.setViewportView(getMaiToList());
		}
		return jScrollPane2;
	}

	/**
	 * This method initializes bccRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getBccRadioButton() {
		if (bccRadioButton == null) {
			bccRadioButton = new JRadioButton();
			bccRadioButton.setText("bcc");
			// The buttons stack at y -1, 19 and 38 (bcc, cc, to) inside the null-layout panel from
			// getJPanel5.
			bccRadioButton.setBounds(5, -1, 49, 24);
			bccRadioButton.addActionListener(new java.awt.event.ActionListener() {
				
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					
					// The group has already marked this button; this call tells the model which
					// recipient kind to use.
					model.useBCC();				
				}
			});
		}
		return bccRadioButton;
	}

	/**
	 * This method initializes toRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getToRadioButton() {
		if (toRadioButton == null) {
			toRadioButton = new JRadioButton();
			toRadioButton.setText("to");
			toRadioButton.setBounds(5, 38, 49, 24);
			toRadioButton.addActionListener(new java.awt.event.ActionListener() {
				
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					
					model.useTo();
				}
			});
		}
		return toRadioButton;
	}

	/**
	 * This method initializes ccRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getCcRadioButton() {
		if (ccRadioButton == null) {
			ccRadioButton = new JRadioButton();
			ccRadioButton.setText("cc");
			ccRadioButton.setBounds(5, 19, 49, 24);
			ccRadioButton.addActionListener(new java.awt.event.ActionListener() {
				
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					
					model.useCC();
				}
			});
		}
		return ccRadioButton;
	}

	/**
	 * This method initializes senderTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getSenderTextField() {
		if (senderTextField == null) {
			senderTextField = new JTextField();
			// Placed directly under the "sender:" label, which sits at y 57.
			senderTextField.setBounds(6, 74, 89, 20);
		}
		return senderTextField;
	}

	/**
	 * This method initializes maiToList	
	 * 	
	 * @return javax.swing.JList	
	 */
	private JList getMaiToList() {
		if (maiToList == null) {
			maiToList = new JList();
		}
		return maiToList;
	}

	/**
	 * This method initializes jPanel5	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel5() {
		if (jPanel5 == null) {
			jPanel5 = new JPanel();
			jPanel5.setLayout(null);
			// The width of 1 does not matter, because the SOUTH slot stretches it; the 100-pixel
			// height fits the stacked buttons, label and field.
			jPanel5.setPreferredSize(new java.awt.Dimension(1,100));
			// Guarded so the group is created only once; each button is added to the group and
			// then to the panel, and the getters return the same instance both times.
			if (radioButtons == null) radioButtons = new ButtonGroup();
			radioButtons.add(getBccRadioButton());
			radioButtons.add(getToRadioButton());
			radioButtons.add(getCcRadioButton());
			
			jPanel5.add(getBccRadioButton(), null);
			jPanel5.add(getToRadioButton(), null);
			jPanel5.add(getCcRadioButton(), null);
			jPanel5.add(jLabel3, null);
			jPanel5.add(getSenderTextField(), null);
		}
		return jPanel5;
	}

	/**
	 * This method initializes jPanel6	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel6() {
		if (jPanel6 == null) {
			jLabel4 = new JLabel();
			jPanel6 = new JPanel();
			jPanel6.setLayout(null);
			// Fixed 60-pixel height for the NORTH slot; with no layout manager, the children are
			// placed by their own bounds.
			jPanel6.setPreferredSize(new java.awt.Dimension(1,60));
			jLabel4.setBounds(3, 11, 78, 16);
			jLabel4.setText("subject:");
			// jLabel1 ("mail text:") sits at y 40, below the subject row and just above the
			// editor.
			jPanel6.add(jLabel1, null);
			jPanel6.add(jLabel4, null);
			jPanel6.add(getSubjectTextField(), null);
		}
		return jPanel6;
	}

	/**
	 * This method initializes subjectTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getSubjectTextField() {
		if (subjectTextField == null) {
			subjectTextField = new JTextField();
			// Starts to the right of the subject label and spans most of the 535-pixel window
			// width.
			subjectTextField.setBounds(92, 9, 416, 20);
		}
		return subjectTextField;
	}
}
