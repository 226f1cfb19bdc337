/*
 * Builds an HTML component whose attribute, script, style and parameter additions go to an inner
 * `control` tag when one is set, and otherwise to the component itself through the inherited
 * `HTMLTag` behaviour. The short request overloads fill in defaults (null parameters and styles,
 * `send` true, target `TargetType.Self`) and pass them to one full overload per request kind. That
 * full overload first adds a handler script to `control` that calls a function named after this
 * component's id, then hands the request itself to the superclass.
 */
package com.caldedex.common.elements;

import com.caldedex.common.elements.constants.TargetConstants;

public class HTMLComponent extends HTMLTag implements TargetConstants {

    /**
     * Null until assigned; while null, every `add...` override below writes to this component
     * itself instead.
     */
    protected HTMLTag control;
    protected String className;

    public HTMLComponent(String id, String className) {
        super(id);
        this.className = className;
    }

    @Override
    public HTMLTag addAttributes(String attributes) {
        // Routes to `control` only when it exists, so one call site works whether or not an inner
        // control was set.
        if (control == null)
            super.addAttributes(attributes);
        else
            control.addAttributes(attributes);

        // Returns the component rather than `control`, so chained calls keep going through this
        // routing.
        return this;
    }

    @Override
    public HTMLTag addScript(String js) {
        if (control == null)
            super.addScript(js);
        else
            control.addScript(js);

        return this;
    }

    @Override
    public HTMLTag addStyles(String css) {
        if (control == null)
            super.addStyles(css);
        else
            control.addStyles(css);

        return this;
    }

    @Override
    public HTMLTag addParameter(String parameter, boolean value) {
        if (control == null)
            super.addParameter(parameter, value);
        else
            control.addParameter(parameter, value);

        return this;
    }

    @Override
    public HTMLTag addParameter(String parameter, double value) {
        if (control == null)
            super.addParameter(parameter, value);
        else
            control.addParameter(parameter, value);

        return this;
    }

    @Override
    public HTMLTag addParameter(String parameter, int value) {
        if (control == null)
            super.addParameter(parameter, value);
        else
            control.addParameter(parameter, value);

        return this;
    }

    @Override
    public HTMLTag addParameter(String parameter, String value) {
        if (control == null)
            super.addParameter(parameter, value);
        else
            control.addParameter(parameter, value);

        return this;
    }

    @Override
    public void addRequest(String element, String url) {
        // Defaults: no parameters, no styles and `send` true.
        addRequest(element, url, null, null, true);
    }

    @Override
    public void addRequest(String element, String url, boolean send) {
        addRequest(element, url, null, null, send);
    }

    @Override
    public void addRequest(String element, String url, String parameters) {
        addRequest(element, url, parameters, null, true);
    }

    @Override
    public void addRequest(String element, String url, String parameters, boolean send) {
        addRequest(element, url, parameters, null, send);
    }

    @Override
    public void addRequest(String element, String url, String parameters, String styles) {
        addRequest(element, url, parameters, styles, true);
    }

    @Override
    public void addRequest(String element, String url, String parameters, String styles, boolean send) {
        // The handler binding is skipped when there is no control or no element name, but the
        // superclass still registers the request.
        if (control != null)
            if (element != null)
                control.addScript(element + "='doRequest" + getId()
                        + "(this" + (url == null ? ", URL" : "") + ");'");

        // Runs after the handler script is added, and runs whether or not a script was added.
        super.addRequest(element, url, parameters, styles, send);
    }

    @Override
    public void addFrameRequest(String element, String url) {
        // With no target given, the frame request targets `TargetType.Self`.
        addFrameRequest(element, url, null, TargetType.Self, true);
    }

    @Override
    public void addFrameRequest(String element, String url, TargetType type) {
        addFrameRequest(element, url, null, type, true);
    }

    @Override
    public void addFrameRequest(String element, String url, boolean send) {
        addFrameRequest(element, url, null, TargetType.Self, send);
    }

    @Override
    public void addFrameRequest(String element, String url, TargetType type, boolean send) {
        addFrameRequest(element, url, null, type, send);
    }

    @Override
    public void addFrameRequest(String element, String url, String parameters) {
        addFrameRequest(element, url, parameters, TargetType.Self, true);
    }

    @Override
    public void addFrameRequest(String element, String url, String parameters, TargetType type) {
        addFrameRequest(element, url, parameters, type, true);
    }

    @Override
    public void addFrameRequest(String element, String url, String parameters, boolean send) {
        addFrameRequest(element, url, parameters, TargetType.Self, send);
    }

    @Override
    public void addFrameRequest(String element, String url, String parameters, TargetType type,
            boolean send) {
        // Same binding as in `addRequest`, including the extra URL argument when url is null.
        if (control != null)
            if (element != null)
                control.addScript(element + "='doRequest" + getId()
                        + "(this" + (url == null ? ", URL" : "") + ");'");

        super.addFrameRequest(element, url, parameters, type, send);
    }

    @Override
    public void addDrillDownRequest(String element, String url) {
        addDrillDownRequest(element, url, null, true);
    }

    @Override
    public void addDrillDownRequest(String element, String url, String parameters) {
        addDrillDownRequest(element, url, parameters, true);
    }

    @Override
    public void addDrillDownRequest(String element, String url, boolean send) {
        addDrillDownRequest(element, url, null, send);
    }

    @Override
    public void addDrillDownRequest(String element, String url, String parameters, boolean send) {
        // Unlike the other two request kinds, the drill-down handler never gets a URL argument,
        // even when url is null.
        if (control != null)
            if (element != null)
                control.addScript(element + "='doDrillDown" + getId()
                        + "(this);'");

        super.addDrillDownRequest(element, url, parameters, send);
    }

}
