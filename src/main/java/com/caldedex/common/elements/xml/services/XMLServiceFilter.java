/*
 * Represents one filter condition: a column, an operator and one value, or a begin/end pair. It
 * renders either as a "filter" XML element or as SQL condition text. The end value being null is
 * what selects the single-value form in the XML.
 */
package com.caldedex.common.elements.xml.services;

import com.caldedex.common.elements.XMLTag;
import com.caldedex.common.elements.constants.DataTypeConstants;
import com.caldedex.common.elements.constants.OperatorTypeConstants;

public class XMLServiceFilter extends XMLTag implements DataTypeConstants, OperatorTypeConstants
{
	private boolean notAdded = true;

	private String column, beginValue, endValue;
	private OperatorType operator;
	
	public XMLServiceFilter(String column, OperatorType operator, String beginValue, String endValue)
	{
		super("filter");

		this.column = column;
		this.operator = operator;
		this.beginValue = beginValue;
		this.endValue = endValue;
	}
	
	public String getColumn()
	{
		return column;
	}
	
	public void setColumn(String column)
	{
		this.column = column;
	}
	
	public OperatorType getOperator()
	{
		return operator;
	}
	
	public void setOperator(OperatorType operator)
	{
		this.operator = operator;
	}
	
	public String getBeginValue()
	{
		return beginValue;
	}
	
	public void setBeginValue(String beginValue)
	{
		this.beginValue = beginValue;
	}
	
	public String getEndValue()
	{
		return endValue;
	}
	
	public void setEndValue(String endValue)
	{
		this.endValue = endValue;
	}
	
	/**
	 * Rejects column names that are not word characters, optionally dot-separated (for example
	 * "t.qty"), by throwing IllegalArgumentException. Between joins the two values with " And ".
	 * Every other operator appends only the begin value.
	 */
	public String getSQLFilter(DataType dataType)
	{
		if (!String.valueOf(getColumn()).matches("\\w+(\\.\\w+)*")) throw new IllegalArgumentException("Invalid column name: " + getColumn());
		String sqlFilter = getColumn() + " " + operator.getSQLName(), quoteValue;
		
		// Date, time and text values are always quoted. Other types start unquoted, and toSQLValue
		// may still add quotes.
		switch (dataType)
		{
		case Date:
		case DateTime:
		case Time:
		case Text:	quoteValue = "'"; break;
		
		default: quoteValue = "";
		}
		
		switch (operator)
		{
		case Between: sqlFilter+= " " + toSQLValue(beginValue, quoteValue) + " And " + toSQLValue(endValue, quoteValue); break;
		default: sqlFilter+= toSQLValue(beginValue, quoteValue);
		}
		
		return sqlFilter;
	}
	
	/**
	 * A null value becomes the text "null". Embedded single quotes are doubled, so "O'Hara"
	 * becomes 'O''Hara'. An unquoted value stays bare only if it is a number such as "-12.5e3" or
	 * a single word. Anything else, such as "1 OR 1", is forced into quotes.
	 */
	private static String toSQLValue(String value, String quoteValue)
	{
		String text = String.valueOf(value);
		
		if (quoteValue.length() == 0 && !text.matches("[+-]?\\d+(\\.\\d+)?([eE][+-]?\\d+)?|\\w+")) quoteValue = "'";
		
		return quoteValue + text.replace("'", "''") + quoteValue;
	}
	
	@Override
	public String getXML()
	{
		if (notAdded)
		{
			notAdded = false;

			super.add(new XMLTag("column", null, null, getColumn()));
			super.add(new XMLTag("operator", null, null, getOperator().getName()));
			
			// The "value" form pairs with the non-Between branch of
			// XMLServiceFilters.addFilter(Node), and the "begin"/"end" form with the Between
			// branch.
			if (getEndValue() == null)
			{
				super.add(new XMLTag("value", null, null, getBeginValue()));
			}
			else
			{
				super.add(new XMLTag("begin", null, null, getBeginValue()));
				super.add(new XMLTag("end", null, null, getEndValue()));
			}
		}
		
		return super.getXML();
	}
}
