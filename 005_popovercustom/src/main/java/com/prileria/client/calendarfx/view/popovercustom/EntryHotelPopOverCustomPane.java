/*
 * Supplies the hotel variant of the entry pop-over: the centre is an EntryHotelPane over the
 * entry, and the bottom holds save, geolocate and cancel buttons. Saving first lets updateEntry
 * take the refreshed PlanningHotelDTO, build the entry title, store the DTO on the entry and close
 * the pop-over. saveDto then passes that stored DTO to the controller's hotel save and keeps the
 * returned DTO on the entry. Failures from either step, and from geolocating, are printed and
 * shown through the page.
 */
package com.prileria.client.calendarfx.view.popovercustom;

import com.prileria.client.calendarfx.model.Entry;
import com.prileria.client.calendarfx.view.DateControl;
import com.prileria.client.control.plannings.PlanningController;
import com.prileria.server.dto.planning.Plannifiable;
import com.prileria.server.dto.planning.PlanningHotelDTO;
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

public class EntryHotelPopOverCustomPane extends EntryPopOverCustomPane
{
	/**
	 * Set only in createCenter; updateEntry and the geolocate handler depend on it.
	 */
	private EntryHotelPane hotelPane;

	public EntryHotelPopOverCustomPane(DateControl page, Stage stage, Entry<? extends Plannifiable> entry)
	{
		super(page, stage, entry);
	}

	@Override
	protected Node createCenter(PlanningController planningController)
	{
		this.hotelPane = new EntryHotelPane(this.entry);
		return this.hotelPane;
	}

	@Override
	protected void updateEntry() throws PrileriaException
	{
		// Récupère le planning hotel mis à jour
		PlanningHotelDTO planningHotel = this.hotelPane.getPlanningUpdated();

		// On modifie le titre de l'enregistrement
		StringBuilder sbTitle = new StringBuilder();
		// The title is postal code then name, each only when non-blank. Code C and name N give "C
		// N", the name alone gives "N", the code alone gives "C " and neither gives an empty
		// title.
		if (StringUtils.isNotBlank(planningHotel.getCodePostal()))
		{
			sbTitle.append(planningHotel.getCodePostal()).append(" ");
		}
		if (StringUtils.isNotBlank(planningHotel.getNom()))
		{
			sbTitle.append(planningHotel.getNom());
		}
		this.entry.setTitle(sbTitle.toString());
		this.entry.setUserObject(planningHotel);

		// Ferme le pop-over
		this.fermer();
	}

	@Override
	protected void saveDto() throws PrileriaException
	{
		// Reads the DTO that updateEntry stored, so it must follow updateEntry; the cast assumes
		// the user object is a PlanningHotelDTO.
		this.entry.setUserObject(this.planningController.savePlanningHotel((PlanningHotelDTO) this.entry.getUserObject()));
	}

	/**
	 * Drops the entry and page references and closes, skipping updateEntry and saveDto so the form
	 * edits are not applied.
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
		// Height is pinned at 35 px by equal min, pref and max; the buttons sit right-aligned
		// between 5 px spacers.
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
				// If updateEntry throws, saveDto is skipped and the pop-over stays open, since
				// fermer is reached only at the end of updateEntry.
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
				// Relies on the pane's check, so a blank postal code and city give a
				// PrileriaException shown to the user instead of opening a map.
				String adresseExtracted = this.hotelPane.extractAddress();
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
