/*
 * Swing frame that shows the resource category table above a form of four text fields and two
 * buttons, all working against one ResourceCategoryManager. Header clicks ask the model to re-sort
 * its table, a double-click on a row copies that row's cells into the form, and the add and update
 * buttons pass the raw field text to the model, which validates it and reloads its table. Each
 * component is built lazily by its getter on first call and reused after that, so the getters can
 * be called from listeners in any order. The model must be set before initialize runs, because
 * building the table reads model.getTable().
 */
package renneZa;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;

/**
 * View for adding or updating a resource category by filling in all the information, with the JComponents for input/output.
 */
public class ResourceCategoryManagerView extends JFrame implements Observer {

    private static final long serialVersionUID = 6825295339918408342L;
    private JPanel jContentPane = null;
    private JScrollPane jScrollPane = null;
    private JTable categoryTable = null;
    private JPanel jPanel = null;
    /**
     * Shared by the constructor and every listener; it is never reassigned after the constructor.
     */
    private ResourceCategoryManager model;

	private JLabel nameLabel = null;

	private JTextField nameTextField = null;

	private JLabel tariffLabel = null;

	private JTextField tariffTextField = null;

	private JLabel trainingPriceDeltaLabel = null;

	private JTextField trainingPriceDeltaTextField = null;

	private JLabel availableWorkhoursLabel = null;

	private JTextField availableWorkhoursTextField = null;

	private JButton addButton = null;

    private JButton updateButton = null;


    /**
     * Creates the view and registers it as observer of the model
     */
    public ResourceCategoryManagerView(ResourceCategoryManager model) {
        super();
        // Assigned before initialize, since getCategoryTable dereferences the model. The model's
        // own constructor has already sent its notice before this registration, and update below
        // ignores notices anyway.
        this.model = model;
        this.model.addObserver(this);
        initialize();
    }

    public ResourceCategoryManagerView() {
        // Builds a fresh model, whose constructor loads the category table from storage.
        this(new ResourceCategoryManager());
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        // The form panel positions its children by absolute bounds reaching about x 683, so the
        // width of 704 is also set as the minimum to keep the right-hand field visible.
        this.setSize(704, 292);
        this.setMinimumSize(new Dimension(704, 292));
        this.setPreferredSize(new Dimension(704, 292));
        this.setContentPane(getJContentPane());
        this.setTitle("MRI Resource Category Manager");
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/resources/favicon.JPG")));
        // Passing null centres the frame on the screen.
        this.setLocationRelativeTo(null);
    }

    /**
     * This method initializes jContentPane
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
        if (jContentPane == null) {
            jContentPane = new JPanel();
            jContentPane.setLayout(new BorderLayout());
            // The table in CENTER takes the spare space, while the form in SOUTH keeps its
            // preferred height of 150.
            jContentPane.add(getJScrollPane(), BorderLayout.CENTER);
            jContentPane.add(getJPanel(), BorderLayout.SOUTH);
        }
        return jContentPane;
    }

    /* (non-Javadoc)
    * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
    */
    @Override
    public void update(Observable model, Object value) {
    }


    /**
     * This method initializes jScrollPane
     *
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJScrollPane() {
        if (jScrollPane == null) {
            jScrollPane = new JScrollPane();
            jScrollPane.setViewportView(getCategoryTable());
        }
        return jScrollPane;
    }

    /**
     * This method initializes categoryTable
     *
     * @return javax.swing.JTable
     */
    private JTable getCategoryTable() {
        if (categoryTable == null) {
            // The JTable uses the model's table object directly as its data, so sorting and
            // reloading that object changes what is shown without copying rows.
            categoryTable = new JTable(model.getTable());
            categoryTable.getTableHeader().addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    JTableHeader header = categoryTable.getTableHeader();
                    // The column index is the header's view position and is passed unchanged to
                    // the model, which uses it to pick a header name for ordering.
                    int columnIndex = header.columnAtPoint(new Point(e.getX(), e.getY()));
                    model.sortTableByColumnNumber(columnIndex);
                }
            });
            categoryTable.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// Only double-clicks fill the form; a single click just selects the row.
					// Without a row sorter on the JTable, the selected view row is the same index
					// as the data row.
					if (e.getClickCount() == 2) {
						int index = categoryTable.getSelectedRow();
						// Cells 0 to 3 are cast to String, so the table must hold strings in the
						// order name, tariff, training price delta, available hours.
						getNameTextField().setText((String) model.getTable().getValueAt(index, 0));
						getTariffTextField().setText((String) model.getTable().getValueAt(index, 1));
						getTrainingPriceDeltaTextField().setText((String) model.getTable().getValueAt(index, 2));
						getAvailableWorkhoursTextField().setText((String) model.getTable().getValueAt(index, 3));
					}
				}
			}
         	);
        }
        return categoryTable;
    }

    /**
     * This method initializes jPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel() {
        if (jPanel == null) {
        	// Each label's x position matches the text field below it: 44, 210, 338 and 514.
        	availableWorkhoursLabel = new JLabel();
        	availableWorkhoursLabel.setBounds(new Rectangle(514, 9, 169, 15));
        	availableWorkhoursLabel.setText("available workhours:");
        	trainingPriceDeltaLabel = new JLabel();
        	trainingPriceDeltaLabel.setText("training price delta:");
        	trainingPriceDeltaLabel.setLocation(new Point(338, 9));
        	trainingPriceDeltaLabel.setSize(new Dimension(150, 15));
        	tariffLabel = new JLabel();
        	tariffLabel.setBounds(new Rectangle(210, 9, 84, 16));
        	tariffLabel.setText("tariff:");
        	nameLabel = new JLabel();
        	nameLabel.setBounds(new Rectangle(44, 9, 84, 16));
        	nameLabel.setText("name:");
            jPanel = new JPanel();
            // With no layout manager, every child must carry explicit bounds or it is not shown.
            // BorderLayout stretches this panel to the frame width, so only the preferred height
            // of 150 matters.
            jPanel.setLayout(null);
            jPanel.setPreferredSize(new Dimension(10, 150));
            jPanel.add(nameLabel, null);
            jPanel.add(getNameTextField(), null);
            jPanel.add(tariffLabel, null);
            jPanel.add(getTariffTextField(), null);
            jPanel.add(trainingPriceDeltaLabel, null);
            jPanel.add(getTrainingPriceDeltaTextField(), null);
            jPanel.add(availableWorkhoursLabel, null);
            jPanel.add(getAvailableWorkhoursTextField(), null);
            jPanel.add(getAddButton(), null);
            jPanel.add(getUpdateButton(), null);
        }
        return jPanel;
    }

	/**
	 * This method initializes nameTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getNameTextField() {
		if (nameTextField == null) {
			nameTextField = new JTextField();
			// y 35 places the field just below its label at y 9.
			nameTextField.setBounds(new Rectangle(44, 35, 149, 28));
		}
		return nameTextField;
	}

	/**
	 * This method initializes tariffTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTariffTextField() {
		if (tariffTextField == null) {
			tariffTextField = new JTextField();
			tariffTextField.setBounds(new Rectangle(210, 35, 84, 28));
		}
		return tariffTextField;
	}

	/**
	 * This method initializes trainingPriceDeltaTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTrainingPriceDeltaTextField() {
		if (trainingPriceDeltaTextField == null) {
			trainingPriceDeltaTextField = new JTextField();
			trainingPriceDeltaTextField.setBounds(new Rectangle(338, 35, 84,
					28));
		}
		return trainingPriceDeltaTextField;
	}

	/**
	 * This method initializes availableWorkhoursTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getAvailableWorkhoursTextField() {
		if (availableWorkhoursTextField == null) {
			availableWorkhoursTextField = new JTextField();
			availableWorkhoursTextField.setBounds(new Rectangle(514, 35, 84, 28));
		}
		return availableWorkhoursTextField;
	}

	/**
	 * This method initializes addButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getAddButton() {
		if (addButton == null) {
			addButton = new JButton();
			addButton.setBounds(new Rectangle(46, 73, 68, 46));
			addButton.setText("add");
			addButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The raw text goes to the model, which rejects an empty or existing name or
					// malformed numbers by returning false. That result is not used here; the name
					// field is cleared after every attempt, and the other three values stay for
					// the next entry.
					String name = getNameTextField().getText();
					String tariff = getTariffTextField().getText();
					String trainingPriceDelta = getTrainingPriceDeltaTextField().getText();
					String availableWorkhours = getAvailableWorkhoursTextField().getText();
					model.add(name, tariff, trainingPriceDelta, availableWorkhours);
					getNameTextField().setText("");
					getNameTextField().requestFocusInWindow();
				}
			});
		}
		return addButton;
	}

	/**
	 * This method initializes updateButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getUpdateButton() {
		if (updateButton == null) {
			updateButton = new JButton();
			updateButton.setBounds(new Rectangle(142, 73, 79, 46));
			updateButton.setText("update");
			updateButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					String name = getNameTextField().getText();
					String tariff = getTariffTextField().getText();
					String trainingPriceDelta = getTrainingPriceDeltaTextField().getText();
					String availableWorkhours = getAvailableWorkhoursTextField().getText();
					// The update follows the same path as add, but the model requires the name to
					// exist already. On success, the model saves a change notice listing the
					// differences from the stored category.
					model.update(name, tariff, trainingPriceDelta, availableWorkhours);
					getNameTextField().setText("");
					getNameTextField().requestFocusInWindow();
				}
			});
		}
		return updateButton;
	}

}
