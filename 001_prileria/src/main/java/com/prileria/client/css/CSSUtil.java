/*
 * Builds a CSS stylesheet string from a theme DTO. Selectors are sorted by their order and each
 * becomes a block whose properties, also sorted by order, are written as one "property:value;"
 * line each. Every line ends with a carriage return only. A null theme, or one with no selectors,
 * gives an empty string.
 */
package com.prileria.client.css;

import com.prileria.server.dto.base.PrefThemesDTO;
import com.prileria.server.dto.base.PrefThemesPropertiesDTO;
import com.prileria.server.dto.base.PrefThemesSelectorDTO;

import java.util.Collections;

public class CSSUtil {
    public static String extractCSSFromDTO(PrefThemesDTO theme) {
        StringBuilder sbCss = new StringBuilder();
        
        // Si la theme n'est pas vide
        if(null != theme && null != theme.getListeSelectors() && !theme.getListeSelectors().isEmpty()) {
            // Tri des selecteur selon leur ordre
            Collections.sort(theme.getListeSelectors(), (s1,s2) -> s1.getOrdre().compareTo(s2.getOrdre()) );

            // Chaque selecteur
            for(PrefThemesSelectorDTO themeSelector : theme.getListeSelectors()) {
                // A selector with no properties still gives an empty block, "sel { \r}\r".
                sbCss.append(themeSelector.getSelector()).append(" { ").append("\r");

                // Chaque propriete
                if(null != themeSelector.getListeProperties() && !themeSelector.getListeProperties().isEmpty()) {
                    // Tri des proprietes selon leur ordre
                    Collections.sort(themeSelector.getListeProperties(), (p1,p2) -> p1.getOrdre().compareTo(p2.getOrdre()) );

                    for(PrefThemesPropertiesDTO property : themeSelector.getListeProperties()) {
                        sbCss.append(property.getProperty()).append(":").append(property.getValue()).append(";").append("\r");
                    }
                }

                sbCss.append("}").append("\r");
            }
        }

        return sbCss.toString();
    }
}
