/*
 * Serializable response holder for a single chat token string.
 */
package com.miterix.milo.milo.network.data;

import java.io.Serializable;

public class IMUserTokenBean implements Serializable {
    public String imToken;
}
