/*
 * Models a named resource whose tariff, training price delta and available hours fall back to its
 * category's values when its own are zero. It loads, saves, updates and stores its deleted flag
 * through the storage returned by DatabaseFactory.getCurrent(). Equality, hashing and ordering go
 * by name and ignore case. The kind string decides whether it counts as acquisition, analysis or
 * deconvolution.
 */
package fenveRio;

import java.util.List;

public class Resource implements Comparable<Object>{
	private String name;
	private ResourceCategory category;
	private double tariff;
	private String kind;
	private String location;
	private double trainingPriceDelta;
	/**
	 * Becomes true only after a successful load(); a failed load leaves it unchanged.
	 */
	private boolean isLoaded = false;
	protected boolean deleted;
	protected int availableHours;
	protected Integer reservationId;

	public Resource(String name) {
		this.name = name;
	}
	
	public ResourceCategory getCategory() {
		return category;
	}

	public void setCategory(ResourceCategory category) {
		this.category = category;
	}

	public String getKind() {
		return kind;
	}

	/**
	 * Changes only the in-memory flag; updateDeleted writes it to storage.
	 */
	public void markAsDeleted() {
		this.deleted = true;
	}
	
	/**
	 * Persists whatever the deleted flag holds now, so call it after markAsDeleted or
	 * markAsNotDeleted.
	 */
	public void updateDeleted() {
		Storage storage = DatabaseFactory.getCurrent();
		storage.updateResourceDeleted(this);
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the own tariff, or the category's tariff if none is set
	 */
	public double getTariff() {
		double result = 0f;
		// Zero means no own tariff: own 0 with a category tariff of 2.5 returns 2.5, while own 4
		// returns 4 without touching the category. A category must be set whenever the own value
		// is 0.
		if (tariff == 0) {
			result = category.getTariff();
		}else{
			result = tariff;
		}
		return result;
	}

	public void setTariff(double tariff) {
		this.tariff = tariff;
	}
	
	public boolean load(){
		boolean result = false;
		Storage storage = DatabaseFactory.getCurrent();
		result = storage.loadResource(this);
		if(result){
			setLoaded(true);
		}
		return result;
	}

	public boolean save(){
		boolean result = DatabaseFactory.getCurrent().saveResource(this);
		return result;
	}

	public boolean update(){
		boolean result = DatabaseFactory.getCurrent().updateResource(this);
		return result;
	}

	public double getTrainingPriceDelta() {
		double result = 0f;
		// Same zero-means-inherit rule as getTariff.
		if (trainingPriceDelta == 0) {
			result = category.getTrainingPriceDelta();
		}else{
			result = trainingPriceDelta;
		}
		return result;
	}

	public void setTrainingPriceDelta(double trainingPriceDelta) {
		this.trainingPriceDelta = trainingPriceDelta;
	}
	
	@Override
	public boolean equals(Object anObject){
		// Equal only for the same runtime class and names matching regardless of case, so "Scope"
		// and "SCOPE" are equal, but a subclass instance never equals a plain Resource.
		if (anObject.getClass() == this.getClass() && 
				this.getName().toUpperCase().equals(((Resource) anObject).getName().toUpperCase())) {
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public int hashCode(){
		// Hashes the lowercased name so that names differing only in case share a hash.
		return this.getName().toLowerCase().hashCode();
	}
	
	@Override
	public int compareTo(Object anObject){
		// Casts the argument to Resource and orders alphabetically by lowercased name.
		return this.getName().toLowerCase().compareTo(((Resource) anObject).getName().toLowerCase());
	}

	public boolean isLoaded() {
		return isLoaded;
	}

	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}

	public int getAvailableHours() {
		int result = 0;
		// Same zero-means-inherit rule, taking the category's hours.
		if (availableHours == 0) {
			result = category.getAvailableHours();
		}else{
			result = availableHours;
		}
		return result;
	}

	public void setAvailableHours(int availableHours) {
		this.availableHours = availableHours;
	}
	
	public static List<Resource> allResourcesAtLocation(String aLocation){
		Storage storage = DatabaseFactory.getCurrent();
		List<Resource> resources = storage.getResourcesAtLocation(aLocation);
		return resources;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void markAsNotDeleted() {
		deleted = false;
	}

	public void setReservationId(Integer id) {
		this.reservationId = id;
	}

	/**
	 * id of booking holding this resource in reservation state 
	 */
	public Integer getReservationId() {
		return reservationId;
	}
	
	public boolean isAcquisition(){
		// Kind comparisons ignore case, and kind must be set before any of these checks.
		boolean result = getKind().toLowerCase().equals("acquisition");
		return result;
	}
	
	public boolean isAnalysis(){
		boolean result = getKind().toLowerCase().equals("analysis");
		return result;
	}
	
	public boolean isDeconvolution(){
		boolean result = getKind().toLowerCase().equals("deconvolution");
		return result;
	}

}
