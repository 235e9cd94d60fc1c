/*
 * Answers every request from the in-memory Data of the last start call. One server is made per JVM
 * on the host and port of backendUrl, and each later start only replaces its data. No request
 * header is read: whoever data.profile names is the signed-in user.
 */
package com.garnetec.core.stubs;

import com.garnetec.core.dal.dto.MessageItem;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's backend on the loopback URL of configuration.json, serving the calls of
 * MessengerManager and UserProfileManager on the data its starter gives. Sign-in is not rebuilt.
 */
public class BackendStub {
  private static final long TYPING_DURATION = 5000;
  private static BackendStub running;
  private final Gson gson = new Gson();
  public Data data;

  public static class Data {
    public JsonObject profile;
    public List<JsonObject> rooms = new ArrayList<>();
    public List<MessageItem> messages = new ArrayList<>();
    public List<Typing> typing = new ArrayList<>();
  }

  public static class Typing {
    public String roomId;
    public String userId;
    public String userName;
    public long expiresIn;
    transient long until;
  }

  private BackendStub(URI url) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  public static synchronized BackendStub start(String dataJson) throws IOException {
    if (running == null) {
      String configuration = new String(Files.readAllBytes(Paths.get("src/main/assets/configuration.json")), StandardCharsets.UTF_8);
      running = new BackendStub(URI.create(new Gson().fromJson(configuration, JsonObject.class).get("backendUrl").getAsString()));
    }
    running.load(dataJson);
    return running;
  }

  private synchronized void load(String dataJson) {
    data = gson.fromJson(dataJson, Data.class);
    for (Typing typing : data.typing) {
      typing.until = System.currentTimeMillis() + typing.expiresIn;
    }
  }

  private synchronized void handle(HttpExchange exchange) throws IOException {
    String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
    Map<String, String> query = new HashMap<>();
    String rawQuery = exchange.getRequestURI().getRawQuery();
    for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
      query.put(pair.split("=")[0], URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
    }
    String route = exchange.getRequestMethod() + " " + (path.length > 2 ? path[2] : path.length);
    String signedInId = data.profile != null ? data.profile.get("id").getAsString() : null;
    JsonObject room = path.length < 2 ? null : data.rooms.stream()
        .filter(candidate -> candidate.get("id").getAsString().equals(path[1])).findFirst().orElse(null);
    List<MessageItem> messages = path.length < 2 ? null : data.messages.stream().filter(message -> message.getRoomId().equals(path[1]))
        .sorted(Comparator.comparingLong(MessageItem::getCreatedAt)).collect(Collectors.toList());
    if (path[0].equals("profile")) {
      respond(exchange, data.profile != null ? 200 : 401, data.profile);
    } else if (room == null) {
      respond(exchange, 404, null);
    } else if (route.equals("GET 2")) {
      respond(exchange, 200, room);
    } else if (route.equals("GET messages")) {
      // Paging works on the room's messages sorted oldest first. With no anchor, the newest limit
      // messages come back; before gives up to limit messages just older than the anchor, after
      // gives those just newer; an anchor not in the room gives an empty list.
      int limit = Integer.parseInt(query.getOrDefault("limit", "20"));
      String anchor = query.getOrDefault("before", query.get("after"));
      int index = messages.stream().map(MessageItem::getId).collect(Collectors.toList()).indexOf(anchor);
      int from = query.containsKey("after") ? index + 1 : Math.max(0, (query.containsKey("before") ? index : messages.size()) - limit);
      int to = query.containsKey("after") ? Math.min(messages.size(), from + limit) : query.containsKey("before") ? index : messages.size();
      respond(exchange, 200, index < 0 && anchor != null ? new ArrayList<>() : messages.subList(from, to));
    } else if (route.equals("DELETE messages")) {
      MessageItem message = messages.stream().filter(candidate -> candidate.getId().equals(path[3])).findFirst().orElse(null);
      if (message != null && message.getUserId().equals(signedInId)) {
        data.messages.remove(message);
      }
      respond(exchange, message == null ? 404 : message.getUserId().equals(signedInId) ? 204 : 403, null);
    } else if (route.equals("POST typing") && signedInId != null) {
      JsonObject body = gson.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
      data.typing.removeIf(typing -> typing.roomId.equals(path[1]) && typing.userId.equals(signedInId));
      if (body.get("typing").getAsBoolean()) {
        Typing typing = new Typing();
        typing.roomId = path[1];
        typing.userId = signedInId;
        typing.userName = data.profile.get("name").getAsString();
        typing.until = System.currentTimeMillis() + TYPING_DURATION;
        data.typing.add(typing);
      }
      respond(exchange, 204, null);
    } else if (route.equals("GET typing")) {
      long now = System.currentTimeMillis();
      data.typing.forEach(typing -> typing.expiresIn = typing.until - now);
      respond(exchange, 200, data.typing.stream().filter(typing -> typing.roomId.equals(path[1])
          && !typing.userId.equals(signedInId) && typing.expiresIn > 0).collect(Collectors.toList()));
    } else {
      respond(exchange, 404, null);
    }
  }

  private void respond(HttpExchange exchange, int status, Object body) throws IOException {
    byte[] bytes = body == null ? new byte[0] : gson.toJson(body).getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream outputStream = exchange.getResponseBody()) {
      outputStream.write(bytes);
    }
  }
}
