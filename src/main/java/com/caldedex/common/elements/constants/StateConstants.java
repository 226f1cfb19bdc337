/*
 * Two-valued outcome, Correct (0) or Incorrect (1), exposed as a numeric code and as a JavaScript
 * constant name; XMLState renders the code.
 */
package com.caldedex.common.elements.constants;

public abstract interface StateConstants
{
  public static enum StateType
  {
    Correct(0), Incorrect(1);

    private int type;

    private StateType(int t) {
      this.type = t;
    }

    public String getJavaScriptConstant() {
      String ret = "";

      switch (this.type) {
      case 0:
        ret = "STATE_CORRECT";
        break;
      case 1:
        ret = "STATE_INCORRECT";
      }

      return ret;
    }

    public int getValue()
    {
      return this.type;
    }
  }
}
