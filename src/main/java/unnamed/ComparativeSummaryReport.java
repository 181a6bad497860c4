/*
 * Hands MortalityTab the frame, listener, a title, null and true, and adds no behaviour of its
 * own.
 */
package unnamed;

import javax.swing.JFrame;

import ru.medsoftpro.util.InterformListener;

/**
 * Сравнительные → сводный: MortalityTab's summary over two periods side by side.
 */
public final class ComparativeSummaryReport extends MortalityTab {

    public ComparativeSummaryReport(JFrame frame, InterformListener observer) {
        super(frame, observer, "Сравнительный сводный анализ смертности", null, true);
    }
}
