/*
 * Swing window for the automatic report model, with date spinners, a three-way target choice, an
 * output folder browser, a start button and two progress bars. It registers as the model's
 * observer and turns the property names it receives into progress bar updates, button re-enabling
 * and error dialogs. The start button copies the dates into the model, selects a template,
 * disables itself and launches the report tasks. The button stays disabled until overall progress
 * reaches its maximum or an error is reported. Components are built lazily by getters and placed
 * at fixed pixel bounds.
 */
package welteVia;

import java.awt.BorderLayout;
import java.awt.Dimension;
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

public class AutomaticReportParameterView extends JFrame implements Observer {

	private static final long serialVersionUID = 4270860895251648169L;
	private JPanel jContentPane = null;
	/**
	 * Null when the view is built with the no-argument constructor; only the credit button's
	 * listener checks for that.
	 */
	protected AutomaticReportParameter model;
	private JPanel jPanel = null;
	private JSpinner startDateSpinner = null; 
	private JSpinner endDateSpinner = null;
	private JLabel startDateLabel = null;
	private JLabel endDateLabel = null ; 
	/**
	 * Makes the three target buttons mutually exclusive.
	 */
	private ButtonGroup forGroup ; 
	private JLabel jLabel = null;
	private JRadioButton jRadioButton = null;
	private JRadioButton jRadioButton1 = null;
	private JRadioButton jRadioButton2 = null;
	private JButton jButton = null;
	/**
	 * Per-report bar, fed by progress and progressMax; jProgressBar1 shows overall progress across
	 * all targets, with its text painted.
	 */
	private JProgressBar jProgressBar = null;
	private JProgressBar jProgressBar1 = null;
	private JLabel jLabel1 = null;
	private JTextField jTextField = null;
	private JButton jButton1 = null;
	/**
	 * This is the default constructor
	 */
	public AutomaticReportParameterView() {
		super();
		initialize();
	}
	/**
	 * The model is stored before initialize because getJPanel clicks the credit button, whose
	 * listener calls the model.
	 */
	public AutomaticReportParameterView(AutomaticReportParameter model){
		super();
		this.model = model; 
		model.addObserver(this) ;
		initialize() ; 
	}/**
	 * This method initializes this
	 */
	private void initialize() {
		// Size is fixed and resizing is off because every child is placed at absolute coordinates.
		this.setSize(516, 229);
		this.setResizable(false);
		this.setPreferredSize(new Dimension(516, 229));
		this.setMinimumSize(new Dimension(516, 229));
		this.setContentPane(getJContentPane());
		this.setTitle("Automatic Report Generation");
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
			jLabel1 = new JLabel();
			jLabel = new JLabel();
			jPanel = new JPanel();
			// Null layout, so each child is placed only by its setBounds call.
			jPanel.setLayout(null);
			jPanel.add(getStartDateSpinner(), null);
			jPanel.add(getEndDateSpinner(), null);
			endDateLabel = new JLabel() ; 
			startDateLabel = new JLabel() ;
			startDateLabel.setText("from:");
			startDateLabel.setName("startDateLabel");
			endDateLabel.setText("to:");
			startDateLabel.setBounds(23, 47, 41, 19);
			endDateLabel.setBounds(264, 49, 41, 19);
			jLabel.setBounds(23, 79, 41, 19);
			jLabel.setText("for:");
			jLabel1.setBounds(23, 21, 101, 19);
			jLabel1.setText("output folder:");
			jPanel.add(startDateLabel , null);
			jPanel.add(endDateLabel, null);
			jPanel.add(jLabel, null);
			jPanel.add(getJRadioButton(), null);
			jPanel.add(getJRadioButton1(), null);
			jPanel.add(getJRadioButton2(), null);
			jPanel.add(getJButton(), null);
			jPanel.add(getJProgressBar1(), null);
			jPanel.add(getJProgressBar(), null);
			jPanel.add(jLabel1, null);
			jPanel.add(getJTextField(), null);
			jPanel.add(getJButton1(), null);
			
			forGroup = new ButtonGroup();
			forGroup.add(getJRadioButton());
			forGroup.add(getJRadioButton1());
			forGroup.add(getJRadioButton2());
			// Selects credit owners by default and fires its listener, so the model's target
			// matches the visible choice from the start.
			getJRadioButton().doClick();
		}
		return jPanel;
	}
	/**
	 * This method initializes startDateSpinner	
	 * 	
	 * @return javax.swing.JSpinner	
	 */
	private JSpinner getStartDateSpinner(){
		if (startDateSpinner == null) {
			// A default SpinnerDateModel starts at the current time and yields java.util.Date
			// values, which the start button casts.
			startDateSpinner = new JSpinner(new SpinnerDateModel());
			startDateSpinner.setPreferredSize(new Dimension(102, 22));
			startDateSpinner.setName("startDateSpinner");
			startDateSpinner.setBounds(74, 47, 130, 22);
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
			endDateSpinner.setBounds(304, 47, 130, 22);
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
			jRadioButton.setBounds(74, 78, 125, 21);
			jRadioButton.setText("credit owners");
			jRadioButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// the view built without a model has nothing to tell
					if (model != null) model.beForCredit();
				}});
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
			jRadioButton1.setBounds(74, 96, 125, 21);
			jRadioButton1.setText("subgroups");
			jRadioButton1.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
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
			jRadioButton2.setBounds(74, 114, 125, 21);
			jRadioButton2.setText("users");
			jRadioButton2.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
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
	private JButton getJButton() {
		if (jButton == null) {
			jButton = new JButton();
			jButton.setBounds(173, 154, 139, 27);
			jButton.setText("create and send");
			// The order matters: the tasks read from and to from the model, and selectTemplate
			// reads the target set by the radio buttons, so both must be settled before
			// createAndSendReports. Disabling the button blocks a second start while tasks run;
			// handleChangedOverallProgress and handleChangedError enable it again.
			jButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// set up start and end date of the parameter
					Date startDate = (Date) startDateSpinner.getValue();
					// The model takes Timestamps, so the spinner's Date is converted through its
					// millisecond time.
					model.setFrom((new Timestamp(startDate.getTime())));
					
					Date endDate = (Date) endDateSpinner.getValue();
					model.setTo(new Timestamp(endDate.getTime()));
		
					// select a template 
					model.selectTemplate();
					
					getJButton().setEnabled(false);
					// The per-report bar animates as busy until the run completes or fails, even
					// while progress values arrive.
					getJProgressBar().setIndeterminate(true) ; 
					
					model.createAndSendReports();
					
				}});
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
			// No text on the per-report bar; only the overall bar paints its value.
			jProgressBar.setStringPainted(false);
			jProgressBar.setBounds(323, 159, 173, 16);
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
			jProgressBar1.setBounds(16, 159, 145, 16);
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
			jTextField.setBounds(130, 16, 271, 28);
		}
		return jTextField;
	}
	/**
	 * This method initializes jButton1	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton1() {
		if (jButton1 == null) {
			jButton1 = new JButton();
			jButton1.setBounds(402, 16, 95, 26);
			jButton1.setText("browse...");
			jButton1.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// Restricted to folders and opened on the current output path; only a chosen
					// folder that exists is written into both the model and the text field.
					JFileChooser fileDialog = new JFileChooser();
					fileDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					fileDialog.setDialogTitle("Create mri accounting report");
					fileDialog.setDialogType(JFileChooser.OPEN_DIALOG);
					fileDialog.setSelectedFile(new File (model.getOutputFilename()));
					fileDialog.showOpenDialog(null);
					File file = fileDialog.getSelectedFile();
					if (file != null && file.exists()){
						String path = file.getAbsolutePath();
						model.setOutputFilename(path);
						getJTextField().setText(path);
					}
				}
			});

		}
		return jButton1;
	}
	@Override
	public void update(Observable model, Object value) {
		if (value.equals("progress")) {
			handleChangedProgress() ;
		}
		if (value.equals("progressMax")) {
			handleChangedProgressMax() ;
		}
		if (value.equals("error")) {
			handleChangedError() ;
		}
		if (value.equals("overallProgress")) {
			handleChangedOverallProgress() ;
		}
		if (value.equals("maxOverallProgress")) {
			handleChangedMaxOverallProgress() ;
		}
		
	}
	/**
	 * A new maximum arrives at the start of a run, so the overall bar restarts from zero.
	 */
	private void handleChangedMaxOverallProgress() {
		// set up minimum and maximum
		getJProgressBar1().setMinimum(0);
		getJProgressBar1().setMaximum(model.getMaxOverallProgress());
		getJProgressBar1().setValue(0);
		
	}
	/**
	 * End of a run is detected here: with three credit names the maximum is 3, and the third
	 * setOverallProgress(3) satisfies 3 >= 3, so the window beeps and the button comes back. With
	 * no names, maximum 0 and progress 0 already satisfy the test.
	 */
	private void handleChangedOverallProgress() {
		getJProgressBar1().setValue(model.getOverallProgress());
		System.out.println(model.getOverallProgress());
		if (model.getOverallProgress()  >= model.getMaxOverallProgress()){
			Toolkit.getDefaultToolkit() .beep() ; 
			getJButton().setEnabled(true);
			getJProgressBar().setIndeterminate(false) ;
		}
		
	}
	private void handleChangedProgress() {
		getJProgressBar().setValue(model.getProgress());
		
	}
	/**
	 * The tasks set progressMax before each report, so the per-report bar restarts for every
	 * target.
	 */
	private void handleChangedProgressMax() {
		// set up minimum and maximum
		getJProgressBar().setMinimum(0);
		getJProgressBar().setMaximum(model.getProgressMax());
		getJProgressBar().setValue(0);
		
	}
	/**
	 * An empty error string means no error. If clearing it announces error again, this check makes
	 * that second pass do nothing.
	 */
	private void handleChangedError() {
		if (!model.getError().equals("")){
			getJProgressBar1().setValue(0);
			getJButton().setEnabled(true);
			getJProgressBar().setIndeterminate(false) ;

			// The dialog blocks until dismissed, so the error is cleared only after the user has
			// seen it.
			JOptionPane.showConfirmDialog(null, model.getError() , "Error writing file!", 	JOptionPane.CANCEL_OPTION, JOptionPane.DEFAULT_OPTION);
			model.setError("");
		}
		
	}
   }  //  @jve:decl-index=0:visual-constraint="10,10"
