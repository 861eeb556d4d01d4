/*
 * Client-side access to real-estate property data: lists of property types, property states and
 * properties come from the REST client and are held in fields, while saving a property goes to the
 * server and forces the property list to be fetched again. Each method logs its step, and any
 * exception from the REST client is logged, printed and rethrown as a PrileriaException with the
 * original as its cause.
 */
package com.prileria.client.control.immo.biens;

import com.prileria.client.ws.call.RESTClientImmoBiens;
import com.prileria.server.dto.immo.ImmoBienDTO;
import com.prileria.server.dto.immo.ImmoEtatDTO;
import com.prileria.server.dto.immo.ImmoTypeDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

/**
 * Each list is fetched once from the REST client and then kept for the life of this controller;
 * only saveBien drops the list of biens.
 */
@Controller
public class ImmoBienController {

    private static final Logger logger = LogManager.getLogger(ImmoBienController.class);

    private final RESTClientImmoBiens restClientImmoBiens;
    /**
     * A null field means the list has not been loaded yet; the field is assigned only after a
     * successful call, so a failed fetch leaves it null and the next call tries again.
     */
    private List<ImmoTypeDTO> listeTypesBiens = null;
    private List<ImmoEtatDTO> listeEtatBiens = null;
    private List<ImmoBienDTO> listeBiens = null;

    public ImmoBienController(final RESTClientImmoBiens restClientImmoBiens) {
        this.restClientImmoBiens = restClientImmoBiens;
    }

    public List<ImmoTypeDTO> getListeTypesBiens() throws PrileriaException {

        logger.debug("Récupération de la liste des types de biens");

        try {
            // If the REST client itself returns null, nothing is cached and every later call goes
            // back to the server.
            if (null == listeTypesBiens) {
                listeTypesBiens = restClientImmoBiens.getListeTypesBiens();
            }

            // The cached list object itself is returned, so a caller that changes it also changes
            // what later calls see.
            return listeTypesBiens;

        } catch (Exception ex) {

            // Catching Exception turns runtime errors from the REST client into a checked
            // PrileriaException as well.
            logger.error("Erreur lors de la récuération des types de biens");
            ex.printStackTrace();
            throw new PrileriaException("Erreur lors de la récupération des types de biens", ex);
        }

    }

    public List<ImmoEtatDTO> getListeEtatsBiens() throws PrileriaException {

        logger.debug("Récupération de la liste des états de biens");

        try {
            if (null == listeEtatBiens) {
                listeEtatBiens = restClientImmoBiens.getListeEtatsBiens();
            }

            return listeEtatBiens;

        } catch (Exception ex) {

            logger.error("Erreur lors de la récuération des etats de biens");
            ex.printStackTrace();
            throw new PrileriaException("Erreur lors de la récupération des etats de biens", ex);
        }
    }

    public List<ImmoBienDTO> getListeBiens() throws PrileriaException {

        logger.debug("Récupération de la liste des biens immobiliers");

        try {
            if (null == listeBiens) {
                listeBiens = restClientImmoBiens.getListeBiens();
            }

            return listeBiens;

        } catch (Exception ex) {

            logger.error("Erreur lors de la récuération des biens immobiliers");
            ex.printStackTrace();
            throw new PrileriaException("Erreur lors de la récupération des biens immobiliers", ex);
        }
    }

    /**
     * Returns the object sent back by the server, not the argument. The cached list of biens is
     * dropped, so the next read asks the server again.
     */
    public ImmoBienDTO saveBien(ImmoBienDTO bien) throws PrileriaException {

        logger.debug("Enregistrement d'un bien immobilier");

        try {
            bien = restClientImmoBiens.saveBien(bien);
            // Cleared only after the server save succeeds; if the REST call throws, the previous
            // list stays cached.
            listeBiens = null;
        } catch (Exception ex) {

            logger.error("Erreur lors de l'enregistrement d'un bien immobilier");
            ex.printStackTrace();
            throw new PrileriaException("Erreur lors de l'enregistrement d'un bien immobilier", ex);
        }

        return bien;
    }
}
