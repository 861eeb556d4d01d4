/*
 * Drives a JavaFX screen for managing user groups: one table lists the groups, a second lists the
 * members of the selected group, and text fields edit that group's name and description. Selecting
 * a group loads its members through the controller on a background service, then fills the detail
 * fields. Add, save and delete actions change the shared groupeSelected object, send it to the
 * controller, and then reload the group list and the full user pool through initDatas. Each
 * tableUtilisateurs selection is stored in userSelected for member removal, and a
 * DroitsEvent.USER_CHANGED notification triggers the same reload and reset.
 */
package com.prileria.client.alyosoftfx.droits.groupes;

import com.prileria.client.alyosoftfx.components.complex.multiselect.MultiSelectDTOView;
import com.prileria.client.alyosoftfx.components.object.SelectableDTO;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.droits.groupes.DroitsGroupesController;
import com.prileria.client.eventmanager.IEventContent;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.IEventType;
import com.prileria.client.eventmanager.events.DroitsEvent;
import com.prileria.server.dto.base.BaseGroupeDTO;
import com.prileria.server.dto.base.BaseUtilisateurSafeDTO;
import com.prileria.server.utils.PrileriaUtil;

import java.util.List;
import java.util.Optional;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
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

@Component
public class DroitsGroupesView extends AbstractFXController<DroitsGroupesController> {

	private static final Logger logger = LogManager.getLogger(DroitsGroupesView.class);

	/**
	 * Used only to subscribe to USER_CHANGED in initEvents, so the screen reloads when rights
	 * change elsewhere.
	 */
	@Autowired
	private IEventManager eventManager;

	/**
	 * Passed to every background service call as the last argument, the pane shown while a load or
	 * save is running.
	 */
	@FXML
	// La superposition d'écran de chargement
	private StackPane overlay;
	@FXML
	private BorderPane bpDroitsGroupes;

	@FXML
	private TitledPane tpListeGroupes, tpListeUtilisateurs, tpAdmGroupeDetails;

	@FXML
	private TableView<BaseGroupeDTO> tableGroupe;
	@FXML
	private TableColumn<BaseGroupeDTO, String> colGroupeId, colGroupeGroupe, colGroupeDescription;
	@FXML
	private Button btAddGroupe, btDeleteGroupe;

	@FXML
	private TableView<BaseUtilisateurSafeDTO> tableUtilisateurs;
	@FXML
	private TableColumn<BaseUtilisateurSafeDTO, String> colUtilisateurId, colUtilisateurIdentite,
			colUtilisateurUtilisateur;
	@FXML
	private Button btAddUtilisateur, btDeleteUtilisateur;

	@FXML
	private TextField tfId, tfGroupe, tfDescription;
	@FXML
	private Button btSave;

	// Le groupe sélectionné
	private BaseGroupeDTO groupeSelected;

	// La liste des groupes
	private ObservableList<BaseGroupeDTO> listeGroupes = FXCollections.observableArrayList();

	// L'utilisateur sélectionné et la liste des utilisateurs du groupe
	private BaseUtilisateurSafeDTO userSelected;
	/**
	 * Members of the current group. Once a group has been selected, tableUtilisateurs shows this
	 * same list, so clearing the table's items also empties it. addUtilisateur reads it to
	 * pre-tick existing members.
	 */
	private ObservableList<BaseUtilisateurSafeDTO> listeUsersAff = FXCollections.observableArrayList();

	// La liste des users disponible pour selection
	private ObservableList<BaseUtilisateurSafeDTO> listeUsers = FXCollections.observableArrayList();

	@Override
	@Value("/fxml/DroitsGroupes.fxml")
	public void setFxmlFilePath(String filePath) {
		this.fxmlFilePath = filePath;
	}

	/**
	 * Order matters: sizes and icons only touch FXML nodes, but initEvents must attach the
	 * selection listeners before initDatas sets the group items. This keeps any selection that
	 * follows the load from being missed.
	 */
	public void initView() {
		logger.debug("Initialisation de l'administration des utilisateurs");
		// On prend tout l'écran
		initSizes();
		// On initialise les icones
		initIcons();
		// On initialise les tableView
		initTableView();
		// On initialise les evenements
		initEvents();
		// On initialise les données
		initDatas();
	}

	/**
	 * Locks the outer pane to the tab content size with min, pref and max bound together, so the
	 * user cannot resize it. Both list panes then share what is left after the detail pane.
	 */
	private void initSizes() {
		bpDroitsGroupes.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpDroitsGroupes.maxWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpDroitsGroupes.minWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpDroitsGroupes.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpDroitsGroupes.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpDroitsGroupes.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());

		tpListeGroupes.prefWidthProperty().bind(bpDroitsGroupes.widthProperty());
		tpListeGroupes.maxWidthProperty().bind(bpDroitsGroupes.widthProperty());
		tpListeGroupes.minWidthProperty().bind(bpDroitsGroupes.widthProperty());
		// Each list pane gets half of the remaining height. For example, with an 800 px pane and a
		// 200 px detail pane, (800 - 200) / 2 = 300 px each, and the value follows any later
		// change in either height.
		tpListeGroupes.minHeightProperty()
				.bind(bpDroitsGroupes.heightProperty().subtract(tpAdmGroupeDetails.heightProperty()).divide(2));
		tpListeGroupes.maxHeightProperty()
				.bind(bpDroitsGroupes.heightProperty().subtract(tpAdmGroupeDetails.heightProperty()).divide(2));
		tpListeGroupes.prefHeightProperty()
				.bind(bpDroitsGroupes.heightProperty().subtract(tpAdmGroupeDetails.heightProperty()).divide(2));

		tpListeUtilisateurs.prefWidthProperty().bind(bpDroitsGroupes.widthProperty());
		tpListeUtilisateurs.maxWidthProperty().bind(bpDroitsGroupes.widthProperty());
		tpListeUtilisateurs.minWidthProperty().bind(bpDroitsGroupes.widthProperty());
		tpListeUtilisateurs.minHeightProperty()
				.bind(bpDroitsGroupes.heightProperty().subtract(tpAdmGroupeDetails.heightProperty()).divide(2));
		tpListeUtilisateurs.maxHeightProperty()
				.bind(bpDroitsGroupes.heightProperty().subtract(tpAdmGroupeDetails.heightProperty()).divide(2));
		tpListeUtilisateurs.prefHeightProperty()
				.bind(bpDroitsGroupes.heightProperty().subtract(tpAdmGroupeDetails.heightProperty()).divide(2));
	}

	/**
	 * Four separate FontIcon instances are created because a JavaFX node can have only one parent,
	 * so one icon cannot be the graphic of two buttons.
	 */
	private void initIcons() {
		FontIcon addIcon = new FontIcon(Material.ADD);
		FontIcon deleteIcon = new FontIcon(Material.DELETE_FOREVER);
		FontIcon addIcon2 = new FontIcon(Material.ADD);
		FontIcon deleteIcon2 = new FontIcon(Material.DELETE_FOREVER);

		addIcon.setIconColor(Color.LIGHTGREEN);
		addIcon.setIconSize(20);
		deleteIcon.setIconColor(Color.RED);
		deleteIcon.setIconSize(20);
		addIcon2.setIconColor(Color.LIGHTGREEN);
		addIcon2.setIconSize(20);
		deleteIcon2.setIconColor(Color.RED);
		deleteIcon2.setIconSize(20);

		btAddGroupe.setGraphic(addIcon);
		btAddGroupe.setPadding(Insets.EMPTY);
		btAddGroupe.setTooltip(new Tooltip("Ajouter"));
		btDeleteGroupe.setGraphic(deleteIcon);
		btDeleteGroupe.setPadding(Insets.EMPTY);
		btDeleteGroupe.setTooltip(new Tooltip("Supprimer"));
		btAddUtilisateur.setGraphic(addIcon2);
		btAddUtilisateur.setPadding(Insets.EMPTY);
		btAddUtilisateur.setTooltip(new Tooltip("Ajouter"));
		btDeleteUtilisateur.setGraphic(deleteIcon2);
		btDeleteUtilisateur.setPadding(Insets.EMPTY);
		btDeleteUtilisateur.setTooltip(new Tooltip("Supprimer"));
	}

	// Initialisation de la table view
	private void initTableView() {
		// Initialisation de la liste des groupes (largeurs proportionnelles 10 / 20 / 70)
		tableGroupe.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		// The three max widths are in the ratio 1 : 2 : 7 (2.147483648E08 × 2 = 4.294967296E08, ×
		// 7 = 1.5032385536E09). The constrained policy uses these values as weights rather than as
		// real pixel limits.
		colGroupeId.setMaxWidth(2.147483648E08);
		colGroupeGroupe.setMaxWidth(4.294967296E08);
		colGroupeDescription.setMaxWidth(1.5032385536E09);
		// getId returns an object, since it is null-checked elsewhere, so String.valueOf turns a
		// null id into the text "null" instead of throwing.
		colGroupeId.setCellValueFactory(
				cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getId())));
		colGroupeGroupe.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getNom()));
		colGroupeDescription
				.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getDescription()));

		// Initialisation de la liste des utilisateurs dans le groupes (largeurs proportionnelles 10 / 45 / 45)
		tableUtilisateurs.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		// Same weighting as the group table: 2.147483648E08 and two equal columns at 4.5 times
		// that, which gives 10 / 45 / 45.
		colUtilisateurId.setMaxWidth(2.147483648E08);
		colUtilisateurIdentite.setMaxWidth(9.663676416E08);
		colUtilisateurUtilisateur.setMaxWidth(9.663676416E08);
		colUtilisateurId.setCellValueFactory(
				cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getId())));
		colUtilisateurIdentite.setCellValueFactory(
				cellData -> new SimpleStringProperty(PrileriaUtil.extractIdentiteFromUser(cellData.getValue())));
		colUtilisateurUtilisateur
				.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getNomUtilisateur()));
	}

	// Initialisation des évènements
	private void initEvents() {
		// Ecouteur du groupe sélectionné
		tableGroupe.getSelectionModel().selectedItemProperty()
				.addListener((ChangeListener<BaseGroupeDTO>) (obs, oldSelection, newSelection) -> {
					// A null selection happens when clearDetails clears the group table, or when
					// the group list is replaced. The else branch then empties the member table.
					if (null != newSelection) {
						// The member list is fetched with the id of the new selection, but
						// groupeSelected is read again from the selection model inside the task.
						startServiceNonBloquant("Selection d'un groupe", () -> {
							// On va récupérer les utilisateurs du groupe
							List<BaseUtilisateurSafeDTO> listeUsersDuGroupe = controller
									.getListeUtilisateursByGroupe(newSelection.getId());

							// On récupère le groupe sélectionné
							groupeSelected = (BaseGroupeDTO) tableGroupe.getSelectionModel().getSelectedItem();
							// On active le bouton d'enregistrement
							btSave.setDisable(false);

							// On prépare la liste des utilisateurs
							listeUsersAff.clear();
							// A null reply from the controller leaves the member list empty
							// instead of failing on addAll.
							if (null != listeUsersDuGroupe) {
								listeUsersAff.addAll(listeUsersDuGroupe);
							}

						}, ex -> {

						}, () -> {
							// On affiche les utilisateurs du groupes et les informations du groupe
							tableUtilisateurs.setItems(listeUsersAff);
							// Runs after the member list is filled, so the detail fields and the
							// member table reflect the same group.
							showGroupeDetails();
						}, overlay);
					} else {
						// After any group has been selected, the table's items are listeUsersAff
						// itself, so this also empties the list that addUtilisateur uses to
						// pre-tick members.
						tableUtilisateurs.getItems().clear();
					}
				});
		// Ecouteur de l'utilisateur sélectionné
		tableUtilisateurs.getSelectionModel().selectedItemProperty()
				.addListener((ChangeListener<BaseUtilisateurSafeDTO>) (obs, oldSelection, newSelection) -> {
					// userSelected is only overwritten, never reset here. Clearing the selection
					// leaves the last clicked user in place for deleteUtilisateur.
					if (null != newSelection) {
						userSelected = tableUtilisateurs.getSelectionModel().getSelectedItem();
					}
				});
		// On initialise l'écoute de la notification
		eventManager.registerEvent(DroitsEvent.USER_CHANGED, (type, content) -> {
			// On recharge les données
			initDatas();
			clearDetails();
		});
	}

	// Initilisation des données
	private void initDatas() {
		// Each call fills fresh local lists in the background and swaps them in with setAll at the
		// end, so the observable lists bound to the tables change in one step.
		logger.debug("Initialisation des données");
		// Both lists are replaced once the task has finished, on the FX thread, so repeated calls
		// from save, delete and the change event do not duplicate entries.
		List<BaseGroupeDTO> groupesRecus = FXCollections.observableArrayList();
		List<BaseUtilisateurSafeDTO> usersRecus = FXCollections.observableArrayList();
		startServiceNonBloquant("Groupes", () -> {
			logger.debug("Récupération de la liste des groupes");
			// On récupère la liste des groupes
			groupesRecus.addAll(controller.getListeGroupes());
			// On récupère la liste des utilisateurs
			// This is the full user list used as the choice pool in addUtilisateur, not the
			// members of one group.
			usersRecus.addAll(controller.getListeUtilisateurs());
		}, ex -> {

		}, () -> {
			// setAll replaces the contents and keeps the same list object, so the table's items
			// reference stays valid and no old entries remain.
			listeGroupes.setAll(groupesRecus);
			listeUsers.setAll(usersRecus);
			// Setting the same list again on each reload is harmless, and it ensures the table is
			// bound after the first load.
			tableGroupe.setItems(listeGroupes);
		}, overlay);
	}

	/**
	 * A null id and a blank name or description all show as an empty field. With no group
	 * selected, it falls back to clearing everything.
	 */
	private void showGroupeDetails() {
		if (null != groupeSelected) {
			// On ajoute l'id
			if (null != groupeSelected.getId()) {
				tfId.setText(String.valueOf(groupeSelected.getId()));
			} else {
				tfId.setText("");
			}
			// On ajoute le nom
			if (StringUtils.isNotBlank(groupeSelected.getNom())) {
				tfGroupe.setText(groupeSelected.getNom());
			} else {
				tfGroupe.setText("");
			}
			// On ajoute la description
			if (StringUtils.isNotBlank(groupeSelected.getDescription())) {
				tfDescription.setText(groupeSelected.getDescription());
			} else {
				tfDescription.setText("");
			}
		} else {
			clearDetails();
		}
	}

	/**
	 * The user selection is cleared first, then the group selection. Clearing the group selection
	 * fires the listener with null, which also empties the member table.
	 */
	private void clearDetails() {
		tableUtilisateurs.getSelectionModel().clearSelection();
		tableGroupe.getSelectionModel().clearSelection();
		tfId.setText("");
		tfGroupe.setText("");
		tfDescription.setText("");
	}

	// Mise à jour d'un groupe
	private void updateGroupe() {
		// Copies the form into the selected DTO in place. Member changes are taken from whatever
		// list the member table currently shows.
		groupeSelected.setDescription(tfDescription.getText());
		groupeSelected.setNom(tfGroupe.getText());
		groupeSelected.setListeUsers(tableUtilisateurs.getItems());
	}

	@FXML
	private void addGroupe() {
		logger.debug("Clic sur la demande d'ajout d'un groupe");
		// A fresh DTO with no id stands for the group to be created. clearDetails then deselects
		// the table row, so the empty form and member list apply to the new group.
		groupeSelected = new BaseGroupeDTO();
		clearDetails();
		// On active le bouton d'enregistrement
		btSave.setDisable(false);
	}

	@FXML
	private void deleteGroupe() {
		logger.debug("Clic sur la demande de suppression d'un groupe");
		if (null != groupeSelected) {
			if (showMessageConfirmation("Groupe", "Suppression", "Êtes-vous sûr de vouloir supprimer ce groupe ?")) {
				// A one-element array lets the background lambda report the controller's result,
				// because a local boolean captured by a lambda must be effectively final.
				final boolean[] supprime = { false };
				startServiceNonBloquant("Suppression d'un groupe", () -> supprime[0] = controller.deleteGroupe(groupeSelected), ex -> {

				}, () -> {
					// The reload and reset only happen when the controller reports the deletion as
					// done. Otherwise the form and selection stay as they were.
					if (supprime[0]) {
						showMessage("Suppression", "Groupe", "Le groupe a été supprimé");
						clearDetails();
						initDatas();
						btSave.setDisable(true);
					}
				}, overlay);
			}
		} else {
			showMessage("Groupe", "Selection", "Veuillez selectionner un groupe");
		}
	}

	@FXML
	private void saveGroupe() {
		logger.debug("Clic sur la demande d'enregistrement d'un groupe");
		updateGroupe();
		// Validation runs before any service starts. A blank result means valid, and any text is
		// shown to the user as the list of errors.
		String erreurs = controller.isValid(groupeSelected);
		if (StringUtils.isBlank(erreurs)) {
			// After saving, the form is cleared and the data reloaded, so the user has to reselect
			// the group to edit it again.
			startServiceNonBloquant("Enregistrement d'un groupe", () -> controller.saveGroupe(groupeSelected), ex -> {

			}, () -> {
				showMessage("Groupe", "Enregistrement", "Le groupe a été enregistré");
				clearDetails();
				initDatas();
				btSave.setDisable(true);
			}, overlay);
		} else {
			showMessageErreur("Groupe", "Erreurs lors de l'enregistrement :", erreurs);
		}
	}

	@FXML
	private void addUtilisateur() {
		// Without a group there is no membership to edit, so the dialog is not opened.
		if (null == groupeSelected) {
			showMessage("Groupe", "Selection", "Veuillez selectionner un groupe");
			return;
		}
		// On fait une liste à choix multiple
		ObservableList<SelectableDTO<BaseUtilisateurSafeDTO>> listeSelectionPossible = FXCollections
				.observableArrayList();
		for (BaseUtilisateurSafeDTO user : listeUsers) {
			// On ajoute que les utilisateurs actifs
			if (BooleanUtils.toBoolean(user.getActif())) {
				SelectableDTO<BaseUtilisateurSafeDTO> selectable = new SelectableDTO<>(user);
				// On sélectionne ceux qui sont déjà dans le groupe
				if (null != listeUsersAff && !listeUsersAff.isEmpty()) {
					for (BaseUtilisateurSafeDTO userAff : listeUsersAff) {
						// Members are matched to pool entries by id rather than by object
						// identity, because the two lists come from separate controller calls.
						if (userAff.getId().equals(user.getId())) {
							selectable.setSelectedProperty(true);
						}
					}
				}
				listeSelectionPossible.add(selectable);
			}
		}
		MultiSelectDTOView<BaseUtilisateurSafeDTO> selectionView = new MultiSelectDTOView<>(listeSelectionPossible,
				param -> new SimpleStringProperty(PrileriaUtil.extractIdentiteFromUser(param)));
		selectionView.setTitle("Selection");
		selectionView.setHeaderText("Selectionner des utilisateurs :");
		Optional<List<BaseUtilisateurSafeDTO>> result = selectionView.showAndWait();
		result.ifPresent(users -> {
			// The dialog's result replaces the whole membership, so any user unticked in the
			// dialog is removed from the group on save.
			listeUsersAff.clear();
			listeUsersAff.addAll(result.get());
			groupeSelected.setListeUsers(result.get());
			// The membership change is saved at once, without the Save button, using
			// startServiceBloquant rather than the non-blocking service used elsewhere.
			startServiceBloquant("Groupes", () -> controller.saveGroupe(groupeSelected), ex -> {

			}, () -> {
				clearDetails();
				initDatas();
				btSave.setDisable(true);
				showMessage("Groupe", "Enregistrement", "Utilisateur(s) enregistré(s)");
			}, overlay);
		});
	}

	@FXML
	private void deleteUtilisateur() {
		// The user to remove is found by id in the group's own list. The last entry with a
		// matching id wins.
		if (null != userSelected) {
			BaseUtilisateurSafeDTO userToRemove = null;
			for (BaseUtilisateurSafeDTO userInGroup : groupeSelected.getListeUsers()) {
				if (userInGroup.getId().equals(userSelected.getId())) {
					userToRemove = userInGroup;
				}
			}
			// If no id matched, userToRemove is still null and remove takes nothing out unless the
			// list holds a null entry. The group is saved either way.
			groupeSelected.getListeUsers().remove(userToRemove);
			startServiceNonBloquant("Suppression d'un utilisateur du groupe", () -> controller.saveGroupe(groupeSelected),
					ex -> {

					}, () -> {
						clearDetails();
						initDatas();
						btSave.setDisable(true);
						showMessage("Groupe", "Enregistrement", "Le groupe a été enregistré");
					}, overlay);
		} else {
			showMessageErreur("PrileriaFX", "Erreur", "Veuillez selectionner un utilisateur");
		}

	}

}
