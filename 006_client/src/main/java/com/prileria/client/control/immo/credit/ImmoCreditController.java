/*
 * Loan handling for the client: loans are read through the REST client and kept in one list, which
 * deletion and saving then patch in place instead of reloading it. calculerEmprunt makes no server
 * call; it fills in the cost and a schedule of monthly payments on the object it is given and
 * returns that same object.
 */
package com.prileria.client.control.immo.credit;

import com.prileria.client.ws.call.RESTClientImmoEmprunt;
import com.prileria.server.dto.immo.ImmoEmpruntDTO;
import com.prileria.server.dto.immo.ImmoEmpruntMensualiteDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

@Controller
public class ImmoCreditController {

    private static final Logger logger = LogManager.getLogger(ImmoCreditController.class);

    private final RESTClientImmoEmprunt restClientImmoEmprunt;
    /**
     * Null until getListeEmprunts succeeds or saveCredit adds a new loan; deleteEmprunt and the
     * update branch of saveCredit iterate it, so it must be set before they run.
     */
    private List<ImmoEmpruntDTO> listeEmprunts;

    public ImmoCreditController(RESTClientImmoEmprunt restClientImmoEmprunt) {

        this.restClientImmoEmprunt = restClientImmoEmprunt;

    }

    public List<ImmoEmpruntDTO> getListeEmprunts() throws PrileriaException {

        logger.debug("Récupération de la liste des crédits immobiliers");

        try {
            if (null == listeEmprunts) {
                listeEmprunts = restClientImmoEmprunt.getListeImmoEmprunt();
            }

            return listeEmprunts;

        } catch (Exception ex) {

            logger.error("Erreur lors de la récuération des emprunts");
            ex.printStackTrace();
            throw new PrileriaException("Erreur lors de la récupération des emprunts", ex);
        }
    }

    /**
     * Rates are read as percentages and the duration as a number of months; the two rates are
     * overwritten on the passed object with fractions, so after return they no longer hold
     * percentages.
     */
    public ImmoEmpruntDTO calculerEmprunt(ImmoEmpruntDTO emprunt) throws PrileriaException {

        logger.debug("Calcul d'un crédit");

        try {

            // On efface l'éventuel tableau d'amortissement pour recalcul
            emprunt.getListeMensualite().clear();

            // Conversion des données
            Integer dureeEnMoisNeg = emprunt.getDuree() * -1;
            BigDecimal nbMoisParAn = new BigDecimal(12);
            BigDecimal pourCent = new BigDecimal(100);
            emprunt.setTauxNominal(emprunt.getTauxNominal().divide(pourCent));
            emprunt.setTauxAssurance(emprunt.getTauxAssurance().divide(pourCent));

            // Calcul de la mensualité
            BigDecimal numerateur = emprunt.getMontant().multiply(emprunt.getTauxNominal().divide(nbMoisParAn, 100, RoundingMode.HALF_UP));
            // Annuity formula M = P·r / (1 − (1 + r)^−n), where r is the yearly rate divided by
            // 12; the negative power needs the MathContext overload. Example: 1200 at 12 % over 12
            // months gives r = 0.01 and 12 / (1 − 1.01^−12) ≈ 106.62. A zero rate or a zero
            // duration makes the denominator zero, so the division throws and a PrileriaException
            // results.
            BigDecimal denominateur = BigDecimal.ONE.subtract(BigDecimal.ONE.add(emprunt.getTauxNominal().divide(nbMoisParAn, 100, RoundingMode.HALF_UP)).pow(dureeEnMoisNeg, new MathContext(50)));
            // Insurance is charged on the initial amount, so it is the same every month: 1200 at
            // 0.36 % gives 1200 × 0.0003 = 0.36, rounded to cents.
            BigDecimal montantAssuranceParMois = emprunt.getMontant().multiply(emprunt.getTauxAssurance().divide(nbMoisParAn, 10, RoundingMode.HALF_UP)).setScale(2, RoundingMode.HALF_UP);
            // The payment is rounded to cents before the insurance is added, giving 106.62 + 0.36
            // = 106.98 in the example.
            BigDecimal montantMensualite = ((numerateur.divide(denominateur, 2, RoundingMode.HALF_UP)).add(montantAssuranceParMois));

            // Calcul du coût total de l'emprunt
            BigDecimal montantTotalEmprunt = montantMensualite.multiply(new BigDecimal(emprunt.getDuree()));
            // The sum of all regular payments minus all insurance, that is capital plus interest:
            // 106.98 × 12 − 0.36 × 12 = 1279.44; the last-month adjustment is not counted.
            emprunt.setCoutEmprunt(montantTotalEmprunt.subtract(montantAssuranceParMois.multiply(new BigDecimal(emprunt.getDuree()))));

            // Calcul du tableau d'amortissement
            BigDecimal tauxPeriodique = emprunt.getTauxNominal().divide(nbMoisParAn, 100, RoundingMode.HALF_UP);
            BigDecimal capitalRestant = emprunt.getMontant();
            // Each month the interest is taken on the remaining capital and rounded to cents, and
            // the rest of the payment after interest and insurance repays capital: month one gives
            // 12.00 of interest, 94.62 of capital and 1105.38 left.
            for (int numMois = 0; numMois < emprunt.getDuree(); numMois++) {

                // Calcul de l'intérêt
                BigDecimal interetMensuel = capitalRestant.multiply(tauxPeriodique).setScale(2, RoundingMode.HALF_UP);

                // Calcul du capital remboursé
                BigDecimal capitalRembourseDansMensualite = montantMensualite.subtract(interetMensuel).subtract(montantAssuranceParMois);

                // Calcul du nouveau capital restant
                capitalRestant = capitalRestant.subtract(capitalRembourseDansMensualite);

                // Enregistrement
                if (numMois != (emprunt.getDuree() - 1)) {
                    ImmoEmpruntMensualiteDTO mensualite = new ImmoEmpruntMensualiteDTO();
                    mensualite.setDate(emprunt.getDateDebut().plusMonths(numMois));
                    mensualite.setCapitalRestant(capitalRestant);
                    mensualite.setMontant(montantMensualite);
                    mensualite.setMontantInteret(interetMensuel);
                    mensualite.setMontantAssurance(montantAssuranceParMois);
                    emprunt.getListeMensualite().add(mensualite);
                } else {
                    // Gestion de la dernière mensualité (elle doit être supérieure de la différence entre le capital restant et zero - remboursement total du capital)
                    ImmoEmpruntMensualiteDTO mensualite = new ImmoEmpruntMensualiteDTO();
                    mensualite.setDate(emprunt.getDateDebut().plusMonths(numMois));
                    // Since each month's interest was rounded, the capital left after the last
                    // step is a small residual of either sign; it is added to the last payment so
                    // that the whole capital is repaid exactly.
                    mensualite.setCapitalRestant(BigDecimal.ZERO);

                    // Mensualité : ajout de la différence
                    mensualite.setMontant(montantMensualite.add(capitalRestant));
                    mensualite.setMontantInteret(interetMensuel);
                    mensualite.setMontantAssurance(montantAssuranceParMois);
                    emprunt.getListeMensualite().add(mensualite);
                }

            }

            return emprunt;

        } catch (Exception ex) {

            ex.printStackTrace();

            logger.error("Erreur lors du calcul de l'emprunt", ex);
            throw new PrileriaException("Erreur lors du calcul de l'emprunt", ex);
        }

    }

    /**
     * The server deletion comes first and its exceptions pass through unwrapped; the method
     * returns true whenever nothing throws.
     */
    public boolean deleteEmprunt(Integer id) throws PrileriaException {

        logger.debug("Suppression d'un crédit immobilier ( id = " + id + " )");

        // Suppression du DTO dans la base de données
        restClientImmoEmprunt.deleteImmoEmpruntById(id);

        // Suppression de l'objet de la liste en mémoire
        ImmoEmpruntDTO dtoToRemove = null;
        // Only the match is remembered here, the last one if ids repeat, and removal waits until
        // after the loop, because removing from a list while a for-each loop iterates it can throw
        // ConcurrentModificationException.
        for (ImmoEmpruntDTO emprunt : listeEmprunts) {
            if (emprunt.getId().equals(id)) {
                dtoToRemove = emprunt;
            }
        }

        if (null != dtoToRemove) {
            listeEmprunts.remove(dtoToRemove);
        }

        return true;

    }

    /**
     * The branch depends on the argument's id, not on the returned object: with an id, the cached
     * entry with that id is replaced by the server's object; without one, the server's object is
     * appended.
     */
    public boolean saveCredit(ImmoEmpruntDTO emprunt) throws PrileriaException {

        logger.debug("Enregistrement d'un crédit immobilier");

        // Enregistrement du DTO dans la base de données
        ImmoEmpruntDTO empruntSaved = restClientImmoEmprunt.saveImmoEmprunt(emprunt);

        // Ajout à la liste en mémoire
        if (null != emprunt.getId()) {

            // Cas d'une mise à jour : on le recherche dans la liste des emprunts en mémoire
            ImmoEmpruntDTO empruntToUpdate = null;
            for (ImmoEmpruntDTO empruntExistant : listeEmprunts) {
                if (empruntExistant.getId().equals(emprunt.getId())) {
                    empruntToUpdate = empruntExistant;
                }
            }

            // Mise à jour de la liste en mémoire
            if (null != empruntToUpdate) {
                // If no cached loan has that id, the list stays unchanged and the saved loan is
                // not added.
                listeEmprunts.remove(empruntToUpdate);
                listeEmprunts.add(empruntSaved);
            }

        } else {

            if (null == listeEmprunts) {
                // Creating the list here makes it non-null, so getListeEmprunts then returns this
                // list, holding only saved loans, instead of asking the server.
                listeEmprunts = new ArrayList<>();
            }
            listeEmprunts.add(empruntSaved);

        }

        return true;
    }
}
