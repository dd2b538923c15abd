/*
 * Names the resource kind table.
 */
package fensaNor;

import syvoNex.Table;

public class ResourceKindTable extends Table {
	private static final long serialVersionUID = 745475813806289996L;

	public ResourceKindTable() {
        initialize();
    }

	public String name() {
		return "resource_kind";
	}
}
