/*
 * Builds a new JavaFX Image on each call, from "/images/" plus the given name's file name.
 */
package com.prileria.client.alyosoftfx.utils;

import javafx.scene.image.Image;

public class ImagesRepository {
	public static final Image getImage(ImageName imageName) {
		return new Image("/images/" + imageName.getFileName());
	}
}
