/*
 * Stand-in for the maker's helper library (ru.medsoftpro.util.table.ObjectTableModel): a read-only
 * table model over a live list of TableRow objects. Column classes stay Object, so a renderer
 * set for Object applies to every column.
 */
package ru.medsoftpro.util.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ObjectTableModel extends AbstractTableModel {

    private final String[] headers;
    private final List<TableRow> list = new ArrayList<>();

    public ObjectTableModel(String[] headers) {
        this.headers = headers;
    }

    /** The rows themselves; call updateTable after changing them. */
    public List<TableRow> getList() {
        return list;
    }

    public void updateTable() {
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return list.size();
    }

    @Override
    public int getColumnCount() {
        return headers.length;
    }

    @Override
    public String getColumnName(int column) {
        return headers[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        return list.get(row).getColumnValue(column);
    }
}
