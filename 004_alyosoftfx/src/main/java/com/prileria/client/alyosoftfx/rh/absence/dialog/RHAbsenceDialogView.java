/*
 * Dialog for creating or editing one absence. initView stores the absence, makes the top bar drag
 * the window, starts a background load of active employees and sets default start and end times.
 * When the load succeeds, the combo boxes get their items and, for an absence that already has an
 * id, setForm copies its values into the fields. Saving copies the fields back into the same
 * absence, asks the controller for validation errors and saves only when there are none.
 * Cancelling sets the absence to null, so after the dialog closes getAbsence returns either the
 * saved absence or null.
 */
package com.prileria.client.alyosoftfx.rh.absence.dialog;

import com.prileria.client.alyosoftfx.components.basejfx.controls.PrileriaTimePicker;
import com.prileria.client.alyosoftfx.components.simple.PrileriaComboBox;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXDialogController;
import com.prileria.client.control.rh.absence.dialog.RHAbsenceDialogController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.FooterEvent;
import com.prileria.server.constants.Constantes.TYPE_ABSENCE;
import com.prileria.server.dto.rh.RHAbsencesDTO;
import com.prileria.server.dto.rh.RHSalariesDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaUtil;

import java.time.LocalTime;
import java.util.List;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TextArea;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class RHAbsenceDialogView extends AbstractFXDialogController<RHAbsenceDialogController> {

	private static final Logger logger = LogManager.getLogger(RHAbsenceDialogView.class);
	
	// Services
	@Autowired
	private IEventManager eventManager;
	
	// Components
	@FXML
	private BorderPane mainToolBar;
	@FXML
	private PrileriaComboBox<RHSalariesDTO> cbSalarie;
	@FXML
	private PrileriaComboBox<TYPE_ABSENCE> cbTypeAbsence;
	@FXML
	private DatePicker dpDateDebut;
	@FXML
	private PrileriaTimePicker tpHeureDebut;
	@FXML
	private DatePicker dpDateFin;
	@FXML
	private PrileriaTimePicker tpHeureFin;
	@FXML
	private CheckBox cbAbsenceValide;
	@FXML
	private TextArea taInformations;
	
	// Vars
	private double mouseDragOffsetX = 0;
	private double mouseDragOffsetY = 0;
	private RHAbsencesDTO absence;
	/**
	 * One list instance kept for the life of the view; each load clears and refills it, and the
	 * employee combo box shows this same instance.
	 */
	private ObservableList<RHSalariesDTO> listeSalaries = FXCollections.observableArrayList();
	
	@Override
	@Value("/fxml/RHAbsenceDialog.fxml")
	public void setFxmlFilePath(String filePath) {
		this.fxmlFilePath = filePath;
	}
	
	/**
	 * The absence passed in is edited in place by updateAbsence; one whose id is null counts as
	 * new, and setForm leaves the fields blank for it.
	 */
	public void initView(RHAbsencesDTO absence) {
		this.absence = absence;
		// Mouse drag to move the window
		mainToolBar.setOnMousePressed(event -> {
			mouseDragOffsetX = event.getSceneX();
			mouseDragOffsetY = event.getSceneY();
			});
		mainToolBar.setOnMouseDragged(event -> {
			// Example: pressed at scene x 120 and dragged to screen x 500, the window moves to x
			// 380, which keeps the pressed point under the pointer.
			Stage mainStage = (Stage)getView().getScene().getWindow();
            mainStage.setX(event.getScreenX() - mouseDragOffsetX);
            mainStage.setY(event.getScreenY() - mouseDragOffsetY);
		});
		initDatas();
		// These defaults are set while the load is still running; for an absence with an id,
		// setForm replaces them with the stored times once the load succeeds, otherwise 08:00 and
		// 19:00 stay.
		tpHeureDebut.set24HourView(true);
		tpHeureFin.set24HourView(true);
		tpHeureDebut.setValue(LocalTime.of(8, 0));
		tpHeureFin.setValue(LocalTime.of(19, 0));
	}
	
	private void initDatas() {
		logger.debug("Initialisation des données");
		// A fresh Service is built on each call; its handlers run on the FX thread, so the combo
		// boxes and the form are filled only after the employee list is in place.
		Service<Void> service = new Service<Void>() {
			protected Task<Void> createTask() {
				return new Task<Void>() {
					protected Void call() throws Exception {
						logger.debug("Récupération de la liste des salariés");
						// This runs off the FX thread. From the second opening on the combo box
						// shows this list, so it changes on the FX thread. A null result leaves
						// the list empty.
						List<RHSalariesDTO> listeSalariesTmp = ((RHAbsenceDialogController)controller).getListeSalariesActifs();
						Platform.runLater(() -> {
							listeSalaries.clear();
							if(null != listeSalariesTmp) {
								listeSalaries.addAll(listeSalariesTmp);
							}
						});
						return null;
					}
				};
			};
		};
		service.start();
		service.setOnRunning(workerStateEvent -> {
									eventManager.fireEvent(FooterEvent.LOADING, () -> "Récupération de la liste des salariés");
								});
		// On failure the list stays as it was and neither the combo boxes nor the form are filled;
		// the exception is shown only when the service recorded one.
		service.setOnFailed(wse -> {
									logger.debug("Erreur lors de la récupération des salariés");
									eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de la récupération des salariés");
									if(null != service.getException()) {
										logger.error("Erreur lors de la récupération des salariés.");
										showException(service.getException().getMessage(), service.getException());
									}
								});
		service.setOnSucceeded(workerStateEvent -> {
									eventManager.fireEvent(FooterEvent.READY, null);
									logger.debug("Récupération des salariés terminée");
									// Chargement des combo boxes
									initComboBoxes();
									// Affichage des infos de l'absence si besoin
									setForm();
									});
	}
	
	private void initComboBoxes() {
		// Liste des salariés
		cbSalarie.setItems(listeSalaries);
		// Employees are shown by the identity text PrileriaUtil builds from them, and absence
		// types by their getTexte label.
		cbSalarie.setCustomConverter(salarie -> PrileriaUtil.extractIdentiteFromSalarie(salarie));
		// Liste des types d'absence
		cbTypeAbsence.setItems(FXCollections.observableArrayList(TYPE_ABSENCE.values()));
		cbTypeAbsence.setCustomConverter(cell -> cell.getTexte());
	}
	
	/**
	 * Met à jour les infos du formulaire depuis l'objet absence en cours.
	 */
	private void setForm() {
		if(null != absence.getId()) {
			// Salarié concerné par l'absence
			if(null != absence.getFkSalarie()) {
				// Matching is by id because the absence holds only the employee id; with no match
				// the selection stays empty.
				for(RHSalariesDTO salarieInCb : cbSalarie.getItems()) {
					if(salarieInCb.getId().equals(absence.getFkSalarie())) {
						cbSalarie.getSelectionModel().select(salarieInCb);
					}
				}
			}
			// The stored type must be the exact name of a TYPE_ABSENCE constant, since valueOf
			// throws otherwise, and the start and end dates must be non-null here.
			cbTypeAbsence.getSelectionModel().select(TYPE_ABSENCE.valueOf(absence.getTypeAbsence()));
			dpDateDebut.setValue(absence.getDateDebut().toLocalDate());
			tpHeureDebut.setValue(absence.getDateDebut().toLocalTime());
			dpDateFin.setValue(absence.getDateFin().toLocalDate());
			tpHeureFin.setValue(absence.getDateFin().toLocalTime());
			// A null acceptation shows as unchecked, since BooleanUtils.toBoolean maps null to
			// false.
			cbAbsenceValide.setSelected(BooleanUtils.toBoolean(absence.getAcceptation()));
			taInformations.setText(absence.getInformations());
		}
	}
	
	/**
	 * @return the absence
	 */
	public RHAbsencesDTO getAbsence() {
		return absence;
	}
	
	/**
	 * Met à jour l'objet absence.
	 */
	private void updateAbsence() {
		// Acceptation and informations are always overwritten, but a date is written back only
		// when both its day and its time are filled; otherwise the previous value in the absence
		// is kept.
		absence.setAcceptation(cbAbsenceValide.isSelected());
		if(null != dpDateDebut.getValue() && null != tpHeureDebut.getValue()) {
			absence.setDateDebut(dpDateDebut.getValue().atTime(tpHeureDebut.getValue()));
		}
		if(null != dpDateFin.getValue() && null != tpHeureFin.getValue()) {
			absence.setDateFin(dpDateFin.getValue().atTime(tpHeureFin.getValue()));
		}
		if(null != cbSalarie.getValue()) {
			absence.setFkSalarie(cbSalarie.getValue().getId());
		}
		absence.setInformations(taInformations.getText());
		// With no type selected the absence keeps its previous type, so the validation in
		// saveAbsence sees what was already there.
		if(null != cbTypeAbsence.getSelectionModel().getSelectedItem()) {
			absence.setTypeAbsence(cbTypeAbsence.getSelectionModel().getSelectedItem().toString());
		}
	}
	
	/**
	 * Enregistre l'absence.
	 */
	@FXML 
	private void saveAbsence() {
		updateAbsence();
		// The controller returns the error text, and blank means valid.
		String erreurs = controller.isValid(absence);
		if(StringUtils.isBlank(erreurs)) {
			try {
				// The returned object replaces the edited one, so getAbsence gives the caller what
				// the controller saved; on failure the dialog stays open with the edited values.
				absence = controller.saveAbsence(absence);
				close();
			} catch (PrileriaException ex) {
				ex.printStackTrace();
				logger.error("Erreur lors de l'enregistrement de l'absence");
				showException("Absence", ex);
			}
		}
		else {
			showMessageErreur("Absence", "Erreur", erreurs);
		}
	}
	
	@FXML 
	private void cancel() {
		// Null marks the dialog as cancelled for whoever reads getAbsence after close.
		absence = null;
		close();
	}
}
