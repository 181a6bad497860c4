/*
 * Opens DeathCauseCodes with its title and the flags false, false, true; it adds nothing else.
 */
package unnamed;

import javax.swing.JFrame;

import ru.medsoftpro.util.InterformListener;

/**
 * Прогностические → по рубрикам: the period's counts and rates projected to the whole year.
 */
public final class PrognosisCategoryReport extends DeathCauseCodes {

    public PrognosisCategoryReport(JFrame frame, InterformListener observer) {
        super(frame, observer, "Прогноз смертности по рубрикам МКБ-10 на год", false, false, true);
    }
}
