/*
 * Admin-side client for languages and word reference data, wrapping two remote services:
 * WSBaseLangues for languages, and WSBaseMots for word types, genders, numbers, conjugation tenses
 * and persons, and base words. Each public method logs a debug message, fetches the matching proxy
 * through wsLangues() or wsMots() and makes one call. JsonResponseUtil then turns the Response
 * into a typed list, a saved DTO, or a boolean for deletions. Calls share nothing beyond the three
 * injected collaborators, so the methods are independent and can be called in any order.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.base.WSBaseLangues;
import com.prileria.endpoints.base.WSBaseMots;
import com.prileria.server.dto.base.BaseLangueDTO;
import com.prileria.server.dto.base.BaseMotsConjPersonneDTO;
import com.prileria.server.dto.base.BaseMotsConjTempsDTO;
import com.prileria.server.dto.base.BaseMotsDTO;
import com.prileria.server.dto.base.BaseMotsGenreDTO;
import com.prileria.server.dto.base.BaseMotsNombreDTO;
import com.prileria.server.dto.base.BaseMotsTypeDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

@Service
public class RESTClientAdmMots {
	
	private static final Logger logger = LogManager.getLogger(RESTClientAdmMots.class);
	
	/**
	 * Languages and words are served by two different endpoint interfaces. Each sits behind its
	 * own factory, so neither proxy is obtained until a method of that group runs.
	 */
	private final ObjectFactory<WSBaseLangues> wsLanguesFactory;
	private final ObjectFactory<WSBaseMots>    wsMotsFactory;
	private final JsonResponseUtil             json;
	
	public RESTClientAdmMots(ObjectFactory<WSBaseLangues> wsLanguesFactory,
							 ObjectFactory<WSBaseMots>    wsMotsFactory,
							 JsonResponseUtil             json) {
		this.wsLanguesFactory = wsLanguesFactory;
		this.wsMotsFactory    = wsMotsFactory;
		this.json             = json;
	}
	
	/* ---- accesseurs internes ---- */

	private WSBaseLangues wsLangues() {
		return wsLanguesFactory.getObject();
	}

	/**
	 * Both accessors call getObject() on every use, so each remote call resolves its proxy at that
	 * moment rather than holding one from construction.
	 */
	private WSBaseMots wsMots() {
		return wsMotsFactory.getObject();
	}
	
	/* ==================================================
	 * Langues
	 * ================================================== */
	
	public List<BaseLangueDTO> getListeLangues() throws PrileriaException {
		
		logger.debug("Récupération de la liste des langues");
		Response r = wsLangues().getListeLangues();
		return json.read(r, new TypeReference<ArrayList<BaseLangueDTO>>() {});
	}
	
	/**
	 * The whole DTO is sent to identify the language to delete, and the reply is reduced to a
	 * boolean through readBoolean.
	 */
	public boolean deleteLangue(BaseLangueDTO langueToDelete) throws PrileriaException {
		
		logger.debug("Suppression d'une langue");
		Response r = wsLangues().deleteLangue(langueToDelete);
		return json.readBoolean(r);
	}
	
	public BaseLangueDTO saveLangue(BaseLangueDTO langueToSave) throws PrileriaException {
		
		logger.debug("Enregistrement d'une langue");
		// The service method is named saveLangues while this wrapper is saveLangue. The returned
		// object is deserialized from the response and is separate from the argument passed in.
		Response r = wsLangues().saveLangues(langueToSave);
		return json.read(r, new TypeReference<BaseLangueDTO>() {});
	}
	
	/* ==================================================
	 * Types de mots / Genre / Nombre
	 * ================================================== */
	
	public List<BaseMotsTypeDTO> getListeBaseMotsType() throws PrileriaException {
		
		logger.debug("Récupération de la liste des types de mots");
		Response r = wsMots().getListeType();
		// The TypeReference keeps ArrayList<BaseMotsTypeDTO> intact through erasure so the JSON
		// array is read into typed elements. The same pattern is used for every list below.
		return json.read(r, new TypeReference<ArrayList<BaseMotsTypeDTO>>() {});
	}
	
	public List<BaseMotsGenreDTO> getListeBaseMotsGenre() throws PrileriaException {
		
		logger.debug("Récupération de la liste des genres de mots");
		Response r = wsMots().getListeGenre();
		return json.read(r, new TypeReference<ArrayList<BaseMotsGenreDTO>>() {});
	}
	
	public List<BaseMotsNombreDTO> getListeBaseMotsNombre() throws PrileriaException {
		
		logger.debug("Récupération de la liste des types de nombre de mots");
		Response r = wsMots().getListeNombre();
		return json.read(r, new TypeReference<ArrayList<BaseMotsNombreDTO>>() {});
	}
	
	/**
	 * The delete methods for type, gender and number follow one pattern: the DTO goes to its own
	 * service call and the Response is reduced to a boolean.
	 */
	public boolean deleteBaseMotType(BaseMotsTypeDTO typeToDelete) throws PrileriaException {
		
		logger.debug("Suppression d'un type de mot");
		Response r = wsMots().deleteType(typeToDelete);
		return json.readBoolean(r);
	}
	
	public boolean deleteBaseMotGenre(BaseMotsGenreDTO genreToDelete) throws PrileriaException {
		
		logger.debug("Suppression d'un genre de mot");
		Response r = wsMots().deleteGenre(genreToDelete);
		return json.readBoolean(r);
	}
	
	public boolean deleteBaseMotNombre(BaseMotsNombreDTO nombreToDelete) throws PrileriaException {
		
		logger.debug("Suppression d'un type de nombre de mot");
		Response r = wsMots().deleteNombre(nombreToDelete);
		return json.readBoolean(r);
	}
	
	/**
	 * The save methods for type, gender and number mirror the deletes. Each sends its DTO and
	 * reads back one object of the same type from the response.
	 */
	public BaseMotsTypeDTO saveBaseMotType(BaseMotsTypeDTO typeToSave) throws PrileriaException {
		
		logger.debug("Enregistrement d'un type de mot");
		Response r = wsMots().saveType(typeToSave);
		return json.read(r, new TypeReference<BaseMotsTypeDTO>() {});
	}
	
	public BaseMotsGenreDTO saveBaseMotGenre(BaseMotsGenreDTO genreToSave) throws PrileriaException {
		
		logger.debug("Enregistrement d'un genre de mot");
		Response r = wsMots().saveGenre(genreToSave);
		return json.read(r, new TypeReference<BaseMotsGenreDTO>() {});
	}
	
	public BaseMotsNombreDTO saveBaseMotNombre(BaseMotsNombreDTO nombreToSave) throws PrileriaException {
		
		logger.debug("Enregistrement d'un type de nombre de mot");
		Response r = wsMots().saveNombre(nombreToSave);
		return json.read(r, new TypeReference<BaseMotsNombreDTO>() {});
	}
	
	/* ==================================================
	 * Conjugaison
	 * ================================================== */
	
	public List<BaseMotsConjTempsDTO> getListeBaseMotsConjTemps() throws PrileriaException {
		
		// Conjugation tenses and persons are only listed by this client. No save or delete calls
		// exist for them in this class.
		logger.debug("Récupération de la liste des temps de conjugaison");
		Response r = wsMots().getListeTemps();
		return json.read(r, new TypeReference<ArrayList<BaseMotsConjTempsDTO>>() {});
	}
	
	public List<BaseMotsConjPersonneDTO> getListeBaseMotsConjPersonnes() throws PrileriaException {
		
		logger.debug("Récupération de la liste des personnes de conjugaison");
		Response r = wsMots().getListePersonnes();
		return json.read(r, new TypeReference<ArrayList<BaseMotsConjPersonneDTO>>() {});
	}
	
	/* ==================================================
	 * Mots de base
	 * ================================================== */
	
	public List<BaseMotsDTO> getListeBaseMots() throws PrileriaException {
		
		// Base words are read through the words service like the other lists here, as an
		// ArrayList<BaseMotsDTO>.
		logger.debug("Récupération de la liste des mots de base");
		Response r = wsMots().getListeBaseMots();
		return json.read(r, new TypeReference<ArrayList<BaseMotsDTO>>() {});
	}
}
