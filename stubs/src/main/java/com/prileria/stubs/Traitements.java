package com.prileria.stubs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

/**
 * Stand-in du serveur métier (qui ne fait pas partie du projet) : sert chaque méthode des
 * interfaces com.prileria.endpoints. Une méthode qui a son traitement (voir TraitementsMetier et
 * ServicesSimules) l'utilise ; les autres suivent la forme de leur nom sur le magasin générique :
 * getListeX, getXById, getListeXByFkY / getXByY (filtre sur le champ), getListeXInIntervalle,
 * saveX, saveListeX, deleteXById. L'entité est le nom de l'interface sans "WS".
 */
public class Traitements implements InvocationHandler {

	private static final Logger logger = LogManager.getLogger(Traitements.class);

	/** Un traitement reçoit les arguments de la méthode et rend la réponse (arbre JSON, texte, booléen, Response...) */
	public interface Traitement {
		Object traiter(Object[] a) throws Exception;
	}

	/** Entité d'un service ou d'un suffixe de méthode qui ne porte pas son nom */
	private static final Map<String, String> ENTITES = Map.ofEntries(Map.entry("BaseUtilisateurSafe", "BaseUtilisateur"),
			Map.entry("Modules", "BaseGroupeModule"), Map.entry("GroupeModules", "BaseGroupeModule"), Map.entry("Module", "BaseModule"),
			Map.entry("Type", "BaseMotsType"), Map.entry("Genre", "BaseMotsGenre"), Map.entry("Nombre", "BaseMotsNombre"),
			Map.entry("Temps", "BaseMotsConjTemps"), Map.entry("Personnes", "BaseMotsConjPersonne"), Map.entry("TypesBiens", "ImmoType"),
			Map.entry("EtatsBiens", "ImmoEtat"), Map.entry("Apis", "ApiRegistry"), Map.entry("Conversations", "SeoIaConversation"));

	final ObjectMapper mapper;
	final Magasin magasin;
	final Chiffrement chiffrement;
	private final Map<String, Traitement> traitements = new HashMap<>();

	public Traitements(ObjectMapper mapper, Magasin magasin, Chiffrement chiffrement) {
		this.mapper = mapper;
		this.magasin = magasin;
		this.chiffrement = chiffrement;
		TraitementsMetier.enregistrer(this);
		ServicesSimules.enregistrer(this);
	}

	void ajouter(String methode, Traitement traitement) {
		traitements.put(methode, traitement);
	}

	@Override
	public Object invoke(Object proxy, Method methode, Object[] a) {
		String nom = methode.getName();
		if (methode.getDeclaringClass() == Object.class) {
			return "equals".equals(nom) ? proxy == a[0] : "hashCode".equals(nom) ? System.identityHashCode(proxy) : "Stand-in";
		}
		String service = methode.getDeclaringClass().getSimpleName().substring(2);
		try {
			Traitement traitement = traitements.get(nom);
			Object resultat = null != traitement ? traitement.traiter(a) : generique(service, nom, a);
			if ((nom.startsWith("save") || nom.startsWith("delete")) && !"BaseHistorisation".equals(service)) {
				historiser(service, nom, null == a ? null : a[0], resultat);
			}
			if (resultat instanceof Response reponse) {
				return reponse;
			}
			return Response.ok(resultat instanceof String s ? s : mapper.writeValueAsString(resultat), MediaType.APPLICATION_JSON).build();
		} catch (Exception ex) {
			logger.error("Erreur du stand-in sur " + service + "." + nom, ex);
			return Response.serverError().type(MediaType.TEXT_PLAIN).entity(String.valueOf(ex)).build();
		}
	}

	private Object generique(String service, String nom, Object[] a) throws Exception {
		Object arg = null == a ? null : a[0];
		String suffixe = nom.replaceFirst("^(getListe|get|saveListe|save|delete)", "").replaceFirst("(By\\w+|InIntervalle)$", "");
		String entite = ENTITES.getOrDefault(suffixe, ENTITES.getOrDefault(service, service));
		int by = nom.lastIndexOf("By");
		if (nom.endsWith("InIntervalle")) {
			JsonNode intervalle = arbre(arg);
			return filtrer(entite, o -> chevauche(o, date(intervalle.get("debut")), date(intervalle.get("fin"))));
		} else if (nom.startsWith("get") && by > 0) {
			String champ = nom.substring(by + 2);
			List<ObjectNode> liste = filtrer(entite, o -> String.valueOf(arg).equals(valeur(o, champ)));
			return nom.startsWith("getListe") ? liste : premier(liste);
		} else if (nom.startsWith("getListe")) {
			return magasin.liste(entite);
		} else if (nom.startsWith("saveListe")) {
			List<ObjectNode> liste = new ArrayList<>();
			for (JsonNode n : arbre(arg)) {
				liste.add(magasin.enregistrer(entite, n));
			}
			return liste;
		} else if (nom.startsWith("save")) {
			return magasin.enregistrer(entite, arbre(arg));
		} else if (nom.startsWith("delete")) {
			return magasin.supprimer(entite, arg instanceof Number n ? n.longValue() : arbre(arg).path("id").asLong());
		}
		throw new UnsupportedOperationException("Méthode non servie par le stand-in : " + service + "." + nom);
	}

	/**
	 * Entrée du journal (BaseHistorisation) d'un enregistrement ou d'une suppression
	 */
	private void historiser(String service, String nom, Object arg, Object resultat) throws Exception {
		JsonNode id = resultat instanceof ObjectNode o ? o.get("id") : arg instanceof Number ? arbre(arg) : arbre(arg).get("id");
		String detail = mapper.writeValueAsString(arg);
		ObjectNode h = mapper.createObjectNode().put("date", LocalDateTime.now().toString()).put("service", service).put("methode", nom)
				.put("action", nom.startsWith("delete") ? "Suppression" : "Enregistrement").put("objet", service)
				.put("identifiant", null == id || !id.isValueNode() ? null : id.asText())
				.put("detail", detail.length() > 2000 ? detail.substring(0, 2000) : detail).put("fkUtilisateur", chiffrement.utilisateurCourant());
		magasin.enregistrer("BaseHistorisation", h);
	}

	/*------------------------------------------------------------------*\
	|*							Outils des traitements					*|
	\*------------------------------------------------------------------*/

	JsonNode arbre(Object o) {
		return mapper.valueToTree(o);
	}

	static <T> T premier(List<T> liste) {
		return liste.isEmpty() ? null : liste.get(0);
	}

	List<ObjectNode> filtrer(String entite, Predicate<ObjectNode> filtre) {
		return new ArrayList<>(magasin.liste(entite).stream().filter(filtre).toList());
	}

	/**
	 * Valeur du champ désigné par la fin d'un nom de méthode : "FkUtilisateur" lit fkUtilisateur
	 * ou utilisateur.id, "IdDevis" lit idDevis ou fkDevis, "Site" lit site.id ou fkSite.
	 */
	static String valeur(ObjectNode o, String champ) {
		champ = "Username".equals(champ) ? "NomUtilisateur" : champ;
		String reste = champ.replaceFirst("^(Fk|Id)(?=[A-Z])", "");
		for (JsonNode n : List.of(o.path(minuscule(champ)), o.path("fk" + reste), o.path(minuscule(reste)).path("id"))) {
			if (n.isValueNode() && !n.isNull()) {
				return n.asText();
			}
		}
		return null;
	}

	static String minuscule(String s) {
		return Character.toLowerCase(s.charAt(0)) + s.substring(1);
	}

	/**
	 * Date d'un champ (LocalDate ou LocalDateTime, en texte ou en tableau)
	 */
	LocalDateTime date(JsonNode n) {
		if (null == n || n.isNull() || n.isMissingNode()) {
			return null;
		}
		if (n.isTextual() && n.asText().length() == 10 || n.isArray() && n.size() == 3) {
			return mapper.convertValue(n, LocalDate.class).atStartOfDay();
		}
		return mapper.convertValue(n, LocalDateTime.class);
	}

	/**
	 * L'enregistrement recoupe-t-il l'intervalle ? Ses dates sont debut/fin, dateDebut/dateFin,
	 * date ou dateAppel ; à défaut, celles de son planning (fkPlanning).
	 */
	boolean chevauche(ObjectNode o, LocalDateTime debut, LocalDateTime fin) {
		for (String[] c : new String[][] { { "debut", "fin" }, { "dateDebut", "dateFin" }, { "date", "date" }, { "dateAppel", "dateAppel" } }) {
			if (o.hasNonNull(c[0])) {
				LocalDateTime d = date(o.get(c[0]));
				LocalDateTime f = c[0].equals(c[1]) ? d : date(o.get(c[1]));
				return (null == fin || !d.isAfter(fin)) && (null == debut || null == f || !f.isBefore(debut));
			}
		}
		ObjectNode planning = magasin.parId("Planning", o.path("fkPlanning").numberValue());
		return null == planning || chevauche(planning, debut, fin);
	}
}
