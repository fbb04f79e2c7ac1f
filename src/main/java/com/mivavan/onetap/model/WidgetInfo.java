/*
 * Immutable holder that pairs a widget ID with an action ID and a size, all fixed at construction.
 */
package com.mivavan.onetap.model;

public class WidgetInfo {
    public final int widgetId;
    public final int actionId;
    public final int size;
    
    public WidgetInfo(int widgetId, int actionId, int size) {
        this.widgetId = widgetId;
        this.actionId = actionId;
        this.size = size;
    }

}
