/*
 * Identifies browser kinds by numeric code and JavaScript flag name. getConstant turns a stored
 * code back into a constant, so its cases must stay in step with the constructor arguments.
 */
package com.caldedex.common.elements.constants;

public abstract interface NavigatorConstants
{
  public static enum NavigatorType
  {
    IExplorer(0), Chrome(1), Safari(2), SafariIPad(3), SafariIPhone(4), Firefox(5), Mozilla(6);

    private int type;

    private NavigatorType(int t) {
      this.type = t;
    }

    /**
     * Each code from 0 to 6 has its own name; the empty initial value is kept only for a code with
     * no case.
     */
    public String getJavaScriptConstant()
    {
      String ret = "";

      switch (this.type) {
      case 0:
        ret = "NAVIGATOR_IS_IEXPLORER";
        break;
      case 1:
        ret = "NAVIGATOR_IS_CHROME";
        break;
      case 2:
        ret = "NAVIGATOR_IS_SAFARI";
        break;
      case 3:
        ret = "NAVIGATOR_IS_SAFARI_IPAD";
        break;
      case 4:
        ret = "NAVIGATOR_IS_SAFARI_IPHONE";
        break;
      case 5:
        ret = "NAVIGATOR_IS_FIREFOX";
        break;
      case 6:
        ret = "NAVIGATOR_IS_MOZILLA";
      }

      return ret;
    }

    public int getValue()
    {
      return this.type;
    }

    /**
     * An instance method, callable through any constant: IExplorer.getConstant(5) returns Firefox.
     * A code outside 0 to 6, such as 9 or -1, keeps the initial IExplorer rather than failing.
     */
    public NavigatorType getConstant(int n) {
      NavigatorType ret = IExplorer;

      switch (n) {
      case 0:
        ret = IExplorer;
        break;
      case 1:
        ret = Chrome;
        break;
      case 2:
        ret = Safari;
        break;
      case 3:
        ret = SafariIPad;
        break;
      case 4:
        ret = SafariIPhone;
        break;
      case 5:
        ret = Firefox;
        break;
      case 6:
        ret = Mozilla;
      }

      return ret;
    }
  }
}
