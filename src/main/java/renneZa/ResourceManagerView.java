/*
 * Swing window for browsing and editing resources held by a ResourceManager model. The table on
 * top shows the model's table model. Clicking a header asks the model to sort by that column, and
 * double-clicking a row copies its values into the edit panel below. The add and update buttons
 * read the edit fields and pass them to the model. The inactivate and reactivate buttons act on
 * the names in the selected rows after a confirmation dialog. The view observes the model and
 * refills its combo boxes when told that categories changed. Widgets are created lazily by
 * getters, and the whole layout is built before any combo box is filled.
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
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;

public class ResourceManagerView extends JFrame implements Observer {

	private static final long serialVersionUID = -8984287899671027665L;
	private JPanel mainPane = null;
	private JTable resourceTable = null;
	private JScrollPane tableScrollPane = null;
	/**
	 * Source of the table data, the combo box choices and every edit operation; set only by the
	 * constructor that takes a model.
	 */
	private ResourceManager model;
	private JPanel editPanel = null;
	private JLabel tariffLabel = null;
	private JTextField nameTextField = null;
	private JLabel categoryLabel = null;
	private JLabel nameLabel = null;
	private JLabel locationLabel = null;
	private JLabel kindLabel = null;
	private JComboBox categoryComboBox = null;
	private JTextField tariffTextField = null;
	private JTextField trainingPriceDeltaTextField = null;
	private JComboBox kindComboBox = null;
	private JComboBox locationComboBox = null;
	private JButton addButton = null;
	private JButton updateButton = null;
	private JButton deleteSelectedButton = null;
	private JLabel trainingPriceDeltaLabel = null;
	private JButton activateButton = null;
	private JLabel reservationIdLabel = null;
	private JComboBox reservationIdComboBox = null;

	/**
	 * This is the default constructor
	 */
	public ResourceManagerView() {
		super();
		initialize();
	}

	/**
	 * Creates the view and registers it as observer of the given model.
	 */
	public ResourceManagerView(ResourceManager model) {
		super();
		// The model must be stored before initialize runs, because building the table reads
		// model.getTable().
		this.model = model;
		model.addObserver(this);
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		// The content pane must be built first: the two handleChanged calls below use the combo
		// box fields directly, and those fields are only created while the edit panel is
		// assembled.
		this.setContentPane(getMainPane());
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/resources/favicon.JPG")));
		// Size, minimum size and preferred size are all fixed at 1097 by 558 pixels. This keeps
		// the absolutely positioned controls, which reach x = 1093 with the reservation box,
		// inside the window.
		this.setSize(1097, 558);
		this.setMinimumSize(new Dimension(1097, 558));
		this.setPreferredSize(new Dimension(1097, 558));
		this.setTitle("MRI Resource Manager");
		handleChangedCategories();
		handleChangedReservationId();
		// Centring on the screen comes after sizing, since it uses the current window size.
		this.setLocationRelativeTo(null);
	}

	/**
	 * This method initializes mainPane
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getMainPane() {
		if (mainPane == null) {
			mainPane = new JPanel();
			mainPane.setLayout(new BorderLayout());
			// The table takes the free space in CENTER; the edit panel sits in SOUTH at its
			// preferred height of 128.
			mainPane.add(getTableScrollPane(), java.awt.BorderLayout.CENTER);
			mainPane.add(getEditPanel(), java.awt.BorderLayout.SOUTH);
		}
		return mainPane;
	}

	/**
	 * This method initializes resourceTable
	 *
	 * @return javax.swing.JTable
	 */
	private JTable getResourceTable() {
		if (resourceTable == null) {
			// The JTable shares the model's table model, so the row and column indices used below
			// address the same data the model holds.
			resourceTable = new JTable(this.model.getTable());
			resourceTable.getTableHeader().addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					JTableHeader header = resourceTable.getTableHeader();
					// columnAtPoint gives the header's column under the click, or -1 when the
					// click lies past the last column; either value goes to the model unchanged.
					int columnIndex = header.columnAtPoint(new Point(e.getX(), e.getY()));
					model.sortTableByColumnNumber(columnIndex);
				}
			});
			resourceTable.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// Only a double click loads a row into the edit fields; single clicks just
					// change the selection.
					if (e.getClickCount() == 2) {
			            // Columns 0 to 5 map to name, category, tariff, kind, location and
			            // training price delta; column 6 and 7 are not read, and the column 8
			            // value is turned by the model into the text shown in the reservation box.
			            int index = resourceTable.getSelectedRow();
			            getNameTextField().setText((String)model.getTable().getValueAt(index, 0));
			            getCategoryComboBox().setSelectedItem(model.getTable().getValueAt(index, 1));
			            getTariffTextField().setText((String)model.getTable().getValueAt(index, 2));
			            getKindComboBox().setSelectedItem((String)model.getTable().getValueAt(index, 3));
			            getLocationComboBox().setSelectedItem((String)model.getTable().getValueAt(index, 4));
			            getTrainingPriceDeltaTextField().setText((String)model.getTable().getValueAt(index, 5));
			            getReservationIdComboBox().setSelectedItem(model.getReservationIdStringFor((String)model.getTable().getValueAt(index, 8)));
					}
				}
			});
		}
		return resourceTable;
	}

	/**
	 * This method initializes tableScrollPane
	 *
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getTableScrollPane() {
		if (tableScrollPane == null) {
			tableScrollPane = new JScrollPane();
			tableScrollPane.setViewportView(getResourceTable());
			tableScrollPane.setMinimumSize(new java.awt.Dimension(12, 12));
			tableScrollPane.setAlignmentY(0.25f);
			tableScrollPane.setPreferredSize(new java.awt.Dimension(400, 400));
		}
		return tableScrollPane;
	}

	@Override
	public void update(Observable observable, Object value) {
		// The notification argument names what changed; only "categories" and "order" are acted
		// on, and other values are ignored.
		if (value.equals("categories")) {
			handleChangedCategories();
		}
		if (value.equals("order")) {
			handleChangedOrder();
		}
	}

	private void handleChangedOrder() {
	}

	/**
	 * Rebuilds the reservation choices with "none" first, then each id from the model in order, so
	 * array index k lands at combo position k + 1.
	 */
	private void handleChangedReservationId() {
		this.reservationIdComboBox.removeAllItems();
		String[] ids = this.model.getReservationIds();
		this.reservationIdComboBox.addItem("none");
		for (int i = 1; i<= ids.length; i++) {
			this.reservationIdComboBox.addItem(ids[i-1]);
		}
	}

	/**
	 * Refills the category box with a leading "none" entry, and the location and kind boxes with
	 * the model's values alone; for example, categories {A, B} give the list none, A, B.
	 */
	private void handleChangedCategories() {
		this.categoryComboBox.removeAllItems();
		String[] ids = this.model.getCategories();
		this.categoryComboBox.addItem("none");
		for (int i = 1; i<= ids.length; i++) {
			this.categoryComboBox.addItem(ids[i-1]);
		}
		// The getter calls make sure the boxes exist, while the adds below go through the fields
		// directly.
		this.getLocationComboBox().removeAllItems();
		String[] names = this.model.getLocations();
		for (int i = 0; i < names.length; i++) {
			this.locationComboBox.addItem(names[i]);
		}
		this.getKindComboBox().removeAllItems();
		String[] kinds = this.model.getKinds();
		for (int i = 0; i < kinds.length; i++) {
			this.kindComboBox.addItem(kinds[i]);
		}
	}

	/**
	 * This method initializes editPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getEditPanel() {
		// Built on first call only; the labels are created here and placed by hand because the
		// panel uses no layout manager.
		if (editPanel == null) {
			reservationIdLabel = new JLabel();
			reservationIdLabel.setBounds(new Rectangle(693, 74, 166, 16));
			reservationIdLabel.setText("reservation id:");
			trainingPriceDeltaLabel = new JLabel();
			editPanel = new JPanel();
			tariffLabel = new JLabel();
			categoryLabel = new JLabel();
			nameLabel = new JLabel();
			locationLabel = new JLabel();
			kindLabel = new JLabel();
			// With a null layout every child needs explicit bounds, or it keeps size zero and
			// stays invisible.
			editPanel.setLayout(null);
			tariffLabel.setText("tariff:");
			tariffLabel.setBounds(348, 9, 84, 16);
			categoryLabel.setText("category:");
			categoryLabel.setBounds(176, 9, 84, 16);
			nameLabel.setText("name:");
			nameLabel.setBounds(46, 9, 84, 16);
			locationLabel.setText("location:");
			locationLabel.setBounds(650, 9, 84, 16);
			kindLabel.setText("kind:");
			kindLabel.setBounds(478, 9, 84, 16);
			editPanel.setMinimumSize(new java.awt.Dimension(196, 196));
			editPanel.setPreferredSize(new java.awt.Dimension(128, 128));
			trainingPriceDeltaLabel.setBounds(822, 9, 162, 16);
			trainingPriceDeltaLabel.setText("training price delta:");
			editPanel.add(nameLabel, null);
			editPanel.add(getNameTextField(), null);
			editPanel.add(categoryLabel, null);
			editPanel.add(getCategoryComboBox(), null);
			editPanel.add(tariffLabel, null);
			editPanel.add(getTariffTextField(), null);
			editPanel.add(getTrainingPriceDeltaTextField(), null);
			editPanel.add(trainingPriceDeltaLabel, null);
			editPanel.add(kindLabel, null);
			editPanel.add(getKindComboBox(), null);
			editPanel.add(locationLabel, null);
			editPanel.add(getLocationComboBox(), null);
			editPanel.add(getAddButton(), null);
			editPanel.add(getUpdateButton(), null);
			editPanel.add(getDeleteSelectedButton(), null);
			editPanel.add(getActivateButton(), null);
			editPanel.add(reservationIdLabel, null);
			editPanel.add(getReservationIdComboBox(), null);
		}
		return editPanel;
	}

	/**
	 * This method initializes nameTextField
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getNameTextField() {
		if (nameTextField == null) {
			nameTextField = new JTextField();
			nameTextField.setBounds(46, 35, 84, 28);
			// Pressing Enter in this field runs the add button's action, as if the button were
			// clicked.
			nameTextField.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					getAddButton().doClick();
				}
			});
		}
		return nameTextField;
	}

	/**
	 * This method initializes categoryComboBox
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getCategoryComboBox() {
		if (categoryComboBox == null) {
			categoryComboBox = new JComboBox();
			categoryComboBox.setBounds(176, 38, 126, 22);
		}
		return categoryComboBox;
	}

	/**
	 * This method initializes tariffTextField
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getTariffTextField() {
		if (tariffTextField == null) {
			tariffTextField = new JTextField();
			tariffTextField.setBounds(348, 35, 84, 28);
			// Enter here also triggers add, the same as in the name field.
			tariffTextField.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					getAddButton().doClick();
				}
			});
		}
		return tariffTextField;
	}

	/**
	 * This method initializes trainingPriceDeltaTextField
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getTrainingPriceDeltaTextField() {
		if (trainingPriceDeltaTextField == null) {
			trainingPriceDeltaTextField = new JTextField();
			trainingPriceDeltaTextField.setBounds(822, 35, 84, 28);
			// Enter here also triggers add.
			trainingPriceDeltaTextField.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					getAddButton().doClick();
				}
			});
		}
		return trainingPriceDeltaTextField;
	}

	/**
	 * This method initializes kindComboBox
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getKindComboBox() {
		if (kindComboBox == null) {
			kindComboBox = new JComboBox();
			kindComboBox.setBounds(478, 38, 126, 22);
		}
		return kindComboBox;
	}

	/**
	 * This method initializes locationComboBox
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getLocationComboBox() {
		if (locationComboBox == null) {
			locationComboBox = new JComboBox();
			locationComboBox.setBounds(650, 38, 126, 22);
		}
		return locationComboBox;
	}

	/**
	 * This method initializes addButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getAddButton() {
		if (addButton == null) {
			addButton = new JButton();
			addButton.setBounds(46, 73, 68, 46);
			addButton.setText("add");
			addButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The combo selections become text through toString, so the "none" entry is
					// passed on as the literal string "none".
					String name = getNameTextField().getText();
					String tariff = getTariffTextField().getText();
					String category = getCategoryComboBox().getSelectedItem().toString();
					String kind = getKindComboBox().getSelectedItem().toString();
					String location = getLocationComboBox().getSelectedItem().toString();
					String trainingPriceDelta = getTrainingPriceDeltaTextField().getText();
					String reservation_id = getReservationIdComboBox().getSelectedItem().toString();
					// Arguments go to the model in the order name, category, tariff, kind,
					// location, training price delta, reservation, which differs from the order of
					// the fields on screen.
					model.add(name, category, tariff, kind, location, trainingPriceDelta, reservation_id);
					// Only the name is cleared, so the other fields keep their values for entering
					// a similar resource next; focus returns to the name field.
					getNameTextField().setText("");
					getNameTextField().requestFocusInWindow();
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
			updateButton.setBounds(129, 73, 79, 46);
			updateButton.setText("update");
			updateButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
		            	String name = getNameTextField().getText();
		            	String tariff = getTariffTextField().getText();
		            	String category = getCategoryComboBox().getSelectedItem().toString();
		            	String kind = getKindComboBox().getSelectedItem().toString();
		            	String location = getLocationComboBox().getSelectedItem().toString();
		            	String trainingPriceDelta = getTrainingPriceDeltaTextField().getText();
		                String reservation_id = getReservationIdComboBox().getSelectedItem().toString();
		            	// Passes the same seven values as add, but to the model's update.
		            	model.update(name, category, tariff, kind, location, trainingPriceDelta, reservation_id);
		            	getNameTextField().setText("");
		            	getNameTextField().requestFocusInWindow();
				}
			});
		}
		return updateButton;
	}

	/**
	 * This method initializes DeleteSelectedButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getDeleteSelectedButton() {
		if (deleteSelectedButton == null) {
			deleteSelectedButton = new JButton();
			deleteSelectedButton.setBounds(221, 73, 220, 46);
			deleteSelectedButton.setText("inactivate selected resource");
			deleteSelectedButton.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Selected row indices; nothing happens when no row is selected.
					int[] toBeDeleted = getResourceTable().getSelectedRows();
					if (toBeDeleted.length < 1) {
						return;
					}
					// Picks singular or plural wording, so two selected rows give the question
					// "Inactivate 2 resources?".
					String message = "resource";
					if (toBeDeleted.length > 1) {
						message += "s";
					}
					int answer = JOptionPane.showConfirmDialog(null,
							"Inactivate " + toBeDeleted.length + " " + message + "?",
							"Inactivate " + message +"?",
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);
					// Cancel and closing the dialog both return here, since neither equals
					// OK_OPTION.
					if (answer != JOptionPane.OK_OPTION) {
						return; // only inactivate when answer is OK
					}
					for (int i = 0; i < toBeDeleted.length; i++) {
						// Each resource is identified by the name in column 0 of its row.
						String resources = (String)model.getTable().getValueAt(toBeDeleted[i], 0);
						model.inactivateResource(resources);
					}
				}
			});
		}
		return deleteSelectedButton;
	}

	/**
	 * This method initializes activateButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getActivateButton() {
		if (activateButton == null) {
			activateButton = new JButton();
			activateButton.setBounds(new Rectangle(454, 73, 220, 46));
			activateButton.setText("reactivate selected resource");
			activateButton.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Same selection, wording and confirmation steps as the inactivate button,
					// ending in reactivateResource for each selected name.
					int[] toBeDeleted = getResourceTable().getSelectedRows();
					if (toBeDeleted.length < 1) {
						return;
					}
					String message = "resource";
					if (toBeDeleted.length > 1) {
						message += "s";
					}
					int answer = JOptionPane.showConfirmDialog(null,
							"Reactivate " + toBeDeleted.length + " " + message + "?",
							"Reactivate " + message +"?",
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);
					if (answer != JOptionPane.OK_OPTION) {
						return; // only activate when answer is OK
					}
					for (int i = 0; i < toBeDeleted.length; i++) {
						String resources = (String)model.getTable().getValueAt(toBeDeleted[i], 0);
						model.reactivateResource(resources);
					}
				}
			});
		}
		return activateButton;
	}

	/**
	 * This method initializes reservationIdComboBox
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getReservationIdComboBox() {
		if (reservationIdComboBox == null) {
			reservationIdComboBox = new JComboBox();
			// At 400 pixels this box is wider than the others, to make room for the longer
			// reservation texts.
			reservationIdComboBox.setBounds(new Rectangle(693, 97, 400, 22));
		}
		return reservationIdComboBox;
	}
}
