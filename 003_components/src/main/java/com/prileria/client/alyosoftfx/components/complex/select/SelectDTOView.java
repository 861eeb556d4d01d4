/*
 * Dialog with a single-selection list of DTOs, labelled through the given callback.
 */
package com.prileria.client.alyosoftfx.components.complex.select;

import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.Callback;

/**
 * Dialog choosing one DTO in a list. The label of each entry comes from the given factory. OK (or a
 * double click) returns the selected DTO; cancel, or OK without selection, returns nothing.
 */
public class SelectDTOView<T> extends Dialog<T> {

	public SelectDTOView(ObservableList<T> listeDTO, Callback<T, ObservableValue<String>> libelle) {
		ListView<T> listView = new ListView<>(listeDTO);
		listView.setCellFactory(lv -> new ListCell<T>() {
			@Override
			protected void updateItem(T item, boolean empty) {
				// The base call comes first so the cell's empty and item state are set before the
				// text is chosen.
				super.updateItem(item, empty);
				// Cells are reused while scrolling, so an empty cell must clear the text left from
				// its previous item.
				setText(empty || null == item ? null : libelle.call(item).getValue());
			}
		});
		// Setting a Dialog's result closes it, so a double click both chooses and closes.
		listView.setOnMouseClicked(evt -> {
			// A double click with nothing selected leaves the dialog open.
			if (evt.getClickCount() == 2 && null != listView.getSelectionModel().getSelectedItem()) {
				setResult(listView.getSelectionModel().getSelectedItem());
			}
		});
		getDialogPane().setContent(listView);
		getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
		// OK with no selection gives null, the same as cancel.
		setResultConverter(bouton -> ButtonType.OK == bouton ? listView.getSelectionModel().getSelectedItem() : null);
	}
}
