package reporting;

public class LocationAndKind {
	
	// the location
	private String location;
	
	// the kind too
	private String kind;
	
	/**
	 *  create a LocationAndKind
	 */
	public LocationAndKind(String location, String kind) {
		this.location = location;
		this.kind = kind;
	}
	
	/**
	 * get the location
	 */
	public String getLocation() {
		return this.location;
	}
	
	/**
	 * get the kind
	 */
	public String getKind() {
		return this.kind;
	}
	
	/**
	 * check for equality
	 * @param anObject the object to check against
	 */
	@Override
	public boolean equals(Object anObject) {
		// must be a LocationAndKind of the same class
		if(anObject == null || !anObject.getClass().equals(this.getClass()))
			return false;
		
		LocationAndKind otherLocationAndKind;
		otherLocationAndKind = (LocationAndKind)anObject;

		// check if this equals
		boolean result = false;
		if((otherLocationAndKind.getKind().equals(this.getKind()))
				&& (new String(otherLocationAndKind.getLocation()).equals(new String(this.getLocation()))))
			result = true;
		
		return result;
	}
	
	/**
	 * get the hashCode for this location and kind
	 */
	@Override
	public int hashCode() {
		// Combines the same two fields equals compares, so equal objects get equal hashes.
		int hash = this.getKind().hashCode() ^ (new String(location)).hashCode();
		return hash;
	}

}
