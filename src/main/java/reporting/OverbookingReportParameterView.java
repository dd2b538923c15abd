/*
 * Swing frame that collects the settings for an overbooking report and hands them to an observable
 * OverbookingReportParameter model. Widgets are built lazily by getter methods, starting from
 * initialize, through the content pane, down to the absolutely positioned jPanel3. The model
 * pushes changes back through update, keyed by property names such as "progress" or "userList".
 * The create button copies the form into the model, asks model.checkInput, and then starts
 * createReport while disabling itself. The error handler and the progress handler are the only
 * places that enable that button again.
 */
package reporting;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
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

public class OverbookingReportParameterView extends JFrame implements Observer {

	private static final long serialVersionUID = 5677503763913480271L;
	private JPanel jContentPane = null;
	/**
	 * Shared by every listener: button, field and combo actions write straight into it, and the
	 * update handlers read their values back from it rather than from the notification.
	 */
	protected OverbookingReportParameter model;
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
	private JComboBox forPersonComboBox = null;
	private JRadioButton forPersonRadioButton = null;
	private JTextField forTextField = null;
	private JRadioButton forFreeTextRadioButton = null;
	private JLabel locationLabel = null;
	private JComboBox locationComboBox = null;
	private JButton createButton = null;
	private ButtonGroup forGroup = null;
	/**
	 * jProgressBar shows counted progress taken from the model's progress and progressMax, while
	 * jProgressBar1 only runs in indeterminate mode as a busy indicator while a report is being
	 * created.
	 */
	private JProgressBar jProgressBar = null;
	private JProgressBar jProgressBar1 = null;

	public OverbookingReportParameterView(){
		initialize();
	}

	/**
	 * The frame registers as an observer before initialize builds the widgets, and the list
	 * handlers use their combo fields directly, so notifications are expected only after
	 * construction has finished.
	 */
	public OverbookingReportParameterView(OverbookingReportParameter model) {
		super();
		this.model = model;
		this.model.addObserver(this);
		initialize();
	}

	/**
	 * This method initializes this
	 *
	 * @return void
	 */
	protected void initialize() {
		// The icon comes from a classpath resource. The size calls below pin the frame at 524x350
		// and turn off resizing, because jPanel3 places its widgets at fixed pixel bounds.
		Image bi = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/resources/favicon.JPG"));
		setIconImage(bi);
		this.setSize(524, 350);
		this.setResizable(false);
		this.setPreferredSize(new Dimension(524, 350));
		this.setMinimumSize(new Dimension(524, 350));
		this.setContentPane(getJContentPane());
		this.setTitle("MRI Overbooking Report Generator");
		// A null argument centres the frame on the screen; it comes after setSize so that the
		// centring uses the final size.
		setLocationRelativeTo(null);
	}

	/**
	 * This method initializes jContentPane
	 *
	 * @return javax.swing.JPanel
	 */
	protected JPanel getJContentPane() {
		// The first call builds the whole widget tree through getJPanel1 and getJPanel4; later
		// calls return the cached panel.
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJPanel1(), BorderLayout.NORTH);
			jContentPane.add(getJPanel4(), BorderLayout.CENTER);
		}
		return jContentPane;
	}

	/**
	 * The value must be a non-null property name. Each key is compared in turn, unknown keys are
	 * ignored, and each handler re-reads the model instead of using the value.
	 */
	public void update(Observable observable, Object value ) {
		if(value.equals("outputFilename"))
			handleChangedOutputFilename();
		if(value.equals("userList"))
			handleChangedUserList();
		if(value.equals("locationList"))
			handleChangedLocationList();
		if(value.equals("reportFor"))
			handleChangedReportFor();
		if(value.equals("progress"))
			handleChangedProgress();
		if(value.equals("progressMax"))
			handleChangedProgressMax();
		if(value.equals("error"))
			handleChangedError();
	}

	/**
	 * An empty string means no error. Otherwise the bars and the create button are reset so the
	 * user can correct the input and try again.
	 */
	private void handleChangedError() {
		if(!model.getError().equals("") ){
			getJProgressBar().setValue(0);
			getCreateButton().setEnabled(true);
			getJProgressBar1().setIndeterminate(false);

			JOptionPane.showConfirmDialog(null,
					model.getError(),
					"Error writing file!",
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.PLAIN_MESSAGE );
					// The error is cleared only after the modal dialog is dismissed; if setError
					// notifies observers again, the empty check keeps a second dialog from
					// opening.
					model.setError("");
		}
	}

	/**
	 * A new maximum resets the bar to 0, so the model has to announce progressMax before it sends
	 * progress values for a run.
	 */
	private void handleChangedProgressMax() {
		getJProgressBar().setMinimum(0);
		getJProgressBar().setMaximum(model.getProgressMax());
		getJProgressBar().setValue(0);
	}

	/**
	 * A run counts as finished once progress reaches the maximum: with max 40, progress 40 beeps,
	 * stops the busy bar and re-enables create. If the maximum is 0, the first progress update
	 * already counts as finished.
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
	 * This mirrors the model's mode onto the radio buttons. ButtonGroup.setSelected does not fire
	 * the radios' action listeners, so this does not call back into the model.
	 */
	private void handleChangedReportFor() {
		if(model.isForPerson())
			getForGroup().setSelected(getForPersonRadioButton().getModel(), true);
		if(model.isForFreeStyle())
			getForGroup().setSelected(getForFreeTextRadioButton().getModel(), true);
	}

	/**
	 * "all" is always the first entry. Create passes the selected item's text to
	 * model.setLocation, so choosing it sends the literal "all".
	 */
	private void handleChangedLocationList() {
		locationComboBox.removeAllItems();
		locationComboBox.addItem("all");
		String[] locations = model.getLocations();
		for(int i=0; i<locations.length; i++)
			locationComboBox.addItem(locations[i]);
	}

	/**
	 * Rebuilding the list removes and then adds a selected item, which can fire the combo's item
	 * listener and so switch the model into person mode.
	 */
	private void handleChangedUserList() {
		forPersonComboBox.removeAllItems();
		forPersonComboBox.addItem("all");
		String[] groups = model.getUserList();
		for(int i=0; i<groups.length; i++)
			forPersonComboBox.addItem(groups[i]);
	}

	/**
	 * Only the text field changes here; create reads the name back from this field, not from the
	 * model.
	 */
	private void handleChangedOutputFilename() {
		getReportNameTextField().setText(model.getOutputFilename());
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
	 * This method initializes jPanel1
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel1() {
		// Holds only the report-name row, docked at the bottom of the frame's north area.
		if (jPanel1 == null) {
			BorderLayout borderLayout = new BorderLayout();
			jPanel1 = new JPanel();
			jPanel1.setLayout(borderLayout);
			borderLayout.setVgap(2);
			borderLayout.setHgap(1);
			jPanel1.add(getJPanel2(), BorderLayout.SOUTH);
		}
		return jPanel1;
	}

	/**
	 * This method initializes jPanel2
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel2() {
		// The label sits to the west and the browse button to the east, while the text field in
		// the centre takes the remaining width.
		if (jPanel2 == null) {
			BorderLayout borderLayout = new BorderLayout();
			reportNameLabel = new JLabel();
			jPanel2 = new JPanel();
			jPanel2.setLayout(borderLayout);
			reportNameLabel.setText(" report name:       ");
			borderLayout.setVgap(5);
			borderLayout.setHgap(1);
			jPanel2.add(getReportNameTextField(), BorderLayout.CENTER);
			jPanel2.add(reportNameLabel, BorderLayout.WEST);
			jPanel2.add(getBrowseReportNameButton(), BorderLayout.EAST);
		}
		return jPanel2;
	}

	/**
	 * This method initializes browseReportNameButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getBrowseReportNameButton() {
		if (browseReportNameButton == null) {
			browseReportNameButton = new JButton();
			browseReportNameButton.setText("browse...");
			browseReportNameButton
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							JFileChooser fileDialog = new JFileChooser();
							fileDialog.setDialogTitle("Create mri accounting report");
							fileDialog.setDialogType(JFileChooser.SAVE_DIALOG);
							// The chooser opens on the model's current output name, so a later
							// browse starts where the last one ended.
							fileDialog.setSelectedFile(
									new File(model.getOutputFilename()));
							// Cancelling or closing the chooser leaves both the model and the text
							// field unchanged.
							if (fileDialog.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) return;
							File file = fileDialog.getSelectedFile();
							if (file != null) {
								String path = file.getAbsolutePath();
								// The last four characters of the path are compared with
								// model.fileExtension(). If they differ, an existing extension is
								// cut off and the model's extension is appended, so "report.txt"
								// becomes "report" followed by that extension.
								if (!path.substring(path.length() - 4, path.length())
										.equals(model.fileExtension())) {
									int index = path.lastIndexOf('.');
									// A dot counts as an extension only if it comes after the last
									// separator, so a dot in a directory name such as
									// "/data.v2/report" is kept.
									if (index > path.lastIndexOf(File.separatorChar))
										path = path.substring(0, index);
									path += model.fileExtension();
								}
								// The check uses the path after the extension is fixed, because
								// that is the file that would be overwritten.
								if (new File(path).exists()) {
									int answer = JOptionPane
											.showConfirmDialog(null,
													"File exists! Do you want to overwrite it?",
													"Overwrite file?",
													JOptionPane.OK_CANCEL_OPTION,
													JOptionPane.ERROR_MESSAGE);
									if (answer != JOptionPane.OK_OPTION)
										return;
								}
								// Only the model is set here; the text field shows the new path
								// through handleChangedOutputFilename when the model reports
								// "outputFilename".
								model.setOutputFilename(
										path);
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
		// With a null layout every child needs explicit bounds. forGroup is created here, so
		// getForGroup returns null until this panel has been built.
		if (jPanel3 == null) {
			forLabel = new JLabel();
			locationLabel = new JLabel();
			endDateLabel = new JLabel();
			startDateLabel = new JLabel();
			jPanel3 = new JPanel();
			jPanel3.setLayout(null);
			startDateLabel.setText("from:");
			startDateLabel.setName("startDateLabel");
			endDateLabel.setText("to:");
			jPanel3.setPreferredSize(new java.awt.Dimension(131,12));
			forLabel.setText("for:");
			forLabel.setName("forLabel");
			forLabel.setBounds(32,47,41,22);
			startDateLabel.setBounds(33,18,41,22);
			endDateLabel.setBounds(264,18,27,22);
			locationLabel.setBounds(12,155,59,22);
			locationLabel.setText("location:");
			jPanel3.add(startDateLabel, null);
			jPanel3.add(getStartDateSpinner(), null);
			jPanel3.add(forLabel, null);
			jPanel3.add(endDateLabel, null);
			jPanel3.add(getEndDateSpinner(), null);
			jPanel3.add(getForPersonComboBox(), null);
			// The group makes the two radios mutually exclusive; the getters return the same
			// cached instances that are added to the panel below.
			forGroup = new ButtonGroup();
			forGroup.add(getForPersonRadioButton());
			forGroup.add(getForFreeTextRadioButton());
			jPanel3.add(getForPersonRadioButton(), null);
			jPanel3.add(getForTextField(), null);
			jPanel3.add(getForFreeTextRadioButton(), null);
			jPanel3.add(locationLabel, null);
			jPanel3.add(getLocationComboBox(), null);
			jPanel3.add(getCreateButton(), null);
			jPanel3.add(getJProgressBar(), null);
			jPanel3.add(getJProgressBar1(), null);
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
			// SpinnerDateModel starts at the current date and has no bounds, so the end date can
			// be set earlier than the start date here; create reads both values as Date.
			startDateSpinner = new JSpinner(new SpinnerDateModel());
			startDateSpinner.setPreferredSize(new java.awt.Dimension(102,22));
			startDateSpinner.setName("startDateSpinner");
			startDateSpinner.setBounds(72,18,130,22);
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
			endDateSpinner.setPreferredSize(new java.awt.Dimension(102,22));
			endDateSpinner.setBounds(299,18,130,22);
		}
		return endDateSpinner;
	}

	/**
	 * This method initializes jPanel4
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel4() {
		if (jPanel4 == null) {
			// A one-row grid with a single cell lets jPanel3 fill the whole centre of the frame.
			GridLayout gridLayout = new GridLayout();
			jPanel4 = new JPanel();
			jPanel4.setLayout(gridLayout);
			gridLayout.setRows(1);
			jPanel4.setPreferredSize(new java.awt.Dimension(408,25));
			jPanel4.add(getJPanel3(), null);
		}
		return jPanel4;
	}

	/**
	 * This method initializes forPersonComboBox
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getForPersonComboBox() {
		if (forPersonComboBox == null) {
			forPersonComboBox = new JComboBox<>();
			forPersonComboBox.setSize(357, 25);
			forPersonComboBox.setLocation(72, 47);
			// Every selection change, including one made in code, selects the person radio and
			// puts the model into person mode. One change fires both a deselect and a select
			// event, so beForPerson can run twice.
			forPersonComboBox.addItemListener(new ItemListener() {

				public void itemStateChanged(ItemEvent e) {
					getForGroup().setSelected(getForPersonRadioButton().getModel(), true);
					model.beForPerson();
				}

			});
		}
		return forPersonComboBox;
	}

	/**
	 * This method initializes forPersonRadioButton
	 *
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getForPersonRadioButton() {
		if (forPersonRadioButton == null) {
			forPersonRadioButton = new JRadioButton();
			forPersonRadioButton.setBounds(441,49,21,21);
			// A click only changes the model's mode; the combo's current selection is read later,
			// by create.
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
			forTextField.setBounds(72,83,357,28);
			// This fires only when Enter is pressed. Typing alone does not change the mode, but
			// create still reads this field whenever the model is not in person mode.
			forTextField.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					getForGroup().setSelected(getForFreeTextRadioButton().getModel(), true);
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
			forFreeTextRadioButton.setBounds(441,87,21,21);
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
			locationComboBox = new JComboBox<>();
			locationComboBox.setBounds(69,154,109,25);
		}
		return locationComboBox;
	}

	/**
	 * This method initializes createButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getCreateButton() {
		if (createButton == null) {
			createButton = new JButton();
			createButton.setBounds(198,239,76,24);
			createButton.setText("create");
			createButton.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The form is copied into the model in full on every click, so a name typed
					// into the field replaces one chosen with browse.
					model.setOutputFilename(reportNameTextField.getText());
					// The spinners hold java.util.Date values; they are converted to Timestamp
					// through their millisecond times.
					Date theStartDate = (Date)startDateSpinner.getValue();
					model.setFrom(new Timestamp(theStartDate.getTime()));
					Date theEndDate = (Date)endDateSpinner.getValue();
					model.setTo(new Timestamp(theEndDate.getTime()));
					String groupOrUserToReportFor;
					// The model's mode, not the radio buttons, decides whether the combo selection
					// or the free text is used.
					if(model.isForPerson())
						groupOrUserToReportFor = getForPersonComboBox().getSelectedItem().toString();
					else
						groupOrUserToReportFor = getForTextField().getText();
					model.setGroupOrUserToReportFor(groupOrUserToReportFor);
					model.setLocation(
							getLocationComboBox().getSelectedItem().toString() );
					// This reads the model's outputFilename field directly, which was set from the
					// text field a few lines above.
					File file = new File(model.outputFilename);

					// The overwrite question is asked again because the name may have been typed
					// in after browsing, bypassing the browse check.
					if (file.exists()) {
						int answer = JOptionPane
								.showConfirmDialog(null,
										"File exists! Do you want to overwrite it?",
										"Overwrite file?",
										JOptionPane.OK_CANCEL_OPTION,
										JOptionPane.ERROR_MESSAGE);
						if (answer != JOptionPane.OK_OPTION)
							return;
					}
					// If checkInput fails, nothing in the UI changes here. On success the button
					// stays disabled until the progress handler or the error handler enables it.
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
	 * Returns null until getJPanel3 has run.
	 */
	public ButtonGroup getForGroup() {
		return forGroup;
	}

	/**
	 * This method initializes jProgressBar
	 *
	 * @return javax.swing.JProgressBar
	 */
	private JProgressBar getJProgressBar() {
		if (jProgressBar == null) {
			jProgressBar = new JProgressBar();
			jProgressBar.setBounds(292,244,173,16);
			// With string painting on, the bar shows its percentage as text, derived from value
			// and maximum.
			jProgressBar.setStringPainted(true);
		}
		return jProgressBar;
	}

	/**
	 * This method initializes jProgressBar1
	 *
	 * @return javax.swing.JProgressBar
	 */
	private JProgressBar getJProgressBar1() {
		if (jProgressBar1 == null) {
			jProgressBar1 = new JProgressBar();
			// This bar shows no value; only create and the finish or error handlers switch its
			// indeterminate mode.
			jProgressBar1.setBounds(32,244,145,16);
		}
		return jProgressBar1;
	}
}
