// Stand-in for the game's settings server, which can't be reached here: answers
// POST /api/v1/hello?pkg=&cc= with stubs/server/settings.json, URL-encoded and encrypted under
// ApiCrypter's key, as hex text. The app reaches it as its HTTP proxy (http.proxyHost/Port).
package com.pelrevel;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.crypto.Cipher;

public class HelloServer {

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/api/v1/hello", exchange -> {
            System.out.println("hello " + exchange.getRequestURI().getRawQuery());
            byte[] reply;
            try {
                String settings = new String(Files.readAllBytes(Paths.get("stubs/server/settings.json")), StandardCharsets.UTF_8);
                byte[] encrypted = ApiCrypter.cipher(Cipher.ENCRYPT_MODE).doFinal(
                        URLEncoder.encode(settings, "UTF-8").getBytes(StandardCharsets.UTF_8));
                StringBuilder hex = new StringBuilder();
                for (byte b : encrypted) {
                    hex.append(String.format("%02x", b));
                }
                reply = hex.toString().getBytes(StandardCharsets.US_ASCII);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        System.out.println("hello server on 127.0.0.1:" + args[0]);
    }
}
