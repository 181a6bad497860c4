/*
 * Configures the DeathCauseCodes report with its own window title and the fixed flags true, true,
 * false, passing the frame and listener through unchanged.
 */
package unnamed;

import javax.swing.JFrame;

import ru.medsoftpro.util.InterformListener;

/**
 * Сравнительные → по рубрикам в трудоспособном возрасте: two periods, condition 130.
 */
public final class ComparativeCategoryDisabilityReport extends DeathCauseCodes {

    public ComparativeCategoryDisabilityReport(JFrame frame, InterformListener observer) {
        super(frame, observer, "Сравнительный анализ смертности по рубрикам МКБ-10 в трудоспособном возрасте", true, true, false);
    }
}
