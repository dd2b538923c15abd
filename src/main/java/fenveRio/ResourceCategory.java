/*
 * Holds the tariff, training price delta and available hours that resources fall back to, and
 * loads, saves and updates itself through the current storage. Its type flags are read from
 * substrings of the id. differenceTo describes changes against an older copy.
 */
package fenveRio;

public class ResourceCategory {
	private String id;
	private double tariff;
	private double trainingPriceDelta;
	protected int availableHours;

	public ResourceCategory(String id) {
		this.id = id;
	}
	
	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public double getTariff() {
		return tariff;
	}

	public void setTariff(double tariff) {
		this.tariff = tariff;
	}
	
	public boolean load(){
		boolean result = false;
		Storage storage = DatabaseFactory.getCurrent();
		result = storage.loadResourceCategory(this);
		return result;
	}
	
	public boolean isAquisition(){
		// Each flag tests for a case-sensitive substring anywhere in the id, so one id can set
		// several flags at once: an id containing "Aq" and "Fix" is both acquisition and fixed.
		if (id.indexOf("Aq") >= 0) {
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isTreatment(){
		if (id.indexOf("Tr") >= 0) {
			return true;
		}else{
			return false;
		}

	}
	
	public boolean isDiscontinued(){
		if (id.indexOf("DisC") >= 0) {
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isContinued(){
		if (id.indexOf("ConT") >= 0) {
			return true;
		}else{
			return false;
		}
	}
	/**
	 * fixed tariff 
	 * @return - true if the category id marks a fixed tariff
	 */
	public boolean isFixed(){
		if (id.indexOf("Fix") >= 0) {
			return true;
		}else{
			return false;
		}
	}

	/**
	 * (un)fixed tariff 
	 * @return - true if the category id marks a living (unfixed) tariff
	 */
	
	public boolean isLiving(){
		if (id.indexOf("Liv") >= 0) {
			return true;
		}else{
			return false;
		}
	}

	
	public double getTrainingPriceDelta() {
		return trainingPriceDelta;
	}

	public void setTrainingPriceDelta(double trainingPriceDelta) {
		this.trainingPriceDelta = trainingPriceDelta;
	}
	
	public int getAvailableHours() {
		return availableHours;
	}

	public void setAvailableHours(int availableHours) {
		this.availableHours = availableHours;
	}
	
	public boolean save() {
		boolean result = DatabaseFactory.getCurrent().saveResourceCategory(this);
		return result;
	}

	public boolean update(String name, String tariff, String trainingPriceDelta,
			String availableWorkhours) {
		boolean result = DatabaseFactory.getCurrent().updateResourceCategory(this);
		return result;
	}

	/**
	 * Lists each differing field with the old value first, each part starting with a space. For
	 * example, an old tariff of 2.0 and a new one of 3.0 give " tariff (2.0, 3.0)". Returns an
	 * empty string when nothing differs.
	 */
	public String differenceTo(ResourceCategory oldCategory) {
		String changes = "";
		// Doubles are compared exactly.
		if(this.getTariff() != oldCategory.getTariff()){
			changes += " tariff (" + oldCategory.getTariff() + ", " + this.getTariff() + ")";
		}
		if(this.getTrainingPriceDelta() != oldCategory.getTrainingPriceDelta()){
			changes += " training price delta (" +  oldCategory.getTrainingPriceDelta() + ", " +  this.getTrainingPriceDelta() + ")";
		}
		if(this.getAvailableHours() != oldCategory.getAvailableHours()){
			changes += " available workhours (" +  oldCategory.getAvailableHours() + ", " +  this.getAvailableHours() + ")";
		}
		return changes;
	}

}
