package com.prileria.client.calendarfx.view.popovercustom;

import com.prileria.client.calendarfx.model.Entry;
import com.prileria.client.calendarfx.view.DateControl;
import com.prileria.client.control.plannings.PlanningController;
import com.prileria.server.constants.Constantes;
import com.prileria.server.dto.commercial.ComDebarrasDevisDTO;
import com.prileria.server.dto.planning.Plannifiable;
import com.prileria.server.dto.planning.PlanningDebarrasDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaDesktopUtil;
import com.prileria.server.utils.PrileriaNumericUtils;
import com.prileria.server.utils.PrileriaUtil;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.Region;
import javafx.stage.Stage;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EntryDebarrasPopOverCustomPane extends EntryPopOverCustomPane {
	private static final Logger logger = LogManager.getLogger(EntryDebarrasPopOverCustomPane.class);
	
	private EntryDebarrasPane debarrasPane;
	
	private PlanningController controller;

	public EntryDebarrasPopOverCustomPane(final DateControl page, final Stage stage, final Entry<? extends Plannifiable> entry) {
		super(page, stage, entry);
				
		// The stylesheet must exist at /css/prileria.css on the classpath, otherwise getResource
		// returns null and the constructor throws.
		getStylesheets().add(getClass().getResource("/css/prileria.css").toExternalForm());
	}

	@Override
	protected Node createCenter(PlanningController planningController) {
		// Kept for updateEntry() and openDevis(), so createCenter must run before either.
		this.controller = planningController;
		
		// On cree le panneau d'edition du debarras
		debarrasPane = new EntryDebarrasPane(entry, planningController);
		return debarrasPane;
	}
	
	/**
	 * Copies the pane's fields onto the entry and the linked quote, then closes the window. The
	 * planning itself is only sent to the server by saveDto(), which reads the DTO set here, so
	 * updateEntry() must run first.
	 */
	@Override
	protected void updateEntry() throws PrileriaException {
		// On collecte les donnees saisies dans la page
		PlanningDebarrasDTO planningDebarras = debarrasPane.getPlanningUpdated();
		String detailsVoirie = debarrasPane.getDetailsVoirie();
		String materiel = debarrasPane.getMaterielNecessaire();
		String remarquesClient = debarrasPane.getRemarquesClient();
		String remarquesDevis = debarrasPane.getRemarquesDevis();
		String remarquesInter = debarrasPane.getRemarquesInter();

		// On les reporte sur les DTO correspondants
		if(null != planningDebarras.getFkDevis()) {
			// Quote fields are only written when the planning has a linked quote.
			ComDebarrasDevisDTO devis = controller.getDevisById(planningDebarras.getFkDevis());
			devis.setAutorisationVoirieDetails(detailsVoirie);
			devis.setMaterielNecessaire(materiel);
			devis.setRemarques(remarquesDevis);
			devis.setRemarquesPersonnelles(remarquesInter);

			// Si on a modifie les remarques client, on enregistre la modif en base (synchrone)
			// Si tout se passe bien on enregistre les autres infos
			try {
				// Client remarks are saved before the quote. If that call throws, updateDevis is
				// skipped.
				controller.updateRemarquesClient(devis, remarquesClient);		
				controller.updateDevis(devis);
			} catch (PrileriaException ex) {
				// A failed quote update is passed on to the save button, which shows it; the
				// window stays open and the planning is not saved.
				ex.printStackTrace();
				logger.error("PrileriaFX", ex);
				throw ex;
			}
		}

		// On affiche le CP dans le titre de l'entry
		StringBuilder sbDebarrasTitle = new StringBuilder();
		// With a blank postal code the existing title is kept.
		if (StringUtils.isNotBlank(planningDebarras.getCodePostal())) {
			// A null debarras type throws NullPointerException here once a postal code is set. A
			// type matching none of the branches leaves the title as an empty string.
			if (planningDebarras.getTypeDebarras().equals(Constantes.TYPE_DEBARRAS.DEBARRAS.getTexte())) {
				sbDebarrasTitle.append(planningDebarras.getCodePostal()).append(" - ");
				// The "\r" puts the identity on a second line of the title.
				sbDebarrasTitle.append(PrileriaNumericUtils.bigDecimalToString(planningDebarras.getVolume())).append(" m³").append("\r");
				sbDebarrasTitle.append(PrileriaUtil.extractIdentiteFromDebarras(planningDebarras));		
			} else if(planningDebarras.getTypeDebarras().equals(Constantes.TYPE_DEBARRAS.DEVIS_INTER.getTexte())) {
				sbDebarrasTitle.append("Devis/Inter").append(" - ").append(planningDebarras.getCodePostal()).append(" - ");
				sbDebarrasTitle.append(PrileriaNumericUtils.bigDecimalToString(planningDebarras.getVolume())).append(" m³").append("\r");
				sbDebarrasTitle.append(PrileriaUtil.extractIdentiteFromDebarras(planningDebarras));
			} else if(planningDebarras.getTypeDebarras().equals(Constantes.TYPE_DEBARRAS.FINITION.getTexte())) {
				sbDebarrasTitle.append("Finition").append(" - ").append(planningDebarras.getCodePostal()).append(" - ");
				sbDebarrasTitle.append(PrileriaNumericUtils.bigDecimalToString(planningDebarras.getVolume())).append(" m³").append("\r");
				sbDebarrasTitle.append(PrileriaUtil.extractIdentiteFromDebarras(planningDebarras));
			}else if(planningDebarras.getTypeDebarras().equals(Constantes.TYPE_DEBARRAS.OPTION.getTexte())) {
				sbDebarrasTitle.append("Option").append(" - ").append(planningDebarras.getCodePostal()).append(" - ");
				// Only the OPTION type allows a missing volume.
				if(null != planningDebarras.getVolume()) {
					sbDebarrasTitle.append(PrileriaNumericUtils.bigDecimalToString(planningDebarras.getVolume())).append(" m³").append("\r");
				}
				sbDebarrasTitle.append(PrileriaUtil.extractIdentiteFromDebarras(planningDebarras));
			}
			entry.setTitle(sbDebarrasTitle.toString());
		}
		
		// On met a jour le DTO principal
		entry.setUserObject(planningDebarras);
			
		// On ferme la fenetre (on ne sauvegarde pas le dto puisque ca n'a pas encore été fait
		fermer();
	}
	
	@Override
	protected void saveDto() throws PrileriaException {
		// Relies on updateEntry() having stored a PlanningDebarrasDTO as the user object.
		PlanningDebarrasDTO debarrasDto = (PlanningDebarrasDTO) entry.getUserObject();
		logger.debug("Enregistrement d'un débarras sur le planning au nom de "
				+ debarrasDto.getCivilite() + " " + debarrasDto.getNom() + " "
				+ debarrasDto.getPrenom());

		// The DTO returned by the server replaces the local one, so later reads see the saved
		// state.
		entry.setUserObject(planningController.savePlanningDebarras((PlanningDebarrasDTO) entry.getUserObject()));
	}
	
	@Override
	protected void cancel() {
		// On met ce contexte a null pour ne pas repercuter les modifications
		// eventuelles
		entry = null;
		// Entry and page are cleared so that no pending change is carried over. Nothing may use
		// them after cancel().
		page = null;

		// On ferme simplement la fenetre
		stage.close();
	}

	/**
	 * Bouton de sauvegarde ET de fermeture
	 */
	@Override
	protected Node createBottom(PlanningController planningController) {
		// Fixed 35 px bar. Children are added left to right with 5 px spacers and the group is
		// right-aligned.
		FlowPane fpBottom = new FlowPane();
		fpBottom.setAlignment(Pos.CENTER_RIGHT);
		fpBottom.setPrefHeight(35);
		fpBottom.setMinHeight(35);
		fpBottom.setMaxHeight(35);
		
		// Bouton enregistrement
		Button btSave = new Button("Enregistrer et fermer");
		btSave.setPrefHeight(25);
		btSave.setPrefWidth(130);
		btSave.setOnAction(evt -> {			
			// Order matters: updateEntry() closes the window and sets the DTO, then saveDto()
			// sends it.
			try {
				// On recopie les données des champs dans le contexte courant (sans enregistrer sur le serveur
				updateEntry();
			
				// On enregistre le DTO sur le serveur et on ferme (@see updateEntry())
				saveDto();
			} catch (PrileriaException ex) {
				ex.printStackTrace();
				page.showException("Planning", ex);
			}
		});
		Region spacer0 = new Region();
		spacer0.setPrefWidth(5);
		
		// Bouton ouverture du devis
		Button btOpen = new Button("Ouvrir le devis");
		btOpen.setPrefHeight(25);
		btOpen.setPrefWidth(130);
		btOpen.setOnAction(evt -> {
			try {
				openDevis((PlanningDebarrasDTO) entry.getUserObject());
			} catch (PrileriaException ex) {
				ex.printStackTrace();
				page.showException("Planning", ex);
			}
		});
		Region spacer1 = new Region();
		spacer1.setPrefWidth(5);
		Region spacer2 = new Region();
		spacer2.setPrefWidth(5);
		
		// Bouton de géolocalisation
		Button btGeoloc = new Button("Géolocaliser");
		btGeoloc.setPrefHeight(25);
		btGeoloc.setPrefWidth(85);
		btGeoloc.setOnAction(evt -> {
			try {
				String adresseExtracted = debarrasPane.extractAddress();
				PrileriaDesktopUtil.openGoogleMaps(adresseExtracted);
			} catch (PrileriaException | IOException | URISyntaxException ex) {
				page.showException(ex.getMessage(), ex);
				ex.printStackTrace();
			}
		});
		Region spacer3 = new Region();
		spacer3.setPrefWidth(5);

		// Bouton de fermeture sans sauvegarder
		Button btAnnuler = new Button("Annuler");
		btAnnuler.setPrefHeight(25);
		btAnnuler.setPrefWidth(60);
		btAnnuler.setOnAction(evt -> cancel());
		Region spacer4 = new Region();
		spacer4.setPrefWidth(5);

		fpBottom.getChildren().add(spacer0);
		fpBottom.getChildren().add(btSave);
		fpBottom.getChildren().add(spacer1);
		fpBottom.getChildren().add(btOpen);
		fpBottom.getChildren().add(spacer2);
		fpBottom.getChildren().add(btGeoloc);
		fpBottom.getChildren().add(spacer3);
		fpBottom.getChildren().add(btAnnuler);
		fpBottom.getChildren().add(spacer4);
		
		return fpBottom;
	}
	
	private void openDevis(PlanningDebarrasDTO planningDebarrasDto) throws PrileriaException {
		try {
			// Does nothing when there is no DTO or no linked quote.
			if(null != planningDebarrasDto && null != planningDebarrasDto.getFkDevis()) {
				logger.debug("Ouverture du devis " + planningDebarrasDto.getFkDevis());
				
				File devisPdf = controller.getFileDevis(planningDebarrasDto.getFkDevis());
				logger.debug("Ouverture du fichier du devis = {} (exists={}, size={})", devisPdf.getAbsolutePath(), devisPdf.exists(), devisPdf.length());
				
				// On ouvre via le AWT Desktop
				if (devisPdf.exists()) {
					// Desktop.getDesktop() throws on platforms without desktop support, hence the
					// check.
					if (Desktop.isDesktopSupported()) {
					    Desktop.getDesktop().open(devisPdf);
					} else {
						page.showMessageErreur("PrileriaFX", "Devis", "Le système ne permet pas d'ouvrir le fichier "+devisPdf);
					}
				} else {
					page.showMessageErreur("PrileriaFX", "Devis", "Le fichier du devis n'existe pas");
				}
			}
		} catch(Exception ex) {
			// Any failure, including the file lookup, is shown to the user instead of being
			// thrown.
			logger.error("Erreur lors de la recuperation d'un devis", ex);
			page.showException(ex.getMessage(), ex);
		}
	}
}
