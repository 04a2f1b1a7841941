/*
 * Serves one accepted socket: it reads lines and echoes each back prefixed with "echo:" until the
 * client sends "bye" or an empty line or closes the stream, then closes the socket.
 */
package com.almevel.mumuclass.lib_common.signalr;

import com.almevel.mumuclass.lib_common.utils.LogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;

public class ServerThread implements Runnable {

	private Socket client = null; // 保存与本线程相关的Socket对象

	public ServerThread(Socket c) {

		this.client = c;
	}

	@Override
	public void run() {

		try {

			PrintStream out = new PrintStream(client.getOutputStream());// 得到输出流,用来向客户端发送数据
			BufferedReader buf = new BufferedReader(new InputStreamReader(
					client.getInputStream())); // 得到输入流,用来接收客户端的信息
			boolean flag = true;
			while (flag) { // 客户端有信息传过来的时候

				String str = buf.readLine(); // 接收客户端信息

				LogUtil.d("server" + str);

				// readLine returns null at end of stream, so both a closed connection and a blank
				// line end the loop.
				if (str == null || "".equals(str)) {

					flag = false;
				} else {

					if ("bye".equals(str)) {

						flag = false;
					} else {
						// Example: the line "hi" is answered with "echo:hi".
						out.println("echo:" + str); // 向客户端发送信息
						out.flush(); // 刷新缓存区
					}
				}
			}
			out.close();
			client.close(); // 关闭与客户端的连接

		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
