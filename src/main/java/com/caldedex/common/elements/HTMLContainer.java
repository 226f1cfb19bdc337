/*
 * Extends the component so that child tags are added to an inner `body` tag when one is set, and
 * otherwise to the container itself.
 */
package com.caldedex.common.elements;

public class HTMLContainer extends HTMLComponent {

    protected HTMLTag body;

    public HTMLContainer(String id, String className) {
        super(id, className);
    }

    @Override
    public HTMLTag add(HTMLTag tag) {
        // Returns whatever `body.add` returns, not this container, whenever body is set.
        if (body == null)
            return super.add(tag);
        else
            return body.add(tag);
    }

    @Override
    public HTMLTag add(int index, HTMLTag tag) {
        if (body == null)
            return super.add(index, tag);
        else
            return body.add(index, tag);
    }

}
