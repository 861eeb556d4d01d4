/*
 * Text table cell edited through a TextField created at each edit start. The field commits on
 * Enter and on focus loss, and the cell swaps between text and field as it is edited or reused.
 */
package com.prileria.client.alyosoftfx.components.complex.table;

import javafx.scene.control.TableCell;
import javafx.scene.control.TextField;

/**
 * A text cell edited through a plain TextField: Enter or focus loss commits, Escape cancels.
 */
public class EditingCell<T> extends TableCell<T, String> {

	/**
	 * Null until the first edit. Each startEdit replaces it with a new field.
	 */
	private TextField textField;

	@Override
	public void startEdit() {
		// Empty rows cannot be edited.
		if (!isEmpty()) {
			super.startEdit();
			textField = new TextField(getString());
			// Leaves room for the graphic gap on both sides.
			textField.setMinWidth(this.getWidth() - this.getGraphicTextGap() * 2);
			textField.setOnAction(e -> commitEdit(textField.getText()));
			// Commit on focus loss so a value typed before clicking elsewhere is not dropped.
			textField.focusedProperty().addListener((observable, oldValue, newValue) -> {
				// newValue false means focus was lost. The isEditing check skips the commit once
				// the edit has already ended.
				if (!newValue && isEditing()) {
					commitEdit(textField.getText());
				}
			});
			// Text is cleared so only the field shows.
			setText(null);
			setGraphic(textField);
			textField.requestFocus();
			// Everything is selected, so typing replaces the old value.
			textField.selectAll();
		}
	}

	@Override
	public void cancelEdit() {
		super.cancelEdit();
		// Brings back the item's text in place of the field.
		setText(getItem());
		setGraphic(null);
	}

	@Override
	public void updateItem(String item, boolean empty) {
		super.updateItem(item, empty);
		if (empty) {
			setText(item);
			setGraphic(null);
		} else if (isEditing()) {
			textField.setText(getString());
			setText(null);
			setGraphic(textField);
		} else {
			setText(getString());
			setGraphic(null);
		}
	}

	private String getString() {
		// A null item is shown as an empty string.
		return null == getItem() ? "" : getItem();
	}
}
