/*
 * Fixed table of status codes with their display labels, built once when the class is loaded.
 * getStatusText looks up the label for a code.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class StatusCatalog {
    
    /**
     * Seven entries, with codes 100, 200, 300, 1100, 1200, 2100 and 2200.
     */
    private static List<CodeOption> items;
    
    static {
        items = new ArrayList<>();
        
        items.add(new CodeOption("Полностью заполненное", 100));
        items.add(new CodeOption("Только для анализа", 200));
        items.add(new CodeOption("Ошибки заполнения", 300));
        items.add(new CodeOption("Заблокировано", 1100));
        items.add(new CodeOption("Разблокировано", 1200));
        items.add(new CodeOption("Включено в анализ", 2100));
        items.add(new CodeOption("Не включено в анализ", 2200));
    }

    /**
     * Linear scan where the first matching code wins; a code not in the table returns null.
     */
    public static String getStatusText(int id) {
        for (CodeOption option: items) {
            if (option.code == id) {
                return option.label;
            }
        }
        return null;
    }

}
