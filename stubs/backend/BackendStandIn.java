// Stand-in for the app's REST backend (not to be had): a JDK HTTP server on a free loopback port that keeps
// accounts, sessions and the band records the app uploads in memory and answers the calls of interfaces/*
// from them. Weather (nearest city) and news come from stubs/backend/cities.json and news.json (with the
// article pages and photos).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BackendStandIn {

    static final long MIN = 60000L, HOUR = 60 * MIN, DAY = 24 * HOUR;
    static final String UNCONFIRMED = "Você precisa confirmar sua conta antes de continuar.";
    static final String[] GENDERS = {"m", "f", "o"};
    static final String[] SPORTS = {"surf", "ciclismo", "triathlon", "skate", "mergulho", "natação", "windsurf"};
    static final Gson GSON = new Gson();
    static final SecureRandom RANDOM = new SecureRandom();

    static HttpServer server;
    static String base;
    static int versionCode = 1;
    static boolean nullNews;
    static int nextId = 1;
    static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();
    static final List<String[]> MAILS = new ArrayList<>();

    static class Account {
        int id;
        String email, password, confirmToken, resetToken;
        boolean confirmed;
        String name = "", imageUrl = "", weight = "", height = "", gender = "";
        Date birthday;
        JsonArray sports = new JsonArray();
        Map<String, String> sessions = new HashMap<>(); // client -> access-token
        Map<String, TreeMap<Long, JsonObject>> records = new HashMap<>(); // kind -> time -> record
    }

    /** Starts the server once and returns its base URL, e.g. "http://127.0.0.1:PORT/". */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", BackendStandIn::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        return base;
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** Forgets every account, record and mail, and sets the version code back to 1. */
    public static synchronized void reset() {
        ACCOUNTS.clear();
        MAILS.clear();
        versionCode = 1;
    }

    /** The "android" version code get_app_info answers; higher than the app's sends it to the update screen. */
    public static synchronized void setVersionCode(int code) {
        versionCode = code;
    }

    /** The next news list is answered with a successful reply that holds no list (JSON null). */
    public static synchronized void answerNextNewsWithoutAList() {
        nullNews = true;
    }

    /** Creates an account as sign-up does (confirmed or still waiting for its link). */
    public static synchronized void createAccount(String name, String email, String password, boolean confirmed) {
        Account a = new Account();
        a.name = name;
        a.email = email.toLowerCase(Locale.ROOT);
        a.password = password;
        a.confirmed = confirmed;
        a.id = nextId++;
        ACCOUNTS.put(a.email, a);
        if (!confirmed) sendConfirmation(a);
    }

    /** The link of the last confirmation mail of a still unconfirmed account, or null. */
    public static synchronized String confirmationLink(String email) {
        Account a = ACCOUNTS.get(email.toLowerCase(Locale.ROOT));
        return a == null || a.confirmToken == null ? null : base + "api/v1/auth/confirmation?confirmation_token=" + a.confirmToken;
    }

    public static synchronized void confirm(String email) {
        Account a = ACCOUNTS.get(email.toLowerCase(Locale.ROOT));
        a.confirmed = true;
        a.confirmToken = null;
    }

    /** Texts of the mails "sent" to this address, oldest first. */
    public static synchronized List<String> mailsTo(String email) {
        List<String> list = new ArrayList<>();
        for (String[] m : MAILS) if (m[0].equalsIgnoreCase(email)) list.add(m[1]);
        return list;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("backend " + start());
        System.out.println("s3 " + S3StandIn.start());
    }

    static void handle(HttpExchange x) throws IOException {
        try {
            String m = x.getRequestMethod(), p = x.getRequestURI().getPath();
            Map<String, String> q = new HashMap<>();
            if (x.getRequestURI().getRawQuery() != null)
                for (String kv : x.getRequestURI().getRawQuery().split("&")) {
                    String[] s = kv.split("=", 2);
                    q.put(URLDecoder.decode(s[0], "UTF-8"), s.length > 1 ? URLDecoder.decode(s[1], "UTF-8") : "");
                }
            JsonElement in = new JsonParser().parse(new InputStreamReader(x.getRequestBody(), StandardCharsets.UTF_8));
            JsonObject b = in.isJsonObject() ? in.getAsJsonObject() : new JsonObject();
            synchronized (BackendStandIn.class) {
                route(x, m + " " + p, q, b);
            }
        } catch (Exception e) {
            send(x, 500, errors("Erro interno: " + e));
        }
    }

    static void route(HttpExchange x, String r, Map<String, String> q, JsonObject b) throws IOException {
        if (r.equals("GET /api/v1/get_app_info")) {
            JsonObject v = new JsonObject();
            v.addProperty("android", versionCode);
            JsonObject o = new JsonObject();
            o.add("version_code", v);
            send(x, 200, o);
        } else if (r.equals("POST /api/v1/auth")) signUp(x, b);
        else if (r.equals("POST /api/v1/auth/sign_in")) signIn(x, b);
        else if (r.equals("GET /api/v1/auth/confirmation")) {
            Account a = null;
            for (Account c : ACCOUNTS.values()) if (c.confirmToken != null && c.confirmToken.equals(q.get("confirmation_token"))) a = c;
            if (a == null) { html(x, 404, "<h1>Link de confirmação inválido.</h1>"); return; }
            a.confirmed = true;
            a.confirmToken = null;
            html(x, 200, "<h1>Conta confirmada.</h1><p>Você já pode entrar no aplicativo.</p>");
        } else if (r.equals("POST /api/v1/resend_confirmation")) {
            Account a = ACCOUNTS.get(str(b, "email").toLowerCase(Locale.ROOT));
            JsonObject o = new JsonObject();
            if (a == null) {
                o.addProperty("status", 404);
                o.addProperty("error", "Não encontramos uma conta com o e-mail " + str(b, "email") + ".");
            } else if (a.confirmed) {
                o.addProperty("status", 422);
                o.addProperty("error", "Esta conta já foi confirmada.");
            } else {
                sendConfirmation(a);
                o.addProperty("status", 200);
                o.addProperty("message", "E-mail de confirmação reenviado para " + a.email + ".");
            }
            send(x, 200, o);
        } else if (r.equals("POST /api/v1/auth/password")) {
            Account a = ACCOUNTS.get(str(b, "email").toLowerCase(Locale.ROOT));
            if (a == null) { send(x, 404, errors("Não foi possível encontrar o usuário com o e-mail '" + str(b, "email") + "'.")); return; }
            a.resetToken = token();
            mail(a.email, "Para criar uma nova senha, use o código " + a.resetToken);
            JsonObject o = new JsonObject();
            o.addProperty("success", true);
            o.addProperty("message", "Você receberá um e-mail com instruções sobre como redefinir sua senha em alguns minutos.");
            send(x, 200, o);
        } else if (r.equals("GET /api/v1/weather")) weather(x, q);
        else if (r.equals("GET /perfil")) {
            Account a = session(x);
            JsonArray list = new JsonArray();
            for (String s : SPORTS) {
                JsonObject o = new JsonObject();
                o.addProperty("nome", s);
                o.addProperty("is_selected", a != null && a.sports.toString().contains("\"" + s + "\""));
                list.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("sports", list);
            send(x, 200, o);
        } else if (r.matches("GET /news/\\d+\\.png")) {
            // A news photo: a plain placeholder, one solid colour of its own.
            int n = Integer.parseInt(r.replaceAll("\\D", ""));
            BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 320 * 180; i++) img.setRGB(i % 320, i / 320, Color.HSBtoRGB(n / 5f, 0.6f, 0.6f));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            reply(x, 200, "image/png", png.toByteArray());
        } else if (r.startsWith("GET /news/")) {
            JsonArray news = read("news.json").getAsJsonArray();
            int i = Integer.parseInt(r.substring(10)) - 1;
            if (i < 0 || i >= news.size()) { html(x, 404, "<h1>Notícia não encontrada.</h1>"); return; }
            JsonObject n = news.get(i).getAsJsonObject();
            html(x, 200, "<h1>" + str(n, "title") + "</h1>" + str(n, "body"));
        } else if (r.startsWith("GET /api/v1/") || r.startsWith("PUT /api/v1/") || r.startsWith("POST /api/v1/")) {
            Account a = session(x);
            if (a == null) send(x, 401, errors("Você precisa entrar ou se cadastrar antes de continuar."));
            else authenticated(x, a, r, q, b);
        } else send(x, 404, errors("Rota não encontrada: " + r));
    }

    static void authenticated(HttpExchange x, Account a, String r, Map<String, String> q, JsonObject b) throws IOException {
        switch (r) {
            case "GET /api/v1/user": send(x, 200, user(a)); break;
            case "PUT /api/v1/user":
                String e = update(a, b);
                if (e != null) send(x, 422, errors(e)); else send(x, 200, user(a));
                break;
            case "POST /api/v1/steps": store(x, a, "steps", b); break;
            case "POST /api/v1/sleeps": store(x, a, "sleeps", b); break;
            case "POST /api/v1/heart_rates": store(x, a, "heart_rates", b); break;
            case "GET /api/v1/activities": activities(x, a, q.get("range")); break;
            case "GET /api/v1/sleeps": sleeps(x, a, q.get("range")); break;
            case "GET /api/v1/heart_rates": heartRates(x, a); break;
            case "GET /api/v1/news":
                JsonArray news = read("news.json").getAsJsonArray();
                for (int i = 0; i < news.size(); i++) {
                    JsonObject n = news.get(i).getAsJsonObject();
                    n.addProperty("article_url", base + "news/" + (i + 1));
                    if (!str(n, "image_url").isEmpty()) n.addProperty("image_url", base + str(n, "image_url"));
                }
                send(x, 200, nullNews ? JsonNull.INSTANCE : news);
                nullNews = false;
                break;
            default: send(x, 404, errors("Rota não encontrada: " + r));
        }
    }

    static void signUp(HttpExchange x, JsonObject b) throws IOException {
        String email = str(b, "email").toLowerCase(Locale.ROOT);
        List<String> e = new ArrayList<>();
        if (email.isEmpty()) e.add("E-mail não pode ficar em branco");
        else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) e.add("E-mail não é válido");
        else if (ACCOUNTS.containsKey(email)) e.add("E-mail já está em uso");
        e.addAll(passwordErrors(b));
        Account a = new Account();
        String u = update(a, b);
        if (u != null) e.add(u);
        if (!e.isEmpty()) {
            JsonObject o = errors(e.toArray(new String[0]));
            o.addProperty("status", "error");
            send(x, 422, o);
            return;
        }
        a.email = email;
        a.password = str(b, "password");
        a.id = nextId++;
        ACCOUNTS.put(email, a);
        sendConfirmation(a);
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.add("data", user(a));
        send(x, 200, o);
    }

    static List<String> passwordErrors(JsonObject b) {
        List<String> e = new ArrayList<>();
        String pw = str(b, "password");
        if (pw.isEmpty()) e.add("Senha não pode ficar em branco");
        else if (pw.length() < 6) e.add("Senha é muito curto (mínimo: 6 caracteres)");
        if (b.has("password_confirmation") && !pw.equals(str(b, "password_confirmation")))
            e.add("Confirmação de senha não é igual a Senha");
        return e;
    }

    static void signIn(HttpExchange x, JsonObject b) throws IOException {
        Account a = ACCOUNTS.get(str(b, "email").toLowerCase(Locale.ROOT));
        if (a == null || !a.password.equals(str(b, "password"))) {
            send(x, 401, errors("Credenciais de login inválidas. Por favor, tente novamente."));
        } else if (!a.confirmed) {
            send(x, 401, errors(UNCONFIRMED));
        } else {
            String client = token();
            a.sessions.put(client, token());
            headers(x, a, client);
            JsonObject o = new JsonObject();
            o.add("data", user(a));
            send(x, 200, o);
        }
    }

    /** The account of the request's client/uid/access-token headers (answered back), or null. */
    static Account session(HttpExchange x) {
        Account a = ACCOUNTS.get(String.valueOf(x.getRequestHeaders().getFirst("uid")).toLowerCase(Locale.ROOT));
        String client = x.getRequestHeaders().getFirst("client");
        if (a == null || client == null || !String.valueOf(a.sessions.get(client)).equals(x.getRequestHeaders().getFirst("access-token")))
            return null;
        headers(x, a, client);
        return a;
    }

    static void headers(HttpExchange x, Account a, String client) {
        x.getResponseHeaders().set("access-token", a.sessions.get(client));
        x.getResponseHeaders().set("client", client);
        x.getResponseHeaders().set("uid", a.email);
        x.getResponseHeaders().set("token-type", "Bearer");
    }

    static JsonObject user(Account a) {
        JsonObject u = new JsonObject();
        u.addProperty("id", a.id);
        u.addProperty("uid", a.email);
        u.addProperty("email", a.email);
        u.addProperty("name", a.name);
        u.addProperty("image_url", a.imageUrl);
        u.addProperty("weight", a.weight);
        u.addProperty("height", a.height);
        u.addProperty("gender", a.gender);
        if (a.birthday != null) u.addProperty("birthday", iso(a.birthday.getTime()));
        u.add("feed", a.sports); // the sports chosen, read by the app as User.feed
        return u;
    }

    /** Applies the user fields of a sign-up or PUT body; returns an error text or null. */
    static String update(Account a, JsonObject b) {
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonNull()) continue;
            switch (e.getKey()) {
                case "name": a.name = v.getAsString(); break;
                case "image_url": a.imageUrl = v.getAsString(); break;
                case "weight": a.weight = v.getAsString(); break;
                case "height": a.height = v.getAsString(); break;
                case "sports": a.sports = v.getAsJsonArray(); break;
                case "gender":
                    if (v.getAsJsonPrimitive().isNumber() && v.getAsInt() >= 0 && v.getAsInt() < GENDERS.length) a.gender = GENDERS[v.getAsInt()];
                    else if (v.getAsJsonPrimitive().isString()) a.gender = v.getAsString();
                    else return "Sexo inválido";
                    break;
                case "birthday":
                    Long t = time(v.getAsString());
                    if (t == null) return "Data de nascimento inválida";
                    a.birthday = new Date(t);
                    break;
            }
        }
        return null;
    }

    /** Keeps each uploaded record by its time (a record sent again replaces the old one). */
    static void store(HttpExchange x, Account a, String kind, JsonObject b) throws IOException {
        TreeMap<Long, JsonObject> recs = records(a, kind);
        JsonArray created = new JsonArray();
        if (b.has(kind) && b.get(kind).isJsonArray())
            for (JsonElement e : b.getAsJsonArray(kind)) {
                JsonObject o = e.getAsJsonObject();
                Long t = o.has("date") && !o.get("date").isJsonNull() ? time(o.get("date").getAsString()) : null;
                if (t == null && o.has("time") && o.get("time").getAsLong() > 0) t = o.get("time").getAsLong();
                if (t == null) continue; // e.g. {"NODATA":"NODATA"}
                o.addProperty("id", nextId++);
                o.addProperty("registered_at", iso(t));
                o.addProperty("registered_timestamp", t);
                recs.put(t, o);
                created.add(o);
            }
        send(x, 201, created);
    }

    static TreeMap<Long, JsonObject> records(Account a, String kind) {
        if (!a.records.containsKey(kind)) a.records.put(kind, new TreeMap<Long, JsonObject>());
        return a.records.get(kind);
    }

    /** Steps per day of the last 7 days (week) or per week of the last 4 weeks (month), with totals. */
    static void activities(HttpExchange x, Account a, String range) throws IOException {
        if (!"week".equals(range) && !"month".equals(range)) { send(x, 400, errors("Período inválido: " + range)); return; }
        int n = range.equals("week") ? 7 : 4, days = range.equals("week") ? 1 : 7;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_YEAR, 1 - n * days);
        JsonArray series = new JsonArray();
        long total = 0;
        for (int i = 0; i < n; i++) {
            long from = c.getTimeInMillis();
            c.add(Calendar.DAY_OF_YEAR, days);
            long steps = 0;
            for (JsonObject o : records(a, "steps").subMap(from, c.getTimeInMillis()).values())
                if (o.has("step")) steps += o.get("step").getAsLong();
            JsonObject s = new JsonObject();
            s.addProperty("beginning", iso(from));
            s.addProperty("steps", steps);
            series.add(s);
            total += steps;
        }
        JsonObject o = new JsonObject();
        o.add("series", series);
        o.addProperty("total_steps", total);
        o.addProperty("total_distance", Math.round(total * 0.7)); // metres, 0.7 m a step
        o.addProperty("total_calories", Math.round(total * 0.04)); // kcal
        send(x, 200, o);
    }

    /**
     * Sleep records mark the start of a state (mode 1 deep, 2 light, anything else awake). A night runs from
     * the first deep/light record to the next awake record (or a gap of over 4 h). The range (day, week,
     * month = last 1, 7, 30 days) holds the nights that ended in it; durations are in minutes.
     */
    static void sleeps(HttpExchange x, Account a, String range) throws IOException {
        Integer days = "day".equals(range) ? 1 : "week".equals(range) ? 7 : "month".equals(range) ? 30 : null;
        if (days == null) { send(x, 400, errors("Período inválido: " + range)); return; }
        List<long[]> nights = new ArrayList<>(); // start, end, deep ms, light ms
        long[] cur = null;
        long prev = 0;
        int prevMode = 0;
        for (Map.Entry<Long, JsonObject> e : records(a, "sleeps").entrySet()) {
            long t = e.getKey();
            int mode = e.getValue().has("mode") ? e.getValue().get("mode").getAsInt() : 0;
            if (cur != null && t - prev > 4 * HOUR) cur = null;
            if (cur != null) {
                cur[prevMode == 1 ? 2 : 3] += t - prev;
                cur[1] = t;
                if (mode != 1 && mode != 2) cur = null;
            } else if (mode == 1 || mode == 2) nights.add(cur = new long[]{t, t, 0, 0});
            prev = t;
            prevMode = mode;
        }
        long now = System.currentTimeMillis(), deep = 0, light = 0;
        JsonArray last = new JsonArray();
        for (int i = nights.size() - 1; i >= 0; i--) {
            long[] s = nights.get(i);
            if (s[1] < now - days * DAY || s[0] > now) continue;
            JsonObject o = new JsonObject();
            o.addProperty("started_at", iso(s[0]));
            o.addProperty("ended_at", iso(s[1]));
            last.add(o);
            deep += s[2] / MIN;
            light += s[3] / MIN;
        }
        JsonObject o = new JsonObject();
        o.add("last_sleeps", last);
        o.addProperty("deep_sleep", String.valueOf(deep));
        o.addProperty("light_sleep", String.valueOf(light));
        o.addProperty("total_sleep", String.valueOf(deep + light));
        send(x, 200, o);
    }

    /** Every heart-rate reading, newest first, and their average ("media"). */
    static void heartRates(HttpExchange x, Account a) throws IOException {
        JsonArray list = new JsonArray();
        long sum = 0;
        for (Map.Entry<Long, JsonObject> e : records(a, "heart_rates").descendingMap().entrySet()) {
            JsonObject r = e.getValue(), o = new JsonObject();
            o.addProperty("id", r.get("id").getAsInt());
            o.addProperty("registered_at", new SimpleDateFormat("dd/MM/yyyy").format(new Date(e.getKey())));
            o.addProperty("registered_time", new SimpleDateFormat("HH:mm").format(new Date(e.getKey())));
            o.addProperty("account", r.has("account") ? r.get("account").getAsInt() : 0);
            o.addProperty("synced", r.has("synced") ? r.get("synced").getAsInt() : 0);
            o.addProperty("registered_type", r.has("type") ? r.get("type").getAsInt() : 0);
            o.addProperty("registered_value", r.has("value") ? r.get("value").getAsInt() : 0);
            sum += o.get("registered_value").getAsInt();
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("heart_rates", list);
        o.addProperty("media", list.size() == 0 ? 0 : Math.round((double) sum / list.size()));
        send(x, 200, o);
    }

    /** The nearest city of cities.json, with the moon of today computed from the synodic month. */
    static void weather(HttpExchange x, Map<String, String> q) throws IOException {
        double lat, lng;
        try {
            lat = Math.toRadians(Double.parseDouble(q.get("lat")));
            lng = Math.toRadians(Double.parseDouble(q.get("long")));
        } catch (RuntimeException e) {
            send(x, 400, errors("Informe lat e long."));
            return;
        }
        JsonObject best = null;
        double min = Double.MAX_VALUE;
        for (JsonElement e : read("cities.json").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            double la = Math.toRadians(c.get("lat").getAsDouble()), lo = Math.toRadians(c.get("long").getAsDouble());
            double d = Math.acos(Math.min(1, Math.sin(lat) * Math.sin(la) + Math.cos(lat) * Math.cos(la) * Math.cos(lng - lo)));
            if (d < min) { min = d; best = c; }
        }
        double age = ((System.currentTimeMillis() - 947182440000L) / (29.530588853 * DAY)) % 1; // from the new moon of 2000-01-06 18:14 UTC
        String[] phases = {"Lua Nova", "Lua Crescente", "Quarto Crescente", "Crescente Gibosa", "Lua Cheia", "Minguante Gibosa", "Quarto Minguante", "Lua Minguante"};
        JsonObject city = new JsonObject(), moon = new JsonObject(), o = new JsonObject();
        city.addProperty("name", best.get("name").getAsString());
        moon.addProperty("visibility", Math.round((1 - Math.cos(2 * Math.PI * age)) * 50) + "%");
        moon.addProperty("phase", phases[(int) Math.floor(age * 8 + 0.5) % 8]);
        o.add("city", city);
        o.add("weather", best.get("weather"));
        o.add("sea", best.get("sea"));
        o.add("moon", moon);
        send(x, 200, o);
    }

    static void sendConfirmation(Account a) {
        a.confirmToken = token();
        mail(a.email, "Confirme sua conta pelo link: " + base + "api/v1/auth/confirmation?confirmation_token=" + a.confirmToken);
    }

    static void mail(String to, String text) {
        MAILS.add(new String[]{to, text});
        System.out.println("[backend] e-mail para " + to + ": " + text);
    }

    static String token() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static String iso(long t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(t));
    }

    /** Parses the app's date formats ("yyyy-MM-dd'T'HH:mm:ss.SSSZ", ISO with "Z", band "yyyy-MM-dd HH:mm:ss"). */
    static Long time(String s) {
        for (String f : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"})
            try {
                return new SimpleDateFormat(f).parse(s).getTime();
            } catch (ParseException e) {
                // next format
            }
        return null;
    }

    static JsonElement read(String file) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/backend", file)), StandardCharsets.UTF_8));
    }

    static JsonObject errors(String... messages) {
        JsonArray list = new JsonArray();
        for (String m : messages) list.add(m);
        JsonObject o = new JsonObject();
        o.add("errors", list);
        return o;
    }

    static void send(HttpExchange x, int code, JsonElement body) throws IOException {
        reply(x, code, "application/json; charset=utf-8", GSON.toJson(body));
    }

    static void html(HttpExchange x, int code, String body) throws IOException {
        reply(x, code, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>");
    }

    static void reply(HttpExchange x, int code, String type, String body) throws IOException {
        reply(x, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange x, int code, String type, byte[] bytes) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(bytes);
        }
    }
}
