/*
 * Builds and runs a Swing window for managing groups, laid out as a two-row, three-column grid of
 * six panels. The panels hold a single-choice list of groups, a list of groups to add, a list of
 * users, the members of the chosen group, the membership buttons, and the create, delete, rename
 * and join controls. The frame observes a GroupManager: update picks a refresh routine from the
 * notification string, and that routine refills the lists and the "selected/total" counter labels
 * from the model. User actions read the current list selections and pass them to model methods
 * such as addMembers, removeMembers, createNewGroup, renameGroup, joinGroups and the filter
 * toggles. Each component is built on the first call to its getter and cached in a field, so the
 * counter labels exist only once the panel getters have run inside getJContentPane.
 */
package renneZa;

import fenveRio.Group;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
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
import javax.swing.DefaultButtonModel;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Frame that both shows the model's data and turns user input into model calls; only the
 * constructor that takes a model registers it as an observer.
 */
public class GroupManagerView extends JFrame implements Observer {


	private static final long serialVersionUID = -2224954648499090800L;
	private JPanel jContentPane = null;
	/**
	 * Source of every list's contents and target of every edit; it stays null with the no-argument
	 * constructor, so refreshes and actions that call it need the model constructor.
	 */
	private GroupManager model;
	private JList selectGroupList = null;
	private JScrollPane selectGroupScrollPane = null;
	private JScrollPane addGroupsScrollPane = null;
	private JList addGroupsList = null;
	private JScrollPane addUsersScrollPane = null;
	private JList addUsersList = null;
	private JScrollPane membersScrollPane = null;
	private JList membersList = null;
	private JPanel changeMembershipPanel = null;
	private JPanel selectGroupPanel = null;
	private JLabel selectGroupLabel = null;
	private JPanel addGroupsPanel = null;
	private JLabel addGroupsLabel = null;
	private JPanel addUsersPanel = null;
	private JLabel addUsersLabel = null;
	private JPanel membersPanel = null;
	private JLabel membersLabel = null;
	private JButton addMembersButton = null;
	private JButton removeMembersButton = null;
	private JPanel createGroupPanel = null;
	private JLabel changeMembersLabel = null;
	private JPanel jPanel = null;
	private JPanel jPanel2 = null;
	private JLabel createNewGroupLabel = null;
	private JPanel jPanel1 = null;
	private JTextField newGroupTextField = null;
	private JButton createGroupButton = null;
	private JPanel jPanel3 = null;
	private JButton deleteGroupButton = null;
	private JPopupMenu selectUsersPopupMenu = null;
	private JMenuItem searchUserMenuItem = null;
	private JMenuItem showUserInfoMenuItem = null;
	private JCheckBoxMenuItem usersWithoutGroupCheckBoxMenuItem = null;
	private JPanel jPanel4 = null;	
	/**
	 * Counter labels such as this one are created inside the header panel getters, not here, so
	 * the handleChanged*Text methods must not run before getJContentPane has built those panels.
	 */
	private JLabel numberOfGroupsLabel = null;
	private JPanel jPanel5 = null;
	private JLabel numberOfGroupsToAddLabel = null;
	private JPanel jPanel6 = null;
	private JLabel numberOfUsersLabel = null;
	private JPanel jPanel7 = null;
	private JLabel numberOfMembersLabel = null;
	/**
	 * Shows the user and subgroup counts for the chosen group in the form "7u, 3s"; written by
	 * handleChangedUsersSubgroupsText.
	 */
	private JLabel usersSubgroupsLabel = null;
	private JMenuItem writeEmailMenuItem = null;
	private JPopupMenu selectGroupsPopupMenuAdd = null;
	private JMenuItem showGroupInfoMenuItemAdd = null;
	private JMenuItem searchGroupMenuItemAdd = null;
	private JMenuItem writeEmailToGroupsMenuItemAdd = null;
	private JCheckBoxMenuItem groupsWithoutUsersCheckBoxMenuItemAdd = null;
	private JPopupMenu selectGroupsPopupMenuSelect = null;
	private JMenuItem showGroupInfoMenuItemSelect = null;
	private JMenuItem searchGroupMenuItemSelect = null;
	private JMenuItem writeEmailToGroupsMenuItemSelect = null;
	private JCheckBoxMenuItem groupsWithoutUsersCheckBoxMenuItemSelect = null;
	private JButton renameGroupButton = null;
	private JButton joinGroupButton = null;
	private JPanel jPanel21 = null;
	private JTextField joinGroupTextField = null;
	private JLabel joinGroupLabel = null;
	private JPanel jPanel211 = null;
	private JTextField renameGroupTextField1 = null;
	private JLabel renameGroupLabel1 = null;
	private JLabel jLabel = null;
	private JLabel jLabel1 = null;
	
	/**
	 * This is the default constructor
	 */
	public GroupManagerView() {
		// Builds the window with no model and without observing anything; lists stay empty and
		// model-backed actions cannot work.
		super();
		initialize();
	}
	
	/**
	 * Stores the model and subscribes before the components are built; the lists start empty and
	 * are first filled when the model sends a "groupsTable" or "userTable" notification.
	 */
	public GroupManagerView(GroupManager model) {
		super();
		this.model = model;
		model.addObserver(this);
		initialize();
	}
	
	/**
	 * This method initializes this
	 */
	private void initialize() {
		// The window icon is read from the classpath resource /resources/favicon.JPG.
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/resources/favicon.JPG")));
		// getJContentPane caches its panel, so this call and the repeat below install the same
		// panel; the grid is built only once.
		this.setContentPane(getJContentPane());
		// 741x630 is used as current, minimum and preferred size, so the window can be enlarged
		// but not shrunk below that.
		this.setSize(741, 630);
		this.setMinimumSize(new Dimension(741, 630));
		this.setPreferredSize(new Dimension(741, 630));
		this.setContentPane(getJContentPane());
		this.setTitle("MRI Group Manager");
		// Passing null centres the frame on the screen.
		this.setLocationRelativeTo(null);
	}

	/**
	 * This method initializes jContentPane	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJContentPane() {
		// With two rows fixed, GridLayout works out the columns from the component count: the six
		// panels fill the top row (select group, add groups, add users) and then the bottom row
		// (members, change membership, create group). Every cell gets the same size.
		if (jContentPane == null) {
			GridLayout gridLayout = new GridLayout();
			gridLayout.setRows(2);
			gridLayout.setColumns(3);
			// The create-group label is built here because getCreateGroupPanel adds it without
			// creating it; that panel must therefore be built after this line.
			createNewGroupLabel = new JLabel();
			jContentPane = new JPanel();
			jContentPane.setLayout(gridLayout);
			jContentPane.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
			// The frame sets its size with setSize and is not packed here, so this preferred size
			// does not decide the window size.
			jContentPane.setPreferredSize(new Dimension(910, 320));
			createNewGroupLabel.setText("create or delete group(s) :");
			// These bounds take effect because the label is later placed in createGroupPanel,
			// which has a null layout and positions children by their bounds.
			createNewGroupLabel.setBounds(new Rectangle(2, 2, 238, 16));
			createNewGroupLabel.setHorizontalAlignment(SwingConstants.CENTER);
			// The order of these adds sets each panel's grid cell, left to right, top to bottom.
			jContentPane.add(getSelectGroupPanel(), null);
			jContentPane.add(getAddGroupsPanel(), null);
			jContentPane.add(getAddUsersPanel(), null);
			jContentPane.add(getMembersPanel(), null);
			jContentPane.add(getChangeMembershipPanel(), null);
			jContentPane.add(getCreateGroupPanel(), null);
		}
		return jContentPane;
	}

	/**
	 * Dispatches on the notification argument with equals, so the model must pass a non-null
	 * string. The three keys are distinct, so at most one refresh runs. "membershipTable" reuses
	 * the selection handler to reload the members of the currently chosen group.
	 */
	public void update(Observable model, Object value) {
		if (value.equals("groupsTable")) handleChangedGroups();
		if (value.equals("userTable")) handleChangedUsers();
		if (value.equals("membershipTable")) handleChangedSelectGroupSelection();
	}
	
	/**
	 * setListData installs a new list model, and JList then clears the current selection. For the
	 * select-group list this fires its selection listener, which reloads members for the now-empty
	 * selection. The counters are recomputed afterwards, so after a refresh with 12 groups the
	 * group counter reads "0/12".
	 */
	protected void handleChangedGroups() {
		getSelectGroupList().setListData(model.selectGroupGroupNames());
		getAddGroupsList().setListData(model.addGroupGroupNames());
		handleChangedNumberOfGroupsText();
		handleChangedNumberOfGroupsToAddText();
		handleChangedNumberOfMembersText();
		handleChangedUsersSubgroupsText();
	}


	/**
	 * Refills the users list from the model and resets its counter; any earlier user selection is
	 * lost when setListData replaces the list model.
	 */
	protected void handleChangedUsers() {
		getAddUsersList().setListData(model.userNames());
		handleChangedNumberOfUsersText();
	}

	/**
	 * Counter text is "selected/total" taken from the list itself: 2 of 15 groups selected gives
	 * "2/15". It must run after setListData so the total matches the new data.
	 */
	protected void handleChangedNumberOfGroupsText() {
		JList groupList = getSelectGroupList();
		int numberOfGroups = groupList.getModel().getSize();
		int numberSelected = groupList.getSelectedIndices().length;
		String text = ""+numberSelected + "/" + numberOfGroups;
		numberOfGroupsLabel.setText(text);
	}
	
	protected void handleChangedNumberOfGroupsToAddText() {
		JList groupList = getAddGroupsList();
		int numberOfGroups = groupList.getModel().getSize();
		int numberSelected = groupList.getSelectedIndices().length;
		String text = ""+numberSelected + "/" + numberOfGroups;
		numberOfGroupsToAddLabel.setText(text);
	}

	protected void handleChangedNumberOfUsersText() {
		JList usersList = getAddUsersList();
		int numberOfUsers = usersList.getModel().getSize();
		int numberSelected = usersList.getSelectedIndices().length;
		String text = ""+numberSelected + "/" + numberOfUsers;
		numberOfUsersLabel.setText(text);
	}
	
	protected void handleChangedNumberOfMembersText() {
		JList membersList = getMembersList();
		int numberOfMembers = membersList.getModel().getSize();
		int numberSelected = membersList.getSelectedIndices().length;
		String text = ""+numberSelected + "/" + numberOfMembers;
		numberOfMembersLabel.setText(text);
	}
	
	/**
	 * The chosen group may be null when nothing is selected and is passed to the model unchanged.
	 * One entry is taken off a non-empty groups result before it is shown as the subgroup count,
	 * and an empty result shows 0. Example: 7 users and a groups collection of size 4 give "7u,
	 * 3s".
	 */
	protected void handleChangedUsersSubgroupsText() {
		int users=0;
		int subgroups=0;
		String group=(String)getSelectGroupList().getSelectedValue();
		users = model.allUsersWithAccessToCredit(group).size();
		int size = model.allGroupsWithAccessToCredit(group).size();
		if(size>0) {
			subgroups=size-1;
		}else subgroups=0;
		String text =""+ users + "u, " + subgroups + "s";
		usersSubgroupsLabel.setText(text);
	}
	
	/**
	 * Single-selection list of groups to work on. Its selection drives the members list and the
	 * target of add, remove, delete and rename.
	 */
	private JList getSelectGroupList() {
		if (selectGroupList == null) {
			selectGroupList = new JList();
			selectGroupList.setName("select group");
			selectGroupList.setVisibleRowCount(-1);
			selectGroupList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			selectGroupList.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// Only a right-button click opens the popup, at the click point inside the
					// list.
					if (e.getButton()==MouseEvent.BUTTON3) getSelectGroupsPopupMenuSelect().show(e.getComponent(),e.getX(),e.getY());
				}
			});
			selectGroupList.addListSelectionListener(new ListSelectionListener() {
				// Also fires for selections made in code (search, double-click navigation,
				// clearing by setListData), so each of those paths reloads the members panel.
				public void valueChanged(ListSelectionEvent e) {
					handleChangedSelectGroupSelection();
					// Keeps the newly selected row scrolled into view.
					selectGroupList.ensureIndexIsVisible(selectGroupList.getSelectedIndex());
				}
			});
		}
		return selectGroupList;
	}
	
	/**
	 * Public because update also calls it for "membershipTable". It reloads the members of the
	 * chosen group, then updates the three counters that depend on that choice.
	 */
	public void handleChangedSelectGroupSelection() {
		String selectedGroup = (String) getSelectGroupList().getSelectedValue();
		getMembersList().setListData(model.membersOfGroup(selectedGroup));
		handleChangedNumberOfGroupsText();
		handleChangedNumberOfMembersText();
		handleChangedUsersSubgroupsText();
	}

	/**
	 * This method initializes selectGroupScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getSelectGroupScrollPane() {
		// Scroll pane whose viewport is the select-group list; the vertical scroll bar appears
		// only when the rows overflow.
		if (selectGroupScrollPane == null) {
			selectGroupScrollPane = new JScrollPane();
			selectGroupScrollPane.setViewportView(getSelectGroupList());
			selectGroupScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			selectGroupScrollPane.setViewportBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		}
		return selectGroupScrollPane;
	}

	/**
	 * This method initializes addGroupsScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getAddGroupsScrollPane() {
		// Scroll pane for the add-groups list, with the same raised bevel border as the other list
		// panes.
		if (addGroupsScrollPane == null) {
			addGroupsScrollPane = new JScrollPane();
			addGroupsScrollPane.setViewportView(getAddGroupsList());
			addGroupsScrollPane.setViewportBorder(BorderFactory
					.createBevelBorder(BevelBorder.RAISED));
		}
		return addGroupsScrollPane;
	}

	/**
	 * This method initializes addGroupsList	
	 * 	
	 * @return javax.swing.JList	
	 */
	protected JList getAddGroupsList() {
		// Uses JList's default multiple selection, so several groups can be chosen for adding or
		// joining at once.
		if (addGroupsList == null) {
			addGroupsList = new JList();
			addGroupsList.setVisibleRowCount(-1);
			addGroupsList.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getButton()==MouseEvent.BUTTON3) getSelectGroupsPopupMenuAdd().show(e.getComponent(),e.getX(),e.getY());
					// A left double-click asks the model for groupsOf the clicked group and
					// selects the first result in the select-group list, which reloads the members
					// panel. If that value is not in the select list, setSelectedValue clears its
					// selection instead.
					if (e.getButton()== MouseEvent.BUTTON1 && e.getClickCount()==2) {
						String group = (String) addGroupsList.getSelectedValue();
						Object[] groups = model.groupsOf(group);
						if (groups.length>0) getSelectGroupList().setSelectedValue(groups[0],true);
					} 
				}

			});
			// Selection changes here only update this list's counter and scroll position; nothing
			// else depends on them until a button is pressed.
			addGroupsList.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					handleChangedNumberOfGroupsToAddText();
					addGroupsList.ensureIndexIsVisible(addGroupsList.getSelectedIndex());
				}
			});
		}
		return addGroupsList;
	}

	/**
	 * This method initializes addUsersScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getAddUsersScrollPane() {
		// Scroll pane for the users list, bordered like the group panes.
		if (addUsersScrollPane == null) {
			addUsersScrollPane = new JScrollPane();
			addUsersScrollPane.setViewportView(getAddUsersList());
			addUsersScrollPane.setViewportBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		}
		return addUsersScrollPane;
	}

	/**
	 * This method initializes addUsersList	
	 * 	
	 * @return javax.swing.JList	
	 */
	private JList getAddUsersList() {
		// Multiple-selection list of users who can be added, mailed or inspected.
		if (addUsersList == null) {
			addUsersList = new JList();
			addUsersList.setVisibleRowCount(-1);
			addUsersList.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					handleChangedNumberOfUsersText();
					addUsersList.ensureIndexIsVisible(addUsersList.getSelectedIndex());
				}
			});
			addUsersList.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getButton()==MouseEvent.BUTTON3) getSelectUsersPopupMenu().show(e.getComponent(),e.getX(),e.getY());
					// A left double-click goes two steps: the first group of the clicked user
					// becomes the only selection in the add-groups list, then the first group of
					// that group is selected in the select-group list. If either lookup returns an
					// empty array, the chain stops at that step.
					if (e.getButton()== MouseEvent.BUTTON1 && e.getClickCount()==2) {
						String user = (String) addUsersList.getSelectedValue();
						Object[] groups = model.groupsOf(user);
						if (groups.length>0) {
							getAddGroupsList().setSelectedValue(groups[0],true);
							groups = model.groupsOf((String) groups[0]);
							if (groups.length>0) getSelectGroupList().setSelectedValue(groups[0],true);
						}
					} 
				}

			});
		}
		return addUsersList;
	}

	/**
	 * This method initializes membersScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getMembersScrollPane() {
		// Scroll pane for the members list. It sits in the CENTER of a BorderLayout, which
		// stretches it to the free space.
		if (membersScrollPane == null) {
			membersScrollPane = new JScrollPane();
			membersScrollPane.setPreferredSize(new Dimension(278, 270));
			membersScrollPane.setViewportView(getMembersList());
		}
		return membersScrollPane;
	}

	/**
	 * This method initializes membersList	
	 * 	
	 * @return javax.swing.JList	
	 */
	private JList getMembersList() {
		// Lists the members of the chosen group; its selection only feeds the counter and the
		// remove button.
		if (membersList == null) {
			membersList = new JList();
			membersList.setVisibleRowCount(-1);
			membersList.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					handleChangedNumberOfMembersText();
					membersList.ensureIndexIsVisible(membersList.getSelectedIndex());
				}
			});
		}
		return membersList;
	}

	/**
	 * This method initializes changeMembershipPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getChangeMembershipPanel() {
		// Null layout, so every child is placed by absolute bounds: the title at y 2, the add
		// button area from y 18 to 134, the remove button area from 134 to 174, and the join panel
		// from 179. These positions do not follow the size of the grid cell.
		if (changeMembershipPanel == null) {
			changeMembersLabel = new JLabel();
			changeMembershipPanel = new JPanel();
			changeMembershipPanel.setLayout(null);
			changeMembersLabel.setText("change group members:");
			changeMembersLabel.setBounds(new Rectangle(2, 2, 239, 16));
			changeMembersLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			changeMembersLabel.setHorizontalAlignment(SwingConstants.CENTER);
			changeMembershipPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			changeMembershipPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
			changeMembershipPanel.add(changeMembersLabel, null);
			changeMembershipPanel.add(getJPanel2(), null);
			changeMembershipPanel.add(getJPanel(), null);
			changeMembershipPanel.add(getJPanel21(), null);
		}
		return changeMembershipPanel;
	}

	/**
	 * This method initializes selectGroupPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getSelectGroupPanel() {
		// selectGroupLabel is created here and only added inside getJPanel4, so the label must be
		// assigned before that call; the header strip goes NORTH and the scrolling list fills the
		// CENTER.
		if (selectGroupPanel == null) {
			BorderLayout borderLayout1 = new BorderLayout();
			selectGroupLabel = new JLabel();
			selectGroupPanel = new JPanel();
			selectGroupPanel.setLayout(borderLayout1);
			selectGroupLabel.setText("select group:");
			// Bounds matter because the header strip it is added to uses a null layout.
			selectGroupLabel.setBounds(3, 1, 97, 16);
			selectGroupPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			borderLayout1.setHgap(5);
			borderLayout1.setVgap(5);
			selectGroupPanel.add(getJPanel4(), BorderLayout.NORTH);
			selectGroupPanel.add(getSelectGroupScrollPane(), BorderLayout.CENTER);
		}
		return selectGroupPanel;
	}

	/**
	 * This method initializes addGroupsPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getAddGroupsPanel() {
		// Same layout as the select-group panel: a header strip with label and counter NORTH, the
		// list CENTER. addGroupsLabel must exist before getJPanel5 runs.
		if (addGroupsPanel == null) {
			BorderLayout borderLayout2 = new BorderLayout();
			addGroupsLabel = new JLabel();
			addGroupsPanel = new JPanel();
			addGroupsPanel.setLayout(borderLayout2);
			addGroupsLabel.setText("add groups:");
			addGroupsLabel.setSize(91, 16);
			addGroupsLabel.setLocation(3, 2);
			borderLayout2.setHgap(5);
			borderLayout2.setVgap(5);
			addGroupsPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			addGroupsPanel.add(getJPanel5(), BorderLayout.NORTH);
			addGroupsPanel.add(getAddGroupsScrollPane(), BorderLayout.CENTER);
		}
		return addGroupsPanel;
	}

	/**
	 * This method initializes addUsersPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getAddUsersPanel() {
		// Header strip and users list; addUsersLabel is assigned before getJPanel6 adds it.
		if (addUsersPanel == null) {
			BorderLayout borderLayout3 = new BorderLayout();
			addUsersLabel = new JLabel();
			addUsersPanel = new JPanel();
			addUsersPanel.setLayout(borderLayout3);
			addUsersLabel.setText("add users:");
			addUsersLabel.setPreferredSize(new Dimension(67, 16));
			addUsersLabel.setLocation(3, 2);
			addUsersLabel.setSize(83, 16);
			addUsersPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			borderLayout3.setHgap(5);
			borderLayout3.setVgap(5);
			addUsersPanel.add(getJPanel6(), BorderLayout.NORTH);
			addUsersPanel.add(getAddUsersScrollPane(), BorderLayout.CENTER);
		}
		return addUsersPanel;
	}

	/**
	 * This method initializes membersPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getMembersPanel() {
		// Header strip and members list; membersLabel is assigned before getJPanel7 adds it.
		if (membersPanel == null) {
			BorderLayout borderLayout4 = new BorderLayout();
			membersLabel = new JLabel();
			membersPanel = new JPanel();
			membersPanel.setLayout(borderLayout4);
			membersLabel.setText("members:");
			membersLabel.setSize(79, 16);
			membersLabel.setLocation(3, 0);
			membersPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			borderLayout4.setHgap(5);
			borderLayout4.setVgap(5);
			membersPanel.add(getJPanel7(), BorderLayout.NORTH);
			membersPanel.add(getMembersScrollPane(), BorderLayout.CENTER);
		}
		return membersPanel;
	}

	/**
	 * This method initializes addMembersButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getAddMembersButton() {
		// Adds the selected groups and users to the chosen group in one call to model.addMembers.
		if (addMembersButton == null) {
			addMembersButton = new JButton();
			addMembersButton.setText("add selected groups and users");
			addMembersButton.setPreferredSize(new Dimension(230, 30));
			addMembersButton.setName("addMembersButton");
			addMembersButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String group = (String) getSelectGroupList().getSelectedValue();
					Object[] groupsToBeAdded = getAddGroupsList().getSelectedValues();
					Object[] usersToBeAdded = getAddUsersList().getSelectedValues();
					// Starts at 0, which equals JOptionPane.YES_OPTION, so with one item or none
					// selected in total the add goes ahead without a dialog.
					int choice = 0;
					if(groupsToBeAdded.length + usersToBeAdded.length > 1) {
						String groupsText = " group ";
						// Wording switches to plural per kind: 2 groups and 3 users give "Do you
						// want to add 2 subgroups and 3 users to group X?". When one kind is
						// empty, the message names only the other kind.
						if (groupsToBeAdded.length>1) groupsText = " subgroups ";
						String usersText = " user ";
						if (usersToBeAdded.length>1) usersText = " users ";
		    			String message = "Do you want to add " + groupsToBeAdded.length + groupsText + "and " + usersToBeAdded.length + usersText + "to group " + group + "?";
		    			if(groupsToBeAdded.length==0) message = "Do you want to add " + usersToBeAdded.length + usersText + "to group " + group + "?";
		    			if(usersToBeAdded.length==0) message = "Do you want to add " + groupsToBeAdded.length + groupsText + "to group " + group + "?";
		    			choice = JOptionPane.showConfirmDialog(null, message,"MRI Add members",JOptionPane.YES_NO_OPTION);
					}
	    			// Any answer other than Yes, including closing the dialog, skips the add.
	    			if (choice==JOptionPane.YES_OPTION) model.addMembers(group,groupsToBeAdded,usersToBeAdded);
				}
			});
		}
		return addMembersButton;
	}

	/**
	 * This method initializes removeMembersButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getRemoveMembersButton() {
		// Removes the selected members from the chosen group in one model call, with no
		// confirmation.
		if (removeMembersButton == null) {
			removeMembersButton = new JButton();
			removeMembersButton.setText("remove selected members");
			removeMembersButton.setPreferredSize(new Dimension(230, 30));
			removeMembersButton.setName("removeMembersButton");
			removeMembersButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String group = (String) getSelectGroupList().getSelectedValue();
					Object[] members = getMembersList().getSelectedValues();
					model.removeMembers(group,members);
				}
			});
		}
		return removeMembersButton;
	}

	/**
	 * This method initializes createGroupPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getCreateGroupPanel() {
		// Null layout holding the title built in getJContentPane, the create area (y 18 to 134),
		// the delete area (y 134 to 174) and the rename panel (from y 179).
		if (createGroupPanel == null) {
			createGroupPanel = new JPanel();
			createGroupPanel.setLayout(null);
			createGroupPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			createGroupPanel.add(createNewGroupLabel, null);
			createGroupPanel.add(getJPanel1(), null);
			createGroupPanel.add(getJPanel3(), null);
			createGroupPanel.add(getJPanel211(), null);
		}
		return createGroupPanel;
	}

	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() {
		// Absolute-positioned strip holding the remove button, centred by its FlowLayout.
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setLayout(new FlowLayout());
			jPanel.setBounds(new Rectangle(2, 134, 239, 40));
			jPanel.add(getRemoveMembersButton(), null);
		}
		return jPanel;
	}

	/**
	 * This method initializes jPanel2	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel2() {
		// The 50-pixel vertical gap pushes the add button down toward the middle of this
		// 116-pixel-high area.
		if (jPanel2 == null) {
			FlowLayout flowLayout4 = new FlowLayout();
			jPanel2 = new JPanel();
			jPanel2.setBounds(new Rectangle(2, 18, 239, 116));
			jPanel2.setLayout(flowLayout4);
			flowLayout4.setVgap(50);
			jPanel2.add(getAddMembersButton(), null);
		}
		return jPanel2;
	}

	/**
	 * This method initializes jPanel1	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel1() {
		// Stacks the name field above the create button, with a 15-pixel vertical gap.
		if (jPanel1 == null) {
			FlowLayout flowLayout1 = new FlowLayout();
			jPanel1 = new JPanel();
			jPanel1.setBounds(new Rectangle(2, 18, 238, 116));
			jPanel1.setLayout(flowLayout1);
			flowLayout1.setVgap(15);
			jPanel1.setPreferredSize(new Dimension(200, 130));
			jPanel1.add(getNewGroupTextField(), null);
			jPanel1.add(getCreateGroupButton(), null);
		}
		return jPanel1;
	}

	/**
	 * This method initializes newGroupTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getNewGroupTextField() {
		// Pressing Enter in this field clicks the create button, so keyboard and mouse go through
		// the same handler.
		if (newGroupTextField == null) {
			newGroupTextField = new JTextField();
			newGroupTextField.setPreferredSize(new Dimension(200, 28));
			newGroupTextField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					getCreateGroupButton().doClick();
				}
				});
		}
		return newGroupTextField;
	}

	/**
	 * This method initializes createGroupButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getCreateGroupButton() {
		// Sends the field text as typed to createNewGroup. On success the field is cleared. On a
		// false result an error dialog is shown and the text is kept so the user can correct it.
		if (createGroupButton == null) {
			createGroupButton = new JButton();
			createGroupButton.setText("create a new group");
			createGroupButton.setPreferredSize(new Dimension(230, 30));
			createGroupButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String newGroup = getNewGroupTextField().getText();
					if (model.createNewGroup(newGroup)) getNewGroupTextField().setText("");
					else {
						JOptionPane.showMessageDialog(null,
								"The group ' " + newGroup + " ' contains forbidden characters" +
								" or was already used, please enter another name.", "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			});
		}
		return createGroupButton;
	}

	/**
	 * This method initializes jPanel3	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel3() {
		// Default FlowLayout strip holding the delete button.
		if (jPanel3 == null) {
			jPanel3 = new JPanel();
			jPanel3.setPreferredSize(new Dimension(200, 40));
			jPanel3.setBounds(new Rectangle(2, 134, 238, 40));
			jPanel3.add(getDeleteGroupButton(), null);
		}
		return jPanel3;
	}

	/**
	 * This method initializes deleteGroupButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getDeleteGroupButton() {
		// Loads a fresh Group for the selected name to check it before acting. Each warning must
		// be answered OK, and Cancel or closing aborts. Credit is compared exactly against 0.0, so
		// even 0.01 triggers the warning. The model is then asked to inactivate the group by name.
		if (deleteGroupButton == null) {
			deleteGroupButton = new JButton();
			deleteGroupButton.setText("delete selected group");
			deleteGroupButton.setPreferredSize(new Dimension(230, 30));
			deleteGroupButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String groupName = (String) getSelectGroupList().getSelectedValue();
					Group group = new Group(groupName);
					group.load();
					int choice;
					if(group.getCredit() != 0.0) {
						choice = JOptionPane.showConfirmDialog(null, "This account has still some credit ! Confirm this suppression. ",
								"Warning", JOptionPane.OK_CANCEL_OPTION);
						if(choice != JOptionPane.OK_OPTION) return;
					}
					if(group.hasMembers()) {
						choice = JOptionPane.showConfirmDialog(null, "This account has still some members ! Confirm this suppression. ",
								"Warning", JOptionPane.OK_CANCEL_OPTION);
						if(choice != JOptionPane.OK_OPTION) return;
					}
					model.inactivateGroup(groupName);
				}
			});
		}
		return deleteGroupButton;
	}

	/**
	 * This method initializes selectUsersPopupMenu	
	 * 	
	 * @return javax.swing.JPopupMenu	
	 */
	private JPopupMenu getSelectUsersPopupMenu() {
		// Right-click menu for the users list: search, info, the without-group filter, then mail
		// after a separator.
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
	 * This method initializes searchUserMenuItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getSearchUserMenuItem() {
		// Selects a user by login in the users list.
		if (searchUserMenuItem == null) {
			searchUserMenuItem = new JMenuItem();
			searchUserMenuItem.setText("search user");
			searchUserMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String name = JOptionPane.showInputDialog("login?");
					// A null result means the input dialog was cancelled.
					if (name != null) {
						System.out.println(name);
						// Tries the lowercase form first, then uppercase, then the text as typed.
						// Each miss clears the selection, which leaves the index at -1 for the
						// next check. Typing "Smith" tries "smith", then "SMITH", then "Smith".
						getAddUsersList().setSelectedValue(name.toLowerCase(),true);
						int indexAfter = getAddUsersList().getSelectedIndex();
						// a login not found clears the selection
						if (indexAfter == -1) getAddUsersList().setSelectedValue(name.toUpperCase(),true);
						if (getAddUsersList().getSelectedIndex() == -1) getAddUsersList().setSelectedValue(name,true);
					}
				}
			});
		}
		return searchUserMenuItem;
	}

	/**
	 * This method initializes showUserInfoMenuItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getShowUserInfoMenuItem() {
		// Opens a UserInfo window for every selected user; nothing happens when none is selected.
		if (showUserInfoMenuItem == null) {
			showUserInfoMenuItem = new JMenuItem();
			showUserInfoMenuItem.setText("show user info");
			showUserInfoMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Object[] names = getAddUsersList().getSelectedValues();
					if (names.length>0) {
						Info userInfo = new UserInfo(names);
						userInfo.show();
					}
				}
			});
		}
		return showUserInfoMenuItem;
	}

	/**
	 * This method initializes usersWithoutGroupCheckBoxMenuItem	
	 * 	
	 * @return javax.swing.JCheckBoxMenuItem	
	 */
	private JCheckBoxMenuItem getUsersWithoutGroupCheckBoxMenuItem() {
		// Checkbox that switches the model's filter on the users list.
		if (usersWithoutGroupCheckBoxMenuItem == null) {
			usersWithoutGroupCheckBoxMenuItem = new JCheckBoxMenuItem();
			usersWithoutGroupCheckBoxMenuItem.setText("only users without group");
			usersWithoutGroupCheckBoxMenuItem.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// The two checks cover both states, so each toggle sends exactly one filter
					// call; the users list changes only when the model later calls update.
					if (getUsersWithoutGroupCheckBoxMenuItem().isSelected()) model.filterOutUsersWithGroup();
					if (!getUsersWithoutGroupCheckBoxMenuItem().isSelected()) model.doNotfilterOutUsersWithGroup();
				}
			});
		}
		return usersWithoutGroupCheckBoxMenuItem;
	}

	/**
	 * This method initializes jPanel4	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel4() {
		// Header strip with a null layout. Its preferred width of 1 does not matter because
		// BorderLayout NORTH stretches it, while the height of 18 fixes the strip's height. The
		// counter labels show "JLabel" until the first refresh rewrites them.
		if (jPanel4 == null) {
			usersSubgroupsLabel = new JLabel();
			numberOfGroupsLabel = new JLabel();
			jPanel4 = new JPanel();
			jPanel4.setLayout(null);
			jPanel4.setPreferredSize(new Dimension(1, 18));
			numberOfGroupsLabel.setBounds(102, 1, 79, 16);
			numberOfGroupsLabel.setText("JLabel");
			usersSubgroupsLabel.setBounds(167, 1, 55, 16);
			usersSubgroupsLabel.setText("JLabel");
			jPanel4.add(selectGroupLabel, null);
			jPanel4.add(numberOfGroupsLabel, null);
			jPanel4.add(usersSubgroupsLabel, null);
		}
		return jPanel4;
	}

	/**
	 * This method initializes jPanel5	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel5() {
		// Header strip for the add-groups list. With a null layout, the size set by setSize is
		// used and the preferred size is not.
		if (jPanel5 == null) {
			numberOfGroupsToAddLabel = new JLabel();
			jPanel5 = new JPanel();
			jPanel5.setLayout(null);
			jPanel5.setPreferredSize(new Dimension(1, 18));
			numberOfGroupsToAddLabel.setText("JLabel");
			numberOfGroupsToAddLabel.setPreferredSize(new Dimension(38, 16));
			numberOfGroupsToAddLabel.setLocation(121, 2);
			numberOfGroupsToAddLabel.setSize(74, 16);
			jPanel5.add(addGroupsLabel, null);
			jPanel5.add(numberOfGroupsToAddLabel, null);
		}
		return jPanel5;
	}

	/**
	 * This method initializes jPanel6	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel6() {
		// Header strip for the users list, with its counter label placed at x 121.
		if (jPanel6 == null) {
			numberOfUsersLabel = new JLabel();
			jPanel6 = new JPanel();
			jPanel6.setLayout(null);
			jPanel6.setPreferredSize(new Dimension(1, 18));
			numberOfUsersLabel.setText("JLabel");
			numberOfUsersLabel.setSize(74, 16);
			numberOfUsersLabel.setLocation(121, 2);
			jPanel6.add(addUsersLabel, null);
			jPanel6.add(numberOfUsersLabel, null);
		}
		return jPanel6;
	}

	/**
	 * This method initializes jPanel7	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel7() {
		// Header strip for the members list, with its counter label placed at x 102.
		if (jPanel7 == null) {
			numberOfMembersLabel = new JLabel();
			jPanel7 = new JPanel();
			jPanel7.setLayout(null);
			jPanel7.setPreferredSize(new Dimension(1, 18));
			numberOfMembersLabel.setText("JLabel");
			numberOfMembersLabel.setSize(74, 16);
			numberOfMembersLabel.setLocation(102, 0);
			jPanel7.add(membersLabel, null);
			jPanel7.add(numberOfMembersLabel, null);
		}
		return jPanel7;
	}

	/**
	 * This method initializes writeEmailMenuItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getWriteEmailMenuItem() {
		// Passes the selected users to the model's mail routine; the array may be empty.
		if (writeEmailMenuItem == null) {
			writeEmailMenuItem = new JMenuItem();
			writeEmailMenuItem.setText("write email");
			writeEmailMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Object[] users = getAddUsersList().getSelectedValues();
					model.sendMailTo(users);
				}
			});
		}
		return writeEmailMenuItem;
	}

	/**
	 * This method initializes selectGroupsPopupMenuAdd	
	 * 	
	 * @return javax.swing.JPopupMenu	
	 */
	private JPopupMenu getSelectGroupsPopupMenuAdd() {
		// Popup for the add-groups list. It has its own item instances because a Swing component
		// can have only one parent, so the two group popups cannot share items.
		if (selectGroupsPopupMenuAdd == null) {
			selectGroupsPopupMenuAdd = new JPopupMenu();
			selectGroupsPopupMenuAdd.add(getSearchGroupMenuItemAdd());
			selectGroupsPopupMenuAdd.add(getShowGroupInfoMenuItemAdd());
			selectGroupsPopupMenuAdd.add(getGroupsWithoutUsersCheckBoxMenuItemAdd());
			selectGroupsPopupMenuAdd.addSeparator();
			selectGroupsPopupMenuAdd.add(getWriteEmailToGroupsMenuItemAdd());
		}
		return selectGroupsPopupMenuAdd;
	}

	/**
	 * This method initializes selectGroupsPopupMenuSelect	
	 * 	
	 * @return javax.swing.JPopupMenu	
	 */
	private JPopupMenu getSelectGroupsPopupMenuSelect() {
		// Popup for the select-group list, with the same entries as the add-groups popup but
		// separate items.
		if (selectGroupsPopupMenuSelect == null) {
			selectGroupsPopupMenuSelect = new JPopupMenu();
			selectGroupsPopupMenuSelect.add(getSearchGroupMenuItemSelect());
			selectGroupsPopupMenuSelect.add(getShowGroupInfoMenuItemSelect());
			selectGroupsPopupMenuSelect.add(getGroupsWithoutUsersCheckBoxMenuItemSelect());
			selectGroupsPopupMenuSelect.addSeparator();
			selectGroupsPopupMenuSelect.add(getWriteEmailToGroupsMenuItemSelect());
		}
		return selectGroupsPopupMenuSelect;
	}

	/**
	 * This method initializes showGroupInfoMenuItemAdd	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getShowGroupInfoMenuItemAdd() {
		// Opens a GroupInfo window for the groups selected in the add list, passing the model
		// along.
		if (showGroupInfoMenuItemAdd == null) {
			showGroupInfoMenuItemAdd = new JMenuItem();
			showGroupInfoMenuItemAdd.setText("show group info");
			showGroupInfoMenuItemAdd.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Object[] names = getAddGroupsList().getSelectedValues();
					if (names.length>0) {
						Info groupInfo = new GroupInfo(names,model);
						groupInfo.show();
					}
				}
			});
		}
		return showGroupInfoMenuItemAdd;
	}

	/**
	 * This method initializes showGroupInfoMenuItemSelect	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getShowGroupInfoMenuItemSelect() {
		// Same info action for the select-group list; that list allows a single selection, so at
		// most one name is passed.
		if (showGroupInfoMenuItemSelect == null) {
			showGroupInfoMenuItemSelect = new JMenuItem();
			showGroupInfoMenuItemSelect.setText("show group info");
			showGroupInfoMenuItemSelect.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Object[] names = getSelectGroupList().getSelectedValues();
					if (names.length>0) {
						Info groupInfo = new GroupInfo(names,model);
						groupInfo.show();
					}
				}
			});
		}
		return showGroupInfoMenuItemSelect;
	}

	/**
	 * This method initializes searchGroupMenuItemAdd	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getSearchGroupMenuItemAdd() {
		// Searches the add-groups list by name, trying lowercase, then uppercase, then the text as
		// typed.
		if (searchGroupMenuItemAdd == null) {
			searchGroupMenuItemAdd = new JMenuItem();
			searchGroupMenuItemAdd.setText("search group");
			searchGroupMenuItemAdd.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String name = JOptionPane.showInputDialog("group?");
					if (name != null) {
						int indexBefore = getAddGroupsList().getSelectedIndex();
						getAddGroupsList().setSelectedValue(name.toLowerCase(),true);
						int indexAfter = getAddGroupsList().getSelectedIndex();
						// A fallback runs only when the selected index is the same as before the
						// attempt. With nothing selected beforehand and "Lab" absent as "lab", the
						// index stays -1, so "LAB" is tried next.
						if (indexBefore==indexAfter) {
							getAddGroupsList().setSelectedValue(name.toUpperCase(),true);
							indexAfter = getAddGroupsList().getSelectedIndex();
						}
						if (indexBefore==indexAfter) getAddGroupsList().setSelectedValue(name,true);
					}
				}
			});
		}
		return searchGroupMenuItemAdd;
	}

	/**
	 * This method initializes searchGroupMenuItemSelect	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getSearchGroupMenuItemSelect() {
		// Same search on the select-group list; any selection it makes fires the member reload.
		if (searchGroupMenuItemSelect == null) {
			searchGroupMenuItemSelect = new JMenuItem();
			searchGroupMenuItemSelect.setText("search group");
			searchGroupMenuItemSelect.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String name = JOptionPane.showInputDialog("group?");
					if (name != null) {
						int indexBefore = getSelectGroupList().getSelectedIndex();
						getSelectGroupList().setSelectedValue(name.toLowerCase(),true);
						int indexAfter = getSelectGroupList().getSelectedIndex();
						if (indexBefore==indexAfter) {
							getSelectGroupList().setSelectedValue(name.toUpperCase(),true);
							indexAfter = getSelectGroupList().getSelectedIndex();
						}
						if (indexBefore==indexAfter) getSelectGroupList().setSelectedValue(name,true);
					}
				}
			});
		}
		return searchGroupMenuItemSelect;
	}

	/**
	 * This method initializes writeEmailToGroupsMenuItemAdd	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getWriteEmailToGroupsMenuItemAdd() {
		// Sends mail to the groups selected in the add list through the model.
		if (writeEmailToGroupsMenuItemAdd == null) {
			writeEmailToGroupsMenuItemAdd = new JMenuItem();
			writeEmailToGroupsMenuItemAdd.setText("write email");
			writeEmailToGroupsMenuItemAdd.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Object[] groups = getAddGroupsList().getSelectedValues();
					model.sendMailToGroups(groups);
				}
			});
		}
		return writeEmailToGroupsMenuItemAdd;
	}

	/**
	 * This method initializes writeEmailToGroupsMenuItemSelect	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getWriteEmailToGroupsMenuItemSelect() {
		// Sends mail to the chosen group in the select list through the model.
		if (writeEmailToGroupsMenuItemSelect == null) {
			writeEmailToGroupsMenuItemSelect = new JMenuItem();
			writeEmailToGroupsMenuItemSelect.setText("write email");
			writeEmailToGroupsMenuItemSelect.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Object[] groups = getSelectGroupList().getSelectedValues();
					model.sendMailToGroups(groups);
				}
			});
		}
		return writeEmailToGroupsMenuItemSelect;
	}

	/**
	 * This method initializes groupsWithoutUsersCheckBoxMenuItemAdd	
	 * 	
	 * @return javax.swing.JCheckBoxMenuItem	
	 */
	private JCheckBoxMenuItem getGroupsWithoutUsersCheckBoxMenuItemAdd() {
		// Filter toggle for the add-groups list; it calls the add-list variants of the model's
		// filter methods.
		if (groupsWithoutUsersCheckBoxMenuItemAdd == null) {
			groupsWithoutUsersCheckBoxMenuItemAdd = new JCheckBoxMenuItem();
			groupsWithoutUsersCheckBoxMenuItemAdd.setText("only groups without users");
			groupsWithoutUsersCheckBoxMenuItemAdd.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (getGroupsWithoutUsersCheckBoxMenuItemAdd().isSelected()) model.addGroupsFilterOutGroupsWithUsers();
					if (!getGroupsWithoutUsersCheckBoxMenuItemAdd().isSelected()) model.addGroupsDoNotFilterOutGroupsWithUsers();
				}
			});
		}
		return groupsWithoutUsersCheckBoxMenuItemAdd;
	}

	/**
	 * This method initializes groupsWithoutUsersCheckBoxMenuItemSelect	
	 * 	
	 * @return javax.swing.JCheckBoxMenuItem	
	 */
	private JCheckBoxMenuItem getGroupsWithoutUsersCheckBoxMenuItemSelect() {
		// Filter toggle for the select-group list; it is independent of the add-list toggle.
		if (groupsWithoutUsersCheckBoxMenuItemSelect == null) {
			groupsWithoutUsersCheckBoxMenuItemSelect = new JCheckBoxMenuItem();
			groupsWithoutUsersCheckBoxMenuItemSelect.setText("only groups without users");
			groupsWithoutUsersCheckBoxMenuItemSelect.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (getGroupsWithoutUsersCheckBoxMenuItemSelect().isSelected()) model.selectGroupsFilterOutGroupsWithUsers();
					if (!getGroupsWithoutUsersCheckBoxMenuItemSelect().isSelected()) model.selectGroupsDoNotFilterOutGroupsWithUsers();
				}
			});
		}
		return groupsWithoutUsersCheckBoxMenuItemSelect;
	}

	/**
	 * This method initializes renameGroupButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getRenameGroupButton() {
		// Under the null layout of the rename panel, the bounds decide where the button sits, not
		// the preferred size.
		if (renameGroupButton == null) {
			renameGroupButton = new JButton();
			renameGroupButton.setText("rename");
			renameGroupButton.setPreferredSize(new Dimension(100, 22));
			renameGroupButton.setBounds(new Rectangle(65, 75, 100, 22));
			renameGroupButton.setModel(new DefaultButtonModel());
			renameGroupButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The old group is loaded only so the confirmation can show its id. Cancel or
					// closing aborts. A false result from renameGroup shows an error and leaves
					// the field text in place.
					String newGroupName = renameGroupTextField1.getText();
					String oldGroupName = (String) getSelectGroupList().getSelectedValue();
					Group oldGroup = new Group(oldGroupName);
					oldGroup.load();
					int choice = JOptionPane.showConfirmDialog(null, "Do you want to rename " + oldGroup.getId() + " to "+newGroupName + "? Confirm it. ", 
							"Warning", JOptionPane.OK_CANCEL_OPTION);
					if (choice!=JOptionPane.OK_OPTION) return;
					if(!model.renameGroup(oldGroupName,newGroupName)) {
						JOptionPane.showMessageDialog(null,
								"The new group '"+newGroupName+"' is not correct or was already used, please choose another name.", "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			});
		}
		return renameGroupButton;
	}

	/**
	 * This method initializes joinGroupButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJoinGroupButton() {
		// Joins the groups selected in the add list into a new group named in the text field.
		if (joinGroupButton == null) {
			joinGroupButton = new JButton();
			joinGroupButton.setText("join groups");
			joinGroupButton.setPreferredSize(new Dimension(100, 22));
			joinGroupButton.setBounds(new Rectangle(54, 75, 130, 22));
			joinGroupButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Object[] groupsToBeJoin = getAddGroupsList().getSelectedValues();
					String newGroupName = joinGroupTextField.getText();
					String[] groupJoin = new String[groupsToBeJoin.length];
					// Each selected name is loaded as a Group and its id is collected, so
					// joinGroups receives ids, not the displayed names. The loading happens before
					// the confirmation and runs even if the user then cancels.
					for (int i=0; i<groupsToBeJoin.length; i++) {
						Group group = new Group(groupsToBeJoin[i].toString());
						group.load();
						groupJoin[i]=group.getId();
					}
					// check if the user really want to join groups
					int choice = JOptionPane.showConfirmDialog(null, "Do you want to join "+groupsToBeJoin.length+" groups in a new one : "+newGroupName + "? Confirm it. ", 
							"Warning", JOptionPane.OK_CANCEL_OPTION);
					if (choice!=JOptionPane.OK_OPTION) return;
					model.joinGroups(groupJoin, newGroupName);
				}
			});
		}
		return joinGroupButton;
	}

	/**
	 * This method initializes jPanel21	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel21() {
		// Raised panel at y 179 inside the change-membership panel, holding the join title, hint,
		// name field and button at absolute positions.
		if (jPanel21 == null) {
			jLabel = new JLabel();
			jLabel.setBounds(new Rectangle(53, 29, 132, 17));
			jLabel.setText("(choose a name)");
			joinGroupLabel = new JLabel();
			joinGroupLabel.setBounds(new Rectangle(31, 2, 177, 25));
			joinGroupLabel.setText("select groups and join :");
			jPanel21 = new JPanel();
			jPanel21.setLayout(null);
			jPanel21.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
			jPanel21.setBounds(new Rectangle(5, 179, 239, 116));
			jPanel21.add(getJoinGroupTextField(), null);
			jPanel21.add(getJoinGroupButton(), null);
			jPanel21.add(joinGroupLabel, null);
			jPanel21.add(jLabel, null);
		}
		return jPanel21;
	}

	/**
	 * This method initializes joinGroupTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJoinGroupTextField() {
		// Enter in this field clicks the join button, so both paths share one handler.
		if (joinGroupTextField == null) {
			joinGroupTextField = new JTextField();
			joinGroupTextField.setPreferredSize(new Dimension(200, 28));
			joinGroupTextField.setBounds(new Rectangle(24, 48, 190, 28));
			joinGroupTextField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					getJoinGroupButton().doClick();
				}
				});
		}
		return joinGroupTextField;
	}

	/**
	 * This method initializes jPanel211	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel211() {
		// Raised panel at y 179 inside the create-group panel, laid out like the join panel but
		// for renaming.
		if (jPanel211 == null) {
			jLabel1 = new JLabel();
			jLabel1.setBounds(new Rectangle(54, 28, 132, 18));
			jLabel1.setText("(choose a name)");
			renameGroupLabel1 = new JLabel();
			renameGroupLabel1.setBounds(new Rectangle(16, 3, 209, 25));
			renameGroupLabel1.setText("select and rename a group :");
			jPanel211 = new JPanel();
			jPanel211.setLayout(null);
			jPanel211.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
			jPanel211.setBounds(new Rectangle(5, 179, 238, 116));
			jPanel211.add(getRenameGroupTextField1(), null);
			jPanel211.add(renameGroupLabel1, null);
			jPanel211.add(getRenameGroupButton(), null);
			jPanel211.add(jLabel1, null);
		}
		return jPanel211;
	}

	/**
	 * This method initializes renameGroupTextField1	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getRenameGroupTextField1() {
		// Enter in this field clicks the rename button, which reads this field's text as the new
		// name.
		if (renameGroupTextField1 == null) {
			renameGroupTextField1 = new JTextField();
			renameGroupTextField1.setBounds(new Rectangle(20, 46, 190, 28));
			renameGroupTextField1.setPreferredSize(new Dimension(200, 28));
			renameGroupTextField1.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					getRenameGroupButton().doClick();
				}
				});
		}
		return renameGroupTextField1;
	}

}
