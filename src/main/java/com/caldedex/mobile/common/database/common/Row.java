/*
 * One record that maps column name to text, with keys lowercased and a list of keys in put order
 * so values can be read by position.
 */
package com.caldedex.mobile.common.database.common;

import java.util.ArrayList;
import java.util.HashMap;

public class Row extends HashMap<String, String>
{
  private ArrayList<String> indexes = new ArrayList<String>();
  
  public String get(int row)
  {
    return get(indexes.get(row));
  }
  
  public String put(String key, boolean value)
  {
    return put(key, value ? "1" : "0");
  }
  
  public String put(String key, double value)
  {
    return put(key, "" + value);
  }
  
  public String put(String key, int value)
  {
    return put(key, "" + value);
  }
  
  @Override
  public String put(String key, String value)
  {
    // Every put appends, even when it overwrites a key, so positions follow the first fill of each
    // key.
    indexes.add(key.toLowerCase());
    return super.put(key.toLowerCase(), value);
  }
}
