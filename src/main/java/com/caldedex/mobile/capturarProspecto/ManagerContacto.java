/*
 * Callbacks that the contact row adapters reach by casting their Context, so the host activity
 * must implement them. The int arguments are row indices in the adapter's list, and the focus flag
 * is true when a field lost focus and false for a key event.
 */
package com.caldedex.mobile.capturarProspecto;

import android.widget.EditText;
import android.widget.Spinner;

import com.caldedex.mobile.model.Correo;
import com.caldedex.mobile.model.Telefono;

public interface ManagerContacto {
	public void updateCorreo(int pos);
	public void eliminarCorreo(int pos);
	public void eliminarTelefono(int pos);
	public void llamarTelefono(String number);
	public void correoFocusChange(Correo item, EditText correo, boolean focus);
	/**
	 * Despite its name, the correo parameter receives the phone number field, and tipo receives
	 * that row's type spinner.
	 */
	public void telefonoFocusChange(Telefono item, EditText correo, Spinner tipo, boolean focus);
}
