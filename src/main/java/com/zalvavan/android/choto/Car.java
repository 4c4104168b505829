/*
 * Holds a car's lane, a position that starts at 1, and a miss flag.
 */
package com.zalvavan.android.choto;

public class Car {
    public int pos = 1;
    public int lane = 0;
    public boolean isMiss = false;

    public Car(int lane) {
        this.pos = 1;
        this.lane = lane;
    }
}
