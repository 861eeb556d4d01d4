/*
 * Drives a JavaFX code-generator screen where the user picks a module, then an entity and a DTO
 * from that module, and sees for each generated artifact (persistence entry, DAO, mapping,
 * sub-service, service, endpoint, server and client web-service parts) whether it already exists.
 * initView loads module, entity and DTO lists from the controller. A module choice refills the
 * entity and DTO combos, and an entity or DTO choice asks the controller about every artifact and
 * enables the create button of each one reported missing. The mapping tab lets the user drag field
 * buttons into row slots, and the row positions collected there are passed on when the mapping
 * implementation is generated. The selected module, entity and DTO fields are shared state read by
 * every create action, so they must be set before any button is usable.
 */
package com.prileria.client.alyosoftfx.labs.codegenerator;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.labs.codegenerator.LabsCodeGeneratorController;
import com.prileria.server.exceptions.PrileriaException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DataFormat;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Spring-managed view bound to LabsCodeGeneratorController through AbstractFXController, which
 * supplies the controller field and the message and exception dialogs used throughout.
 */
@Component
public class LabsCodeGeneratorView extends AbstractFXController<LabsCodeGeneratorController> {

   private final static Logger logger = LogManager.getLogger(LabsCodeGeneratorView.class);

   //Masques
   private static final String FORMAT_FROM = "from";
   /**
    * Marker values carried in the dragboard under the custom "from" format, telling the drop
    * handler whether the dragged button came from the entity list or the DTO list.
    */
   private static final String FROM_DTO = "fromDTO";
   private static final String FROM_ENTITY = "fromEntity";

   //On charge le fichier fxml correspondant
   @Value("/fxml/LabsCodeGenerator.fxml")
   public void setFxmlFilePath(String fxmlFilePath) {
      // Spring injects the literal path given in @Value here, since the expression holds no
      // placeholder.
      this.fxmlFilePath = fxmlFilePath;
   }

   //Composants declares dans le fichier fxml

   @FXML
   private BorderPane bpLabsCodeGenerator;
   @FXML
   private FlowPane fpModulePane;
   @FXML
   private ComboBox<String> cbModule;
   @FXML
   private FlowPane fpEntityPane;
   @FXML
   private ComboBox<String> cbEntity;
   @FXML
   private FlowPane fpDtoPane;
   @FXML
   private ComboBox<String> cbDTO;

   @FXML
   private TabPane tabPane;

   //DAO
   @FXML
   private Tab tabDao;
   @FXML
   private RadioButton rbPersistenceOui;
   @FXML
   private RadioButton rbPersistenceNon;
   @FXML
   private Button btInsertionPersistence;
   @FXML
   private RadioButton rbDaoOui;
   @FXML
   private RadioButton rbDaoNon;
   @FXML
   private Button btCreateDao;


   //Mapping
   @FXML
   private Tab tabMapping;
   @FXML
   private RadioButton rbInterfaceMappingOui;
   @FXML
   private RadioButton rbInterfaceMappingNon;
   @FXML
   private Button btCreateInterfaceMapping;
   @FXML
   private RadioButton rbImplementationMappingOui;
   @FXML
   private RadioButton rbImplementationMappingNon;
   @FXML
   private Button btCreateImplementationMapping;
   @FXML
   private GridPane gpMapping;
   @FXML
   private Label lbChamp1;
   @FXML
   private Label lbMapping1;
   @FXML
   private Label lbMapping2;

   //Sous-services
   @FXML
   private Tab tabSubservices;

   @FXML
   private RadioButton rbInterfaceSubServiceOui;
   @FXML
   private RadioButton rbInterfaceSubServiceNon;
   @FXML
   private Button btCreateInterfaceSubService;
   @FXML
   private RadioButton rbImplementationSubServiceOui;
   @FXML
   private RadioButton rbImplementationSubServiceNon;
   @FXML
   private Button btCreateImplementationSubService;

   //Services
   @FXML
   private Tab tabServices;

   @FXML
   private RadioButton rbInterfaceServiceOui;
   @FXML
   private RadioButton rbInterfaceServiceNon;
   @FXML
   private Button btCreateInterfaceService;
   @FXML
   private RadioButton rbImplementationServiceOui;
   @FXML
   private RadioButton rbImplementationServiceNon;
   @FXML
   private Button btCreateImplementationService;

   //Endpoint
   @FXML
   private Tab tabEndpoints;

   @FXML
   private RadioButton rbEndpointOui;
   @FXML
   private RadioButton rbEndpointNon;
   @FXML
   private Button btCreateEndpoint;

   //Implementations Endpoint// spring
   @FXML
   private Tab tabWsSrv;

   @FXML
   private RadioButton rbWsSrvSpringOui;
   @FXML
   private RadioButton rbWsSrvSpringNon;
   @FXML
   private Button btCreateWsSrvSpring;
   @FXML
   private RadioButton rbWsSrvImplementationOui;
   @FXML
   private RadioButton rbWsSrvImplementationNon;
   @FXML
   private Button btCreateImplementationWsSrv;

   //Client
   @FXML
   private Tab tabWsCli;

   @FXML
   private RadioButton rbWsCliOui;
   @FXML
   private RadioButton rbWsCliNon;
   @FXML
   private Button btCreateWsCli;

   //Variables
   private ObservableList<String> listeModules = FXCollections.observableArrayList();
   /**
    * Keyed by module name; each list holds backslash-separated path strings, of which only the
    * last segment is shown in the combos.
    */
   private Map<String, List<String>> mapEntitiesByModule;
   private Map<String, List<String>> mapDTOByModule;
   /**
    * Current choices, read by every init and create method; entity and DTO are reset to null
    * whenever the module changes.
    */
   private String moduleSelected;
   private String entitySelected;
   private String dtoSelected;
   //Mapping
   private Map<String, Button> mapEntityFieldButtons = new HashMap<>();
   private Map<String, Button> mapDtoFieldButtons = new HashMap<>();
   /**
    * Custom clipboard format holding FROM_ENTITY or FROM_DTO, stored alongside the plain string
    * (the field name) of each drag.
    */
   private DataFormat mappingDataFormatFrom = new DataFormat(FORMAT_FROM);
   /**
    * Key is the grid row minus 2 (so the first field row is 0) and value is the field name dropped
    * there; each field name appears under at most one key.
    */
   private Map<Integer, String> mapEntityFieldsPositions = new HashMap<>();
   private Map<Integer, String> mapDtoFieldsPositions = new HashMap<>();
   //Listeners gardes pour pouvoir etre retires des combobox
   private ChangeListener<String> changeListenerForEntity;
   private ChangeListener<String> changeListenerForDto;

   /**
    * Must run after FXML injection and after the controller is set, because it binds injected
    * panes and calls the controller at once.
    */
   public void initView() {

      logger.debug("Initialisation de la vue du générateur de code.");

      //Pour adapter la fenetre
      bpLabsCodeGenerator.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
      // The module pane spans the full width while the entity and DTO panes each take half, so the
      // two selectors sit side by side.
      fpModulePane.prefWidthProperty().bind(bpLabsCodeGenerator.widthProperty());
      fpEntityPane.prefWidthProperty().bind(bpLabsCodeGenerator.widthProperty().divide(2));
      fpDtoPane.prefWidthProperty().bind(bpLabsCodeGenerator.widthProperty().divide(2));

      //On initialise des donnees
      this.initDatas();

      //On initialise les combobox
      this.initComboBoxes();

      //On initialise les events
      this.initEvents();
   }

   private void initDatas() {
      logger.debug("Initialisation des données du générateur de code");
      try {
         //On recupere la liste des modules
         listeModules.clear();
         // The list is filled in place; initComboBoxes then hands this same observable instance to
         // cbModule, so the combo shows whatever it holds.
         listeModules.addAll(controller.getListeModulesExistants());

         mapEntitiesByModule = controller.getMapEntitiesByModule(listeModules);

         mapDTOByModule = controller.getMapDTOByModule(listeModules);
      } catch (Exception ex) {
         ex.printStackTrace();
         logger.error("Erreur lors de la récupération de la liste des entités", ex);
         super.showException("Liste des entités", ex);
      }
   }

   private void initEvents() {
      // Registered once; every later module choice, including a change back to an earlier one,
      // rebuilds the entity and DTO combos.
      cbModule.getSelectionModel().selectedItemProperty().addListener((obs, oldVal, newVal) -> changeComboBoxes(newVal));
   }

   private void initComboBoxes() {
      cbModule.setItems(listeModules);
   }

   /**
    * Called with the newly selected module name; it rebuilds both dependent combos and disables
    * every action until a new entity and DTO are picked.
    */
   private void changeComboBoxes(String newVal) {
      //On garde en mémoire le nom du module sélectionné
      moduleSelected = newVal;
      // The entity and DTO selections are cleared explicitly because their listeners are detached
      // while the item lists are replaced, so no callback resets them.
      entitySelected = null;
      dtoSelected = null;

      //On met a jour la liste des entites en combo box
      cbEntity.getSelectionModel().selectedItemProperty().removeListener(getChangeListenerForEntity());
      ObservableList<String> listeObsEntities = FXCollections.observableArrayList();
      for (String entity : mapEntitiesByModule.get(newVal)) {
         // Splitting on the regex for a single backslash and keeping the last piece turns a value
         // such as "a\b\Client" into "Client"; a value with no backslash is kept whole.
         listeObsEntities.add(entity.split("\\\\")[entity.split("\\\\").length - 1]);
      }
      cbEntity.setItems(listeObsEntities);
      cbEntity.getSelectionModel().selectedItemProperty().addListener(getChangeListenerForEntity());


      //On met a jour la liste des DTO
      cbDTO.getSelectionModel().selectedItemProperty().removeListener(getChangeListenerForDto());
      ObservableList<String> listeObsDtos = FXCollections.observableArrayList();
      // A module with no DTO list gets an empty DTO combo and an error message, while its entity
      // combo is still refreshed.
      if (null != mapDTOByModule.get(newVal)) {
         for (String dto : mapDTOByModule.get(newVal)) {
            listeObsDtos.add(dto.split("\\\\")[dto.split("\\\\").length - 1]);
         }
      } else {
         this.showMessageErreur("Erreur", "Module " + newVal, "Aucun DTO n'existe pour ce module");
      }
      cbDTO.setItems(listeObsDtos);
      cbDTO.getSelectionModel().selectedItemProperty().addListener(getChangeListenerForDto());

      // Buttons stay disabled because entity and DTO are now null; initViewWithDataSelected
      // enables them again only for missing artifacts.
      this.disableButtons(true);
   }


   /**
    * Toggles all twelve create buttons together; the init methods then re-enable individual ones.
    */
   private void disableButtons(boolean disable) {
      this.btCreateDao.setDisable(disable);
      this.btInsertionPersistence.setDisable(disable);
      this.btCreateInterfaceMapping.setDisable(disable);
      this.btCreateImplementationMapping.setDisable(disable);
      this.btCreateInterfaceSubService.setDisable(disable);
      this.btCreateImplementationSubService.setDisable(disable);
      this.btCreateInterfaceService.setDisable(disable);
      this.btCreateImplementationService.setDisable(disable);
      this.btCreateEndpoint.setDisable(disable);
      this.btCreateWsSrvSpring.setDisable(disable);
      this.btCreateImplementationWsSrv.setDisable(disable);
      this.btCreateWsCli.setDisable(disable);
   }

   /**
    * Created lazily and cached so that removeListener receives the very instance added earlier; a
    * fresh lambda each time would never match and listeners would pile up.
    */
   private ChangeListener<String> getChangeListenerForEntity() {
      if (null == changeListenerForEntity) {
         changeListenerForEntity = (obs, oldVal, newVal) -> changeEntitySelected(newVal);
      }
      return changeListenerForEntity;
   }

   private ChangeListener<String> getChangeListenerForDto() {
      if (null == changeListenerForDto) {
         changeListenerForDto = (obs, oldVal, newVal) -> changeDtoSelected(newVal);
      }
      return changeListenerForDto;
   }


   /**
    * Either an entity or a DTO change recomputes all tabs, since most checks depend on both or on
    * the DTO alone.
    */
   private void changeEntitySelected(String newEntitySelected) {
      this.entitySelected = newEntitySelected;
      this.initViewWithDataSelected();
   }

   private void changeDtoSelected(String newDtoSelected) {
      this.dtoSelected = newDtoSelected;
      this.initViewWithDataSelected();
   }

   /**
    * Positions are reset and the action buttons disabled on every entity or DTO change, even
    * before all three choices are made. The tabs are filled only once module, entity and DTO are
    * all set.
    */
   private void initViewWithDataSelected() {
      // Positions and buttons are reset first, so if any later init throws, the tabs not yet
      // reached keep their create buttons disabled.
      try {
         this.mapEntityFieldsPositions.clear();
         this.mapDtoFieldsPositions.clear();
         this.disableButtons(true);
         //Si une entité et un DTO ont été sélectionnés
         if (null != moduleSelected && null != entitySelected && null != dtoSelected) {
            //Onglet DAO
            this.initDao();

            //Onglet Mapping
            this.initMapping();

            //Onglet Sous-service
            this.initSubservices();

            //Onglet Service
            this.initServices();

            //Wsdl Interface
            this.initWsSrv();

            //Onglet Endpoint
            this.initEndpoints();

            //Onglet Wsdl Client
            this.initWsCli();
         }
      } catch (Exception ex) {
         ex.printStackTrace();
         logger.error("Erreur lors de l'initilisation des données suite à la selection utilisateur", ex);
         showException("Initialisation des onglets.", ex);
      }
   }

   /**
    * Each check returns a Boolean where null leaves the radio pair untouched and the button
    * disabled, true marks "Oui", and only false enables the matching create button.
    */
   private void initDao() throws PrileriaException {
      //Onglet DAO
      Boolean isInPersistence = controller.entityInPersistence(moduleSelected, entitySelected);
      if (null != isInPersistence) {
         this.rbPersistenceOui.setSelected(isInPersistence);
         this.rbPersistenceNon.setSelected(!isInPersistence);
         if(!isInPersistence) {
            this.btInsertionPersistence.setDisable(false);
         }
      }

      // Checked independently of the persistence result, so the DAO button can be enabled even
      // when the entity is not yet in the persistence file.
      Boolean isInDao = controller.entityHasDao(moduleSelected, entitySelected);
      if (null != isInDao) {
         this.rbDaoOui.setSelected(isInDao);
         this.rbDaoNon.setSelected(!isInDao);
         if(!isInDao) {
            this.btCreateDao.setDisable(false);
         }
      }
   }

   /**
    * Queries both field lists and both mapping flags, then rebuilds the four-column grid: entity
    * fields in column 0, two empty slot columns 1 and 2, DTO fields in column 3.
    */
   private void initMapping() throws PrileriaException {
      //Onglet Mapping

      //On récupère la liste des champs de l'entité sélectionnée
      List<String> listeEntityFields = controller.getEntityFields(moduleSelected, entitySelected);

      //On récupère la liste des champs du DTO sélectionné
      List<String> listeDtoFields = controller.getDTOFields(moduleSelected, dtoSelected);

      //on vide les listes
      this.mapEntityFieldButtons.clear();
      this.mapDtoFieldButtons.clear();

      //On initialise les boutons
      Boolean hasInterfaceMapping = controller.entityHasInterfaceMapping(moduleSelected, entitySelected, dtoSelected);
      if (null != hasInterfaceMapping) {
         this.rbInterfaceMappingOui.setSelected(hasInterfaceMapping);
         this.rbInterfaceMappingNon.setSelected(!hasInterfaceMapping);
         if(!hasInterfaceMapping) {
            this.btCreateInterfaceMapping.setDisable(false);
         }
      }

      Boolean hasImplementationMapping = controller.entityHasImplementationMapping(moduleSelected, entitySelected, dtoSelected);
      if (null != hasImplementationMapping) {
         this.rbImplementationMappingOui.setSelected(hasImplementationMapping);
         this.rbImplementationMappingNon.setSelected(!hasImplementationMapping);
         if(!hasImplementationMapping) {
            this.btCreateImplementationMapping.setDisable(false);
         }
      }

      //Cadre à gauche (entité)
      this.gpMapping.getChildren().clear();
      // Field rows start at grid row 2; the drop handler subtracts 2 to turn a row into a position
      // starting at 0.
      int numLigne = 2;
      for (String entityField : listeEntityFields) {
         Pane pane = new Pane();
         pane.setStyle("-fx-border-style: solid inside;" +
               "-fx-border-insets: 1;" +
               "-fx-border-color:black;" +
               "-fx-border-width:1;");
         // Every cell is fixed at 35 pixels high so rows in all four columns line up.
         pane.prefHeightProperty().set(35d);
         pane.minHeightProperty().set(35d);
         pane.maxHeightProperty().set(35d);
         // The cell width follows the lbChamp1 label's width minus one pixel, keeping the entity
         // column as wide as that label.
         pane.prefWidthProperty().bind(lbChamp1.widthProperty().subtract(1));
         pane.minWidthProperty().bind(lbChamp1.widthProperty().subtract(1));
         pane.maxWidthProperty().bind(lbChamp1.widthProperty().subtract(1));
         GridPane.setHalignment(pane, HPos.CENTER);


         // The label is the second space-separated token of the field string, so "String nom"
         // becomes "nom"; each field string needs at least one space.
         Button btEntityField = new Button(entityField.split(" ")[1]);
         btEntityField.prefHeightProperty().bind(pane.heightProperty());
         btEntityField.prefWidthProperty().bind(pane.widthProperty());
         btEntityField.setAlignment(Pos.CENTER);
         // Keyed by the button text, the same string the drag puts on the dragboard, so the drop
         // handler can find the button again; two fields with the same name would share one entry.
         mapEntityFieldButtons.put(btEntityField.getText(), btEntityField);

         // Dragging starts from the button, not its pane, and marks the drag as coming from the
         // entity list.
         btEntityField.setOnDragDetected(event -> onDragDetected(event, btEntityField, FROM_ENTITY));

         pane.setOnDragOver(event -> onDragOver(event, pane));

         // A column-0 pane also accepts drops, letting an entity field be dragged back to the
         // left-hand column.
         pane.setOnDragDropped(event -> onDragDropped(event, pane, mapEntityFieldButtons));

         pane.getChildren().add(btEntityField);
         gpMapping.add(pane, 0, numLigne);
         numLigne++;
      }
      //Cadres de milieu
      for (numLigne = 2; numLigne <= Math.max(listeDtoFields.size(), listeEntityFields.size()) + 1; numLigne++) {
         // The slot loop runs from row 2 to the larger field count plus 1, e.g. 3 entity and 5 DTO
         // fields give rows 2 to 6, one pair of slots per row.
         Pane paneCol1 = new Pane();
         paneCol1.setStyle("-fx-border-style: solid inside;" +
               "-fx-border-insets: 1;" +
               "-fx-border-color:black;" +
               "-fx-border-width:1;");
         paneCol1.prefHeightProperty().set(35d);
         paneCol1.minHeightProperty().set(35d);
         paneCol1.maxHeightProperty().set(35d);
         paneCol1.prefWidthProperty().bind(lbMapping1.widthProperty());
         paneCol1.minWidthProperty().bind(lbMapping1.widthProperty());
         paneCol1.maxWidthProperty().bind(lbMapping1.widthProperty());
         paneCol1.setOnDragOver(event -> onDragOver(event, paneCol1));
         // Column-1 slots resolve buttons from the entity map, matching the drop rule that only
         // entity fields land in columns 0 and 1.
         paneCol1.setOnDragDropped(event -> onDragDropped(event, paneCol1, mapEntityFieldButtons));

         GridPane.setHalignment(paneCol1, HPos.CENTER);
         gpMapping.add(paneCol1, 1, numLigne);

         Pane paneCol2 = new Pane();
         paneCol2.setStyle("-fx-border-style: solid inside;" +
               "-fx-border-insets: 1;" +
               "-fx-border-color:black;" +
               "-fx-border-width:1;");
         paneCol2.prefHeightProperty().set(35d);
         paneCol2.minHeightProperty().set(35d);
         paneCol2.maxHeightProperty().set(35d);
         paneCol2.prefWidthProperty().bind(lbMapping2.widthProperty());
         paneCol2.minWidthProperty().bind(lbMapping2.widthProperty());
         paneCol2.maxWidthProperty().bind(lbMapping2.widthProperty());
         paneCol2.setOnDragOver(event -> onDragOver(event, paneCol2));
         // Column-2 slots resolve buttons from the DTO map, matching the rule that only DTO fields
         // land in columns 2 and 3.
         paneCol2.setOnDragDropped(event -> onDragDropped(event, paneCol2, mapDtoFieldButtons));

         GridPane.setHalignment(paneCol2, HPos.CENTER);
         gpMapping.add(paneCol2, 2, numLigne);
      }
      //Cadre à droite (DTO)
      numLigne = 2;
      for (String dtoField : listeDtoFields) {
         Pane pane = new Pane();
         GridPane.setHalignment(pane, HPos.CENTER);
         pane.setStyle("-fx-border-style: solid inside;" +
               "-fx-border-insets: 1;" +
               "-fx-border-color:black;" +
               "-fx-border-width:1;");
         pane.prefHeightProperty().set(35d);
         pane.minHeightProperty().set(35d);
         pane.maxHeightProperty().set(35d);

         // Same label rule as the entity side: the second space-separated token of the field
         // string.
         Button btDtoField = new Button(dtoField.split(" ")[1]);
         btDtoField.prefHeightProperty().bind(pane.heightProperty());
         btDtoField.prefWidthProperty().bind(pane.widthProperty());
         btDtoField.setAlignment(Pos.CENTER);
         pane.getChildren().add(btDtoField);
         gpMapping.add(pane, 3, numLigne);
         mapDtoFieldButtons.put(btDtoField.getText(), btDtoField);

         // Marks the drag as coming from the DTO list so the drop handler accepts it only in
         // columns 2 and 3.
         btDtoField.setOnDragDetected(event -> onDragDetected(event, btDtoField, FROM_DTO));
         pane.setOnDragOver(event -> onDragOver(event, pane));
         pane.setOnDragDropped(event -> onDragDropped(event, pane, mapDtoFieldButtons));
         numLigne++;
      }
   }

   /**
    * Only MOVE is offered; the dragboard carries the field name as plain text and the origin
    * marker under the custom format, both read back by onDragDropped.
    */
   private void onDragDetected(MouseEvent event, Button source, String strSource) {
      logger.debug("Début DRAG AND DROP");
      Dragboard db = source.startDragAndDrop(TransferMode.MOVE);

      // Put a string on a dragboard
      ClipboardContent content = new ClipboardContent();
      content.putString(source.getText());
      content.put(this.mappingDataFormatFrom, strSource);
      db.setContent(content);

      event.consume();
   }

   /**
    * Accepts any drag carrying a string unless the target pane is the gesture source; since drags
    * start from buttons, the pane check rarely applies and the column rules are left to the drop
    * handler.
    */
   private void onDragOver(DragEvent event, Pane target) {
      /* data is dragged over the target */
      if (event.getGestureSource() != target && event.getDragboard().hasString()) {
         /* allow for moves */
         event.acceptTransferModes(TransferMode.COPY_OR_MOVE);
      }

      event.consume();
   }

   /**
    * Moves a field button into the target pane when the drop is allowed and records the field's
    * row so each field keeps one position per side.
    */
   private void onDragDropped(DragEvent event, Pane target, Map<String, Button> mapButtons) {
      /* data dropped */
      /* if there is a string data on dragboard, read it and use it */
      Dragboard db = event.getDragboard();
      boolean success = false;

      // This is the column of the target pane, read from the GridPane constraints set when the
      // pane was added to gpMapping.
      int columnSource = GridPane.getColumnIndex(target);
      // The origin marker stored by onDragDetected, either FROM_ENTITY or FROM_DTO.
      String strFrom = (String) db.getContent(this.mappingDataFormatFrom);

      //On vérifie que la target n'est pas un bouton, quelle contient bien une chaine de caractere
      //que la source est le panel de l'entité et que la cible est la colonne entité,
      //ou que la source est le panel du DTO et que la cible est la colonne DTO

      //On vérifie que la source provient bien d'une colonne de left (0) ou middle(1) quand cela vient du panel entité
      //Ainsi que pour droite(3) ou middle(2) quand cela vient du DTO
      if (!(event.getTarget() instanceof Button) && db.hasString()
            && ((strFrom.equals(FROM_ENTITY) && (columnSource == 0 || columnSource == 1))
            || (strFrom.equals(FROM_DTO) && (columnSource == 2 || columnSource == 3)))) {
         // The map passed in matches the column: entity map for columns 0 and 1, DTO map for 2 and
         // 3, so the field name always resolves on the allowed side.
         Button btField = mapButtons.get(db.getString());
         btField.prefHeightProperty().bind(target.heightProperty());
         btField.prefWidthProperty().bind(target.widthProperty());
         btField.setAlignment(Pos.CENTER);

         // Adding the button to the target's children removes it from its former pane, because a
         // JavaFX node can have only one parent.
         target.getChildren().add(btField);

         // Example: a drop on grid row 4 is stored as position 2; the position is kept whatever
         // the column, so a field dropped back in column 0 or 3 is also recorded.
         int rowTarget = GridPane.getRowIndex(target) - 2;

         //On détermine depuis quel colonne provient la déstination
         if (strFrom.equals(FROM_ENTITY)) {
            // The field's previous entry is removed before the new one is stored, so moving "nom"
            // from position 1 to 3 leaves only 3 to "nom".
            this.tryToRemoveOldTargetInEntity(db.getString());
            mapEntityFieldsPositions.put(rowTarget, db.getString());
         } else if (strFrom.equals(FROM_DTO)) {
            this.tryToRemoveOldTargetInDto(db.getString());
            mapDtoFieldsPositions.put(rowTarget, db.getString());
         }
         success = true;
      }
      /* let the source know whether the string was successfully
       * transferred and used */
      event.setDropCompleted(success);

      event.consume();
   }

   /**
    * Scans all entries for the field name and removes the key found; with the
    * one-position-per-field rule kept by onDragDropped there is at most one match.
    */
   private void tryToRemoveOldTargetInEntity(String target) {
      Integer keyFound = null;
      for (Map.Entry<Integer, String> entityEntry : mapEntityFieldsPositions.entrySet()) {
         if (entityEntry.getValue().equals(target)) {
            keyFound = entityEntry.getKey();
         }
      }
      if(null != keyFound) {
         mapEntityFieldsPositions.remove(keyFound);
      }
   }

   /**
    * Same search-and-remove as the entity version, applied to the DTO positions.
    */
   private void tryToRemoveOldTargetInDto(String target) {
      Integer keyFound = null;
      for (Map.Entry<Integer, String> entityEntry : mapDtoFieldsPositions.entrySet()) {
         if (entityEntry.getValue().equals(target)) {
            keyFound = entityEntry.getKey();
         }
      }
      if(null != keyFound) {
         mapDtoFieldsPositions.remove(keyFound);
      }
   }

   /**
    * Sub-service checks depend only on module and DTO; null, true and false are handled as in
    * initDao.
    */
   private void initSubservices() throws PrileriaException {
      //Onglet Sous-service

      Boolean hasInterfaceSubService = controller.dtoHasSubService(moduleSelected, dtoSelected);
      if (null != hasInterfaceSubService) {
         this.rbInterfaceSubServiceOui.setSelected(hasInterfaceSubService);
         this.rbInterfaceSubServiceNon.setSelected(!hasInterfaceSubService);
         if(!hasInterfaceSubService) {
            this.btCreateInterfaceSubService.setDisable(false);
         }
      }

      Boolean hasImplementationSubService = controller.dtoHasSubServiceImpl(moduleSelected, dtoSelected);
      if (null != hasImplementationSubService) {
         this.rbImplementationSubServiceOui.setSelected(hasImplementationSubService);
         this.rbImplementationSubServiceNon.setSelected(!hasImplementationSubService);
         if(!hasImplementationSubService) {
            this.btCreateImplementationSubService.setDisable(false);
         }
      }
   }

   /**
    * Service checks also depend only on module and DTO, even though the create action passes the
    * entity as well.
    */
   private void initServices() throws PrileriaException {
      //Onglet Service

      Boolean hasInterfaceService = controller.dtoHasService(moduleSelected, dtoSelected);
      if (null != hasInterfaceService) {
         this.rbInterfaceServiceOui.setSelected(hasInterfaceService);
         this.rbInterfaceServiceNon.setSelected(!hasInterfaceService);
         if(!hasInterfaceService) {
            this.btCreateInterfaceService.setDisable(false);
         }
      }

      Boolean hasImplementationService = controller.dtoHasServiceImpl(moduleSelected, dtoSelected);
      if (null != hasImplementationService) {
         this.rbImplementationServiceOui.setSelected(hasImplementationService);
         this.rbImplementationServiceNon.setSelected(!hasImplementationService);
         if(!hasImplementationService) {
            this.btCreateImplementationService.setDisable(false);
         }
      }
   }

   /**
    * Two independent checks: the server implementation class and its registration in the Spring
    * context, each enabling its own button when reported missing.
    */
   private void initWsSrv() throws PrileriaException {
      //Onglet Server implementation

      //Implementation
      Boolean hasImplementationService = controller.endpointHasServerImplementation(moduleSelected, dtoSelected);
      if (null != hasImplementationService) {
         this.rbWsSrvImplementationOui.setSelected(hasImplementationService);
         this.rbWsSrvImplementationNon.setSelected(!hasImplementationService);
         if(!hasImplementationService) {
            this.btCreateImplementationWsSrv.setDisable(false);
         }
      }

      Boolean hasSpringWsSrv = controller.endpointHasServerImplInSpringContext(moduleSelected, dtoSelected);
      if (null != hasSpringWsSrv) {
         this.rbWsSrvSpringOui.setSelected(hasSpringWsSrv);
         this.rbWsSrvSpringNon.setSelected(!hasSpringWsSrv);
         if(!hasSpringWsSrv) {
            this.btCreateWsSrvSpring.setDisable(false);
         }
      }
   }

   /**
    * A single check, enabling btCreateEndpoint only when the controller reports false.
    */
   private void initEndpoints() throws PrileriaException {
      //Onglet Endpoint

      Boolean hasEndpoint = controller.dtoHasEndpoint(moduleSelected, dtoSelected);
      if (null != hasEndpoint) {
         this.rbEndpointOui.setSelected(hasEndpoint);
         this.rbEndpointNon.setSelected(!hasEndpoint);
         if(!hasEndpoint) {
            this.btCreateEndpoint.setDisable(false);
         }
      }
   }

   /**
    * A single client-side check, enabling btCreateWsCli only when the controller reports false.
    */
   private void initWsCli() throws PrileriaException {
      //Onglet Client

      Boolean hasImplementationService = controller.endpointHasClientImplementation(moduleSelected, dtoSelected);
      if (null != hasImplementationService) {
         this.rbWsCliOui.setSelected(hasImplementationService);
         this.rbWsCliNon.setSelected(!hasImplementationService);
         if(!hasImplementationService) {
            this.btCreateWsCli.setDisable(false);
         }
      }
   }

   /**
    * Every create action follows one pattern: on a true result the "Oui" radio is selected, the
    * button disabled and a message shown; a false result changes nothing and shows nothing; an
    * exception is logged and shown in a dialog.
    */
   @FXML
   private void insertInPersistence() {
      //Ajoute la classe dans le fichier de persistence
      try {
         if(this.controller.addEntityInPersistence(moduleSelected, entitySelected)) {
            rbPersistenceOui.setSelected(true);
            btInsertionPersistence.setDisable(true);
            this.showMessage("Insertion", "Persistence", "Insertion dans le fichier de persistence terminée");
         }
      } catch(Exception ex) {
         ex.printStackTrace();
         logger.error("Erreur lors de l'insertion dans le fichier de persistence");
         this.showException("Insertion persistence", ex);
      }

   }

   @FXML
   private void createDao() {
      //Création de l'interface de DAO
      try {
         // Uses the module and entity only, like the DAO check in initDao.
         if(this.controller.createDao(moduleSelected, entitySelected)) {
            rbDaoOui.setSelected(true);
            btCreateDao.setDisable(true);
            this.showMessage("Création", "DAO", "Création de l'interface de DAO terminée");
         }
      } catch(Exception ex) {
         ex.printStackTrace();
         logger.error("Erreur lors de la création de l'interface de DAO");
         this.showException("Création DAO", ex);
      }
   }

   @FXML
   private void createInterfaceMapping() {
      //Création de l'interface de mapping
      try {
         // Needs all three selections, since the mapping interface pairs an entity with a DTO.
         if(this.controller.createInterfaceMapping(moduleSelected, entitySelected, dtoSelected)) {
            rbInterfaceMappingOui.setSelected(true);
            btCreateInterfaceMapping.setDisable(true);
            this.showMessage("Création", "Mapping", "Création de l'interface de mapping terminée");
         }
      } catch(Exception ex) {
         ex.printStackTrace();
         logger.error("Erreur lors de la création de l'interface de mapping");
         this.showException("Création interface mapping", ex);
      }
   }

   @FXML
   private void createImplementationMapping() {
      //Création de l'implémentation du mapping
      try {
         // The argument order here is entity, DTO, module, followed by the row positions collected
         // from drag and drop, which pair entity and DTO fields that share a position.
         if(this.controller.generateImplementationMapping(entitySelected, dtoSelected,
               moduleSelected, this.mapEntityFieldsPositions, this.mapDtoFieldsPositions)) {
            rbImplementationMappingOui.setSelected(true);
            btCreateImplementationMapping.setDisable(true);
            this.showMessage("Création", "Mapping", "Création de l'implémentation de mapping terminée");
         }
      } catch(Exception ex) {
         ex.printStackTrace();
         logger.error("Erreur lors de la création de l'implémentation de mapping");
         this.showException("Création implementation mapping", ex);
      }
   }

   @FXML
   private void saveMapping() {
   }

   @FXML
   private void createInterfaceSubService() {
      //Création de l'interface de sous-service
      try {
         // Depends on module and DTO only.
         if(this.controller.createInterfaceSubService(moduleSelected, dtoSelected)) {
            rbInterfaceSubServiceOui.setSelected(true);
            btCreateInterfaceSubService.setDisable(true);
            this.showMessage("Création", "Sous-service", "Création de l'interface de sous-service terminée");
         }
      } catch(Exception ex) {
         ex.printStackTrace();
         logger.error("Erreur lors de la création de l'interface de sous service");
         this.showException("Création interface sous service", ex);
      }
   }

   @FXML
   private void createImplementationSubService() {
      //Création de l'implémentation de sous-service
      try {
         // Depends on module and DTO only; success marks the implementation radio, not the
         // interface one.
         if(this.controller.generateImplementationSubService(moduleSelected, dtoSelected)) {
            rbImplementationSubServiceOui.setSelected(true);
            btCreateImplementationSubService.setDisable(true);
            this.showMessage("Création", "Sous-service", "Création de l'implémentation de sous service terminée");
         }
      } catch(Exception ex) {
         ex.printStackTrace();
         logger.error("Erreur lors de la création de l'implémentation de sous-service");
         this.showException("Création implementation sous service", ex);
      }
   }

   @FXML
   private void createInterfaceService() {
      //Création de l'interface de service
      try {
         // Passes the DTO before the entity, unlike the mapping calls.
         if(this.controller.createInterfaceService(moduleSelected, dtoSelected, entitySelected)) {
            rbInterfaceServiceOui.setSelected(true);
            btCreateInterfaceService.setDisable(true);
            this.showMessage("Création", "Service", "Création de l'interface de service terminée");
         }
      } catch(Exception ex) {
         ex.printStackTrace();
         logger.error("Erreur lors de la création de l'interface de service");
         this.showException("Création interface service", ex);
      }
   }

   @FXML
   private void createImplementationService() {
      //Création de l'implémentation de service
      try {
         // Same argument order as createInterfaceService: module, DTO, entity.
         if(this.controller.generateImplementationService(moduleSelected, dtoSelected, entitySelected)) {
            rbImplementationServiceOui.setSelected(true);
            btCreateImplementationService.setDisable(true);
            this.showMessage("Création", "Service", "Création de l'implémentation de service terminée");
         }
      } catch(Exception ex) {
         ex.printStackTrace();
         logger.error("Erreur lors de la création de l'implémentation de service");
         this.showException("Création implementation service", ex);
      }
   }

   @FXML
   private void createEndpoint() {
      //Création de l'endpoint
      try {
         // Depends on module and DTO only.
         if(this.controller.createEndpoint(moduleSelected, dtoSelected)) {
            rbEndpointOui.setSelected(true);
            btCreateEndpoint.setDisable(true);
            this.showMessage("Création", "Endpoint", "Création de l'endpoint terminée");
         }
      } catch(Exception ex) {
         ex.printStackTrace();
         logger.error("Erreur lors de la création de l'endpoint");
         this.showException("Création implementation endpoint", ex);
      }
   }

   @FXML
   private void createWsSrvSpring() {
      //Injection de l'implémentation endpoint serv dans contexte spring
      try {
         // Registers the server endpoint implementation in the Spring context; success updates the
         // Spring radio pair in the server tab.
         if(this.controller.injectEndpointImplSrvInSpring(moduleSelected, dtoSelected)) {
            rbWsSrvSpringOui.setSelected(true);
            btCreateWsSrvSpring.setDisable(true);
            this.showMessage("Injection", "Implémentation serveur", "Injection de l'implémentation de l'endpoint dans le contexte Spring terminée");
         }
      } catch(Exception ex) {
         ex.printStackTrace();
         logger.error("Erreur lors de l'injection de l'implémentation dans le contexte Spring");
         this.showException("Erreur lors de l'injection de l'implémentation dans le contexte Spring", ex);
      }
   }

   @FXML
   private void createWsCli() {
      //Création de l'implémentation endpoint cli
      try {
         // Creates the client-side endpoint implementation for the selected module and DTO.
         if(this.controller.createWsCli(moduleSelected, dtoSelected)) {
            rbWsCliOui.setSelected(true);
            btCreateWsCli.setDisable(true);
            this.showMessage("Injection", "Implémentation client", "Création de l'implémentation d'endpoint côté client terminé");
         }
      } catch(Exception ex) {
         ex.printStackTrace();
         logger.error("Erreur lors de la création de l'implémentation d'endpoint côté client");
         this.showException("Erreur lors de la création de l'implémentation d'endpoint côté client", ex);
      }
   }

   @FXML
   private void createImplementationWsSrv() {
      //Implementation d'endpoint serv
      try {
         // Creates the server-side endpoint implementation; success updates the implementation
         // radio pair in the server tab, separate from the Spring registration pair.
         if(this.controller.createEndpointImplSrv(moduleSelected, dtoSelected)) {
            rbWsSrvImplementationOui.setSelected(true);
            btCreateImplementationWsSrv.setDisable(true);
            this.showMessage("Création", "Création implementation Endpoint serveur", "Création de l'implémentation de l'endpoint côté serveur terminé");
         }
      } catch(Exception ex) {
         ex.printStackTrace();
         logger.error("Erreur lors de l'injection de l'implémentation dans le contexte Spring");
         this.showException("Erreur lors de l'injection de l'implémentation dans le contexte Spring", ex);
      }
   }

}
