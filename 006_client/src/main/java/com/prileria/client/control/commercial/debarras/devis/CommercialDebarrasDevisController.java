/*
 * Client-side cache and gateway for débarras quotes (devis), with the entreprise, client and
 * salarié lists their screens need; every read or write goes through the injected REST clients.
 * Each list getter loads its list on first use and, once only, registers a priority listener on
 * the matching change event so later events reload that list. Devis writes call the server first,
 * then fire DEBARRAS_DEVIS_CHANGED so registered listeners can refresh. Cached lists live in plain
 * fields that are read and replaced without locking.
 */
package com.prileria.client.control.commercial.debarras.devis;

import com.prileria.client.control.commercial.client.CommercialClientController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.BaseEvent;
import com.prileria.client.eventmanager.events.CommercialEvent;
import com.prileria.client.eventmanager.events.DebarrasEvent;
import com.prileria.client.eventmanager.events.RHEvent;
import com.prileria.client.ws.call.RESTClientBaseEntreprises;
import com.prileria.client.ws.call.RESTClientComClient;
import com.prileria.client.ws.call.RESTClientComDebarrasDevis;
import com.prileria.client.ws.call.RESTClientComDebarrasDevisReglement;
import com.prileria.client.ws.call.RESTClientRHSalaries;
import com.prileria.server.dto.base.BaseEntreprisesDTO;
import com.prileria.server.dto.commercial.ComClientDTO;
import com.prileria.server.dto.commercial.ComDebarrasConfirmationReceptionDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisLightDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisReglementDTO;
import com.prileria.server.dto.rh.RHSalariesDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public class CommercialDebarrasDevisController {
    private final static Logger logger = LogManager.getLogger(CommercialClientController.class);

    /**
     * Used in two ways: list getters register reload listeners on it, and devis writes fire
     * DEBARRAS_DEVIS_CHANGED through it.
     */
    @Autowired
    private IEventManager eventManager;
    @Autowired
    private RESTClientBaseEntreprises restClientBaseEntreprises;
    @Autowired
    private RESTClientComClient restClientComClient;
    @Autowired
    private RESTClientComDebarrasDevis restClientComDebarrasDevis;
    @Autowired
    private RESTClientRHSalaries restClientRHSalaries;
    @Autowired
    private RESTClientComDebarrasDevisReglement restClientComDebarrasDevisReglement;

    /**
     * The entreprise and salarié lists are cleared and refilled in place, so a reference returned
     * earlier stays current; the client and devis lists are replaced by new instances on reload,
     * so a reference returned earlier keeps its old contents.
     */
    private List<BaseEntreprisesDTO> listeEntreprises = new ArrayList<>();
    private List<ComClientDTO> listeClients = new ArrayList<>();
    private List<ComDebarrasDevisLightDTO> listeDevis = new ArrayList<>();
    private List<RHSalariesDTO> listeSalaries = new ArrayList<>();
    private List<RHSalariesDTO> listeSalariesActifs = new ArrayList<>();

    /**
     * The reload branch runs whenever a list is empty, which can happen again after a reload
     * returns no rows; these flags keep each listener from being registered more than once.
     */
    private boolean entrepriseListenerRegistered = false;
    private boolean devisListenerRegistered = false;
    private boolean salariesListenerRegistered = false;
    private boolean salariesActifsListenerRegistered = false;
    private boolean clientListenerRegistered = false;

    /**
     * Loads only while the cache is empty; otherwise it returns the cached list without a server
     * call.
     */
    public List<BaseEntreprisesDTO> getListeEntreprises() throws PrileriaException {
        logger.debug("Récupération de la liste des entreprises");
        if (listeEntreprises.isEmpty()) {
            // The listener is registered before the first load, so a change event fired afterwards
            // reloads the list.
            if (!entrepriseListenerRegistered) {
                // Lambda listeners cannot throw the checked PrileriaException, so it is wrapped in
                // a RuntimeException.
                eventManager.registerEventPrio(BaseEvent.ENTREPRISE_CHANGED, (lst, data) -> {
                    try {
                        updateListeEntreprises();
                    } catch (PrileriaException e) {
                        throw new RuntimeException(e);
                    }
                });
                entrepriseListenerRegistered = true;
            }
            updateListeEntreprises();
            if (null == listeEntreprises) {
                listeEntreprises = new ArrayList<>();
            }
        }
        return listeEntreprises;
    }

    private void updateListeEntreprises() throws PrileriaException {
        // Clearing first keeps a failed or partial refresh from mixing old and new entries.
        listeEntreprises.clear();
        List<BaseEntreprisesDTO> listeEntreprisesFromServer = restClientBaseEntreprises.getListeBaseEntreprises();
        for (BaseEntreprisesDTO entreprise : listeEntreprisesFromServer) {
            // Skips the one entreprise whose name equals the literal; an entreprise with a null
            // name throws NullPointerException here.
            if (!entreprise.getNom().equals("GS Friperie")) {
                listeEntreprises.add(entreprise);
            }
        }
    }

    /**
     * Same lazy pattern as getListeEntreprises, but a reload swaps in the list the server returns.
     */
    public List<ComClientDTO> getListeClients() throws PrileriaException {
        logger.debug("Récupération de la liste des clients");
        if (null == listeClients || listeClients.isEmpty()) {
            if (!clientListenerRegistered) {
                eventManager.registerEventPrio(CommercialEvent.CLIENT_CHANGED, (lst, data) -> {
                    try {
                        updateListeClient();
                    } catch (PrileriaException e) {
                        throw new RuntimeException(e);
                    }
                });
                clientListenerRegistered = true;
            }
            updateListeClient();
            if (null == listeClients) {
                listeClients = new ArrayList<>();
            }
        }
        return listeClients;
    }

    private void updateListeClient() throws PrileriaException {
        // Whatever the REST client returns becomes the cache; a null result is replaced by an
        // empty list in getListeClients.
        listeClients = restClientComClient.getListeComClient();
    }

    /**
     * Unlike the other getters, this reloads from the server on every call; the empty check only
     * decides whether the listener must still be registered.
     */
    public List<ComDebarrasDevisLightDTO> getListeDevis() throws PrileriaException {
        logger.debug("Récupération de la liste des devis");
        if (null == listeDevis || listeDevis.isEmpty()) {
            if (!devisListenerRegistered) {
                eventManager.registerEventPrio(DebarrasEvent.DEBARRAS_DEVIS_CHANGED, (lst, data) -> {
                    try {
                        updateListeDevis();
                    } catch (PrileriaException e) {
                        throw new RuntimeException(e);
                    }
                });
                devisListenerRegistered = true;
            }
            if (null == listeDevis) {
                listeDevis = new ArrayList<>();
            }
        }
        // Always runs, so the returned list is the freshly built one, not the earlier instance.
        updateListeDevis();
        return listeDevis;
    }

    /**
     * Same as getListeDevis(), but the cache is filled from the server's date-filtered query; the
     * result overwrites the shared cache, so the next no-argument call or event reload brings the
     * full list back.
     */
    public List<ComDebarrasDevisLightDTO> getListeDevis(LocalDate dateRecherche) throws PrileriaException {
        logger.debug("Récupération de la liste des devis");
        if (null == listeDevis || listeDevis.isEmpty()) {
            if (!devisListenerRegistered) {
                eventManager.registerEventPrio(DebarrasEvent.DEBARRAS_DEVIS_CHANGED, (lst, data) -> {
                    try {
                        updateListeDevis();
                    } catch (PrileriaException e) {
                        throw new RuntimeException(e);
                    }
                });
                devisListenerRegistered = true;
            }
            if (null == listeDevis) {
                listeDevis = new ArrayList<>();
            }
        }
        updateListeDevis(dateRecherche);
        return listeDevis;
    }

    private void updateListeDevis(LocalDate dateRecherche) throws PrileriaException {
        List<ComDebarrasDevisLightDTO> liste = restClientComDebarrasDevis.getListeComDebarrasDevisLightAfter(dateRecherche);
        // Devis with a null total are dropped before display.
        liste.removeIf(devis -> null == devis.getTotal());
        // Newest first, undated last: devis dated day 5, undated, and day 2 come out as day 5, day
        // 2, undated.
        liste.sort(Comparator.comparing(ComDebarrasDevisLightDTO::getDateDevis, Comparator.nullsLast(Comparator.reverseOrder())));
        listeDevis = liste;
    }

    private void updateListeDevis() throws PrileriaException {
        List<ComDebarrasDevisLightDTO> liste = restClientComDebarrasDevis.getListeComDebarrasDevisLight();
        liste.removeIf(devis-> null == devis.getTotal());
        liste.sort(Comparator.comparing(ComDebarrasDevisLightDTO::getDateDevis, Comparator.nullsLast(Comparator.reverseOrder())));
        listeDevis = liste;
    }

    /**
     * Replaces one cached devis with the server's validated copy, matched by id; the scan has no
     * break, so with duplicate ids the last match is the one removed.
     */
    public void updateValidationDevis(ComDebarrasDevisLightDTO devis) throws PrileriaException {
        ComDebarrasDevisLightDTO devisToUpdate = null;
        // Requires a loaded cache and a non-null id on every cached devis, or the equals call
        // throws.
        for (ComDebarrasDevisLightDTO devisToCheck : listeDevis) {
            if (devisToCheck.getId().equals(devis.getId())) {
                devisToUpdate = devisToCheck;
            }
        }
        // The server call comes before any cache change, so if it throws, the cache is left as it
        // was.
        ComDebarrasDevisLightDTO devisSaved = restClientComDebarrasDevis.updateValidationDevis(devis);
        // If no cached devis matched, devisToUpdate is null and nothing is removed; the saved copy
        // is still added.
        listeDevis.remove(devisToUpdate);
        listeDevis.add(devisSaved);
        // This re-sort is ascending with undated devis last, the reverse of the newest-first order
        // the reload methods apply.
        listeDevis.sort(Comparator.comparing(ComDebarrasDevisLightDTO::getDateDevis, Comparator.nullsLast(Comparator.naturalOrder())));
        eventManager.fireEvent(DebarrasEvent.DEBARRAS_DEVIS_CHANGED, null);
    }

    public RHSalariesDTO getSalarieById(Integer fkSalarie) throws PrileriaException {
        return restClientRHSalaries.getRHSalariesById(fkSalarie);
    }

    public ComDebarrasDevisDTO getDevisById(Integer idDevis) throws PrileriaException {
        return restClientComDebarrasDevis.getComDebarrasDevisById(idDevis);
    }

    public List<ComDebarrasDevisReglementDTO> getListeReglementByIdDevis(Integer id) throws PrileriaException {
        return restClientComDebarrasDevisReglement.getComDebarrasDevisReglementByIdDevis(id);
    }

    /**
     * Leaves the local cache untouched; the fired event is the only path by which listeners see
     * the change.
     */
    public ComDebarrasDevisLightDTO updateDevisLight(ComDebarrasDevisLightDTO devis) throws PrileriaException {
        ComDebarrasDevisLightDTO devisLightSaved = restClientComDebarrasDevis.updateDevisLight(devis);
        eventManager.fireEvent(DebarrasEvent.DEBARRAS_DEVIS_CHANGED, null);
        return devisLightSaved;
    }

    public boolean isDevisInsertedInLivrePolice(Integer id) throws PrileriaException {
        // Le livre de police n'est pas géré : aucun devis n'y est considéré comme inscrit
        return false;
    }

    /**
     * Deletes on the server first; if that throws, the cached entry stays. The scan stops at the
     * first matching id, and a devis absent from the cache only triggers the event.
     */
    public void deleteDevis(ComDebarrasDevisLightDTO devis) throws PrileriaException {
        restClientComDebarrasDevis.deleteComDebarrasDevisById(devis.getId());
        ComDebarrasDevisLightDTO toRemove = null;
        for (ComDebarrasDevisLightDTO d : listeDevis) {
            if (d.getId().equals(devis.getId())) {
                toRemove = d;
                break;
            }
        }
        if (null != toRemove) {
            listeDevis.remove(toRemove);
        }
        eventManager.fireEvent(DebarrasEvent.DEBARRAS_DEVIS_CHANGED, null);
    }


    /**
     * Returns the server's boolean as is; no cache is touched and no event is fired.
     */
    public boolean deleteReglement(ComDebarrasDevisReglementDTO reglementSelected) throws PrileriaException {
        return restClientComDebarrasDevisReglement.deleteComDebarrasDevisReglementById(reglementSelected.getId());
    }

    public File getFileDevis(Integer idDevis) throws PrileriaException {
        return restClientComDebarrasDevis.getFileDevis(idDevis);
    }

    /**
     * Wraps the id and the signed flag in a confirmation DTO, sends it, fires
     * DEBARRAS_DEVIS_CHANGED and returns the server's updated devis, without editing listeDevis.
     */
    public ComDebarrasDevisLightDTO confirmerReceptionPhysique(Integer idDevis, Boolean devisSigne) throws PrileriaException {
        ComDebarrasConfirmationReceptionDTO dto = new ComDebarrasConfirmationReceptionDTO();
        dto.setIdDevis(idDevis);
        dto.setDevisSigne(devisSigne);

        ComDebarrasDevisLightDTO devisMisAJour = restClientComDebarrasDevis.confirmerReceptionPhysique(dto);

        eventManager.fireEvent(DebarrasEvent.DEBARRAS_DEVIS_CHANGED, null);
        return devisMisAJour;
    }

    /* -------------------------------------------------------------------- */
    /* -------------------- GESTION DES SALARIES ---------------------------*/
    /* -------------------------------------------------------------------- */

    public List<RHSalariesDTO> getListeSalaries() throws PrileriaException {
        logger.debug("Récupération de la liste des salariés");
        // Loads only while empty; a SALARIE_CHANGED event refills this same list in place.
        if (null == listeSalaries || listeSalaries.isEmpty()) {
            if (!salariesListenerRegistered) {
                eventManager.registerEventPrio(RHEvent.SALARIE_CHANGED, (lst, data) -> {
                    try {
                        updateListeSalaries();
                    } catch (PrileriaException e) {
                        throw new RuntimeException(e);
                    }
                });
                salariesListenerRegistered = true;
            }
            updateListeSalaries();
            if (null == listeSalaries) {
                listeSalaries = new ArrayList<>();
            }
        }
        return listeSalaries;
    }

    private void updateListeSalaries() throws PrileriaException {
        // addAll copies the server result into the existing instance, so earlier callers see the
        // new data.
        listeSalaries.clear();
        listeSalaries.addAll(restClientRHSalaries.getListeRHSalaries());
    }

    /**
     * Has its own flag and its own SALARIE_CHANGED listener, separate from getListeSalaries, so
     * one event refreshes each of the two lists that has been requested at least once.
     */
    public List<RHSalariesDTO> getListeSalariesActifs() throws PrileriaException {
        logger.debug("Récupération de la liste des salariés actifs");
        if (null == listeSalariesActifs || listeSalariesActifs.isEmpty()) {
            if (!salariesActifsListenerRegistered) {
                eventManager.registerEventPrio(RHEvent.SALARIE_CHANGED, (lst, data) -> {
                    try {
                        updateListeSalariesActifs();
                    } catch (PrileriaException e) {
                        throw new RuntimeException(e);
                    }
                });
                salariesActifsListenerRegistered = true;
            }
            updateListeSalariesActifs();
            if (null == listeSalariesActifs) {
                listeSalariesActifs = new ArrayList<>();
            }
        }
        return listeSalariesActifs;
    }

    private void updateListeSalariesActifs() throws PrileriaException {
        // Same clear-then-refill rule as updateListeSalaries, applied to the active-only server
        // query.
        listeSalariesActifs.clear();
        listeSalariesActifs.addAll(restClientRHSalaries.getListeRHSalariesActifs());
    }
}
