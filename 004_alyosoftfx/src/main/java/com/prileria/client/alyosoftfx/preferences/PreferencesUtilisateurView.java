/*
 * Shows a form where the user picks a display theme and saves it as a preference. initView fixes
 * the root pane to the tab content size, loads the stored preferences and the theme list through
 * the controller, then subscribes to CSS change events that reload the same data. The preferences
 * object is shared: the form reads it to preselect a theme, and savePreferences edits it and
 * replaces it with what the controller returns.
 */
package com.prileria.client.alyosoftfx.preferences;

import com.prileria.client.alyosoftfx.components.simple.PrileriaComboBox;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.preferences.PreferencesUtilisateurController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.PreferencesEvent;
import com.prileria.client.ws.session.SessionUserClient;
import com.prileria.server.dto.base.BaseUtilisateursPreferencesDTO;
import com.prileria.server.dto.base.PrefThemesDTO;
import com.prileria.server.exceptions.PrileriaException;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class PreferencesUtilisateurView extends AbstractFXController<PreferencesUtilisateurController> {

	/** Logger */
	private static final Logger logger = LogManager.getLogger(PreferencesUtilisateurView.class);

	/* IHM */
	@Autowired
	private IEventManager eventManager;

	@FXML
	private BorderPane bpPreferences;
	@FXML
	private AnchorPane apPreferences;
	@FXML
	private FlowPane fpPreferencesFooter;
	@FXML
	private PrileriaComboBox<PrefThemesDTO> cbTheme;

	/* Données */
	private ObservableList<PrefThemesDTO> listeThemes = FXCollections.observableArrayList();

	/**
	 * Null until loaded, or when the controller returns none; savePreferences then creates a new
	 * one.
	 */
	private BaseUtilisateursPreferencesDTO preferencesUtilisateur = null;

	/* Getters / Setters */

	@Override
	@Value("/fxml/PreferencesUtilisateur.fxml")
	public void setFxmlFilePath(String filePath) {
		this.fxmlFilePath = filePath;
	}

	public void initView() {
		logger.debug("Initialisation de la vue des préférences utilisateur");
		initSizes();
		initDatas();
		initEvents();
	}

	/* Méthodes */

	private void initSizes() {
		// Binding preferred, min and max to the same value pins the pane to the tab content size,
		// so its contents cannot grow or shrink it.
		bpPreferences.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpPreferences.minWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpPreferences.maxWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());

		bpPreferences.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpPreferences.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpPreferences.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
	}

	private void initDatas() {
		try {
			preferencesUtilisateur = controller.getPreferencesUtilisateur();
			// Clearing first stops each reload triggered by a CSS change from adding the themes
			// again.
			listeThemes.clear();
			listeThemes.addAll(controller.getListeThemes());

			// Runs only when both controller calls succeed; on failure the combo box keeps its
			// previous items and selection.
			initForm();
		} catch (PrileriaException ex) {
			ex.printStackTrace();
			logger.error("Erreur lors de la récupération de la liste des thèmes", ex);
		}
	}

	private void initForm() {
		cbTheme.setItems(listeThemes);
		cbTheme.setCustomConverter(theme -> {
			return theme.getNom();
		});

		if (null != preferencesUtilisateur) {
			for (PrefThemesDTO themeToCheck : listeThemes) {
				// Selects the theme whose id matches the stored theme key; the loop does not stop,
				// so with duplicate ids the last match is selected, and with no match nothing is.
				if (preferencesUtilisateur.getFkTheme().equals(themeToCheck.getId())) {
					cbTheme.getSelectionModel().select(themeToCheck);
				}
			}
		}
	}

	private void initEvents() {
		// Evénement de changement de CSS
		eventManager.registerEvent(PreferencesEvent.CSS_CHANGED, (evt, data) -> {
			// Each CSS change reloads preferences and themes, resetting the selection to the
			// stored value.
			initDatas();
		});
	}

	@FXML
	private void savePreferences() {
		if (null == preferencesUtilisateur) {
			preferencesUtilisateur = new BaseUtilisateursPreferencesDTO();
		}
		// With no selection, theme and user keys are left as they were, and the object is still
		// sent to the controller.
		if (null != cbTheme.getSelectionModel().getSelectedItem()) {
			preferencesUtilisateur.setFkTheme(cbTheme.getSelectionModel().getSelectedItem().getId());
			preferencesUtilisateur.setFkUtilisateur(SessionUserClient.getInstance().getSalarie().getUtilisateur().getId());
		}
		try {
			// The returned object replaces the local copy, so later saves start from it.
			preferencesUtilisateur = controller.savePreferencesUtilisateur(preferencesUtilisateur);
		} catch (PrileriaException ex) {
			ex.printStackTrace();
			logger.error("Erreur lors de l'enregistrement des préférences utilisateur", ex);
			// On failure the local object keeps the keys already set above.
			this.showException(ex.getMessage(), ex);
		}
	}

}
