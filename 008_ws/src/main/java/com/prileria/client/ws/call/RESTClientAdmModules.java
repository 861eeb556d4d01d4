/*
 * Admin-side client for module groups and modules. Each public method logs, obtains the
 * WSBaseModules proxy through ws(), makes one remote call and hands the raw Response to
 * JsonResponseUtil for conversion. Lists and saved objects are read as typed JSON, and deletions
 * are read as a boolean. The class keeps no state besides its two injected collaborators, so its
 * methods can be called in any order.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.base.WSBaseModules;
import com.prileria.server.dto.base.BaseGroupeModuleDTO;
import com.prileria.server.dto.base.BaseModuleDTO;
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
public class RESTClientAdmModules {
	
	private static final Logger logger = LogManager.getLogger(RESTClientAdmModules.class);
	
	/**
	 * Injected as an ObjectFactory rather than as the proxy itself, so the proxy is looked up only
	 * when a call is made.
	 */
	private final ObjectFactory<WSBaseModules> wsFactory;
	private final JsonResponseUtil             json;
	
	public RESTClientAdmModules(ObjectFactory<WSBaseModules> wsFactory, JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json      = json;
	}
	
	/**
	 * Called once per remote call. The scope of the WSBaseModules bean decides whether the same
	 * proxy comes back each time.
	 */
	private WSBaseModules ws() {
		return wsFactory.getObject();
	}
	
	public List<BaseGroupeModuleDTO> getListeGroupesModules() throws PrileriaException {
		
		logger.debug("Récupération de la liste des modules");
		Response r = ws().getListeModules();
		// The anonymous TypeReference subclass keeps the full generic type
		// ArrayList<BaseGroupeModuleDTO>, which a plain class literal would lose to erasure.
		return json.read(r, new TypeReference<ArrayList<BaseGroupeModuleDTO>>() {});
	}
	
	public BaseGroupeModuleDTO saveGroupeModules(BaseGroupeModuleDTO groupe) throws PrileriaException {
		
		logger.debug("Enregistrement d'un groupe de module");
		Response r = ws().saveGroupeModules(groupe);
		return json.read(r, new TypeReference<BaseGroupeModuleDTO>() {});
	}
	
	public boolean deleteGroupeModules(Integer idGroupe) throws PrileriaException {
		
		logger.debug("Suppression d'un groupe de module");
		Response r = ws().deleteGroupeModules(idGroupe);
		return json.readBoolean(r);
	}
	
	public BaseModuleDTO saveModule(BaseModuleDTO module) throws PrileriaException {
		
		logger.debug("Enregistrement d'un module");
		Response r = ws().saveModule(module);
		return json.read(r, new TypeReference<BaseModuleDTO>() {});
	}
	
	public boolean deleteModule(Integer idModule) throws PrileriaException {
		
		logger.debug("Suppression d'un module");
		Response r = ws().deleteModule(idModule);
		return json.readBoolean(r);
	}
}
