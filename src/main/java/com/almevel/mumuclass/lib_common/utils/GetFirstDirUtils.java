package com.almevel.mumuclass.lib_common.utils;

import android.content.Context;

import com.almevel.mumuclass.lib_common.entity.DirOrPointBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostJsonListenner;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a textbook's chapter tree as soon as it is created and hands the tree and its first
 * chapter (the first node, followed down to its first leaf) to onCallBack. Nothing is called
 * back when the book has no chapters.
 */
public class GetFirstDirUtils {

    public GetFirstDirUtils(Context context, String bookId) {
        Map<String, Object> params = new HashMap<>();
        params.put("bookId", bookId);
        HttpClient.chapterTree(context, params, new PostJsonListenner(context) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                List<DirOrPointBean> list = JsonUtils.listFromJson(result.getResult(), DirOrPointBean.class);
                if (list == null || list.isEmpty()) {
                    return;
                }
                DirOrPointBean first = list.get(0);
                while (first.getSubTreeList() != null && !first.getSubTreeList().isEmpty()) {
                    first = first.getSubTreeList().get(0);
                }
                onCallBack(list, first);
            }
        });
    }

    /** The whole tree and its first chapter. */
    protected void onCallBack(List<DirOrPointBean> dirOrPointBeen, DirOrPointBean firstDir) {
    }
}
