/*
 * Stand-in for the maker's helper library (ru.medsoftpro.util.InterformListener):
 * the callback one form hands another.
 */
package ru.medsoftpro.util;

public interface InterformListener {

    void action(Object arg);
}
