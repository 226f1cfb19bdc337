/*
 * Keeps a list of rows plus a cursor. addRow and moveTo set the cursor, and the name-only
 * accessors read and write the row it points to. The overloads that take a row index bypass the
 * cursor and read by position. Rows can also be built from a DOM "row" element whose child
 * elements become name/value pairs.
 */
package com.caldedex.common.elements.xml.services;

import com.caldedex.common.elements.XMLParser;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLServiceRows extends XMLParser
{
	/**
	 * The cursor is null until addRow or moveTo is called, and the cursor-based accessors require
	 * it.
	 */
	private XMLServiceRow row;
	
	public XMLServiceRows()
	{
		super("rows");
	}
	
	public XMLServiceRow addRow()
	{
		row = new XMLServiceRow();
		
		super.add(row);
		
		return row;
	}
	
	/**
	 * Recurses from the first child through every following sibling, storing each element's name
	 * and text content on the current row. Text and whitespace nodes are skipped. Recursion depth
	 * grows with the number of siblings.
	 */
	private void addNodeValue(Node node)
	{
		Node actualNode = node, nextNode = actualNode.getNextSibling();
		
		if (actualNode.getNodeType() == Node.ELEMENT_NODE)
		{
			setValue(actualNode.getNodeName(), actualNode.getTextContent());
		}
		
		if (nextNode != null) addNodeValue(nextNode);
	}
	
	public XMLServiceRow addRow(Node node)
	{
		addRow();
		
		Element element = (Element) node;
		
		if (element.hasChildNodes())
		{
			addNodeValue(element.getFirstChild());
		}
		
		return row;
	}
	
	/**
	 * Assumes every child at the given index is an XMLServiceRow.
	 */
	public void moveTo(int index)
	{
		row = (XMLServiceRow) get(index);
	}
	
	public XMLServiceValue setValue(String name, double value)
	{
		// Uses string concatenation, so 3.0 is stored as "3.0".
		return setValue(name, "" + value);
	}
	
	public XMLServiceValue setValue(String name, int value)
	{
		return setValue(name, "" + value);
	}
	
	public XMLServiceValue setValue(String name, String value)
	{
		return row.setValue(name, value);
	}
	
	public double getDouble(String name)
	{
		return row.getDouble(name);
	}
	
	public int getInt(String name)
	{
		return row.getInt(name);
	}
	
	public String getValue(String name)
	{
		return row.getValue(name);
	}
	
	public double getDouble(int row, String name)
	{
		return ((XMLServiceRow) get(row)).getDouble(name);
	}
	
	public int getInt(int row, String name)
	{
		return ((XMLServiceRow) get(row)).getInt(name);
	}
	
	public String getValue(int row, String name)
	{
		return ((XMLServiceRow) get(row)).getValue(name);
	}
}
