/*
 * Attaches GNDS protare index entries to ENSDF data sets by nuclide. The GNDS map and everything
 * it imports is read once through ParserGNDSIndex and grouped by target name. Each data set's
 * NUCID is then parsed into element and mass and turned into the same "symbol + A" key to pick up
 * its entries. The class is only a static entry point and holds no state between calls.
 */
package com.prileria.client.aion.gnds.parser;

import com.prileria.client.aion.ensdf.IsotopeFactoryENSDF;
import com.prileria.client.aion.ensdf.IsotopeFactoryENSDF.ParsedNucid;
import com.prileria.client.aion.ensdf.datas.IsotopeENSDF;
import com.prileria.client.aion.ensdf.datas.ParsedENSDF;
import com.prileria.client.aion.gnds.parser.ParserGNDSIndex.GNDSProtareIndexEntry;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Liaison des données GNDS (index des protares) avec les data sets ENSDF.
 */
public final class ENSDF_GNDS_LinkHelper {

    /**
     * Private so the class is only used through its static method.
     */
    private ENSDF_GNDS_LinkHelper() {
        // no instances
    }

    /**
     * Lit le fichier map GNDS et ajoute à chaque data set ENSDF les protares dont la cible est
     * son nuclide (la cible GNDS s'écrit symbole + A : "Ba135" pour le NUCID "135BA").
     * Les data sets sans isotope (chaîne de masse, NUCID illisible) ne reçoivent rien.
     *
     * @param parsed  données ENSDF extraites
     * @param mapFile fichier map GNDS (ex: all.map)
     * @throws IOException si la map est absente ou illisible
     */
    public static void linkGNDSWithENSDF(ParsedENSDF parsed, Path mapFile) throws IOException {
        // index des protares par cible
        final Map<String, List<GNDSProtareIndexEntry>> parCible = new HashMap<>();
        // A missing or unreadable map throws here, before any data set is changed.
        for (GNDSProtareIndexEntry entry : new ParserGNDSIndex().parse(mapFile)) {
            // Entries are grouped by exact target text and keep file order within each list. For
            // example, n+C12 from an imported map comes before photon+C12 cited later.
            parCible.computeIfAbsent(entry.getTarget(), t -> new ArrayList<>()).add(entry);
        }

        for (IsotopeENSDF ds : parsed.getDataSets()) {
            // Data sets skipped here, and the ones below, keep their GNDS list unchanged.
            if (ds == null || ds.getId() == null) continue;
            final ParsedNucid pn = IsotopeFactoryENSDF.parseNucid(ds.getId().getNucid());
            // pn is null for an unreadable NUCID such as "BA135". The element is null for a mass
            // chain such as "12" or for an unknown symbol.
            if (pn == null || pn.getElement() == null) continue;

            // NUCID "12C" gives element carbon and A = 12, so the key is "C12". This equals the
            // target written in the map. The lookup is case sensitive.
            final String cible = pn.getElement().getSymbole() + pn.getMassNumber();
            // Entries are appended to what the list already holds. Two data sets of the same
            // nuclide each receive the same entries.
            ds.getGndsEntries().addAll(parCible.getOrDefault(cible, List.of()));
        }
    }
}
