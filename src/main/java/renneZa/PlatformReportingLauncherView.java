/*
 * Builds a reduced launcher frame that offers only a reports menu, reusing the parent launcher's
 * constructor for model storage and observer registration. The parent constructor calls
 * initialize(), which this class overrides, so the frame is assembled by this class's own private
 * getters rather than the parent's, and no manage menu is ever created. Report listeners obtain
 * the current user through getModel(), and that user's isMRIUnion() flag decides which items
 * appear. Each item opens a new report window on every click.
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

public class PlatformReportingLauncherView extends PlatformAdministrationLauncherView implements Observer
{
	private static final long serialVersionUID = -5005341386638650718L;
	/**
	 * These fields shadow the parent's private fields of the same names; the parent's private
	 * getters are never called for this frame, so only these copies hold its components.
	 */
	private javax.swing.JPanel jContentPane = null;
	private javax.swing.JTextPane jTextPane = null;
	private javax.swing.JLabel statusLabel = null;
	private javax.swing.JMenuBar mainMenuBar = null;
    private JMenu reportMenu = null;
    private JMenuItem createReportMenuItem = null;
    private JMenuItem createInternalReportMenuItem = null;
   private JMenuItem reportResourceUsagePerDay = null;
    private JMenuItem sendGroupMembersMailMenuItem = null;
	private JMenuItem createReportXlsMenuItem = null;
	private javax.swing.JMenuItem ReportForGroupOrSubgroupMenuItem = null;
	private JMenuItem reportUsersPerResourceMenuItem = null;
	private JMenuItem createOverbookingReportMenuItem = null;

    public PlatformReportingLauncherView(PlatformAdministrationLauncher model)
    {
    	// The parent constructor stores the model, registers this frame as an observer and calls
    	// this class's initialize(); that call runs before this class's field initializers, so it
    	// can rely only on state the parent has already set, such as the model returned by
    	// getModel().
    	super(model);
    }
    
    /**
     * The setup matches the parent's except for the title and a menu bar that holds only the
     * reports menu.
     */
    protected void initialize()
    {
    	this.setLocationByPlatform(true);
    	this.setJMenuBar(getMainMenuBar());
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/resources/favicon.JPG")));
        this.setSize(400,80);
        this.setResizable(false);
        this.setPreferredSize(new Dimension(400, 80));
        this.setMinimumSize(new Dimension(400, 80));
 		this.setContentPane(getJContentPane());
        this.setTitle("MRI Platform Reporting Launcher");
        this.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
    }

    
    /**
     * Private, so it does not override the parent's getter of the same name; initialize() here
     * calls this copy.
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
     * Only the reports menu is added, so the parent's manage menu is never built for this frame.
     */
    private javax.swing.JMenuBar getMainMenuBar()
    {
        if (mainMenuBar == null)
        {
            mainMenuBar = new javax.swing.JMenuBar();
            mainMenuBar.add(getReportMenu());
        }
        return mainMenuBar;
    }
    
	/**
	 * Model notifications are ignored, as in the parent.
	 */
	public void update(Observable observable, Object arg){}

	/**
	 * Unlike the parent menu, the overbooking report, a separator and the member-list mailing sit
	 * inside the isMRIUnion() check, and there is no automatic-report sending item. When the flag
	 * is false, the menu holds three report items, one separator and the group report item. When
	 * it is true, it holds eight items and two separators.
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
			// getModel() is used because the parent's model field is private; the flag is read
			// once, when the menu is first built.
			if(getModel().getUser().isMRIUnion())
			{
				reportMenu.add(getCreateInternalReportMenuItem());
				reportMenu.add(getCreateReportXlsMenuItem());
				reportMenu.add(getCreateOverbookingReportMenuItem());
				reportMenu.addSeparator();
				reportMenu.add(getSendGroupMembersMailMenuItem());
			}
			reportMenu.addSeparator();
			reportMenu.add(getReportForGroupOrSubgroupOrUser());
		}
		return reportMenu;
	}
    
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
                	// The user is looked up through getModel() at click time, so each window
                	// receives the model's user as it is at that moment.
                	ReportUsersPerResource subapplication = new ReportUsersPerResource(getModel().getUser());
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
            ReportForGroupOrSubgroupMenuItem.setText("create automatic reports");
            ReportForGroupOrSubgroupMenuItem.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                	ReportForGroupsOrSubgroupsOrUsersParameter subapplication = new ReportForGroupsOrSubgroupsOrUsersParameter(getModel().getUser());
                	subapplication.show();
                }
            });
        }
        return ReportForGroupOrSubgroupMenuItem;
    }    
    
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
					ReportParameterWithTemplate subapplication = new ReportParameterWithTemplate(getModel().getUser());
					subapplication.show();
				}
			});
		}
		return createReportMenuItem;
	}
	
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
					InternalReportParameter subapplication = new InternalReportParameter(getModel().getUser());
					subapplication.show();
				}
			});
		}
		return createInternalReportMenuItem;
	}
	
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
					ReportPerDayParameter action = new ReportPerDayParameter(getModel().getUser());
					action.show();
				}
			});
		}
		return reportResourceUsagePerDay;
	}
	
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
					ReportParameter subapplication = new ReportParameter(getModel().getUser());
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
					// The variable's declared type is the parent report class, while the object is
					// the overbooking variant.
					ReportParameter subapplication = new OverbookingReportParameter(getModel().getUser());
					subapplication.show();
				}
			});
		}
		return createOverbookingReportMenuItem;
	}
	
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
                	// Constructed without a user, unlike the other windows here; this item is
                	// reachable only when isMRIUnion() was true while the menu was built.
                	SendGroupMembersMail subapplication = new SendGroupMembersMail();
                	subapplication.show();
                }
            });
        }
        return sendGroupMembersMailMenuItem;
    }	
}
