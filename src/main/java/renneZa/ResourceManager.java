package renneZa;

import fenveRio.Resource;
import fenveRio.ResourceCategory;
import fenveRio.SystemChangeNotice;

import java.util.Arrays;
import java.util.Observable;

import fensaNor.LocationsTable;
import fensaNor.MrbsAreaTable;
import fensaNor.MrbsRoomTable;
import fensaNor.ResourceCategoryTable;
import fensaNor.ResourceKindTable;
import fensaNor.ResourceTable;

import utilities.NumberFormatUtil;

/**
 * Model for the resource manager view. 
 */
public class ResourceManager extends Observable {

	private ResourceTable table;
	private MrbsRoomTable roomTable;
	private MrbsAreaTable areaTable;
	private String categories[], locations[], kinds[], rooms[];

	/**
	 * This is the default constructor
	 */
	public ResourceManager() {
		this.table = new ResourceTable(); /* to get the database table */
		this.table.load();

		ResourceCategoryTable categoryTable = new ResourceCategoryTable(); /* to get the category list */
		categoryTable.load();
		categories = categoryTable.names();

		LocationsTable locationsTable = new LocationsTable(); /* all locations */
		locationsTable.load();
		locations = locationsTable.names();
		// Only locations are sorted. Categories and kinds keep the order their tables return.
		Arrays.sort(locations);

		ResourceKindTable kindsTable = new ResourceKindTable(); /* all kinds */
		kindsTable.load();
		kinds = kindsTable.names();

		this.changed("categories");
		
		roomTable = new MrbsRoomTable();
		roomTable.load();
		
		areaTable = new MrbsAreaTable();
		areaTable.load();
		
		// Building the room strings needs the area table, so both tables must be loaded before
		// this call.
		rooms = roomTable.getRoomStrings(areaTable);
		// getReservationIdStringFor returns the first prefix match, so this order decides which
		// string is returned.
		Arrays.sort(rooms, new RoomsComparator());
		
		this.changed("rooms");
	}

	/**
	 * Initializes the user interface for resource manager.
	 */
	public void show() {

		ResourceManagerView view = new ResourceManagerView(this);
		view.setVisible(true);

	}

	/**
	 * @return the table object of the resource manager
	 */
	public ResourceTable getTable() {
		return table;
	}

	/**
	 * @return the categories for the resource manager
	 */
	public String[] getCategories() {
		return categories;
	}

	/**
	 * parent Observable(Model-View paradigm) changed function
	 * 
	 * @param anObject Object
	 */
	private void changed(Object anObject) {
		setChanged();
		notifyObservers(anObject);
	}

	/**
	 * @return the locations for the resource manager
	 */
	public String[] getLocations() {
		return locations;
	}

	/**
	 * @return the kinds for the resource manager
	 */
	public String[] getKinds() {
		return kinds;
	}

	/**
	 * checks that the name is not empty and not yet used
	 * 
	 * @param newName String
	 * @return valid boolean 
	 */
	public boolean checkName(String newName) {
		
		String name = newName.trim();
		boolean result = !(name.equals(""));
		// Emptiness uses the trimmed name, but the lookup uses newName as given.
		result = result && !this.table.existsElement(newName);
		return result;
	}

	/**
	 * Adds the resource to the database
	 * 
	 * @param name String
	 * @param category String
	 * @param tariff String, optional if category is not 'none'
	 * @param kind String
	 * @param location String
	 * @param trainingPriceDelta String, optional if category is not 'none'
	 * @param reservation_id String, 'none' or starting with the room id followed by '-'
	 * @return if the resource is inserted successful boolean
	 */
	public boolean add(String name, String category, String tariff,
			String kind, String location, String trainingPriceDelta, String reservation_id) {

		/* check name input */
		if (!this.checkName(name) || !this.checkTariffAndCategory(tariff, category) || !this.checkTrainingPriceDeltaAndCategory(trainingPriceDelta, category) ) 
			return false;

		/* create object */
		ResourceCategory theCategory = new ResourceCategory(category);
		Resource resource = new Resource(name);
		resource.setCategory(theCategory);
		
		double tariffValue = 0D;
		// A tariff is stored only for category "none". With a category the field must be empty and
		// 0 is stored. A string Double.parseDouble rejects also yields 0.
		if (category.equals("none"))
			try {
				tariffValue = Double.parseDouble(tariff);
			} catch (NumberFormatException e) {
				tariffValue = 0D;
			}
		resource.setTariff(tariffValue);
		
		resource.setKind(kind);
		resource.setLocation(location);
		
		double trainingPriceDeltaValue = 0D;
		if (category.equals("none"))
			try {
				trainingPriceDeltaValue = Double.parseDouble(trainingPriceDelta);
			} catch (NumberFormatException e) {
				trainingPriceDeltaValue = 0D;
			}
		resource.setTrainingPriceDelta(trainingPriceDeltaValue);

		if (reservation_id.equals("none")) {
			resource.setReservationId(null);
		} else {
			// Only the text before the first '-' is parsed, so "42-x" gives 42. With no '-' the
			// whole string is parsed, and a non-numeric prefix throws.
			int id = Integer.parseInt(reservation_id.split("-")[0]);
			resource.setReservationId(new Integer(id));
		}
		
		// The "added" notice is saved and the table reloaded whatever save returns.
		boolean result = resource.save();
		
		SystemChangeNotice message = SystemChangeNotice.getMessage("resource", name, "added");
		message.save();
		this.table.load();

		return result;
	}
	
	/**
	 * With category "none" the resource needs its own positive tariff. With any other category the
	 * tariff string must be exactly empty, so even a single space fails.
	 */
	private boolean checkTariffAndCategory(String tariff, String category) {
		
		if(category.equals("none")){
			return NumberFormatUtil.isPositiveFloat(tariff);
		}
		
		return tariff.equals("");
	}
	
	private boolean checkTrainingPriceDeltaAndCategory(String trainingPriceDelta, String category) {
		
		if(category.equals("none")){
			return NumberFormatUtil.isFloat(trainingPriceDelta);
		}
		
		// With a category, the delta may be empty or a number equal to zero: "0.0" passes and
		// "1.5" fails. parseDouble runs only after isFloat has accepted the string.
		if(!trainingPriceDelta.equals("") && (!NumberFormatUtil.isFloat(trainingPriceDelta) || Double.parseDouble(trainingPriceDelta) != 0D)){
			return false;
		}
		
		return true;
	}

	/**
	 * Marks a resource as deleted
	 * @param resourceName - The resource name to inactivate
	 * @return If the resource is inactivated successful boolean
	 */
	public boolean inactivateResource(String resourceName) {
		boolean result = false;
		Resource resource = new Resource(resourceName);
		resource.load();
		resource.markAsDeleted();
		resource.updateDeleted(); /* store the deleted flag in the database */
		// This returns true whatever markAsDeleted and updateDeleted do.
		result = true;
		
		SystemChangeNotice message = SystemChangeNotice.getMessage("resource", resourceName, "deleted");
		message.save();
		this.table.load();
		return result;
	}

	/**
	 * This object changes an existing resource in the database
	 * 
	 * @param name String
	 * @param category String
	 * @param tariff String, optional if category is not 'none'
	 * @param kind String
	 * @param location String
	 * @param trainingPriceDelta String, optional if category is not 'none'
	 * @param reservation_id String, 'none' or starting with the room id followed by '-'
	 * @return if the resource is updated successful boolean
	 */
	public boolean update(String name, String category, String tariff,
			String kind, String location, String trainingPriceDelta, String reservation_id) {
		boolean result = false;

		/* check name input */
		//Is resource name empty?
		String trimmedName = name.trim();
		result = !(trimmedName.equals(""));
		// Unlike add, update requires that the resource already exists. The lookup again uses the
		// untrimmed name.
		result = result && this.table.existsElement(name);
		if(!result)
			return false;
		
		//Is tariff empty? or some value defined?
		if(!this.checkTariffAndCategory(tariff, category))
			return false;

		//Is delta empty? or some value defined?
		if(!this.checkTrainingPriceDeltaAndCategory(trainingPriceDelta, category))
			return false;

		/* create the resource */
		ResourceCategory theCategory = new ResourceCategory(category);
		Resource resource = new Resource(name);
		resource.setCategory(theCategory);
		
		double tariffValue = 0D;
		if (category.equals("none"))
			try {
				tariffValue = Double.parseDouble(tariff);
			} catch (NumberFormatException e) {
				tariffValue = 0D;
			}
		resource.setTariff(tariffValue);
		
		resource.setKind(kind);
		resource.setLocation(location);
		
		double trainingPriceDeltaValue = 0D;
		if (category.equals("none"))
			try {
				trainingPriceDeltaValue = Double.parseDouble(trainingPriceDelta);
			} catch (NumberFormatException e) {
				trainingPriceDeltaValue = 0D;
			}
		resource.setTrainingPriceDelta(trainingPriceDeltaValue);
		Integer id = null;
		if(!reservation_id.equals("none")){
			id = new Integer(Integer.parseInt(reservation_id.split("-")[0]));
		}
		resource.setReservationId(id);
		
		/* displays the message from the update */
		SystemChangeNotice message = SystemChangeNotice.getMessage("resource", name, "updated");
		// The diff reads the stored row, so it must run before resource.update. The notice is
		// saved before the update and regardless of its result.
		String changes = this.getChangesString(name, category, tariffValue, kind, location, trainingPriceDeltaValue, id);
		message.setText(message.getText() + changes);
		message.save();

		result = resource.update();
		this.table.load();

		return result;
	}

	/**
	 * This builds entries of the form " field (old, new)", for example " kind (A, B)". Tariff and
	 * delta are compared only for category "none", since otherwise 0 is stored. Doubles are
	 * compared exactly.
	 */
	private String getChangesString(String name, String category, double tariff, String kind, String location, double trainingPriceDelta, Integer reservationId) {
		String changes = "";

		/* get current repository values */
		Resource oldResource = new Resource(name);
		oldResource.load();
		
		String oldCategory;
		// A resource without a category is reported as "none", the same value the callers use for
		// that case.
		if(oldResource.getCategory() != null)
			oldCategory = oldResource.getCategory().getId();
		else
			oldCategory = "none";
			
		/* compare the new values with the stored ones */
		if (!category.equals(oldCategory))
			changes += " category (" + oldCategory + ", " + category + ")";
		if (category.equals("none") && (tariff != oldResource.getTariff()))
			changes += " tariff (" + oldResource.getTariff() + ", " + tariff + ")";
		if (!kind.equals(oldResource.getKind()))
			changes += " kind (" + oldResource.getKind() + ", " + kind + ")";
		if (!location.equals(oldResource.getLocation()))
			changes += " location (" + oldResource.getLocation() + ", " + location + ")";
		if (category.equals("none") && (trainingPriceDelta != oldResource.getTrainingPriceDelta()))
			changes += " training price delta (" + oldResource.getTrainingPriceDelta() + ", " + trainingPriceDelta + ")";
		// The two reservation checks cover an id that was changed or newly set, and an id that was
		// cleared. When both sides are null, nothing is added.
		if (reservationId != null && !reservationId.equals(oldResource.getReservationId()))
			changes += " reservation id (" + oldResource.getReservationId() + ", " + reservationId + ")";
		if (reservationId == null && oldResource.getReservationId() != null)
			changes += " reservation id (" + oldResource.getReservationId() + ", " + reservationId + ")";
		return changes;
	}

	public boolean reactivateResource(String resourceName){
		boolean result = false;
		Resource resource = new Resource(resourceName);
		resource.load();
		resource.markAsNotDeleted();
		resource.updateDeleted(); /* store the deleted flag in the database */
		result = true;
		
		// Reactivation is reported with the same "added" notice as a new resource.
		SystemChangeNotice message = SystemChangeNotice.getMessage("resource", resourceName, "added");
		message.save();
		this.table.load();
		return result;
	}
	
	public void sortTableByColumnNumber(int columnIndex) {
		String columnHeader = this.table.getHeaders()[columnIndex];
		this.table.setOrderByColumn(columnHeader);
		this.table.load();
	}
	
	public String[] getReservationIds(){
		return rooms;
	}
	
	public String getReservationIdStringFor(String string){
		String result = "none";
		// If no room string starts with the padded id, this returns "none", which add and update
		// accept as meaning no reservation.
		String searchString = roomTable.zeroPaddedString(string);
		for(int i = 0; i < rooms.length; i++){
			if(rooms[i].startsWith(searchString)){
				result = rooms[i];
				break;
			}
		}
		
		return result;
	}
}
