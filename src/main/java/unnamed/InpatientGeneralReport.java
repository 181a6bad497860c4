/*
 * Opens the MortalityTab summary with its hospital title, condition 114 and false as the last
 * argument; it adds nothing else.
 */
package unnamed;

import javax.swing.JFrame;

import ru.medsoftpro.util.InterformListener;

/**
 * Общие → в стационаре: MortalityTab's summary limited to deaths in hospital (condition 114).
 */
public final class InpatientGeneralReport extends MortalityTab {

    public InpatientGeneralReport(JFrame frame, InterformListener observer) {
        super(frame, observer, "Сводный анализ смертности в стационаре", 114, false);
    }
}
