/*
 * Runs process-wide startup: it initialises utility, logging and routing libraries, hands the
 * application context to GlobalVariable, and holds a few static values shared across the app.
 */
package com.almevel.mumuclass.lib_common.base;

import android.os.Environment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.PropertiesUtil;
import com.almevel.mumuclass.lib_common.utils.Utils;

import org.litepal.LitePalApplication;

public class BaseApplication extends LitePalApplication {

    public static String bookId;

    public static String subjectId;

    /**
     * Computed once when the class loads, from the external storage root plus a fixed folder name.
     */
    public static String CACHEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sundata/";

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        LogUtil.init(true);
        GlobalVariable.getInstance().setContext(this);
        // Checked after setContext, which reads the properties file through PropertiesUtil;
        // ARouter's log and debug switches must be set before ARouter.init.
        if (PropertiesUtil.LOGSHOW) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        //初始化ARouter
        ARouter.init(this);

    }
}
