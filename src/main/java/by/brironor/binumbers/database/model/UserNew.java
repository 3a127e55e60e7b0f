/*
 * ORMLite table of players in the newer layout. Every statistic is stored as a string, with one
 * column per mode: 2k, 4k, 8k and un. The UserNewDAO finds rows by the ID and NAME columns, and
 * State rows point to these users through their foreign key. fillValues copies an older User into
 * this shape: ints become decimal strings, board strings are copied as they are, and each mode's
 * current score is read from position 1 to 4 of the packed extra1 string. Each row also appears in
 * the login list as an entry of type USER.
 */
package by.brironor.binumbers.database.model;

import by.brironor.binumbers.activities.SelectTypeActivity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "UserNew")
public class UserNew extends LoginListItem {
	/**
	 * These names are used by UserNewDAO in its where clauses, so they must match the fields
	 * below.
	 */
	public static final String ID = "id";
	public static final String NAME = "name";

	@DatabaseField(generatedId = true)
	public int id;

	/**
	 * Names must be unique and at most 10 wide, the same rule as in the older User table.
	 */
	@DatabaseField(dataType = DataType.STRING, width = 10, unique = true)
	public String name;

	/**
	 * This is a string here, while User keeps it as an int. fillValues turns 1 into "1".
	 */
	@DatabaseField(dataType = DataType.STRING)
	public String typeOfGame;

	@DatabaseField(dataType = DataType.STRING)
	public String maxCellForWin_2k;
	@DatabaseField(dataType = DataType.STRING)
	public String maxCellForWin_4k;
	@DatabaseField(dataType = DataType.STRING)
	public String maxCellForWin_8k;
	@DatabaseField(dataType = DataType.STRING)
	public String maxCellForWin_un;

	@DatabaseField(dataType = DataType.STRING)
	public String totalGameCount_2k;
	@DatabaseField(dataType = DataType.STRING)
	public String totalGameCount_4k;
	@DatabaseField(dataType = DataType.STRING)
	public String totalGameCount_8k;
	@DatabaseField(dataType = DataType.STRING)
	public String totalGameCount_un;

	@DatabaseField(dataType = DataType.STRING)
	public String winGameCount_2k;
	@DatabaseField(dataType = DataType.STRING)
	public String winGameCount_4k;
	@DatabaseField(dataType = DataType.STRING)
	public String winGameCount_8k;
	@DatabaseField(dataType = DataType.STRING)
	public String winGameCount_un;

	@DatabaseField(dataType = DataType.STRING)
	public String bestScore_2k;
	@DatabaseField(dataType = DataType.STRING)
	public String bestScore_4k;
	@DatabaseField(dataType = DataType.STRING)
	public String bestScore_8k;
	@DatabaseField(dataType = DataType.STRING)
	public String bestScore_un;

	@DatabaseField(dataType = DataType.STRING)
	public String bestCell_2k;
	@DatabaseField(dataType = DataType.STRING)
	public String bestCell_4k;
	@DatabaseField(dataType = DataType.STRING)
	public String bestCell_8k;
	@DatabaseField(dataType = DataType.STRING)
	public String bestCell_un;

	@DatabaseField(dataType = DataType.STRING)
	public String currentState_2k;
	@DatabaseField(dataType = DataType.STRING)
	public String currentState_4k;
	@DatabaseField(dataType = DataType.STRING)
	public String currentState_8k;
	@DatabaseField(dataType = DataType.STRING)
	public String currentState_un;

	@DatabaseField(dataType = DataType.STRING)
	public String currentScore_2k;
	@DatabaseField(dataType = DataType.STRING)
	public String currentScore_4k;
	@DatabaseField(dataType = DataType.STRING)
	public String currentScore_8k;
	@DatabaseField(dataType = DataType.STRING)
	public String currentScore_un;

	@DatabaseField(dataType = DataType.BOOLEAN)
	public boolean isSelected;

	@DatabaseField(dataType = DataType.STRING)
	public String extra1;
	@DatabaseField(dataType = DataType.STRING)
	public String extra2;
	@DatabaseField(dataType = DataType.STRING)
	public String extra3;
	@DatabaseField(dataType = DataType.STRING)
	public String extra4;
	/**
	 * fillValues does not set these three undo fields, so they stay null on an object built only
	 * by copying.
	 */
	@DatabaseField(dataType = DataType.STRING)
	public String undoCurrentCount;
	@DatabaseField(dataType = DataType.STRING)
	public String undoCountAvailable;
	@DatabaseField(dataType = DataType.STRING)
	public String undoStates;

	/**
	 * Fills every mapped field from oldUser except extra4 and the undo fields. This object has no
	 * constructor of its own, so its type tag stays unset unless the caller sets it.
	 */
	public void fillValues(User oldUser) {
		// The old id is reused, so saving this object keeps the same id the user had in the old
		// table.
		this.id=oldUser.id;
		this.name = oldUser.name;
		this.isSelected=oldUser.isSelected;

		this.typeOfGame=String.valueOf(oldUser.typeOfGame);

		// Board strings are copied by reference. A null in the old row stays null here.
		this.currentState_2k = oldUser.curState_2048;
		this.currentState_4k = oldUser.curState_4096;
		this.currentState_8k = oldUser.curState_8192;
		this.currentState_un = oldUser.curState_Unlimited;

		// Each mode takes its own position in extra1. If extra1 is "0|0|0|0", each current score
		// becomes "0".
		this.currentScore_2k = String.valueOf(SelectTypeActivity.getScoreFromAllScores(oldUser.extra1, 1));
		this.currentScore_4k = String.valueOf(SelectTypeActivity.getScoreFromAllScores(oldUser.extra1, 2));
		this.currentScore_8k = String.valueOf(SelectTypeActivity.getScoreFromAllScores(oldUser.extra1, 3));
		this.currentScore_un = String.valueOf(SelectTypeActivity.getScoreFromAllScores(oldUser.extra1, 4));

		// String.valueOf turns each int into decimal text, so a count of 12 is stored as "12".
		this.totalGameCount_2k = String.valueOf(oldUser.total_2048);
		this.totalGameCount_4k = String.valueOf(oldUser.total_4096);
		this.totalGameCount_8k = String.valueOf(oldUser.total_8192);
		this.totalGameCount_un = String.valueOf(oldUser.total_unlimited);

		this.winGameCount_2k = String.valueOf(oldUser.win_2048);
		this.winGameCount_4k = String.valueOf(oldUser.win_4096);
		this.winGameCount_8k = String.valueOf(oldUser.win_8192);
		this.winGameCount_un = String.valueOf(oldUser.win_unlimited);

		this.bestScore_2k = String.valueOf(oldUser.best_2048);
		this.bestScore_4k = String.valueOf(oldUser.best_4096);
		this.bestScore_8k = String.valueOf(oldUser.best_8192);
		this.bestScore_un = String.valueOf(oldUser.best_unlimited);

		// The best cell fields are filled from the same best_ values as the best score fields, so
		// each pair holds the same text.
		this.bestCell_2k = String.valueOf(oldUser.best_2048);
		this.bestCell_4k = String.valueOf(oldUser.best_4096);
		this.bestCell_8k = String.valueOf(oldUser.best_8192);
		this.bestCell_un = String.valueOf(oldUser.best_unlimited);

		// A default value of -1 copies as the text "-1".
		this.maxCellForWin_2k = String.valueOf(oldUser.maxValue_2048);
		this.maxCellForWin_4k = String.valueOf(oldUser.maxValue_4096);
		this.maxCellForWin_8k = String.valueOf(oldUser.maxValue_8192);
		this.maxCellForWin_un = String.valueOf(oldUser.maxValue_unlimited);
		
		// The three extra strings are copied unchanged, including the packed scores in extra1.
		this.extra1 = oldUser.extra1;
		this.extra2 = oldUser.extra2;
		this.extra3 = oldUser.extra3;
	}

}
