package com.prileria.client.aion.ensdf;

import com.prileria.client.aion.ensdf.datas.IdentificationRecordENSDF;
import com.prileria.client.aion.ensdf.datas.IsotopeENSDF;
import com.prileria.client.aion.ensdf.datas.ParsedENSDF;
import com.prileria.client.aion.matiere.atome.Isotope;
import com.prileria.client.aion.matiere.particules.factory.TablePeriodiqueElements.Element;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Factory de reconstruction d'{@link Isotope} à partir d'un {@link ParsedENSDF}.
 *
 * <p>Objectif : transformer les entrées NUCID ENSDF (ex: "135BA")
 * en entités {@link Isotope} avec protons, neutrons, électrons.</p>
 *
 * <p>Cas gérés :
 * <ul>
 *   <li>NUCID "normaux" : A + symbole alphabétique (ex: 135BA)</li>
 *   <li>NUCID numériques : A + (Z-100) décimal</li>
 *   <li>NUCID incomplets (ex: 101 + espace) → chaîne de masse pour A -> ignorés ici</li>
 * </ul>
 *
 * <p>Remarque : si vous avez une autorité nom->Z, vous pourrez enrichir
 * la méthode {@code buildNom} et la résolution du {@code Element}.</p>
 */
public final class IsotopeFactoryENSDF {

    /**
     * Regex NUCID :
     * - groupe 1  : A
     * - groupe 2  : (facultatif) symbole chimique (1..3 lettres) OU Z-100 décimal.
     * On accepte des espaces optionnels tout autour.
     */
    private static final Pattern NUCID_PATTERN = Pattern.compile(
            "^\\s*(\\d{1,3})\\s*([A-Za-z]{1,3}|\\d{1,3})?\\s*$"
    );

    /**
     * Everything here is static, and this private constructor ensures no instance is ever created.
     */
    private IsotopeFactoryENSDF() {
        // no instances
    }

    /**
     * Résultat d'analyse d'un champ NUCID.
     *
     * @param massNumber nombre de masse A
     * @param element    élément déduit (Z), peut être {@code null} si indéterminé
     * @param massChain  {@code true} si NUCID ne comporte pas d'élément (chaîne de masse)
     */
    public static final class ParsedNucid {
        /**
         * An element of null with massChain false means a tail was present but did not resolve to
         * an Element.
         */
        private final int massNumber;
        private final Element element;
        private final boolean massChain;

        ParsedNucid(int massNumber, Element element, boolean massChain) {
            this.massNumber = massNumber;
            this.element = element;
            this.massChain = massChain;
        }
        
        /**
		 * @return the element
		 */
		public Element getElement() {
			return element;
		}
        
		/**
		 * @return the massNumber
		 */
		public int getMassNumber() {
			return massNumber;
		}
		/**
		 * @return the massChain
		 */
		public boolean isMassChain() {
			return massChain;
		}


        
    }

    /**
     * Construit une liste d'isotopes uniques (A,Z) à partir d'un {@link ParsedENSDF}.
     *
     * @param parsed structure d'extraction ENSDF
     * @return liste d'isotopes reconstruits (sans doublons)
     */
    public static List<Isotope> buildIsotopes(ParsedENSDF parsed) {
        // Map pour garder un ordre prévisible et éviter les doublons (A,Z)
        Map<String, Isotope> byKey = new LinkedHashMap<>();

        // Data sets are visited in order. Null data sets, or ones without an identification
        // record, are skipped silently.
        for (IsotopeENSDF ds : parsed.getDataSets()) {
            if (ds == null) continue;
            IdentificationRecordENSDF id = ds.getId();
            if (id == null) continue;

            String nucidRaw = id.getNucid();
            
            if (nucidRaw == null || nucidRaw.trim().isEmpty()) {
                // Pas d'identification utile => on ignore
                continue;
            }

            // Only unreadable NUCIDs are logged. Mass chains and unresolved elements are dropped
            // without output.
            ParsedNucid pn = parseNucid(nucidRaw);
            if (pn == null) {
                // NUCID illisible => on saute
                System.out.println("NUCID illisible (parseNucid=null) : '" + nucidRaw + "'");
                continue;
            }
            if (pn.massChain) {
                // Chaîne de masse (101), (95), etc. => pas un isotope unique
                continue;
            }
            if (pn.element == null) {
                // On ne sait pas déduire l'élément
                continue;
            }

            // The first data set for a given A and element wins. Later data sets for the same
            // nucleus create nothing and change nothing.
            String key = buildKey(pn.massNumber, pn.element);
            if (byKey.containsKey(key)) {
                // déjà créé
                continue;
            }

            // Création de l'isotope
            Isotope iso = new Isotope();
            iso.setElement(pn.element);
            // Electrons equal protons, as for a neutral atom. Neutrons are A - Z, e.g. "135BA"
            // gives 135 - 56 = 79. A is not compared with Z, so an A smaller than Z yields a
            // negative count.
            iso.setNbProtons(pn.element.getNumeroAtomique());
            iso.setNbNeutrons(pn.massNumber - pn.element.getNumeroAtomique());
            iso.setNbElectrons(pn.element.getNumeroAtomique());
            // The stored NUCID is the canonical key ("135Ba"), not the raw text ("135BA").
            iso.setNucid(key);                          // identifiant métier
            iso.setNom(buildNom(pn));                   // ex: "135Ba (nom de l'élément)"

            byKey.put(key, iso);
        }

        // The result is a new list in first-appearance order, so later changes to it do not affect
        // the map.
        return new ArrayList<>(byKey.values());
    }

    /**
     * Parse une valeur NUCID ENSDF.
     *
     * @param nucidRaw valeur brute (ex: "135BA", "101", "43TC")
     * @return {@link ParsedNucid} ou {@code null} si illisible
     */
    public static ParsedNucid parseNucid(String nucidRaw) {
        // Null, blank or non-matching input all return null rather than throwing.
        if (nucidRaw == null) {
			return null;
		}
        String s = nucidRaw.trim();
        if (s.isEmpty()) {
			return null;
		}

        // Group 1 is greedy, so with more than three digits the first three always become A:
        // "26005" gives A=260 with tail "05". "101" alone is a mass chain.
        Matcher m = NUCID_PATTERN.matcher(s);
        if (!m.matches()) {
			return null;
		}

        int A;
        try {
            // Group 1 holds at most three ASCII digits, so parseInt cannot throw here.
            A = Integer.parseInt(m.group(1));
        } catch (NumberFormatException e) {
            return null;
        }

        String tail = m.group(2); // symbole "BA" ou Z-100 (décimal) ou null
        if (tail == null || tail.trim().isEmpty()) {
            // Chaîne de masse pure (ex: "101")
            return new ParsedNucid(A, null, true);
        }

        tail = tail.trim();

        Element element = null;

        // Cas numérique : tail contient Z-100 (éléments de Z >= 100)
        if (tail.chars().allMatch(Character::isDigit)) {
            try {
                // tail = Z-100
                int zMinus100 = Integer.parseInt(tail);
                // A numeric tail is Z minus 100, e.g. "26005" gives A=260 and Z=105.
                int Z = zMinus100 + 100;
                element = Element.getByAtomicNumber(Z);
            } catch (NumberFormatException ignore) {
                // illisible => laisser element=null
            }
        } else {
            // Symbole alphabétique : normalisation "Ba", "Tc", etc.
            String sym = tail.length() == 1 ? tail.toUpperCase()
                                            : tail.substring(0, 1).toUpperCase()
                                              + tail.substring(1).toLowerCase();
            element = Element.getBySymbol(sym);
        }

        // Si element==null (symbole inconnu), on reste conservateur :
        // on n'invente pas Z, l'élément reste indéterminé.
        return new ParsedNucid(A, element, false);
    }

    /**
     * Clé canonique d'isotope (A + symbole). Utilisée pour dédupliquer.
     */
    public static String buildKey(int A, Element e) {
        // Precondition: e is non-null. int + String concatenates, e.g. 135 + "Ba" gives "135Ba".
        return A + e.getSymbole();
    }

    /**
     * Nom lisible pour isotope.
     * - s'il y a un élément : "A + symbole (nom de l'élément)"
     * - sinon : simple "A"
     */
    public static String buildNom(ParsedNucid pn) {
        // Without an element the name is just A, e.g. "135".
        if (pn.element == null) {
			return Integer.toString(pn.massNumber);
		}
        // Établit un nom lisible sans nécessiter d'autorité externe.
        return pn.massNumber + pn.element.getSymbole() + " (" + pn.element.getNom() + ")";
    }

}
