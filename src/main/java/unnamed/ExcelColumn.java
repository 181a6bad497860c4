/*
 * Holds one spreadsheet column's name, title, width and optional value list, with flags for
 * selection and time columns. The four-argument constructor always sets width 7 and timeColumn
 * true.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

public final class ExcelColumn {

  final String columnName;
  final String title;
  final int width;
  Object value;
  List<String> values;
  boolean hasValues;
  boolean selected;
  boolean timeColumn;

  public ExcelColumn(String name, String titleName, int widthCell) {
    title = titleName;
    columnName = name;
    width = widthCell;
    hasValues = false;
    timeColumn = false;
  }

  public ExcelColumn(String name, String titleName, int widthCell, boolean classTime) {
    title = titleName;
    columnName = name;
    width = 7;
    hasValues = false;
    timeColumn = true;
  }

  /**
   * Replaces any earlier list; hasValues becomes true even when no values are passed.
   */
  public final void setValues(String... values) {
    hasValues = true;
    this.values = new LinkedList<>();
    for (String value : values) {
      this.values.add(value);
    }
  }

}
