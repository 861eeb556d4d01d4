/*
 * A ComboBox that shows each item through a caller-supplied text function and maps typed text back
 * to an item by matching it against the current items.
 */
package com.prileria.client.alyosoftfx.components.simple;

import java.util.function.Function;

import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

public class PrileriaComboBox<T> extends ComboBox<T> {
    public void setCustomConverter(Function<T, String> contentValue) {
        setConverter(new StringConverter<T>() {
            @Override
            public String toString(T object) {
                // Null becomes empty text, so the function only sees non-null items.
                return object == null ?"":contentValue.apply(object);
            }

            @Override
            public T fromString(String string) {
                // Linear scan where the first matching item wins; with no match, null is returned.
                for (T dto : getItems()) {
                    if (contentValue.apply(dto).equals(string)) {
                        return dto;
                    }
                }
                return null;
            }
        });
    }
}
