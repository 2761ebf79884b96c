/*
 * Opens the app's SQLite database through OrmLite, creates the User and Friend tables on first
 * creation and hands out one cached DAO per table. getInstance keeps a single helper built on the
 * application context, so every caller shares the same connection source and the same DAOs.
 */
package com.minonix.iportal.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.minonix.iportal.db.user.Friend;
import com.minonix.iportal.db.user.User;

import java.sql.SQLException;

/**
 * The app's database, kept as one instance: the contacts (t_m_user) and the friends (t_m_friend).
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {

	private static DBHelper helper;

	private Dao<User, Long> userDao;

	private Dao<Friend, Void> friendDao;

	public static synchronized DBHelper getInstance(Context ctx) {
		if (helper == null) {
			// The application context is kept, not ctx itself, so the static helper does not hold
			// on to an activity.
			helper = new DBHelper(ctx.getApplicationContext());
		}
		return helper;
	}

	private DBHelper(Context ctx) {
		// The database file name and schema version 1; with no cursor factory, the default one is
		// used.
		super(ctx, "iportal.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
		try {
			TableUtils.createTable(cs, User.class);
			TableUtils.createTable(cs, Friend.class);
		} catch (SQLException e) {
			// onCreate cannot throw SQLException, so a failed table creation is rethrown
			// unchecked.
			throw new RuntimeException(e);
		}
	}

	/** Version 1 is the only one. */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
	}

	public synchronized Dao<User, Long> getUserDao() throws SQLException {
		// The DAO is built on first use and reused; synchronized so two threads cannot each build
		// one.
		if (userDao == null) {
			userDao = getDao(User.class);
		}
		return userDao;
	}

	public synchronized Dao<Friend, Void> getFriendDao() throws SQLException {
		if (friendDao == null) {
			friendDao = getDao(Friend.class);
		}
		return friendDao;
	}
}
