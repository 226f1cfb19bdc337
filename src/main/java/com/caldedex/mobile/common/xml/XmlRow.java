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
