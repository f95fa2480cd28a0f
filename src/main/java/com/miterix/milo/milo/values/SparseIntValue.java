/*
 * Holds the given SparseIntArray reference as passed, without copying it.
 */
package com.miterix.milo.milo.values;

import android.util.SparseIntArray;

public class SparseIntValue {
    public SparseIntArray values;

    public SparseIntValue(SparseIntArray values) {
        this.values = values;
    }
}
