/*
 * Holds a table's column definitions under a "columns" element. Each addColumn overload fills in
 * defaults (Text type, length 0, alias equal to the name) and ends in the four-argument form. That
 * form records the column by name, by position and as an XML child. addColumn(Node) rebuilds a
 * column from the child tags that XMLServiceColumn.getXML writes.
 */
package com.caldedex.mobile.common.database.common.xml;

import com.caldedex.common.elements.XMLParser;
import com.caldedex.common.elements.constants.DataTypeConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLServiceColumns extends XMLParser
  implements DataTypeConstants
{
  private HashMap<String, XMLServiceColumn> columns = new HashMap();
  /**
   * Column names in the order they were added. getColumn(int) turns a position into a name and
   * then looks that name up in the map, so if a name was added twice, both positions return the
   * later column.
   */
  private ArrayList<String> indexes = new ArrayList();

  public XMLServiceColumns()
  {
    super("columns");
  }

  public XMLServiceColumn addColumn(String name)
  {
    return addColumn(name, DataTypeConstants.DataType.Text, 0, name);
  }

  public XMLServiceColumn addColumn(String name, int length)
  {
    return addColumn(name, DataTypeConstants.DataType.Text, length, name);
  }

  public XMLServiceColumn addColumn(String name, DataTypeConstants.DataType type, int length)
  {
    return addColumn(name, type, length, name);
  }

  public XMLServiceColumn addColumn(String name, DataTypeConstants.DataType type, int length, String alias)
  {
    XMLServiceColumn column = new XMLServiceColumn(name, type, length, alias);
    this.columns.put(name, column);
    this.indexes.add(name);
    super.add(column);
    return column;
  }

  public XMLServiceColumn getColumn(String name)
  {
    return this.columns.get(name);
  }

  public XMLServiceColumn getColumn(int index)
  {
    return this.columns.get(this.indexes.get(index));
  }

  public XMLServiceColumn addColumn(Node node)
  {
    Element element = (Element)node;
    // The type text is resolved to a DataType through getDataType, and the length tag is read as
    // an integer.
    return addColumn(getNodeContent(element, "name"), DataTypeConstants.DataType.Text.getDataType(getNodeContent(element, "type")), getNodeIntContent(element, "length"), getNodeContent(element, "alias"));
  }
}
