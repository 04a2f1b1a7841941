package com.almevel.mumuclass.lib_common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round avatar with the name as fallback, as used by the comment and group lists. It is the
 * app's avatar view; setHead shows one user.
 */
public class HeadView extends com.almevel.views.HeadView {

    public HeadView(Context context) {
        super(context);
    }

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the user's avatar, or the end of the name until the avatar has loaded. */
    public void setHead(String userId, String name, String headUrl) {
        setUserInfo(userId, name, headUrl);
    }
}
