/*
 * Prepares and sends a clearance quote by email, with optional SMS, from a modal dialog. initView
 * stores the quote and client, wires window dragging and prefills the form with the client's phone
 * and email, a single sender, a subject, the quote's file and a message template with its
 * placeholders filled in. Attachments chosen by the user accumulate in listeFichiersJoints.
 * envoyer parses recipients and phone numbers from the text fields, asks for confirmation when
 * some addresses are invalid and runs the send as a blocking task over the overlay. After a
 * successful send the quote gets its send date, is saved, and the dialog closes.
 */
package com.prileria.client.alyosoftfx.commercial.debarras.devis.dialog;

import com.prileria.client.alyosoftfx.components.simple.PrileriaComboBox;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXDialogController;
import com.prileria.client.control.commercial.debarras.devis.dialog.CommercialDebarrasDevisEnvoiDialogController;
import com.prileria.server.dto.commercial.ComClientDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisDTO;
import com.prileria.server.utils.PrileriaUtil;

import java.io.File;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class CommercialDebarrasDevisEnvoiDialogView
		extends AbstractFXDialogController<CommercialDebarrasDevisEnvoiDialogController> {

	private static final Logger logger = LogManager.getLogger(CommercialDebarrasDevisEnvoiDialogView.class);

	@FXML
	private BorderPane mainToolBar;
	@FXML
	private StackPane overlay;
	@FXML
	private TextField tfTelephones;
	@FXML
	private PrileriaComboBox<String> cbExpediteur;
	@FXML
	private TextField tfPour;
	@FXML
	private TextField tfSujet;
	@FXML
	private TextField tfDevis;
	@FXML
	private TextArea taFichiers;
	@FXML
	private TextArea taMessage;
	@FXML
	private CheckBox cbEnvoyerSMS;

	private ComDebarrasDevisDTO devis;
	private ComClientDTO client;

	/**
	 * Absolute paths of chosen attachments, kept apart from the file names shown in taFichiers.
	 */
	private List<String> listeFichiersJoints = new ArrayList<>();
	/**
	 * Rebuilt from tfPour on each send attempt.
	 */
	private List<String> listeDestinataires = new ArrayList<>();
	private List<String> listeTelephones = new ArrayList<>();

	/**
	 * Scene position at mouse press, used to keep the grabbed point under the cursor while
	 * dragging.
	 */
	private double mouseDragOffsetX = 0;
	private double mouseDragOffsetY = 0;

	@Override
	@Value("/fxml/ComDebDevisEnvoiDialog.fxml")
	public void setFxmlFilePath(String filePath) {
		this.fxmlFilePath = filePath;
	}

	public void initView(ComDebarrasDevisDTO devis, ComClientDTO client) {
		logger.debug("Initialisation de la vue d'envoi de devis");

		this.devis = devis;
		this.client = client;

		// Déplacement de la fenêtre en faisant glisser la barre d'outils
		mainToolBar.setOnMousePressed(event -> {
			mouseDragOffsetX = event.getSceneX();
			mouseDragOffsetY = event.getSceneY();
		});

		mainToolBar.setOnMouseDragged(event -> {
			Stage mainStage = ((Stage) this.getView().getScene().getWindow());

			mainStage.setX(event.getScreenX() - mouseDragOffsetX);
			mainStage.setY(event.getScreenY() - mouseDragOffsetY);
		});

		setForm();
	}

	private void setForm() {
		ObservableList<String> listeExpediteurs = FXCollections.observableArrayList();
		listeExpediteurs.add("Débarras de maison");
		// The placeholders are replaced below with values taken from the client and the quote; the
		// signature block is fixed text.
		String message = "Bonjour %IDENTITE%,\n" + "\n"
				+ "Comme convenu, je vous transmets le devis concernant le débarras de l'habitation située %ADRESSE_CHANTIER%.\n" + "\n"
				+ "%SIGNATURE%";
		message = message.replace("%IDENTITE%", PrileriaUtil.extractIdentiteSansPrenomFromClient(this.client));
		message = message.replace("%ADRESSE_CHANTIER%", PrileriaUtil.extractAdresseFromDevis(devis));
		message = message.replace("%SIGNATURE%",
				"Cordialement,\n" + "M. DUPONT\n" + "01 23 45 67 89 \n" + "www.societe-demo.example");

		tfTelephones.setText(this.client.getTelephone());
		cbExpediteur.setItems(listeExpediteurs);
		cbExpediteur.getSelectionModel().select("Débarras de maison");
		tfPour.setText(this.client.getEmail());
		tfSujet.setText("Devis débarras de maison");
		tfDevis.setText(devis.getFichier());
		taMessage.setText(message);
	}

	@FXML
	private void addFile() {
		logger.debug("Ajout d un fichier a joindre au mail.");

		try {
			FileChooser fileChooser = new FileChooser();

			// Cancelling the chooser returns null, which the check below skips.
			List<File> fichiers = fileChooser.showOpenMultipleDialog(null);

			if (null != fichiers && !fichiers.isEmpty()) {
				for (File fichier : fichiers) {
					listeFichiersJoints.add(fichier.getAbsolutePath());

					// Example: picking a.pdf then b.pdf shows "a.pdf, b.pdf"; picking again
					// appends to both this text and the path list.
					if (taFichiers.getText().equals("")) {
						taFichiers.setText(fichier.getName());
					} else {
						taFichiers.setText(taFichiers.getText() + ", " + fichier.getName());
					}
				}
			}
		} catch (Exception ex) {
			logger.error("Erreur lors de l'ajout de fichier", ex);
			showException(ex.getMessage(), ex);
			ex.printStackTrace();
		}
	}

	@FXML
	private void envoyer() {
		// Invalid and valid addresses are extracted from the same text so the user can be told
		// which ones will be dropped.
		List<String> invalides = controller.extractEmailsInvalides(tfPour.getText());
		listeDestinataires.clear();
		listeDestinataires.addAll(controller.extractEmailsClient(tfPour.getText()));

		// With no valid address nothing is sent, even if invalid ones were typed.
		if (listeDestinataires.isEmpty()) {
			showMessageErreur("Envoi", "Destinataires", "Aucune adresse email valide saisie.");
			return;
		}

		if (!invalides.isEmpty()) {
			String msg = "Les adresses suivantes sont invalides et seront ignorées :\n"
					+ String.join("\n", invalides)
					+ "\n\nContinuer l'envoi vers les adresses valides ?";
			// Declining stops before anything is sent; accepting sends only to the valid
			// addresses.
			if (!showMessageConfirmation("Envoi", "Adresses invalides", msg)) {
				return;
			}
		}

		listeTelephones.clear();

		List<String> listeTelephoneExtracted = controller.extractTelephonesClients(tfTelephones.getText());

		// Phone numbers are optional; an empty result only disables the SMS step below.
		if (null != listeTelephoneExtracted && !listeTelephoneExtracted.isEmpty()) {
			listeTelephones.addAll(listeTelephoneExtracted);
		}

		// The first lambda does the sending, the second shows any failure, the third runs after
		// success; the overlay is handed to startServiceBloquant.
		startServiceBloquant("Envoi de devis",
				() -> {
					logger.debug("Récupération du devis " + this.devis.getIdentiteClient());

					// The quote PDF is fetched by id at send time rather than taken from tfDevis.
					File devisPdf = controller.getFileDevis(this.devis.getId());

					logger.debug("Devis récupéré = {} (exists={}, size={})", devisPdf.getAbsolutePath(), devisPdf.exists(), devisPdf.length());
					List<File> listeFichiers = new ArrayList<>();

					if (!listeFichiersJoints.isEmpty()) {
						for (String file : listeFichiersJoints) {
							listeFichiers.add(new File(file));
						}
					}

					// If sending the email throws, the SMS, date and save steps below are skipped.
					controller.sendDevis(cbExpediteur.getSelectionModel().getSelectedItem(), listeDestinataires,
							tfSujet.getText(), taMessage.getText(), devisPdf, listeFichiers);

					// SMS goes out only when the box is ticked and at least one number was found.
					if (cbEnvoyerSMS.isSelected() && !listeTelephones.isEmpty()) {
						controller.sendSMSDevisSent(this.devis.getId(), listeDestinataires, listeTelephones);
					}

					// The send date is set and saved only after the mail call has returned.
					this.devis.setDateEnvoi(LocalDateTime.now());
					controller.saveDevis(this.devis);
				},
				ex -> showException("Erreur lors de l'envoi du devis", ex),
				() -> {
					// The dialog closes only on success; on failure it stays open with the entered
					// data.
					showMessage("Devis", "Envoi", "Le devis a été envoyé");
					close();
				}, overlay);
	}

	@FXML
	private void annuler() {
		close();
	}
}
