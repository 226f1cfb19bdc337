/*
 * Groups tables under a "tables" element. addTable(Node) parses into a new table and appends it
 * even when parsing fails; the table's status then holds the error.
 */
package com.caldedex.mobile.common.database.common.xml;

import com.caldedex.common.elements.XMLParser;

import org.w3c.dom.Node;

public class XMLServiceTables extends XMLParser
{
  public XMLServiceTables()
  {
    super("tables");
  }

  public XMLServiceTable addTable(String name)
  {
    XMLServiceTable table = new XMLServiceTable(name);
    super.add(table);

    return table;
  }

  public XMLServiceTable addTable(Node node)
  {
    XMLServiceTable table = new XMLServiceTable();
    table.parse(node);
    super.add(table);

    return table;
  }
}
