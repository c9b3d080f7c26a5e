/*
 * Serves one TCP connection: it reads bytes until a blank line (CRLF CRLF) ends the request,
 * capped at 16KB, answers once and closes. The first line picks the action: "POST <command>" runs
 * the command on the console and answers OK or FAIL, "GET players" returns the online names, and a
 * line starting "CK" gets OK with no password. POST and GET need a header line "Password:
 * <configured password>". stop clears isAlive, which the server loop uses to drop finished
 * clients.
 */
package eu.zenmedex.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.bukkit.entity.Player;

/**
 * Implements Runnable to run in its own Thread.
 */
public class APIClient implements Runnable {

    /**
     * Cleared by stop; the read loop checks it, so a stop from another thread also ends reading.
     */
    public boolean isAlive = true;
    private Socket s;

    /**
     * Constructs a new APIClient and assigns it a Socket.
     *
     * @param s the client Socket to use.
     */
    public APIClient(Socket s) {
        this.s = s;
    }

    @Override
    public void run() {
        InputStream is = null;
        OutputStream os = null;
        String buffer;
        try {
            is = s.getInputStream();
            os = s.getOutputStream();
            // A silent client makes read throw after 30 seconds, which is handled as a read
            // failure.
            s.setSoTimeout(30 * 1000);
            buffer = "";
        } catch (IOException e) {
            OneMoreAPI.log.warning("[OneMoreAPI] [Client] Coudln't open communication streams.");
            stop();
            return;
        }

        while (!buffer.contains("\r\n\r\n") && isAlive) {
            try {
                int c = is.read();
                // -1 means the peer closed before the blank line, so no reply is sent.
                if (c == -1) {
                    stop();
                    return;
                }
                buffer += (char)c;
            } catch (IOException e) {
                OneMoreAPI.log.warning("[OneMoreAPI] [Client] Reading unexpectedly failed.");
                stop();
                return;
            }

            // Checked after each byte, so at most 16384 chars are kept before the connection is
            // cut.
            if (buffer.length() > 16 * 1024) {
                OneMoreAPI.log.warning("[OneMoreAPI] [Client] Communication exceeded 16KB. Terminating.");
                stop();
                return;
            }
        }

        // The limit -1 keeps trailing empty strings, e.g. "POST say hi\r\nPassword: x\r\n\r\n"
        // gives four elements, the last two empty.
        String[] lines = buffer.split("\r\n", -1);
        // Because of &&, the password is checked only for a matching verb; a POST with a wrong
        // password falls through every branch and gets no reply.
        if (StringHelper.BeginsWith(lines[0], "POST ") && CheckPassword(lines)) {
            // Drops "POST ", e.g. "POST say hi" runs "say hi".
            String command = lines[0].substring(5);
            if (OneMoreAPI.ConsoleExec(command)) {
                if (!WriteToStream(os, "OK\r\n\r\n"))
                    return;
            } else {
                if (!WriteToStream(os, "FAIL\r\n\r\n"))
                    return;
            }
        } else if (StringHelper.BeginsWith(lines[0], "GET ") && CheckPassword(lines)) {
            String command = lines[0].substring(4);
            if (command.equalsIgnoreCase("players")) {
                Player[] players = OneMoreAPI.GetInstance().getServer().getOnlinePlayers();
                String[] playerlist = new String[players.length];
                
                int i = 0;
                for (Player p : players) {
                    playerlist[i++] = p.getName();
                }
                String list = StringHelper.Implode(playerlist, ",");
                // With players Alice and Bob this sends "OK\r\nAlice,Bob\r\n\r\n"; with none, the
                // list line is empty.
                if (!WriteToStream(os, "OK\r\n" + list + "\r\n\r\n"))
                	return;
            } else {
                if (!WriteToStream(os, "FAIL\r\n\r\n"))
                    return;
            }
        } else if (StringHelper.BeginsWith(lines[0], "CK")) {
            if (!WriteToStream(os, "OK\r\n\r\n"))
                return;
        }

        // Also reached by requests no branch matched, which are closed without a reply.
        stop();
    }

    /**
     * The configured password is trimmed but request lines are not, so a trailing space in the
     * header fails.
     */
    private boolean CheckPassword(String[] lines) {
        String chk = "Password: " + OneMoreAPI.config.getString("password").trim();

        for (String l : lines) {
            if (equalsConstantTime(l, chk)) {
                return true;
            }
        }

        OneMoreAPI.log.warning("[OneMoreAPI] [Client] Wrong or missing password from "
        + s.getInetAddress().getHostAddress() + ".");
        return false;
    }

    private static boolean equalsConstantTime(String a, String b) {
        // A length mismatch makes diff nonzero at once, e.g. 2 ^ 3 = 1; the loop then ORs in every
        // char difference without stopping early.
        int diff = a.length() ^ b.length();
        int n = Math.min(a.length(), b.length());
        for (int i = 0; i < n; i++) {
            diff |= a.charAt(i) ^ b.charAt(i);
        }
        return diff == 0;
    }

    private boolean WriteToStream(OutputStream os, String msg) {
        try {
            os.write(StringHelper.ToByteArray(msg));
        } catch (IOException e) {
            OneMoreAPI.log.warning("[OneMoreAPI] [Client] Writing response failed. Terminating.");
            stop();
            // The socket is already closed, so callers just return instead of calling stop again.
            return false;
        }
        return true;
    }

    /**
     * Terminates the communication with the client.
     */
    public void stop() {
        try {
            s.close();
        } catch (IOException e) {
            OneMoreAPI.log.warning("[OneMoreAPI] [Client] Terminating client socket failed.");
        }

        isAlive = false;
    }
}
