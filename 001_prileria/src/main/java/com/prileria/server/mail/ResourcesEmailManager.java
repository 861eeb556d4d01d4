/*
 * Loads the resources_email bundle once at class load and returns its strings by key; an absent
 * key throws MissingResourceException.
 */
package com.prileria.server.mail;

import java.util.ResourceBundle;

public class ResourcesEmailManager {

    private static final ResourceBundle bundle = ResourceBundle.getBundle("resources_email");


    public static String getProperty(String property) {

        return bundle.getString(property);
    }
}
