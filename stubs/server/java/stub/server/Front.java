/*
 * Stands in for the backend's HTTPS front: it takes the app's TLS connections on 127.0.0.1:443
 * and hands each to the Backend's plain HTTP server. The request line goes on as it arrived,
 * except that each byte above 127 goes as %XX: the app puts text such as the kanban category into
 * its URLs unencoded, so its UTF-8 bytes arrive raw, which the JDK's server refuses (400); the
 * Backend's query decoding turns the %XX back into those bytes. Every answer closes its
 * connection, so a connection's first line is its only request line.
 */
package stub.server;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLContext;

final class Front {

    private Front() {
    }

    /** Listens on 127.0.0.1:443 with the context's key and passes on to the server at port. */
    static void open(SSLContext context, int port) throws Exception {
        ServerSocket listener = context.getServerSocketFactory()
                .createServerSocket(443, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket app = listener.accept();
                    Socket server = new Socket("127.0.0.1", port);
                    daemon(() -> pass(app, server, true));
                    daemon(() -> pass(server, app, false));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    /** Copies from one socket to the other, the request line with its raw bytes as %XX. */
    private static void pass(Socket from, Socket to, boolean request) {
        try (InputStream in = new BufferedInputStream(from.getInputStream());
                OutputStream out = to.getOutputStream()) {
            for (int b = request ? in.read() : -1; b != -1; b = b == '\n' ? -1 : in.read()) {
                out.write(b < 128 ? new byte[] {(byte) b}
                        : String.format("%%%02X", b).getBytes(StandardCharsets.US_ASCII));
            }
            in.transferTo(out);
        } catch (Exception closed) {
            // either side has gone
        } finally {
            try {
                from.close();
                to.close();
            } catch (Exception ignored) {
                // already closed
            }
        }
    }
}
