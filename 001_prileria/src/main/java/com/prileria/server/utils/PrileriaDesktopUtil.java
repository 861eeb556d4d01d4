/*
 * Opens the system browser on a Google Maps place search for the given address, or throws
 * PrileriaException when this desktop cannot browse.
 */
package com.prileria.server.utils;

import com.prileria.server.exceptions.PrileriaException;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Bibliothèque de fonctions utilitaires coté client uniquement
 */
public class PrileriaDesktopUtil {

    public static void openGoogleMaps(String adresse) throws PrileriaException, IOException, URISyntaxException {

        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {

            // Only spaces are turned into '+' before filling the placeholder; any other character
            // that is not valid in a URI makes new URI throw URISyntaxException.
            String urlMaps = "https://www.google.fr/maps/place/%ADRESSE_RECHERCHEE%";

            // Remplacer les espaces par des +
            urlMaps = urlMaps.replace("%ADRESSE_RECHERCHEE%", adresse.replace(" ", "+"));

            Desktop.getDesktop().browse(new URI(urlMaps));
        } else {
            throw new PrileriaException("Impossible d'ouvrir le navigateur Internet");
        }
    }
}
