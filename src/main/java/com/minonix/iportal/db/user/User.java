/*
 * Maps one row of t_m_user through OrmLite. The id field is the primary key, so queryForId and
 * createOrUpdate address a row by it.
 */
package com.minonix.iportal.db.user;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A contact of the logged-in user, and the logged-in user itself.
 */
@DatabaseTable(tableName = "t_m_user")
public class User {

	@DatabaseField(id = true)
	private long id;

	@DatabaseField
	private String sex;

	/**
	 * As in Friend, the column is isActivated while the field is activated.
	 */
	@DatabaseField(columnName = "isActivated")
	private boolean activated;

	@DatabaseField
	private boolean hasPhoto;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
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
