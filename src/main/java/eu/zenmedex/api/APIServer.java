package eu.zenmedex.api;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Runnable to run in its own Thread.
 */
public class APIServer implements Runnable {

    private volatile boolean isAlive = true;
    private List<APIClient> clients;
    private ServerSocket sock;

    /**
     * Run by OneMoreAPI#onEnable in its own Thread.
     * Creates the ServerSocket for the API and manages APIClient connections.
     */
    public void run() {
        clients = new ArrayList<APIClient>();

        try {
            sock = new ServerSocket(OneMoreAPI.config.getInt("apiport"));
            OneMoreAPI.log.info("[OneMoreAPI] [Server] Server started on port " + sock.getLocalPort() + ".");
        } catch (IOException e) {
            OneMoreAPI.log.severe("[OneMoreAPI] [Server] Couldn't open listening socket.");
            return;
        }

        while (isAlive) {
            Socket cs = null;

            for (Object item : clients.toArray()) {
                APIClient c = (APIClient)item;
                if (!c.isAlive)
                    clients.remove(item);
            }

            try {
                cs = sock.accept();
            } catch (IOException e) {
                if (!isAlive)
                    return;

                OneMoreAPI.log.warning("[OneMoreAPI] [Server] Error accepting new client.");
                continue;
            }
            APIClient c = new APIClient(cs);
            (new Thread(c)).start();
            clients.add(c);
        }
    }

    /**
     * Terminates the ServerSocket for the API and its clients, and ends the Thread it runs in.
     */
    public void stop() {
        isAlive = false;
        if (sock == null)
            return;
        try {
            sock.close();
        } catch (IOException e) {
            OneMoreAPI.log.severe("[OneMoreAPI] [Server] Error closing listening socket.");
        }

        for (Object item : clients.toArray())
            ((APIClient)item).stop();
    }
}
