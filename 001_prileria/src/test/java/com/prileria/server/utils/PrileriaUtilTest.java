/*
 * Checks the display strings that PrileriaUtil builds for clients, notaries and employees, for
 * postal addresses, and for intervention date ranges. The client helper fills in type, civility,
 * name and first name, and journee gives a day in June 2024 from 8h to 17h.
 */
package com.prileria.server.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.prileria.server.constants.Constantes.TYPE_CLIENT;
import com.prileria.server.constants.Constantes.TYPE_MANDATAIRE;
import com.prileria.server.dto.base.BaseEntreprisesDTO;
import com.prileria.server.dto.commercial.ComClientDTO;
import com.prileria.server.dto.commercial.ComMandataireDTO;
import com.prileria.server.dto.commons.IntervalleLocalDateTimeDTO;
import com.prileria.server.dto.rh.RHSalariesDTO;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PrileriaUtilTest {

	private static ComClientDTO client(TYPE_CLIENT type, String civilite, String nom, String prenom) {
		ComClientDTO client = new ComClientDTO();
		client.setTypeClient(type.toString());
		client.setCivilite(civilite);
		client.setNom(nom);
		client.setPrenom(prenom);
		return client;
	}

	private static IntervalleLocalDateTimeDTO journee(int jour) {
		return new IntervalleLocalDateTimeDTO(LocalDateTime.of(2024, 6, jour, 8, 0), LocalDateTime.of(2024, 6, jour, 17, 0));
	}

	@Test
	void identiteDuClientSelonSonType() {
		assertEquals("M. Dupont Jean", PrileriaUtil.extractIdentiteFromClient(client(TYPE_CLIENT.PARTICULIER, "M.", "Dupont", "Jean")));
		// A civility of "Autre" is left out entirely, with no leading space left behind.
		assertEquals("Dupont Jean", PrileriaUtil.extractIdentiteFromClient(client(TYPE_CLIENT.PARTICULIER, "Autre", "Dupont", "Jean")));

		ComClientDTO professionnel = client(TYPE_CLIENT.PROFESSIONNEL, "Mme", "Martin", "Anne");
		professionnel.setEntrepriseNom("SARL Net");
		// For a professional client the company name comes first, followed by civility and surname
		// only; the first name is dropped.
		assertEquals("SARL Net représenté par Mme Martin", PrileriaUtil.extractIdentiteFromClient(professionnel));

		ComClientDTO succession = client(TYPE_CLIENT.SUCCESSION, "M.", "Durand", "Paul");
		succession.setSuccessionFamille("Durand");
		// A succession starts with the family name, then a dash, then the same identity a private
		// client gets.
		assertEquals("Succession Durand - M. Durand Paul", PrileriaUtil.extractIdentiteFromClient(succession));
	}

	@Test
	void identiteDuMandataireNotaire() {
		ComMandataireDTO notaire = new ComMandataireDTO();
		notaire.setTypeMandataire(TYPE_MANDATAIRE.NOTAIRE.toString());
		notaire.setNotaireCabinet("Étude Leroy");
		notaire.setCivilite("Me");
		notaire.setNom("Leroy");

		// A notary follows the professional pattern, with the cabinet in place of the company.
		assertEquals("Étude Leroy représenté par Me Leroy", PrileriaUtil.extractIdentiteFromMandataire(notaire));
	}

	@Test
	void identiteDuSalarieSansBlancsEnTrop() {
		RHSalariesDTO salarie = new RHSalariesDTO();
		salarie.setNom("Dupont");
		salarie.setPrenom("Jean");
		// With no civility set, the identity starts directly with the surname and has no blank in
		// front.
		assertEquals("Dupont Jean", PrileriaUtil.extractIdentiteFromSalarie(salarie));

		salarie.setCivilite("M.");
		assertEquals("M. Dupont Jean", PrileriaUtil.extractIdentiteFromSalarie(salarie));
	}

	@Test
	void adresses() {
		BaseEntreprisesDTO entreprise = new BaseEntreprisesDTO();
		entreprise.setAdresse("1 rue A");
		entreprise.setAdresseComplement("bât B");
		entreprise.setCodePostal("75000");
		entreprise.setVille("Paris");
		// A complement is joined to the street with a comma, and the postal code and town follow
		// after single spaces.
		assertEquals("1 rue A, bât B 75000 Paris", PrileriaUtil.extractAdresseFromEntreprise(entreprise));

		ComClientDTO client = client(TYPE_CLIENT.PARTICULIER, null, "Dupont", null);
		client.setAdresse("1 rue A");
		client.setCodePostal("75000");
		client.setVille("Paris");
		// Without a complement, no comma appears.
		assertEquals("1 rue A 75000 Paris", PrileriaUtil.extractAdresseFromClient(client));
	}

	@Test
	void datesDIntervention() {
		assertEquals("Le 05/06/2024", PrileriaUtil.extractIntervallesDatesIntervention(new ArrayList<>(List.of(journee(5)))));
		// The days are ordered first, so 7, 5 and 6 become one range from the 5th to the 7th, with
		// \r between the two lines.
		assertEquals("Du 05/06/2024\rAu 07/06/2024",
				PrileriaUtil.extractIntervallesDatesIntervention(new ArrayList<>(List.of(journee(7), journee(5), journee(6)))));
		// Days that are not consecutive stay separate, joined by " /" and \r. Each list is wrapped
		// in an ArrayList, so the method gets a mutable list rather than an immutable List.of.
		assertEquals("Le 05/06/2024 /\rLe 10/06/2024",
				PrileriaUtil.extractIntervallesDatesIntervention(new ArrayList<>(List.of(journee(5), journee(10)))));
	}
}
