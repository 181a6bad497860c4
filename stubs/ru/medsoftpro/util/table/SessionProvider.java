/*
 * Stand-in for the maker's helper library (ru.medsoftpro.util.table): gives PanelNavigateTable2
 * a fresh Hibernate session for each page it reads.
 */
package ru.medsoftpro.util.table;

import org.hibernate.Session;

public interface SessionProvider {

    Session getSession();
}
