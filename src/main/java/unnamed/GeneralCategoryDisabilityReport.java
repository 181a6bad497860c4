/*
 * Opens the DeathCauseCodes report with its title and the flags true, false, false.
 */
package unnamed;

import javax.swing.JFrame;

import ru.medsoftpro.util.InterformListener;

/**
 * Общие → по рубрикам в трудоспособном возрасте: the by-rubric report counting condition 130.
 */
public final class GeneralCategoryDisabilityReport extends DeathCauseCodes {

    public GeneralCategoryDisabilityReport(JFrame frame, InterformListener observer) {
        // Among the sibling reports, the working-age ones set the first flag and the prognosis
        // ones set the last.
        super(frame, observer, "Анализ смертности по рубрикам МКБ-10 в трудоспособном возрасте", true, false, false);
    }
}
