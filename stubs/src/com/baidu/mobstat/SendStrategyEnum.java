// Stand-in for the Baidu Mobile Statistics SDK, which can't be had here: only the members the app calls.
package com.baidu.mobstat;

/** 日志发送策略。 */
public enum SendStrategyEnum {
    SET_TIME_INTERVAL
}
