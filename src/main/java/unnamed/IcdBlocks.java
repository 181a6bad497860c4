/*
 * Keeps a fixed list of named code ranges, each with a display name and start and end codes, built
 * once in a static initializer. fillComboBox shows the names in list order, and findByName maps a
 * chosen name back to its range, so both depend on the same list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

public final class IcdBlocks {

    public static void fillComboBox(JComboBox comboBox) {
        comboBox.removeAllItems();

        for (IcdBlock cause : categories) {
            comboBox.addItem(cause.name);
        }
    }

    public static IcdBlock findByName(String name) {
        for(IcdBlock cause : categories) {
            // Exact, case-sensitive match; the first hit wins, and no match returns null.
            if (cause.name.equals(name))
                return cause;
        }

        return null;
    }

    private static List<IcdBlock> categories = new ArrayList<IcdBlock>();

    static {
        categories.add(new IcdBlock("", "", ""));
        categories.add(new IcdBlock("болезни системы кровообращения", "I00", "I99"));
        categories.add(new IcdBlock("онкопатология", "C00", "C97"));
        categories.add(new IcdBlock("болезни органов дыхания", "J00", "J99"));
        categories.add(new IcdBlock("болезни органов пищеварения", "K00", "K93"));
        categories.add(new IcdBlock("внешние причины", "V01", "Y98"));
    }

    public static final class IcdBlock {
        public IcdBlock(String name, String startKd, String endKd) {
            this.name = name;
            this.startCode = startKd;
            this.endCode = endKd;
        }

        final String name;
        public final String startCode;
        public final String endCode;
    }
}
