/*
 * Opens DeathCauseCodes with its title and the flags true, false, true, the working-age report
 * projected to the year.
 */
package unnamed;

import javax.swing.JFrame;

import ru.medsoftpro.util.InterformListener;

/**
 * Прогностические → по рубрикам в трудоспособном возрасте: projected to the year, condition 130.
 */
public final class PrognosisCategoryDisabilityReport extends DeathCauseCodes {

    public PrognosisCategoryDisabilityReport(JFrame frame, InterformListener observer) {
        super(frame, observer, "Прогноз смертности по рубрикам МКБ-10 на год в трудоспособном возрасте", true, false, true);
    }
}
