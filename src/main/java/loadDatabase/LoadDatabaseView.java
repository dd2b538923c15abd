/*
 * Builds the fixed-size load window and mirrors the controller's state by observing it. The
 * constructor registers with the controller before building widgets. update then routes each
 * aspect key to a handler: IS_RUNNING relabels the button, and progressMax resets the percentage
 * bar. progress advances that bar and, on reaching the maximum, stops the activity bar, beeps and
 * enables the button. Widgets are created lazily by getters, so handlers and listeners reach the
 * same instances.
 */
package loadDatabase;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * View class for the load database application.
 *
 */
public class LoadDatabaseView extends JFrame implements Observer {
	/**
	 * The controller; its aspect notifications drive every handler here.
	 */
	private LoadDatabaseController model;
	
	private JPanel jContentPane = null;
	private JButton loadBtn;
	private JComboBox databaseComboBox = null;
	/**
	 * Determinate bar showing statements done out of progressMax, with percentage text.
	 */
	private JProgressBar jProgressBar = null;
	
	private static final long serialVersionUID = 1L;
	/**
	 * Activity indicator, set indeterminate when Load is pressed and cleared when progress reaches
	 * the maximum.
	 */
	private JProgressBar jProgressBar1 = null;

	/**
	 * Constructor for the LoadDatabaseView.
	 *
	 * @param loadDBController The controller for this view.
	 */
	public LoadDatabaseView(LoadDatabaseController loadDBController) {
		model = loadDBController;
		model.addObserver(this);		
		initialize();
	}

	private void initialize() {
		setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/resources/favicon.JPG")));
		this.setResizable(false);
		// Closing the window ends the JVM even if a load thread is still running.
		this.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		this.setSize(439, 213);
		this.setContentPane(getJContentPane());
		this.setTitle("Load Database");
	}

	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			// Null layout: every child is placed by its absolute setBounds coordinates.
			jContentPane.setLayout(null);

			JTextArea textArea = new JTextArea("Choose the database to load");
			textArea.setBounds(12, 27, 389, 23);
			textArea.setEditable(false);
			// Disabled and non-editable so it acts as a label; the disabled text color set below
			// keeps it black instead of greyed out.
			textArea.setEnabled(false);
			textArea.setFont(new Font("Dialog", Font.BOLD, 16));
			textArea.setDisabledTextColor(Color.BLACK);
			textArea.setBackground(UIManager.getColor("Button.background"));
			
			jContentPane.add(textArea);
					
			jContentPane.add(getDatabaseComboBox());
			jContentPane.add(getLoadButton());
			jContentPane.add(getJProgressBar());
			jContentPane.add(getJProgressBar1());
			
			
		}
		return jContentPane;
	}

	/**
	 * This method initializes loadBtn
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getLoadButton() {
		if (loadBtn == null) {
			loadBtn = new JButton("Load");
			loadBtn.setBounds(172, 146, 95, 23);
			
			loadBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// toggleRunning starts a load or, if one is running, exits, so the same button
					// serves as Load and STOP.
					model.toggleRunning();
					getJProgressBar1().setIndeterminate(true);
				}
			});
			
			loadBtn.addKeyListener(new KeyAdapter(){
				public void keyPressed(KeyEvent e){
					// Enter on the focused button is turned into a click, which runs the action
					// listener above.
					if(e.getKeyCode() == KeyEvent.VK_ENTER){
						getLoadButton().doClick();
						getJProgressBar1().setIndeterminate(true);
					}
				}
			});
		}
		return loadBtn;
	}

	/**
	 * This method initializes databaseComboBox
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getDatabaseComboBox() {
		if (databaseComboBox == null) {
			// The only choice is the configured filename, so selecting it stores that same name in
			// the controller.
			String[] files = { DatabaseConfig.current().getFilename() };
			databaseComboBox = new JComboBox<String>(files);
			
			databaseComboBox.setBounds(66, 74, 285, 33);
			databaseComboBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					model.setSelectedDatabase(DatabaseConfig.current().getFilename());
				}
			});
		}
		return databaseComboBox;
	}

	@Override
	public void update(Observable sender, Object anAspect) {
		// Aspects are compared with equals, so string keys and the IS_RUNNING enum constant share
		// this method; keys not listed are ignored.
		if(anAspect.equals("databaseList")) {
			handleChangedDatabaseList();
		}
		if (anAspect.equals(LoadDatabaseController.Aspect.IS_RUNNING)) {
			handleIsRunningChanged();
		}
		if (anAspect.equals("progress")) {
			handleChangedProgress();
		}
		if (anAspect.equals("progressMax")) {
			handleChangedProgressMax();
		}
		
	}

	/**
	 * This method is called when the progress max property is changed.
	 */
	private void handleChangedProgressMax() {
		// Resets to 0 of the new maximum before any progress arrives; for example, three
		// statements give a 0..3 range.
		getJProgressBar().setMinimum(0);
		getJProgressBar().setMaximum(model.getProgressMax());
		getJProgressBar().setValue(0);
	}

	/**
	 * This method initializes jProgressBar
	 * 
	 * @return javax.swing.JProgressBar
	 */
	private JProgressBar getJProgressBar() {
		if (jProgressBar == null) {
			jProgressBar = new JProgressBar();
			jProgressBar.setBounds(12, 155, 148, 14);
			jProgressBar.setStringPainted(true);
			
		}
		return jProgressBar;
	}

	/**
	 * Handle a change in the progress property
	 */
	private void handleChangedProgress() {
		getJProgressBar().setValue(model.getProgress());		
		// With progressMax 3, the third statement sets progress 3, which ends the load display:
		// the activity bar stops and a beep sounds.
		if(model.getProgress() >= model.getProgressMax()) {
			getJProgressBar1().setIndeterminate(false);
			Toolkit.getDefaultToolkit().beep();
			getLoadButton().setEnabled(true);
		}
	}
	
	/**
	 * This method initializes jProgressBar1
	 * 
	 * @return javax.swing.JProgressBar
	 */
	private JProgressBar getJProgressBar1() {
		if (jProgressBar1 == null) {
			jProgressBar1 = new JProgressBar();
			jProgressBar1.setBounds(277, 155, 148, 14);
		}
		return jProgressBar1;
	}
	
	/**
	 * Fills the database combo box anew.
	 */
	private void handleChangedDatabaseList() {
		// Uses the field directly, relying on the constructor having built the combo box; it is
		// refilled with the single configured filename.
		databaseComboBox.removeAllItems();
		databaseComboBox.addItem(DatabaseConfig.current().getFilename());
	}
	
	/**
	 * Change the load button to work as a display of running/not running
	 */
	private void handleIsRunningChanged() {
		String buttonText = "Load";
		// The button reads STOP while a load runs and Load otherwise, matching what toggleRunning
		// does on the next press.
		if (model.isRunning()) {
			buttonText = "STOP";
		}
		getLoadButton().setText(buttonText);
	}
}
