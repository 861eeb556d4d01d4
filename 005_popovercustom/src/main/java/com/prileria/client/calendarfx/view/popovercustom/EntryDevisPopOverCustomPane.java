/*
 * Supplies the quote variant of the entry pop-over. The centre is an EntryDevisPane built from the
 * entry and the planning controller, and the bottom holds save, geolocate and cancel buttons. On
 * save, updateEntry pulls the edited PlanningDevisDTO from the pane, stores it on the entry and
 * closes the pop-over. saveDto then sends that stored DTO to the controller and puts the returned
 * DTO back on the entry. Geolocate passes the pane's extracted address to the desktop maps helper,
 * and failures go to the page's exception display.
 */
package com.prileria.client.calendarfx.view.popovercustom;

import com.prileria.client.calendarfx.model.Entry;
import com.prileria.client.calendarfx.view.DateControl;
import com.prileria.client.control.plannings.PlanningController;
import com.prileria.server.dto.planning.Plannifiable;
import com.prileria.server.dto.planning.PlanningDevisDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaDesktopUtil;

import java.io.IOException;
import java.net.URISyntaxException;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.Region;
import javafx.stage.Stage;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EntryDevisPopOverCustomPane extends EntryPopOverCustomPane
{
	private static final Logger logger = LogManager.getLogger(EntryDevisPopOverCustomPane.class);

	/**
	 * Assigned only in createCenter; updateEntry and the geolocate handler both read it, so they
	 * rely on createCenter having run first.
	 */
	private EntryDevisPane devisPane;

	public EntryDevisPopOverCustomPane(DateControl page, Stage stage, Entry<? extends Plannifiable> entry)
	{
		super(page, stage, entry);
	}

	@Override
	protected Node createCenter(PlanningController planningController)
	{
		this.devisPane = new EntryDevisPane(this.entry, planningController);
		return this.devisPane;
	}

	@Override
	protected void updateEntry()
	{
		// Récupère le planning devis
		PlanningDevisDTO planningDevis = this.devisPane.getPlanningUpdated();

		// On modifie le titre de l'enregistrement
		if (StringUtils.isNotBlank(planningDevis.getCodePostal()))
		{
			// The title changes only when the postal code has non-blank text; a blank code keeps
			// the entry's previous title.
			this.entry.setTitle(planningDevis.getCodePostal());
		}
		// The DTO is stored even when the title is left unchanged, so saveDto always finds the
		// edited version.
		this.entry.setUserObject(planningDevis);

		// Ferme le pop-over
		this.fermer();
	}

	@Override
	protected void saveDto() throws PrileriaException
	{
		// Reads back the DTO that updateEntry put on the entry, so this must run after updateEntry
		// for the form edits to be saved.
		PlanningDevisDTO devis = (PlanningDevisDTO) this.entry.getUserObject();
		EntryDevisPopOverCustomPane.logger.debug("Enregistrement d'un devis sur le planning au nom de " + devis.getCivilite() + " " + devis.getNom() + " " + devis.getPrenom());

		// Enregistre le devis du planning
		this.entry.setUserObject(this.planningController.savePlanningDevis(devis));
	}

	/**
	 * Clears the entry and page references, then closes without calling updateEntry or saveDto, so
	 * the form edits are not applied to the entry.
	 */
	@Override
	protected void cancel()
	{
		// Ferme le pop-over sans modifier/enregistrer aucune donnée
		this.entry = null;
		this.page = null;
		this.fermer();
	}

	@Override
	protected Node createBottom(PlanningController planningController)
	{
		FlowPane fpBottom = new FlowPane();
		// A right-aligned strip held at exactly 35 px by equal min, pref and max heights; its
		// children are 5 px spacers around the three 25 px buttons.
		fpBottom.setAlignment(Pos.CENTER_RIGHT);
		fpBottom.setPrefHeight(35.0);
		fpBottom.setMinHeight(35.0);
		fpBottom.setMaxHeight(35.0);

		Button btSave = new Button("Enregistrer et fermer");
		btSave.setPrefHeight(25.0);
		btSave.setPrefWidth(130.0);
		btSave.setOnAction(evt ->
		{
			try
			{
				// updateEntry runs first because saveDto reads the DTO it leaves on the entry. A
				// PrileriaException from either call is printed and shown on the page. A throw in
				// updateEntry means saveDto is never reached.
				this.updateEntry();
				this.saveDto();
			}
			catch (PrileriaException ex)
			{
				ex.printStackTrace();
				this.page.showException(ex.getMessage(), ex);
			}
		});

		Region spacer1 = new Region();
		spacer1.setPrefWidth(5.0);

		Region spacer2 = new Region();
		spacer2.setPrefWidth(5.0);

		Button btGeoloc = new Button("Géolocaliser");
		btGeoloc.setPrefHeight(25.0);
		btGeoloc.setPrefWidth(85.0);
		btGeoloc.setOnAction(evt ->
		{
			try
			{
				// extractAddress throws when both postal code and city are blank. That message
				// reaches the user through showException, as do IOException and URISyntaxException
				// from opening the map.
				String adresseExtracted = this.devisPane.extractAddress();
				PrileriaDesktopUtil.openGoogleMaps(adresseExtracted);
			}
			catch (PrileriaException | IOException | URISyntaxException ex)
			{
				this.page.showException(ex.getMessage(), ex);
				ex.printStackTrace();
			}
		});

		Region spacer3 = new Region();
		spacer3.setPrefWidth(5.0);

		Button btAnnuler = new Button("Annuler");
		btAnnuler.setPrefHeight(25.0);
		btAnnuler.setPrefWidth(60.0);
		btAnnuler.setOnAction(evt -> this.cancel());

		Region spacer4 = new Region();
		spacer4.setPrefWidth(5.0);

		fpBottom.getChildren().add(spacer1);
		fpBottom.getChildren().add(btSave);
		fpBottom.getChildren().add(spacer2);
		fpBottom.getChildren().add(btGeoloc);
		fpBottom.getChildren().add(spacer3);
		fpBottom.getChildren().add(btAnnuler);
		fpBottom.getChildren().add(spacer4);

		return fpBottom;
	}
}
