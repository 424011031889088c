/*
 * Holds a single Otto event bus, created once at class load, that enforces main-thread use.
 */
package com.velrevio.android.haiyue.utils;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class BusProvider {

    private static Bus DEFAULT = new Bus(ThreadEnforcer.MAIN,"MAIN_THREAD_BUS");

    public static Bus getDefault() {
        return DEFAULT;
    }

}
