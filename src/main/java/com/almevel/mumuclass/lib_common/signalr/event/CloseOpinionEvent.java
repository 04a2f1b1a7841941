package com.almevel.mumuclass.lib_common.signalr.event;

/**
 * 关闭观点事件
 */

public class CloseOpinionEvent {
}
