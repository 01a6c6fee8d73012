/*
 * Creates sockets that connect without going through any proxy. The two-argument overloads make an
 * unconnected socket with Proxy.NO_PROXY and then connect it, so an installed proxy selector is
 * not consulted. The overloads that take a local address use the plain Socket constructors
 * instead.
 */
package com.daldato.dc2dm.proxy;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

import javax.net.SocketFactory;

/**
 * Direct socket factory to create socket directly.
 */
public class DirectSocketFactory extends SocketFactory {
    @Override
    public Socket createSocket(String host, int port) throws IOException {
        // NO_PROXY forces a direct route; connect without a timeout argument blocks until the
        // connection succeeds or fails.
        Socket socket = new Socket(Proxy.NO_PROXY);
        InetSocketAddress isa = new InetSocketAddress(host, port);
        socket.connect(isa);
        return socket;
    }

    @Override
    public Socket createSocket(String address, int port, InetAddress clientAddress, int clientPort)
            throws IOException {
        // Binds the local end to clientAddress and clientPort and connects in one step; a local
        // port of 0 lets the system choose one.
        return new Socket(address, port, clientAddress, clientPort);
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        Socket socket = new Socket(Proxy.NO_PROXY);
        InetSocketAddress isa = new InetSocketAddress(address, port);
        socket.connect(isa);
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress clientAddress,
            int clientPort) throws IOException {
        return new Socket(address, port, clientAddress, clientPort);
    }
}
