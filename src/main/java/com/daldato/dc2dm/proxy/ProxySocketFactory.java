/*
 * Opens sockets that reach a target through an HTTP proxy tunnel. Three createSocket overloads
 * hand off to createProxySocket and ignore any local address argument; the InetAddress overload
 * with a local address throws. createProxySocket connects to the proxy named by the shared
 * ProxyConfig, sends a CONNECT request, and returns the socket once the proxy answers with a 2xx
 * status. After that the caller reads and writes the target's stream directly.
 */
package com.daldato.dc2dm.proxy;

import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.logging.Logger;

import javax.net.SocketFactory;

/**
 * Proxy socket factory which create socket through HTTP proxy.
 */
public class ProxySocketFactory extends SocketFactory {
    private static final Logger LOG = Logger.getLogger(ProxySocketFactory.class.getName());
    private ProxyConfig proxyConfig;

    public ProxySocketFactory(ProxyConfig proxyConfig) {
        this.proxyConfig = proxyConfig;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return createProxySocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException {
        return createProxySocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        // An InetAddress target is sent as its literal IP text, so the proxy never sees a host
        // name.
        return createProxySocket(host.getHostAddress(), port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) {
        throw new UnsupportedOperationException("Not supported method");
    }

    private Socket createProxySocket(String host, int port) throws IOException {
        LOG.info("Creating proxy socket, proxy addr:" + proxyConfig.getHost() + ", port:" + proxyConfig
                .getPort());

        // This socket connects to the proxy, not the target; the target appears only in the
        // CONNECT line and the Host header.
        Socket socket = new Socket(proxyConfig.getHost(), proxyConfig.getPort());
        String target = host + ":" + port;
        OutputStream out = socket.getOutputStream();
        // With a user set, adds a Basic header: base64 of "user:password" in UTF-8, kept on one
        // line by NO_WRAP. For example, user "a" with password "b" gives "Basic YTpi". A null user
        // adds nothing.
        String auth = proxyConfig.getUser() == null ? "" : "Proxy-Authorization: Basic " + Base64.encodeToString(
                (proxyConfig.getUser() + ":" + proxyConfig.getPassword()).getBytes("UTF-8"), Base64.NO_WRAP) + "\r\n";
        // The trailing empty "\r\n" ends the header block, and the request goes out as ISO-8859-1
        // bytes.
        out.write(("CONNECT " + target + " HTTP/1.1\r\nHost: " + target + "\r\n" + auth + "\r\n")
                .getBytes("ISO-8859-1"));
        out.flush();

        // The reply header is read byte by byte, so nothing after it is taken from the tunnel.
        InputStream in = socket.getInputStream();
        StringBuilder reply = new StringBuilder();
        // Reading stops at the first blank line, so the returned socket's stream starts right
        // after the proxy's headers.
        while (reply.indexOf("\r\n\r\n") < 0) {
            int c = in.read();
            // End of stream stops the loop with whatever has been read, and the status check below
            // then decides.
            if (c < 0) {
                break;
            }
            // Each byte becomes one char, which is a Latin-1 reading of the header.
            reply.append((char) c);
        }
        // Accepts any HTTP/1.x status from 200 to 299, such as "HTTP/1.1 200 Connection
        // established". The (?s) flag lets .* cross the header line breaks. Any other reply closes
        // the socket and throws with the reply text.
        if (!reply.toString().matches("(?s)HTTP/1\\.\\d 2\\d\\d.*")) {
            socket.close();
            throw new IOException("Proxy refused CONNECT " + target + ": " + reply);
        }
        return socket;
    }
}
