/*
 * Maps one SQLite table to an in-memory list of text rows and builds its SQL by string
 * concatenation from the column list. Subclasses register columns with addColumn, and that order
 * drives the Create statement, positional value access and the generated Where, Insert and Update
 * text. Callers fill the current row with addRow and setValue, then insert, update or delete.
 * Searches load matching rows through a cursor closed before returning, after which moveTo selects
 * the row the getters read. The query and write methods catch failures, pass them to registerError
 * and return false instead of throwing.
 */
package com.caldedex.mobile.common.database.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.caldedex.mobile.common.utilities.CommonConstants;
import com.caldedex.mobile.common.utilities.ErrorManager;

public class Table extends ErrorManager implements CommonConstants
{
  protected SQLiteDatabase database;
  protected String         name;
  protected Columns        columns;
  /**
   * Holds the cursor of the query in progress; each query method closes it in finally.
   */
  protected Cursor         cursor;
  /**
   * Replaced on each successful query; its current row is what setValue and the getters use.
   */
  protected Rows           rows;
  /**
   * When true, insert and update print their SQL before running it.
   */
  private boolean          debug = false;

  /**
   * Starts with no columns and no rows; a subclass must add at least one primary column before
   * getCreationSentence is used.
   */
  public Table(SQLiteDatabase database, String tableName)
  {
    this.database = database;
    this.name = tableName;
    columns = new Columns();
    
    initRows();
  }
  
  private void initRows()
  {
    rows = new Rows();
  }
  
  protected Column addColumn(String name)
  {
    // With no type given, a column is Integer with no length and no default.
    return columns.addColumn(name, DataType.Integer, 0, "");
  }
  
  protected Column addColumn(String name, DataType type)
  {
    return columns.addColumn(name, type, 0, "");
  }
  
  protected Column addColumn(String name, DataType type, int length)
  {
    return columns.addColumn(name, type, length, "");
  }
  
  protected Column addColumn(String name, int length)
  {
    // A length without a type means a Text column.
    return columns.addColumn(name, DataType.Text, length, "");
  }
  
  protected Column addColumn(String name, int length, String defaultValue)
  {
    return columns.addColumn(name, DataType.Text, length, defaultValue);
  }
  
  /**
   * Declares every column Not Null, adds Default only for a non-empty default, and gathers the
   * primary columns into one composite key. Declarations and default literals come from the
   * column's DataType.
   */
  public String getCreationSentence()
  {
    String script = "", primaryKey = "";
    for (int row = 0; row < columns.size(); row++)
    {
      Column column = columns.get(row);
      if (column.isPrimary())
      {
        primaryKey += column.getName() + ", ";
      }
      script += column.getName() + " " + column.getType().getDeclaration(column.getLength()) + " Not Null" + (column.getDefaultValue().length() == 0 ? "" : " Default " + column.getType().getValue(column.getDefaultValue())) + ", ";
    }
    
    // The substring trims the trailing comma and space from the key list, so at least one column
    // must be primary; with none, substring(0, -2) throws.
    script = "Create Table If Not Exists " + name + "(" + script + " Primary Key(" + primaryKey.substring(0, primaryKey.length() - 2) + "))";
    return script;
  }
  
  public String getDropSentence()
  {
    // Has no If Exists clause, so execSQL fails when the table is absent.
    return "DROP TABLE " + name;
  }
  
  /**
   * Appends a new current row with every column set to empty text, which lines up positional
   * getValue(int) with column order and marks each column as unset for insert and update.
   */
  public void addRow()
  {
    rows.addRow();
    for (int row = 0; row < columns.size(); row++)
    {
      Column column = columns.get(row);
      rows.put(column.getName(), "");
    }
  }
  
  public String getName()
  {
    return name;
  }
  
  public String setValue(String column, boolean value)
  {
    return rows.put(column, value ? "1" : "0");
  }
  
  public String setValue(String column, double value)
  {
    return rows.put(column, "" + value);
  }
  
  public String setValue(String column, int value)
  {
    return rows.put(column, "" + value);
  }
  
  /**
   * Before storing, removes each backslash-quote pair and then every remaining single quote, so
   * stored text has no single quote; e.g. it's becomes its.
   */
  public String setValue(String column, String value)
  {
    String value2 = value != null ? value.replace("\\'", "") : value;
    value2 = value2 != null ? value2.replaceAll("'", "") : value2;
    return rows.put(column, value2);
  }
  
  /**
   * True only for the text 1; a missing column or no current row gives false.
   */
  public boolean getBoolean(String column)
  {
    try
    {
      return rows.getValue(column).equalsIgnoreCase("1");
    }
    catch (Exception exception)
    {
      return false;
    }
  }
  
  public double getDouble(int column)
  {
    return rows.getDouble(column);
  }
  
  public double getDouble(String column)
  {
    return rows.getDouble(column);
  }
  
  public String getValue(int column)
  {
    return rows.getValue(column);
  }
  
  public String getValue(String column)
  {
    return rows.getValue(column);
  }
  
  public Column getColumn(int column)
  {
    return columns.get(column);
  }
  
  public int columnCount()
  {
    return columns.size();
  }
  
  public int rowCount()
  {
    return rows.size();
  }
  
  public void moveTo(int row)
  {
    rows.moveTo(row);
  }
  
  /**
   * Reflects the in-memory rows, not the table contents; true before any successful search or
   * addRow.
   */
  public boolean isEmpty()
  {
    try
    {
      return rows.isEmpty();
    }
    catch (Exception exception)
    {
      registerError("isEmpty", exception);
      return true;
    }
  }
  
  // **********************************************************************************************************************
  // * Permite obtener la query de acuerdo a los datos que tiene la tabla.                                                *
  // **********************************************************************************************************************
  private String getPrimaryKeyWhere()
  {
    // Joins name = value for each primary column that has a non-empty value on the current row,
    // and the final substring drops the trailing And. Returns null when every key is empty:
    // searchById then loads all rows, update() without a where then updates all rows, and delete()
    // refuses to run.
    String where = "";
    for (int column = 0; column < columns.size(); column++)
    {
      Column columnData = columns.get(column);
      if (columnData.isPrimary())
      {
        String value = rows.getValue(column);
        if (value.length() > 0)
        {
          where += columnData.getName() + " = " + columnData.getType().getValue(value) + " And ";
        }
      }
    }
    
    return where.length() == 0 ? null : where.substring(0, where.length() - 5);
  }
  
  private String getValuesWhere()
  {
    // Like the primary-key filter but over every non-empty column of the current row, giving a
    // match-by-example filter; e.g. a row with only marca filled yields marca = its rendered
    // value. With no rows, or none filled, it returns null.
    String where = "";
    for (int column = 0; rows.size() > 0 && column < columns.size(); column++)
    {
      Column columnData = columns.get(column);
      String value = rows.getValue(column);
      if (value.length() > 0)
      {
        where += columnData.getName() + " = " + columnData.getType().getValue(value) + " And ";
      }
    }
    return where.length() == 0 ? null : where.substring(0, where.length() - 5);
  }
  
  private void initValues()
  {
    // Replaces all rows with a copy of the cursor, one Row per record in column order. The cursor
    // must already be on its first record, which callers ensure with moveToFirst; afterwards the
    // current row is the last record loaded.
    initRows();
    do
    {
      rows.addRow();
      for (int column = 0; column < columns.size(); column++)
      {
        Column columnData = columns.get(column);
        // Values are read as text whatever the column type, and looked up by declared name, so
        // every declared column must exist in the table.
        rows.put(columnData.getName(), cursor.getString(cursor.getColumnIndex(columnData.getName())));
      }
    }
    while (cursor.moveToNext());
  }
  
  /**
   * Loads every row of the table. Returns false when the table is empty or the query fails, and
   * then the previous in-memory rows stay as they were.
   */
  public boolean open()
  {
    boolean result = false;
    try
    {
      if ((cursor = database.query(name, null, null, null, null, null, null, null)).moveToFirst())
      {
        result = true;
        initValues();
      }
    }
    catch (Exception exception)
    {
      registerError("open", exception);
    }
    finally
    {
      if (cursor != null)
      {
        cursor.close();
      }
    }
    
    return result;
  }
  
  public boolean search()
  {
    return search(null, null, null);
  }
  
  public boolean search(String where)
  {
    return search(where, null, null);
  }
  
  public boolean search(String where, String orderBy)
  {
    return search(where, orderBy, null);
  }
  
  /**
   * A null where falls back to the current row's filled columns as the filter, and when none are
   * filled every row is returned. orderBy and limit go straight to SQLiteDatabase.query.
   */
  public boolean search(String where__, String orderBy, String limit)
  {
    boolean result = false;
    try
    {
      String where = where__;
      if (where == null)
      {
        where = getValuesWhere();
      }
      if ((cursor = database.query(name, null, where, null, null, null, orderBy, limit)).moveToFirst())
      {
        result = true;
        initValues();
      }
    }
    catch (Exception exception)
    {
      registerError("searchById", exception);
    }
    finally
    {
      if (cursor != null)
      {
        cursor.close();
      }
    }
    
    return result;
  }
  
  /**
   * Filters on the filled primary-key columns of the current row; with none filled, the query has
   * no filter and loads every row.
   */
  public boolean searchById()
  {
    boolean result = false;
    try
    {
      if ((cursor = database.query(name, null, getPrimaryKeyWhere(), null, null, null, null, null)).moveToFirst())
      {
        result = true;
        initValues();
      }
    }
    catch (Exception exception)
    {
      registerError("searchById", exception);
    }
    finally
    {
      if (cursor != null)
      {
        cursor.close();
      }
    }
    
    return result;
  }
  
  /**
   * Builds the column and value lists in column order. An empty value takes the column default, a
   * still-empty Text column is written as '', and any other still-empty column is left out.
   * Example: id Integer = 7, nombre Text empty, activo Integer empty with default 1 gives (id,
   * nombre, activo) with 7, '' and 1, each non-empty one rendered by DataType.getValue.
   */
  public boolean insert()
  {
    boolean result = false;
    try
    {
      String columnsSql = "", values = "";
      for (int column = 0; column < columns.size(); column++)
      {
        Column columnData = columns.get(column);
        String value = rows.getValue(column);
        if (value.length() == 0 && columnData.getDefaultValue().length() > 0)
        {
          value = columnData.getDefaultValue();
        }
        if (value.length() > 0)
        {
          columnsSql += columnData.getName() + ", ";
          values += columnData.getType().getValue(value) + ", ";
        }
        else
        {
          if (columnData.getType() == DataType.Text)
          {
            columnsSql += columnData.getName() + ", ";
            values += "'', ";
          }
        }
      }
      // Nothing runs when no column produced a value; the check also keeps substring from failing
      // on empty lists.
      if (columnsSql.length() > 2 && values.length() > 2)
      {
        if (debug)
        {
          Log.println(Log.INFO, "", "Insert Into " + name + "(" + columnsSql.substring(0, columnsSql.length() - 2) + ") Values(" + values.substring(0, values.length() - 2) + ")");
        }
        database.execSQL("Insert Into " + name + "(" + columnsSql.substring(0, columnsSql.length() - 2) + ") Values(" + values.substring(0, values.length() - 2) + ")");
        result = true;
      }
    }
    catch (Exception exception)
    {
      registerError("insert", exception);
    }
    return result;
  }
  
  public boolean update()
  {
    return update(null);
  }
  
  /**
   * Set takes only non-primary columns with non-empty values, so an update cannot blank a column.
   * An explicit where replaces the primary-key filter; with neither, the statement has no Where
   * and updates every row. Returns false when there is nothing to set.
   */
  public boolean update(String where)
  {
    boolean result = false;
    try
    {
      String updateSql = "";
      for (int column = 0; column < columns.size(); column++)
      {
        Column field = columns.get(column);
        String value = rows.getValue(column);
        if (!field.isPrimary() && value.length() > 0)
        {
          updateSql += field.getName() + " = " + field.getType().getValue(value) + ", ";
        }
      }
      String primaryKey = getPrimaryKeyWhere();
      where = where == null ? (primaryKey == null ? "" : " Where " + primaryKey) : " Where " + where;
      if (updateSql.length() > 2)
      {
        if (debug)
        {
          System.out.println("Update " + name + " Set " + updateSql.substring(0, updateSql.length() - 2) + where);
        }
        database.execSQL("Update " + name + " Set " + updateSql.substring(0, updateSql.length() - 2) + where);
        result = true;
      }
    }
    catch (Exception exception)
    {
      registerError("insert", exception);
    }
    return result;
  }
  
  public boolean delete()
  {
    // An empty where means delete by the current row's primary key.
    return delete("");
  }
  
  /**
   * With an empty where, this uses the current row's primary key and returns false without running
   * anything when no key value is filled, so it never clears the whole table. A non-empty where is
   * used as given, and the key is not applied. The statement is also printed to standard output.
   */
  public boolean delete(String where)
  {
    boolean result = false;
    try
    {
      String primaryKey = getPrimaryKeyWhere();
      if (primaryKey == null)
      {
        if ("".equals(where))
        {
          return result;
        }
        primaryKey = "";
      }
      else
      {
        primaryKey = " Where " + primaryKey;
      }
      if ("".equals(where))
      {
        System.out.println("Delete From " + name + primaryKey);
      }
      else
      {
        System.out.println("Delete From " + name + " Where " + where);
      }
      if ("".equals(where))
      {
        database.execSQL("Delete From " + name + primaryKey);
      }
      else
      {
        database.execSQL("Delete From " + name + " Where " + where);
      }
      result = true;
    }
    catch (Exception exception)
    {
      registerError("delete", exception);
    }
    return result;
  }
  
  /**
   * Unlike delete, a null or empty where removes every row of the table.
   */
  public boolean deleteAll(String where)
  {
    boolean result = false;
    try
    {
      if (where == null || "".equals(where))
      {
        database.execSQL("Delete From " + name);
        System.out.println("Delete From " + name);
      }
      else
      {
        database.execSQL("Delete From " + name + " Where " + where);
        System.out.println("Delete From " + name + " Where " + where);
      }
      result = true;
    }
    catch (Exception exception)
    {
      registerError("delete", exception);
    }
    return result;
  }
  
  public void setDebug(boolean value)
  {
    debug = value;
  }
  
  /**
   * Closes only the last cursor, which the query methods have already closed; the database handle
   * stays open.
   */
  public void close()
  {
    if (cursor != null)
    {
      cursor.close();
    }
  }
}
