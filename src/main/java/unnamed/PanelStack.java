/*
 * Wraps a public ArrayDeque used as a stack, so iteration and pop give the newest entry first.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * История панелей: последняя добавленная возвращается первой.
 */
public class PanelStack {

    public final Deque<PanelHolder> panels = new ArrayDeque<PanelHolder>();

    public void push(PanelHolder holder) {
        // ArrayDeque rejects null, so pushing null throws NullPointerException.
        panels.push(holder);
    }

    public boolean hasPanels() {
        return !panels.isEmpty();
    }
}
