package com.almevel.mumuclass.lib_common.signalr.event;

/**
 * 关闭自主投票事件
 */
public class CloseVoteEvent {
}
