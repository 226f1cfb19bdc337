/*
 * Base class that prints an error block to standard error and keeps the latest error as one
 * message string.
 */
package com.caldedex.common.utilities;

import java.io.Serializable;

public class ErrorManager implements Serializable {

    private String errorMessage;

    /**
     * Uses the runtime class, so a subclass reports its own name.
     */
    protected void registerError(String method, String mensaje) {
        registerError(getClass().getName(), method, mensaje);
    }

    protected void registerError(String clase, String method, String mensaje) {
        System.err.println("****************************************\n");
        System.err.println("Clase:          " + clase + "\n");
        System.err.println("Método:         " + method + "\n");
        System.err.println("Descripción:    " + mensaje + "\n");

        // Overwrites any earlier message; the field is null until the first error.
        errorMessage = clase + "." + method + ": " + mensaje;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
