/*
 * ORMLite table of players in the older layout, with one set of int columns per mode: 2048, 4096,
 * 8192 and unlimited. Each row also serves as a USER entry in the login list. UserNew.fillValues
 * reads these fields to build the newer record.
 */
package by.brironor.binumbers.database.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "User")
public class User extends LoginListItem {
	/**
	 * These column names are used by UserDAO in its where clauses. They must match the field names
	 * below.
	 */
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String TOTAL_2048 = "total_2048";
	public static final String TOTAL_4096 = "total_4096";
	public static final String TOTAL_8192 = "total_8192";
	public static final String TOTAL_UNLIMITED = "total_unlimited";

	@DatabaseField(generatedId = true)
	public int id;

	/**
	 * Names are limited to width 10 and must be unique, so inserting a second row with the same
	 * name fails.
	 */
	@DatabaseField(dataType = DataType.STRING, width = 10, unique = true)
	public String name;

	@DatabaseField(dataType = DataType.INTEGER)
	public int typeOfGame;

	@DatabaseField(dataType = DataType.INTEGER)
	public int maxValue_2048;
	@DatabaseField(dataType = DataType.INTEGER)
	public int maxValue_4096;
	@DatabaseField(dataType = DataType.INTEGER)
	public int maxValue_8192;
	@DatabaseField(dataType = DataType.INTEGER)
	public int maxValue_unlimited;

	@DatabaseField(dataType = DataType.INTEGER)
	public int total_2048;
	@DatabaseField(dataType = DataType.INTEGER)
	public int total_4096;
	@DatabaseField(dataType = DataType.INTEGER)
	public int total_8192;
	@DatabaseField(dataType = DataType.INTEGER)
	public int total_unlimited;

	@DatabaseField(dataType = DataType.INTEGER)
	public int win_2048;
	@DatabaseField(dataType = DataType.INTEGER)
	public int win_4096;
	@DatabaseField(dataType = DataType.INTEGER)
	public int win_8192;
	@DatabaseField(dataType = DataType.INTEGER)
	public int win_unlimited;

	@DatabaseField(dataType = DataType.INTEGER)
	public int best_2048;
	@DatabaseField(dataType = DataType.INTEGER)
	public int best_4096;
	@DatabaseField(dataType = DataType.INTEGER)
	public int best_8192;
	@DatabaseField(dataType = DataType.INTEGER)
	public int best_unlimited;

	@DatabaseField(dataType = DataType.STRING)
	public String curState_2048;
	@DatabaseField(dataType = DataType.STRING)
	public String curState_4096;
	@DatabaseField(dataType = DataType.STRING)
	public String curState_8192;
	@DatabaseField(dataType = DataType.STRING)
	public String curState_Unlimited;

	@DatabaseField(dataType = DataType.BOOLEAN)
	public boolean isSelected;

	/**
	 * extra1 holds several scores in one string that UserNew.fillValues reads by position from 1
	 * to 4.
	 */
	@DatabaseField(dataType = DataType.STRING)
	public String extra1;
	@DatabaseField(dataType = DataType.STRING)
	public String extra2;
	@DatabaseField(dataType = DataType.STRING)
	public String extra3;

	/**
	 * Sets the login-list type so that rows loaded by ORMLite, which uses this constructor, show
	 * as users.
	 */
	public User() {
		this.type = TYPE.USER;
	}

	/**
	 * The boolean is ignored. Only the 2048 fields get defaults, and every other mode keeps 0 or
	 * null.
	 */
	public User(boolean def) {
		this();
		this.name = "User";
		this.typeOfGame = 1;
		this.maxValue_2048 = -1;
		this.total_2048 = 0;
		this.win_2048 = 0;
		// Sixteen comma-separated entries, all -1.
		this.curState_2048 = "-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1";
		this.isSelected = false;
		// Four zeros separated by pipes, one for each position that fillValues reads.
		this.extra1 = "0|0|0|0";
	}
}
