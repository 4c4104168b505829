/*
 * Holds a number, a position, counters and flags for each instance, plus static dx (3 entries) and
 * dy (4 entries) arrays shared by every instance.
 */
package com.zalvavan.android.choto;

public class Choto {
    public int number;
    public int pos = 0;
    public int wait = 0;
    public int start = 0;
    public boolean isMiss = false;
    public boolean isHalf = false;

    public Choto(int number) {
        this.number = number;
    }

    public static int[] dx = new int[3];
    public static int[] dy = new int[4];
}
