/*
 * Holds the action strings that tag alarm broadcasts, so scheduler and receiver match.
 */
package org.cocos2dx.javascript;

public class GlobalValues {
    public static final String TIMER_ACTION = "org.cocos2dx.javascript.TIMER_ACTION";
    public static final String TIMER_ACTION_REPEATING = "org.cocos2dx.javascript.TIMER_ACTION_REPEATING";
}
