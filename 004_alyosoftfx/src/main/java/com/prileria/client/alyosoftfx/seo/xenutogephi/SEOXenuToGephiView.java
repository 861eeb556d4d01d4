/*
 * A JavaFX screen that turns a Xenu crawl file into Gephi page and link files by handing the
 * user's choices to SEOXenuToGephiController. initView must run after the FXML fields are
 * injected: it sizes the panes, registers progress listeners and fills default values. readFile
 * and selectionnerDossierOutput store the input file and output folder in the controller. export
 * then runs the controller on a background Service. Progress events come back through the event
 * manager and are posted to the FX thread to update three "n / total" labels.
 */
package com.prileria.client.alyosoftfx.seo.xenutogephi;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.seo.xenutogephi.SEOXenuToGephiController;
import com.prileria.client.eventmanager.IEventContent;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.IEventType;
import com.prileria.client.eventmanager.events.FooterEvent;
import com.prileria.client.eventmanager.events.SEOEvent;
import com.prileria.server.utils.PrileriaNumericUtils;

import java.io.File;

import javafx.application.Platform;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class SEOXenuToGephiView extends AbstractFXController<SEOXenuToGephiController> {

	private static final Logger logger = LogManager.getLogger(SEOXenuToGephiView.class);

	/**
	 * Used both to receive the controller's progress events and to fire footer status events
	 * during an export.
	 */
	@Autowired
	private IEventManager eventManager;

	@FXML
	private BorderPane bpSeoXenuToGephi;

	@FXML
	private AnchorPane apSeoXenuToGephiHeader;

	@FXML
	private AnchorPane apSeoXenuToGephiContent;

	@FXML
	private TextField tfXenuFile;

	@FXML
	private TextField tfOutputDirectory;

	@FXML
	private TextField tfPagesFile;

	@FXML
	private TextField tfLinksFile;

	@FXML
	private TextField tfUrlToReplace;

	@FXML
	private Label lbNbLinesXenuTraitees;

	@FXML
	private Label lbNbLinesPagesTraitees;

	@FXML
	private Label lbNbLinesLinksTraitees;

	/**
	 * Last total received for each counter, kept so later progress events can print "n / total";
	 * null until the matching total event arrives.
	 */
	private Integer nbLinesXenuTotal;

	private Integer nbLinesPagesTotal;

	private Integer nbLinesLinksTotal;

	@Override
	@Value("/fxml/SeoXenuToGephi.fxml")
	public void setFxmlFilePath(final String fxmlFilePath) {
		this.fxmlFilePath = fxmlFilePath;
	}

	/**
	 * Sizing binds the injected nodes, and listeners are registered before any export can start,
	 * so no progress event is missed.
	 */
	public void initView() {
		logger.debug("Initialisation de l'importation Xenu vers Gephi");
		initSizes();
		initEvents();
		initDatas();
	}

	private void initSizes() {
		// Binding min, pref and max to the same session property pins the pane to exactly the tab
		// content size, so it neither grows nor shrinks with its content.
		bpSeoXenuToGephi.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpSeoXenuToGephi.maxWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpSeoXenuToGephi.minWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());

		bpSeoXenuToGephi.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpSeoXenuToGephi.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpSeoXenuToGephi.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());

		apSeoXenuToGephiContent.prefWidthProperty().bind(bpSeoXenuToGephi.prefWidthProperty());
		apSeoXenuToGephiContent.maxWidthProperty().bind(bpSeoXenuToGephi.maxWidthProperty());
		apSeoXenuToGephiContent.minWidthProperty().bind(bpSeoXenuToGephi.minWidthProperty());
		// Content height is the pane height minus the header height, for example 800 - 60 = 740,
		// using the header's matching min, pref or max value each time.
		apSeoXenuToGephiContent.prefHeightProperty()
				.bind(bpSeoXenuToGephi.prefHeightProperty().subtract(apSeoXenuToGephiHeader.prefHeightProperty()));
		apSeoXenuToGephiContent.minHeightProperty()
				.bind(bpSeoXenuToGephi.minHeightProperty().subtract(apSeoXenuToGephiHeader.minHeightProperty()));
		apSeoXenuToGephiContent.maxHeightProperty()
				.bind(bpSeoXenuToGephi.maxHeightProperty().subtract(apSeoXenuToGephiHeader.maxHeightProperty()));
	}

	private void initEvents() {
		// The export fires these events from a Service worker thread, so each handler defers its
		// label change with Platform.runLater; the payload is cast to Integer, so any other type
		// fails with ClassCastException on the FX thread.
		eventManager.registerEvent(SEOEvent.XENU_TO_GEPHI_XENU_TOTAL,
				(evt, content) -> Platform
						.runLater(() -> updateXenuTotalTxt((Integer) content.getContent())));
		eventManager.registerEvent(SEOEvent.XENU_TO_GEPHI_XENU_NB,
				(evt, content) -> Platform
						.runLater(() -> updateXenuNbTxt((Integer) content.getContent())));
		eventManager.registerEvent(SEOEvent.XENU_TO_GEPHI_PAGES_TOTAL,
				(evt, content) -> Platform
						.runLater(() -> updateGephiPagesTotalTxt((Integer) content.getContent())));
		eventManager.registerEvent(SEOEvent.XENU_TO_GEPHI_PAGES_NB,
				(evt, content) -> Platform
						.runLater(() -> updateGephiPagesNbTxt((Integer) content.getContent())));
		eventManager.registerEvent(SEOEvent.XENU_TO_GEPHI_LINKS_TOTAL,
				(evt, content) -> Platform
						.runLater(() -> updateGephiLinksTotalTxt((Integer) content.getContent())));
		eventManager.registerEvent(SEOEvent.XENU_TO_GEPHI_LINKS_NB,
				(evt, content) -> Platform
						.runLater(() -> updateGephiLinksNbTxt((Integer) content.getContent())));
	}

	private void updateXenuTotalTxt(final Integer content) {
		// A new total also resets the shown count to zero, e.g. "0 / " followed by the formatted
		// total.
		nbLinesXenuTotal = content;
		lbNbLinesXenuTraitees
				.setText("0 / " + PrileriaNumericUtils.integerBeautifier(nbLinesXenuTotal) + " lignes XENU traitées.");
	}

	private void updateXenuNbTxt(final Integer content) {
		// Combines the current count with the total stored by the last XENU_TO_GEPHI_XENU_TOTAL
		// event.
		lbNbLinesXenuTraitees.setText(PrileriaNumericUtils.integerBeautifier(content) + " / "
				+ PrileriaNumericUtils.integerBeautifier(nbLinesXenuTotal) + " lignes XENU traitées.");
	}

	private void updateGephiPagesTotalTxt(final Integer content) {
		nbLinesPagesTotal = content;
		lbNbLinesPagesTraitees.setText(
				"0 / " + PrileriaNumericUtils.integerBeautifier(nbLinesPagesTotal) + " pages GEPHI traitées.");
	}

	private void updateGephiPagesNbTxt(Integer nbLignesTraitees) {
		lbNbLinesPagesTraitees.setText(PrileriaNumericUtils.integerBeautifier(nbLignesTraitees) + " / "
				+ PrileriaNumericUtils.integerBeautifier(nbLinesPagesTotal) + " pages GEPHI traitées.");
	}

	private void updateGephiLinksTotalTxt(final Integer content) {
		nbLinesLinksTotal = content;
		lbNbLinesLinksTraitees.setText(
				"0 / " + PrileriaNumericUtils.integerBeautifier(nbLinesLinksTotal) + " liens GEPHI traités.");
	}

	private void updateGephiLinksNbTxt(Integer nbLignesTraitees) {
		lbNbLinesLinksTraitees.setText(PrileriaNumericUtils.integerBeautifier(nbLignesTraitees) + " / "
				+ PrileriaNumericUtils.integerBeautifier(nbLinesLinksTotal) + " liens GEPHI traitées.");
	}

	private void initDatas() {
		// Defaults for the URL prefix and the two output file names, which export passes to the
		// controller.
		tfUrlToReplace.setText("https://www.site-client.example");
		tfLinksFile.setText("links.csv");
		tfPagesFile.setText("pages.csv");
		lbNbLinesXenuTraitees.setText("Aucune ligne Xenu traitée");
		lbNbLinesPagesTraitees.setText("Aucune page Gephi traitée");
		lbNbLinesLinksTraitees.setText("Aucun lien Gephi traité");
	}

	@FXML
	public void readFile() {
		logger.debug("Importation du fichier XENU");
		try {
			final FileChooser fileChooser = new FileChooser();
			// The chosen file's parent folder becomes the default output directory, so output is
			// written next to the input unless another folder is picked.
			File file = fileChooser.showOpenDialog(getView().getScene().getWindow());
			// Dialog cancelled by the user
			if (file == null) {
				return;
			}
			controller.setXenuFile(file);
			controller.setOuputDirectory(file.getParentFile());
			tfXenuFile.setText(file.getName());
			tfOutputDirectory.setText(file.getParent());
		} catch (Exception ex) {
			logger.error("Erreur lors de la lecture du fichier");
			ex.printStackTrace();
			showException("Lecture de fichier", ex);
		}
	}
	
	@FXML
	public void selectionnerDossierOutput() {
		// Changes only the output directory; the Xenu file chosen earlier stays in the controller.
		final DirectoryChooser dialog = new DirectoryChooser();
		File directory = dialog.showDialog(getView().getScene().getWindow());
		// Dialog cancelled by the user
		if (directory == null) {
			return;
		}
		controller.setOuputDirectory(directory);
		tfOutputDirectory.setText(directory.getPath());
	}

	@FXML
	public void export() {
		// A new Service is built on each call so the conversion runs off the FX thread and the
		// window stays responsive.
		Service<Void> service = new Service<Void>() {
			@Override
			protected Task<Void> createTask() {
				return new Task<Void>() {
					@Override
					protected Void call() throws Exception {
						// The reset is queued before any progress update the controller posts, and
						// runLater actions run in order, so stale counts are cleared first.
						Platform.runLater(() -> {
							lbNbLinesXenuTraitees.setText("Aucune ligne Xenu traitée");
							lbNbLinesPagesTraitees.setText("Aucune page Gephi traitée");
							lbNbLinesLinksTraitees.setText("Aucun lien Gephi traité");
						});
						// The field values are read when the task starts and set on the controller
						// just before export runs.
						controller.setLinksFile(tfLinksFile.getText());
						controller.setPagesFile(tfPagesFile.getText());
						controller.export(tfUrlToReplace.getText());
						return null;
					}
				};
			}
		};
		// Handlers can be attached after start() because this method runs on the FX thread, so the
		// task's running, failed and succeeded changes are only delivered after it returns.
		service.start();
		service.setOnRunning(workerStateEvent -> eventManager.fireEvent(FooterEvent.LOADING, () -> "Exportation de xenu en cours"));
		// On failure the footer shows an error, and if the service holds an exception it is shown
		// in a dialog titled with its message.
		service.setOnFailed(workerStateEvent -> {
			logger.debug("Erreur lors de l'export");
			eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de l'export");
			if (null != service.getException()) {
				logger.error("Erreur lors de l'export");
				showException(service.getException().getMessage(), service.getException());
			}
		});
		service.setOnSucceeded(workerStateEvent -> {
			// Success puts the footer back to ready, with no content.
			eventManager.fireEvent(FooterEvent.READY, null);
			logger.debug("Récupération des données terminée");
		});
	}
}
