/*
 * Holds a count given at construction and a space value that starts at zero.
 */
package com.zalvavan.android.choto;

public class Lane {
    int setcount = 0;
    int space = 0;

    public Lane(int value) {
        this.setcount = value;
        this.space = 0;
    }
}
