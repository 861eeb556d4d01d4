/*
 * Manages the general-terms list and the company list used to show company names next to them.
 * Companies load lazily through getListeEntreprises, which on first load registers one listener on
 * ENTREPRISE_CHANGED through registerEventPrio to refetch them. getNomEntrepriseById only reads
 * that cache, so it returns names only after the company list has been loaded. Conditions load
 * lazily with no listener, and saving or deleting patches the cached list in place instead of
 * refetching; of the two, only deletion fires CONDITIONS_GENERALES_CHANGED.
 */
package com.prileria.client.control.commercial.conditionsgenerales;

import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.BaseEvent;
import com.prileria.client.eventmanager.events.CommercialEvent;
import com.prileria.client.ws.call.RESTClientBaseEntreprises;
import com.prileria.client.ws.call.RESTClientComConditionsGenerales;
import com.prileria.server.dto.base.BaseEntreprisesDTO;
import com.prileria.server.dto.commercial.ComConditionsGeneralesDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

@Controller
public class CommercialConditionsGeneralesController {
    private static final Logger logger = LogManager.getLogger( CommercialConditionsGeneralesController.class);

    private final IEventManager eventManager;
    private final RESTClientBaseEntreprises restClientBaseEntreprises;
    private final RESTClientComConditionsGenerales restClientComConditionsGenerales;

    /**
     * Never null after any method here, since each load replaces a null result with an empty list,
     * so the isEmpty calls below are safe to make directly.
     */
    private List<ComConditionsGeneralesDTO> listeConditionsGenerales = new ArrayList<>();
    private List<BaseEntreprisesDTO> listeEntreprises = new ArrayList<>();

    private boolean entrepriseListenerRegistered = false;

    public CommercialConditionsGeneralesController(
            IEventManager eventManager,
            RESTClientBaseEntreprises restClientBaseEntreprises,
            RESTClientComConditionsGenerales restClientComConditionsGenerales) {
        this.eventManager = eventManager;
        this.restClientBaseEntreprises = restClientBaseEntreprises;
        this.restClientComConditionsGenerales = restClientComConditionsGenerales;
    }

    /**
     * Scans the cached companies one by one and returns the empty string when the id is null, the
     * cache is empty or no company matches. For example, with companies 1 "A" and 2 "B" loaded, id
     * 2 gives "B" and id 3 gives "".
     */
    public String getNomEntrepriseById(Integer fkEntreprise) {
        if( null != fkEntreprise && null != this.listeEntreprises && !this.listeEntreprises.isEmpty()) {
            for( BaseEntreprisesDTO entreprise : this.listeEntreprises) {
                if( entreprise.getId().equals( fkEntreprise)) {
                    return entreprise.getNom();
                }
            }
        }
        return "";
    }

    public List<BaseEntreprisesDTO> getListeEntreprises() throws PrileriaException {
        logger.debug( "Récupération de la liste des entreprises");
        // No null check is needed because updateListeEntreprises never leaves the field null.
        if( this.listeEntreprises.isEmpty()) {
            if (!this.entrepriseListenerRegistered) {
                this.eventManager.registerEventPrio(BaseEvent.ENTREPRISE_CHANGED, (lst, data) -> {
                    try {
                        updateListeEntreprises();
                    } catch (PrileriaException e) {
                        // Wrapped because the listener cannot throw the checked PrileriaException.
                        throw new RuntimeException(e);
                    }
                });
                this.entrepriseListenerRegistered = true;
            }

            updateListeEntreprises();
            if( null == listeEntreprises){
                listeEntreprises = new ArrayList<>();
            }
        }
        return listeEntreprises;
    }

    private void updateListeEntreprises() throws PrileriaException {
        this.listeEntreprises = this.restClientBaseEntreprises.getListeBaseEntreprises();
        if( null == this.listeEntreprises) {
            this.listeEntreprises = new ArrayList<>();
        }
    }

    public List<ComConditionsGeneralesDTO> getListeConditionsGenerales() throws PrileriaException {
        logger.debug( "Récupération de la liste des conditions générales");
        // An empty cache is refetched on each call, including when the server has no conditions at
        // all.
        if( this.listeConditionsGenerales.isEmpty()) {
            this.listeConditionsGenerales = this.restClientComConditionsGenerales.getListeComConditionsGenerales();
            if( null == listeConditionsGenerales) {
                listeConditionsGenerales = new ArrayList<>();
            }
        }
        return listeConditionsGenerales;
    }

    public boolean saveConditionGenerales(ComConditionsGeneralesDTO conditionGeneralesToSave) throws PrileriaException {
        logger.debug( "Enregistrement d'une condition générales");
        // An empty cache has not been loaded yet, so it is left empty for getListeConditionsGenerales to fill.
        boolean isLoaded = !this.listeConditionsGenerales.isEmpty();
        // The object returned by the server, not the argument, is what goes into the cache, so
        // later callers see what the server sent back.
        ComConditionsGeneralesDTO conditionSaved = this.restClientComConditionsGenerales.saveComConditionsGenerales(conditionGeneralesToSave);

        // A non-null id means an update: the cached entry with that id is dropped before the saved
        // one is added, so the list keeps one entry per id. A null id skips the removal and only
        // adds.
        if( null != conditionGeneralesToSave.getId()) {
            ComConditionsGeneralesDTO conditionToReplace = null;
            // If several cached entries share the id, the last one found is the one removed.
            for( ComConditionsGeneralesDTO conditionToCheck : this.listeConditionsGenerales) {
                if( conditionToCheck.getId().equals( conditionGeneralesToSave.getId())){
                    conditionToReplace = conditionToCheck;
                }
            }
            if( null!=conditionToReplace) {
                this.listeConditionsGenerales.remove(conditionToReplace);
            }
        }
        if( isLoaded) {
            // Appending means an edited condition moves to the end of the cached list.
            this.listeConditionsGenerales.add(conditionSaved);
        }

        // Always true; failures surface only as a PrileriaException from the save call.
        return true;
    }

    public boolean deleteCondition(ComConditionsGeneralesDTO conditionGenerales) throws PrileriaException {
        boolean deletion = this.restClientComConditionsGenerales.deleteComConditionsGeneralesById( conditionGenerales.getId());

        ComConditionsGeneralesDTO conditionToRemove = null;
        // The cached entry is removed whether or not the server reported a successful deletion.
        for( ComConditionsGeneralesDTO condition : this.listeConditionsGenerales) {
            if( condition.getId().equals( conditionGenerales.getId())){
                conditionToRemove = condition;
            }
        }
        if( null != conditionToRemove) {
            this.listeConditionsGenerales.remove(conditionToRemove);
        }

        // Fired after the cache has been patched, so a listener that reads this controller during
        // the event sees the condition already gone.
        this.eventManager.fireEvent( CommercialEvent.CONDITIONS_GENERALES_CHANGED, null);

        return deletion;
    }

    /**
     * The three checks are independent, so a condition missing its content, name and start date
     * gets all three messages, each ended by a carriage return; an empty string means valid.
     */
    public String isValid(ComConditionsGeneralesDTO conditionGenerales) {
        StringBuilder sbErreurs = new StringBuilder();

        if(StringUtils.isBlank(conditionGenerales.getContenu())) {
            sbErreurs.append( "Veuillez saisir un contenu").append( "\r");
        }
        if(StringUtils.isBlank(conditionGenerales.getNom())) {
            sbErreurs.append( "Veuillez saisir un nom").append( "\r");
        }
        if(null == conditionGenerales.getDebut()) {
            sbErreurs.append( "Veuillez selectionner une date de début").append( "\r");
        }

        return sbErreurs.toString();
    }
}
