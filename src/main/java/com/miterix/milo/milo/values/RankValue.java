/*
 * Mutable holder for a single int rank, set by the constructor.
 */
package com.miterix.milo.milo.values;

public class RankValue {
    public int rank;

    public RankValue(int rank) {
        this.rank = rank;
    }

}
