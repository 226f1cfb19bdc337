/*
 * Column definitions keyed by name, plus a list that keeps the order they were added so they can
 * also be read by position.
 */
package com.caldedex.mobile.common.database.common;

import com.caldedex.mobile.common.utilities.CommonConstants;

import java.util.ArrayList;
import java.util.HashMap;

public class Columns extends HashMap<String, Column> implements CommonConstants
{
  private ArrayList<String> indexes = new ArrayList<String>();
  
  public Column addColumn(String name, DataType type, int length, String defaultValue)
  {
    Column column = new Column(name, type, length, defaultValue);
    put(name, column);
    // A repeated name replaces the map entry but is listed twice, so size() and the positions stop
    // matching.
    indexes.add(name);
    
    return column;
  }
  
  public Column get(int row)
  {
    return get(indexes.get(row));
  }
  
}
