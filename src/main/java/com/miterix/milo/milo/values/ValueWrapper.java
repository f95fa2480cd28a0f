/*
 * Holds an int rank; create is a static shortcut for the constructor.
 */
package com.miterix.milo.milo.values;

public class ValueWrapper {
    public int rank;

    public ValueWrapper(int rank) {
        this.rank = rank;
    }

    public static ValueWrapper create(int rank) {
        return new ValueWrapper(rank);
    }
}
