/*
 * Passes the frame, listener, a title and the flags false, true, false to DeathCauseCodes, and
 * adds no behaviour of its own.
 */
package unnamed;

import javax.swing.JFrame;

import ru.medsoftpro.util.InterformListener;

/**
 * Сравнительные → по рубрикам: the by-rubric report over two periods side by side.
 */
public final class ComparativeCategoryReport extends DeathCauseCodes {

    public ComparativeCategoryReport(JFrame frame, InterformListener observer) {
        super(frame, observer, "Сравнительный анализ смертности по рубрикам МКБ-10", false, true, false);
    }
}
