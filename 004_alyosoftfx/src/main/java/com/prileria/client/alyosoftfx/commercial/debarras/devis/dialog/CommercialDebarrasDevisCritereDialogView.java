/*
 * Edits one criterion line of a clearance quote in a modal dialog through three linked choices: a
 * criterion, one of its fields, and either a predefined value or free text. initView stores the
 * quote and the criterion DTO, wires window dragging and starts a background load. When the load
 * succeeds, the combo boxes are filled, their listeners attached and the existing selection
 * restored, in that order. The loaded criteria and the two lookup maps are the state every later
 * step reads. Saving writes the selection back into the same DTO, validates it through the
 * controller and persists it only when it already carries a quote key; the caller reads the result
 * through getCritereDevis.
 */
package com.prileria.client.alyosoftfx.commercial.debarras.devis.dialog;

import com.prileria.client.alyosoftfx.components.simple.PrileriaComboBox;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXDialogController;
import com.prileria.client.control.commercial.debarras.devis.dialog.CommercialDebarrasDevisCritereDialogController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.FooterEvent;
import com.prileria.server.dto.commercial.ComDebarrasCriteresChampsDTO;
import com.prileria.server.dto.commercial.ComDebarrasCriteresDTO;
import com.prileria.server.dto.commercial.ComDebarrasCriteresValeursPredefiniesDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisCritereDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class CommercialDebarrasDevisCritereDialogView
		extends AbstractFXDialogController<CommercialDebarrasDevisCritereDialogController> {

	private static final Logger logger = LogManager.getLogger(CommercialDebarrasDevisCritereDialogView.class);

	@Autowired
	private IEventManager eventManager;

	@FXML
	private BorderPane mainToolBar;
	@FXML
	private PrileriaComboBox<ComDebarrasCriteresDTO> cbCritere;
	@FXML
	private PrileriaComboBox<ComDebarrasCriteresChampsDTO> cbChamp;
	@FXML
	private PrileriaComboBox<ComDebarrasCriteresValeursPredefiniesDTO> cbValeur;
	@FXML
	private TextField tfValeur;

	/**
	 * Filled on the background thread and attached to cbCritere only in the success handler.
	 */
	private ObservableList<ComDebarrasCriteresDTO> listeCriteres = FXCollections.observableArrayList();
	/**
	 * Fields offered for each criterion, keyed by the same criterion objects held in
	 * listeCriteres, so the selection listener can look them up with the selected item.
	 */
	private Map<ComDebarrasCriteresDTO, ObservableList<ComDebarrasCriteresChampsDTO>> mapChampParCritere = new HashMap();
	/**
	 * Holds only fields that have at least one predefined value; a missing key is how
	 * updateCbValeur decides to show the free-text field instead.
	 */
	private Map<ComDebarrasCriteresChampsDTO, ObservableList<ComDebarrasCriteresValeursPredefiniesDTO>> mapValeurParChamp = new HashMap();

	private ComDebarrasDevisDTO devis;
	/**
	 * Edited in place by updateCritere; set to null by cancel so getCritereDevis reports that
	 * nothing was kept.
	 */
	private ComDebarrasDevisCritereDTO critereDevis;

	/**
	 * Pointer position inside the scene at mouse press, subtracted on drag so the grabbed point
	 * stays under the cursor.
	 */
	private double mouseDragOffsetX = 0;
	private double mouseDragOffsetY = 0;

	@Override
	@Value("/fxml/ComDebDevisCriteresDialog.fxml")
	public void setFxmlFilePath(String filePath) {
		this.fxmlFilePath = filePath;
	}

	public void initView(ComDebarrasDevisDTO devis, ComDebarrasDevisCritereDTO critereDevis) {
		logger.debug("Initialisation de l'IHM des critères de devis");

		this.devis = devis;
		this.critereDevis = critereDevis;

		// Déplacement de la fenêtre en faisant glisser la barre d'outils
		mainToolBar.setOnMousePressed(event -> {
			mouseDragOffsetX = event.getSceneX();
			mouseDragOffsetY = event.getSceneY();
		});

		mainToolBar.setOnMouseDragged(event -> {
			Stage mainStage = ((Stage) this.getView().getScene().getWindow());

			// Example: pressed at scene x 40 and now at screen x 500, so the window moves to x
			// 460.
			mainStage.setX(event.getScreenX() - mouseDragOffsetX);
			mainStage.setY(event.getScreenY() - mouseDragOffsetY);
		});

		initDatas();
	}

	private void initDatas() {
		logger.debug("Initialisation des données");

		// Clearing first lets a repeated load start from empty instead of adding the same entries
		// twice.
		listeCriteres.clear();
		mapChampParCritere.clear();
		mapValeurParChamp.clear();

		Service<Void> service = new Service<Void>() {
			@Override
			protected Task<Void> createTask() {
				return new Task<Void>() {
					@Override
					protected Void call() throws Exception {
						logger.debug("Récupération de la liste des données");

						// Runs off the JavaFX thread; a null or empty result leaves the lists
						// empty and the task still succeeds.
						List<ComDebarrasCriteresDTO> listeCriteresTmp = controller.getListeCriteres();

						if (null != listeCriteresTmp && !listeCriteresTmp.isEmpty()) {
							listeCriteres.addAll(listeCriteresTmp);

							for (ComDebarrasCriteresDTO critere : listeCriteres) {
								mapChampParCritere.put(critere, FXCollections.observableArrayList(critere.getListeChamps()));

								for (ComDebarrasCriteresChampsDTO champ : critere.getListeChamps()) {
									// Fields without predefined values get no map entry, which
									// later switches the dialog to free text.
									if (null != champ.getListeValeursPredefinies() && !champ.getListeValeursPredefinies().isEmpty()) {
										mapValeurParChamp.put(champ, FXCollections.observableArrayList(champ.getListeValeursPredefinies()));
									}
								}
							}

						}

						return null;
					}
				};
			}
		};

		service.start();

		service.setOnRunning(event -> eventManager.fireEvent(FooterEvent.LOADING, () -> "Récupération de la liste des données"));

		service.setOnFailed(event -> {
			logger.debug("Erreur lors de la récupération des données");
			eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de la récupération des données");

			if (null != service.getException()) {
				logger.error("Erreur lors de la récupération des données.");
				showException(service.getException().getMessage(), service.getException());
			}
		});

		// The combo boxes are filled, the listeners attached and the form restored only here,
		// after all data has been loaded.
		service.setOnSucceeded(event -> {
			eventManager.fireEvent(FooterEvent.READY, null);
			logger.debug("Récupération des données terminée");

			initComboBoxes();
			// Listeners must exist before setForm runs, because setForm relies on selecting a
			// criterion to refill cbChamp and on selecting a field to refill cbValeur.
			initEvents();
			setForm();
		});
	}

	private void initComboBoxes() {
		cbCritere.setItems(listeCriteres);
		cbCritere.setCustomConverter(critere -> critere.getNom());

		cbChamp.setCustomConverter(champ -> champ.getNom());

		cbValeur.setCustomConverter(valeur -> valeur.getValeur());
	}

	private void initEvents() {
		cbCritere.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> updateCbChamp(newValue));
		cbChamp.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> updateCbValeur(newValue));
	}

	private void updateCbChamp(ComDebarrasCriteresDTO critere) {
		// A cleared selection passes null, which has no map entry and leaves the field box without
		// items.
		cbChamp.setItems(mapChampParCritere.get(critere));
	}

	private void updateCbValeur(ComDebarrasCriteresChampsDTO champ) {
		// Example: a field with three predefined values shows the value box with those three; a
		// field with none hides it and shows the text field.
		if (null != mapValeurParChamp.get(champ)) {
			cbValeur.setVisible(true);
			tfValeur.setVisible(false);
			cbValeur.setItems(mapValeurParChamp.get(champ));
		} else {
			cbValeur.setVisible(false);
			tfValeur.setVisible(true);
		}
	}

	private void setForm() {
		// Only a criterion that already points at a field is restored; a new one leaves the form
		// as loaded.
		if (null != critereDevis.getFkCritereChamp()) {
			ComDebarrasCriteresDTO critereToSelect = null;
			ComDebarrasCriteresChampsDTO champToSelect = null;
			ComDebarrasCriteresValeursPredefiniesDTO valeurPredefinieToSelect = null;

			// Searches every criterion's fields for the stored field id; if several match, the
			// last match wins. The predefined value is looked up only within the matched field.
			for (ComDebarrasCriteresDTO critereToCheck : listeCriteres) {
				for (ComDebarrasCriteresChampsDTO champToCheck : critereToCheck.getListeChamps()) {
					if (champToCheck.getId().equals(critereDevis.getFkCritereChamp())) {
						critereToSelect = critereToCheck;
						champToSelect = champToCheck;

						if (null != champToCheck.getListeValeursPredefinies() && !champToCheck.getListeValeursPredefinies().isEmpty()) {
							for (ComDebarrasCriteresValeursPredefiniesDTO valeurToCheck : champToCheck.getListeValeursPredefinies()) {
								if (valeurToCheck.getId().equals(critereDevis.getFkValeurPredefinie())) {
									valeurPredefinieToSelect = valeurToCheck;
								}
							}
						}
					}
				}
			}

			if (null != critereToSelect) {
				ComDebarrasCriteresDTO critereInCbToSelect = null;

				// The match is repeated against the combo items by id, so the selection uses the
				// objects the box actually holds.
				for (ComDebarrasCriteresDTO critereInCb : cbCritere.getItems()) {
					if (critereInCb.getId().equals(critereToSelect.getId())) {
						critereInCbToSelect = critereInCb;
					}
				}

				// Selecting here fires the criterion listener, which loads cbChamp's items before
				// the next block reads them.
				cbCritere.getSelectionModel().select(critereInCbToSelect);
			}

			if (null != champToSelect) {
				ComDebarrasCriteresChampsDTO champInCbToSelect = null;

				for (ComDebarrasCriteresChampsDTO champInCb : cbChamp.getItems()) {
					if (champInCb.getId().equals(champToSelect.getId())) {
						champInCbToSelect = champInCb;
					}
				}

				// Likewise fires the field listener, which fills cbValeur and sets which value
				// control is visible.
				cbChamp.getSelectionModel().select(champInCbToSelect);
			}

			if (null != valeurPredefinieToSelect) {
				ComDebarrasCriteresValeursPredefiniesDTO valeurInCbToSelect = null;

				for (ComDebarrasCriteresValeursPredefiniesDTO valeurInCb : cbValeur.getItems()) {
					if (valeurInCb.getId().equals(valeurPredefinieToSelect.getId())) {
						valeurInCbToSelect = valeurInCb;
					}
				}

				cbValeur.getSelectionModel().select(valeurInCbToSelect);
			}

			// The custom text is restored independently of the predefined value; a blank one
			// leaves the text field as it is.
			if (StringUtils.isNotBlank(critereDevis.getValeurPersonnalisee())) {
				tfValeur.setText(critereDevis.getValeurPersonnalisee());
			}
		}
	}

	/**
	 * Returns null after cancel, otherwise the edited DTO, possibly replaced by the copy returned
	 * from saveCritereDevis.
	 */
	public ComDebarrasDevisCritereDTO getCritereDevis() {
		return critereDevis;
	}

	private void updateCritere() {
		ComDebarrasCriteresChampsDTO champ = cbChamp.getSelectionModel().getSelectedItem();
		// Clearing the field selection clears the stored field id.
		critereDevis.setFkCritereChamp(null != champ ? champ.getId() : null);

		// Visibility, set by updateCbValeur, decides which value is written; the other one is left
		// as it was on the DTO.
		if (tfValeur.isVisible()) {
			critereDevis.setValeurPersonnalisee(tfValeur.getText());
		} else {
			ComDebarrasCriteresValeursPredefiniesDTO valeur = cbValeur.getSelectionModel().getSelectedItem();
			critereDevis.setFkValeurPredefinie(null != valeur ? valeur.getId() : null);
		}
	}

	@FXML
	private void saveCritere() {
		try {
			updateCritere();

			// A blank error string means valid; anything else is shown to the user and the dialog
			// stays open.
			String erreurs = controller.isValid(devis, critereDevis);

			if (StringUtils.isBlank(erreurs)) {
				// Without a quote key the criterion is not saved here and stays in memory for the
				// caller; with one, it is saved now and replaced by the controller's returned DTO.
				if (null != critereDevis.getFkDevis()) {
					critereDevis = controller.saveCritereDevis(critereDevis);
				}

				close();
			} else {
				showMessageErreur("Critère", "Enregistrement", erreurs);
			}
		} catch (PrileriaException ex) {
			ex.printStackTrace();

			logger.error("Erreur lors de l'enregistrement du critère");

			showException("Critère", ex);
		}
	}

	@FXML
	private void cancel() {
		critereDevis = null;
		close();
	}
}
