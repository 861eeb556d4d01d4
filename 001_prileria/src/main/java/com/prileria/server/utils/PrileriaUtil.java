/*
 * Static helpers that flatten DTO fields into single display strings: postal addresses, person or
 * company identities, contact fields, date-range labels and free-text notes. Each method builds
 * its result in a local StringBuilder and appends only fields that pass StringUtils.isNotBlank, so
 * null, empty and whitespace-only values are all treated as absent. No state is shared between
 * calls, so the methods can be called in any order. The two date methods sort the list they
 * receive in place, which reorders the caller's list.
 */
package com.prileria.server.utils;

import com.prileria.server.constants.Constantes.TYPE_CLIENT;
import com.prileria.server.constants.Constantes.TYPE_MANDATAIRE;
import com.prileria.server.dto.base.BaseEntreprisesDTO;
import com.prileria.server.dto.base.BaseUtilisateurDTO;
import com.prileria.server.dto.base.BaseUtilisateurSafeDTO;
import com.prileria.server.dto.commercial.ComClientDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisLightDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisSelectionDTO;
import com.prileria.server.dto.commercial.ComDebarrasPhoneClientDTO;
import com.prileria.server.dto.commercial.ComDebarrasPhoneDevisLightDTO;
import com.prileria.server.dto.commercial.ComMandataireDTO;
import com.prileria.server.dto.commons.IntervalleLocalDateTimeDTO;
import com.prileria.server.dto.planning.PlanningDebarrasDTO;
import com.prileria.server.dto.planning.PlanningDevisDTO;
import com.prileria.server.dto.planning.PlanningDevisOptionnableDTO;
import com.prileria.server.dto.planning.PlanningHotelDTO;
import com.prileria.server.dto.rh.RHSalariesDTO;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class PrileriaUtil {

	/**
	 * Private constructor so the class cannot be instantiated; every member is called statically.
	 */
	private PrileriaUtil() {
	}

	/**
	 * Joins street and complement with ", ", e.g. "12 rue X" and "Bât B" give "12 rue X, Bât B". A
	 * null entreprise or two blank fields give "", never null.
	 */
	public static final String extractAdresseSansCpVilleFromEntreprise(BaseEntreprisesDTO entreprise) {
		StringBuilder sbAdresse = new StringBuilder();
		if (null != entreprise) {
			if (StringUtils.isNotBlank(entreprise.getAdresse())) {
				sbAdresse.append(entreprise.getAdresse());
			}
			if (StringUtils.isNotBlank(entreprise.getAdresseComplement())) {
				// The separator depends on what is already in the builder, so a blank street never
				// yields a leading ", ".
				if (StringUtils.isNotBlank(sbAdresse.toString())) {
					sbAdresse.append(", ").append(entreprise.getAdresseComplement());
				} else {
					sbAdresse.append(entreprise.getAdresseComplement());
				}
			}
		}
		return sbAdresse.toString();
	}

	/**
	 * Postal code and city joined by one space, e.g. "75001 Paris"; a missing part leaves no stray
	 * space, and a null entreprise gives "".
	 */
	public static final String extractCodePostalEtVilleFromEntreprise(BaseEntreprisesDTO entreprise) {
		StringBuilder sbAdresse = new StringBuilder();
		if (null != entreprise) {
			if (StringUtils.isNotBlank(entreprise.getCodePostal())) {
				sbAdresse.append(entreprise.getCodePostal());
			}
			if (StringUtils.isNotBlank(entreprise.getVille())) {
				if (StringUtils.isNotBlank(sbAdresse.toString())) {
					sbAdresse.append(" ").append(entreprise.getVille());
				} else {
					sbAdresse.append(entreprise.getVille());
				}
			}
		}
		return sbAdresse.toString();
	}

	/**
	 * Full address in the order street, complement, postal code, city. Only street and complement
	 * are joined by ", ", the rest by spaces, e.g. "12 rue X, Bât B 75001 Paris". If only the city
	 * is set, the result is just the city.
	 */
	public static final String extractAdresseFromEntreprise(BaseEntreprisesDTO entreprise) {
		StringBuilder sbAdresse = new StringBuilder();
		if (null != entreprise) {
			if (StringUtils.isNotBlank(entreprise.getAdresse())) {
				sbAdresse.append(entreprise.getAdresse());
			}
			if (StringUtils.isNotBlank(entreprise.getAdresseComplement())) {
				if (StringUtils.isNotBlank(sbAdresse.toString())) {
					sbAdresse.append(", ").append(entreprise.getAdresseComplement());
				} else {
					sbAdresse.append(entreprise.getAdresseComplement());
				}
			}
			if (StringUtils.isNotBlank(entreprise.getCodePostal())) {
				if (StringUtils.isNotBlank(sbAdresse.toString())) {
					sbAdresse.append(" ").append(entreprise.getCodePostal());
				} else {
					sbAdresse.append(entreprise.getCodePostal());
				}
			}
			if (StringUtils.isNotBlank(entreprise.getVille())) {
				if (StringUtils.isNotBlank(sbAdresse.toString())) {
					sbAdresse.append(" ").append(entreprise.getVille());
				} else {
					sbAdresse.append(entreprise.getVille());
				}
			}
		}
		return sbAdresse.toString();
	}

	/**
	 * Builds "civilité nom prénom" with single spaces only between present parts; e.g. civilité
	 * "M.", blank nom, prénom "Jean" gives "M. Jean". user must not be null, as it is dereferenced
	 * without a check.
	 */
	public static final String extractIdentiteFromUser(BaseUtilisateurSafeDTO user) {
		StringBuilder sbUser = new StringBuilder();
		if (StringUtils.isNotBlank(user.getCivilite())) {
			sbUser.append(user.getCivilite());
			// The space after the civilité is added only when a name follows, so a lone civilité
			// yields no trailing space.
			if (StringUtils.isNotBlank(user.getNom()) || StringUtils.isNotBlank(user.getPrenom())) {
				sbUser.append(" ");
			}
		}
		if (StringUtils.isNotBlank(user.getNom())) {
			sbUser.append(user.getNom());
			if (StringUtils.isNotBlank(user.getPrenom())) {
				sbUser.append(" ");
			}
		}
		if (StringUtils.isNotBlank(user.getPrenom())) {
			sbUser.append(user.getPrenom());
		}
		return sbUser.toString();
	}

	/**
	 * Same assembly rules as the BaseUtilisateurSafeDTO overload; the compiler picks the overload
	 * from the static type of the argument, so both need to change together to keep output
	 * identical.
	 */
	public static final String extractIdentiteFromUser(BaseUtilisateurDTO user) {
		StringBuilder sbUser = new StringBuilder();
		if (StringUtils.isNotBlank(user.getCivilite())) {
			sbUser.append(user.getCivilite());
			if (StringUtils.isNotBlank(user.getNom()) || StringUtils.isNotBlank(user.getPrenom())) {
				sbUser.append(" ");
			}
		}
		if (StringUtils.isNotBlank(user.getNom())) {
			sbUser.append(user.getNom());
			if (StringUtils.isNotBlank(user.getPrenom())) {
				sbUser.append(" ");
			}
		}
		if (StringUtils.isNotBlank(user.getPrenom())) {
			sbUser.append(user.getPrenom());
		}
		return sbUser.toString();
	}

	/**
	 * Same "civilité nom prénom" rules applied to an employee; salarie must not be null.
	 */
	public static final String extractIdentiteFromSalarie(RHSalariesDTO salarie) {
		StringBuilder sbUser = new StringBuilder();
		if (StringUtils.isNotBlank(salarie.getCivilite())) {
			sbUser.append(salarie.getCivilite());
			if (StringUtils.isNotBlank(salarie.getNom()) || StringUtils.isNotBlank(salarie.getPrenom())) {
				sbUser.append(" ");
			}
		}
		if (StringUtils.isNotBlank(salarie.getNom())) {
			sbUser.append(salarie.getNom());
			if (StringUtils.isNotBlank(salarie.getPrenom())) {
				sbUser.append(" ");
			}
		}
		if (StringUtils.isNotBlank(salarie.getPrenom())) {
			sbUser.append(salarie.getPrenom());
		}
		return sbUser.toString();
	}

	/**
	 * Omits the civilité and yields "nom prénom", with a space only when both are present.
	 */
	public static final String extractIdentiteFromSalarieForPlanningExcel(RHSalariesDTO salarie) {
		StringBuilder sbUser = new StringBuilder();
		if (StringUtils.isNotBlank(salarie.getNom())) {
			sbUser.append(salarie.getNom());
			if (StringUtils.isNotBlank(salarie.getPrenom())) {
				sbUser.append(" ");
			}
		}
		if (StringUtils.isNotBlank(salarie.getPrenom())) {
			sbUser.append(salarie.getPrenom());
		}
		return sbUser.toString();
	}

	/**
	 * The format depends on typeClient, which is compared with the string form of the TYPE_CLIENT
	 * constants. A null or unmatched type gives "". Particulier gives "civilité nom prénom",
	 * professionnel gives "entreprise représenté par civilité nom", and succession gives
	 * "Succession famille - civilité nom prénom". client itself must not be null.
	 */
	public static String extractIdentiteFromClient(ComClientDTO client) {
		StringBuilder sbClient = new StringBuilder();
		if (null != client.getTypeClient()) {
			if (client.getTypeClient().equals(TYPE_CLIENT.PARTICULIER.toString()))

			{
				// Only this particulier branch skips the literal civilité "Autre"; the succession
				// branch prints whatever civilité is set.
				if (StringUtils.isNotBlank(client.getCivilite()) && !client.getCivilite().equals("Autre")) {
					sbClient.append(client.getCivilite());
				}
				if (StringUtils.isNotBlank(client.getNom())) {
					if (StringUtils.isNotBlank(sbClient.toString())) {
						sbClient.append(" ");
					}
					sbClient.append(client.getNom());
				}
				if (StringUtils.isNotBlank(client.getPrenom())) {
					// The prénom always gets a leading space, so with civilité and nom both blank
					// the result starts with a space, e.g. " Marie".
					sbClient.append(" ").append(client.getPrenom());
				}
			} else if (client.getTypeClient().equals(TYPE_CLIENT.PROFESSIONNEL.toString())) {
				if (StringUtils.isNotBlank(client.getEntrepriseNom())) {
					sbClient.append(client.getEntrepriseNom());
				}
				// The representative is added only when both civilité and nom are set. The prénom
				// is never used for a professional client, e.g. "SARL X représenté par M. Martin",
				// or "M. Martin" when the company name is blank.
				if (StringUtils.isNotBlank(client.getCivilite()) && StringUtils.isNotBlank(client.getNom())) {
					if (StringUtils.isNotBlank(sbClient.toString())) {
						sbClient.append(" représenté par ").append(client.getCivilite()).append(" ").append(client.getNom());
					} else {
						sbClient.append(client.getCivilite()).append(" ").append(client.getNom());
					}
				}
			} else if (client.getTypeClient().equals(TYPE_CLIENT.SUCCESSION.toString())) {
				if (StringUtils.isNotBlank(client.getSuccessionFamille())) {
					sbClient.append("Succession ").append(client.getSuccessionFamille());
				}
				// " - " is appended only when the succession label was written, so a blank famille
				// gives no leading dash. The civilité is then appended straight after the dash
				// without its own space.
				if (StringUtils.isNotBlank(sbClient.toString())) {
					sbClient.append(" - ");
				}
				if (StringUtils.isNotBlank(client.getCivilite())) {
					sbClient.append(client.getCivilite());
				}
				if (StringUtils.isNotBlank(client.getNom())) {
					// The builder already holds "Succession X - " or a civilité at this point, so
					// the nom is preceded by a space in either case.
					if (StringUtils.isNotBlank(sbClient.toString())) {
						sbClient.append(" ");
					}
					sbClient.append(client.getNom());
				}
				if (StringUtils.isNotBlank(client.getPrenom())) {
					sbClient.append(" ").append(client.getPrenom());
				}
			}
		}
		return sbClient.toString();
	}

	/**
	 * Mirrors extractIdentiteFromClient but leaves out the prénom in the particulier and
	 * succession branches; the professionnel branch already ignores it. Any change to the other
	 * branches should be kept in step.
	 */
	public static String extractIdentiteSansPrenomFromClient(ComClientDTO client) {
		StringBuilder sbClient = new StringBuilder();
		if (null != client.getTypeClient()) {
			if (client.getTypeClient().equals(TYPE_CLIENT.PARTICULIER.toString()))

			{
				if (StringUtils.isNotBlank(client.getCivilite()) && !client.getCivilite().equals("Autre")) {
					sbClient.append(client.getCivilite());
				}
				if (StringUtils.isNotBlank(client.getNom())) {
					if (StringUtils.isNotBlank(sbClient.toString())) {
						sbClient.append(" ");
					}
					sbClient.append(client.getNom());
				}
			} else if (client.getTypeClient().equals(TYPE_CLIENT.PROFESSIONNEL.toString())) {
				if (StringUtils.isNotBlank(client.getEntrepriseNom())) {
					sbClient.append(client.getEntrepriseNom());
				}
				if (StringUtils.isNotBlank(client.getCivilite()) && StringUtils.isNotBlank(client.getNom())) {
					if (StringUtils.isNotBlank(sbClient.toString())) {
						sbClient.append(" représenté par ").append(client.getCivilite()).append(" ").append(client.getNom());
					} else {
						sbClient.append(client.getCivilite()).append(" ").append(client.getNom());
					}
				}
			} else if (client.getTypeClient().equals(TYPE_CLIENT.SUCCESSION.toString())) {
				if (StringUtils.isNotBlank(client.getSuccessionFamille())) {
					sbClient.append("Succession ").append(client.getSuccessionFamille());
				}
				if (StringUtils.isNotBlank(sbClient.toString())) {
					sbClient.append(" - ");
				}
				if (StringUtils.isNotBlank(client.getCivilite())) {
					sbClient.append(client.getCivilite());
				}
				if (StringUtils.isNotBlank(client.getNom())) {
					if (StringUtils.isNotBlank(sbClient.toString())) {
						sbClient.append(" ");
					}
					sbClient.append(client.getNom());
				}
			}
		}
		return sbClient.toString();
	}

	/**
	 * Every part except the telephone is followed by a space, so "M." and "Dupont" with no
	 * telephone give "M. Dupont " with a trailing space. debarras must not be null.
	 */
	public static String extractIdentiteFromDebarras(PlanningDebarrasDTO debarras) {
		StringBuilder sbClient = new StringBuilder();
		if (StringUtils.isNotBlank(debarras.getCivilite())) {
			sbClient.append(debarras.getCivilite()).append(" ");
		}
		if (StringUtils.isNotBlank(debarras.getNom())) {
			sbClient.append(debarras.getNom()).append(" ");
		}
		if (StringUtils.isNotBlank(debarras.getTelephone())) {
			sbClient.append(debarras.getTelephone());
		}
		return sbClient.toString();
	}

	/**
	 * Same as extractIdentiteFromDebarras without the telephone; a set nom always leaves a
	 * trailing space.
	 */
	public static String extractIdentiteFromDebarrasForPlanning(PlanningDebarrasDTO debarras) {
		StringBuilder sbClient = new StringBuilder();
		if (StringUtils.isNotBlank(debarras.getCivilite())) {
			sbClient.append(debarras.getCivilite()).append(" ");
		}
		if (StringUtils.isNotBlank(debarras.getNom())) {
			sbClient.append(debarras.getNom()).append(" ");
		}
		return sbClient.toString();
	}

	/**
	 * Street, complement, postal code and city, each joined by a single space and with no comma,
	 * unlike the entreprise version. client must not be null.
	 */
	public static String extractAdresseFromClient(ComClientDTO client) {
		StringBuilder sbAdresse = new StringBuilder();
		if (StringUtils.isNotBlank(client.getAdresse())) {
			sbAdresse.append(client.getAdresse());
		}
		if (StringUtils.isNotBlank(client.getAdresseComplement())) {
			if (StringUtils.isNotBlank(sbAdresse.toString())) {
				sbAdresse.append(" ");
			}
			sbAdresse.append(client.getAdresseComplement());
		}
		if (StringUtils.isNotBlank(client.getCodePostal())) {
			if (StringUtils.isNotBlank(sbAdresse.toString())) {
				sbAdresse.append(" ");
			}
			sbAdresse.append(client.getCodePostal());
		}
		if (StringUtils.isNotBlank(client.getVille())) {
			if (StringUtils.isNotBlank(sbAdresse.toString())) {
				sbAdresse.append(" ");
			}
			sbAdresse.append(client.getVille());
		}
		return sbAdresse.toString();
	}

	/**
	 * Reads the clearance-site address held on the devis's phone client, so both devis and
	 * getPhoneClient() must be non-null. The four parts are joined by single spaces only between
	 * present values.
	 */
	public static String extractAdresseDebarrasFromPhoneDevis(ComDebarrasPhoneDevisLightDTO devis) {
		StringBuilder sbAdresse = new StringBuilder();
		if (StringUtils.isNotBlank(devis.getPhoneClient().getDebarrasAdresse())) {
			sbAdresse.append(devis.getPhoneClient().getDebarrasAdresse());
		}
		if (StringUtils.isNotBlank(devis.getPhoneClient().getDebarrasAdresseComplement())) {
			if (StringUtils.isNotBlank(sbAdresse.toString())) {
				sbAdresse.append(" ");
			}
			sbAdresse.append(devis.getPhoneClient().getDebarrasAdresseComplement());
		}
		if (StringUtils.isNotBlank(devis.getPhoneClient().getDebarrasCodePostal())) {
			if (StringUtils.isNotBlank(sbAdresse.toString())) {
				sbAdresse.append(" ");
			}
			sbAdresse.append(devis.getPhoneClient().getDebarrasCodePostal());
		}
		if (StringUtils.isNotBlank(devis.getPhoneClient().getDebarrasVille())) {
			if (StringUtils.isNotBlank(sbAdresse.toString())) {
				sbAdresse.append(" ");
			}
			sbAdresse.append(devis.getPhoneClient().getDebarrasVille());
		}
		return sbAdresse.toString();
	}

	/**
	 * Null-safe on both the mandataire and its type, returning "" in either case. The type is
	 * compared with String.valueOf of the TYPE_MANDATAIRE constants. Particulier gives "civilité
	 * nom prénom" with no "Autre" filtering. Professionnel and notaire both give "organisation
	 * représenté par civilité nom", using the company name or the notary office respectively.
	 */
	public static String extractIdentiteFromMandataire(ComMandataireDTO mandataire) {
		StringBuilder sbMandataire = new StringBuilder();
		if (null != mandataire && null != mandataire.getTypeMandataire()) {
			if (mandataire.getTypeMandataire().equals(String.valueOf(TYPE_MANDATAIRE.PARTICULIER))) {
				if (StringUtils.isNotBlank(mandataire.getCivilite())) {
					sbMandataire.append(mandataire.getCivilite());
				}
				if (StringUtils.isNotBlank(mandataire.getNom())) {
					if (StringUtils.isNotBlank(sbMandataire.toString())) {
						sbMandataire.append(" ");
					}
					sbMandataire.append(mandataire.getNom());
				}
				// As in the client version, the prénom carries a leading space even when nothing
				// precedes it.
				if (StringUtils.isNotBlank(mandataire.getPrenom())) {
					sbMandataire.append(" ").append(mandataire.getPrenom());
				}
			} else if (mandataire.getTypeMandataire().equals(String.valueOf(TYPE_MANDATAIRE.PROFESSIONNEL))) {
				if (StringUtils.isNotBlank(mandataire.getEntrepriseNom())) {
					sbMandataire.append(mandataire.getEntrepriseNom());
				}
				if (StringUtils.isNotBlank(mandataire.getCivilite()) && StringUtils.isNotBlank(mandataire.getNom())) {
					if (StringUtils.isNotBlank(sbMandataire.toString())) {
						sbMandataire.append(" représenté par ").append(mandataire.getCivilite()).append(" ").append(mandataire.getNom());
					} else {
						sbMandataire.append(mandataire.getCivilite()).append(" ").append(mandataire.getNom());
					}
				}
			} else if (mandataire.getTypeMandataire().equals(String.valueOf(TYPE_MANDATAIRE.NOTAIRE))) {
				if (StringUtils.isNotBlank(mandataire.getNotaireCabinet())) {
					sbMandataire.append(mandataire.getNotaireCabinet());
				}
				// For a notary, the representative needs both civilité and nom; with a blank
				// office, e.g. "Me Durand" stands alone.
				if (StringUtils.isNotBlank(mandataire.getCivilite()) && StringUtils.isNotBlank(mandataire.getNom())) {
					if (StringUtils.isNotBlank(sbMandataire.toString())) {
						sbMandataire.append(" représenté par ").append(mandataire.getCivilite()).append(" ").append(mandataire.getNom());
					} else {
						sbMandataire.append(mandataire.getCivilite()).append(" ").append(mandataire.getNom());
					}
				}
			}

		}
		return sbMandataire.toString();
	}

	/**
	 * Same three-way format as extractIdentiteFromClient, read from the client-prefixed getters of
	 * a phone client. Unlike that method, no civilité value is filtered out. client must not be
	 * null; a null type gives "".
	 */
	public static String extractIdentiteFromPhoneClient(ComDebarrasPhoneClientDTO client) {
		StringBuilder sbClient = new StringBuilder();
		if (null != client.getTypeClient()) {
			if (client.getTypeClient().equals(TYPE_CLIENT.PARTICULIER.toString()))

			{
				if (StringUtils.isNotBlank(client.getClientCivilite())) {
					sbClient.append(client.getClientCivilite());
				}
				if (StringUtils.isNotBlank(client.getClientNom())) {
					if (StringUtils.isNotBlank(sbClient.toString())) {
						sbClient.append(" ");
					}
					sbClient.append(client.getClientNom());
				}
				if (StringUtils.isNotBlank(client.getClientPrenom())) {
					sbClient.append(" ").append(client.getClientPrenom());
				}
			} else if (client.getTypeClient().equals(TYPE_CLIENT.PROFESSIONNEL.toString())) {
				if (StringUtils.isNotBlank(client.getEntrepriseNom())) {
					sbClient.append(client.getEntrepriseNom());
				}
				if (StringUtils.isNotBlank(client.getClientCivilite()) && StringUtils.isNotBlank(client.getClientNom())) {
					if (StringUtils.isNotBlank(sbClient.toString())) {
						sbClient.append(" représenté par ").append(client.getClientCivilite()).append(" ").append(client.getClientNom());
					} else {
						sbClient.append(client.getClientCivilite()).append(" ").append(client.getClientNom());
					}
				}
			} else if (client.getTypeClient().equals(TYPE_CLIENT.SUCCESSION.toString())) {
				if (StringUtils.isNotBlank(client.getSuccessionFamille())) {
					sbClient.append("Succession ").append(client.getSuccessionFamille());
				}
				if (StringUtils.isNotBlank(sbClient.toString())) {
					sbClient.append(" - ");
				}
				if (StringUtils.isNotBlank(client.getClientCivilite())) {
					sbClient.append(client.getClientCivilite());
				}
				if (StringUtils.isNotBlank(client.getClientNom())) {
					if (StringUtils.isNotBlank(sbClient.toString())) {
						sbClient.append(" ");
					}
					sbClient.append(client.getClientNom());
				}
				if (StringUtils.isNotBlank(client.getClientPrenom())) {
					sbClient.append(" ").append(client.getClientPrenom());
				}
			}
		}
		return sbClient.toString();
	}

	/**
	 * Space-joined street, complement, postal code and city for a mandataire; unlike
	 * extractIdentiteFromMandataire, there is no null check on mandataire.
	 */
	public static String extractAdresseFromMandataire(ComMandataireDTO mandataire) {
		StringBuilder sbAdresse = new StringBuilder();
		if (StringUtils.isNotBlank(mandataire.getAdresse())) {
			sbAdresse.append(mandataire.getAdresse());
		}
		if (StringUtils.isNotBlank(mandataire.getAdresseComplement())) {
			if (StringUtils.isNotBlank(sbAdresse.toString())) {
				sbAdresse.append(" ");
			}
			sbAdresse.append(mandataire.getAdresseComplement());
		}
		if (StringUtils.isNotBlank(mandataire.getCodePostal())) {
			if (StringUtils.isNotBlank(sbAdresse.toString())) {
				sbAdresse.append(" ");
			}
			sbAdresse.append(mandataire.getCodePostal());
		}
		if (StringUtils.isNotBlank(mandataire.getVille())) {
			if (StringUtils.isNotBlank(sbAdresse.toString())) {
				sbAdresse.append(" ");
			}
			sbAdresse.append(mandataire.getVille());
		}
		return sbAdresse.toString();

	}

	/**
	 * First address line only: street and complement joined by a space, with postal code and city
	 * left to extractCodePostalEtVilleFromClient.
	 */
	public static String extractAdresseFromClientSansCodePostalEtVille(ComClientDTO client) {
		StringBuilder sbAdresse = new StringBuilder();
		if (StringUtils.isNotBlank(client.getAdresse())) {
			sbAdresse.append(client.getAdresse());
		}
		if (StringUtils.isNotBlank(client.getAdresseComplement())) {
			if (StringUtils.isNotBlank(sbAdresse.toString())) {
				sbAdresse.append(" ");
			}
			sbAdresse.append(client.getAdresseComplement());
		}
		return sbAdresse.toString();
	}

	/**
	 * Second address line: postal code and city, e.g. "75001 Paris"; a missing part leaves no
	 * stray space.
	 */
	public static String extractCodePostalEtVilleFromClient(ComClientDTO client) {
		StringBuilder sbAdresse = new StringBuilder();
		if (StringUtils.isNotBlank(client.getCodePostal())) {
			sbAdresse.append(client.getCodePostal());
		}
		if (StringUtils.isNotBlank(client.getVille())) {
			if (StringUtils.isNotBlank(sbAdresse.toString())) {
				sbAdresse.append(" ");
			}
			sbAdresse.append(client.getVille());
		}
		return sbAdresse.toString();

	}

	/**
	 * Turns a null or blank telephone into "", so callers never receive null; a whitespace-only
	 * value also becomes "".
	 */
	public static String extractTelephoneFromClient(ComClientDTO client) {
		if (StringUtils.isNotBlank(client.getTelephone()))
			return client.getTelephone();
		return "";
	}

	/**
	 * Same null-to-"" rule for the mandataire's email.
	 */
	public static String extractEmailFromMandataire(ComMandataireDTO mandataire) {
		if (StringUtils.isNotBlank(mandataire.getEmail()))
			return mandataire.getEmail();
		return "";
	}

	/**
	 * Same null-to-"" rule for the mandataire's telephone.
	 */
	public static String extractTelephoneFromMandataire(ComMandataireDTO mandataire) {
		if (StringUtils.isNotBlank(mandataire.getTelephone()))
			return mandataire.getTelephone();
		return "";
	}

	/**
	 * Same null-to-"" rule for the client's email.
	 */
	public static String extractEmailFromClient(ComClientDTO client) {
		if (StringUtils.isNotBlank(client.getEmail()))
			return client.getEmail();
		return "";
	}

	/**
	 * Null-safe devis address with all four parts space-joined, e.g. "12 rue X Bât B 75001 Paris";
	 * a null devis gives "".
	 */
	public static String extractAdresseFromDevis(ComDebarrasDevisDTO devis) {
		StringBuilder sbAdresse = new StringBuilder();
		if (null != devis) {
			if (StringUtils.isNotBlank(devis.getAdresse())) {
				sbAdresse.append(devis.getAdresse());
			}
			if (StringUtils.isNotBlank(devis.getAdresseComplement())) {
				if (StringUtils.isNotBlank(sbAdresse.toString())) {
					sbAdresse.append(" ").append(devis.getAdresseComplement());
				} else {
					sbAdresse.append(devis.getAdresseComplement());
				}
			}
			if (StringUtils.isNotBlank(devis.getCodePostal())) {
				if (StringUtils.isNotBlank(sbAdresse.toString())) {
					sbAdresse.append(" ").append(devis.getCodePostal());
				} else {
					sbAdresse.append(devis.getCodePostal());
				}
			}
			if (StringUtils.isNotBlank(devis.getVille())) {
				if (StringUtils.isNotBlank(sbAdresse.toString())) {
					sbAdresse.append(" ").append(devis.getVille());
				} else {
					sbAdresse.append(devis.getVille());
				}
			}
		}
		return sbAdresse.toString();
	}

	/**
	 * Same space-joined layout, but the complement comes from getComplement on the planning DTO; a
	 * null debarras gives "".
	 */
	public static String extractAdresseFromPlanningDebarras(PlanningDebarrasDTO debarras) {
		StringBuilder sbAdresse = new StringBuilder();
		if (null != debarras) {
			if (StringUtils.isNotBlank(debarras.getAdresse())) {
				sbAdresse.append(debarras.getAdresse());
			}
			if (StringUtils.isNotBlank(debarras.getComplement())) {
				if (StringUtils.isNotBlank(sbAdresse.toString())) {
					sbAdresse.append(" ").append(debarras.getComplement());
				} else {
					sbAdresse.append(debarras.getComplement());
				}
			}
			if (StringUtils.isNotBlank(debarras.getCodePostal())) {
				if (StringUtils.isNotBlank(sbAdresse.toString())) {
					sbAdresse.append(" ").append(debarras.getCodePostal());
				} else {
					sbAdresse.append(debarras.getCodePostal());
				}
			}
			if (StringUtils.isNotBlank(debarras.getVille())) {
				if (StringUtils.isNotBlank(sbAdresse.toString())) {
					sbAdresse.append(" ").append(debarras.getVille());
				} else {
					sbAdresse.append(debarras.getVille());
				}
			}
		}
		return sbAdresse.toString();
	}

	/**
	 * Overload for the light devis DTO, which exposes the complement as getComplement; the output
	 * layout matches the other devis overloads.
	 */
	public static String extractAdresseFromDevis(ComDebarrasDevisLightDTO devis) {
		StringBuilder sbAdresse = new StringBuilder();
		if (null != devis) {
			if (StringUtils.isNotBlank(devis.getAdresse())) {
				sbAdresse.append(devis.getAdresse());
			}
			if (StringUtils.isNotBlank(devis.getComplement())) {
				if (StringUtils.isNotBlank(sbAdresse.toString())) {
					sbAdresse.append(" ").append(devis.getComplement());
				} else {
					sbAdresse.append(devis.getComplement());
				}
			}
			if (StringUtils.isNotBlank(devis.getCodePostal())) {
				if (StringUtils.isNotBlank(sbAdresse.toString())) {
					sbAdresse.append(" ").append(devis.getCodePostal());
				} else {
					sbAdresse.append(devis.getCodePostal());
				}
			}
			if (StringUtils.isNotBlank(devis.getVille())) {
				if (StringUtils.isNotBlank(sbAdresse.toString())) {
					sbAdresse.append(" ").append(devis.getVille());
				} else {
					sbAdresse.append(devis.getVille());
				}
			}
		}
		return sbAdresse.toString();
	}

	/**
	 * Overload for the selection DTO, using getAdresseComplement; the output layout matches the
	 * other devis overloads.
	 */
	public static String extractAdresseFromDevis(ComDebarrasDevisSelectionDTO devis) {
		StringBuilder sbAdresse = new StringBuilder();
		if (null != devis) {
			if (StringUtils.isNotBlank(devis.getAdresse())) {
				sbAdresse.append(devis.getAdresse());
			}
			if (StringUtils.isNotBlank(devis.getAdresseComplement())) {
				if (StringUtils.isNotBlank(sbAdresse.toString())) {
					sbAdresse.append(" ").append(devis.getAdresseComplement());
				} else {
					sbAdresse.append(devis.getAdresseComplement());
				}
			}
			if (StringUtils.isNotBlank(devis.getCodePostal())) {
				if (StringUtils.isNotBlank(sbAdresse.toString())) {
					sbAdresse.append(" ").append(devis.getCodePostal());
				} else {
					sbAdresse.append(devis.getCodePostal());
				}
			}
			if (StringUtils.isNotBlank(devis.getVille())) {
				if (StringUtils.isNotBlank(sbAdresse.toString())) {
					sbAdresse.append(" ").append(devis.getVille());
				} else {
					sbAdresse.append(devis.getVille());
				}
			}
		}
		return sbAdresse.toString();
	}

	/**
	 * Street and complement only, the first line of a two-line devis address; devis must not be
	 * null.
	 */
	public static String extractAdresseFromDevisSansCodePostalEtVille(ComDebarrasDevisDTO devis) {
		StringBuilder sbAdresse = new StringBuilder();
		if (StringUtils.isNotBlank(devis.getAdresse())) {
			sbAdresse.append(devis.getAdresse());
		}
		if (StringUtils.isNotBlank(devis.getAdresseComplement())) {
			if (StringUtils.isNotBlank(sbAdresse.toString())) {
				sbAdresse.append(" ");
			}
			sbAdresse.append(devis.getAdresseComplement());
		}
		return sbAdresse.toString();
	}

	/**
	 * Postal code and city of the devis, the second line matching
	 * extractAdresseFromDevisSansCodePostalEtVille.
	 */
	public static String extractCodePostalEtVilleFromDevis(ComDebarrasDevisDTO devis) {
		StringBuilder sbAdresse = new StringBuilder();
		if (StringUtils.isNotBlank(devis.getCodePostal())) {
			sbAdresse.append(devis.getCodePostal());
		}
		if (StringUtils.isNotBlank(devis.getVille())) {
			if (StringUtils.isNotBlank(sbAdresse.toString())) {
				sbAdresse.append(" ");
			}
			sbAdresse.append(devis.getVille());
		}
		return sbAdresse.toString();

	}

	/**
	 * Produces a French label for intervention periods, picking one of three layouts. A single
	 * same-day interval gives "Le <date>". All single-day intervals on consecutive days give "Du
	 * <first>\rAu <last>". Anything else lists each interval in turn. A null or empty list gives
	 * "". The list must be modifiable, since it is sorted in place.
	 */
	public static String extractIntervallesDatesIntervention(List<IntervalleLocalDateTimeDTO> datesIntervention) {
		StringBuilder sbDatesInter = new StringBuilder();

		if (null != datesIntervention && !datesIntervention.isEmpty()) {
			// Sorting by début makes get(0) the earliest and the last element the latest, which
			// the "Du … Au" range relies on; a null début would throw during compareTo.
			Collections.sort(datesIntervention, (d1, d2) -> d1.getDebut().compareTo(d2.getDebut()));
			// A single interval spanning several days fails isIntervalleSameDay and also fails
			// isJoursConsecutifs, so it falls through to the loop and is rendered as "Du
			// <debut>\rAu <fin>".
			if (datesIntervention.size() == 1 && isIntervalleSameDay(datesIntervention.get(0))) {
				sbDatesInter.append("Le ").append(PrileriaDateUtils.localDateToDateStringFormatFr(datesIntervention.get(0).getDebut().toLocalDate()));
			} else if (isJoursConsecutifs(datesIntervention)) {
				sbDatesInter.append("Du ").append(PrileriaDateUtils.localDateToDateStringFormatFr(datesIntervention.get(0).getDebut().toLocalDate())).append("\r");
				sbDatesInter.append(
						"Au " + PrileriaDateUtils.localDateToDateStringFormatFr(datesIntervention.get(datesIntervention.size() - 1).getFin().toLocalDate()));
			} else

			{
				// Fallback used when the days are not consecutive, or any interval spans days.
				// Each interval becomes "Le …" or "Du …\rAu …", separated by " /" and a carriage
				// return.
				for (IntervalleLocalDateTimeDTO dates : datesIntervention) {
					if (dates.getDebut().toLocalDate().equals(dates.getFin().toLocalDate())) {
						sbDatesInter.append("Le ").append(PrileriaDateUtils.localDateToDateStringFormatFr(dates.getDebut().toLocalDate()));
					} else {
						sbDatesInter.append("Du ").append(PrileriaDateUtils.localDateToDateStringFormatFr(dates.getDebut().toLocalDate())).append("\r");
						sbDatesInter.append("Au " + PrileriaDateUtils.localDateToDateStringFormatFr(dates.getFin().toLocalDate()));
					}
					// The last element is identified with equals, so any earlier element that
					// equals the last one also gets no separator.
					if (!(dates.equals(datesIntervention.get(datesIntervention.size() - 1)))) {
						sbDatesInter.append(" /").append("\r");
					}
				}
			}
		}
		return sbDatesInter.toString();
	}

	/**
	 * Compares the year, month and day of début and fin, ignoring times: 08:00 to 17:00 on one day
	 * gives true, while 23:00 to 01:00 the next day gives false.
	 */
	public static boolean isIntervalleSameDay(IntervalleLocalDateTimeDTO intervalleToCheck) {
		return intervalleToCheck.getDebut().getYear() == intervalleToCheck.getFin().getYear() && intervalleToCheck.getDebut().getMonth() == intervalleToCheck.getFin().getMonth()
				&& intervalleToCheck.getDebut().getDayOfMonth() == intervalleToCheck.getFin().getDayOfMonth();
	}

	/**
	 * Returns true when every interval starts and ends on the same calendar day and each start
	 * date is exactly one day after the previous one. A null or empty list also returns true. The
	 * list is sorted in place by début.
	 */
	public static boolean isJoursConsecutifs(List<IntervalleLocalDateTimeDTO> listeDates) {
		if (null != listeDates && !listeDates.isEmpty()) {
			Collections.sort(listeDates, (d1, d2) -> d1.getDebut().compareTo(d2.getDebut()));
			for (IntervalleLocalDateTimeDTO intervalle : listeDates) {
				// Any interval that crosses midnight makes the whole list non-consecutive, even if
				// the start dates follow one another.
				if (!intervalle.getDebut().toLocalDate().equals(intervalle.getFin().toLocalDate())) {
					return false;
				}
			}
			for (int index = 0; index <= listeDates.size() - 1; index++) {
				// The index guard stops the last element from reading index + 1. Only start dates
				// are compared, so 3rd, 4th, 6th fails at the 4th, and two intervals on the same
				// day also fail because plusDays(1) never matches.
				if (!(index == listeDates.size() - 1) && !listeDates.get(index).getDebut().toLocalDate().plusDays(1).equals(listeDates.get(index + 1).getDebut().toLocalDate())) {
					return false;
				}
			}
		}
		// si 1 jour, on accepte aussi
		return true;
	}

	/**
	 * "civilité nom" for the planning view; the civilité is always followed by a space, so a blank
	 * nom leaves "M. " with a trailing space.
	 */
	public static String extractIdentiteFromDevis(PlanningDevisDTO devis) {
		StringBuilder sbClient = new StringBuilder();
		if (StringUtils.isNotBlank(devis.getCivilite())) {
			sbClient.append(devis.getCivilite()).append(" ");
		}
		if (StringUtils.isNotBlank(devis.getNom())) {
			sbClient.append(devis.getNom());
		}
		return sbClient.toString();
	}

	/**
	 * Each part except the city is followed by a space, so a blank city leaves a trailing space.
	 * There is no separator logic, unlike the Com* address helpers.
	 */
	public static String extractAdresseFromDevis(PlanningDevisDTO devis) {
		StringBuilder sbAdresse = new StringBuilder();
		if (StringUtils.isNotBlank(devis.getAdresse())) {
			sbAdresse.append(devis.getAdresse()).append(" ");
		}
		if (StringUtils.isNotBlank(devis.getComplement())) {
			sbAdresse.append(devis.getComplement()).append(" ");
		}
		if (StringUtils.isNotBlank(devis.getCodePostal())) {
			sbAdresse.append(devis.getCodePostal()).append(" ");
		}
		if (StringUtils.isNotBlank(devis.getVille())) {
			sbAdresse.append(devis.getVille());
		}
		return sbAdresse.toString();
	}

	/**
	 * Same "civilité nom" rule for the optional-devis planning DTO.
	 */
	public static String extractIdentiteFromDevis(PlanningDevisOptionnableDTO devis) {
		StringBuilder sbClient = new StringBuilder();
		if (StringUtils.isNotBlank(devis.getCivilite())) {
			sbClient.append(devis.getCivilite()).append(" ");
		}
		if (StringUtils.isNotBlank(devis.getNom())) {
			sbClient.append(devis.getNom());
		}
		return sbClient.toString();
	}

	/**
	 * Same trailing-space address layout as the PlanningDevisDTO overload.
	 */
	public static String extractAdresseFromDevis(PlanningDevisOptionnableDTO devis) {
		StringBuilder sbAdresse = new StringBuilder();
		if (StringUtils.isNotBlank(devis.getAdresse())) {
			sbAdresse.append(devis.getAdresse()).append(" ");
		}
		if (StringUtils.isNotBlank(devis.getComplement())) {
			sbAdresse.append(devis.getComplement()).append(" ");
		}
		if (StringUtils.isNotBlank(devis.getCodePostal())) {
			sbAdresse.append(devis.getCodePostal()).append(" ");
		}
		if (StringUtils.isNotBlank(devis.getVille())) {
			sbAdresse.append(devis.getVille());
		}
		return sbAdresse.toString();
	}

	/**
	 * Multi-line hotel text for the planning spreadsheet: the hotel name on its own line, then a
	 * space-joined address, then the informations on a new line. For example, it yields "Hôtel
	 * X\n1 rue Y 75000 Paris\nParking".
	 */
	public static String extractAdresseCompleteFromHotelForPlanningExcel(PlanningHotelDTO hotel) {
		StringBuilder sbAdresse = new StringBuilder();
		if (StringUtils.isNotBlank(hotel.getNom())) {
			sbAdresse.append(hotel.getNom()).append("\n");
		}
		if (StringUtils.isNotBlank(hotel.getAdresse())) {
			sbAdresse.append(hotel.getAdresse()).append(" ");
		}
		if (StringUtils.isNotBlank(hotel.getComplement())) {
			sbAdresse.append(hotel.getComplement()).append(" ");
		}
		if (StringUtils.isNotBlank(hotel.getCodePostal())) {
			sbAdresse.append(hotel.getCodePostal()).append(" ");
		}
		if (StringUtils.isNotBlank(hotel.getVille())) {
			sbAdresse.append(hotel.getVille());
		}
		if (StringUtils.isNotBlank(hotel.getInformations())) {
			// The informations go after a newline even when nothing precedes them, so hotel data
			// holding only informations starts with "\n".
			sbAdresse.append("\n").append(hotel.getInformations());
		}
		return sbAdresse.toString();
	}

	/**
	 * Concatenates the notary's office, identity, address, telephone and email, each followed by a
	 * space. A non-empty result therefore always ends with a space, and fields are not labelled or
	 * otherwise separated. client must not be null.
	 */
	public static String extractNotaireFromPhoneClient(ComDebarrasPhoneClientDTO client) {
		StringBuilder sbCoordonnees = new StringBuilder();
		if (StringUtils.isNotBlank(client.getNotaireCabinet())) {
			sbCoordonnees.append(client.getNotaireCabinet()).append(" ");
		}
		if (StringUtils.isNotBlank(client.getNotaireCivilite())) {
			sbCoordonnees.append(client.getNotaireCivilite()).append(" ");
		}
		if (StringUtils.isNotBlank(client.getNotaireNom())) {
			sbCoordonnees.append(client.getNotaireNom()).append(" ");
		}
		if (StringUtils.isNotBlank(client.getNotaireAdresse())) {
			sbCoordonnees.append(client.getNotaireAdresse()).append(" ");
		}
		if (StringUtils.isNotBlank(client.getNotaireAdresseComplement())) {
			sbCoordonnees.append(client.getNotaireAdresseComplement()).append(" ");
		}
		if (StringUtils.isNotBlank(client.getNotaireCodePostal())) {
			sbCoordonnees.append(client.getNotaireCodePostal()).append(" ");
		}
		if (StringUtils.isNotBlank(client.getNotaireVille())) {
			sbCoordonnees.append(client.getNotaireVille()).append(" ");
		}
		if (StringUtils.isNotBlank(client.getNotaireTelephone())) {
			sbCoordonnees.append(client.getNotaireTelephone()).append(" ");
		}
		if (StringUtils.isNotBlank(client.getNotaireEmail())) {
			sbCoordonnees.append(client.getNotaireEmail()).append(" ");
		}
		return sbCoordonnees.toString();

	}

	/**
	 * Joins the remarks, the personal remarks and the equipment needed with "\n", but only between
	 * present parts, so no leading or trailing newline appears. debarrasDevis must not be null.
	 */
	public static String extractInformationsFromDevis(ComDebarrasDevisDTO debarrasDevis) {
		StringBuilder sbInfos = new StringBuilder();
		if (StringUtils.isNotBlank(debarrasDevis.getRemarques())) {
			sbInfos.append(debarrasDevis.getRemarques());
		}
		if (StringUtils.isNotBlank(debarrasDevis.getRemarquesPersonnelles())) {
			if (StringUtils.isNotBlank(sbInfos.toString())) {
				sbInfos.append("\n");
			}
			sbInfos.append(debarrasDevis.getRemarquesPersonnelles());
		}
		if (StringUtils.isNotBlank(debarrasDevis.getMaterielNecessaire())) {
			if (StringUtils.isNotBlank(sbInfos.toString())) {
				sbInfos.append("\n");
			}
			sbInfos.append(debarrasDevis.getMaterielNecessaire());
		}
		return sbInfos.toString();
	}


}
