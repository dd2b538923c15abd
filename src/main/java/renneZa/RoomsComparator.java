/*
 * Orders objects by their toString text. It compares the text between the first '[' and the last
 * ']' first, then the part between the first and second '-', and then the part before the first
 * '-'.
 */
package renneZa;

import java.util.Comparator;

public class RoomsComparator implements Comparator<Object> {

	/**
	 * Sort first by area, then by name, then by id.
	 */
	@Override
	public int compare(Object arg0, Object arg1) {
		String room1 = arg0.toString();
		String room2 = arg1.toString();
		int index1 = room1.indexOf("[");
		int index2 = room1.lastIndexOf("]");
		String area1 = room1.substring(index1+1,index2);
		index1 = room2.indexOf("[");
		index2 = room2.lastIndexOf("]");
		String area2 = room2.substring(index1+1,index2);
		int comp = area1.compareTo(area2);
		if ( comp != 0 ) {
			return comp;
		}
		String name1 = room1.split("-")[1];
		String name2 = room2.split("-")[1];
		comp = name1.compareTo(name2);
		if ( comp != 0 ) {
			return comp;
		}
		String id1 = room1.split("-")[0];
		String id2 = room2.split("-")[0];
		comp = id1.compareTo(id2);
		return comp;
	}
}
