/*
 * Reads a GNDS map XML into a flat list of protare entries. parse creates the output list and
 * hands it to parseMap. parseMap loads one file with the default DOM builder and walks only the
 * root's direct children. Each protare becomes an entry tagged with that file's library attribute.
 * Each import recurses into parseMap with the same list, so the imported entries appear in place.
 * Every path is resolved against the folder of the map that names it.
 */
package com.prileria.client.aion.gnds.parser;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Lecture d'un fichier map GNDS (index des protares).
 *
 * <p>Un fichier map est un XML {@code <map library=".." format="..">} qui contient des
 * {@code <protare projectile=".." target=".." evaluation=".." path=".." interaction=".."/>}
 * et des {@code <import path=".."/>} vers d'autres maps. Les chemins sont relatifs au dossier
 * de la map qui les cite.</p>
 */
public class ParserGNDSIndex {

    /**
     * Une entrée protare de l'index : projectile + cible (ex: "n" + "C12") et le fichier GNDS
     * de l'évaluation.
     */
    public static final class GNDSProtareIndexEntry {
        /**
         * Taken from the map that lists the protare, not from the top map. Imported entries
         * therefore keep their own file's library.
         */
        private final String library;
        private final String projectile;
        private final String target;
        private final String evaluation;
        private final Path path;
        private final String interaction;

        /**
         * Package-private, so entries are only built by this parser.
         */
        GNDSProtareIndexEntry(String library, String projectile, String target, String evaluation, Path path, String interaction) {
            this.library = library;
            this.projectile = projectile;
            this.target = target;
            this.evaluation = evaluation;
            this.path = path;
            this.interaction = interaction;
        }

		/**
		 * @return the library (attribut de la map qui cite la protare)
		 */
		public String getLibrary() {
			return library;
		}
		/**
		 * @return the projectile
		 */
		public String getProjectile() {
			return projectile;
		}
		/**
		 * @return the target (symbole + A, ex: "Ba135")
		 */
		public String getTarget() {
			return target;
		}
		/**
		 * @return the evaluation
		 */
		public String getEvaluation() {
			return evaluation;
		}
		/**
		 * @return the path (résolu depuis le dossier de la map)
		 */
		public Path getPath() {
			return path;
		}
		/**
		 * @return the interaction
		 */
		public String getInteraction() {
			return interaction;
		}
    }

    /**
     * Parse un fichier map GNDS et les maps qu'il importe.
     *
     * @param mapFile fichier map (ex: all.map)
     * @return une entrée par protare, dans l'ordre du fichier (imports dépliés à leur place)
     * @throws IOException si une map est absente ou n'est pas du XML lisible
     */
    public List<GNDSProtareIndexEntry> parse(Path mapFile) throws IOException {
        // The one list is shared by every recursive parseMap call, which appends to it in reading
        // order.
        final List<GNDSProtareIndexEntry> entries = new ArrayList<>();
        parseMap(mapFile, entries);
        return entries;
    }

    private void parseMap(Path mapFile, List<GNDSProtareIndexEntry> entries) throws IOException {
        final Element map;
        try {
            // A missing file ends here as an IOException from the DOM parser.
            map = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(mapFile.toFile()).getDocumentElement();
        } catch (ParserConfigurationException | SAXException e) {
            // Parser setup and XML syntax errors are wrapped so callers handle a single exception
            // type.
            throw new IOException("Map GNDS illisible : " + mapFile, e);
        }

        final String library = map.getAttribute("library");
        // Only direct children of the root are read. Elements nested deeper are never seen.
        final NodeList children = map.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            final Node node = children.item(i);
            // Skips the whitespace text and comment nodes that sit between the elements.
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            final Element e = (Element) node;
            // Resolved for every element before the tag is tested. For example, all.map in
            // gnds/reactions with path "neutrons/n-001_H_001.xml" gives
            // gnds/reactions/neutrons/n-001_H_001.xml.
            final Path path = mapFile.resolveSibling(e.getAttribute("path"));
            // Elements other than protare and import are ignored.
            if ("protare".equals(e.getTagName())) {
                entries.add(new GNDSProtareIndexEntry(library, e.getAttribute("projectile"), e.getAttribute("target"),
                        e.getAttribute("evaluation"), path, e.getAttribute("interaction")));
            } else if ("import".equals(e.getTagName())) {
                // Depth first. The imported file's entries are added before any sibling that
                // follows this import, and relative paths inside it are resolved from its own
                // folder.
                parseMap(path, entries);
            }
        }
    }
}
