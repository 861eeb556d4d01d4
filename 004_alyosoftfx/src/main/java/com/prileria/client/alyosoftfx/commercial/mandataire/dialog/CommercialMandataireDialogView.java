/*
 * Runs a JavaFX dialog that creates or edits one commercial mandataire held as a ComMandataireDTO.
 * initView stores the DTO, makes the toolbar drag the window, resets and fills the form, and shows
 * only the fields that match the selected mandataire type. On save, updateMandataire copies the
 * form back into the same DTO, and the inherited controller validates it and then saves it. The
 * mandataire field is shared by every step: it is set by initView, changed in place on save,
 * replaced by the saved result, and set to null on cancel. initView must run before any save or
 * cancel.
 */
package com.prileria.client.alyosoftfx.commercial.mandataire.dialog;

import com.prileria.client.alyosoftfx.components.simple.PrileriaComboBox;
import com.prileria.client.alyosoftfx.components.simple.PrileriaDecimalField;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXDialogController;
import com.prileria.client.control.commercial.mandataire.dialog.CommercialMandataireDialogController;
import com.prileria.server.constants.Constantes;
import com.prileria.server.constants.Constantes.TYPE_MANDATAIRE;
import com.prileria.server.dto.commercial.ComMandataireDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaNumericUtils;

import java.util.Collections;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class CommercialMandataireDialogView extends AbstractFXDialogController<CommercialMandataireDialogController> {

	private static final Logger logger = LogManager.getLogger(CommercialMandataireDialogView.class);

	@FXML
	private BorderPane mainToolBar;

	@FXML
	private PrileriaComboBox<TYPE_MANDATAIRE> cbTypeMandataire;

	@FXML
	private Label lbNotaire;
	@FXML
	private TextField tfNotaire;

	@FXML
	private Label lbEntreprise;
	@FXML
	private TextField tfEntreprise;

	@FXML
	private Label lbSiret;
	@FXML
	private TextField tfSiret;

	@FXML
	private RadioButton rbCivM;
	@FXML
	private RadioButton rbCivMme;

	@FXML
	private TextField tfNom;
	@FXML
	private TextField tfPrenom;

	@FXML
	private TextField tfAdresse;
	@FXML
	private TextField tfComplement;
	@FXML
	private TextField tfCodePostal;
	@FXML
	private TextField tfVille;

	@FXML
	private TextField tfTelephone;
	@FXML
	private TextField tfEmail;

	@FXML
	private TextArea taInformations;

	@FXML
	private PrileriaDecimalField tfRemiseCoutMCube;

	@FXML
	private PrileriaDecimalField tfRemiseFixe;

	/**
	 * Pointer position inside the scene when the toolbar is pressed; a drag subtracts it from the
	 * screen position so the grab point stays under the pointer, e.g. pressed at sceneX 40 then
	 * dragged to screenX 500 puts the window at X 460.
	 */
	private double mouseDragOffsetX = 0;
	private double mouseDragOffsetY = 0;

	/**
	 * The DTO is edited in place, so the object passed to initView receives the form values even
	 * if the save later fails validation.
	 */
	private ComMandataireDTO mandataire;

	public CommercialMandataireDialogView() {
	}

	@Override
	@Value("/fxml/ComMandataireDialog.fxml")
	public void setFxmlFilePath(String filePath) {
		this.fxmlFilePath = filePath;
	}

	public void initView(ComMandataireDTO mandataire) {
		logger.debug("Initialisation de la vue d'un mandataire");
		this.mandataire = mandataire;

		// Déplacement de la fenêtre en faisant glisser la barre d'outils
		mainToolBar.setOnMousePressed(event -> {
			mouseDragOffsetX = event.getSceneX();
			mouseDragOffsetY = event.getSceneY();
		});
		mainToolBar.setOnMouseDragged(event -> {
			Stage mainStage = (Stage) getView().getScene().getWindow();
			mainStage.setX(event.getScreenX() - mouseDragOffsetX);
			mainStage.setY(event.getScreenY() - mouseDragOffsetY);
		});

		// Fields are cleared first because setForm skips blank DTO values, which would otherwise
		// leave text from an earlier use of this dialog; initEvents runs before setForm so the
		// type chosen in setForm fires the listener and sets field visibility.
		cleanFields();
		initComboBoxes();
		initEvents();
		setForm();
	}

	/**************************************************************************************
	 **************************************************************************************
	 * 
	 * Initialisations
	 * 
	 **************************************************************************************
	 **************************************************************************************/
	private void cleanFields() {
		cbTypeMandataire.getSelectionModel().clearSelection();
		tfNotaire.setText("");
		tfEntreprise.setText("");
		tfSiret.setText("");
		rbCivM.setSelected(false);
		rbCivMme.setSelected(false);
		tfNom.setText("");
		tfPrenom.setText("");
		tfAdresse.setText("");
		tfComplement.setText("");
		tfCodePostal.setText("");
		tfVille.setText("");
		tfTelephone.setText("");
		tfEmail.setText("");
		taInformations.setText("");
		tfRemiseCoutMCube.setText("");
		tfRemiseFixe.setText("");
	}

	private void initComboBoxes() {
		// The types are sorted by their display text rather than by enum order, and the converter
		// below shows that same text.
		ObservableList<TYPE_MANDATAIRE> listeTypesMandataires = FXCollections
				.observableArrayList(Constantes.TYPE_MANDATAIRE.values());
		Collections.sort(listeTypesMandataires,
				(TYPE_MANDATAIRE t1, TYPE_MANDATAIRE t2) -> t1.getTexte().compareTo(t2.getTexte()));
		cbTypeMandataire.setItems(listeTypesMandataires);
		cbTypeMandataire.setCustomConverter(type -> type.getTexte());

	}

	private void initEvents() {
		// The listener fires on every selection change, including programmatic ones from setForm
		// and cleanFields.
		cbTypeMandataire.getSelectionModel().selectedItemProperty()
				.addListener((observable, oldValue, newValue) -> showViewTypeMandataire());
	}

	/**************************************************************************************
	 **************************************************************************************
	 * 
	 * Actions et contrôles formulaire
	 * 
	 **************************************************************************************
	 **************************************************************************************/
	private void showViewTypeMandataire() {
		// A null selection, or a type other than the three tested here, leaves label and field
		// visibility as it was.
		if (null != cbTypeMandataire.getSelectionModel().getSelectedItem()) {
			if (cbTypeMandataire.getSelectionModel().getSelectedItem().equals(Constantes.TYPE_MANDATAIRE.PARTICULIER)) {
				lbNotaire.setVisible(false);
				tfNotaire.setVisible(false);
				lbEntreprise.setVisible(false);
				tfEntreprise.setVisible(false);
				lbSiret.setVisible(false);
				tfSiret.setVisible(false);
			} else if (cbTypeMandataire.getSelectionModel().getSelectedItem()
					.equals(Constantes.TYPE_MANDATAIRE.PROFESSIONNEL)) {
				lbNotaire.setVisible(false);
				tfNotaire.setVisible(false);
				lbEntreprise.setVisible(true);
				tfEntreprise.setVisible(true);
				lbSiret.setVisible(true);
				tfSiret.setVisible(true);
			} else if (cbTypeMandataire.getSelectionModel().getSelectedItem()
					.equals(Constantes.TYPE_MANDATAIRE.NOTAIRE)) {
				lbNotaire.setVisible(true);
				tfNotaire.setVisible(true);
				lbEntreprise.setVisible(false);
				tfEntreprise.setVisible(false);
				lbSiret.setVisible(false);
				tfSiret.setVisible(false);
			}
		}
	}

	private void setForm() {
		// Each change, typed or pasted, is upper-cased before it is applied, for both nom and
		// ville.
		tfNom.setTextFormatter(new TextFormatter<>(change -> {
			change.setText(change.getText().toUpperCase());
			return change;
		}));
		tfVille.setTextFormatter(new TextFormatter<>(change -> {
			change.setText(change.getText().toUpperCase());
			return change;
		}));

		// A null id marks a new mandataire, which gets only the default type; any other id fills
		// the form from the DTO.
		if (null != mandataire.getId()) {

			// Type de mandataire
			cbTypeMandataire.getSelectionModel().select(Constantes.TYPE_MANDATAIRE.valueOf(mandataire.getTypeMandataire()));

			// Infos juridiques
			if (StringUtils.isNotBlank(mandataire.getEntrepriseNom())) {
				tfEntreprise.setText(mandataire.getEntrepriseNom());
			}
			if (StringUtils.isNotBlank(mandataire.getEntrepriseSiret())) {
				tfSiret.setText(mandataire.getEntrepriseSiret());
			}
			if (StringUtils.isNotBlank(mandataire.getNotaireCabinet())) {
				tfNotaire.setText(mandataire.getNotaireCabinet());
			}

			// Identité
			if (StringUtils.isNotBlank(mandataire.getCivilite())) {
				// Only the exact strings "M." and "Mme" select a button; any other non-blank value
				// leaves both unselected, as does a blank one.
				if (mandataire.getCivilite().equals("M.")) {
					rbCivM.setSelected(true);
					rbCivMme.setSelected(false);
				} else if (mandataire.getCivilite().equals("Mme")) {
					rbCivM.setSelected(false);
					rbCivMme.setSelected(true);
				} else {
					rbCivM.setSelected(false);
					rbCivMme.setSelected(false);
				}
			}
			if (StringUtils.isNotBlank(mandataire.getNom())) {
				tfNom.setText(mandataire.getNom());
			}
			if (StringUtils.isNotBlank(mandataire.getPrenom())) {
				tfPrenom.setText(mandataire.getPrenom());
			}

			// Adresse
			if (StringUtils.isNotBlank(mandataire.getAdresse())) {
				tfAdresse.setText(mandataire.getAdresse());
			}
			if (StringUtils.isNotBlank(mandataire.getAdresseComplement())) {
				tfComplement.setText(mandataire.getAdresseComplement());
			}
			if (StringUtils.isNotBlank(mandataire.getCodePostal())) {
				tfCodePostal.setText(mandataire.getCodePostal());
			}
			if (StringUtils.isNotBlank(mandataire.getVille())) {
				tfVille.setText(mandataire.getVille());
			}

			// Contact
			if (StringUtils.isNotBlank(mandataire.getTelephone())) {
				tfTelephone.setText(mandataire.getTelephone());
			}
			if (StringUtils.isNotBlank(mandataire.getEmail())) {
				tfEmail.setText(mandataire.getEmail());
			}

			// Informations
			if (StringUtils.isNotBlank(mandataire.getInformations())) {
				taInformations.setText(mandataire.getInformations());
			}

			// Remise
			if (null != mandataire.getRemiseCoutMetreCube()) {
				// The discount is shown using its String.valueOf text; null leaves the field
				// empty.
				tfRemiseCoutMCube.setText(String.valueOf(mandataire.getRemiseCoutMetreCube()));
			}
			if (null != mandataire.getRemiseFixe()) {
				tfRemiseFixe.setText(String.valueOf(mandataire.getRemiseFixe()));
			}
		} else {
			// PARTICULIER is the default, so the listener hides the notaire, entreprise and SIRET
			// fields for a new mandataire.
			cbTypeMandataire.getSelectionModel().select(Constantes.TYPE_MANDATAIRE.PARTICULIER);
		}
	}

	public ComMandataireDTO getMandataire() {
		return mandataire;
	}

	private void updateMandataire() throws PrileriaException {
		if (null != cbTypeMandataire.getSelectionModel().getSelectedItem()) {

			// All type-specific values are cleared before the selected type writes its own, so
			// changing a professionnel to a notaire saves empty entreprise and SIRET values.
			mandataire.setNotaireCabinet("");
			mandataire.setEntrepriseNom("");
			mandataire.setEntrepriseSiret("");

			if (cbTypeMandataire.getSelectionModel().getSelectedItem().equals(Constantes.TYPE_MANDATAIRE.NOTAIRE)) {
				mandataire.setNotaireCabinet(tfNotaire.getText());
			}
			if (cbTypeMandataire.getSelectionModel().getSelectedItem()
					.equals(Constantes.TYPE_MANDATAIRE.PROFESSIONNEL)) {
				mandataire.setEntrepriseNom(tfEntreprise.getText());
				mandataire.setEntrepriseSiret(tfSiret.getText());
			}
		}

		// Civilité is written back with the same strings setForm reads, and an empty string when
		// neither button is selected.
		if (rbCivM.isSelected()) {
			mandataire.setCivilite("M.");
		} else if (rbCivMme.isSelected()) {
			mandataire.setCivilite("Mme");
		} else {
			mandataire.setCivilite("");
		}
		mandataire.setNom(tfNom.getText());
		mandataire.setPrenom(tfPrenom.getText());
		mandataire.setAdresse(tfAdresse.getText());
		mandataire.setAdresseComplement(tfComplement.getText());
		mandataire.setCodePostal(tfCodePostal.getText());
		mandataire.setVille(tfVille.getText());
		mandataire.setTelephone(tfTelephone.getText());
		mandataire.setEmail(tfEmail.getText());
		mandataire.setInformations(taInformations.getText());
		// The type is stored as its toString text, which setForm turns back into the enum with
		// valueOf; getValue() returning null would make this line throw.
		mandataire.setTypeMandataire(cbTypeMandataire.getValue().toString());
		mandataire.setRemiseCoutMetreCube(PrileriaNumericUtils.stringToBigDecimal(tfRemiseCoutMCube.getText()));
		mandataire.setRemiseFixe(PrileriaNumericUtils.stringToBigDecimal(tfRemiseFixe.getText()));
	}

	@FXML
	private void saveMandataire() {
		try {
			updateMandataire();
			// isValid returns the error text; a blank result means the DTO passed validation.
			String erreurs = controller.isValid(mandataire);
			if (StringUtils.isBlank(erreurs)) {
				// The field takes the object returned by the save, so getMandataire after closing
				// returns the saved result rather than the edited input.
				mandataire = controller.saveMandataire(mandataire);
				close();
			} else {
				// On validation errors the dialog stays open with the form unchanged so the user
				// can correct it.
				showMessageErreur("Mandataire", "Erreur", erreurs);
			}
		} catch (PrileriaException ex) {
			// A PrileriaException from updating, validating or saving is logged and shown, and the
			// dialog stays open; the DTO keeps whatever updateMandataire had already copied into
			// it.
			ex.printStackTrace();
			logger.error("Erreur lors de l'enregistrement du mandataire");
			showException("Mandataire", ex);
		}
	}

	@FXML
	private void cancel() {
		// Setting the field to null lets callers of getMandataire tell a cancel from a save.
		mandataire = null;
		close();
	}

}
