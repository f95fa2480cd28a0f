/*
 * A server config entry that holds a string key and a value of the type given by T.
 */
package com.miterix.milo.milo.buygold.data;

import java.io.Serializable;

/**
 * One server config entry, {key, value}.
 */
public class ConfigBean<T> implements Serializable {

    private String key;
    private T value;

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }
}
