/*
 * Shows one row per planning colour, lets the user recolour the selected row with the colour
 * picker, and saves only the rows changed since the last load. Selecting a row copies its RGBA
 * values into the picker. The picker's action writes the picked colour back into that same DTO and
 * records the DTO in listeCouleursModifiees. enregistrer sends a copy of that list, then fires
 * COLORS_CHANGED and reloads, and the reload empties the change list. The table, the picker and
 * the change list all share the DTO instances from the last load.
 */
package com.prileria.client.alyosoftfx.preferences.planning;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.plannings.PlanningController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.PlanningEvent;
import com.prileria.server.dto.planning.PlanningCouleurDTO;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Préférences des couleurs des plannings : une couleur par style de planning (label), choisie
 * au sélecteur de couleur. L'enregistrement prévient les plannings par COLORS_CHANGED.
 */
@Component
public class PreferencesPlanningCouleurView extends AbstractFXController<PlanningController> {

	private static final Logger logger = LogManager.getLogger(PreferencesPlanningCouleurView.class);

	@Autowired
	private IEventManager eventManager;

	@FXML
	private BorderPane bpPreferencesCouleurs;
	@FXML
	private TableView<PlanningCouleurDTO> tableCouleurs;
	@FXML
	private TableColumn<PlanningCouleurDTO, String> colLabel;
	@FXML
	private TableColumn<PlanningCouleurDTO, String> colCouleur;
	@FXML
	private ColorPicker cpCouleur;

	/**
	 * Bound to the table once in initView. Reloads call setAll on it, so the table binding stays
	 * valid.
	 */
	private final ObservableList<PlanningCouleurDTO> listeCouleurs = FXCollections.observableArrayList();
	/**
	 * DTOs edited since the last load, with no duplicates. Each initDatas empties it.
	 */
	private final List<PlanningCouleurDTO> listeCouleursModifiees = new ArrayList<>();
	/**
	 * Holds the controller result between the load task and its completion callback.
	 */
	private List<PlanningCouleurDTO> tmpCouleurs = List.of();
	private PlanningCouleurDTO couleurSelected;

	@Override
	@Value("/fxml/PreferencesPlanningsCouleur.fxml")
	public void setFxmlFilePath(String filePath) {
		this.fxmlFilePath = filePath;
	}

	public void initView() {
		logger.debug("Initialisation des préférences de couleurs des plannings");
		bpPreferencesCouleurs.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpPreferencesCouleurs.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());

		tableCouleurs.setItems(listeCouleurs);
		tableCouleurs.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		colLabel.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getLabel()));
		colCouleur.setCellValueFactory(cellData -> new SimpleStringProperty(toCss(cellData.getValue())));
		// La cellule couleur se peint de la couleur qu'elle décrit.
		colCouleur.setCellFactory(column -> new TableCell<PlanningCouleurDTO, String>() {
			@Override
			protected void updateItem(String item, boolean empty) {
				super.updateItem(item, empty);
				setText(empty ? null : item);
				// Empty or null cells clear the style; otherwise a reused cell would keep the
				// background of the row it showed before.
				setStyle(empty || null == item ? "" : "-fx-background-color: " + item + ";");
			}
		});

		tableCouleurs.getSelectionModel().selectedItemProperty().addListener((obs, oldValue, newValue) -> {
			couleurSelected = newValue;
			if (null != newValue) {
				// The DTO stores channels from 0 to 255 and alpha from 0 to 1, which is the
				// argument form Color.rgb takes.
				cpCouleur.setValue(Color.rgb(newValue.getRed(), newValue.getGreen(), newValue.getBlue(), newValue.getAlpha()));
			}
		});
		cpCouleur.setOnAction(evt -> changerCouleur());

		initDatas();
	}

	private void initDatas() {
		// Emptied first, because the rows are about to be replaced by new instances from the
		// controller.
		listeCouleursModifiees.clear();
		// A null result from the controller is shown as an empty table.
		startServiceBloquant("Récupération des couleurs des plannings",
				() -> tmpCouleurs = controller.getListePlanningsCouleurs(),
				ex -> logger.error("Erreur lors de la récupération des couleurs des plannings", ex),
				() -> listeCouleurs.setAll(tmpCouleurs != null ? tmpCouleurs : List.of()));
	}

	/**
	 * Builds the CSS colour used both as the cell text and as its background, e.g. red 255, green
	 * 0, blue 0 with alpha 0.5 gives "rgba(255, 0, 0, 0.5)".
	 */
	private static String toCss(PlanningCouleurDTO couleur) {
		return "rgba(" + couleur.getRed() + ", " + couleur.getGreen() + ", " + couleur.getBlue() + ", "
				+ couleur.getAlpha() + ")";
	}

	/**
	 * Reporte la couleur choisie sur le planning sélectionné, enregistrée plus tard.
	 */
	private void changerCouleur() {
		if (null != couleurSelected && null != cpCouleur.getValue()) {
			Color couleur = cpCouleur.getValue();
			// Picker channels are doubles from 0 to 1, scaled to 0 to 255 and rounded: 0.5 × 255 =
			// 127.5 rounds to 128.
			couleurSelected.setRed((int) Math.round(couleur.getRed() * 255));
			couleurSelected.setGreen((int) Math.round(couleur.getGreen() * 255));
			couleurSelected.setBlue((int) Math.round(couleur.getBlue() * 255));
			// Alpha stays a value from 0 to 1, which is what toCss and Color.rgb read.
			couleurSelected.setAlpha(couleur.getOpacity());
			// contains relies on equals, so picking a second colour for the same row keeps a
			// single entry.
			if (!listeCouleursModifiees.contains(couleurSelected)) {
				listeCouleursModifiees.add(couleurSelected);
			}
			// Needed because the DTO was changed in place, and the cell values are plain
			// properties built on demand that do not signal the change.
			tableCouleurs.refresh();
		}
	}

	@FXML
	private void enregistrer() {
		// With nothing to send, the user gets a message and no service starts.
		if (listeCouleursModifiees.isEmpty()) {
			showMessage("Plannings", "Couleurs", "Aucune couleur n'a été modifiée");
			return;
		}
		// Copied so the saving task keeps its own list while initDatas empties the shared one
		// after success.
		final List<PlanningCouleurDTO> listeToSave = new ArrayList<>(listeCouleursModifiees);
		startServiceBloquant("Enregistrement des couleurs des plannings",
				() -> controller.saveListePlanningCouleurs(listeToSave),
				ex -> logger.error("Erreur lors de l'enregistrement des couleurs des plannings", ex),
				() -> {
					// Listeners are told before the reload. The reload then empties the change
					// list and fetches the saved colours.
					eventManager.fireEvent(PlanningEvent.COLORS_CHANGED, null);
					initDatas();
				});
	}
}
