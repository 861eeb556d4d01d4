/*
 * A table cell that shows a single Button, wrapped in a StackPane with zero padding, as its
 * graphic in every non-empty row. The button's action handler is fixed when the cell is built, and
 * the cell's String item is never drawn as text.
 */
package com.prileria.client.alyosoftfx.components.complex.table;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.scene.layout.StackPane;

public class ButtonCell<T> extends TableCell<T, String> {

    protected Button button;
    protected StackPane paddedButton = new StackPane();
    /**
     * Receives the screen Y of the latest mouse press on the button.
     */
    private DoubleProperty buttonY = new SimpleDoubleProperty();

    public ButtonCell(final String buttonText) {

        this(buttonText, null);
    }

    public ButtonCell(final String buttonText, EventHandler<ActionEvent> action) {

        button = new Button(buttonText);
        paddedButton.setPadding(new Insets(0));
        paddedButton.getChildren().add(button);
        button.setOnMousePressed(evt -> buttonY.set(evt.getScreenY()));
        button.setOnAction(action);
    }

    @Override
    protected void updateItem(final String item, final boolean empty) {
        super.updateItem(item, empty);
        // Clearing the graphic for empty rows stops a reused cell from keeping its button once it
        // leaves the data.
        setGraphic(empty ? null : paddedButton);
    }
}
