/*
 * Builds a small fixed-size Swing launcher window whose menu bar opens separate management and
 * reporting windows for a platform administration tool. The constructor stores the launcher model,
 * registers this frame with it as an observer, and then calls initialize(). initialize() assembles
 * the frame through a chain of lazy getters: the menu bar getter builds the manage and reports
 * menus, and each menu getter builds its items. Every item's listener constructs a fresh window
 * and shows it, and report windows receive the model's current user. That user also decides, once,
 * while the reports menu is built, whether two extra report items appear.
 */
package renneZa;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import reporting.InternalReportParameter;
import reporting.OverbookingReportParameter;
import reporting.ReportForGroupsOrSubgroupsOrUsersParameter;
import reporting.ReportParameter;
import reporting.ReportParameterWithTemplate;
import reporting.ReportPerDayParameter;
import reporting.ReportUsersPerResource;

import welteVia.AutomaticReportParameter;

/**
 * Top-level frame that observes the launcher model; a subclass can override initialize() to build
 * a different frame around the same model and observer registration.
 */
public class PlatformAdministrationLauncherView extends javax.swing.JFrame implements Observer
{
	private static final long serialVersionUID = -5005341386638650718L;
	private javax.swing.JPanel jContentPane = null;
	private javax.swing.JTextPane jTextPane = null;
	/**
	 * Label along the bottom edge of the content pane; it is created with empty text and nothing
	 * in this class changes it.
	 */
	private javax.swing.JLabel statusLabel = null;
	private javax.swing.JMenuBar mainMenuBar = null;
	private JMenu manageMenu = null;
	private javax.swing.JMenuItem resourceMenuItem = null;
	private javax.swing.JMenuItem userMenuItem = null;
	private javax.swing.JMenuItem groupMenuItem = null;
	private javax.swing.JMenuItem creditMenuItem = null;
	private javax.swing.JMenuItem trainingCreditMenuItem = null;
	/**
	 * Item that opens the resource category window; it sits between resources and training credits
	 * in the manage menu.
	 */
	private javax.swing.JMenuItem jMenuItem = null;
    private JMenu reportMenu = null;
    private JMenuItem createReportMenuItem = null;
    private JMenuItem createInternalReportMenuItem = null;
    private JMenuItem reportResourceUsagePerDay = null;
    private JMenuItem groupManagersMenuItem = null;
    private JMenuItem sendGroupMembersMailMenuItem = null;
	private JMenuItem createReportXlsMenuItem = null;
	private javax.swing.JMenuItem ReportForGroupOrSubgroupMenuItem = null;
    /**
     * Launcher model passed to the constructor; report listeners read its user each time they
     * fire, and getReportMenu reads it once to choose which items to include.
     */
    private PlatformAdministrationLauncher model;
	private JMenuItem reportUsersPerResourceMenuItem = null;
	private JMenuItem createOverbookingReportMenuItem;
	private JMenuItem automaticReportMenuItem = null;
    
    public PlatformAdministrationLauncherView(PlatformAdministrationLauncher model)
    {
    	// The model must be assigned before initialize() runs, because building the reports menu
    	// calls model.getUser(); with the order reversed that call would throw a
    	// NullPointerException.
    	this.model = model;
    	// Registration makes the model hold a reference to this frame, and it calls update()
    	// whenever it notifies its observers.
    	this.model.addObserver(this);
    	// initialize() is overridable; when a subclass overrides it, the override runs here,
    	// inside this constructor, before the subclass's own field initializers have executed.
    	initialize();
    }
    
    /**
     * Configures the frame in this order: menu bar, icon, size limits, content pane, title and
     * close behaviour.
     */
    protected void initialize()
    {
    	// Lets the platform's window system pick where the frame appears rather than placing it at
    	// the screen origin.
    	this.setLocationByPlatform(true);
    	this.setJMenuBar(getMainMenuBar());
		// Loads the icon from the classpath; the leading slash makes the path absolute from the
		// classpath root rather than relative to this package.
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/resources/favicon.JPG")));
        this.setResizable(false);
        // Width 400 and height 80 are set as the preferred, minimum and actual size; with resizing
        // disabled, the window keeps exactly this size.
        this.setPreferredSize(new Dimension(400, 80));
        this.setMinimumSize(new Dimension(400, 80));
        this.setSize(400, 80);
        this.setContentPane(getJContentPane());
        this.setTitle("MRI Platform Administration Launcher");
        // Closing this frame ends the whole JVM, which also closes every management or report
        // window opened from its menus.
        this.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
    }

    
    /**
     * Builds the content pane on the first call, with an empty text pane filling the centre and
     * the status label along the bottom edge; later calls return the cached panel.
     */
    private javax.swing.JPanel getJContentPane()
    {
        if (jContentPane == null)
        {
            statusLabel = new JLabel();
            jContentPane = new javax.swing.JPanel();
            jContentPane.setLayout(new BorderLayout());
            statusLabel.setText("");
            jContentPane.add(getJTextPane(), java.awt.BorderLayout.CENTER);
            jContentPane.add(statusLabel, java.awt.BorderLayout.SOUTH);
        }
        return jContentPane;
    }
    
    private javax.swing.JTextPane getJTextPane()
    {
        if (jTextPane == null)
        {
            jTextPane = new javax.swing.JTextPane();
        }
        return jTextPane;
    }
    
    /**
     * Creates the menu bar on the first call, with the manage menu left of the reports menu; the
     * order of the add calls sets the left-to-right order on screen.
     */
    private javax.swing.JMenuBar getMainMenuBar()
    {
        if (mainMenuBar == null)
        {
            mainMenuBar = new javax.swing.JMenuBar();
            mainMenuBar.add(getManageMenu());
            mainMenuBar.add(getReportMenu());
        }
        return mainMenuBar;
    }
    
    /**
     * Items appear top to bottom in the order they are added here, which differs from the order
     * their getters are declared in this class.
     */
    private JMenu getManageMenu()
    {
        if (manageMenu == null)
        {
            manageMenu = new JMenu();
            manageMenu.setText("manage");
            manageMenu.setActionCommand("manage");
            manageMenu.add(getCreditMenuItem());
            manageMenu.add(getGroupMenuItem());
            manageMenu.add(getGroupManagersMenuItem());
            manageMenu.add(getResourceMenuItem());
            manageMenu.add(getJMenuItem());
            manageMenu.add(getTrainingCreditMenuItem());
            manageMenu.add(getUserMenuItem());
        }
        return manageMenu;
    }
    
    /**
     * Like every getter of this form, it creates the item and attaches one listener only on the
     * first call, so repeated calls never stack extra listeners.
     */
    private javax.swing.JMenuItem getResourceMenuItem()
    {
        if (resourceMenuItem == null)
        {
            resourceMenuItem = new javax.swing.JMenuItem();
            resourceMenuItem.setText("resources");
            resourceMenuItem.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                	// Each click constructs a new ResourceManager, so clicking twice opens two
                	// independent windows instead of reusing one.
                	ResourceManager subapplication = new ResourceManager();
					subapplication.show();
                }
            });
        }
        return resourceMenuItem;
    }
    
	/**
	 * Observer callback from the model; it ignores both arguments and does nothing, so model
	 * notifications have no visible effect on this frame.
	 */
	public void update(Observable observable, Object arg)
	{
	}

    private javax.swing.JMenuItem getUserMenuItem()
    {
        if (userMenuItem == null)
        {
            userMenuItem = new javax.swing.JMenuItem();
            userMenuItem.setText("users");
            userMenuItem.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                	UserManager subapplication = new UserManager();
                	subapplication.show();
                }
            });
        }
        return userMenuItem;
    }
    
    private javax.swing.JMenuItem getGroupMenuItem()
    {
        if (groupMenuItem == null)
        {
            groupMenuItem = new javax.swing.JMenuItem();
            groupMenuItem.setText("groups");
            groupMenuItem.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                	GroupManager subapplication = new GroupManager();
                	subapplication.show();
                }
            });
        }
        return groupMenuItem;
    }
    
    private javax.swing.JMenuItem getCreditMenuItem()
    {
        if (creditMenuItem == null)
        {
            creditMenuItem = new javax.swing.JMenuItem();
            creditMenuItem.setText("credits");
            creditMenuItem.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                	CreditManager subapplication = new CreditManager();
                	subapplication.show();
                }
            });
        }
        return creditMenuItem;
    }
    
    private javax.swing.JMenuItem getTrainingCreditMenuItem()
    {
        if (trainingCreditMenuItem == null)
        {
            trainingCreditMenuItem = new javax.swing.JMenuItem();
            trainingCreditMenuItem.setText("training credits");
            trainingCreditMenuItem.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                	TrainingCreditManager subapplication = new TrainingCreditManager();
                	subapplication.show();
                }
            });
        }
        return trainingCreditMenuItem;
    }
    
	private javax.swing.JMenuItem getJMenuItem()
	{
        if (jMenuItem == null)
        {
            jMenuItem = new javax.swing.JMenuItem();
            jMenuItem.setText("resource categories");
            jMenuItem.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                	ResourceCategoryManager subapplication = new ResourceCategoryManager();
                	subapplication.show();
                }
            });
        }
        return jMenuItem;
    }
	
    
	/**
	 * This method initializes jMenu
	 * 
	 * @return javax.swing.JMenu
	 */
	private JMenu getReportMenu()
	{
		if (reportMenu == null)
		{
			reportMenu = new JMenu();
			reportMenu.setText("reports");
			reportMenu.add(getCreateReportMenuItem());
			reportMenu.add(getReportResourceUsagePerDay());
			reportMenu.add(getCreateReportUsersPerResource());
			// The user's isMRIUnion() flag is read only once, when the menu is first built; if the
			// model later returns a different user, the internal and Excel items are not added or
			// removed.
			if(model.getUser().isMRIUnion())
			{
				reportMenu.add(getCreateInternalReportMenuItem());
				reportMenu.add(getCreateReportXlsMenuItem());
			}
			reportMenu.add(getCreateOverbookingReportMenuItem());
			// Separators split the menu into three blocks: the single reports, the two
			// automatic-report windows, and the member-list mailing.
			reportMenu.addSeparator();
			reportMenu.add(getReportForGroupOrSubgroupOrUser());
			reportMenu.add(getAutomaticReportMenuItem());
			reportMenu.addSeparator();
			reportMenu.add(getSendGroupMembersMailMenuItem());
		}
		return reportMenu;
	}
    
    
	/**
	 * This method initializes jMenuItem
	 *
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getCreateReportUsersPerResource()
	{
        if (reportUsersPerResourceMenuItem == null)
        {
            reportUsersPerResourceMenuItem = new JMenuItem();
            reportUsersPerResourceMenuItem.setText("create report users per resource");
            reportUsersPerResourceMenuItem.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                	// The user is fetched from the model at click time, not captured when the item
                	// was built, so each window gets whatever user the model returns at that
                	// moment.
                	ReportUsersPerResource subapplication = new ReportUsersPerResource(model.getUser());
                	subapplication.show();
                }
            });
        }
        return reportUsersPerResourceMenuItem;
    }
    
	/**
	 * This method initializes jMenuItem
	 *
	 * @return javax.swing.JMenuItem
	 */
	private javax.swing.JMenuItem getReportForGroupOrSubgroupOrUser()
	{
        if (ReportForGroupOrSubgroupMenuItem == null)
        {
            ReportForGroupOrSubgroupMenuItem = new javax.swing.JMenuItem();
            // The visible label reads "create automatic reports" even though the field and getter
            // names refer to groups and subgroups.
            ReportForGroupOrSubgroupMenuItem.setText("create automatic reports");
            ReportForGroupOrSubgroupMenuItem.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                	ReportForGroupsOrSubgroupsOrUsersParameter subapplication = new ReportForGroupsOrSubgroupsOrUsersParameter(model.getUser());
                	subapplication.show();
                }
            });
        }
        return ReportForGroupOrSubgroupMenuItem;
    }    
    
	/**
	 * This method initializes jMenuItem
	 *
	 * @return javax.swing.JMenuItem
	 */
	private javax.swing.JMenuItem getAutomaticReportMenuItem()
	{
		if (automaticReportMenuItem == null)
		{
			automaticReportMenuItem = new javax.swing.JMenuItem();
			automaticReportMenuItem.setText("create and send automatic reports");
			automaticReportMenuItem.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					AutomaticReportParameter subapplication = new AutomaticReportParameter(model.getUser());
					subapplication.show();
				}
			});
		}
		return automaticReportMenuItem;
	}

	/**
	 * This method initializes jMenuItem
	 *
	 * @return javax.swing.JMenuItem
	 */
	private javax.swing.JMenuItem getCreateReportMenuItem()
	{
		if (createReportMenuItem == null)
		{
			createReportMenuItem = new javax.swing.JMenuItem();
			createReportMenuItem.setText("create report for client");
			createReportMenuItem.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					ReportParameterWithTemplate subapplication = new ReportParameterWithTemplate(model.getUser());
					subapplication.show();
				}
			});
		}
		return createReportMenuItem;
	}
	
	/**
	 * This method initializes jMenuItem
	 *
	 * @return javax.swing.JMenuItem
	 */
	private javax.swing.JMenuItem getCreateInternalReportMenuItem()
	{
		if (createInternalReportMenuItem == null)
		{
			createInternalReportMenuItem = new javax.swing.JMenuItem();
			createInternalReportMenuItem.setText("create internal report");
			createInternalReportMenuItem.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					InternalReportParameter subapplication = new InternalReportParameter(model.getUser());
					subapplication.show();
				}
			});
		}
		return createInternalReportMenuItem;
	}
	
	/**
	 * This method initializes jMenuItem
	 *
	 * @return javax.swing.JMenuItem
	 */
	private javax.swing.JMenuItem getReportResourceUsagePerDay()
	{
		if (reportResourceUsagePerDay == null)
		{
			reportResourceUsagePerDay = new javax.swing.JMenuItem();
			reportResourceUsagePerDay.setText("resource usage per day");
			reportResourceUsagePerDay.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					ReportPerDayParameter action = new ReportPerDayParameter(model.getUser());
					action.show();
				}
			});
		}
		return reportResourceUsagePerDay;
	}
	
	/**
	 * This method initializes jMenuItem
	 *
	 * @return javax.swing.JMenuItem
	 */
	private javax.swing.JMenuItem getCreateReportXlsMenuItem()
	{
		if (createReportXlsMenuItem == null)
		{
			createReportXlsMenuItem = new javax.swing.JMenuItem();
			createReportXlsMenuItem.setText("create report excel");
			createReportXlsMenuItem.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					ReportParameter subapplication = new ReportParameter(model.getUser());
					subapplication.show();
				}
			});
		}
		return createReportXlsMenuItem;
	}
	
	private javax.swing.JMenuItem getCreateOverbookingReportMenuItem() {
		if(createOverbookingReportMenuItem == null) {
			createOverbookingReportMenuItem = new javax.swing.JMenuItem();
			createOverbookingReportMenuItem.setText("create overbooking report");
			createOverbookingReportMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The variable is typed as ReportParameter while holding an
					// OverbookingReportParameter, which compiles only because that class is
					// assignable to ReportParameter.
					ReportParameter subapplication = new OverbookingReportParameter(model.getUser());
					subapplication.show();
				}
			});
		}
		return createOverbookingReportMenuItem;
	}
	
    /**
     * This method initializes jMenuItem
     *
     * @return javax.swing.JMenuItem
     */
    private javax.swing.JMenuItem getGroupManagersMenuItem()
    {
        if (groupManagersMenuItem == null)
        {
            groupManagersMenuItem = new javax.swing.JMenuItem();
            groupManagersMenuItem.setText("group managers");
            groupManagersMenuItem.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                	// Unlike the report items, the management windows are constructed without the
                	// model's user.
                	GroupManagerEditor subapplication = new GroupManagerEditor();
                	subapplication.show();
                }
            });
        }
        return groupManagersMenuItem;
    }
    
	/**
	 * This method initializes jMenuItem
	 *
	 * @return javax.swing.JMenuItem
	 */
	private javax.swing.JMenuItem getSendGroupMembersMailMenuItem()
	{
        if (sendGroupMembersMailMenuItem == null)
        {
            sendGroupMembersMailMenuItem = new javax.swing.JMenuItem();
            sendGroupMembersMailMenuItem.setText("send member lists");
            sendGroupMembersMailMenuItem.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                	// This window is also constructed without a user, unlike every other entry in
                	// the reports menu.
                	SendGroupMembersMail subapplication = new SendGroupMembersMail();
                	subapplication.show();
                }
            });
        }
        return sendGroupMembersMailMenuItem;
    }

	/**
	 * Public accessor through which subclasses reach the model, since the field itself is private.
	 */
	public PlatformAdministrationLauncher getModel() {
		return model;
	}

}
