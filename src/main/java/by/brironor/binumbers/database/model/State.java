/*
 * ORMLite table holding one saved game setup. It stores board size, win target, scores, undo
 * counters and game totals, and links to its owning UserNew row.
 */
package by.brironor.binumbers.database.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "State")
public class State {

	public static final String TYPE_OF_GAME = "typeOfGame";
	/**
	 * Board size that the four-argument constructor passes to the full one.
	 */
	public static final int DEFAULT_FIELD_SIZE = 4;

	/**
	 * The id is left at 0 in new objects and is assigned by the database when the row is created.
	 */
	@DatabaseField(generatedId = true)
	public int id;

	@DatabaseField(dataType = DataType.INTEGER)
	public int tableSize;
	@DatabaseField(dataType = DataType.INTEGER)
	public int maxCellForWin;
	@DatabaseField(dataType = DataType.INTEGER)
	public int bestCell;
	@DatabaseField(dataType = DataType.INTEGER)
	public int currentScore;
	@DatabaseField(dataType = DataType.INTEGER)
	public int typeOfGame;
	@DatabaseField(dataType = DataType.INTEGER)
	public int bestScore;
	@DatabaseField(dataType = DataType.INTEGER)
	public int undoCountAvailable;
	@DatabaseField(dataType = DataType.INTEGER)
	public int totalGameCount;
	@DatabaseField(dataType = DataType.INTEGER)
	public int winGameCount;
	@DatabaseField(dataType = DataType.INTEGER)
	public int undoCurrentCount;
	@DatabaseField(dataType = DataType.STRING)
	public String undoStates;

	/**
	 * Only the user's id is stored in this row. foreignAutoRefresh makes ORMLite load the full
	 * UserNew when a State is read.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	public UserNew user;

	public void setUser(UserNew user) {
		this.user = user;
	}

	/**
	 * ORMLite needs the no-argument constructor to build objects from rows.
	 */
	public State() {
		super();
	}

	public State(int typeOfGame, int tableSize, int maxCellForWin,
			int undoCount, UserNew user) {
		super();
		this.typeOfGame = typeOfGame;
		this.tableSize = tableSize;
		this.maxCellForWin = maxCellForWin;
		this.undoCountAvailable = undoCount;
		this.user = user;
	}

	/**
	 * Uses the default size, so State(t, 2048, 3, u) has tableSize 4.
	 */
	public State(int typeOfGame, int maxCellForWin, int undoCount, UserNew user) {
		this(typeOfGame, DEFAULT_FIELD_SIZE, maxCellForWin, undoCount, user);
	}

}
