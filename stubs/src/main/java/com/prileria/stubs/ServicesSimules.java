/*
 * Registers one lambda per method name with Traitements.ajouter. Each lambda builds its answer
 * from the argument array and the Magasin rows. SMS sends are stored as SmsEnvoye rows, and the
 * quote gets a dateEnvoi. The planning export writes the week's entries to a uniquely named HTML
 * file and returns its URI. The CRM import adds crm.csv rows whose nom, prenom and email match no
 * existing client. API test calls are logged with code 404 for an unknown API, 503 for an inactive
 * one, and otherwise 200 or 404 depending on the endpoint. A SEO message adds a proposal when
 * fewer than half of the Ads calls have a quote (4 quotes for 10 calls: 8 < 10). Publishing stamps
 * PUBLIE, and publier returns null for an unknown id. restitution groups visits by canal and
 * profil, so 2 conversions out of 8 sessions give 25.0.
 */
package com.prileria.stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.prileria.server.utils.PrileriaDateUtils;
import com.prileria.server.utils.SiteImageSlugUtils;

/**
 * Stand-in du serveur métier (qui ne fait pas partie du projet) : remplaçants simples des services
 * qu'on ne peut pas avoir ici (agent IA, conseiller SEO, OVH, envoi de SMS, export du planning,
 * import CRM, publication et suivi des sites). Chacun calcule sa réponse à partir de la requête et
 * des données du magasin.
 */
public class ServicesSimules {

	private static final Logger logger = LogManager.getLogger(ServicesSimules.class);

	private ServicesSimules() {
	}

	static void enregistrer(Traitements t) {
		Magasin m = t.magasin;

		// SMS : chaque envoi est noté (entité SmsEnvoye) et le devis marqué comme envoyé
		t.ajouter("sendSMSDevisSent", a -> {
			JsonNode sms = t.arbre(a[0]);
			ObjectNode devis = m.parId("ComDebarrasDevis", sms.path("idDevis").numberValue());
			for (JsonNode telephone : sms.path("listeTelephones")) {
				m.enregistrer("SmsEnvoye", t.mapper.createObjectNode().put("idDevis", sms.path("idDevis").asInt()).put("telephone", telephone.asText())
						.put("date", LocalDateTime.now().toString())
						.put("message", "Votre devis " + (null == devis ? "" : devis.path("numero").asText()) + " vous a été envoyé par e-mail."));
			}
			if (null != devis) {
				m.enregistrer("ComDebarrasDevis", t.mapper.createObjectNode().put("id", devis.get("id").asInt()).put("dateEnvoi", LocalDateTime.now().toString()));
			}
			return true;
		});

		// Export du planning de la semaine dans un fichier HTML local
		t.ajouter("exportPlannings", a -> {
			LocalDate jour = (LocalDate) a[0];
			LocalDateTime debut = PrileriaDateUtils.getPremierJourDeLaSemaine(jour).atStartOfDay();
			LocalDateTime fin = PrileriaDateUtils.getDernierJourDeLaSemaine(jour).atTime(23, 59, 59);
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>Planning</title></head><body><h1>Semaine du ")
					.append(debut.toLocalDate()).append(" au ").append(fin.toLocalDate()).append("</h1>");
			for (ObjectNode planning : t.filtrer("Planning", p -> t.chevauche(p, debut, fin))) {
				html.append("<h2>").append(planning.path("label").asText()).append("</h2><table border=\"1\">");
				for (String entite : new String[] { "PlanningDevis", "PlanningDebarras", "PlanningHotel" }) {
					for (ObjectNode e : t.filtrer(entite, e -> planning.get("id").asText().equals(e.path("fkPlanning").asText()) && t.chevauche(e, debut, fin))) {
						html.append("<tr><td>").append(entite.substring(8)).append("</td><td>").append(e.path("debut").asText()).append("</td><td>")
								.append(e.path("fin").asText()).append("</td><td>").append(e.path("nom").asText()).append("</td><td>")
								.append(e.path("adresse").asText()).append(' ').append(e.path("codePostal").asText()).append(' ')
								.append(e.path("ville").asText()).append("</td></tr>");
					}
				}
				html.append("</table>");
			}
			File repertoire = new File(TraitementsMetier.parametre(t, "PLANNING_EXPORT_DIRECTORY"));
			repertoire.mkdirs();
			// Un fichier par export : deux clients qui exportent la même semaine ne s'écrasent pas
			File fichier = File.createTempFile("planning-" + debut.toLocalDate() + "-", ".html", repertoire);
			Files.writeString(fichier.toPath(), html.append("</body></html>"));
			logger.info("Export du planning : " + fichier);
			return fichier.toURI().toString();
		});

		// Import CRM : les clients du fichier crm.csv (après sa ligne de commentaire) absents du magasin (même nom, prénom et e-mail)
		t.ajouter("importCrm", a -> {
			try (BufferedReader lecteur = new BufferedReader(new InputStreamReader(ServicesSimules.class.getResourceAsStream("/standin/crm.csv"), StandardCharsets.UTF_8))) {
				lecteur.readLine();
				String[] entetes = lecteur.readLine().split(";");
				for (String ligne = lecteur.readLine(); null != ligne; ligne = lecteur.readLine()) {
					String[] valeurs = ligne.split(";", -1);
					ObjectNode client = t.mapper.createObjectNode();
					for (int i = 0; i < entetes.length; i++) {
						client.put(entetes[i], valeurs[i]);
					}
					if (t.filtrer("ComClient", c -> c.path("nom").asText().equals(client.path("nom").asText())
							&& c.path("prenom").asText().equals(client.path("prenom").asText())
							&& c.path("email").asText().equals(client.path("email").asText())).isEmpty()) {
						m.enregistrer("ComClient", client);
					}
				}
			}
			return true;
		});

		// Agent IA : réponse tirée des données dont un mot de la question est le nom
		t.ajouter("executer", a -> {
			JsonNode demande = t.arbre(a[0]);
			String question = demande.path("question").asText().toLowerCase();
			StringBuilder reponse = new StringBuilder("Question : ").append(demande.path("question").asText()).append('\n');
			for (String entite : new String[] { "ComClient", "ComMandataire", "RHSalaries" }) {
				for (ObjectNode o : m.liste(entite)) {
					if (o.hasNonNull("nom") && !o.get("nom").asText().isBlank() && question.contains(o.get("nom").asText().toLowerCase())) {
						reponse.append(entite).append(" n°").append(o.get("id").asText()).append(" : ").append(o.path("prenom").asText()).append(' ')
								.append(o.get("nom").asText()).append(", ").append(o.path("telephone").asText()).append(", ")
								.append(o.path("email").asText()).append('\n');
					}
				}
			}
			BigDecimal total = m.liste("ComDebarrasDevis").stream().map(d -> d.path("total").decimalValue()).reduce(BigDecimal.ZERO, BigDecimal::add);
			reponse.append("Données : ").append(m.liste("ComClient").size()).append(" clients, ").append(m.liste("ComDebarrasDevis").size())
					.append(" devis pour ").append(total).append(" €.");
			if (!demande.path("contexte").asText().isBlank()) {
				reponse.append("\nContexte : ").append(demande.get("contexte").asText());
			}
			return t.mapper.createObjectNode().put("reponse", reponse.toString());
		});

		// Gestionnaire d'API : appels simulés, journal (ApiCallLog), points d'entrée (ApiEndpoint)
		t.ajouter("toggleActif", a -> {
			ObjectNode api = m.parId("ApiRegistry", (Integer) a[0]);
			return m.enregistrer("ApiRegistry", api.put("actif", !api.path("actif").asBoolean()));
		});
		t.ajouter("testerAppel", a -> {
			JsonNode demande = t.arbre(a[0]);
			ObjectNode api = m.parId("ApiRegistry", demande.path("fkApi").numberValue());
			boolean connu = null != api && api.path("actif").asBoolean() && !t.filtrer("ApiEndpoint", e -> demande.path("fkApi").asText().equals(e.path("fkApi").asText())
					&& demande.path("endpoint").asText().equals(e.path("endpoint").asText())).isEmpty();
			int code = null == api ? 404 : !api.path("actif").asBoolean() ? 503 : connu ? 200 : 404;
			m.enregistrer("ApiCallLog", t.mapper.createObjectNode().put("fkApi", demande.path("fkApi").asInt()).put("dateAppel", LocalDateTime.now().toString())
					.put("methode", demande.path("methode").asText()).put("endpoint", demande.path("endpoint").asText()).put("codeHttp", code));
			return t.mapper.createObjectNode().put("codeHttp", code).put("reponse", code == 200 ? "{\"api\":\"" + api.path("nom").asText() + "\",\"endpoint\":\""
					+ demande.path("endpoint").asText() + "\"}" : "Appel refusé par le stand-in (" + code + ")");
		});
		t.ajouter("getLogsRecents", a -> journal(t, null, (Integer) a[0]));
		t.ajouter("getLogsPourApi", a -> journal(t, (Integer) a[0], (Integer) a[1]));
		t.ajouter("getEndpoints", a -> t.filtrer("ApiEndpoint", e -> String.valueOf(a[0]).equals(e.path("fkApi").asText())
				&& (null == a[1] || a[1].equals(e.path("version").asText()))));
		t.ajouter("getVersions", a -> t.filtrer("ApiEndpoint", e -> String.valueOf(a[0]).equals(e.path("fkApi").asText()))
				.stream().map(e -> e.path("version").asText()).distinct().sorted().toList());
		t.ajouter("synchroniserEndpoints", a -> {
			int ajoutes = 0;
			for (JsonNode e : m.parId("ApiRegistry", (Integer) a[0]).path("specification")) {
				if (t.filtrer("ApiEndpoint", x -> String.valueOf(a[0]).equals(x.path("fkApi").asText()) && e.path("endpoint").equals(x.path("endpoint"))
						&& e.path("methode").equals(x.path("methode"))).isEmpty()) {
					m.enregistrer("ApiEndpoint", ((ObjectNode) e.deepCopy()).put("fkApi", (Integer) a[0]));
					ajoutes++;
				}
			}
			return t.mapper.createObjectNode().put("nbAjoutes", ajoutes).put("message", ajoutes + " point(s) d'entrée ajouté(s)");
		});
		t.ajouter("demanderAccesOvh", a -> {
			String cle = UUID.randomUUID().toString().replace("-", "");
			m.enregistrer("OvhCredential", t.mapper.createObjectNode().put("fkApi", (Integer) a[0]).put("consumerKey", cle).put("date", LocalDateTime.now().toString()));
			return t.mapper.createObjectNode().put("consumerKey", cle).put("validationUrl", "http://localhost:8080/ovh/validation?credentialToken=" + cle);
		});
		t.ajouter("getValeursPredefinies", a -> {
			Map<String, String> valeurs = new LinkedHashMap<>();
			m.parId("ApiRegistry", (Integer) a[0]).properties().forEach(p -> {
				if (p.getValue().isValueNode()) {
					valeurs.put(p.getKey(), p.getValue().asText());
				}
			});
			return valeurs;
		});

		// Conseiller SEO/Google Ads : réponse calculée sur les appels et devis des 30 derniers jours
		t.ajouter("demarrerConversation", a -> m.enregistrer("SeoIaConversation",
				t.mapper.createObjectNode().put("titre", (String) a[0]).put("dateCreation", LocalDateTime.now().toString())));
		t.ajouter("getMessagesConversation", a -> t.filtrer("SeoIaMessage", x -> String.valueOf(a[0]).equals(x.path("conversationId").asText())));
		t.ajouter("envoyerMessage", a -> {
			JsonNode envoi = t.arbre(a[0]);
			int conversation = envoi.path("conversationId").asInt();
			m.enregistrer("SeoIaMessage", t.mapper.createObjectNode().put("conversationId", conversation).put("role", "utilisateur")
					.put("contenu", envoi.path("message").asText()).put("date", LocalDateTime.now().toString()));
			LocalDateTime depuis = LocalDateTime.now().minusDays(30);
			List<ObjectNode> appels = t.filtrer("SeoAppelTelephonique", x -> t.chevauche(x, depuis, null));
			long ads = appels.stream().filter(x -> x.hasNonNull("fkCampagneGoogleAds")).count();
			long devis = appels.stream().filter(x -> x.hasNonNull("fkCampagneGoogleAds") && x.hasNonNull("fkDevis")).count();
			String contenu = "Sur 30 jours : " + appels.size() + " appel(s), dont " + ads + " attribué(s) à Google Ads (" + devis
					+ " lié(s) à un devis).";
			if (ads > 0 && devis * 2 < ads) {
				m.enregistrer("SeoIaProposition", t.mapper.createObjectNode().put("conversationId", conversation).put("statut", "EN_ATTENTE")
						.put("description", "Baisser de 20 % le budget quotidien Google Ads : " + devis + " devis pour " + ads + " appels Ads."));
				contenu += " Je propose de baisser le budget Google Ads.";
			}
			return m.enregistrer("SeoIaMessage", t.mapper.createObjectNode().put("conversationId", conversation).put("role", "conseiller")
					.put("contenu", contenu).put("date", LocalDateTime.now().toString()));
		});
		t.ajouter("getPropositionsEnAttente", a -> t.filtrer("SeoIaProposition", x -> "EN_ATTENTE".equals(x.path("statut").asText())));
		t.ajouter("validerProposition", a -> m.enregistrer("SeoIaProposition", t.mapper.createObjectNode().put("id", (Integer) a[0]).put("statut", "VALIDEE")));
		t.ajouter("rejeterProposition", a -> m.enregistrer("SeoIaProposition", ((ObjectNode) t.arbre(a[0])).put("statut", "REJETEE")));

		// Appels téléphoniques SEO
		t.ajouter("enregistrerAppel", a -> {
			ObjectNode appel = (ObjectNode) t.arbre(a[0]);
			if (!appel.hasNonNull("dateCreation")) {
				appel.put("dateCreation", LocalDateTime.now().toString());
			}
			return m.enregistrer("SeoAppelTelephonique", appel);
		});
		t.ajouter("getAppelsParPeriode", a -> appels(t, t.arbre(a[0]), false));
		t.ajouter("getAppelsGoogleAds", a -> appels(t, t.arbre(a[0]), true));
		t.ajouter("getAppelsNonAttribues", a -> t.filtrer("SeoAppelTelephonique", x -> !x.hasNonNull("fkCampagneGoogleAds") && x.path("sourceAppel").asText("").isBlank()));
		t.ajouter("lierDevis", a -> appel(t, a[0], "fkDevis"));
		t.ajouter("attribuerCampagne", a -> appel(t, ((ObjectNode) t.arbre(a[0])).put("sourceAppel", "GOOGLE_ADS"), "fkCampagneGoogleAds",
				"confianceAttribution", "sourceAppel"));
		t.ajouter("definirSource", a -> appel(t, a[0], "sourceAppel"));
		t.ajouter("retirerAttribution", a -> appel(t, ((ObjectNode) t.arbre(a[0])).putNull("fkCampagneGoogleAds").putNull("confianceAttribution")
				.putNull("sourceAppel"), "fkCampagneGoogleAds", "confianceAttribution", "sourceAppel"));
		t.ajouter("exclureAttributionAds", a -> appel(t, ((ObjectNode) t.arbre(a[0])).putNull("fkCampagneGoogleAds").putNull("confianceAttribution")
				.put("sourceAppel", "HORS_ADS"), "fkCampagneGoogleAds", "confianceAttribution", "sourceAppel"));

		// Sites : publication notée sur l'enregistrement (statutPublication, datePublication)
		for (String entite : new String[] { "SiteModule", "SiteTemplate", "SiteBlocsCode", "SiteBlocsWidget", "SiteBlocsContainer" }) {
			t.ajouter("publier" + entite, a -> null != publier(t, entite, a[0]));
		}
		t.ajouter("publierSiteRedirection", a -> null != publier(t, "SiteRedirection", a[0]));
		t.ajouter("publierSiteModuleSansGardeFouQualite", a -> {
			ObjectNode module = publier(t, "SiteModule", a[0]);
			return null == module ? "Module introuvable" : "Module publié sans contrôle qualité : " + module.path("url").asText();
		});
		t.ajouter("pousserEnPrevisualisation", a -> {
			String apercu = UUID.randomUUID().toString();
			m.enregistrer("SiteModule", t.mapper.createObjectNode().put("id", (Integer) a[0]).put("identifiantPreview", apercu));
			return apercu;
		});
		t.ajouter("putModuleInProduction", a -> {
			ObjectNode module = m.enregistrer("SiteModule", t.arbre(a[0]));
			return publier(t, "SiteModule", module.get("id").asInt()).put("idProd", module.get("id").asInt());
		});
		t.ajouter("putContentInProduction", a -> null != m.enregistrer("SiteModuleContent", ((ObjectNode) t.arbre(a[0])).put("dateRevision", LocalDateTime.now().toString())));
		t.ajouter("putMetasInProduction", a -> {
			for (JsonNode meta : t.arbre(a[0]).path("listeMetas")) {
				m.enregistrer("SiteModuleMeta", meta);
			}
			return true;
		});
		t.ajouter("synchronizeModulesByIdSite", a -> t.filtrer("SiteModule", x -> String.valueOf(a[0]).equals(x.path("fkSite").asText())));
		t.ajouter("getListeSiteConfigCatalogueBySite", a -> {
			List<ObjectNode> liste = t.filtrer("SiteConfig", x -> String.valueOf(a[0]).equals(x.path("fkSite").asText()));
			liste.sort(Comparator.comparing(x -> x.path("cle").asText()));
			return liste;
		});
		t.ajouter("publierConfigSite", a -> {
			for (ObjectNode config : t.filtrer("SiteConfig", x -> String.valueOf(a[0]).equals(x.path("fkSite").asText()))) {
				publier(t, "SiteConfig", config.get("id").asInt());
			}
			return true;
		});
		t.ajouter("synchroniserSiteImage", a -> null != m.enregistrer("SiteImage",
				t.mapper.createObjectNode().put("id", (Integer) a[0]).put("dateSynchronisation", LocalDateTime.now().toString())));
		t.ajouter("uploaderEtTraiter", a -> {
			ObjectNode requete = (ObjectNode) t.arbre(a[0]);
			File fichier = new File(System.getProperty("java.io.tmpdir"), "prileria/images/" + requete.path("nomFichierOriginal").asText("image"));
			fichier.getParentFile().mkdirs();
			Files.write(fichier.toPath(), Base64.getDecoder().decode(requete.path("contenuBase64").asText()));
			requete.remove("contenuBase64");
			requete.put("cheminFichierOriginal", fichier.getAbsolutePath()).put("identifiantSlug", SiteImageSlugUtils.extraireIdentifiantSlug(fichier.getName()));
			return m.enregistrer("SiteImage", requete);
		});
		t.ajouter("getRestitution", a -> restitution(t, (Integer) a[0], (String) a[1], (String) a[2]));
	}

	/**
	 * Journal des appels d'API, du plus récent au plus ancien
	 */
	private static List<ObjectNode> journal(Traitements t, Integer fkApi, Integer limite) {
		List<ObjectNode> liste = t.filtrer("ApiCallLog", x -> null == fkApi || fkApi.toString().equals(x.path("fkApi").asText()));
		liste.sort(Comparator.comparing((ObjectNode x) -> t.date(x.get("dateAppel"))).reversed());
		return liste.subList(0, Math.min(null == limite ? liste.size() : limite, liste.size()));
	}

	/**
	 * Appels entre dateAppel et dateCreation du filtre (ceux de Google Ads seulement si demandé)
	 */
	private static List<ObjectNode> appels(Traitements t, JsonNode filtre, boolean googleAds) {
		return t.filtrer("SeoAppelTelephonique", x -> t.chevauche(x, t.date(filtre.get("dateAppel")), t.date(filtre.get("dateCreation")))
				&& (!googleAds || x.hasNonNull("fkCampagneGoogleAds")));
	}

	/**
	 * Reporter les champs donnés sur l'appel enregistré
	 */
	private static ObjectNode appel(Traitements t, Object dto, String... champs) {
		JsonNode recu = dto instanceof JsonNode n ? n : t.arbre(dto);
		ObjectNode maj = t.mapper.createObjectNode().put("id", recu.path("id").asLong());
		for (String champ : champs) {
			maj.set(champ, recu.get(champ));
		}
		return t.magasin.enregistrer("SeoAppelTelephonique", maj);
	}

	private static ObjectNode publier(Traitements t, String entite, Object id) {
		if (null == t.magasin.parId(entite, (Number) id)) {
			return null;
		}
		return t.magasin.enregistrer(entite, t.mapper.createObjectNode().put("id", ((Number) id).longValue()).put("statutPublication", "PUBLIE")
				.put("datePublication", LocalDateTime.now().toString()));
	}

	/**
	 * Restitution du suivi d'un site, calculée sur les visites (SiteTrackingVisite) de la période
	 */
	private static ObjectNode restitution(Traitements t, Integer fkDatabase, String debut, String fin) {
		List<ObjectNode> visites = t.filtrer("SiteTrackingVisite", v -> String.valueOf(fkDatabase).equals(v.path("fkDatabase").asText())
				&& t.chevauche(v, null == debut ? null : t.date(t.arbre(debut)), null == fin ? null : t.date(t.arbre(fin))));
		ObjectNode r = t.mapper.createObjectNode();
		Map<String, List<ObjectNode>> canaux = new LinkedHashMap<>();
		Map<String, List<ObjectNode>> profils = new LinkedHashMap<>();
		for (ObjectNode v : visites) {
			canaux.computeIfAbsent(v.path("canal").asText(), k -> new ArrayList<>()).add(v);
			profils.computeIfAbsent(v.path("profil").asText(), k -> new ArrayList<>()).add(v);
		}
		canaux.forEach((canal, liste) -> {
			List<Double> delais = liste.stream().filter(v -> v.path("converti").asBoolean()).map(v -> v.path("delaiHeures").asDouble()).toList();
			r.withArray("tauxConversionParCanal").addObject().put("canal", canal).put("nbSessions", liste.size()).put("nbConversions", delais.size())
					.put("tauxConversionPct", 100.0 * delais.size() / liste.size());
			r.withArray("delaiParCanal").addObject().put("canal", canal).put("nbConvertis", delais.size())
					.put("delaiMinHeures", delais.stream().mapToDouble(d -> d).min().orElse(0))
					.put("delaiMaxHeures", delais.stream().mapToDouble(d -> d).max().orElse(0))
					.put("delaiMoyenHeures", delais.stream().mapToDouble(d -> d).average().orElse(0));
		});
		profils.forEach((profil, liste) -> {
			long convertis = liste.stream().filter(v -> v.path("converti").asBoolean()).count();
			r.withArray("repartitionProfils").addObject().put("profil", profil).put("nbVisiteurs", liste.size()).put("nbConvertis", convertis)
					.put("tauxConversionPct", 100.0 * convertis / liste.size());
			r.withArray("recurrenceVisiteurs").addObject().put("profil", profil).put("nbVisiteurs", liste.size())
					.put("pctTotal", 100.0 * liste.size() / visites.size());
		});
		return r;
	}
}
