/*
 * Lets an administrator edit display themes in three linked tables: the themes, the selectors of
 * the selected theme, and the properties of the selected selector, each property with a critical
 * checkbox. initView lays out the panes, sets up the buttons, columns and selection listeners,
 * loads the themes from the controller and then attaches the three observable lists to their
 * tables. Selecting a row in one table refills the table below it from the chosen object's own
 * list, and three selected fields remember the rows that the toolbar buttons act on. Cell edits
 * and checkbox clicks go through the save methods, which send the row to the controller and show
 * what it returns. The add, delete, copy and move buttons call the controller and then rebuild
 * only the lists they affect.
 */
package com.prileria.client.alyosoftfx.adm.themes;

import com.prileria.client.alyosoftfx.components.object.SelectableDTO;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.adm.themes.AdmThemesController;
import com.prileria.server.dto.base.PrefThemesDTO;
import com.prileria.server.dto.base.PrefThemesPropertiesDTO;
import com.prileria.server.dto.base.PrefThemesSelectorDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.control.tableview2.cell.TextField2TableCell;
import org.kordamp.ikonli.entypo.Entypo;
import org.kordamp.ikonli.javafx.FontIcon;
import org.kordamp.ikonli.material.Material;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Spring bean whose type parameter fixes the type of the inherited controller field; every server
 * call in this class goes through that field and reports failure as a PrileriaException, which is
 * logged and usually shown with showException.
 */
@Component
public class AdmThemesView extends AbstractFXController<AdmThemesController> {
  private static final Logger logger = LogManager.getLogger(AdmThemesView.class);

  @FXML private BorderPane bpAdmThemes;
  @FXML private TitledPane tpTheme;
  @FXML private BorderPane bpThemeContent;
  
  @FXML private BorderPane bpThemeTable;
  @FXML private TableView<PrefThemesDTO> tableTheme;
  @FXML private TableColumn<PrefThemesDTO, String> colThemeId;
  @FXML private TableColumn<PrefThemesDTO, String> colThemeNom;
  @FXML private AnchorPane toolbarTheme;
  @FXML private Button btAddTheme;
  @FXML private Button btDeleteTheme;
  @FXML private Button btCopyTheme;
  
  @FXML private BorderPane bpSelectorTable;
  @FXML private TableView<PrefThemesSelectorDTO> tableSelector;
  @FXML private TableColumn<PrefThemesSelectorDTO, String> colSelectorId;
  @FXML private TableColumn<PrefThemesSelectorDTO, String> colSelectorOrdre;
  @FXML private TableColumn<PrefThemesSelectorDTO, String> colSelectorSelecteur;
  @FXML private AnchorPane toolbarSelector;
  @FXML private Button btAddSelector;
  @FXML private Button btDeleteSelector;
  @FXML private Button btMoveUpSelector;
  @FXML private Button btMoveDownSelector;
  
  @FXML private BorderPane bpPropertiesTable;
  @FXML private TableView<SelectableDTO<PrefThemesPropertiesDTO>> tableProperties;
  @FXML private TableColumn<SelectableDTO<PrefThemesPropertiesDTO>, String> colPropertiesId;
  @FXML private TableColumn<SelectableDTO<PrefThemesPropertiesDTO>, String> colPropertiesOrdre;
  @FXML private TableColumn<SelectableDTO<PrefThemesPropertiesDTO>, Boolean> colPropertiesCritical;
  @FXML private TableColumn<SelectableDTO<PrefThemesPropertiesDTO>, String> colPropertiesProperty;
  @FXML private TableColumn<SelectableDTO<PrefThemesPropertiesDTO>, String> colPropertiesPropertyValue;
  @FXML private AnchorPane toolbarProperties;
  @FXML private Button btAddProperty;
  @FXML private Button btDeleteProperty;
  @FXML private Button btMoveUpProperty;
  @FXML private Button btMoveDownProperty;
  
  /**
   * Backing list for the theme table. initDatas fills it before initTables hands it to the table,
   * and the same instance stays in place afterwards, so every reload is a clear followed by addAll
   * rather than a new list.
   */
  private ObservableList<PrefThemesDTO> listeThemes = FXCollections.observableArrayList();
  /**
   * These fields keep the last non-null selection. They are reset when the rows they point to leave
   * the screen: a successful delete, another theme (selector and property), another selector
   * (property).
   */
  private PrefThemesDTO themeSelected;
  
  /**
   * Holds references to the objects in the selected theme's own selector list, not copies. An edit
   * in the table therefore also changes the theme's object, until a save replaces that row with
   * the controller's copy.
   */
  private ObservableList<PrefThemesSelectorDTO> listeSelecteurs = FXCollections.observableArrayList();
  private PrefThemesSelectorDTO selectorSelected;
  
  /**
   * Each property is wrapped so that its critical flag has a BooleanProperty the checkbox column
   * can bind to. The wrappers are built anew each time this list is refilled, so a wrapper and its
   * listener last only until the next refill.
   */
  private ObservableList<SelectableDTO<PrefThemesPropertiesDTO>> listeProperties = FXCollections.observableArrayList();
  private SelectableDTO<PrefThemesPropertiesDTO> propertySelected;

  @Override
  @Value("/fxml/AdmThemes.fxml")
  public void setFxmlFilePath(String filePath) {
    this.fxmlFilePath = filePath;
  }

  /**
   * The order matters. Layout, buttons and columns are set up before the selection listeners, and
   * the listeners exist before any data arrives. initTables runs last, so the themes that
   * initDatas loaded are shown while the selection fields and the detail lists start empty.
   */
  public void initView() {
    logger.debug("Initialisation de l'administration des themes");
    
    this.initSizes();
    
    this.initButtons();
    
    this.initTableView();
    
    this.initEvents();
    
    this.initDatas();
    
    this.initTables();
    
  }
  
  
  
  /**
   * The detail lists start empty because no theme or selector is selected yet, also when the tab is
   * opened again. The tables share these list instances, so later clear/addAll calls show up
   * without calling setItems again.
   */
  private void initTables() {
    this.themeSelected = null;
    this.selectorSelected = null;
    this.propertySelected = null;
    this.listeSelecteurs.clear();
    this.listeProperties.clear();
    
    this.tableTheme.setItems(this.listeThemes);
    this.tableSelector.setItems(this.listeSelecteurs);
    this.tableProperties.setItems(this.listeProperties);
  }

  private void initSizes() {
    // Min, pref and max are bound to the same value on each node, so its size follows that value
    // exactly instead of its content. The outer pane follows the tab content size held by
    // SessionIHM, and the titled pane follows the outer pane.
    this.bpAdmThemes.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
    this.bpAdmThemes.minWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
    this.bpAdmThemes.maxWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
    this.bpAdmThemes.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
    this.bpAdmThemes.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
    this.bpAdmThemes.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
    
    this.tpTheme.prefWidthProperty().bind(this.bpAdmThemes.widthProperty());
    this.tpTheme.minWidthProperty().bind(this.bpAdmThemes.widthProperty());
    this.tpTheme.maxWidthProperty().bind(this.bpAdmThemes.widthProperty());
    this.tpTheme.prefHeightProperty().bind(this.bpAdmThemes.heightProperty());
    this.tpTheme.minHeightProperty().bind(this.bpAdmThemes.heightProperty());
    this.tpTheme.maxHeightProperty().bind(this.bpAdmThemes.heightProperty());
    
    this.bpThemeContent.prefWidthProperty().bind(this.tpTheme.widthProperty());
    this.bpThemeContent.minWidthProperty().bind(this.tpTheme.widthProperty());
    this.bpThemeContent.maxWidthProperty().bind(this.tpTheme.widthProperty());
    // The content pane is 25 less in height than the titled pane. With a titled pane 625 high, the
    // content is 600 high and each of the three table panes below gets 200.
    this.bpThemeContent.prefHeightProperty().bind(this.tpTheme.heightProperty().subtract(25));
    this.bpThemeContent.minHeightProperty().bind(this.tpTheme.heightProperty().subtract(25));
    this.bpThemeContent.maxHeightProperty().bind(this.tpTheme.heightProperty().subtract(25));
    
    
    // Each table pane takes one third of the content height. Its table takes the pane's width less
    // the toolbar's width, for example 900 - 40 = 860, which leaves the toolbar its room beside
    // the table. The selector and property panes below follow the same rule.
    this.bpThemeTable.prefWidthProperty().bind(this.bpThemeContent.widthProperty());
    this.bpThemeTable.minWidthProperty().bind(this.bpThemeContent.widthProperty());
    this.bpThemeTable.maxWidthProperty().bind(this.bpThemeContent.widthProperty());
    this.bpThemeTable.prefHeightProperty().bind(this.bpThemeContent.heightProperty().divide(3));
    this.bpThemeTable.minHeightProperty().bind(this.bpThemeContent.heightProperty().divide(3));
    this.bpThemeTable.maxHeightProperty().bind(this.bpThemeContent.heightProperty().divide(3));
    this.tableTheme.minHeightProperty().bind(this.bpThemeTable.heightProperty());
    this.tableTheme.maxHeightProperty().bind(this.bpThemeTable.heightProperty());
    this.tableTheme.prefWidthProperty().bind(this.bpThemeTable.widthProperty().subtract(this.toolbarTheme.widthProperty()));
    this.tableTheme.minWidthProperty().bind(this.bpThemeTable.widthProperty().subtract(this.toolbarTheme.widthProperty()));
    this.tableTheme.maxWidthProperty().bind(this.bpThemeTable.widthProperty().subtract(this.toolbarTheme.widthProperty()));

    this.bpSelectorTable.prefWidthProperty().bind(this.bpThemeContent.widthProperty());
    this.bpSelectorTable.minWidthProperty().bind(this.bpThemeContent.widthProperty());
    this.bpSelectorTable.maxWidthProperty().bind(this.bpThemeContent.widthProperty());
    this.bpSelectorTable.prefHeightProperty().bind(this.bpThemeContent.heightProperty().divide(3));
    this.bpSelectorTable.minHeightProperty().bind(this.bpThemeContent.heightProperty().divide(3));
    this.bpSelectorTable.maxHeightProperty().bind(this.bpThemeContent.heightProperty().divide(3));
    this.tableSelector.minHeightProperty().bind(this.bpSelectorTable.heightProperty());
    this.tableSelector.maxHeightProperty().bind(this.bpSelectorTable.heightProperty());
    this.tableSelector.prefWidthProperty().bind(this.bpSelectorTable.widthProperty().subtract(this.toolbarSelector.widthProperty()));
    this.tableSelector.minWidthProperty().bind(this.bpSelectorTable.widthProperty().subtract(this.toolbarSelector.widthProperty()));
    this.tableSelector.maxWidthProperty().bind(this.bpSelectorTable.widthProperty().subtract(this.toolbarSelector.widthProperty()));

    this.bpPropertiesTable.prefWidthProperty().bind(this.bpThemeContent.widthProperty());
    this.bpPropertiesTable.minWidthProperty().bind(this.bpThemeContent.widthProperty());
    this.bpPropertiesTable.maxWidthProperty().bind(this.bpThemeContent.widthProperty());
    this.bpPropertiesTable.prefHeightProperty().bind(this.bpThemeContent.heightProperty().divide(3));
    this.bpPropertiesTable.minHeightProperty().bind(this.bpThemeContent.heightProperty().divide(3));
    this.bpPropertiesTable.maxHeightProperty().bind(this.bpThemeContent.heightProperty().divide(3));
    this.tableProperties.minHeightProperty().bind(this.bpPropertiesTable.heightProperty());
    this.tableProperties.maxHeightProperty().bind(this.bpPropertiesTable.heightProperty());
    this.tableProperties.prefWidthProperty().bind(this.bpPropertiesTable.widthProperty().subtract(this.toolbarProperties.widthProperty()));
    this.tableProperties.minWidthProperty().bind(this.bpPropertiesTable.widthProperty().subtract(this.toolbarProperties.widthProperty()));
    this.tableProperties.maxWidthProperty().bind(this.bpPropertiesTable.widthProperty().subtract(this.toolbarProperties.widthProperty()));
  }

  private void initButtons() {
    // Each button gets its own FontIcon because a JavaFX node can have only one parent. The same
    // icon type is therefore created once for each table that uses it.
    FontIcon addIconTheme = new FontIcon(Material.ADD);
    FontIcon deleteIconTheme = new FontIcon(Material.DELETE_FOREVER);
    FontIcon copyIconTheme = new FontIcon(Entypo.COPY);
    FontIcon addIconSelector = new FontIcon(Material.ADD);
    FontIcon deleteIconSelector = new FontIcon(Material.DELETE_FOREVER);
    FontIcon moveUpIconSelector = new FontIcon(Material.KEYBOARD_ARROW_UP);
    FontIcon moveDownIconSelector = new FontIcon(Material.KEYBOARD_ARROW_DOWN);
    FontIcon addIconProperty = new FontIcon(Material.ADD);
    FontIcon deleteIconProperty = new FontIcon(Material.DELETE_FOREVER);
    FontIcon moveUpIconProperty = new FontIcon(Material.KEYBOARD_ARROW_UP);
    FontIcon moveDownIconProperty = new FontIcon(Material.KEYBOARD_ARROW_DOWN);
    
    addIconTheme.setIconColor(Color.LIGHTGREEN);
    addIconTheme.setIconSize(20);
    deleteIconTheme.setIconColor(Color.RED);
    deleteIconTheme.setIconSize(20);
    copyIconTheme.setIconColor(Color.ALICEBLUE);
    copyIconTheme.setIconSize(20);
    addIconSelector.setIconColor(Color.LIGHTGREEN);
    addIconSelector.setIconSize(20);
    deleteIconSelector.setIconColor(Color.RED);
    deleteIconSelector.setIconSize(20);
    moveUpIconSelector.setIconColor(Color.LIGHTBLUE);
    moveUpIconSelector.setIconSize(20);
    moveDownIconSelector.setIconColor(Color.LIGHTBLUE);
    moveDownIconSelector.setIconSize(20);
    addIconProperty.setIconColor(Color.LIGHTGREEN);
    addIconProperty.setIconSize(20);
    deleteIconProperty.setIconColor(Color.RED);
    deleteIconProperty.setIconSize(20);
    moveUpIconProperty.setIconColor(Color.LIGHTBLUE);
    moveUpIconProperty.setIconSize(20);
    moveDownIconProperty.setIconColor(Color.LIGHTBLUE);
    moveDownIconProperty.setIconSize(20);
    
    // With empty padding the 20-sized icon fills the button; the action's name appears only in the
    // tooltip.
    this.btAddTheme.setGraphic(addIconTheme);
    this.btAddTheme.setPadding(Insets.EMPTY);
    this.btAddTheme.setTooltip(new Tooltip("Ajouter"));
    this.btDeleteTheme.setGraphic(deleteIconTheme);
    this.btDeleteTheme.setPadding(Insets.EMPTY);
    this.btDeleteTheme.setTooltip(new Tooltip("Supprimer"));
    this.btCopyTheme.setGraphic(copyIconTheme);
    this.btCopyTheme.setPadding(Insets.EMPTY);
    this.btCopyTheme.setTooltip(new Tooltip("Copier"));
    
    this.btAddSelector.setGraphic(addIconSelector);
    this.btAddSelector.setPadding(Insets.EMPTY);
    this.btAddSelector.setTooltip(new Tooltip("Ajouter"));
    this.btDeleteSelector.setGraphic(deleteIconSelector);
    this.btDeleteSelector.setPadding(Insets.EMPTY);
    this.btDeleteSelector.setTooltip(new Tooltip("Supprimer"));
    this.btMoveUpSelector.setGraphic(moveUpIconSelector);
    this.btMoveUpSelector.setPadding(Insets.EMPTY);
    this.btMoveUpSelector.setTooltip(new Tooltip("Remonter"));
    this.btMoveDownSelector.setGraphic(moveDownIconSelector);
    this.btMoveDownSelector.setPadding(Insets.EMPTY);
    this.btMoveDownSelector.setTooltip(new Tooltip("Descendre"));
    
    this.btAddProperty.setGraphic(addIconProperty);
    this.btAddProperty.setPadding(Insets.EMPTY);
    this.btAddProperty.setTooltip(new Tooltip("Ajouter"));
    this.btDeleteProperty.setGraphic(deleteIconProperty);
    this.btDeleteProperty.setPadding(Insets.EMPTY);
    this.btDeleteProperty.setTooltip(new Tooltip("Supprimer"));
    this.btMoveUpProperty.setGraphic(moveUpIconProperty);
    this.btMoveUpProperty.setPadding(Insets.EMPTY);
    this.btMoveUpProperty.setTooltip(new Tooltip("Remonter"));
    this.btMoveDownProperty.setGraphic(moveDownIconProperty);
    this.btMoveDownProperty.setPadding(Insets.EMPTY);
    this.btMoveDownProperty.setTooltip(new Tooltip("Descendre"));
  }

  private void initTableView() {
    // The constrained policy fits the columns into the table's width. The max widths set for each
    // table are in the ratio 10:90 for themes, 10:10:80 for selectors and 10:10:10:35:35 for
    // properties.
    this.tableTheme.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
    this.colThemeId.setMaxWidth(2.147483648E08);
    this.colThemeNom.setMaxWidth(1.9327352832E09);
    
    this.tableSelector.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
    this.colSelectorId.setMaxWidth(2.147483648E08);
    this.colSelectorOrdre.setMaxWidth(2.147483648E08);
    this.colSelectorSelecteur.setMaxWidth(1.7179869184E09);
    
    this.tableProperties.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
    this.colPropertiesId.setMaxWidth(2.147483648E08);
    this.colPropertiesOrdre.setMaxWidth(2.147483648E08);
    this.colPropertiesCritical.setMaxWidth(2.147483648E08);
    this.colPropertiesProperty.setMaxWidth(7.516192768E08);
    this.colPropertiesPropertyValue.setMaxWidth(7.516192768E08);
    
    // Each cell value is a new SimpleStringProperty built from the DTO each time the factory is
    // called, not bound to it. A later change to the DTO therefore shows only after the row is
    // replaced or the table is refreshed. A null id, as on a row that has never been saved, and a
    // blank name both show as an empty cell.
    this.colThemeId.setCellValueFactory(cellData -> new SimpleStringProperty(null != cellData.getValue().getId() ? String.valueOf(cellData.getValue().getId()) : ""));
    this.colThemeNom.setCellValueFactory(cellData -> new SimpleStringProperty(StringUtils.isNotBlank(cellData.getValue().getNom()) ? cellData.getValue().getNom() : ""));
    
    this.colSelectorId.setCellValueFactory(cellData -> new SimpleStringProperty(null != cellData.getValue().getId() ? String.valueOf(cellData.getValue().getId()) : ""));
    this.colSelectorOrdre.setCellValueFactory(cellData -> new SimpleStringProperty(null != cellData.getValue().getOrdre() ? String.valueOf(cellData.getValue().getOrdre()) : ""));
    this.colSelectorSelecteur.setCellValueFactory(cellData -> new SimpleStringProperty(StringUtils.isNotBlank(cellData.getValue().getSelector()) ? cellData.getValue().getSelector() : ""));
    
    // The property columns read through the wrapper's getDto(). A null order, like a null id,
    // shows as an empty cell rather than the text "null".
    this.colPropertiesId.setCellValueFactory(cellData -> new SimpleStringProperty(null != cellData.getValue().getDto().getId() ? String.valueOf(cellData.getValue().getDto().getId()) : ""));
    this.colPropertiesOrdre.setCellValueFactory(cellData -> new SimpleStringProperty(null != cellData.getValue().getDto().getOrdre() ? String.valueOf(cellData.getValue().getDto().getOrdre()) : ""));
    // Bound to the wrapper's own BooleanProperty rather than a fresh copy. Checkbox clicks
    // therefore change that property, and the listener attached to each wrapper persists the
    // change.
    this.colPropertiesCritical.setCellValueFactory(cellData -> cellData.getValue().getSelectedProperty());
    this.colPropertiesProperty.setCellValueFactory(cellData -> new SimpleStringProperty(StringUtils.isNotBlank(cellData.getValue().getDto().getProperty())? cellData.getValue().getDto().getProperty() : ""));
    this.colPropertiesPropertyValue.setCellValueFactory(cellData -> new SimpleStringProperty(StringUtils.isNotBlank(cellData.getValue().getDto().getValue()) ? cellData.getValue().getDto().getValue() : ""));
    
    // The table and the column must both be editable for the text cell to open an editor.
    this.tableTheme.setEditable(true);
    this.colThemeNom.setEditable(true);
    this.colThemeNom.setCellFactory(TextField2TableCell.forTableColumn());
    // The row is found by the edited position in the table's items, which is listeThemes. The new
    // name is written into that DTO first, so the save sends it. The save then puts the
    // controller's copy in place of the row.
    this.colThemeNom.setOnEditCommit(e -> {
      e.getTableView().getItems().get(e.getTablePosition().getRow()).setNom(e.getNewValue());
      this.saveTheme(e.getTableView().getItems().get(e.getTablePosition().getRow()));
    });
    
    this.tableSelector.setEditable(true);
    this.colSelectorSelecteur.setEditable(true);
    this.colSelectorSelecteur.setCellFactory(TextField2TableCell.forTableColumn());
    // Same path for the selector text. The saved copy replaces the row and is selected; when that
    // changes the selected item, the selector listener refills the properties table from the saved
    // copy.
    this.colSelectorSelecteur.setOnEditCommit(e -> {
      e.getTableView().getItems().get(e.getTablePosition().getRow()).setSelector(e.getNewValue());
      this.saveSelector(e.getTableView().getItems().get(e.getTablePosition().getRow()));
    });

    this.tableProperties.setEditable(true);
    this.colPropertiesProperty.setEditable(true);
    this.colPropertiesPropertyValue.setEditable(true);
    this.colPropertiesProperty.setCellFactory(TextField2TableCell.forTableColumn());
    // Edits in both text columns of the property table change only the wrapper's DTO and keep the
    // wrapper in place. The checkbox binding and the critical listener therefore stay attached
    // across saves.
    this.colPropertiesProperty.setOnEditCommit(e -> {
      e.getTableView().getItems().get(e.getTablePosition().getRow()).getDto().setProperty(e.getNewValue());
      this.saveProperty(e.getTableView().getItems().get(e.getTablePosition().getRow()).getDto());
    });
    this.colPropertiesPropertyValue.setCellFactory(TextField2TableCell.forTableColumn());
    this.colPropertiesPropertyValue.setOnEditCommit(e -> {
      e.getTableView().getItems().get(e.getTablePosition().getRow()).getDto().setValue(e.getNewValue());
      this.saveProperty(e.getTableView().getItems().get(e.getTablePosition().getRow()).getDto());
    });
    // The cell shows the BooleanProperty returned by the cell value factory, which is the
    // wrapper's own property.
    this.colPropertiesCritical.setCellFactory(column -> new CheckBoxTableCell());
    this.colPropertiesCritical.setOnEditCommit(e -> {
      e.getTableView().getItems().get(e.getTablePosition().getRow()).getDto().setCritical(e.getNewValue());
      this.saveProperty(e.getTableView().getItems().get(e.getTablePosition().getRow()).getDto());
    });
    this.colPropertiesCritical.setEditable(true);
    this.colPropertiesCritical.setStyle("-fx-alignment: CENTER;");
  }

  /**
   * Precondition: the object passed must still be in listeThemes, because the saved copy goes at
   * its index there. Editing the third row, for example, replaces index 2 and then selects the new
   * object.
   */
  private void saveTheme(PrefThemesDTO themeToSave) {
    try {
      // The controller keeps the server's copy in memory. It takes the row's place and is selected,
      // so its id shows and the selectors saved under it come back when it is selected again.
      PrefThemesDTO themeSaved = this.controller.saveTheme(themeToSave);
      this.listeThemes.set(this.listeThemes.indexOf(themeToSave), themeSaved);
      this.tableTheme.getSelectionModel().select(themeSaved);
    } catch (PrileriaException ex) {
      logger.error("Erreur lors de l'enregistrement du thème", ex);
      ex.printStackTrace();
      showException(ex.getMessage(), ex);
    }
  }

  /**
   * Same precondition as saveTheme: the selector must still be in listeSelecteurs, since its index
   * is where the saved copy goes.
   */
  private void saveSelector(PrefThemesSelectorDTO selectorToSave) {
    try {
      // Same as for a theme: the row shown is the copy kept in memory, which holds the properties.
      PrefThemesSelectorDTO selectorSaved = this.controller.saveSelector(selectorToSave);
      this.listeSelecteurs.set(this.listeSelecteurs.indexOf(selectorToSave), selectorSaved);
      this.tableSelector.getSelectionModel().select(selectorSaved);
    } catch (PrileriaException ex) {
      logger.error("Erreur lors de l'enregistrement du selecteur", ex);
      ex.printStackTrace();
      showException(ex.getMessage(), ex);
    }
  }

  /**
   * Unlike themes and selectors, the row object is kept. Only the id returned by the controller is
   * copied into it, and refresh() redraws the snapshot cells so that a newly assigned id appears.
   */
  private void saveProperty(PrefThemesPropertiesDTO propertyToSave) {
    try {
      propertyToSave.setId(this.controller.saveProperty(propertyToSave).getId());
      this.tableProperties.refresh();
    } catch (PrileriaException ex) {
      logger.error("Erreur lors de l'enregistrement du selecteur", ex);
      ex.printStackTrace();
      showException(ex.getMessage(), ex);
    }
  }

  /**
   * The one-argument addListener takes the lambda as an InvalidationListener, so its argument is
   * the property itself, cast back to read the value. Reading the value revalidates the property,
   * which lets the next checkbox change fire the listener again. Each firing writes the flag into
   * the DTO and saves it. Since saveProperty keeps the same DTO, the wrapper stays valid after the
   * save.
   */
  private void attachCriticalListener(SelectableDTO<PrefThemesPropertiesDTO> selectable) {
    selectable.getSelectedProperty().addListener(newVal -> {
      selectable.setSelectedProperty(((BooleanProperty)newVal).getValue());
      selectable.getDto().setCritical(((BooleanProperty)newVal).getValue()); // Envoyé en base ici.
      this.saveProperty(selectable.getDto());
    });
  }

  private void initEvents() {
    // Each of the three listeners ignores a null selection, which a table reports when its list is
    // cleared or the selected row is removed. Clearing a detail list here therefore never triggers
    // another refill.
    this.tableTheme.getSelectionModel().selectedItemProperty().addListener((obs, oldSelection, newSelection) -> {
      if (null != newSelection) {
        this.themeSelected = newSelection;
        this.selectorSelected = null;
        this.propertySelected = null;
        this.listeSelecteurs.clear();
        this.listeProperties.clear();
        // The selector table is filled from the theme's own list, so selectors saved under this
        // theme earlier in the session come back each time it is selected.
        this.listeSelecteurs.addAll(this.themeSelected.getListeSelectors());
      }
    });
    
    this.tableSelector.getSelectionModel().selectedItemProperty().addListener((obs, oldSelection, newSelection) -> {
      if (null != newSelection) {
        this.selectorSelected = newSelection;
        this.propertySelected = null;
        this.listeProperties.clear();
        // Each property is wrapped again. The previous wrappers leave along with their listeners
        // when the list is cleared above.
        for (PrefThemesPropertiesDTO selectableDTO : this.selectorSelected.getListeProperties()) {
          SelectableDTO<PrefThemesPropertiesDTO> selectable = new SelectableDTO<>(selectableDTO);
          // The checkbox is seeded from the DTO before the listener is attached, so seeding does
          // not trigger a save.
          selectable.setSelectedProperty(selectableDTO.getCritical());
          this.attachCriticalListener(selectable);
          this.listeProperties.add(selectable); 
        }
      }
    });
    
    this.tableProperties.getSelectionModel().selectedItemProperty().addListener((obs, oldSelection, newSelection) -> {
      if (null != newSelection) {
        // Only remembers the row; deleting and moving act on it.
        this.propertySelected = newSelection;
      }
    });
  }

  private void initDatas() {
    try {
      // The list is cleared before the controller is called. A failed load therefore leaves the
      // theme table empty, and the error is shown.
      this.listeThemes.clear();
      this.listeThemes.addAll(this.controller.getListeThemes());
      
    } catch (PrileriaException ex) {
      ex.printStackTrace();
      logger.error("Erreur lors de la récupération des thèmes", ex);
      showException(ex.getMessage(), ex);
    }
  }

  @FXML
  private void addTheme() {
    logger.debug("Clic sur la demande d'ajout d'un thème");
    // The new theme exists only in the table until its name is committed, which sends it through
    // saveTheme. Its id cell stays empty until then.
    this.listeThemes.add(new PrefThemesDTO());
  }

  @FXML
  private void deleteTheme() {
    // With no theme selected an error message is shown. Cancelling the confirmation does nothing,
    // and a false result or an exception leaves the tables as they were.
    if (null != this.themeSelected) {
      if (showMessageConfirmation("Suppression", "Suppression d'un thème", "Êtes-vous sûr de vouloir supprimer le thème " + themeSelected.getNom())) {
        try {
          if (this.controller.deleteTheme(this.themeSelected)) {
            // On success the whole theme list is reloaded from the controller. The deleted theme's
            // selectors and properties leave the screen with it, and nothing stays selected.
            this.initTables();
            this.listeThemes.clear();
            this.initDatas();
            this.showMessage("Suppression", "Suppression d'un thème", "Le thème a été supprimé");
          } else {
            this.showMessage("Suppression", "Suppression d'un thème", "Erreur lors de la suppression du thème");
          }
        } catch (PrileriaException ex) {
          showException(ex.getMessage(), ex);
        }
      }
    } else {
      this.showMessageErreur("Suppression", "Suppression d'un thème", "Veuillez selectionner un thème");
    }

  }

  @FXML
  private void copyTheme() {
    if (null != this.themeSelected && showMessageConfirmation("Thèmes", "Duplication", "Êtes-vous sûr de vouloir dupliquer le thème " + themeSelected.getNom() + " ?")) {
      // Builds a new theme tree that copies only the order, selector text, critical flag, property
      // name and value. Ids and foreign keys are not copied. The name gets a suffix, so "Dark"
      // becomes "Dark 2".
      PrefThemesDTO newTheme = new PrefThemesDTO();
      newTheme.setNom(this.themeSelected.getNom() + " 2");
      for (PrefThemesSelectorDTO selectorToCopy : this.themeSelected.getListeSelectors()) {
        PrefThemesSelectorDTO newSelector = new PrefThemesSelectorDTO();
        newSelector.setOrdre(selectorToCopy.getOrdre());
        newSelector.setSelector(selectorToCopy.getSelector());
        for (PrefThemesPropertiesDTO propertyToCopy : selectorToCopy.getListeProperties()) {
          PrefThemesPropertiesDTO newProperty = new PrefThemesPropertiesDTO();
          newProperty.setCritical(propertyToCopy.getCritical());
          newProperty.setOrdre(propertyToCopy.getOrdre());
          newProperty.setProperty(propertyToCopy.getProperty());
          newProperty.setValue(propertyToCopy.getValue());
          newSelector.getListeProperties().add(newProperty);
        }
        newTheme.getListeSelectors().add(newSelector);
      }
      try {
        // The value returned by the save is not used; the copy appears through the full reload in
        // initDatas.
        this.controller.saveTheme(newTheme);
        this.initDatas();
      } catch (PrileriaException ex) {
        logger.error("Erreur lors de la duplication du thème", ex);
        ex.printStackTrace();
        showException(ex.getMessage(), ex);
      }

    } else {
      this.showMessageErreur("Erreur", "Duplication d'un thème", "Veuillez sélectionner le thème d'origine à dupliquer");
    }
  }

  @FXML
  private void addSelector() {
    logger.debug("Clic utilisateur pour ajouter un selecteur");
    if (null != this.themeSelected) {
      PrefThemesSelectorDTO selector = new PrefThemesSelectorDTO();
      selector.setFkPrefTheme(this.themeSelected.getId());
      // The order is one more than the highest shown: orders 1, 2 and 5 give 6, and an empty table
      // gives 1. Every listed selector needs a non-null order for the unboxing in mapToInt. The
      // foreign key is null if the theme was never saved. The row stays local until its text is
      // committed, and with no theme selected the click does nothing.
      selector.setOrdre(this.listeSelecteurs.stream().mapToInt(PrefThemesSelectorDTO::getOrdre).max().orElse(0) + 1);
      this.listeSelecteurs.add(selector);
    }
  }

  @FXML
  private void deleteSelector() {
    try {
      if (null != this.selectorSelected && showMessageConfirmation("Préférences", "Thèmes", "Êtes-vous sûr de vouloir supprimer ce sélecteur ?")) {
        boolean result = this.controller.deleteSelector(this.selectorSelected);
        if (result) {
          // The selector's row and its properties leave the screen, with no row selected.
          this.tableSelector.getSelectionModel().clearSelection();
          this.listeProperties.clear();
          this.listeSelecteurs.remove(this.selectorSelected);
          this.selectorSelected = null;
          this.propertySelected = null;
          showMessage("Préférences", "Thèmes", "Suppression confirmée");
        } else {
          showMessageErreur("Préférences", "Thèmes", "Erreur lors de la suppression");
        }
      }
    } catch (PrileriaException ex) {
      // Unlike saves and moves, a failure here is only printed and logged; no dialog is shown.
      ex.printStackTrace();
      logger.error("Erreur lors de la suppression du selecteur", ex);
    }
  }

  @FXML
  private void moveUpSelector() {
    logger.debug("Clic utilisateur pour remonter un selecteur dans la liste");
    if (null != this.selectorSelected) {
      try {
        // The reorder works on a plain copy of the displayed list. The controller returns the new
        // order, which then replaces the observable list in one clear/addAll. selectorSelected
        // still holds the same reference, so repeated clicks keep moving the same selector. The
        // theme's list in memory takes the same order, as the table is refilled from it when the
        // theme is selected again.
        List<PrefThemesSelectorDTO> listeSelectorForController = new ArrayList<>();
        listeSelectorForController.addAll(this.listeSelecteurs);
        listeSelectorForController = this.controller.moveUpSelector(listeSelectorForController, this.selectorSelected);
        this.themeSelected.getListeSelectors().sort(Comparator.comparing(PrefThemesSelectorDTO::getOrdre));
        // Clearing the displayed list clears the table's selection, which the selector listener
        // ignores. The properties table therefore keeps showing the moved selector's properties.
        this.listeSelecteurs.clear();
        this.listeSelecteurs.addAll(listeSelectorForController);
      } catch (PrileriaException ex) {
        ex.printStackTrace();
        logger.error("Erreur lors de la remontée d'un selecteur", ex);
        showException(ex.getMessage(), ex);
      }
    } else {
      this.showMessageErreur("Préférences", "Thèmes", "Veuillez sélectionner un selecteur avant de pouvoir le déplacer");
    }
  }

  @FXML
  private void moveDownSelector() {
    logger.debug("Clic utilisateur pour descendre un selecteur dans la liste");
    if (null != this.selectorSelected) {
      try {
        // Mirror of moveUpSelector using the controller's moveDownSelector. The theme's list is
        // sorted by order and the table is refilled in the same way.
        List<PrefThemesSelectorDTO> listeSelectorForController = new ArrayList<>();
        listeSelectorForController.addAll(this.listeSelecteurs);
        listeSelectorForController = this.controller.moveDownSelector(listeSelectorForController, this.selectorSelected);
        this.themeSelected.getListeSelectors().sort(Comparator.comparing(PrefThemesSelectorDTO::getOrdre));
        this.listeSelecteurs.clear();
        this.listeSelecteurs.addAll(listeSelectorForController);
      } catch (PrileriaException ex) {
        ex.printStackTrace();
        logger.error("Erreur lors de la descente d'un selecteur", ex);
        showException(ex.getMessage(), ex);
      }
    } else {
      this.showMessageErreur("Préférences", "Thèmes", "Veuillez sélectionner un selecteur avant de pouvoir le déplacer");
    }
  }

  @FXML
  private void addProperty() {
    logger.debug("Clic utilisateur pour ajouter une propriété");
    if (null != this.selectorSelected) {
      PrefThemesPropertiesDTO property = new PrefThemesPropertiesDTO();
      property.setFkThemeSelector(this.selectorSelected.getId());
      // Same order rule as for selectors, read through each wrapper's DTO; the foreign key is the
      // selected selector's id. The wrapper gets its listener before it is shown, so the first
      // checkbox click or text commit saves the new property.
      property.setOrdre(this.listeProperties.stream().mapToInt(p -> p.getDto().getOrdre()).max().orElse(0) + 1);
      SelectableDTO<PrefThemesPropertiesDTO> selectableProperty = new SelectableDTO<>(property);
      this.attachCriticalListener(selectableProperty);
      this.listeProperties.add(selectableProperty);
    }

  }

  @FXML
  private void deleteProperty() {
    try {
      if (null != this.propertySelected && showMessageConfirmation("Préférences", "Thèmes", "Êtes-vous sûr de vouloir supprimer cette propriété ?")) {
        // The controller gets the DTO, while the wrapper is what is removed from the table. As
        // with selectors, an exception is only printed and logged.
        boolean result = this.controller.deleteProperty(this.propertySelected.getDto());
        if (result) {
          this.tableProperties.getSelectionModel().clearSelection();
          this.listeProperties.remove(this.propertySelected);
          this.propertySelected = null;
          showMessage("Préférences", "Thèmes", "Suppression confirmée");
        } else {

          showMessageErreur("Préférences", "Thèmes", "Erreur lors de la suppression");
        }
      }
    } catch (PrileriaException ex) {
      ex.printStackTrace();
      logger.error("Erreur lors de la suppression de la propriété", ex);
    }
  }

  @FXML
  private void moveUpProperty() {
    logger.debug("Clic utilisateur pour remonter une propriété dans la liste");
    if (null != this.propertySelected) {
      try {
        // The controller works on plain DTOs, so they are unwrapped in table order. After the
        // refill, propertySelected still holds the old wrapper, but its DTO is the same object, so
        // the next click still moves the same property.
        List<PrefThemesPropertiesDTO> listePropertiesForController = new ArrayList<>();
        for (SelectableDTO<PrefThemesPropertiesDTO> selectableDto : this.listeProperties) {
          listePropertiesForController.add(selectableDto.getDto());
        }
        listePropertiesForController = this.controller.moveUpProperty(listePropertiesForController, this.propertySelected.getDto());
        this.selectorSelected.getListeProperties().clear();
        this.selectorSelected.getListeProperties().addAll(listePropertiesForController);
        // The returned order is wrapped again, with each checkbox seeded from the property's
        // critical flag. The selector's list in memory takes the same rows and order: a property
        // saved since the selector was chosen is the view's copy, not the one kept in memory.
        this.listeProperties.clear();
        for (PrefThemesPropertiesDTO property : listePropertiesForController) {
          SelectableDTO<PrefThemesPropertiesDTO> selectableProperty = new SelectableDTO<>(property);
          selectableProperty.setSelectedProperty(property.getCritical());
          this.attachCriticalListener(selectableProperty);
          this.listeProperties.add(selectableProperty);
        }
      } catch (PrileriaException ex) {
        ex.printStackTrace();
        logger.error("Erreur lors de la remontée d'une propriété", ex);
        showException(ex.getMessage(), ex);
      }
    } else {
      this.showMessageErreur("Préférences", "Thèmes", "Veuillez sélectionner une propriété avant de pouvoir la déplacer");
    }
  }

  @FXML
  private void moveDownProperty() {
    logger.debug("Clic utilisateur pour descendre une propriété dans la liste");
    if (null != this.propertySelected) {
      try {
        // Mirror of moveUpProperty using the controller's moveDownProperty. The selector's list
        // and the table are rebuilt in the same way, with new wrappers seeded from the critical
        // flag and given their listeners.
        List<PrefThemesPropertiesDTO> listePropertiesForController = new ArrayList<>();
        for (SelectableDTO<PrefThemesPropertiesDTO> selectable : this.listeProperties) {
          listePropertiesForController.add(selectable.getDto());
        }
        listePropertiesForController = this.controller.moveDownProperty(listePropertiesForController, this.propertySelected.getDto());
        this.selectorSelected.getListeProperties().clear();
        this.selectorSelected.getListeProperties().addAll(listePropertiesForController);
        this.listeProperties.clear();
        for (PrefThemesPropertiesDTO property : listePropertiesForController) {
          SelectableDTO<PrefThemesPropertiesDTO> selectableProperty = new SelectableDTO<>(property);
          selectableProperty.setSelectedProperty(property.getCritical());
          this.attachCriticalListener(selectableProperty);
          this.listeProperties.add(selectableProperty);
        }
      } catch (PrileriaException ex) {
        ex.printStackTrace();
        logger.error("Erreur lors de la descente d'une propriété", ex);
        showException(ex.getMessage(), ex);
      }
    } else {
      this.showMessageErreur("Préférences", "Thèmes", "Veuillez sélectionner une propriété avant de pouvoir la déplacer");
    }
  }
}
