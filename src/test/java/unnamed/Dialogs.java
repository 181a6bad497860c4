/*
 * Finds Swing components by a depth-first search, and runs daemon threads that watch the open
 * windows. One watcher closes message boxes and keeps their text; another runs an action once a
 * dialog of a given type shows. Watchers only poll Window.getWindows and hand every change to the
 * event thread.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: finds components in the program's windows and closes the message boxes it shows.
 */
final class Dialogs {

    /**
     * Children are searched in order, depth first, and the first match wins. A null text matches
     * any component of the type. Otherwise a component matches by name, or a button by its text.
     * Returns null when nothing matches.
     */
    static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(child.getName())
                    || child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Closes (answer -1) every message box shown from now on and keeps its text. */
    static List<String> closeMessages() {
        // A copy-on-write list, because the watcher thread adds texts while the test thread reads
        // them.
        final List<String> texts = new CopyOnWriteArrayList<String>();
        Thread t = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    // Only showing dialogs that contain a JOptionPane are treated as message
                    // boxes.
                    JOptionPane op = w instanceof JDialog && w.isShowing() ? find((JDialog) w, JOptionPane.class, null) : null;
                    if (op != null) {
                        texts.add(String.valueOf(op.getMessage()));
                        SwingUtilities.invokeLater(w::dispose);
                    }
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // Daemon threads, so the endless polling loops don't keep the JVM alive after the tests.
        t.setDaemon(true);
        t.start();
        return texts;
    }

    /** Runs act on the event thread on the first showing window of the type, once it appears. */
    static <T extends Window> void whenShown(Class<T> type, Consumer<T> act) {
        Thread t = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    if (type.isInstance(w) && w.isShowing()) {
                        // Acts once on the first match, then the thread ends.
                        SwingUtilities.invokeLater(() -> act.accept(type.cast(w)));
                        return;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }
}
