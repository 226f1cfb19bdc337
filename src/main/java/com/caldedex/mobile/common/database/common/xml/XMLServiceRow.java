/*
 * Stores one data row as a "row" element whose children are XMLServiceValue objects, and reads
 * them back by column name through typed getters. Each getter returns a default instead of
 * throwing: false, 0.0, 0 or "" when the column is absent or its text does not parse.
 */
package com.caldedex.mobile.common.database.common.xml;

import com.caldedex.common.elements.XMLParser;

import java.util.ArrayList;
import java.util.HashMap;

public class XMLServiceRow extends XMLParser
{
  /**
   * Setting the same column twice adds a second child element, while this map keeps only the later
   * value.
   */
  private HashMap<String, XMLServiceValue> values = new HashMap();
  private ArrayList<String> indexes = new ArrayList();

  public XMLServiceRow()
  {
    super("row");
  }

  public XMLServiceValue setValue(String column, String value)
  {
    XMLServiceValue serviceValue = new XMLServiceValue(column, value);
    this.values.put(column, serviceValue);
    this.indexes.add(column);
    super.add(serviceValue);
    return serviceValue;
  }

  public boolean getBoolean(String column)
  {
    try {
      // Only "1" or "true", in any case, count as true. "yes" or "0" give false.
      return (this.values.get(column).getValue().equalsIgnoreCase("1")) || (this.values.get(column).getValue().equalsIgnoreCase("true")); } catch (Exception ex) {
    }
    return false;
  }

  public double getDouble(String column)
  {
    try
    {
      return Double.parseDouble(this.values.get(column).getValue()); } catch (Exception ex) {
    }
    return 0.0D;
  }

  public int getInt(String column)
  {
    try
    {
      // Integer.parseInt rejects decimals, so a value stored as "5.0" yields 0 here.
      return Integer.parseInt(this.values.get(column).getValue()); } catch (Exception ex) {
    }
    return 0;
  }

  public String getValue(String column)
  {
    try
    {
      return this.values.get(column).getValue(); } catch (Exception ex) {
    }
    return "";
  }
}
