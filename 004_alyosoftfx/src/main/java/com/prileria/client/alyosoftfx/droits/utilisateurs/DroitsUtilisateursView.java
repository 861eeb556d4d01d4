/*
 * JavaFX user-administration screen that loads users through the controller in a background
 * service, shows a filtered copy of them in a table, and edits the selected or newly created user
 * in a detail form. initView sets up sizes, icons, columns, the activity combo and listeners, then
 * loads the data. When loading finishes, listeUtilisateurs holds every user and filtrer rebuilds
 * listeUtilisateursAff, which is what the table displays. Selecting a row copies that user into
 * the form through showUserDetails. Saving copies the form back through updateUser, validates and
 * saves through the controller, then reloads the list; deleting asks for confirmation first.
 * userSelected is the state shared by selection, add, save and delete.
 */
package com.prileria.client.alyosoftfx.droits.utilisateurs;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.droits.utilisateurs.DroitsUtilisateursController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.DroitsEvent;
import com.prileria.server.dto.base.BaseUtilisateurDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaUtil;

import java.util.List;

import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.kordamp.ikonli.javafx.FontIcon;
import org.kordamp.ikonli.material.Material;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Vue de l'administration des utilisateurs
 */
@Component
public class DroitsUtilisateursView extends AbstractFXController<DroitsUtilisateursController> {

	private static final Logger logger = LogManager.getLogger(DroitsUtilisateursView.class);

	/**
	 * Used only by saveUtilisateur, to announce that a user was saved.
	 */
	@Autowired
	private IEventManager eventManager;

	// FXML
	@FXML
	private StackPane overlay;

	@FXML
	private BorderPane bpAdmUtilisateurs;

	@FXML
	private TitledPane tpAdmUtilisateursFiltre;

	@FXML
	private TextField tfFiltreUtilisateur;
	
	@FXML
	private TextField tfFiltreIdentite;

	@FXML
	private TextField tfFiltreEmail;

	@FXML
	private ComboBox<String> cbFiltreActif;

	@FXML
	private TitledPane tpListeUtilisateurs;

	@FXML
	private TitledPane tpAdmUtilisateursDetails;

	@FXML
	private Button btAddUtilisateur;

	@FXML
	private Button btDeleteUtilisateur;

	@FXML
	private TableView<BaseUtilisateurDTO> tableUtilisateurs;

	@FXML
	private TableColumn<BaseUtilisateurDTO, String> colId;

	@FXML
	private TableColumn<BaseUtilisateurDTO, String> colUtilisateur;

	@FXML
	private TableColumn<BaseUtilisateurDTO, String> colIdentite;

	@FXML
	private TableColumn<BaseUtilisateurDTO, String> colEmail;

	@FXML
	private TableColumn<BaseUtilisateurDTO, String> colTelephone;

	@FXML
	private TableColumn<BaseUtilisateurDTO, String> colActif;

	@FXML
	private TextField tfId;

	@FXML
	private TextField tfUtilisateur;

	@FXML
	private RadioButton rbCivM;

	@FXML
	private RadioButton rbCivMme;

	@FXML
	private TextField tfNom;

	@FXML
	private TextField tfPrenom;

	@FXML
	private TextField tfEmail;

	@FXML
	private TextField tfTelephone;

	@FXML
	private CheckBox cbActif;

	@FXML
	private TextField tfPassword;

	@FXML
	private TextField tfPasswordConfirmation;

	@FXML
	private Button btSave;

	// Données
	private ObservableList<BaseUtilisateurDTO> listeUtilisateurs = FXCollections.observableArrayList();
	/**
	 * Filtered subset of listeUtilisateurs, rebuilt by filtrer and set as the table's items;
	 * listeUtilisateurs above always holds the full list from the last load.
	 */
	private ObservableList<BaseUtilisateurDTO> listeUtilisateursAff = FXCollections.observableArrayList();
	// Objet sélectionné
	private BaseUtilisateurDTO userSelected;

	@Override
	@Value("/fxml/DroitsUtilisateurs.fxml")
	public void setFxmlFilePath(String filePath) {
		this.fxmlFilePath = filePath;
	}

	/**
	 * Initilisations de la vue
	 */
	public void initView() {
		// The order matters: the combo is filled and set to "" before listeners exist, so no
		// filtering runs there, and initForm runs after initEvents so that its selection of "Oui"
		// does trigger filtrer.
		logger.debug("Initialisation de l'administration des utilisateurs");

		initSizes();

		initIcons();

		initTableView();

		// Init des combos box
		initComboBoxes();

		initEvents();

		// Affichage des données
		initDatas();

		// Réinitialisation du formulaire
		initForm();
	}

	/**
	 * Initialisation des tailles des controles
	 */
	private void initSizes() {
		// The border pane's preferred, minimum and maximum sizes all follow the tab content size
		// from the session, so it always exactly fills the tab.
		bpAdmUtilisateurs.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpAdmUtilisateurs.maxWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpAdmUtilisateurs.minWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());

		bpAdmUtilisateurs.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpAdmUtilisateurs.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpAdmUtilisateurs.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());

		tpAdmUtilisateursFiltre.prefWidthProperty().bind(bpAdmUtilisateurs.widthProperty());
		tpAdmUtilisateursFiltre.maxWidthProperty().bind(bpAdmUtilisateurs.widthProperty());
		tpAdmUtilisateursFiltre.minWidthProperty().bind(bpAdmUtilisateurs.widthProperty());

		// The filter pane is pinned to 151 pixels high by binding all three height bounds to a
		// constant.
		tpAdmUtilisateursFiltre.minHeightProperty().bind(new SimpleDoubleProperty(151));
		tpAdmUtilisateursFiltre.maxHeightProperty().bind(new SimpleDoubleProperty(151));
		tpAdmUtilisateursFiltre.prefHeightProperty().bind(new SimpleDoubleProperty(151));

		// The list pane takes whatever height is left; for example, a container of 800 with a
		// details pane of 300 gives 800 - 151 - 300 = 349.
		tpListeUtilisateurs.prefHeightProperty().bind(bpAdmUtilisateurs.heightProperty()
				.subtract(tpAdmUtilisateursFiltre.heightProperty()).subtract(tpAdmUtilisateursDetails.heightProperty()));
		tpListeUtilisateurs.minHeightProperty().bind(bpAdmUtilisateurs.heightProperty()
				.subtract(tpAdmUtilisateursFiltre.heightProperty()).subtract(tpAdmUtilisateursDetails.heightProperty()));
		tpListeUtilisateurs.maxHeightProperty().bind(bpAdmUtilisateurs.heightProperty()
				.subtract(tpAdmUtilisateursFiltre.heightProperty()).subtract(tpAdmUtilisateursDetails.heightProperty()));
	}

	/**
	 * Initialisation des icones
	 */
	private void initIcons() {
		// Both icons are 20 pixels and the button padding is removed, so the buttons are sized by
		// the icon alone.
		FontIcon addIcon = new FontIcon(Material.ADD);
		FontIcon deleteIcon = new FontIcon(Material.DELETE_FOREVER);

		addIcon.setIconColor(Color.LIGHTGREEN);
		addIcon.setIconSize(20);
		deleteIcon.setIconColor(Color.RED);
		deleteIcon.setIconSize(20);
		
		btAddUtilisateur.setGraphic(addIcon);
		btAddUtilisateur.setPadding(Insets.EMPTY);
		btAddUtilisateur.setTooltip(new Tooltip("Ajouter"));
		btDeleteUtilisateur.setGraphic(deleteIcon);
		btDeleteUtilisateur.setPadding(Insets.EMPTY);
		btDeleteUtilisateur.setTooltip(new Tooltip("Supprimer"));
	}

	/**
	 * Initialisation de la table view des utilisateurs
	 */
	private void initTableView() {
		tableUtilisateurs.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		// The Id and Actif columns get half the maximum width given to the four other columns.
		colId.setMaxWidth(2147483648d);
		colUtilisateur.setMaxWidth(4294967296d);
		colIdentite.setMaxWidth(4294967296d);
		colEmail.setMaxWidth(4294967296d);
		colTelephone.setMaxWidth(4294967296d);
		colActif.setMaxWidth(2147483648d);

		// Each cell's text is computed from the row's DTO on request; identity comes from
		// PrileriaUtil.extractIdentiteFromUser, the same helper that filtrer uses, so the
		// displayed text and the filtered text agree.
		colId.setCellValueFactory(
				cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getId())));
		colUtilisateur.setCellValueFactory(
				cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getNomUtilisateur())));
		colIdentite.setCellValueFactory(
				cellData -> new SimpleStringProperty(PrileriaUtil.extractIdentiteFromUser(cellData.getValue())));
		colEmail.setCellValueFactory(
				cellData -> new SimpleStringProperty(cellData.getValue().getEmail()));
		colTelephone.setCellValueFactory(
				cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getTelephone())));
		// Active is displayed as "Oui" or "Non", the same words the activity filter combo uses.
		colActif.setCellValueFactory(
				cellData -> new SimpleStringProperty(cellData.getValue().getActif() ? "Oui" : "Non"));
	}

	/**
	 * Initialisation des événements
	 */
	private void initEvents() {
		// Changement de sélection dans la table des utilisateurs
		tableUtilisateurs.getSelectionModel().selectedItemProperty()
				.addListener((ChangeListener<BaseUtilisateurDTO>) (obs, oldSelection, newSelection) -> {
					// A null selection, which occurs for example when filtrer clears the displayed
					// list, is ignored, so the form and userSelected keep the last user shown.
					if (null != newSelection) {
						// Mis à jour de l'objet sélectionné
						userSelected = tableUtilisateurs.getSelectionModel().getSelectedItem();
						btSave.setDisable(false);
						// Affichage des données dans le formulaire
						showUserDetails();
					}
				});

		// Each keystroke in any filter field reruns the whole filter over the full list.
		tfFiltreUtilisateur.textProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) -> {
			filtrer();
		});

		tfFiltreIdentite.textProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) -> {
			filtrer();
		});

		tfFiltreEmail.textProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) -> {
			filtrer();
		});

		cbFiltreActif.getSelectionModel().selectedItemProperty()
				.addListener((ChangeListener<String>) (observable, oldValue, newValue) -> {
					filtrer();
				});
	}

	/**
	 * Permet le filtrage de la liste à partir des éléments du filtre
	 */
	private void filtrer() {
		// The displayed list is rebuilt from scratch, so the result depends only on the current
		// filter values and listeUtilisateurs.
		listeUtilisateursAff.clear();
		for (BaseUtilisateurDTO userToTest : listeUtilisateurs) {
			boolean toAff = true;

			// A blank filter field imposes no condition. Non-blank ones match as case-insensitive
			// substrings, so "dup" matches "Dupont". A user is displayed only if every active
			// condition matches.
			if (StringUtils.isNotBlank(tfFiltreUtilisateur.getText())) {
				if (!userToTest.getNomUtilisateur().toLowerCase()
						.contains(tfFiltreUtilisateur.getText().toLowerCase())) {
					toAff = false;
				}
			}
			if (StringUtils.isNotBlank(tfFiltreIdentite.getText())) {
				if (!PrileriaUtil.extractIdentiteFromUser(userToTest).toLowerCase()
						.contains(tfFiltreIdentite.getText().toLowerCase())) {
					toAff = false;
				}
			}
			if (StringUtils.isNotBlank(tfFiltreEmail.getText())) {
				// A missing email is treated as an empty string, so any non-blank email filter
				// excludes that user.
				if (!StringUtils.defaultString(userToTest.getEmail()).toLowerCase()
						.contains(tfFiltreEmail.getText().toLowerCase())) {
					toAff = false;
				}
			}
			// "Oui" keeps only active users, "Non" keeps only inactive ones, and the empty entry
			// keeps both.
			if (cbFiltreActif.getSelectionModel().getSelectedItem().equals("Oui") && !userToTest.getActif()) {
				toAff = false;
			}
			if (cbFiltreActif.getSelectionModel().getSelectedItem().equals("Non") && userToTest.getActif()) {
				toAff = false;
			}
			if (toAff) {
				listeUtilisateursAff.add(userToTest);
			}
		}
	}

	/**
	 * Initialisation des combo boxes
	 */
	private void initComboBoxes() {
		// The empty entry stands for "no activity filter".
		cbFiltreActif.getItems().add("");
		cbFiltreActif.getItems().add("Oui");
		cbFiltreActif.getItems().add("Non");

		cbFiltreActif.getSelectionModel().select("");
	}

	/**
	 * Chargement de la liste des utilisateurs
	 */
	private void initDatas() {
		logger.debug("Initialisation des données");
		// The first lambda runs as a background task and fetches the users. The full list is
		// refilled and the displayed list rebuilt by filtrer once the task has finished.
		List<BaseUtilisateurDTO> listeRecue = FXCollections.observableArrayList();
		// listeRecue is a fresh local list on each call, so repeated reloads after save or delete
		// replace listeUtilisateurs rather than adding to it.
		startServiceNonBloquant("Utilisateurs", () -> {
			logger.debug("Récupération de la liste des utilisateurs");
			List<BaseUtilisateurDTO> listeUtilisateursTmp = controller.getUtilisateurs();
			if (null != listeUtilisateursTmp) {
				listeRecue.addAll(listeUtilisateursTmp);
			}
		}, ex -> {
		}, () -> {
			// Une fois la tache exécutée on affiche les données
			listeUtilisateurs.setAll(listeRecue);
			// The table is pointed at the filtered list only once data has arrived; filtrer then
			// applies whatever filter values are current, including the "Oui" default set by
			// initForm.
			tableUtilisateurs.setItems(listeUtilisateursAff);
			filtrer();
		}, overlay);
	}

	/**
	 * Réinitialisation du formulaire
	 */
	private void initForm() {
		// Selecting "Oui" here makes the screen open showing active users only.
		cbFiltreActif.getSelectionModel().select("Oui");
	}

	/**
	 * Affichage des données de l'utilisateur sélectionné dans le formulaire
	 */
	private void showUserDetails() {
		// Every form field is rewritten, with blank or null values written as empty text, so
		// nothing from the previously shown user remains. Password fields are always emptied
		// because the DTO's password is not displayed.
		if (null != userSelected) {
			// ID
			if (null != userSelected.getId()) {
				tfId.setText(String.valueOf(userSelected.getId()));
			} else {
				tfId.setText("");
			}

			// Utilisateur
			if (StringUtils.isNotBlank(userSelected.getNomUtilisateur())) {
				tfUtilisateur.setText(userSelected.getNomUtilisateur());
			} else {
				tfUtilisateur.setText("");
			}

			// Civilité
			if (StringUtils.isNotBlank(userSelected.getCivilite())) {
				// Only the exact values "M." and "Mme" select a radio button; any other value
				// leaves both unselected.
				if (userSelected.getCivilite().equals("M.")) {
					rbCivM.setSelected(true);
					rbCivMme.setSelected(false);
				} else if (userSelected.getCivilite().equals("Mme")) {
					rbCivM.setSelected(false);
					rbCivMme.setSelected(true);
				} else {
					rbCivM.setSelected(false);
					rbCivMme.setSelected(false);
				}
			} else {
				rbCivM.setSelected(false);
				rbCivMme.setSelected(false);
			}

			// Nom
			if (StringUtils.isNotBlank(userSelected.getNom())) {
				tfNom.setText(userSelected.getNom());
			} else {
				tfNom.setText("");
			}

			// Prenom
			if (StringUtils.isNotBlank(userSelected.getPrenom())) {
				tfPrenom.setText(userSelected.getPrenom());
			} else {
				tfPrenom.setText("");
			}

			// Email
			if (StringUtils.isNotBlank(userSelected.getEmail())) {
				tfEmail.setText(userSelected.getEmail());
			} else {
				tfEmail.setText("");
			}
			
			// Telephone
			if (StringUtils.isNotBlank(userSelected.getTelephone())) {
				tfTelephone.setText(userSelected.getTelephone());
			} else {
				tfTelephone.setText("");
			}

			// BooleanUtils treats a null active flag as false.
			if (BooleanUtils.toBoolean(userSelected.getActif())) {
				cbActif.setSelected(true);
			} else {
				cbActif.setSelected(false);
			}

			// Mot de passe
			tfPassword.setText("");
			tfPasswordConfirmation.setText("");
		} else {
			// Réinitialisation
			clearDetails();
		}
	}

	/**
	 * Nettoie le formulaire
	 */
	private void clearDetails() {
		tfId.setText("");
		tfUtilisateur.setText("");
		rbCivM.setSelected(false);
		rbCivMme.setSelected(false);
		tfNom.setText("");
		tfPrenom.setText("");
		tfTelephone.setText("");
		tfEmail.setText("");
		cbActif.setSelected(false);
		tfPassword.setText("");
		tfPasswordConfirmation.setText("");
	}

	/**
	 * Mettre à jour l'utilisateur selectionné
	 */
	private void updateUser() {
		// Writes the form into the userSelected instance itself. When the user came from a table
		// selection, that is the same object held in listeUtilisateurs. The id field is
		// display-only and is not copied back, and the password is set separately in
		// saveUtilisateur.
		userSelected.setActif(cbActif.isSelected());
		if (rbCivM.isSelected()) {
			userSelected.setCivilite("M.");
		} else if (rbCivMme.isSelected()) {
			userSelected.setCivilite("Mme");
		} else {
			// With neither radio button selected, civility is stored as an empty string, which
			// showUserDetails shows again as no selection.
			userSelected.setCivilite("");
		}
		userSelected.setEmail(tfEmail.getText());
		userSelected.setNom(tfNom.getText());
		userSelected.setNomUtilisateur(tfUtilisateur.getText());
		userSelected.setPrenom(tfPrenom.getText());
		userSelected.setTelephone(tfTelephone.getText());
	}

	@FXML
	private void addUtilisateur() {
		logger.debug("Clic sur la demande d'ajout d'un utilisateur");
		// The new blank user is only held in userSelected; it appears in the table after a
		// successful save and reload.
		userSelected = new BaseUtilisateurDTO();
		clearDetails();
		btSave.setDisable(false);
	}

	@FXML
	private void deleteUtilisateur() {
		logger.debug("Clic sur la demande de suppression d'un utilisateur");
		// userSelected stays set after a filter change or a completed save, so delete acts on the
		// last selected or added user, not necessarily on a visible row.
		if (null != userSelected) {
			if (showMessageConfirmation("Utilisateur", "Suppression", "Êtes-vous sûr de vouloir supprimer cet utilisateur ?")) {
				try {
					// A false result from the controller leaves the form and list unchanged and
					// shows no message.
					if (controller.deleteUtilisateur(userSelected)) {
						showMessage("Suppression", "Utilisateur", "L'utilisateur a été supprimé");
						clearDetails();
						initDatas();
						btSave.setDisable(true);
					}
				} catch (PrileriaException ex) {
					logger.error("Erreur lors de la suppression de l'utilisateur", ex);
					ex.printStackTrace();
					showException("Suppression", ex);
				}
			}
		} else {
			showMessage("Utilisateur", "Selection", "Veuillez selectionner un utilisateur");
		}
	}

	@FXML
	private void saveUtilisateur() {
		logger.debug("Clic sur la demande d'enregistrement d'un utilisateur");

		// Mis à jour de l'utilisateur
		updateUser();

		// Relies on userSelected being set; btSave is enabled only by the selection listener and
		// by addUtilisateur. isValid returns error text, and a blank result means the user and
		// passwords are acceptable.
		String erreurs = controller.isValid(userSelected, tfPassword.getText(), tfPasswordConfirmation.getText());

		if(StringUtils.isBlank(erreurs)) {
			try {
				// The typed password is copied into the DTO only after validation passes, and it
				// may be empty.
				userSelected.setMotDePasse(tfPassword.getText());
				if (controller.saveUtilisateur(userSelected)) {
					showMessage("Utilisateur", "Enregistrement", "L'utilisateur a été enregistré");
					// Other screens learn of the change through USER_CHANGED with no payload. The
					// form is then cleared, the list reloaded, and saving stays disabled until the
					// next selection or add.
					eventManager.fireEvent(DroitsEvent.USER_CHANGED, null);
					clearDetails();
					initDatas();
					btSave.setDisable(true);
				}
			} catch (PrileriaException ex) {
				logger.error("Erreur lors de l'enregistrement de l'utilisateur", ex);
				ex.printStackTrace();
				showException("Enregistrement", ex);
			}
		} else {
			showMessageErreur("Utilisateur", "Erreurs lors de l'enregistrement :", erreurs);
		}
	}
}
