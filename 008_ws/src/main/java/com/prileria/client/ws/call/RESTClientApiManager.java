/*
 * Client for the API registry. It lists registered APIs, toggles their active flag, runs test
 * calls, reads recent call logs, synchronises and lists endpoints and their versions, requests
 * access credentials and reads predefined values. Every method fetches the WSApiManager proxy
 * through ws(), makes a single call and unwraps the Response with extractJSONResult and a
 * TypeReference describing the expected type. Most calls log at debug level. The synchronisation
 * and the credential request log at info level, so they stay visible when debug output is off.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.ia.WSApiManager;
import com.prileria.server.dto.ia.ApiCallLogDTO;
import com.prileria.server.dto.ia.ApiEndpointDTO;
import com.prileria.server.dto.ia.ApiRegistryDTO;
import com.prileria.server.dto.ia.ApiSynchronisationResultatDTO;
import com.prileria.server.dto.ia.ApiTestDemandeDTO;
import com.prileria.server.dto.ia.ApiTestReponseDTO;
import com.prileria.server.dto.ia.OvhCredentialResultatDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

@Service
public class RESTClientApiManager {
	
	private static final Logger logger = LogManager.getLogger(RESTClientApiManager.class);
	
	/**
	 * Held as an ObjectFactory so the proxy is resolved through getObject() at each call rather
	 * than once at construction.
	 */
	private final ObjectFactory<WSApiManager> wsFactory;
	private final JsonResponseUtil            json;
	
	public RESTClientApiManager(ObjectFactory<WSApiManager> wsFactory, JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json      = json;
	}
	
	private WSApiManager ws() {
		return wsFactory.getObject();
	}
	
	public List<ApiRegistryDTO> getListeApis() throws PrileriaException {
		
		logger.debug("Chargement de la liste des APIs");
		Response r = ws().getListeApis();
		return json.extractJSONResult(r, new TypeReference<ArrayList<ApiRegistryDTO>>() {});
	}
	
	public ApiRegistryDTO toggleActif(Integer id) throws PrileriaException {
		
		logger.debug("Toggle actif — api id={}", id);
		// The response is read as one ApiRegistryDTO, so the caller receives the entry as the
		// service returns it after the switch.
		Response r = ws().toggleActif(id);
		return json.extractJSONResult(r, new TypeReference<ApiRegistryDTO>() {});
	}
	
	public ApiTestReponseDTO testerAppel(ApiTestDemandeDTO demande) throws PrileriaException {
		
		// The log line reads fkApi, the method and the endpoint from demande. A null request
		// therefore throws NullPointerException here, before any remote call is made.
		logger.debug("Test appel — api id={} {} {}", demande.getFkApi(), demande.getMethode(), demande.getEndpoint());
		Response r = ws().testerAppel(demande);
		return json.extractJSONResult(r, new TypeReference<ApiTestReponseDTO>() {});
	}
	
	public List<ApiCallLogDTO> getLogsRecents(int limite) throws PrileriaException {
		
		logger.debug("Chargement des {} derniers appels API", limite);
		// limite is a primitive int and is passed through unchecked. For example, 20 asks the
		// service for 20 recent calls, and any bounds are left to the service.
		Response r = ws().getLogsRecents(limite);
		return json.extractJSONResult(r, new TypeReference<ArrayList<ApiCallLogDTO>>() {});
	}
	
	public List<ApiCallLogDTO> getLogsPourApi(Integer fkApi, int limite) throws PrileriaException {
		
		logger.debug("Chargement des {} derniers appels pour api id={}", limite, fkApi);
		Response r = ws().getLogsPourApi(fkApi, limite);
		return json.extractJSONResult(r, new TypeReference<ArrayList<ApiCallLogDTO>>() {});
	}
	
	public ApiSynchronisationResultatDTO synchroniserEndpoints(Integer fkApi) throws PrileriaException {
		
		logger.info("Synchronisation endpoints — api id={}", fkApi);
		Response r = ws().synchroniserEndpoints(fkApi);
		return json.extractJSONResult(r, new TypeReference<ApiSynchronisationResultatDTO>() {});
	}
	
	public List<ApiEndpointDTO> getEndpoints(Integer fkApi) throws PrileriaException {
		
		logger.debug("Chargement endpoints — api id={}", fkApi);
		// Passing null as the version makes this overload the same call as getEndpoints(fkApi,
		// null). What a null version means for filtering is decided by the service.
		Response r = ws().getEndpoints(fkApi, null);
		return json.extractJSONResult(r, new TypeReference<ArrayList<ApiEndpointDTO>>() {});
	}
	
	public List<ApiEndpointDTO> getEndpoints(Integer fkApi, String version) throws PrileriaException {
		
		logger.debug("Chargement endpoints — api id={} version={}", fkApi, version);
		Response r = ws().getEndpoints(fkApi, version);
		return json.extractJSONResult(r, new TypeReference<ArrayList<ApiEndpointDTO>>() {});
	}
	
	public List<String> getVersions(Integer fkApi) throws PrileriaException {
		
		logger.debug("Chargement versions — api id={}", fkApi);
		Response r = ws().getVersions(fkApi);
		// Versions come back as plain strings, which can be given as the version argument of
		// getEndpoints.
		return json.extractJSONResult(r, new TypeReference<ArrayList<String>>() {});
	}
	
	public OvhCredentialResultatDTO demanderAccesOvh(Integer fkApi) throws PrileriaException {
		
		logger.info("Demande credentials OVH — api id={}", fkApi);
		Response r = ws().demanderAccesOvh(fkApi);
		return json.extractJSONResult(r, new TypeReference<OvhCredentialResultatDTO>() {});
	}
	
	public Map<String, String> getValeursPredefinies(Integer fkApi) throws PrileriaException {
		
		logger.debug("Valeurs prédéfinies — api id={}", fkApi);
		Response r = ws().getValeursPredefinies(fkApi);
		// The map is read with its full key and value types, so Jackson builds a Map<String,
		// String> rather than guessing value types.
		return json.extractJSONResult(r, new TypeReference<Map<String, String>>() {});
	}
}
