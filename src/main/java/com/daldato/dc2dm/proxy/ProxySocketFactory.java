package com.daldato.dc2dm.proxy;

import java.io.IOException;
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
        return createProxySocket(host.getHostAddress(), port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) {
        throw new UnsupportedOperationException("Not supported method");
    }

    private Socket createProxySocket(String host, int port) throws IOException {
        LOG.info("Creating proxy socket, proxy addr:" + proxyConfig.getHost() + ", port:" + proxyConfig
                .getPort());

        return new Socket(proxyConfig.getHost(), proxyConfig.getPort());
    }
}
