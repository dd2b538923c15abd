/*
 * Provides a Swing window for the per-day usage report, where the user picks a date range, a
 * resource from the active or the full list, and an output file. The window observes its
 * ReportPerDayParameter model: update sends each notification name to a handler that refreshes the
 * filename field, the resource combo box, the progress bars or the error dialog. The create button
 * copies the fields into the model and asks before overwriting. It then starts the report only if
 * checkInput passes, and disables itself until progress reaches the maximum or an error is shown.
 * Components are built lazily by their getters, and the main panel places them with absolute
 * bounds.
 */
package reporting;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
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

public class ReportUsagePerDayView extends JFrame implements Observer 
{

	
	private static final long serialVersionUID = -6428908470542125030L;
	private JPanel jContentPane = null;
	/**
	 * Only the one-argument constructor sets this field; the no-argument constructor leaves it
	 * null, and every handler and listener reads it.
	 */
	protected ReportPerDayParameter model;
	private ButtonGroup buttonGroup = null;
	private JTextField reportNameTextField = null;
	private JPanel jPanel = null;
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
	private JComboBox forResourceComboBox = null;
	private JButton createButton = null;
	private ButtonGroup forGroup = null;
	/**
	 * This bar shows counted progress, while jProgressBar1 is the busy indicator that is switched
	 * to indeterminate while a report runs.
	 */
	private JProgressBar jProgressBar = null;
	private JProgressBar jProgressBar1 = null;
	private JRadioButton allResourcesRadioButton = null;
	private JLabel allResourcesLabel = null;
	private JRadioButton activeResourcesRadioButton = null;
	private JLabel activeResourcesLabel = null;
	
	
	
	
	
	
	public ReportUsagePerDayView() 
	{
		super();
		initialize();
	}

	public ReportUsagePerDayView(ReportPerDayParameter aModel) 
	{
		super();
		this.model = aModel;
		// The window registers as an observer before its components exist; the lazy getters build
		// any component that a handler touches.
		aModel.addObserver(this);
		initialize();
	}

	
	
	protected void initialize() 
	{
		
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/resources/favicon.JPG")));
		// The size is fixed and resizing is off because the inner panel uses hard-coded bounds for
		// every control.
		this.setSize(520, 226);
		this.setResizable(false);
		this.setPreferredSize(new Dimension(520, 226));
		this.setMinimumSize(new Dimension(520, 226));
		this.setContentPane(getJContentPane());
		this.setTitle("MRI Resource Usage per day Report Generator");
		this.setLocationRelativeTo(null);
		 
	}

	

	/**
	 * This method initializes jContentPane	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	protected JPanel getJContentPane() 
	{
		if (jContentPane == null) 
		{	
			jContentPane = new JPanel();	
			jContentPane.setLayout(new BorderLayout());	
			jContentPane.add(getJPanel1(), BorderLayout.NORTH);	
			jContentPane.add(getJPanel4(), BorderLayout.CENTER);
			
		}
		return jContentPane;
	}
	
	
	
	public void update(Observable model, Object value) 
	{
		// The chain of independent ifs ignores any name that matches none of them; a null value
		// would throw here.
		if (value.equals("outputFilename"))
			handleChangedOutputFilename();
		if (value.equals("resourcesList"))
			handleChangedResources();
		if (value.equals("progress"))
			handleChangedProgress();
		if (value.equals("progressMax"))
			handleChangedProgressMax();
		if (value.equals("error"))
			handleChangedError();
		
	}
	
	private void handleChangedResources()
	{
		JComboBox cb= getForResourceComboBox();		
		cb.removeAllItems();
		
		// The combo box is filled from the active list to match the active radio button, which
		// getJPanel3 selects at start.
		String[] resources = model.getActiveResourcesList();
		
	
		
		for (int i=0; i < resources.length; i++) 
		{
			cb.addItem(resources[i]);
		}
	}
	
	private void handleChangedError() 
	{
		// An empty string means no error. Clearing it after the dialog stops the same message from
		// being shown again on a later "error" notification.
		if (!model.getError().equals("")) 
		{
			getJProgressBar().setValue(0);
			getCreateButton().setEnabled(true);
			getJProgressBar1().setIndeterminate(false);
			// The dialog is used only to show the message; its answer is ignored.
			JOptionPane.showConfirmDialog(null,model.getError(),"Error writing file!", JOptionPane.OK_CANCEL_OPTION , JOptionPane.PLAIN_MESSAGE);
			model.setError("");
		}
	}

	private void handleChangedProgressMax()
	{
		this.getJProgressBar().setMinimum(0);
		this.getJProgressBar().setMaximum(model.getProgressMax());		
		this.getJProgressBar().setValue(0);
		// The model's progress is reset along with the bar, so a new run starts counting from 0.
		this.model.setProgress(0);
	}

	private void handleChangedProgress() 
	{
		getJProgressBar().setValue(model.getProgress());
		// Reaching the maximum counts as finished: the busy indicator stops, a beep sounds and
		// create is enabled again.
		if(model.getProgress() >= model.getProgressMax())
		{
			getJProgressBar1().setIndeterminate(false);
			Toolkit.getDefaultToolkit().beep();
			getCreateButton().setEnabled(true);
		}
	}

	/**
	 *  Updates outputfilename text field
	 */
	private void handleChangedOutputFilename() 
	{
		JTextField outputFilename = getReportNameTextField();
		outputFilename.setText(model.getOutputFilename());
	}
	
	private JTextField getReportNameTextField() 
	{
		if(reportNameTextField == null) 
		{
			reportNameTextField = new JTextField();
		}
		return reportNameTextField;
	}

	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() 
	{
		if (jPanel == null) {
			BorderLayout borderLayout2 = new BorderLayout();
			jPanel = new JPanel();
			jPanel.setLayout(borderLayout2);
			borderLayout2.setHgap(1);
			borderLayout2.setVgap(5);
		}
		return jPanel;
	}

	/**
	 * This method initializes jPanel1	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel1() 
	{
		if (jPanel1 == null) 
		{
			BorderLayout borderLayout3 = new BorderLayout();
			jPanel1 = new JPanel();
			jPanel1.setLayout(borderLayout3);
			borderLayout3.setVgap(2);
			borderLayout3.setHgap(1);
			jPanel1.add(getJPanel(), BorderLayout.NORTH);
			jPanel1.add(getJPanel2(), BorderLayout.SOUTH);
		}
		return jPanel1;
	}

	/**
	 * This method initializes jPanel2	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel2() 
	{
		if (jPanel2 == null) 
		{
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

	/**
	 * This method initializes browseReportNameButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBrowseReportNameButton() 
	{
		if (browseReportNameButton == null) 
		{
			browseReportNameButton = new JButton();
			browseReportNameButton.setText("browse...");
			browseReportNameButton.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
				
					JFileChooser fileDialog = new JFileChooser();
					fileDialog.setDialogTitle("Create mri accounting report");
					fileDialog.setDialogType(JFileChooser.SAVE_DIALOG);
					fileDialog.setSelectedFile(new File(model.getOutputFilename()));
					if (fileDialog.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) return;
					File file = fileDialog.getSelectedFile();
					
					if(file != null)
					{
						
						String path = file.getAbsolutePath();
						// Paths that do not end in the model's extension get it added. For ".csv",
						// "/d/out.txt" becomes "/d/out.csv", and "/d/out" becomes "/d/out.csv".
						if(!path.substring(path.length()-4,path.length()).equals(model.fileExtension()))
						{
							int index = path.lastIndexOf('.');
							// only strip an extension that belongs to the file name itself
							if(index > path.lastIndexOf(File.separatorChar))
							{
								path = path.substring(0,index);
							}
							path = path + model.fileExtension();
						}
						if(new File(path).exists())
						{
							int answer = JOptionPane.showConfirmDialog(null,"File exists! Do you want to overwrite it?","Overwrite file?", JOptionPane.OK_CANCEL_OPTION , JOptionPane.ERROR_MESSAGE);
							// Cancelling leaves the model's output filename as it was.
							if(answer != JOptionPane.OK_OPTION)
							{
								return;
							}
						}
						model.setOutputFilename(path);
						
						
					}
					
					
				}
			}
					);
			
		}
		return browseReportNameButton;
	}

	/**
	 * This method initializes jPanel3	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel3() 
	{
		if (jPanel3 == null) {
			activeResourcesLabel = new JLabel();
			activeResourcesLabel.setBounds(new Rectangle(38, 88, 140, 20));
			activeResourcesLabel.setText("active resources");
			allResourcesLabel = new JLabel();
			allResourcesLabel.setBounds(new Rectangle(38, 108, 140, 20));
			allResourcesLabel.setText("all resources");
			forLabel = new JLabel();
			endDateLabel = new JLabel();
			startDateLabel = new JLabel();
			jPanel3 = new JPanel();
			// With a null layout, every child appears only where its setBounds places it.
			jPanel3.setLayout(null);
			startDateLabel.setText("from:");
			startDateLabel.setName("startDateLabel");
			endDateLabel.setText("to:");
			jPanel3.setPreferredSize(new Dimension(131, 12));
			forLabel.setText("resource:");
			forLabel.setName("forLabel");
			forLabel.setBounds(32, 49, 70, 22);
			startDateLabel.setBounds(33, 18, 41, 22);
			endDateLabel.setBounds(264, 18, 41, 22);
			jPanel3.add(startDateLabel, null);
			jPanel3.add(getStartDateSpinner(), null);
			jPanel3.add(forLabel, null);
			jPanel3.add(getForResourceComboBox(), null);
			jPanel3.add(endDateLabel, null);
			jPanel3.add(getEndDateSpinner(), null);
			jPanel3.add(getCreateButton(), null);
			jPanel3.add(getJProgressBar(), null);
			jPanel3.add(getJProgressBar1(), null);
			jPanel3.add(getAllResourcesRadioButton(), null);
			jPanel3.add(allResourcesLabel, null);
			jPanel3.add(getActiveResourcesRadioButton(), null);
			jPanel3.add(activeResourcesLabel, null);
			// Adding the combo box again to the same panel moves it to the end of the child list;
			// it still appears only once.
			jPanel3.add(getForResourceComboBox(), null); 
			buttonGroup=new ButtonGroup();
			buttonGroup.add(activeResourcesRadioButton);
			buttonGroup.add(allResourcesRadioButton);
			// Active resources is selected at start, which matches the list that
			// handleChangedResources loads.
			buttonGroup.setSelected(activeResourcesRadioButton.getModel(), true);
		}
		return jPanel3;
	}

	/**
	 * This method initializes startDateSpinner	
	 * 	
	 * @return javax.swing.JSpinner	
	 */
	private JSpinner getStartDateSpinner() 
	{
		if (startDateSpinner == null) 
		{
			// A default SpinnerDateModel starts at the current date and time, so both spinners
			// open at now.
			startDateSpinner = new JSpinner(new SpinnerDateModel());
			startDateSpinner.setPreferredSize(new Dimension(102, 22));
			startDateSpinner.setName("startDateSpinner");
			startDateSpinner.setBounds(74, 18, 130, 22);
		}
		return startDateSpinner;
	}

	/**
	 * This method initializes endDateSpinner	
	 * 	
	 * @return javax.swing.JSpinner	
	 */
	private JSpinner getEndDateSpinner() 
	{
		if (endDateSpinner == null) 
		{
			endDateSpinner = new JSpinner(new SpinnerDateModel());
			endDateSpinner.setPreferredSize(new Dimension(102, 22));
			endDateSpinner.setBounds(304, 18, 130, 22);
		}
		return endDateSpinner;
	}

	/**
	 * This method initializes jPanel4	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel4() 
	{
		if (jPanel4 == null) 
		{
			GridLayout gridLayout1 = new GridLayout();
			jPanel4 = new JPanel();
			jPanel4.setLayout(gridLayout1);
			gridLayout1.setRows(1);
			jPanel4.setPreferredSize(new Dimension(408, 25));
			jPanel4.add(getJPanel3(), null);
		}
		return jPanel4;
	}

	/**
	 * This method initializes createButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getCreateButton() 
	{
		if (createButton == null) {
			createButton = new JButton();
			createButton.setBounds(198, 134, 76, 24);
			createButton.setText("create");
			createButton.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{					
					// The typed text is used as it stands; unlike the browse dialog, no extension
					// is added here.
					model.setOutputFilename(reportNameTextField.getText());
					// Each spinner date becomes a Timestamp with the same millisecond value.
					Date startDate = (Date)startDateSpinner.getValue();
					model.setFrom(new Timestamp(startDate.getTime()));
					Date endDate = (Date)endDateSpinner.getValue();
					model.setTo(new Timestamp(endDate.getTime()));
					File file = new File(model.outputFilename);
					if(file.exists()){
						int answer = JOptionPane.showConfirmDialog(null,"File exists! Do you want to overwrite it?","Overwrite file?", JOptionPane.OK_CANCEL_OPTION , JOptionPane.ERROR_MESSAGE);
						if(answer != JOptionPane.OK_OPTION)
						{
						return;
						}
					}
					// An empty combo box gives a null selection here.
					model.setSelectedResource((String)getForResourceComboBox().getSelectedItem());
					if(model.checkInput())
					{
						// The button is disabled and the report started only when checkInput
						// accepts the input. createReport runs its query on this event thread
						// before it returns.
						getCreateButton().setEnabled(false);
						model.createReport();
						getJProgressBar1().setIndeterminate(true);
					}
				}
			});
		}
		return createButton;
	}

	public ButtonGroup getForGroup() 
	{
		return forGroup;
	}

	/**
	 * This method initializes jProgressBar	
	 * 	
	 * @return javax.swing.JProgressBar	
	 */
	private JProgressBar getJProgressBar() 
	{
		if (jProgressBar == null) 
		{
			jProgressBar = new JProgressBar();
			jProgressBar.setBounds(299, 138, 173, 16);
			jProgressBar.setStringPainted(true);
		}
		return jProgressBar;
	}

	/**
	 * This method initializes jProgressBar1	
	 * 	
	 * @return javax.swing.JProgressBar	
	 */
	private JProgressBar getJProgressBar1() 
	{
		if (jProgressBar1 == null) {
			jProgressBar1 = new JProgressBar();
			jProgressBar1.setBounds(27, 138, 145, 16);
		}
		return jProgressBar1;
	}

	
	/**
	 * This method initializes forResourceComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getForResourceComboBox() 
	{
		if (forResourceComboBox == null) 
		{
			forResourceComboBox = new JComboBox();
			forResourceComboBox.setBounds(new Rectangle(112, 46, 357, 25));
		}
		return forResourceComboBox;
	}

	/**
	 * This method initializes allResourcesRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getAllResourcesRadioButton() {
		if (allResourcesRadioButton == null) {
			allResourcesRadioButton = new JRadioButton();
			allResourcesRadioButton.setBounds(new Rectangle(10, 111, 25, 16));
			allResourcesRadioButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JComboBox cb= getForResourceComboBox();		
					// Choosing all resources refills the combo box from the full list; adding to
					// an empty JComboBox selects its first item.
					cb.removeAllItems();
					
					String[] resources = model.getResourcesList();
					
				
					
					for (int i=0; i < resources.length; i++) 
					{
						cb.addItem(resources[i]);
					}
		
				}
			});
		}
		return allResourcesRadioButton;
	}

	/**
	 * This method initializes activeResourcesRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getActiveResourcesRadioButton() {
		if (activeResourcesRadioButton == null) {
			activeResourcesRadioButton = new JRadioButton();
			activeResourcesRadioButton.setBounds(new Rectangle(10, 90, 25, 16));
			activeResourcesRadioButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JComboBox cb= getForResourceComboBox();		
					// Choosing active resources refills the combo box from the active list, and
					// the first added item becomes selected.
					cb.removeAllItems();
					
					String[] resources = model.getActiveResourcesList();
					
				
					
					for (int i=0; i < resources.length; i++) 
					{
						cb.addItem(resources[i]);
					}
					
				}
			});
		}
		return activeResourcesRadioButton;
	}

		
}
