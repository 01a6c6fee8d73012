/*
 * Runs Connection.connect on its own named thread, so PushClient.connect returns once the thread
 * starts; closeConnection and disconnect interrupt it.
 */
package com.daldato.dc2dm;

import com.daldato.dc2dm.net.Connection;

class ConnectThread extends Thread {
    final PushClient client;
    
    private Connection connection;

    public ConnectThread(PushClient client, Connection connection, String name) {
        super(name);
        this.client = client;
        this.connection = connection;
    }

    @Override
    public void run() {
        client.log("Start to connect");
        connection.connect();
    }
}
