package reporting;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
 * Inteface for creating credit monitoring / mri accounting reports
 */
public class ReportForGroupsOrSubgroupsOrUsersView extends JFrame implements Observer {

	private static final long serialVersionUID = 4270860895251648169L;
	
	private ReportForGroupsOrSubgroupsOrUsersParameter model;
	private JPanel jContentPane = null;
	private JPanel jPanel = null;
	private JSpinner startDateSpinner = null;
	private JSpinner endDateSpinner = null;
	private JLabel startDateLabel = null;
	private JLabel endDateLabel = null;
	private ButtonGroup forGroup;
	private JLabel jLabel = null;
	private JRadioButton jRadioButton = null;
	private JRadioButton jRadioButton1 = null;
	private JRadioButton jRadioButton2 = null;
	private JButton jButton = null;
	private JProgressBar jProgressBar = null;
	private JProgressBar jProgressBar1 = null;
	private JLabel jLabel1 = null;
	private JTextField jTextField = null;
	private JButton browseButton = null;
	private JComboBox groupsComboBox = null;
	private JLabel jLabel2 = null;
	
	/**
	 * the constructor
	 */
	public ReportForGroupsOrSubgroupsOrUsersView() {
		// This view has no model, so the initial doClick in initialize reaches a listener that
		// must tolerate a null model.
		super();
		initialize();
	}

	/**
	 * the constructor
	 * @param reportForGroupParameter the parameter required for generating the report
	 */
	public ReportForGroupsOrSubgroupsOrUsersView(ReportForGroupsOrSubgroupsOrUsersParameter reportForGroupParameter) {
		model = reportForGroupParameter;
		// The observer is registered before initialize, so notifications raised by the initial
		// doClick already reach this view. The lazy getters let the update handlers build any
		// component they touch during construction.
		model.addObserver(this);
		initialize();
	}
	
	/**
	 * This method initializes the main frame
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/resources/favicon.JPG")));
		// The fixed size matches the absolute bounds set in getJPanel, so the frame is never laid
		// out differently.
		this.setSize(516, 280);
		this.setResizable(false);
		this.setPreferredSize(new Dimension(516, 280));
		this.setMinimumSize(new Dimension(516,280));
		this.setContentPane(getJContentPane());
		this.setTitle("Automatic Report for Credit Owners/Subgroups/Users");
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
			jContentPane.add(getJPanel(), BorderLayout.CENTER);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			jLabel2 = new JLabel();
			jLabel1 = new JLabel();
			jLabel = new JLabel();
			jPanel = new JPanel();
			// With no layout manager, every child must get explicit bounds, which is why the frame
			// is fixed at 516x280 and cannot be resized.
			jPanel.setLayout(null);
			jPanel.add(getStartDateSpinner(), null);
			jPanel.add(getEndDateSpinner(), null);
			endDateLabel = new JLabel();
			startDateLabel = new JLabel();
			startDateLabel.setText("from:");
			startDateLabel.setName("startDateLabel");
			endDateLabel.setText("to:");
			startDateLabel.setBounds(23, 55, 41, 19);
			endDateLabel.setBounds(264, 55, 41, 19);
			jLabel.setBounds(23, 129, 41, 19);
			jLabel.setText("for:");
			jLabel1.setBounds(23, 21, 101, 19);
			jLabel1.setText("output folder:");
			jLabel2.setBounds(23, 95, 100, 20);
			jLabel2.setText("Groups:");
			
			jPanel.add(startDateLabel, null);
			jPanel.add(endDateLabel, null);
			jPanel.add(jLabel, null);
			jPanel.add(getGroupsComboBox(), null);
			jPanel.add(getJRadioButton(), null);
			jPanel.add(getJRadioButton1(), null);
			jPanel.add(getJRadioButton2(), null);
			jPanel.add(getCreateButton(), null);
			jPanel.add(getJProgressBar1(), null);
			jPanel.add(getJProgressBar(), null);
			jPanel.add(jLabel1, null);
			jPanel.add(jLabel2, null);
			jPanel.add(getJTextField(), null);
			jPanel.add(getBrowseButton(), null);
			
			
			forGroup = new ButtonGroup();
			forGroup.add(getJRadioButton());
			forGroup.add(getJRadioButton1());
			forGroup.add(getJRadioButton2());
			
			//doClick() does a mouse click on the radio button 
			//- in particular also triggering the corresponding action
			getJRadioButton().doClick();
		}
		return jPanel;
	}

	private JComboBox getGroupsComboBox() {
		if (groupsComboBox == null) {
			groupsComboBox = new JComboBox<String>(); // drop-down list of groups 
			// These narrow starting bounds are replaced once the group list arrives (see
			// handleChangedGroupList).
			groupsComboBox.setBounds(new Rectangle(40, 95, 48, 22));
		}
		return groupsComboBox;
	}

	/**
	 * This method initializes the date spinner for the start date.
	 * 
	 * @return javax.swing.JSpinner
	 */
	private JSpinner getStartDateSpinner() {
		if (startDateSpinner == null) {
			startDateSpinner = new JSpinner(new SpinnerDateModel());
			startDateSpinner.setPreferredSize(new java.awt.Dimension(102, 22));
			startDateSpinner.setName("startDateSpinner");
			startDateSpinner.setBounds(74, 55, 130, 22);
		}
		return startDateSpinner;
	}
	
	private JSpinner getEndDateSpinner() {
		if (endDateSpinner == null) {
			endDateSpinner = new JSpinner(new SpinnerDateModel());
			endDateSpinner.setPreferredSize(new java.awt.Dimension(102, 22));
			endDateSpinner.setBounds(304, 55, 130, 22);
		}
		return endDateSpinner;
	}

	/**
	 * This method initializes jRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJRadioButton() {
		if (jRadioButton == null) {
			jRadioButton = new JRadioButton();
			jRadioButton.setBounds(74, 128, 125, 21);
			jRadioButton.setText("credit owners");
			
			// create action listener for clicking on a button for credit owners:
			jRadioButton.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e){
					// the view built without a model has nothing to tell
					if (model != null) model.beForCredit();							
				}
			});
		}
		return jRadioButton;
	}

	/**
	 * This method initializes jRadioButton1
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJRadioButton1() {
		if (jRadioButton1 == null) {
			jRadioButton1 = new JRadioButton();
			jRadioButton1.setBounds(74, 146, 125, 21);
			jRadioButton1.setText("subgroups");
			
			// create action listener for clicking on a button for groups and eventually subgroups:
			jRadioButton1.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e){
					model.beForGroup();							
				}
			});
		}
		return jRadioButton1;
	}

	/**
	 * This method initializes jRadioButton2
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJRadioButton2() {
		if (jRadioButton2 == null) {
			jRadioButton2 = new JRadioButton();
			jRadioButton2.setBounds(74, 164, 125, 21);
			jRadioButton2.setText("users");
			
			// create action listener for clicking on a button for persons 
			jRadioButton2.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e){
					model.beForPerson();							
				}
			});
		}
		return jRadioButton2;
	}

	/**
	 * This method initializes jButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getCreateButton() {
		if (jButton == null) {
			jButton = new JButton();
			jButton.setBounds(173, 204, 139, 27);
			jButton.setText("create");
			
			//click on button create
			jButton.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e){
					
					//set the output file path
					model.setOutputFilename(jTextField.getText());
					
					//get starting date
					Date startDate = (Date) startDateSpinner.getValue(); //model is of the selected type spinner value
					// The Timestamp holds the spinner's millisecond value, so nothing finer than a
					// millisecond is ever set.
					model.setFrom(new java.sql.Timestamp(startDate.getTime()));	//from is a sql timeStamp = represents a particular point in time, allowing to identify it to the nanosecond
							
					//get end date
					Date endDate = (Date) endDateSpinner.getValue(); //model is of the selected type spinner value
					model.setTo(new java.sql.Timestamp(endDate.getTime()));	//to is a sql timeStamp = represents a particular point in time, allowing to identify it to the nanosecond
					
					//check for file
					File file = new File(model.outputFilename);
					if (file.exists()) {
						int answer = JOptionPane.showConfirmDialog(null, "File exists! Do you want to overwrite it?", "Overwrite file?", JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);
						if (answer != JOptionPane.OK_OPTION) {
							return;
						}
					}
					
					//set selected group
					model.setSelectedGroup((String) getGroupsComboBox().getSelectedItem());
													
					model.selectTemplate();
					
					// The button stays disabled until overall progress reaches its maximum or an
					// error is reported, which stops a second run from starting meanwhile.
					getCreateButton().setEnabled(false);
					getJProgressBar().setIndeterminate(true);
					
					//create report
					model.createReports();
				}
			});
		}
		return jButton;
	}

	/**
	 * This method initializes jProgressBar
	 * 
	 * @return javax.swing.JProgressBar
	 */
	private JProgressBar getJProgressBar() {
		if (jProgressBar == null) {
			jProgressBar = new JProgressBar();
			jProgressBar.setStringPainted(false);
			jProgressBar.setBounds(16, 209, 145, 16);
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
			jProgressBar1.setStringPainted(true);
			jProgressBar1.setBounds(323, 209, 173, 16);
		}
		return jProgressBar1;
	}

	/**
	 * This method initializes jTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextField() {
		if (jTextField == null) {
			jTextField = new JTextField();
			jTextField.setBounds(130, 16, 270, 28);
		}
		return jTextField;
	}

	/**
	 * This method initializes browseButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBrowseButton() {
		if (browseButton == null) {
			browseButton = new JButton();
			browseButton.setBounds(402, 16, 95, 26);
			browseButton.setText("browse...");
			
			browseButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					JFileChooser fileDialog =  new JFileChooser();
					fileDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					fileDialog.setDialogTitle("Create mri accounting report");
					fileDialog.setDialogType(JFileChooser.OPEN_DIALOG);
					
					fileDialog.setSelectedFile(new File(model.getOutputFilename()));
					
					fileDialog.showOpenDialog(null);
					File file = fileDialog.getSelectedFile();
					// Only a directory that exists is taken into the model and the text field.
					if (file != null && file.exists()) {
						String path = file.getAbsolutePath();
						model.setOutputFilename(path);
						getJTextField().setText(path);
					}
				}
			});
		
		}
		return browseButton;
	}

	/**
	 * When an update is registered, handle this event 
	 * 
	 */
	@Override
	public void update(Observable model, Object value) {
		// The notification argument must be a non-null key, because equals is called on it. Keys
		// not listed here are ignored.
		if (value.equals("groupList")) 
			handleChangedGroupList();
		if (value.equals("progress"))
			handleChangedProgress();
		if (value.equals("progressMax"))
			handleChangedProgressMax();
		if (value.equals("error"))
			handleChangedError();
		if (value.equals("overallProgress"))
			handleChangedOverallProgress();
		if (value.equals("maxOverallProgress"))
			handleChangedMaxOverallProgress();	
	}

	
	private void handleChangedGroupList() {
		JComboBox cb = getGroupsComboBox();
		// The box is moved and widened to sit beside the "Groups:" label.
		cb.setBounds(new Rectangle(130, 95, 270, 25));
		cb.removeAllItems();
		// "all" is always the first entry, followed by the groups in the model's order. An empty
		// list leaves only "all".
		cb.addItem("all");
		String[] groups = model.getActiveGroupList();
		for (int i = 0; i<groups.length; i++) {
			cb.addItem(groups[i]);
		}
	}
	
	private void handleChangedMaxOverallProgress() {
		// Resetting the value to 0 with each new maximum starts the overall bar afresh for every
		// run.
		getJProgressBar1().setMinimum(0);
		getJProgressBar1().setMaximum(model.getMaxOverallProgress());
		getJProgressBar1().setValue(0);
		
	}

	private void handleChangedOverallProgress() {
		getJProgressBar1().setValue(model.getOverallProgress());
		System.out.println(model.getOverallProgress());
		// Using >= means an overshoot also counts as done. Done re-enables create and stops the
		// indeterminate per-report bar.
		if (model.getOverallProgress() >= model.getMaxOverallProgress()) {
			java.awt.Toolkit.getDefaultToolkit().beep();
			getCreateButton().setEnabled(true);
			getJProgressBar().setIndeterminate(false);
		}
	}
	
	private void handleChangedProgress() {
		getJProgressBar().setValue(model.getProgress());
	}
		
	private void handleChangedProgressMax() {
		// The per-report bar restarts at 0 whenever a new maximum arrives.
		getJProgressBar().setMinimum(0);
		getJProgressBar().setMaximum(model.getProgressMax());
		getJProgressBar().setValue(0);
	}
	
	private void handleChangedError() {
		// An empty string means no error, so an "error" notification with no message changes
		// nothing.
		if (!model.getError().equals("")){
			getJProgressBar1().setValue(0);
			getCreateButton().setEnabled(true);
			getJProgressBar().setIndeterminate(false);
			// This is used as a message box. The chosen option is ignored, and the run is already
			// ended by the lines above.
			JOptionPane.showConfirmDialog(null, model.getError(), "Error writing file!", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
			// Clearing the error means a later notification only shows a new message.
			model.setError("");
		}
	}
}
