/*
 * Builds a semi-transparent loading veil holding a 60 by 60 progress indicator; it starts hidden,
 * unmanaged and mouse-transparent, so until shown it takes no layout space and lets clicks
 * through.
 */
package com.prileria.client.alyosoftfx.utils;

import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.StackPane;

/**
 * Voile de chargement (thème HUD) posé au-dessus d'une vue. Il reste caché jusqu'à ce qu'un
 * startService* le reçoive en overlay, qui l'affiche puis le cache à la fin du service.
 */
public class HudLoadingOverlay extends StackPane {

	public HudLoadingOverlay() {
		getStyleClass().add("hud-loading-overlay");
		setStyle("-fx-background-color: rgba(0, 0, 0, 0.45);");
		ProgressIndicator indicator = new ProgressIndicator();
		indicator.setMaxSize(60, 60);
		getChildren().add(indicator);
		setVisible(false);
		setManaged(false);
		setMouseTransparent(true);
	}
}
