/*
 * Stand-in for the app's update server, which is outside code. It answers /version.txt with
 * "version:N" in GBK, N being its version setting, and serves the apk file it is given as
 * /whjkdatareceive.apk. Start: java -cp target/classes standin.UpdateServer PORT VERSION APK
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class UpdateServer {
    private UpdateServer() {
    }

    public static HttpServer start(int port, int version, Path apk) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/version.txt",
                exchange -> send(exchange, ("version:" + version).getBytes(Charset.forName("GBK"))));
        server.createContext("/whjkdatareceive.apk", exchange -> send(exchange, Files.readAllBytes(apk)));
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Paths.get(args[2]));
        System.out.println("update server on http://127.0.0.1:" + args[0] + "/, version " + args[1]);
    }
}
