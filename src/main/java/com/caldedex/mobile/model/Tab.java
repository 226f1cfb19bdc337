/*
 * Holds one tab's settings: an int idFragment, a titulo and a mostrarGuardar flag. The single
 * constructor sets all three, and the setters can change them afterwards.
 */
package com.caldedex.mobile.model;

public class Tab {
    private String titulo;
    private boolean mostrarGuardar;
    private int idFragment;

    /**
     * The argument order is id, title, flag, which differs from the field declaration order.
     */
    public Tab(int idFragment, String titulo, boolean mostrarGuardar) {
        this.idFragment = idFragment;
        this.titulo = titulo;
        this.mostrarGuardar = mostrarGuardar;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public boolean isMostrarGuardar() {
        return mostrarGuardar;
    }

    public void setMostrarGuardar(boolean mostrarGuardar) {
        this.mostrarGuardar = mostrarGuardar;
    }

    public int getIdFragment() {
        return idFragment;
    }

    public void setIdFragment(int idFragment) {
        this.idFragment = idFragment;
    }
}
