/*
 * Swing frame for the session controller, with a START/STOP button, a read-only status field and a
 * fixed notice, all laid out with absolute bounds. It registers itself as an observer of the
 * controller. An IS_RUNNING change relabels the button, and a MESSAGE change copies the
 * controller's message into the field. Components are created lazily by their getters, so each
 * exists exactly once.
 */
package eldelor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class EldelorSessionControllerView extends JFrame implements Observer {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private EldelorSessionController model; 
	private JButton btnStart;
	private JTextField message;
	
	
	public EldelorSessionControllerView(EldelorSessionController eldelorSessionController) {
		
		model = eldelorSessionController;
		// Registration happens before initialize, but the lazy getters still make any early
		// notification safe to handle.
		model.addObserver(this);
		initialize();
	}


	/**
	 * Runs on the thread that fired the controller's change, which can be the survey thread.
	 */
	public void update(Observable sender, Object anAspect) {
		if (anAspect.equals(EldelorSessionController.Aspect.IS_RUNNING)) {
			handleIsRunningChanged();
		}
		if (anAspect.equals(EldelorSessionController.Aspect.MESSAGE)) {
			handleMessageChanged();	
		}
	}
	
	private void handleMessageChanged() {
		getMessage().setText(model.getMessage());
	}
	
	private void handleIsRunningChanged() {
		String buttonText = "START";
		if (model.isRunning()) {
			buttonText = "STOP";
		}
		getStartButton().setText(buttonText);
	}

	private JButton getStartButton() {
		if (btnStart == null) {
			btnStart = new JButton("START");
			btnStart.setBounds(171, 147, 95, 23);
			btnStart.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
							// One button serves both actions; the controller decides whether to
							// start or cancel from its running state.
							model.toggleRunning();
						
				}
			});
			
			btnStart.addKeyListener( new KeyAdapter () {
				public void keyPressed( KeyEvent e ) {
					if ( e.getKeyCode() == KeyEvent.VK_ENTER )  {
						// Enter on the focused button triggers the same listener as a mouse click.
						getStartButton().doClick();
					}
				}
			});
		}
		return btnStart;
	}

	private void initialize() {
		java.net.URL imgURL = getClass().getResource("/resources/favicon.JPG");
	    Toolkit kit = Toolkit.getDefaultToolkit();
	    Image img = kit.getImage(imgURL);
	    this.setIconImage(img);
	    
	    this.setResizable(false);
		// Closing the window ends the whole application through System.exit.
		this.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		this.setSize(416, 213);
		this.setContentPane(getJContentPane());
		this.setTitle("Eldelor Autologoff");
	}
	
	
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			// With a null layout, every component needs setBounds; the bounds chosen fit inside
			// the 416x213 frame.
			jContentPane.setLayout(null);
			jContentPane.add(getStartButton());
			jContentPane.add(getMessage(), null);
			
			JTextArea textArea = new JTextArea("Your windows session will automatically be closed after the analysis finished.");
			textArea.setBackground(UIManager.getColor("Button.background"));
			textArea.setFont(new Font("Dialog", Font.BOLD, 16));
			textArea.setDisabledTextColor(Color.RED);
			textArea.setLineWrap(true);
			textArea.setRows(2);
			textArea.setBounds(12, 86, 389, 49);
			textArea.setEditable(false);
			// A disabled text area draws its text in the disabled text color, so the notice shows
			// in red and cannot be edited.
			textArea.setEnabled(false);
			jContentPane.add(textArea);
		}
		return jContentPane;
	}


	private JTextField getMessage() {
		if (message == null) {
			message = new JTextField("");
			message.setBounds(12, 34, 389, 27);
			message.setEditable(false);
			message.setEnabled(false);
			message.setDisabledTextColor(Color.gray);
		}
		return message;
	}
}
