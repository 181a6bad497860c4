/*
 * Stand-in for the maker's helper library (ru.medsoftpro.util.table.PanelWithTable): a scrolled
 * table of TableRow objects with selection helpers. Rows are found by equals, that is by getId().
 */
package ru.medsoftpro.util.table;

import java.awt.BorderLayout;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableRowSorter;

public class PanelWithTable extends JPanel {

    private final ObjectTable table = new ObjectTable(new ObjectTableModel(new String[0]));

    public PanelWithTable() {
        super(new BorderLayout());
        table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
            @Override
            protected void setValue(Object value) {
                super.setValue(value instanceof Date ? new SimpleDateFormat("dd.MM.yyyy").format((Date) value) : value);
            }
        });
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public void createTableModel(String[] headers, Integer[] widths) {
        table.setModel(new ObjectTableModel(headers));
        for (int i = 0; i < widths.length && i < headers.length; i++) {
            table.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
        }
    }

    public ObjectTable getTable() {
        return table;
    }

    /** Sorting by header click; values of one comparable kind in natural order, others by text. */
    public void useDefaultSorter() {
        TableRowSorter<ObjectTableModel> sorter = new TableRowSorter<>(table.getObjectTableModel());
        final Collator collator = Collator.getInstance();
        Comparator<Object> comparator = (a, b) -> {
            try {
                return ((Comparable) a).compareTo(b);
            } catch (ClassCastException e) {
                return collator.compare(a.toString(), b.toString());
            }
        };
        for (int i = 0; i < table.getColumnCount(); i++) {
            sorter.setComparator(i, comparator);
        }
        table.setRowSorter(sorter);
    }

    public void updateTable(List<? extends TableRow> rows) {
        ObjectTableModel model = table.getObjectTableModel();
        model.getList().clear();
        model.getList().addAll(rows);
        model.updateTable();
    }

    public int getSelectedRow() {
        return table.getSelectedRow();
    }

    public TableRow getSelectedTableRow() {
        int row = table.getSelectedRow();
        return row == -1 ? null : table.getObjectTableModel().getList().get(table.convertRowIndexToModel(row));
    }

    public List<TableRow> getSelectedTableRows() {
        List<TableRow> rows = new ArrayList<>();
        for (int row : table.getSelectedRows()) {
            rows.add(table.getObjectTableModel().getList().get(table.convertRowIndexToModel(row)));
        }
        return rows;
    }

    /** Selects the view row and scrolls to it. */
    public void setSelectedRow(int row) {
        if (row >= 0 && row < table.getRowCount()) {
            table.setRowSelectionInterval(row, row);
            table.scrollRectToVisible(table.getCellRect(row, 0, true));
        }
    }

    /** Selects the row equal to the given one; clears the selection when there is none. */
    public void setSelectedRow(TableRow tableRow) {
        int index = table.getObjectTableModel().getList().indexOf(tableRow);
        if (index == -1) {
            table.clearSelection();
        } else {
            setSelectedRow(table.convertRowIndexToView(index));
        }
    }

    public void insertToTableAndSelectNewRec(TableRow tableRow) {
        table.getObjectTableModel().getList().add(tableRow);
        table.getObjectTableModel().updateTable();
        setSelectedRow(tableRow);
    }

    /** Replaces the row with the same id and selects it. */
    public void changeRowInTable(TableRow tableRow) {
        List<TableRow> list = table.getObjectTableModel().getList();
        int index = list.indexOf(tableRow);
        if (index != -1) {
            list.set(index, tableRow);
            table.getObjectTableModel().updateTable();
            setSelectedRow(tableRow);
        }
    }

    public void deleteFromTable(TableRow tableRow) {
        table.getObjectTableModel().getList().remove(tableRow);
        table.getObjectTableModel().updateTable();
    }
}
