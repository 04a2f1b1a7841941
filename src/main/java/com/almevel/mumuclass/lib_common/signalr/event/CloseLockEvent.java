package com.almevel.mumuclass.lib_common.signalr.event;

/**
 * 关闭抢屏锁屏事件
 */
public class CloseLockEvent {
}
