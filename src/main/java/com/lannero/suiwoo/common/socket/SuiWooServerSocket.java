/*
 * Single-threaded echo server. The constructor binds a listening socket on PORT with a backlog of
 * 100. run then accepts clients one at a time, reads one line from each, writes it back and closes
 * the connection. If binding fails, serverSocket stays null and run ends at once. The current
 * client's reader and writer are kept in fields so closeSocket can close them after SendMsg.
 */
package com.lannero.suiwoo.common.socket;

import android.text.TextUtils;

import com.lannero.suiwoo.common.util.LogMgr;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * 服务器端Socket，将收到的消息发回客户端
 */
public class SuiWooServerSocket extends Thread {
    public static final int PORT = 5233;
    /**
     * Null when binding failed, which is why responseSocket checks it before calling accept.
     */
    private ServerSocket serverSocket = null;
    private BufferedReader reader;
    private BufferedWriter writer;

    public SuiWooServerSocket() {
        createSocket();
    }

    @Override
    public void run() {
        Socket clientSocket;
        String receivedStr;
        // Clients are handled strictly one after another. A client that never sends a newline
        // holds up all the others. The loop ends only when there is no bound server socket or
        // accept fails, and null is returned.
        while (true) {
            clientSocket = responseSocket();
            if (clientSocket == null) {
                break;
            }
            receivedStr = receiveMsg(clientSocket);
            // The echo goes out without a newline, because readLine stripped it. A client reading
            // lines sees the reply end when closeSocket closes the connection.
            SendMsg(clientSocket, receivedStr);
            closeSocket(clientSocket);
        }
    }

    private void createSocket() {
        try {
            serverSocket = new ServerSocket(PORT, 100);
        } catch (IOException e) {
            LogMgr.e("createSocket===UnknownHostException");
        }
    }

    private void closeSocket(Socket socket) {
        try {
            if (reader != null) {
                reader.close();
            }
            if (writer != null) {
                writer.close();
            }
            socket.close();
        } catch (IOException e) {
            LogMgr.e("closeSocket===IOException");
        }
    }

    private Socket responseSocket() {
        Socket socket = null;
        if (serverSocket == null) {
            return null;
        }
        try {
            socket = serverSocket.accept();
        } catch (IOException e) {
            LogMgr.e("responseSocket===IOException");
        }

        return socket;
    }

    private String receiveMsg(Socket socket) {
        String receivedStr = null;
        try {
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // Returns null if the client closes without sending a line.
            receivedStr = reader.readLine();
            LogMgr.d("receiveMsg===" + receivedStr);
        } catch (IOException e) {
            LogMgr.e("receiveMsg===IOException");
        }

        return receivedStr;
    }

    private void SendMsg(Socket socket, String sendStr) {
        try {
            // Empty or null input writes nothing, so the client just gets a closed connection.
            if (!TextUtils.isEmpty(sendStr)) {
                writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
                writer.write(sendStr);
                writer.flush();
            }
        } catch (IOException e) {
            LogMgr.e("SendMsg===IOException");
        }
    }

    /**
     * Entry point that starts the server thread; the JVM stays alive while run waits in accept.
     */
    public static void main(String args[]) {
        SuiWooServerSocket serverSocket = new SuiWooServerSocket();
        serverSocket.start();
    }
}
