/*
 * Builds a fixed-position form for editing the hotel booking carried as the entry's user object, a
 * PlanningHotelDTO. The constructor casts that object, creates and places the labels and inputs,
 * and attaches listeners that upper-case the name and city. It then fills the fields from the DTO,
 * or blanks them when the DTO has no id. getPlanningUpdated copies the field values, the entry's
 * start and end, and the calendar's planning id back into the same DTO instance and returns it.
 * extractAddress joins address, postal code and city into one string for geolocation, refusing
 * when both postal code and city are blank.
 */
package com.prileria.client.calendarfx.view.popovercustom;

import com.prileria.client.alyosoftfx.components.simple.PrileriaDecimalField;
import com.prileria.client.calendarfx.model.Entry;
import com.prileria.server.dto.planning.Plannifiable;
import com.prileria.server.dto.planning.PlanningHotelDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaNumericUtils;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

public class EntryHotelPane extends AnchorPane
{
	private Label lbNom;
	private TextField tfNom;
	private Label lbAdresse;
	private TextField tfAdresse;
	private Label lbComplement;
	private TextField tfComplement;
	private Label lbCodePostal;
	private TextField tfCodePostal;
	private Label lbVille;
	private TextField tfVille;
	private Label lbTelephone;
	private TextField tfTelephone;
	private Label lbEmail;
	private TextField tfEmail;
	private Label lbPrix;
	private PrileriaDecimalField tfPrix;
	private Label lbDejaRegle;
	private CheckBox cbDejaRegle;
	private Label lbInformations;
	private TextArea taInformations;

	/**
	 * The calendar entry being edited; its dates, times and calendar feed the DTO in updateHotel.
	 */
	private Entry<? extends Plannifiable> entry;
	/**
	 * The entry's user object, cast once in the constructor; getPlanningUpdated mutates and
	 * returns this same instance rather than a new one.
	 */
	private PlanningHotelDTO hotel;

	public EntryHotelPane(Entry<? extends Plannifiable> entry)
	{
		this.entry = entry;
		// The cast throws ClassCastException if the entry carries any other Plannifiable type, so
		// this pane is to be paired with hotel entries only.
		this.hotel = (PlanningHotelDTO) this.entry.getUserObject();
		this.initForm();
		// initEvents runs before setForm, so the name and city loaded from the DTO also pass
		// through the upper-case listeners.
		this.initEvents();
		this.setForm();
	}

	private void initForm()
	{
		this.setPrefWidth(535.0);
		this.createInstances();
		this.placeItems();
	}

	private void initEvents()
	{
		// Converts the city to upper case as it changes, for example typed "abc" becomes "ABC".
		// Blank or empty text is skipped, so clearing the field leaves it empty.
		this.tfVille.textProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) ->
		{
			if (StringUtils.isNotBlank(newValue))
			{
				this.tfVille.setText(newValue.toUpperCase());
			}
		});

		// Same upper-casing rule for the name: non-blank text is rewritten in upper case and blank
		// text is left alone.
		this.tfNom.textProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) ->
		{
			if (StringUtils.isNotBlank(newValue))
			{
				this.tfNom.setText(newValue.toUpperCase());
			}
		});
	}

	/**
	 * A null id marks a new, unsaved DTO, whose inputs are blanked through reset instead of being
	 * read from the DTO.
	 */
	private void setForm()
	{
		// Si le DTO n'est pas un DTO vide
		if (null != this.hotel.getId())
		{
			this.tfNom.setText(this.hotel.getNom());
			this.tfAdresse.setText(this.hotel.getAdresse());
			this.tfComplement.setText(this.hotel.getComplement());
			this.tfCodePostal.setText(this.hotel.getCodePostal());
			this.tfVille.setText(this.hotel.getVille());
			this.tfTelephone.setText(this.hotel.getTelephone());
			this.tfEmail.setText(this.hotel.getEmail());
			// The BigDecimal price is turned into display text through the numeric helper rather
			// than shown with toString.
			this.tfPrix.setText(PrileriaNumericUtils.bigDecimalToString(this.hotel.getPrix()));
			// BooleanUtils.toBoolean maps a null Boolean to false, so an unset paid flag shows as
			// unchecked.
			this.cbDejaRegle.setSelected(BooleanUtils.toBoolean(this.hotel.getPreregle()));
			this.taInformations.setText(this.hotel.getInformations());
		}
		else
		{
			this.reset();
		}
	}

	/**
	 * Clears every text input to empty and unchecks the paid box; setForm uses it for DTOs without
	 * an id.
	 */
	private void reset()
	{
		this.tfNom.setText("");
		this.tfAdresse.setText("");
		this.tfComplement.setText("");
		this.tfCodePostal.setText("");
		this.tfVille.setText("");
		this.tfTelephone.setText("");
		this.tfEmail.setText("");
		this.tfPrix.setText("");
		this.cbDejaRegle.setSelected(false);
		this.taInformations.setText("");
	}

	private void createInstances()
	{
		this.lbNom = new Label("Nom");
		this.tfNom = new TextField();
		this.lbAdresse = new Label("Adresse");
		this.tfAdresse = new TextField();
		this.lbComplement = new Label("Complément");
		this.tfComplement = new TextField();
		this.lbCodePostal = new Label("Code postal");
		this.tfCodePostal = new TextField();
		this.lbVille = new Label("Ville");
		this.tfVille = new TextField();
		this.lbTelephone = new Label("Téléphone");
		this.tfTelephone = new TextField();
		this.lbEmail = new Label("Email");
		this.tfEmail = new TextField();
		this.lbPrix = new Label("Prix");
		this.tfPrix = new PrileriaDecimalField();
		this.lbDejaRegle = new Label("Déjà réglé");
		this.cbDejaRegle = new CheckBox();
		this.lbInformations = new Label("Informations");
		this.taInformations = new TextArea();
	}

	private void placeItems()
	{
		// Rows sit 30 px apart, with fields at y 5, 35, 65 and on to 155, and each label 4 px
		// below its field's top so the text lines up. The left column puts labels at x 5 and
		// fields at x 110; the right column puts labels at x 270 and fields at x 380. A 150 px
		// field at 380 ends at 530, as do the 420 px full-width name and information fields
		// starting at 110, inside the 535 px preferred width.
		this.lbNom.setLayoutX(5.0);
		this.lbNom.setLayoutY(9.0);
		this.lbNom.setPrefWidth(100.0);
		this.tfNom.setLayoutX(110.0);
		this.tfNom.setLayoutY(5.0);
		this.tfNom.setPrefWidth(420.0);

		this.lbAdresse.setLayoutX(5.0);
		this.lbAdresse.setLayoutY(39.0);
		this.lbAdresse.setPrefWidth(100.0);
		this.tfAdresse.setLayoutX(110.0);
		this.tfAdresse.setLayoutY(35.0);
		this.tfAdresse.setPrefWidth(150.0);

		this.lbComplement.setLayoutX(270.0);
		this.lbComplement.setLayoutY(39.0);
		this.lbComplement.setPrefWidth(100.0);
		this.tfComplement.setLayoutX(380.0);
		this.tfComplement.setLayoutY(35.0);
		this.tfComplement.setPrefWidth(150.0);

		this.lbCodePostal.setLayoutX(5.0);
		this.lbCodePostal.setLayoutY(69.0);
		this.lbCodePostal.setPrefWidth(100.0);
		this.tfCodePostal.setLayoutX(110.0);
		this.tfCodePostal.setLayoutY(65.0);
		this.tfCodePostal.setPrefWidth(150.0);

		this.lbVille.setLayoutX(270.0);
		this.lbVille.setLayoutY(69.0);
		this.lbVille.setPrefWidth(100.0);
		this.tfVille.setLayoutX(380.0);
		this.tfVille.setLayoutY(65.0);
		this.tfVille.setPrefWidth(150.0);

		this.lbTelephone.setLayoutX(5.0);
		this.lbTelephone.setLayoutY(99.0);
		this.lbTelephone.setPrefWidth(100.0);
		this.tfTelephone.setLayoutX(110.0);
		this.tfTelephone.setLayoutY(95.0);
		this.tfTelephone.setPrefWidth(150.0);

		this.lbEmail.setLayoutX(270.0);
		this.lbEmail.setLayoutY(99.0);
		this.lbEmail.setPrefWidth(100.0);
		this.tfEmail.setLayoutX(380.0);
		this.tfEmail.setLayoutY(95.0);
		this.tfEmail.setPrefWidth(150.0);

		this.lbPrix.setLayoutX(5.0);
		this.lbPrix.setLayoutY(129.0);
		this.lbPrix.setPrefWidth(100.0);
		this.tfPrix.setLayoutX(110.0);
		this.tfPrix.setLayoutY(125.0);
		this.tfPrix.setPrefWidth(150.0);

		this.lbDejaRegle.setLayoutX(270.0);
		this.lbDejaRegle.setLayoutY(129.0);
		this.lbDejaRegle.setPrefWidth(100.0);
		this.cbDejaRegle.setLayoutX(380.0);
		// The checkbox takes its label's y of 129 rather than the field y of 125.
		this.cbDejaRegle.setLayoutY(129.0);
		this.cbDejaRegle.setPrefWidth(150.0);

		this.lbInformations.setLayoutX(5.0);
		this.lbInformations.setLayoutY(159.0);
		this.lbInformations.setPrefWidth(100.0);
		this.taInformations.setLayoutX(110.0);
		this.taInformations.setLayoutY(155.0);
		this.taInformations.setPrefWidth(420.0);

		// Children are added as label and input pairs; AnchorPane positions them by the layout
		// coordinates set above, so this order does not change where they appear.
		this.getChildren().add(this.lbNom);
		this.getChildren().add(this.tfNom);
		this.getChildren().add(this.lbAdresse);
		this.getChildren().add(this.tfAdresse);
		this.getChildren().add(this.lbComplement);
		this.getChildren().add(this.tfComplement);
		this.getChildren().add(this.lbCodePostal);
		this.getChildren().add(this.tfCodePostal);
		this.getChildren().add(this.lbVille);
		this.getChildren().add(this.tfVille);
		this.getChildren().add(this.lbTelephone);
		this.getChildren().add(this.tfTelephone);
		this.getChildren().add(this.lbEmail);
		this.getChildren().add(this.tfEmail);
		this.getChildren().add(this.lbPrix);
		this.getChildren().add(this.tfPrix);
		this.getChildren().add(this.lbDejaRegle);
		this.getChildren().add(this.cbDejaRegle);
		this.getChildren().add(this.lbInformations);
		this.getChildren().add(this.taInformations);
	}

	/**
	 * Récupère le PlanningHotelDTO depuis les valeurs du formulaire de l'EntryHotelPane
	 *
	 * @return Le PlanningHotelDTO mis à jour
	 * @throws PrileriaException
	 */
	public PlanningHotelDTO getPlanningUpdated() throws PrileriaException
	{
		// Refreshes the DTO from the form before returning it. Because the same object is
		// returned, any earlier reference to it sees the edits too.
		this.updateHotel();
		return this.hotel;
	}

	/**
	 * Mise à jour du PlanningHotelDTO depuis ses champs
	 *
	 * @throws PrileriaException
	 */
	private void updateHotel() throws PrileriaException
	{
		this.hotel.setAdresse(this.tfAdresse.getText());
		this.hotel.setCodePostal(this.tfCodePostal.getText());
		this.hotel.setComplement(this.tfComplement.getText());
		// Start and end combine the entry's date with its time, for example date D with start time
		// 14:00 gives D at 14:00. The DTO takes its timing from the entry, not from this form.
		this.hotel.setDebut(this.entry.getStartDate().atTime(this.entry.getStartTime()));
		this.hotel.setEmail(this.tfEmail.getText());
		this.hotel.setInformations(this.taInformations.getText());
		this.hotel.setFin(this.entry.getEndDate().atTime(this.entry.getEndTime()));
		this.hotel.setPreregle(this.cbDejaRegle.isSelected());
		this.hotel.setPrix(PrileriaNumericUtils.stringToBigDecimal(this.tfPrix.getText()));
		this.hotel.setNom(this.tfNom.getText());
		this.hotel.setTelephone(this.tfTelephone.getText());
		this.hotel.setVille(this.tfVille.getText());
		// Links the DTO to the planning id of the calendar the entry currently belongs to.
		this.hotel.setFkPlanning(this.entry.getCalendar().getIdPlanning());
	}

	/**
	 * Blank means empty or whitespace only. With both postal code and city blank there is nothing
	 * to locate, so PrileriaException is thrown for the caller to show.
	 */
	public String extractAddress() throws PrileriaException
	{
		// Controle minimal l'adresse : ville ou code postal saisi
		if (StringUtils.isBlank(this.tfCodePostal.getText()) && StringUtils.isBlank(this.tfVille.getText()))
		{
			throw new PrileriaException("Impossible de géolocaliser une adresse sans code postal ou ville.");
		}

		// Each non-blank part is appended in order, with address and postal code followed by a
		// space. For example, address A, code C and a blank city give "A C " with a trailing
		// space, while code C and city V give "C V".
		StringBuilder sbAdresse = new StringBuilder();
		if (StringUtils.isNotBlank(this.tfAdresse.getText()))
		{
			sbAdresse.append(this.tfAdresse.getText()).append(" ");
		}

		if (StringUtils.isNotBlank(this.tfCodePostal.getText()))
		{
			sbAdresse.append(this.tfCodePostal.getText()).append(" ");
		}

		if (StringUtils.isNotBlank(this.tfVille.getText()))
		{
			sbAdresse.append(this.tfVille.getText());
		}
		return sbAdresse.toString();
	}
}
