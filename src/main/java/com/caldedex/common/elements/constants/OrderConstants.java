/*
 * Pairs the two sort directions with a numeric code and the SQL keyword used after ORDER BY, asc
 * or desc.
 */
package com.caldedex.common.elements.constants;

public abstract interface OrderConstants
{
  public static enum OrderType
  {
    Ascendant(0), Descendant(1);

    private int type;

    private OrderType(int t) {
      this.type = t;
    }

    public String getSQLName()
    {
      String ret = "";

      switch (this.type) {
      case 0:
        ret = "asc";
        break;
      case 1:
        ret = "desc";
      }

      return ret;
    }

    public int getValue()
    {
      return this.type;
    }
  }
}
