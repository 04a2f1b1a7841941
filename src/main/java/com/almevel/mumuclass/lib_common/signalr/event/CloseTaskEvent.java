package com.almevel.mumuclass.lib_common.signalr.event;

/**
 * 关闭任务事件
 */
public class CloseTaskEvent {
}
