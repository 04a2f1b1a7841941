/*
 * Callback that passes one UploadResInfo to whoever handles a photo action.
 */
package com.almevel.mumu.task.open;

import com.almevel.mumuclass.lib_common.entity.UploadResInfo;

public interface PhotoActionListener {
    void onPhotoAction(UploadResInfo resInfo);
}
