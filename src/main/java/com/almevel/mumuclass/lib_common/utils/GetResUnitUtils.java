package com.almevel.mumuclass.lib_common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.almevel.mumuclass.lib_common.entity.DirOrPointBean;
import com.almevel.mumuclass.lib_common.entity.ResourceId;

import java.util.List;

/**
 * Finds the chapter the user works in for the current textbook (BaseApplication.bookId): the
 * one stored for the book, or else the book's first chapter, which is then stored. The result
 * goes to getResourceId (null without a current book).
 */
public abstract class GetResUnitUtils {
    private final Context context;

    public GetResUnitUtils(Context context) {
        this.context = context;
    }

    public void getResUnitDetails() {
        final String bookId = BaseApplication.bookId;
        if (TextUtils.isEmpty(bookId)) {
            getResourceId(null);
            return;
        }
        ResourceId stored = ResourceId.findByBookId(bookId);
        if (stored != null && !TextUtils.isEmpty(stored.getDirId())) {
            getResourceId(stored);
            return;
        }
        new GetFirstDirUtils(context, bookId) {
            @Override
            protected void onCallBack(List<DirOrPointBean> dirOrPointBeen, DirOrPointBean firstDir) {
                super.onCallBack(dirOrPointBeen, firstDir);
                ResourceId resourceId = ResourceId.findByBookId(bookId);
                if (resourceId == null) {
                    resourceId = new ResourceId();
                    resourceId.setBookId(bookId);
                    resourceId.setSubjectId(BaseApplication.subjectId);
                }
                resourceId.setDirId(firstDir.getNodeId());
                resourceId.setContent(firstDir.getNodeName());
                ResourceId.saveResourceId(resourceId);
                getResourceId(resourceId);
            }
        };
    }

    public abstract void getResourceId(ResourceId resourceId);
}
