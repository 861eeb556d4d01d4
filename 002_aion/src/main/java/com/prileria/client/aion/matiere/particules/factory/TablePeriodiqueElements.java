/*
 * Holds the 118 chemical elements as an enum, each carrying its atomic number, symbol, name and a
 * mutable isotope list. Lookups scan every constant linearly and return null when nothing matches,
 * so callers must check the result. FactoryAtome reads HYDROGENE's atomic number to size both a
 * nucleus and its electrons. Because enum constants are single shared instances, the isotope lists
 * act as program-wide mutable state.
 */
package com.prileria.client.aion.matiere.particules.factory;

import com.prileria.client.aion.matiere.atome.Isotope;

import java.util.ArrayList;
import java.util.List;

public class TablePeriodiqueElements
{
    public enum Element
    {
        /**
         * Each constant passes atomic number, symbol and display name. Numbers run from 1 to 118
         * in declaration order, so numeroAtomique equals ordinal() + 1; for example HELIUM has
         * ordinal 1 and number 2. Inserting or reordering constants breaks that link, though the
         * lookups below compare the stored number, not the ordinal.
         */
        HYDROGENE(1L, "H", "Hydrogène"), HELIUM(2L, "He", "Hélium"), LITHIUM(3L, "Li", "Lithium"),
        BERYLLIUM(4L, "Be", "Béryllium"), BORE(5L, "B", "Bore"), CARBONE(6L, "C", "Carbone"), AZOTE(7L, "N", "Azote"),
        OXYGENE(8L, "O", "Oxygène"), FLUOR(9L, "F", "Fluor"), NEON(10L, "Ne", "Néon"), SODIUM(11L, "Na",
                                                                                             "Sodium"),
        MAGNESIUM(12L, "Mg", "Magnésium"), ALUMINIUM(13L, "Al", "Aluminium"), SILICIUM(14L, "Si",
                                                                                       "Silicium"),
        PHOSPHORE(15L, "P", "Phosphore"), SOUFRE(16L, "S", "Soufre"), CHLORE(17L, "Cl", "Chlore"), ARGON(18L, "Ar",
                                                                                                        "Argon"),
        POTASSIUM(19L, "K", "Potassium"), CALCIUM(20L, "Ca", "Calcium"), SCANDIUM(21L, "Sc", "Scandium"),
        TITANE(22L, "Ti", "Titane"), VANADIUM(23L, "V", "Vanadium"), CHROME(24L, "Cr", "Chrome"),
        MANGANESE(25L, "Mn", "Manganèse"), FER(26L, "Fe", "Fer"), COBALT(27L, "Co", "Cobalt"),
        NICKEL(28L, "Ni", "Nickel"), CUIVRE(29L, "Cu", "Cuivre"), ZINC(30L, "Zn", "Zinc"), GALLIUM(31L, "Ga",
                                                                                                  "Gallium"),
        GERMANIUM(32L, "Ge", "Germanium"), ARSENIC(33L, "As", "Arsenic"), SELENIUM(34L, "Se", "Sélénium"),
        BROME(35L, "Br", "Brome"), KRYPTON(36L, "Kr", "Krypton"), RUBIDIUM(37L, "Rb", "Rubidium"),
        STRONTIUM(38L, "Sr", "Strontium"), YTTRIUM(39L, "Y", "Yttrium"), ZIRCONIUM(40L, "Zr",
                                                                                   "Zirconium"),
        NIOBIUM(41L, "Nb", "Niobium"), MOLYBDENE(42L, "Mo", "Molybdène"), TECHNETIUM(43L, "Tc", "Technétium"),
        RUTHENIUM(44L, "Ru", "Ruthénium"), RHODIUM(45L, "Rh", "Rhodium"), PALLADIUM(46L, "Pd", "Palladium"),
        ARGENT(47L, "Ag", "Argent"), CADMIUM(48L, "Cd", "Cadmium"), INDIUM(49L, "In", "Indium"),
        ETAIN(50L, "Sn", "Étain"), ANTIMOIN(51L, "Sb", "Antimoine"), TELLURE(52L, "Te", "Tellure"),
        IODE(53L, "I", "Iode"), XENON(54L, "Xe", "Xénon"), CESIUM(55L, "Cs", "Césium"),
        BARYUM(56L, "Ba", "Baryum"), LANTHANE(57L, "La", "Lanthane"), CERIUM(58L, "Ce", "Cérium"),
        PRASEODYME(59L, "Pr", "Praséodyme"), NEODYME(60L, "Nd", "Néodyme"), PROMETHIUM(61L, "Pm",
                                                                                        "Prométhium"),
        SAMARIUM(62L, "Sm", "Samarium"), EUROPIUM(63L, "Eu", "Europium"), GADOLINIUM(64L, "Gd",
                                                                                      "Gadolinium"),
        TERBIUM(65L, "Tb", "Terbium"), DYSPROSIUM(66L, "Dy", "Dysprosium"), HOLMIUM(67L, "Ho", "Holmium"),
        ERBIUM(68L, "Er", "Erbium"), THULIUM(69L, "Tm", "Thulium"), YTTERBIUM(70L, "Yb", "Ytterbium"),
        LUTECIUM(71L, "Lu", "Lutécium"), HAFNIUM(72L, "Hf", "Hafnium"), TANTALE(73L, "Ta", "Tantale"),
        TUNGSTENE(74L, "W", "Tungstène"), RHENIUM(75L, "Re", "Rhénium"), OSMIUM(76L, "Os","Osmium"),
        IRIDIUM(77L, "Ir", "Iridium"), PLATINE(78L, "Pt", "Platine"), OR(79L, "Au", "Or"),
        MERCURE(80L, "Hg", "Mercure"), THALLIUM(81L, "Tl", "Thallium"), PLOMB(82L, "Pb", "Plomb"),
        BISMUTH(83L, "Bi", "Bismuth"), POLONIUM(84L, "Po", "Polonium"), ASTATE(85L, "At",
                                                                                "Astate"),
        RADON(86L, "Rn", "Radon"), FRANCIUM(87L, "Fr", "Francium"), RADIUM(88L, "Ra", "Radium"),
        ACTINIUM(89L, "Ac", "Actinium"), THORIUM(90L, "Th", "Thorium"), PROTACTINIUM(91L, "Pa",
                                                                                      "Protactinium"),
        URANIUM(92L, "U", "Uranium"), NEPTUNIUM(93L, "Np", "Neptunium"), PLUTONIUM(94L, "Pu",
                                                                                   "Plutonium"),
        AMERICIUM(95L, "Am", "Américium"), CURIUM(96L, "Cm", "Curium"), BERKELIUM(97L, "Bk", "Berkélium"),
        CALIFORNIUM(98L, "Cf", "Californium"), EINSTEINIUM(99L, "Es", "Einsteinium"), FERMIUM(100L,
                                                                                              "Fm",
                                                                                              "Fermium"),
        MENDELEVIUM(101L, "Md", "Mendélévium"), NOBELIUM(102L, "No", "Nobélium"), LAWRENCIUM(103L,
                                                                                             "Lr",
                                                                                             "Lawrencium"),
        RUTHERFORDIUM(104L, "Rf", "Rutherfordium"), DUBNIUM(105L, "Db", "Dubnium"), SEABORGIUM(106L,
                                                                                               "Sg",
                                                                                               "Seaborgium"),
        BOHRIUM(107L, "Bh", "Bohrium"), HASSIUM(108L, "Hs", "Hassium"), MEITNERIUM(109L, "Mt", "Meitnerium"),
        DARMSTADTIUM(110L, "Ds", "Darmstadtium"), ROENTGENIUM(111L, "Rg", "Roentgenium"), COPERNICIUM(
        112L,
        "Cn",
        "Copernicium"),
        NIHONIUM(113L, "Nh", "Nihonium"), FLEROVIUM(114L, "Fl", "Flérovium"), MOSCOVIUM(115L, "Mc",
                                                                                         "Moscovium"),
        LIVERMOrium(116L, "Lv", "Livermorium"), TENNESSINE(117L, "Ts", "Tennessine"), OGANESSON(118L,
                                                                                                "Og",
                                                                                                "Oganesson");

        /**
         * Final and set once by the constructor, so these three values never change after the enum
         * is initialised.
         */
        private final long numeroAtomique;
        private final String symbole;
        private final String nom;
        /**
         * Starts empty for every element and nothing in this class fills it. Since each constant
         * is a single shared instance, anything added through getListeIsotopes is seen by all code
         * holding that constant.
         */
        private final List<Isotope> listeIsotopes = new ArrayList<>();

        /**
         * Enum constructors are implicitly private, so only the constants above create Elements.
         * The long type of numeroAtomique matches what FactoryParticules.createNoyauAtomique
         * expects.
         */
        Element(long numeroAtomique, String symbole, String nom)
        {
            this.numeroAtomique = numeroAtomique;
            this.symbole = symbole;
            this.nom = nom;
        }

        /**
         * Between 1 and 118 for the declared constants.
         */
        public long getNumeroAtomique()
        {
            return numeroAtomique;
        }

        public String getSymbole()
        {
            return symbole;
        }

        public String getNom()
        {
            return nom;
        }

        /**
         * Returns the live list rather than a copy, so a caller that adds or removes isotopes
         * changes it for everyone.
         */
        public List<Isotope> getListeIsotopes()
        {
            return listeIsotopes;
        }

        /**
         * Linear scan over all 118 constants, with Z widened to long for the comparison. Returns
         * null for any number outside 1 to 118, such as 0 or 119, so check the result before
         * dereferencing it.
         */
        public static Element getByAtomicNumber(int Z)
        {
            // values() returns a new copy of the constant array on each call, so every lookup
            // allocates.
            for (Element e : values())
            {
                if (e.getNumeroAtomique() == Z)
                    return e;
            }
            return null;
        }

        /**
         * Null input returns null at once. Otherwise the input is trimmed and compared ignoring
         * case, and the first match in declaration order is returned, so " fe " and "FE" both give
         * FER. A blank or unknown symbol scans every constant and yields null.
         */
        public static Element getBySymbol(String symbol)
        {
            if (symbol == null)
                return null;
            for (Element e : values())
            {
                if (e.getSymbole().equalsIgnoreCase(symbol.trim()))
                    return e;
            }
            return null;
        }

        /**
         * Compares against the stored display name, not the constant's name(), trimming the input
         * and ignoring case only: "hélium" finds HELIUM, but "Helium" without the accent returns
         * null, as does null input.
         */
        public static Element getByName(String name)
        {
            if (name == null)
                return null;
            for (Element e : values())
            {
                if (e.getNom().equalsIgnoreCase(name.trim()))
                    return e;
            }
            return null;
        }
    }
}
