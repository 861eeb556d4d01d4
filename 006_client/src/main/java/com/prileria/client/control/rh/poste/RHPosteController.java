package com.prileria.client.control.rh.poste;

import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.RHEvent;
import com.prileria.client.ws.call.RESTClientRHPostes;
import com.prileria.server.dto.rh.RHPostesDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

/**
 * Controller de la fenetre de saisie d'un nouveau poste
 *
 */
@Controller
public class RHPosteController {
    /**
     * Logger
     */
    private static final Logger logger = LogManager.getLogger(RHPosteController.class);

    /**
     * Interface permettant de gerer les evenements
     */
    private final IEventManager eventManager;

    /**
     * Client REST gerant le webservice des postes
     */
    private final RESTClientRHPostes restClientRHPostes;

    /**
     * Liste des postes enregistres
     */
    private List<RHPostesDTO> listePostes = new ArrayList<>();

    /**
     * Constructeur du controller
     *
     * @param eventManager interface permettant de gerer les evenements
     * @param restClientRHPostes client REST gerant le webservice des postes
     */
    public RHPosteController(IEventManager eventManager, RESTClientRHPostes restClientRHPostes) {
        this.eventManager = eventManager;
        this.restClientRHPostes = restClientRHPostes;
    }

    /**
     * Permet de recuperer la liste des postes
     *
     * @return liste des postes
     * @throws PrileriaException en cas d'erreur lors du traitement
     */
    public List<RHPostesDTO> getListePostes() throws PrileriaException {
        logger.debug("Récupération de la liste des postes");
        // An empty list counts as not loaded. No listener is registered here, so the cached list
        // changes only through this controller's save and delete.
        if (listePostes.isEmpty()) {
            listePostes = restClientRHPostes.getListeRHPostes();
            if (null == listePostes) {
                listePostes = new ArrayList<>();
            }
        }
        return listePostes;
    }

    /**
     * Permet de supprimer un poste
     *
     * @param poste poste a supprimer
     * @return true si la suppression s'est bien passee, false sinon
     * @throws PrileriaException en cas d'erreur lors du traitement
     */
    public boolean deletePoste(RHPostesDTO poste) throws PrileriaException {
        logger.debug("Suppression d'un poste");

        // The cached list and the POSTE_CHANGED event are touched only when the server reports
        // success. The removal uses equals, so the argument must match a cached element as
        // RHPostesDTO defines equality.
        boolean deletion = restClientRHPostes.deleteRHPostesById(poste.getId());
        if (deletion) {
            // On le supprime de la liste en memoire
            listePostes.remove(poste);

            // On déclenche l'event pour mettre à jour les interfaces
            eventManager.fireEvent(RHEvent.POSTE_CHANGED, null);
        }

        return deletion;
    }

    /**
     * Permet de verifier si un poste est valide
     *
     * @param poste poste a controler
     * @return message de validation
     */
    public String isValid(RHPostesDTO poste) {
        // Both checks run, each adding a message ended by "\r". An empty string means the poste is
        // valid.
        StringBuilder sbControle = new StringBuilder();

        // Controle du nom du poste
        if (StringUtils.isBlank(poste.getPoste())) {
            sbControle.append("Veuillez saisir un poste.").append("\r");
        }

        // Controle de la description du poste
        if (StringUtils.isBlank(poste.getDescription())) {
            sbControle.append("Veuillez saisir une description.").append("\r");
        }

        return sbControle.toString();
    }

    /**
     * Permet d'enregistrer un poste
     *
     * @param poste poste a enregistrer
     * @return true si l'enregistrer encours s'est bien passee, false sinon
     * @throws PrileriaException en cas d'erreur lors du traitement
     */
    public boolean savePoste(RHPostesDTO poste) throws PrileriaException {
        logger.debug("Enregistrement d'un poste");
        // On regarde si c'est une modification
        boolean isModification = poste.getId() != null;

        // Whether this is a modification is read from the argument before saving. A null id means
        // a new entry, which is only appended.
        RHPostesDTO posteSaved = restClientRHPostes.saveRHPostes(poste);
        if (isModification) {
            RHPostesDTO posteToRemove = null;
            // The scan keeps the last entry carrying the saved id. With no match, remove(null)
            // leaves the list unchanged.
            for (RHPostesDTO posteToAnalyze : listePostes) {
                if (posteToAnalyze.getId().equals(posteSaved.getId())) {
                    posteToRemove = posteToAnalyze;
                }
            }
            listePostes.remove(posteToRemove);
        }

        listePostes.add(posteSaved);
        // Kept in ascending id order, so every cached entry needs a non-null id.
        Collections.sort(listePostes, (s1, s2) -> s1.getId().compareTo(s2.getId()));

        // On déclenche l'event pour mettre à jour les interfaces
        eventManager.fireEvent(RHEvent.POSTE_CHANGED, null);

        // Always true; a failed save arrives as an PrileriaException.
        return true;
    }

}
