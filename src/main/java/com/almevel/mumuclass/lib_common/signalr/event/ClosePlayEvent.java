package com.almevel.mumuclass.lib_common.signalr.event;

/**
 * 收屏事件，结束观看
 */

public class ClosePlayEvent {
}
