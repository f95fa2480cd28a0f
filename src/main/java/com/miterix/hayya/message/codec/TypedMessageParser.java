/*
 * Base for second-stage parsers: each instance keeps its own map from an inner message type number
 * to a class, which subclasses consult in parseBody to decode nested content.
 */
package com.miterix.hayya.message.codec;

import android.util.SparseArray;

public abstract class TypedMessageParser<T> implements ClassRegistrar {

    private SparseArray<Class> classesByCode;

    public TypedMessageParser() {
        classesByCode = new SparseArray<>();
    }

    @Override
    public void register(int type, Class clz) {
        classesByCode.put(type,clz);
    }

    public Class getTypeClass(int type) {
        return classesByCode.get(type);
    }


    public abstract Object parseBody(T typedMessage);
}
