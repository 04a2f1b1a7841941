/* Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk, which ships native libraries and needs Tencent's cloud):
 * conversations, messages, groups and profiles are kept in this process's memory. */
package com.tencent.imsdk;

/** Kind of a message element. */
public enum TIMElemType {
    Invalid,
    Text,
    Image,
    Sound,
    Custom,
    File,
    GroupTips
}
