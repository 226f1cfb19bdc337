/*
 * Describes one email in a list: id, sender, send date and time, subject, and read and attachment
 * flags, each set through its own setter.
 */
package com.caldedex.mobile.model;

public class EmailListItem {

    private String idCorreo;
    private String from;
    /**
     * Date and time are stored as separate unparsed strings, so sorting or combining them is left
     * to callers.
     */
    private String sentFecha;
    private String sentHora;
    private String subject;
    /**
     * Both flags default to false, so a new item reads as unread with no attachment until it is
     * set.
     */
    private boolean read;
    private boolean attachment;

    public String getIdCorreo() {
        return idCorreo;
    }

    public void setIdCorreo(String idCorreo) {
        this.idCorreo = idCorreo;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getSentFecha() {
        return sentFecha;
    }

    public void setSentFecha(String sentFecha) {
        this.sentFecha = sentFecha;
    }

    public String getSentHora() {
        return sentHora;
    }

    public void setSentHora(String sentHora) {
        this.sentHora = sentHora;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isAttachment() {
        return attachment;
    }

    public void setAttachment(boolean attachment) {
        this.attachment = attachment;
    }
}
