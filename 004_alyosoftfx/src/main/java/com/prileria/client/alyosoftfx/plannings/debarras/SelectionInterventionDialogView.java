/*
 * Lets the user pick one debarras quote to plan from a table that can be filtered by client,
 * address and quote number. initView sets up the table, starts loading the quotes through the
 * controller with the overlay shown, and wires the listeners once. Each edit in one of the three
 * text fields reruns filtrer over the loaded list. The chosen quote is kept in
 * devisSelectionSelected, set by row selection or by a double-click, and read through
 * getDevisSelected once the dialog closes. A DEBARRAS_DEVIS_CHANGED event reloads the list.
 */
package com.prileria.client.alyosoftfx.plannings.debarras;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXDialogController;
import com.prileria.client.control.planningsnew.PlanningNewController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.DebarrasEvent;
import com.prileria.server.dto.commercial.ComDebarrasDevisSelectionDTO;
import com.prileria.server.utils.PrileriaNumericUtils;
import com.prileria.server.utils.PrileriaUtil;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Control;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.util.Callback;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class SelectionInterventionDialogView extends AbstractFXDialogController<PlanningNewController> {

	private static final Logger logger = LogManager.getLogger(SelectionInterventionDialogView.class);

	@Autowired
	private IEventManager eventManager;

	@FXML
	private StackPane overlay;

	@FXML
	private TextField tfClient;

	@FXML
	private TextField tfAdresse;

	@FXML
	private TextField tfNumeroDevis;

	@FXML
	private TableView<ComDebarrasDevisSelectionDTO> tableIntervention;

	@FXML
	private TableColumn<ComDebarrasDevisSelectionDTO, String> colNumeroDevis;

	@FXML
	private TableColumn<ComDebarrasDevisSelectionDTO, String> colClient;

	@FXML
	private TableColumn<ComDebarrasDevisSelectionDTO, String> colAdresse;

	@FXML
	private TableColumn<ComDebarrasDevisSelectionDTO, String> colVolume;

	@FXML
	private TableColumn<ComDebarrasDevisSelectionDTO, String> colValeur;

	@FXML
	private TableColumn<ComDebarrasDevisSelectionDTO, String> colTotal;

	/**
	 * Full list returned by the controller, sorted by quote date ascending after loading; filtrer
	 * reads it and builds a separate list for display, so it must be loaded before filtrer runs.
	 */
	private List<ComDebarrasDevisSelectionDTO> listeInterventionsSelectionnables;

	/**
	 * Quote the dialog returns; null until a row is selected, and reset to null by cleanDatas.
	 */
	private ComDebarrasDevisSelectionDTO devisSelectionSelected;

	/**
	 * Makes initEvents register its listeners and event handler only once, while initTable and
	 * initDatas still run on every initView call.
	 */
	private boolean eventLoaded = false;

	@Override
	@Value(value = "/fxml/PlanningsSelectionDebarras.fxml")
	public void setFxmlFilePath(final String fxmlFilePath) {
		this.fxmlFilePath = fxmlFilePath;
	}

	/**
	 * Columns are configured before the load starts, and filtrer is called from the load's success
	 * callback rather than here.
	 */
	public void initView() {
		logger.debug("Initialisation de la selection d'une intervention");
		initTable();
		initDatas();
		initEvents();
	}

	private void initTable() {

		colNumeroDevis.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getNumero()));
		colClient.setCellValueFactory(
				cellData -> new SimpleStringProperty(cellData.getValue().getIdentiteClient()));
		colAdresse.setCellValueFactory(cellData -> new SimpleStringProperty(
				PrileriaUtil.extractAdresseFromDevis(cellData.getValue())));
		colVolume.setCellValueFactory(cellData -> new SimpleStringProperty(
				PrileriaNumericUtils.bigDecimalToString(cellData.getValue().getVolume())));
		colValeur.setCellValueFactory(cellData -> new SimpleStringProperty(
				PrileriaNumericUtils.bigDecimalToString(cellData.getValue().getValeur())));
		colTotal.setCellValueFactory(cellData -> new SimpleStringProperty(
				PrileriaNumericUtils.bigDecimalToString(cellData.getValue().getTotal())));

		// Client and address cells show a white Text bound to the cell's item and wrapped to the
		// cell width; USE_COMPUTED_SIZE lets the row grow with the wrapped lines.
		final Callback<TableColumn<ComDebarrasDevisSelectionDTO, String>, TableCell<ComDebarrasDevisSelectionDTO, String>> multilineWhiteCallback = column -> {
			TableCell<ComDebarrasDevisSelectionDTO, String> cell = new TableCell<>();
			Text text = new Text();
			cell.setGraphic(text);
			cell.setPrefHeight(Control.USE_COMPUTED_SIZE);
			cell.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
			text.setFill(Color.WHITE);
			text.wrappingWidthProperty().bind(cell.widthProperty());
			text.textProperty().bind(cell.itemProperty());
			return cell;
		};

		colClient.setCellFactory(multilineWhiteCallback);
		colAdresse.setCellFactory(multilineWhiteCallback);

		// This built-in policy is replaced at once by the custom weighted policy set next.
		tableIntervention.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		// Column widths proportional to fixed weights over the content width
		tableIntervention.setColumnResizePolicy(features -> {
			double totalWidth = features.getContentWidth();
			// Before layout the content width can be zero, so sizing is skipped instead of setting
			// zero-width columns.
			if (totalWidth <= 0) {
				return true;
			}

			// The weights add up to 9.91 out of 10, so about 99.1% of the width is used; at a
			// content width of 1000 the quote number gets 98.5, client 198.5 and address 398.5.
			double totalWeight = 10;
			features.setColumnWidth(colNumeroDevis, totalWidth * 0.985 / totalWeight);
			features.setColumnWidth(colClient, totalWidth * 1.985 / totalWeight);
			features.setColumnWidth(colAdresse, totalWidth * 3.985 / totalWeight);
			features.setColumnWidth(colVolume, totalWidth * 0.985 / totalWeight);
			features.setColumnWidth(colValeur, totalWidth * 0.985 / totalWeight);
			features.setColumnWidth(colTotal, totalWidth * 0.985 / totalWeight);
			return true;
		});

	}

	/**
	 * A blank field matches every quote, and matching is a case-insensitive substring test, so
	 * typing "dup" in the client field keeps "Dupont". A quote with a blank address is kept even
	 * when an address filter is typed, but a quote with a null number is dropped once a number
	 * filter is typed.
	 */
	private void filtrer() {
		ComDebarrasDevisSelectionDTO devisToTest;
		ObservableList<ComDebarrasDevisSelectionDTO> listeToAff = FXCollections.observableArrayList();
		for (final Iterator<ComDebarrasDevisSelectionDTO> it = listeInterventionsSelectionnables.iterator(); it
				.hasNext();) {
			devisToTest = it.next();
			boolean toAff = true;

			if (StringUtils.isNotBlank(tfClient.getText())
					&& !devisToTest.getIdentiteClient().toLowerCase().contains(tfClient.getText().toLowerCase())) {
				toAff = false;
			}
			if (StringUtils.isNotBlank(tfAdresse.getText())
					&& StringUtils.isNotBlank(PrileriaUtil.extractAdresseFromDevis(devisToTest))
					&& !PrileriaUtil.extractAdresseFromDevis(devisToTest).toLowerCase()
							.contains(tfAdresse.getText().toLowerCase())) {
				toAff = false;
			}
			if (StringUtils.isNotBlank(tfNumeroDevis.getText())
					&& (null == devisToTest.getNumero() || !devisToTest.getNumero().toLowerCase().contains(tfNumeroDevis.getText().toLowerCase()))) {
				toAff = false;
			}
			if (toAff) {
				listeToAff.add(devisToTest);
			}
		}
		// The display is sorted newest first, the reverse of the ascending sort applied at load
		// time.
		Collections.sort(listeToAff, (i1, i2) -> i2.getDateDevis().compareTo(i1.getDateDevis()));
		tableIntervention.setItems(listeToAff);
		tableIntervention.refresh();
	}

	private void initEvents() {
		if (!eventLoaded) {
			logger.debug("Initialisation des évènements");

			// Register de fonctions
			eventManager.registerEvent(DebarrasEvent.DEBARRAS_DEVIS_CHANGED, (event,
					val) -> {
				// Reloading also refilters, so the current filter text is kept.
				initDatas();
			});

			tableIntervention.getSelectionModel().selectedItemProperty()
					.addListener((ChangeListener<ComDebarrasDevisSelectionDTO>) (observable, oldValue, newValue) -> {
						// Single-click selection only records the quote; the select button then
						// closes the dialog with it.
						devisSelectionSelected = newValue;
					});

			tableIntervention.setRowFactory(tv -> {
				TableRow<ComDebarrasDevisSelectionDTO> row = new TableRow<>();
				row.setOnMouseClicked(event -> {
					// A double-click on a filled row selects and closes in one step; clicks on
					// empty rows below the data are ignored.
					if (event.getClickCount() == 2 && (!row.isEmpty())) {
						devisSelectionSelected = row.getItem();
						close();
					}
				});
				return row;
			});

			// Each keystroke in any of the three fields refilters the whole list.
			tfClient.textProperty().addListener((observable, oldValue, newValue) -> {
				filtrer();
			});
			tfAdresse.textProperty().addListener((observable, oldValue, newValue) -> {
				filtrer();
			});
			tfNumeroDevis.textProperty().addListener((observable, oldValue, newValue) -> {
				filtrer();
			});

			eventLoaded = true;
		}
	}

	@SuppressWarnings("unchecked")
	private void initDatas() {
		// Fetches the quotes to plan through the controller. A failure is logged and shown to the
		// user; on success the list is sorted by date and then filtered into the table.
		this.startServiceBloquant("Devis",
				() -> listeInterventionsSelectionnables = ((PlanningNewController) this.controller)
						.getListeDevisAPlannifier(),
				ex -> {
					logger.error("Erreur lors de la récupération des interventions à plannifier", ex);
					showException(ex.getMessage(), ex);
				}, () -> {
					Collections.sort(listeInterventionsSelectionnables,
							(i1, i2) -> i1.getDateDevis().compareTo(i2.getDateDevis()));
					filtrer();
				}, overlay);
	}

	/**
	 * Clearing a field that held text fires its listener, so the table is refiltered to the full
	 * list.
	 */
	public void cleanDatas() {
		tfAdresse.setText("");
		tfClient.setText("");
		tfNumeroDevis.setText("");
		devisSelectionSelected = null;
	}

	public ComDebarrasDevisSelectionDTO getDevisSelected() {
		return devisSelectionSelected;
	}

	@FXML
	private void selectionnerIntervention() {
		// Without a selection the button does nothing and the dialog stays open.
		if (null != devisSelectionSelected) {
			close();
		}
	}

	@FXML
	private void cancel() {
		// Clears the selection before closing so that getDevisSelected returns null after a
		// cancel.
		cleanDatas();
		close();
	}
}
