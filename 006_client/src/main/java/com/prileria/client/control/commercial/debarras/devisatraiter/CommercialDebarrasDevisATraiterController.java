/*
 * Spring controller that turns devis captured on the phone into regular debarras devis and marks
 * them as processed. It keeps session-level caches of employees, phone devis summaries, criteria
 * and active conditions générales per entreprise, so the REST servers are not queried again on
 * each call. The usual flow is: load salaries and the devis list, fetch a full phone devis by id,
 * convert it, then validate its processing. Order matters because conversion reads the salaries
 * cache and validation updates the devis list cache. Neither cache is filled by those methods
 * themselves.
 */
package com.prileria.client.control.commercial.debarras.devisatraiter;

import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.CommercialEvent;
import com.prileria.client.ws.call.RESTClientComClient;
import com.prileria.client.ws.call.RESTClientComConditionsGenerales;
import com.prileria.client.ws.call.RESTClientComDebarrasCriteres;
import com.prileria.client.ws.call.RESTClientComDebarrasPhoneDevis;
import com.prileria.client.ws.call.RESTClientRHSalaries;
import com.prileria.server.dto.commercial.ComClientDTO;
import com.prileria.server.dto.commercial.ComConditionsGeneralesDTO;
import com.prileria.server.dto.commercial.ComDebarrasCriteresDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisCritereDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisLigneDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisLignePhotoDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisPrestaSupDTO;
import com.prileria.server.dto.commercial.ComDebarrasPhoneDevisCritereDTO;
import com.prileria.server.dto.commercial.ComDebarrasPhoneDevisDTO;
import com.prileria.server.dto.commercial.ComDebarrasPhoneDevisLightDTO;
import com.prileria.server.dto.commercial.ComDebarrasPhoneDevisLigneDTO;
import com.prileria.server.dto.commercial.ComDebarrasPhoneDevisLignePhotosDTO;
import com.prileria.server.dto.commercial.ComDebarrasPhoneDevisPrestaSupDTO;
import com.prileria.server.dto.rh.RHSalariesDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public class CommercialDebarrasDevisATraiterController {

	
	private static final Logger logger = LogManager.getLogger(CommercialDebarrasDevisATraiterController.class);
	
	
	@Autowired
	private RESTClientRHSalaries restClientRHSalaries;
	
	@Autowired
	private RESTClientComDebarrasPhoneDevis restClientComDebarrasPhoneDevis;
	
	@Autowired
	private RESTClientComConditionsGenerales restClientComConditionsGenerales;
	
	@Autowired
	private RESTClientComDebarrasCriteres restClientComDebarrasCriteres;
	
	@Autowired
	private RESTClientComClient restClientComClient;
	
	@Autowired
	private IEventManager eventManager;
	
	
	/**
	 * Each of these stays null until its loader runs. After that the cached list is returned for
	 * the lifetime of the controller bean.
	 */
	private List<RHSalariesDTO> listeSalaries = null;
	private List<ComDebarrasPhoneDevisLightDTO> listeDevis = null;
	private List<ComDebarrasCriteresDTO> listeCriteres = null;
	
	/**
	 * Keyed by entreprise id. An entry holds the active conditions générales fetched for that
	 * entreprise.
	 */
	private Map<Integer, ComConditionsGeneralesDTO> mapConditionsGenerales = new HashMap<>();
	
	
	
	/**
	 * Fetched from the server only on the first call and never refreshed. The conversion method
	 * relies on this cache to find the employee, so call this method before converting.
	 */
	public List<RHSalariesDTO> getListeSalaries() throws PrileriaException {
		
		logger.debug("Récupération de la liste des salariés");
		
		if(null == listeSalaries) {			
			listeSalaries = restClientRHSalaries.getListeRHSalaries();
		}
		
		return listeSalaries;
	}
	
	
	
	/**
	 * Unlike the other caches, this list is fetched again on every call. The list it returns is
	 * the same object that validTraitementDevis later updates in place.
	 */
	public List<ComDebarrasPhoneDevisLightDTO> getListeDevis() throws PrileriaException{
		
		logger.debug("Récupération de la liste des devis à traiter");
		
		listeDevis = restClientComDebarrasPhoneDevis.getListeComDebarrasPhoneDevisLight();
		
		return listeDevis;
	}
	
	
	
	/**
	 * Builds a ComDebarrasDevisDTO from a phone devis without saving the devis, although the
	 * client record is created on the server here. Throws PrileriaException when the entreprise
	 * has no active conditions générales or the devis has no phone client.
	 */
	public ComDebarrasDevisDTO convertPhoneDevisToDevis(ComDebarrasPhoneDevisDTO devis) throws PrileriaException {
		
		ComDebarrasDevisDTO devisConverted = null;
		
		// The conditions are looked up only when the map has no usable value for the entreprise. A
		// null result is stored as well, so the next conversion retries the server instead of
		// keeping a permanent miss.
		if(null == mapConditionsGenerales.get(devis.getFkEntreprise())) {
			mapConditionsGenerales.put(devis.getFkEntreprise(), restClientComConditionsGenerales.getComConditionsGeneralesActiveByIdEntreprise(devis.getFkEntreprise()));
		}
		
		// The check is made after the lookup, so a missing value fails the conversion before any
		// client is created on the server.
		if(null == mapConditionsGenerales.get(devis.getFkEntreprise())){
			throw new PrileriaException("Pas de conditions générales active trouvée pour l'entreprise dont l'identifint est " + devis.getFkEntreprise());
		}
		
		
		// Criteria are loaded once per controller instance and then reused.
		if(null == listeCriteres) {
			listeCriteres = restClientComDebarrasCriteres.getListeComDebarrasCriteres(); 
		}
		
		
		
		if(null != devis) {
			
			ComClientDTO client = null;
			
			if(null == devis.getPhoneClient()) {
				logger.error("Aucun client n'est associé au devis à convertir");
				throw new PrileriaException("Pas de client associé au devis provenant du telephone");
			}
			
			client = new ComClientDTO();
			client.setAdresse(devis.getPhoneClient().getClientAdresse());
			client.setAdresseComplement(devis.getPhoneClient().getClientComplement());
			client.setCivilite(devis.getPhoneClient().getClientCivilite());
			client.setCodePostal(devis.getPhoneClient().getClientCodePostal());
			client.setEmail(devis.getPhoneClient().getClientEmail());
			client.setEntrepriseNom(devis.getPhoneClient().getEntrepriseNom());
			client.setEntrepriseSiret(devis.getPhoneClient().getEntrepriseSiret());
			client.setFkPhoneClient(devis.getPhoneClient().getId());
			
			
			String notaire = PrileriaUtil.extractNotaireFromPhoneClient(devis.getPhoneClient());
			if(StringUtils.isNotBlank(notaire)) {
				client.setInformations(notaire);
			}
			
			client.setNom(devis.getPhoneClient().getClientNom());
			client.setPrenom(devis.getPhoneClient().getClientPrenom());
			client.setSuccessionFamille(devis.getPhoneClient().getSuccessionFamille());
			client.setTelephone(devis.getPhoneClient().getClientTelephone());
			client.setTypeClient(devis.getPhoneClient().getTypeClient());
			client.setVille(devis.getPhoneClient().getClientVille());

			// The saved client is reassigned so that its server-assigned id can be used for
			// fkClient below. The CLIENT_CHANGED event lets listeners refresh their client views.
			client = restClientComClient.saveComClient(client);
			eventManager.fireEvent(CommercialEvent.CLIENT_CHANGED, null);
			
			
			
			devisConverted = new ComDebarrasDevisDTO();
			
			devisConverted.setAdresse(devis.getPhoneClient().getDebarrasAdresse());
			devisConverted.setAdresseComplement(devis.getPhoneClient().getDebarrasAdresseComplement());
			devisConverted.setAutorisationVoirie(devis.getAutorisationVoirie());
			devisConverted.setAutorisationVoirieDetails(devis.getAutorisationVoirieDetails());
			// The new devis starts detailed but unsent, unsigned, not invoiced, without a file and
			// not valid. Its writing date is copied from the phone devis date.
			devisConverted.setAvecDetail(true);
			devisConverted.setCodePostal(devis.getPhoneClient().getDebarrasCodePostal());
			
			devisConverted.setConditionsGenerales(mapConditionsGenerales.get(devis.getFkEntreprise()));
			
			devisConverted.setConditionsIntervention("Convenir d'une date pour l'intervention.");
			
			// The payment wording depends on the total. A total of 0 gives the plain "return
			// signed" text. A total of 120 asks for half the payment up front and half at the end.
			// The %SIEGE_SOCIAL% placeholder is stored as written.
			if(devis.getTotal().compareTo(BigDecimal.ZERO) <= 0) {
				devisConverted.setConditionsReglement("Si accord, devis à retourner signé et daté au siège social (%SIEGE_SOCIAL%).");
			}
			else {
				devisConverted.setConditionsReglement("Si accord, devis à retourner signé et daté accompagné de la moitié du règlement au siège social (%SIEGE_SOCIAL%)."
						+ " L'autre moitié sera à nous remettre à la fin de l'intervention après votre contrôle qualité."); 
			}
			
			devisConverted.setDateDevis(devis.getDateDevis());
			devisConverted.setDateEnvoi(null);
			devisConverted.setDateRedaction(devis.getDateDevis());
			devisConverted.setDevisInter(false);
			devisConverted.setDevisSigne(false);
			devisConverted.setFacture(false);
			devisConverted.setFichier(null);
			
			
			devisConverted.setFkClient(client.getId());
			devisConverted.setFkEntreprise(devis.getFkEntreprise());
			devisConverted.setFkMandataire(devis.getFkMandataire());
			devisConverted.setFkPhoneDevis(devis.getId());
			devisConverted.setFkPlanningDevis(devis.getFkPlanningDevis());
			
			// The phone devis records a user, while the devis needs an employee, so the employee
			// whose linked user has that id is chosen. If several match, the last one wins. If
			// none match, or the salaries cache was never loaded, fkSalarie is left unset.
			if(null != listeSalaries && ! listeSalaries.isEmpty()) {
				for(RHSalariesDTO salarie : listeSalaries) {
					
					if(null != salarie.getUtilisateur() && salarie.getUtilisateur().getId().equals(devis.getFkUtilisateur())) {
						devisConverted.setFkSalarie(salarie.getId());
					}
				}
			}
			
			
			devisConverted.setIdentiteClient(PrileriaUtil.extractIdentiteFromPhoneClient(devis.getPhoneClient()));
			
			ComDebarrasDevisLigneDTO ligne;
			// Each phone line is copied field by field into a new devis line. Each photo's file
			// name becomes the urlPhoto of a new line photo, and lines without photos get no photo
			// entries.
			for(ComDebarrasPhoneDevisLigneDTO phoneLigne : devis.getListeLignes()) {
				
				ligne = new ComDebarrasDevisLigneDTO();
				
				ligne.setDesignation(phoneLigne.getDesignation());
				ligne.setDureeEstimee(phoneLigne.getDureeEstimee());
				ligne.setEtage(phoneLigne.getEtage());
				ligne.setNbLuminaires(phoneLigne.getNbLuminaires());
				ligne.setNumeroLigne(phoneLigne.getNumeroLigne());
				ligne.setPiece(phoneLigne.getPiece());
				ligne.setRemarques(phoneLigne.getRemarques());
				ligne.setRemarquesPersonnelles(phoneLigne.getRemarquesPersonnelles());
				ligne.setTarifLuminaires(phoneLigne.getTarifLuminaires());
				ligne.setValeur(phoneLigne.getValeur());
				ligne.setVolume(phoneLigne.getVolume());
				
				if(null != phoneLigne.getListePhotos() && !phoneLigne.getListePhotos().isEmpty()) {
					
					ComDebarrasDevisLignePhotoDTO phoneLignePhoto;
					for(ComDebarrasPhoneDevisLignePhotosDTO phonePhoto : phoneLigne.getListePhotos()) {
						phoneLignePhoto = new ComDebarrasDevisLignePhotoDTO();
						phoneLignePhoto.setUrlPhoto(phonePhoto.getFileName());
						ligne.getListePhotos().add(phoneLignePhoto);
					}
				}
				
				devisConverted.getListeLignes().add(ligne);
			}
			
			
			ComDebarrasDevisCritereDTO phoneDevisCritere;
			// Each criterion keeps its field id, its predefined value id and its custom value
			// unchanged.
			for(ComDebarrasPhoneDevisCritereDTO phoneCritere : devis.getListeCriteres()) {
				phoneDevisCritere = new ComDebarrasDevisCritereDTO();
				phoneDevisCritere.setFkCritereChamp(phoneCritere.getFkCritereChamp());
				phoneDevisCritere.setFkValeurPredefinie(phoneCritere.getFkValeurPredefinie());
				phoneDevisCritere.setValeurPersonnalisee(phoneCritere.getValeurPersonnalisee());
				
				devisConverted.getListeCriteres().add(phoneDevisCritere);
			}
			
			
			ComDebarrasDevisPrestaSupDTO prestaSupDto = null;
			// Supplementary services are copied and their values summed. For values 50 and 30,
			// montantPrestaSup becomes 80. When the list is null or empty, no services are added
			// and montantPrestaSup is not set.
			if(null != devis.getListePrestaSup() && ! devis.getListePrestaSup().isEmpty()) {
				
				BigDecimal totalPrestaSup = BigDecimal.ZERO;
				
				for(ComDebarrasPhoneDevisPrestaSupDTO prestaSup : devis.getListePrestaSup()) {
					
					prestaSupDto = new ComDebarrasDevisPrestaSupDTO();
					prestaSupDto.setLibelle(prestaSup.getLibelle());
					prestaSupDto.setValeur(prestaSup.getValeur());
					
					devisConverted.getListePrestationsSupplementaires().add(prestaSupDto);
					
					totalPrestaSup = totalPrestaSup.add(prestaSup.getValeur());
				}
				
				devisConverted.setMontantPrestaSup(totalPrestaSup);
				
			}
			
			devisConverted.setMaterielNecessaire(devis.getMaterielNecessaire());
			devisConverted.setMontantTotalDouilles(devis.getMontantLuminaires());
			devisConverted.setNombreDouilles(devis.getNbDouilles());
			
			devisConverted.setRemarques(devis.getRemarques());
			devisConverted.setRemarquesPersonnelles(devis.getRemarquesPersonnelles());
			devisConverted.setRemise(devis.getRemise());
			devisConverted.setTarifAuCube(devis.getCoutAuMetreCube());
			devisConverted.setTarifParDouille(devis.getTarifParDouilles());
			// Amounts such as the total, value, discount, volume and socket pricing are taken from
			// the phone devis as they are, not recomputed.
			devisConverted.setTotal(devis.getTotal());
			devisConverted.setValeur(devis.getValeur());
			devisConverted.setValide(false);
			
			devisConverted.setVille(devis.getPhoneClient().getDebarrasVille());
			devisConverted.setVolume(devis.getVolume());
			
		}
		
		
		
		return devisConverted;
	}
	
	
	
	/**
	 * The processed flag is saved on the server first, and only then mirrored into the cached
	 * summary list. This keeps the list in step without refetching it. It requires getListeDevis
	 * to have been called beforehand so that listeDevis is not null.
	 */
	public void validTraitementDevis(ComDebarrasPhoneDevisDTO devis) throws PrileriaException {
		
		devis.setDevisTraite(true);
		
		restClientComDebarrasPhoneDevis.saveComDebarrasPhoneDevis(devis);
		
		
		// Matching is by id, so every summary with the devis's id is flagged.
		for(ComDebarrasPhoneDevisLightDTO devisToCheck : listeDevis) {
			if(devisToCheck.getId().equals(devis.getId())) {
				devisToCheck.setDevisTraite(true);
			}
		}
	}
	
	
	
	/**
	 * Always asks the server; the full devis, with its client, lines, criteria and services, is
	 * not cached.
	 */
	public ComDebarrasPhoneDevisDTO getPhoneDevisCompletById(Integer id) throws PrileriaException {
		return restClientComDebarrasPhoneDevis.getComDebarrasPhoneDevisById(id);
	}
	
	
	
}
