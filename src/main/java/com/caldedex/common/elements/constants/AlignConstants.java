/*
 * Associates the three horizontal alignments with a numeric code, a JavaScript constant name and
 * the matching CSS keyword.
 */
package com.caldedex.common.elements.constants;

public abstract interface AlignConstants
{
  public static enum AlignType
  {
    Left(0), Center(1), Right(2);

    private int type;

    private AlignType(int t) {
      this.type = t;
    }

    public String getJavaScriptConstant() {
      String ret = "";

      switch (this.type) {
      case 0:
        ret = "ALIGN_LEFT";
        break;
      case 1:
        ret = "ALIGN_CENTER";
        break;
      case 2:
        ret = "ALIGN_RIGHT";
      }

      return ret;
    }

    /**
     * Returns the lowercase keyword, so Center gives "center"; the empty starting value is kept
     * only for a code outside 0 to 2, which no constant has.
     */
    public String getCSSConstant()
    {
      String ret = "";

      switch (this.type) {
      case 0:
        ret = "left";
        break;
      case 1:
        ret = "center";
        break;
      case 2:
        ret = "right";
      }

      return ret;
    }

    public int getValue()
    {
      return this.type;
    }
  }
}
