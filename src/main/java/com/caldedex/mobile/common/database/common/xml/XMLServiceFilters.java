/*
 * Collects a table's WHERE conditions under a "filters" element. The public addFilter overloads
 * choose between a single-value operator and a Between range. All of them go through the private
 * four-argument form, which records the filter by column, by position and as an XML child.
 * addFilter(Node) rebuilds a filter from the tags that XMLServiceFilter.getXML writes.
 */
package com.caldedex.mobile.common.database.common.xml;

import com.caldedex.common.elements.XMLParser;
import com.caldedex.common.elements.constants.OperatorTypeConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLServiceFilters extends XMLParser
  implements OperatorTypeConstants
{
  /**
   * Keyed by column, so a second filter on the same column replaces the first here, while both
   * stay in filterList and in the XML.
   */
  private HashMap<String, XMLServiceFilter> filters = new HashMap();
  private ArrayList<String> indexes = new ArrayList();
  /**
   * Positions used by getFilter(int). Unlike the column map, this list keeps every filter,
   * duplicates included.
   */
  private ArrayList<XMLServiceFilter> filterList = new ArrayList();

  public XMLServiceFilters()
  {
    super("filters");
  }

  private XMLServiceFilter addFilter(String column, OperatorTypeConstants.OperatorType operator, String beginValue, String endValue)
  {
    XMLServiceFilter filter = new XMLServiceFilter(column, operator, beginValue, endValue);
    this.filters.put(column, filter);
    this.indexes.add(column);
    this.filterList.add(filter);
    super.add(filter);
    return filter;
  }

  public XMLServiceFilter addFilter(String column, OperatorTypeConstants.OperatorType operator, String beginValue)
  {
    return addFilter(column, operator, beginValue, null);
  }

  public XMLServiceFilter addFilter(String column, String beginValue, String endValue)
  {
    return addFilter(column, OperatorTypeConstants.OperatorType.Between, beginValue, endValue);
  }

  public XMLServiceFilter getFilter(String column)
  {
    return this.filters.get(column);
  }

  public XMLServiceFilter getFilter(int index)
  {
    return this.filterList.get(index);
  }

  public XMLServiceFilter addFilter(Node node)
  {
    Element element = (Element)node;
    OperatorTypeConstants.OperatorType operatorType = OperatorTypeConstants.OperatorType.Equal.getOperatorType(getNodeContent(element, "operator"));
    // Between reads the begin and end tags. Any other operator reads the single value tag and
    // leaves the end value null.
    if (operatorType == OperatorTypeConstants.OperatorType.Between)
      return addFilter(getNodeContent(element, "column"), getNodeContent(element, "begin"), getNodeContent(element, "end"));
    return addFilter(getNodeContent(element, "column"), operatorType, getNodeContent(element, "value"));
  }
}
