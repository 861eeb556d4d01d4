/*
 * Runs a JavaFX screen that lists property records ("biens") and edits one of them in a form.
 * initView binds component sizes and starts initDatas, which loads types, états and biens through
 * the controller on a background Service. When that load succeeds, the types are sorted and handed
 * to the combos and the table. Selecting a table row stores the bien in bienSelected and fills the
 * form through setForm. Choosing a type runs showTypeScreen, which enables and expands the one
 * matching detail pane. addBien prepares a new DTO, and saveDescriptif copies the form back
 * through updateBien, saves it in the background and merges the result into listeBiens by id.
 */
package com.prileria.client.alyosoftfx.immo.biens;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.immo.biens.ImmoBienController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.FooterEvent;
import com.prileria.server.dto.immo.ImmoBienDTO;
import com.prileria.server.dto.immo.ImmoEtatDTO;
import com.prileria.server.dto.immo.ImmoTypeDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaNumericUtils;

import java.util.Collections;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.Accordion;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.kordamp.ikonli.javafx.FontIcon;
import org.kordamp.ikonli.material.Material;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Vue de gestion des biens immobiliers.
 */
@Component
public class ImmoBiensView extends AbstractFXController<ImmoBienController> {

	/**
	 * Attribut logger.
	 */
	private static final Logger logger = LogManager.getLogger(ImmoBiensView.class);

	/**
	 * The four type constants are compared with ImmoTypeDTO.getType() in showTypeScreen, setForm
	 * and updateBien. A type string from the server that equals none of them makes each of those
	 * switches throw IllegalStateException.
	 */
	private static final String TYPE_APPARTEMENT = "Appartement";

	private static final String TYPE_MAISON = "Maison";

	private static final String TYPE_PARKING = "Parking";

	private static final String TYPE_IMMEUBLE = "Immeuble";

	@FXML
	private BorderPane bpImmoBiens;

	@FXML
	private BorderPane bpListeBiens;

	@FXML
	private TableView<ImmoBienDTO> tableBiens;

	@FXML
	private TableColumn<ImmoBienDTO, String> colBien;

	@FXML
	private AnchorPane toolbarBiens;

	@FXML
	private Button btAddBien;

	@FXML
	private Button btDeleteBien;

	@FXML
	private BorderPane immoBienContentPane;

	@FXML
	private TabPane immoBienTabPane;

	@FXML
	private BorderPane bpImmoBienDescriptif;

	@FXML
	private Accordion accordionTypeBien;

	@FXML
	private TitledPane tpImmoBienDescriptifAdresse;

	@FXML
	private ComboBox<ImmoTypeDTO> cbType;

	@FXML
	private TextField tfAdresse;

	@FXML
	private TextField tfAdresseComplement;

	@FXML
	private TextField tfCodePostal;

	@FXML
	private TextField tfVille;

	@FXML
	private TextField tfPays;

	@FXML
	private TitledPane tpImmoBienDescriptifAppartement;

	@FXML
	private AnchorPane apImmoBienDescriptifAppartement;

	@FXML
	private ScrollPane spImmoBienDescriptifAppartement;

	@FXML
	private ComboBox<ImmoEtatDTO> cbAppartEtat;

	@FXML
	private TextField tfAppartSurfaceHabitable;

	@FXML
	private TextField tfAppartNombrePieces;

	@FXML
	private TextField tfAppartEtage;

	@FXML
	private RadioButton rbAppartAscenseurOui;

	@FXML
	private RadioButton rbAppartAscenseurNon;

	@FXML
	private TextArea taAppartDetails;

	@FXML
	private TitledPane tpImmoBienDescriptifMaison;

	@FXML
	private TitledPane tpImmoBienDescriptifImmeuble;

	@FXML
	private TitledPane tpImmoBienDescriptifParking;

	/**
	 * Used to report the footer states LOADING, ERROR and READY around each background Service.
	 */
	@Autowired
	private IEventManager eventManager;

	/**
	 * This list is filled on the FX thread by initDatas and sorted once the load succeeds. initCbs
	 * then gives this same list to cbType, so any later change to it shows up in the combo.
	 */
	private ObservableList<ImmoTypeDTO> listeTypes = FXCollections.observableArrayList();

	private ObservableList<ImmoEtatDTO> listeEtats = FXCollections.observableArrayList();

	/**
	 * Backing list of tableBiens. saveDescriptif replaces or appends entries in it after each
	 * save.
	 */
	private ObservableList<ImmoBienDTO> listeBiens = FXCollections.observableArrayList();

	/**
	 * The bien being edited. It is set by a table selection or by addBien (a new empty DTO), read
	 * by setForm and written by updateBien, and it stays null until one of those runs.
	 */
	private ImmoBienDTO bienSelected = null;

	/**
	 * Définit le chemin du fichier FXML de la vue.
	 *
	 * @param pFilePath
	 *            le chemin du fichier FXML.
	 */
	@Override
	@Value("/fxml/ImmoBiens.fxml")
	public void setFxmlFilePath(final String pFilePath) {
		// Spring calls this setter with the @Value path, and the inherited fxmlFilePath field then
		// names the FXML to load.
		fxmlFilePath = pFilePath;
	}

	/**
	 * Init de la vue : données, tailles des composants, boutons et événements.
	 */
	public void initView() {
		// Dereferences the @FXML fields, so it must run after FXML injection. The fetch starts
		// first, and its handlers run later on the FX thread while the bindings below are set now.
		logger.debug("Initialisation de la vue d'administration des mots de mots mêlés 1");
		initDatas();
		// Binding des tailles des composants
		bpImmoBiens.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		// Binding min and max together with pref pins the root pane to exactly the tab content
		// size held by SessionIHM, so its children cannot make it grow or shrink.
		bpImmoBiens.minWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpImmoBiens.maxWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpImmoBiens.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpImmoBiens.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpImmoBiens.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());

		bpListeBiens.prefHeightProperty().bind(bpImmoBiens.heightProperty());
		bpListeBiens.minHeightProperty().bind(bpImmoBiens.heightProperty());
		bpListeBiens.maxHeightProperty().bind(bpImmoBiens.heightProperty());

		// The content pane takes whatever width the list pane leaves: a 1200-pixel root with a
		// 300-pixel list gives a 900-pixel content pane.
		immoBienContentPane.prefWidthProperty().bind(bpImmoBiens.widthProperty().subtract(bpListeBiens.widthProperty()));
		immoBienContentPane.minWidthProperty().bind(bpImmoBiens.widthProperty().subtract(bpListeBiens.widthProperty()));
		immoBienContentPane.maxWidthProperty().bind(bpImmoBiens.widthProperty().subtract(bpListeBiens.widthProperty()));
		immoBienContentPane.prefHeightProperty().bind(bpImmoBiens.heightProperty());
		immoBienContentPane.minHeightProperty().bind(bpImmoBiens.heightProperty());
		immoBienContentPane.maxHeightProperty().bind(bpImmoBiens.heightProperty());

		immoBienTabPane.prefHeightProperty().bind(immoBienContentPane.heightProperty());
		immoBienTabPane.prefWidthProperty().bind(immoBienContentPane.widthProperty());
		immoBienTabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.ALL_TABS);

		// Initialisation de la table des biens
		tableBiens.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);

		// On définit ici que ces éléments s'étendent jusqu'en bout de table, à
		// droite
		colBien.setMaxWidth(2.147483648E9);

		// Initialisation des boutons de la toolbar
		final FontIcon addIcon = new FontIcon(Material.ADD);
		final FontIcon deleteIcon = new FontIcon(Material.DELETE_FOREVER);

		addIcon.setIconColor(Color.LIGHTGREEN);
		addIcon.setIconSize(20);
		deleteIcon.setIconColor(Color.RED);
		deleteIcon.setIconSize(20);

		btAddBien.setGraphic(addIcon);
		// With no padding, each toolbar button is only as large as its 20-pixel icon.
		btAddBien.setPadding(Insets.EMPTY);
		btAddBien.setTooltip(new Tooltip("Ajouter"));

		btDeleteBien.setGraphic(deleteIcon);
		btDeleteBien.setPadding(Insets.EMPTY);
		btDeleteBien.setTooltip(new Tooltip("Supprimer"));

		// Init du descriptif du bien
		bpImmoBienDescriptif.prefWidthProperty().bind(immoBienTabPane.widthProperty());
		bpImmoBienDescriptif.minWidthProperty().bind(immoBienTabPane.widthProperty());
		bpImmoBienDescriptif.maxWidthProperty().bind(immoBienTabPane.widthProperty());
		// The accordion gets the height left below the address pane: with a 700-pixel content pane
		// and a 200-pixel address pane, it is 500 pixels high.
		accordionTypeBien.prefHeightProperty()
				.bind(immoBienContentPane.heightProperty().subtract(tpImmoBienDescriptifAdresse.heightProperty()));
		accordionTypeBien.prefWidthProperty().bind(immoBienContentPane.widthProperty());
		tpImmoBienDescriptifAdresse.prefWidthProperty().bind(bpImmoBienDescriptif.widthProperty());
		tpImmoBienDescriptifAdresse.minWidthProperty().bind(bpImmoBienDescriptif.widthProperty());
		tpImmoBienDescriptifAdresse.maxWidthProperty().bind(bpImmoBienDescriptif.widthProperty());
		// All four type panes start disabled. Only showTypeScreen enables one of them, after a
		// type is chosen in cbType.
		tpImmoBienDescriptifAppartement.setDisable(true);
		tpImmoBienDescriptifMaison.setDisable(true);
		tpImmoBienDescriptifImmeuble.setDisable(true);
		tpImmoBienDescriptifParking.setDisable(true);

		spImmoBienDescriptifAppartement.prefHeightProperty().bind(apImmoBienDescriptifAppartement.heightProperty());

		// Every form field is 250 pixels narrower than the address pane, so a 900-pixel pane gives
		// 650-pixel fields. The appartement fields use the same width, so both sections line up.
		cbType.prefWidthProperty().bind(tpImmoBienDescriptifAdresse.widthProperty().subtract(250));
		tfAdresse.prefWidthProperty().bind(tpImmoBienDescriptifAdresse.widthProperty().subtract(250));
		tfAdresseComplement.prefWidthProperty().bind(tpImmoBienDescriptifAdresse.widthProperty().subtract(250));
		tfCodePostal.prefWidthProperty().bind(tpImmoBienDescriptifAdresse.widthProperty().subtract(250));
		tfVille.prefWidthProperty().bind(tpImmoBienDescriptifAdresse.widthProperty().subtract(250));
		tfPays.prefWidthProperty().bind(tpImmoBienDescriptifAdresse.widthProperty().subtract(250));

		cbAppartEtat.prefWidthProperty().bind(tpImmoBienDescriptifAdresse.widthProperty().subtract(250));
		tfAppartSurfaceHabitable.prefWidthProperty().bind(tpImmoBienDescriptifAdresse.widthProperty().subtract(250));
		tfAppartNombrePieces.prefWidthProperty().bind(tpImmoBienDescriptifAdresse.widthProperty().subtract(250));
		tfAppartEtage.prefWidthProperty().bind(tpImmoBienDescriptifAdresse.widthProperty().subtract(250));
		taAppartDetails.prefWidthProperty().bind(tpImmoBienDescriptifAdresse.widthProperty().subtract(250));

		// disableFields(true) comes last, so the form starts locked and stays that way until
		// addBien unlocks the common fields.
		initTabs();
		initEvents();
		disableFields(true);
	}

	/**
	 * Init des données de la vue, càd récup des types, des états et des biens
	 * déjà définis en base de données.
	 */
	private void initDatas() {
		logger.debug("Initialisation des données des biens immobiliers");

		// The three controller calls run one after another on a worker thread. If any of them
		// throws, the task fails before runLater is queued, so none of the three lists changes.
		final Service<Void> service = new Service<Void>() {

			@Override
			protected Task<Void> createTask() {
				return new Task<Void>() {
					@Override
					protected Void call() throws Exception {
						logger.debug("Récupération de la liste des biens immobiliers");
						final List<ImmoTypeDTO> listeTypesInService = controller.getListeTypesBiens();
						final List<ImmoEtatDTO> listeEtatsInService = controller.getListeEtatsBiens();
						final List<ImmoBienDTO> listeBiensInService = controller.getListeBiens();
						// The screen shows these lists, so they change on the FX thread.
						Platform.runLater(() -> {
							listeTypes.clear();
							// A null list from the controller leaves the matching observable list
							// empty instead of failing.
							if (null != listeTypesInService) {
								listeTypes.addAll(listeTypesInService);
							}
							listeEtats.clear();
							if (null != listeEtatsInService) {
								listeEtats.addAll(listeEtatsInService);
							}
							listeBiens.clear();
							if (null != listeBiensInService) {
								listeBiens.addAll(listeBiensInService);
							}
						});
						return null;
					}
				};
			}
		};

		service.start();
		// These handlers run on the FX thread, and each one reports its state in the footer
		// through eventManager.
		service.setOnRunning(workerStateEvent -> eventManager.fireEvent(FooterEvent.LOADING,
				() -> "Récupération des biens et des informations associées"));

		service.setOnFailed(wse -> {
			logger.debug("Erreur lors de la récupération des mots");
			eventManager.fireEvent(FooterEvent.ERROR,
					() -> "Erreur lors de la récupération des biens et des informations associées");
			// Only a recorded exception is logged and shown in a dialog. The footer error event is
			// fired in every case.
			if (null != service.getException()) {
				service.getException().printStackTrace();
				logger.error("Erreur lors de la récupération des biens et des informations associées.");
				showException(service.getException().getMessage(), service.getException());
			}
		});
		service.setOnSucceeded(workerStateEvent -> {
			eventManager.fireEvent(FooterEvent.READY, null);
			logger.debug("Récupération des biens immobiliers et des informations associées terminée");
			// On trie nos types par ordre alphabétique
			Collections.sort(listeTypes, (t1, t2) -> t1.getType().compareTo(t2.getType()));
			// The combos get their lists and the table gets its cell factory and items only after
			// a successful load. After a failure they stay without these.
			initCbs();
			initTable();
		});
	}

	/**
	 * Init de la table contenant la liste des biens immobiliers.
	 */
	private void initTable() {
		// Each cell value is a fresh property built from extractNomBien and is not bound to the
		// DTO. After a change, rows are refreshed by calling initTable again, as saveDescriptif
		// does.
		colBien.setCellValueFactory(cellData -> new SimpleStringProperty(extractNomBien(cellData.getValue())));
		tableBiens.setItems(listeBiens);
	}

	/**
	 * Extrait le nom d'un bien pour l'afficher dans la table. Par exemple
	 * "Appartement - 45 m² - Venelles (13770)".
	 *
	 * @param bien
	 *            le bien immobilier.
	 * @return le nom du bien.
	 */
	private String extractNomBien(final ImmoBienDTO bien) {
		// Builds the label piece by piece and skips blank parts. For example, type "Maison", a
		// null surface, ville "Aix" and a blank code postal give "Maison - ? m² - Aix ". With no
		// type, the text starts directly with the surface.
		final StringBuilder sb = new StringBuilder();
		if (null != bien.getType() && StringUtils.isNotBlank(bien.getType().getType())) {
			sb.append(bien.getType().getType()).append(" - ");
		}
		if (null != bien.getSurfaceHabitable()) {
			sb.append(bien.getSurfaceHabitable());
		} else {
			sb.append("?");
		}
		sb.append(" m² - ");

		if (StringUtils.isNotBlank(bien.getVille())) {
			sb.append(bien.getVille()).append(" ");
		}

		if (StringUtils.isNotBlank(bien.getCodePostal())) {
			sb.append("(").append(bien.getCodePostal()).append(")");
		}
		return sb.toString();
	}

	/**
	 * Init des listeners de la vue.
	 */
	private void initEvents() {

		// Si on change de type, affichage des détails correspondants
		cbType.getSelectionModel().selectedItemProperty().addListener((InvalidationListener) obs -> {
			// The cast picks the single-argument listener overload. It also fires when cleanFields
			// clears the selection, and showTypeScreen ignores that null case.
			showTypeScreen();
		});

		// Sélection d'un bien --> init du form
		tableBiens.getSelectionModel().selectedItemProperty().addListener((obs, oldSelection, newSelection) -> {
			// A cleared selection (null) keeps the previous bienSelected and leaves the form as it
			// is.
			if (null != newSelection) {
				bienSelected = tableBiens.getSelectionModel().getSelectedItem();
				setForm();
			}
		});
	}

	/**
	 * Affiche l'écran correspondant au type d'immobilier sélectionné dans la
	 * liste des types. Par exemple, s'il s'agit un d'appartement, affiche
	 * l'écran des apparts.
	 */
	private void showTypeScreen() {
		// A null selection does nothing. A type string that matches no constant throws and stops
		// the change.
		final ImmoTypeDTO typeSelected = cbType.getSelectionModel().getSelectedItem();
		if (null != typeSelected) {
			switch (typeSelected.getType()) {
			case TYPE_APPARTEMENT:
				showAppartement();
				break;
			case TYPE_IMMEUBLE:
				showImmeuble();
				break;
			case TYPE_MAISON:
				showMaison();
				break;
			case TYPE_PARKING:
				showParking();
				break;
			default:
				throw new IllegalStateException("Le type selectionné " + typeSelected.getType() + " n'est pas géré.");
			}
		}
	}

	/**
	 * Affiche l'accordéon sur les détails de type appartements.
	 */
	private void showAppartement() {
		// Each show method enables only its own pane, disables the other three and expands it, so
		// at most one type pane is usable at a time.
		tpImmoBienDescriptifAppartement.setDisable(false);
		tpImmoBienDescriptifMaison.setDisable(true);
		tpImmoBienDescriptifImmeuble.setDisable(true);
		tpImmoBienDescriptifParking.setDisable(true);
		accordionTypeBien.setExpandedPane(tpImmoBienDescriptifAppartement);
	}

	/**
	 * Affiche l'accordéon sur les détails de type immeubles.
	 */
	private void showImmeuble() {
		tpImmoBienDescriptifAppartement.setDisable(true);
		tpImmoBienDescriptifMaison.setDisable(true);
		tpImmoBienDescriptifImmeuble.setDisable(false);
		tpImmoBienDescriptifParking.setDisable(true);
		accordionTypeBien.setExpandedPane(tpImmoBienDescriptifImmeuble);
	}

	/**
	 * Affiche l'accordéon sur les détails de type maisons.
	 */
	private void showMaison() {
		tpImmoBienDescriptifAppartement.setDisable(true);
		tpImmoBienDescriptifMaison.setDisable(false);
		tpImmoBienDescriptifImmeuble.setDisable(true);
		tpImmoBienDescriptifParking.setDisable(true);
		accordionTypeBien.setExpandedPane(tpImmoBienDescriptifMaison);
	}

	/**
	 * Affiche l'accordéon sur les détails de type parkings.
	 */
	private void showParking() {
		tpImmoBienDescriptifAppartement.setDisable(true);
		tpImmoBienDescriptifMaison.setDisable(true);
		tpImmoBienDescriptifImmeuble.setDisable(true);
		tpImmoBienDescriptifParking.setDisable(false);
		accordionTypeBien.setExpandedPane(tpImmoBienDescriptifParking);
	}

	/**
	 * Init des combo boxes avec les datas remontées du serveur.
	 */
	private void initCbs() {
		// setItems shares the observable lists filled by initDatas rather than copying them.
		cbType.setItems(listeTypes);
		cbAppartEtat.setItems(listeEtats);
	}

	/**
	 * Désactive les différents champs (ou inverse pour les réactiver).
	 *
	 * @param disable
	 *            si on désactive, true, sinon false.
	 */
	private void disableFields(final boolean disable) {
		// Whatever the flag, the four type panes are disabled and the accordion collapses. Only a
		// later type change through showTypeScreen opens one of them again.
		cbType.setDisable(disable);
		tfAdresse.setDisable(disable);
		tfAdresseComplement.setDisable(disable);
		tfCodePostal.setDisable(disable);
		tfVille.setDisable(disable);
		tfPays.setDisable(disable);

		tpImmoBienDescriptifAppartement.setDisable(true);
		tpImmoBienDescriptifMaison.setDisable(true);
		tpImmoBienDescriptifImmeuble.setDisable(true);
		tpImmoBienDescriptifParking.setDisable(true);
		accordionTypeBien.setExpandedPane(null);
	}

	/**
	 * Nettoie les champs.
	 */
	private void cleanFields() {
		// Clearing the type fires the cbType listener, but showTypeScreen does nothing for a null
		// selection.
		cbType.getSelectionModel().clearSelection();

		tfAdresse.setText("");
		tfAdresseComplement.setText("");
		tfCodePostal.setText("");
		tfVille.setText("");
		tfPays.setText("");

		cleanFieldsAppartement();
		cleanFieldsMaison();
		cleanFieldsImmeuble();
		cleanFieldsParking();
	}

	/**
	 * Nettoie les champs liés aux immeubles.
	 */
	private void cleanFieldsImmeuble() {
	}

	/**
	 * Nettoie les champs liés aux maisons.
	 */
	private void cleanFieldsMaison() {
	}

	/**
	 * Nettoie les champs liés aux parkings.
	 */
	private void cleanFieldsParking() {
	}

	/**
	 * Nettoie les champs liés aux appartements.
	 */
	private void cleanFieldsAppartement() {
		// Leaving both radio buttons deselected means the lift is unknown. updateAppartement then
		// stores null for ascenseur.
		cbAppartEtat.getSelectionModel().clearSelection();
		tfAppartSurfaceHabitable.setText("");
		tfAppartNombrePieces.setText("");
		tfAppartEtage.setText("");
		rbAppartAscenseurOui.setSelected(false);
		rbAppartAscenseurNon.setSelected(false);
		taAppartDetails.setText("");
	}

	/**
	 * Init le form avec les données du bien sélectionné, afin de permettre sa
	 * modification.
	 */
	private void setForm() {
		// Sélection des champs communs
		for (final ImmoTypeDTO immoTypeInCb : cbType.getItems()) {
			// Matching by id selects the combo's own instance. That selection fires
			// showTypeScreen, which opens the matching pane before the switch below fills it.
			if (immoTypeInCb.getId().equals(bienSelected.getType().getId())) {
				cbType.getSelectionModel().select(immoTypeInCb);
			}
		}
		// The common text fields take the DTO values as they are, with no blank check, unlike the
		// appartement fields.
		tfAdresse.setText(bienSelected.getAdresse());
		tfAdresseComplement.setText(bienSelected.getAdresseComplement());
		tfCodePostal.setText(bienSelected.getCodePostal());
		tfVille.setText(bienSelected.getVille());
		tfPays.setText(bienSelected.getPays());

		// Sélection suivant l'écran affiché
		switch (cbType.getSelectionModel().getSelectedItem().getType()) {
		case TYPE_APPARTEMENT:
			setFormAppartement();
			break;
		case TYPE_IMMEUBLE:
			setFormImmeuble();
			break;
		case TYPE_MAISON:
			setFormMaison();
			break;
		case TYPE_PARKING:
			setFormParking();
			break;
		default:
			throw new IllegalStateException(
					"Type de bien inconnu et non géré : " + cbType.getSelectionModel().getSelectedItem().getType());
		}
	}

	/**
	 * Init le form de saisie d'un appartement à partir les données du bien
	 * sélectionné.
	 */
	private void setFormAppartement() {
		// Clearing first means a value from the previously shown bien cannot remain when this bien
		// has null for that field.
		cleanFieldsAppartement();
		// Etat
		if (null != bienSelected.getEtat()) {
			// Each appartement field is written only when the bien holds a value. Otherwise the
			// field stays empty.
			for (final ImmoEtatDTO etatInCb : cbAppartEtat.getItems()) {
				if (etatInCb.getId().equals(bienSelected.getEtat().getId())) {
					cbAppartEtat.getSelectionModel().select(etatInCb);
				}
			}
		}

		if (null != bienSelected.getSurfaceHabitable()) {
			tfAppartSurfaceHabitable.setText(String.valueOf(bienSelected.getSurfaceHabitable()));
		}
		// getNombreDePiece is tested with isNotBlank, so it is a String, and String.valueOf
		// returns it as it is.
		if (StringUtils.isNotBlank(bienSelected.getNombreDePiece())) {
			tfAppartNombrePieces.setText(String.valueOf(bienSelected.getNombreDePiece()));
		}
		if (StringUtils.isNotBlank(bienSelected.getEtage())) {
			tfAppartEtage.setText(bienSelected.getEtage());
		}

		// A null ascenseur leaves both radio buttons unselected.
		if (null != bienSelected.getAscenseur()) {
			if (bienSelected.getAscenseur()) {
				rbAppartAscenseurOui.setSelected(true);
			} else {
				rbAppartAscenseurNon.setSelected(true);
			}
		}

		if (StringUtils.isNotBlank(bienSelected.getDetails())) {
			taAppartDetails.setText(bienSelected.getDetails());
		}

	}

	/**
	 * Affiche les informations d'une maison.
	 */
	private void setFormMaison() {
	}

	/**
	 * Affiche les informations d'un immeuble.
	 */
	private void setFormImmeuble() {
	}

	/**
	 * Affiche les informations d'un parking.
	 */
	private void setFormParking() {
	}

	/**
	 * Init des onglets du bien.
	 */
	private void initTabs() {
	}

	/**
	 * Prépare le form pour la saisie d'un nouveau bien.
	 */
	@FXML
	private void addBien() {
		// The form is emptied first, then a new DTO without an id becomes bienSelected, and only
		// then are the common fields unlocked. The type panes stay closed until a type is chosen.
		cleanFields();
		bienSelected = new ImmoBienDTO();
		disableFields(false);
	}

	@FXML
	private void deleteBien() {
	}

	/**
	 * Sauvegarde le descriptif du bien.
	 */
	@FXML
	private void saveDescriptif() {
		logger.debug("Clic sur la demande d'enregistrement d'un bien immobilier.");
		// Nothing is changed or saved unless the user confirms.
		if (showMessageConfirmation("Nombre", "Enregistrement",
				"Êtes-vous sûr de vouloir enregistrer ce bien immobilier ?")) {
			try {
				// Runs on the FX thread before the Service is created, so a conversion error is
				// caught below, shown to the user, and no save request is made.
				updateBien();
				final Service<ImmoBienDTO> service = new Service<ImmoBienDTO>() {

					@Override
					protected Task<ImmoBienDTO> createTask() {
						return new Task<ImmoBienDTO>() {
							@Override
							protected ImmoBienDTO call() throws Exception {
								// Runs on the worker thread and sends the bienSelected instance
								// that updateBien has just filled.
								return controller.saveBien(bienSelected);
							}
						};
					}
				};
				service.start();
				service.setOnRunning(workerStateEvent -> eventManager.fireEvent(FooterEvent.LOADING,
						() -> "Enregistrement d'un bien immobilier"));

				service.setOnFailed(wse -> {
					logger.debug("Erreur lors de l'enregistrement du bien immobilier");
					eventManager.fireEvent(FooterEvent.ERROR,
							() -> "Erreur lors de l'enregistrement du bien immobilier");
					if (null != service.getException()) {
						logger.error("Erreur lors de l'enregistrement du bien immobilier.");
						showException(service.getException().getMessage(), service.getException());
					}
				});
				service.setOnSucceeded(wse -> {
					eventManager.fireEvent(FooterEvent.READY, null);
					// Merges the saved bien by id. With rows of ids 3 and 7 and a saved id of 7,
					// the old 7 is removed and the saved one is appended, so an edited bien moves
					// to the end. A new bien with no match is simply appended.
					final ImmoBienDTO bienSaved = service.getValue();
					ImmoBienDTO bienToReplace = null;
					for (final ImmoBienDTO bienExistant : listeBiens) {
						if (bienExistant.getId().equals(bienSaved.getId())) {
							bienToReplace = bienExistant;
						}
					}
					if (null != bienToReplace) {
						listeBiens.remove(bienToReplace);
					}
					listeBiens.add(bienSaved);
					// Resets the cell factory and items so every row label is computed again from
					// the current DTOs.
					initTable();
					logger.debug("Enregistrement du bien terminé");

				});
			} catch (final Exception ex) {
				logger.error("Erreur lors de l'enregistrement du bien", ex);
				showException("Erreur lors de l'enregistrement du bien", ex);
			}
		}
	}

	/**
	 * Met à jour le bien sélectionné avec les valeurs saisies.
	 * 
	 * @throws PrileriaException
	 *             si erreur.
	 */
	private void updateBien() throws PrileriaException {
		// Copies the common fields into bienSelected first, then dispatches on the selected type
		// to copy that type's own fields.
		bienSelected.setType(cbType.getSelectionModel().getSelectedItem());
		bienSelected.setAdresse(tfAdresse.getText());
		bienSelected.setAdresseComplement(tfAdresseComplement.getText());
		bienSelected.setCodePostal(tfCodePostal.getText());
		bienSelected.setVille(tfVille.getText());
		bienSelected.setPays(tfPays.getText());

		switch (cbType.getSelectionModel().getSelectedItem().getType()) {
		case TYPE_APPARTEMENT:
			updateAppartement();
			break;
		case TYPE_IMMEUBLE:
			updateImmeuble();
			break;
		case TYPE_MAISON:
			updateMaison();
			break;
		case TYPE_PARKING:
			updateParking();
			break;
		default:
			throw new IllegalStateException(
					"Type de bien inconnu et non géré : " + cbType.getSelectionModel().getSelectedItem().getType());
		}
	}

	/**
	 * Met à jour les informations d'une maison.
	 */
	private void updateMaison() {
	}

	/**
	 * Met à jour les informations d'un immeuble.
	 */
	private void updateImmeuble() {
	}

	/**
	 * Met à jour les informations d'un parking.
	 */
	private void updateParking() {
	}

	/**
	 * Met à jour les informations d'un appartement.
	 * 
	 * @throws PrileriaException
	 *             si erreur.
	 */
	private void updateAppartement() throws PrileriaException {
		// The état can be null if nothing is selected in the combo.
		bienSelected.setEtat(cbAppartEtat.getSelectionModel().getSelectedItem());
		// An unparsable surface makes this method throw PrileriaException before the save starts.
		bienSelected.setSurfaceHabitable(
				PrileriaNumericUtils.stringToBigDecimal(tfAppartSurfaceHabitable.getText()));
		bienSelected.setNombreDePiece(tfAppartNombrePieces.getText());
		bienSelected.setEtage(tfAppartEtage.getText());
		// Maps the two radio buttons to the three-state ascenseur value: Oui gives true, Non gives
		// false, and neither gives null.
		if (rbAppartAscenseurOui.isSelected()) {
			bienSelected.setAscenseur(true);
		} else if (rbAppartAscenseurNon.isSelected()) {
			bienSelected.setAscenseur(false);
		} else {
			bienSelected.setAscenseur(null);
		}
		bienSelected.setDetails(taAppartDetails.getText());
	}

}
