/*
 * Generic callback that carries a result code with a typed result value.
 */
package com.galnovex.chaoke.base.esn.interfaces;

public interface ResultCallback<T> {
    void onResult(int resultCode, T result);
}
