/*
 * Holds one column definition (name, data type, length and alias) and renders it in two forms: a
 * SQL select-list entry and a "column" XML element. The element's child tags are built from the
 * current field values the first time getXML is called and are reused after that.
 */
package com.caldedex.common.elements.xml.services;

import com.caldedex.common.elements.XMLTag;
import com.caldedex.common.elements.constants.DataTypeConstants;

public class XMLServiceColumn extends XMLTag implements DataTypeConstants
{
	/**
	 * Guards getXML so the child tags are appended only once; repeated calls don't duplicate them.
	 * Setter changes made after the first render don't reach the XML.
	 */
	private boolean notAdded = true;

	private String name, alias;
	private DataType type;
	private int length;
	
	public XMLServiceColumn(String name, DataType type, int length, String alias)
	{
		super("column");
		
		this.name   = name;
		this.type   = type;
		this.length = length;
		this.alias  = alias;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public DataType getType()
	{
		return type;
	}
	
	public void setType(DataType type)
	{
		this.type = type;
	}
	
	public int getLength()
	{
		return length;
	}
	
	public void setLength(int length)
	{
		this.length = length;
	}
	
	public String getAlias()
	{
		return alias;
	}
	
	public void setAlias(String alias)
	{
		this.alias = alias;
	}
	
	/**
	 * Adds an alias only when it is non-empty and differs from the name ignoring case. For
	 * example, "cust_name" with alias "Customer" gives "cust_name As Customer", while alias
	 * "CUST_NAME" gives just "cust_name". The alias must not be null, because its length is read.
	 */
	public String getSQLName()
	{
		String fieldName = name;

		if (getAlias().length() > 0 && !getAlias().equalsIgnoreCase(getName()))
		{
			fieldName+= " As " + getAlias();
		}
		
		return fieldName;
	}
	
	@Override
	public String getXML()
	{
		if (notAdded)
		{
			notAdded = false;

			super.add(new XMLTag("name", null, null, getName()));
			super.add(new XMLTag("type", null, null, getType().getSQLName()));

			// A length of zero or less means no length, so no length tag is written.
			if (getLength() > 0) super.add(new XMLTag("length", null, null, getLength()));
			
			if (getAlias().length() > 0 && !getAlias().equalsIgnoreCase(getName()))
			{
				super.add(new XMLTag("alias", null, null, getAlias()));
			}
		}
		
		return super.getXML();
	}
}
