/*
 * Reads User rows through ORMLite query builders: all rows, one row by id or by name, or a check
 * that exactly one user exists. Each method runs a new query, so results reflect the table at the
 * time of the call.
 */
package by.brironor.binumbers.database.dao;

import by.brironor.binumbers.database.model.User;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class UserDAO extends BaseDaoImpl<User, Integer> {

	public UserDAO(ConnectionSource connectionSource, Class<User> dataClass)
			throws SQLException {
		super(connectionSource, dataClass);
	}

	public List<User> getAllUsers() throws SQLException {

		QueryBuilder<User, Integer> qb = queryBuilder();
		PreparedQuery<User> preparedQuery = qb.prepare();
		List<User> res = query(preparedQuery);

		// An empty table gives null, not an empty list, so callers must check for null.
		if (res.size() == 0) {
			res = null;
		}

		return res;
	}
	public User getUser(int id) throws SQLException {

		QueryBuilder<User, Integer> qb = queryBuilder();
		qb.where().eq(User.ID, id);
		PreparedQuery<User> preparedQuery = qb.prepare();
		List<User> res = query(preparedQuery);

		// No match gives null. Otherwise the first row returned is used.
		return res.size() == 0 ? null : res.get(0);
	}
	/**
	 * Names are unique in the table, so at most one row can match.
	 */
	public User getUser(String userName) throws SQLException {

		QueryBuilder<User, Integer> qb = queryBuilder();
		qb.where().eq(User.NAME, userName);
		PreparedQuery<User> preparedQuery = qb.prepare();
		List<User> res = query(preparedQuery);

		return res.size() == 0 ? null : res.get(0);
	}
	/**
	 * All rows are loaded just to count them. Zero users gives false, and two or more also give
	 * false.
	 */
	public boolean isLastUser() throws SQLException {
		QueryBuilder<User, Integer> qb = queryBuilder();
		PreparedQuery<User> preparedQuery = qb.prepare();
		List<User> res = query(preparedQuery);
		return res.size()==1;
	}

}
