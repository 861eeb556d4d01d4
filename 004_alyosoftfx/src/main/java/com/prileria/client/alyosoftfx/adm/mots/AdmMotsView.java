/*
 * Runs a JavaFX administration screen for a word database: three parameter tables (type, genre,
 * nombre), each with add, save and delete, and a filterable list of words. initView binds the
 * layout sizes, styles the tables and buttons, starts the background loads through initDatas and
 * finally registers the filter listeners. Each load calls the controller on a javafx.concurrent
 * Service, copies the result into an observable list on the FX thread and, on success, raises a
 * loaded flag. tryToShowAllParams fills the parameter tables and filter combos only once all six
 * flags are true. All words are kept in listeMots and the matching ones in listeMotsAff, which
 * filtrer rebuilds whenever a filter control changes, while footer progress and errors go out
 * through the injected event manager.
 */
package com.prileria.client.alyosoftfx.adm.mots;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.adm.mots.AdmMotsController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.FooterEvent;
import com.prileria.server.dto.base.BaseLangueDTO;
import com.prileria.server.dto.base.BaseMotsConjPersonneDTO;
import com.prileria.server.dto.base.BaseMotsConjTempsDTO;
import com.prileria.server.dto.base.BaseMotsDTO;
import com.prileria.server.dto.base.BaseMotsGenreDTO;
import com.prileria.server.dto.base.BaseMotsNombreDTO;
import com.prileria.server.dto.base.BaseMotsTypeDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.io.File;
import java.util.Collections;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.kordamp.ikonli.javafx.FontIcon;
import org.kordamp.ikonli.material.Material;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class AdmMotsView extends AbstractFXController<AdmMotsController> {

	private static final Logger logger = LogManager.getLogger(AdmMotsView.class);

	/**
	 * Receives FooterEvent LOADING, READY or ERROR notices as each background service runs,
	 * succeeds or fails; LOADING and ERROR come with a message lambda, READY with null.
	 */
	@Autowired
	private IEventManager eventManager;

	@FXML
	private BorderPane bpAdmMots;

	// region ZoneParametres

	@FXML
	private TitledPane tpParametres;
	/**
	 * Width source for the three parameter panes; initView gives each of them a third of this
	 * width less 10.
	 */
	@FXML
	private BorderPane bpParametres;

	// region TypesMot

	@FXML
	private TitledPane tpType;
	/**
	 * initViewTypes binds the type table width to this pane minus the toolbar, which replaces the
	 * earlier binding of that table to tpType, since a property keeps only its latest binding.
	 */
	@FXML
	private BorderPane bpType;
	@FXML
	private TableView<BaseMotsTypeDTO> tableType;
	@FXML
	private TableColumn<BaseMotsTypeDTO, Integer> colTypeId;
	@FXML
	private TableColumn<BaseMotsTypeDTO, String> colTypeType;
	@FXML
	private AnchorPane toolbarType;
	@FXML
	private Button btAddType;
	@FXML
	private Button btDeleteType;
	/**
	 * Edit field for the current type: setFormType copies the selected label in, and saveType
	 * writes the field text back into typeSelected before saving.
	 */
	@FXML
	private TextField tfType;

	// endregion

	// region GenreMot

	@FXML
	private TitledPane tpGenre;
	@FXML
	private BorderPane bpGenre;
	@FXML
	private TableView<BaseMotsGenreDTO> tableGenre;
	@FXML
	private TableColumn<BaseMotsGenreDTO, Integer> colGenreId;
	@FXML
	private TableColumn<BaseMotsGenreDTO, String> colGenreGenre;
	@FXML
	private AnchorPane toolbarGenre;
	@FXML
	private Button btAddGenre;
	@FXML
	private Button btDeleteGenre;
	/**
	 * Edit field for the current genre, filled by setFormGenre and read back by saveGenre.
	 */
	@FXML
	private TextField tfGenre;

	// endregion

	// region NombreMot

	@FXML
	private TitledPane tpNombre;
	@FXML
	private BorderPane bpNombre;
	@FXML
	private TableView<BaseMotsNombreDTO> tableNombre;
	@FXML
	private TableColumn<BaseMotsNombreDTO, Integer> colNombreId;
	@FXML
	private TableColumn<BaseMotsNombreDTO, String> colNombreNombre;
	@FXML
	private AnchorPane toolbarNombre;
	@FXML
	private Button btAddNombre;
	@FXML
	private Button btDeleteNombre;
	/**
	 * Edit field for the current nombre, filled by setFormNombre and read back by saveNombre.
	 */
	@FXML
	private TextField tfNombre;

	// endregion

	// endregion

	// region ZoneMots

	@FXML
	private TitledPane tpMots;
	@FXML
	private TitledPane tpFiltres;
	@FXML
	private TitledPane tpListeMots;
	@FXML
	private BorderPane bpMots;
	@FXML
	private BorderPane bpListeMots;
	/**
	 * Its items are always listeMotsAff as set by filtrer, so rows appear only after the first
	 * filter pass; its selection feeds motSelected.
	 */
	@FXML
	private TableView<BaseMotsDTO> tableMots;
	@FXML
	private TableColumn<BaseMotsDTO, Integer> colMotsId;
	@FXML
	private TableColumn<BaseMotsDTO, String> colMotsMot;
	@FXML
	private TableColumn<BaseMotsDTO, String> colMotsLangue;
	@FXML
	private TableColumn<BaseMotsDTO, String> colMotsGenre;
	@FXML
	private TableColumn<BaseMotsDTO, String> colMotsType;
	@FXML
	private TableColumn<BaseMotsDTO, String> colMotsNombre;
	@FXML
	private TableColumn<BaseMotsDTO, String> colMotsLemme;
	/**
	 * Shows getMotNormalized, the same value that the normalised lemme filter field is matched
	 * against.
	 */
	@FXML
	private TableColumn<BaseMotsDTO, String> colMotsLemmeNormalized;
	@FXML
	private TableColumn<BaseMotsDTO, String> colMotsPhonetique;
	@FXML
	private AnchorPane toolbarMots;
	@FXML
	private Button btAddMot;
	@FXML
	private Button btDeleteMot;
	@FXML
	private Button btImportMot;
	@FXML
	private TitledPane tpDetails;
	@FXML
	private TextField tfMot;
	@FXML
	private TextField tfPhonetique;
	@FXML
	private ComboBox<String> cbLangue;
	@FXML
	private ComboBox<String> cbType;
	@FXML
	private ComboBox<String> cbGenre;
	@FXML
	private ComboBox<String> cbNombre;
	@FXML
	private TextField tfLemme;
	@FXML
	private TextField tfLemmeNormalise;
	@FXML
	private Button btSelectLemme;
	@FXML
	private TextField tfFiltreMot;
	@FXML
	private TextField tfFiltrePhonetique;
	/**
	 * The filter combos hold the DTOs themselves, filled by tryToShowAllParams; testFilter reads
	 * the id of the selected item, and an empty selection puts no constraint on that field.
	 */
	@FXML
	private ComboBox<BaseLangueDTO> cbFiltreLangue;
	@FXML
	private ComboBox<BaseMotsTypeDTO> cbFiltreType;
	@FXML
	private ComboBox<BaseMotsGenreDTO> cbFiltreGenre;
	@FXML
	private ComboBox<BaseMotsNombreDTO> cbFiltreNombre;
	@FXML
	private TextField tfFiltreLemme;
	@FXML
	private TextField tfFiltreLemmeNormalise;
	@FXML
	private Button btFiltreSelectLemme;
	@FXML
	private Button btResetFiltre;

	// endregion

	// region DonneesParams

	private ObservableList<BaseLangueDTO> listeLangues = FXCollections.observableArrayList();
	/**
	 * Backing list of tableType and source of cbFiltreType; saveType and deleteType change it in
	 * place, then tryToShowAllParams sorts it by id again and refills the combo.
	 */
	private ObservableList<BaseMotsTypeDTO> listeMotsTypes = FXCollections.observableArrayList();
	private ObservableList<BaseMotsGenreDTO> listeMotsGenres = FXCollections.observableArrayList();
	private ObservableList<BaseMotsNombreDTO> listeMotsNombre = FXCollections.observableArrayList();
	private ObservableList<BaseMotsConjTempsDTO> listeMotsTemps = FXCollections.observableArrayList();
	private ObservableList<BaseMotsConjPersonneDTO> listeMotsPersonnes = FXCollections.observableArrayList();

	/**
	 * Type being edited. It is set by a table selection or by addType to a new DTO, and cleared to
	 * null after a successful delete or after any save attempt; saveType refuses to run while it
	 * is null.
	 */
	private BaseMotsTypeDTO typeSelected;
	/**
	 * Genre being edited, managed the same way as typeSelected by the genre selection listener,
	 * addGenre, saveGenre and deleteGenre.
	 */
	private BaseMotsGenreDTO genreSelected;
	/**
	 * Nombre being edited, managed the same way as typeSelected by the nombre handlers.
	 */
	private BaseMotsNombreDTO nombreSelected;

	/**
	 * One flag per parameter list. Each service's success handler sets its own flag and calls
	 * tryToShowAllParams, which acts only when all six are true, so the order in which the loads
	 * complete does not matter.
	 */
	private boolean langueLoaded = false;
	private boolean typeLoaded = false;
	private boolean genreLoaded = false;
	private boolean nombreLoaded = false;
	private boolean tempsLoaded = false;
	private boolean personnesLoaded = false;

	// endregion

	// region Mots

	private ObservableList<BaseMotsDTO> listeMots = FXCollections.observableArrayList();
	/**
	 * Filtered subset of listeMots, rebuilt by filtrer and set as the items of tableMots;
	 * listeMots itself is never handed to the table.
	 */
	private ObservableList<BaseMotsDTO> listeMotsAff = FXCollections.observableArrayList();
	/**
	 * Selected word, updated by the table selection listener in initEvents; it becomes null when
	 * the selection is cleared.
	 */
	private BaseMotsDTO motSelected;

	// endregion

	@Override
	@Value("/fxml/AdmMots.fxml")
	public void setFxmlFilePath(String filePath) {
		// Spring injects the literal given in @Value here; the string has no placeholder, so the
		// path is fixed rather than read from configuration.
		this.fxmlFilePath = filePath;
	}

	/**
	 * Sets the screen up in a fixed order: the loads start first, then the size bindings, then the
	 * per-table styling, and the listeners are attached last, once every control they touch is
	 * configured.
	 */
	public void initView() {

		// Only starts the services; their results reach the observable lists later through
		// Platform.runLater, so the lists may still be empty when the code below runs.
		initDatas();

		// The screen takes its size from the tab content size held in the session singleton, so it
		// resizes with its tab.
		bpAdmMots.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpAdmMots.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());

		// Binding pref, min and max width to the outer pane pins both zones to exactly its width,
		// so they neither shrink below it nor grow past it.
		tpParametres.prefWidthProperty().bind(bpAdmMots.widthProperty());
		tpMots.prefWidthProperty().bind(bpAdmMots.widthProperty());

		tpParametres.minWidthProperty().bind(bpAdmMots.widthProperty());
		tpMots.minWidthProperty().bind(bpAdmMots.widthProperty());

		tpParametres.maxWidthProperty().bind(bpAdmMots.widthProperty());
		tpMots.maxWidthProperty().bind(bpAdmMots.widthProperty());

		bpParametres.prefWidthProperty().bind(tpParametres.widthProperty());
		bpMots.prefWidthProperty().bind(tpMots.widthProperty());

		// Each parameter pane gets a third of the parameter area less 10; for example, an area 930
		// wide gives 930 / 3 - 10 = 300 for each pane.
		tpType.prefWidthProperty().bind(bpParametres.widthProperty().divide(3).subtract(10));
		tpGenre.prefWidthProperty().bind(bpParametres.widthProperty().divide(3).subtract(10));
		tpNombre.prefWidthProperty().bind(bpParametres.widthProperty().divide(3).subtract(10));

		// Each table takes its pane width less its toolbar; initViewTypes, initViewGenre and
		// initViewNombre then rebind these to the inner border panes.
		tableType.prefWidthProperty().bind(tpType.widthProperty().subtract(toolbarType.widthProperty()));
		tableGenre.prefWidthProperty().bind(tpGenre.widthProperty().subtract(toolbarGenre.widthProperty()));
		tableNombre.prefWidthProperty().bind(tpNombre.widthProperty().subtract(toolbarNombre.widthProperty()));

		tpFiltres.prefWidthProperty().bind(bpMots.widthProperty());
		tpListeMots.prefWidthProperty().bind(bpMots.widthProperty());
		tpDetails.prefWidthProperty().bind(bpMots.widthProperty());

		// The word zone takes the height the parameter zone leaves; for example, 800 minus 250
		// gives 550.
		tpMots.prefHeightProperty().bind(bpAdmMots.heightProperty().subtract(tpParametres.heightProperty()));

		// Within the word zone only the list pane stretches: it gets the zone height less the
		// filter and detail panes, for example 550 - 120 - 180 = 250.
		tpListeMots.prefHeightProperty()
				.bind(bpMots.heightProperty().subtract(tpFiltres.heightProperty()).subtract(tpDetails.heightProperty()));

		initViewTypes();
		initViewGenre();
		initViewNombre();
		initViewMots();

		//Buttons initialization
		FontIcon selectIcon = new FontIcon(Material.SEARCH);
		selectIcon.setIconColor(Color.YELLOW);
		selectIcon.setIconSize(20);

		btFiltreSelectLemme.setGraphic(selectIcon);
		btFiltreSelectLemme.setPadding(Insets.EMPTY);

		btResetFiltre.textAlignmentProperty().set(TextAlignment.CENTER);

		// Called last, so the filter listeners never fire against controls that are not yet set
		// up.
		initEvents();
	}

	/**
	 * Attaches one listener to each filter control, and each of them calls filtrer, so any
	 * keystroke or combo change rebuilds the visible list at once. The table selection listener
	 * records the chosen word and hands it to setForm.
	 */
	private void initEvents() {

		// Reads the selection from the model rather than from newSelection; inside this listener
		// both hold the same item.
		tableMots.getSelectionModel().selectedItemProperty().addListener(
				(ObservableValue<? extends BaseMotsDTO> obs, BaseMotsDTO oldSelection, BaseMotsDTO newSelection) -> {
					motSelected = tableMots.getSelectionModel().getSelectedItem();
					setForm();
				});

		// Every keystroke triggers a full pass over listeMots, so the work per keystroke grows
		// with the number of loaded words.
		tfFiltreMot.textProperty().addListener(chg->
		{
			filtrer();
		});

		tfFiltrePhonetique.textProperty().addListener(chg->
		{
			filtrer();
		});

		// The combo listeners watch the selected item, so choosing another langue, type, genre or
		// nombre re-filters immediately.
		cbFiltreLangue.getSelectionModel().selectedItemProperty().addListener(chg ->
		{
			filtrer();
		});

		cbFiltreType.getSelectionModel().selectedItemProperty().addListener(chg->
		{
			filtrer();
		});

		cbFiltreGenre.getSelectionModel().selectedItemProperty().addListener(chg->
		{
			filtrer();
		});

		cbFiltreNombre.getSelectionModel().selectedItemProperty().addListener(chg->
		{
			filtrer();
		});

		tfFiltreLemme.textProperty().addListener(chg->
		{
			filtrer();
		});

		tfFiltreLemmeNormalise.textProperty().addListener(chg->
		{
			filtrer();
		});
	}

	/**
	 * Rebuilds listeMotsAff by testing every word of listeMots in load order; with all filters
	 * empty every word passes, and with an empty listeMots the table ends up empty.
	 */
	private void filtrer() {
		logger.debug("Filtrage.");
		// Clearing and refilling the same list keeps the table on one instance instead of creating
		// a new list on each pass.
		listeMotsAff.clear();
		for(BaseMotsDTO mot : listeMots){
			if(testFilter(mot)){
				listeMotsAff.add(mot);
			}
		}
		// Needed on the first pass, when tableMots does not yet have listeMotsAff as its items;
		// later passes set the same instance again.
		tableMots.setItems(listeMotsAff);
	}

	/**
	 * Returns true when the word satisfies every filled filter. Text filters are case-insensitive
	 * substring matches, combo filters need an equal foreign key, and a blank text or an empty
	 * combo imposes nothing. The checks are combined with AND and the first miss returns false;
	 * for example, text "ai" with langue id 2 keeps "Maison" with fkLangue 2 but drops it when
	 * fkLangue is 3.
	 */
	private boolean testFilter(BaseMotsDTO dto) {

		// The filter values are read again on every call, that is once per word tested.
		String mot = tfFiltreMot.getText();
		String phonetique = tfFiltrePhonetique.getText();
		Integer idLangue = null;
		if(null!=cbFiltreLangue.getSelectionModel().getSelectedItem()) {
			idLangue = cbFiltreLangue.getSelectionModel().getSelectedItem().getId();
		}
		Integer idType = null;
		if(null!=cbFiltreType.getSelectionModel().getSelectedItem()) {
			idType = cbFiltreType.getSelectionModel().getSelectedItem().getId();
		}
		Integer idGenre = null;
		if(null!=cbFiltreGenre.getSelectionModel().getSelectedItem()) {
			idGenre = cbFiltreGenre.getSelectionModel().getSelectedItem().getId();
		}
		Integer idNombre = null;
		if(null!=cbFiltreNombre.getSelectionModel().getSelectedItem()) {
			idNombre = cbFiltreNombre.getSelectionModel().getSelectedItem().getId();
		}

		String lemme = tfFiltreLemme.getText();
		String motNormalized = tfFiltreLemmeNormalise.getText();

		// isNotBlank makes a filter made only of spaces count as empty rather than as a search for
		// spaces.
		if(StringUtils.isNotBlank(mot)){
			// Upper-casing both sides lets "mai" match "Maison", since "MAISON" contains "MAI";
			// the word's own value must not be null for this call.
			boolean test = dto.getMot().toUpperCase().contains(mot.toUpperCase());
			if(!test){
				return false;
			}
		}

		if(StringUtils.isNotBlank(phonetique)){
			boolean test = dto.getPhonetique().toUpperCase().contains(phonetique.toUpperCase());
			if(!test){
				return false;
			}
		}

		if(StringUtils.isNotBlank(lemme)){
			boolean test = dto.getLemme().toUpperCase().contains(lemme.toUpperCase());
			if(!test){
				return false;
			}
		}

		if(StringUtils.isNotBlank(motNormalized)){
			boolean test = dto.getMotNormalized().toUpperCase().contains(motNormalized.toUpperCase());
			if(!test){
				return false;
			}
		}

		// For langue and type, equals is called on the word's key, so that key must not be null
		// here. For genre and nombre, it is called on the filter id, so a word with a null genre
		// or nombre key simply fails the match.
		if(null!=idLangue){
			boolean test = dto.getFkLangue().equals(idLangue);
			if(!test){
				return false;
			}
		}

		if(null!=idType){
			boolean test = dto.getFkType().equals(idType);
			if(!test){
				return false;
			}
		}

		if(null!=idGenre){
			boolean test = idGenre.equals(dto.getFkGenre());
			if(!test){
				return false;
			}
		}

		if(null!=idNombre){
			boolean test = idNombre.equals(dto.getFkNombre());
			if(!test){
				return false;
			}
		}

		return true;
	}

	private void setForm() {
		System.out.println("TODO");
	}

	/**
	 * Makes the type table fill its inner pane less the toolbar. The constrained policy sizes the
	 * columns to the table width and gives spare width to the last column, so no horizontal scroll
	 * bar appears, and the buttons get green and red circle icons with no padding.
	 */
	private void initViewTypes() {

		tableType.prefWidthProperty().bind(bpType.widthProperty().subtract(toolbarType.widthProperty()));
		tableType.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);

		colTypeId.setMaxWidth(4.294967296E8);
		colTypeType.setMaxWidth(1.7179869184E9);

		FontIcon addIcon = new FontIcon(Material.ADD_CIRCLE);
		FontIcon deleteIcon = new FontIcon(Material.REMOVE_CIRCLE);

		addIcon.setIconColor(Color.GREEN);
		addIcon.setIconSize(20);
		deleteIcon.setIconColor(Color.RED);
		deleteIcon.setIconSize(20);

		btAddType.setGraphic(addIcon);
		btAddType.setPadding(Insets.EMPTY);

		btDeleteType.setGraphic(deleteIcon);
		btDeleteType.setPadding(Insets.EMPTY);
	}

	/**
	 * Same layout as the type table, but the buttons use plain add and delete-forever icons and
	 * carry Ajouter and Supprimer tooltips.
	 */
	private void initViewGenre() {

		tableGenre.prefWidthProperty().bind(bpGenre.widthProperty().subtract(toolbarGenre.widthProperty()));
		tableGenre.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);

		colGenreId.setMaxWidth(4.294967296E8);
		colGenreGenre.setMaxWidth(1.7179869184E9);

		FontIcon addIcon = new FontIcon(Material.ADD);
		FontIcon deleteIcon = new FontIcon(Material.DELETE_FOREVER);

		addIcon.setIconColor(Color.LIGHTGREEN);
		addIcon.setIconSize(20);
		deleteIcon.setIconColor(Color.RED);
		deleteIcon.setIconSize(20);

		btAddGenre.setGraphic(addIcon);
		btAddGenre.setPadding(Insets.EMPTY);
		btAddGenre.setTooltip(new Tooltip("Ajouter"));
		btDeleteGenre.setGraphic(deleteIcon);
		btDeleteGenre.setPadding(Insets.EMPTY);
		btDeleteGenre.setTooltip(new Tooltip("Supprimer"));
	}

	/**
	 * Same setup as initViewGenre, applied to the nombre table, its columns and its two buttons.
	 */
	private void initViewNombre() {

		tableNombre.prefWidthProperty().bind(bpNombre.widthProperty().subtract(toolbarNombre.widthProperty()));
		tableNombre.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);

		colNombreId.setMaxWidth(4.294967296E8);
		colNombreNombre.setMaxWidth(1.7179869184E9);

		FontIcon addIcon = new FontIcon(Material.ADD);
		FontIcon deleteIcon = new FontIcon(Material.DELETE_FOREVER);

		addIcon.setIconColor(Color.LIGHTGREEN);
		addIcon.setIconSize(20);
		deleteIcon.setIconColor(Color.RED);
		deleteIcon.setIconSize(20);

		btAddNombre.setGraphic(addIcon);
		btAddNombre.setPadding(Insets.EMPTY);
		btAddNombre.setTooltip(new Tooltip("Ajouter"));
		btDeleteNombre.setGraphic(deleteIcon);
		btDeleteNombre.setPadding(Insets.EMPTY);
		btDeleteNombre.setTooltip(new Tooltip("Supprimer"));
	}

	/**
	 * Sets up the word table: its width and height follow the list pane, each column gets a value
	 * factory, and the add, delete, import and lemme search buttons get icons and tooltips.
	 */
	private void initViewMots() {

		tableMots.prefWidthProperty().bind(bpListeMots.widthProperty().subtract(toolbarMots.widthProperty()));
		tableMots.prefHeightProperty().bind(bpListeMots.heightProperty());
		tableMots.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);

		colMotsId.setMaxWidth(1.073741824E8);
		colMotsMot.setMaxWidth(3.221225472E8);
		colMotsLangue.setMaxWidth(2.147483648E8);
		colMotsGenre.setMaxWidth(2.147483648E8);
		colMotsType.setMaxWidth(2.147483648E8);
		colMotsNombre.setMaxWidth(2.147483648E8);
		colMotsLemme.setMaxWidth(3.221225472E8);
		colMotsLemmeNormalized.setMaxWidth(3.221225472E8);
		colMotsPhonetique.setMaxWidth(2.147483648E8);

		// Langue, type, genre and nombre show the labels looked up in the parameter lists loaded by initDatas.
		colMotsMot.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getMot()));
		// Each label lookup scans the whole parameter list for every cell. A key with no match, or
		// a list that is not loaded yet, yields a null value, which the cell shows as empty; for
		// example, fkLangue 2 shows the label of the language with id 2 once the languages are
		// loaded.
		colMotsLangue.setCellValueFactory(cellData -> new SimpleStringProperty(listeLangues.stream()
				.filter(l -> l.getId().equals(cellData.getValue().getFkLangue())).map(BaseLangueDTO::getLangue).findFirst().orElse(null)));
		colMotsGenre.setCellValueFactory(cellData -> new SimpleStringProperty(listeMotsGenres.stream()
				.filter(g -> g.getId().equals(cellData.getValue().getFkGenre())).map(BaseMotsGenreDTO::getGenre).findFirst().orElse(null)));
		colMotsType.setCellValueFactory(cellData -> new SimpleStringProperty(listeMotsTypes.stream()
				.filter(t -> t.getId().equals(cellData.getValue().getFkType())).map(BaseMotsTypeDTO::getType).findFirst().orElse(null)));
		colMotsNombre.setCellValueFactory(cellData -> new SimpleStringProperty(listeMotsNombre.stream()
				.filter(n -> n.getId().equals(cellData.getValue().getFkNombre())).map(BaseMotsNombreDTO::getNombre).findFirst().orElse(null)));
		// Lemme, normalised form and phonetics come straight from the word DTO, through the same
		// getters that testFilter matches against.
		colMotsLemme.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getLemme()));
		colMotsLemmeNormalized.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getMotNormalized()));
		colMotsPhonetique.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getPhonetique()));

		FontIcon addIcon = new FontIcon(Material.ADD);
		FontIcon deleteIcon = new FontIcon(Material.DELETE_FOREVER);
		// Icon for the import button, whose handler importMot opens a file chooser.
		FontIcon importIcon = new FontIcon(Material.IMPORT_EXPORT);

		addIcon.setIconColor(Color.LIGHTGREEN);
		addIcon.setIconSize(20);
		deleteIcon.setIconColor(Color.RED);
		deleteIcon.setIconSize(20);
		importIcon.setIconColor(Color.CORAL);
		importIcon.setIconSize(20);

		btAddMot.setGraphic(addIcon);
		btAddMot.setPadding(Insets.EMPTY);
		btAddMot.setTooltip(new Tooltip("Ajouter"));
		btDeleteMot.setGraphic(deleteIcon);
		btDeleteMot.setPadding(Insets.EMPTY);
		btDeleteMot.setTooltip(new Tooltip("Supprimer"));
		btImportMot.setGraphic(importIcon);
		btImportMot.setPadding(Insets.EMPTY);
		btImportMot.setTooltip(new Tooltip("Importer"));

		FontIcon selectIcon = new FontIcon(Material.SEARCH);
		selectIcon.setIconColor(Color.CADETBLUE);
		selectIcon.setIconSize(20);

		btSelectLemme.setGraphic(selectIcon);
		btSelectLemme.setPadding(Insets.EMPTY);
		btSelectLemme.setTooltip(new Tooltip("Selectionner"));
	}

	// region Lectures donnees

	private void initDatas() {

		// Starts seven independent services, one each for langues, types, genres, nombres, temps,
		// personnes and words, so their results can arrive in any order. The six parameter
		// services report through their loaded flags and tryToShowAllParams, while the word
		// service calls filtrer directly. Each service shows LOADING while it runs, READY on
		// success, and ERROR plus an exception dialog on failure.
		logger.debug("Initialisation des données d'administration des langues");

		// This catch only covers exceptions raised while building and starting the services; a
		// failure inside a task is reported through that service's setOnFailed handler instead.
		try {

			// A Service is used rather than a bare Task so that the running, failed and succeeded
			// handlers attached below run on the FX thread.
			Service<Void> langueService = new Service<Void>() {
				@Override
				protected Task<Void> createTask() {
					return new Task<Void>() {

						@Override
						protected Void call() throws Exception {

							logger.debug("Récupération de la liste des langues");
							// Reset at the start of each run, so a reload counts as unfinished
							// until its success handler sets the flag again.
							langueLoaded = false;
							// The controller call blocks, and running it on the worker thread
							// keeps the FX thread responsive while it waits.
							final List<BaseLangueDTO> listeLanguesTmp = controller.getLangues();
							// The table shows this list, so it changes on the FX thread.
							Platform.runLater(() -> {
								listeLangues.clear();
								listeLangues.addAll(listeLanguesTmp);
							});
							return null;
						}
					};
				}
			};

			langueService.start();
			langueService.setOnRunning(workerStateEvent -> {
				eventManager.fireEvent(FooterEvent.LOADING, () -> "Récupération de la liste des langues");

			});
			// On failure the footer switches to ERROR and, when the service holds an exception,
			// its message is shown in a dialog. langueLoaded stays false, so the parameter tables
			// and filter combos remain unfilled until a later load of this list succeeds.
			langueService.setOnFailed(wse -> {
				logger.debug("Erreur lors de la récupération des langues");
				eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de la récupération des langues");
				if (null != langueService.getException()) {
					logger.error("Erreur lors de la récupération des données pour l'administration des langues.");
					showException(langueService.getException().getMessage(), langueService.getException());
				}
			});
			// Marks the languages as loaded and asks tryToShowAllParams to fill the screen, which
			// happens only if the other five lists are ready too.
			langueService.setOnSucceeded(workerStateEvent -> {
				eventManager.fireEvent(FooterEvent.READY, null);
				logger.debug("Récupération des langues terminée");
				langueLoaded = true;
				tryToShowAllParams();
			});

			// Same pattern as the language service, for the word types shown in tableType and
			// cbFiltreType and used by the type column of the word table.
			Service<Void> typeService = new Service<Void>() {
				@Override
				protected Task<Void> createTask() {
					return new Task<Void>() {

						@Override
						protected Void call() throws Exception {

							logger.debug("Récupération de la liste des types de mots");
							typeLoaded = false;
							final List<BaseMotsTypeDTO> listeMotsTypesTmp = controller.getListeBaseMotsType();
							// The table shows this list, so it changes on the FX thread.
							Platform.runLater(() -> {
								listeMotsTypes.clear();
								listeMotsTypes.addAll(listeMotsTypesTmp);
							});
							return null;
						}
					};
				}
			};

			typeService.start();
			typeService.setOnRunning(workerStateEvent -> {
				eventManager.fireEvent(FooterEvent.LOADING, () -> "Récupération de la liste des types de mots...");

			});
			typeService.setOnFailed(wse -> {
				logger.debug("Erreur lors de la récupération des types de mots");
				eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de la récupération des typse de mots");
				if (null != typeService.getException()) {
					logger.error("Erreur lors de la récupération des données pour l'administration des types de mots.");
					showException(typeService.getException().getMessage(), typeService.getException());
				}
			});
			typeService.setOnSucceeded(workerStateEvent -> {
				eventManager.fireEvent(FooterEvent.READY, null);
				logger.debug("Récupération des types de mots terminée");
				typeLoaded = true;
				tryToShowAllParams();
			});

			// Same pattern, for the genres feeding tableGenre, cbFiltreGenre and the genre column
			// of the word table.
			Service<Void> genreService = new Service<Void>() {
				@Override
				protected Task<Void> createTask() {
					return new Task<Void>() {

						@Override
						protected Void call() throws Exception {

							logger.debug("Récupération de la liste des genres de mots");
							genreLoaded = false;
							final List<BaseMotsGenreDTO> listeMotsGenresTmp = controller.getListeBaseMotsGenre();
							// The table shows this list, so it changes on the FX thread.
							Platform.runLater(() -> {
								listeMotsGenres.clear();
								listeMotsGenres.addAll(listeMotsGenresTmp);
							});
							return null;
						}
					};
				}
			};

			genreService.start();
			genreService.setOnRunning(workerStateEvent -> {
				eventManager.fireEvent(FooterEvent.LOADING, () -> "Récupération de la liste des genres de mots...");

			});
			genreService.setOnFailed(wse -> {
				logger.debug("Erreur lors de la récupération des genres de mots");
				eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de la récupération des genres de mots");
				if (null != genreService.getException()) {
					logger.error("Erreur lors de la récupération des données pour l'administration des genres de mots.");
					showException(genreService.getException().getMessage(), genreService.getException());
				}
			});
			genreService.setOnSucceeded(workerStateEvent -> {
				eventManager.fireEvent(FooterEvent.READY, null);
				logger.debug("Récupération des genres de mots terminée");
				genreLoaded = true;
				tryToShowAllParams();
			});

			// Same pattern, for the nombres feeding tableNombre, cbFiltreNombre and the nombre
			// column of the word table.
			Service<Void> nombreService = new Service<Void>() {
				@Override
				protected Task<Void> createTask() {
					return new Task<Void>() {

						@Override
						protected Void call() throws Exception {

							logger.debug("Récupération de la liste des types de nombre de mots");
							nombreLoaded = false;
							final List<BaseMotsNombreDTO> listeMotsNombreTmp = controller.getListeBaseMotsNombre();
							// The table shows this list, so it changes on the FX thread.
							Platform.runLater(() -> {
								listeMotsNombre.clear();
								listeMotsNombre.addAll(listeMotsNombreTmp);
							});
							return null;
						}
					};
				}
			};

			nombreService.start();
			nombreService.setOnRunning(workerStateEvent -> {
				eventManager.fireEvent(FooterEvent.LOADING,
						() -> "Récupération de la liste des types de nombre de mots...");

			});
			nombreService.setOnFailed(wse -> {
				logger.debug("Erreur lors de la récupération des types de nombre de mots");
				eventManager.fireEvent(FooterEvent.ERROR,
						() -> "Erreur lors de la récupération des types de nombre de mots");
				if (null != nombreService.getException()) {
					logger.error(
							"Erreur lors de la récupération des données pour l'administration des types de nombre de mots.");
					showException(nombreService.getException().getMessage(), nombreService.getException());
				}
			});
			nombreService.setOnSucceeded(workerStateEvent -> {
				eventManager.fireEvent(FooterEvent.READY, null);
				logger.debug("Récupération des types de nombre de mots terminée");
				nombreLoaded = true;
				tryToShowAllParams();
			});

			// Same pattern, for the conjugation tenses; their flag gates tryToShowAllParams like
			// the other five.
			Service<Void> tempsService = new Service<Void>() {
				@Override
				protected Task<Void> createTask() {
					return new Task<Void>() {

						@Override
						protected Void call() throws Exception {

							logger.debug("Récupération de la liste des temps de conjugaison");
							tempsLoaded = false;
							final List<BaseMotsConjTempsDTO> listeMotsTempsTmp = controller.getListeBaseMotsConjTemps();
							// The table shows this list, so it changes on the FX thread.
							Platform.runLater(() -> {
								listeMotsTemps.clear();
								listeMotsTemps.addAll(listeMotsTempsTmp);
							});
							return null;
						}
					};
				}
			};

			tempsService.start();
			tempsService.setOnRunning(workerStateEvent -> {
				eventManager.fireEvent(FooterEvent.LOADING,
						() -> "Récupération de la liste des temps de conjugaison...");

			});
			tempsService.setOnFailed(wse -> {
				logger.debug("Erreur lors de la récupération des temps de conjugaison");
				eventManager.fireEvent(FooterEvent.ERROR,
						() -> "Erreur lors de la récupération des temps de conjugaison");
				if (null != tempsService.getException()) {
					logger.error(
							"Erreur lors de la récupération des données pour l'administration des temps de conjugaison.");
					showException(tempsService.getException().getMessage(), tempsService.getException());
				}
			});
			tempsService.setOnSucceeded(workerStateEvent -> {
				eventManager.fireEvent(FooterEvent.READY, null);
				logger.debug("Récupération des temps de conjugaison");
				tempsLoaded = true;
				tryToShowAllParams();
			});

			// Same pattern, for the conjugation persons, which also take part in the all-loaded
			// check.
			Service<Void> personnesService = new Service<Void>() {
				@Override
				protected Task<Void> createTask() {
					return new Task<Void>() {

						@Override
						protected Void call() throws Exception {

							logger.debug("Récupération de la liste des personnes de conjugaison");
							personnesLoaded = false;
							final List<BaseMotsConjPersonneDTO> listeMotsPersonnesTmp = controller.getListeBaseMotsConjPersonnes();
							// The table shows this list, so it changes on the FX thread.
							Platform.runLater(() -> {
								listeMotsPersonnes.clear();
								listeMotsPersonnes.addAll(listeMotsPersonnesTmp);
							});
							return null;
						}
					};
				}
			};

			personnesService.start();
			personnesService.setOnRunning(workerStateEvent -> {
				eventManager.fireEvent(FooterEvent.LOADING,
						() -> "Récupération de la liste des personnes de conjugaison...");

			});
			personnesService.setOnFailed(wse -> {
				logger.debug("Erreur lors de la récupération des personnes de conjugaison");
				eventManager.fireEvent(FooterEvent.ERROR,
						() -> "Erreur lors de la récupération des personnes de conjugaison");
				if (null != personnesService.getException()) {
					logger.error(
							"Erreur lors de la récupération des données pour l'administration des personnes de conjugaison.");
					showException(personnesService.getException().getMessage(), personnesService.getException());
				}
			});
			personnesService.setOnSucceeded(workerStateEvent -> {
				eventManager.fireEvent(FooterEvent.READY, null);
				logger.debug("Récupération des personnes de conjugaison");
				personnesLoaded = true;
				tryToShowAllParams();
			});

			// Loads the words themselves. Unlike the parameter services it has no loaded flag and
			// does not wait for the others: it fills the table through filtrer as soon as it
			// succeeds.
			Service<Void> motsService = new Service<Void>() {
				@Override
				protected Task<Void> createTask() {
					return new Task<Void>() {

						@Override
						protected Void call() throws Exception {

							logger.debug("Récupération de la liste des personnes de conjugaison");
							final List<BaseMotsDTO> listeMotsTmp = controller.getListeBaseMots();
							// The table shows this list, so it changes on the FX thread.
							Platform.runLater(() -> {
								listeMots.clear();
								listeMots.addAll(listeMotsTmp);
							});
							return null;
						}
					};
				}
			};

			motsService.start();
			motsService.setOnRunning(workerStateEvent -> {
				eventManager.fireEvent(FooterEvent.LOADING,
						() -> "Récupération de la liste des mots...");

			});
			motsService.setOnFailed(wse -> {
				logger.debug("Erreur lors de la récupération des mots");
				eventManager.fireEvent(FooterEvent.ERROR,
						() -> "Erreur lors de la récupération des mots");
				if (null != motsService.getException()) {
					logger.error(
							"Erreur lors de la récupération des données pour l'administration des mots.");
					showException(motsService.getException().getMessage(), motsService.getException());
				}
			});
			// filtrer runs here whether or not the parameter lists are in yet, so the word rows
			// can appear before their label columns have anything to show.
			motsService.setOnSucceeded(workerStateEvent -> {
				eventManager.fireEvent(FooterEvent.READY, null);
				logger.debug("Récupération des mots");
				filtrer();
			});

		} catch (Exception ex) {
			// Reached only for errors raised while setting up the services; the error is logged,
			// printed and shown to the user.
			logger.error("Erreur lors de la récupération des données", ex);
			ex.printStackTrace();
			showException(ex.getMessage(), ex);
		}
	}

	/**
	 * Fills the parameter tables and filter combos, but only once all six lists are loaded; before
	 * that it returns without doing anything. Every parameter save and delete calls it again, so
	 * each step must be repeatable: the lists are sorted again and the combos emptied before they
	 * are refilled, which keeps entries from being duplicated.
	 */
	private void tryToShowAllParams() {

		if (langueLoaded && typeLoaded && genreLoaded && nombreLoaded && tempsLoaded && personnesLoaded) {

			logger.debug("Remplissage de la liste des types de mots.");

			// Saved items are appended at the end of their list, and sorting by id moves them back
			// into id order; for example, ids 3, 1, 2 become 1, 2, 3.
			Collections.sort(listeMotsTypes, (BaseMotsTypeDTO t1, BaseMotsTypeDTO t2) -> t1.getId().compareTo(t2.getId()));
			Collections.sort(listeMotsGenres, (BaseMotsGenreDTO g1, BaseMotsGenreDTO g2) -> g1.getId().compareTo(g2.getId()));
			Collections.sort(listeMotsNombre, (BaseMotsNombreDTO n1, BaseMotsNombreDTO n2) -> n1.getId().compareTo(n2.getId()));

			// The cell value factories are set here rather than in initViewTypes. asObject turns
			// the int property into the ObjectProperty of Integer that the Integer column expects.
			colTypeId.setCellValueFactory(
					cellData -> new SimpleIntegerProperty(cellData.getValue().getId()).asObject());
			colTypeType.setCellValueFactory(
					cellData -> new SimpleStringProperty(cellData.getValue().getType()));

			colGenreId.setCellValueFactory(
					cellData -> new SimpleIntegerProperty(cellData.getValue().getId()).asObject());
			colGenreGenre.setCellValueFactory(
					cellData -> new SimpleStringProperty(cellData.getValue().getGenre()));

			colNombreId.setCellValueFactory(
					cellData -> new SimpleIntegerProperty(cellData.getValue().getId()).asObject());
			colNombreNombre.setCellValueFactory(
					cellData -> new SimpleStringProperty(cellData.getValue().getNombre()));

			// The tables show the observable lists themselves, so later add and remove calls on
			// those lists appear without another setItems.
			tableType.setItems(listeMotsTypes);
			tableGenre.setItems(listeMotsGenres);
			tableNombre.setItems(listeMotsNombre);

			// The combos hold copies of the list contents, not the lists, so each call empties and
			// refills them to reflect saves and deletes.
			cbFiltreLangue.getItems().clear();
			cbFiltreLangue.getItems().addAll(listeLangues);

			cbFiltreType.getItems().clear();
			cbFiltreType.getItems().addAll(listeMotsTypes);

			cbFiltreGenre.getItems().clear();
			cbFiltreGenre.getItems().addAll(listeMotsGenres);

			cbFiltreNombre.getItems().clear();
			cbFiltreNombre.getItems().addAll(listeMotsNombre);

			// The word list reads its labels from these lists, so its cells are redrawn once they are loaded.
			tableMots.refresh();

			// The selection listeners of the parameter tables are attached from here, after the
			// tables have received their items.
			initParamsEvents();
		}
	}

	/**
	 * Copies each parameter table's selection into its selected field and shows it in its edit
	 * field, reading the selection model rather than the newSelection argument.
	 */
	private void initParamsEvents() {
		tableType.getSelectionModel().selectedItemProperty().addListener(
				(ObservableValue<? extends BaseMotsTypeDTO> obs, BaseMotsTypeDTO oldSelection,
				 BaseMotsTypeDTO newSelection) -> {
					typeSelected = tableType.getSelectionModel().getSelectedItem();
					setFormType();
				});

		tableGenre.getSelectionModel().selectedItemProperty().addListener(
				(ObservableValue<? extends BaseMotsGenreDTO> obs, BaseMotsGenreDTO oldSelection,
				 BaseMotsGenreDTO newSelection) -> {
					genreSelected = tableGenre.getSelectionModel().getSelectedItem();
					setFormGenre();
				});

		tableNombre.getSelectionModel().selectedItemProperty().addListener(
				(ObservableValue<? extends BaseMotsNombreDTO> obs, BaseMotsNombreDTO oldSelection,
				 BaseMotsNombreDTO newSelection) -> {
					nombreSelected = tableNombre.getSelectionModel().getSelectedItem();
					setFormNombre();
				});
	}

	/**
	 * A cleared selection leaves the edit field as it was, since only a non-null type is copied
	 * in.
	 */
	private void setFormType() {

		if (null != typeSelected) {
			tfType.setText(typeSelected.getType());
		}
	}

	private void setFormGenre() {
		if (null != genreSelected) {
			tfGenre.setText(genreSelected.getGenre());
		}
	}

	private void setFormNombre() {
		if (null != nombreSelected) {
			tfNombre.setText(nombreSelected.getNombre());
		}
	}

	/**
	 * Drops the edited type and empties its field. It is called before a new entry, after a
	 * successful delete, and after a save whether it succeeds or fails.
	 */
	private void clearFormType() {
		typeSelected = null;
		tfType.setText("");
	}

	private void clearFormGenre() {
		genreSelected = null;
		tfGenre.setText("");
	}

	private void clearFormNombre() {
		nombreSelected = null;
		tfNombre.setText("");
	}

	/**
	 * Starts a new type. The new DTO becomes the save target, but it enters neither the list nor
	 * the table until saveType's success handler adds the copy the controller returns.
	 */
	@FXML
	private void addType() {

		logger.debug("Clic sur la demande d'ajout d'un type de mot");
		clearFormType();
		typeSelected = new BaseMotsTypeDTO();
	}

	/**
	 * Deletes the current type after confirmation and does nothing when no type is selected. The
	 * controller delete runs on a worker thread, and only on success is the item removed from
	 * listeMotsTypes, the form cleared and the screen refreshed; on failure the list and the
	 * selection stay as they were.
	 */
	@FXML
	private void deleteType() {
		logger.debug("Clic sur la demande de suppression d'un type de mot.");
		try {
			// The null check comes first, so no confirmation dialog appears when nothing is
			// selected.
			if (null != typeSelected && showMessageConfirmation("Type de mot", "Suppression",
					"Êtes-vous sûr de vouloir supprimer ce type de mot?")) {

				Service<Void> service = new Service<Void>() {
					@Override
					protected Task<Void> createTask() {
						return new Task<Void>() {

							@Override
							protected Void call() throws Exception {

								logger.debug("Suppression d'un type de mot");
								controller.deleteBaseTypeMot(typeSelected);
								return null;
							}
						};
					}
				};

				service.start();
				service.setOnRunning(workerStateEvent -> {
					eventManager.fireEvent(FooterEvent.LOADING, () -> "Suppression d'un type de mot");

				});
				service.setOnFailed(wse -> {
					logger.debug("Erreur lors de la suppression du type de mot");
					eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de la supression du type de mot");
					if (null != service.getException()) {
						logger.error("Erreur lors de la suppression du type de mot.");
						showException(service.getException().getMessage(), service.getException());
					}
				});
				service.setOnSucceeded(workerStateEvent -> {
					eventManager.fireEvent(FooterEvent.READY, null);
					// When the type came from a table selection, typeSelected is the list's own
					// instance, so remove finds it.
					listeMotsTypes.remove(typeSelected);
					clearFormType();
					tryToShowAllParams();
					logger.debug("Suppression du type de mot terminé");
				});
			}
		} catch (Exception ex) {
			logger.error("Erreur lors de la suppression du type de mot", ex);
			ex.printStackTrace();
			showException(ex.getMessage(), ex);
		}
	}

	/**
	 * Saves the edited type. The field text goes into typeSelected, the controller saves it on a
	 * worker thread, and the returned DTO replaces the list entry with the same id, or is appended
	 * when no entry has that id. Without a prior add or selection, an error message is shown
	 * instead.
	 */
	@FXML
	private void saveType() {

		logger.debug("Clic sur la demande d'enregistrement d'un type de mot.");

		try {
			if(null!=typeSelected) {
				if (showMessageConfirmation("Type de mot", "Enregistrement",
						"Êtes-vous sûr de vouloir enregistrer ce type de mot ?")) {

					// For a row chosen in the table, typeSelected is the list's own instance, so
					// its label changes here, before the save runs.
					typeSelected.setType(tfType.getText());

					Service<BaseMotsTypeDTO> service = new Service<BaseMotsTypeDTO>() {
						@Override
						protected Task<BaseMotsTypeDTO> createTask() {
							return new Task<BaseMotsTypeDTO>() {

								@Override
								protected BaseMotsTypeDTO call() throws Exception {

									// The returned type carries the id that the success handler
									// matches against the list.
									return controller.saveBaseMotType(typeSelected);
								}
							};
						}
					};

					service.start();
					service.setOnRunning(workerStateEvent -> {
						eventManager.fireEvent(FooterEvent.LOADING, () -> "Enregistrement d'un type de mot");

					});
					service.setOnFailed(wse -> {
						logger.debug("Erreur lors de l'enregistrement du type de mot");
						eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de l'enregistrement du type de mot");
						// A failed save drops the edit target, so the user has to select or add a
						// type again before retrying.
						clearFormType();
						if (null != service.getException()) {
							logger.error("Erreur lors de l'enregistrement du type de mot.");
							showException(service.getException().getMessage(), service.getException());
						}
					});
					service.setOnSucceeded(workerStateEvent -> {
						eventManager.fireEvent(FooterEvent.READY, null);
						BaseMotsTypeDTO typeSaved = service.getValue();

						BaseMotsTypeDTO typeToReplace = null;

						// The loop keeps the last entry with a matching id. For example, a
						// returned id 4 swaps out the row with id 4, while a returned id that
						// matches no row leads to a plain append.
						for(BaseMotsTypeDTO typeExistant : listeMotsTypes){
							if(typeExistant.getId().equals(typeSaved.getId())){
								typeToReplace = typeExistant;
							}
						}

						if(null!=typeToReplace){
							listeMotsTypes.remove(typeToReplace);
						}

						listeMotsTypes.add(typeSaved);
						// Sorting again moves an appended type to its id position, and refilling
						// the combos makes it appear in cbFiltreType.
						tryToShowAllParams();

						clearFormType();

						logger.debug("Enregistrement du type de mot terminé");
					});
				}
			}
			else {
				// Reached when no type has been selected in the table or started with the add
				// button.
				showMessage("Erreur", "Création d'un type de mot", "Veuillez cliquer sur ajouter un type de mot avant de l'enregistrer");
			}

		} catch (Exception ex) {
			logger.error("Erreur lors de l'enregistrement d'un type de mot", ex);
			ex.printStackTrace();
			showException(ex.getMessage(), ex);
		}
	}

	/**
	 * Same as addType, for genres: clears the genre form and makes a new DTO the save target.
	 */
	@FXML
	private void addGenre() {

		logger.debug("Clic sur la demande d'ajout d'un genre de mot");
		clearFormGenre();
		genreSelected = new BaseMotsGenreDTO();
	}

	/**
	 * Same flow as deleteType, against listeMotsGenres and the controller's genre delete; on
	 * success the genre leaves the list and the form is cleared.
	 */
	@FXML
	private void deleteGenre() {
		logger.debug("Clic sur la demande de suppression d'un genre de mot.");
		try {
			if (null != genreSelected && showMessageConfirmation("Genre de mot", "Suppression",
					"Êtes-vous sûr de vouloir supprimer ce genre de mot?")) {

				Service<Void> service = new Service<Void>() {
					@Override
					protected Task<Void> createTask() {
						return new Task<Void>() {

							@Override
							protected Void call() throws Exception {

								logger.debug("Suppression d'un genre de mot");
								controller.deleteBaseGenreMot(genreSelected);
								return null;
							}
						};
					}
				};

				service.start();
				service.setOnRunning(workerStateEvent -> {
					eventManager.fireEvent(FooterEvent.LOADING, () -> "Suppression d'un genre de mot");

				});
				service.setOnFailed(wse -> {
					logger.debug("Erreur lors de la suppression du genre de mot");
					eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de la supression du genre de mot");
					if (null != service.getException()) {
						logger.error("Erreur lors de la suppression du genre de mot.");
						showException(service.getException().getMessage(), service.getException());
					}
				});
				service.setOnSucceeded(workerStateEvent -> {
					eventManager.fireEvent(FooterEvent.READY, null);
					listeMotsGenres.remove(genreSelected);
					clearFormGenre();
					tryToShowAllParams();
					logger.debug("Suppression du genre de mot terminé");
				});
			}
		} catch (Exception ex) {
			logger.error("Erreur lors de la suppression du genre de mot", ex);
			ex.printStackTrace();
			showException(ex.getMessage(), ex);
		}
	}

	/**
	 * Same flow as saveType. The genre text goes into genreSelected, and the returned genre
	 * replaces the entry with its id or is appended; a failure clears the genre form.
	 */
	@FXML
	private void saveGenre() {

		logger.debug("Clic sur la demande d'enregistrement d'un genre de mot.");

		try {
			if(null!=genreSelected) {
				if (showMessageConfirmation("Genre de mot", "Enregistrement",
						"Êtes-vous sûr de vouloir enregistrer ce genre de mot ?")) {

					genreSelected.setGenre(tfGenre.getText());

					Service<BaseMotsGenreDTO> service = new Service<BaseMotsGenreDTO>() {
						@Override
						protected Task<BaseMotsGenreDTO> createTask() {
							return new Task<BaseMotsGenreDTO>() {

								@Override
								protected BaseMotsGenreDTO call() throws Exception {

									return controller.saveBaseMotGenre(genreSelected);
								}
							};
						}
					};

					service.start();
					service.setOnRunning(workerStateEvent -> {
						eventManager.fireEvent(FooterEvent.LOADING, () -> "Enregistrement d'un genre de mot");

					});
					service.setOnFailed(wse -> {
						logger.debug("Erreur lors de l'enregistrement du genre de mot");
						eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de l'enregistrement du genre de mot");
						clearFormGenre();
						if (null != service.getException()) {
							logger.error("Erreur lors de l'enregistrement du genre de mot.");
							showException(service.getException().getMessage(), service.getException());
						}
					});
					service.setOnSucceeded(workerStateEvent -> {
						eventManager.fireEvent(FooterEvent.READY, null);
						BaseMotsGenreDTO genreSaved = service.getValue();

						BaseMotsGenreDTO genreToReplace = null;

						// Last match wins; for example, a returned id 3 replaces the genre row
						// with id 3.
						for(BaseMotsGenreDTO genreExistant : listeMotsGenres){
							if(genreExistant.getId().equals(genreSaved.getId())){
								genreToReplace = genreExistant;
							}
						}

						if(null!=genreToReplace){
							listeMotsGenres.remove(genreToReplace);
						}

						listeMotsGenres.add(genreSaved);
						tryToShowAllParams();

						clearFormGenre();

						logger.debug("Enregistrement du genre de mot terminé");
					});
				}
			}
			else {
				showMessage("Erreur", "Création d'un genre de mot", "Veuillez cliquer sur ajouter un genre de mot avant de l'enregistrer");
			}

		} catch (Exception ex) {
			logger.error("Erreur lors de l'enregistrement d'un genre de mot", ex);
			ex.printStackTrace();
			showException(ex.getMessage(), ex);
		}
	}

	/**
	 * Same as addType, for nombres: clears the nombre form and makes a new DTO the save target.
	 */
	@FXML
	private void addNombre() {

		logger.debug("Clic sur la demande d'ajout d'un type de nombre de mot");
		clearFormNombre();
		nombreSelected = new BaseMotsNombreDTO();
	}

	/**
	 * Same flow as deleteType, against listeMotsNombre and the controller's nombre delete.
	 */
	@FXML
	private void deleteNombre() {
		logger.debug("Clic sur la demande de suppression d'un type de nombre de mot.");
		try {
			if (null != nombreSelected && showMessageConfirmation("Type de mot", "Suppression",
					"Êtes-vous sûr de vouloir supprimer ce type de nombre de mot?")) {

				Service<Void> service = new Service<Void>() {
					@Override
					protected Task<Void> createTask() {
						return new Task<Void>() {

							@Override
							protected Void call() throws Exception {

								logger.debug("Suppression d'un type de nombre de mot");
								controller.deleteBaseNombreMot(nombreSelected);
								return null;
							}
						};
					}
				};

				service.start();
				service.setOnRunning(workerStateEvent -> {
					eventManager.fireEvent(FooterEvent.LOADING, () -> "Suppression d'un type de nombre de mot");

				});
				service.setOnFailed(wse -> {
					logger.debug("Erreur lors de la suppression du type de mot");
					eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de la supression du type de nombre de mot");
					if (null != service.getException()) {
						logger.error("Erreur lors de la suppression du type de nombre de mot.");
						showException(service.getException().getMessage(), service.getException());
					}
				});
				service.setOnSucceeded(workerStateEvent -> {
					eventManager.fireEvent(FooterEvent.READY, null);
					listeMotsNombre.remove(nombreSelected);
					clearFormNombre();
					tryToShowAllParams();
					logger.debug("Suppression du type de nombre de mot terminé");
				});
			}
		} catch (Exception ex) {
			logger.error("Erreur lors de la suppression du type de nombre de mot", ex);
			showException(ex.getMessage(), ex);
		}
	}

	/**
	 * Same flow as saveType. The nombre text goes into nombreSelected, the controller saves it,
	 * and the result replaces the row with its id or is appended.
	 */
	@FXML
	private void saveNombre() {

		logger.debug("Clic sur la demande d'enregistrement d'un type de nombre de mot.");

		try {
			if(null!=nombreSelected) {
				if (showMessageConfirmation("Nombre", "Enregistrement",
						"Êtes-vous sûr de vouloir enregistrer ce type nombre de mot ?")) {

					nombreSelected.setNombre(tfNombre.getText());

					Service<BaseMotsNombreDTO> service = new Service<BaseMotsNombreDTO>() {
						@Override
						protected Task<BaseMotsNombreDTO> createTask() {
							return new Task<BaseMotsNombreDTO>() {

								@Override
								protected BaseMotsNombreDTO call() throws Exception {

									return controller.saveBaseMotNombre(nombreSelected);
								}
							};
						}
					};

					service.start();
					service.setOnRunning(workerStateEvent -> {
						eventManager.fireEvent(FooterEvent.LOADING, () -> "Enregistrement d'un type de nombre de mot");

					});
					service.setOnFailed(wse -> {
						logger.debug("Erreur lors de l'enregistrement du type de nombre de mot");
						eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de l'enregistrement du type de nombre de mot");
						clearFormNombre();
						if (null != service.getException()) {
							logger.error("Erreur lors de l'enregistrement du type de nombre de mot.");
							showException(service.getException().getMessage(), service.getException());
						}
					});
					service.setOnSucceeded(workerStateEvent -> {
						eventManager.fireEvent(FooterEvent.READY, null);
						BaseMotsNombreDTO nombreSaved = service.getValue();

						BaseMotsNombreDTO nombreToReplace = null;

						// Same last-match replacement as for types; for example, a returned id 2
						// swaps out the nombre row with id 2.
						for(BaseMotsNombreDTO nombreExistant : listeMotsNombre){
							if(nombreExistant.getId().equals(nombreSaved.getId())){
								nombreToReplace = nombreExistant;
							}
						}

						if(null!=nombreToReplace){
							listeMotsNombre.remove(nombreToReplace);
						}

						listeMotsNombre.add(nombreSaved);
						tryToShowAllParams();

						clearFormNombre();

						logger.debug("Enregistrement du type de nombre de mot terminé");
					});
				}
			}
			else {
				showMessage("Erreur", "Création d'un type de nombre de mot", "Veuillez cliquer sur ajouter un type de nombre mot avant de l'enregistrer");
			}

		} catch (Exception ex) {
			logger.error("Erreur lors de l'enregistrement d'un type nombre de de mot", ex);
			ex.printStackTrace();
			showException(ex.getMessage(), ex);
		}
	}

	@FXML
	private void addMot() throws PrileriaException {
		throw new PrileriaException("Pas encore implémenté");
	}

	@FXML
	private void deleteMot() throws PrileriaException {
		throw new PrileriaException("Pas encore implémenté");
	}

	/**
	 * Asks for a file in a chooser owned by this view's window and passes it to
	 * controller.parseFile. Any exception is logged and shown under the title Importation des
	 * mots, and the loaded word list is left as it is.
	 */
	@FXML
	private void importMot() {

		try {

			FileChooser fileChooser = new FileChooser();
			// showOpenDialog blocks until the user picks a file or cancels; cancelling returns
			// null, which is passed on to parseFile as it is.
			File file =	fileChooser.showOpenDialog((Stage)getView().getScene().getWindow());

			controller.parseFile(file);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			logger.error("Erreur lors de l'importation des mots", ex);

			showException("Importation des mots", ex);
		}

	}

	@FXML
	private void selectLemme() throws PrileriaException {
		throw new PrileriaException("Pas encore implémenté");
	}

	@FXML
	private void selectFiltreLemme() throws PrileriaException {
		throw new PrileriaException("Pas encore implémenté");
	}

	@FXML
	private void saveMot() throws PrileriaException {
		throw new PrileriaException("Pas encore implémenté");
	}

	@FXML
	private void resetFiltre() throws PrileriaException {
		throw new PrileriaException("Pas encore implémenté");
	}

	// endregion
}
