/*
 * Stand-in for the maker's helper library (ru.medsoftpro.util.table.TableRow): one row of an
 * ObjectTableModel. Rows are equal when they are of one class and their getId() is equal.
 */
package ru.medsoftpro.util.table;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class TableRow {

    private final List<Object> values = new ArrayList<>();

    protected void addToList(Object value) {
        values.add(value);
    }

    public Object getColumnValue(int column) {
        return column < values.size() ? values.get(column) : null;
    }

    public Integer getId() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o != null && getClass() == o.getClass() && getId() != null && getId().equals(((TableRow) o).getId());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getId());
    }
}
