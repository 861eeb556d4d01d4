/*
 * Shows an undecorated login window where the user picks a target system and enters a username and
 * password, then runs the login through the inherited controller. Call start first: it sets
 * directory system properties, builds the stage from the loaded view, wires toolbar dragging and
 * fills the system choices. On success, login opens the container window and closes this stage. On
 * failure, it shows an error label and restyles the fields.
 */
package com.prileria.client.alyosoftfx.authentication;

import com.prileria.client.alyosoftfx.container.ContainerView;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.ImageName;
import com.prileria.client.alyosoftfx.utils.ImagesRepository;
import com.prileria.client.alyosoftfx.utils.PathsBootstrap;
import com.prileria.client.control.authentication.AuthenticationController;
import com.prileria.server.constants.Constantes.SYSTEM;

import java.nio.file.Path;
import java.util.Arrays;

import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class AuthenticationView extends AbstractFXController<AuthenticationController> {

	private static final Logger logger = LogManager.getLogger(AuthenticationView.class);

	@Autowired
	private ContainerView containerView;

	@FXML
	private BorderPane mainToolBar;
	@FXML
	private Label lbAuthentication;
	@FXML
	private ComboBox<SYSTEM> cbSystem;
	@FXML
	private TextField tfUsername;
	@FXML
	private PasswordField pfPassword;
	@FXML
	private Button btAuthenticate;

	/**
	 * Where the press landed inside the scene. It is set on mouse press and read on drag, so the
	 * window keeps the same point under the cursor.
	 */
	private double mouseDragOffsetX = 0;
	private double mouseDragOffsetY = 0;

	@Override
	@Value("/fxml/Authentication.fxml")
	public void setFxmlFilePath(String filePath) {
		this.fxmlFilePath = filePath;
	}

	public void start(Stage primaryStage) {
		logger.debug("Affichage de la fenêtre d'authentification.");
		// Publishes the install directory, and a log directory chosen from it, as system
		// properties before the stage is built.
		initProperties();
		this.stage = primaryStage;
		stage.initStyle(StageStyle.UNDECORATED);
		stage.centerOnScreen();
		stage.getIcons().add(ImagesRepository.getImage(ImageName.ICON_PRILERIA));
		stage.setTitle("PrileriaFX");
		stage.setScene(new Scene(view));
		stage.show();
		// the window is undecorated, so it is moved by dragging the toolbar
		mainToolBar.setOnMousePressed(event -> {
			mouseDragOffsetX = event.getSceneX();
			mouseDragOffsetY = event.getSceneY();
		});
		mainToolBar.setOnMouseDragged(event -> {
			Stage mainStage = (Stage) getView().getScene().getWindow();
			// For example, a press at scene x 40 followed by a drag to screen x 500 puts the
			// window at x 460.
			mainStage.setX(event.getScreenX() - mouseDragOffsetX);
			mainStage.setY(event.getScreenY() - mouseDragOffsetY);
		});
		initDatas();
	}

	private void initDatas() {
		logger.debug("Initialisation des données d'authentification.");
		cbSystem.getItems().add(SYSTEM.PRODUCTION);
		cbSystem.getItems().add(SYSTEM.PREPRODUCTION);
		// PRODUCTION is preselected, so a system is chosen by default.
		cbSystem.getSelectionModel().select(SYSTEM.PRODUCTION);
	}

	private void initProperties() {
		Path installDir = PathsBootstrap.getInstallDir(getClass());
		Path logDir = PathsBootstrap.pickLogDir(installDir);
		System.setProperty("LOG_DIR", logDir.toString());
		System.setProperty("INSTALL_DIR", installDir.toString());
	}

	@FXML
	public void login() {
		logger.debug("Authentification d'un utilisateur " + tfUsername.getText());
		// The arguments are, in order: the work, which logs in with the selected system, username
		// and password; an error handler; a success handler; and the nodes involved in the login.
		startServiceBloquant("Authentification", () -> controller.login((SYSTEM) cbSystem
				.getSelectionModel().getSelectedItem(), tfUsername.getText(), pfPassword.getText()),
				ex -> {
					logger.error("Erreur lors de l'authentification", ex);
					lbAuthentication.setText("Erreur d'authentification");
					tfUsername.setStyle("error");
					pfPassword.setStyle("error");
				}, () -> {
					logger.debug("Authentification réussie");
					// The container window is started before this stage closes.
					containerView.start();
					stage.close();
				}, Arrays.<Node>asList(cbSystem, tfUsername, pfPassword, btAuthenticate));
	}

	@FXML
	public void reduce() {
		logger.debug("Reduction de la fenetre.");
		// The window has no title bar, so this handler is how it gets minimized.
		stage.setIconified(true);
	}

	@FXML
	public void close() {
		logger.debug("Fermeture de la fenetre.");
		stage.close();
	}
}
