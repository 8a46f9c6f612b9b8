/*
 * Lazily created singleton around an ORMLite Dao for HxContact rows, reached through BaseDao's
 * shared helper. Lookups and deletes are keyed by userId using query-by-example, and SQLExceptions
 * are logged and swallowed.
 */
package com.lannero.suiwoo.db.dao;

import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.db.entity.HxContact;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class HxContactDao extends BaseDao {

	private static Dao<HxContact, Integer> contactDao = null;
	private static HxContactDao instance = null;

	private HxContactDao(){
		try {
			contactDao = getHelper().getDao(HxContact.class);
		} catch (SQLException e) {
			LogMgr.e("contactDao===SQLException");
		}
	}

	public static HxContactDao getInstance(){
		if(instance == null){
			instance = new HxContactDao();
		}
		return instance;
	}

	/**
	 * Returns the entity's contactId field whether or not create succeeded.
	 */
	public int insertContact(HxContact user){
		try {
			contactDao.create(user);
		} catch (SQLException e) {
			LogMgr.e("insertUser===SQLException");
		}
		return user.contactId;
	}

	/**
	 * Inserts one row at a time; a failed item is logged and the rest are still inserted.
	 */
	public void insertContactList(List<HxContact> users){
		for (HxContact user : users) {
			this.insertContact(user);
		}
	}

	/**
	 * Matches on the userId field alone, since the other fields of the new entity keep their
	 * defaults; returns null instead of an empty list.
	 */
	public List<HxContact> getUsersById(String userId){
		HxContact user = new HxContact();
		user.userId = userId;
		try {
			List<HxContact> result = contactDao.queryForMatching(user);
			if(result!=null&&result.size()>0){
				return result;
			}
		} catch (SQLException e) {
			LogMgr.e("getUserById===SQLException");
		}
		return null;
	}

	/**
	 * Deletes every contact row whose userId equals uid, leaving other users' rows untouched.
	 */
	public void clearData(String uid){
		HxContact entity = new HxContact();
		entity.userId = uid;
		try {
			List<HxContact> messages = contactDao.queryForMatching(entity);
			contactDao.delete(messages);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
}
