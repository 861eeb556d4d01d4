/*
 * Groups the fixed values shared by client and server: two scalar constants and a set of enums.
 * Most enums pair each constant with a display label read through a getter. SYSTEM and
 * TYPE_PLANNING have no labels and expose only their names. MODE_REGLEMENT is the only enum that
 * overrides toString to return its label, and TYPE_CLASS is the only one with a reverse lookup
 * from label to constant.
 */
package com.prileria.server.constants;

/**
 * Constantes partagées entre le client et le serveur.
 * Les valeurs stockées en base sont les noms des constantes (toString), les libellés affichés
 * viennent de getTexte().
 */
public class Constantes {

	/** Nombre de lignes vides d'un nouveau devis */
	public static final int NB_LIGNE_DEVIS_PAR_DEFAULT = 5;

	/** Début du type des entreprises d'exploitation */
	public static final String EXPLOITATION = "EXPLOITATION";

	/**
	 * Private, so the class is never instantiated and only its static members are used.
	 */
	private Constantes() {
	}

	/**
	 * Systèmes sur lesquels le client peut se connecter
	 */
	public enum SYSTEM {
		PRODUCTION, PREPRODUCTION;
	}

	public enum TYPE_CLIENT {
		/**
		 * PARTICULIER and PROFESSIONNEL also exist in TYPE_MANDATAIRE, so a stored name alone does
		 * not tell which enum it belongs to.
		 */
		PARTICULIER("Particulier"), PROFESSIONNEL("Professionnel"), SUCCESSION("Succession");

		private final String texte;

		TYPE_CLIENT(final String texte) {
			this.texte = texte;
		}

		public String getTexte() {
			return texte;
		}
	}

	public enum TYPE_MANDATAIRE {
		NOTAIRE("Notaire"), PARTICULIER("Particulier"), PROFESSIONNEL("Professionnel");

		private final String texte;

		TYPE_MANDATAIRE(final String texte) {
			this.texte = texte;
		}

		public String getTexte() {
			return texte;
		}
	}

	public enum TYPE_DEBARRAS {
		DEBARRAS("Débarras"), DEVIS_INTER("Devis/Inter"), FINITION("Finition"), OPTION("Option");

		private final String texte;

		TYPE_DEBARRAS(final String texte) {
			this.texte = texte;
		}

		public String getTexte() {
			return texte;
		}
	}

	public enum TYPE_ENTREPRISE {
		/**
		 * The name of EXPLOITATION, as returned by name(), equals the string constant
		 * Constantes.EXPLOITATION.
		 */
		EXPLOITATION("Exploitation"), FOURNISSEUR("Fournisseur"), PARTENAIRE("Partenaire");

		private final String texte;

		TYPE_ENTREPRISE(final String texte) {
			this.texte = texte;
		}

		public String getTexte() {
			return texte;
		}
	}

	/**
	 * Type des entrées d'un planning
	 */
	public enum TYPE_PLANNING {
		DEVIS, INTERVENTION;
	}

	public enum TYPE_ABSENCE {
		CONGES("Congés payés"), RTT("RTT"), MALADIE("Maladie"), SANS_SOLDE("Congé sans solde");

		private final String texte;

		TYPE_ABSENCE(final String texte) {
			this.texte = texte;
		}

		public String getTexte() {
			return texte;
		}
	}

	public enum MODE_REGLEMENT {
		CHEQUE("Chèque"), ESPECES("Espèces"), VIREMENT("Virement"), CARTE_BANCAIRE("Carte bancaire");

		private final String modeReglement;

		MODE_REGLEMENT(final String modeReglement) {
			this.modeReglement = modeReglement;
		}

		public String getModeReglement() {
			return modeReglement;
		}

		/** Libellé affiché par la liste déroulante des modes de règlement */
		@Override
		public String toString() {
			// Returns the label, so for this enum toString() differs from name(): CHEQUE prints as
			// Chèque, and valueOf("Chèque") would throw. Use name() when the constant's identifier
			// is needed.
			return modeReglement;
		}
	}

	public enum VISIBILITE {
		PUBLIQUE("Publique"), PRIVEE("Privée");

		private final String texte;

		VISIBILITE(final String texte) {
			this.texte = texte;
		}

		public String getTexte() {
			return texte;
		}
	}

	public enum CHOIX_OUI_NON {
		OUI("Oui"), NON("Non");

		private final String texte;

		CHOIX_OUI_NON(final String texte) {
			this.texte = texte;
		}

		public String getTexte() {
			return texte;
		}
	}

	/**
	 * Types des valeurs des paramètres
	 */
	public enum TYPE_CLASS {
		STRING("String"), INTEGER("Integer"), BIGDECIMAL("BigDecimal"), BOOLEAN("Boolean");

		private final String type;

		TYPE_CLASS(final String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}

		/**
		 * @param type libellé du type
		 * @return la constante de ce libellé, ou null
		 */
		public static TYPE_CLASS getTypeClass(final String type) {
			// Scans values() in order with a case-sensitive equals. "Integer" returns INTEGER,
			// while "integer" or a null argument returns null, because the labels are never null
			// here.
			for (final TYPE_CLASS typeClass : values()) {
				if (typeClass.getType().equals(type)) {
					return typeClass;
				}
			}
			return null;
		}
	}
}
