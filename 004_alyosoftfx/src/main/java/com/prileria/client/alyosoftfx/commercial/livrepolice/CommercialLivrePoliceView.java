/*
 * Shows purchase-register entries in a table, one row each with id, purchase date, seller, item
 * designation, price, seller identity document, classification decision and payment mode. initView
 * sizes the layout to the tab area, sets up the columns and binds the table to an observable list,
 * then starts a background Service. That Service fetches entries through the controller, sorts
 * them by id and copies them into the list on the FX thread. The footer is told when loading
 * starts, fails or completes through the event manager.
 */
package com.prileria.client.alyosoftfx.commercial.livrepolice;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.commercial.livrepolice.ComLivrePoliceController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.FooterEvent;
import com.prileria.server.dto.commercial.ComLivrePoliceDTO;
import com.prileria.server.utils.PrileriaDateUtils;
import com.prileria.server.utils.PrileriaNumericUtils;

import java.util.Collections;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.fxml.FXML;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Control;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.util.Callback;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class CommercialLivrePoliceView extends AbstractFXController<ComLivrePoliceController> {

	/**
	 * Logger de la classe
	 */
	private static final Logger logger = LogManager.getLogger(CommercialLivrePoliceView.class);

	/**
	 * Gestionnaire d'&eacute;v&egrave;nements
	 */
	@Autowired
	private IEventManager eventManager;

	@FXML
	private BorderPane bpComLivrePolice;

	@FXML
	private TitledPane tpFiltre;

	@FXML
	private TitledPane tpListeLivrePolice;

	@FXML
	private TableView<ComLivrePoliceDTO> tableLivrePolice;

	@FXML
	private TableColumn<ComLivrePoliceDTO, String> colNumeroOrdre;

	@FXML
	private TableColumn<ComLivrePoliceDTO, String> colDate;

	@FXML
	private TableColumn<ComLivrePoliceDTO, String> colClient;

	@FXML
	private TableColumn<ComLivrePoliceDTO, String> colObjet;

	@FXML
	private TableColumn<ComLivrePoliceDTO, String> colPrix;

	@FXML
	private TableColumn<ComLivrePoliceDTO, String> colIdentite;

	@FXML
	private TableColumn<ComLivrePoliceDTO, String> colClassement;

	@FXML
	private TableColumn<ComLivrePoliceDTO, String> colReglement;

	/**
	 * Backing list of the table; the background load replaces its contents, and only on the FX
	 * thread, so the table sees a single clear-then-fill change.
	 */
	private ObservableList<ComLivrePoliceDTO> listeElementsLivrePolice = FXCollections.observableArrayList();

	@Override
	@Value("/fxml/ComLivrePolice.fxml")
	public void setFxmlFilePath(final String filePath) {
		this.fxmlFilePath = filePath;
	}

	public void initView() {
		logger.debug("Initialisation du livre de police");
		initSizes();
		initTableView();
		initEvents();
		initDatas();
	}

	/**
	 * Initialisations des dimensions
	 */
	private void initSizes() {

		// Binding pref, min and max to the same session value pins the pane to exactly the tab
		// content size, whatever its children request.
		bpComLivrePolice.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpComLivrePolice.minWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpComLivrePolice.maxWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpComLivrePolice.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpComLivrePolice.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpComLivrePolice.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());

		tpListeLivrePolice.prefWidthProperty().bind(bpComLivrePolice.widthProperty());
		tpListeLivrePolice.minWidthProperty().bind(bpComLivrePolice.widthProperty());
		tpListeLivrePolice.maxWidthProperty().bind(bpComLivrePolice.widthProperty());
		// The list pane takes whatever height the filter pane leaves: with an 800 px border pane
		// and a 120 px filter pane it gets 680 px, and it follows either one when it changes.
		tpListeLivrePolice.prefHeightProperty().bind(bpComLivrePolice.heightProperty()
				.subtract(tpFiltre.heightProperty()));
		tpListeLivrePolice.minHeightProperty().bind(bpComLivrePolice.heightProperty()
				.subtract(tpFiltre.heightProperty()));
		tpListeLivrePolice.maxHeightProperty().bind(bpComLivrePolice.heightProperty()
				.subtract(tpFiltre.heightProperty()));

	}

	/**
	 * Initialisation de la table view
	 *
	 * <br>
	 * Initialisation du facteur pour les cellules
	 * <br>
	 * Initialisation des cellules
	 *
	 */
	private void initTableView() {

		tableLivrePolice.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);

		// Scaling from Integer.MAX_VALUE makes each maximum far larger than any real width, so
		// none caps a column; only their ratio differs, 1 for the number column against 2 for
		// every other column.
		colNumeroOrdre.setMaxWidth(1f * Integer.MAX_VALUE * 0.1);
		colDate.setMaxWidth(1f * Integer.MAX_VALUE * 0.2);
		colClient.setMaxWidth(1f * Integer.MAX_VALUE * 0.2);
		colObjet.setMaxWidth(1f * Integer.MAX_VALUE * 0.2);
		colPrix.setMaxWidth(1f * Integer.MAX_VALUE * 0.2);
		colIdentite.setMaxWidth(1f * Integer.MAX_VALUE * 0.2);
		colClassement.setMaxWidth(1f * Integer.MAX_VALUE * 0.2);
		colReglement.setMaxWidth(1f * Integer.MAX_VALUE * 0.2);

		// Cellules multiples blanches
		Callback<TableColumn<ComLivrePoliceDTO, String>, TableCell<ComLivrePoliceDTO, String>> multilineWhiteCallback = (
				param) -> {

			// Each call builds a new cell whose Text follows the cell item, so the cell shows only
			// this white graphic. Because its wrapping width tracks the cell width, long values
			// wrap onto more lines and the computed height grows the row.
			final TableCell<ComLivrePoliceDTO, String> cell = new TableCell<>();
			final Text text = new Text();
			cell.setGraphic(text);
			cell.setPrefHeight(Control.USE_COMPUTED_SIZE);
			cell.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
			text.setFill(Color.WHITE);
			text.wrappingWidthProperty().bind(cell.widthProperty());
			text.textProperty().bind(cell.itemProperty());
			return cell;

		};
		colClient.setCellFactory(multilineWhiteCallback);
		colObjet.setCellFactory(multilineWhiteCallback);

		colNumeroOrdre
				.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getId().toString()));
		colDate.setCellValueFactory(cellData -> new SimpleStringProperty(PrileriaDateUtils
				.localDateTimeToDateString(cellData.getValue().getDateAchat())));
		// Seller text carries <br/> markers; turning them into newlines lets the wrapping Text
		// cell show each part on its own line.
		colClient.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getVendeur().replace(
				"<br/>", "\n")));
		colObjet.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getDesignation()));
		// Price is formatted with 2 decimals by the shared numeric helper.
		colPrix.setCellValueFactory(cellData -> new SimpleStringProperty(PrileriaNumericUtils.bigDecimalToString(
				cellData.getValue().getPrixAchat(), 2)));
		colIdentite.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue()
				.getPieceIdentiteVendeur()));
		colClassement.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue()
				.getDecisionClassement()));
		colReglement.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getModeReglement()));

		// On définit les données
		tableLivrePolice.setItems(listeElementsLivrePolice);

	}

	/**
	 * Initialisations des &eacute;v&egrave;nements
	 */
	private void initEvents() {

	}

	/**
	 * initialisations des donn&eacute;es
	 */
	private void initDatas() {

		logger.debug("Initialisation des données");

		final Service<Void> service = new Service<>() {

			@Override
			protected Task<Void> createTask() {
				return new Task<>() {

					@Override
					protected Void call() throws Exception {

						logger.debug("Récupération de la liste des données");
						// Runs on the Service worker thread, so the fetch does not block the UI.
						final List<ComLivrePoliceDTO> listeElementsLivrePoliceTmp = controller.getListeLivrePolice();
						// Sorts in place by ascending id, so the controller must return a
						// modifiable list.
						Collections.sort(listeElementsLivrePoliceTmp, (e1, e2) -> e1.getId().compareTo(e2.getId()));
						// The table shows this list, so it changes on the FX thread.
						Platform.runLater(() -> {
							listeElementsLivrePolice.clear();
							listeElementsLivrePolice.addAll(listeElementsLivrePoliceTmp);
						});

						return null;

					}

				};
			}
		};

		// Each start creates a fresh Task through createTask and runs it off the FX thread; the
		// handlers below are invoked on the FX thread.
		service.start();

		// Indique qu'on est en train d'initialiser les données
		service.setOnRunning((final WorkerStateEvent workerStateEvent) -> eventManager.fireEvent(FooterEvent.LOADING,
				() -> "Récupération de la liste des données"));

		service.setOnFailed(wse -> {
			logger.debug("Erreur lors de la récupération des données");
			eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de la récupération des données");
			// The message and the throwable both come from the Service's stored exception, checked
			// for null first.
			if (null != service.getException()) {
				logger.error("Erreur lors de la récupération des données.");
				showException(service.getException().getMessage(), service.getException());
			}
		});

		// Quand c'est terminé, on indique que le service est prêt
		service.setOnSucceeded((final WorkerStateEvent workerStateEvent) -> {
			// Success is reported after call returns. The list update was queued with runLater
			// before that, so it has already run and the emptiness check below sees the loaded
			// rows.
			eventManager.fireEvent(FooterEvent.READY, null);
			logger.debug("Récupération du livre de police terminée");
			filtrer();
			// Scrolling to index 0 is only attempted when rows exist, so an empty result leaves
			// the table alone.
			if (!listeElementsLivrePolice.isEmpty()) {
				tableLivrePolice.scrollTo(0);
			}
		});

	}

	private void filtrer() {

	}

}
