/*
 * Mutable holder for one int value, set at construction and reassignable.
 */
package com.miterix.milo.milo.values;

public class IntValue {
    public int value;

    public IntValue(int value) {
        this.value = value;
    }
}
