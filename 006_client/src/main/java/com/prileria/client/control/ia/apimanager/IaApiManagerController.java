/*
 * Serves the API-management screen by passing each request to the API registry REST client:
 * listing APIs and toggling them, reading versions and endpoints, synchronising endpoints, testing
 * a call, reading call logs, requesting OVH access and reading predefined values. Only testerAppel
 * builds a request itself, and both log queries share one fixed limit.
 */
package com.prileria.client.control.ia.apimanager;

import com.prileria.client.ws.call.RESTClientApiManager;
import com.prileria.server.dto.ia.ApiCallLogDTO;
import com.prileria.server.dto.ia.ApiEndpointDTO;
import com.prileria.server.dto.ia.ApiRegistryDTO;
import com.prileria.server.dto.ia.ApiSynchronisationResultatDTO;
import com.prileria.server.dto.ia.ApiTestDemandeDTO;
import com.prileria.server.dto.ia.ApiTestReponseDTO;
import com.prileria.server.dto.ia.OvhCredentialResultatDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

/**
 * Controller du module de gestion des APIs.
 */
@Controller
public class IaApiManagerController {

	private static final Logger logger = LogManager.getLogger(IaApiManagerController.class);

	/**
	 * Nombre de logs d'appels chargés
	 */
	private static final int LIMITE_LOGS = 100;

	/**
	 * Client REST du registre des APIs
	 */
	private final RESTClientApiManager restClientApiManager;

	public IaApiManagerController(RESTClientApiManager restClientApiManager) {
		this.restClientApiManager = restClientApiManager;
	}

	public List<ApiRegistryDTO> getListeApis() throws PrileriaException {
		logger.debug("Récupération de la liste des APIs");
		return restClientApiManager.getListeApis();
	}

	public ApiRegistryDTO toggleActif(ApiRegistryDTO api) throws PrileriaException {
		logger.debug("Activation / désactivation de l'API {}", api.getId());
		// Only the id is sent; the caller should use the returned DTO, which carries the state
		// after the toggle.
		return restClientApiManager.toggleActif(api.getId());
	}

	public List<String> getVersions(Integer fkApi) throws PrileriaException {
		return restClientApiManager.getVersions(fkApi);
	}

	/**
	 * @param version version voulue, null pour toutes
	 */
	public List<ApiEndpointDTO> getEndpoints(Integer fkApi, String version) throws PrileriaException {
		// A null version is passed as is, to ask for every version's endpoints.
		return restClientApiManager.getEndpoints(fkApi, version);
	}

	public ApiSynchronisationResultatDTO synchroniserEndpoints(Integer fkApi) throws PrileriaException {
		logger.debug("Synchronisation des endpoints de l'API {}", fkApi);
		return restClientApiManager.synchroniserEndpoints(fkApi);
	}

	/**
	 * Teste un appel sur un endpoint d'une API.
	 */
	public ApiTestReponseDTO testerAppel(Integer fkApi, ApiEndpointDTO endpoint) throws PrileriaException {
		// The test request takes only the API id and the endpoint's method and path from the
		// endpoint DTO; endpoint must not be null.
		ApiTestDemandeDTO demande = new ApiTestDemandeDTO();
		demande.setFkApi(fkApi);
		demande.setMethode(endpoint.getMethode());
		demande.setEndpoint(endpoint.getEndpoint());
		return restClientApiManager.testerAppel(demande);
	}

	public List<ApiCallLogDTO> getLogsRecents() throws PrileriaException {
		// Both log queries ask for at most LIMITE_LOGS, that is 100, entries.
		return restClientApiManager.getLogsRecents(LIMITE_LOGS);
	}

	public List<ApiCallLogDTO> getLogsPourApi(Integer fkApi) throws PrileriaException {
		return restClientApiManager.getLogsPourApi(fkApi, LIMITE_LOGS);
	}

	/**
	 * Returns the server's result for the access request on this API.
	 */
	public OvhCredentialResultatDTO demanderAccesOvh(Integer fkApi) throws PrileriaException {
		logger.debug("Demande d'accès OVH pour l'API {}", fkApi);
		return restClientApiManager.demanderAccesOvh(fkApi);
	}

	public Map<String, String> getValeursPredefinies(Integer fkApi) throws PrileriaException {
		return restClientApiManager.getValeursPredefinies(fkApi);
	}
}
