/*
 * Collects the options for generating a quote from the current devis and sends them to the server.
 * initView must run first: it stores the devis, resets every checkbox and text field to its
 * default, prefills the client name and the totals from the devis, and wires the editable table of
 * custom lines. addCustomLine and deleteCustomLine edit that list in place. generer copies all
 * controls into one options DTO, stops with a message if a total cannot be parsed, and closes the
 * dialog only after the server generation succeeds. Dragging the top bar moves the window.
 */
package com.prileria.client.alyosoftfx.commercial.debarras.devis.dialog;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXDialogController;
import com.prileria.client.control.commercial.debarras.devis.dialog.CommercialDebarrasDevisDialogController;
import com.prileria.client.devis.PrileriaComptaUtil;
import com.prileria.server.dto.commercial.ComDebarrasDevisDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisGenerationOptionDTO;
import com.prileria.server.dto.util.KeyValueDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaNumericUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Boite de dialogue de personnalisation de la génération d'un devis : parties affichées,
 * identité et adresse du client, lignes du récapitulatif et totaux imposés. La génération
 * passe par le serveur (generateDevisOptions).
 */
@Component
public class CommercialDebarrasDevisGenerationOptionDialogView
		extends AbstractFXDialogController<CommercialDebarrasDevisDialogController> {

	private static final Logger logger = LogManager.getLogger(CommercialDebarrasDevisGenerationOptionDialogView.class);

	@FXML
	private BorderPane mainToolBar;

	/* Parties affichées */
	@FXML
	private CheckBox cbShowListing;
	@FXML
	private CheckBox cbShowTableCriteres;
	@FXML
	private CheckBox cbShowRecapLines;
	@FXML
	private CheckBox cbShowColVolume;
	@FXML
	private CheckBox cbShowColValeurs;
	@FXML
	private CheckBox cbShowCoutMetreCube;

	/* Client */
	@FXML
	private CheckBox cbOverrideNom;
	@FXML
	private TextField tfNomOverride;
	@FXML
	private CheckBox cbOverrideAdresse;
	@FXML
	private TextField tfAdresseOverride;
	@FXML
	private CheckBox cbOverrideCodePostalVille;
	@FXML
	private TextField tfCodePostalVilleOverride;

	/* Lignes du récapitulatif quand les lignes du devis sont masquées */
	@FXML
	private TableView<KeyValueDTO<String, String>> tableCustomLines;
	@FXML
	private TableColumn<KeyValueDTO<String, String>, String> colLibelle;
	@FXML
	private TableColumn<KeyValueDTO<String, String>, String> colMontant;

	/* Totaux */
	@FXML
	private CheckBox cbOverrideTotalHT;
	@FXML
	private TextField tfCustomTotalHT;
	@FXML
	private CheckBox cbOverrideTotalTTC;
	@FXML
	private TextField tfCustomTotalTTC;

	/**
	 * Pointer position inside the scene when the top bar was pressed, kept so the window follows
	 * the pointer during a drag.
	 */
	private double mouseDragOffsetX = 0;
	private double mouseDragOffsetY = 0;

	private ComDebarrasDevisDTO devis;
	/**
	 * This list outlives a single opening of the dialog, which is why initView clears it before
	 * binding it to the table.
	 */
	private ObservableList<KeyValueDTO<String, String>> listeCustomLines = FXCollections.observableArrayList();

	@Override
	@Value("/fxml/ComDebDevisGenerationOptionDialog.fxml")
	public void setFxmlFilePath(String filePath) {
		this.fxmlFilePath = filePath;
	}

	/**
	 * Options par défaut : tout le devis tel qu'il serait généré sans options.
	 */
	public void initView(ComDebarrasDevisDTO devis) {
		logger.debug("Initialisation de la personnalisation de génération du devis");
		this.devis = devis;

		// A press records the scene offset, and a drag places the window so that offset stays
		// under the pointer. For example, pressed at scene (40, 10) and dragged to screen (500,
		// 300), the window moves to (460, 290).
		mainToolBar.setOnMousePressed(event -> {
			mouseDragOffsetX = event.getSceneX();
			mouseDragOffsetY = event.getSceneY();
		});
		mainToolBar.setOnMouseDragged(event -> {
			Stage dialogStage = (Stage) getView().getScene().getWindow();
			dialogStage.setX(event.getScreenX() - mouseDragOffsetX);
			dialogStage.setY(event.getScreenY() - mouseDragOffsetY);
		});

		cbShowListing.setSelected(true);
		cbShowTableCriteres.setSelected(true);
		cbShowRecapLines.setSelected(true);
		cbShowColVolume.setSelected(true);
		cbShowColValeurs.setSelected(true);
		cbShowCoutMetreCube.setSelected(false);

		cbOverrideNom.setSelected(false);
		// The name field starts from the client's identity while the override stays off, so
		// ticking the override starts from the current name; the address and postal fields start
		// empty.
		tfNomOverride.setText(devis.getIdentiteClient());
		cbOverrideAdresse.setSelected(false);
		tfAdresseOverride.setText("");
		cbOverrideCodePostalVille.setSelected(false);
		tfCodePostalVilleOverride.setText("");

		cbOverrideTotalHT.setSelected(false);
		cbOverrideTotalTTC.setSelected(false);
		tfCustomTotalHT.setText("");
		tfCustomTotalTTC.setText("");
		// Without a total, both amounts stay empty. Otherwise TTC is the devis total, and HT comes
		// from PrileriaComptaUtil.getHTFromTTC with 20 passed as its second argument, rounded to
		// two decimals half up.
		if (null != devis.getTotal()) {
			tfCustomTotalHT.setText(PrileriaNumericUtils.bigDecimalToString(
					PrileriaComptaUtil.getHTFromTTC(devis.getTotal(), new BigDecimal(20)).setScale(2, RoundingMode.HALF_UP)));
			tfCustomTotalTTC.setText(PrileriaNumericUtils.bigDecimalToString(devis.getTotal()));
		}

		listeCustomLines.clear();
		tableCustomLines.setItems(listeCustomLines);
		// Both columns edit through text cells. A commit writes the new text into the row's
		// KeyValueDTO, and the amount is kept as text and is not checked here.
		tableCustomLines.setEditable(true);
		colLibelle.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getKey()));
		colMontant.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getValue()));
		colLibelle.setCellFactory(TextFieldTableCell.forTableColumn());
		colMontant.setCellFactory(TextFieldTableCell.forTableColumn());
		colLibelle.setOnEditCommit(evt -> evt.getRowValue().setKey(evt.getNewValue()));
		colMontant.setOnEditCommit(evt -> evt.getRowValue().setValue(evt.getNewValue()));
	}

	@FXML
	private void addCustomLine() {
		KeyValueDTO<String, String> ligne = new KeyValueDTO<>();
		ligne.setKey("Libellé");
		// A new line starts with a placeholder label and an amount of 0, for the user to edit in
		// place.
		ligne.setValue("0");
		listeCustomLines.add(ligne);
	}

	@FXML
	private void deleteCustomLine() {
		// With nothing selected, the argument is null and the list is left unchanged.
		listeCustomLines.remove(tableCustomLines.getSelectionModel().getSelectedItem());
	}

	/**
	 * Génère le devis sur le serveur avec les options saisies puis ferme la fenêtre.
	 */
	@FXML
	private void generer() {
		final ComDebarrasDevisGenerationOptionDTO options = new ComDebarrasDevisGenerationOptionDTO();
		// The try only guards the parsing of the totals: a PrileriaException from
		// stringToBigDecimal shows a message and returns before any server call.
		try {
			options.setDevis(devis);
			options.setShowListing(cbShowListing.isSelected());
			options.setShowTableCriteres(cbShowTableCriteres.isSelected());
			options.setShowRecapLines(cbShowRecapLines.isSelected());
			options.setShowColVolume(cbShowColVolume.isSelected());
			options.setShowColValeurs(cbShowColValeurs.isSelected());
			options.setShowCoutMetreCube(cbShowCoutMetreCube.isSelected());
			options.setOverrideNom(cbOverrideNom.isSelected());
			options.setNomOverride(tfNomOverride.getText());
			options.setOverrideAdresse(cbOverrideAdresse.isSelected());
			options.setAdresseOverride(tfAdresseOverride.getText());
			options.setOverrideCodePostalVille(cbOverrideCodePostalVille.isSelected());
			options.setCodePostalVilleOverride(tfCodePostalVilleOverride.getText());
			// The options receive a copy, so they hold the lines as they are at this moment.
			options.setCustomLines(new ArrayList<>(listeCustomLines));
			options.setOverrideTotalHT(cbOverrideTotalHT.isSelected());
			// Both totals are parsed even when their override box is off, so an invalid text in
			// either field blocks generation.
			options.setCustomTotalHT(PrileriaNumericUtils.stringToBigDecimal(tfCustomTotalHT.getText()));
			options.setOverrideTotalTTC(cbOverrideTotalTTC.isSelected());
			options.setCustomTotalTTC(PrileriaNumericUtils.stringToBigDecimal(tfCustomTotalTTC.getText()));
		} catch (PrileriaException ex) {
			logger.error("Montant saisi invalide", ex);
			showMessageErreur("Devis", "Personnalisation", "Les totaux saisis ne sont pas des montants valides");
			return;
		}
		// On failure the exception is logged and shown, and the dialog stays open for another try;
		// close runs only after the confirmation.
		startServiceBloquant("Génération personnalisée du devis " + devis.getNumero(),
				() -> controller.generateDevisOptions(options),
				ex -> {
					logger.error("Erreur lors de la génération personnalisée du devis", ex);
					showException(ex.getMessage(), ex);
				},
				() -> {
					showMessage("Devis", "Personnalisation", "Le devis a été généré");
					close();
				});
	}

	@FXML
	private void cancel() {
		close();
	}
}
