/*
 * Comparison operators, each with a numeric code, a display name and SQL text. getOperatorType
 * parses a name back into a constant, so getName and getOperatorType must accept the same
 * spellings for a name to round trip.
 */
package com.caldedex.common.elements.constants;

public abstract interface OperatorTypeConstants
{
  public static enum OperatorType
  {
    Equal(0), Between(1), Greater(2), GreaterOrEqual(3), Less(4), LessOrEqual(5), Different(6);

    private int type;

    private OperatorType(int t) {
      this.type = t; } 
    public String getName() {
      String ret = "";

      switch (this.type) {
      case 0:    ret = "Equal";    break;
      case 1:    ret = "Between";    break;
      case 2:    ret = "Greater";    break;
      case 3:    ret = "GreaterOrEqual";    break;
      case 4:    ret = "Less";    break;
      case 5:    ret = "LessOrEqual";    break;
      case 6:    ret = "Different";
      }

      return ret;
    }

    /**
     * Between yields only the keyword; SQL's BETWEEN also needs two bounds joined by AND, as in "x
     * Between 1 and 5", which this text does not supply.
     */
    public String getSQLName() {
      String ret = "";

      switch (this.type) {
      case 0:    ret = "=";    break;
      case 1:    ret = "Between";    break;
      case 2:    ret = ">";    break;
      case 3:    ret = ">=";    break;
      case 4:    ret = "<";    break;
      case 5:    ret = "<=";    break;
      case 6:    ret = "<>";
      }

      return ret;
    }

    public int getType() {
      return this.type;
    }

    /**
     * Reachable through any constant. Matching ignores case, so "greaterorequal" gives
     * GreaterOrEqual; an unknown name falls back to Equal, and a null name throws
     * NullPointerException.
     */
    public OperatorType getOperatorType(String name) {
      OperatorType ret = Equal;

      if (name.equalsIgnoreCase("Equal")) ret = Equal;
      else if (name.equalsIgnoreCase("Between")) ret = Between;
      else if (name.equalsIgnoreCase("Greater")) ret = Greater;
      else if (name.equalsIgnoreCase("GreaterOrEqual")) ret = GreaterOrEqual;
      else if (name.equalsIgnoreCase("Less")) ret = Less;
      else if (name.equalsIgnoreCase("LessOrEqual")) ret = LessOrEqual;
      else if (name.equalsIgnoreCase("Different")) {
        ret = Different;
      }
      return ret;
    }
  }
}
