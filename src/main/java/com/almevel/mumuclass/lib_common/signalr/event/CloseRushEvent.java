package com.almevel.mumuclass.lib_common.signalr.event;

/**
 * 关闭抢电子笔事件
 */

public class CloseRushEvent {
}
