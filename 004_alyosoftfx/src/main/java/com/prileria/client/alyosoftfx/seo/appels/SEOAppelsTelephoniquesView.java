/*
 * Lists telephone calls for a date range, or the calls not yet attributed, and records new calls.
 * It also applies edits to the selected call: linking a quote, attributing a campaign with an
 * optional confidence, excluding the call from ads attribution, or setting its source. Every
 * action goes through the controller in a service. The task stores its result in tmpAppels or
 * appelModifie, and the completion callback moves it into the observable listeAppels. An edit
 * finds its row from the selection and swaps in the copy the server returns, so the table shows
 * the server's version of an edited call. On opening, the range is set to the last month up to
 * today and searched at once.
 */
package com.prileria.client.alyosoftfx.seo.appels;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.seo.appels.SEOAppelsTelephoniquesController;
import com.prileria.server.dto.seo.SeoAppelTelephoniqueDTO;
import com.prileria.server.utils.PrileriaDateUtils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Onglet des appels téléphoniques : appels d'une période ou non attribués, enregistrement d'un
 * appel, liaison à un devis, attribution à une campagne, exclusion et source.
 */
@Component
public class SEOAppelsTelephoniquesView extends AbstractFXController<SEOAppelsTelephoniquesController> {

	private static final Logger logger = LogManager.getLogger(SEOAppelsTelephoniquesView.class);

	@FXML
	private BorderPane bpSeoAppels;
	@FXML
	private DatePicker dpDebut, dpFin;
	@FXML
	private TableView<SeoAppelTelephoniqueDTO> tableAppels;
	@FXML
	private TableColumn<SeoAppelTelephoniqueDTO, String> colId, colDate, colNumero, colSource, colDevis, colCampagne, colConfiance;
	@FXML
	private TextField tfNumero, tfSource, tfDevis, tfCampagne, tfConfiance;

	// La liste des appels affichés
	private ObservableList<SeoAppelTelephoniqueDTO> listeAppels = FXCollections.observableArrayList();
	/**
	 * Hand-off from task to callback, shared by the period search and the unattributed search.
	 * Whichever completes fills the table.
	 */
	private List<SeoAppelTelephoniqueDTO> tmpAppels;
	// L'appel renvoyé par le serveur après une modification
	private SeoAppelTelephoniqueDTO appelModifie;

	@Override
	@Value("/fxml/SeoAppelsTelephoniques.fxml")
	public void setFxmlFilePath(String filePath) {
		this.fxmlFilePath = filePath;
	}

	public void initView() {
		logger.debug("Initialisation du module des appels téléphoniques");
		// Width and height are each bound as minimum, preferred and maximum, so the pane takes
		// exactly the tab content size and follows it.
		bpSeoAppels.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpSeoAppels.maxWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpSeoAppels.minWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpSeoAppels.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpSeoAppels.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpSeoAppels.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		initTableView();
		// The default range starts one month before today and ends today.
		dpDebut.setValue(LocalDate.now().minusMonths(1));
		dpFin.setValue(LocalDate.now());
		rechercherAppels();
	}

	private void initTableView() {
		tableAppels.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		colId.setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getId())));
		colDate.setCellValueFactory(cellData -> new SimpleStringProperty(PrileriaDateUtils.localDateTimeToDateTimeString(cellData.getValue().getDateAppel())));
		colNumero.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getNumeroAppelant()));
		colSource.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getSourceAppel()));
		// Null quote, campaign and confidence values show as an empty cell instead of the text
		// "null".
		colDevis.setCellValueFactory(cellData -> new SimpleStringProperty(null != cellData.getValue().getFkDevis() ? String.valueOf(cellData.getValue().getFkDevis()) : ""));
		colCampagne.setCellValueFactory(cellData -> new SimpleStringProperty(null != cellData.getValue().getFkCampagneGoogleAds() ? String.valueOf(cellData.getValue().getFkCampagneGoogleAds()) : ""));
		colConfiance.setCellValueFactory(cellData -> new SimpleStringProperty(null != cellData.getValue().getConfianceAttribution() ? String.valueOf(cellData.getValue().getConfianceAttribution()) : ""));
		tableAppels.setItems(listeAppels);
	}

	/**
	 * Affiche les appels de la période choisie.
	 */
	@FXML
	private void rechercherAppels() {
		LocalDate debut = dpDebut.getValue();
		LocalDate fin = dpFin.getValue();
		// A cleared date picker returns null. The search then stops with a message instead of
		// sending an incomplete range.
		if (null == debut || null == fin) {
			showMessage("Appels", "Période", "Veuillez saisir les dates de début et de fin");
			return;
		}
		// debut and fin are captured at the click, so later changes to the pickers do not affect
		// this request.
		startServiceNonBloquant("Récupération des appels de la période",
				() -> tmpAppels = controller.getAppelsParPeriode(debut, fin),
				ex -> logger.error("Erreur lors de la récupération des appels", ex),
				() -> listeAppels.setAll(null != tmpAppels ? tmpAppels : new ArrayList<>()));
	}

	/**
	 * Affiche les appels non attribués.
	 */
	@FXML
	private void afficherNonAttribues() {
		// Sends no date range. The result replaces whatever period was displayed.
		startServiceNonBloquant("Récupération des appels non attribués",
				() -> tmpAppels = controller.getAppelsNonAttribues(),
				ex -> logger.error("Erreur lors de la récupération des appels non attribués", ex),
				() -> listeAppels.setAll(null != tmpAppels ? tmpAppels : new ArrayList<>()));
	}

	/**
	 * Enregistre un appel reçu maintenant, avec le numéro et la source saisis.
	 */
	@FXML
	private void enregistrerAppel() {
		// Only the number is required. The source is sent as typed, even when blank.
		if (StringUtils.isBlank(tfNumero.getText())) {
			showMessage("Appels", "Enregistrement", "Veuillez saisir le numéro appelant");
			return;
		}
		SeoAppelTelephoniqueDTO appel = new SeoAppelTelephoniqueDTO();
		appel.setNumeroAppelant(tfNumero.getText());
		appel.setSourceAppel(tfSource.getText());
		// The call time is the client's clock at the moment of saving, not a value the user
		// enters.
		appel.setDateAppel(LocalDateTime.now());
		startServiceBloquant("Enregistrement de l'appel",
				() -> appelModifie = controller.enregistrerAppel(appel),
				ex -> logger.error("Erreur lors de l'enregistrement de l'appel", ex),
				() -> {
					// The returned call is appended, whatever period is displayed, only when the
					// server sent one back. The number field is cleared in both cases, but the
					// source is kept for the next entry.
					if (null != appelModifie) {
						listeAppels.add(appelModifie);
					}
					tfNumero.setText("");
				});
	}

	/**
	 * Lie l'appel sélectionné au devis saisi.
	 */
	@FXML
	private void lierDevis() {
		// getAppelSelected has already warned the user when this is null, so nothing more happens.
		SeoAppelTelephoniqueDTO appel = getAppelSelected();
		if (null != appel) {
			// isNumeric accepts digits only: "42" passes, while "", " 42", "-1" and "4.2" are
			// rejected before parsing.
			if (!StringUtils.isNumeric(tfDevis.getText())) {
				showMessage("Appels", "Devis", "Veuillez saisir le numéro du devis");
				return;
			}
			Integer idDevis = Integer.valueOf(tfDevis.getText());
			startServiceBloquant("Liaison de l'appel au devis",
					() -> appelModifie = controller.lierDevis(appel.getId(), idDevis),
					ex -> logger.error("Erreur lors de la liaison au devis", ex),
					() -> remplacerAppel(appel));
		}
	}

	/**
	 * Attribue l'appel sélectionné à la campagne saisie.
	 */
	@FXML
	private void attribuerCampagne() {
		SeoAppelTelephoniqueDTO appel = getAppelSelected();
		if (null != appel) {
			// The confidence is optional. Blank text leaves it null, and a decimal comma is
			// accepted, so "0,75" becomes 0.75.
			Double confiance = null;
			try {
				if (StringUtils.isNotBlank(tfConfiance.getText())) {
					confiance = Double.valueOf(tfConfiance.getText().replace(',', '.'));
				}
			} catch (NumberFormatException ex) {
				// Text that cannot be parsed stops the action before the campaign field is
				// checked.
				showMessage("Appels", "Confiance", "La confiance doit être un nombre");
				return;
			}
			// The campaign number follows the same digits-only rule as the quote number.
			if (!StringUtils.isNumeric(tfCampagne.getText())) {
				showMessage("Appels", "Campagne", "Veuillez saisir le numéro de la campagne");
				return;
			}
			Integer fkCampagne = Integer.valueOf(tfCampagne.getText());
			// An effectively final copy is needed, because confiance is reassigned above and so
			// cannot be captured by the lambda.
			Double confianceAttribution = confiance;
			startServiceBloquant("Attribution de l'appel à la campagne",
					() -> appelModifie = controller.attribuerCampagne(appel.getId(), fkCampagne, confianceAttribution),
					ex -> logger.error("Erreur lors de l'attribution à la campagne", ex),
					() -> remplacerAppel(appel));
		}
	}

	/**
	 * Exclut l'appel sélectionné de l'attribution Google Ads.
	 */
	@FXML
	private void exclureAttributionAds() {
		SeoAppelTelephoniqueDTO appel = getAppelSelected();
		if (null != appel) {
			// Exclusion needs no input beyond the selected call.
			startServiceBloquant("Exclusion de l'attribution Ads",
					() -> appelModifie = controller.exclureAttributionAds(appel.getId()),
					ex -> logger.error("Erreur lors de l'exclusion de l'attribution", ex),
					() -> remplacerAppel(appel));
		}
	}

	/**
	 * Définit la source de l'appel sélectionné.
	 */
	@FXML
	private void definirSource() {
		SeoAppelTelephoniqueDTO appel = getAppelSelected();
		if (null != appel) {
			// The source text is read at the click and sent as is, blank included.
			String source = tfSource.getText();
			startServiceBloquant("Définition de la source de l'appel",
					() -> appelModifie = controller.definirSource(appel.getId(), source),
					ex -> logger.error("Erreur lors de la définition de la source", ex),
					() -> remplacerAppel(appel));
		}
	}

	/**
	 * Renvoie l'appel sélectionné, ou null avec un message.
	 */
	private SeoAppelTelephoniqueDTO getAppelSelected() {
		// Shared by every edit action. The message for a missing selection is shown here, so
		// callers only test for null.
		SeoAppelTelephoniqueDTO appel = tableAppels.getSelectionModel().getSelectedItem();
		if (null == appel) {
			showMessage("Appels", "Sélection", "Veuillez sélectionner un appel");
		}
		return appel;
	}

	/**
	 * Remplace dans la liste l'appel modifié par celui renvoyé par le serveur.
	 */
	private void remplacerAppel(SeoAppelTelephoniqueDTO appel) {
		// indexOf uses equals against the instance captured at the click. If a reload has
		// meanwhile removed it, the index is -1 and the table is left unchanged.
		int index = listeAppels.indexOf(appel);
		if (null != appelModifie && index >= 0) {
			listeAppels.set(index, appelModifie);
			// Selecting the replacement keeps the edited call highlighted after the swap.
			tableAppels.getSelectionModel().select(appelModifie);
		}
	}
}
