/*
 * Reads the members file at start, one member per non-blank, non-# line of seven
 * whitespace-separated fields, with comma lists for spaces and invite spaces, and "-" for no job
 * number, which getMyMemberInfo answers with data null. A session matches when Access-Token and
 * the Qz-Id header's space both fit one member. The invite check takes qz_id from the query when
 * above zero, else the header, and isAdmin=1 grants power. The activity lookup needs a valid
 * session but reports the member matching member_id and qz_id, the last such line winning.
 */
package com.galnovex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the company's API server, on the JDK's own HTTP server, loopback only. It serves
 * the member's info (job number), the invite permission and a member's activity, looking each
 * answer up in a members file (see members.txt beside it) from the request: the session headers
 * Access-Token and Qz-Id, and the query. Replies are {"errorCode":0,"data":{...}}; an unknown
 * session, member or space gets {"errorCode":1001 or 1002,"message":...}.
 * Run: java stubs/com/galnovex/stubserver/ApiStubServer.java PORT MEMBERS_FILE (PORT 0 = any).
 */
public class ApiStubServer {

    private static class Member {
        String token;
        int id;
        List<String> spaces;
        String jobNumber;
        List<String> inviteSpaces;
        String feedCount;
        String lastActive;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("API stand-in on http://" + server.getAddress().getHostString() + ":"
                + server.getAddress().getPort());
    }

    public static HttpServer start(int port, String membersFile) throws IOException {
        final List<Member> members = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(membersFile), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.trim().split("\\s+");
            Member m = new Member();
            m.token = f[0];
            m.id = Integer.parseInt(f[1]);
            m.spaces = Arrays.asList(f[2].split(","));
            m.jobNumber = "-".equals(f[3]) ? null : f[3];
            m.inviteSpaces = Arrays.asList(f[4].split(","));
            m.feedCount = f[5];
            m.lastActive = f[6];
            members.add(m);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/user/getMyMemberInfo", ex -> {
            Member me = session(ex, members);
            if (me == null) {
                error(ex, 1001, "unknown session");
            } else {
                ok(ex, me.jobNumber == null ? "null" : "{\"jobNumber\":\"" + me.jobNumber + "\"}");
            }
        });
        server.createContext("/user/hasInvitePermission", ex -> {
            Member me = session(ex, members);
            Map<String, String> q = query(ex);
            String qz = Integer.parseInt(q.get("qz_id")) > 0 ? q.get("qz_id") : ex.getRequestHeaders().getFirst("Qz-Id");
            if (me == null || !me.spaces.contains(qz)) {
                error(ex, 1001, "unknown session or space");
            } else {
                boolean power = me.inviteSpaces.contains(qz) || "1".equals(q.get("isAdmin"));
                ok(ex, "{\"hasPower\":\"" + (power ? 1 : 0) + "\"}");
            }
        });
        server.createContext("/v4/user/getMyActiveInfo", ex -> {
            Map<String, String> q = query(ex);
            Member other = null;
            for (Member m : members) {
                if (String.valueOf(m.id).equals(q.get("member_id")) && m.spaces.contains(q.get("qz_id"))) {
                    other = m;
                }
            }
            if (session(ex, members) == null) {
                error(ex, 1001, "unknown session");
            } else if (other == null) {
                error(ex, 1002, "unknown member");
            } else {
                ok(ex, "{\"feedCount\":" + other.feedCount + ",\"lastActiveTime\":\"" + other.lastActive + "\"}");
            }
        });
        server.start();
        return server;
    }

    /** The member whose token the request carries, if they are in the request's current space. */
    private static Member session(HttpExchange ex, List<Member> members) {
        String token = ex.getRequestHeaders().getFirst("Access-Token");
        for (Member m : members) {
            if (m.token.equals(token) && m.spaces.contains(ex.getRequestHeaders().getFirst("Qz-Id"))) {
                return m;
            }
        }
        return null;
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    private static void ok(HttpExchange ex, String data) throws IOException {
        send(ex, "{\"errorCode\":0,\"data\":" + data + "}");
    }

    private static void error(HttpExchange ex, int code, String message) throws IOException {
        send(ex, "{\"errorCode\":" + code + ",\"message\":\"" + message + "\"}");
    }

    private static void send(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
