/*
 * Gives fragments the id of the executive whose agenda is shown.
 */
package com.caldedex.mobile.agenda;

public interface ManagerAgenda {
    String getCurrentEjecutivo();
}
