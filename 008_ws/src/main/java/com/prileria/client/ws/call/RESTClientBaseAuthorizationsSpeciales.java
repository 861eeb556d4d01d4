/*
 * Client for special authorizations. It lists them, reads one by id, saves one and deletes one by
 * id through the WSBaseAuthorizationsSpeciales proxy. Each method makes one remote call and
 * unwraps the Response with the extractJSONResult family, typed to a list, a single DTO or a
 * Boolean. Nothing is cached between calls, so every read goes back to the service.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.base.WSBaseAuthorizationsSpeciales;
import com.prileria.server.dto.base.BaseAuthorizationsSpecialesDTO;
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
public class RESTClientBaseAuthorizationsSpeciales {
	
	private static final Logger logger = LogManager.getLogger(RESTClientBaseAuthorizationsSpeciales.class);
	
	private final ObjectFactory<WSBaseAuthorizationsSpeciales> wsFactory;
	private final JsonResponseUtil json;
	
	public RESTClientBaseAuthorizationsSpeciales(ObjectFactory<WSBaseAuthorizationsSpeciales> wsFactory, JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json      = json;
	}
	
	private WSBaseAuthorizationsSpeciales ws() {
		// getObject() is called on each use, so the proxy is resolved at call time.
		return wsFactory.getObject();
	}
	
	public List<BaseAuthorizationsSpecialesDTO> getListeBaseAuthorizationsSpeciales() throws PrileriaException {
		
		logger.debug("Récupération de la liste des BaseAuthorizationsSpeciales");
		Response r = ws().getListeBaseAuthorizationsSpeciales();
		return json.extractJSONResult(r, new TypeReference<ArrayList<BaseAuthorizationsSpecialesDTO>>() {});
	}
	
	public BaseAuthorizationsSpecialesDTO getBaseAuthorizationsSpecialesById(Integer id) throws PrileriaException {
		
		logger.debug("Récupération d'un BaseAuthorizationsSpeciales par id={}", id);
		Response r = ws().getBaseAuthorizationsSpecialesById(id);
		// The id is forwarded as is, and the body is read as a single DTO rather than a list.
		return json.extractJSONResult(r, new TypeReference<BaseAuthorizationsSpecialesDTO>() {});
	}
	
	public BaseAuthorizationsSpecialesDTO saveBaseAuthorizationsSpeciales(BaseAuthorizationsSpecialesDTO dto) throws PrileriaException {
		
		logger.debug("Enregistrement d'un BaseAuthorizationsSpeciales");
		Response r = ws().saveBaseAuthorizationsSpeciales(dto);
		// The saved object is deserialized from the response, so callers that want the service's
		// version must keep the returned DTO rather than the one passed in.
		return json.extractJSONResult(r, new TypeReference<BaseAuthorizationsSpecialesDTO>() {});
	}
	
	/**
	 * Returns the object type Boolean, so a caller that unboxes it into a boolean must handle the
	 * case where it is null.
	 */
	public Boolean deleteBaseAuthorizationsSpecialesById(Integer id) throws PrileriaException {
		
		logger.debug("Suppression d'un BaseAuthorizationsSpeciales id={}", id);
		Response r = ws().deleteBaseAuthorizationsSpecialesById(id);
		return json.extractJSONResultBoolean(r, Boolean.class);
	}
}
