/*
 * Runs a TCP server on port 9099 in its own thread, accepting clients forever and giving each
 * socket to a new ServerThread; it is started only when LogUtil.mOpen is set.
 */
package com.almevel.mumuclass.lib_common.signalr;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class CommUDPServerTest extends Thread implements CommSignalRConstant {

	CommUDPServerTest() {
	}

	public void init() {
		// 1. 创建监听指定服务器端口的ServerSocket
		ServerSocket ss;
		try {
			ss = new ServerSocket(9099);
			while (true) {
				// 2. 调用accept()方法开始监听，等待客户端的连接
				Socket socket = ss.accept();
				System.out.println("与客户端连接成功！");
				// 3. 获取输入流，并读取客户端信息
				ServerThread st = new ServerThread(socket);
				Thread t = new Thread(st);
				t.start();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		// Thread.run does nothing here because no Runnable was passed to this thread.
		super.run();
		init();
	}
}
