package by.brironor.binumbers.database.model;

/**
 * Login list entry tagged TAP_ITEM. It carries no other data.
 */
public class TapItem extends LoginListItem{
	
	public TapItem(){
		super();
		this.type=TYPE.TAP_ITEM;
	}
}
