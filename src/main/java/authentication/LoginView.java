/*
 * Shows a fixed-size login window for the Login model, with a welcome text, username and password
 * fields and three buttons placed at absolute positions. It does not observe the model; it only
 * forwards user actions to it. Login copies the typed credentials into the model and calls login,
 * which on success disposes this window and starts the windows manager and platform client, and on
 * failure calls cancel. Cancel reruns the login shortcut and exits; Restart logs the
 * operating-system session out and exits. Minimizing is reverted and the close button does
 * nothing.
 */
package authentication;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class LoginView
    extends JFrame
{

	private static final long serialVersionUID = 3263803266557661479L;
	private javax.swing.JPanel jContentPane = null;
	private javax.swing.JLabel jLabel = null;
	private javax.swing.JTextArea jTextArea = null;
	private javax.swing.JLabel jLabel1 = null;
	private javax.swing.JLabel jLabel2 = null;
	private javax.swing.JTextField usernameTextField = null;
	private javax.swing.JPasswordField passwordTextField = null;
	private javax.swing.JButton loginButton = null;    
	private javax.swing.JButton cancelButton = null;
	private javax.swing.JButton restartButton = null;
	/**
	 * Set by the one-argument constructor; the welcome text and every button listener go through
	 * it.
	 */
	protected Login model;
		
	/**
	 * This is the default constructor
	 */
	public LoginView()
    {
        super();
        initialize();
    }

	/**
	 * Creates the view for the given model.
	 */
    public LoginView(Login aModel)
    {
        super();
        model = aModel;
        // The model has to be assigned before initialize, which asks it for the welcome text.
        initialize();
    }
    
	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize()
    {
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/resources/favicon.JPG")));
        this.setSize(479, 294);
         this.setContentPane(getJContentPane());
        this.setTitle("Platform MRI");
        // welcomeText puts the host name into the configured template; if the host name lookup
        // throws UnknownHostException the fixed default greeting is shown instead.
        this.getJTextArea().setText(model.welcomeText());
        this.getJTextArea().setEditable(false);
        // The close button has no effect, so leaving the window goes through the three buttons.
        this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        this.setResizable(false);
        // The welcome text cannot take focus, so keyboard focus stays on the fields and buttons.
        this.getJTextArea().setFocusable(false);
        // Any minimize is immediately undone, so the login window cannot be hidden.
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
	private javax.swing.JPanel getJContentPane()
    {
        // Builds the panel and its children only on the first call; later calls return the same
        // panel.
        if(jContentPane == null)
        {
            jLabel2 = new javax.swing.JLabel();
            jLabel1 = new javax.swing.JLabel();
            jLabel = new javax.swing.JLabel();
            jContentPane = new javax.swing.JPanel();
            // With a null layout each setBounds call fixes the component's pixel position and size
            // inside the 479 by 294 frame.
            jContentPane.setLayout(null);
            jLabel.setBounds(14, 10, 69, 86);
            jLabel.setText("JLabel");
            jLabel.setIcon(new ImageIcon(getClass().getResource("/resources/logomri1.jpg")));
            // Labels at x 91 and fields from x 189 to 432 (189 + 243) share the rows near y 124
            // and y 157, so each label lines up with its field.
            jLabel1.setBounds(91, 126, 84, 16);
            jLabel1.setText("Username");
            jLabel2.setBounds(91, 159, 84, 16);
            jLabel2.setText("Password");
            jContentPane.add(jLabel, null);
            jContentPane.add(getJTextArea(), null);
            jContentPane.add(jLabel1, null);
            jContentPane.add(jLabel2, null);
            jContentPane.add(getUsernameTextField(), null);
            jContentPane.add(getPasswordTextField(), null);
            jContentPane.add(getLoginButton(), null);
            jContentPane.add(getCancelButton(), null);
            jContentPane.add(getRestartButton(), null);

        }
        return jContentPane;
    }

    /**
	 * This method initializes jTextArea
	 * 
	 * @return javax.swing.JTextArea
	 */
	private javax.swing.JTextArea getJTextArea()
    {
        // Only the first call creates the text area, so initialize and getJContentPane work on the
        // same instance.
        if(jTextArea == null)
        {
            jTextArea = new javax.swing.JTextArea();
            jTextArea.setBounds(117, 19, 344, 87);            
            jTextArea.setBackground(new java.awt.Color(204,204,204));
        }
        return jTextArea;
    }

    /**
	 * This method initializes jTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private javax.swing.JTextField getUsernameTextField()
    {
        if(usernameTextField == null)
        {
            usernameTextField = new javax.swing.JTextField();
            usernameTextField.setBounds(189, 124, 243, 20);
        }
        return usernameTextField;
    }

    /**
	 * This method initializes jTextField1
	 * 
	 * @return javax.swing.JTextField
	 */
	private javax.swing.JTextField getPasswordTextField()
    {
        if(passwordTextField == null)
        {
            passwordTextField = new javax.swing.JPasswordField();
            passwordTextField.setBounds(189, 157, 243, 20);
            // Enter in the password field clicks the Login button, so both paths run the same
            // listener.
            passwordTextField.addActionListener(new java.awt.event.ActionListener()
            { 
                public void actionPerformed(java.awt.event.ActionEvent e)
                {    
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
	private javax.swing.JButton getLoginButton()
    {
        if(loginButton == null)
        {
            loginButton = new javax.swing.JButton();
            // The three buttons share the row at y 213, at x 40, 168 and 332.
            loginButton.setBounds(40, 213, 71, 20);
            loginButton.setText("Login");
            loginButton.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
            loginButton.addActionListener(new java.awt.event.ActionListener()
            { 
                public void actionPerformed(java.awt.event.ActionEvent e)
                {    
                	// Login reads the stored username and password, so they must be set before the
                	// call; a failed authentication ends in cancel, which exits the application.
                	model.setUsername(getUsernameTextField().getText());
                	model.setPassword(getPasswordTextField().getText());

                	model.login();
                }
            });
        }
        return loginButton;
    }
    
    /**
	 * This method initializes jButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getCancelButton()
    {
        if(cancelButton == null)
        {
            cancelButton = new javax.swing.JButton();
            cancelButton.setBounds(168, 213, 80, 20);
            cancelButton.setText("Cancel");
            cancelButton.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
            cancelButton.addActionListener(new java.awt.event.ActionListener()
            { 
                public void actionPerformed(java.awt.event.ActionEvent e)
                {    
                	// Reruns the login shortcut found in the working directory and then exits the
                	// application.
                	model.cancel();
                }
            });
        }
        return cancelButton;
    }
    
    /**
	 * This method initializes jButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getRestartButton()
    {
        if(restartButton == null)
        {
            restartButton = new javax.swing.JButton();
            restartButton.setBounds(332, 213, 80, 20);
            restartButton.setText("Restart");
            restartButton.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
            restartButton.addActionListener(new java.awt.event.ActionListener()
            { 
                public void actionPerformed(java.awt.event.ActionEvent e)
                {    
                	// Ends the operating-system session through the proxy's logout and then exits
                	// the application.
                	model.closeSession();
                }
            });
        }
        return restartButton;
    }  

}
