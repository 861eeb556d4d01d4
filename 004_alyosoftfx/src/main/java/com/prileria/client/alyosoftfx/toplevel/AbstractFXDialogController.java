/*
 * Dialog variant of the base controller: showDialogView places the loaded view as root of a reused
 * Scene on a new undecorated, window-modal Stage and blocks until that window closes. The dialog
 * is styled with the session's CSS text, encoded as a base64 data URL. getStage and close act on
 * the last stage created, so they only work after showDialogView.
 */
package com.prileria.client.alyosoftfx.toplevel;

import com.prileria.client.alyosoftfx.utils.ImageName;
import com.prileria.client.alyosoftfx.utils.ImagesRepository;
import com.prileria.client.alyosoftfx.utils.SessionIHM;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javafx.scene.Scene;
import javafx.scene.layout.Region;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;

/**
 * Contrôleur FX abstrait spécialisé pour les fenêtres de boîte de dialogue (intermédiaires). Cette classe est
 * paramétrée par le type de contrôleur associé à la vue.
 *
 */
public abstract class AbstractFXDialogController<T> extends AbstractFXController<T> implements InitializingBean {

	private static final Logger logger = LogManager.getLogger(AbstractFXDialogController.class);

	private Stage stageDialog = null;
	/**
	 * Created with an empty Region placeholder; each showDialogView swaps its root to view instead
	 * of building a new Scene.
	 */
	private Scene scene = new Scene(new Region());

	
	public void showDialogView(String title) {
		// With a null owner the window-modal dialog has no owner window to block.
		showDialogView(null, title);
	}
	
	/**
	 * Affiche une fenêtre de dialogue.
	 * 
	 */
	public void showDialogView(Stage ownerStage, String title) {
		logger.debug("Affichage d'une fenêtre intermédiaire");
		stageDialog = new Stage();
		stageDialog.setTitle(title);
		stageDialog.initStyle(StageStyle.UNDECORATED);
		stageDialog.centerOnScreen();
		stageDialog.getIcons().add(ImagesRepository.getImage(ImageName.ICON_PRILERIA));
		scene.setRoot(view);
		stageDialog.setScene(scene);
		stageDialog.getScene().getStylesheets().clear();
		// The session CSS string is turned into UTF-8 bytes and then a data URL, so no stylesheet
		// file is needed; earlier stylesheets are cleared first to avoid piling up on reuse.
		stageDialog.getScene().getStylesheets().add("data:text/css;base64,"+Base64.getEncoder()
			    .encodeToString(SessionIHM.getInstance().getCssString().getBytes(StandardCharsets.UTF_8)));
		stageDialog.initModality(Modality.WINDOW_MODAL);
		 stageDialog.initOwner(ownerStage);
		// Blocks the calling FX thread until the dialog is closed, for example through close.
		stageDialog.showAndWait();
	}
	
	public Stage getStage() {
		return this.stageDialog;
	}

	public void close() {
		stageDialog.close();
	}
}
