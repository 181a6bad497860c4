/*
 * Immutable pair of a panel and its Status, one entry of the panel history.
 */
package unnamed;

import jalridor.Status;

/**
 * Запись истории панелей: панель и её статус.
 */
public class PanelHolder {

    public final ManagedPanel panel;
    public final Status status;

    public PanelHolder(ManagedPanel panel, Status status) {
        this.panel = panel;
        this.status = status;
    }
}
