/*
 * ORMLite open helper for the SuiWoo.db database at schema version 16, creating the User,
 * HxContact and Banner tables. An upgrade from any older version drops all three tables and
 * creates them again, so their rows are lost rather than migrated.
 */
package com.lannero.suiwoo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.db.entity.Banner;
import com.lannero.suiwoo.db.entity.HxContact;
import com.lannero.suiwoo.db.entity.User;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DataBaseHelper extends OrmLiteSqliteOpenHelper {
	private String TAG = "DataBaseHelper";
	/**
	 * Raising this number makes onUpgrade run on installed databases, which wipes the three
	 * tables.
	 */
	private static final int DATABASE_VERSION = 16;
	private static final String DATABASE_NAME = "SuiWoo.db";

	public DataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase,
			ConnectionSource connectionSource) {
		try {
			LogMgr.i(TAG,">>Begin to create db and tables");
			// A SQLException is only logged, so tables created before the failing one remain and
			// no error reaches the caller.
			TableUtils.createTable(connectionSource, User.class);
			TableUtils.createTable(connectionSource, HxContact.class);
			TableUtils.createTable(connectionSource, Banner.class);
			LogMgr.i(TAG,">>End to create db and tables");
		} catch (SQLException e) {
			LogMgr.e(TAG,">>Create db error");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			LogMgr.i(TAG,">>Begin to upgrade db <drop table>");
			// The true flag makes a drop of a missing table be ignored instead of throwing.
			TableUtils.dropTable(connectionSource, User.class, true);
			TableUtils.dropTable(connectionSource, HxContact.class, true);
			TableUtils.dropTable(connectionSource, Banner.class, true);
			LogMgr.i(TAG,">>End to upgrade db <drop table>");
			// Recreates the tables right after dropping them, in the same order as a fresh
			// install.
			onCreate(sqliteDatabase, connectionSource);
		} catch (SQLException e) {
			LogMgr.e(TAG,">>upgrade db error<drop table>");
		}
	}
}
