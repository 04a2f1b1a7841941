/* Stand-in for Tencent's IM demo module (com.tencent.qcloud.*, not a published library): written from this app's callers. */
package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMUserConfig;

import java.util.Observable;

/** Relays the IM SDK's group tips (member and group-info changes) to its observers. */
public class GroupEvent extends Observable implements TIMGroupEventListener {
    private static volatile GroupEvent instance;

    private GroupEvent() {
    }

    public static GroupEvent getInstance() {
        if (instance == null) {
            synchronized (GroupEvent.class) {
                if (instance == null) {
                    instance = new GroupEvent();
                }
            }
        }
        return instance;
    }

    /** Becomes the config's group event listener; returns the config for chaining. */
    public TIMUserConfig init(TIMUserConfig config) {
        return config.setGroupEventListener(this);
    }

    @Override
    public void onGroupTipsEvent(TIMGroupTipsElem elem) {
        setChanged();
        notifyObservers(elem);
    }
}
