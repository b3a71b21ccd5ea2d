/*
 * FinQStubServer: a small stand-in for the FinQ app's web service (the WCF-style methods under
 * /FinQ/FinQ.svc/). JDK only (com.sun.net.httpserver). Its data is kept in memory, loaded from a
 * seed file (seed.txt beside this folder), and every reply is computed from that data and the
 * request. The README starts it with
 *   java -cp <classes dir> stubserver.FinQStubServer [port=8085] [seed=stubs/server/seed.txt]
 * and the app's tests run it in-process: start(0, seedPath), port(), reset(), stop().
 * Replies: {"<Method>":[{"error":0,"error_msg":"", ...fields}]}, refusals {"<Method>":[{"error":1,"error_msg":"why"}]}.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FinQStubServer {
    private static final String BASE = "/FinQ/FinQ.svc/";
    // Seed record kinds and their fields in line order; ":i" marks an int field.
    private static final String[][] FORMATS = {
            {"user", "id:i", "name", "email", "password", "imageurl"},
            {"sme", "smeid:i", "name", "designation", "description", "image"},
            {"category", "id", "name", "type:i", "modulecode:i", "chapter:i", "last:i", "unlocked:i"},
            {"quiz", "type", "question", "answer"},
            {"question", "questionid:i", "modulecode:i", "modulename", "askedbyid:i", "lut:i", "question"},
            {"answer", "answerid:i", "questionid:i", "answeredbyid:i", "upvote:i", "downvote:i", "accepted:i",
                    "answered_at", "lut:i", "answer"},
            {"comment", "commentid:i", "answerid:i", "commentedbyid:i", "commented_at", "lut:i", "comment"}};

    private final HttpServer server;
    private final String seedPath;
    private final Map<String, List<Map<String, Object>>> data = new HashMap<>();
    private final Map<String, Integer> scores = new HashMap<>(); // "quizid/userid" -> latest score
    private int smeVersion, quizVersion, qaVersion;

    private FinQStubServer(int port, String seedPath) throws IOException {
        this.seedPath = seedPath;
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(BASE, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
    }

    public static FinQStubServer start(int port, String seedPath) throws IOException {
        return new FinQStubServer(port, seedPath);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Drops every change and reloads the seed file. */
    @SuppressWarnings("unchecked")
    public synchronized void reset() throws IOException {
        data.clear();
        scores.clear();
        smeVersion = quizVersion = qaVersion = 1;
        for (String[] f : FORMATS) data.put(f[0], new ArrayList<Map<String, Object>>());
        for (String line : Files.readAllLines(Paths.get(seedPath), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] v = line.split("\t", -1);
            Map<String, Object> rec = new LinkedHashMap<>();
            for (String[] f : FORMATS) {
                if (!f[0].equals(v[0])) continue;
                for (int i = 1; i < f.length; i++) {
                    String[] name = f[i].split(":");
                    rec.put(name[0], name.length > 1 ? (Object) Integer.valueOf(v[i]) : v[i]);
                }
            }
            if (v[0].equals("quiz")) {
                List<Map<String, Object>> cats = data.get("category");
                ((List<Map<String, Object>>) cats.get(cats.size() - 1).get("quizzes")).add(rec);
            } else {
                if (v[0].equals("category")) rec.put("quizzes", new ArrayList<Map<String, Object>>());
                data.get(v[0]).add(rec);
            }
        }
        for (Map<String, Object> q : data.get("question")) q.put("askedby", user(q.get("askedbyid")).get("name"));
        for (Map<String, Object> a : data.get("answer")) a.put("answeredby", user(a.get("answeredbyid")).get("name"));
        for (Map<String, Object> c : data.get("comment")) c.put("commentedby", user(c.get("commentedbyid")).get("name"));
    }

    private void serve(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getRawPath().substring(BASE.length()).split("/", -1);
        String method = path[0];
        String[] raw = path;
        int from = 1;
        if (ex.getRequestMethod().equals("POST")) {
            raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split(",", -1);
            from = 0;
        }
        String[] args = new String[4];
        for (int i = 0; i < args.length; i++)
            args[i] = from + i < raw.length ? URLDecoder.decode(raw[from + i], "UTF-8") : "";
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("error", 0);
        reply.put("error_msg", "");
        int status = 200;
        try {
            synchronized (this) {
                if (!call(method, args, reply)) status = 404;
            }
        } catch (RuntimeException e) {
            reply.clear();
            reply.put("error", 1);
            reply.put("error_msg", e instanceof IllegalStateException ? e.getMessage() : "Bad request");
        }
        Map<String, Object> body = new LinkedHashMap<>();
        List<Object> one = new ArrayList<>();
        one.add(reply);
        body.put(method, one);
        StringBuilder sb = new StringBuilder();
        json(sb, body);
        byte[] bytes = sb.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Fills reply with the method's fields; returns false for an unknown method. */
    private boolean call(String method, String[] a, Map<String, Object> r) {
        if (method.equals("Login")) {
            for (Map<String, Object> u : data.get("user")) {
                if (((String) u.get("email")).equalsIgnoreCase(a[0]) && u.get("password").equals(a[1])) {
                    r.put("id", u.get("id"));
                    r.put("name", u.get("name"));
                    r.put("email", u.get("email"));
                    r.put("imageurl", u.get("imageurl"));
                    return true;
                }
            }
            throw new IllegalStateException("Invalid email or password");
        } else if (method.equals("GetDownloadCall")) {
            r.put("sme", !a[1].equals(String.valueOf(smeVersion)));
            r.put("quiz", !a[2].equals(String.valueOf(quizVersion)));
            r.put("qa", !a[3].equals(String.valueOf(qaVersion)));
        } else if (method.equals("SyncSMEData")) {
            r.put("version", smeVersion);
            r.put("smes", data.get("sme"));
        } else if (method.equals("GetQuizData")) {
            r.put("version", quizVersion);
            r.put("categories", data.get("category"));
        } else if (method.equals("GetQAData")) {
            r.put("version", qaVersion);
            r.put("questions", data.get("question"));
            r.put("answers", data.get("answer"));
            r.put("comments", data.get("comment"));
        } else if (method.equals("GetAnswer")) {
            Map<String, Object> ans = answer(a[1]);
            if (!ans.get("questionid").equals(Integer.valueOf(a[0]))) throw new IllegalStateException("Unknown answer");
            r.putAll(ans);
        } else if (method.equals("UpdateQAAnswer")) {
            Map<String, Object> ans = answer(a[0]);
            if (ans.get("answeredbyid").equals(Integer.valueOf(a[2]))) throw new IllegalStateException("Not allowed!");
            String up = a[1].equals("1") ? "upvote" : "downvote", down = a[1].equals("1") ? "downvote" : "upvote";
            if (a[1].equals("1") || a[1].equals("2")) {
                ans.put(up, (Integer) ans.get(up) + 1);
                if (a[3].equals("1")) ans.put(down, Math.max(0, (Integer) ans.get(down) - 1));
            } else if (a[1].equals("3")) {
                ans.put("accepted", 1 - (Integer) ans.get("accepted"));
            } else {
                throw new IllegalStateException("Unknown type");
            }
            ans.put("lut", now());
            qaVersion++;
            for (String k : new String[]{"answerid", "upvote", "downvote", "accepted"}) r.put(k, ans.get(k));
        } else if (method.equals("InsertQAComment")) {
            Map<String, Object> ans = answer(a[0]);
            if (a[2].trim().isEmpty()) throw new IllegalStateException("Comment is empty");
            int id = 0;
            for (Map<String, Object> c : data.get("comment")) id = Math.max(id, (Integer) c.get("commentid"));
            r.put("commentid", id + 1);
            r.put("comment", a[2]);
            r.put("answerid", ans.get("answerid"));
            r.put("commentedby", user(Integer.valueOf(a[1])).get("name"));
            r.put("commentedbyid", Integer.valueOf(a[1]));
            r.put("commented_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            r.put("lut", now());
            Map<String, Object> rec = new LinkedHashMap<>(r);
            rec.remove("error");
            rec.remove("error_msg");
            data.get("comment").add(rec);
            qaVersion++;
        } else if (method.equals("UpdateQuizUserMapping")) {
            int score = Integer.parseInt(a[2]);
            scores.put(scoreKey(a[0], a[1]), score);
            r.put("quizid", a[0]);
            r.put("userid", Integer.valueOf(a[1]));
            r.put("score", score);
        } else if (method.equals("GetCertificate")) {
            Integer score = scores.get(scoreKey(a[0], a[1]));
            if (score == null || score < 80) throw new IllegalStateException("No passing score recorded");
            Object name = user(Integer.valueOf(a[1])).get("name"), quiz = null;
            for (Map<String, Object> c : data.get("category")) if (c.get("id").equals(a[0])) quiz = c.get("name");
            r.put("name", name);
            r.put("quiz", quiz);
            r.put("score", score);
            r.put("certificate", "This certifies that " + name + " has completed " + quiz + " with a score of " + score + "%.");
        } else {
            r.clear();
            r.put("error", 1);
            r.put("error_msg", "Unknown method");
            return false;
        }
        return true;
    }

    private Map<String, Object> user(Object id) {
        for (Map<String, Object> u : data.get("user")) if (u.get("id").equals(id)) return u;
        throw new IllegalStateException("Unknown user");
    }

    private Map<String, Object> answer(String aid) {
        for (Map<String, Object> ans : data.get("answer")) if (ans.get("answerid").equals(Integer.valueOf(aid))) return ans;
        throw new IllegalStateException("Unknown answer");
    }

    private static String scoreKey(String quizid, String userid) {
        return quizid + "/" + Integer.valueOf(userid);
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    private static void json(StringBuilder sb, Object v) {
        if (v instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sep);
                json(sb, e.getKey());
                sb.append(':');
                json(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object o : (List<?>) v) {
                sb.append(sep);
                json(sb, o);
                sep = ",";
            }
            sb.append(']');
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else {
            sb.append('"');
            for (char ch : String.valueOf(v).toCharArray()) {
                if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
                else if (ch == '\n') sb.append("\\n");
                else if (ch == '\r') sb.append("\\r");
                else if (ch == '\t') sb.append("\\t");
                else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
                else sb.append(ch);
            }
            sb.append('"');
        }
    }

    public static void main(String[] args) throws IOException {
        FinQStubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8085,
                args.length > 1 ? args[1] : "stubs/server/seed.txt");
        System.out.println("FinQ stub server at http://127.0.0.1:" + s.port() + BASE);
    }
}
