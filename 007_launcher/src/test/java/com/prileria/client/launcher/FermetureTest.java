/*
 * Checks the closing of the main window: ContainerView.close is called twice, first answered with
 * Cancel, which must leave the main stage showing and the WebSocket open, then with OK, which must
 * hide the stage and close the WebSocket. The class-level Order of Integer.MAX_VALUE puts it after
 * the other classes when they are ordered by that annotation, as it ends the session they use.
 */
package com.prileria.client.launcher;

import static com.prileria.client.launcher.ClientDeTest.appelerSansAttendre;
import static com.prileria.client.launcher.ClientDeTest.attendre;
import static com.prileria.client.launcher.ClientDeTest.bean;
import static com.prileria.client.launcher.ClientDeTest.repondreAlerte;
import static com.prileria.client.launcher.ClientDeTest.surFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prileria.client.alyosoftfx.container.ContainerView;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.ws.session.SessionUserClient;

import javafx.scene.control.ButtonType;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

/**
 * Fermeture de la fenêtre principale, après tous les autres tests : confirmation demandée, WebSocket fermé.
 */
@Order(Integer.MAX_VALUE)
class FermetureTest {

	@Test
	void laFermetureDemandeConfirmationPuisFermeLeWebSocket() throws Exception {
		ClientDeTest.connecter();
		ContainerView container = bean(ContainerView.class);
		String question = "Fermeture : Êtes-vous sûr de vouloir fermer l'application ?";
		// close is started without waiting because it stops on the confirmation alert, which
		// repondreAlerte answers and returns as text.
		appelerSansAttendre(container, "close");
		assertEquals(question, repondreAlerte(ButtonType.CANCEL));
		assertTrue(surFx(() -> SessionIHM.getInstance().getMainStage().isShowing()));
		assertTrue(SessionUserClient.getInstance().getWebSocket().isOpen());

		appelerSansAttendre(container, "close");
		assertEquals(question, repondreAlerte(ButtonType.OK));
		// Both effects of OK are polled, since they may complete after the alert has been
		// answered.
		attendre(() -> !SessionIHM.getInstance().getMainStage().isShowing(), "la fermeture de la fenêtre");
		attendre(() -> SessionUserClient.getInstance().getWebSocket().isClosed(), "la fermeture du WebSocket");
	}
}
