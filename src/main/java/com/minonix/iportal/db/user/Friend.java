/*
 * Maps one row of t_m_friend through OrmLite: a user id with that user's sex, activation flag and
 * photo flag. It declares no id field, which is why DBHelper types its DAO with a Void key and
 * rows are found by querying userId.
 */
package com.minonix.iportal.db.user;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A friend of the logged-in user; one user may stand in several rows.
 */
@DatabaseTable(tableName = "t_m_friend")
public class Friend {

	@DatabaseField
	private long userId;

	@DatabaseField
	private String sex;

	/**
	 * Stored in a column named isActivated, not after the Java field.
	 */
	@DatabaseField(columnName = "isActivated")
	private boolean activated;

	@DatabaseField
	private boolean hasPhoto;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public boolean isActivated() {
		return activated;
	}

	public void setActivated(boolean activated) {
		this.activated = activated;
	}

	public boolean isHasPhoto() {
		return hasPhoto;
	}

	public void setHasPhoto(boolean hasPhoto) {
		this.hasPhoto = hasPhoto;
	}
}
