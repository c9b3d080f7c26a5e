/*
 * Tests start the plug-in by building a Server on a fresh temporary folder, after writing a config
 * that names a free port and a password quoted with spaces around it. Requests "Password: secret"
 * are still accepted, so the tests rely on the comparison ignoring that whitespace. Requests go to
 * that port over a raw socket as CRLF lines. The expected replies are "OK", "OK" plus the
 * comma-joined players, "FAIL", or nothing when the password is wrong or missing. After every test
 * the instance returned by GetInstance is disabled.
 */
package eu.zenmedex.api;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plug-in in the stand-in server on a temporary folder and talks to its port.
 */
class OneMoreAPITest {

    @TempDir
    File folder;
    File configFile;
    String config;
    int port;

    @BeforeEach
    void enable() throws Exception {
        // Port 0 makes the system pick a free port, and closing the socket releases it so the
        // plug-in can bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // PluginManager gives the plug-in the data folder plugins/<name from plugin.yml>, so the
        // config has to sit there before the server starts.
        configFile = new File(folder, "plugins/OneMoreAPI/onemoreapi.yml");
        configFile.getParentFile().mkdirs();
        config = "apiport: " + port + "\npassword: ' secret '\n";
        Files.writeString(configFile.toPath(), config);
        // The constructor loads and enables the plug-in before it returns, and Alice and Bob
        // become the online players.
        new Server(folder, "Alice", "Bob");
    }

    @AfterEach
    void disable() {
        OneMoreAPI.GetInstance().onDisable();
    }

    private String send(String request) throws Exception {
        // Only ConnectException is retried, up to 31 attempts 100 ms apart, which covers a
        // listener that is not yet open.
        for (int tries = 0;; tries++) {
            try (Socket s = new Socket("localhost", port)) {
                // A server that never closes the connection fails the test after 5 seconds instead
                // of hanging it.
                s.setSoTimeout(5000);
                s.getOutputStream().write(request.getBytes());
                // Reads until the server closes, so "" means it closed without writing anything.
                return new String(s.getInputStream().readAllBytes());
            } catch (ConnectException e) {
                if (tries == 30)
                    throw e;
                Thread.sleep(100);
            }
        }
    }

    @Test
    void enableKeepsConfigOrCreatesDefault() throws Exception {
        assertEquals("OK\r\n\r\n", send("POST say hi\r\nPassword: secret\r\n\r\n"));
        // An existing config must stay byte for byte as written.
        assertEquals(config, Files.readString(configFile.toPath()));
        disable();

        File fresh = new File(folder, "fresh");
        // With no config, the plug-in must copy its bundled onemoreapi.yml unchanged.
        new Server(fresh);
        assertArrayEquals(getClass().getResourceAsStream("/onemoreapi.yml").readAllBytes(),
            Files.readAllBytes(new File(fresh, "plugins/OneMoreAPI/onemoreapi.yml").toPath()));
        // The default config chooses the port itself.
        port = OneMoreAPI.config.getInt("apiport");
        assertEquals("OK\r\n\r\n", send("CK\r\n\r\n"));
    }

    @Test
    void checkAnswersWithoutPassword() throws Exception {
        assertEquals("OK\r\n\r\n", send("CK\r\n\r\n"));
        assertEquals("", send("\r\n\r\n"));
    }

    @Test
    void postRunsConsoleCommand() throws Exception {
        // A thread-safe list, since records may be published from a thread other than the
        // asserting one.
        List<String> logged = new CopyOnWriteArrayList<>();
        Handler handler = new Handler() {
            public void publish(LogRecord r) {
                logged.add(r.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        };
        OneMoreAPI.log.addHandler(handler);
        try {
            assertEquals("OK\r\n\r\n", send("POST say hello world\r\nPassword: secret\r\n\r\n"));
            assertTrue(logged.contains("[Server] hello world"));
            // dispatchCommand knows only "say ", so any other command is refused.
            assertEquals("FAIL\r\n\r\n", send("POST nosuchcommand\r\nPassword: secret\r\n\r\n"));
        } finally {
            // The logger is static, so the handler must not outlive this test.
            OneMoreAPI.log.removeHandler(handler);
        }
    }

    @Test
    void getListsPlayers() throws Exception {
        // The names follow the order of getOnlinePlayers.
        assertEquals("OK\r\nAlice,Bob\r\n\r\n", send("GET players\r\nPassword: secret\r\n\r\n"));
        assertEquals("FAIL\r\n\r\n", send("GET worlds\r\nPassword: secret\r\n\r\n"));
    }

    @Test
    void wrongOrMissingPasswordGetsNoAnswer() throws Exception {
        assertEquals("", send("GET players\r\nPassword: wrong\r\n\r\n"));
        assertEquals("", send("POST say hi\r\n\r\n"));
    }

    @Test
    void requestOver16KBIsCutOff() throws Exception {
        // 16 * 1024 + 1 = 16385 bytes with no line end.
        assertEquals("", send("x".repeat(16 * 1024 + 1)));
    }

    @Test
    void disableClosesPort() throws Exception {
        assertEquals("OK\r\n\r\n", send("CK\r\n\r\n"));
        // This connection sends nothing, yet the next request must still be answered, and
        // disabling must end it with end-of-stream.
        try (Socket idle = new Socket("localhost", port)) {
            idle.setSoTimeout(5000);
            assertEquals("OK\r\n\r\n", send("CK\r\n\r\n"));
            disable();
            assertEquals(-1, idle.getInputStream().read());
        }
        assertThrows(ConnectException.class, () -> {
            for (int tries = 0; tries < 30; tries++) {
                new Socket("localhost", port).close();
                Thread.sleep(100);
            }
        });

        // With the port taken, enabling and disabling must still complete without throwing.
        try (ServerSocket busy = new ServerSocket(port)) {
            new Server(folder);
            disable();
        }
    }
}
