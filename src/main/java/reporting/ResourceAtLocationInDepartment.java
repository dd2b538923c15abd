/*
 * Sort key for one resource at a location within a department. Sorting groups entries by
 * department, then location, then resource name. A location named mars, in any case, replaces the
 * stored department with MARS, and compareTo sees that replacement. Equality and hashing use only
 * the resource name, so a hash set keeps one entry per resource whatever its location or
 * department.
 */
package reporting;

public class ResourceAtLocationInDepartment implements Comparable<ResourceAtLocationInDepartment>{
	
	private String resource;
	private String location;
	private OverbookingReportDataBroker.Department department;
	
	public ResourceAtLocationInDepartment(String resource, String location,
			OverbookingReportDataBroker.Department department) {
		this.resource = resource;
		this.location = location;
		this.department = department;
	}
	
	@Override
	public int compareTo(ResourceAtLocationInDepartment another){
		if (!getDepartment().equals(another.getDepartment()))
			return getDepartment().compareTo(another.getDepartment());
		if (!getLocation().equals(another.getLocation())) 
			return getLocation().compareTo(another.getLocation());
		return getResource().compareTo(another.getResource());
	}
	
	public String getResource() {
		return resource;
	}

	public String getLocation() {
		return location;
	}

	public OverbookingReportDataBroker.Department getDepartment() {
		// For example, location "Mars" or "MARS" yields MARS even when another department was
		// passed to the constructor.
		if (getLocation().toLowerCase().equals("mars")) 
			return OverbookingReportDataBroker.Department.MARS;
		return department;
	}

	public boolean equals(Object other){
		if (!(other instanceof ResourceAtLocationInDepartment)) return false;
		ResourceAtLocationInDepartment otherResource = (ResourceAtLocationInDepartment)other;
		return getResource().equals(otherResource.getResource());
	}
	
	public int hashCode() {
		return getResource().hashCode();
	}

}
