package com.almevel.mumuclass.lib_common.signalr.event;

/**
 * 关闭截屏事件
 */

public class CloseShotEvent {
}
