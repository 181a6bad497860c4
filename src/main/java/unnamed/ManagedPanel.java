/*
 * Contract for switchable items and history panels: an enabled state plus a reset hook called on
 * return. Swing components already supply both enabled methods.
 */
package unnamed;

/**
 * Элемент, который можно включать и выключать (пункты EnableComboBox) и панель, к которой
 * возвращается история панелей главного окна (кнопка "Назад").
 */
public interface ManagedPanel {

    boolean isEnabled();

    void setEnabled(boolean enabled);

    /**
     * Вызывается при возврате к панели по истории; по умолчанию ничего не делает.
     */
    default void reset() {
    }
}
