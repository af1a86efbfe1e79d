/*
 * Callback for passing a string of data to the implementing component.
 */
package com.valnora.joaquin.brst;

public interface InfoComunicator {
    void respond(String data);
}
