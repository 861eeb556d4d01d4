package com.prileria.stubs;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.prileria.client.devis.DebarrasDevisUtils;
import com.prileria.server.dto.base.BaseEntreprisesDTO;
import com.prileria.server.dto.commercial.ComClientDTO;
import com.prileria.server.dto.commercial.ComDebarrasCriteresDTO;
import com.prileria.server.dto.commercial.ComDebarrasCriteresValeursPredefiniesDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisGenerationOptionDTO;
import com.prileria.server.dto.commercial.ComMandataireDTO;
import com.prileria.server.dto.rh.RHSalariesDTO;
import com.prileria.server.utils.PrileriaDateUtils;

import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

/**
 * Stand-in du serveur métier (qui ne fait pas partie du projet) : traitements des méthodes qui ne
 * sont pas de simples lectures ou écritures d'une entité (connexion, paramètres, devis, plannings,
 * salariés).
 */
public class TraitementsMetier {

	private static final Logger logger = LogManager.getLogger(TraitementsMetier.class);

	private TraitementsMetier() {
	}

	static void enregistrer(Traitements t) {
		Magasin m = t.magasin;

		// Connexion
		t.ajouter("getPublicKey", a -> t.chiffrement.ouvrirSession(t.mapper, (String) a[0]));
		t.ajouter("authenticateUser", a -> authentifier(t, a[0], false));
		t.ajouter("authenticateAdmin", a -> authentifier(t, a[0], true));

		// Paramètres, utilisateurs
		t.ajouter("getStringParametreByCode", a -> parametre(t, (String) a[0]));
		t.ajouter("getIntegerParametreByCode", a -> Integer.valueOf(parametre(t, (String) a[0]).trim()));
		t.ajouter("getListeBaseUtilisateurSafeByIdGroupe", a -> {
			List<ObjectNode> liste = new ArrayList<>();
			ObjectNode groupe = m.parId("BaseGroupe", (Integer) a[0]);
			for (JsonNode u : null == groupe ? List.<JsonNode>of() : groupe.path("listeUsers")) {
				ObjectNode utilisateur = m.parId("BaseUtilisateur", u.path("id").numberValue());
				if (null != utilisateur) {
					liste.add(utilisateur);
				}
			}
			return liste;
		});
		t.ajouter("getComConditionsGeneralesActiveByIdEntreprise", a -> conditionsActives(t, a[0]));

		// Critères : un nouveau critère prend le rang qui suit le dernier
		t.ajouter("saveComDebarrasCriteres", a -> {
			ObjectNode critere = (ObjectNode) t.arbre(a[0]);
			if (!critere.path("ordre").isNumber()) {
				critere.put("ordre", m.liste("ComDebarrasCriteres").stream().mapToInt(c -> c.path("ordre").asInt()).max().orElse(0) + 1);
			}
			return m.enregistrer("ComDebarrasCriteres", critere);
		});

		// Devis : le numéro qui suit le plus grand du jour, même après une suppression
		t.ajouter("generateNumeroDevis", a -> {
			String prefixe = "D" + ((LocalDate) a[0]).toString().replace("-", "") + "-";
			int dernier = m.liste("ComDebarrasDevis").stream().map(d -> d.path("numero").asText()).filter(n -> n.startsWith(prefixe))
					.mapToInt(n -> Integer.parseInt(n.substring(prefixe.length()))).max().orElse(0);
			return prefixe + String.format("%02d", dernier + 1);
		});
		t.ajouter("getComDebarrasDevisReglementByIdDevis", a -> t.filtrer("ComDebarrasDevisReglement", r -> a[0].toString().equals(r.path("fkDevis").asText())));
		t.ajouter("getListeComDebarrasDevisLight", a -> lights(t, null));
		t.ajouter("getListeComDebarrasDevisLightAfter", a -> lights(t, ((LocalDate) a[0]).atStartOfDay()));
		t.ajouter("updateValidationDevis", a -> majDevis(t, t.arbre(a[0]), "valide"));
		t.ajouter("updateDevisLight", a -> majDevis(t, t.arbre(a[0]), "valide", "devisSigne", "facture", "numeroFacture", "totalReajuste", "infosReglement"));
		t.ajouter("confirmerReceptionPhysique", a -> {
			JsonNode confirmation = t.arbre(a[0]);
			return majDevis(t, t.mapper.createObjectNode().put("id", confirmation.path("idDevis").asInt())
					.put("devisSigne", confirmation.path("devisSigne").asBoolean(true)), "devisSigne");
		});
		t.ajouter("getListeComDebarrasDevisAPlannifier", a -> t.filtrer("ComDebarrasDevis", d -> d.path("valide").asBoolean()
				&& t.filtrer("PlanningDebarras", p -> d.get("id").asText().equals(p.path("fkDevis").asText())).isEmpty()));
		t.ajouter("getListeComDebarrasDevisByPlanningSemaine", a -> {
			LocalDate jour = (LocalDate) a[0];
			LocalDateTime debut = PrileriaDateUtils.getPremierJourDeLaSemaine(jour).atStartOfDay();
			LocalDateTime fin = PrileriaDateUtils.getDernierJourDeLaSemaine(jour).atTime(23, 59, 59);
			return t.filtrer("ComDebarrasDevis", d -> !t.filtrer("PlanningDebarras",
					p -> d.get("id").asText().equals(p.path("fkDevis").asText()) && t.chevauche(p, debut, fin)).isEmpty());
		});
		t.ajouter("getListePlanningDevisOptionnables", a -> optionnables(t, t.filtrer("PlanningDevis",
				p -> t.filtrer("ComDebarrasDevis", d -> p.get("id").asText().equals(d.path("fkPlanningDevis").asText())).isEmpty())));
		t.ajouter("getListePlanningDevisOptionnablesByDate", a -> optionnables(t, t.filtrer("PlanningDevis",
				p -> !t.filtrer("PlanningDebarras", o -> "OPTION".equals(o.path("typeDebarras").asText())
						&& p.get("id").asText().equals(o.path("fkPlanningDevis").asText())
						&& t.chevauche(o, ((LocalDate) a[0]).atStartOfDay(), ((LocalDate) a[0]).atTime(23, 59, 59))).isEmpty())));
		t.ajouter("generateDevis", a -> genererDevis(t, t.arbre(a[0]), null));
		t.ajouter("generateDevisOptions", a -> {
			JsonNode options = t.arbre(a[0]);
			genererDevis(t, options.path("devis"), options);
			return options;
		});
		t.ajouter("getFileDevis", a -> {
			ObjectNode devis = m.parId("ComDebarrasDevis", (Integer) a[0]);
			return Response.ok(pdf(t, devis, devis.get("optionsGeneration")), "application/pdf")
					.header("Content-Disposition", "attachment; filename=\"" + nomFichier(devis) + "\"").build();
		});

		// Plannings
		t.ajouter("savePlanningDevisExploded", a -> eclater(t, "PlanningDevis", t.arbre(a[0])));
		t.ajouter("savePlanningDebarrasExploded", a -> eclater(t, "PlanningDebarras", t.arbre(a[0])));
		t.ajouter("savePlanningHotelExploded", a -> eclater(t, "PlanningHotel", t.arbre(a[0])));
		t.ajouter("createClientFromPlanningDevis", a -> {
			ObjectNode client = m.parId("PlanningDevis", (Integer) a[0]);
			for (String champ : new String[] { "id", "debut", "fin", "fkPlanning", "fkMandataire" }) {
				client.remove(champ);
			}
			client.set("adresseComplement", client.remove("complement"));
			client.put("fkPlanningDevis", (Integer) a[0]);
			return m.enregistrer("ComClient", client);
		});

		// Salariés
		t.ajouter("getListeRHSalariesActifs", a -> t.filtrer("RHSalaries", s -> !contrats(t, s.get("id"), true).isEmpty()));
		t.ajouter("getListeEntreprisesByFkSalarie", a -> entreprises(t, a[0], false));
		t.ajouter("getListeEntreprisesExploitationByFkSalarie", a -> entreprises(t, a[0], true));
	}

	/**
	 * Vérifier les identifiants chiffrés et rattacher l'utilisateur à la session
	 * @return 401 si l'utilisateur est inconnu, inactif ou si le mot de passe diffère ; sinon un
	 * AuthenticationDTO (le jeton seul pour un administrateur)
	 */
	private static Object authentifier(Traitements t, Object credentials, boolean admin) throws Exception {
		String[] identifiants = t.chiffrement.dechiffrerIdentifiants(t.arbre(credentials));
		ObjectNode trouve = null;
		for (Map.Entry<Long, ObjectNode> e : t.magasin.brut("BaseUtilisateur")) {
			ObjectNode u = e.getValue();
			if (identifiants[0].equals(u.path("nomUtilisateur").asText()) && identifiants[1].equals(u.path("motDePasse").asText())
					&& u.path("actif").asBoolean(true)) {
				trouve = t.magasin.parId("BaseUtilisateur", e.getKey());
			}
		}
		if (null != trouve && admin) {
			Integer id = trouve.get("id").asInt();
			trouve = t.filtrer("BaseGroupe", g -> "Administrateurs".equals(g.path("nom").asText())
					&& g.path("listeUsers").findValuesAsText("id").contains(id.toString())).isEmpty() ? null : trouve;
		}
		if (null == trouve) {
			logger.info("Connexion refusée pour " + identifiants[0]);
			return Response.status(Response.Status.UNAUTHORIZED).type(MediaType.TEXT_PLAIN).entity("Identifiants invalides").build();
		}
		ObjectNode utilisateur = trouve;
		Integer id = utilisateur.get("id").asInt();
		String jeton = t.chiffrement.connecter(id, identifiants[2]);
		logger.info("Connexion de " + identifiants[0]);
		if (admin) {
			return jeton;
		}
		ObjectNode salarie = Traitements.premier(t.filtrer("RHSalaries", s -> id.toString().equals(s.path("utilisateur").path("id").asText())));
		List<ObjectNode> entreprises = null == salarie ? List.of() : entreprises(t, salarie.get("id").asInt(), true);
		JsonNode fkTheme = utilisateur.path("preferences").path("fkTheme");
		ObjectNode theme = Traitements.premier(t.filtrer("PrefThemes", th -> fkTheme.isNumber() ? fkTheme.asText().equals(th.get("id").asText())
				: "default".equals(th.path("nom").asText())));
		ObjectNode auth = t.mapper.createObjectNode().put("userTokenCrypted", jeton).put("emailPass", parametre(t, "EMAIL_ACC"));
		auth.set("user", utilisateur);
		auth.set("salarie", salarie);
		auth.set("entrepriseExploitation", Traitements.premier(entreprises.stream().filter(e -> e.path("active").asBoolean(true)).toList()));
		auth.set("userGoogle", Traitements.premier(t.filtrer("BaseUtilisateurGoogle", g -> utilisateur.path("email").asText().equals(g.path("email").asText()))));
		auth.putArray("listeUserParametres").addAll(t.filtrer("BaseUtilisateursParametres", p -> id.toString().equals(p.path("fkUtilisateur").asText())));
		auth.set("theme", theme);
		return auth;
	}

	/**
	 * @return la valeur du paramètre serveur, ou une chaîne vide
	 */
	static String parametre(Traitements t, String code) {
		ObjectNode p = Traitements.premier(t.filtrer("BaseParametres", o -> code.equals(o.path("code").asText())));
		return null == p ? "" : p.path("valeur").asText();
	}

	/**
	 * Conditions générales de l'entreprise en vigueur aujourd'hui (la dernière)
	 */
	private static ObjectNode conditionsActives(Traitements t, Object idEntreprise) {
		LocalDateTime maintenant = LocalDateTime.now();
		List<ObjectNode> liste = t.filtrer("ComConditionsGenerales", c -> String.valueOf(idEntreprise).equals(c.path("fkEntreprise").asText())
				&& t.chevauche(c, maintenant, maintenant));
		return liste.isEmpty() ? null : liste.get(liste.size() - 1);
	}

	/**
	 * Contrats d'un salarié (en cours seulement si demandé)
	 */
	private static List<ObjectNode> contrats(Traitements t, JsonNode idSalarie, boolean enCours) {
		LocalDateTime maintenant = LocalDateTime.now();
		return t.filtrer("RHContrats", c -> idSalarie.asText().equals(c.path("salarie").path("id").asText())
				&& (!enCours || t.chevauche(c, maintenant, maintenant)));
	}

	/**
	 * Entreprises des contrats d'un salarié (d'exploitation seulement si demandé)
	 */
	private static List<ObjectNode> entreprises(Traitements t, Object idSalarie, boolean exploitation) {
		List<ObjectNode> liste = new ArrayList<>();
		for (ObjectNode contrat : contrats(t, t.arbre(idSalarie), false)) {
			ObjectNode entreprise = t.magasin.parId("BaseEntreprises", contrat.path("entreprise").path("id").numberValue());
			if (null != entreprise && !liste.contains(entreprise)
					&& (!exploitation || entreprise.path("typeEntreprise").asText().startsWith("EXPLOITATION"))) {
				liste.add(entreprise);
			}
		}
		return liste;
	}

	/**
	 * Vue allégée des devis (ComDebarrasDevisLightDTO), créés à partir de la date donnée
	 */
	private static List<ObjectNode> lights(Traitements t, LocalDateTime apres) {
		List<ObjectNode> liste = new ArrayList<>();
		for (ObjectNode devis : t.magasin.liste("ComDebarrasDevis")) {
			if (null == apres || !t.date(devis.get("dateDevis")).isBefore(apres)) {
				liste.add(light(t, devis));
			}
		}
		return liste;
	}

	private static ObjectNode light(Traitements t, ObjectNode devis) {
		ObjectNode light = t.mapper.createObjectNode();
		for (String champ : new String[] { "id", "numero", "dateDevis", "identiteClient", "adresse", "codePostal", "ville", "total", "valide",
				"devisSigne", "facture", "numeroFacture", "totalReajuste", "fkClient", "fkSalarie", "valeur", "volume" }) {
			light.set(champ, devis.get(champ));
		}
		light.set("complement", devis.get("adresseComplement"));
		light.set("infosReglement", devis.get("infosReglements"));
		ArrayNode dates = light.putArray("datesInterventions");
		for (ObjectNode p : t.filtrer("PlanningDebarras", p -> devis.get("id").asText().equals(p.path("fkDevis").asText()))) {
			dates.addObject().setAll(Map.of("debut", p.path("debut"), "fin", p.path("fin")));
		}
		return light;
	}

	/**
	 * Reporter sur le devis les champs donnés d'une vue allégée
	 * @return la vue allégée du devis enregistré
	 */
	private static ObjectNode majDevis(Traitements t, JsonNode light, String... champs) {
		ObjectNode maj = t.mapper.createObjectNode().put("id", light.path("id").asInt());
		for (String champ : champs) {
			maj.set("infosReglement".equals(champ) ? "infosReglements" : champ, light.get(champ));
		}
		return light(t, t.magasin.enregistrer("ComDebarrasDevis", maj));
	}

	/**
	 * Visites (PlanningDevis) en PlanningDevisOptionnableDTO
	 */
	private static List<ObjectNode> optionnables(Traitements t, List<ObjectNode> visites) {
		List<ObjectNode> liste = new ArrayList<>();
		for (ObjectNode v : visites) {
			ObjectNode o = t.mapper.createObjectNode().put("fkPlanningDevis", v.get("id").asInt());
			for (String champ : new String[] { "adresse", "civilite", "codePostal", "complement", "email", "informations", "nom", "telephone", "ville" }) {
				o.set(champ, v.get(champ));
			}
			liste.add(o.set("dateDebut", v.get("debut")));
		}
		return liste;
	}

	/**
	 * Remplacer une entrée de planning par ses morceaux (PlanningXSplittedDTO)
	 * @return les morceaux enregistrés
	 */
	private static List<ObjectNode> eclater(Traitements t, String entite, JsonNode eclatement) {
		List<ObjectNode> liste = new ArrayList<>();
		eclatement.properties().forEach(p -> {
			if (p.getKey().endsWith("ToReplace") && p.getValue().path("id").isNumber()) {
				t.magasin.supprimer(entite, p.getValue().get("id").asLong());
			}
		});
		eclatement.properties().forEach(p -> {
			if (p.getKey().startsWith("liste")) {
				for (JsonNode morceau : p.getValue()) {
					((ObjectNode) morceau).remove("id");
					liste.add(t.magasin.enregistrer(entite, morceau));
				}
			}
		});
		return liste;
	}

	private static String nomFichier(ObjectNode devis) {
		return devis.path("numero").asText("devis-" + devis.path("id").asText()) + ".pdf";
	}

	/**
	 * Générer le PDF d'un devis enregistré (ou du devis reçu s'il n'a pas d'id), l'écrire dans le
	 * répertoire des devis (paramètre DEVIS_DIRECTORY) et noter dans le devis son nom et les options
	 * de génération (reprises par getFileDevis).
	 * @return le devis
	 */
	private static ObjectNode genererDevis(Traitements t, JsonNode recu, JsonNode options) throws Exception {
		ObjectNode devis = recu.path("id").isNumber() ? t.magasin.parId("ComDebarrasDevis", recu.get("id").numberValue()) : (ObjectNode) recu;
		byte[] pdf = pdf(t, devis, options);
		File repertoire = new File(parametre(t, "DEVIS_DIRECTORY"));
		repertoire.mkdirs();
		Files.write(new File(repertoire, nomFichier(devis)).toPath(), pdf);
		devis.put("fichier", nomFichier(devis));
		if (devis.path("id").isNumber()) {
			ObjectNode maj = t.mapper.createObjectNode().put("id", devis.get("id").asInt()).put("fichier", nomFichier(devis));
			maj.set("optionsGeneration", null == options ? null : ((ObjectNode) options.deepCopy()).without("devis"));
			devis = t.magasin.enregistrer("ComDebarrasDevis", maj);
		}
		logger.info("Devis généré : " + nomFichier(devis));
		return devis;
	}

	/**
	 * Le PDF du devis, fait par DebarrasDevisUtils à partir du devis, de ses lignes et critères, du
	 * client, du mandataire, du salarié, de l'entreprise et de ses conditions générales.
	 */
	private static byte[] pdf(Traitements t, ObjectNode devis, JsonNode options) throws Exception {
		Magasin m = t.magasin;
		if (null == devis) {
			throw new IllegalArgumentException("Devis inconnu");
		}
		if (!devis.hasNonNull("conditionsGenerales")) {
			devis.set("conditionsGenerales", conditionsActives(t, devis.path("fkEntreprise").asText()));
		}
		List<ObjectNode> criteres = m.liste("ComDebarrasCriteres");
		Map<Integer, List<ComDebarrasCriteresValeursPredefiniesDTO>> valeurs = new HashMap<>();
		for (ObjectNode critere : criteres) {
			for (JsonNode champ : critere.path("listeChamps")) {
				valeurs.put(champ.path("id").asInt(), t.mapper.convertValue(champ.path("listeValeursPredefinies"),
						new TypeReference<List<ComDebarrasCriteresValeursPredefiniesDTO>>() {}));
			}
		}
		return DebarrasDevisUtils.generateDevis(
				t.mapper.convertValue(m.parId("BaseEntreprises", devis.path("fkEntreprise").numberValue()), BaseEntreprisesDTO.class),
				t.mapper.convertValue(m.parId("RHSalaries", devis.path("fkSalarie").numberValue()), RHSalariesDTO.class),
				t.mapper.convertValue(m.parId("ComClient", devis.path("fkClient").numberValue()), ComClientDTO.class),
				t.mapper.convertValue(m.parId("ComMandataire", devis.path("fkMandataire").numberValue()), ComMandataireDTO.class),
				t.mapper.convertValue(devis, ComDebarrasDevisDTO.class),
				t.mapper.convertValue(criteres, new TypeReference<List<ComDebarrasCriteresDTO>>() {}), valeurs,
				null == options || options.isNull() ? null : t.mapper.convertValue(options, ComDebarrasDevisGenerationOptionDTO.class));
	}
}
