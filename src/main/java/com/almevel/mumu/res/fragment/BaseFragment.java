package com.almevel.mumu.res.fragment;

import android.support.v4.app.Fragment;

/**
 * 资源Fragment基类
 * 如有相同的逻辑、方法 可提取到这里
 */

public class BaseFragment extends Fragment {

    // 目录改变
    public void onDirChanged() {

    }

    //刷新当前目录
    public void reloadCurrentDir() {

    }

    //资源分类改变
    public void onCategoryChanged(int position, String category) {

    }
}
