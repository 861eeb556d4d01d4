package com.prileria.server.utils;

import org.apache.commons.lang3.StringUtils;

/**
 * Classe contenant toutes les constantes liées au Search Engine Optimizer
 */
public class PrileriaSEOUtils {
	
	/**
	 * Holds constants and length checks.
	 */
	public static final String URL_SEPARATOR = "/";
	
	public static final String URL_START_HTTPS = "https://";
	
	public static final String SEO_KEYWORD_DESCRIPTION = "description";
	public static final String SEO_KEYWORD_IMAGE = "image";
	public static final String SEO_KEYWORD_SITE = "site_name";
	public static final String SEO_KEYWORD_TITLE = "title";
	public static final String SEO_KEYWORD_URL = "url";
	
	/**
	 * Bounds are inclusive: a 50- or 60-character title passes, while 49 or 61 fails.
	 */
	public static final Integer SEO_TITLE_LENGTH_MIN = 50;
	public static final Integer SEO_TITLE_LENGTH_MAX = 60;
	public static final Integer SEO_DESCRIPTION_LENGTH_MIN = 140;
	public static final Integer SEO_DESCRIPTION_LENGTH_MAX = 160;
	
	public static final String SUBDOMAIN_WWW = "www.";
	
	public static final String DIRECTORY_IMAGES = "images";

	/**
	 * Contrôle si le titre donné en entrée est valide
	 * 
	 * @param title
	 * @return	true si le nombre de caractères est bon, false dans le cas contraire (ou
	 *          si chaîne vide)
	 */
	public static final boolean checkTitleLength(String title) {
		// Null or whitespace-only input gives false. The length counts surrounding spaces and
		// UTF-16 chars.
		if (StringUtils.isNotBlank(title)) {
			return title.length() >= SEO_TITLE_LENGTH_MIN.intValue() && title.length() <= SEO_TITLE_LENGTH_MAX.intValue();
		} else {
			return false;
		}
	}
	
	/**
	 * Contrôle si la description donnée en entrée est valide
	 * 
	 * @param description
	 * @return	true si le nombre de caractères est bon, false dans le cas contraire (ou
	 *          si chaîne vide)
	 */
	public static final boolean checkDescriptionLength(String description) {
		// Null or whitespace-only input gives false. The length counts surrounding spaces.
		if (StringUtils.isNotBlank(description)) {
			return description.length() >= SEO_DESCRIPTION_LENGTH_MIN.intValue() && description.length() <= SEO_DESCRIPTION_LENGTH_MAX.intValue();
		} else {
			return false;
		}
	}

}
