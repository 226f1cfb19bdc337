/*
 * Simple XML converter that reads an XmlRow from an element's children, one name/value entry per
 * child, and writes a row back.
 */
package com.caldedex.mobile.common.xml;

import java.util.ArrayList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public class EntryConverter implements Converter<XmlRow> {

    private final Serializer serializer;

    public EntryConverter() {
        this.serializer = new Persister();
    }

    @Override
    public XmlRow read(InputNode node) throws Exception {
        XmlRow row = new XmlRow();
        ArrayList<XmlRow.Entry> entryList = new ArrayList<XmlRow.Entry>();
        InputNode nameNode;
        String nodeName = "";
        // Reads children in document order until getNext returns null, so an element with no
        // children gives an empty entry list.
        while ((nameNode = node.getNext()) != null) {
            XmlRow.Entry entry = new XmlRow.Entry(nameNode.getName(), nameNode.getValue());
            entryList.add(entry);
            nodeName = nameNode.getName();
        }
        row.setEntry(entryList);
        return row;

    }

    @Override
    public void write(OutputNode node, XmlRow row) throws Exception {
        // Writing nests the entries under a new row child, while read takes the given node's
        // children directly; entries (id,5),(name,x) are written as a row holding id 5 and name x.
        OutputNode rowNode = node.getChild("row");
        for (XmlRow.Entry e : row.getEntry()) {
            rowNode.getChild(e.getName()).setValue(e.getValue());
        }
    }

}
