/*
 * Manages the registered APIs: it lists them, shows the versions and endpoints of the selected
 * one, and runs actions on it whose text result goes to taResultat. initView sets the sizes, the
 * columns and the selection listener, then starts loading the API list and the recent logs. Each
 * action captures the selected API's id and runs a controller call as a service. The service's
 * work lambda fills a tmp field or resultat, and its last lambda copies that field into a list or
 * the text area. Every action except changerVersion and afficherLogsRecents first checks the
 * selection with isApiSelected.
 */
package com.prileria.client.alyosoftfx.ia.apimanager;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.ia.apimanager.IaApiManagerController;
import com.prileria.server.dto.ia.ApiCallLogDTO;
import com.prileria.server.dto.ia.ApiEndpointDTO;
import com.prileria.server.dto.ia.ApiRegistryDTO;
import com.prileria.server.dto.ia.ApiSynchronisationResultatDTO;
import com.prileria.server.dto.ia.ApiTestReponseDTO;
import com.prileria.server.dto.ia.OvhCredentialResultatDTO;
import com.prileria.server.utils.PrileriaDateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.layout.BorderPane;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Onglet de gestion des APIs : liste et activation des APIs, endpoints par version, synchronisation,
 * test d'un appel, logs d'appels, demande d'accès OVH et valeurs prédéfinies.
 */
@Component
public class IaApiManagerView extends AbstractFXController<IaApiManagerController> {

	private static final Logger logger = LogManager.getLogger(IaApiManagerView.class);

	@FXML
	private BorderPane bpIaApiManager;
	@FXML
	private TableView<ApiRegistryDTO> tableApis;
	@FXML
	private TableColumn<ApiRegistryDTO, String> colApiId, colApiNom, colApiActif;
	@FXML
	private ComboBox<String> cbVersions;
	@FXML
	private TableView<ApiEndpointDTO> tableEndpoints;
	@FXML
	private TableColumn<ApiEndpointDTO, String> colEndpointMethode, colEndpointEndpoint;
	@FXML
	private TextArea taResultat;
	@FXML
	private TableView<ApiCallLogDTO> tableLogs;
	@FXML
	private TableColumn<ApiCallLogDTO, String> colLogDate, colLogMethode, colLogEndpoint, colLogCode;

	// Listes affichées
	private ObservableList<ApiRegistryDTO> listeApis = FXCollections.observableArrayList();
	private ObservableList<String> listeVersions = FXCollections.observableArrayList();
	private ObservableList<ApiEndpointDTO> listeEndpoints = FXCollections.observableArrayList();
	private ObservableList<ApiCallLogDTO> listeLogs = FXCollections.observableArrayList();

	// Données lues par les services avant affichage
	private List<ApiRegistryDTO> tmpApis;
	private List<String> tmpVersions;
	private List<ApiEndpointDTO> tmpEndpoints;
	private List<ApiCallLogDTO> tmpLogs;
	/**
	 * The DTO returned by toggleActif, used to replace the old row.
	 */
	private ApiRegistryDTO apiModifiee;
	/**
	 * Text shown in taResultat, shared by synchroniser, testerAppel, demanderAccesOvh and
	 * afficherValeursPredefinies.
	 */
	private String resultat;

	// L'API sélectionnée
	private ApiRegistryDTO apiSelected;

	@Override
	@Value("/fxml/IaApiManager.fxml")
	public void setFxmlFilePath(String filePath) {
		this.fxmlFilePath = filePath;
	}

	public void initView() {
		logger.debug("Initialisation du module de gestion des APIs");
		initSizes();
		initTableView();
		initEvents();
		initDatas();
	}

	private void initSizes() {
		// Min, pref and max bound to the same values pin the pane to the tab content size.
		bpIaApiManager.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpIaApiManager.maxWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpIaApiManager.minWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpIaApiManager.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpIaApiManager.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpIaApiManager.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
	}

	private void initTableView() {
		tableApis.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		// String.valueOf turns a null id into the text null, and a null actif flag shows as Non
		// because only true gives Oui.
		colApiId.setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getId())));
		colApiNom.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getNom()));
		colApiActif.setCellValueFactory(cellData -> new SimpleStringProperty(BooleanUtils.isTrue(cellData.getValue().getActif()) ? "Oui" : "Non"));
		tableApis.setItems(listeApis);

		tableEndpoints.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		colEndpointMethode.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getMethode()));
		colEndpointEndpoint.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEndpoint()));
		tableEndpoints.setItems(listeEndpoints);

		tableLogs.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		colLogDate.setCellValueFactory(cellData -> new SimpleStringProperty(PrileriaDateUtils.localDateTimeToDateTimeString(cellData.getValue().getDateAppel())));
		colLogMethode.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getMethode()));
		colLogEndpoint.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEndpoint()));
		colLogCode.setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getCodeHttp())));
		tableLogs.setItems(listeLogs);

		cbVersions.setItems(listeVersions);
	}

	private void initEvents() {
		// On deselection apiSelected becomes null, but the versions and endpoints already shown
		// stay; the actions then ask for a selection.
		tableApis.getSelectionModel().selectedItemProperty().addListener((obs, oldSelection, newSelection) -> {
			apiSelected = newSelection;
			if (null != newSelection) {
				chargerApi(newSelection);
			}
		});
	}

	private void initDatas() {
		startServiceNonBloquant("Récupération de la liste des APIs",
				() -> tmpApis = controller.getListeApis(),
				ex -> logger.error("Erreur lors de la récupération des APIs", ex),
				() -> {
					// Reloading the list also empties the endpoint and version views, since those
					// belonged to a row of the old list.
					listeApis.setAll(null != tmpApis ? tmpApis : new ArrayList<>());
					listeEndpoints.clear();
					listeVersions.clear();
				});
		// The recent-logs load is started right away, without waiting for the API list.
		afficherLogsRecents();
	}

	/**
	 * Charge les versions et tous les endpoints de l'API.
	 */
	private void chargerApi(ApiRegistryDTO api) {
		startServiceNonBloquant("Récupération des endpoints de l'API",
				() -> {
					// Endpoints are requested here with a null version, while changerVersion
					// passes the chosen version.
					tmpVersions = controller.getVersions(api.getId());
					tmpEndpoints = controller.getEndpoints(api.getId(), null);
				},
				ex -> logger.error("Erreur lors de la récupération des endpoints", ex),
				() -> {
					listeVersions.setAll(null != tmpVersions ? tmpVersions : new ArrayList<>());
					listeEndpoints.setAll(null != tmpEndpoints ? tmpEndpoints : new ArrayList<>());
				});
	}

	/**
	 * Vérifie qu'une API est sélectionnée.
	 */
	private boolean isApiSelected() {
		if (null == apiSelected) {
			// Shows a message and returns false when no API is selected, so each action stops
			// before starting a service.
			showMessage("APIs", "Sélection", "Veuillez sélectionner une API");
			return false;
		}
		return true;
	}

	/**
	 * Affiche les endpoints de la version choisie.
	 */
	@FXML
	private void changerVersion() {
		// Un changement de liste remet la version à null : les endpoints déjà affichés restent.
		if (null == apiSelected || null == cbVersions.getValue()) {
			return;
		}
		// The id and version are captured before the service starts, so a later change of
		// selection does not alter this request.
		Integer fkApi = apiSelected.getId();
		String version = cbVersions.getValue();
		startServiceNonBloquant("Récupération des endpoints de la version " + version,
				() -> tmpEndpoints = controller.getEndpoints(fkApi, version),
				ex -> logger.error("Erreur lors de la récupération des endpoints", ex),
				() -> listeEndpoints.setAll(null != tmpEndpoints ? tmpEndpoints : new ArrayList<>()));
	}

	/**
	 * Active ou désactive l'API sélectionnée.
	 */
	@FXML
	private void toggleActif() {
		if (isApiSelected()) {
			// The selected DTO is captured so that its row can be found again after the call.
			ApiRegistryDTO api = apiSelected;
			startServiceBloquant("Activation / désactivation de l'API",
					() -> apiModifiee = controller.toggleActif(api),
					ex -> logger.error("Erreur lors de l'activation de l'API", ex),
					() -> {
						// indexOf finds the row by equality, and the returned DTO replaces that
						// row and is selected again. If the row is gone or the call returned null,
						// nothing changes.
						int index = listeApis.indexOf(api);
						if (null != apiModifiee && index >= 0) {
							listeApis.set(index, apiModifiee);
							tableApis.getSelectionModel().select(apiModifiee);
						}
					});
		}
	}

	/**
	 * Synchronise les endpoints de l'API sélectionnée.
	 */
	@FXML
	private void synchroniser() {
		if (isApiSelected()) {
			ApiRegistryDTO api = apiSelected;
			startServiceBloquant("Synchronisation des endpoints",
					() -> {
						ApiSynchronisationResultatDTO synchro = controller.synchroniserEndpoints(api.getId());
						// A null synchronisation result shows as an empty text.
						resultat = null != synchro ? synchro.getMessage() : "";
					},
					ex -> logger.error("Erreur lors de la synchronisation des endpoints", ex),
					() -> {
						taResultat.setText(resultat);
						// Reloading the API shows the endpoints as they are after synchronisation.
						chargerApi(api);
					});
		}
	}

	/**
	 * Teste un appel sur l'endpoint sélectionné.
	 */
	@FXML
	private void testerAppel() {
		// The endpoint is read before the API check, but it is only required once an API is
		// selected.
		ApiEndpointDTO endpoint = tableEndpoints.getSelectionModel().getSelectedItem();
		if (isApiSelected()) {
			if (null == endpoint) {
				showMessage("APIs", "Sélection", "Veuillez sélectionner un endpoint");
				return;
			}
			Integer fkApi = apiSelected.getId();
			startServiceBloquant("Test de l'appel " + endpoint.getEndpoint(),
					() -> {
						ApiTestReponseDTO test = controller.testerAppel(fkApi, endpoint);
						// The result text is the HTTP code, a line break, then the body. For code
						// 200 and body ok, it reads Code HTTP : 200 followed by ok on the next
						// line.
						resultat = null != test ? "Code HTTP : " + test.getCodeHttp() + "\n" + test.getReponse() : "";
					},
					ex -> logger.error("Erreur lors du test de l'appel", ex),
					() -> {
						taResultat.setText(resultat);
						// The log table then switches to the calls of this API, replacing the
						// recent logs of all APIs.
						afficherLogsApi();
					});
		}
	}

	/**
	 * Affiche les derniers appels de toutes les APIs.
	 */
	@FXML
	private void afficherLogsRecents() {
		// Also run from initDatas at start-up; it is the only log view not tied to a selection.
		startServiceNonBloquant("Récupération des derniers appels",
				() -> tmpLogs = controller.getLogsRecents(),
				ex -> logger.error("Erreur lors de la récupération des logs", ex),
				() -> listeLogs.setAll(null != tmpLogs ? tmpLogs : new ArrayList<>()));
	}

	/**
	 * Affiche les derniers appels de l'API sélectionnée.
	 */
	@FXML
	private void afficherLogsApi() {
		if (isApiSelected()) {
			Integer fkApi = apiSelected.getId();
			startServiceNonBloquant("Récupération des appels de l'API",
					() -> tmpLogs = controller.getLogsPourApi(fkApi),
					ex -> logger.error("Erreur lors de la récupération des logs", ex),
					() -> listeLogs.setAll(null != tmpLogs ? tmpLogs : new ArrayList<>()));
		}
	}

	/**
	 * Demande un accès OVH pour l'API sélectionnée et affiche l'URL de validation.
	 */
	@FXML
	private void demanderAccesOvh() {
		if (isApiSelected()) {
			Integer fkApi = apiSelected.getId();
			startServiceBloquant("Demande d'accès OVH",
					() -> {
						OvhCredentialResultatDTO ovh = controller.demanderAccesOvh(fkApi);
						// Only the validation URL of the returned result is shown; a null result
						// gives an empty text.
						resultat = null != ovh ? "URL de validation : " + ovh.getValidationUrl() : "";
					},
					ex -> logger.error("Erreur lors de la demande d'accès OVH", ex),
					() -> taResultat.setText(resultat));
		}
	}

	/**
	 * Affiche les valeurs prédéfinies de l'API sélectionnée.
	 */
	@FXML
	private void afficherValeursPredefinies() {
		if (isApiSelected()) {
			Integer fkApi = apiSelected.getId();
			startServiceNonBloquant("Récupération des valeurs prédéfinies",
					() -> {
						Map<String, String> valeurs = controller.getValeursPredefinies(fkApi);
						StringBuilder sb = new StringBuilder();
						if (null != valeurs) {
							// Each entry becomes one line of the form cle = valeur, in the map's
							// own iteration order. For a map holding a mapped to 1, the text is a
							// = 1 followed by a line break. A null map gives an empty text.
							valeurs.forEach((cle, valeur) -> sb.append(cle).append(" = ").append(valeur).append("\n"));
						}
						resultat = sb.toString();
					},
					ex -> logger.error("Erreur lors de la récupération des valeurs prédéfinies", ex),
					() -> taResultat.setText(resultat));
		}
	}
}
