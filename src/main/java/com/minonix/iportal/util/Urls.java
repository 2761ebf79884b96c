package com.minonix.iportal.util;

/**
 * The portal server's addresses, on one base that points at this machine, where the head-picture
 * stand-in stubs/HeadServer.java listens.
 */
public class Urls {

	public static final String BASE_URL = "http://localhost:8080/";

	public static final String ShowNormalHeader_Url = BASE_URL + "showNormalHeader";

	public static final String ShowHeaderIcon_Url = BASE_URL + "showHeaderIcon";
}
