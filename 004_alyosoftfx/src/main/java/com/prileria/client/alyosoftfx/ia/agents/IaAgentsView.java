/*
 * Sends a typed question and an optional context to the controller's agent call and shows the
 * returned text. initView only pins the pane to the tab size. executer refuses a blank question,
 * clears the previous answer, runs the call as a blocking service and then writes the answer into
 * taReponse.
 */
package com.prileria.client.alyosoftfx.ia.agents;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.ia.agents.IaAgentsController;
import com.prileria.server.dto.ia.AgentApiReponseDTO;

import java.util.List;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TextArea;
import javafx.scene.layout.BorderPane;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Onglet des agents IA : une question et son contexte envoyés à l'agent, sa réponse affichée.
 */
@Component
public class IaAgentsView extends AbstractFXController<IaAgentsController> {

	private static final Logger logger = LogManager.getLogger(IaAgentsView.class);

	@FXML
	private BorderPane bpIaAgents;
	@FXML
	private TextArea taQuestion;
	@FXML
	private TextArea taContexte;
	@FXML
	private TextArea taReponse;
	@FXML
	private Button btExecuter;

	// Réponse reçue de l'agent
	private AgentApiReponseDTO reponse;

	@Override
	@Value("/fxml/IaAgents.fxml")
	public void setFxmlFilePath(String filePath) {
		this.fxmlFilePath = filePath;
	}

	public void initView() {
		logger.debug("Initialisation du module Agents IA");
		// Binding min, pref and max to the same values pins the pane to exactly the tab content
		// size.
		bpIaAgents.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpIaAgents.maxWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpIaAgents.minWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpIaAgents.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpIaAgents.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpIaAgents.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
	}

	/**
	 * Envoie la question et son contexte à l'agent.
	 */
	@FXML
	private void executer() {
		logger.debug("Clic sur la demande d'exécution de l'agent");
		if (StringUtils.isBlank(taQuestion.getText())) {
			showMessage("Agents IA", "Question", "Veuillez saisir une question");
			return;
		}
		// The texts are read before the service starts, so the call uses what was typed at click
		// time.
		String question = taQuestion.getText();
		String contexte = taContexte.getText();
		taReponse.setText("");
		// The work stores the answer in reponse, and the last lambda shows its text, or an empty
		// text when the controller returned null. btExecuter is handed to the helper in the
		// trailing list.
		startServiceBloquant("Interrogation de l'agent IA",
				() -> reponse = controller.executer(question, contexte),
				ex -> logger.error("Erreur lors de l'interrogation de l'agent IA", ex),
				() -> taReponse.setText(null != reponse ? reponse.getReponse() : ""),
				List.of(btExecuter));
	}
}
