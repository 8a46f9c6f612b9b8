/*
 * Thread that opens a TCP connection, sends one request line and logs the single line it gets
 * back. The string passed to the constructor is held until run, which executes after start(). run
 * passes it to connectToServer, which chains requestSocket, sendMsg and receiveMsg on the same
 * socket. Each step logs failures through LogMgr instead of throwing, so the caller gets neither a
 * result nor an error back.
 */
package com.lannero.suiwoo.common.socket;

import com.lannero.suiwoo.common.util.LogMgr;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * 客户端Socket，请求服务器端数据
 */
public class ClientSocket extends Thread {
    private String requestStr;

    public ClientSocket(String str) {
        requestStr = str;
    }

    @Override
    public void run() {
        connectToServer(requestStr);
    }

    private void connectToServer(String str) {
        Socket orderSocket = requestSocket("192.168.0.114", 3000);
        // requestSocket returns null on an unknown host or a connection error, and in that case
        // nothing is sent.
        if (orderSocket != null) {
            sendMsg(orderSocket, str);
            String receiverStr = receiveMsg(orderSocket);
            if (receiverStr == null) {
                LogMgr.d("receiveMsg===null");
            } else {
                LogMgr.d("receiveMsg===" + receiverStr);
            }
        }
    }

    private Socket requestSocket(String ip, int port) {
        Socket socket = null;
        try {
            socket = new Socket(ip, port);
        } catch (UnknownHostException e) {
            LogMgr.e("requestSocket===UnknownHostException");
        } catch (IOException e) {
            LogMgr.e("requestSocket===IOException");
        }

        return socket;
    }

    private void sendMsg(Socket socket, String str) {
        try {
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
            // Removes every newline and appends exactly one, so "a\nb" is sent as "ab\n" and a
            // reader using readLine sees it as a single line. Any "\r" is left in place.
            str = str.replace("\n", "") + "\n";
            writer.write(str);
            writer.flush();
        } catch (IOException e) {
            LogMgr.e("sendMsg===IOException");
        }
    }

    private String receiveMsg(Socket socket) {
        String response = null;
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // Reads up to the first line break and gives null if the peer closes before sending
            // anything.
            response = br.readLine();
        } catch (IOException e) {
            LogMgr.e("receiveMsg===IOException");
        }

        return response;
    }
}
