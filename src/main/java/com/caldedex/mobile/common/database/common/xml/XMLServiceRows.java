/*
 * Holds the rows of a result under a "rows" element and keeps a cursor on one of them. addRow
 * appends a row and moves the cursor to it, and moveTo moves the cursor to an existing row. The
 * setters and getters without an index act on the cursor row. The cursor starts null, so addRow or
 * moveTo must come before those calls.
 */
package com.caldedex.mobile.common.database.common.xml;

import com.caldedex.common.elements.XMLParser;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLServiceRows extends XMLParser
{
  private XMLServiceRow row;

  public XMLServiceRows()
  {
    super("rows");
  }

  public XMLServiceRow addRow()
  {
    super.add(this.row = new XMLServiceRow());
    return this.row;
  }

  private void addNodeValue(Node neighbor)
  {
    Node next = neighbor.getNextSibling();
    // Type 1 is the DOM element node type, so text and whitespace between tags are skipped. Each
    // element becomes a column named after its tag, with its text as the value.
    if (neighbor.getNodeType() == 1)
      setValue(neighbor.getNodeName(), neighbor.getTextContent());
    // Walks the siblings by recursion, one stack frame per child node of the row.
    if (next != null)
      addNodeValue(next);
  }

  public XMLServiceRow addRow(Node node)
  {
    addRow();
    Element element = (Element)node;
    if (element.hasChildNodes()) {
      addNodeValue(element.getFirstChild());
    }
    return this.row;
  }

  public void moveTo(int index)
  {
    this.row = ((XMLServiceRow)get(index));
  }

  public XMLServiceValue setValue(String column, double value)
  {
    // The value is stored as text, so 5.0 becomes "5.0". getDouble later returns 5.0 for it, but
    // getInt returns 0.
    return setValue(column, "" + value);
  }

  public XMLServiceValue setValue(String column, int value)
  {
    return setValue(column, "" + value);
  }

  public XMLServiceValue setValue(String column, String value)
  {
    return this.row.setValue(column, value);
  }

  public boolean getBoolean(String column)
  {
    return this.row.getBoolean(column);
  }

  public boolean getBoolean(int index, String column)
  {
    // Indexed reads go straight to the row at that position and leave the cursor where it was.
    XMLServiceRow row = (XMLServiceRow)get(index);
    return row.getBoolean(column);
  }

  public double getDouble(String column)
  {
    return this.row.getDouble(column);
  }

  public double getDouble(int index, String column)
  {
    XMLServiceRow row = (XMLServiceRow)get(index);
    return row.getDouble(column);
  }

  public int getInt(String column)
  {
    return this.row.getInt(column);
  }

  public int getInt(int index, String column)
  {
    XMLServiceRow row = (XMLServiceRow)get(index);
    return row.getInt(column);
  }

  public String getValue(String column)
  {
    return this.row.getValue(column);
  }

  public String getValue(int index, String column)
  {
    XMLServiceRow row = (XMLServiceRow)get(index);
    return row.getValue(column);
  }
}
