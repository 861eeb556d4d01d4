/*
 * Keeps a client-side cache of parameter DTOs fetched over REST. getListeParametres loads the list
 * on its first call and returns that same list afterwards. saveParametre sends a DTO to the
 * server, then swaps the matching cached entry for the copy the server returns.
 */
package com.prileria.client.control.adm.parametres;

import com.prileria.client.ws.call.RESTClientBaseParametres;
import com.prileria.server.dto.base.BaseParametresDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

@Controller
public class AdmParametresController {
	private static final Logger logger = LogManager.getLogger(AdmParametresController.class);

	private final RESTClientBaseParametres restClientBaseParametres;

	public AdmParametresController(RESTClientBaseParametres restClientBaseParametres) {
		this.restClientBaseParametres = restClientBaseParametres;
	}

	private List<BaseParametresDTO> listeParametres;

	public List<BaseParametresDTO> getListeParametres() throws PrileriaException {
		logger.debug("Récupération de la liste des paramètres");
		// Null means not yet loaded, so a non-null result, even an empty list, is reused without
		// another server call.
		if (null == listeParametres) {
			listeParametres = restClientBaseParametres.getListeBaseParametres();
		}
		return listeParametres;
	}

	public void saveParametre(BaseParametresDTO parametreDto) throws PrileriaException {
		BaseParametresDTO paramSaved = restClientBaseParametres.saveBaseParametres(parametreDto);

		if (null != listeParametres && !listeParametres.isEmpty()) {
			BaseParametresDTO paramToReplace = null;
			for (BaseParametresDTO param : listeParametres) {
				if (param.getId().equals(paramSaved.getId())) {
					paramToReplace = param;
				}
			}
			// Only an id already in the cache is replaced, so a newly created parameter is not
			// added. The replacement goes to the end of the list, which changes its order.
			if (null != paramToReplace) {
				listeParametres.remove(paramToReplace);
				listeParametres.add(paramSaved);
			}
		}
	}
}
