/*
 * Planning screen that places the injected calendar view in the centre of its border pane and
 * loads it through startServiceBloquant, with overlayPlannings as the overlay. initView first
 * initialises the calendar and subscribes to colour changes. It then passes a labelled task that
 * calls loadDatas, an error handler that only logs, and a completion action that runs loadView and
 * subscribes again.
 */
package com.prileria.client.alyosoftfx.plannings;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.calendarfx.view.CalendarView;
import com.prileria.client.control.plannings.PlanningController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.PlanningEvent;

import javafx.fxml.FXML;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class PlanningView extends AbstractFXController<PlanningController> {

	private static final Logger logger = LogManager.getLogger(PlanningView.class);

	@Autowired
	private IEventManager eventManager;

	@Override
	@Value("/fxml/Plannings.fxml")
	public void setFxmlFilePath(final String fxmlFilePath) {

		this.fxmlFilePath = fxmlFilePath;
	}

	@Autowired
	private CalendarView calendarView;

	@FXML
	private BorderPane bpPlannings;

	@FXML
	private StackPane overlayPlannings;

	public void initView() {

		logger.debug("Initialisation du planning");
		calendarView.initView();

		initEvents();

		// The calendar is attached before its data loads, so it appears in its initialised state
		// while the load runs.
		bpPlannings.setCenter(calendarView);

		// A failed load is only logged, so loadView and the second initEvents call run only after
		// loadDatas succeeds.
		startServiceBloquant("Récupération des données planning", () -> calendarView.loadDatas(), ex -> {
			logger.error("Erreur chargement plannings", ex);

		}, () -> {
			calendarView.loadView();
			initEvents();
		}, overlayPlannings);
	}

	private void initEvents() {
		// When the colours change, initView runs again on the calendar; the event value is
		// ignored.
		eventManager.registerEvent(PlanningEvent.COLORS_CHANGED, (evt, val) -> {
			calendarView.initView();
		});
	}
}
