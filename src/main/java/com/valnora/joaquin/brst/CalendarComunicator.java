/*
 * Host callbacks to schedule an alarm at a Calendar time or cancel alarms.
 */
package com.valnora.joaquin.brst;

import java.util.Calendar;

public interface CalendarComunicator {
    void setAlarm(Calendar c);
    void cancelAlarms();
}
