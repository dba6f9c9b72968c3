package com.rs.philippines_radio.core;

/**
 * Receives the reply of a network client, on the UI thread.
 */
public interface FMMOBCallback {
    void run(String resultJsonString);
}
