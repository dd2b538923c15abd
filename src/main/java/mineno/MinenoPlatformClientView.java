/*
 * Builds the Swing window for the mineno accounting client and keeps it in step with a
 * MinenoPlatformClient model that it observes. Each component is created lazily by its getter on
 * first call, and initialize pulls in the whole tree through getJContentPane. User actions flow
 * one way, into model calls such as setMode, startCounting, stopCounting and the slice-mapping
 * methods. Model changes come back through update as aspect strings that refresh the login lists,
 * the transcript, the cursor and which controls are enabled. Choosing a user refills the credit
 * box, and choosing a credit refills the group box.
 */
package mineno;

import fenveRio.GroupsForCredits;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

/**
 * User interface for our mineno mri application
 */
public class MinenoPlatformClientView extends JFrame implements Observer {
  private static final long serialVersionUID = 1L;
  private JPanel jContentPane = null;
  /**
   * Every listener reads from and writes to this one instance. The frame registers itself as its
   * observer in both constructors.
   */
  private MinenoPlatformClient model;
  private JTabbedPane modeTabbedPane = null;
  private JButton okButton = null;
  private JPanel okPanel = null;
  private JPanel barcodePanel = null;
  private JPanel oneUserPanel = null;
  private JPanel multipleUsersPanel = null;
  private JTextArea barcodeTextArea = null;
  private JTextArea oneUserTextArea = null;
  private JComboBox userComboBox = null;
  private JComboBox groupComboBox = null;
  private JPanel userGroupCreditPanel = null;
  private JComboBox creditComboBox = null;
  private JTextArea multipleUsersTextArea = null;
  private JPanel multiUserGroupCreditPanel = null;
  private JComboBox multiUserComboBox = null;
  private JComboBox multiUserCreditComboBox = null;
  private JComboBox multiUserGroupComboBox = null;
  private JSpinner fromSpinner = null;
  private JSpinner toSpinner = null;
  private JButton addButton = null;
  private JButton delButton = null;
  private JButton resetButton = null;
  private JPanel textAndListPanel = null;
  private JScrollPane userToSllicesMappingScrollPane = null;
  private JTable userToSlicesMappingTable = null;
  private JPanel transcriptPanel = null;
  private JScrollPane transcriptScrollPane = null;
  private JEditorPane transcriptEditorPane = null;
  private JPanel transcriptButtonPanel = null;
  private JRadioButton showMessagesRadioButton = null;
  private JRadioButton showErrorsRadioButton = null;
  private ButtonGroup showMessagesButtonGroup;
  private JButton stopButton = null;
  
  /**
   * Constructor for "normal" program execution
   */
  public MinenoPlatformClientView() {
    super();
    model = new MinenoPlatformClient();
    // The frame registers as an observer before initialize. Building the components already reads
    // the model's role, texts and log.
    model.addObserver(this);
    initialize();
  }


  /**
   * Constructor for an externally supplied model
   * @param model
   */
  public MinenoPlatformClientView(MinenoPlatformClient model) {
    super();
    this.model = model;
    // Same order as the default constructor: observe first, then build the components.
    model.addObserver(this);
    initialize();
  }


  /**
   * This method initializes this
   * 
   * @return void
   */
  private void initialize() {
    this.setSize(525, 377);
    // The icon is loaded from a classpath resource, so it must be packaged under /resources next
    // to the classes.
    this.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/resources/favicon.JPG")));
    this.setContentPane(getJContentPane());
    this.setTitle("MRI Mineno Accounting");
    // Closing depends on the role. For an MRI admin it ends the whole JVM. Any other user is only
    // logged out through the model, and the frame's default close operation still runs after this
    // listener.
    this.addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        if (!model.isUserMRIAdmin())
          model.logout();
        else 
          System.exit(0);
      };
    });
  }


  /**
   * This method initializes jContentPane
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getJContentPane() {
    // Built once. The tabbed pane fills the center and the run/stop bar sits along the bottom.
    if (jContentPane == null) {
      jContentPane = new JPanel();
      jContentPane.setLayout(new BorderLayout());
      jContentPane.add(getModeTabbedPane(), BorderLayout.CENTER);
      jContentPane.add(getOkPanel(), BorderLayout.SOUTH);
    }
    return jContentPane;
  }

  /**
   * Dispatches model notifications by aspect string. Each check is independent, so an unknown
   * aspect is ignored. The aspect must not be null, because equals is called on it.
   */
  public void update(Observable sender, Object anAspect) {
    if (anAspect.equals("logins"))
      handleLoginsChanged();
    if (anAspect.equals("messageText"))
      handleMessageTextChanged();
    if (anAspect.equals("stopped"))
      handleCountingStopped();
    if (anAspect.equals("setNormalCursor"))
      handleSetNormalCursor();
  }

  
  /**
   * The model sends this when it is ready for input. It restores the pointer and enables run,
   * which starts out disabled.
   */
  private void handleSetNormalCursor() {
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      getOkButton().setEnabled(true);
  }


/**
 * Undoes the locking done in the run handler. The same three one-user combo boxes and the add, del
 * and reset buttons are enabled again, run is enabled, and stop is greyed out.
 */
private void handleCountingStopped() {
        getOkButton().setEnabled(true);
        getStopButton().setEnabled(false);
        
        getUserComboBox().setEnabled(true);
        getCreditComboBox().setEnabled(true);
        getGroupComboBox().setEnabled(true);
        
        getAddButton().setEnabled(true);
        getDelButton().setEnabled(true);
        getResetButton().setEnabled(true);
    
}

private void handleMessageTextChanged() {
    // The whole current log replaces the transcript text; nothing is appended.
    getTranscriptEditorPane().setText(model.getCurrentLog());
    // Moving the caret to the end of the document keeps the newest entries in view after the text
    // is replaced.
    transcriptEditorPane.setCaretPosition(transcriptEditorPane.getDocument().getLength());
}


private void handleLoginsChanged() {
    // Both user lists are emptied and rebuilt from the same logins in the same order. The one-user
    // and multiple-users tabs therefore offer the same names.
    getUserComboBox().removeAllItems();
    getMultiUserComboBox().removeAllItems();

    List <String> logins = model.getLogins();
    Iterator<String> it = logins.iterator();
    while (it.hasNext()) {
      String login = it.next();
      // The getters above created both boxes, so the fields are safe to use here. Adding the first
      // item to an emptied default combo box model selects it, which fires each box's listener.
      // The user box then refills its credits and tells the model the selected user, and the
      // multi-user box refills its own credits.
      userComboBox.addItem(login);
      multiUserComboBox.addItem(login);
    }
}



  /**
   * This method initializes tabbedPane
   * 
   * @return javax.swing.JTabbedPane
   */
  private JTabbedPane getModeTabbedPane() {
    if (modeTabbedPane == null) {
      modeTabbedPane = new JTabbedPane();
      modeTabbedPane.setFont(new Font("Dialog", Font.BOLD, 16));
      
      // The role is read once, when the pane is built. For users who are not admins the barcode
      // tab is missing, so every later tab index is one lower. The run handler depends on this
      // shift.
      if (model.isUserMRIAdmin())
        // this tab will only be visible for MRI admins
        modeTabbedPane.addTab("barcode", null, getBarcodePanel(), null);
      
      modeTabbedPane.addTab("one user", null, getOneUserPanel(), null);
      modeTabbedPane.addTab("multiple users", null, getMultipleUsersPanel(), null);
      modeTabbedPane.addTab("transcript", null, getTranscriptPanel(), null);
    }
    return modeTabbedPane;
  }


  /**
   * This method initializes button
   * 
   * @return javax.swing.JButton
   */
  private JButton getOkButton() {
    if (okButton == null) {
      okButton = new javax.swing.JButton();
      okButton.setPreferredSize(new Dimension(60, 40));
      okButton.setText("run");
      // Run starts disabled. Only the model's setNormalCursor or stopped notices enable it.
      okButton.setEnabled(false);
      okButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
            // This maps the tab index to a mode number. For an admin, barcode, one user, multiple
            // users and transcript sit at indices 0 to 3 and become 1 to 4. For other users the
            // increment below makes up for the missing tab: one user at index 0 becomes 0+1+1 = 2,
            // the same number an admin gets.
            int mode = getModeTabbedPane().getSelectedIndex() + 1;
            
            if (!model.isUserMRIAdmin())
                mode++; // we have to adjust the tabbedpane index because the "barcode" tab is invisible for normal users
            
            // A tab whose number falls outside BARCODE_MODE to MULTIPLE_USERS_MODE leaves the mode
            // and the controls untouched. Whether transcript's number 4 passes depends on those
            // constants.
            if (mode < model.BARCODE_MODE || mode > model.MULTIPLE_USERS_MODE)
                return;
            
            // The mode is stored before the controls are locked and before counting starts, so
            // startCounting sees the chosen mode.
            model.setMode(mode);
            
            // layout should not change while program is running
            // we want the "stop" button to be the only control element!
            getOkButton().setEnabled(false);
            getStopButton().setEnabled(true);
            
            getUserComboBox().setEnabled(false);
            getCreditComboBox().setEnabled(false);
            getGroupComboBox().setEnabled(false);
            
            getAddButton().setEnabled(false);
            getDelButton().setEnabled(false);
            getResetButton().setEnabled(false);
            
            // Called last, once the controls are locked. Only the model's stopped notice unlocks
            // them again.
            model.startCounting();

        }
      });
    }
    return okButton;
  }


  /**
   * This method initializes jPanel
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getOkPanel() {
    if (okPanel == null) {
      // This constraint keeps the default cell placement, so run lands in the first column. Stop
      // is placed explicitly at column 1, row 0. Both buttons get an 18-pixel left inset and
      // stretch vertically.
      GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
      gridBagConstraints3.fill = GridBagConstraints.VERTICAL;
      gridBagConstraints3.insets = new Insets(0, 18, 0, 0);
      GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
      gridBagConstraints2.gridx = 1;
      gridBagConstraints2.fill = GridBagConstraints.VERTICAL;
      gridBagConstraints2.insets = new Insets(0, 18, 0, 0);
      gridBagConstraints2.gridy = 0;
      okPanel = new JPanel();
      okPanel.setLayout(new GridBagLayout());
      // In BorderLayout's south slot only the preferred height of 40 counts; the width is
      // stretched to the frame.
      okPanel.setPreferredSize(new Dimension(34, 40));
      okPanel.add(getOkButton(), gridBagConstraints3);
      okPanel.add(getStopButton(), gridBagConstraints2);
    }
    return okPanel;
  }


  /**
   * This method initializes jPanel
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getBarcodePanel() {
    if (barcodePanel == null) {
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      // Filling both ways with weight 1 lets the single text area take the whole tab, minus a
      // 10-pixel border on each side.
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.insets = new Insets(10, 10, 10, 10);
      gridBagConstraints.ipadx = 0;
      gridBagConstraints.gridx = 0;
      barcodePanel = new JPanel();
      barcodePanel.setLayout(new GridBagLayout());
      barcodePanel.add(getBarcodeTextArea(), gridBagConstraints);
    }
    return barcodePanel;
  }


  /**
   * This method initializes jPanel
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getOneUserPanel() {
    if (oneUserPanel == null) {
      oneUserPanel = new JPanel();
      oneUserPanel.setLayout(new BorderLayout());
      // The description sits above the row of user, credit and group choosers.
      oneUserPanel.add(getOneUserTextArea(), BorderLayout.CENTER);
      oneUserPanel.add(getUserGroupCreditPanel(), BorderLayout.SOUTH);
    }
    return oneUserPanel;
  }


  /**
   * This method initializes jPanel
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getMultipleUsersPanel() {
    if (multipleUsersPanel == null) {
      multipleUsersPanel = new JPanel();
      multipleUsersPanel.setLayout(new BorderLayout());
      // The description and the mapping table sit above the row of slice range, chooser and edit
      // controls.
      multipleUsersPanel.add(getTextAndListPanel(), BorderLayout.CENTER);
      multipleUsersPanel.add(getMultiUserGroupCreditPanel(), BorderLayout.SOUTH);
    }
    return multipleUsersPanel;
  }


  /**
   * This method initializes jTextArea
   * 
   * @return javax.swing.JTextArea
   */
  private JTextArea getBarcodeTextArea() {
    if (barcodeTextArea == null) {
      barcodeTextArea = new JTextArea();
      // The text is taken from the model once, at build time. Nothing in this class sets it again.
      barcodeTextArea.setText(model.getBarcodeModeText());
      barcodeTextArea.setFont(new Font("Dialog", Font.PLAIN, 18));
      barcodeTextArea.setLineWrap(true);
      barcodeTextArea.setLocale(new Locale("en", "", ""));
      barcodeTextArea.setWrapStyleWord(true);
      barcodeTextArea.setBorder(null);
      barcodeTextArea.setMargin(new Insets(0, 0, 0, 0));
      barcodeTextArea.setBackground(SystemColor.control);
      // Read-only, with the control background color, so it reads as a description rather than an
      // input field.
      barcodeTextArea.setEditable(false);
    }
    return barcodeTextArea;
  }


  /**
   * This method initializes jTextArea
   * 
   * @return javax.swing.JTextArea
   */
  private JTextArea getOneUserTextArea() {
    if (oneUserTextArea == null) {
      oneUserTextArea = new JTextArea();
      oneUserTextArea.setText(model.getOneUserModeText());
      oneUserTextArea.setLineWrap(true);
      oneUserTextArea.setLocale(new Locale("en", "", ""));
      oneUserTextArea.setWrapStyleWord(true);
      oneUserTextArea.setEditable(false);
      oneUserTextArea.setBackground(SystemColor.control);
      oneUserTextArea.setMargin(new Insets(10, 10, 10, 10));
      oneUserTextArea.setFont(new Font("Dialog", Font.PLAIN, 18));
    }
    return oneUserTextArea;
  }

  /**
   * This method initializes jComboBox
   * 
   * @return javax.swing.JComboBox
   */
  private JComboBox getUserComboBox() {
          if (userComboBox == null) {
              userComboBox = new JComboBox();
              userComboBox.setPreferredSize(new Dimension(91, 25));
              userComboBox.addItemListener(new java.awt.event.ItemListener() {
                  public void itemStateChanged(java.awt.event.ItemEvent e) {
                      
                      if (e.getStateChange() == ItemEvent.DESELECTED) {
                          // we only need to handle the "new" selected item!
                          return;
                      }
                      
                      
                      // Users who are not admins choose from the model's single credit set. An
                      // admin gets a set looked up for the login just selected.
                      GroupsForCredits gfc = model.getCredits();
                      
                      if (model.isUserMRIAdmin()) {
                          // we want to handle every user at its own
                          String user = (String)e.getItem();
                          gfc = model.getGroupsForCredits(user);
                      }
                      
                      // Emptying and refilling the credit box selects its first entry. That fires
                      // the credit listener, which refills the group box, so one user change
                      // cascades down both boxes.
                      JComboBox box = getCreditComboBox();
                      box.removeAllItems();
                      String [] credits = gfc.creditStrings();

                      for (int i = 0; i < credits.length; i++)
                          box.addItem(credits[i]);
                      
                      // The user is passed to the model only after the refill. During a change the
                      // model therefore receives the new credit, and the group box's selection,
                      // before the new user.
                      model.setSelectedUser((String)e.getItem());
                  }
              });
          }
    return userComboBox;
  }


  /**
   * Initialize and return the combo box in which you select the group associated with the selected credit
   *
   * @return javax.swing.JComboBox
   */
  private JComboBox getGroupComboBox() {
      if (groupComboBox == null) {
          groupComboBox = new JComboBox();
          groupComboBox.setPreferredSize(new Dimension(91, 25));
          groupComboBox.addItemListener(new java.awt.event.ItemListener() {
              public void itemStateChanged(java.awt.event.ItemEvent e) {
                  // This listener does not filter deselect events, and it reads the box's current
                  // selection instead of the event item. The model therefore gets a report on
                  // every change to the box, including changes while it is refilled.
                  model.setSelectedGroup((String)groupComboBox.getSelectedItem());
              }
          });
      }
    return groupComboBox;
  }


  /**
   * Initialize and return the panel itself
   *
   * @return javax.swing.JPanel
   */
  private JPanel getUserGroupCreditPanel() {
      if (userGroupCreditPanel == null) {
          userGroupCreditPanel = new JPanel();
          // The field is assigned before this line, so the getter call returns the new panel
          // instead of recursing. BoxLayout must be given the same container it lays out.
          userGroupCreditPanel.setLayout(new BoxLayout(getUserGroupCreditPanel(), BoxLayout.X_AXIS));
          userGroupCreditPanel.add(getUserComboBox(), null);
          userGroupCreditPanel.add(getCreditComboBox(), null);
          userGroupCreditPanel.add(getGroupComboBox(), null);
      }
      return userGroupCreditPanel;
  }

  
  /**
   * Initialize and return the combo box in which you select the credit of the selected user
   *
   * @return javax.swing.JComboBox
   */
  private JComboBox getCreditComboBox() {
      if (creditComboBox == null) {
          creditComboBox = new JComboBox();
          creditComboBox.setPreferredSize(new Dimension(91, 25));
          creditComboBox.addItemListener(new java.awt.event.ItemListener() {
              public void itemStateChanged(java.awt.event.ItemEvent e) {

                  if (e.getStateChange() == ItemEvent.DESELECTED) {
                      // we only need to handle the "new" selected item!
                      return;
                  }
                  
                  
                  // we want to handle every user seperately
                  String user = (String)getUserComboBox().getSelectedItem();
                  String credit = (String)e.getItem();
                  GroupsForCredits gfc = model.getCredits();
                  
                  if (model.isUserMRIAdmin())
                      gfc = model.getGroupsForCredits(user);
                  
                  JComboBox box = getGroupComboBox();
                  box.removeAllItems();
                  // Only the groups that the lookup set returns for this credit are offered. The
                  // refill selects the first one, which fires the group listener.
                  String [] groups = gfc.groupStringsForCredit(credit); 
                  
                  for (int i = 0; i < groups.length; i++) {
                          box.addItem(groups[i]);
                  }
                  
                  model.setSelectedCredit((String)e.getItem());
              }
          });
      }
    return creditComboBox;
    }


  /**
   * This method initializes jTextArea
   * 
   * @return javax.swing.JTextArea
   */
  private JTextArea getMultipleUsersTextArea() {
    if (multipleUsersTextArea == null) {
      multipleUsersTextArea = new JTextArea();
      multipleUsersTextArea.setBackground(SystemColor.control);
      multipleUsersTextArea.setMargin(new Insets(10, 10, 10, 10));
      multipleUsersTextArea.setWrapStyleWord(true);
      multipleUsersTextArea.setLineWrap(true);
      multipleUsersTextArea.setFont(new Font("Dialog", Font.PLAIN, 18));
      // The text is copied from the model once, when the area is built.
      multipleUsersTextArea.setText(model.getMultipleUserModeText());
    }
    return multipleUsersTextArea;
  }


  /**
   * This method initializes jPanel
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getMultiUserGroupCreditPanel() {
    if (multiUserGroupCreditPanel == null) {
      multiUserGroupCreditPanel = new JPanel();
      // Same self-reference as the one-user panel: the field is already set. Left to right come
      // the slice range, the user, credit and group choosers, then add, del and reset. The run
      // handler locks the last three while counting.
      multiUserGroupCreditPanel.setLayout(new BoxLayout(getMultiUserGroupCreditPanel(), BoxLayout.X_AXIS));
      multiUserGroupCreditPanel.add(getFromSpinner(), null);
      multiUserGroupCreditPanel.add(getToSpinner(), null);
      multiUserGroupCreditPanel.add(getMultiUserComboBox(), null);
      multiUserGroupCreditPanel.add(getMultiUserCreditComboBox(), null);
      multiUserGroupCreditPanel.add(getMultiUserGroupComboBox(), null);
      multiUserGroupCreditPanel.add(getAddButton(), null);
      multiUserGroupCreditPanel.add(getDelButton(), null);
      multiUserGroupCreditPanel.add(getResetButton(), null);
    }
    return multiUserGroupCreditPanel;
  }


  /**
   * This method initializes jComboBox
   * 
   * @return javax.swing.JComboBox
   */
  private JComboBox getMultiUserComboBox() {
          if (multiUserComboBox == null) {
              multiUserComboBox = new JComboBox();
              multiUserComboBox.setPreferredSize(new Dimension(91, 25));
              multiUserComboBox.addItemListener(new java.awt.event.ItemListener() {
                  public void itemStateChanged(java.awt.event.ItemEvent e) {
                      
                      if (e.getStateChange() == ItemEvent.DESELECTED) {
                          // we only need to handle the "new" selected item!
                          return;
                      }
                      
                      
                      // we want to handle every user seperately, regardless of the actual role
                      String user = (String)e.getItem();
                      // Unlike the one-user box, this listener does not tell the model the
                      // selected user. The choice matters only when the add button reads it.
                      GroupsForCredits gfc = model.getGroupsForCredits(user); 
                      
                      
                      // Refilling the credit box selects its first credit. The multi-user credit
                      // listener then refills the group box in turn.
                      JComboBox box = getMultiUserCreditComboBox();
                      box.removeAllItems();
                      String [] credits = gfc.creditStrings(); 
                      
                      for (int i = 0; i < credits.length; i++)
                              box.addItem(credits[i]);
                  }
              });
          }
    return multiUserComboBox;
  }


  /**
   * This method initializes multiUserCreditComboBox
   * 
   * @return javax.swing.JComboBox
   */
  private JComboBox getMultiUserCreditComboBox() {
      if (multiUserCreditComboBox == null) {
          multiUserCreditComboBox = new JComboBox();
          multiUserCreditComboBox.setPreferredSize(new Dimension(91, 25));
          multiUserCreditComboBox.addItemListener(new java.awt.event.ItemListener() {
              public void itemStateChanged(java.awt.event.ItemEvent e) {

                  if (e.getStateChange() == ItemEvent.DESELECTED) {
                      // we only need to handle the "new" selected item!
                      return;
                  }
                  
                  
                  // we want to handle every user seperately
                  String user = (String)getMultiUserComboBox().getSelectedItem();
                  String credit = (String)e.getItem();
                  // Groups come from the same per-user lookup that filled the credits, keyed by
                  // the current user selection.
                  GroupsForCredits gfc = model.getGroupsForCredits(user); 
                  
                  JComboBox box = getMultiUserGroupComboBox();
                  // The group box has no listener. Its value is read only when add is pressed.
                  box.removeAllItems();
                  String [] groups = gfc.groupStringsForCredit(credit); 
                  
                  for (int i = 0; i < groups.length; i++)
                          box.addItem(groups[i]);
              }
          });
      }
    return multiUserCreditComboBox;
  }


  /**
   * This method initializes multiUserGroupComboBox	
   * 	
   * @return javax.swing.JComboBox	
   */
  private JComboBox getMultiUserGroupComboBox() {
      if (multiUserGroupComboBox == null) {
          multiUserGroupComboBox = new JComboBox();
          // A plain chooser. Only the add button's handler reads its selection.
          multiUserGroupComboBox.setPreferredSize(new Dimension(91, 25));
      }
    return multiUserGroupComboBox;
  }


  /**
   * This method initializes jSpinner
   * 
   * @return javax.swing.JSpinner
   */
  private JSpinner getFromSpinner() {
          if (fromSpinner == null) {
              // The spinner works directly on the spinner model the MinenoPlatformClient returns,
              // so values set there show here. It is disabled, so the start slice cannot be edited
              // from this view.
              fromSpinner = new JSpinner(model.getCurrentStartSlice());
              fromSpinner.setEnabled(false);
          }
    return fromSpinner;
  }


  /**
   * This method initializes jSpinner1
   * 
   * @return javax.swing.JSpinner
   */
  private JSpinner getToSpinner() {
      if (toSpinner == null) {
          // Unlike the start spinner this one stays editable. Edits go straight into the
          // MinenoPlatformClient's end-slice spinner model.
          toSpinner = new JSpinner(model.getCurrentEndSlice());
      }
    return toSpinner;
  }


  /**
   * This method initializes jButton
   * 
   * @return javax.swing.JButton
   */
  private JButton getAddButton() {
      if (addButton == null) {
          addButton = new JButton();
          addButton.setText("add");
          addButton.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(java.awt.event.ActionEvent e) {
                  // Add passes the three current selections, each null if its box is empty. The
                  // slice range is not read here; the MinenoPlatformClient already holds it
                  // through the spinner models.
                  String user = (String)getMultiUserComboBox().getSelectedItem();
                  String credit = (String)getMultiUserCreditComboBox().getSelectedItem();
                  String group = (String)getMultiUserGroupComboBox().getSelectedItem();
                  model.addUserToSlicesMapping(user, credit, group);
              }
          });
      }
    return addButton;
  }


  /**
   * This method initializes jButton1
   * 
   * @return javax.swing.JButton
   */
  private JButton getDelButton() {
      if (delButton == null) {
          delButton = new JButton();
          delButton.setText("del");
          delButton.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(java.awt.event.ActionEvent e) {
                  // Removes the last mapping row. The table's selection is not consulted.
                  model.deleteLastRow();
              }
          });
      }
    return delButton;
  }


  /**
   * This method initializes jButton2
   * 
   * @return javax.swing.JButton
   */
  private JButton getResetButton() {
          if (resetButton == null) {
              resetButton = new JButton();
              resetButton.setText("reset");
              resetButton.addActionListener(new java.awt.event.ActionListener() {
                  public void actionPerformed(java.awt.event.ActionEvent e) {
                      // Clears the whole mapping through the MinenoPlatformClient. This view keeps
                      // no rows of its own.
                      model.resetUserToSlicesMapping();
                  }
              });
          }
    return resetButton;
  }


  /**
   * This method initializes jPanel	
   * 	
   * @return javax.swing.JPanel	
   */
  private JPanel getTextAndListPanel() {
    if (textAndListPanel == null) {
      textAndListPanel = new JPanel();
      textAndListPanel.setLayout(new BorderLayout());
      textAndListPanel.add(getMultipleUsersTextArea(), BorderLayout.NORTH);
      textAndListPanel.add(getUserToSllicesMappingScrollPane(), BorderLayout.CENTER);
    }
    return textAndListPanel;
  }


  /**
   * This method initializes jScrollPane	
   * 	
   * @return javax.swing.JScrollPane	
   */
  private JScrollPane getUserToSllicesMappingScrollPane() {
    if (userToSllicesMappingScrollPane == null) {
      userToSllicesMappingScrollPane = new JScrollPane();
      userToSllicesMappingScrollPane.setViewportView(getUserToSlicesMappingTable());
    }
    return userToSllicesMappingScrollPane;
  }


  /**
   * This method initializes jTable
   * 
   * @return javax.swing.JTable
   */
  private JTable getUserToSlicesMappingTable() {
    if (userToSlicesMappingTable == null) {
      // The table displays the MinenoPlatformClient's own table model. The view never adds rows
      // itself, so what add, del and reset do reaches the screen only through that model.
      userToSlicesMappingTable = new JTable(model.getTable());
    }
    return userToSlicesMappingTable;
  }


  /**
   * This method initializes jPanel
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getTranscriptPanel() {
    if (transcriptPanel == null) {
      transcriptPanel = new JPanel();
      transcriptPanel.setLayout(new BorderLayout());
      transcriptPanel.add(getTranscriptScrollPane(), BorderLayout.CENTER);
      transcriptPanel.add(getTranscriptButtonPanel(), BorderLayout.SOUTH);
    }
    return transcriptPanel;
  }


  /**
   * This method initializes jScrollPane
   * 
   * @return javax.swing.JScrollPane
   */
  private JScrollPane getTranscriptScrollPane() {
    if (transcriptScrollPane == null) {
      transcriptScrollPane = new JScrollPane();
      transcriptScrollPane.setAutoscrolls(true);
      transcriptScrollPane.setBorder(null);
      // The editor pane is the viewport's content, so the pane scrolls rather than grows as the
      // log lengthens.
      transcriptScrollPane.setViewportView(getTranscriptEditorPane());
    }
    return transcriptScrollPane;
  }

  private JEditorPane getTranscriptEditorPane() {
    if (transcriptEditorPane == null) {
      transcriptEditorPane = new JEditorPane();
      // Shows whatever log exists at build time. Later updates arrive through
      // handleMessageTextChanged.
      transcriptEditorPane.setText(model.getCurrentLog());
      transcriptEditorPane.setAutoscrolls(true);
      // Read-only, so the transcript always matches the MinenoPlatformClient's log exactly.
      transcriptEditorPane.setEditable(false);
    }
    return transcriptEditorPane;
  }


  /**
   * This method initializes jPanel
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getTranscriptButtonPanel() {
    if (transcriptButtonPanel == null) {
      GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
      // The messages radio gets default constraints and takes the first cell. The errors radio is
      // placed at column 1, row 0.
      gridBagConstraints1.gridx = 1;
      gridBagConstraints1.gridy = 0;
      transcriptButtonPanel = new JPanel();
      transcriptButtonPanel.setLayout(new GridBagLayout());
      // In the south slot the width of 0 is ignored; only the height of 26 counts.
      transcriptButtonPanel.setPreferredSize(new Dimension(0, 26));
      transcriptButtonPanel.add(getShowMessagesRadioButton(), new GridBagConstraints());
      transcriptButtonPanel.add(getShowErrorsRadioButton(), gridBagConstraints1);
      
      // The group makes the two radios exclusive, and show messages starts selected. Selecting
      // through the group fires no action event, so neither radio listener runs here and the
      // MinenoPlatformClient is not told the initial choice.
      showMessagesButtonGroup = new ButtonGroup();
      showMessagesButtonGroup.add(getShowMessagesRadioButton());
      showMessagesButtonGroup.add(getShowErrorsRadioButton());
      showMessagesButtonGroup.setSelected(getShowMessagesRadioButton().getModel(), true);
      showMessagesButtonGroup.setSelected(getShowErrorsRadioButton().getModel(), false);
    }
    return transcriptButtonPanel;
  }


  /**
   * This method initializes jRadioButton
   * 
   * @return javax.swing.JRadioButton
   */
  private JRadioButton getShowMessagesRadioButton() {
    if (showMessagesRadioButton == null) {
      showMessagesRadioButton = new JRadioButton();
      showMessagesRadioButton.setText("show messages");
      
      showMessagesRadioButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          // A click on an already selected radio leaves it selected, so the MinenoPlatformClient
          // is simply told the same choice again.
          if (getShowMessagesRadioButton().getModel().isSelected())
            model.setShowMessages();
          else
            model.setShowErrors();
        }
      });
    }
    return showMessagesRadioButton;
  }


  /**
   * This method initializes jRadioButton1
   * 
   * @return javax.swing.JRadioButton
   */
  private JRadioButton getShowErrorsRadioButton() {
    if (showErrorsRadioButton == null) {
      showErrorsRadioButton = new JRadioButton();
      showErrorsRadioButton.setText("show errors");
      
      showErrorsRadioButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          // Mirrors the messages radio with the roles swapped. The group keeps exactly one of the
          // two selected after a click.
          if (getShowErrorsRadioButton().getModel().isSelected())
            model.setShowErrors();
          else
            model.setShowMessages();
        }
      });
    }
    return showErrorsRadioButton;
  }


  /**
   * This method initializes jButton
   * 
   * @return javax.swing.JButton
   */
  private JButton getStopButton() {
      if (stopButton == null) {
          stopButton = new JButton();
          stopButton.setText("stop");
          stopButton.setEnabled(false); // can only be activated when counting
          stopButton.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(java.awt.event.ActionEvent e) {
                  // Stop only asks the MinenoPlatformClient to stop. The controls stay locked
                  // until its stopped notice reaches update.
                  model.stopCounting();
              }
          });
      }
    return stopButton;
  }

}
