/* Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk, which ships native libraries and needs Tencent's cloud):
 * conversations, messages, groups and profiles are kept in this process's memory. */
package com.tencent.imsdk;

/** Kind of a conversation: one-to-one (C2C), group, or system notices. */
public enum TIMConversationType {
    Invalid,
    C2C,
    Group,
    System
}
