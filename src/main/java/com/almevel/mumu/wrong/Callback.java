/*
 * Single-method callback interface whose accept receives one value of type T.
 */
package com.almevel.mumu.wrong;

public interface Callback<T> {
    void accept(T t);
}
