/*
 * Drives the AI advisor screen for the ads budget: a conversation list, the messages of the
 * selected conversation, and the pending proposals. Selecting a conversation loads its messages,
 * and starting a new one adds and selects it, which triggers that same load. Sending a message
 * posts it and then re-reads both the conversation's messages and the pending proposals in one
 * task. Accepting or rejecting a proposal calls the controller, then removes the proposal from the
 * local list instead of reloading it. Service tasks store their results in the tmp fields, and
 * completion callbacks move them into the observable lists bound to the tables.
 */
package com.prileria.client.alyosoftfx.seo.googleads;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.seo.googleads.SEOBudgetGoogleAdsIaController;
import com.prileria.server.dto.seo.SeoIaConversationDTO;
import com.prileria.server.dto.seo.SeoIaMessageDTO;
import com.prileria.server.dto.seo.SeoIaPropositionDTO;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Onglet du conseiller IA pour le budget Google Ads : conversations et leurs messages, propositions
 * en attente à accepter ou rejeter.
 */
@Component
public class SEOBudgetGoogleAdsIaView extends AbstractFXController<SEOBudgetGoogleAdsIaController> {

	private static final Logger logger = LogManager.getLogger(SEOBudgetGoogleAdsIaView.class);

	@FXML
	private BorderPane bpSeoBudgetGoogleAdsIa;
	@FXML
	private TableView<SeoIaConversationDTO> tableConversations;
	@FXML
	private TableColumn<SeoIaConversationDTO, String> colConversationId, colConversationTitre;
	@FXML
	private TextField tfTitre;
	@FXML
	private TableView<SeoIaMessageDTO> tableMessages;
	@FXML
	private TableColumn<SeoIaMessageDTO, String> colMessageRole, colMessageContenu;
	@FXML
	private TextArea taMessage;
	@FXML
	private TableView<SeoIaPropositionDTO> tablePropositions;
	@FXML
	private TableColumn<SeoIaPropositionDTO, String> colPropositionId, colPropositionDescription;
	@FXML
	private TextField tfMotifRejet;

	// Listes affichées
	private ObservableList<SeoIaConversationDTO> listeConversations = FXCollections.observableArrayList();
	private ObservableList<SeoIaMessageDTO> listeMessages = FXCollections.observableArrayList();
	private ObservableList<SeoIaPropositionDTO> listePropositions = FXCollections.observableArrayList();

	// Données lues par les services avant affichage
	private List<SeoIaConversationDTO> tmpConversations;
	private List<SeoIaMessageDTO> tmpMessages;
	private List<SeoIaPropositionDTO> tmpPropositions;
	/**
	 * The conversation the server returns when one is started. The callback adds it to the list
	 * and selects it.
	 */
	private SeoIaConversationDTO conversationCreee;

	// La conversation sélectionnée
	private SeoIaConversationDTO conversationSelected;

	@Override
	@Value("/fxml/SeoBudgetGoogleAdsIa.fxml")
	public void setFxmlFilePath(String filePath) {
		this.fxmlFilePath = filePath;
	}

	public void initView() {
		logger.debug("Initialisation du module budget Google Ads IA");
		// Width and height are each bound as minimum, preferred and maximum, so the pane takes
		// exactly the tab content size.
		bpSeoBudgetGoogleAdsIa.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpSeoBudgetGoogleAdsIa.maxWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpSeoBudgetGoogleAdsIa.minWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpSeoBudgetGoogleAdsIa.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpSeoBudgetGoogleAdsIa.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpSeoBudgetGoogleAdsIa.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		// The tables are set up before the listener and the load, so the load callbacks fill lists
		// that are already displayed.
		initTableView();
		initEvents();
		initDatas();
	}

	private void initTableView() {
		tableConversations.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		colConversationId.setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getId())));
		colConversationTitre.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getTitre()));
		tableConversations.setItems(listeConversations);

		tableMessages.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		colMessageRole.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getRole()));
		colMessageContenu.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getContenu()));
		tableMessages.setItems(listeMessages);

		tablePropositions.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		colPropositionId.setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getId())));
		colPropositionDescription.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getDescription()));
		tablePropositions.setItems(listePropositions);
	}

	private void initEvents() {
		tableConversations.getSelectionModel().selectedItemProperty().addListener((obs, oldSelection, newSelection) -> {
			// Updated before the load starts, so envoyerMessage targets the newly selected
			// conversation even while its messages are still loading.
			conversationSelected = newSelection;
			if (null != newSelection) {
				chargerMessages(newSelection);
			} else {
				// Clearing the selection also empties the message table, so messages from a
				// conversation no longer selected are not left on screen.
				listeMessages.clear();
			}
		});
	}

	private void initDatas() {
		// One task fetches the conversations and then the pending proposals. The callback fills
		// both tables together and shows each null result as an empty table.
		startServiceNonBloquant("Récupération des conversations et des propositions",
				() -> {
					tmpConversations = controller.getListeConversations();
					tmpPropositions = controller.getPropositionsEnAttente();
				},
				ex -> logger.error("Erreur lors de la récupération des conversations", ex),
				() -> {
					listeConversations.setAll(null != tmpConversations ? tmpConversations : new ArrayList<>());
					listePropositions.setAll(null != tmpPropositions ? tmpPropositions : new ArrayList<>());
				});
	}

	/**
	 * Charge les messages d'une conversation.
	 */
	private void chargerMessages(SeoIaConversationDTO conversation) {
		// The result replaces the message table, and a null result gives an empty table.
		startServiceNonBloquant("Récupération des messages de la conversation",
				() -> tmpMessages = controller.getMessagesConversation(conversation.getId()),
				ex -> logger.error("Erreur lors de la récupération des messages", ex),
				() -> listeMessages.setAll(null != tmpMessages ? tmpMessages : new ArrayList<>()));
	}

	/**
	 * Démarre une conversation avec le titre saisi.
	 */
	@FXML
	private void demarrerConversation() {
		if (StringUtils.isBlank(tfTitre.getText())) {
			showMessage("Conseiller IA", "Conversation", "Veuillez saisir un titre");
			return;
		}
		// The title is read at the click. The blank check above refuses a title made only of
		// spaces.
		String titre = tfTitre.getText();
		startServiceBloquant("Démarrage de la conversation",
				() -> conversationCreee = controller.demarrerConversation(titre),
				ex -> logger.error("Erreur lors du démarrage de la conversation", ex),
				() -> {
					// The field is cleared even when no conversation comes back.
					tfTitre.setText("");
					if (null != conversationCreee) {
						listeConversations.add(conversationCreee);
						// Selecting the new conversation fires the selection listener, so its
						// messages are loaded right after it is added.
						tableConversations.getSelectionModel().select(conversationCreee);
					}
				});
	}

	/**
	 * Envoie le message saisi dans la conversation sélectionnée, puis recharge ses messages et les
	 * propositions en attente.
	 */
	@FXML
	private void envoyerMessage() {
		if (null == conversationSelected) {
			showMessage("Conseiller IA", "Sélection", "Veuillez sélectionner une conversation");
			return;
		}
		if (StringUtils.isBlank(taMessage.getText())) {
			showMessage("Conseiller IA", "Message", "Veuillez saisir un message");
			return;
		}
		// The id and text are captured before the task, so the request uses the conversation and
		// text current at the click.
		Integer conversationId = conversationSelected.getId();
		String message = taMessage.getText();
		startServiceBloquant("Envoi du message au conseiller IA",
				() -> {
					// The send runs first, then messages and pending proposals are read back, in
					// that order, within the same task.
					controller.envoyerMessage(conversationId, message);
					tmpMessages = controller.getMessagesConversation(conversationId);
					tmpPropositions = controller.getPropositionsEnAttente();
				},
				ex -> logger.error("Erreur lors de l'envoi du message", ex),
				() -> {
					// The input is cleared in the completion callback, after the task has run.
					taMessage.setText("");
					listeMessages.setAll(null != tmpMessages ? tmpMessages : new ArrayList<>());
					listePropositions.setAll(null != tmpPropositions ? tmpPropositions : new ArrayList<>());
				});
	}

	/**
	 * Accepte la proposition sélectionnée.
	 */
	@FXML
	private void accepterProposition() {
		SeoIaPropositionDTO proposition = getPropositionSelected();
		if (null != proposition) {
			startServiceBloquant("Validation de la proposition",
					() -> controller.validerProposition(proposition.getId()),
					ex -> logger.error("Erreur lors de la validation de la proposition", ex),
					() -> listePropositions.remove(proposition));
		}
	}

	/**
	 * Rejette la proposition sélectionnée avec le motif saisi.
	 */
	@FXML
	private void rejeterProposition() {
		SeoIaPropositionDTO proposition = getPropositionSelected();
		if (null != proposition) {
			// A rejection requires a reason, while an acceptance does not.
			if (StringUtils.isBlank(tfMotifRejet.getText())) {
				showMessage("Conseiller IA", "Rejet", "Veuillez saisir le motif du rejet");
				return;
			}
			String motif = tfMotifRejet.getText();
			startServiceBloquant("Rejet de la proposition",
					() -> controller.rejeterProposition(proposition.getId(), motif),
					ex -> logger.error("Erreur lors du rejet de la proposition", ex),
					() -> {
						// The reason field is cleared and the row is dropped locally, as after an
						// acceptance.
						tfMotifRejet.setText("");
						listePropositions.remove(proposition);
					});
		}
	}

	/**
	 * Renvoie la proposition sélectionnée, ou null avec un message.
	 */
	private SeoIaPropositionDTO getPropositionSelected() {
		// Shared by accept and reject. The warning for a missing selection is shown here, so
		// callers only test for null.
		SeoIaPropositionDTO proposition = tablePropositions.getSelectionModel().getSelectedItem();
		if (null == proposition) {
			showMessage("Conseiller IA", "Sélection", "Veuillez sélectionner une proposition");
		}
		return proposition;
	}
}
