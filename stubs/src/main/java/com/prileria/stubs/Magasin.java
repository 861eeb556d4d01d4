/*
 * In-memory JSON store keyed by entity name, then by numeric id. Each table is loaded on first use
 * from a classpath JSON file, with ${tmp} and ${J±n} replaced in its text fields. Through
 * RELATIONS, child rows hold the parent id in a foreign-key field. composer rebuilds the nested
 * lists, sorted by ordre, or a single child on reads. enregistrer splits them out again, saves
 * children recursively and deletes listed children that are no longer sent; supprimer cascades
 * deletes. Records without an id are matched on the natural keys in CLES. Reads return deep copies
 * without motDePasse, while brut exposes the stored nodes.
 */
package com.prileria.stubs;

import java.io.InputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

/**
 * Stand-in du serveur métier (qui ne fait pas partie du projet) : données en mémoire, une table
 * d'arbres JSON par entité, chargée au premier accès depuis /standin/&lt;Entite&gt;.json (dans les
 * textes, ${tmp} est le répertoire temporaire, ${J+n} la date du jour plus n jours).
 * Les listes imbriquées des DTO (RELATIONS) sont rangées dans la table de l'enfant avec la clé
 * étrangère du parent, et recomposées à la lecture (dans l'ordre de leur champ "ordre" s'ils en ont un).
 */
public class Magasin {

	private static final Logger logger = LogManager.getLogger(Magasin.class);

	/** parent, champ du parent, enfant, clé étrangère de l'enfant (champ hors "liste..." : un seul enfant) */
	private static final String[][] RELATIONS = {
			{ "BaseGroupeModule", "listeModules", "BaseModule", "fkGroupe" },
			{ "BaseUtilisateur", "preferences", "BaseUtilisateursPreferences", "fkUtilisateur" },
			{ "PrefThemes", "listeSelectors", "PrefThemesSelector", "fkPrefTheme" },
			{ "PrefThemesSelector", "listeProperties", "PrefThemesProperties", "fkThemeSelector" },
			{ "ComDebarrasCriteres", "listeChamps", "ComDebarrasCriteresChamps", "fkCritere" },
			{ "ComDebarrasCriteresChamps", "listeValeursPredefinies", "ComDebarrasCriteresValeursPredefinies", "fkChamp" },
			{ "ComDebarrasDevis", "listeLignes", "ComDebarrasDevisLigne", "fkDevis" },
			{ "ComDebarrasDevis", "listeCriteres", "ComDebarrasDevisCritere", "fkDevis" },
			{ "ComDebarrasDevis", "listePrestationsSupplementaires", "ComDebarrasDevisPrestaSup", "fkDevis" },
			{ "ComDebarrasDevisLigne", "listePhotos", "ComDebarrasDevisLignePhoto", "fkLineDevis" },
			{ "ComDebarrasPhoneDevis", "listeLignes", "ComDebarrasPhoneDevisLigne", "fkPhoneDevis" },
			{ "ComDebarrasPhoneDevis", "listeCriteres", "ComDebarrasPhoneDevisCritere", "fkPhoneDevis" },
			{ "ComDebarrasPhoneDevis", "listePrestaSup", "ComDebarrasPhoneDevisPrestaSup", "fkPhoneDevis" },
			{ "ComDebarrasPhoneDevisLigne", "listePhotos", "ComDebarrasPhoneDevisLignePhotos", "fkDebarrasPhoneDevisLigne" },
			{ "ImmoEmprunt", "listeMensualite", "ImmoEmpruntMensualite", "fkEmprunt" },
			{ "PlanningDebarras", "listeDatesIntervention", "ComDebarrasDatesIntervention", "fkPlanningDebarras" },
			{ "Site", "listeModules", "SiteModule", "fkSite" },
			{ "SiteModule", "listeContent", "SiteModuleContent", "fkModule" },
			{ "SiteModule", "listeMetas", "SiteModuleMeta", "fkModule" } };

	/** Clés naturelles des entités dont le DTO n'a pas d'id */
	private static final Map<String, String[]> CLES = Map.of("BaseUtilisateursPreferences", new String[] { "fkUtilisateur" },
			"BaseUtilisateursParametres", new String[] { "fkUtilisateur", "code" }, "BaseParametres", new String[] { "code" });

	private static final Pattern JOUR = Pattern.compile("\\$\\{J([+-]\\d+)?\\}");

	private final ObjectMapper mapper;
	private final Map<String, Map<Long, ObjectNode>> tables = new HashMap<>();

	public Magasin(ObjectMapper mapper) {
		this.mapper = mapper;
	}

	/**
	 * La table d'une entité, chargée depuis son fichier de départ au premier accès. Dans les textes
	 * du fichier, ${tmp} devient le répertoire temporaire du système.
	 */
	private Map<Long, ObjectNode> table(String entite) {
		return tables.computeIfAbsent(entite, e -> {
			Map<Long, ObjectNode> table = new LinkedHashMap<>();
			try (InputStream is = Magasin.class.getResourceAsStream("/standin/" + e + ".json")) {
				if (null != is) {
					String tmp = System.getProperty("java.io.tmpdir").replace('\\', '/');
					for (JsonNode n : mapper.readTree(is)) {
						ObjectNode o = (ObjectNode) n;
						o.properties().forEach(p -> {
							if (p.getValue().isTextual()) {
								p.setValue(new TextNode(remplacer(p.getValue().asText().replace("${tmp}", tmp))));
							}
						});
						table.put(o.has("id") ? o.get("id").asLong() : prochainId(table), o);
					}
					logger.debug("Chargement de " + table.size() + " " + e);
				}
			} catch (Exception ex) {
				throw new IllegalStateException("Données de départ illisibles : " + e, ex);
			}
			return table;
		});
	}

	/**
	 * ${J}, ${J+n}, ${J-n} : la date du jour décalée de n jours
	 */
	private static String remplacer(String texte) {
		Matcher m = JOUR.matcher(texte);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			m.appendReplacement(sb, LocalDate.now().plusDays(null == m.group(1) ? 0 : Long.parseLong(m.group(1))).toString());
		}
		return m.appendTail(sb).toString();
	}

	private long prochainId(Map<Long, ObjectNode> table) {
		return table.keySet().stream().mapToLong(Long::longValue).max().orElse(0) + 1;
	}

	private static boolean estListe(String[] r) {
		return r[1].startsWith("liste");
	}

	/**
	 * @return les enregistrements de l'entité, avec leurs listes imbriquées
	 */
	public synchronized List<ObjectNode> liste(String entite) {
		List<ObjectNode> liste = new ArrayList<>();
		for (ObjectNode o : table(entite).values()) {
			liste.add(composer(entite, o));
		}
		return liste;
	}

	/**
	 * @return l'enregistrement, avec ses listes imbriquées, ou null
	 */
	public synchronized ObjectNode parId(String entite, Number id) {
		ObjectNode o = null == id ? null : table(entite).get(id.longValue());
		return null == o ? null : composer(entite, o);
	}

	/**
	 * @return les enregistrements tels qu'ils sont rangés (mot de passe compris), par id
	 */
	public synchronized List<Map.Entry<Long, ObjectNode>> brut(String entite) {
		return new ArrayList<>(table(entite).entrySet());
	}

	/**
	 * Copie de l'enregistrement, sans mot de passe, complétée de ses enfants
	 */
	private ObjectNode composer(String entite, ObjectNode o) {
		ObjectNode copie = o.deepCopy();
		copie.remove("motDePasse");
		for (String[] r : RELATIONS) {
			if (r[0].equals(entite)) {
				List<ObjectNode> enfants = new ArrayList<>();
				for (ObjectNode e : table(r[2]).values()) {
					if (e.path(r[3]).asLong(-1) == o.path("id").asLong()) {
						enfants.add(composer(r[2], e));
					}
				}
				if (estListe(r)) {
					enfants.sort(Comparator.comparingInt(e -> e.path("ordre").asInt()));
					copie.putArray(r[1]).addAll(enfants);
				} else {
					copie.set(r[1], enfants.isEmpty() ? null : enfants.get(0));
				}
			}
		}
		return copie;
	}

	/**
	 * Enregistrer (créer ou mettre à jour) : les champs reçus remplacent ceux de l'enregistrement,
	 * les autres restent (un mot de passe vide garde l'ancien). Une liste imbriquée reçue remplace
	 * les enfants : ceux qui n'y sont plus sont supprimés.
	 * @return l'enregistrement composé
	 */
	public synchronized ObjectNode enregistrer(String entite, JsonNode dto) {
		ObjectNode entrant = ((ObjectNode) dto).deepCopy();
		Map<Long, ObjectNode> table = table(entite);
		Long id = entrant.path("id").isNumber() ? Long.valueOf(entrant.get("id").asLong()) : chercherParCle(entite, entrant);
		Map<String[], JsonNode> enfants = new LinkedHashMap<>();
		for (String[] r : RELATIONS) {
			if (r[0].equals(entite) && entrant.has(r[1])) {
				enfants.put(r, entrant.remove(r[1]));
			}
		}
		if (entrant.path("motDePasse").asText("").isEmpty()) {
			entrant.remove("motDePasse");
		}
		ObjectNode existant = null == id ? null : table.get(id);
		if (null == existant) {
			id = null == id ? prochainId(table) : id;
			existant = mapper.createObjectNode();
			table.put(id, existant);
		}
		existant.setAll(entrant);
		existant.put("id", id);
		for (Map.Entry<String[], JsonNode> e : enfants.entrySet()) {
			String[] r = e.getKey();
			Set<Long> gardes = new HashSet<>();
			for (JsonNode enfant : e.getValue().isArray() ? e.getValue() : List.of(e.getValue())) {
				if (enfant.isObject()) {
					((ObjectNode) enfant).put(r[3], id);
					gardes.add(enregistrer(r[2], enfant).get("id").asLong());
				}
			}
			if (estListe(r)) {
				for (ObjectNode ancien : new ArrayList<>(table(r[2]).values())) {
					if (ancien.path(r[3]).asLong(-1) == id && !gardes.contains(ancien.get("id").asLong())) {
						supprimer(r[2], ancien.get("id").asLong());
					}
				}
			}
		}
		return composer(entite, existant);
	}

	private Long chercherParCle(String entite, ObjectNode entrant) {
		String[] cle = CLES.get(entite);
		if (null != cle) {
			for (Map.Entry<Long, ObjectNode> e : table(entite).entrySet()) {
				boolean egal = true;
				for (String champ : cle) {
					egal &= e.getValue().path(champ).asText().equals(entrant.path(champ).asText());
				}
				if (egal) {
					return e.getKey();
				}
			}
		}
		return null;
	}

	/**
	 * Supprimer un enregistrement et ses enfants
	 * @return false si l'enregistrement n'existe pas
	 */
	public synchronized boolean supprimer(String entite, long id) {
		if (null == table(entite).remove(id)) {
			return false;
		}
		for (String[] r : RELATIONS) {
			if (r[0].equals(entite)) {
				for (ObjectNode enfant : new ArrayList<>(table(r[2]).values())) {
					if (enfant.path(r[3]).asLong(-1) == id) {
						supprimer(r[2], enfant.get("id").asLong());
					}
				}
			}
		}
		return true;
	}
}
