/*
 * A Swing window that lists user logins from a UserManager and acts on the selected ones. It
 * observes the manager: each "userTable" notification reloads the list from userNames and
 * refreshes a "selected/total" counter. A right-click popup on the list offers searching a login,
 * opening user info, toggling the without-group filter and writing mail. A button deletes the
 * selection. Each component is created lazily by its getter and cached in a field. The getters are
 * first reached through initialize, so later calls reuse the same instance and its listeners.
 */
package renneZa;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class UserManagerView extends javax.swing.JFrame implements Observer {

	private static final long serialVersionUID = -3412718316362323313L;
	private javax.swing.JPanel jContentPane = null;
	private javax.swing.JPanel userPanel = null;
	private javax.swing.JPanel jPanel = null;
	private javax.swing.JLabel numberOfUsersLabel = null;
	private javax.swing.JPanel usersPanel = null;
	private javax.swing.JLabel usersLabel = null;
	private javax.swing.JScrollPane usersScrollPane = null;
	/**
	 * Raw JList holding login names; its listeners keep the counter label and the scroll position
	 * in step with the selection.
	 */
	private  javax.swing.JList addUsersList = null;
	private UserManager model;
	private javax.swing.JPopupMenu selectUsersPopupMenu = null;
	private javax.swing.JMenuItem writeEmailMenuItem = null;
	private javax.swing.JCheckBoxMenuItem usersWithoutGroupCheckBoxMenuItem = null;
	private javax.swing.JMenuItem showUserInfoMenuItem = null;
	private javax.swing.JMenuItem searchUserMenuItem = null;
	private javax.swing.JPanel deleteUserPanel = null;
	private javax.swing.JButton deleteUserButton = null;

	/**
	 * This is the default constructor
	 */
	public UserManagerView() {
		// Builds the frame with no model and no observer registration, so nothing ever fills the
		// list.
		super();
		initialize();
	}

	/**
	 * Creates a view observing the given user manager
	 */
	public UserManagerView(UserManager aUserManager) {
		super();
		model = aUserManager;
		// Registered before initialize builds the components; the first update comes from
		// UserManager.show after this constructor returns.
		aUserManager.addObserver(this);
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
        this.setSize(384, 286);
        this.setPreferredSize(new Dimension(384, 286));
        this.setMinimumSize(new java.awt.Dimension(384, 286));
        this.setContentPane(getJContentPane());
        this.setTitle("MRI User Manager");
        // The icon is read from the classpath resource named here.
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/resources/favicon.JPG")));
        this.setLocationRelativeTo(null);

	}
	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new javax.swing.JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getUserPanel(), BorderLayout.NORTH);
			// A Swing component has one parent, so this add takes the scroll pane out of
			// userPanel, where getUserPanel put it on the line before. The list therefore ends up
			// in the frame's center region.
			jContentPane.add(getUsersScrollPane(), BorderLayout.CENTER);
			jContentPane.add(getDeleteUserPanel(), BorderLayout.SOUTH);
		}
		return jContentPane;
	}


	@Override
	public void update(Observable model, Object value) {
		// Only the "userTable" key triggers a reload; any other value is ignored.
		if (value.equals("userTable")) {
			handleChangedUsers();
		}
	}
	private void handleChangedUsers() {
		// setListData replaces the list model, which clears the selection, so the counter is
		// recomputed right after.
		getAddUsersList().setListData(model.userNames());
		handleChangedNumberOfUsersText();
	}
	private void handleChangedNumberOfUsersText() {
		JList usersList = getAddUsersList();
		int numberOfUsers = usersList.getModel().getSize();
		int numberSelected = usersList.getSelectedIndices().length;
		// With 15 logins listed and 2 selected the label reads "2/15".
		String text = numberSelected + "/" + numberOfUsers;
		numberOfUsersLabel.setText(text);
	}
	/**
	 * This method initializes addUsersList	
	 * 	
	 * @return javax.swing.JList	
	 */
	private JList getAddUsersList() {
		if (addUsersList == null) {
			addUsersList = new JList<>();
			addUsersList.setVisibleRowCount(-1);
			addUsersList.addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					// Each selection change, including the clearing caused by a reload or search,
					// updates the counter and scrolls to the first selected row.
					handleChangedNumberOfUsersText();
					addUsersList.ensureIndexIsVisible(addUsersList.getSelectedIndex());
				}});
			addUsersList.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// Only clicks with the third mouse button, usually the right one, open the
					// popup, placed at the click point.
					if (e.getButton() == MouseEvent.BUTTON3) {
						((JPopupMenu) getSelectUsersPopupMenu()).show(e.getComponent(),
								e.getX(), e.getY());
					}
				}
			});
		}
		return addUsersList;
	}
	/**
	 * This method initializes selectUsersPopupMenu	
	 * 	
	 * @return javax.swing.JPopupMenu	
	 */
	protected Object getSelectUsersPopupMenu() {
		// Item order: search, user info, filter checkbox, separator, write mail.
		if (selectUsersPopupMenu == null) {
			selectUsersPopupMenu = new JPopupMenu();
			selectUsersPopupMenu.add(getSearchUserMenuItem());
			selectUsersPopupMenu.add(getShowUserInfoMenuItem());
			selectUsersPopupMenu.add(getUsersWithoutGroupCheckBoxMenuItem());
			selectUsersPopupMenu.addSeparator();
			selectUsersPopupMenu.add(getWriteEmailMenuItem());
		}
		return selectUsersPopupMenu;
	}

	/**
	 * This method initializes writeEmailMenuItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getWriteEmailMenuItem() {
		if (writeEmailMenuItem == null) {
			writeEmailMenuItem = new JMenuItem();
			writeEmailMenuItem.setText("write email");
			writeEmailMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The selected login names go to the manager, which turns them into recipients
					// with addresses.
					Object[] users = getAddUsersList().getSelectedValues();
					model.sendMailTo(users);
				}
			});
		}
		return writeEmailMenuItem;
	}

	/**
	 * This method initializes usersWithoutGroupCheckBoxMenuItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getUsersWithoutGroupCheckBoxMenuItem() {
		if (usersWithoutGroupCheckBoxMenuItem == null) {
			usersWithoutGroupCheckBoxMenuItem = new JCheckBoxMenuItem();
			usersWithoutGroupCheckBoxMenuItem.setText("only users without group");
			usersWithoutGroupCheckBoxMenuItem.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// Both checks read the checkbox's current state, so exactly one of the two
					// model calls runs per toggle.
					if (getUsersWithoutGroupCheckBoxMenuItem().isSelected()) {
						model.filterOutUsersWithGroup();
					}
					if (!getUsersWithoutGroupCheckBoxMenuItem().isSelected()) {
						model.doNotfilterOutUsersWithGroup();
					}
				}
			});
		}
		return usersWithoutGroupCheckBoxMenuItem;
	}

	/**
	 * This method initializes showUserInfoMenuItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getShowUserInfoMenuItem() {
		if (showUserInfoMenuItem == null) {
			showUserInfoMenuItem = new JMenuItem();
			showUserInfoMenuItem.setText("show user info");
			showUserInfoMenuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					Object[] names;
					Info userInfo;

					names = getAddUsersList().getSelectedValues();
					// The info window opens only when at least one login is selected.
					if (names.length > 0) {
						userInfo = new UserInfo(names);
						userInfo.show();
					}
				}
			}); 
		}
		return showUserInfoMenuItem;
	}

	/**
	 * This method initializes searchUserMenuItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getSearchUserMenuItem() {
		if (searchUserMenuItem == null) {
			searchUserMenuItem = new JMenuItem();
			searchUserMenuItem.setText("search user");
			searchUserMenuItem.addActionListener(new ActionListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void actionPerformed(ActionEvent e) {
				// showInputDialog returns null when the dialog is cancelled, and then nothing
				// changes.
				String name = JOptionPane.showInputDialog("login?");
					if (name != null) {
						int indexAfter;
						
						System.out.println(name);
						// Three spellings are tried in turn: typing "Smith" looks for "smith",
						// then "SMITH", then "Smith", stopping at the first that selects a row and
						// scrolling it into view.
						getAddUsersList().setSelectedValue(name.toLowerCase(), true);
						indexAfter = getAddUsersList().getSelectedIndex();
						// a login not found clears the selection
						if (indexAfter == -1) {
							getAddUsersList().setSelectedValue(name.toUpperCase(), true);
							indexAfter = getAddUsersList().getSelectedIndex();
						}
						if (indexAfter == -1) {
							getAddUsersList().setSelectedValue(name, true);
						}
					}
				}
			}); 
		}
		return searchUserMenuItem;
	}

	/**
	 * This method initializes userPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private javax.swing.JPanel getUserPanel() {
		if (userPanel == null) {
			BorderLayout borderLayout = new BorderLayout();
			userPanel = new javax.swing.JPanel();
			userPanel.setLayout(borderLayout);
			userPanel.setBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED));
			userPanel.setEnabled(true);
			userPanel.add(getJPanel(), BorderLayout.NORTH);
			userPanel.add(getUsersScrollPane(), BorderLayout.CENTER);
		}
		return userPanel;
	}

	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private javax.swing.JPanel getJPanel() {
		if (jPanel == null) {
			numberOfUsersLabel = new javax.swing.JLabel();
			// jPanel has a null layout, so these bounds fix the label's pixel position and size.
			numberOfUsersLabel.setBounds(new java.awt.Rectangle(229,1,122,16));
			numberOfUsersLabel.setText("number of users");
			jPanel = new javax.swing.JPanel();
			jPanel.setLayout(null);
			// BorderLayout.NORTH keeps a component's preferred height, so this header strip is 18
			// pixels tall.
			jPanel.setPreferredSize(new java.awt.Dimension(1,18));
			jPanel.add(numberOfUsersLabel, null);
			jPanel.add(getUsersPanel(), null);
		}
		return jPanel;
	}

	/**
	 * This method initializes usersPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private javax.swing.JPanel getUsersPanel() {
		if (usersPanel == null) {
			usersLabel = new javax.swing.JLabel();
			usersLabel.setText("Users");
			usersPanel = new javax.swing.JPanel();
			usersPanel.setLayout(new BorderLayout());
			usersPanel.setBounds(new java.awt.Rectangle(26,0,113,17));
			usersPanel.add(usersLabel, BorderLayout.CENTER);
		}
		return usersPanel;
	}

	/**
	 * This method initializes usersScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private javax.swing.JScrollPane getUsersScrollPane() {
		if (usersScrollPane == null) {
			usersScrollPane = new javax.swing.JScrollPane();
			usersScrollPane.setViewportView(getAddUsersList());
			usersScrollPane.setViewportBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
		}
		return usersScrollPane;
	}

	/**
	 * This method initializes deleteUserPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getDeleteUserPanel() {
		if (deleteUserPanel == null) {
			deleteUserPanel = new JPanel();
			// A new JPanel uses FlowLayout, which centers the button and takes no notice of the
			// name given as constraint.
			deleteUserPanel.add(getDeleteUserButton(), getDeleteUserButton().getName());
		}
		return deleteUserPanel;
	}

	/**
	 * This method initializes deleteUserButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getDeleteUserButton() {
		if (deleteUserButton == null) {
			deleteUserButton = new JButton();
			deleteUserButton.setText("delete selected user");
			deleteUserButton.setName("deleteUserButton");
			deleteUserButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// With nothing selected the manager deletes nobody but still reloads its
					// tables and notifies, so the list is rebuilt.
					model.delete(getAddUsersList().getSelectedValues());	
				}});
		}
		return deleteUserButton;
	}

}
