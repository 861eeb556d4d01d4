/*
 * A String table cell edited through a PrileriaDecimalField that drives keyboard navigation from
 * cell to cell. startEdit builds a new field each time, and Enter or focus loss commits it. The
 * key handler commits first, then moves the selection, the focus and the edit to a neighbouring
 * cell. getLeaves flattens nested columns into the list of editable leaf columns. hasNextColumn
 * and getNextColumn find the current cell's place in that list, and hasNextRow compares the
 * focused row with the item count.
 */
package com.prileria.client.alyosoftfx.components.complex.table;

import com.prileria.client.alyosoftfx.components.simple.PrileriaDecimalField;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

/**
 * A text cell edited through PrileriaDecimalField. Navigation keys commit first and then start
 * editing the neighbouring cell.
 */
public class EditingBigDecimalCell<T> extends TableCell<T, String> {

	/**
	 * Replaced on every startEdit and null until the first edit.
	 */
	private PrileriaDecimalField textField;

	public EditingBigDecimalCell() {
	}

	@Override
	public void startEdit() {
		// Empty rows are never edited.
		if (!isEmpty()) {
			super.startEdit();
			createTextField();
			setText(null);
			setGraphic(textField);
			textField.requestFocus();
			// Selecting after focusing lets the first keystroke replace the whole value.
			textField.selectAll();
		}
	}

	@Override
	public void cancelEdit() {
		super.cancelEdit();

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
				// The field is null until startEdit has built it once.
				if (textField != null) {
					textField.setText(getString());
				}
				setText(null);
				setGraphic(textField);
			} else {
				setText(getString());
				setGraphic(null);
			}
		}
	}

	private void createTextField() {
		textField = new PrileriaDecimalField(getString());
		// Cell width minus a gap on each side: with width 100 and gap 4, the minimum width is 92.
		textField.setMinWidth(this.getWidth() - this.getGraphicTextGap() * 2);
		textField.setOnAction((e) -> {
			commitEdit(textField.getText());
		});

		// Focus loss commits, so leaving the field by mouse keeps the typed value.
		textField.focusedProperty().addListener((observable, oldValue, newValue) -> {
			if (!newValue) {
				commitEdit(textField.getText());
			}
		});
		textField.setOnKeyPressed(new EventHandler<KeyEvent>() {

			@Override
			public void handle(KeyEvent event) {
				
				// Keys act only while the table has at least one selected cell; the inner check
				// repeats this on the fetched list.
				if (null != getTableView().getSelectionModel() && null != getTableView().getSelectionModel().getSelectedCells() && !getTableView().getSelectionModel().getSelectedCells().isEmpty()) {
					ObservableList<TablePosition> tablePositions = getTableView().getSelectionModel().getSelectedCells();
					if (null != tablePositions && !tablePositions.isEmpty()) {
						// Enter moves down, not right. If the column is not the last editable
						// leaf, it edits the same column one row below. Else, if a later row
						// exists, it edits top-level column index 3 of the next row. Else it steps
						// left to the previous editable leaf.
						if (event.getCode().equals(KeyCode.ENTER)) {
							
							commitEdit(textField.getText());

							if (hasNextColumn()) {
								getTableView().getSelectionModel().selectBelowCell();
							
								// The focus is set again from the focused cell's column index, so
								// the edit opens in the column the selection moved to.
								getTableView().getFocusModel().focus(getTableView().getFocusModel().getFocusedCell().getRow(), getTableView()
										.getColumns().get(getTableView().getFocusModel().getFocusedCell().getColumn()));
								
								getTableView().edit(getTableView().getFocusModel().getFocusedCell().getRow(),
										getTableView().getColumns().get(getTableView().getFocusModel().getFocusedCell().getColumn()));
								
							} else if (hasNextRow()) {
								getTableView().getSelectionModel().selectBelowCell();
								
								// Index 3 counts top-level columns, so the table needs at least
								// four or get throws IndexOutOfBoundsException.
								getTableView().getFocusModel().focus(getTableView().getFocusModel().getFocusedCell().getRow(), getTableView()
										.getColumns().get(3));
								
								getTableView().edit(getTableView().getFocusModel().getFocusedCell().getRow(),
										getTableView().getColumns().get(3));
								
							} else {
								getTableView().getSelectionModel().selectLeftCell();
								
								getTableView().getFocusModel().focus(getTableView().getFocusModel().getFocusedCell().getRow(), getNextColumn(false));
								
								getTableView().edit(getTableView().getFocusModel().getFocusedCell().getRow(), getNextColumn(false));
								
							}
						}

						// Down commits and edits the same column one row lower.
						if (event.getCode().equals(KeyCode.DOWN)) {
						
							commitEdit(textField.getText());
							// The guard allows the last row too, since it compares the row with
							// the item count rather than count minus one.
							if (getTableView().getFocusModel().getFocusedCell().getRow() < getTableView().getItems().size()) {
								getTableView().getSelectionModel().selectBelowCell();
								getTableView().getFocusModel().focus(getTableView().getFocusModel().getFocusedCell().getRow(), getTableView()
										.getColumns().get(getTableView().getFocusModel().getFocusedCell().getColumn()));
								getTableView().edit(getTableView().getFocusModel().getFocusedCell().getRow(),
										getTableView().getColumns().get(getTableView().getFocusModel().getFocusedCell().getColumn()));
							}
							// Keeps the focused row five rows below the top once it is past row 5;
							// for example, row 12 scrolls to row 7.
							if (getTableView().getFocusModel().getFocusedCell().getRow() > 5) {
								getTableView().scrollTo(getTableView().getFocusModel().getFocusedCell().getRow() - 5);
							}
						}
						// Up moves only when the focused row is above row 0.
						if (event.getCode().equals(KeyCode.UP)) {	

							commitEdit(textField.getText());
							if (getTableView().getFocusModel().getFocusedCell().getRow() > 0) {
								getTableView().getSelectionModel().selectAboveCell();
							
								getTableView().getFocusModel().focus(getTableView().getFocusModel().getFocusedCell().getRow(), getTableView()
										.getFocusModel().getFocusedCell().getTableColumn());
								
								getTableView().edit(getTableView().getFocusModel().getFocusedCell().getRow(),
										getTableView().getFocusModel().getFocusedCell().getTableColumn());
								
							}
							// Scrolls to five rows above the focused row unless the row is among
							// the last five; with 30 items, row 10 scrolls to row 5.
							if (getTableView().getFocusModel().getFocusedCell().getRow() < getTableView().getItems().size() - 5) {
								getTableView().scrollTo(getTableView().getFocusModel().getFocusedCell().getRow() - 5);
							}
						}
						// Right moves only to an editable neighbour. getNextColumn wraps, so from
						// the last leaf it goes to the first leaf of the same row.
						if (event.getCode().equals(KeyCode.RIGHT)) {
						
							commitEdit(textField.getText());
							if (null != getNextColumn(true) && getNextColumn(true).isEditable()) {
								
								getTableView().getSelectionModel().selectRightCell();
								
								getTableView().getFocusModel().focus(getTableView().getFocusModel().getFocusedCell().getRow(), getNextColumn(true));
								getTableView().edit(getTableView().getFocusModel().getFocusedCell().getRow(), getNextColumn(true));
							}
						}
						if (event.getCode().equals(KeyCode.LEFT)) {
							
							commitEdit(textField.getText());
							if (null != getNextColumn(false) && getNextColumn(false).isEditable()) {
								
								getTableView().getSelectionModel().selectLeftCell();
								getTableView().getFocusModel().focus(getTableView().getFocusModel().getFocusedCell().getRow(), getNextColumn(false));
								getTableView().edit(getTableView().getFocusModel().getFocusedCell().getRow(), getNextColumn(false));
							}
						}
						// Tab goes right while an editable leaf follows. It wraps to column index
						// 3 of the next row at the end of a row, and steps left on the last row.
						if (event.getCode().equals(KeyCode.TAB)) {
							
							commitEdit(textField.getText());
							if (hasNextColumn() && getNextColumn(true).isEditable()) {
								
								getTableView().getSelectionModel().selectRightCell();
								
								getTableView().getFocusModel().focus(getTableView().getFocusModel().getFocusedCell().getRow(), getNextColumn(true));
								getTableView().edit(getTableView().getFocusModel().getFocusedCell().getRow(), getNextColumn(true));
							} else if (hasNextRow()) {
								
								getTableView().getSelectionModel().selectBelowCell();
								
								getTableView().getFocusModel().focus(getTableView().getFocusModel().getFocusedCell().getRow(), getTableView()
										.getColumns().get(3));
								
								getTableView().edit(getTableView().getFocusModel().getFocusedCell().getRow(),
										getTableView().getColumns().get(3));
								
							} else {
								
								getTableView().getSelectionModel().selectLeftCell();
								
								getTableView().getFocusModel().focus(getTableView().getFocusModel().getFocusedCell().getRow(), getNextColumn(false));
							
								getTableView().edit(getTableView().getFocusModel().getFocusedCell().getRow(), getNextColumn(false));
								
							}
						}
						

					
					}

				}

			}
		});

	}

	/**
	 * True when the current column is not last in the editable-leaf list; for leaves [A, B, C], A
	 * or B gives true and C gives false.
	 */
	private boolean hasNextColumn() {
		List<TableColumn<T, ?>> columns = new ArrayList<>();
		for (TableColumn<T, ?> column : getTableView().getColumns()) {
			columns.addAll(getLeaves(column));
		}
		int currentIndex = columns.indexOf(getTableColumn());
		return currentIndex < columns.size() - 1;
	}

	/**
	 * Null items count as having a next row; with 10 items, row 8 gives true and row 9 gives
	 * false.
	 */
	private boolean hasNextRow() {
		return null == getTableView().getItems() || getTableView().getFocusModel().getFocusedCell().getRow() < getTableView().getItems().size() - 1;
	}

	/**
	 * Wraps at both ends: for leaves [A, B, C], forward from C gives A and backward from A gives
	 * C. With fewer than two leaves it returns null.
	 */
	private TableColumn<T, ?> getNextColumn(boolean forward) {
		List<TableColumn<T, ?>> columns = new ArrayList<>();
		for (TableColumn<T, ?> column : getTableView().getColumns()) {
			columns.addAll(getLeaves(column));
		}
		if (columns.size() < 2) {
			return null;
		}
		int currentIndex = columns.indexOf(getTableColumn());
		int nextIndex = currentIndex;
		if (forward) {
			nextIndex++;
			if (nextIndex > columns.size() - 1) {
				nextIndex = 0;
			}
		} else {
			nextIndex--;
			if (nextIndex < 0) {
				nextIndex = columns.size() - 1;
			}
		}
		return columns.get(nextIndex);
	}

	/**
	 * Depth-first and in display order. Group columns are never returned themselves, and only
	 * leaves that are editable are kept, whatever their parent's flag.
	 */
	private List<TableColumn<T, ?>> getLeaves(TableColumn<T, ?> root) {
		List<TableColumn<T, ?>> columns = new ArrayList<>();
		if (root.getColumns().isEmpty()) {
			if (root.isEditable()) {
				columns.add(root);
			}
			return columns;
		} else {
			for (TableColumn<T, ?> column : root.getColumns()) {
				columns.addAll(getLeaves(column));
			}
			return columns;
		}
	}

	/**
	 * A null item reads as "", so the field and the label never receive null.
	 */
	private String getString() {
		return this.getItem() == null ? "" : this.getItem();
	}
}
