/*
 * Runs two HTTP handlers on a free loopback port. One records every GraphQL request body and
 * answers with a model URL on the same server; the other serves the model's bytes. Constructing
 * the object starts the server and sets the system property, and close clears the property and
 * stops the server, so it suits try-with-resources.
 */
package com.lorletix.spatialify;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A graph server on loopback for the model fetch: it answers SpatialConversionModelsQuery with the
 * URL of the tiny depth model, which it serves too. The app is pointed at it through the
 * hmp.graph_url setting.
 */
public final class ModelServer implements AutoCloseable {
    /**
     * Request bodies in arrival order, in a copy-on-write list because the handlers run on the
     * server's threads while the test reads the list.
     */
    public final List<String> queries = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public ModelServer() throws IOException {
        // Port 0 lets the system pick a free port, and the base URL is built from the port that
        // was actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/graphql", exchange -> {
            queries.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            send(exchange, ("{\"data\":{\"spatial_conversion_models_from_manifold\":\"" + base
                    + "/models/tiny_depth.onnx\"}}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/models/", exchange -> send(exchange, TinyDepthModel.bytes()));
        server.start();
        System.setProperty("hmp.graph_url", base + "/graphql");
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        // Sends the exact body length as the content length, then the body; closing the exchange
        // ends the response.
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @Override
    public void close() {
        // Cleared so the setting does not outlive the server.
        System.clearProperty("hmp.graph_url");
        server.stop(0);
    }
}
