/*
 * Lists the application's image files, each constant holding the file name that getFileName
 * returns.
 */
package com.prileria.client.alyosoftfx.utils;

/**
 * Noms des images de l'application, chargées par {@link ImagesRepository} depuis /images/.
 */
public enum ImageName {
	/**
	 * The file name is relative to the /images/ folder.
	 */
	ICON_PRILERIA("icon_prileria.png");

	private final String fileName;

	private ImageName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}
}
