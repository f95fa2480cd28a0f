/*
 * Carries an int permission type, built only through the static factory, and is Serializable for
 * passing as a value.
 */
package com.miterix.milo.milo.permission;

import java.io.Serializable;

public class PermissionChangeEvent implements Serializable {
    public int type;

    public static PermissionChangeEvent newUpdateInstance(int type) {
        return new PermissionChangeEvent(type);
    }

    private PermissionChangeEvent(int type){
        this.type = type;
    }


}
