/*
 * Lets the user pick one planned quote from a filterable table and close the dialog, leaving the
 * caller to read the outcome. initView resets the result state, sets up the column values,
 * attaches listeners once, then loads the full list through the controller and shows it through
 * filtrer. Every keystroke in the client or address field rebuilds the displayed rows from that
 * full list, which filtering never modifies. A quote is chosen either by selecting a row and using
 * the select action or by double-clicking a row. selectionnerDevis and cancel both close the
 * window, and only selectionnerDevis sets cancelled to false.
 */
package com.prileria.client.alyosoftfx.plannings.debarras;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXDialogController;
import com.prileria.client.control.planningsnew.PlanningNewController;
import com.prileria.server.dto.planning.PlanningDevisOptionnableDTO;
import com.prileria.server.utils.PrileriaUtil;

import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.StackPane;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Sélection d'un devis plannifié (visite de devis sur le planning) à transformer en intervention.
 */
@Component
public class SelectionDevisDialogView extends AbstractFXDialogController<PlanningNewController> {

	private static final Logger logger = LogManager.getLogger(SelectionDevisDialogView.class);

	@FXML
	private StackPane overlay;

	@FXML
	private TextField tfClient;

	@FXML
	private TextField tfAdresse;

	@FXML
	private TableView<PlanningDevisOptionnableDTO> tableDevis;

	@FXML
	private TableColumn<PlanningDevisOptionnableDTO, String> colClient;

	@FXML
	private TableColumn<PlanningDevisOptionnableDTO, String> colAdresse;

	@FXML
	private TableColumn<PlanningDevisOptionnableDTO, String> colTelephone;

	@FXML
	private TableColumn<PlanningDevisOptionnableDTO, String> colEmail;

	@FXML
	private TableColumn<PlanningDevisOptionnableDTO, String> colInformations;

	/**
	 * Full unfiltered result of the last load. It starts empty, so filtrer shows no rows before
	 * the load ends, and filtrer also copes with a null value.
	 */
	private List<PlanningDevisOptionnableDTO> listeDevisPlannifiables = List.of();

	private PlanningDevisOptionnableDTO devisSelected;

	/**
	 * Vrai tant que la fenêtre n'a pas été fermée par une sélection.
	 */
	private boolean cancelled = true;

	/**
	 * Lets initEvents install the listeners and the row factory on the first opening only. Nothing
	 * sets it back to false.
	 */
	private boolean eventLoaded = false;

	@Override
	@Value(value = "/fxml/PlanningsSelectionDevis.fxml")
	public void setFxmlFilePath(final String fxmlFilePath) {
		this.fxmlFilePath = fxmlFilePath;
	}

	public void initView() {
		logger.debug("Initialisation de la selection d'un devis plannifié");
		// Reset at each opening so that an earlier opening's result cannot be read back.
		cancelled = true;
		devisSelected = null;
		colClient.setCellValueFactory(cellData -> new SimpleStringProperty(
				PrileriaUtil.extractIdentiteFromDevis(cellData.getValue())));
		colAdresse.setCellValueFactory(cellData -> new SimpleStringProperty(
				PrileriaUtil.extractAdresseFromDevis(cellData.getValue())));
		colTelephone.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getTelephone()));
		colEmail.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEmail()));
		colInformations.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getInformations()));
		tableDevis.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		initEvents();
		initDatas();
	}

	private void initEvents() {
		// Spring singleton reused at each opening: listeners are attached once.
		if (!eventLoaded) {
			// Keeps devisSelected in step with the highlighted row, so the select action works on
			// it. A cleared selection sets it back to null.
			tableDevis.getSelectionModel().selectedItemProperty()
					.addListener((observable, oldValue, newValue) -> devisSelected = newValue);
			tableDevis.setRowFactory(tv -> {
				TableRow<PlanningDevisOptionnableDTO> row = new TableRow<>();
				// Double-click shortcut. An empty filler row has no item and is ignored; otherwise
				// the clicked item is assigned directly, and then the same closing path as the
				// button runs.
				row.setOnMouseClicked(event -> {
					if (event.getClickCount() == 2 && !row.isEmpty()) {
						devisSelected = row.getItem();
						selectionnerDevis();
					}
				});
				return row;
			});
			// Both filters are applied again on every text change, including the clears made by
			// cleanDatas.
			tfClient.textProperty().addListener((observable, oldValue, newValue) -> filtrer());
			tfAdresse.textProperty().addListener((observable, oldValue, newValue) -> filtrer());
			eventLoaded = true;
		}
	}

	private void initDatas() {
		// The task only stores the list. filtrer is the completion callback, so the table is
		// filled with the current filter texts already applied, and the overlay is passed for the
		// blocking display.
		this.startServiceBloquant("Devis plannifiés",
				() -> listeDevisPlannifiables = controller.getListeDevisPlannifiables(),
				ex -> logger.error("Erreur lors de la récupération des devis plannifiés", ex),
				this::filtrer, overlay);
	}

	/**
	 * Filtres client et adresse : sous-chaîne, sans tenir compte de la casse.
	 */
	private void filtrer() {
		// A new list is built on each call instead of filtering in place. listeDevisPlannifiables
		// therefore keeps every quote, and clearing the filters brings them all back.
		ObservableList<PlanningDevisOptionnableDTO> listeToAff = FXCollections.observableArrayList();
		if (null != listeDevisPlannifiables) {
			for (PlanningDevisOptionnableDTO devis : listeDevisPlannifiables) {
				if (contient(PrileriaUtil.extractIdentiteFromDevis(devis), tfClient.getText())
						&& contient(PrileriaUtil.extractAdresseFromDevis(devis), tfAdresse.getText())) {
					listeToAff.add(devis);
				}
			}
		}
		tableDevis.setItems(listeToAff);
	}

	private boolean contient(String valeur, String filtre) {
		// A blank filter keeps every row; otherwise the test is a case-insensitive substring
		// match, e.g. filter "rue" keeps "12 RUE Haute". A null value fails any non-blank filter,
		// because containsIgnoreCase returns false on null.
		return StringUtils.isBlank(filtre) || StringUtils.containsIgnoreCase(valeur, filtre);
	}

	/**
	 * Vide les filtres et la sélection, sans toucher à isCancelled que l'appelant lit ensuite.
	 */
	public void cleanDatas() {
		// Clearing the texts fires their listeners, so filtrer runs and the table shows the whole
		// list again.
		tfClient.setText("");
		tfAdresse.setText("");
		// Reset last, after the text changes have triggered their refiltering.
		devisSelected = null;
	}

	public PlanningDevisOptionnableDTO getDevisSelected() {
		return devisSelected;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	@FXML
	private void selectionnerDevis() {
		// Sans devis sélectionné la fenêtre reste ouverte.
		if (null != devisSelected) {
			cancelled = false;
			close();
		}
	}

	@FXML
	private void cancel() {
		cancelled = true;
		devisSelected = null;
		close();
	}
}
