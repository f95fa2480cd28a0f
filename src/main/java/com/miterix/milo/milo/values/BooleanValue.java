/*
 * Mutable holder that carries one boolean flag as a single object.
 */
package com.miterix.milo.milo.values;

public class BooleanValue {
    public boolean flag;

    public BooleanValue(boolean flag) {
        this.flag = flag;
    }
}
