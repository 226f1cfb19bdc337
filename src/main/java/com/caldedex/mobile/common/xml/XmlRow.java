package com.caldedex.mobile.common.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

/**
 * One row of a table: its values as name and value entries, in document order. EntryConverter
 * reads and writes the entries.
 */
@Root(name = "row")
@Convert(EntryConverter.class)
public class XmlRow {

    private ArrayList<Entry> entry = new ArrayList<Entry>();

    public ArrayList<Entry> getEntry() {
        return entry;
    }

    public void setEntry(List<Entry> entry) {
        this.entry = new ArrayList<Entry>(entry);
    }

    /**
     * The value at a position; "" where the row is shorter or the value is empty.
     */
    public String valor(int posicion) {
        return entry.size() > posicion && entry.get(posicion).getValue() != null ? entry.get(posicion).getValue() : "";
    }

    /**
     * The value at a position as a number; "" is 0.
     */
    public double valorNumerico(int posicion) {
        String valor = valor(posicion);
        return valor.isEmpty() ? 0 : Double.parseDouble(valor);
    }

    /**
     * A column name and its value; an empty element gives a null value.
     */
    public static class Entry {
        private String name;
        private String value;

        public Entry(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
