/*
 * Swing window for picking an output file and a group, and for following report progress,
 * observing a ReportParameterWithTemplate model. Components are built lazily by getter methods and
 * placed at absolute pixel positions on a null-layout panel. The browse button writes the chosen
 * path back to the model, while the model's notifications keyed "groupList", "progress" and
 * "progressMax" flow through update() into the combo box and the progress bars. Two radio buttons
 * switch the combo box between the active group list and the full group list.
 */
package reporting;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ReportAboutEntireGroupsAndSubgroupsView extends JFrame implements Observer{

    private static final long serialVersionUID = 1L;
    /**
     * Read by the listeners and update handlers only when an event fires, not during construction.
     */
    protected ReportParameterWithTemplate model;
    private JPanel jContentPane = null;
    private ButtonGroup buttonGroup = null;
    private JButton browseReportNameButton = null;
    private JLabel jLabel = null;
    private JTextField reportNameTextField = null;
    /**
     * Bar whose indeterminate animation is switched off once progress reaches its maximum; it
     * receives no numeric values here.
     */
    private JProgressBar jProgressBar1 = null;
    /**
     * Determinate bar showing the model's progress out of its maximum, with the percentage text
     * painted.
     */
    private JProgressBar jProgressBar = null;
    private JButton createButton = null;
    private JComboBox groupsComboBox = null;
    private JLabel jLabel1 = null;
    private JRadioButton activeGroupsRadioButton = null;
    private JRadioButton allGroupsRadioButton = null;
    private JLabel jLabel3 = null;
    private JLabel jLabel4 = null;

    /**
     * This is the default constructor
     */
    public ReportAboutEntireGroupsAndSubgroupsView() {
        super();
        initialize();
    }

    public ReportAboutEntireGroupsAndSubgroupsView(ReportParameterWithTemplate model){
        this.model = model;
        // Registered as observer so that model notifications are routed to update().
        model.addObserver(this);
        initialize();
    }

    private void initialize() {
        // Size is fixed and resizing is off because every component sits at absolute bounds that
        // would not follow the frame.
        this.setSize(546, 322);
        this.setResizable(false);
        this.setPreferredSize(new Dimension(546, 322));
        this.setMinimumSize(new Dimension(546, 322));
        this.setContentPane(getJContentPane());
        this.setTitle("Report about an entire group or subgroup");
    }

    /**
     * Built once; later calls return the cached panel. The radio button getters must run before
     * the ButtonGroup lines below, which use the fields directly and would get null otherwise.
     */
    private JPanel getJContentPane() {
        if (jContentPane == null) {
            jLabel4 = new JLabel();
            jLabel4.setBounds(new Rectangle(54, 260, 220, 19));
            jLabel4.setText("all groups and subgroups");
            jLabel3 = new JLabel();
            jLabel3.setBounds(new Rectangle(54, 236, 220, 20));
            jLabel3.setText("current groups and subgroups");
            jLabel1 = new JLabel();
            jLabel1.setBounds(new Rectangle(11, 72, 374, 22));
            jLabel1.setText("groups or subgroups (edit by subgroups or users):");
            jLabel = new JLabel();
            jLabel.setBounds(new Rectangle(8, 16, 98, 19));
            jLabel.setText("report name :");
            jContentPane = new JPanel();
            // With a null layout, each child's setBounds alone decides its place and size.
            jContentPane.setLayout(null);
            jContentPane.add(getBrowseReportNameButton(), null);
            jContentPane.add(jLabel, null);
            jContentPane.add(getReportNameTextField(), null);
            jContentPane.add(getJProgressBar1(), null);
            jContentPane.add(getJProgressBar(), null);
            jContentPane.add(getCreateButton(), null);
            jContentPane.add(getGroupsComboBox(), null);
            jContentPane.add(jLabel1, null);
            jContentPane.add(getActiveGroupsRadioButton(), null);
            jContentPane.add(getAllGroupsRadioButton(), null);
            jContentPane.add(jLabel3, null);
            jContentPane.add(jLabel4, null);
            buttonGroup = new ButtonGroup();
            buttonGroup.add(activeGroupsRadioButton);
            buttonGroup.add(allGroupsRadioButton);
            // Selecting through the group does not fire the radio button's ActionListener, so the
            // combo box stays empty until a "groupList" notification or a radio button click fills
            // it.
            buttonGroup.setSelected( activeGroupsRadioButton.getModel(), true);
        }
        return jContentPane;
    }

    /**
     * This method initializes browseReportNameButton
     *
     * @return javax.swing.JButton
     */
    private JButton getBrowseReportNameButton() {
        if (browseReportNameButton == null) {
            browseReportNameButton = new JButton();
            browseReportNameButton.setBounds(new Rectangle(450, 11, 86, 28));
            browseReportNameButton.setText("browse...");
            browseReportNameButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // The dialog opens on the model's current output file name.
                    JFileChooser fileDialog = new JFileChooser();
                    fileDialog.setDialogTitle("Create mri accounting report");
                    fileDialog.setDialogType(JFileChooser.SAVE_DIALOG);
                    fileDialog.setSelectedFile(new File(model.getOutputFilename()));
                    // Cancel or close returns without changing the model.
                    if (fileDialog.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) return;
                    File file = fileDialog.getSelectedFile();
                    if (file != null){
                        String path = file.getAbsolutePath();
                        // Compares the last four characters of the path with the model's
                        // extension; on a mismatch, any extension of the file name is cut and the
                        // model's one appended, e.g. with an extension ".xyz", "/tmp/out.txt"
                        // becomes "/tmp/out.xyz".
                        if (!path.substring( path.length() - 4, path.length()).equals( model.fileExtension())){
                            // A dot inside a directory name is not cut: for "/tmp/a.b/out" the
                            // last dot lies before the last separator, so the extension is only
                            // appended.
                            int index = path.lastIndexOf('.');
                            // only strip an extension of the file name itself
                            if (index > path.lastIndexOf(File.separatorChar)) {
                                path = path.substring(0, index);
                            }
                            path = path + model.fileExtension();
                        }
                        // Checks the adjusted path, not the one picked, since adding the extension
                        // can name a different existing file.
                        if (new File(path).exists()) {
                            int answer = JOptionPane.showConfirmDialog(null, "File exists! Do you want to overwrite it?", "Overwrite file?", JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);
                            if (answer != JOptionPane.OK_OPTION) {
                                return;
                            }
                        }
                        // Stored only after the extension is applied and any overwrite confirmed.
                        model.setOutputFilename(path);
                    }
                }
            });
        }
        return browseReportNameButton;
    }

    /**
     * This method initializes reportNameTextField
     *
     * @return javax.swing.JTextField
     */
    private JTextField getReportNameTextField() {
        if (reportNameTextField == null) {
            reportNameTextField = new JTextField();
            reportNameTextField.setBounds(new Rectangle(113, 11, 336, 28));
        }
        return reportNameTextField;
    }

    /**
     * This method initializes jProgressBar1
     *
     * @return javax.swing.JProgressBar
     */
    private JProgressBar getJProgressBar1() {
        if (jProgressBar1 == null) {
            jProgressBar1 = new JProgressBar();
            jProgressBar1.setBounds(new Rectangle(11, 212, 181, 16));
        }
        return jProgressBar1;
    }

    /**
     * This method initializes jProgressBar
     *
     * @return javax.swing.JProgressBar
     */
    private JProgressBar getJProgressBar() {
        if (jProgressBar == null) {
            jProgressBar = new JProgressBar();
            jProgressBar.setBounds(new Rectangle(297, 212, 188, 16));
            jProgressBar.setStringPainted(true);
        }
        return jProgressBar;
    }

    /**
     * This method initializes createButton
     *
     * @return javax.swing.JButton
     */
    private JButton getCreateButton() {
        if (createButton == null) {
            createButton = new JButton();
            createButton.setBounds(new Rectangle(208, 206, 77, 28));
            createButton.setText("create");
        }
        return createButton;
    }

    /**
     * This method initializes groupsComboBox
     *
     * @return javax.swing.JComboBox
     */
    private JComboBox getGroupsComboBox() {
        if (groupsComboBox == null) {
            groupsComboBox = new JComboBox<>();
            groupsComboBox.setBounds(new Rectangle(14, 86, 48, 22));
        }
        return groupsComboBox;
    }
    /**
     * Moves and enlarges the combo box from its initial bounds, then refills it with the "current
     * groups" entry followed by the model's active groups, the same list the active radio button
     * builds.
     */
    private void handleChangedGroupList(){
        JComboBox cb = getGroupsComboBox();
        cb.setBounds(new Rectangle( 61, 120, 175, 25));
        cb.removeAllItems();
        cb.addItem("current groups");
        String[] groups = model.getActiveGroupList();
        for(int i = 0; i < groups.length; i++){
            cb.addItem(groups[i]);
        }

     }
    /**
     * The second argument is the value the model passed to notifyObservers; the three checks are
     * independent, and other keys are ignored.
     */
    public void update(Observable model, Object value) {
        if (value.equals("groupList")){
            handleChangedGroupList();
        }
        if (value.equals("progress")){
            handleChangedProgress();
        }
        if (value.equals("progressMax")){
            handleChangedProgressMax();
        }
    }
    /**
     * Resets the value to zero under the new maximum so the bar starts empty; the bar clamps any
     * value above its maximum, so the maximum is expected before larger progress values.
     */
    private void handleChangedProgressMax(){
        this.getJProgressBar().setMinimum(0);
        this.getJProgressBar().setMaximum(model.getProgressMax());
        this.getJProgressBar().setValue(0);
    }
    private void handleChangedProgress(){
        this.getJProgressBar().setValue( model.getProgress() );
        // Uses >= so a count that overshoots still finishes the run: with maximum 10, progress 10
        // or 11 both stop the other bar's animation, beep and enable the create button.
        if (model.getProgress() >= model.getProgressMax() ) {
            this.getJProgressBar1().setIndeterminate(false);
            Toolkit.getDefaultToolkit().beep();
            this.getCreateButton().setEnabled(true);
        }
    }

    /**
     * This method initializes activeGroupsRadioButton
     *
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getActiveGroupsRadioButton() {
        if (activeGroupsRadioButton == null) {
            activeGroupsRadioButton = new JRadioButton();
            activeGroupsRadioButton.setBounds(new Rectangle(30, 239, 19, 13));
            activeGroupsRadioButton.addActionListener(new java.awt.event.ActionListener() {
                // Each click refills the combo box with the "current groups" entry followed by the
                // model's active groups.
                public void actionPerformed(java.awt.event.ActionEvent e) {
                                        JComboBox cb = getGroupsComboBox();
                                        cb.removeAllItems();
                                        cb.addItem("current groups");
                                        String[] resources = model.getActiveGroupList();
                                        for(int i = 0; i < resources.length; i++){
                                            cb.addItem(resources[i]);
                                        }
                }
            });
        }
        return activeGroupsRadioButton;
    }

    /**
     * This method initializes allGroupsRadioButton
     *
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getAllGroupsRadioButton() {
        if (allGroupsRadioButton == null) {
            allGroupsRadioButton = new JRadioButton();
            allGroupsRadioButton.setBounds(new Rectangle(30, 264, 20, 15));
        }
        allGroupsRadioButton.addActionListener(new java.awt.event.ActionListener() {
            // Each click swaps the list for the "all" entry followed by every group from
            // getGroupList().
            public void actionPerformed(java.awt.event.ActionEvent e) {
                                JComboBox cb = getGroupsComboBox();
                                cb.removeAllItems();
                                cb.addItem("all");
                                String[] resources = model.getGroupList();
                                for(int i = 0; i < resources.length; i++){
                                    cb.addItem(resources[i]);
                                }
            }
        });
        return allGroupsRadioButton;
    }

}
