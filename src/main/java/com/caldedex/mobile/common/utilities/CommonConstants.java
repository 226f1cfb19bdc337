package com.caldedex.mobile.common.utilities;

/**
 * Column types of the device's SQLite tables (database.caldedex.*): each type gives its column
 * declaration for Create Table and the SQL literal for a value.
 */
public interface CommonConstants
{
  public static enum DataType
  {
    Text, Integer, Real, Boolean, Datetime, Date, DateTime, Time;

    /**
     * Text with a length is declared Varchar(length), without one Text; the rest by their own
     * SQLite type name.
     */
    public String getDeclaration(int length)
    {
      switch (this)
      {
        case Text:
          return length > 0 ? "Varchar(" + length + ")" : "Text";
        case Integer:
          return "Integer";
        case Real:
          return "Real";
        case Boolean:
          return "Boolean";
        case Date:
          return "Date";
        case Time:
          return "Time";
        default:
          return "Datetime";
      }
    }

    /**
     * Numbers go as they are; text, dates and anything that is not a number go quoted, with each
     * single quote doubled.
     */
    public String getValue(String value)
    {
      if ((this == Integer || this == Real || this == Boolean) && value.matches("[+-]?\\d+(\\.\\d+)?"))
      {
        return value;
      }
      return "'" + value.replace("'", "''") + "'";
    }
  }
}
