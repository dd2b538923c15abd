/*
 * Shows a fixed-size window where the user picks report parameters: output file, date range, who
 * the report is for, location, resource type and public or private. The window then pushes them
 * into a ReportParameter model and starts report creation. As an Observer, it gets a string key
 * from the model, and update sends each key to a handler that refreshes the matching widgets.
 * Widgets are built lazily by getter methods, starting from getJContentPane, and most are placed
 * at absolute coordinates in panel 3. The create button disables itself and starts the
 * indeterminate bar; a finished-progress or error notification enables it again.
 */
package reporting;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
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

public class ReportParameterView extends JFrame implements Observer{

	private static final long serialVersionUID = -2185425120011162610L;
	private JPanel jContentPane = null;
	/**
	 * Assigned only by the one-argument constructor; with the no-argument constructor it stays
	 * null.
	 */
	protected ReportParameter model;
	/**
	 * Holds the "current groups" and "all groups" radio buttons, which choose which group list
	 * fills the group combo box.
	 */
	private ButtonGroup buttonGroup = null;
	private JTextField reportNameTextField = null;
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
	// the combo boxes are filled by the program, not chosen by the user
	private boolean filling = false;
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
	private JButton createButton = null;
	/**
	 * Makes the public and private radio buttons mutually exclusive; handleChangedPrivatePublic
	 * selects through it.
	 */
	private ButtonGroup privatePublicGroup = null;
	/**
	 * Makes the group, person and free-text radio buttons mutually exclusive; created in
	 * getJPanel3, so it is null until that panel is built.
	 */
	private ButtonGroup forGroup = null;
	/**
	 * Determinate bar showing counted progress, with its range set by handleChangedProgressMax.
	 */
	private JProgressBar jProgressBar = null;
	/**
	 * Bar that only animates in indeterminate mode while a report is being created.
	 */
	private JProgressBar jProgressBar1 = null;
	private JRadioButton activeGroupRadioButton = null;
	private JLabel activeGroupLabel = null;
	private JRadioButton allGroupsRadioButton = null;
	private JLabel allGroupsLabel = null;

	public ReportParameterView(){
		super();
		initialize();
	}
	
	/**
	 * Registers with the model before the widgets exist, so every later notification from the
	 * model reaches update.
	 */
	public ReportParameterView(ReportParameter model){
		super();
		this.model = model;
		model.addObserver(this);
		initialize();	
	}
	
	/**
	 * Size is fixed at 524 by 350 and resizing is off; panel 3 places its widgets at absolute
	 * bounds, so they would not follow a larger window.
	 */
	protected void initialize(){
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/resources/favicon.JPG")));
		setSize(524, 350);
		setResizable(false);
		setPreferredSize(new java.awt.Dimension(524, 350));
		setMinimumSize(new java.awt.Dimension(524, 350));
		setContentPane(getJContentPane());
		setTitle("MRI Excel Report Generator");
		setLocationRelativeTo(null);
	}

	/**
	 * Puts the report-name row at the top and the parameter panel in the centre.
	 */
	protected JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJPanel1(), BorderLayout.NORTH);
			jContentPane.add(getJPanel4(), BorderLayout.CENTER);
		}
		return jContentPane;
	}

	/**
	 * Calls equals on value, so the model must always pass a non-null key; each known key runs
	 * exactly one handler and unknown keys are ignored. For example, a "progress" notification
	 * runs only handleChangedProgress.
	 */
	public void update(Observable observable, Object value) {
		if(value.equals("outputFilename")) handleChangedOutputFilename();
		if(value.equals("groupList")) handleChangedGroupList();
		if(value.equals("userList")) handleChangedUserList();
		if(value.equals("resourceKindList")) handleChangedResourceKindList();
		if(value.equals("locationList")) handleChangedLocationList();
		if(value.equals("privatePublic")) handleChangedPrivatePublic();
		if(value.equals("reportFor")) handleChangedReportFor();
		if(value.equals("progress")) handleChangedProgress();
		if(value.equals("progressMax")) handleChangedProgressMax();
		if(value.equals("error")) handleChangedError();
	}

	/**
	 * An empty error string means there is nothing to report. Otherwise the progress bar is reset,
	 * create is enabled again and the spinner stops before the message shows. The error is then
	 * cleared, so a repeated "error" notification shows no second dialog.
	 */
	private void handleChangedError() {
		if(!model.getError().equals("")){
			getJProgressBar().setValue(0);
			getCreateButton().setEnabled(true);
			getJProgressBar1().setIndeterminate(false);
			JOptionPane.showConfirmDialog(null, model.getError(), "Error writing file!", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
			model.setError("");
		}
	}

	/**
	 * Resets the bar to the range 0 to progressMax and to value 0; it should arrive before the
	 * "progress" notifications of a run.
	 */
	private void handleChangedProgressMax() {
		getJProgressBar().setMinimum(0);
		getJProgressBar().setMaximum(model.getProgressMax());
		getJProgressBar().setValue(0);
	}

	/**
	 * The run counts as finished once progress reaches or passes the maximum. For example, with
	 * progressMax 40, progress 40 stops the spinner, beeps and enables create again, while
	 * progress 39 only moves the bar.
	 */
	private void handleChangedProgress() {
		getJProgressBar().setValue(model.getProgress());
		if(model.getProgress() >= model.getProgressMax()){
			getJProgressBar1().setIndeterminate(false);
			Toolkit.getDefaultToolkit().beep();
			getCreateButton().setEnabled(true);
		}
	}

	/**
	 * The checks run in sequence, so if the model reported more than one mode the last true one
	 * wins, with free style taking precedence; if none is true the selection is left as it was.
	 */
	private void handleChangedReportFor() {
		if(model.isForGroup()) forGroup.setSelected(getForGroupRadioButton().getModel(), true);
		if(model.isForPerson()) forGroup.setSelected(getForPersonRadioButton().getModel(), true);
		if(model.isForFreeStyle()) forGroup.setSelected(getForFreeTextRadioButton().getModel(), true);
	}

	/**
	 * Any state that is not public is shown as private.
	 */
	private void handleChangedPrivatePublic() {
		if(model.isForPublic()) {
			privatePublicGroup.setSelected(getPublicRadioButton().getModel(), true);
		}else{
			privatePublicGroup.setSelected(getPrivateRadioButton().getModel(), true);
		}
	}

	/**
	 * Rebuilds the list with "all" always at index 0. This combo box has no listener, so refilling
	 * it needs no filling guard.
	 */
	private void handleChangedLocationList() {
		locationComboBox.removeAllItems();
		locationComboBox.addItem("all");
		String[] locations = model.getLocations();
		for(int i=0;i<locations.length;i++){
			locationComboBox.addItem(locations[i]);
		}
	}

	private void handleChangedResourceKindList() {
		resourceTypeComboBox.removeAllItems();
		resourceTypeComboBox.addItem("all");
		String[] resourceKinds = model.getResourceKindList();
		for(int i=0;i<resourceKinds.length;i++){
			resourceTypeComboBox.addItem(resourceKinds[i]);
		}
	}

	/**
	 * removeAllItems and addItem fire item events; without the filling flag the person combo
	 * listener would switch the report to person mode on every refill.
	 */
	private void handleChangedUserList() {
		filling = true;
		forPersonComboBox.removeAllItems();
		forPersonComboBox.addItem("all");
		String[] groups = model.getUserList();
		for(int i=0;i<groups.length;i++){
			forPersonComboBox.addItem(groups[i]);
		}
		filling = false;
	}

	/**
	 * Fills from the active group list, which matches the "current groups" radio button that
	 * getJPanel3 selects by default.
	 */
	private void handleChangedGroupList() {
		filling = true;
		forGroupComboBox.removeAllItems();
		forGroupComboBox.addItem("all");
		String[] groups = model.getActiveGroupList();
		for(int i=0;i<groups.length;i++){
			forGroupComboBox.addItem(groups[i]);
		}
		filling = false;
	}

	/**
	 * Only mirrors the model into the field; the create button later reads the field back into the
	 * model.
	 */
	private void handleChangedOutputFilename() {
		getReportNameTextField().setText(model.getOutputFilename());
	}

	private JTextField getReportNameTextField() {
		if (reportNameTextField == null) {
			reportNameTextField = new JTextField();
		}
		return reportNameTextField;
	}
	
	/**
	 * Serves only as a wrapper that keeps the report-name row at its preferred height at the top
	 * of the content pane.
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			BorderLayout borderLayout3 = new BorderLayout();
			jPanel1 = new JPanel();
			jPanel1.setLayout(borderLayout3);
			borderLayout3.setVgap(2);
			borderLayout3.setHgap(1);
			jPanel1.add(getJPanel2(), BorderLayout.SOUTH);
		}
		return jPanel1;
	}

	
	/**
	 * The text field sits in the centre, so it takes whatever width the label and the browse
	 * button leave.
	 */
	private JPanel getJPanel2() {
		if (jPanel2 == null) {
			BorderLayout borderLayout1 = new BorderLayout();
			reportNameLabel = new JLabel();
			jPanel2 = new JPanel();
			jPanel2.setLayout(borderLayout1);
			reportNameLabel.setText(" report name:       ");
			borderLayout1.setVgap(5);
			borderLayout1.setHgap(1);
			jPanel2.add(getReportNameTextField(), BorderLayout.CENTER);
			jPanel2.add(reportNameLabel, BorderLayout.WEST);
			jPanel2.add(getBrowseReportNameButton(), BorderLayout.EAST);
		}
		return jPanel2;
	}
	
	private JButton getBrowseReportNameButton() {
		if (browseReportNameButton == null) {
			browseReportNameButton = new JButton();
			browseReportNameButton.setText("browse...");
			browseReportNameButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) { 
						JFileChooser fileDialog = new JFileChooser();
						fileDialog.setDialogTitle("Create mri accounting report");
						fileDialog.setDialogType(JFileChooser.SAVE_DIALOG);
						// Starts the dialog at the filename the model currently holds.
						fileDialog.setSelectedFile(new File(model.getOutputFilename()));
						if (fileDialog.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) return;
						File file = fileDialog.getSelectedFile();
						if(file != null){
							String path= file.getAbsolutePath();
							// Compares the last four characters of the chosen path with the
							// model's extension. If they differ, any existing extension is
							// replaced, so with ".xls" the name "/r/data.txt" becomes
							// "/r/data.xls".
							if(!path.substring(path.length()-4,path.length()).equals(model.fileExtension())){
								// strip an existing extension of the file name only, then append the expected one
								int index = path.lastIndexOf('.');
								// A dot counts only if it comes after the last separator. With
								// "/home/a.b/report", the dot lies in a directory name, nothing is
								// stripped, and the result is "/home/a.b/report" plus the
								// extension.
								if(index > path.lastIndexOf(File.separatorChar)) path = path.substring(0, index);
								path = path + model.fileExtension();
							}
							// Cancelling the overwrite prompt leaves the model's filename
							// unchanged.
							if(new File(path).exists()){
								int answer = JOptionPane.showConfirmDialog(null, "File exists! Do you want to overwrite it?", "Overwrite file?", JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);
								if(answer != JOptionPane.OK_OPTION) return;
							}
							model.setOutputFilename(path);
						}
				} 
			});

		}
		return browseReportNameButton;
	}
	
	/**
	 * Uses a null layout, so each child needs explicit bounds to be visible. All three button
	 * groups are created here, and handlers that use forGroup or privatePublicGroup depend on this
	 * panel having been built by initialize.
	 */
	private JPanel getJPanel3() {
		if (jPanel3 == null) {
			allGroupsLabel = new JLabel();
			allGroupsLabel.setBounds(new Rectangle(43, 212, 120, 18));
			allGroupsLabel.setText("all groups");
			activeGroupLabel = new JLabel();
			activeGroupLabel.setBounds(new Rectangle(43, 192, 120, 18));
			activeGroupLabel.setText("current groups");
			forLabel = new JLabel();
			resourceTypeLabel = new JLabel();
			locationLabel = new JLabel();
			endDateLabel = new JLabel();
			startDateLabel = new JLabel();
			jPanel3 = new JPanel();
			jPanel3.setLayout(null);
			startDateLabel.setText("from:");
			startDateLabel.setName("startDateLabel");
			endDateLabel.setText("to:");
			jPanel3.setPreferredSize(new Dimension(131, 12));
			forLabel.setText("for:");
			forLabel.setName("forLabel");
			forLabel.setBounds(32, 47, 41, 22);
			startDateLabel.setBounds(33, 18, 41, 22);
			endDateLabel.setBounds(264, 18, 27, 22);
			locationLabel.setBounds(12, 155, 59, 22);
			locationLabel.setText("location:");
			resourceTypeLabel.setBounds(190, 155, 95, 22);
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
			jPanel3.add(getCreateButton(), null);
			jPanel3.add(getJProgressBar(), null);
			jPanel3.add(getJProgressBar1(), null);
			jPanel3.add(getActiveGroupRadioButton(), null);
			jPanel3.add(activeGroupLabel, null);
			jPanel3.add(getAllGroupsRadioButton(), null);
			jPanel3.add(allGroupsLabel, null);
			// setSelected on a ButtonGroup fires no action event, so this default does not fill
			// the group combo box; that happens on a "groupList" notification or when the user
			// clicks a group radio button.
			buttonGroup = new ButtonGroup();
			buttonGroup.add(allGroupsRadioButton);
			buttonGroup.add(activeGroupRadioButton);
			buttonGroup.setSelected(activeGroupRadioButton.getModel(), true);
		}
		return jPanel3;
	}
	
	/**
	 * A default SpinnerDateModel has no bounds and starts at the current date and time; the end
	 * spinner below is built the same way.
	 */
	private JSpinner getStartDateSpinner() {
		if (startDateSpinner == null) {
			SpinnerDateModel dateModel = new SpinnerDateModel();
			startDateSpinner = new JSpinner(dateModel);
			startDateSpinner.setPreferredSize(new Dimension(102, 22));
			startDateSpinner.setName("startDateSpinner");
			startDateSpinner.setBounds(72, 18, 130, 22);
		}
		return startDateSpinner;
	}

	private JSpinner getEndDateSpinner() {
		if (endDateSpinner == null) {
			SpinnerDateModel dateModel = new SpinnerDateModel();
			endDateSpinner = new JSpinner(dateModel);
			endDateSpinner.setPreferredSize(new Dimension(102, 22));
			endDateSpinner.setBounds(299, 18, 130, 22);
		}
		return endDateSpinner;
	}

	private JPanel getJPanel4() {
		if (jPanel4 == null) {
			GridLayout gridLayout1 = new GridLayout();
			jPanel4 = new JPanel();
			jPanel4.setLayout(gridLayout1);
			gridLayout1.setRows(1);
			jPanel4.setPreferredSize(new java.awt.Dimension(408,25));
			jPanel4.add(getJPanel3(), null);
		}
		return jPanel4;
	}

	/**
	 * Choosing a group switches the report to group mode, in the radio buttons and in the model.
	 * Item events fire for both the deselected and the selected entry, so beForGroup can run twice
	 * for one user change.
	 */
	private JComboBox getForGroupComboBox() {
		if (forGroupComboBox == null) {
			forGroupComboBox = new JComboBox<Object>();
			forGroupComboBox.setLocation(72, 46);
			forGroupComboBox.setSize(357, 25);
			forGroupComboBox.addItemListener(new java.awt.event.ItemListener() { 
				public void itemStateChanged(java.awt.event.ItemEvent e) { 
					if (filling) return;
					getForGroup().setSelected(getForGroupRadioButton().getModel(), true);
					model.beForGroup();
				} 
			});
		}
		return forGroupComboBox;
	}

	/**
	 * Same as the group combo box, but switches to person mode; it stays silent while filling is
	 * set.
	 */
	private JComboBox getForPersonComboBox() {
		if (forPersonComboBox == null) {
			forPersonComboBox = new JComboBox<Object>();
			forPersonComboBox.setSize(357, 25);
			forPersonComboBox.setLocation(72, 81);
			forPersonComboBox.addItemListener(new java.awt.event.ItemListener() { 
				public void itemStateChanged(java.awt.event.ItemEvent e) { 
					if (filling) return;
					getForGroup().setSelected(getForPersonRadioButton().getModel(), true);
					model.beForPerson();
				} 
			});
		}
		return forPersonComboBox;
	}

	/**
	 * A click on the button already selects it within forGroup, so only the model needs telling;
	 * the combo listeners select the button explicitly because their change is not a button click.
	 */
	private JRadioButton getForGroupRadioButton() {
		if (forGroupRadioButton == null) {
			forGroupRadioButton = new JRadioButton();
			forGroupRadioButton.setBounds(441, 48, 21, 21);
			forGroupRadioButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) { 
					model.beForGroup();
				}
			});
		}
		return forGroupRadioButton;
	}

	private JRadioButton getForPersonRadioButton() {
		if (forPersonRadioButton == null) {
			forPersonRadioButton = new JRadioButton();
			forPersonRadioButton.setBounds(441, 83, 21, 21);
			forPersonRadioButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) { 
					model.beForPerson();
				}
			});
		}
		return forPersonRadioButton;
	}

	/**
	 * The action fires when Enter is pressed in the field, and only then is free-text mode
	 * selected; typing alone does not change the mode.
	 */
	private JTextField getForTextField() {
		if (forTextField == null) {
			forTextField = new JTextField();
			forTextField.setBounds(72, 116, 357, 28);
			forTextField.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) { 
					getForGroup().setSelected(getForFreeTextRadioButton().getModel(), true);
					model.beForFreeStyle();
				}
			});
		}
		return forTextField;
	}

	private JRadioButton getForFreeTextRadioButton() {
		if (forFreeTextRadioButton == null) {
			forFreeTextRadioButton = new JRadioButton();
			forFreeTextRadioButton.setBounds(441, 120, 21, 21);
			forFreeTextRadioButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) { 
					model.beForFreeStyle();
				}
			});
		}
		return forFreeTextRadioButton;
	}

	private JComboBox getLocationComboBox() {
		if (locationComboBox == null) {
			locationComboBox = new JComboBox<Object>();
			locationComboBox.setBounds(69, 154, 109, 25);
		}
		return locationComboBox;
	}

	private JComboBox getResourceTypeComboBox() {
		if (resourceTypeComboBox == null) {
			resourceTypeComboBox = new JComboBox<Object>();
			resourceTypeComboBox.setBounds(294, 154, 106, 25);
		}
		return resourceTypeComboBox;
	}

	private JRadioButton getPublicRadioButton() {
		if (publicRadioButton == null) {
			publicRadioButton = new JRadioButton();
			publicRadioButton.setBounds(411, 147, 84, 21);
			publicRadioButton.setText("public");
			publicRadioButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) { 
					model.beForPublic();
				}
			});
		}
		return publicRadioButton;
	}

	private JRadioButton getPrivateRadioButton() {
		if (privateRadioButton == null) {
			privateRadioButton = new JRadioButton();
			privateRadioButton.setBounds(411, 167, 84, 21);
			privateRadioButton.setText("private");
			privateRadioButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) { 
					model.beForPrivate();
				}
			});
		}
		return privateRadioButton;
	}
	
	/**
	 * All field values go into the model before the overwrite prompt, so a cancelled prompt still
	 * leaves the model updated. Creation starts only when checkInput accepts. The button then
	 * stays disabled until progress reaches its maximum or an error is reported.
	 */
	private JButton getCreateButton() {
		if (createButton == null) {
			createButton = new JButton();
			createButton.setBounds(198, 239, 76, 24);
			createButton.setText("create");
			createButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) { 
					model.setOutputFilename(reportNameTextField.getText());
					
					Date startDate = (Date)startDateSpinner.getValue();
					model.setFrom(new Timestamp(startDate.getTime()));
					Date endDate = (Date)endDateSpinner.getValue();
					model.setTo(new Timestamp(endDate.getTime()));
					
					// The group selection is the default; the following checks replace it, so in
					// person mode the person combo's entry is used and in free-style mode the
					// typed text is.
					String groupOrUserToReportFor = getForGroupComboBox().getSelectedItem().toString();
					if(model.isForPerson()) groupOrUserToReportFor = getForPersonComboBox().getSelectedItem().toString();
					if(model.isForFreeStyle()) groupOrUserToReportFor = getForTextField().getText(); 
					model.setGroupOrUserToReportFor(groupOrUserToReportFor);
					
					model.setLocation(getLocationComboBox().getSelectedItem().toString());
					model.setResourceKind(getResourceTypeComboBox().getSelectedItem().toString());

					// Reads back the filename that was set from the text field at the start of
					// this handler.
					File file = new File(model.outputFilename);
					if(file.exists()){
						int answer = JOptionPane.showConfirmDialog(null, "File exists! Do you want to overwrite it?", "Overwrite file?", JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);
						if(answer != JOptionPane.OK_OPTION) return;
					}				
					if(model.checkInput()){
						getCreateButton().setEnabled(false);
						getJProgressBar1().setIndeterminate(true);
						model.createReport();
					}
				}
			});
		}
		return createButton;
	}

	/**
	 * Returns null until getJPanel3 has created the group.
	 */
	public ButtonGroup getForGroup() {
		return forGroup;
	}
	
	/**
	 * Paints its percentage as text, computed from the range set in handleChangedProgressMax.
	 */
	private JProgressBar getJProgressBar() {
		if (jProgressBar == null) {
			jProgressBar = new JProgressBar();
			jProgressBar.setBounds(292, 244, 173, 16);
			jProgressBar.setStringPainted(true);
		}
		return jProgressBar;
	}

	private JProgressBar getJProgressBar1() {
		if (jProgressBar1 == null) {
			jProgressBar1 = new JProgressBar();
			jProgressBar1.setBounds(32, 244, 145, 16);
		}
		return jProgressBar1;
	}

	/**
	 * Refills the group combo box with the active groups under the filling guard, so the rebuild
	 * does not switch the report into group mode.
	 */
	private JRadioButton getActiveGroupRadioButton() {
		if (activeGroupRadioButton == null) {
			activeGroupRadioButton = new JRadioButton();
			activeGroupRadioButton.setBounds(new Rectangle(15, 193, 20, 16));
			activeGroupRadioButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) { 
					JComboBox cb = getForGroupComboBox();
					filling = true;
					cb.removeAllItems();
					cb.addItem("all");
					String[] groups = model.getActiveGroupList();
					for(int i=0;i<groups.length;i++){
						cb.addItem(groups[i]);
					}
					filling = false;
				}
			});
		}
		return activeGroupRadioButton;
	}

	/**
	 * Same as the current-groups button, but fills from the full group list.
	 */
	private JRadioButton getAllGroupsRadioButton() {
		if (allGroupsRadioButton == null) {
			allGroupsRadioButton = new JRadioButton();
			allGroupsRadioButton.setBounds(new Rectangle(15, 213, 20, 16));
			allGroupsRadioButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) { 
					JComboBox cb = getForGroupComboBox();
					filling = true;
					cb.removeAllItems();
					cb.addItem("all");
					String[] groups = model.getGroupList();
					for(int i=0;i<groups.length;i++){
						cb.addItem(groups[i]);
					}
					filling = false;
				}
			});
		}
		return allGroupsRadioButton;
	}
}
