/*
 * Prints each CSS property name the given JavaFX node supports to standard output, one per line.
 */
package com.prileria.client.alyosoftfx.utils;

import javafx.css.CssMetaData;
import javafx.scene.Node;

public class CSSUtil {
    public static void listCssFromNode(Node n) {
        n.getCssMetaData().stream().map(CssMetaData::getProperty).forEach(System.out::println);
    }
}
