/*
 * Editable combo box of LocalTime values. A shared formatter drives both display and parsing.
 */
package com.prileria.client.alyosoftfx.components.basejfx.controls;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

/**
 * Time picker: an editable combo box offering every half hour, where any time can also be typed.
 * The value is a LocalTime, shown as "HH:mm" in 24 hour view and "hh:mm a" otherwise. Typed text
 * that is not a time gives a null value. set24HourView is meant to be called before a value is set.
 */
public class PrileriaTimePicker extends ComboBox<LocalTime> {

	/**
	 * Read on every conversion, so replacing it changes how later values are shown and parsed.
	 */
	private DateTimeFormatter format = DateTimeFormatter.ofPattern("hh:mm a");

	public PrileriaTimePicker() {
		setEditable(true);
		// 48 items, from 00:00 to 23:30.
		for (int minutes = 0; minutes < 24 * 60; minutes += 30) {
			// minutes = 90 gives LocalTime.of(1, 30), that is 01:30.
			getItems().add(LocalTime.of(minutes / 60, minutes % 60));
		}
		setConverter(new StringConverter<LocalTime>() {
			@Override
			public String toString(LocalTime time) {
				return null == time ? "" : format.format(time);
			}

			@Override
			public LocalTime fromString(String text) {
				try {
					// Parsed with the current pattern. In 12-hour view, "13:00" without a marker
					// fails and yields null.
					return null == text || text.isBlank() ? null : LocalTime.parse(text.trim(), format);
				} catch (DateTimeParseException ex) {
					return null;
				}
			}
		});
	}

	public void set24HourView(boolean vue24Heures) {
		// Only the pattern is replaced. The items and the current value are not touched here.
		format = DateTimeFormatter.ofPattern(vue24Heures ? "HH:mm" : "hh:mm a");
	}
}
