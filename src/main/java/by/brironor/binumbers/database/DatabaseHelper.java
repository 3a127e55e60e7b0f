/*
 * Opens the game's SQLite file through ORMLite and creates the User, State and UserNew tables the
 * first time it is built. When an install moves from version 1 to 2, it copies values from the
 * plain preferences into the secure preferences and unlocks the larger modes. Each DAO is built on
 * its first request and then cached on this helper. close shuts the connection and clears only the
 * cached user DAO.
 */
package by.brironor.binumbers.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import by.brironor.binumbers.database.dao.StateDAO;
import by.brironor.binumbers.database.dao.UserDAO;
import by.brironor.binumbers.database.dao.UserNewDAO;
import by.brironor.binumbers.database.model.State;
import by.brironor.binumbers.database.model.User;
import by.brironor.binumbers.database.model.UserNew;
import by.brironor.binumbers.preferences.Preferences;
import by.brironor.binumbers.preferences.SecurePreferences;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private final static String TAG = "database";

	private static final String DATABASE_NAME = "database.db";
	/**
	 * When this number is higher than the one stored on the device, onUpgrade runs with both
	 * numbers.
	 */
	private static final int DATABASE_VERSION = 2;
	private UserDAO userDAO = null;
	private StateDAO stateDAO = null;
	private UserNewDAO userNewDAO = null;
	
	private Context context;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;

	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, User.class);
			TableUtils.createTable(connectionSource, State.class);
			TableUtils.createTable(connectionSource, UserNew.class);
		} catch (SQLException e) {
			Log.e(TAG, "error creating DB " + DATABASE_NAME);
			// onCreate cannot throw the checked SQLException, so the error is wrapped. This stops
			// database creation.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			Log.e(TAG, String.valueOf(oldVersion)+" -> "+String.valueOf(newVersion));
			// Only the exact step from 1 to 2 moves data. Any other pair of versions only writes
			// the log line above.
			if(newVersion==2&&oldVersion==1){
				// move the old plain preferences into the secure storage
				Preferences pr = Preferences.getInstance();
				// The saved user name is looked up in the User table. The id is saved only when a
				// matching row exists, and a missing row is skipped.
				User curUser = getUserDAO().getUser(pr.getUserName(context));
				if (curUser != null) {
					pr.saveUserId(context, curUser.id);
				}
				SecurePreferences sp = SecurePreferences.getInstance();
				sp.saveBestScore(context, pr.getBestScore(context));
				sp.saveCurrentScore(context, pr.getCurrentScore(context));
				sp.saveBestCell(context, pr.getBestCell(context));
				sp.saveState(context, pr.restoreState(context));
				// The state is copied twice, once as the stored object and once in its string
				// form.
				sp.saveStateFromString(context, pr.getStateToString(context));
				sp.saveLastGameType(context, pr.getLastGameType(context));	
				// Every install upgraded from version 1 gets the 4096, 8192 and unlimited modes
				// unlocked, whatever its progress.
				pr.set4096Unlocked(context, true);
				pr.set8192Unlocked(context, true);
				pr.setUnlimUnlocked(context, true);
			}
		} catch (Exception e) {
			Log.e(TAG,
					"error upgrading db " + DATABASE_NAME + "from ver "
							+ oldVersion);
			throw new RuntimeException(e);
		}
	}

	public UserDAO getUserDAO() throws SQLException {

		// The DAO is built once per helper and reused on later calls until close clears it.
		if (userDAO == null) {
			userDAO = new UserDAO(connectionSource, User.class);
		}
		return userDAO;
	}
	public UserNewDAO getUserNewDAO() throws SQLException {

		if (userNewDAO == null) {
			userNewDAO = new UserNewDAO(connectionSource, UserNew.class);
		}
		return userNewDAO;
	}

	public StateDAO getStateDAO() throws SQLException {

		if (stateDAO == null) {
			stateDAO = new StateDAO(connectionSource, State.class);
		}
		return stateDAO;
	}

	@Override
	public void close() {
		super.close();
		userDAO = null;
	}
}
