/*
 * A list of Row records with a current-row pointer: addRow appends and selects the new row, moveTo
 * selects an existing one, and each put and get acts on the selected row.
 */
package com.caldedex.mobile.common.database.common;

import java.util.ArrayList;

public class Rows extends ArrayList<Row>
{
  /**
   * Null until addRow or moveTo is called; puts and gets before that throw.
   */
  private Row row;
  
  public Rows()
  {
  }
  
  public Row addRow()
  {
    super.add(row = new Row());
    return row;
  }
  
  public void moveTo(int row)
  {
    this.row = get(row);
  }
  
  public String put(String column, boolean value)
  {
    return row.put(column, value ? "1" : "0");
  }
  
  public String put(String column, double value)
  {
    return row.put(column, "" + value);
  }
  
  public String put(String column, int value)
  {
    return row.put(column, "" + value);
  }
  
  public String put(String column, String value)
  {
    return row.put(column, "" + value);
  }
  
  public double getDouble(String column)
  {
    try
    {
      // A missing, null or non-numeric value gives 0 instead of an exception, e.g. empty text
      // reads as 0.0.
      return Double.parseDouble(row.get(column.toLowerCase()));
    }
    catch (Exception exception)
    {
      return 0d;
    }
  }
  
  public double getDouble(int column)
  {
    try
    {
      return Double.parseDouble(row.get(column));
    }
    catch (Exception exception)
    {
      return 0d;
    }
  }
  
  public String getValue(String column)
  {
    // Lowercased to match the keys that Row stores.
    return row.get(column.toLowerCase());
  }
  
  public String getValue(int column)
  {
    return row.get(column);
  }
}
