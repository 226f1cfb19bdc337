/*
 * Declares one callback method that receives a single boolean value.
 */
package com.caldedex.mobile.demo;

public interface MyInterface {
    void myMethod(boolean param);
}
