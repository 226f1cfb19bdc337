/*
 * Gives the four sides of an element a numeric code and a JavaScript constant name; the codes run
 * clockwise from Top (0) to Left (3).
 */
package com.caldedex.common.elements.constants;

public abstract interface PositionConstants
{
  public static enum PositionType
  {
    Top(0), Right(1), Bottom(2), Left(3);

    private int type;

    private PositionType(int t) {
      this.type = t;
    }

    public String getJavaScriptConstant() {
      String ret = "";

      switch (this.type) {
      case 0:
        ret = "POSITION_TOP";
        break;
      case 1:
        ret = "POSITION_RIGHT";
        break;
      case 2:
        ret = "POSITION_BOTTOM";
        break;
      case 3:
        ret = "POSITION_LEFT";
      }

      return ret;
    }

    public int getValue()
    {
      return this.type;
    }
  }
}
