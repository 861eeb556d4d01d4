/*
 * Lets an administrator pick a user, see that user's theme, edit its parameter values and save
 * them. initView wires the tables and the combo, then initDatas fills the users and themes once.
 * Each change of selected user runs chargerUtilisateur, which resets the theme, parameters and
 * preferences before reading them back for that user. The tmp fields and preferences are written
 * by a service's work lambda and read by its last lambda, which copies them into the observable
 * lists. enregistrer needs a loaded user, saves the preferences and then each kept parameter, and
 * reloads.
 */
package com.prileria.client.alyosoftfx.adm.preferences;

import com.prileria.client.alyosoftfx.components.simple.PrileriaComboBox;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.adm.preferences.AdmPreferencesUtilisateurController;
import com.prileria.server.dto.base.BaseUtilisateurSafeDTO;
import com.prileria.server.dto.base.BaseUtilisateursParametresDTO;
import com.prileria.server.dto.base.BaseUtilisateursPreferencesDTO;
import com.prileria.server.dto.base.PrefThemesDTO;

import java.util.List;
import java.util.Objects;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.layout.BorderPane;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Administration des préférences utilisateur : pour l'utilisateur choisi, son thème et la valeur
 * de chacun de ses paramètres.
 */
@Component
public class AdmPreferencesUtilisateurView extends AbstractFXController<AdmPreferencesUtilisateurController> {

	private static final Logger logger = LogManager.getLogger(AdmPreferencesUtilisateurView.class);

	@FXML
	private BorderPane bpAdmPreferences;
	@FXML
	private TableView<BaseUtilisateurSafeDTO> tableUtilisateurs;
	@FXML
	private TableColumn<BaseUtilisateurSafeDTO, String> colNomUtilisateur;
	@FXML
	private TableColumn<BaseUtilisateurSafeDTO, String> colIdentite;
	@FXML
	private PrileriaComboBox<PrefThemesDTO> cbTheme;
	@FXML
	private TableView<BaseUtilisateursParametresDTO> tableParametres;
	@FXML
	private TableColumn<BaseUtilisateursParametresDTO, String> colCode;
	@FXML
	private TableColumn<BaseUtilisateursParametresDTO, String> colValeur;

	/**
	 * These lists are bound to the tables and the combo in initView, and are changed only through
	 * setAll or clear so that the bound controls follow.
	 */
	private final ObservableList<BaseUtilisateurSafeDTO> listeUtilisateurs = FXCollections.observableArrayList();
	private final ObservableList<PrefThemesDTO> listeThemes = FXCollections.observableArrayList();
	private final ObservableList<BaseUtilisateursParametresDTO> listeParametres = FXCollections.observableArrayList();

	/**
	 * Results of the last service; they are empty rather than null until a service replaces them.
	 */
	private List<BaseUtilisateurSafeDTO> tmpUtilisateurs = List.of();
	private List<PrefThemesDTO> tmpThemes = List.of();
	private List<BaseUtilisateursParametresDTO> tmpParametres = List.of();

	private BaseUtilisateurSafeDTO utilisateurSelected;
	/**
	 * Stays null until a user's preferences have been read; enregistrer refuses to save while it
	 * is null.
	 */
	private BaseUtilisateursPreferencesDTO preferences;

	@Override
	@Value("/fxml/AdmPreferencesUtilisateur.fxml")
	public void setFxmlFilePath(String filePath) {
		this.fxmlFilePath = filePath;
	}

	public void initView() {
		logger.debug("Initialisation de l'administration des préférences utilisateur");
		bpAdmPreferences.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpAdmPreferences.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());

		tableUtilisateurs.setItems(listeUtilisateurs);
		tableUtilisateurs.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		colNomUtilisateur.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getNomUtilisateur()));
		// defaultString turns a missing first or last name into an empty text, so a user with only
		// a last name shows as a leading space followed by that name.
		colIdentite.setCellValueFactory(cellData -> new SimpleStringProperty(
				StringUtils.defaultString(cellData.getValue().getPrenom()) + " " + StringUtils.defaultString(cellData.getValue().getNom())));

		cbTheme.setItems(listeThemes);
		cbTheme.setCustomConverter(PrefThemesDTO::getNom);

		tableParametres.setItems(listeParametres);
		tableParametres.setEditable(true);
		tableParametres.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		colCode.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getCode()));
		colValeur.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getValeur()));
		colValeur.setCellFactory(TextFieldTableCell.forTableColumn());
		// The edited text is written straight into the row's DTO, and enregistrer later saves
		// those same DTOs, so no separate copy of the edits is kept.
		colValeur.setOnEditCommit(evt -> evt.getRowValue().setValeur(evt.getNewValue()));

		tableUtilisateurs.getSelectionModel().selectedItemProperty().addListener((obs, oldValue, newValue) -> {
			utilisateurSelected = newValue;
			// Every selection change, including a change to no selection, reloads the theme and
			// parameters.
			chargerUtilisateur();
		});

		initDatas();
	}

	private void initDatas() {
		startServiceBloquant("Récupération des utilisateurs et des thèmes", () -> {
			tmpUtilisateurs = controller.getListeUtilisateurs();
			tmpThemes = controller.getListeThemes();
		}, ex -> logger.error("Erreur lors de la récupération des utilisateurs et des thèmes", ex), () -> {
			// A null list from the controller shows as an empty list instead of failing in setAll.
			listeUtilisateurs.setAll(tmpUtilisateurs != null ? tmpUtilisateurs : List.of());
			listeThemes.setAll(tmpThemes != null ? tmpThemes : List.of());
		});
	}

	/**
	 * Charge le thème et les paramètres de l'utilisateur sélectionné.
	 */
	private void chargerUtilisateur() {
		// Clearing first means a previous user's theme or parameters never stay visible, and the
		// null preferences block enregistrer until this load finishes.
		preferences = null;
		cbTheme.getSelectionModel().clearSelection();
		listeParametres.clear();
		if (null == utilisateurSelected) {
			return;
		}
		// The id is captured now, so the work reads data for this user even if the selection moves
		// in the meantime.
		final Integer idUtilisateur = utilisateurSelected.getId();
		startServiceBloquant("Récupération des préférences de l'utilisateur", () -> {
			preferences = controller.getPreferencesUtilisateur(idUtilisateur);
			tmpParametres = controller.getListeParametresUtilisateur(idUtilisateur);
		}, ex -> logger.error("Erreur lors de la récupération des préférences de l'utilisateur", ex), () -> {
			// Selects the theme whose id equals the user's fkTheme; when none matches, the combo
			// stays cleared.
			for (PrefThemesDTO theme : listeThemes) {
				if (Objects.equals(theme.getId(), preferences.getFkTheme())) {
					cbTheme.getSelectionModel().select(theme);
				}
			}
			listeParametres.setAll(tmpParametres);
		});
	}

	/**
	 * Enregistre le thème choisi et les paramètres qui ont une valeur ou existent déjà.
	 */
	@FXML
	private void enregistrer() {
		if (null == utilisateurSelected || null == preferences) {
			showMessage("Préférences utilisateur", "Enregistrement", "Veuillez sélectionner un utilisateur");
			return;
		}
		if (null != cbTheme.getSelectionModel().getSelectedItem()) {
			// With no theme chosen, the stored fkTheme is kept unchanged.
			preferences.setFkTheme(cbTheme.getSelectionModel().getSelectedItem().getId());
		}
		final BaseUtilisateursPreferencesDTO preferencesToSave = preferences;
		// The snapshot is taken before the work runs, so the saved set is the rows shown at click
		// time.
		final List<BaseUtilisateursParametresDTO> parametresToSave = List.copyOf(listeParametres);
		startServiceBloquant("Enregistrement des préférences de l'utilisateur", () -> {
			controller.savePreferencesUtilisateur(preferencesToSave);
			for (BaseUtilisateursParametresDTO parametre : parametresToSave) {
				// A row is saved when it already has an id or has a non-blank value. A new row
				// left blank is skipped, while an existing row is saved even when emptied.
				if (null != parametre.getId() || StringUtils.isNotBlank(parametre.getValeur())) {
					controller.saveParametreUtilisateur(parametre);
				}
			}
		}, ex -> logger.error("Erreur lors de l'enregistrement des préférences de l'utilisateur", ex), () -> {
			showMessage("Préférences utilisateur", "Enregistrement", "Les préférences ont été enregistrées");
			// Reloading reads the saved data back, so the table then shows what the controller
			// returns for this user.
			chargerUtilisateur();
		});
	}
}
