/*
 * Gives State rows, keyed by an integer id, only the stock ORMLite DAO operations.
 */
package by.brironor.binumbers.database.dao;

import by.brironor.binumbers.database.model.State;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class StateDAO extends BaseDaoImpl<State, Integer> {

	public StateDAO(ConnectionSource connectionSource, Class<State> dataClass)
			throws SQLException {
		super(connectionSource, dataClass);
	}

}
