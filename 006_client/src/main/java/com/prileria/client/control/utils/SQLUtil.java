/*
 * Holds the SQL keywords INSERT INTO and VALUES as string constants.
 */
package com.prileria.client.control.utils;

public class SQLUtil {

	public static String INSERT_INTO = "INSERT INTO";
	public static final String VALUES = "VALUES";
	
}
