/*
 * Stand-in for the maker's helper library (ru.medsoftpro.util.ToupleTwo): a pair of values.
 */
package ru.medsoftpro.util;

public class ToupleTwo<A, B> {

    public A first;
    public B second;

    public ToupleTwo(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
