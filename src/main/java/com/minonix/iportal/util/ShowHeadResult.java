package com.minonix.iportal.util;

/**
 * What a head picture is worked out from: the user's id, sex, and whether it is activated and has
 * a photo.
 */
public class ShowHeadResult {

	private long userId;

	private String sex;

	private boolean activated;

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
