/*
 * Represents one table payload, used to build a response and to read a request. It always carries
 * a status element, and can add the table name, a rowcount, and lazily created columns, filters
 * and rows sections. getXML attaches each section at most once per flag, and clean resets the
 * flags so the next getXML attaches them again. parse fills the sections from a DOM node; on any
 * exception it swaps in an error status and clears the children.
 */
package com.caldedex.common.elements.xml.services;

import com.caldedex.common.elements.XMLParser;
import com.caldedex.common.elements.XMLTag;
import com.caldedex.common.elements.constants.DataTypeConstants;
import com.caldedex.common.elements.constants.OperatorTypeConstants;
import com.caldedex.common.elements.constants.StateConstants;
import com.caldedex.common.elements.xml.XMLStatus;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLServiceTable extends XMLParser implements DataTypeConstants, OperatorTypeConstants
{
	/**
	 * Each flag stays false after its part has been attached, until clean or a cleanX method sets
	 * it back to true.
	 */
	private boolean notAdded, notAddedColumns, notAddedFilters, notAddedRows;

	private String name;
	private XMLStatus status;
	private XMLServiceColumns columns;
	private XMLServiceFilters filters;
	private XMLServiceRows rows;
	
	public XMLServiceTable()
	{
		super("table");
		
		notAdded = notAddedColumns = notAddedFilters = notAddedRows = true;
		// The success status is attached first, so it leads the children until a clean.
		status = new XMLStatus("Definición de tabla creada con éxito", StateConstants.StateType.Correct, true);
		super.add(status);
	}
	
	public XMLServiceTable(String name)
	{
		// Runs the no-argument constructor first, so the status is already attached before the
		// name is set.
		this();
		this.name = name;
	}
	
	public XMLServiceColumn addColumn(String name)
	{
		return getColumns().addColumn(name);
	}
	
	public XMLServiceColumn addColumn(String name, String alias)
	{
		return getColumns().addColumn(name, DataType.Text, 0, alias);
	}
	
	public XMLServiceColumn addColumn(String name, int length)
	{
		return getColumns().addColumn(name, length);
	}
	
	public XMLServiceColumn addColumn(String name, DataType type, int length)
	{
		return getColumns().addColumn(name, type, length);
	}
	
	public XMLServiceColumn addColumn(String name, DataType type, int length, String alias)
	{
		return getColumns().addColumn(name, type, length, alias);
	}
	
	public XMLServiceFilter addFilter(String column, String value)
	{
		return getFilters().addFilter(column, OperatorType.Equal, value);
	}
	
	public XMLServiceFilter addFilter(String column, OperatorType operator, String value)
	{
		return getFilters().addFilter(column, operator, value);
	}
	
	public XMLServiceFilter addFilter(String column, String beginValue, String endValue)
	{
		return getFilters().addFilter(column, beginValue, endValue);
	}
	
	/**
	 * Moves the rows cursor to the new row, so later setValue calls write into it.
	 */
	public void addRow()
	{
		getRows().addRow();
	}
	
	public XMLServiceValue setValue(String name, double value)
	{
		return setValue(name, "" + value);
	}
	
	public XMLServiceValue setValue(String name, int value)
	{
		return setValue(name, "" + value);
	}
	
	public XMLServiceValue setValue(String name, String value)
	{
		return getRows().setValue(name, value);
	}
	
	/**
	 * Uses the rows field directly rather than getRows, so these accessors need rows to exist
	 * already.
	 */
	public void moveTo(int index)
	{
		rows.moveTo(index);
	}
	
	public double getDouble(int row, String name)
	{
		return rows.getDouble(row, name);
	}
	
	public int getInt(int row, String name)
	{
		return rows.getInt(row, name);
	}
	
	public String getValue(int row, String name)
	{
		return rows.getValue(row, name);
	}
	
	public double getDouble(String name)
	{
		return rows.getDouble(name);
	}
	
	public int getInt(String name)
	{
		return rows.getInt(name);
	}
	
	public String getValue(String name)
	{
		return rows.getValue(name);
	}
	
	/**
	 * Returns true only when the current row has a non-empty value for the name. Any exception,
	 * such as no rows or no current row, yields false.
	 */
	public boolean isValid(String name)
	{
		boolean result = false;
		
		try
		{
			String value = rows.getValue(name);

			if (value != null && value.length() > 0) result = true;
		}
		catch (Exception ex) {}
		
		return result;
	}
	
	/**
	 * Reads the name, then the columns, filters and rows, in that order. A section whose node
	 * collection is null is skipped. Any exception replaces the status and calls clean. The
	 * section fields keep whatever was parsed before the failure, and the next getXML attaches
	 * those sections again.
	 */
	public void parse(Node node)
	{
		try
		{
			name = getNodeContent((Element) node, "name");

			Element columnParentElement, filterParentElement, rowParentElement;
			Node columnNode, filterNode, rowNode;
			NodeList columnNodeList, filterNodeList, rowNodeList;

			columnParentElement = (Element) getNode(node, "columns", null, null);
			columnNodeList = getNodeCollection(columnParentElement, "column");
		
			if (columnNodeList != null)
			{
				for (int column = 0; column < columnNodeList.getLength(); column++)
				{
					columnNode = columnNodeList.item(column);
					getColumns().addColumn(columnNode);
				}
			}
		
			filterParentElement = (Element) getNode(node, "filters", null, null);
			filterNodeList = getNodeCollection(filterParentElement, "filter");
		
			if (filterNodeList != null)
			{
				for (int column = 0; column < filterNodeList.getLength(); column++)
				{
					filterNode = filterNodeList.item(column);
					getFilters().addFilter(filterNode);
				}
			}
		
			rowParentElement = (Element) getNode(node, "rows", null, null);
			rowNodeList = getNodeCollection(rowParentElement, "row");
		
			if (rowNodeList != null)
			{
				for (int column = 0; column < rowNodeList.getLength(); column++)
				{
					rowNode = rowNodeList.item(column);
					getRows().addRow(rowNode);
				}
			}
		}
		catch (Exception e)
		{
			// clean attaches this new status object, because it reads the status field after the
			// assignment.
			status = new XMLStatus("XML mal formado, error al procesar la petición.", StateConstants.StateType.Incorrect, true);
			clean();
		}
	}
	
	public String getName()
	{
		return name;
	}
	
	@Override
	public String getXML()
	{
		if (notAdded)
		{
			notAdded = false;
			
			super.add(new XMLTag("name", null, null, name));
		}
		
		// The rowcount is taken from rows.size() when rows exists.
		if (rows != null) super.add(new XMLTag("rowcount", null, null, rows.size()));
		
		if (notAddedColumns && columns != null)
		{
			notAddedColumns = false;
			super.add(columns);
		}
		
		if (notAddedFilters && filters != null)
		{
			notAddedFilters = false;
			super.add(filters);
		}
		
		if (notAddedRows && rows != null)
		{
			notAddedRows = false;
			super.add(rows);
		}
		
		return super.getXML();
	}
	
	/**
	 * Resets all flags so the next getXML adds the name and sections again. The status is attached
	 * right after super.clean so it comes first.
	 */
	@Override
	public void clean()
	{
		notAdded = notAddedColumns = notAddedFilters = notAddedRows = true;
		super.clean();
		super.add(status);
	}
	
	/**
	 * Clears the children and drops the columns, so the next getColumns starts an empty set. The
	 * other sections are attached again on the next getXML.
	 */
	public void cleanColumns()
	{
		clean();
		notAddedColumns = true;
		columns = null;
	}
	
	public void cleanFilters()
	{
		clean();
		notAddedFilters = true;
		filters = null;
	}	
	
	public void cleanRows()
	{
		clean();
		notAddedRows = true;
		rows = null;
	}
	
	/**
	 * Created on first use. The addColumn overloads go through here, so a section exists only once
	 * something uses it, and getXML skips sections that are still null.
	 */
	public XMLServiceColumns getColumns()
	{
		if (columns == null) columns = new XMLServiceColumns();

		return columns;
	}
	
	public XMLServiceFilters getFilters()
	{
		if (filters == null) filters = new XMLServiceFilters();
		
		return filters;
	}
	
	public XMLServiceRows getRows()
	{
		if (rows == null) rows = new XMLServiceRows();
		
		return rows;
	}
	
	public XMLStatus getStatus()
	{
		return status;
	}
}
