/*
 * Stand-in for the maker's helper library (ru.medsoftpro.util.table.PanelNavigateTable2): a
 * PanelWithTable that shows an HQL query ("select new ..." rows) a page at a time, with buttons
 * to move between pages. Each page is read with a session taken from the provider at that time.
 */
package ru.medsoftpro.util.table;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class PanelNavigateTable2 extends PanelWithTable {

    private final JButton firstButton = new JButton("<<");
    private final JButton previousButton = new JButton("<");
    private final JButton nextButton = new JButton(">");
    private final JButton lastButton = new JButton(">>");
    private final JLabel pageLabel = new JLabel();
    private int numberOfLines = 50;
    private SessionProvider provider;
    private String hql;
    private int pageCount;
    private int page;

    public PanelNavigateTable2() {
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 2));
        bar.add(firstButton);
        bar.add(previousButton);
        bar.add(pageLabel);
        bar.add(nextButton);
        bar.add(lastButton);
        add(bar, BorderLayout.SOUTH);
        firstButton.addActionListener(e -> showPage(0));
        previousButton.addActionListener(e -> showPage(page - 1));
        nextButton.addActionListener(e -> showPage(page + 1));
        lastButton.addActionListener(e -> showPage(pageCount - 1));
        showPage(0);
    }

    public void setNumberOfLines(int numberOfLines) {
        this.numberOfLines = numberOfLines;
    }

    /** Shows the first page of the query; totalCount is the number of rows the query gives. */
    public void updateNavigateTable(SessionProvider provider, String hql, int totalCount) {
        this.provider = provider;
        this.hql = hql;
        pageCount = Math.max(1, (totalCount + numberOfLines - 1) / numberOfLines);
        showPage(0);
    }

    private void showPage(int newPage) {
        page = Math.max(0, Math.min(newPage, pageCount - 1));
        if (provider != null) {
            Session session = provider.getSession();
            Transaction transaction = session.getTransaction().isActive() ? null : session.beginTransaction();
            List<TableRow> rows = session.createQuery(hql).setFirstResult(page * numberOfLines).setMaxResults(numberOfLines).list();
            if (transaction != null) {
                transaction.commit();
            }
            updateTable(rows);
        }
        pageLabel.setText("Страница " + (page + 1) + " из " + Math.max(1, pageCount));
        firstButton.setEnabled(page > 0);
        previousButton.setEnabled(page > 0);
        nextButton.setEnabled(page < pageCount - 1);
        lastButton.setEnabled(page < pageCount - 1);
    }
}
