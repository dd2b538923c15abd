/*
 * Swing window for booking training sessions against selected credits. Two tables of groups and
 * users let the user pick credits, a form at the bottom adds sessions to a third table, and
 * buttons delete sessions or commit. Each table is backed by one of the model's table models.
 * Every widget is built lazily by its getter on first call, starting from initialize, so the
 * getters form a tree rooted at the content pane. Edits reach the model through its setters and
 * actions, and the model reports back through update with "sessions" or "message", which refreshes
 * the totals or the message pane.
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
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TrainingCreditManagerView extends JFrame implements Observer {

	private static final long serialVersionUID = -2657501250543443206L;
	/**
	 * Source of all three table models and the target of every user action; set once in the
	 * constructor.
	 */
	private TrainingCreditManager model;
	private JPanel jContentPane = null;
	private JPanel jPanel = null;
	private JPanel jPanel1 = null;
	private JLabel groupsLabel = null;
	private JPanel jPanel2 = null;
	private JLabel usersLabel = null;
	private JScrollPane jScrollPane = null;
	private JScrollPane jScrollPane1 = null;
	private JTable groupsTable = null;
	private JTable usersTable = null;
	private JPanel jPanel3 = null;
	private JPanel jPanel4 = null;
	private JLabel trainingSessionsLabel = null;
	private JScrollPane jScrollPane2 = null;
	private JTable trainingSessionsTable = null;
	private JPanel jPanel5 = null;
	private JComboBox resourceComboBox = null;
	private JLabel resourceLabel = null;
	private JSpinner startDateSpinner = null;
	private JSpinner durationHoursSpinner = null;
	private JSpinner durationMinutesSpinner = null;
	private JLabel startLabel = null;
	private JLabel durationLabel = null;
	private JButton addButton = null;
	private JTextField orderTextField;
	private JTextField remarkTextField;
	private JTextPane messageTextPane;
	private JButton commitButton;
	private JLabel orderLabel = null;
	private JLabel remarkLabel = null;
	private JLabel totalCreditLabel = null;
	private JLabel totalCreditValueLabel = null;
	private JLabel selectedCreditLabel = null;
	private JLabel selectedReferenceHoursLabel = null;
	private JLabel selectedCreditValueLabel = null;
	private JLabel selectedReferenceHoursValueLabel = null;
	/**
	 * Single listener created inside getGroupsTable and reused by getUsersTable, so a selection
	 * change in either table recomputes the same combined summary.
	 */
	private ListSelectionListener selectionListener;
	private JButton deleteSelectedButton = null;
	private JButton deleteAllButton = null;
	private JLabel totalHoursLabel = null;
	private JLabel totalHoursValueLabel = null;
	private JLabel totalPriceLabel = null;
	private JLabel totalPriceValueLabel = null;

	public TrainingCreditManagerView() {
		this(new TrainingCreditManager());
	}

	/**
	 * Registers as an observer before any widget exists; the labels that handleChangedSessions
	 * writes to are only created later, during initialize.
	 */
	public TrainingCreditManagerView(TrainingCreditManager model) {
		super();
		this.model = model;
		model.addObserver(this);
		initialize();
	}

	/**
	 * Sets 825x560 as the preferred, minimum and current size, then triggers the whole lazy widget
	 * build through getJContentPane; centering on null comes last so it uses the final size.
	 */
	private void initialize() {
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/resources/favicon.JPG")));
		this.setPreferredSize(new Dimension(825, 560));
		this.setMinimumSize(new Dimension(825, 560));
		this.setSize(825, 560);
		this.setContentPane(getJContentPane());
		this.setTitle("MRI Training Credit Manager");
		this.setLocationRelativeTo(null);
	}

	/**
	 * The upper half holds the tables and the lower half holds the absolutely positioned form.
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJPanel3(), BorderLayout.CENTER);
			jContentPane.add(getJPanel5(), BorderLayout.SOUTH);
		}
		return jContentPane;
	}

	/**
	 * Dispatches on the notification argument; any value other than the two keys is ignored.
	 */
	public void update(Observable observable, Object value) {
		if (value.equals("sessions")) {
			handleChangedSessions();
		}
		if (value.equals("message")) {
			handleChangedMessage();
		}
	}

	/**
	 * Recomputes the totals from the sessions table model. Each label is written first and its
	 * text is then copied into the model, so the model stores the same formatted string the user
	 * sees.
	 */
	private void handleChangedSessions() {
		totalPriceValueLabel.setText(Double.toString(model.getTrainingSessionsTable().totalPrice()));
		model.setTotalPrice(totalPriceValueLabel.getText());
		totalCreditValueLabel.setText(Double.toString(model.getTrainingSessionsTable().totalReferenceHours()));
		model.setAmount(totalCreditValueLabel.getText());
		
		// Splits fractional hours into whole hours and truncated minutes: 1.5 gives 1 and 30,
		// shown as "1:30". Minutes are not zero-padded, so 1.125 gives 7.5 minutes, truncated and
		// shown as "1:7".
		double duration = model.getTrainingSessionsTable().totalDuration();
		double hours = Math.floor(duration);
		double minutes = Math.floor((duration - hours) * 60);
		
		totalHoursValueLabel.setText((int) hours + ":" + (int) minutes);
	}

	private void handleChangedMessage() {
		this.getMessageTextPane().setText(model.getMessage());
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		// One row with two columns: groups on the left, users on the right. The groups panel is
		// built first, which also creates the listener that the users table reuses.
		if (jPanel == null) {
			GridLayout gridLayout = new GridLayout();
			jPanel = new JPanel();
			jPanel.setLayout(gridLayout);
			gridLayout.setRows(1);
			gridLayout.setColumns(2);
			gridLayout.setHgap(5);
			gridLayout.setVgap(5);
			jPanel.add(getJPanel1(), null);
			jPanel.add(getJPanel2(), null);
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
			groupsLabel = new JLabel();
			jPanel1 = new JPanel();
			jPanel1.setLayout(new BorderLayout());
			groupsLabel.setText("groups:");
			jPanel1.setPreferredSize(new Dimension(278, 151));
			jPanel1.add(groupsLabel, BorderLayout.NORTH);
			jPanel1.add(getJScrollPane(), BorderLayout.CENTER);
		}
		return jPanel1;
	}

	/**
	 * This method initializes jPanel2
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel2() {
		if (jPanel2 == null) {
			usersLabel = new JLabel();
			jPanel2 = new JPanel();
			jPanel2.setLayout(new BorderLayout());
			usersLabel.setText("users:");
			jPanel2.add(usersLabel, BorderLayout.NORTH);
			jPanel2.add(getJScrollPane1(), BorderLayout.CENTER);
		}
		return jPanel2;
	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getGroupsTable());
			jScrollPane.setPreferredSize(new Dimension(278, 135));
			jScrollPane.setMinimumSize(new Dimension(278, 135));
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
			jScrollPane1.setViewportView(getUsersTable());
			jScrollPane1.setMinimumSize(new Dimension(278, 135));
		}
		return jScrollPane1;
	}

	/**
	 * This method initializes groupsTable
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getGroupsTable() {
		if (groupsTable == null) {
			groupsTable = new JTable(model.getGroupsTable());
			ListSelectionModel rowSM = groupsTable.getSelectionModel();
			// Assigned to the field here so that getUsersTable can attach this same instance.
			rowSM.addListSelectionListener(selectionListener = new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// Skips intermediate events while a drag or range selection is still changing,
					// so only the settled selection is summarized.
					if (e.getValueIsAdjusting()) {
						return;
					}

					// Both tables are read on every event, so the summary always covers the union
					// of the selected group rows and user rows.
					int[] selectedRows = groupsTable.getSelectedRows();
					int[] selectedRowsInUserTable = usersTable.getSelectedRows();
					int selectionSize = selectedRows.length + selectedRowsInUserTable.length;

					// Nothing selected: both summary labels are cleared and the model is told
					// there are no credits.
					if (selectionSize == 0) {
						selectedCreditValueLabel.setText("");
						selectedReferenceHoursValueLabel.setText("");
						model.setCredits(null);
					}

					// Exactly one row: shows column 0 of that row from whichever table holds it.
					// Row indices are used directly on the table models, which matches because no
					// row sorter is installed.
					if (selectionSize == 1) {
						int index;
						if (selectedRows.length == 0) {
							index = selectedRowsInUserTable[0];
							selectedCreditValueLabel.setText(model.getUsersTable().getValueAt(index, 0).toString());
						} else {
							index = selectedRows[0];
							selectedCreditValueLabel.setText(model.getGroupsTable().getValueAt(index, 0).toString());
						}
					}

					// Several rows: only the count is shown. For example, two group rows and one
					// user row give "3 credits selected".
					if (selectionSize > 1) {
						selectedCreditValueLabel.setText(selectionSize + " credits selected");
					}
					// Sums column 1 over all selected rows, parsing each cell's string form as a
					// double; cells identical to the "" literal are skipped. For example, amounts
					// 2.5 and 1.0 give "3.5" in the reference hours label.
					if (selectionSize > 0) {
						double credit = 0;
						for (int i = 0; i < selectedRows.length; i++) {
							int index = selectedRows[i];
							Object amount = model.getGroupsTable().getValueAt(index, 1);
							if (amount != "") {
								credit += Double.parseDouble(amount.toString());
							}
						}
						for (int i = 0; i < selectedRowsInUserTable.length; i++) {
							int index = selectedRowsInUserTable[i];
							Object amount = model.getUsersTable().getValueAt(index, 1);
							if (amount != "") {
								credit += Double.parseDouble(amount.toString());
							}
						}

						selectedReferenceHoursValueLabel.setText(Double.toString(credit));

						// Collects the column 0 values in order, group rows first and then user
						// rows, and hands them to the model as the current credits.
						String[] selectedCredits = new String[selectedRows.length + selectedRowsInUserTable.length];
						int index = 0;
						for (int i = 0; i < selectedRows.length; i++) {
							int groupIndex = selectedRows[i];
							selectedCredits[index] = model.getGroupsTable().getValueAt(groupIndex, 0).toString();
							index++;
						}
						for (int i = 0; i < selectedRowsInUserTable.length; i++) {
							int userIndex = selectedRowsInUserTable[i];
							selectedCredits[index] = model.getUsersTable().getValueAt(userIndex, 0).toString();
							index++;
						}
						model.setCredits(selectedCredits);
					}
				}
			});
		}
		return groupsTable;
	}

	/**
	 * This method initializes usersTable
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getUsersTable() {
		if (usersTable == null) {
			usersTable = new JTable(model.getUsersTable());
			ListSelectionModel rowSM = usersTable.getSelectionModel();
			// Requires getGroupsTable to have run first so that selectionListener is already set;
			// getJPanel builds the groups panel before the users panel, which guarantees this.
			rowSM.addListSelectionListener(selectionListener);
		}
		return usersTable;
	}

	/**
	 * This method initializes jPanel3
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel3() {
		// Two stacked rows: the groups and users pair above, the sessions table below.
		if (jPanel3 == null) {
			GridLayout gridLayout = new GridLayout();
			jPanel3 = new JPanel();
			jPanel3.setLayout(gridLayout);
			gridLayout.setRows(2);
			gridLayout.setColumns(1);
			gridLayout.setHgap(5);
			gridLayout.setVgap(5);
			jPanel3.add(getJPanel(), null);
			jPanel3.add(getJPanel4(), null);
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
			trainingSessionsLabel = new JLabel();
			jPanel4 = new JPanel();
			jPanel4.setLayout(new BorderLayout());
			trainingSessionsLabel.setText("training sessions:");
			trainingSessionsLabel.setHorizontalAlignment(SwingConstants.CENTER);
			jPanel4.setPreferredSize(new Dimension(278, 135));
			jPanel4.add(trainingSessionsLabel, BorderLayout.NORTH);
			jPanel4.add(getJScrollPane2(), BorderLayout.CENTER);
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
			jScrollPane2.setViewportView(getTrainingSessionsTable());
			jScrollPane2.setPreferredSize(new Dimension(278, 135));
		}
		return jScrollPane2;
	}

	/**
	 * This method initializes trainingSessionsTable
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getTrainingSessionsTable() {
		if (trainingSessionsTable == null) {
			// Backed directly by the model's sessions table model. The delete selected action
			// reads its selected row indices.
			trainingSessionsTable = new JTable(model.getTrainingSessionsTable());
		}
		return trainingSessionsTable;
	}

	/**
	 * This method initializes jPanel5
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel5() {
		// All labels are created up front because handleChangedSessions and the selection listener
		// later write to the value labels through their fields.
		if (jPanel5 == null) {
			totalHoursLabel = new JLabel();
			totalHoursValueLabel = new JLabel();
			totalPriceValueLabel = new JLabel();
			totalPriceLabel = new JLabel();
			resourceLabel = new JLabel();
			startLabel = new JLabel();
			totalCreditValueLabel = new JLabel();
			totalCreditLabel = new JLabel();
			remarkLabel = new JLabel();
			orderLabel = new JLabel();
			durationLabel = new JLabel();
			selectedCreditValueLabel = new JLabel();
			selectedReferenceHoursLabel = new JLabel();
			selectedCreditLabel = new JLabel();
			selectedReferenceHoursValueLabel = new JLabel();
			jPanel5 = new JPanel();
			// Null layout: every child is placed by explicit bounds, or by location and size. The
			// preferred size set below is therefore what the SOUTH region of the content pane uses
			// for this panel's height.
			jPanel5.setLayout(null);
			jPanel5.setPreferredSize(new Dimension(400, 270));
			resourceLabel.setBounds(18, 64, 105, 19);
			resourceLabel.setText("resource:");
			startLabel.setBounds(145, 64, 105, 19);
			startLabel.setText("start:");
			durationLabel.setBounds(299, 64, 105, 19);
			durationLabel.setText("duration:");
			orderLabel.setBounds(18, 120, 46, 19);
			orderLabel.setText("order:");
			selectedCreditLabel.setText("credit:");
			selectedCreditLabel.setLocation(18, 13);
			selectedCreditLabel.setSize(119, 16);
			selectedReferenceHoursLabel.setBounds(18, 34, 119, 16);
			selectedReferenceHoursLabel.setText("reference hours:");
			selectedReferenceHoursValueLabel.setBounds(156, 34, 340, 16);
			selectedReferenceHoursValueLabel.setText("");
			selectedCreditValueLabel.setText("");
			selectedCreditValueLabel.setLocation(156, 13);
			selectedCreditValueLabel.setSize(340, 16);
			remarkLabel.setBounds(18, 151, 56, 19);
			remarkLabel.setText("remark:");
			totalCreditLabel.setText("total credit:");
			totalCreditLabel.setLocation(505, 13);
			totalCreditLabel.setSize(88, 22);
			totalCreditValueLabel.setText("");
			totalCreditValueLabel.setLocation(594, 13);
			totalCreditValueLabel.setSize(208, 22);
			totalHoursLabel.setBounds(505, 34, 88, 22);
			totalHoursLabel.setText("total hours:");
			totalHoursValueLabel.setBounds(594, 34, 208, 22);
			totalHoursValueLabel.setText("");
			totalPriceLabel.setBounds(505, 55, 88, 22);
			totalPriceLabel.setText("total price:");
			totalPriceValueLabel.setBounds(594, 55, 208, 22);
			totalPriceValueLabel.setText("");
			jPanel5.add(resourceLabel, null);
			jPanel5.add(startLabel, null);
			jPanel5.add(getDurationHoursSpinner(), null);
			jPanel5.add(getDurationMinutesSpinner(), null);
			jPanel5.add(getAddButton(), null);
			jPanel5.add(getOrderTextField(), null);
			jPanel5.add(getCommitButton(), null);
			jPanel5.add(getRemarkTextField(), null);
			jPanel5.add(getMessageTextPane(), null);
			jPanel5.add(orderLabel, null);
			jPanel5.add(selectedCreditLabel, null);
			jPanel5.add(selectedReferenceHoursLabel, null);
			jPanel5.add(selectedReferenceHoursValueLabel, null);
			jPanel5.add(selectedCreditValueLabel, null);
			jPanel5.add(remarkLabel, null);
			jPanel5.add(totalCreditLabel, null);
			jPanel5.add(totalCreditValueLabel, null);
			jPanel5.add(durationLabel, null);
			jPanel5.add(getResourceComboBox(), null);
			jPanel5.add(getStartDateSpinner(), null);
			jPanel5.add(getDeleteSelectedButton(), null);
			jPanel5.add(getDeleteAllButton(), null);
			jPanel5.add(totalHoursLabel, null);
			jPanel5.add(totalHoursValueLabel, null);
			jPanel5.add(totalPriceLabel, null);
			jPanel5.add(totalPriceValueLabel, null);
		}
		return jPanel5;
	}

	/**
	 * This method initializes resourceComboBox
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getResourceComboBox() {
		if (resourceComboBox == null) {
			// Items come from the model's active resources; the add action casts the selected item
			// to String.
			resourceComboBox = new JComboBox(model.getActiveResources());
			resourceComboBox.setPreferredSize(new Dimension(100, 20));
			resourceComboBox.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
			resourceComboBox.setLocation(18, 88);
			resourceComboBox.setSize(105, 22);
		}
		return resourceComboBox;
	}

	/**
	 * This method initializes startDateSpinner
	 * 
	 * @return javax.swing.JSpinner
	 */
	private JSpinner getStartDateSpinner() {
		if (startDateSpinner == null) {
			// A default date model starts at the current time and has no lower or upper bound.
			startDateSpinner = new JSpinner(new SpinnerDateModel());
			startDateSpinner.setPreferredSize(new Dimension(102, 22));
			startDateSpinner.setLocation(145, 88);
			startDateSpinner.setSize(131, 22);
		}
		return startDateSpinner;
	}

	/**
	 * This method initializes durationHoursSpinner
	 * 
	 * @return javax.swing.JSpinner
	 */
	private JSpinner getDurationHoursSpinner() {
		if (durationHoursSpinner == null) {
			// Starts at 1 hour, with a range of 0 to 10000 in steps of 1.
			durationHoursSpinner = new JSpinner(new SpinnerNumberModel(1, 0, 10000, 1));
			durationHoursSpinner.setLocation(299, 88);
			durationHoursSpinner.setSize(53, 22);
		}
		return durationHoursSpinner;
	}

	/**
	 * This method initializes durationMinutesSpinner
	 * 
	 * @return javax.swing.JSpinner
	 */
	private JSpinner getDurationMinutesSpinner() {
		if (durationMinutesSpinner == null) {
			// Minutes are limited to 0 to 59, so the pair of spinners expresses a duration as
			// whole hours plus minutes.
			durationMinutesSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
			durationMinutesSpinner.setLocation(355, 88);
			durationMinutesSpinner.setSize(53, 22);
		}
		return durationMinutesSpinner;
	}

	/**
	 * This method initializes addButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getAddButton() {
		if (addButton == null) {
			addButton = new JButton();
			addButton.setBounds(433, 88, 60, 22);
			addButton.setText("add");
			addButton.setPreferredSize(new Dimension(25, 22));
			addButton.addActionListener(new java.awt.event.ActionListener() {
				// Reads the four inputs at click time. The duration parts are passed as their
				// string forms, for example "2" and "30".
				public void actionPerformed(java.awt.event.ActionEvent e) {
					String resource = (String) getResourceComboBox().getSelectedItem();
					Date startDateTime = (Date) getStartDateSpinner().getValue();
					String durationHours = getDurationHoursSpinner().getValue().toString();
					String durationMinutes = getDurationMinutesSpinner().getValue().toString();
					model.addTrainingSession(resource, startDateTime, durationHours, durationMinutes);
				}
			});
		}
		return addButton;
	}

	/**
	 * This method initializes orderTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getOrderTextField() {
		if (orderTextField == null) {
			orderTextField = new JTextField();
			orderTextField.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			orderTextField.setBounds(77, 119, 100, 20);
			// The text reaches the model both on focus loss and on Enter, so the value is stored
			// whether the user tabs away or confirms.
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

	/**
	 * This method initializes remarkTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getRemarkTextField() {
		if (remarkTextField == null) {
			remarkTextField = new JTextField();
			remarkTextField.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			remarkTextField.setBounds(77, 150, 589, 20);
			// Same dual push as the order field: on focus loss and on Enter.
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

	/**
	 * This method initializes messageTextPane
	 * 
	 * @return javax.swing.JTextPane
	 */
	private JTextPane getMessageTextPane() {
		if (messageTextPane == null) {
			messageTextPane = new JTextPane();
			// Read-only; handleChangedMessage replaces its whole text each time the model sends
			// "message".
			messageTextPane.setEditable(false);
			messageTextPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			messageTextPane.setBounds(27, 182, 639, 48);
		}
		return messageTextPane;
	}

	/**
	 * This method initializes commitButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getCommitButton() {
		if (commitButton == null) {
			commitButton = new JButton();
			commitButton.setText("commit");
			commitButton.setLocation(296, 239);
			commitButton.setSize(100, 22);
			commitButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Reads nothing from the widgets. The order and remark the model holds are
					// whatever the text field listeners last pushed.
					model.commitTransaction();
				}
			});
		}
		return commitButton;
	}

	/**
	 * This method initializes deleteSelectedButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getDeleteSelectedButton() {
		if (deleteSelectedButton == null) {
			deleteSelectedButton = new JButton();
			deleteSelectedButton.setBounds(680, 88, 130, 22);
			deleteSelectedButton.setText("delete selected");
			deleteSelectedButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Passes the view's selected row indices, which equal model indices because no
					// sorter is set; the array is empty when nothing is selected.
					model.deleteTrainingSession(getTrainingSessionsTable().getSelectedRows());
				}
			});
		}
		return deleteSelectedButton;
	}

	/**
	 * This method initializes deleteAllButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getDeleteAllButton() {
		if (deleteAllButton == null) {
			deleteAllButton = new JButton();
			deleteAllButton.setBounds(680, 120, 130, 22);
			deleteAllButton.setText("delete all");
			deleteAllButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					model.deleteAllTrainingSessions();
				}
			});
		}
		return deleteAllButton;
	}

}
