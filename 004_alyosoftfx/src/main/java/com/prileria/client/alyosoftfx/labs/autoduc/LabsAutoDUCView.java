/*
 * Shows a web page in the tab and hands the HTML of each fully loaded page to the controller for
 * analysis. On the first loaded page of each opening, it also hands that page's DOM to the
 * controller's authentication method. The WebView and its load listener are built once, at the
 * first initView. Every initView then resets authentificationFaite and loads the page whose
 * address is the system property, or the controller's constant when that property is unset.
 */
package com.prileria.client.alyosoftfx.labs.autoduc;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.labs.autoduc.LabsAutoDUCController;

import javafx.concurrent.Worker;
import javafx.fxml.FXML;
import javafx.scene.layout.BorderPane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Navigateur qui charge la page d'authentification de {@link LabsAutoDUCController#FB_URL}, la
 * fait analyser puis remplit et poste le formulaire de connexion. La propriété système
 * prileria.autoduc.url remplace l'adresse de la page.
 */
@Component
public class LabsAutoDUCView extends AbstractFXController<LabsAutoDUCController> {

	private static final Logger logger = LogManager.getLogger(LabsAutoDUCView.class);

	/**
	 * System property key read at each opening; its value replaces the default page address.
	 */
	public static final String PROPERTY_URL = "prileria.autoduc.url";

	@FXML
	private BorderPane bpLabsAutoDUC;

	/**
	 * Créé à la première ouverture seulement : WebKit ne se charge pas au démarrage.
	 */
	private WebView webView;

	/**
	 * Le formulaire n'est posté qu'une fois par ouverture ; la page qui suit n'est qu'analysée.
	 */
	private boolean authentificationFaite;

	@Override
	@Value("/fxml/LabsAutoDUC.fxml")
	public void setFxmlFilePath(String filePath) {
		this.fxmlFilePath = filePath;
	}

	public void initView() {
		logger.debug("Initialisation de l'IHM AutoDUC");
		bpLabsAutoDUC.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpLabsAutoDUC.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		// The listener is added only here, so repeated openings never stack listeners on the
		// engine.
		if (null == webView) {
			webView = new WebView();
			bpLabsAutoDUC.setCenter(webView);
			final WebEngine engine = webView.getEngine();
			engine.getLoadWorker().stateProperty().addListener((obs, oldState, newState) -> {
				if (newState == Worker.State.SUCCEEDED) {
					try {
						// If analysis throws, the flag is not set and the next loaded page tries
						// authentication again; any runtime error is logged and shown.
						controller.analyzeFbAuthPage((String) engine.executeScript("document.documentElement.outerHTML"));
						if (!authentificationFaite) {
							authentificationFaite = true;
							controller.authenticateOnFacebook(engine.getDocument());
						}
					} catch (RuntimeException ex) {
						logger.error("Erreur lors de l'authentification automatique", ex);
						showException(ex.getMessage(), ex);
					}
				}
			});
		}
		authentificationFaite = false;
		webView.getEngine().load(System.getProperty(PROPERTY_URL, LabsAutoDUCController.FB_URL));
	}
}
