package com.almevel.mumuclass.lib_common.signalr;

public interface CommSignalRConstant {

    //收到老师正常关闭消息
    int CLOSE = 2192;
    // udpservice  udp返回消息
    int IPMSG = 1929;
    //签到成功，保持连接
    int CONNECT = 2184;

    //signalr返回消息
    int MSG_RECEIVED = 0x01;

    //signalr连接成功
    int MSG_CONNECTED = 0x02;

    //client start connecting
    int MSG_DONE_CONNECTED = 0x03;

    //send
    int MSG_SEND = 0x04;

    //client stop connecting
    int MSG_STOP_CONNECTED = 0x05;

    //connect connectError
    int MSG_CONNECT_ERROR = 0x06;

    //重新连接
    int MSG_DONE_RECONNECTED = 0x07;

    String UDP_IP = "234.5.6.8";

    int SIGNALR_PORT = 9089;

    int UDP_PORT = 9088;

    int test =8483;
}
