/*
 * Integer switch values for features; the only one here is the floating ball.
 */
package com.alnelor.constants;

/**
 * @Description: 功能开关
*/
public class State {
    //悬浮球开关
    public static class FloatBall {
        public static final int OFF = 0;
        public static final int ON = 1;
    }
}
