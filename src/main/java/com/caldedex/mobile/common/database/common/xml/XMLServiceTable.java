/*
 * Models one table in a service message: its name, column definitions, filters and data rows, plus
 * a status element. getColumns, getFilters and getRows create the three sections lazily, and
 * addColumn, addFilter, addRow and setValue build content through them. parse fills the same
 * sections from an incoming "table" element. getXML appends each existing section once, so a table
 * built in code or read from XML can be written back out. clean and the cleanColumns, cleanFilters
 * and cleanRows methods reset the output so it can be rebuilt.
 */
package com.caldedex.mobile.common.database.common.xml;

import com.caldedex.common.elements.XMLParser;
import com.caldedex.common.elements.XMLTag;
import com.caldedex.common.elements.constants.DataTypeConstants;
import com.caldedex.common.elements.constants.OperatorTypeConstants;
import com.caldedex.common.elements.constants.StateConstants;
import com.caldedex.common.elements.xml.XMLStatus;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLServiceTable extends XMLParser
  implements DataTypeConstants, OperatorTypeConstants
{
  private String name;
  private boolean notAdded = true;
  private boolean notAddedColumns = true;
  private boolean notAddedFilters = true;
  private boolean notAddedRows = true;
  private XMLServiceColumns columns;
  private XMLServiceFilters filters;
  private XMLServiceRows rows;
  /**
   * The constructor adds it as a child, and clean adds it again after super.clean(). parse
   * replaces it with an Incorrect status when reading fails.
   */
  private XMLStatus status;

  public XMLServiceTable()
  {
    super("table");
    // Every new table starts with a Correct status, whether it is built in code or about to be
    // parsed.
    super.add(this.status = new XMLStatus("Definición de tabla creada con éxito", StateConstants.StateType.Correct, true));
  }

  public XMLServiceTable(String name)
  {
    this();
    this.name = name;
  }

  public XMLServiceColumn addColumn(String name)
  {
    // Uses the Text type with length 0 and the name as alias, so getSQLName yields the bare name.
    return getColumns().addColumn(name, 0);
  }

  public XMLServiceColumn addColumn(String name, String alias)
  {
    return getColumns().addColumn(name, DataTypeConstants.DataType.Text, 0, alias);
  }

  public XMLServiceColumn addColumn(String name, int length)
  {
    return getColumns().addColumn(name, length);
  }

  public XMLServiceColumn addColumn(String name, DataTypeConstants.DataType type, int length)
  {
    return getColumns().addColumn(name, type, length);
  }

  public XMLServiceColumn addColumn(String name, DataTypeConstants.DataType type, int length, String alias)
  {
    return getColumns().addColumn(name, type, length, alias);
  }

  public XMLServiceFilter addFilter(String column, String value)
  {
    return getFilters().addFilter(column, OperatorTypeConstants.OperatorType.Equal, value);
  }

  public XMLServiceFilter addFilter(String column, OperatorTypeConstants.OperatorType operator, String value)
  {
    return getFilters().addFilter(column, operator, value);
  }

  public XMLServiceFilter addFilter(String column, String beginValue, String endValue)
  {
    return getFilters().addFilter(column, beginValue, endValue);
  }

  public void addRow()
  {
    getRows().addRow();
  }

  public XMLServiceValue setValue(String column, double value)
  {
    return setValue(column, "" + value);
  }

  public XMLServiceValue setValue(String column, int value)
  {
    return setValue(column, "" + value);
  }

  public XMLServiceValue setValue(String column, String value)
  {
    // Writes into the row that the rows section's cursor points at, so addRow must come first.
    // getRows only creates the empty section.
    return getRows().setValue(column, value);
  }

  public void moveTo(int index)
  {
    // Unlike setValue, this method and the getters below use the rows field directly. Before any
    // row has been added or parsed, that field is null and the call throws NullPointerException.
    this.rows.moveTo(index);
  }

  public boolean getBoolean(int index, String column)
  {
    return this.rows.getBoolean(index, column);
  }

  public double getDouble(int index, String column)
  {
    return this.rows.getDouble(index, column);
  }

  public int getInt(int index, String column)
  {
    return this.rows.getInt(index, column);
  }

  public String getValue(int index, String column)
  {
    return this.rows.getValue(index, column);
  }

  public double getDouble(String column)
  {
    return this.rows.getDouble(column);
  }

  public int getInt(String column)
  {
    return this.rows.getInt(column);
  }

  public boolean getBoolean(String column)
  {
    return this.rows.getBoolean(column);
  }

  public String getValue(String column)
  {
    return this.rows.getValue(column);
  }

  /**
   * Returns false for a missing column or an empty value. A table without rows also returns false,
   * through the caught exception.
   */
  public boolean isValid(String column)
  {
    try
    {
      String value = this.rows.getValue(column);
      return (value != null) && (value.length() > 0);
    }
    catch (Exception e) {
    }
    return false;
  }

  public void parse(Node node)
  {
    try
    {
      Element element = (Element)node;
      // Sections are filled in the order columns, filters, rows. A missing section or an empty
      // collection is skipped.
      this.name = getNodeContent(element, "name");

      NodeList collection = getNodeCollection((Element)getNode(node, "columns", null, null), "column");
      if (collection != null) {
        int i = 0;
        while (i < collection.getLength()) {
          getColumns().addColumn(collection.item(i));
          i++;
        }
      }
      collection = getNodeCollection((Element)getNode(node, "filters", null, null), "filter");
      if (collection != null) {
        int i = 0;
        while (i < collection.getLength()) {
          getFilters().addFilter(collection.item(i));
          i++;
        }
      }
      collection = getNodeCollection((Element)getNode(node, "rows", null, null), "row");
      if (collection != null) {
        int i = 0;
        while (i < collection.getLength()) {
          getRows().addRow(collection.item(i));
          i++;
        }
      }
    } catch (Exception ex) {
      // On any failure the status becomes Incorrect and clean re-adds it. Columns, filters and
      // rows keep what was read before the error, and the next getXML writes them again.
      this.status = new XMLStatus("XML mal formado, error al procesar la petición.", StateConstants.StateType.Incorrect, true);
      clean();
    }
  }

  public String getName()
  {
    return this.name;
  }

  public String getXML()
  {
    if (this.notAdded) {
      this.notAdded = false;
      // The name goes in once, while rowcount below is read from rows.size() at the time of each
      // call.
      super.add(new XMLTag("name", null, null, this.name));
    }
    if (this.rows != null) {
      super.add(new XMLTag("rowcount", null, null, this.rows.size()));
    }
    if (this.notAddedColumns) {
      if (this.columns != null) {
        this.notAddedColumns = false;
        // A section is added on the first getXML call after it exists, so one created after an
        // earlier getXML still appears on a later call.
        super.add(this.columns);
      }
    }
    if (this.notAddedFilters) {
      if (this.filters != null) {
        this.notAddedFilters = false;
        super.add(this.filters);
      }
    }
    if (this.notAddedRows) {
      if (this.rows != null) {
        this.notAddedRows = false;
        super.add(this.rows);
      }
    }
    return super.getXML();
  }

  public void clean()
  {
    // Resetting every flag lets the next getXML append the name and all existing sections again
    // onto the cleared element.
    this.notAdded = this.notAddedColumns = this.notAddedFilters = this.notAddedRows = true;
    super.clean();
    super.add(this.status);
  }

  public void cleanColumns()
  {
    clean();
    // The flag is already true after clean. Dropping the field keeps this section out of the next
    // getXML until getColumns creates a new, empty one.
    this.notAddedColumns = true;
    this.columns = null;
  }

  public void cleanFilters()
  {
    clean();
    this.notAddedFilters = true;
    this.filters = null;
  }

  public void cleanRows()
  {
    clean();
    this.notAddedRows = true;
    this.rows = null;
  }

  public XMLServiceColumns getColumns()
  {
    if (this.columns == null) {
      this.columns = new XMLServiceColumns();
    }
    return this.columns;
  }

  public XMLServiceFilters getFilters()
  {
    if (this.filters == null) {
      this.filters = new XMLServiceFilters();
    }
    return this.filters;
  }

  public XMLServiceRows getRows()
  {
    if (this.rows == null) {
      this.rows = new XMLServiceRows();
    }
    return this.rows;
  }

  public XMLStatus getStatus()
  {
    return this.status;
  }
}
