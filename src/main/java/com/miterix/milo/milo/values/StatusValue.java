/*
 * Holds an int status with named constants for 0 (off) and 1 (on); other values are not rejected.
 */
package com.miterix.milo.milo.values;

/**
 * 0/1
 *
 */
public class StatusValue {
    public static final int STATUS_OFF = 0;
    public static final int STATUS_ON = 1;

    public int status;

    public StatusValue(int status) {
        this.status = status;
    }
}
