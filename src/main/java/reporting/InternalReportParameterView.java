/*
 * A Swing window that lets the user pick a report template, an output file and an output format,
 * then asks an InternalReportParameter model to create the report. Widget listeners write each
 * user choice straight into the model. The window is registered as the model's observer, and
 * update() redraws only the widget that matches the key string the model passes ("templates",
 * "outputFilename" or "format"). The component tree is built lazily: each getter creates its
 * widget on first call, wires it up and returns the same instance afterwards. The create button
 * copies the template and file name from the widgets into the model, asks before overwriting an
 * existing file, and only creates the report if checkInput() passes.
 */
package reporting;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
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
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class InternalReportParameterView extends JFrame implements Observer {

	// the serial version
	private static final long serialVersionUID = 2908049768046479282L;

	// the model for the view
	protected InternalReportParameter model;

	/**
	 * Root panel: template and file-name rows sit NORTH, the format choices and create button sit
	 * CENTER.
	 */
	private JPanel jContentPane = null;

	/**
	 * Stacks the template row (NORTH) above the file-name row (SOUTH).
	 */
	private JPanel jPanel1;

	private JPanel jPanel = null;

	private JPanel jPanel2 = null;

	private JLabel templateLabel;

	private JComboBox reportTemplateComboBox;

	private JLabel reportNameLabel;

	private JTextField reportNameTextField;

	private JButton browseReportNameButton;

	private JPanel jPanel3 = null;

	private JButton createButton;

	private JLabel jLabel = null;

	private JRadioButton csvRadioButton = null;

	private JRadioButton pdfRadioButton = null;

	private JRadioButton htmlRadioButton = null;

	/**
	 * Created in getJPanel3 and keeps the three format radio buttons mutually exclusive;
	 * handleChangedFormat selects through it.
	 */
	private ButtonGroup formatGroup = null; // @jve:decl-index=0:

	private JPanel jPanel4 = null;

	private JPanel jPanel41 = null;

	/**
	 * Creates the view for the given model
	 */
	public InternalReportParameterView(InternalReportParameter model) {
		// provide reference to model and register window as observer of model
		this.model = model;
		// The model is stored before initialize() because every listener attached while the layout
		// is built reads this field when it fires.
		model.addObserver(this);

		// initialize window
		initialize();
	}

	/**
	 * This is the default constructor
	 */
	public InternalReportParameterView() {
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// set window icon
		setIconImage(Toolkit
				.getDefaultToolkit()
				.getImage(
						getClass()
								.getResource("/resources/favicon.JPG")));
		setResizable(false);
		setPreferredSize(new Dimension(500, 250));
		setMinimumSize(new Dimension(500, 250));
		setSize(500, 250);
		// This one call builds the whole widget tree through the nested lazy getters.
		setContentPane(getJContentPane());
		setTitle("MRI Internal Report Generator");
		// Passing null centres the window on the screen, so this must come after setSize to centre
		// the final 500x250 frame.
		setLocationRelativeTo(null);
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
			jContentPane.add(getJPanel1(), BorderLayout.NORTH);
			jContentPane.add(getJPanel3(), BorderLayout.CENTER);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jPanel1
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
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

	/**
	 * This method initializes browseReportNameButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBrowseReportNameButton() {
		if (browseReportNameButton == null) {
			browseReportNameButton = new JButton();
			browseReportNameButton.setText("browse...");
			browseReportNameButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					String path;
					JFileChooser fileDialog = new JFileChooser();
					fileDialog
							.setDialogTitle("Create mri internal report");
					fileDialog.setDialogType(JFileChooser.SAVE_DIALOG);
					fileDialog.setSelectedFile(new File(model
							.getOutputFilename()));
					// Cancelling or closing the dialog leaves the model's file name unchanged.
					if (fileDialog.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) return;
					File file = fileDialog.getSelectedFile();
					if (file != null) {
						path = file.getAbsolutePath();
						// The extension is forced to the current format before the existence
						// check, so the overwrite prompt is about the file that will really be
						// written; with pdf chosen, "C:\out\report.txt" becomes
						// "C:\out\report.pdf".
						path = setExtension(path);
						file = new File(path);
						if (file.exists()) {
							// ask to overwrite
							int answer = JOptionPane.showConfirmDialog(null,
									"File exists! Do you want to overwrite it?",
									"Overwrite file?",
									JOptionPane.OK_CANCEL_OPTION,
									JOptionPane.ERROR_MESSAGE);
							// Declining the overwrite returns without touching the model; the text
							// field changes only if the model then notifies with "outputFilename".
							if (answer != JOptionPane.OK_OPTION) {
								return;
							} else {
								// set the output-filename
								model.setOutputFilename(path);
							}
						} else {
							// set the output-filename
							model.setOutputFilename(path);
						}
					}
				}
			});
		}
		return browseReportNameButton;
	}

	/**
	 * Replaces the file extension with the model's current one, or appends it if there is none. A
	 * dot counts as an extension only if it comes after the last separator: "/home/a.b/report" has
	 * its dot at 7 and its separator at 9, so it becomes "/home/a.b/report.csv" for csv. Only the
	 * last extension is replaced, so "report.tar.gz" becomes "report.tar.pdf" for pdf.
	 */
	private String setExtension(String path) {
		int index = path.lastIndexOf('.');
		if (index == -1 || index < path.lastIndexOf(File.separatorChar)) {
			// there was no extension in the file name, so keep the
			// whole path
			index = path.length();
		}
		// strip the extension after index
		path = path.substring(0, index);
		// add the extension we want
		path = path + "." + model.getFileExtension();
		return path;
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
			BorderLayout borderLayout2 = new BorderLayout();
			templateLabel = new JLabel();
			jPanel = new JPanel();
			jPanel.setLayout(borderLayout2);
			templateLabel.setText(" report template: ");
			borderLayout2.setHgap(1);
			borderLayout2.setVgap(5);
			jPanel.add(getReportTemplateComboBox(), BorderLayout.CENTER);
			jPanel.add(templateLabel, BorderLayout.WEST);

		}
		return jPanel;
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

				@Override
				public void itemStateChanged(ItemEvent e) {
					// nothing is selected while the templates are cleared
					if (reportTemplateComboBox.getSelectedItem() == null) {
						return;
					}
					// Every selection change is pushed to the model at once, so the model's
					// template follows the combo box even before create is pressed.
					model.setSelectedTemplate(reportTemplateComboBox
							.getSelectedItem().toString());
				}
			});

		}
		return reportTemplateComboBox;
	}

	/**
	 * This method initializes jPanel3
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel3() {
		if (jPanel3 == null) {
			// jLabel must exist before getJPanel4 runs, because that method adds it directly;
			// adding a null component to the panel would fail.
			jLabel = new JLabel();
			jPanel3 = new JPanel();
			jPanel3.setLayout(new BorderLayout());
			jLabel.setText("  format:");
			formatGroup = new ButtonGroup();
			jPanel3.add(getJPanel4(), BorderLayout.CENTER);
			jPanel3.add(getJPanel41(), BorderLayout.SOUTH);
			formatGroup.add(getCsvRadioButton());
			formatGroup.add(getPdfRadioButton());
			formatGroup.add(getHtmlRadioButton());
		}
		return jPanel3;
	}

	@Override
	public void update(Observable observable, Object value) {
		// The argument is the name of the model property that changed; each known key refreshes
		// only its own widget, and any other key is ignored.
		if (value.equals("templates")) {
			handleChangedTemplates();
		}
		if (value.equals("outputFilename")) {
			handleChangedOutputFilename();
		}
		if (value.equals("format")) {
			handleChangedFormat();
		}
	}

	private void handleChangedFormat() {
		// These strings must match the ones the radio-button listeners pass to setFormat; any
		// other format leaves the current selection as it is.
		if (model.getFormat().equals("csv"))
			formatGroup.setSelected(getCsvRadioButton().getModel(), true);
		if (model.getFormat().equals("pdf"))
			formatGroup.setSelected(getPdfRadioButton().getModel(), true);
		if (model.getFormat().equals("html"))
			formatGroup.setSelected(getHtmlRadioButton().getModel(), true);
	}

	private void handleChangedOutputFilename() {
		JTextField outputFilename = getReportNameTextField();
		outputFilename.setText(model.getOutputFilename());
	}

	private void handleChangedTemplates() {
		// empty the templates combo box
		// add all the current templates
		JComboBox cb = getReportTemplateComboBox();
		// Emptying the box fires item events with no selection, which the listener's null guard
		// skips. Adding to an empty DefaultComboBoxModel selects the first item, which pushes the
		// first template into the model.
		cb.removeAllItems();

		String[] templates = model.getTemplates();
		for (int i = 0; i < templates.length; i++) {
			cb.addItem(templates[i]);
		}
	}

	/**
	 * This method initializes createButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getCreateButton() {
		if (createButton == null) {
			createButton = new JButton();
			createButton.setText("create");
			createButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					File file;
					/*
					 * Get all the values from the view to set in the model
					 */
					// template
					model.setSelectedTemplate(reportTemplateComboBox
							.getSelectedItem().toString());
					// output-filename
					model.setOutputFilename(reportNameTextField.getText());

					/*
					 * Check if file exists, ask user to overwrite if it does
					 */
					file = new File(model.outputFilename);
					if (file.exists()) {
						// ask to overwrite
						int answer = JOptionPane.showConfirmDialog(null,
								"File exists! Do you want to overwrite it?",
								"Overwrite file?",
								JOptionPane.OK_CANCEL_OPTION,
								JOptionPane.ERROR_MESSAGE);
						// Declining the overwrite stops here, before any validation or report
						// creation.
						if (answer != JOptionPane.OK_OPTION) {
							return;
						}
					}

					/*
					 * As long as the input to the model is valid, create the
					 * report
					 */
					if (model.checkInput()) {
						model.createReport();
					}
				}
			});
		}
		return createButton;
	}

	/**
	 * This method initializes csvRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getCsvRadioButton() {
		if (csvRadioButton == null) {
			csvRadioButton = new JRadioButton();
			csvRadioButton.setText("csv (excel)");
			csvRadioButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// setFormat runs before setExtension reads model.getFileExtension(), so any
					// extension that depends on the format matches the new choice; the stored file
					// name, not the text field, gets the new extension.
					model.setFormat("csv");
					model.setOutputFilename(setExtension(model
							.getOutputFilename()));
				}

			});
		}
		return csvRadioButton;
	}

	/**
	 * This method initializes pdfRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getPdfRadioButton() {
		if (pdfRadioButton == null) {
			pdfRadioButton = new JRadioButton();
			pdfRadioButton.setText("pdf");
			pdfRadioButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Same order as the csv button: set the format first, then rewrite the stored
					// file name's extension.
					model.setFormat("pdf");
					model.setOutputFilename(setExtension(model
							.getOutputFilename()));
				}
			});
		}
		return pdfRadioButton;
	}

	/**
	 * This method initializes htmlRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getHtmlRadioButton() {
		if (htmlRadioButton == null) {
			htmlRadioButton = new JRadioButton();
			htmlRadioButton.setText("html (web)");
			htmlRadioButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Same order as the csv button: set the format first, then rewrite the stored
					// file name's extension.
					model.setFormat("html");
					model.setOutputFilename(setExtension(model
							.getOutputFilename()));
				}
			});
		}
		return htmlRadioButton;
	}

	/**
	 * This method initializes jPanel4
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel4() {
		if (jPanel4 == null) {
			// Grid: the format label sits at column 0, row 0, and the csv, pdf and html buttons
			// are stacked in column 1, rows 0 to 2. Each ipadx adds that many pixels to a button's
			// minimum width.
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 1;
			gridBagConstraints3.ipadx = 161;
			gridBagConstraints3.gridy = 2;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 1;
			gridBagConstraints2.ipadx = 207;
			gridBagConstraints2.gridy = 1;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.ipadx = 161;
			gridBagConstraints1.gridy = 0;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.ipadx = 10;
			gridBagConstraints.ipady = 3;
			gridBagConstraints.gridy = 0;
			jPanel4 = new JPanel();
			jPanel4.setLayout(new GridBagLayout());
			jPanel4.add(jLabel, gridBagConstraints);
			jPanel4.add(getCsvRadioButton(), gridBagConstraints1);
			jPanel4.add(getPdfRadioButton(), gridBagConstraints2);
			jPanel4.add(getHtmlRadioButton(), gridBagConstraints3);
		}
		return jPanel4;
	}

	/**
	 * This method initializes jPanel41
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel41() {
		if (jPanel41 == null) {
			// A single-cell grid centres the create button in its panel, and ipadx 50 widens it.
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.ipadx = 50;
			gridBagConstraints4.gridy = 0;
			jPanel41 = new JPanel();
			jPanel41.setLayout(new GridBagLayout());
			jPanel41.add(getCreateButton(), gridBagConstraints4);
		}
		return jPanel41;
	}
}
