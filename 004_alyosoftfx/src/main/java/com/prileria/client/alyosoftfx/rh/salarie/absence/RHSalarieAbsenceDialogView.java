/*
 * Dialog for creating or editing one employee's absence. initView must run after the FXML fields
 * are injected. It stores the employee and the absence DTO, makes the toolbar drag the window,
 * fills the type combo and sets default times, then lets setForm overwrite them from an absence
 * that already has an id. Saving copies the form into that same DTO, asks the controller to
 * validate it, and saves and closes only when no error text comes back. Cancelling nulls the DTO
 * so the caller sees null from getAbsence.
 */
package com.prileria.client.alyosoftfx.rh.salarie.absence;

import com.prileria.client.alyosoftfx.components.basejfx.controls.PrileriaTimePicker;
import com.prileria.client.alyosoftfx.components.simple.PrileriaComboBox;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXDialogController;
import com.prileria.client.control.rh.salarie.absence.RHSalarieAbsenceController;
import com.prileria.server.constants.Constantes;
import com.prileria.server.dto.rh.RHAbsencesDTO;
import com.prileria.server.dto.rh.RHSalariesDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaUtil;

import java.time.LocalTime;

import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class RHSalarieAbsenceDialogView extends AbstractFXDialogController<RHSalarieAbsenceController> {

	private final static Logger logger = LogManager.getLogger(RHSalarieAbsenceDialogView.class);

	// ====================== Attributs ========================
	@FXML
	private BorderPane mainToolBar;

	@FXML
	private TextField tfSalarie;
	@FXML
	private PrileriaComboBox<Constantes.TYPE_ABSENCE> cbTypeAbsence;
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

	/**
	 * The scene coordinates of the press inside the window. A drag subtracts them from the screen
	 * position, so the window moves with the grab point. For example, a press at (40, 10) and a
	 * drag to screen point (540, 310) put the stage at (500, 300).
	 */
	private double mouseDragOffsetX = 0;
	private double mouseDragOffsetY = 0;
	private RHSalariesDTO salarie;
	/**
	 * This is the DTO the form edits in place. It is replaced by the saved copy on success and set
	 * to null on cancel.
	 */
	private RHAbsencesDTO absence;

	// ====================== Getters / Setters ========================
	@Override
	@Value("/fxml/RHSalarieAbsence.fxml")
	public void setFxmlFilePath(final String filePath) {
		this.fxmlFilePath = filePath;
	}

	/**
	 * absence must not be null, because setForm reads its id. salarie must not be null, because
	 * setForm and updateAbsence both read it.
	 */
	public void initView(final RHSalariesDTO salarie, final RHAbsencesDTO absence) {
		// Protection des paramètres
		this.salarie = salarie;
		this.absence = absence;
		// Set du "DRAG and DROP"
		mainToolBar.setOnMousePressed(evt -> {
			mouseDragOffsetX = evt.getSceneX();
			mouseDragOffsetY = evt.getSceneY();
		});

		mainToolBar.setOnMouseDragged(evt -> {
			final Stage mainStage = (Stage) getView().getScene().getWindow();
			mainStage.setX(evt.getScreenX() - mouseDragOffsetX);
			mainStage.setY(evt.getScreenY() - mouseDragOffsetY);
		});

		initComboBoxes();
		tpHeureDebut.set24HourView(true);
		tpHeureFin.set24HourView(true);
		// New absences default to 08:00 to 19:00. setForm runs afterwards, so an existing
		// absence's own times replace these defaults.
		tpHeureDebut.setValue(LocalTime.of(8, 0));
		tpHeureFin.setValue(LocalTime.of(19, 0));
		setForm();
	}

	// ====================== Methodes ========================
	private void initComboBoxes() {
		cbTypeAbsence.setItems(FXCollections.observableArrayList(Constantes.TYPE_ABSENCE.values()));
		cbTypeAbsence.setCustomConverter(cell -> cell.getTexte());
	}

	private void setForm() {
		tfSalarie.setText(PrileriaUtil.extractIdentiteFromSalarie(salarie));
		// A null id marks a new absence, which leaves only the employee name and the default times
		// filled. For an existing one, both dates must be set and the stored type must be a
		// TYPE_ABSENCE constant name, or valueOf throws IllegalArgumentException.
		if (null != absence.getId()) {
			cbTypeAbsence.getSelectionModel().select(Constantes.TYPE_ABSENCE.valueOf(absence.getTypeAbsence()));
			dpDateDebut.setValue(absence.getDateDebut().toLocalDate());
			tpHeureDebut.setValue(absence.getDateDebut().toLocalTime());
			dpDateFin.setValue(absence.getDateFin().toLocalDate());
			tpHeureFin.setValue(absence.getDateFin().toLocalTime());
			// A null acceptation shows as unchecked.
			cbAbsenceValide.setSelected(BooleanUtils.toBoolean(absence.getAcceptation()));
			taInformations.setText(absence.getInformations());
		}
	}

	/**
	 * Returns null after cancel. After a successful save it returns the DTO the controller
	 * returned, and otherwise the one passed to initView.
	 */
	public RHAbsencesDTO getAbsence() {
		return absence;
	}

	/**
	 * Copies every field from the form; an empty date, time or type is copied as null and left to
	 * isValid.
	 */
	private void updateAbsence() {
		absence.setAcceptation(cbAbsenceValide.isSelected());
		// A start day and a time of 08:30 combine into that day at 08:30. If either picker is
		// empty, the start date is null.
		absence.setDateDebut(null == dpDateDebut.getValue() || null == tpHeureDebut.getValue() ? null
				: dpDateDebut.getValue().atTime(tpHeureDebut.getValue()));
		absence.setDateFin(null == dpDateFin.getValue() || null == tpHeureFin.getValue() ? null
				: dpDateFin.getValue().atTime(tpHeureFin.getValue()));
		absence.setFkSalarie(salarie.getId());
		absence.setInformations(taInformations.getText());
		final Constantes.TYPE_ABSENCE type = cbTypeAbsence.getSelectionModel().getSelectedItem();
		// The constant's toString text is stored, and setForm reads it back with valueOf, so the
		// two must give the same string.
		absence.setTypeAbsence(null == type ? null : type.toString());
	}

	@FXML
	private void saveAbsence() {
		updateAbsence();
		// The controller returns error text, and blank text means the absence is valid.
		final String erreurs = this.controller.isValid(absence);
		if (StringUtils.isBlank(erreurs)) {
			try {
				absence = this.controller.saveAbsence(absence);
				this.close();
			} catch (final PrileriaException ex) {
				ex.printStackTrace();
				logger.error("Erreur lors de l'enregistrement de l'absence");
				this.showException("Absence", ex);
			}
		} else {
			this.showMessageErreur("Absence", "Erreur", erreurs);
		}
	}

	@FXML
	private void cancel() {
		salarie = null;
		absence = null;
		this.close();
	}
}
