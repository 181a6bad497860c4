/*
 * Stand-in for the maker's helper library (ru.medsoftpro.util.table): the JTable of
 * PanelWithTable, which hands out its ObjectTableModel.
 */
package ru.medsoftpro.util.table;

import javax.swing.JTable;

public class ObjectTable extends JTable {

    public ObjectTable(ObjectTableModel model) {
        super(model);
    }

    public ObjectTableModel getObjectTableModel() {
        return (ObjectTableModel) getModel();
    }
}
