/*
 * Holds a single horizontal position, which is zero when created.
 */
package com.zalvavan.android.choto;

public class Cursor {
    public int posX = 0;

    public Cursor() {
        this.posX = 0;
    }
}
