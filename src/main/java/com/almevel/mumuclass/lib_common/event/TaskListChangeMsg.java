package com.almevel.mumuclass.lib_common.event;

/**
 * An empty marker type: it has no fields, so its class alone is the message.
 */
public class TaskListChangeMsg {


}
