package com.belsatec.iscooter;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app store's details page (Constants.UPDATE_URL + package), which the update
 * check (utils.CheckAppUpdataUtils) asks for the newest version and no machine here can reach.
 * A local HTTP server on 127.0.0.1, on a free port, whose page carries the version it is given
 * the way the store page does: itemprop="softwareVersion"> 1.2.0 </div>. The app is pointed at it
 * through the preference CheckAppUpdataUtils.PREFERENCES_STORE_URL = url().
 */
public class StoreServer {
    private final HttpServer server;

    public StoreServer(String version) throws IOException {
        final byte[] page = ("<html><body><div itemprop=\"softwareVersion\"> " + version
                + " </div></body></html>").getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        server.start();
    }

    /** The page's address, http://127.0.0.1:port/store/apps/details */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/store/apps/details";
    }

    public void stop() {
        server.stop(0);
    }
}
