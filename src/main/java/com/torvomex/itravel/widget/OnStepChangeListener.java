/*
 * Receives a StepChangeEvent and returns a boolean whose meaning is up to the code that fires it.
 */
package com.torvomex.itravel.widget;

public interface OnStepChangeListener {

    /** 当步骤改变时调用该方法*/
    public boolean onChange(StepChangeEvent ev);
}
