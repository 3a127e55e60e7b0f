/*
 * Base for login list entries, each carrying a type tag.
 */
package by.brironor.binumbers.database.model;

public class LoginListItem {
	public static enum TYPE{
		USER, TAP_ITEM, EMPTY_ITEM
	}
	public TYPE type;
}
