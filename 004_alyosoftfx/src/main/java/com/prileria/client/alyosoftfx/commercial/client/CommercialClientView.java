/*
 * Shows the commercial client list with a filter pane, and opens a dialog to add or edit a client.
 * initView must run once, after the FXML fields are injected. It sizes the panes, sets the icons
 * and columns, wires the listeners, then starts the first load. Clients are fetched through the
 * controller on a background Service into listeners' source list listeClients. filtrer copies the
 * rows that pass the filters into listeClientsAff, which the table shows. Client, mandataire,
 * intervention and devis change events from the event manager trigger a fresh reload.
 */
package com.prileria.client.alyosoftfx.commercial.client;

import com.prileria.client.alyosoftfx.commercial.client.dialog.CommercialClientDialogView;
import com.prileria.client.alyosoftfx.components.simple.PrileriaComboBox;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.commercial.client.CommercialClientController;
import com.prileria.client.eventmanager.IEventContent;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.IEventType;
import com.prileria.client.eventmanager.events.CommercialEvent;
import com.prileria.client.eventmanager.events.DebarrasEvent;
import com.prileria.client.eventmanager.events.FooterEvent;
import com.prileria.server.constants.Constantes;
import com.prileria.server.dto.commercial.ComClientDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaUtil;

import java.time.LocalDate;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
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
 * Spring component acting as the JavaFX controller of the FXML set below; the controller field
 * inherited from AbstractFXController supplies the client data and deletion.
 */
@Component
public class CommercialClientView extends AbstractFXController<CommercialClientController> {

	/** Logger */
	private static final Logger logger = LogManager.getLogger(CommercialClientView.class);
	
	/**
	 * Used both to listen for data change events that trigger a reload and to send loading, ready
	 * and error states to the footer.
	 */
	@Autowired
	private IEventManager eventManager;
	
	/**
	 * Shared dialog reused for add and edit; initView must be called with the target client before
	 * each showDialogView.
	 */
	@Autowired
	private CommercialClientDialogView clientDialogView;
	
	@FXML
	private BorderPane bpComClient;

	@FXML
	private TitledPane tpFiltreClients;
	
	@FXML
	private AnchorPane apComClientFiltre;
	
	@FXML
	private PrileriaComboBox<Constantes.TYPE_CLIENT> cbFiltreTypeClient;
	
	@FXML
	private TextField tfFiltreNom;
	
	@FXML
	private TextField tfFiltreAdresse;
	
	@FXML
	private TextField tfFiltreNumeroDevis;
	
	@FXML
	private PrileriaComboBox<Constantes.CHOIX_OUI_NON> cbFiltreDevisValide;
	
	@FXML
	private DatePicker dpFiltreDevisDateDebut;
	
	@FXML
	private DatePicker dpFiltreDevisDateFin;
	
	@FXML
	private DatePicker dpFiltreInterDateDebut;
	
	@FXML
	private DatePicker dpFiltreInterDateFin;
	
	@FXML
	private TitledPane tpListeClient;
	
	@FXML
	private BorderPane bpClient;
	
	@FXML
	private TableView<ComClientDTO> tableClient;
	
	@FXML
	private TableColumn<ComClientDTO, String> colTypeClient;
	
	@FXML
	private TableColumn<ComClientDTO, String> colClient;
	
	@FXML
	private TableColumn<ComClientDTO, String> colAdresse;
	
	@FXML
	private TableColumn<ComClientDTO, String> colTelephone;
	
	@FXML
	private TableColumn<ComClientDTO, String> colEmail;
	
	@FXML
	private Button btAddClient;
	
	@FXML
	private Button btEditClient;
	
	@FXML
	private Button btDeleteClient;
	
	@FXML
	private TitledPane tpListeDevis;
	
	@FXML
	private BorderPane bpDevis;
	
	@FXML
	private Button btAddDevis;
	
	@FXML
	private Button btEditDevis;
	
	@FXML
	private Button btDeleteDevis;
	
	/**
	 * Full client list as last loaded; never bound to the table directly, so changing it has no
	 * visible effect until filtrer runs.
	 */
	private ObservableList<ComClientDTO> listeClients = FXCollections.observableArrayList();
	/**
	 * Filtered subset given to the table; rebuilt in place by filtrer on every filter change or
	 * reload.
	 */
	private ObservableList<ComClientDTO> listeClientsAff = FXCollections.observableArrayList();

	/**
	 * Follows the table selection and double-clicked rows; null when nothing is selected, which
	 * edit and delete check before acting.
	 */
	private ComClientDTO clientSelected;
	
	
	/**
	 * Spring calls this setter with the literal classpath path, so the inherited fxmlFilePath is
	 * set before the FXML is loaded.
	 */
	@Override
	@Value("/fxml/ComClient.fxml")
	public void setFxmlFilePath(String fxmlfile) {
		this.fxmlFilePath = fxmlfile;
	}

	/**
	 * Order matters: initDatas comes last, so the listeners in initEvents already exist when the
	 * first load completes and calls filtrer.
	 */
	public void initView() {
		logger.debug("Initialisation de l'administration des clients"); //$NON-NLS-1$
		
		initSizes();
		initIcons();
		initTableView();
		initEvents();
		initDatas();
	}

	/**
	 * The outer pane is pinned to the tab content size by binding min, pref and max to the same
	 * session property, so it cannot grow or shrink on its own.
	 */
	private void initSizes() {
		bpComClient.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpComClient.minWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpComClient.maxWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpComClient.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpComClient.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpComClient.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		
		tpListeClient.prefWidthProperty().bind(bpComClient.widthProperty());
		tpListeClient.minWidthProperty().bind(bpComClient.widthProperty());
		tpListeClient.maxWidthProperty().bind(bpComClient.widthProperty());
		
		// The client list takes whatever height is left after the filter and devis panes; for a
		// 700 px tab with a 150 px filter pane and a 100 px devis pane it is fixed at 450 px, and
		// it follows live when either pane collapses.
		tpListeClient.prefHeightProperty().bind(bpComClient.heightProperty().subtract(tpFiltreClients.heightProperty()).subtract(tpListeDevis.heightProperty()));
		tpListeClient.minHeightProperty().bind(bpComClient.heightProperty().subtract(tpFiltreClients.heightProperty()).subtract(tpListeDevis.heightProperty()));
		tpListeClient.maxHeightProperty().bind(bpComClient.heightProperty().subtract(tpFiltreClients.heightProperty()).subtract(tpListeDevis.heightProperty()));
	}
	
	/**
	 * Both button groups use the same icon styles: add in light green, edit in coral, delete in
	 * red, each at size 20 with no padding.
	 */
	private void initIcons() {
		FontIcon addIconClients = new FontIcon(Material.ADD);
		FontIcon editIconClients = new FontIcon(Material.SETTINGS);
		FontIcon deleteIconClients = new FontIcon(Material.DELETE_FOREVER);
		
		addIconClients.setIconColor(Color.LIGHTGREEN);
		addIconClients.setIconSize(20);
		
		editIconClients.setIconColor(Color.CORAL);
		editIconClients.setIconSize(20);
		
		deleteIconClients.setIconColor(Color.RED);
		deleteIconClients.setIconSize(20);
		
		btAddClient.setGraphic(addIconClients);
		btAddClient.setPadding(Insets.EMPTY);
		btAddClient.setTooltip(new Tooltip("Ajouter")); //$NON-NLS-1$
		
		btEditClient.setGraphic(editIconClients);
		btEditClient.setPadding(Insets.EMPTY);
		btEditClient.setTooltip(new Tooltip("Modifier")); //$NON-NLS-1$
		
		btDeleteClient.setGraphic(deleteIconClients);
		btDeleteClient.setPadding(Insets.EMPTY);
		btDeleteClient.setTooltip(new Tooltip("Supprimer")); //$NON-NLS-1$
		
		// New FontIcon instances are needed here because a JavaFX node can sit under only one
		// parent, so the client icons cannot be reused.
		FontIcon addIconDevis = new FontIcon(Material.ADD);
		FontIcon editIconDevis = new FontIcon(Material.SETTINGS);
		FontIcon deleteIconDevis = new FontIcon(Material.DELETE_FOREVER);
		
		addIconDevis.setIconColor(Color.LIGHTGREEN);
		addIconDevis.setIconSize(20);
		
		editIconDevis.setIconColor(Color.CORAL);
		editIconDevis.setIconSize(20);
		
		deleteIconDevis.setIconColor(Color.RED);
		deleteIconDevis.setIconSize(20);
		
		btAddDevis.setGraphic(addIconDevis);
		btAddDevis.setPadding(Insets.EMPTY);
		btAddDevis.setTooltip(new Tooltip("Ajouter")); //$NON-NLS-1$
		
		btEditDevis.setGraphic(editIconDevis);
		btEditDevis.setPadding(Insets.EMPTY);
		btEditDevis.setTooltip(new Tooltip("Modifier")); //$NON-NLS-1$
		
		btDeleteDevis.setGraphic(deleteIconDevis);
		btDeleteDevis.setPadding(Insets.EMPTY);
		btDeleteDevis.setTooltip(new Tooltip("Supprimer")); //$NON-NLS-1$
	}
	

	/**
	 * Initialise la liste des clients
	 */
	private void initTableView() {
		// The constrained policy makes the columns share the table width, so there is no
		// horizontal scroll.
		tableClient.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		// Largeurs maximales proportionnelles des colonnes
		colTypeClient.setMaxWidth(2.147483648E08);
		// These maximum widths stand in the ratio 1:2:3:2:2 from type to email.
		colClient.setMaxWidth(4.294967296E08);
		colAdresse.setMaxWidth(6.442450944E08);
		colTelephone.setMaxWidth(4.294967296E08);
		colEmail.setMaxWidth(4.294967296E08);
		
		// Enum.valueOf requires getTypeClient to hold an exact TYPE_CLIENT constant name; an
		// unknown name throws IllegalArgumentException while the cell renders.
		colTypeClient.setCellValueFactory(cellData -> new SimpleStringProperty(Constantes.TYPE_CLIENT.valueOf(cellData.getValue().getTypeClient()).getTexte()));
		// Name, address, phone and email cells use the same extract helpers that filtrer uses for
		// matching, so the filters compare against the displayed text.
		colClient.setCellValueFactory(cellData -> new SimpleStringProperty(PrileriaUtil.extractIdentiteFromClient(cellData.getValue())));
		colAdresse.setCellValueFactory(cellData -> new SimpleStringProperty(PrileriaUtil.extractAdresseFromClient(cellData.getValue())));
		colTelephone.setCellValueFactory(cellData -> new SimpleStringProperty(PrileriaUtil.extractTelephoneFromClient(cellData.getValue())));
		colEmail.setCellValueFactory(cellData -> new SimpleStringProperty(PrileriaUtil.extractEmailFromClient(cellData.getValue())));
	}

	private void initEvents() {
		
		// Keeps clientSelected in step with the table; clearing the selection, as happens when
		// setItems replaces the rows, sets it back to null.
		tableClient.getSelectionModel().selectedItemProperty().addListener( (ChangeListener<ComClientDTO>) (observable, oldValue, newValue) -> {
			clientSelected = newValue;
		});

		// Every filter control below reruns filtrer on each change, so typing one character
		// rebuilds the displayed list.
		cbFiltreTypeClient.getSelectionModel().selectedItemProperty().addListener( (ChangeListener<Constantes.TYPE_CLIENT>) (observableValue, oldValue, newValue) -> {
			filtrer();
		});
		
		tfFiltreNom.textProperty().addListener( (ChangeListener<String>) (observableValue, oldValue, newValue) -> {
			filtrer();
		});
		
		tfFiltreAdresse.textProperty().addListener( (ChangeListener<String>) (observableValue, oldValue, newValue) -> {
			filtrer();
		});
		
		tfFiltreNumeroDevis.textProperty().addListener( (ChangeListener<String>) (observableValue, oldValue, newValue) -> {
			filtrer();
		});

		cbFiltreDevisValide.getSelectionModel().selectedItemProperty().addListener( (ChangeListener<Constantes.CHOIX_OUI_NON>) (observableValue, oldValue, newValue) -> {
			filtrer();
		});
		
		dpFiltreDevisDateDebut.valueProperty().addListener( (ChangeListener<LocalDate>) (observableValue, oldValue, newValue) -> {
			filtrer();
		});
		
		dpFiltreDevisDateFin.valueProperty().addListener( (ChangeListener<LocalDate>) (observableValue, oldValue, newValue) -> {
			filtrer();
		});
		
		dpFiltreInterDateDebut.valueProperty().addListener( (ChangeListener<LocalDate>) (observableValue, oldValue, newValue) -> {
			filtrer();
		});
		
		dpFiltreInterDateFin.valueProperty().addListener( (ChangeListener<LocalDate>) (observableValue, oldValue, newValue) -> {
			filtrer();
		});

		// Evenement changement de client
		eventManager.registerEvent( CommercialEvent.CLIENT_CHANGED, (event, value) -> {
			// Event handlers may fire off the FX thread; initDatas detects this and reposts
			// itself, so all four handlers can call it directly.
			initDatas();
		});

		// Evenement changement de mandataire
		eventManager.registerEvent(CommercialEvent.MANDATAIRE_CHANGED, (event, value) -> {
			initDatas();
		});

		// Evenement changement d'intervention
		eventManager.registerEvent( DebarrasEvent.DATE_INTER_CHANGED, (event, value) -> {
			initDatas();
		});

		// Evenement changement de devis
		eventManager.registerEvent( DebarrasEvent.DEBARRAS_DEVIS_CHANGED, (event, value) -> {
			initDatas();
		});
		
		// Upper-cases every edit to the name field as it is typed; filtrer lower-cases both sides,
		// so "dup" shown as "DUP" still matches "Dupont".
		tfFiltreNom.setTextFormatter(new TextFormatter<String>((c) -> {
		    c.setText(c.getText().toUpperCase());
		    return c;
		}));		
		
		// Evénement double clic sur une ligne
		tableClient.setRowFactory(  tv -> {
			// A custom row is needed to catch mouse clicks per row; the isEmpty check ignores
			// double clicks on the blank filler rows below the data.
			TableRow<ComClientDTO> row = new TableRow<>();
			row.setOnMouseClicked(event-> {
				if(event.getClickCount()==2 && ! row.isEmpty()) {
					clientSelected = row.getItem();
					editClient();
				}
			});
			return row;
		});	
	}
	
	
	/**
	 * Initialise les datas de l'ecran
	 */
	private void initDatas() {
		
		// Rescheduling instead of running here keeps the Service creation and its handlers on the
		// FX thread, as JavaFX Service requires.
		if (!Platform.isFxApplicationThread()) {
			Platform.runLater(this::initDatas);
			return;
		}
		logger.debug("Initialisation des données"); //$NON-NLS-1$

		// A new Service is built on every call, so overlapping reloads each run their own task
		// with their own handlers.
		Service<Void> service = new Service<Void>() {
			@Override
			protected Task<Void> createTask() {
				return new Task<Void>() {
					@Override
					protected Void call() throws Exception {
						logger.debug("Récupération de la liste des absences"); //$NON-NLS-1$
						// Runs on the background thread, so a slow controller call does not freeze
						// the screen.
						List<ComClientDTO> listeClientsTmp = controller.getListeClients();
						// The table shows this list, so it changes on the FX thread.
						Platform.runLater(() -> {
							// The list is cleared even when the controller returns null, leaving
							// an empty table. This refill is queued on the FX thread before the
							// task finishes, so it runs before onSucceeded reads listeClients.
							listeClients.clear();
							if (null != listeClientsTmp) {
								listeClients.addAll(listeClientsTmp);
							}
						});
						return null;
					}
				};
			}
		};
		
		// Shows a loading message in the footer while the task is running.
		service.setOnRunning( workerStateEvent -> {
			eventManager.fireEvent(FooterEvent.LOADING, () -> "Récupération de la liste des clients"); //$NON-NLS-1$
		} );

		// Runs on the FX thread; the footer always shows the error, and the exception dialog
		// appears only when the Service recorded an exception.
		service.setOnFailed(wse -> {
			logger.debug("Erreur lors de la récupération des clients"); //$NON-NLS-1$
			eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de la récupération des clients"); //$NON-NLS-1$
			if (null != service.getException()) {
				logger.error("Erreur lors de la récupération des clients."); //$NON-NLS-1$
				showException(service.getException().getMessage(), service.getException());
			}
		});

		// READY is sent with null content, unlike the LOADING and ERROR events, which carry a
		// message supplier.
		service.setOnSucceeded( workerStateEvent -> {
			eventManager.fireEvent(FooterEvent.READY, null);

			logger.debug("Récupération des clients"); //$NON-NLS-1$
			
			// filtrer runs after the refill because the refill was queued earlier on the same FX
			// event queue; the type combo box items are then reset on every successful load.
			filtrer();
			initComboBoxes();
		
			// scrollTo(0) is skipped when the filters leave no rows, since there is no first row
			// to scroll to.
			if (! listeClientsAff.isEmpty()) {
				tableClient.scrollTo(0);
			}
		});
		// Démarré une fois les gestionnaires posés : les évènements peuvent recharger depuis un autre thread
		service.start();
	}

	private void initComboBoxes() {
		// Offers every TYPE_CLIENT constant, shown through its getTexte label instead of its
		// toString.
		cbFiltreTypeClient.setItems(FXCollections.observableArrayList(Constantes.TYPE_CLIENT.values()));
		cbFiltreTypeClient.setCustomConverter(typeClient -> typeClient.getTexte());
	}
	
	/**
	 * Clears and rebuilds listeClientsAff from listeClients, then sets it as the table items. Must
	 * run on the FX thread, because it changes the list the table shows.
	 */
	private void filtrer() {
		listeClientsAff.clear();
		
		for (ComClientDTO clientToTest : listeClients) {
			// A client stays in the list unless a non-empty filter rejects it. The type test
			// compares the chosen enum's toString with the stored type string, so an empty combo
			// box lets every type through.
			boolean toAff = true;
			// Type, puis nom et adresse sans tenir compte de la casse
			if (null != cbFiltreTypeClient.getValue() && !cbFiltreTypeClient.getValue().toString().equals(clientToTest.getTypeClient())) {
				toAff = false;
			}
			// Blank or whitespace-only text disables the filter; otherwise it does a
			// case-insensitive substring match, so "rue" matches "12 RUE DU PORT".
			if (StringUtils.isNotBlank(tfFiltreNom.getText())
					&& !PrileriaUtil.extractIdentiteFromClient(clientToTest).toLowerCase().contains(tfFiltreNom.getText().toLowerCase())) {
				toAff = false;
			}
			if (StringUtils.isNotBlank(tfFiltreAdresse.getText())
					&& !PrileriaUtil.extractAdresseFromClient(clientToTest).toLowerCase().contains(tfFiltreAdresse.getText().toLowerCase())) {
				toAff = false;
			}
			if (toAff) {
				listeClientsAff.add(clientToTest);
			}
		}
		
		// Setting the same list again keeps the table pointed at listeClientsAff, even on the
		// first call before any load.
		tableClient.setItems(listeClientsAff);
	}
	
	/**
	 * Demande d'ajout d'un client
	 */
	@FXML 
	private void addClient() {
		logger.debug("Clic sur la demande d'ajout d'un client"); //$NON-NLS-1$
		// A fresh empty DTO is passed so the dialog opens blank.
		clientDialogView.initView(new ComClientDTO());
		clientDialogView.showDialogView(SessionIHM.getInstance().getMainStage(), "Client"); //$NON-NLS-1$
		try {
			// A null client means nothing was saved, so the list is left as it is. Otherwise the
			// list is refetched synchronously on the FX thread, not through the background
			// Service.
			ComClientDTO client = clientDialogView.getClient();
			if (null != client) {
				listeClients.clear();
				listeClients.addAll(controller.getListeClients());
				filtrer();
			}
		} catch (PrileriaException ex) {
			ex.printStackTrace();
			logger.error("Erreur lors de l'ajout du client"); //$NON-NLS-1$
			showException(ex.getMessage(), ex);
		}
	}
	
	/**
	 * Demande de modification d'un client
	 */
	@FXML 
	private void editClient() {
		logger.debug("Clic sur la demande de modification d'un client"); //$NON-NLS-1$
		// Double-click and the edit button share this path; the row handler sets clientSelected
		// first, so the clicked row is edited even if the selection differs.
		if (null != clientSelected) {
			clientDialogView.initView(clientSelected);
			clientDialogView.showDialogView(SessionIHM.getInstance().getMainStage(), "Client"); //$NON-NLS-1$
			try {
				// Same reload as addClient: refetch only when the dialog returns a client, then
				// refilter.
				ComClientDTO client = clientDialogView.getClient();
				if (null != client) {
					listeClients.clear();
					listeClients.addAll(controller.getListeClients());
					filtrer();
				}
			} catch (PrileriaException ex) {
				ex.printStackTrace();
				logger.error("Erreur lors de la modification d'un client"); //$NON-NLS-1$
				showException("Client", ex); //$NON-NLS-1$
			}			
		} else {
			// Reached when the edit button is pressed with no row selected.
			showMessageErreur("Client", "Selection", "Veuillez selectionner un client"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}
	
	/**
	 * Demande de suppression d'un client
	 */
	@FXML 
	private void deleteClient() {
		// Nothing is deleted unless a row is selected and the user confirms the dialog.
		if (null != clientSelected) {
			if (showMessageConfirmation("Client", "Confirmation", "Êtes-vous sûr de vouloir supprimer ce client ?")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				try {
					// The controller reports success as a boolean; false shows a failure message,
					// and a PrileriaException shows the exception dialog.
					if (controller.deleteClient(clientSelected)) {
						// initDatas reloads in the background, so the success message can appear
						// before the table is refreshed.
						listeClients.clear();
						initDatas();
						showMessage("Client", "Suppression", "Le client a été supprimé"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					} else {
						showMessage("Client", "Suppression", "Erreur lors de la suppression du client"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
				} catch (PrileriaException ex) {
					ex.printStackTrace();
					logger.error("Erreur lors de la suppression du clinet"); //$NON-NLS-1$
					showException(ex.getMessage(), ex);					
				}
			}
		} else {
			// Shown when delete is pressed with no client selected.
			showMessageErreur("Suppression", "Clinet", "Veuillez selectionner un client"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}
	
	/**
	 * Handlers for the devis buttons wired from the FXML; these three are empty, so clicking them
	 * does nothing.
	 */
	@FXML 
	private void addDevis() {
		
	}
	
	@FXML 
	private void editDevis() {
		
	}
	
	@FXML
	private void deleteDevis() {
		
	}
}
