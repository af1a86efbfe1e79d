package com.valnora.joaquin.brst;

/**
 * Auxiliary interface to switch on and off paging according to MyExam.
 */
public interface PanningComunicatos {
    /**
     * true enables paging, false disables it while a mark is touched.
     */
    void panning(Boolean state);
}
