package com.miterix.milo.common.user;

import java.io.Serializable;

/**
 * Request body of every API call: {"business": {...}}.
 */
public class BusinessAo<T> implements Serializable {
    public T business;

    public BusinessAo() {
    }
}
