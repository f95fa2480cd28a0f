/*
 * Holds the single boolean white flag that checkUser delivers.
 */
package com.miterix.milo.milo.home.data;

import java.io.Serializable;

public class UserCheckBean implements Serializable {

    public boolean white;
}
