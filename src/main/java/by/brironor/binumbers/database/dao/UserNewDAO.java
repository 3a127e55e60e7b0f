/*
 * Reads UserNew rows through ORMLite query builders: all rows, one row by id or by name, or
 * whether the table holds exactly one user. Each call runs a fresh query against the current table
 * contents.
 */
package by.brironor.binumbers.database.dao;

import by.brironor.binumbers.database.model.UserNew;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class UserNewDAO extends BaseDaoImpl<UserNew, Integer> {

	public UserNewDAO(ConnectionSource connectionSource,
			Class<UserNew> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public List<UserNew> getAllUsers() throws SQLException {

		QueryBuilder<UserNew, Integer> qb = queryBuilder();
		PreparedQuery<UserNew> preparedQuery = qb.prepare();
		List<UserNew> res = query(preparedQuery);

		// An empty result becomes null instead of an empty list, so callers must check for null
		// before iterating.
		if (res.size() == 0) {
			res = null;
		}

		return res;
	}
	public UserNew getUser(int id) throws SQLException {

		QueryBuilder<UserNew, Integer> qb = queryBuilder();
		qb.where().eq(UserNew.ID, id);
		PreparedQuery<UserNew> preparedQuery = qb.prepare();
		List<UserNew> res = query(preparedQuery);

		// No matching id gives null. Otherwise the first row returned is used.
		return res.size() == 0 ? null : res.get(0);
	}
	/**
	 * The name column is unique, so this finds at most one row. An unknown name returns null.
	 */
	public UserNew getUser(String userName) throws SQLException {

		QueryBuilder<UserNew, Integer> qb = queryBuilder();
		qb.where().eq(UserNew.NAME, userName);
		PreparedQuery<UserNew> preparedQuery = qb.prepare();
		List<UserNew> res = query(preparedQuery);

		return res.size() == 0 ? null : res.get(0);
	}
	/**
	 * Loads every row and is true only when exactly one exists. An empty table gives false.
	 */
	public boolean isLastUser() throws SQLException {
		QueryBuilder<UserNew, Integer> qb = queryBuilder();
		PreparedQuery<UserNew> preparedQuery = qb.prepare();
		List<UserNew> res = query(preparedQuery);
		return res.size()==1;
	}

}
