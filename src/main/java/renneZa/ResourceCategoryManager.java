package renneZa;

import fenveRio.ResourceCategory;
import fenveRio.SystemChangeNotice;

import java.util.Observable;

import fensaNor.ResourceCategoryTable;

import utilities.NumberFormatUtil;

/**
 * Model for the ResourceCategoryManagerView. It contains the categories table and the methods to check format of the inputs and add or update resource categories and report messages as well.
 */
public class ResourceCategoryManager extends Observable {

	private ResourceCategoryTable table;

	public ResourceCategoryManager() {
		this.table = new ResourceCategoryTable();
		this.table.load();
		this.changed("categories");
	}

    /**
     * parent Observable(Model-View paradigm) changed function
     *
     * @param anObject Object
     */
    private void changed(Object anObject) {
        // Observable ignores notifyObservers unless setChanged was called first, so both calls
        // must stay together and in this order.
        setChanged();
        notifyObservers(anObject);
    }

	public ResourceCategoryTable getTable() {
		return table;
	}
	
	/**
	 * Opens the view for add and update processes.
	 */
	public void show(){
		ResourceCategoryManagerView view = new ResourceCategoryManagerView(this);
		view.setVisible(true);
	}

	/**
	 * Handles the JTable sort
	 */
	public void sortTableByColumnNumber(int columnIndex) {
		// The column index becomes the header name used as the sort key, and the new order takes
		// effect only when the table is reloaded.
		String columnHeader = this.table.getHeaders()[columnIndex];
		this.table.setOrderByColumn(columnHeader);
		this.table.load();
	}
	
	/**
	 * Checks that the available work hours inserted by the user are a positive integer.
	 * 
	 * @param availableWorkhours
	 */
	public boolean checkAvailableWorkingHours(String availableWorkhours) {
		return NumberFormatUtil.isPositiveInteger(availableWorkhours);
	}

	/**
	 * Checks that the training price delta inserted by the user is a number.
	 * 
	 * @param trainingPriceDelta
	 */
	public boolean checkTrainingPriceDelta(String trainingPriceDelta) {
		return NumberFormatUtil.isFloat(trainingPriceDelta);
	}

	/**
	 * Checks that the tariff price inserted by the user is a positive number.
	 * 
	 * @param tariff	
	 */
	public boolean checkTariff(String tariff) {
		return NumberFormatUtil.isPositiveFloat(tariff);
	}

	/**
	 * Checks the resource category name is not empty
	 * 
	 * @param name
	 */
	public boolean checkNameNotEmpty(String name) {
		// A name of only spaces counts as empty. The name must not be null, because trim is called
		// on it.
		String trimmedName = name.trim();
		boolean result = !(trimmedName.equals(""));
		return result;
	}

	
	/**
	 * Checks the resource category name is not empty and does not exist in the database.
	 * 
	 * @param name
	 */
	public boolean checkNameDoesNotExist(String name){
		boolean result =  this.checkNameNotEmpty(name);
		// Emptiness is judged on the trimmed name, but the lookup uses the name exactly as
		// entered.
		result = result && !this.table.existsElement(name);
		return result;
	}

	/**
	 * Checks the resource category exists in the database.
	 * 
	 * @param name
	 */
	private boolean checkNameExists(String name) {
		boolean result =  this.checkNameNotEmpty(name);
		result = result && this.table.existsElement(name);
		return result;
	}

	/**
	 * Nothing here catches parse errors, so callers must run the format checks first or a
	 * NumberFormatException escapes.
	 */
	private ResourceCategory getResourceCategory(String name, String tariff, String trainingPriceDelta, String availableWorkhours){
		
		ResourceCategory category = new ResourceCategory(name);
		category.setTariff(Double.parseDouble(tariff));
		category.setTrainingPriceDelta(Double.parseDouble(trainingPriceDelta));
		category.setAvailableHours(Integer.parseInt(availableWorkhours));
		return category;
	}
	
	/**
	 * Adds a resource category and its data to the accounting model.
	 * 
	 * @param name
	 * @param tariff
	 * @param trainingPriceDelta
	 * @param availableWorkhours
	 */
	public boolean add(String name, String tariff, String trainingPriceDelta,
			String availableWorkhours) {
		// All four checks run before any parsing, with the name checked first. The table is
		// reloaded whatever save returns.
		boolean result = false;

		/* check the inputs */
		if (!(this.checkNameDoesNotExist(name) && this.checkTariff(tariff)
				&& this.checkTrainingPriceDelta(trainingPriceDelta) && this
				.checkAvailableWorkingHours(availableWorkhours))) {
			return false;
		}

		/* create the object */
		ResourceCategory category = this.getResourceCategory(name, tariff, trainingPriceDelta, availableWorkhours);

		/* archive the object */
		result = category.save();

		/* update table */
		this.table.load();

		return result;
	}

	/**
	 * Updates an existing resource category.
	 * 
	 * @param name
	 * @param tariff
	 * @param trainingPriceDelta
	 * @param availableWorkhours
	 */
	public boolean update(String name, String tariff, String trainingPriceDelta,
			String availableWorkhours) {
		boolean result = false;

		/* check the inputs */
		if (!(this.checkNameExists(name) && this.checkTariff(tariff)
				&& this.checkTrainingPriceDelta(trainingPriceDelta) && this
				.checkAvailableWorkingHours(availableWorkhours))) {
			return false;
		}

		/* create the object */
		ResourceCategory category = this.getResourceCategory(name, tariff, trainingPriceDelta, availableWorkhours);
				
		/* message */
		SystemChangeNotice message = SystemChangeNotice.getMessage(
				"resource-category", name, "updated");
		// The diff must be built before category.update. getChangesString reads the stored row,
		// and after the update it would compare the new values with themselves.
		String changes = this.getChangesString(category);
		message.setText(message.getText() + changes);

		/* update the object */
		result = category.update(name, tariff, trainingPriceDelta,
				availableWorkhours);
		// The change notice is kept only when the update succeeded.
		if (result) {
			message.save();
		}

		/* update the table */
		this.table.load();

		return result;
	}

	
	private String getChangesString(ResourceCategory category) {
		String changes = "";
		// A second instance, loaded by the same id, is the stored baseline for differenceTo.
		ResourceCategory old = new ResourceCategory(category.getId());
		old.load();
		changes = category.differenceTo(old);
		return changes;
	}
}
