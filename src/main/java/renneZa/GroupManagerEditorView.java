/*
 * Swing window for editing group managers. A table of the editor's rows fills the centre, and a
 * fixed-layout input panel at the bottom offers group and manager choices, a members-only
 * checkbox, an email-receiver field and add, update and delete buttons. The view observes a
 * GroupManagerEditor: choosing a group or toggling the checkbox calls the editor's setters, whose
 * "selected group" notice comes back through update and refills the manager list. The buttons read
 * the current inputs and pass them to the editor. Each widget is built lazily by its getter and
 * cached, so later calls return the same instance.
 */
package renneZa;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;

public class GroupManagerEditorView extends JFrame implements Observer {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JScrollPane groupManagerScrollPane = null;
	private JTable groupManagerTable = null;
	private JPanel inputPanel = null;
	protected GroupManagerEditor model;
	private JLabel groupLabel = null;
	private JComboBox groupComboBox = null;
	private JLabel managerLabel = null;
	private JComboBox managerComboBox = null;
	private JCheckBox fromGroupOnlyCheckBox = null;
	private JTextField emailReceiverTextField = null;
	private JLabel emailReceiverLabel = null;
	private JButton addButton = null;
	private JButton updateButton = null;
	private JButton deleteButton = null;

	/**
	 * GroupManagerEditorView
	 *
	 */
	public GroupManagerEditorView() {
		super();
		initialize();
	}

	/**
	 * GroupManagerEditorView
	 * 
	 * @param anEditor
	 */
	public GroupManagerEditorView(GroupManagerEditor anEditor) {
		super();
		this.model = anEditor;
		// Registration comes before initialize, so the view is listening before any of its widgets
		// can change the editor's state.
		anEditor.addObserver(this);
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(919, 476);
		// The input controls reach x = 900 (659 + 241), so this minimum keeps the window wide
		// enough to show them all.
		this.setMinimumSize(new Dimension(919, 476));
		this.setPreferredSize(new Dimension(919, 476));
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/resources/favicon.JPG")));
		this.setTitle("edit group managers");
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/resources/favicon.JPG")));
		this.setContentPane(getJContentPane());
		this.setTitle("edit group managers");
		// A null reference centres the window on the screen.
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
			jContentPane.add(getGroupManagerScrollPane(), BorderLayout.CENTER);
			jContentPane.add(getInputPanel(), BorderLayout.SOUTH);
		}
		return jContentPane;
	}

	/**
	 * This method initializes groupManagerScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getGroupManagerScrollPane() {
		if (groupManagerScrollPane == null) {
			groupManagerScrollPane = new JScrollPane();
			groupManagerScrollPane.setViewportView(getGroupManagerTable());
		}
		return groupManagerScrollPane;
	}

	/**
	 * This method initializes groupManagerTable
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getGroupManagerTable() {
		if (groupManagerTable == null) {
			// The JTable uses the editor's table object directly as its model.
			groupManagerTable = new JTable(this.model.getTable());
			groupManagerTable.getTableHeader().addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					JTableHeader columnHeader = groupManagerTable.getTableHeader();
					// The clicked view column index goes straight to the editor, which maps it to
					// a header name and reloads the rows sorted by it.
					int columnIndex = columnHeader.columnAtPoint(new Point(e.getX(), e.getY()));
					model.sortTableByColumnNumber(columnIndex);

				}
			});
			groupManagerTable.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// A double click copies the selected row's group, manager and receiver into
					// the inputs. The group is set first because that fires the group box
					// listener, which reselects the group in the editor and refills the manager
					// list; the manager is then chosen from the refreshed list.
					if (e.getClickCount() == 2) {
						int index = groupManagerTable.getSelectedRow();
						getGroupComboBox().setSelectedItem((String) model.getTable().getValueAt(index, 0));
						getManagerComboBox().setSelectedItem((String) model.getTable().getValueAt(index, 1));
						getEmailReceiverTextField().setText((String) model.getTable().getValueAt(index, 2)); }
				}

			});
		}
		return groupManagerTable;
	}

	/**
	 * This method initializes inputPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getInputPanel() {
		if (inputPanel == null) {
			emailReceiverLabel = new JLabel();
			emailReceiverLabel.setBounds(new Rectangle(659, 8, 175, 16));
			emailReceiverLabel.setText("email receiver:");
			managerLabel = new JLabel();
			managerLabel.setBounds(new Rectangle(316, 7, 77, 16));
			managerLabel.setText("manager:");
			groupLabel = new JLabel();
			groupLabel.setBounds(new Rectangle(39, 8, 58, 16));
			groupLabel.setText("group:");
			inputPanel = new JPanel();
			// With no layout manager the setBounds values place each control. BorderLayout.SOUTH
			// uses the preferred height of 120 and stretches the width to the frame.
			inputPanel.setLayout(null);
			inputPanel.setPreferredSize(new Dimension(300, 120));
			inputPanel.add(groupLabel, null);
			inputPanel.add(getGroupComboBox(), null);
			inputPanel.add(managerLabel, null);
			inputPanel.add(getManagerComboBox(), null);
			inputPanel.add(getFromGroupOnlyCheckBox(), null);
			inputPanel.add(getEmailReceiverTextField(), null);
			inputPanel.add(emailReceiverLabel, null);
			inputPanel.add(getAddButton(), null);
			inputPanel.add(getUpdateButton(), null);
			inputPanel.add(getDeleteButton(), null);
		}
		return inputPanel;
	}

	/**
	 * @param observable
	 * @param anAspect
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	@Override
	public void update(Observable observable, Object anAspect) {
		// Only "selected group" affects this view; other aspects are ignored.
		if (anAspect.equals("selected group")){
			handleSelectedGroupChanged();
		}
	}

	private void handleSelectedGroupChanged() {
		JComboBox manager = getManagerComboBox();
		// The list is rebuilt from getUsers, which depends on both the selected group and the
		// members-only flag, so either setter leads here.
		manager.removeAllItems();
		Object[] users = this.model.getUsers();
		for (int i = 0; i < users.length; i++) {
			manager.addItem(users[i]);
		}
	}

	/**
	 * This method initializes groupComboBox
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getGroupComboBox() {
		if (groupComboBox == null) {
			// The choices are the group list as loaded when the editor was created.
			groupComboBox = new JComboBox<>(this.model.getGroups());
			groupComboBox.setBounds(new Rectangle(39, 35, 241, 28));
			groupComboBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Fires both for picks by the user and for setSelectedItem calls such as the
					// double-click handler's.
					model.setSelectedGroup((String) groupComboBox.getSelectedItem());
				}
			});
		}
		return groupComboBox;
	}

	/**
	 * This method initializes managerComboBox
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getManagerComboBox() {
		if (managerComboBox == null) {
			// Filled for the editor's initial state; later contents come from
			// handleSelectedGroupChanged.
			managerComboBox = new JComboBox<>(this.model.getUsers());
			managerComboBox.setBounds(new Rectangle(317, 35, 241, 28));
		}
		return managerComboBox;
	}

	/**
	 * This method initializes fromGroupOnlyCheckBox
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getFromGroupOnlyCheckBox() {
		if (fromGroupOnlyCheckBox == null) {
			fromGroupOnlyCheckBox = new JCheckBox();
			fromGroupOnlyCheckBox.setBounds(new Rectangle(422, 5, 219, 21));
			fromGroupOnlyCheckBox.setText("show only group members");
			// Starts in step with the editor's flag. Each click negates the editor's flag rather
			// than reading the box, which keeps the two matched as long as every change comes
			// through here.
			fromGroupOnlyCheckBox.setSelected(this.model.isShowGroupMembersOnly());
			fromGroupOnlyCheckBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					model.setShowGroupMembersOnly(! model.isShowGroupMembersOnly());
				}
			});
		}
		return fromGroupOnlyCheckBox;
	}

	/**
	 * This method initializes emailReceiverTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getEmailReceiverTextField() {
		if (emailReceiverTextField == null) {
			emailReceiverTextField = new JTextField();
			emailReceiverTextField.setBounds(new Rectangle(659, 35, 241, 28));
		}
		return emailReceiverTextField;
	}

	/**
	 * This method initializes addButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getAddButton() {
		if (addButton == null) {
			addButton = new JButton();
			addButton.setBounds(new Rectangle(39, 76, 86, 25));
			addButton.setText("add");
			addButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The editor skips the add when the chosen group already has a row in the
					// table.
					model.add((String)getGroupComboBox().getSelectedItem(), (String)getManagerComboBox().getSelectedItem(), getEmailReceiverTextField().getText());
				}
			});
		}
		return addButton;
	}

	/**
	 * This method initializes updateButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getUpdateButton() {
		if (updateButton == null) {
			updateButton = new JButton();
			updateButton.setBounds(new Rectangle(158, 76, 86, 25));
			updateButton.setText("update");
			updateButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The editor applies the update only when the chosen group already has a row.
					model.update((String)getGroupComboBox().getSelectedItem(), (String)getManagerComboBox().getSelectedItem(), getEmailReceiverTextField().getText());

				}
			});
		}
		return updateButton;
	}

	/**
	 * This method initializes deleteButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getDeleteButton() {
		if (deleteButton == null) {
			deleteButton = new JButton();
			deleteButton.setBounds(new Rectangle(316, 76, 161, 25));
			deleteButton.setText("delete selected");
			deleteButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Only the selected row indices are passed; the editor reads group, manager
					// and receiver from those rows itself.
					model.delete(getGroupManagerTable().getSelectedRows());
				}
			});
		}
		return deleteButton;
	}

}
