/*
 * STAND-IN, not LorsaTia code: the usage database that DatabaseWriter posts to (a DynamoDB-style
 * HTTP endpoint taking signed PutItem requests) can't be had here. This is a small local HTTP
 * server on 127.0.0.1 (JDK com.sun.net.httpserver) that takes the put-item request, keeps the
 * item so that it can be read back, and answers as the endpoint does. It checks no signature.
 */
package com.lorsatia.cores9api.usage;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class UsageDatabaseStandIn {

  private final HttpServer server;
  private final List<JsonObject> items = new ArrayList<JsonObject>();
  private final List<String> tableNames = new ArrayList<String>();

  /**
   * Starts the stand-in on a free port of the loopback address.
   * @throws IOException if the server cannot be started
   */
  public UsageDatabaseStandIn() throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  /** @return the URL of the endpoint, for the setting that points the writer at it */
  public String getUrl() {
    return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
  }

  /** @return the items put so far, in order */
  public synchronized List<JsonObject> getItems() {
    return new ArrayList<JsonObject>(items);
  }

  /** @return the table name of each item put so far */
  public synchronized List<String> getTableNames() {
    return new ArrayList<String>(tableNames);
  }

  public void stop() {
    server.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException {
    String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
    byte[] body;
    try (InputStream in = exchange.getRequestBody()) {
      body = in.readAllBytes();
    }
    int status = 200;
    String answer = "{}";
    try {
      if (!"POST".equals(exchange.getRequestMethod()) || target == null || !target.endsWith(".PutItem")) {
        throw new IllegalArgumentException("only PutItem is served");
      }
      JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
      JsonObject item = request.getAsJsonObject("Item");
      if (item == null || !request.has("TableName")) {
        throw new IllegalArgumentException("a put-item request needs TableName and Item");
      }
      synchronized (this) {
        tableNames.add(request.get("TableName").getAsString());
        items.add(item);
      }
    } catch (RuntimeException e) {
      status = 400;
      JsonObject error = new JsonObject();
      error.addProperty("__type", "ValidationException");
      error.addProperty("message", String.valueOf(e.getMessage()));
      answer = error.toString();
    }
    byte[] out = answer.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/x-amz-json-1.0");
    exchange.sendResponseHeaders(status, out.length);
    try (OutputStream os = exchange.getResponseBody()) {
      os.write(out);
    }
  }
}
