/*
 * Lists module groups in one table and, for the group picked there, that group's modules in a
 * second table. It lets the user add, edit, delete and reorder both kinds through the controller
 * and two edit views. initView sizes the panes, sets up the buttons, columns and selection
 * listeners, then loads the groups on a background service. Choosing a group copies its modules
 * into listeModules, sorted by order, and the chosen group and module are kept in two fields that
 * the action handlers read. After an action the group list is refilled and showGroupesModules
 * clears both selections, so the user picks again.
 */
package com.prileria.client.alyosoftfx.adm.modules;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.adm.modules.AdmModulesController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.FooterEvent;
import com.prileria.server.dto.base.BaseGroupeModuleDTO;
import com.prileria.server.dto.base.BaseModuleDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.Collections;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.util.Callback;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.kordamp.ikonli.javafx.FontIcon;
import org.kordamp.ikonli.material.Material;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Administration des modules de l'application
 */
@Component
public class AdmModulesView extends AbstractFXController<AdmModulesController>
{
	/**
	 * Logger
	 */
	private static final Logger logger = LogManager.getLogger(AdmModulesView.class);
	
	/**
	 * Gestionnaire d'event
	 */
	@Autowired
	private IEventManager eventManager;
	
	/**
	 * Edition des groupes
	 */
	@Autowired
	private AdmGroupeModuleEditView groupeModulesEditView;
	
	/**
	 * Édition des modules
	 */
	@Autowired
	private AdmModuleEditView modulesEditView;
	
	/*
	 * TAB
	 */
	@FXML
	private BorderPane bpAdmModules;
	
	/*
	 * GROUPES MODULES
	 */
	@FXML
	private TitledPane tpGroupes;
	/**
	 * Holds the group table and its toolbar; initSizes gives it the full width of the group titled
	 * pane and that pane's height less 25.
	 */
	@FXML
	private BorderPane bpGroupesTable;
	@FXML
	private TableView<BaseGroupeModuleDTO> tableGroupes;
	@FXML
	private TableColumn<BaseGroupeModuleDTO, String> colGrpId;
	@FXML
	private TableColumn<BaseGroupeModuleDTO, String> colGrpOrdre;
	@FXML
	private TableColumn<BaseGroupeModuleDTO, String> colGrpNom;
	@FXML
	private TableColumn<BaseGroupeModuleDTO, String> colGrpDescription;
	@FXML
	private TableColumn<BaseGroupeModuleDTO, String> colGrpExpanded;
	/**
	 * The toolbar width is subtracted from the titled pane width to size tableGroupes, so a wider
	 * toolbar gives a narrower table.
	 */
	@FXML
	private AnchorPane toolbarGroupes;
	@FXML
	private Button btAddGroupe;
	@FXML
	private Button btEditGroupe;
	@FXML
	private Button btDeleteGroupe;
	@FXML
	private Button btMoveUpGroupe;
	@FXML
	private Button btMoveDownGroupe;
	
	/*
	 * MODULES
	 */
	@FXML
	private TitledPane tpModules;
	@FXML
	private BorderPane bpModulesTable;
	@FXML
	private TableView<BaseModuleDTO> tableModules;
	@FXML
	private TableColumn<BaseModuleDTO, String> colModId;
	@FXML
	private TableColumn<BaseModuleDTO, String> colModOrdre;
	@FXML
	private TableColumn<BaseModuleDTO, String> colModNom;
	@FXML
	private TableColumn<BaseModuleDTO, String> colModDescription;
	@FXML
	private TableColumn<BaseModuleDTO, String> colModEvent;
	/**
	 * Plays the same role for tableModules as toolbarGroupes does for the group table.
	 */
	@FXML
	private AnchorPane toolbarModules;
	@FXML
	private Button btAddModule;
	@FXML
	private Button btEditModule;
	@FXML
	private Button btDeleteModule;
	@FXML
	private Button btMoveUpModule;
	@FXML
	private Button btMoveDownModule;
	
	/*
	 * Liste des groupes + modules à afficher
	 */
	private ObservableList<BaseGroupeModuleDTO> listeGroupes = FXCollections.observableArrayList();
	/**
	 * Modules of the selected group, refilled and sorted by order on each group selection and
	 * emptied by showGroupesModules; moveDownModule checks the last position against its size.
	 */
	private ObservableList<BaseModuleDTO> listeModules = FXCollections.observableArrayList();	
	
	/*
	 * Groupe et module sélectionnés
	 */
	private BaseGroupeModuleDTO groupeModuleSelected;
	/**
	 * Both selection fields follow the table selections and are set back to null by
	 * showGroupesModules; each action handler treats null as nothing chosen and shows a message
	 * instead of acting.
	 */
	private BaseModuleDTO moduleSelected;	
	
	@Override
	@Value("/fxml/AdmModules.fxml")
	public void setFxmlFilePath(String filePath) 
	{
		this.fxmlFilePath = filePath;	
	}
	
	/**
	 * Initialisation de la vue
	 */
	public void initView()
	{
		logger.debug("Initialisation de l'administration des modules");
		
		initSizes();
		initButtons();		
		initTableView();
		initEvents();
		// initDatas comes last so the columns, listeners and bindings already exist when the
		// background load finishes and calls showGroupesModules.
		initDatas();
	}

	/**
	 * Initialisation des tailles et binding avec la taille de la fenetre
	 */
	private void initSizes() {
		
		// TAB
		bpAdmModules.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		// Binding min, pref and max to the same value pins the root pane to the tab content size,
		// so layout can neither grow nor shrink it and it follows every resize of the tab.
		bpAdmModules.minWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpAdmModules.maxWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpAdmModules.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpAdmModules.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpAdmModules.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		
		// GROUPES ET MODULES
		tpGroupes.prefWidthProperty().bind(bpAdmModules.widthProperty());
		tpGroupes.minWidthProperty().bind(bpAdmModules.widthProperty());
		tpGroupes.maxWidthProperty().bind(bpAdmModules.widthProperty());
		// Each titled pane takes half the root height, e.g. a tab 600 high gives 300 to the groups
		// and 300 to the modules.
		tpGroupes.prefHeightProperty().bind(bpAdmModules.heightProperty().divide(2));
		tpGroupes.minHeightProperty().bind(bpAdmModules.heightProperty().divide(2));
		tpGroupes.maxHeightProperty().bind(bpAdmModules.heightProperty().divide(2));
		
		tpModules.prefWidthProperty().bind(bpAdmModules.widthProperty());
		tpModules.minWidthProperty().bind(bpAdmModules.widthProperty());
		tpModules.maxWidthProperty().bind(bpAdmModules.widthProperty());
		tpModules.prefHeightProperty().bind(bpAdmModules.heightProperty().divide(2));
		tpModules.minHeightProperty().bind(bpAdmModules.heightProperty().divide(2));
		tpModules.maxHeightProperty().bind(bpAdmModules.heightProperty().divide(2));
		
		/*
		 * BorderPane Groupes
		 */
		bpGroupesTable.prefWidthProperty().bind(tpGroupes.widthProperty());
		bpGroupesTable.minWidthProperty().bind(tpGroupes.widthProperty());
		bpGroupesTable.maxWidthProperty().bind(tpGroupes.widthProperty());
		// The border pane gets the titled pane height less 25, e.g. 300 becomes 275, leaving that
		// strip of the titled pane outside the table area.
		bpGroupesTable.prefHeightProperty().bind(tpGroupes.heightProperty().subtract(25));
		bpGroupesTable.minHeightProperty().bind(tpGroupes.heightProperty().subtract(25));
		bpGroupesTable.maxHeightProperty().bind(tpGroupes.heightProperty().subtract(25));
		
		/*
		 * TableView Groupe
		 */
		tableGroupes.prefHeightProperty().bind(bpGroupesTable.heightProperty());
		tableGroupes.minHeightProperty().bind(bpGroupesTable.heightProperty());
		tableGroupes.maxHeightProperty().bind(bpGroupesTable.heightProperty());
		// Table width is the titled pane width minus the toolbar width, e.g. 900 less a 40 wide
		// toolbar gives 860, so table and toolbar share the row without overlap.
		tableGroupes.prefWidthProperty().bind(tpGroupes.widthProperty().subtract(toolbarGroupes.widthProperty()));
		tableGroupes.minWidthProperty().bind(tpGroupes.widthProperty().subtract(toolbarGroupes.widthProperty()));
		tableGroupes.maxWidthProperty().bind(tpGroupes.widthProperty().subtract(toolbarGroupes.widthProperty()));
		
		/*
		 * BorderPane Modules
		 */
		bpModulesTable.prefWidthProperty().bind(tpModules.widthProperty());
		bpModulesTable.minWidthProperty().bind(tpModules.widthProperty());
		bpModulesTable.maxWidthProperty().bind(tpModules.widthProperty());
		// Same 25 deduction as for the group border pane, so both halves stay alike.
		bpModulesTable.prefHeightProperty().bind(tpModules.heightProperty().subtract(25));
		bpModulesTable.minHeightProperty().bind(tpModules.heightProperty().subtract(25));
		bpModulesTable.maxHeightProperty().bind(tpModules.heightProperty().subtract(25));
		
		/*
		 * TableView Module
		 */
		tableModules.prefHeightProperty().bind(bpModulesTable.heightProperty());
		tableModules.minHeightProperty().bind(bpModulesTable.heightProperty());
		tableModules.maxHeightProperty().bind(bpModulesTable.heightProperty());
		// Same width rule as tableGroupes, using the module toolbar width.
		tableModules.prefWidthProperty().bind(tpModules.widthProperty().subtract(toolbarModules.widthProperty()));
		tableModules.minWidthProperty().bind(tpModules.widthProperty().subtract(toolbarModules.widthProperty()));
		tableModules.maxWidthProperty().bind(tpModules.widthProperty().subtract(toolbarModules.widthProperty()));
		
		
	}

	/**
	 * Initialisation des boutons
	 */
	private void initButtons() {
		/*
		 * Groupes
		 */
		FontIcon addIconGrp = new FontIcon(Material.ADD);
		// Each group button gets its own icon: green add, coral edit, red delete and light blue
		// arrows, all at size 20.
		FontIcon editIconGrp = new FontIcon(Material.SETTINGS);
		FontIcon deleteIconGrp = new FontIcon(Material.DELETE_FOREVER);
		FontIcon moveUpIconGrp = new FontIcon(Material.KEYBOARD_ARROW_UP);
		FontIcon moveDownIconGrp = new FontIcon(Material.KEYBOARD_ARROW_DOWN);
		addIconGrp.setIconColor(Color.LIGHTGREEN);
		addIconGrp.setIconSize(20);
		editIconGrp.setIconColor(Color.CORAL);
		editIconGrp.setIconSize(20);
		deleteIconGrp.setIconColor(Color.RED);
		deleteIconGrp.setIconSize(20);
		moveUpIconGrp.setIconColor(Color.LIGHTBLUE);
		moveUpIconGrp.setIconSize(20);
		moveDownIconGrp.setIconColor(Color.LIGHTBLUE);
		moveDownIconGrp.setIconSize(20);
		
		btAddGroupe.setGraphic(addIconGrp);	
		// Empty padding lets the 20 sized icon fill the button, and the tooltip gives the action
		// name since the button shows no text.
		btAddGroupe.setPadding(Insets.EMPTY);
		btAddGroupe.setTooltip(new Tooltip("Ajouter"));
		
		btEditGroupe.setGraphic(editIconGrp);
		btEditGroupe.setPadding(Insets.EMPTY);
		btEditGroupe.setTooltip(new Tooltip("Modifier"));
		
		btDeleteGroupe.setGraphic(deleteIconGrp);
		btDeleteGroupe.setPadding(Insets.EMPTY);
		btDeleteGroupe.setTooltip(new Tooltip("Supprimer"));
		
		btMoveUpGroupe.setGraphic(moveUpIconGrp);
		btMoveUpGroupe.setPadding(Insets.EMPTY);
		btMoveUpGroupe.setTooltip(new Tooltip("Remonter"));
		
		btMoveDownGroupe.setGraphic(moveDownIconGrp);
		btMoveDownGroupe.setPadding(Insets.EMPTY);
		btMoveDownGroupe.setTooltip(new Tooltip("Descendre"));
		
		/*
		 * Modules
		 */
		FontIcon addIconMod = new FontIcon(Material.ADD);
		// New icon instances are built for the module buttons because a JavaFX node can have only
		// one parent, so the group icons cannot be shared.
		FontIcon editIconMod = new FontIcon(Material.SETTINGS);
		FontIcon deleteIconMod = new FontIcon(Material.DELETE_FOREVER);
		FontIcon moveUpIconMod = new FontIcon(Material.KEYBOARD_ARROW_UP);
		FontIcon moveDownIconMod = new FontIcon(Material.KEYBOARD_ARROW_DOWN);
		addIconMod.setIconColor(Color.LIGHTGREEN);
		addIconMod.setIconSize(20);
		editIconMod.setIconColor(Color.CORAL);
		editIconMod.setIconSize(20);
		deleteIconMod.setIconColor(Color.RED);
		deleteIconMod.setIconSize(20);
		moveUpIconMod.setIconColor(Color.LIGHTBLUE);
		moveUpIconMod.setIconSize(20);
		moveDownIconMod.setIconColor(Color.LIGHTBLUE);
		moveDownIconMod.setIconSize(20);
		
		btAddModule.setGraphic(addIconMod);	
		btAddModule.setPadding(Insets.EMPTY);
		btAddModule.setTooltip(new Tooltip("Ajouter"));
		
		btEditModule.setGraphic(editIconMod);
		btEditModule.setPadding(Insets.EMPTY);
		btEditModule.setTooltip(new Tooltip("Modifier"));
		
		btDeleteModule.setGraphic(deleteIconMod);
		btDeleteModule.setPadding(Insets.EMPTY);
		btDeleteModule.setTooltip(new Tooltip("Supprimer"));
		
		btMoveUpModule.setGraphic(moveUpIconMod);
		btMoveUpModule.setPadding(Insets.EMPTY);
		btMoveUpModule.setTooltip(new Tooltip("Remonter"));
		
		btMoveDownModule.setGraphic(moveDownIconMod);
		btMoveDownModule.setPadding(Insets.EMPTY);
		btMoveDownModule.setTooltip(new Tooltip("Descendre"));
		
	}


	/**
	 * Initialisation des tables
	 */
	private void initTableView() {
		
		/*
		 * Groupes
		 */
		tableGroupes.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		// The five fractions 0.05, 0.05, 0.15, 0.55 and 0.20 add up to 1.00 and scale
		// Integer.MAX_VALUE, so no column meets its cap in practice while the caps keep the
		// relative shares the constrained resize policy works with; changing one share should keep
		// the sum at 1.00.
		colGrpId.setMaxWidth(1f * Integer.MAX_VALUE * 0.05 );
		colGrpOrdre.setMaxWidth(1f * Integer.MAX_VALUE * 0.05 );
		colGrpNom.setMaxWidth(1f * Integer.MAX_VALUE * 0.15 );
		colGrpDescription.setMaxWidth(1f * Integer.MAX_VALUE * 0.55 );
		colGrpExpanded.setMaxWidth(1f * Integer.MAX_VALUE * 0.20 );

		// Builds description cells that show a Text node instead of the cell's own label, which is
		// what lets long descriptions wrap onto several lines.
		Callback<TableColumn<BaseGroupeModuleDTO, String>, TableCell<BaseGroupeModuleDTO, String>> callbackMultiLineGrp =
				new Callback<TableColumn<BaseGroupeModuleDTO, String>, TableCell<BaseGroupeModuleDTO, String>>() {
				    @Override
				    public TableCell<BaseGroupeModuleDTO, String> call(TableColumn<BaseGroupeModuleDTO, String> column) {
				        TableCell<BaseGroupeModuleDTO, String> cell = new TableCell<>();
				        Text text = new Text();
				        cell.setGraphic(text);
				        // USE_COMPUTED_SIZE lets the row take the height of the wrapped text
				        // rather than a fixed row height.
				        cell.setPrefHeight(Control.USE_COMPUTED_SIZE);
				        
				        text.setFill(Color.WHITE);
				        // Binding the wrapping width to the cell width rewraps the text when the
				        // column is resized, and binding the text to the item keeps it right as
				        // the cell is reused for other rows.
				        text.wrappingWidthProperty().bind(cell.widthProperty());
				        text.textProperty().bind(cell.itemProperty());
				        return cell ;
				    }
				};
		colGrpDescription.setCellFactory(callbackMultiLineGrp);
		// Keeps the column's own text white to match the white fill set on the Text nodes.
		colGrpDescription.setStyle("-fx-text-fill: white;");

		/*
		 * Modules
		 */
		tableModules.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		colModId.setMaxWidth(1f * Integer.MAX_VALUE * 0.05 );
		colModOrdre.setMaxWidth(1f * Integer.MAX_VALUE * 0.05 );
		colModNom.setMaxWidth(1f * Integer.MAX_VALUE * 0.15 );
		colModDescription.setMaxWidth(1f * Integer.MAX_VALUE * 0.55 );
		colModEvent.setMaxWidth(1f * Integer.MAX_VALUE * 0.20 );

		// Same wrapping cell factory as for groups, declared again because the row type is
		// BaseModuleDTO here.
		Callback<TableColumn<BaseModuleDTO, String>, TableCell<BaseModuleDTO, String>> callbackMultiLineMod =
				new Callback<TableColumn<BaseModuleDTO, String>, TableCell<BaseModuleDTO, String>>() {
				    @Override
				    public TableCell<BaseModuleDTO, String> call(TableColumn<BaseModuleDTO, String> column) {
				        TableCell<BaseModuleDTO, String> cell = new TableCell<>();
				        Text text = new Text();
				        cell.setGraphic(text);
				        cell.setPrefHeight(Control.USE_COMPUTED_SIZE);
				        
				        text.setFill(Color.WHITE);
				        text.wrappingWidthProperty().bind(cell.widthProperty());
				        text.textProperty().bind(cell.itemProperty());
				        return cell ;
				    }
				};
		colModDescription.setCellFactory(callbackMultiLineMod);
		colModDescription.setStyle("-fx-text-fill: white;");
		
		/*
		 * Groupes
		 */
		colGrpId.setCellValueFactory(cellData -> new SimpleStringProperty( 
				String.valueOf( cellData.getValue().getId() ) ) );
		// Each value factory wraps the current DTO value in a new, unbound string property, so a
		// shown value changes only when the rows are rebuilt, as after each list refill.
		colGrpOrdre.setCellValueFactory(cellData -> new SimpleStringProperty( 
				String.valueOf( cellData.getValue().getOrdre() ) ) );
		colGrpNom.setCellValueFactory(cellData -> new SimpleStringProperty( 
				cellData.getValue().getNom() ) );
		colGrpDescription.setCellValueFactory(cellData -> new SimpleStringProperty(
				cellData.getValue().getDescription() ) );
		// The expanded flag is shown through String.valueOf, e.g. a true value appears as the text
		// true.
		colGrpExpanded.setCellValueFactory(cellData -> new SimpleStringProperty(
				String.valueOf( cellData.getValue().getExpanded() ) ) );
		
		
		
		/*
		 * Modules
		 */
		colModId.setCellValueFactory(cellData -> new SimpleStringProperty( 
				String.valueOf( cellData.getValue().getId() ) ) );
		colModOrdre.setCellValueFactory(cellData -> new SimpleStringProperty( 
				String.valueOf( cellData.getValue().getOrdre() ) ) );
		colModNom.setCellValueFactory(cellData -> new SimpleStringProperty( 
				cellData.getValue().getNom() ) );
		colModDescription.setCellValueFactory(cellData -> new SimpleStringProperty(
				cellData.getValue().getDescription() ) );
		// The event column shows the module's event name as returned by the DTO, with no
		// conversion.
		colModEvent.setCellValueFactory(cellData -> new SimpleStringProperty(
				cellData.getValue().getEventName() ) );
		
		
		
	}

	/**
	 * Initialisation des evenements sur la fenetre
	 */
	private void initEvents() {
		
		/*
		 * Selection des groupes
		 */
		tableGroupes.getSelectionModel().selectedItemProperty()
			.addListener( (obs, oldSelection, newSelection) -> {
				
			// The listener reads the selection model rather than newSelection; both give the same
			// item.
			groupeModuleSelected =  tableGroupes.getSelectionModel().getSelectedItem();
			// Clearing the selection, as showGroupesModules does, fires this listener with null,
			// and the check keeps that from touching listeModules.
			if ( null != groupeModuleSelected ) {
			
				listeModules.clear();
				// The module table is rebuilt from the chosen group's own module list on every
				// group selection, so it always shows only that group's modules.
				listeModules.addAll( groupeModuleSelected.getListeModules() );
				// showModules sorts the copy just made before it reaches the table.
				showModules();
				
			}
			
		} );
		
		
		/*
		 * Selection des modules
		 */
		tableModules.getSelectionModel().selectedItemProperty()
			.addListener( (obs, oldSelection, newSelection) -> {
				
			// Set on every change, so moduleSelected becomes null when the module selection is
			// cleared or the module list is emptied.
			moduleSelected =  tableModules.getSelectionModel().getSelectedItem();	
			
		} );
		
	}

	private void initDatas() {
		logger.debug("Initialisation des données d'administration des modules");
		
		// Service pour appel asynchrone du chargement des données
		Service<Void> service = new Service<Void>() {
			@Override
			protected Task<Void> createTask() {
				return new Task<Void>() {
					@Override
					protected Void call() throws Exception {
						logger.debug("Récupération de la liste des modules");
						// The controller is called off the JavaFX thread, and its result is kept
						// in a local list until it can be copied on the FX thread.
						final List<BaseGroupeModuleDTO> listeGroupesTmp = controller.getListeGroupesModules();
						// The table shows this list, so it changes on the FX thread.
						Platform.runLater(() -> {
							listeGroupes.clear();
							listeGroupes.addAll(listeGroupesTmp);
						});
						return null;
					}
				};
			}
		};
		// Each initView call builds and starts a new Service, so the groups are fetched again each
		// time the view is initialised.
		service.start();
		
		// Informations sur les évènements déclenchés
		service.setOnRunning( event -> {
			// The footer gets a loading message while the task runs; the message is passed as a
			// supplier.
			eventManager.fireEvent(FooterEvent.LOADING, () -> {
				return "Récupération de la liste des modules";
			});
		});
		// On failure the footer switches to an error message, and listeGroupes keeps whatever it
		// held before.
		service.setOnFailed( event -> {
			logger.debug("Erreur lors de la récupération des modules");
			eventManager.fireEvent(FooterEvent.ERROR, () -> {
				return "Erreur lors de la récupération des modules";
			});
			
			// The dialog is shown only when the service recorded an exception, since its message
			// and the exception are both passed to showException.
			if(null != service.getException()) {
				logger.error("Erreur lors de la récupération des données pour l'administration des modules.");
				showException( service.getException().getMessage(), service.getException() );
			}
		});
		service.setOnSucceeded( event -> {
			// READY is fired with a null supplier, so no message text goes with it.
			eventManager.fireEvent(FooterEvent.READY, null);
			logger.debug("Récupération des modules terminée");
			
			// Puts the loaded list into the group table and starts with no group or module chosen.
			showGroupesModules();
		});
		
	}


	/**
	 * Affichage des groupes de modules
	 */
	private void showGroupesModules(){
		
		// The table is given the shared listeGroupes itself, so later clear and addAll calls on
		// that list show up in the table directly.
		tableGroupes.setItems(listeGroupes);
		// Clearing the selection fires the group listener with null, which it ignores, so the
		// module list is emptied explicitly just below.
		tableGroupes.getSelectionModel().clearSelection();
		
		// Requests an immediate layout pass so the table reflects the new rows at once.
		tableGroupes.layout();

		// Emptying listeModules also empties the module table, since the table holds this same
		// list.
		listeModules.clear();
		tableModules.getSelectionModel().clearSelection();
		
		// Both fields are reset so no handler acts on a group or module from before the refresh.
		groupeModuleSelected = null;
		moduleSelected = null;
	}
	
	/**
	 * Affichage des modules
	 */
	private void showModules() {

		// Trie de la liste sur l'ordre
		Collections.sort( listeModules, (m1, m2) -> {
			// Orders modules by ascending order value; every module needs a non-null order, since
			// compareTo is called on it.
			return m1.getOrdre().compareTo(m2.getOrdre());
		});
		
		// Gives the table the shared listeModules, which the group listener refills on each
		// selection.
		tableModules.setItems(listeModules);
		tableModules.layout();
	}
	
	
	/*
	 * GROUPES MODULES
	 */
	
	/**
	 * Ajout d'un groupe de modules
	 */
	@FXML
	private void addGroupe() {
		
		try {

			// The group list is reloaded from the controller once the edit view call returns,
			// whatever was done in the form. An PrileriaException from either call is shown
			// instead, and the table is left as it was.
			groupeModulesEditView.getAndInitView( new BaseGroupeModuleDTO() );
			
			listeGroupes.clear();
			listeGroupes.addAll( controller.getListeGroupesModules() );
			showGroupesModules();
			
		} catch (PrileriaException ex) {
			showException( ex.getMessage(), ex );
		}
		
	}
	
	/**
	 * Modification d'un groupe de modules
	 */
	@FXML
	private void editGroupe() {
		
		try {

			// Editing needs a chosen group; with none, only an error message is shown.
			if ( null != groupeModuleSelected) {
				
				// The edit view receives the selected DTO object, and the list is then reloaded
				// from the controller whatever was done in the form.
				groupeModulesEditView.getAndInitView( groupeModuleSelected );
				
				listeGroupes.clear();
				listeGroupes.addAll( controller.getListeGroupesModules() );
				showGroupesModules();
				
			} else {
				showMessage("Groupe de modules", "Erreur", "Veuillez sélectionner un groupe de modules avant de pouvoir le modifier");
			}
			
		} catch (PrileriaException ex) {
			showException( ex.getMessage(), ex );
		}
		
	}
	
	/**
	 * Suppression d'un groupe de modules
	 */
	@FXML
	private void deleteGroupe() {
		
		try {
			
			if ( null != groupeModuleSelected) {
				// Nothing is deleted unless the user confirms the dialog that names the group.
				if( showMessageConfirmation("Groupe de modules", "Confirmation", 
						"Êtes-vous sûr de vouloir supprimer le groupe de modules '" + groupeModuleSelected.getNom() + "' ?") ) {
						
					// The controller reports success as a boolean; on true the group is removed
					// from listeGroupes locally, and on false nothing changes and no message is
					// shown.
					boolean deletion = controller.deleteGroupe( groupeModuleSelected );
					if ( deletion ) {
						// Suppression du tableau
						listeGroupes.remove( groupeModuleSelected );
						showGroupesModules();
						
						showMessage("Groupe de module", "Suppression", "Groupe de module supprimé");
					}

				}
			} else {
				showMessage("Groupe de modules", "Erreur", "Veuillez sélectionner un groupe de modules avant de pouvoir le supprimer");
			}

			
		} catch (PrileriaException ex) {
			showException( ex.getMessage(), ex );
		}
		
	}
	
	/**
	 * Monte le groupe de module d'un niveau
	 */
	@FXML
	private void moveUpGroupe() {
		
		try {
			
			if ( null != groupeModuleSelected) {
				
				// Order 1 is taken as the top position, e.g. a group with order 1 gets an error
				// while one with order 3 is sent to the controller.
				if ( groupeModuleSelected.getOrdre().equals(1) ) {
					showMessage("Groupe de modules", "Erreur", "Impossible de mettre ce groupe à un niveau supérieur");
				} else {
					// The controller returns the whole reordered group list, which replaces the
					// table contents rather than swapping two rows locally.
					List<BaseGroupeModuleDTO> listeUpdated = controller.moveUpGroupe( groupeModuleSelected );
					
					// Mise a jour du tableau
					listeGroupes.clear();
					listeGroupes.addAll( listeUpdated );
					showGroupesModules();
				}
				
			} else {
				showMessage("Groupe de modules", "Erreur", "Veuillez sélectionner un groupe de modules avant de pouvoir le déplacer");
			}


		} catch (PrileriaException ex) {
			showException( ex.getMessage(), ex );
		}
		
	}
	
	/**
	 * Descend le groupe de modules d'un niveau
	 */
	@FXML
	private void moveDownGroupe() {
		
		try {
			
			if ( null != groupeModuleSelected) {
				
				// The last position is taken as an order of at least the number of groups, e.g.
				// with 4 groups an order of 4 gets an error; this relies on orders running from 1
				// without gaps.
				if ( groupeModuleSelected.getOrdre() >= listeGroupes.size() ) {
					showMessage("Groupe de modules", "Erreur", "Impossible de mettre ce groupe à un niveau inférieur");
				} else {
					// As with moving up, the returned list fully replaces listeGroupes.
					List<BaseGroupeModuleDTO> listeUpdated = controller.moveDownGroupe( groupeModuleSelected );
					
					// Mise a jour du tableau
					listeGroupes.clear();
					listeGroupes.addAll( listeUpdated );
					showGroupesModules();
				}
				
			} else {
				showMessage("Groupe de modules", "Erreur", "Veuillez sélectionner un groupe de modules avant de pouvoir le déplacer");
			}


		} catch (PrileriaException ex) {
			showException( ex.getMessage(), ex );
		}
		
	}
	
	/*
	 * MODULES
	 */
	
	/**
	 * Ajout d'un module
	 */
	@FXML
	private void addModule() {
		
		try {

			// A new module must belong to a group, so with no group chosen the method shows an
			// error and stops.
			if ( null == groupeModuleSelected ) {
				showMessage("Modules", "Erreur", "Veuillez sélectionner un groupe de modules avant de pouvoir ajouter un module");
				return;
			}

			// Nouveau DTO
			BaseModuleDTO moduleDto = new BaseModuleDTO();
			// The new module is linked to the chosen group through its group id before the form
			// opens.
			moduleDto.setFkGroupe( groupeModuleSelected.getId() );		
			
			// Affichage du formulaire
			modulesEditView.getAndInitView( moduleDto );
			
			// The groups, with their module lists, are reloaded from the controller after the
			// form; the module table stays empty until a group is chosen again.
			listeGroupes.clear();
			listeGroupes.addAll( controller.getListeGroupesModules() );
			showGroupesModules();
			
		} catch (PrileriaException ex) {
			showException( ex.getMessage(), ex );
		}
		
	}
	
	/**
	 * Modification d'un module
	 */
	@FXML
	private void editModule() {
		
		try {

			if ( null != moduleSelected ) {
				
				// The edit view receives the selected module DTO, and the groups are reloaded from
				// the controller afterwards.
				modulesEditView.getAndInitView( moduleSelected );
				
				listeGroupes.clear();
				listeGroupes.addAll( controller.getListeGroupesModules() );
				showGroupesModules();
				
			} else {
				showMessage("Modules", "Erreur", "Veuillez sélectionner un module avant de pouvoir le modifier");
			}
			
		} catch (PrileriaException ex) {
			showException( ex.getMessage(), ex );
		}
		
	}
	
	/**
	 * Suppression d'un module
	 */
	@FXML
	private void deleteModule() {
		
		try {
			
			if ( null != moduleSelected) {
				if( showMessageConfirmation("Modules", "Confirmation", 
						"Êtes-vous sûr de vouloir supprimer le module '" + moduleSelected.getNom() + "' ?") ) {
						
					// On success the selections are reset and the module table is emptied, and
					// listeGroupes is not reloaded from the controller here.
					boolean deletion = controller.deleteModule( moduleSelected );
					if ( deletion ) {
						// Mise à jour de la liste des modules
						showGroupesModules();
						showMessage("Module", "Suppression", "module supprimé");
					}

				}
			} else {
				showMessage("modules", "Erreur", "Veuillez sélectionner un module avant de pouvoir le supprimer");
			}

			
		} catch (PrileriaException ex) {
			showException( ex.getMessage(), ex );
		}
		
	}
	
	/**
	 * Monte le module d'un niveau
	 */
	@FXML
	private void moveUpModule() {
		
		try {
			
			if ( null != moduleSelected) {
				
				// Order 1 is the first position within the group, e.g. a module with order 1 gets
				// an error.
				if ( moduleSelected.getOrdre().equals(1) ) {
					showMessage("Module", "Erreur", "Impossible de mettre ce module à un niveau supérieur");
				} else {
					// Moving a module returns the full group list, each group with its modules,
					// which replaces listeGroupes.
					List<BaseGroupeModuleDTO> listeUpdated = controller.moveUpModule( moduleSelected );
					
					// Mise a jour du tableau
					listeGroupes.clear();
					listeGroupes.addAll( listeUpdated );
					showGroupesModules();
				}
				
			} else {
				showMessage("Module", "Erreur", "Veuillez sélectionner un module avant de pouvoir le déplacer");
			}


		} catch (PrileriaException ex) {
			showException( ex.getMessage(), ex );
		}
		
	}
	
	/**
	 * Descend le module d'un niveau
	 */
	@FXML
	private void moveDownModule() {
		
		try {
			
			if ( null != moduleSelected) {
				
				// The last position is measured against listeModules, which holds only the chosen
				// group's modules, e.g. with 3 modules an order of 3 gets an error.
				if ( moduleSelected.getOrdre() >= listeModules.size() ) {
					showMessage("Module", "Erreur", "Impossible de mettre ce module à un niveau inférieur");
				} else {
					// As with moving up, the returned group list replaces listeGroupes, and the
					// module table is emptied until a group is chosen again.
					List<BaseGroupeModuleDTO> listeUpdated = controller.moveDownModule( moduleSelected );
					
					// Mise a jour du tableau
					listeGroupes.clear();
					listeGroupes.addAll( listeUpdated );
					showGroupesModules();
				}
				
			} else {
				showMessage("Module", "Erreur", "Veuillez sélectionner un module avant de pouvoir le déplacer");
			}


		} catch (PrileriaException ex) {
			showException( ex.getMessage(), ex );
		}
		
	}
	
	

}
