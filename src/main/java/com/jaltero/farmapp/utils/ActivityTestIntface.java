/*
 * Declares onStart and onDestory hooks for implementers to fill.
 */
package com.jaltero.farmapp.utils;

public interface ActivityTestIntface {
    void onStart();

    void onDestory();
}
