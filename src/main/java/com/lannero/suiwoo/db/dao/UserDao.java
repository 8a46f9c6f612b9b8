/*
 * Lazily created singleton around an ORMLite Dao for User rows, using BaseDao's shared helper.
 * Insert returns the entity's id and lookup returns the first row matching an id, with
 * SQLExceptions logged rather than thrown.
 */
package com.lannero.suiwoo.db.dao;

import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.db.entity.User;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class UserDao extends BaseDao {

	private static Dao<User, Integer> userDao = null;
	private static UserDao instance = null;

	private UserDao(){
		try {
			userDao = getHelper().getDao(User.class);
		} catch (SQLException e) {
			LogMgr.e("UserDao===SQLException");
		}
	}

	public static UserDao getInstance(){
		if(instance == null){
			instance = new UserDao();
		}
		return instance;
	}

	/**
	 * Returns getUserId() from the passed entity whether or not create succeeded.
	 */
	public int insertUser(User user){
		try {
			userDao.create(user);
		} catch (SQLException e) {
			LogMgr.e("insertUser===SQLException");
		}
		return user.getUserId();
	}

	/**
	 * Query-by-example on the id set here; returns the first match, or null when none is found or
	 * the query fails.
	 */
	public User getUserById(int userId){
		User user = new User();
		user.setUserId(userId);
		try {
			List<User> result = userDao.queryForMatching(user);
			if(result!=null&&result.size()>0){
				return result.get(0);
			}
		} catch (SQLException e) {
			LogMgr.e("getUserById===SQLException");
		}
		return null;
	}
	
}
