/*
 * Checks that the police register screen lists exactly the ComLivrePolice entries of the Magasin
 * store, in ascending id order. It then reads the cell values of several columns for one known
 * purchase.
 */
package com.prileria.client.launcher.commercial;

import static com.prileria.client.launcher.ClientDeTest.attendre;
import static com.prileria.client.launcher.ClientDeTest.bean;
import static com.prileria.client.launcher.ClientDeTest.champ;
import static com.prileria.client.launcher.ClientDeTest.surFx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.prileria.client.alyosoftfx.commercial.livrepolice.CommercialLivrePoliceView;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.client.launcher.ClientDeTest;
import com.prileria.server.dto.commercial.ComLivrePoliceDTO;
import com.prileria.stubs.ServeurStandIn;

import java.util.Comparator;
import java.util.List;

import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.Test;

/**
 * COM_LIVRE_POLICE : le livre de police liste les entrées du serveur, rangées par id.
 */
class CommercialLivrePoliceTest {

	/**
	 * The expected list is built from the store itself, so the test follows whatever entries are
	 * seeded.
	 */
	@Test
	void leLivreDePoliceListeLesEntreesDuServeur() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.COM_LIVRE_POLICE);
		CommercialLivrePoliceView vue = bean(CommercialLivrePoliceView.class);
		TableView<ComLivrePoliceDTO> table = champ(vue, "tableLivrePolice");
		// Sorting by id as a long and comparing whole ordered lists means an extra, missing or
		// misplaced row fails the wait.
		List<String> attendues = ServeurStandIn.getMagasin().liste("ComLivrePolice").stream().sorted(Comparator.comparing(o -> o.path("id").asLong())).map(o -> o.path("designation").asText()).toList();
		attendre(() -> table.getItems().stream().map(ComLivrePoliceDTO::getDesignation).toList().equals(attendues), "les entrées " + attendues);
		// The columns are evaluated on the FX thread; get throws if the named entry is absent, and
		// the price uses a comma decimal with two digits.
		surFx(() -> {
			ComLivrePoliceDTO achat = table.getItems().stream().filter(e -> "Buffet en chêne".equals(e.getDesignation())).findFirst().get();
			assertEquals("Mme Anne Lefebvre", texte(champ(vue, "colClient"), achat));
			assertEquals("150,00", texte(champ(vue, "colPrix"), achat));
			assertEquals("CNI 123456789", texte(champ(vue, "colIdentite"), achat));
			assertEquals("CHEQUE", texte(champ(vue, "colReglement"), achat));
			return null;
		});
	}

	/**
	 * getCellObservableValue runs the column's value factory for the given row, so no rendered
	 * cell is needed to read the displayed text.
	 */
	private static String texte(TableColumn<ComLivrePoliceDTO, String> colonne, ComLivrePoliceDTO ligne) {
		return colonne.getCellObservableValue(ligne).getValue();
	}
}
