/*
 * Wraps one User in a private field that has no getter here.
 */
package com.almevel.mumuclass.lib_common.event;

import com.almevel.mumuclass.lib_common.entity.User;

public class LoginEvent {

    private User user;

    public LoginEvent(User user) {
        this.user = user;
    }

}
