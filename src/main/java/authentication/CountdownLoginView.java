/*
 * Shows a fixed-size login window with a live countdown, built on a null layout where every
 * component has absolute bounds. The window registers as an observer of its CountdownLogin model,
 * so each counter change announced through the model's changed("counter") call reaches update and
 * rewrites the large countdown label. Components are created lazily by their getters and assembled
 * once by getJContentPane. The Login button, and Enter in the password field, copy the typed
 * credentials into the model and call its login method; minimizing is reverted and the close
 * button does nothing.
 */
package authentication;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class CountdownLoginView extends JFrame implements Observer {

	private static final long serialVersionUID = 1L;
	private javax.swing.JPanel jContentPane = null;
	private javax.swing.JLabel jLabel = null;
	private javax.swing.JTextArea jTextArea = null;
	private javax.swing.JLabel jLabel1 = null;
	private javax.swing.JLabel jLabel2 = null;
	private javax.swing.JTextField usernameTextField = null;
	private javax.swing.JPasswordField passwordTextField = null;
	private javax.swing.JButton loginButton = null;    
	/**
	 * Set by the one-argument constructor; initialize and the button listener read the welcome
	 * text, the counter and the credentials through it.
	 */
	protected CountdownLogin model;
	private JLabel loggingOutInLabel = null;
	/**
	 * Created in getJContentPane and rewritten by handleCounterChanged on every counter
	 * notification.
	 */
	private JLabel countDownLabel = null;
	
	/**
	 * This is the default constructor
	 */
	public CountdownLoginView() {
		super();
		initialize();
	}
	/**
	 * Creates the view for the given model and observes it.
	 */
	public CountdownLoginView(CountdownLogin aModel) {
		super();
		model = aModel;
		// In CountdownLogin.show the timer starts only after this constructor returns, so no
		// counter notification arrives before the label exists.
		model.addObserver(this);
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/resources/favicon.JPG")));
		this.setSize(479, 294);
		this.setContentPane(getJContentPane());
		this.setTitle("Platform MRI");
		this.getJTextArea().setText(model.welcomeText());
		this.getJTextArea().setEditable(false);
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.setResizable(false);
		this.getJTextArea().setFocusable(false);
		// Together with DO_NOTHING_ON_CLOSE this keeps the window on screen: any minimize is
		// immediately undone by deiconify.
		addWindowListener(new WindowAdapter(){
			  public void windowIconified(WindowEvent e){
			    deiconify();
			  }
			});
	}
	
	protected void deiconify() {
		this.setState(Frame.NORMAL);
	}
	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJContentPane() {
		// Builds the panel and its children only on the first call; later calls return the same
		// panel.
		if (jContentPane == null) {
			countDownLabel = new JLabel();
			countDownLabel.setBounds(new Rectangle(331, 150, 103, 43));
			countDownLabel.setFont(new Font("Dialog", Font.BOLD, 48));
			countDownLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
			countDownLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
			countDownLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
			// When built from CountdownLogin.show the counter has not been set yet, so the label
			// starts at 0; the first tick is scheduled immediately and replaces it with
			// countDownTime - 1, e.g. 29 for a time of 30.
			countDownLabel.setText(model.getCounter() + "");
			loggingOutInLabel = new JLabel();
			loggingOutInLabel.setBounds(new Rectangle(331, 128, 100, 16));
			loggingOutInLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
			loggingOutInLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
			loggingOutInLabel.setText("logging out in:");
			jLabel2 = new javax.swing.JLabel();
			jLabel1 = new javax.swing.JLabel();
			jLabel = new javax.swing.JLabel();
			jContentPane = new javax.swing.JPanel();
			// With a null layout the bounds given to each component are its final pixel position
			// and size inside the 479 by 294 frame.
			jContentPane.setLayout(null);
			jLabel.setBounds(14, 10, 69, 86);
			jLabel.setText("JLabel");
			jLabel.setIcon(new ImageIcon(getClass().getResource("/resources/logomri1.jpg")));
			jLabel1.setBounds(43, 126, 84, 16);
			jLabel1.setText("Username");
			jLabel2.setBounds(43, 159, 84, 16);
			jLabel2.setText("Password");
			jContentPane.add(jLabel, null);
			jContentPane.add(getJTextArea(), null);
			jContentPane.add(jLabel1, null);
			jContentPane.add(jLabel2, null);
			jContentPane.add(getUsernameTextField(), null);
			jContentPane.add(getPasswordTextField(), null);
			jContentPane.add(getLoginButton(), null);
			jContentPane.add(loggingOutInLabel, null);
			jContentPane.add(countDownLabel, null);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jTextArea
	 * 
	 * @return javax.swing.JTextArea
	 */
	private javax.swing.JTextArea getJTextArea() {
		if (jTextArea == null) {
			jTextArea = new javax.swing.JTextArea();
			// Runs only on the first call, so initialize and getJContentPane both get the same
			// text area.
			jTextArea.setBounds(117, 19, 344, 87);			jTextArea.setBackground(new java.awt.Color(204,204,204));
		}
		return jTextArea;
	}

	/**
	 * This method initializes jTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private javax.swing.JTextField getUsernameTextField() {
		if (usernameTextField == null) {
			usernameTextField = new javax.swing.JTextField();
			usernameTextField.setBounds(141, 124, 169, 20);
		}
		return usernameTextField;
	}

	/**
	 * This method initializes jTextField1
	 * 
	 * @return javax.swing.JTextField
	 */
	private javax.swing.JTextField getPasswordTextField() {
		if (passwordTextField == null) {
			passwordTextField = new javax.swing.JPasswordField();
			passwordTextField.setBounds(141, 157, 169, 20);
			passwordTextField.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					// Enter in the password field fires an action event; doClick sends it through
					// the Login button's listener so both paths submit the same way.
					getLoginButton().doClick();
				}
			});
		}
		return passwordTextField;
	}

	/**
	 * This method initializes jButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getLoginButton() {
		if (loginButton == null) {
			loginButton = new javax.swing.JButton();
			loginButton.setBounds(198, 213, 71, 20);
			loginButton.setText("Login");
			loginButton.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
			loginButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					// The credentials must be stored before login, which authenticates with the
					// model's fields; if authentication fails CountdownLogin.login does nothing,
					// so the window stays open and the countdown keeps running.
					model.setUsername(getUsernameTextField().getText());
					model.setPassword(getPasswordTextField().getText());
					model.login();
				}
			});
		}
		return loginButton;
	}

	/* (non-Javadoc)
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	public void update(Observable sender, Object aspect) {
		// Only the "counter" aspect is handled; it comes from setCounter, which CountDownTask runs
		// on the Swing event thread, so the label is changed on that thread.
		if (aspect.equals("counter")) {
			handleCounterChanged();
		}
	}
	
	private void handleCounterChanged() {
		countDownLabel.setText(model.getCounter() + "");
	}
	
}
