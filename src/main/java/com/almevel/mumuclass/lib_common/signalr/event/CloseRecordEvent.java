package com.almevel.mumuclass.lib_common.signalr.event;

/**
 * 关闭录音事件
 */
public class CloseRecordEvent {
}
