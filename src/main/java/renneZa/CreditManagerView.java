/*
 * Swing window over a CreditManager model: a groups table and a users table side by side, with a
 * panel of fields and buttons below for transactions and transfers between groups. Each component
 * is built lazily by its getter on the first call, and later calls return the same instance. Edits
 * reach the model through its setters when a field loses focus or Enter is pressed. Buttons call
 * the model's commit, zero and transfer methods. The model notifies the view back as an Observer,
 * passing a key string that picks what to refresh.
 */
package renneZa;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CreditManagerView extends JFrame implements Observer {

	private static final long serialVersionUID = 4818370513394185107L;
	/**
	 * Supplies both table models and receives every edit made in this window.
	 */
	private CreditManager model;
	private JPanel jContentPane = null;
	private JPanel tablesPanel = null;
	private JPanel groupsPanel = null;
	private JPanel usersPanel = null;
	private JTable groupsTable = null;
	private JTable usersTable = null;
	private JPanel transactionPanel = null;
	private JTextField hoursTextField = null;
	private JTextField euroTextField = null;
	private JComboBox statusOfClientComboBox = null;
	private JComboBox transactionComboBox = null;
	private JTextField orderTextField = null;
	private JTextField remarkTextField = null;
	private JTextPane messageTextPane = null;
	private JButton commitButton = null;
	private JButton setToZeroButton = null;
	private JButton sourceButton = null;
	private JButton destinationButton = null;
	private JLabel sourceLabel = null;
	private JLabel destinationLabel = null;
	private JButton transferAllButton = null;
	private JTextField transferAmountTextField = null;
	private JButton transferAmountButton = null;
	/**
	 * One listener shared by both tables, so a change in either one recomputes the whole
	 * selection.
	 */
	private ListSelectionListener selectionListener;

	public CreditManagerView(CreditManager model) {
		super();
		this.model = model;
		// Registered as observer so that the model's notifyObservers calls reach update.
		model.addObserver(this);
		initialize();
	}

	private void initialize() {
		// The icon is looked up on the classpath under resources.
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/resources/favicon.JPG")));
		this.setSize(825, 600);
		// Building the content pane runs the lazy getters, which create every component and read
		// the model's tables and amount.
		this.setContentPane(getJContentPane());
		this.setTitle("MRI Credit Manager");
		// A null argument centres the window on the screen.
		this.setLocationRelativeTo(null);
	}

	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getTablesPanel(), BorderLayout.CENTER);
			jContentPane.add(getTransactionPanel(), BorderLayout.SOUTH);
		}
		return jContentPane;
	}

	/**
	 * The value is the key the model passes to notifyObservers. value.equals is called on it
	 * directly, so a notification without an argument (null) throws a NullPointerException. The
	 * three checks are independent, and each key refreshes only its own part.
	 */
	public void update(Observable observable, Object value) {
		// A message refresh also redraws the source and destination labels from the groups the
		// model holds.
		if (value.equals("message")) {
			getMessageTextPane().setText(model.getMessage());
			sourceLabel.setText(model.getSourceGroup());
			destinationLabel.setText(model.getGroupToTransfer());
		}
		if (value.equals("groupsTable")) {
			// repaint only redraws; the table reads the current values from the model's table
			// model.
			getGroupsTable().repaint();
		}
		// The key here is userTable, singular, unlike groupsTable; it must match the string the
		// model sends exactly.
		if (value.equals("userTable")) {
			getUsersTable().repaint();
		}
	}

	private JPanel getTablesPanel() {
		if (tablesPanel == null) {
			tablesPanel = new JPanel();
			// One row, two columns with 5-pixel gaps: groups on the left, users on the right.
			tablesPanel.setLayout(new GridLayout(1, 2, 5, 5));
			tablesPanel.add(getGroupsPanel(), null);
			tablesPanel.add(getUsersPanel(), null);
		}
		return tablesPanel;
	}

	private JPanel getGroupsPanel() {
		if (groupsPanel == null) {
			groupsPanel = new JPanel();
			groupsPanel.setLayout(new BorderLayout());
			groupsPanel.add(new JLabel("groups:"), BorderLayout.NORTH);
			// The scroll pane lets long lists scroll and shows the table's column headers.
			groupsPanel.add(new JScrollPane(getGroupsTable()), BorderLayout.CENTER);
		}
		return groupsPanel;
	}

	private JPanel getUsersPanel() {
		if (usersPanel == null) {
			usersPanel = new JPanel();
			usersPanel.setLayout(new BorderLayout());
			usersPanel.add(new JLabel("users:"), BorderLayout.NORTH);
			usersPanel.add(new JScrollPane(getUsersTable()), BorderLayout.CENTER);
		}
		return usersPanel;
	}

	private JTable getGroupsTable() {
		if (groupsTable == null) {
			// The JTable shares the model's table model and has no row sorter, so its view row
			// indices equal model rows. The selection listener relies on this when it reads values
			// through model.getGroupsTable().
			groupsTable = new JTable(model.getGroupsTable());
			groupsTable.getSelectionModel().addListSelectionListener(getSelectionListener());
		}
		return groupsTable;
	}

	private JTable getUsersTable() {
		if (usersTable == null) {
			usersTable = new JTable(model.getUsersTable());
			usersTable.getSelectionModel().addListSelectionListener(getSelectionListener());
		}
		return usersTable;
	}

	/**
	 * The credits selected in both tables are the credits of the model.
	 */
	private ListSelectionListener getSelectionListener() {
		if (selectionListener == null) {
			selectionListener = new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// Skips the intermediate events of a drag, so the model is updated once, when
					// the selection settles.
					if (e.getValueIsAdjusting()) {
						return;
					}
					// Both selections are read again each time, whichever table fired.
					int[] selectedGroups = getGroupsTable().getSelectedRows();
					int[] selectedUsers = getUsersTable().getSelectedRows();
					// Groups come first in the array, then users. For example, group rows {0,2}
					// and user row {1} give a length of 3: the two group names at indices 0 and 1,
					// then the user name at index 2.
					String[] selectedCredits = new String[selectedGroups.length + selectedUsers.length];
					for (int i = 0; i < selectedGroups.length; i++) {
						// Column 0 of each table supplies the name handed to the model.
						selectedCredits[i] = model.getGroupsTable().getValueAt(selectedGroups[i], 0).toString();
					}
					for (int i = 0; i < selectedUsers.length; i++) {
						selectedCredits[selectedGroups.length + i] = model.getUsersTable().getValueAt(selectedUsers[i], 0).toString();
					}
					// Also called when nothing is selected, with an empty array.
					model.setCredits(selectedCredits);
				}
			};
		}
		return selectionListener;
	}

	private JPanel getTransactionPanel() {
		if (transactionPanel == null) {
			transactionPanel = new JPanel();
			// Null layout: every child needs explicit bounds, which is why each getter calls
			// setBounds.
			transactionPanel.setLayout(null);
			// The preferred size gives the BorderLayout south region its 250-pixel height.
			transactionPanel.setPreferredSize(new Dimension(800, 250));
			// addLabel adds to the transactionPanel field directly, so it works only after the
			// panel has been created just above.
			addLabel("hours:", 18, 13);
			addLabel("euro:", 18, 40);
			addLabel("order:", 18, 67);
			addLabel("remark:", 18, 94);
			addLabel("amount:", 560, 120);
			transactionPanel.add(getHoursTextField(), null);
			transactionPanel.add(getEuroTextField(), null);
			transactionPanel.add(getStatusOfClientComboBox(), null);
			transactionPanel.add(getTransactionComboBox(), null);
			transactionPanel.add(getOrderTextField(), null);
			transactionPanel.add(getRemarkTextField(), null);
			transactionPanel.add(getMessageTextPane(), null);
			transactionPanel.add(getCommitButton(), null);
			transactionPanel.add(getSetToZeroButton(), null);
			// These two labels are plain fields rather than lazy getters, and update uses them;
			// before this method has run they are still null.
			sourceLabel = new JLabel();
			sourceLabel.setBounds(690, 13, 120, 22);
			destinationLabel = new JLabel();
			destinationLabel.setBounds(690, 40, 120, 22);
			transactionPanel.add(getSourceButton(), null);
			transactionPanel.add(sourceLabel, null);
			transactionPanel.add(getDestinationButton(), null);
			transactionPanel.add(destinationLabel, null);
			transactionPanel.add(getTransferAllButton(), null);
			transactionPanel.add(getTransferAmountTextField(), null);
			transactionPanel.add(getTransferAmountButton(), null);
		}
		return transactionPanel;
	}

	private void addLabel(String text, int x, int y) {
		JLabel label = new JLabel(text);
		// Every label is 70 by 22 pixels at the given position.
		label.setBounds(x, y, 70, 22);
		transactionPanel.add(label, null);
	}

	private JTextField getHoursTextField() {
		if (hoursTextField == null) {
			// Starts with the model's current amount as its text.
			hoursTextField = new JTextField(model.getAmount());
			hoursTextField.setBounds(90, 13, 100, 22);
			// The amount is pushed to the model both on focus loss and on Enter, so leaving the
			// field by tab or mouse also sends it.
			hoursTextField.addFocusListener(new FocusAdapter() {
				public void focusLost(FocusEvent e) {
					model.setAmount(hoursTextField.getText());
				}
			});
			hoursTextField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					model.setAmount(hoursTextField.getText());
				}
			});
		}
		return hoursTextField;
	}

	private JTextField getEuroTextField() {
		if (euroTextField == null) {
			euroTextField = new JTextField();
			euroTextField.setBounds(90, 40, 100, 22);
			// Only Enter converts: the model computes hours from the euros, and the hours field is
			// rewritten with the model's new amount. Leaving this field without Enter sends
			// nothing.
			euroTextField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					model.setAmountFromEuro(euroTextField.getText());
					getHoursTextField().setText(model.getAmount());
				}
			});
		}
		return euroTextField;
	}

	private JComboBox getStatusOfClientComboBox() {
		if (statusOfClientComboBox == null) {
			// The first item shows as selected, but the model is told only when the user picks an
			// item, because the listener is added after construction. The transaction combo below
			// works the same way.
			statusOfClientComboBox = new JComboBox(new String[] { "public", "private" });
			statusOfClientComboBox.setBounds(200, 40, 100, 22);
			statusOfClientComboBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					model.setStatusOfClient((String) statusOfClientComboBox.getSelectedItem());
				}
			});
		}
		return statusOfClientComboBox;
	}

	private JComboBox getTransactionComboBox() {
		if (transactionComboBox == null) {
			transactionComboBox = new JComboBox(new String[] { "deposit", "withdraw" });
			transactionComboBox.setBounds(200, 13, 100, 22);
			transactionComboBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					model.setTransaction((String) transactionComboBox.getSelectedItem());
				}
			});
		}
		return transactionComboBox;
	}

	private JTextField getOrderTextField() {
		if (orderTextField == null) {
			orderTextField = new JTextField();
			orderTextField.setBounds(90, 67, 210, 22);
			orderTextField.addFocusListener(new FocusAdapter() {
				public void focusLost(FocusEvent e) {
					model.setOrder(orderTextField.getText());
				}
			});
			orderTextField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					model.setOrder(orderTextField.getText());
				}
			});
		}
		return orderTextField;
	}

	private JTextField getRemarkTextField() {
		if (remarkTextField == null) {
			remarkTextField = new JTextField();
			remarkTextField.setBounds(90, 94, 440, 22);
			remarkTextField.addFocusListener(new FocusAdapter() {
				public void focusLost(FocusEvent e) {
					model.setRemark(remarkTextField.getText());
				}
			});
			remarkTextField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					model.setRemark(remarkTextField.getText());
				}
			});
		}
		return remarkTextField;
	}

	private JTextPane getMessageTextPane() {
		if (messageTextPane == null) {
			messageTextPane = new JTextPane();
			// Read only: it shows the model's message, which update writes into it.
			messageTextPane.setEditable(false);
			messageTextPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			messageTextPane.setBounds(18, 130, 512, 48);
		}
		return messageTextPane;
	}

	private JButton getCommitButton() {
		if (commitButton == null) {
			commitButton = new JButton("commit");
			commitButton.setBounds(18, 190, 120, 22);
			commitButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// No arguments are passed. The model works from the values the field and combo
					// listeners have already set and from the selected credits.
					model.commitTransaction();
				}
			});
		}
		return commitButton;
	}

	private JButton getSetToZeroButton() {
		if (setToZeroButton == null) {
			setToZeroButton = new JButton("set to zero");
			setToZeroButton.setBounds(150, 190, 120, 22);
			setToZeroButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The model's check runs first; the account is zeroed only when it returns
					// true.
					if (model.checkDataForSetAccountToZero()) {
						model.setAccountToZero();
					}
				}
			});
		}
		return setToZeroButton;
	}

	private JButton getSourceButton() {
		if (sourceButton == null) {
			sourceButton = new JButton("source");
			sourceButton.setBounds(560, 13, 120, 22);
			sourceButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// No argument is passed and the model decides the source group itself.
					// sourceLabel shows the result only after the model sends a message
					// notification.
					model.setSourceGroup();
				}
			});
		}
		return sourceButton;
	}

	private JButton getDestinationButton() {
		if (destinationButton == null) {
			destinationButton = new JButton("destination");
			destinationButton.setBounds(560, 40, 120, 22);
			destinationButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					model.setGroupToTransfer();
				}
			});
		}
		return destinationButton;
	}

	private JButton getTransferAllButton() {
		if (transferAllButton == null) {
			transferAllButton = new JButton("transfer all");
			transferAllButton.setBounds(560, 80, 140, 22);
			transferAllButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Transfer all goes through the model's check first, like set to zero.
					if (model.checkDataForTransferCredit()) {
						model.transferCredit();
					}
				}
			});
		}
		return transferAllButton;
	}

	private JTextField getTransferAmountTextField() {
		if (transferAmountTextField == null) {
			transferAmountTextField = new JTextField();
			// It has no listener; its text is read only when the transfer button is pressed.
			transferAmountTextField.setBounds(630, 120, 80, 22);
		}
		return transferAmountTextField;
	}

	private JButton getTransferAmountButton() {
		if (transferAmountButton == null) {
			transferAmountButton = new JButton("transfer");
			transferAmountButton.setBounds(560, 150, 140, 22);
			transferAmountButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The raw text goes to the model unparsed. A false return opens the error
					// dialog, which is centred on the screen because its parent is null.
					if (!model.transferCustomCredit(getTransferAmountTextField().getText())) {
						JOptionPane.showMessageDialog(null, "The amount could not be transferred: enter a number not above the credit of the source group.",
								"Transfer failed", JOptionPane.ERROR_MESSAGE);
					}
				}
			});
		}
		return transferAmountButton;
	}
}
