/*
 * Dialog with a check box list of SelectableDTO. The check boxes are bound to each entry's own
 * selected property. OK turns the ticked entries into their DTO list.
 */
package com.prileria.client.alyosoftfx.components.complex.multiselect;

import com.prileria.client.alyosoftfx.components.object.SelectableDTO;

import java.util.List;

import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.ListView;
import javafx.scene.control.cell.CheckBoxListCell;
import javafx.util.Callback;
import javafx.util.StringConverter;

/**
 * Dialog ticking several DTOs in a list. Entries start ticked as their SelectableDTO says. OK
 * returns the ticked DTOs, in list order; cancel returns nothing.
 */
public class MultiSelectDTOView<T> extends Dialog<List<T>> {

	public MultiSelectDTOView(ObservableList<SelectableDTO<T>> listeSelectionPossible, Callback<T, ObservableValue<String>> libelle) {
		ListView<SelectableDTO<T>> listView = new ListView<>(listeSelectionPossible);
		// CheckBoxListCell binds each box to the entry's property. Ticking therefore writes into
		// the SelectableDTO at once, and the flags stay changed even if the dialog is cancelled.
		listView.setCellFactory(CheckBoxListCell.forListView(SelectableDTO::getSelectedProperty, new StringConverter<SelectableDTO<T>>() {
			@Override
			public String toString(SelectableDTO<T> selectable) {
				// Only the current value of the label observable is read when the cell is drawn.
				return null == selectable ? "" : libelle.call(selectable.getDto()).getValue();
			}

			@Override
			public SelectableDTO<T> fromString(String string) {
				return null;
			}
		}));
		getDialogPane().setContent(listView);
		getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
		// Reads the flags of the list passed in, in its order. OK with nothing ticked gives an
		// empty list. Cancel or closing gives null.
		setResultConverter(bouton -> ButtonType.OK == bouton ? listeSelectionPossible.stream()
				.filter(selectable -> selectable.getSelectedProperty().get()).map(SelectableDTO::getDto).toList() : null);
	}
}
