/*
 * An editable table cell for a criterion value that picks its editor for each row. If the shared
 * map holds a non-empty list of predefined values for the row's getFkCritereChamp key, the cell
 * edits with a PrileriaComboBox of those values. Otherwise it edits with a free TextField. Either
 * editor copies the chosen text into the row DTO through setValeurPersonnalisee and then commits
 * it as the cell's String. startEdit builds the editor, updateItem redraws it while editing or
 * shows plain text otherwise, and cancelEdit puts the text back. The row item must be a
 * ComDebarrasDevisCritereDTO.
 */
package com.prileria.client.alyosoftfx.components.complex.table;

import com.prileria.client.alyosoftfx.components.simple.PrileriaComboBox;
import com.prileria.server.dto.commercial.ComDebarrasCriteresValeursPredefiniesDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisCritereDTO;

import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.control.TableCell;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public class CritereValueCell extends TableCell<ComDebarrasDevisCritereDTO, String> {

	protected PrileriaComboBox<ComDebarrasCriteresValeursPredefiniesDTO> combobox;

	protected TextField textField;

	/**
	 * Keyed by the row's getFkCritereChamp value; a missing key or an empty list means the field
	 * takes free text. The cell only reads this map.
	 */
	protected Map<Integer, ObservableList<ComDebarrasCriteresValeursPredefiniesDTO>> mapValeursParChamp;

	public CritereValueCell(Map<Integer, ObservableList<ComDebarrasCriteresValeursPredefiniesDTO>> mapValeursParChamp) {
		super();
		this.mapValeursParChamp = mapValeursParChamp;
	}

	@Override
	public void startEdit() {
		// Empty rows have no DTO behind them, so they never enter edit mode.
		if (!isEmpty()) {
			super.startEdit();

			// A fresh combo box is built on every edit start, even when the text-field branch is
			// taken below.
			createComboBox();
			ComDebarrasDevisCritereDTO rowDataItem = (ComDebarrasDevisCritereDTO) getTableRow().getItem();
			// Predefined values for this field: edit with a combo box, otherwise with a free text field
			if (null != mapValeursParChamp.get(rowDataItem.getFkCritereChamp())
					&& !mapValeursParChamp.get(rowDataItem.getFkCritereChamp()).isEmpty()) {
				combobox.setItems(mapValeursParChamp.get(rowDataItem.getFkCritereChamp()));
				combobox.setCustomConverter(valeur -> valeur.getValeur());
				setText("");
				setGraphic(combobox);
				// Opening the dropdown right away lets the user pick a value without an extra
				// click.
				combobox.show();
				combobox.requestFocus();
			} else {
				createTextField();
				setText(textField.getText());
				setGraphic(textField);
				textField.selectAll();

				textField.requestFocus();
			}

		}
	}

	@Override
	public void cancelEdit() {
		super.cancelEdit();
		// Discards whatever the editor holds and shows the last committed item as plain text
		// again.
		setText((String) getItem());
		setGraphic(null);
	}

	@Override
	public void updateItem(String item, boolean empty) {
		super.updateItem(item, empty);

		if (empty) {
			setText(item);
			setGraphic(null);
		} else {
			if (isEditing()) {

				// Asks the map again for the current row, so the editor redrawn here matches the
				// one startEdit chose.
				if(isValeurPersonnalisee()) {
					if (textField != null) {
						textField.setText(getString());
					}
					setText(null);
					setGraphic(textField);
				} else {
					if(combobox!=null) {
						ComDebarrasCriteresValeursPredefiniesDTO valeurToSelect = null;
						// Matches on the displayed text. When several entries share the same text,
						// the last one wins; when none matches, the selection is left as it was.
						for(ComDebarrasCriteresValeursPredefiniesDTO valeurInCb : combobox.getItems()) {
							if(valeurInCb.getValeur().equals(item)) {
								valeurToSelect = valeurInCb;
							}
						}
						if(null!=valeurToSelect) {
							// If this changes the combo box value, the value listener fires and
							// commits the same text again.
							combobox.getSelectionModel().select(valeurToSelect);
						}
					}
					
					setText(null);
					setGraphic(combobox);
				}
			} else {
				setText(getString());
				setGraphic(null);
			}
		}
	}

	protected void createTextField() {
		textField = new TextField(getString());
		// Fills the cell minus a gap on each side: with width 120 and gap 4, the minimum width is
		// 112.
		textField.setMinWidth(this.getWidth() - this.getGraphicTextGap() * 2);
		textField.setOnAction((e) -> {
			commitEdit(textField.getText());
		});

		// Losing focus saves the typed text to the DTO and commits it, so clicking elsewhere keeps
		// the value instead of dropping it.
		textField.focusedProperty().addListener((observable, oldValue, newValue) -> {
			if (!newValue) {
				ComDebarrasDevisCritereDTO rowDataItem = (ComDebarrasDevisCritereDTO) getTableRow().getItem();
				rowDataItem.setValeurPersonnalisee(textField.getText());
				commitEdit(textField.getText());
			}
		});

		textField.setOnKeyPressed(new EventHandler<KeyEvent>() {

			@Override
			public void handle(KeyEvent event) {
				// The listed navigation keys save and commit the text but do not consume the
				// event, so the field and the table still receive them.
				if (event.getCode().equals(KeyCode.TAB) || event.getCode().equals(KeyCode.ENTER) || event.getCode().equals(KeyCode.UP)
						|| event.getCode().equals(KeyCode.DOWN) || event.getCode().equals(KeyCode.LEFT) || event.getCode().equals(KeyCode.RIGHT)) {
					ComDebarrasDevisCritereDTO rowDataItem = (ComDebarrasDevisCritereDTO) getTableRow().getItem();
					rowDataItem.setValeurPersonnalisee(textField.getText());
					commitEdit(textField.getText());
				}
			}
		});
	}

	protected void createComboBox() {
		combobox = new PrileriaComboBox<ComDebarrasCriteresValeursPredefiniesDTO>();

		// Each change of the selected value writes its getValeur text into the row DTO and commits
		// that text as the cell item.
		combobox.valueProperty().addListener(new ChangeListener<ComDebarrasCriteresValeursPredefiniesDTO>() {

			@Override
			public void changed(ObservableValue<? extends ComDebarrasCriteresValeursPredefiniesDTO> observable, ComDebarrasCriteresValeursPredefiniesDTO oldValue,
					ComDebarrasCriteresValeursPredefiniesDTO newValue) {
				ComDebarrasDevisCritereDTO rowDataItem = (ComDebarrasDevisCritereDTO) getTableRow().getItem();
				rowDataItem.setValeurPersonnalisee(combobox.getValue().getValeur());
				commitEdit(combobox.getValue().getValeur());
			}
		});
	}

	/**
	 * A null item reads as "", so the editors and the label never receive null.
	 */
	private String getString() {
		return this.getItem() == null ? "" : this.getItem();
	}

	/**
	 * True means the row's field has no predefined values and is edited as free text.
	 */
	private boolean isValeurPersonnalisee() {
		ComDebarrasDevisCritereDTO rowDataItem = (ComDebarrasDevisCritereDTO) getTableRow().getItem();
		return mapValeursParChamp.get(rowDataItem.getFkCritereChamp()) == null
				|| mapValeursParChamp.get(rowDataItem.getFkCritereChamp()).isEmpty();
	}
}
