/*
 * Lists the input restrictions a field can carry, each with a numeric code and a JavaScript
 * constant name.
 */
package com.caldedex.common.elements.constants;

public abstract interface InputConstants
{
  public static enum InputType
  {
    AnyCharacter(0), Alfabetic(1), IntegerNumber(2), DecimalNumber(3), eMail(4), Alfanumeric(5);

    private int type;

    private InputType(int t) {
      this.type = t;
    }

    /**
     * A code without a case of its own, such as eMail, keeps the initial ANY_CHARACTER.
     */
    public String getJavaScriptConstant() {
      String ret = "ANY_CHARACTER";

      switch (this.type) {
      case 0:
        ret = "ANY_CHARACTER";
        break;
      case 1:
        ret = "ALFABETIC";
        break;
      case 2:
        ret = "INTEGER_NUMBER";
        break;
      case 3:
        ret = "DECIMAL_NUMBER";
        break;
      case 5:
        ret = "ALFANUMERIC";
      }

      return ret;
    }

    public int getValue()
    {
      return this.type;
    }
  }
}
