/*
 * Relates column data types to SQL type names in both directions: getSQLName turns a constant into
 * a name, and getDataType classifies a SQL type name back into a constant.
 */
package com.caldedex.common.elements.constants;

public abstract interface DataTypeConstants
{
  public static enum DataType
  {
    Text(0), Numeric(1), Date(2), DateTime(3), Time(4);

    private int type;

    private DataType(int t) {
      this.type = t;
    }

    /**
     * Text has no case of its own and falls to the default branch, giving "varchar"; Numeric gives
     * "numeric".
     */
    public String getSQLName() {
      String ret = "";

      switch (this.type) {
      case 1:
        ret = "numeric";
        break;
      case 2:
        ret = "date";
        break;
      case 3:
        ret = "datetime";
        break;
      case 4:
        ret = "time";
        break;
      default:
        ret = "varchar";
      }

      return ret;
    }

    public int getType()
    {
      return this.type;
    }

    /**
     * An instance method, so it is reached through any constant: DataType.Text.getDataType("INT")
     * returns Numeric. Matching ignores case, an unlisted name such as "float" falls back to Text,
     * and a null name throws NullPointerException.
     */
    public DataType getDataType(String sqlType)
    {
      DataType ret = Text;

      if (sqlType.equalsIgnoreCase("varchar")) ret = Text;
      else if (sqlType.equalsIgnoreCase("char")) ret = Text;
      else if (sqlType.equalsIgnoreCase("numeric")) ret = Numeric;
      else if (sqlType.equalsIgnoreCase("int")) ret = Numeric;
      else if (sqlType.equalsIgnoreCase("bit")) ret = Numeric;
      else if (sqlType.equalsIgnoreCase("decimal")) ret = Numeric;
      else if (sqlType.equalsIgnoreCase("date")) ret = Date;
      else if (sqlType.equalsIgnoreCase("datetime")) ret = Date;
      else if (sqlType.equalsIgnoreCase("time")) {
        ret = Date;
      }
      return ret;
    }
  }
}
