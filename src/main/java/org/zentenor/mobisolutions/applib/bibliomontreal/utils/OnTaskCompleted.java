/*
 * Callback that receives a finished task's result, such as TaskRetreiveInformation's info bean,
 * which may be null.
 */
package org.zentenor.mobisolutions.applib.bibliomontreal.utils;

/**
 * Interface onTaskCompleted.
 *
 */
public interface OnTaskCompleted{
    void onTaskCompleted(Object data);
}
