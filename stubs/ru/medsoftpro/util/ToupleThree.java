/*
 * Stand-in for the maker's helper library (ru.medsoftpro.util.ToupleThree): three values.
 */
package ru.medsoftpro.util;

public class ToupleThree<A, B, C> {

    public A first;
    public B second;
    public C third;

    public ToupleThree(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
