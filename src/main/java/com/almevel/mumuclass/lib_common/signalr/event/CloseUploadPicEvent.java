package com.almevel.mumuclass.lib_common.signalr.event;

/**
 * 关闭拍照上传事件
 */
public class CloseUploadPicEvent {
}
