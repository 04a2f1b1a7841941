/*
 * Empty nested classes that serve only as distinct message types; they carry no data.
 */
package com.almevel.mumuclass.lib_common.entity;

public class EventBusMsg {


    public static class ChangeName {


    }

    public static class ClearImMsg {


    }

    public static class NotifyChatListMsg {


    }

}
