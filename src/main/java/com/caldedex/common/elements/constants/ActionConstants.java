/*
 * Maps each client action kind to a numeric code and to the name of a JavaScript constant, for
 * emitting script text.
 */
package com.caldedex.common.elements.constants;

public abstract interface ActionConstants
{
  public static enum ActionType
  {
    Redirect(0), PopulateSelect(1), PopulateControl(2), ControlRedirect(3), FormRedirect(4), CloseDrillDown(555), 
    Print(777), Tooltip(888), AddMessage(999);

    private int type;

    private ActionType(int t) { this.type = t; }

    /**
     * Starts from ACTION_REDIRECT, so PopulateControl and FormRedirect, which have no case of
     * their own, also yield it; Tooltip's case falls into the empty default and keeps
     * ACTION_TOOLTIP.
     */
    public String getJavaScriptConstant()
    {
      String ret = "ACTION_REDIRECT";

      switch (this.type) {
      case 0:    ret = "ACTION_REDIRECT"; break;
      case 1:    ret = "ACTION_POPULATE_SELECT"; break;
      case 3:    ret = "ACTION_CONTROL_REDIRECT"; break;
      case 555:    ret = "CLOSE_DRILL_DOWN"; break;
      case 777:    ret = "ACTION_PRINT"; break;
      case 999:    ret = "ACTION_ADD_MESSAGE"; break;
      case 888:    ret = "ACTION_TOOLTIP";
      case 2:
      case 4:
      default:
        break;
      }

      return ret;
    }

    public int getValue() {
      return this.type;
    }
  }
}
