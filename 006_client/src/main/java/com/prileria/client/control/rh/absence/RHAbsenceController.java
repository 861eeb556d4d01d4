/*
 * Serves the absence list screen: absences are fetched directly from the REST client without
 * cache, while employees, contracts, companies, posts, the active contract lookup and deletion are
 * delegated to RHSalarieController. Going through that controller keeps its caches shared between
 * the two screens, and deletion relies on it to announce the change.
 */
package com.prileria.client.control.rh.absence;

import com.prileria.client.control.rh.salarie.RHSalarieController;
import com.prileria.client.ws.call.RESTClientRHAbsences;
import com.prileria.server.dto.base.BaseEntreprisesDTO;
import com.prileria.server.dto.rh.RHAbsencesDTO;
import com.prileria.server.dto.rh.RHContratsDTO;
import com.prileria.server.dto.rh.RHPostesDTO;
import com.prileria.server.dto.rh.RHSalariesDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

/**
 * Classe permettant de controler l'interface listant toutes les absences. Les salaries, contrats,
 * entreprises et postes viennent de RHSalarieController, dont les caches sont partages.
 *
 */
@Controller
public class RHAbsenceController {
    /**
     * Logger
     */
    private static final Logger logger = LogManager.getLogger(RHAbsenceController.class);

    /**
     * Controller des salaries
     */
    private final RHSalarieController salarieController;

    /**
     * Client REST gerant le webservice des absences
     */
    private final RESTClientRHAbsences restClientRHAbsences;

    /**
     * Constructeur du controller
     *
     * @param salarieController controller des salaries
     * @param restClientRHAbsences client REST gerant le webservice des absences
     */
    public RHAbsenceController(RHSalarieController salarieController, RESTClientRHAbsences restClientRHAbsences) {
        this.salarieController = salarieController;
        this.restClientRHAbsences = restClientRHAbsences;
    }

    /**
     * Permet de recuperer la liste de toutes les absences (sans cache)
     *
     * @return liste des absences
     * @throws PrileriaException en cas d'erreur lors du traitement
     */
    public List<RHAbsencesDTO> getListeAbsences() throws PrileriaException {
        logger.debug("Récupération de la liste des absences");
        // Each call asks the server again, so the list reflects absences changed from other
        // screens.
        return restClientRHAbsences.getListeRHAbsences();
    }

    /**
     * The following lookups reuse RHSalarieController's caches instead of calling the server
     * again.
     */
    public List<RHSalariesDTO> getListeSalaries() throws PrileriaException {
        return salarieController.getListeSalaries();
    }

    public List<RHContratsDTO> getListeContrats() throws PrileriaException {
        return salarieController.getListeContrats();
    }

    public List<BaseEntreprisesDTO> getListeEntreprises() throws PrileriaException {
        return salarieController.getListeEntreprises();
    }

    public List<RHPostesDTO> getListePostes() throws PrileriaException {
        return salarieController.getListePostes();
    }

    /**
     * The rule for picking the active contract belongs to RHSalarieController.
     */
    public RHContratsDTO findContratSalarieActif(RHSalariesDTO salarie) throws PrileriaException {
        return salarieController.findContratSalarieActif(salarie);
    }

    /**
     * Permet de supprimer une absence (ABSENCES_CHANGED est declenche par RHSalarieController)
     *
     * @param absence absence a supprimer
     * @return true si la suppression s'est bien passee, false sinon
     * @throws PrileriaException en cas d'erreur lors du traitement
     */
    public boolean deleteAbsence(RHAbsencesDTO absence) throws PrileriaException {
        // Deletion goes through RHSalarieController instead of the absence REST client, so that
        // controller handles the change notification.
        return salarieController.deleteAbsence(absence);
    }
}
