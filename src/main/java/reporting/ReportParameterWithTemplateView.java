/*
 * Builds a fixed-size Swing window where the user picks a report template, an output file, a date
 * range, who the report is for, a location, a resource type and public or private, then starts
 * report creation on a ReportParameterWithTemplate model. Data flows both ways: widget listeners
 * push choices into the model through its setters and be... calls, while the model, as a
 * java.util.Observable, sends string keys to update, which refills combo boxes, syncs radio
 * buttons, moves the progress bars or shows an error. Widgets are created lazily by getters, and
 * initialize builds every one of them by asking for the content pane. The create button disables
 * itself while a report runs, and the progress and error handlers turn it back on.
 */
package reporting;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;

/**
 * Acts as the view and the controller at once: it registers itself as an Observer of the model and
 * also calls the model directly from its listeners.
 */
public class ReportParameterWithTemplateView extends JFrame implements
		Observer {

	private static final long serialVersionUID = -2185425120011162610L;
	private JPanel jContentPane = null;
	/**
	 * Shared by every listener and update handler; protected so a subclass, or code using the
	 * no-argument constructor, can supply it.
	 */
	protected ReportParameterWithTemplate model;
	/**
	 * Holds the two radio buttons that choose between current groups and all groups; this group
	 * only changes what the group combo box lists, not any model setting.
	 */
	private ButtonGroup buttonGroup = null;
	private JComboBox reportTemplateComboBox = null;
	private JTextField reportNameTextField = null;
	private JPanel jPanel = null;
	private JLabel templateLabel = null;
	private JPanel jPanel1 = null;
	private JPanel jPanel2 = null;
	private JLabel reportNameLabel = null;
	private JButton browseReportNameButton = null;
	private JPanel jPanel3 = null;
	private JSpinner startDateSpinner = null;
	private JSpinner endDateSpinner = null;
	private JLabel startDateLabel = null;
	private JLabel endDateLabel = null;
	private JPanel jPanel4 = null;
	private JLabel forLabel = null;
	private JComboBox forGroupComboBox = null;
	private JComboBox forPersonComboBox = null;
	private JRadioButton forGroupRadioButton = null;
	private JRadioButton forPersonRadioButton = null;
	private JTextField forTextField = null;
	private JRadioButton forFreeTextRadioButton = null;
	private JLabel locationLabel = null;
	private JComboBox locationComboBox = null;
	private JLabel resourceTypeLabel = null;
	private JComboBox resourceTypeComboBox = null;
	private JRadioButton publicRadioButton = null;
	private JRadioButton privateRadioButton = null;
	/**
	 * Holds the public and private buttons so that selecting one clears the other;
	 * handleChangedPrivatePublic selects through this group.
	 */
	private ButtonGroup privatePublicGroup = null;
	/**
	 * Holds the group, person and free-text buttons so that exactly one reporting target shows as
	 * chosen; it is only created inside getJPanel3.
	 */
	private ButtonGroup forGroup = null;
	private JRadioButton activeGroupRadioButton = null;
	private JLabel activeGroupLabel = null;
	private JRadioButton allGroupsRadioButton = null;
	private JLabel allGroupsLabel = null;
	private JPanel jPanel5 = null;
	/**
	 * Indeterminate busy bar, switched on when creation starts and off when progress reaches its
	 * maximum or an error arrives.
	 */
	private JProgressBar jProgressBar1 = null;
	/**
	 * Determinate bar with a painted percentage, driven by the progress and progressMax
	 * notifications.
	 */
	private JProgressBar jProgressBar = null;
	private JButton createButton = null;

	/**
	 * Builds the same window but leaves model null, so every listener that calls the model needs
	 * it assigned before the user interacts.
	 */
	public ReportParameterWithTemplateView() {
		super();
		initialize();
	}

	public ReportParameterWithTemplateView(ReportParameterWithTemplate model2) {
		super();
		model = model2;
		// Registers before the widgets exist, so the handlers, which use widget fields directly,
		// rely on the model not notifying until initialize has run.
		model2.addObserver(this);
		initialize();
	}

	/**
	 * Sets up the frame and, through getJContentPane, forces every lazy getter to create its
	 * widget.
	 */
	protected void initialize() {
		setIconImage(Toolkit
				.getDefaultToolkit()
				.getImage(
						getClass()
								.getResource("/resources/favicon.JPG")));
		// The centre panel places its widgets at absolute pixel positions, so the window is fixed
		// at 540 by 375 to keep them all visible.
		setResizable(false);
		this.setPreferredSize(new Dimension(540, 375));
		this.setMinimumSize(new Dimension(540, 375));
		this.setSize(540, 375);
		this.setContentPane(getJContentPane());
		this.setTitle("MRI Report for client Generator");
		// Centring uses the current size, so this call comes after the size and content pane are
		// set.
		this.setLocationRelativeTo(null);
	}

	/**
	 * Lays out three regions: template and file name on top, the parameter panel in the centre,
	 * and the progress bars with the create button at the bottom.
	 */
	protected JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJPanel1(), java.awt.BorderLayout.NORTH);
			jContentPane.add(getJPanel4(), java.awt.BorderLayout.CENTER);
			jContentPane.add(getJPanel5(), java.awt.BorderLayout.SOUTH);
		}
		return jContentPane;
	}

	/**
	 * Dispatches on the notification key the model passes; the value is expected to be a non-null
	 * String, and any key not listed here is ignored.
	 */
	public void update(Observable observable, Object value) {
		if (value.equals("templates")) {
			handleChangedTemplates();
		}
		if (value.equals("outputFilename")) {
			handleChangedOutputFilename();
		}
		if (value.equals("groupList")) {
			handleChangedGroupList();
		}
		if (value.equals("userList")) {
			handleChangedUserList();
		}
		if (value.equals("resourceKindList")) {
			handleChangedResourceKindList();
		}
		if (value.equals("locationList")) {
			handleChangedLocationList();
		}
		if (value.equals("privatePublic")) {
			handleChangedPrivatePublic();
		}
		if (value.equals("reportFor")) {
			handleChangedReportFor();
		}
		if (value.equals("progress")) {
			handleChangedProgress();
		}
		if (value.equals("progressMax")) {
			handleChangedProgressMax();
		}
		if (value.equals("error")) {
			handleChangedError();
		}

	}

	/**
	 * Runs only for a non-blank message: it resets both bars and re-enables create so the user can
	 * retry, then shows the message in a modal dialog.
	 */
	private void handleChangedError() {
		if (!model.getError().equals("")) {
			getJProgressBar().setValue(0);
			getCreateButton().setEnabled(true);
			getJProgressBar1().setIndeterminate(false);
			JOptionPane.showConfirmDialog(null, model.getError(),
					"Error writing file!", JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.PLAIN_MESSAGE);
			// Cleared only after the dialog closes, so a later error notification with the same
			// text is still shown.
			model.setError("");
		}
	}

	/**
	 * Called when the model announces a new total; the determinate bar restarts from zero on the
	 * new range.
	 */
	private void handleChangedProgressMax() {
		getJProgressBar().setMinimum(0);
		getJProgressBar().setMaximum(model.getProgressMax());
		getJProgressBar().setValue(0);
	}

	/**
	 * Once progress reaches or passes the maximum, the run counts as finished: the busy bar stops,
	 * a beep sounds and create is enabled again.
	 */
	private void handleChangedProgress() {
		getJProgressBar().setValue(model.getProgress());
		if (model.getProgress() >= model.getProgressMax()) {
			getJProgressBar1().setIndeterminate(false);
			Toolkit.getDefaultToolkit().beep();
			getCreateButton().setEnabled(true);
		}
	}

	/**
	 * Mirrors the model's target choice onto the radio buttons; the checks are independent, so if
	 * more than one flag were true the last selection made would be the one shown.
	 */
	private void handleChangedReportFor() {
		if (model.isForGroup()) {
			forGroup.setSelected(getForGroupRadioButton().getModel(), true);
		}
		if (model.isForPerson()) {
			forGroup.setSelected(getForPersonRadioButton().getModel(), true);
		}
		if (model.isForFreeStyle()) {
			forGroup
					.setSelected(getForFreeTextRadioButton().getModel(), true);
		}
	}

	/**
	 * Any state other than public is shown as private.
	 */
	private void handleChangedPrivatePublic() {
		if (model.isForPublic()) {
			privatePublicGroup.setSelected(getPublicRadioButton()
					.getModel(), true);
		} else {
			privatePublicGroup.setSelected(getPrivateRadioButton()
					.getModel(), true);
		}

	}

	/**
	 * Rebuilds the list with the literal entry all first, then one entry per model location, so
	 * all stays at index 0.
	 */
	private void handleChangedLocationList() {
		locationComboBox.removeAllItems();
		locationComboBox.addItem("all");
		String locations[] = model.getLocations();
		for (int i = 0; i < locations.length; i++) {
			locationComboBox.addItem(locations[i]);
		}
	}

	/**
	 * Same rebuild as the location list: all first, then each resource kind in model order.
	 */
	private void handleChangedResourceKindList() {
		resourceTypeComboBox.removeAllItems();
		resourceTypeComboBox.addItem("all");
		String resourceKinds[] = model.getResourceKindList();
		for (int i = 0; i < resourceKinds.length; i++) {
			resourceTypeComboBox.addItem(resourceKinds[i]);
		}
	}

	/**
	 * Rebuilding the person list selects its first item, which fires that box's item listener and
	 * so also switches the target to person.
	 */
	private void handleChangedUserList() {
		forPersonComboBox.removeAllItems();
		forPersonComboBox.addItem("all");
		String groups[] = model.getUserList();
		for (int i = 0; i < groups.length; i++) {
			forPersonComboBox.addItem(groups[i]);
		}
	}

	/**
	 * Fills from the active group list, matching the current-groups button that getJPanel3 selects
	 * at start; adding the first item fires the box's listener, which switches the target to
	 * group.
	 */
	private void handleChangedGroupList() {
		forGroupComboBox.removeAllItems();
		forGroupComboBox.addItem("all");
		String groups[] = model.getActiveGroupList();
		for (int i = 0; i < groups.length; i++) {
			forGroupComboBox.addItem(groups[i]);
		}
	}

	private void handleChangedOutputFilename() {
		getReportNameTextField().setText(model.getOutputFilename());
	}

	/**
	 * Unlike the other lists there is no all entry; the box's listener pushes whichever template
	 * ends up selected back to the model.
	 */
	private void handleChangedTemplates() {
		reportTemplateComboBox.removeAllItems();
		String templates[] = model.getTemplates();
		for (int i = 0; i < templates.length; i++) {
			reportTemplateComboBox.addItem(templates[i]);
		}
	}

	/**
	 * This method initializes reportTemplateComboBox
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getReportTemplateComboBox() {
		if (reportTemplateComboBox == null) {
			reportTemplateComboBox = new JComboBox();
			reportTemplateComboBox.addItemListener(new ItemListener() {

				// Runs for both the deselect and the select event of one change, and each time
				// reads the current selection rather than the event item.
				public void itemStateChanged(ItemEvent e) {
					// emptying the list leaves nothing selected
					if (reportTemplateComboBox.getSelectedItem() == null) return;
					model.setSelectedTemplate(reportTemplateComboBox
							.getSelectedItem().toString());
				}
			});
		}
		return reportTemplateComboBox;
	}

	/**
	 * This method initializes reportNameTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getReportNameTextField() {
		if (reportNameTextField == null) {
			reportNameTextField = new JTextField();
		}
		return reportNameTextField;
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			BorderLayout borderLayout = new BorderLayout();
			templateLabel = new JLabel();
			jPanel = new JPanel();
			jPanel.setLayout(borderLayout);
			templateLabel.setText(" report template: ");
			borderLayout.setHgap(1);
			borderLayout.setVgap(5);
			jPanel.add(getReportTemplateComboBox(),
					java.awt.BorderLayout.CENTER);
			jPanel.add(templateLabel, java.awt.BorderLayout.WEST);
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
			BorderLayout borderLayout1 = new BorderLayout();
			jPanel1 = new JPanel();
			jPanel1.setLayout(borderLayout1);
			borderLayout1.setVgap(2);
			borderLayout1.setHgap(1);
			jPanel1.add(getJPanel(), java.awt.BorderLayout.NORTH);
			jPanel1.add(getJPanel2(), java.awt.BorderLayout.SOUTH);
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
			BorderLayout borderLayout = new BorderLayout();
			reportNameLabel = new JLabel();
			jPanel2 = new JPanel();
			jPanel2.setLayout(borderLayout);
			reportNameLabel.setText("      report name: ");
			borderLayout.setVgap(5);
			borderLayout.setHgap(1);
			jPanel2.add(getReportNameTextField(), java.awt.BorderLayout.CENTER);
			jPanel2.add(reportNameLabel, java.awt.BorderLayout.WEST);
			jPanel2.add(getBrowseReportNameButton(), java.awt.BorderLayout.EAST);
		}
		return jPanel2;
	}

	/**
	 * This method initializes browseReportNameButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBrowseReportNameButton() {
		// The button fills in the file name through the model: the chosen path goes to
		// setOutputFilename and comes back through the outputFilename notification.
		if (browseReportNameButton == null) {
			browseReportNameButton = new JButton();
			browseReportNameButton.setText(" browse...");
			browseReportNameButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					JFileChooser fileDialog = new JFileChooser();
					fileDialog.setDialogTitle("Create mri accounting report");
					fileDialog.setDialogType(JFileChooser.SAVE_DIALOG);
					// Starts the dialog at the model's current output file so the user edits the
					// existing choice.
					fileDialog.setSelectedFile(new File(model
							.getOutputFilename()));
					// Cancelling or closing the dialog leaves the model unchanged.
					if (fileDialog.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) return;
					File file = fileDialog.getSelectedFile();
					if (file != null) {
						String path = file.getAbsolutePath();
						// Compares the last four characters of the path with the expected
						// extension, so only an extension of exactly four characters, dot
						// included, can match as is.
						if (!path
								.substring(path.length() - 4, path.length())
								.equals(model.fileExtension())) {
							// strip an existing extension of the file name before appending the expected one
							int index = path.lastIndexOf((int) '.');
							// A dot counts as an extension only if it lies after the last
							// separator; for example, with .csv expected, /out/report.txt becomes
							// /out/report.csv, but /out.d/report keeps its name and becomes
							// /out.d/report.csv.
							if (index > path.lastIndexOf(File.separatorChar)) {
								path = path.substring(0, index);
							}
							path += model.fileExtension();
						}
						// Checks the final path, after the extension fix, so the warning refers to
						// the file that would actually be written.
						if (new File(path).exists()) {
							int answer = JOptionPane
									.showConfirmDialog(
											null, "File exists! Do you want to overwrite it?", "Overwrite file?", JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);
							if (answer != JOptionPane.OK_OPTION) {
								return;
							}
						}
						// Any answer other than OK returns early, so the model only receives a
						// path the user accepted.
						model.setOutputFilename(path);
					}
				}
			});
		}
		return browseReportNameButton;
	}

	/**
	 * This method initializes jPanel3
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel3() {
		// Builds the central panel of filters and groups its radio buttons; the ButtonGroups are
		// created here, so forGroup stays null until this runs.
		if (jPanel3 == null) {
			allGroupsLabel = new JLabel();
			allGroupsLabel.setBounds(new Rectangle(42, 212, 120, 22));
			allGroupsLabel.setText("all groups");
			activeGroupLabel = new JLabel();
			activeGroupLabel.setBounds(new Rectangle(42, 189, 120, 22));
			activeGroupLabel.setText("current groups");
			forLabel = new JLabel();
			resourceTypeLabel = new JLabel();
			locationLabel = new JLabel();
			endDateLabel = new JLabel();
			startDateLabel = new JLabel();
			jPanel3 = new JPanel();
			// With no layout manager every child is placed by its own setBounds call, so a widget
			// added without bounds has zero size and does not show.
			jPanel3.setLayout(null);
			startDateLabel.setText("from:");
			startDateLabel.setName("startDateLabel");
			endDateLabel.setText("to:");
			// The panel sits in the centre of a BorderLayout, which stretches it to the available
			// space regardless of this small preferred size.
			jPanel3.setPreferredSize(new Dimension(131, 12));
			forLabel.setText("for:");
			forLabel.setName("forLabel");
			forLabel.setBounds(32, 49, 34, 22);
			startDateLabel.setBounds(33, 18, 34, 22);
			endDateLabel.setBounds(264, 18, 32, 22);
			locationLabel.setBounds(12, 155, 60, 22);
			locationLabel.setText("location:");
			resourceTypeLabel.setBounds(215, 155, 98, 22);
			resourceTypeLabel.setText("resource type:");
			jPanel3.add(startDateLabel, null);
			jPanel3.add(getStartDateSpinner(), null);
			jPanel3.add(forLabel, null);
			jPanel3.add(getForGroupComboBox(), null);
			jPanel3.add(endDateLabel, null);
			jPanel3.add(getEndDateSpinner(), null);
			jPanel3.add(getForPersonComboBox(), null);
			forGroup = new ButtonGroup();
			forGroup.add(getForGroupRadioButton());
			forGroup.add(getForPersonRadioButton());
			forGroup.add(getForFreeTextRadioButton());
			jPanel3.add(getForGroupRadioButton(), null);
			jPanel3.add(getForPersonRadioButton(), null);
			jPanel3.add(getForTextField(), null);
			jPanel3.add(getForFreeTextRadioButton(), null);
			jPanel3.add(locationLabel, null);
			jPanel3.add(getLocationComboBox(), null);
			jPanel3.add(resourceTypeLabel, null);
			jPanel3.add(getResourceTypeComboBox(), null);
			privatePublicGroup = new ButtonGroup();
			privatePublicGroup.add(getPublicRadioButton());
			privatePublicGroup.add(getPrivateRadioButton());
			jPanel3.add(getPublicRadioButton(), null);
			jPanel3.add(getPrivateRadioButton(), null);
			jPanel3.add(getActiveGroupRadioButton(), null);
			jPanel3.add(activeGroupLabel, null);
			jPanel3.add(getAllGroupsRadioButton(), null);
			jPanel3.add(allGroupsLabel, null);
			// Current groups starts selected, matching the active list that handleChangedGroupList
			// loads.
			buttonGroup = new ButtonGroup();
			buttonGroup.add(allGroupsRadioButton);
			buttonGroup.add(activeGroupRadioButton);
			buttonGroup
					.setSelected(activeGroupRadioButton.getModel(), true);
		}
		return jPanel3;
	}

	/**
	 * This method initializes startDateSpinner
	 * 
	 * @return javax.swing.JSpinner
	 */
	private JSpinner getStartDateSpinner() {
		if (startDateSpinner == null) {
			// A SpinnerDateModel with no arguments starts at the current date and time with no
			// lower or upper bound.
			startDateSpinner = new JSpinner(new SpinnerDateModel());
			startDateSpinner.setPreferredSize(new Dimension(102, 22));
			startDateSpinner.setName("startDateSpinner");
			startDateSpinner.setBounds(72, 18, 130, 22);
		}
		return startDateSpinner;
	}

	/**
	 * This method initializes endDateSpinner
	 * 
	 * @return javax.swing.JSpinner
	 */
	private JSpinner getEndDateSpinner() {
		if (endDateSpinner == null) {
			endDateSpinner = new JSpinner(new SpinnerDateModel());
			endDateSpinner.setPreferredSize(new Dimension(102, 22));
			endDateSpinner.setBounds(299, 18, 130, 22);
		}
		return endDateSpinner;
	}

	/**
	 * This method initializes jPanel4
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel4() {
		// Wraps the absolutely laid out panel so the BorderLayout can give it all the space left
		// between the top and bottom rows.
		if (jPanel4 == null) {
			BorderLayout borderLayout2 = new BorderLayout();
			jPanel4 = new JPanel();
			borderLayout2.setVgap(2);
			borderLayout2.setHgap(1);
			jPanel4.setLayout(borderLayout2);
			jPanel4.add(getJPanel3(), java.awt.BorderLayout.CENTER);
		}
		return jPanel4;
	}

	/**
	 * This method initializes forGroupComboBox
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getForGroupComboBox() {
		if (forGroupComboBox == null) {
			forGroupComboBox = new JComboBox();
			forGroupComboBox.setLocation(72, 48);
			forGroupComboBox.setSize(357, 25);
			// Any item change, including those caused by refilling the list, marks the group
			// button and calls beForGroup.
			forGroupComboBox.addItemListener(new ItemListener() {

				public void itemStateChanged(ItemEvent e) {
					// ButtonGroup.setSelected does not fire the button's action listener, so the
					// model is updated explicitly on the next line.
					getForGroup().setSelected(
							getForGroupRadioButton().getModel(), true);
					model.beForGroup();
				}
			});
		}
		return forGroupComboBox;
	}

	/**
	 * This method initializes forPersonComboBox
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getForPersonComboBox() {
		if (forPersonComboBox == null) {
			forPersonComboBox = new JComboBox();
			forPersonComboBox.setSize(357, 25);
			forPersonComboBox.setLocation(72, 81);
			// Mirrors the group box: any item change selects the person button and calls
			// beForPerson on the model.
			forPersonComboBox.addItemListener(new ItemListener() {

				public void itemStateChanged(ItemEvent e) {
					getForGroup().setSelected(
							getForPersonRadioButton().getModel(), true);
					model.beForPerson();
				}
			});
		}
		return forPersonComboBox;
	}

	/**
	 * This method initializes forGroupRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getForGroupRadioButton() {
		if (forGroupRadioButton == null) {
			forGroupRadioButton = new JRadioButton();
			forGroupRadioButton.setBounds(441, 50, 21, 21);
			// The radio buttons only switch the target in the model; the create button then reads
			// the matching combo box or text field.
			forGroupRadioButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					model.beForGroup();
				}
			});
		}
		return forGroupRadioButton;
	}

	/**
	 * This method initializes forPersonRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getForPersonRadioButton() {
		if (forPersonRadioButton == null) {
			forPersonRadioButton = new JRadioButton();
			forPersonRadioButton.setBounds(441, 83, 21, 21);
			forPersonRadioButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					model.beForPerson();
				}
			});
		}
		return forPersonRadioButton;
	}

	/**
	 * This method initializes forTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getForTextField() {
		if (forTextField == null) {
			forTextField = new JTextField();
			forTextField.setBounds(72, 116, 357, 28);
			// JTextField fires an ActionEvent only on Enter, so typing without pressing Enter does
			// not switch the target to free text.
			forTextField.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					getForGroup().setSelected(
							getForFreeTextRadioButton().getModel(), true);
					model.beForFreeStyle();
				}
			});
		}
		return forTextField;
	}

	/**
	 * This method initializes forFreeTextRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getForFreeTextRadioButton() {
		if (forFreeTextRadioButton == null) {
			forFreeTextRadioButton = new JRadioButton();
			forFreeTextRadioButton.setBounds(441, 120, 21, 21);
			forFreeTextRadioButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					model.beForFreeStyle();
				}
			});
		}
		return forFreeTextRadioButton;
	}

	/**
	 * This method initializes locationComboBox
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getLocationComboBox() {
		if (locationComboBox == null) {
			locationComboBox = new JComboBox();
			locationComboBox.setBounds(75, 154, 131, 25);
		}
		return locationComboBox;
	}

	/**
	 * This method initializes resourceTypeComboBox
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getResourceTypeComboBox() {
		if (resourceTypeComboBox == null) {
			resourceTypeComboBox = new JComboBox();
			resourceTypeComboBox.setBounds(317, 154, 128, 25);
		}
		return resourceTypeComboBox;
	}

	/**
	 * This method initializes publicRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getPublicRadioButton() {
		if (publicRadioButton == null) {
			publicRadioButton = new JRadioButton();
			publicRadioButton.setBounds(455, 147, 75, 22);
			publicRadioButton.setText("public");
			// Only the button the user clicks notifies the model; selecting it through
			// handleChangedPrivatePublic fires no action event.
			publicRadioButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					model.beForPublic();
				}
			});
		}
		return publicRadioButton;
	}

	/**
	 * This method initializes privateRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getPrivateRadioButton() {
		if (privateRadioButton == null) {
			privateRadioButton = new JRadioButton();
			privateRadioButton.setBounds(455, 167, 75, 21);
			privateRadioButton.setText("private");
			privateRadioButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					model.beForPrivate();
				}
			});
		}
		return privateRadioButton;
	}

	/**
	 * Returns null until getJPanel3 has run, since that is where the group is created.
	 */
	public ButtonGroup getForGroup() {
		return forGroup;
	}

	/**
	 * This method initializes activeGroupRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getActiveGroupRadioButton() {
		if (activeGroupRadioButton == null) {
			activeGroupRadioButton = new JRadioButton();
			activeGroupRadioButton.setBounds(new Rectangle(15, 193, 19, 15));
			// Refills the group box from the active list; the refill fires the box's item
			// listener, so the target also switches to group.
			activeGroupRadioButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					JComboBox cb = getForGroupComboBox();
					cb.removeAllItems();
					cb.addItem("all");
					String groups[] = model.getActiveGroupList();
					for (int i = 0; i < groups.length; i++) {
						cb.addItem(groups[i]);
					}
				}
			});
		}
		return activeGroupRadioButton;
	}

	/**
	 * This method initializes allGroupsRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getAllGroupsRadioButton() {
		if (allGroupsRadioButton == null) {
			allGroupsRadioButton = new JRadioButton();
			allGroupsRadioButton.setBounds(new Rectangle(15, 215, 20, 16));
			allGroupsRadioButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					JComboBox cb = getForGroupComboBox();
					cb.removeAllItems();
					cb.addItem("all");
					// Same refill as the current-groups button but from getGroupList, the full
					// list.
					String groups[] = model.getGroupList();
					for (int i = 0; i < groups.length; i++) {
						cb.addItem(groups[i]);
					}
				}
			});
		}
		return allGroupsRadioButton;
	}

	/**
	 * This method initializes jPanel5
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel5() {
		if (jPanel5 == null) {
			jPanel5 = new JPanel();
			// Default constraints place the busy bar, the create button and the percentage bar
			// side by side in one row, each at its preferred size.
			jPanel5.setLayout(new GridBagLayout());
			jPanel5.add(getJProgressBar1(), new GridBagConstraints());
			jPanel5.add(getCreateButton(), new GridBagConstraints());
			jPanel5.add(getJProgressBar(), new GridBagConstraints());
		}
		return jPanel5;
	}

	/**
	 * This method initializes jProgressBar1
	 * 
	 * @return javax.swing.JProgressBar
	 */
	private JProgressBar getJProgressBar1() {
		if (jProgressBar1 == null) {
			jProgressBar1 = new JProgressBar();
		}
		return jProgressBar1;
	}

	/**
	 * This method initializes jProgressBar
	 * 
	 * @return javax.swing.JProgressBar
	 */
	private JProgressBar getJProgressBar() {
		if (jProgressBar == null) {
			jProgressBar = new JProgressBar();
			jProgressBar.setStringPainted(true);
		}
		return jProgressBar;
	}

	/**
	 * This method initializes createButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getCreateButton() {
		if (createButton == null) {
			createButton = new JButton();
			// These bounds have no effect because the parent uses GridBagLayout, which sizes the
			// button itself.
			createButton.setBounds(198, 240, 76, 24);
			createButton.setText("create");
			createButton.addActionListener(new ActionListener() {

				// Copies every widget value into the model before checking or creating, so the
				// model sees the screen as it is even if a listener missed an edit.
				public void actionPerformed(ActionEvent e) {
					model.setSelectedTemplate(reportTemplateComboBox
							.getSelectedItem().toString());
					model.setOutputFilename(reportNameTextField.getText());
					Date startDate = (Date) startDateSpinner.getValue();
					// The spinners hold java.util.Date values, converted here to Timestamps at the
					// same millisecond.
					model.setFrom(new Timestamp(startDate.getTime()));
					Date endDate = (Date) endDateSpinner.getValue();
					model.setTo(new Timestamp(endDate.getTime()));
					// The group box is the default source; if the model says person, or then free
					// text, that source replaces it, so for example a free-text target uses the
					// typed text even when a group is selected.
					String groupOrUserToReportFor = getForGroupComboBox()
							.getSelectedItem().toString();
					if (model.isForPerson()) {
						groupOrUserToReportFor = getForPersonComboBox()
								.getSelectedItem().toString();
					}
					if (model.isForFreeStyle()) {
						groupOrUserToReportFor = getForTextField().getText();
					}
					model.setGroupOrUserToReportFor(groupOrUserToReportFor);
					model.setLocation(getLocationComboBox().getSelectedItem()
							.toString());
					model.setResourceKind(getResourceTypeComboBox()
							.getSelectedItem().toString());
					
					// Reads the name just set from the text field, so a path typed by hand, not
					// picked with browse, also gets an overwrite check.
					File file = new File(model.outputFilename);
					if (file.exists()) {
						int answer = JOptionPane
								.showConfirmDialog(
										null, "File exists! Do you want to overwrite it?", "Overwrite file?", JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);
						if (answer != JOptionPane.OK_OPTION) {
							return;
						}
					}

					// Only input the model accepts starts a run; otherwise the button stays
					// enabled and nothing else changes here.
					if (model.checkInput()) {
						// The button stays disabled until a progress notification reaches the
						// maximum or an error notification arrives.
						getCreateButton().setEnabled(false);
						getJProgressBar1().setIndeterminate(true);
						model.createReport();
					}
				}
			});
		}
		return createButton;
	}

}
