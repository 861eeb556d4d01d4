/*
 * A JavaFX screen that lists server records, shows the selected one in a detail form with the
 * sites whose fkServeur matches it, and lets the user add, edit, delete and save servers through
 * SiteServeursController. initView sets up layout bindings, icons, columns and the selection
 * listener, then loads the list in a background Service that fills listeServeurs on the FX thread.
 * The serveurDto field is shared state: the selection listener sets it, addServeur replaces it
 * with a new DTO, and edit, delete and save act on it. After a successful save or delete, the form
 * is cleared and made read-only, and the list is reloaded through initDatas.
 */
package com.prileria.client.alyosoftfx.site.serveurs;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.site.serveurs.SiteServeursController;
import com.prileria.client.control.site.sites.SiteSitesController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.FooterEvent;
import com.prileria.server.dto.site.SiteDTO;
import com.prileria.server.dto.site.SiteServeurDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.List;
import java.util.Objects;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Tooltip;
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

@Component
public class SiteServeursView extends AbstractFXController<SiteServeursController> {

	private static final Logger logger = LogManager.getLogger(SiteServeursView.class);

	@Autowired
	private IEventManager eventManager;
	@Autowired
	private SiteSitesController siteSitesController;

	@FXML
	private BorderPane bpSiteServeur;
	@FXML
	private TitledPane tpListeSiteServeur;
	@FXML
	private BorderPane bpServeur;
    @FXML
    private TableView<SiteServeurDTO> tableServeur;
    @FXML
    private TableColumn<SiteServeurDTO, String> colId;
    @FXML
    private TableColumn<SiteServeurDTO, String> colNom;
    @FXML
    private TableColumn<SiteServeurDTO, String> colIPv4;
    @FXML
    private TableColumn<SiteServeurDTO, String> colIPv6;
    @FXML
    private TableColumn<SiteServeurDTO, String> colUsername;
    @FXML
    private TitledPane tpListeSites;
	@FXML
	private BorderPane bpSites;
	@FXML
	private TableView<SiteDTO> tableSites;
	@FXML
	private TableColumn<SiteDTO, String> colSiteId;
	@FXML
	private TableColumn<SiteDTO, String> colSiteNom;
    @FXML
    private Button btAddServeur;
    @FXML
    private Button btEditServeur;
    @FXML
    private Button btDeleteServeur;
    @FXML
    private TitledPane tpDetailsSiteServeur;
	@FXML
	private TextField tfId;
    @FXML
    private TextField tfNom;
    @FXML
    private TextField tfIPv4;
    @FXML
    private TextField tfIPv6;
    @FXML
    private TextField tfUsername;
    @FXML
    private TextField tfPassword;
    @FXML
    private Button btSave;
    
    /**
     * One list instance for the whole view; reloads clear and refill it in place, so the table
     * bound to it by showServeurs sees each refresh without being handed a new list.
     */
    private ObservableList<SiteServeurDTO> listeServeurs = FXCollections.observableArrayList();
    /**
     * Server currently shown or being edited; null when nothing is selected, and a fresh DTO with
     * no id after addServeur.
     */
    private SiteServeurDTO serveurDto;

	@Override
	@Value("/fxml/SiteServeurs.fxml")
	public void setFxmlFilePath(String filePath) {
		this.fxmlFilePath = filePath;
	}

	public void initView() {
		logger.debug("Initialisation de l'IHM des serveurs");
		this.initSizes();
		this.initIcons();
		this.initTableView();
		this.initEvents();
		this.initDatas();
		this.setDetailsEnabled(false);
	}
	
	/**
	 * Pins the root pane to the session's tab content size, then chains child widths off their
	 * parents so a tab resize flows down to both tables.
	 */
	private void initSizes() {
		this.bpSiteServeur.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		this.bpSiteServeur.maxWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		this.bpSiteServeur.minWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		this.bpSiteServeur.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		this.bpSiteServeur.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		this.bpSiteServeur.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		
		this.tpListeSiteServeur.prefWidthProperty().bind(this.bpSiteServeur.widthProperty());
		this.tpListeSiteServeur.maxWidthProperty().bind(this.bpSiteServeur.widthProperty());
		this.tpListeSiteServeur.minWidthProperty().bind(this.bpSiteServeur.widthProperty());
		// The server list pane takes whatever height is left after the sites and details panes: a
		// root 800 high with panes of 200 and 250 leaves 350.
		this.tpListeSiteServeur.prefHeightProperty().bind(bpSiteServeur.heightProperty().subtract(tpListeSites.heightProperty()).subtract(tpDetailsSiteServeur.heightProperty()));
		this.tpListeSiteServeur.minHeightProperty().bind(bpSiteServeur.heightProperty().subtract(tpListeSites.heightProperty()).subtract(tpDetailsSiteServeur.heightProperty()));
		this.tpListeSiteServeur.maxHeightProperty().bind(bpSiteServeur.heightProperty().subtract(tpListeSites.heightProperty()).subtract(tpDetailsSiteServeur.heightProperty()));
		
		this.bpServeur.prefWidthProperty().bind(this.tpListeSiteServeur.widthProperty());
		this.bpServeur.maxWidthProperty().bind(this.tpListeSiteServeur.widthProperty());
		this.bpServeur.minWidthProperty().bind(this.tpListeSiteServeur.widthProperty());
		
		// Keeps the server table 26 less than its pane, e.g. a pane 1000 wide gives a table 974
		// wide.
		this.tableServeur.prefWidthProperty().bind(this.bpServeur.widthProperty().subtract(26));
    	this.tableServeur.maxWidthProperty().bind(this.bpServeur.widthProperty().subtract(26));
    	this.tableServeur.minWidthProperty().bind(this.bpServeur.widthProperty().subtract(26));

    	this.tpDetailsSiteServeur.prefWidthProperty().add(this.bpSiteServeur.widthProperty());
    	this.tpDetailsSiteServeur.maxWidthProperty().add(this.bpSiteServeur.widthProperty());
    	this.tpDetailsSiteServeur.minWidthProperty().add(this.bpSiteServeur.widthProperty());
    	
    	this.tpListeSites.prefWidthProperty().bind(this.bpSiteServeur.widthProperty());
    	this.tpListeSites.maxWidthProperty().bind(this.bpSiteServeur.widthProperty());
    	this.tpListeSites.minWidthProperty().bind(this.bpSiteServeur.widthProperty());
    	
    	this.bpSites.prefWidthProperty().bind(this.tpListeSites.widthProperty());
		this.bpSites.maxWidthProperty().bind(this.tpListeSites.widthProperty());
		this.bpSites.minWidthProperty().bind(this.tpListeSites.widthProperty());
    	
    	this.tableSites.prefWidthProperty().bind(this.bpSites.widthProperty());
    	this.tableSites.maxWidthProperty().bind(this.bpSites.widthProperty());
    	this.tableSites.minWidthProperty().bind(this.bpSites.widthProperty());
	}
	
    private void initIcons() {
    	// ICONES
    	FontIcon addIcon = new FontIcon(Material.ADD);
    	FontIcon deleteIcon = new FontIcon(Material.DELETE_FOREVER);
    	FontIcon editIcon = new FontIcon(Material.SETTINGS);
    	addIcon.setIconColor(Color.LIGHTGREEN);
    	addIcon.setIconSize(20);
    	deleteIcon.setIconColor(Color.RED);
    	deleteIcon.setIconSize(20);
    	editIcon.setIconColor(Color.CORAL);
    	editIcon.setIconSize(20);
    	this.btAddServeur.setGraphic(addIcon);
    	this.btAddServeur.setPadding(Insets.EMPTY);
    	this.btAddServeur.setTooltip(new Tooltip("Ajouter"));
    	this.btDeleteServeur.setGraphic(deleteIcon);
    	this.btDeleteServeur.setPadding(Insets.EMPTY);
    	this.btDeleteServeur.setTooltip(new Tooltip("Supprimer"));
    	this.btEditServeur.setGraphic(editIcon);
    	this.btEditServeur.setPadding(Insets.EMPTY);
    	this.btEditServeur.setTooltip(new Tooltip("Modifier"));
    }
	
	/**
	 * Each cell factory wraps a getter in a new StringProperty, so a cell shows the value read
	 * when the cell was built, not later changes to the DTO.
	 */
	private void initTableView() {
        this.tableServeur.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        // Under the constrained policy the table never exceeds its width; these max widths stand
        // in ratio 1:3:2:2:2 across Id, Nom, IPv4, IPv6 and Username.
        this.colId.setMaxWidth(2.147483648E08);
        this.colNom.setMaxWidth(6.442450944E08);
        this.colIPv4.setMaxWidth(4.294967296E08);
        this.colIPv6.setMaxWidth(4.294967296E08);
        this.colUsername.setMaxWidth(4.294967296E08);
        // String.valueOf turns a null id into the text "null" rather than throwing.
        this.colId.setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getId())));
        this.colNom.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getNom()));
        this.colIPv4.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getIpv4()));
        this.colIPv6.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getIpv6()));
        this.colUsername.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getSshUsername()));
        
        this.tableSites.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        this.colSiteId.setMaxWidth(2.147483648E08);
        // The site name column's max width is nine times the id column's.
        this.colSiteNom.setMaxWidth(1.9327352832E09);
        this.colSiteId.setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getId())));
        this.colSiteNom.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getNom()));
    }
    
    /**
     * Any selection change, including clearSelection from cleanDetailsFields, re-reads the
     * selected item, so serveurDto becomes null when the selection is cleared.
     */
    private void initEvents() {
    	this.tableServeur.getSelectionModel().selectedItemProperty().addListener(
    			(obs, oldSelection, newSelection) -> {
					this.serveurDto = this.tableServeur.getSelectionModel().getSelectedItem();
					this.showServerDetails();
    			});
    }
    
    /**
     * Builds a new Service on each call, so every save or delete starts a separate background
     * fetch.
     */
    private void initDatas() {
    	logger.debug("Initialisation des données des serveurs");
    		Service<Void> service = new Service<Void>() {
                @Override
                protected Task<Void> createTask() {
                    return new Task<Void>() {
                        @Override
                        protected Void call() throws Exception {
                        	logger.debug("Récupération de la liste des serveurs");
                        	// Runs on the background thread; a PrileriaException or other failure
                        	// here ends the task in the failed state handled below.
                        	List<SiteServeurDTO> listeServeursTmp = SiteServeursView.this.controller.getListeServeurs();
                        	// The table shows this list, so it changes on the FX thread.
                        	Platform.runLater(() -> {
                            	listeServeurs.clear();
                            	// A null result from the controller leaves the table empty instead
                            	// of failing.
                            	if (null != listeServeursTmp) {
                            		listeServeurs.addAll(listeServeursTmp);
                            	}
                        	});
                            return null;
                        }
                    };
                }
            };
            
            service.start();
            // The footer shows a loading message while the fetch runs and is set back to ready on
            // success.
            service.setOnRunning(workerStateEvent -> this.eventManager.fireEvent(FooterEvent.LOADING, () -> "Récupération de la liste des serveurs"));
            service.setOnFailed(wse -> {
            	logger.debug("Erreur lors de la récupération des serveurs");
            	this.eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de la récupération des serveurs");
            	// The error dialog opens only when the service holds an exception; otherwise the
            	// user sees only the footer error.
            	if (null != service.getException()) {
            		logger.error("Erreur lors de la récupération des données pour les serveurs.");
            		showException(service.getException().getMessage(), service.getException());
            	}
            });
            service.setOnSucceeded((WorkerStateEvent workerStateEvent) -> {
            	this.eventManager.fireEvent(FooterEvent.READY, null);
            	logger.debug("Récupération des serveurs terminée");
            	this.showServeurs();
            });
    }
    
    /**
     * Sets the same list instance each time, so repeated reloads don't stack up item lists.
     */
    private void showServeurs() {
    	this.tableServeur.setItems(this.listeServeurs);
    }
    
    /**
     * Does nothing when serveurDto is null, so clearing the selection leaves the form to
     * cleanDetailsFields.
     */
    private void showServerDetails() {
    	if (null != this.serveurDto) {
    		// The id field is written only when the DTO has an id; otherwise its text stays as it
    		// was.
    		if (null != this.serveurDto.getId()) {
				this.tfId.setText(String.valueOf(this.serveurDto.getId()));
			}
    		// defaultString turns null values into empty text so the fields never get null.
    		this.tfNom.setText(StringUtils.defaultString(this.serveurDto.getNom()));
    		this.tfIPv4.setText(StringUtils.defaultString(this.serveurDto.getIpv4()));
    		this.tfIPv6.setText(StringUtils.defaultString(this.serveurDto.getIpv6()));
    		this.tfUsername.setText(StringUtils.defaultString(this.serveurDto.getSshUsername()));
    		this.tfPassword.setText(StringUtils.defaultString(this.serveurDto.getSshPassword()));
    		// Les sites hébergés sur le serveur
    		try {
    			// Fetches all sites on the FX thread at every selection change and keeps those
    			// whose fkServeur equals this server's id; Objects.equals means a null id matches
    			// sites whose fkServeur is also null.
    			this.tableSites.setItems(FXCollections.observableArrayList(this.siteSitesController.getListeSites().stream()
    					.filter(site -> Objects.equals(site.getFkServeur(), this.serveurDto.getId())).toList()));
    		} catch (PrileriaException ex) {
    			logger.error("Erreur lors de la récupération des sites du serveur", ex);
    			this.showException(ex.getMessage(), ex);
    		}
    	}
    }
    
    /**
     * Clears the selection first, which fires the listener and nulls serveurDto, then empties
     * every field and sets serveurDto to null itself.
     */
    private void cleanDetailsFields() {
    	this.tableServeur.getSelectionModel().clearSelection();
    	this.tfId.setText("");
        this.tfNom.setText("");
        this.tfIPv4.setText("");
        this.tfIPv6.setText("");
        this.tfUsername.setText("");
        this.tfPassword.setText("");
        this.serveurDto = null;
	}
    
    /**
     * The id field stays disabled in both modes because ids are never typed in; the other fields
     * switch between editable and read-only, and Save is enabled only in edit mode.
     */
    private void setDetailsEnabled(boolean enabled) {
    	this.tfId.setDisable(true);
    	this.tfNom.setEditable(enabled);
        this.tfIPv4.setEditable(enabled);
        this.tfIPv6.setEditable(enabled);
        this.tfUsername.setEditable(enabled);
        this.tfPassword.setEditable(enabled);
    	this.btSave.setDisable(!enabled);
	}
    
    /**
     * Gathers every missing-field message before showing one dialog, so the user sees all problems
     * at once; e.g. a blank name and two blank IP fields give two messages.
     */
    private boolean controleSaisie() {
    	StringBuilder sbErreurs = new StringBuilder();
    	if (StringUtils.isBlank(this.tfNom.getText())) {
			sbErreurs.append("- Veuillez saisir un nom").append("\r");
		}
    	// One address is enough: an IPv4 with a blank IPv6 passes this check.
    	if (StringUtils.isBlank(this.tfIPv4.getText()) && StringUtils.isBlank(this.tfIPv6.getText())) {
    		sbErreurs.append("Veuillez saisir une adresse IP").append("\r");
		}
    	if (StringUtils.isBlank(this.tfUsername.getText())) {
    		sbErreurs.append("Veuillez saisir un nom d'utilisateur").append("\r");
		}
    	if (StringUtils.isBlank(this.tfPassword.getText())) {
    		sbErreurs.append("Veuillez saisir un mot de passe").append("\r");
		}
    	if (StringUtils.isNotBlank(sbErreurs.toString())) {
    		showMessageErreur("Erreur", "Serveur", "Veuillez corriger les erreurs suivantes : \r" + sbErreurs.toString());
    	}
    	// Returns true only when no message was added, which is what lets saveServeur go ahead.
    	return sbErreurs.toString().isBlank();
    }
    
    /**
     * Copies the form into serveurDto and needs it non-null; that holds because Save is enabled
     * only by addServeur, which creates a DTO, or editServeur, which checks for one.
     */
    private void updateServeur() {
    	this.serveurDto.setIpv4(this.tfIPv4.getText());
    	this.serveurDto.setIpv6(this.tfIPv6.getText());
    	this.serveurDto.setNom(this.tfNom.getText());
    	this.serveurDto.setSshPassword(this.tfPassword.getText());
    	this.serveurDto.setSshUsername(this.tfUsername.getText());
    }
    
    /**
     * The order matters: cleanDetailsFields nulls serveurDto through the selection listener, so
     * the new DTO must be created after it or it would be lost.
     */
    @FXML
    private void addServeur() {
    	this.cleanDetailsFields();
    	this.setDetailsEnabled(true);
    	this.serveurDto = new SiteServeurDTO();
    }
    
    /**
     * Only unlocks the form; the changes reach the DTO when Save is pressed.
     */
    @FXML
    private void editServeur() {
	    if (null != this.serveurDto) {
	    	this.setDetailsEnabled(true);
	    }else {
	    	showMessage("Serveur", "Selection", "Veuillez selectionner un serveur");
	    }
    }
    
    /**
     * Asks for confirmation, then reloads the list only when the controller reports the deletion
     * succeeded; a false result just shows an error dialog and keeps the form as is.
     */
    @FXML
    private void deleteServeur() {
    	if (null != this.serveurDto) {
    		if (showMessageConfirmation("Suppresison", "Serveur", "Êtes-vous sûr de vouloir supprimer ce serveur ?")) {
    			try {
					if (this.controller.deleteServeur(this.serveurDto)) {
						this.showMessage("Suppression", "Serveur", "Le serveur a été supprimé");
						this.cleanDetailsFields();
						this.setDetailsEnabled(false);
						this.initDatas();
					}else {
						this.showMessageErreur("Suppression", "Serveur", "Le serveur n'a pas été supprimé");
					}
				} catch (PrileriaException ex) {
					logger.error("Erreur lors de la suppression du serveur", ex);
					this.showException(ex.getMessage(), ex);
				}
    		}
	    }else {
	    	showMessage("Serveur", "Selection", "Veuillez selectionner un serveur");
	    }
    }
    
    /**
     * Validation runs before the DTO is touched, so a failed check leaves serveurDto and the form
     * unchanged for the user to correct.
     */
    @FXML
    private void saveServeur() {
    	if (this.controleSaisie()) {
			try {
				this.updateServeur();
				// On an exception the form stays editable and filled, so the user can retry
				// without retyping.
				this.controller.saveServeur(this.serveurDto);
				this.showMessage("Enregistrement", "Serveur", "Le serveur a été enregistré");
				this.cleanDetailsFields();
				this.setDetailsEnabled(false);
				this.initDatas();
			} catch (PrileriaException ex) {
				ex.printStackTrace();
				logger.error("Erreur lors de l'enregistrement du serveur", ex);
				this.showException("Serveur", ex);
			}
		}
    	
    }

}
