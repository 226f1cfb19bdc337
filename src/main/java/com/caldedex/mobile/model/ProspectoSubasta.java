/*
 * Auction prospect that can cross screens inside an Intent or Bundle. writeToParcel flattens its
 * twenty-one String fields in a fixed order. The Parcel constructor, reached through CREATOR,
 * reads them back in that same order. Outside parcelling it is a plain bean, and every field is
 * null until set.
 */
package com.caldedex.mobile.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An auction prospect with its contact data; it travels between screens as a Parcelable extra
 * ("Prospecto").
 */
public class ProspectoSubasta implements Parcelable {
    private String idProspecto;
    private String nombre;
    private String autoInteres;
    /**
     * The dates here are plain Strings; none is parsed or compared in this class.
     */
    private String fechaInicioSubasta;
    private String fechaAsignacion;
    private String observaciones;
    private String fechaConfirmacion;
    private String fechaCaducidad;
    private String idSeguimiento;
    /**
     * Five phone slots, 0 to 4, each with an L partner. Both values are stored and parcelled side
     * by side, but nothing here relates a number to its partner.
     */
    private String telefono0;
    private String telefono0L;
    private String telefono1;
    private String telefono1L;
    private String telefono2;
    private String telefono2L;
    private String telefono3;
    private String telefono3L;
    private String telefono4;
    private String telefono4L;
    private String email;
    private String emailOficina;

    /**
     * Leaves every field null for setter-based filling before the object is put in an extra.
     */
    public ProspectoSubasta() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them. A Parcel carries no field
     * names, so adding, removing or reordering a field means changing both methods the same way.
     * If only one changes, each later value lands in the wrong field; for example, dropping the
     * nombre read would put autoInteres into nombre.
     */
    protected ProspectoSubasta(Parcel in) {
        idProspecto = in.readString();
        nombre = in.readString();
        autoInteres = in.readString();
        fechaInicioSubasta = in.readString();
        fechaAsignacion = in.readString();
        observaciones = in.readString();
        fechaConfirmacion = in.readString();
        fechaCaducidad = in.readString();
        idSeguimiento = in.readString();
        telefono0 = in.readString();
        telefono0L = in.readString();
        telefono1 = in.readString();
        telefono1L = in.readString();
        telefono2 = in.readString();
        telefono2L = in.readString();
        telefono3 = in.readString();
        telefono3L = in.readString();
        telefono4 = in.readString();
        telefono4L = in.readString();
        email = in.readString();
        emailOficina = in.readString();
    }

    /**
     * Parcelable needs a public static field named CREATOR; the framework uses it to rebuild
     * instances and arrays.
     */
    public static final Creator<ProspectoSubasta> CREATOR = new Creator<ProspectoSubasta>() {
        @Override
        public ProspectoSubasta createFromParcel(Parcel in) {
            return new ProspectoSubasta(in);
        }

        @Override
        public ProspectoSubasta[] newArray(int size) {
            // Returns an array of the given size whose slots are all null, for the framework to
            // fill.
            return new ProspectoSubasta[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors; all contents are Strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it again, so fields left unset come back
        // as null after the round trip.
        dest.writeString(idProspecto);
        dest.writeString(nombre);
        dest.writeString(autoInteres);
        dest.writeString(fechaInicioSubasta);
        dest.writeString(fechaAsignacion);
        dest.writeString(observaciones);
        dest.writeString(fechaConfirmacion);
        dest.writeString(fechaCaducidad);
        dest.writeString(idSeguimiento);
        dest.writeString(telefono0);
        dest.writeString(telefono0L);
        dest.writeString(telefono1);
        dest.writeString(telefono1L);
        dest.writeString(telefono2);
        dest.writeString(telefono2L);
        dest.writeString(telefono3);
        dest.writeString(telefono3L);
        dest.writeString(telefono4);
        dest.writeString(telefono4L);
        // The two e-mail fields are written last, so they must also be read last.
        dest.writeString(email);
        dest.writeString(emailOficina);
    }

    public String getIdProspecto() {
        return idProspecto;
    }

    public void setIdProspecto(String idProspecto) {
        this.idProspecto = idProspecto;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getAutoInteres() {
        return autoInteres;
    }

    public void setAutoInteres(String autoInteres) {
        this.autoInteres = autoInteres;
    }

    public String getFechaInicioSubasta() {
        return fechaInicioSubasta;
    }

    public void setFechaInicioSubasta(String fechaInicioSubasta) {
        this.fechaInicioSubasta = fechaInicioSubasta;
    }

    /**
     * fechaAsignacion and fechaConfirmacion have no getters, yet they still travel through the
     * parcel with the other fields.
     */
    public void setFechaAsignacion(String fechaAsignacion) {
        this.fechaAsignacion = fechaAsignacion;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public void setFechaConfirmacion(String fechaConfirmacion) {
        this.fechaConfirmacion = fechaConfirmacion;
    }

    public String getFechaCaducidad() {
        return fechaCaducidad;
    }

    public void setFechaCaducidad(String fechaCaducidad) {
        this.fechaCaducidad = fechaCaducidad;
    }

    public String getIdSeguimiento() {
        return idSeguimiento;
    }

    public void setIdSeguimiento(String idSeguimiento) {
        this.idSeguimiento = idSeguimiento;
    }

    public String getTelefono0() {
        return telefono0;
    }

    public void setTelefono0(String telefono0) {
        this.telefono0 = telefono0;
    }

    public String getTelefono0L() {
        return telefono0L;
    }

    public void setTelefono0L(String telefono0L) {
        this.telefono0L = telefono0L;
    }

    public String getTelefono1() {
        return telefono1;
    }

    public void setTelefono1(String telefono1) {
        this.telefono1 = telefono1;
    }

    public String getTelefono1L() {
        return telefono1L;
    }

    public void setTelefono1L(String telefono1L) {
        this.telefono1L = telefono1L;
    }

    public String getTelefono2() {
        return telefono2;
    }

    public void setTelefono2(String telefono2) {
        this.telefono2 = telefono2;
    }

    public String getTelefono2L() {
        return telefono2L;
    }

    public void setTelefono2L(String telefono2L) {
        this.telefono2L = telefono2L;
    }

    public String getTelefono3() {
        return telefono3;
    }

    public void setTelefono3(String telefono3) {
        this.telefono3 = telefono3;
    }

    public String getTelefono3L() {
        return telefono3L;
    }

    public void setTelefono3L(String telefono3L) {
        this.telefono3L = telefono3L;
    }

    public String getTelefono4() {
        return telefono4;
    }

    public void setTelefono4(String telefono4) {
        this.telefono4 = telefono4;
    }

    public String getTelefono4L() {
        return telefono4L;
    }

    public void setTelefono4L(String telefono4L) {
        this.telefono4L = telefono4L;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmailOficina() {
        return emailOficina;
    }

    public void setEmailOficina(String emailOficina) {
        this.emailOficina = emailOficina;
    }
}
