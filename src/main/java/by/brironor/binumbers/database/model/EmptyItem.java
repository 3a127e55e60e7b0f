/*
 * Login list entry tagged with the EMPTY_ITEM type.
 */
package by.brironor.binumbers.database.model;

public class EmptyItem extends LoginListItem{
	public EmptyItem(){
		super();
		this.type=TYPE.EMPTY_ITEM;
	}
}
