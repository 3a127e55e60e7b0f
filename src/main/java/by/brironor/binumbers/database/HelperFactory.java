/*
 * Holds one ORMLite database helper in a static field: setHelper obtains it for a context and
 * getHelper returns it, which is null before setHelper or after releaseHelper.
 */
package by.brironor.binumbers.database;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

public class HelperFactory {

	private static DatabaseHelper databaseHelper;

	public static DatabaseHelper getHelper() {
		return databaseHelper;
	}

	public static void setHelper(Context context) {
		databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
	}

	public static void releaseHelper() {
		OpenHelperManager.releaseHelper();
		databaseHelper = null;
	}
}
