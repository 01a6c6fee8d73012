/*
 * Checks the socket factory of an HTTP proxy config against a one-shot proxy on loopback:
 * answerConnect records the CONNECT request's header lines, grants the tunnel, and writes five
 * bytes that the client reads as if the target had sent them. One test checks the request line and
 * the tunnelled bytes; the other checks the authorization header built from the configured
 * credentials.
 */
package com.daldato.dc2dm.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProxySocketFactoryTest {
    @Test
    public void tunnelsToTargetThroughConnect() throws Exception {
        // Port 0 takes any free port, the backlog is 1, and the socket is bound to loopback only.
        // try-with-resources closes it even when an assertion fails.
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Written on the proxy thread and read on the test thread, hence a thread-safe list.
            List<String> request = new CopyOnWriteArrayList<>();
            Thread proxyThread = answerConnect(proxy, request);

            ProxyConfig config = ProxyConfig.createHttp("localhost", proxy.getLocalPort(), null, null);
            try (Socket socket = config.createSocketFactory().createSocket("push.dc2dm.example", 7788)) {
                // Reading exactly "frame" shows the factory consumed the proxy's status line and
                // blank line and left the stream at the first tunnelled byte.
                assertEquals("frame", new String(socket.getInputStream().readNBytes(5)));
            }
            // Joining guarantees that every header line has been added before the test reads the
            // list.
            proxyThread.join();
            assertEquals("CONNECT push.dc2dm.example:7788 HTTP/1.1", request.get(0));
        }
    }

    @Test
    public void sendsTheConfiguredCredentialsToTheProxy() throws Exception {
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            List<String> request = new CopyOnWriteArrayList<>();
            Thread proxyThread = answerConnect(proxy, request);

            ProxyConfig config = ProxyConfig.createHttp("localhost", proxy.getLocalPort(), "alice", "secret");
            config.createSocketFactory().createSocket("push.dc2dm.example", 7788).close();
            proxyThread.join();
            // The expected header value follows from the name and password passed to createHttp.
            // Closing the socket right after creating it is enough, because the header is sent
            // while the tunnel is set up.
            assertTrue(request.contains("Proxy-Authorization: Basic YWxpY2U6c2VjcmV0"));
        }
    }

    /** A proxy that keeps the lines of one CONNECT request, grants it and sends "frame" down the tunnel. */
    private static Thread answerConnect(ServerSocket proxy, List<String> request) {
        Thread proxyThread = new Thread(() -> {
            try (Socket s = proxy.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                // A request ends at the first empty line, so the recorded lines are the request
                // line and the headers only.
                for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
                    request.add(line);
                }
                s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\nframe".getBytes());
            } catch (IOException e) {
            }
        });
        proxyThread.start();
        return proxyThread;
    }
}
