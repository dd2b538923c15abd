/*
 * Builds the client's Swing login window, a fixed-size frame with Main, Change User and Transcript
 * tabs above a status line, and keeps it in step with the PlatformClient model it observes. Each
 * widget is made lazily by a get method that builds and caches it on first call. Some getters also
 * create other label fields, so they must run before those fields are read. Model changes arrive
 * through update as string keys and are routed to handlers that refresh labels, combo boxes and
 * the transcript. User actions flow the other way: the ok button pushes the chosen credit and
 * group into the model and logs in, and the change button asks the model to switch user.
 */
package velvoNia;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.plaf.multi.MultiTabbedPaneUI;

import utilities.Util;

/**
 * The unchecked warnings come from the raw JComboBox type used for both combo boxes.
 */
@SuppressWarnings("unchecked")
public class PlatformClientLoginView extends JFrame implements Observer {

    private static final long serialVersionUID = 7624853675807628643L;
    private javax.swing.JPanel windowPane = null;
    private javax.swing.JTabbedPane tabbedPane = null;
    private javax.swing.JLabel welcomeLabel = null;
    private javax.swing.JLabel statusLabel = null;
    private JPanel mainContentPanel = null;
    private javax.swing.JPanel jPanel = null;
    private javax.swing.JLabel loginInformationLabel = null;
    private MultiTabbedPaneUI multiTabbedPaneUI = null;
    private javax.swing.plaf.basic.BasicTabbedPaneUI windowsTabbedPaneUI = null;
    private javax.swing.plaf.basic.BasicTabbedPaneUI windowsTabbedPaneUI1 = null;

    /**
     * The model this frame observes; it supplies user, host, credits and status, and it receives
     * the selections, login and change-user requests.
     */
    private PlatformClient model;
    private JComboBox groupComboBox = null;
    private JComboBox creditComboBox = null;
    private javax.swing.JPanel creditGroupPanel = null;
    private javax.swing.JLabel creditLabel = null;
    private javax.swing.JLabel groupLabel = null;
    private JButton okButton = null;
    private JLabel remainingCreditUnitsLabel = null;
    private JLabel remainingHoursLabel = null;
    private JLabel remainingCreditUnitsNumber = null;
    private JLabel remainingHoursNumber = null;
    private JPanel changeUserPanel = null;
    private JLabel oldUsersPasswordLabel = null;
    private JPanel newUserPanel = null;
    private JLabel loginNewUserLabel = null;
    private JTextField loginNewUserTextField = null;
    private JLabel passwordNewUserLabel = null;
    private JPasswordField newUserPasswordField = null;
    private JPasswordField oldUserPasswordField = null;
    private JButton changeButton = null;
    private JPanel transcriptPanel = null;
    private JScrollPane transcriptScrollPane = null;
    private JTextPane transcriptTextPane = null;


    /**
     * Registers with the model before initialize builds the window, so notifications sent from
     * this point on reach update.
     */
    public PlatformClientLoginView(PlatformClient model) {
        super();
        this.model = model;
        this.model.addObserver(this);
        initialize();
    }

    /**
     * The frame is fixed at 550 by 350 and cannot be resized, which keeps the absolute pixel
     * bounds set on the null-layout panels below in place. The icon is loaded from the classpath.
     */
    private void initialize() {
        setIconImage(Toolkit.getDefaultToolkit().getImage(
                getClass().getResource("/resources/favicon.JPG")));
        setResizable(false);
        this.setTitle("MRI Platform Client");
        this.setSize(550, 350);
        this.setContentPane(getWindowPane());
    }

    /**
     * Creates statusLabel as a side effect; handleStatusChanged calls this getter before writing
     * to the label so that the label exists.
     */
    private javax.swing.JPanel getWindowPane() {
        if (windowPane == null) {
            statusLabel = new javax.swing.JLabel();
            windowPane = new javax.swing.JPanel();
            windowPane.setLayout(new java.awt.BorderLayout());
            statusLabel.setText("Status: ");
            statusLabel.setAlignmentX(0.5F);
            windowPane.add(getTabbedPane(), java.awt.BorderLayout.CENTER);
            windowPane.add(statusLabel, java.awt.BorderLayout.SOUTH);
        }
        return windowPane;
    }

    /**
     * Creates welcomeLabel before getMainContentPanel adds it, so the Main tab must be built
     * through this method and not on its own first. The tab order is Main, Change User,
     * Transcript; the change button later reselects Main by its component.
     */
    private javax.swing.JTabbedPane getTabbedPane() {
        if (tabbedPane == null) {
            welcomeLabel = new javax.swing.JLabel();
            tabbedPane = new javax.swing.JTabbedPane();
            welcomeLabel.setText("Welcome to Montpellier RIO Imaging");
            welcomeLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
            welcomeLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/logomri1.jpg")));
            tabbedPane.setUI(getWindowsTabbedPaneUI1());
            tabbedPane.addTab("Main", null, getMainContentPanel(), null);
            tabbedPane.addTab("Change User", null, getChangeUserPanel(), null);
            tabbedPane.addTab("Transcript", null, getTranscriptPanel(), null);
        }
        return tabbedPane;
    }

    private JPanel getMainContentPanel() {
        if (mainContentPanel == null) {
            mainContentPanel = new javax.swing.JPanel();
            mainContentPanel.setLayout(new java.awt.BorderLayout());
            mainContentPanel.setBorder(javax.swing.BorderFactory
                    .createBevelBorder(javax.swing.border.BevelBorder.RAISED));
            mainContentPanel.add(getJPanel(), java.awt.BorderLayout.CENTER);
            mainContentPanel.add(welcomeLabel, java.awt.BorderLayout.NORTH);
        }
        return mainContentPanel;
    }

    /**
     * Creates loginInformationLabel and fills it before adding it. updateInformationLabel needs
     * this label to exist, so later calls from handleChangedUser depend on this panel having been
     * built.
     */
    private javax.swing.JPanel getJPanel() {
        if (jPanel == null) {
            loginInformationLabel = new javax.swing.JLabel();
            jPanel = new javax.swing.JPanel();
            jPanel.setLayout(new java.awt.BorderLayout());
            jPanel.setMinimumSize(new java.awt.Dimension(200, 100));
            updateInformationLabel();
            jPanel.add(loginInformationLabel, java.awt.BorderLayout.NORTH);
            jPanel.add(getCreditGroupPanel(), java.awt.BorderLayout.CENTER);
        }
        return jPanel;
    }

    /**
     * Joins the model's username, hostname and login time, padded with three spaces at each end.
     * For user "user1" on host "host1" it reads "   user1 has logged in to host1 at " followed by
     * the login time and three spaces.
     */
    private void updateInformationLabel() {
        String text = "   " + model.getUsername();
        text += " has logged in to ";
        text += model.getHostname();
        text += " at ";
        text += model.getLoginTime() + "   ";
        loginInformationLabel.setText(text);
        loginInformationLabel.setName("loginInformationLabel");
    }

    /**
     * Creates and caches a multiplexing tabbed pane UI on first call.
     */
    protected MultiTabbedPaneUI getMultiTabbedPaneUI() {
        if (multiTabbedPaneUI == null) {
            multiTabbedPaneUI = new MultiTabbedPaneUI();
        }
        return multiTabbedPaneUI;
    }

    /**
     * Creates and caches a basic tabbed pane UI on first call.
     */
    protected javax.swing.plaf.basic.BasicTabbedPaneUI getWindowsTabbedPaneUI() {
        if (windowsTabbedPaneUI == null) {
            windowsTabbedPaneUI = new javax.swing.plaf.basic.BasicTabbedPaneUI();
        }
        return windowsTabbedPaneUI;
    }

    /**
     * Supplies the BasicTabbedPaneUI that getTabbedPane installs, so the tabs use the basic style
     * rather than the default of the current look and feel.
     */
    private javax.swing.plaf.basic.BasicTabbedPaneUI getWindowsTabbedPaneUI1() {
        if (windowsTabbedPaneUI1 == null) {
            windowsTabbedPaneUI1 = new javax.swing.plaf.basic.BasicTabbedPaneUI();
        }
        return windowsTabbedPaneUI1;
    }

    /**
     * Dispatches on the string key the model sent with its notification. Each key is tested
     * separately, and a key that matches none of them changes nothing. The handlers read the
     * stored model field rather than the Observable argument.
     */
    @Override
    public void update(Observable model, Object value) {
        if (value.equals("user"))
            handleChangedUser();
        if (value.equals("availableCredits"))
            handleChangedAvailableCredits();
        if (value.equals("credit"))
            handleChangedCreditSelection();
        if (value.equals("units"))
            handleChangedCreditBalance();
        if (value.equals("status"))
            handleStatusChanged();
        if (value.equals("debugMessage"))
            handleDebugMessageChanged();
    }

    /**
     * Replaces the whole transcript with the model's current debug message rather than appending
     * to it.
     */
    private void handleDebugMessageChanged() {
        getTranscriptTextPane().setText(model.getDebugMessage());
    }

    /**
     * Locks the credit and group choices while logged in, so the selection sent at login cannot
     * change mid-session, and unlocks them otherwise.
     */
    private void handleStatusChanged() {
        if (model.isLoggedIn()) {
            getGroupComboBox().setEnabled(false);
            getCreditComboBox().setEnabled(false);
        } else {
            getGroupComboBox().setEnabled(true);
            getCreditComboBox().setEnabled(true);
        }
        // Ensures statusLabel exists before it is written.
        getWindowPane();
        statusLabel.setText(model.getStatus());
    }

    /**
     * Refills the credit list from the model's current credits. Adding the first item to the
     * emptied box selects it, which fires the box's action listener and so refreshes the groups
     * and balances through handleChangedCreditSelection.
     */
    private void handleChangedAvailableCredits() {
        getCreditComboBox().removeAllItems();
        String credits[] = model.getCredits().creditStrings();
        for (int i = 0; i < credits.length; i++) {
            getCreditComboBox().addItem(credits[i]);
        }
    }

    /**
     * Refreshes the login line for the new user, then sets whether the new-user password field is
     * enabled. The two tests below are exact complements, so exactly one of them applies.
     */
    private void handleChangedUser() {
        updateInformationLabel();
        // if the user has a password, it is safe to assume that he/she needs to enter his/her current password
        // to the new user field
        if (!model.isUserMRIAdmin() || !Configuration.current().noPasswordToChangeUser())
            getNewUserPasswordField().setEnabled(true);

        // but if there is a known user with no password, and we changed to that user, we can save him some
        // effort by disabling the password field
        if (model.isUserMRIAdmin() && Configuration.current().noPasswordToChangeUser()) {
            getNewUserPasswordField().setEnabled(false);
        }
    }

    /**
     * Placed at x 251, y 41 in the null-layout credit panel, to the right of the group label.
     */
    private JComboBox getGroupComboBox() {
        if (groupComboBox == null) {
            groupComboBox = new JComboBox();
            groupComboBox.setName("groupComboBox");
            groupComboBox.setBounds(new Rectangle(251, 41, 120, 22));
        }
        return groupComboBox;
    }

    /**
     * Rebuilds the group list for the selected credit, then shows that credit's balance and the
     * hours it buys. Hours are units times the model's standard tariff: a balance of "12.5" at
     * tariff 2.0 gives 25.0. That value is stored in the model as "25.0" and parsed back for
     * display. A balance string that is not a number makes parseDouble throw
     * NumberFormatException.
     */
    private void handleChangedCreditSelection() {
        JComboBox cb = getCreditComboBox();
        String creditName = (String) cb.getSelectedItem();
        JComboBox gb = getGroupComboBox();
        gb.removeAllItems();
        String groupNames[] = model.getCredits().groupStringsForCredit(creditName);
        for (int i = 0; i < groupNames.length; i++) {
            gb.addItem(groupNames[i]);
        }
        // Ensures the two number labels exist before they are set.
        getCreditGroupPanel();
        String creditUnits = model.getCredits().creditBalanceStringFor(creditName);
        remainingCreditUnitsNumber.setText(Util.current().formatCredit(Double.parseDouble(creditUnits)));
        double remainingHours = Double.valueOf(creditUnits) * model.getStandardTariff();
        model.setRemainingHours(Double.toString(remainingHours));
        remainingHoursNumber.setText(Util.current().formatCredit(Double.parseDouble(model.getRemainingHours())));
    }

    /**
     * Uses the same display steps as handleChangedCreditSelection, but the balance comes from the
     * model's remaining credit units instead of the selected credit's entry.
     */
    private void handleChangedCreditBalance() {
        getCreditGroupPanel();
        String creditUnits = model.getRemainingCreditUnits();
        remainingCreditUnitsNumber.setText(Util.current().formatCredit(Double.parseDouble(creditUnits)));
        double remainingHours = Double.valueOf(creditUnits) * model.getStandardTariff();
        model.setRemainingHours(Double.toString(remainingHours));
        remainingHoursNumber.setText(Util.current().formatCredit(Double.parseDouble(model.getRemainingHours())));
    }

    /**
     * Seeded with the model's credits when created; later lists come from
     * handleChangedAvailableCredits. Every selection change, whether made by the user or by
     * refilling the list, runs handleChangedCreditSelection.
     */
    private JComboBox getCreditComboBox() {
        if (creditComboBox == null) {
            creditComboBox = new JComboBox(model.getCredits().creditStrings());
            creditComboBox.setName("creditComboBox");
            creditComboBox.setBounds(new Rectangle(65, 41, 120, 23));
            creditComboBox.addActionListener(new ActionListener() {
                @Override public void actionPerformed(ActionEvent e) {
                    handleChangedCreditSelection();
                }
            });
        }
        return creditComboBox;
    }

    /**
     * Lays out the credit row, the ok button and two balance rows with absolute bounds in a null
     * layout. It also creates the two number labels that the balance handlers write, which show
     * "??????" until a balance arrives.
     */
    private javax.swing.JPanel getCreditGroupPanel() {
        if (creditGroupPanel == null) {
            remainingHoursNumber = new JLabel();
            remainingCreditUnitsNumber = new JLabel();
            remainingHoursLabel = new JLabel();
            remainingCreditUnitsLabel = new JLabel();
            groupLabel = new javax.swing.JLabel();
            creditLabel = new javax.swing.JLabel();
            creditGroupPanel = new javax.swing.JPanel();
            creditGroupPanel.setLayout(null);
            creditLabel.setText("credit:");
            creditLabel.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
            creditLabel.setBounds(new java.awt.Rectangle(9, 37, 47, 31));
            creditLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
            groupLabel.setText("group:");
            groupLabel.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
            groupLabel.setBounds(new java.awt.Rectangle(194, 37, 48, 31));
            groupLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
            remainingCreditUnitsLabel.setBounds(new Rectangle(50, 86, 240, 19));
            remainingCreditUnitsLabel.setText("remaining credit units:");
            remainingHoursLabel.setBounds(new Rectangle(50, 118, 240, 19));
            remainingHoursLabel.setText("remaining hours on this machine:");
            remainingCreditUnitsNumber.setBounds(new Rectangle(300, 86, 154, 20));
            remainingCreditUnitsNumber.setText("??????");
            remainingHoursNumber.setBounds(new Rectangle(300, 118, 154, 20));
            remainingHoursNumber.setText("??????");
            creditGroupPanel.add(creditLabel, null);
            creditGroupPanel.add(getCreditComboBox(), null);
            creditGroupPanel.add(groupLabel, null);
            creditGroupPanel.add(getGroupComboBox(), null);
            creditGroupPanel.add(getOkButton(), null);
            creditGroupPanel.add(remainingCreditUnitsLabel, null);
            creditGroupPanel.add(remainingHoursLabel, null);
            creditGroupPanel.add(remainingCreditUnitsNumber, null);
            creditGroupPanel.add(remainingHoursNumber, null);
        }
        return creditGroupPanel;
    }

    /**
     * Does nothing when the model has no credits. Otherwise it copies both combo selections into
     * the model before login, so that login uses them. The combo fields are read directly because
     * this button is only built inside getCreditGroupPanel, after both boxes exist.
     */
    private JButton getOkButton() {
        if (okButton == null) {
            okButton = new JButton();
            okButton.setBounds(new Rectangle(397, 40, 55, 24));
            okButton.setText("ok");
            okButton.addActionListener(new ActionListener() {
                @Override public void actionPerformed(ActionEvent e) {
                    if (model.getCredits().numberOfCredits() > 0) {
                        model.setSelectedCredit((String) creditComboBox.getSelectedItem());
                        model.setSelectedGroup((String) groupComboBox.getSelectedItem());
                        model.login();
                    }
                }
            });
        }
        return okButton;
    }

    /**
     * Absolute-layout tab that asks for the current password above the New User box and the change
     * button.
     */
    private JPanel getChangeUserPanel() {
        if (changeUserPanel == null) {
            oldUsersPasswordLabel = new JLabel();
            oldUsersPasswordLabel.setBounds(new Rectangle(24, 23, 156, 16));
            oldUsersPasswordLabel.setText("Enter your password:");
            changeUserPanel = new JPanel();
            changeUserPanel.setLayout(null);
            changeUserPanel.add(oldUsersPasswordLabel, null);
            changeUserPanel.add(getNewUserPanel(), null);
            changeUserPanel.add(getOldUserPasswordField(), null);
            changeUserPanel.add(getChangeButton(), null);
        }
        return changeUserPanel;
    }

    /**
     * Titled "New User" box holding the login and password fields; the password field's first
     * enabled state follows the same rule as handleChangedUser.
     */
    private JPanel getNewUserPanel() {
        if (newUserPanel == null) {
            passwordNewUserLabel = new JLabel();
            passwordNewUserLabel.setBounds(new Rectangle(16, 69, 81, 16));
            passwordNewUserLabel.setText("password:");
            loginNewUserLabel = new JLabel();
            loginNewUserLabel.setBounds(new Rectangle(57, 34, 40, 16));
            loginNewUserLabel.setText("login:");
            newUserPanel = new JPanel();
            newUserPanel.setLayout(null);
            newUserPanel.setBounds(new Rectangle(54, 73, 374, 100));
            newUserPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(
                    javax.swing.BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED), "New User",
                    javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
                    javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog",
                    java.awt.Font.BOLD, 12), new java.awt.Color(51, 51, 51)));
            newUserPanel.add(loginNewUserLabel, null);
            newUserPanel.add(getLoginNewUserTextField(), null);
            newUserPanel.add(passwordNewUserLabel, null);
            newUserPanel.add(getNewUserPasswordField(), null);
            // if the user has a password, it is safe to assume that he/she needs to enter his/her current password
            // to the new user field
            if (!model.isUserMRIAdmin() || !Configuration.current().noPasswordToChangeUser())
                getNewUserPasswordField().setEnabled(true);

            // but if there is a known user with no password, and we changed to that user, we can save him some
            // effort by disabling the password field
            if (model.isUserMRIAdmin() && Configuration.current().noPasswordToChangeUser())
                getNewUserPasswordField().setEnabled(false);
        }
        return newUserPanel;
    }

    /**
     * Pressing Enter in the login field re-enables the new password field and moves focus to it,
     * except in the configured no-password case, where that field stays disabled.
     */
    private JTextField getLoginNewUserTextField() {
        if (loginNewUserTextField == null) {
            loginNewUserTextField = new JTextField();
            loginNewUserTextField.setBounds(new Rectangle(103, 31, 257, 22));
            loginNewUserTextField.addActionListener(new ActionListener() {
                @Override public void actionPerformed(ActionEvent e) {
                    // if the user has a password, it is safe to assume that he/she needs to enter his/her current password
                    // to the new user field
                    if (!model.isUserMRIAdmin() || !Configuration.current().noPasswordToChangeUser()) {
                        getNewUserPasswordField().setEnabled(true);
                        getNewUserPasswordField().requestFocus();
                    }
                }
            });
        }
        return loginNewUserTextField;
    }

    /**
     * Pressing Enter here clicks the change button. This ends the Enter chain that runs from old
     * password to login to new password to change.
     */
    private JPasswordField getNewUserPasswordField() {
        if (newUserPasswordField == null) {
            newUserPasswordField = new JPasswordField();
            newUserPasswordField.setBounds(new Rectangle(103, 66, 257, 22));
            newUserPasswordField.addActionListener(new ActionListener() {
                @Override public void actionPerformed(ActionEvent e) {
                    getChangeButton().doClick();
                }
            });
        }
        return newUserPasswordField;
    }

    /**
     * Pressing Enter moves focus on to the new login field.
     */
    private JPasswordField getOldUserPasswordField() {
        if (oldUserPasswordField == null) {
            oldUserPasswordField = new JPasswordField();
            oldUserPasswordField.setBounds(new Rectangle(185, 20, 242, 22));
            oldUserPasswordField.addActionListener(new ActionListener() {
                @Override public void actionPerformed(ActionEvent e) {
                    getLoginNewUserTextField().requestFocus();
                }
            });
        }
        return oldUserPasswordField;
    }

    /**
     * Chooses the change path with the same test that disables the new password field. The
     * no-password path passes only the current password and the new login; the other path also
     * passes the new password. On success the model's login is reset, the Main tab is brought
     * forward, the fields are cleared and model.run() is called. On failure only the fields are
     * cleared.
     */
    private JButton getChangeButton() {
        if (changeButton == null) {
            changeButton = new JButton();
            changeButton.setBounds(new Rectangle(321, 186, 107, 24));
            changeButton.setText("change");
            changeButton.addActionListener(new ActionListener() {

                @Override public void actionPerformed(ActionEvent e) {
                    boolean changedSuccessful;
                    if (model.isUserMRIAdmin() &&  Configuration.current().noPasswordToChangeUser()) {
                        changedSuccessful = model.changeUserMRIAdmin(getOldUserPasswordField().getPassword(),
                                getLoginNewUserTextField().getText());
                        if(changedSuccessful) {
                            model.resetLogin();
                            getTabbedPane().setSelectedComponent(getMainContentPanel());
                            clearFields();
                            model.run();
                        } else {
                            clearFields();
                        }
                    } else {
                        changedSuccessful = model.changeUser(getOldUserPasswordField().getPassword(),
                                getLoginNewUserTextField().getText(), getNewUserPasswordField().getPassword());
                        if(changedSuccessful) {
                            model.resetLogin();
                            getTabbedPane().setSelectedComponent(getMainContentPanel());
                            clearFields();
                            model.run();
                        } else {
                            clearFields();
                        }
                    }
                }

                // Empties all three inputs so that typed passwords do not stay in the fields after
                // an attempt.
                private void clearFields(){
                    getOldUserPasswordField().setText("");
                    getLoginNewUserTextField().setText("");
                    getNewUserPasswordField().setText("");
                }
            });
        }
        return changeButton;
    }

    /**
     * The transcript scroll pane fills the tab through BorderLayout.CENTER.
     */
    private JPanel getTranscriptPanel() {
        if (transcriptPanel == null) {
            java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.weighty = 1.0;
            gridBagConstraints.gridx = 0;
            transcriptPanel = new JPanel();
            transcriptPanel.setLayout(new BorderLayout());
            transcriptPanel.add(getTranscriptScrollPane(), BorderLayout.CENTER);
        }
        return transcriptPanel;
    }

    /**
     * Wraps the text pane so that a long transcript can scroll.
     */
    private JScrollPane getTranscriptScrollPane() {
        if (transcriptScrollPane == null) {
            transcriptScrollPane = new JScrollPane();
            transcriptScrollPane.setViewportView(getTranscriptTextPane());
        }
        return transcriptScrollPane;
    }

    /**
     * Created once and shared by the transcript panel and handleDebugMessageChanged.
     */
    private JTextPane getTranscriptTextPane() {
        if (transcriptTextPane == null) {
            transcriptTextPane = new JTextPane();
        }
        return transcriptTextPane;
    }
}
