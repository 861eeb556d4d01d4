/*
 * Holds UI session state shared across the program through one lazily created instance. This state
 * is the main stage, the window size, tab content and header sizes, and a CSS string. Getters
 * return the live property objects so callers can bind to them or listen for changes. Most setters
 * change the value inside the same property, which keeps existing bindings working.
 */
package com.prileria.client.alyosoftfx.utils;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.stage.Stage;

public class SessionIHM {

    private static SessionIHM instance = null;

    private Stage mainStage;

    /**
     * The window size defaults to 1300 by 700 until a setter changes it.
     */
    private DoubleProperty width = new SimpleDoubleProperty(1300);
    private DoubleProperty height = new SimpleDoubleProperty(700);

    /**
     * These tab sizes start at 0.0, the default of SimpleDoubleProperty, until they are set.
     */
    private DoubleProperty tabContentWidth = new SimpleDoubleProperty();
    private DoubleProperty tabContentHeight = new SimpleDoubleProperty();

    private DoubleProperty tabHeaderHeight = new SimpleDoubleProperty();

    private String cssString;

    private SessionIHM() {
    }

    public static SessionIHM getInstance() {
        // The first call creates the instance, and later calls return that same object.
        if (null == instance) {
            instance = new SessionIHM();
        }
        return instance;
    }

    public DoubleProperty getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width.setValue(width);
    }

    public DoubleProperty getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height.setValue(height);
    }

    public DoubleProperty getTabContentWidth() {
        return tabContentWidth;
    }

    public void setTabContentWidth(double tabContentWidth) {
        this.tabContentWidth.setValue(tabContentWidth);
    }

    public DoubleProperty getTabContentHeight() {
        return tabContentHeight;
    }

    public void setTabContentHeight(double tabContentHeight) {
        this.tabContentHeight.setValue(tabContentHeight);
    }

    public DoubleProperty getTabHeaderHeight() {
        return tabHeaderHeight;
    }

    /**
     * Unlike the other setters, this one replaces the property object itself. Anything bound
     * earlier to the old object keeps tracking the old one and will not see values set on the new
     * one.
     */
    public void setTabHeaderHeight(DoubleProperty tabHeaderHeight) {
        this.tabHeaderHeight = tabHeaderHeight;
    }

    public Stage getMainStage() {
        return mainStage;
    }

    public void setMainStage(Stage mainStage) {
        this.mainStage = mainStage;
    }

    public String getCssString() {
        return cssString;
    }

    public void setCssString(String cssString) {
        this.cssString = cssString;
    }
}
