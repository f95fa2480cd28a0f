/*
 * A callback that reports either one success value or one error, used here for purchase-restore
 * results.
 */
package com.ixronia.pay;

public interface ResultCallback<T> {
    void onSuccess(T data);
    void onError(Throwable t);
}
