/*
 * Pairs a DTO with a boolean property that starts false, so controls can bind to it.
 */
package com.prileria.client.alyosoftfx.components.object;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

/**
 * Wraps a DTO with a selection flag, for check box columns and multiple choice lists.
 */
public class SelectableDTO<T> {

	/**
	 * The no-argument constructor leaves this null, and no setter exists.
	 */
	private T dto;

	private final BooleanProperty selectedProperty = new SimpleBooleanProperty(false);

	public SelectableDTO() {
	}

	public SelectableDTO(T dto) {
		this.dto = dto;
	}

	public T getDto() {
		return dto;
	}

	/**
	 * Returns the live property, not a copy of its value, so controls bound to it see and make
	 * changes.
	 */
	public BooleanProperty getSelectedProperty() {
		return selectedProperty;
	}

	/**
	 * A null value unticks the entry.
	 */
	public void setSelectedProperty(Boolean selected) {
		selectedProperty.set(Boolean.TRUE.equals(selected));
	}
}
