package com.miterix.service.message;

/**
 * Single-method callback that hands back one result of type T.
 */
public interface ResultCallback<T> {
    /**
     * 回调函数
     *
     * @param t 返回数据
     */
    void accept(T t);
}
