// Stand-in replacement of the app's server for local runs and tests: serves /v4/iPhoneAPI.php from seed data kept in memory.
package sdsserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's server API on localhost: every call is GET /v4/iPhoneAPI.php?method=... (uploadImageForUPC is a
 * multipart POST to the same path); /v4/sds/&lt;id&gt; serves the share link. All state lives in memory.
 */
public final class SdsServer {
    /** Most files handed out by one getSyncTask download or batch step: small, so the seed data's selections span batches. */
    static final int BATCH_SIZE = 2;
    static final String VERIFY_MESSAGE = "Please click the link in your email to verify your account.";
    static final String RESET_MESSAGE = "Your password request has been submitted. Please check your mail.";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final Data data;
    private final Map<String, Task> tasks = new HashMap<>();
    private final Map<Integer, Submission> submissions = new LinkedHashMap<>();
    private final List<Map<String, Object>> faxRequests = new ArrayList<>();
    private int nextUserId, nextTaskId = 7001, nextDownloadId = 90001, nextSubmissionId = 3001, nextTicket = 58001;

    // ---- seed data (data.json) ----
    static final class Data {
        List<User> users; Client client; List<Rec> records;
        Map<String, String> ghsPictograms, dotLabels; Map<String, Map<String, String>> ppe;
    }
    static final class User {
        int id; String firstName, lastName, email, password, apiKey = "", clientId = ""; List<String> favorites = new ArrayList<>();
    }
    static final class Client { String id, name; long updatedAt; List<Sys> systems; }
    static final class Sys { String databaseId, name, url; List<Binder> binders; }
    static final class Binder { String binderId, name, nameFullyQualified; List<String> records; }
    static final class Rec {
        String id, productName, manufacturer, synonyms, productCode, revisionDate, createdDate, phoneEmergency1, phoneEmergency2, generalPhone;
        List<String> upcs = new ArrayList<>(), localDocuments = new ArrayList<>();
        Ghs ghs; Hmis hmis; Nfpa nfpa; Dot dot; List<Ing> ingredients; Physical physical;
    }
    static final class Ghs { String signalWord; List<String> pictograms; List<Stmt> hazardStatements, precautionaryStatements; }
    static final class Stmt { String code, text; }
    static final class Hmis { String health, fire, react, ppe; }
    static final class Nfpa { String health, fire, react, special; }
    static final class Dot { String id, hazardClass, packGroup, table; }
    static final class Ing { String cas, pct, name; }
    static final class Physical { String spg, pH, flashPoint, flashPointSystem, flashPointMethod; }

    // ---- runtime state ----
    static final class Task {
        int userId;
        final Map<String, String> downloads = new LinkedHashMap<>();
        final Set<String> confirmed = new HashSet<>();
    }
    static final class Submission { int id, userId; String ticket, idTblMsdsU, upc, notes; final List<Image> images = new ArrayList<>(); }
    static final class Image { String fileName, md5; byte[] bytes; }
    static final class Part { String fileName; byte[] bytes; }

    private SdsServer(int port) throws IOException {
        try (InputStream in = SdsServer.class.getResourceAsStream("/sdsserver/data.json")) {
            if (in == null) throw new IOException("/sdsserver/data.json is not on the class path");
            data = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        }
        nextUserId = data.users.stream().mapToInt(u -> u.id).max().orElse(100) + 1;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "sdsserver"); t.setDaemon(true); return t; });
        http.setExecutor(executor);
        http.createContext("/v4/", this::handle);
    }

    /** Starts the server on localhost; port 0 picks a free port (see {@link #port()}). */
    public static SdsServer start(int port) throws IOException {
        SdsServer server = new SdsServer(port);
        server.http.start();
        return server;
    }

    public int port() { return http.getAddress().getPort(); }

    /** Adds a system without binders to the client, for a client with more systems than the seed data's two. */
    public synchronized void addSystem(String databaseId, String name, String url) {
        Sys s = new Sys();
        s.databaseId = databaseId; s.name = name; s.url = url; s.binders = new ArrayList<>();
        data.client.systems.add(s);
    }

    private int failStatus;

    /** Every later /v4/iPhoneAPI.php request answers with this HTTP status and a JSON error body, until failWith(0). */
    public synchronized void failWith(int status) { failStatus = status; }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        SdsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("SDS stand-in server on http://localhost:" + server.port() + "/v4/");
        new CountDownLatch(1).await();
    }

    // ---- HTTP plumbing ----
    record Reply(int status, String type, byte[] body, String fileName) {}

    /** One request: its raw (still encoded) query values and body. */
    static final class Req {
        final Map<String, String> raw = new HashMap<>();
        final String method, contentType;
        final byte[] body;

        Req(HttpExchange ex) throws IOException {
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) raw.put(dec(pair.substring(0, eq)), pair.substring(eq + 1));
                else if (!pair.isEmpty()) raw.put(dec(pair), "");
            }
            method = q("method");
            contentType = ex.getRequestHeaders().getFirst("Content-Type");
            body = ex.getRequestBody().readAllBytes();
        }

        /** Value decoded once (what Retrofit encoded). */
        String q(String name) { String v = raw.get(name); return v == null ? "" : dec(v); }
        /** Value decoded twice: the repositories URLEncoder.encode these before Retrofit encodes them again. */
        String dq(String name) { return dec(q(name)); }
        /** Credentials: twice encoded, except in the hand-built generateViewMSDSUrl address. */
        String cred(String name) { return "generateViewMSDSUrl".equals(method) ? q(name) : dq(name); }

        JsonObject json(String name) {
            String v = q(name);
            if (v.isBlank()) return null;
            JsonElement e = JsonParser.parseString(v);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        }

        static String dec(String s) {
            try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                if (path.equals("/v4/iPhoneAPI.php")) reply = failStatus != 0 ? json(failStatus, obj("success", false, "error", true, "message", "Server error " + failStatus)) : api(new Req(ex));
                else if (path.startsWith("/v4/sds/")) reply = sharedPdf(path.substring("/v4/sds/".length()));
                else reply = json(404, obj("success", false, "error", true, "message", "Not found: " + path));
            }
        } catch (JsonParseException | IllegalStateException e) {
            reply = json(400, obj("success", false, "error", true, "message", "Malformed JSON parameter: " + e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(500, obj("success", false, "error", true, "message", "Server error: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        if (reply.fileName() != null) ex.getResponseHeaders().set("Content-Disposition", "inline; filename=\"" + reply.fileName() + "\"");
        ex.sendResponseHeaders(reply.status(), reply.body().length);
        ex.getResponseBody().write(reply.body());
        ex.close();
    }

    static Reply json(int status, Object body) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8), null);
    }

    static Reply ok(Object body) { return json(200, body); }

    /** An ordered JSON object from name/value pairs. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ---- the API ----
    private Reply api(Req r) {
        switch (r.method) {
            case "kha_addUserWithValidation": return register(r);
            case "resetPassword": return resetPassword(r);
            case "":
                return json(400, obj("success", false, "error", true, "message", "No method given"));
            default:
        }
        User u = auth(r);
        if (u == null) return authFailure(r);
        switch (r.method) {
            case "checkUserCredential":
                return ok(obj("success", true, "error", false, "message", "Signed in", "user", userJson(u)));
            case "searchSDS": return search(r);
            case "searchMsdsGeneralDetails": {
                Rec rec = record(r.dq("idTblMsdsU"));
                if (rec == null) return json(203, obj("error", "SDS not found", "code", "404", "message", "SDS not found."));
                return ok(obj("detail", detail(rec), "error", "", "code", "200", "message", ""));
            }
            case "getFavorites":
                return ok(obj("success", true, "error", "", "code", "200", "message", u.favorites.isEmpty() ? "You have no favorites yet." : "",
                        "count", u.favorites.size(), "favorites", favorites(u)));
            case "updateFavorite": return updateFavorite(u, r);
            case "getMSDSUrlShareData": return shareData(r);
            case "addFaxRequest": return fax(u, r);
            case "addUPCtoSDS": return addUpc(u, r);
            case "uploadImageForUPC": return uploadImage(u, r);
            case "getClient":
                return ok(obj("success", true, "error", "", "code", "200", "message", "", "client", clientJson(r.json("clientSelected"))));
            case "getSync": return getSync(r);
            case "getSyncTask": return getSyncTask(u, r);
            case "confirmSDSDownload": return confirm(u, r);
            case "generateViewMSDSUrl": {
                Rec rec = record(r.q("idTblMsdsU"));
                return rec == null ? json(404, obj("success", false, "error", true, "message", "SDS not found.")) : pdfReply(rec);
            }
            default:
                return json(400, obj("success", false, "error", true, "message", "Unknown method " + r.method));
        }
    }

    /** Email+password, or (QR / deep-link sign-in) apiKey+clientId with an empty email. */
    private User auth(Req r) {
        String email = r.cred("userName").trim(), password = r.cred("password"), apiKey = r.cred("apiKey"), clientId = r.cred("clientId");
        for (User u : data.users) {
            if (!email.isEmpty() ? u.email.equalsIgnoreCase(email) && u.password.equals(password)
                    : !apiKey.isEmpty() && apiKey.equals(u.apiKey) && clientId.equals(u.clientId)) return u;
        }
        return null;
    }

    /** The failure each caller reads: success false, error true / an error text, and a message. */
    private Reply authFailure(Req r) {
        String msg = !r.cred("userName").isBlank() ? "Invalid email or password."
                : !r.cred("apiKey").isBlank() ? "This sign-in link is not valid. Please ask your administrator for a new one."
                : "Please sign in.";
        switch (r.method) {
            case "checkUserCredential": case "updateFavorite": case "confirmSDSDownload": case "addUPCtoSDS": case "uploadImageForUPC":
                return ok(obj("success", false, "error", true, "code", "401", "message", msg, "action", ""));
            case "searchMsdsGeneralDetails": // AtGlanceRepository shows the message only for a 2xx other than 200
                return json(203, obj("error", msg, "code", "401", "message", msg));
            case "generateViewMSDSUrl":
                return json(401, obj("success", false, "error", true, "message", msg));
            default:
                return ok(obj("success", false, "error", msg, "code", "401", "message", msg, "title", "Sign-in failed",
                        "records", List.of(), "favorites", List.of(), "count", 0));
        }
    }

    private Reply register(Req r) {
        String first = r.dq("firstName").trim(), last = r.dq("lastName").trim(), email = r.dq("userName").trim(), password = r.dq("password");
        String problem = first.isEmpty() || email.isEmpty() || password.isEmpty() ? "First name, email and password are required."
                : !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "Please enter a valid email address."
                : userByEmail(email) != null ? "An account with this email address already exists."
                : null;
        if (problem != null) return ok(obj("success", false, "error", true, "code", "400", "action", "", "message", problem, "id", 0));
        User u = new User();
        u.id = nextUserId++;
        u.firstName = first; u.lastName = last; u.email = email; u.password = password;
        data.users.add(u);
        return ok(obj("success", true, "error", false, "code", "200", "action", "verify", "message", VERIFY_MESSAGE,
                "id", u.id, "user", obj("id", String.valueOf(u.id))));
    }

    private Reply resetPassword(Req r) {
        String email = r.q("userName").trim(); // ForgotPasswordRepository does not URLEncode it
        if (email.isEmpty() || userByEmail(email) == null)
            return ok(obj("success", false, "error", true, "action", "", "message", "No account was found for that email address."));
        return ok(obj("success", true, "error", false, "action", "reset", "message", RESET_MESSAGE));
    }

    private User userByEmail(String email) {
        return data.users.stream().filter(u -> u.email.equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    private Rec record(String id) {
        return data.records.stream().filter(x -> x.id.equals(id.trim())).findFirst().orElse(null);
    }

    private Map<String, Object> userJson(User u) {
        return obj("id", String.valueOf(u.id), "firstName", u.firstName, "lastName", u.lastName, "email", u.email,
                "favorites", favorites(u), "offlineDownload", 1, "client", clientJson(null));
    }

    private List<Map<String, Object>> favorites(User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : u.favorites) {
            Rec rec = record(id);
            if (rec != null) list.add(obj("idtblMsdsU", rec.id, "manufacturer", rec.manufacturer, "productName", rec.productName));
        }
        return list;
    }

    /**
     * The client's systems; ids and qty as strings (the app reads `client` as Any, so numbers would come back as
     * "1001.0"). With clientSelected {"systems":{"<databaseId>":[...]}} only the selected systems carry their binders.
     */
    private Map<String, Object> clientJson(JsonObject clientSelected) {
        JsonObject selected = clientSelected != null && clientSelected.has("systems") && clientSelected.get("systems").isJsonObject()
                ? clientSelected.getAsJsonObject("systems") : null;
        List<Object> systems = new ArrayList<>();
        for (Sys s : data.client.systems) {
            List<Object> binders = new ArrayList<>();
            if (selected == null || selected.has(s.databaseId)) for (Binder b : s.binders)
                binders.add(obj("binderId", b.binderId, "qty", String.valueOf(b.records.size()), "name", b.name,
                        "nameFullyQualified", b.nameFullyQualified));
            systems.add(obj("databaseId", s.databaseId, "name", s.name, "url", s.url, "totalSds", systemRecords(s).size(), "binders", binders));
        }
        return obj("systems", systems, "updatedAt", data.client.updatedAt);
    }

    private static Set<String> systemRecords(Sys s) {
        Set<String> ids = new LinkedHashSet<>();
        for (Binder b : s.binders) ids.addAll(b.records);
        return ids;
    }

    private Sys system(String databaseId) {
        return data.client.systems.stream().filter(s -> s.databaseId.equals(databaseId)).findFirst().orElse(null);
    }

    // ---- search ----
    private Reply search(Req r) {
        String upc = r.dq("upc").trim(), term = r.dq("searchTerm").trim().toLowerCase();
        JsonObject selected = r.json("clientSelected");
        JsonObject systemsSel = selected != null && selected.has("systems") && selected.get("systems").isJsonObject()
                ? selected.getAsJsonObject("systems") : null;
        Map<String, Map<String, Object>> found = new LinkedHashMap<>();
        if (!upc.isEmpty() || !term.isEmpty()) for (Sys s : data.client.systems) {
            if (systemsSel != null && !systemsSel.has(s.databaseId)) continue;
            // a non-empty binder list for a system narrows the search to those binders
            Set<String> binderIds = new HashSet<>();
            if (systemsSel != null && systemsSel.get(s.databaseId).isJsonArray())
                systemsSel.getAsJsonArray(s.databaseId).forEach(e -> binderIds.add(e.getAsString()));
            for (Binder b : s.binders) {
                if (!binderIds.isEmpty() && !binderIds.contains(b.binderId)) continue;
                for (String id : b.records) {
                    Rec rec = record(id);
                    if (rec == null || found.containsKey(id) || !(upc.isEmpty() ? matches(rec, term) : rec.upcs.contains(upc))) continue;
                    found.put(id, obj("idtblMsdsU", rec.id, "productName", rec.productName, "manufacturer", rec.manufacturer,
                            "localDocs", String.join(", ", rec.localDocuments), "databaseId", s.databaseId,
                            "isLocal", rec.localDocuments.isEmpty() ? 0 : 1));
                }
            }
        }
        List<Map<String, Object>> records = new ArrayList<>(found.values());
        records.sort(Comparator.comparing(m -> ((String) m.get("productName")).toLowerCase()));
        String message = records.isEmpty() ? "No results found." : records.size() + (records.size() == 1 ? " result" : " results");
        return ok(obj("success", true, "error", "", "code", "200", "message", message, "records", records));
    }

    /** Every word of the term appears in the product name, manufacturer, synonyms or product code. */
    private static boolean matches(Rec rec, String term) {
        String text = (rec.productName + " | " + rec.manufacturer + " | " + rec.synonyms + " | " + rec.productCode).toLowerCase();
        return Arrays.stream(term.split("\\s+")).allMatch(text::contains);
    }

    // ---- details ----
    private Map<String, Object> detail(Rec rec) {
        Ghs g = rec.ghs; Hmis h = rec.hmis; Nfpa n = rec.nfpa; Dot d = rec.dot; Physical p = rec.physical;
        List<Map<String, Object>> ghsPictograms = new ArrayList<>();
        if (g != null) for (String code : g.pictograms) {
            String file = data.ghsPictograms.get(code);
            if (file != null) ghsPictograms.add(obj("CODENAME", code, "FileName", file, "pngFileName", file));
        }
        List<String> dotPictograms = new ArrayList<>();
        if (d != null && data.dotLabels.containsKey(d.hazardClass)) dotPictograms.add(data.dotLabels.get(d.hazardClass));
        Map<String, String> ppe = h == null ? null : data.ppe.get(h.ppe);
        Map<String, Object> ingredients = new LinkedHashMap<>();
        if (rec.ingredients != null) for (int i = 0; i < rec.ingredients.size() && i < 10; i++) {
            Ing ing = rec.ingredients.get(i);
            ingredients.put(String.valueOf(i + 1), obj("Cas_No", ing.cas, "IngPct", ing.pct, "Chemical_Name", ing.name));
        }
        boolean hasIngredients = !ingredients.isEmpty();
        return obj(
                "LocalDocuments", rec.localDocuments,
                "ProductName", rec.productName, "ProductCode", rec.productCode, "Manufacturer", rec.manufacturer, "Synonyms", rec.synonyms,
                "EmergencyPhone", rec.phoneEmergency1.isEmpty() ? rec.phoneEmergency2 : rec.phoneEmergency1, "GeneralPhone", rec.generalPhone,
                "NFPA_Health", n == null ? "" : n.health, "NFPA_Fire", n == null ? "" : n.fire, "NFPA_React", n == null ? "" : n.react,
                "NFPA_SpecialHazards", n == null ? "" : n.special,
                "HMIS_Health", h == null ? "" : h.health, "HMIS_Fire", h == null ? "" : h.fire, "HMIS_React", h == null ? "" : h.react,
                "HMIS_PPE", h == null ? "" : h.ppe,
                "ComplianceSystemStatus", obj("DOT", status(d != null), "GHS", status(g != null), "HMIS", status(h != null),
                        "NFPA", status(n != null), "WHMIS", status(false)),
                "Sections", obj("hasBasicInfo", true, "hasDOT", d != null, "hasGHS", g != null, "hasHMIS", h != null, "hasNFPA", n != null,
                        "hasIngredients", hasIngredients, "hasPhysical", p != null, "hasAny", true),
                "BasicInfo", obj("ID", rec.id, "Manufacturer", rec.manufacturer, "ProductName", rec.productName, "ProductCode", rec.productCode,
                        "RevisionDate", rec.revisionDate, "PhoneEmergency1", rec.phoneEmergency1, "PhoneEmergency2", rec.phoneEmergency2,
                        "GeneralPhone", rec.generalPhone, "Synonyms", rec.synonyms),
                "DOT", obj("DOTID", d == null ? "" : d.id, "HazardClass", d == null ? "" : d.hazardClass, "PackGroup", d == null ? "" : d.packGroup,
                        "Table", d == null ? "" : d.table, "Pictograms", dotPictograms),
                "GHS", obj("Pictograms", ghsPictograms, "SignalWords", g == null ? "" : g.signalWord,
                        "HazardStatements", g == null ? List.of() : statements(g.hazardStatements),
                        "PrecautionaryStatements", g == null ? List.of() : statements(g.precautionaryStatements)),
                "HMIS", obj("Health", obj("Code", h == null ? "" : h.health), "Fire", obj("Code", h == null ? "" : h.fire),
                        "React", obj("Code", h == null ? "" : h.react),
                        "PPE", obj("Code", h == null ? "" : h.ppe,
                                "Display", ppe == null ? obj() : obj("Pictogram", ppe.get("Pictogram"), "Text", ppe.get("Text")))),
                "NFPA", obj("Health", n == null ? "" : n.health, "Fire", n == null ? "" : n.fire, "React", n == null ? "" : n.react,
                        "SpecialHazardsSetCodes", n == null ? "" : n.special),
                "Ingredients", ingredients,
                "Physical", obj("spg", p == null ? "" : p.spg, "pH", p == null ? "" : p.pH, "FlashPoint", p == null ? "" : p.flashPoint,
                        "FlashPointSystem", p == null ? "" : p.flashPointSystem, "FlashPointMethod", p == null ? "" : p.flashPointMethod),
                "Pictograms", ghsPictograms.stream().map(m -> m.get("FileName")).toList());
    }

    private static String status(boolean present) { return present ? "Complete" : "Not Available"; }

    private static List<Map<String, Object>> statements(List<Stmt> list) {
        return list == null ? List.of() : list.stream().map(s -> obj("code", s.code, "text", s.text)).toList();
    }

    // ---- favorites, sharing, fax ----
    private Reply updateFavorite(User u, Req r) {
        Rec rec = record(r.dq("idTblMsdsU"));
        String action = r.dq("action");
        String problem = rec == null ? "SDS not found."
                : !action.equals("add") && !action.equals("remove") ? "Unknown action '" + action + "'."
                : action.equals("remove") && !u.favorites.contains(rec.id) ? rec.productName + " is not in your favorites."
                : null;
        if (problem != null) return ok(obj("success", false, "error", true, "code", "400", "message", problem, "favorites", favorites(u)));
        String message;
        if (action.equals("add")) {
            message = rec.productName + (u.favorites.contains(rec.id) ? " is already in your favorites." : " has been added to your favorites.");
            if (!u.favorites.contains(rec.id)) u.favorites.add(rec.id);
        } else {
            u.favorites.remove(rec.id);
            message = rec.productName + " has been removed from your favorites.";
        }
        return ok(obj("success", true, "error", false, "code", "200", "message", message, "favorites", favorites(u)));
    }

    private Reply shareData(Req r) {
        Rec rec = record(r.dq("idTblMsdsU"));
        if (rec == null) return ok(obj("success", false, "error", "SDS not found.", "code", "404", "message", "SDS not found."));
        String shortUrl = "localhost:" + port() + "/v4/sds/" + rec.id, url = "http://" + shortUrl;
        String what = rec.productName + " (" + rec.manufacturer + ")";
        return ok(obj("success", true, "error", "", "code", "200", "message", "", "shareData", obj(
                "emailShare", obj("subject", "Safety Data Sheet: " + what,
                        "text", "Here is the safety data sheet for " + what + ", revised " + rec.revisionDate + ":\n" + url),
                "smsShare", obj("text", "SDS for " + what + ": " + url),
                "urlData", obj("shortUrl", shortUrl, "shortUrlFull", url))));
    }

    private Reply fax(User u, Req r) {
        Rec rec = record(r.dq("idTblMsdsU"));
        String number = r.dq("faxNumber").replaceAll("[\\s().-]", "");
        String problem = rec == null ? "SDS not found." : !number.matches("\\d{10}") ? "Please enter a valid 10 digit fax number." : null;
        if (problem != null) return ok(obj("success", false, "error", problem, "code", "400", "message", problem));
        faxRequests.add(obj("userId", u.id, "idTblMsdsU", rec.id, "faxNumber", number, "requestedAt", System.currentTimeMillis()));
        String shown = "(" + number.substring(0, 3) + ") " + number.substring(3, 6) + "-" + number.substring(6);
        return ok(obj("success", true, "error", "", "code", "200",
                "message", "The SDS for " + rec.productName + " will be faxed to " + shown + "."));
    }

    // ---- UPC submissions ----
    private Reply addUpc(User u, Req r) {
        String upc = r.q("upc").trim(), id = r.q("idTblMsdsU").trim(); // NotesSdsRepository passes these as they are
        if (upc.isEmpty()) return ok(obj("success", false, "error", true, "message", "A UPC is required."));
        Rec owner = data.records.stream().filter(x -> x.upcs.contains(upc)).findFirst().orElse(null);
        if (owner != null)
            return ok(obj("success", true, "error", false, "status", "exists",
                    "message", "UPC " + upc + " already belongs to " + owner.productName + "."));
        Submission s = new Submission();
        s.id = nextSubmissionId++; s.ticket = String.valueOf(nextTicket++); s.userId = u.id;
        s.idTblMsdsU = id; s.upc = upc; s.notes = r.q("notes");
        submissions.put(s.id, s);
        return ok(obj("success", true, "error", false, "status", "submitted", "submission", s.id, "hd_ticket", s.ticket,
                "message", "Submission " + s.id + " created."));
    }

    /** Multipart POST: part "image"; file_name, file_md5, file_size, submission_id in the query (or as parts). */
    private Reply uploadImage(User u, Req r) {
        Map<String, Part> parts = multipart(r.body, r.contentType);
        String fileName = field(r, parts, "file_name"), md5 = field(r, parts, "file_md5"), size = field(r, parts, "file_size");
        Submission s = null;
        try { s = submissions.get(Integer.parseInt(field(r, parts, "submission_id"))); } catch (NumberFormatException ignored) { }
        Part image = parts.get("image");
        String actual = image == null ? "" : md5(image.bytes);
        String problem = s == null || s.userId != u.id ? "Unknown submission."
                : image == null ? "No image was received."
                : !size.equals(String.valueOf(image.bytes.length)) ? "The file size does not match."
                : !md5.equalsIgnoreCase(actual) ? "The file checksum does not match."
                : s.images.stream().anyMatch(i -> i.md5.equals(actual)) ? "Already exists"
                : null;
        if (problem != null) return ok(obj("success", false, "error", true, "message", problem));
        Image img = new Image();
        img.fileName = fileName.isEmpty() ? image.fileName : fileName; img.md5 = actual; img.bytes = image.bytes;
        s.images.add(img);
        return ok(obj("success", true, "error", false, "submission", s.id, "hd_ticket", s.ticket,
                "message", "Image " + s.images.size() + " received for submission " + s.id + "."));
    }

    private static String field(Req r, Map<String, Part> parts, String name) {
        if (r.raw.containsKey(name)) return r.q(name).trim();
        Part p = parts.get(name);
        return p == null ? "" : new String(p.bytes, StandardCharsets.UTF_8).trim();
    }

    static Map<String, Part> multipart(byte[] body, String contentType) {
        Map<String, Part> parts = new HashMap<>();
        Matcher bm = contentType == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (bm == null || !bm.find()) return parts;
        byte[] delimiter = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        while (pos >= 0) {
            int start = pos + delimiter.length - 2;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = headerEnd < 0 ? -1 : indexOf(body, delimiter, headerEnd + 4);
            if (end < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("(?<![A-Za-z*])name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                Part p = new Part();
                p.fileName = file.find() ? file.group(1) : null;
                p.bytes = Arrays.copyOfRange(body, headerEnd + 4, end);
                parts.put(name.group(1), p);
            }
            pos = end + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    static String md5(byte[] bytes) { return hex("MD5", bytes); }

    private static String hex(String algorithm, byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- offline sync ----
    /**
     * The records that clientPreferences {"syncSystems":[{databaseId, selected, binders[{binderId, selected}]}]} selects,
     * in download order (by product name).
     */
    private List<Rec> syncSelection(JsonObject prefs) {
        Set<String> ids = new LinkedHashSet<>();
        if (prefs != null && prefs.has("syncSystems")) for (JsonElement se : prefs.getAsJsonArray("syncSystems")) {
            JsonObject so = se.getAsJsonObject();
            if (!flag(so, "selected")) continue;
            String databaseId = so.get("databaseId").getAsString();
            Sys sys = system(databaseId);
            if (sys == null) throw new IllegalArgumentException("Unknown system " + databaseId + ".");
            if (so.has("binders")) for (JsonElement be : so.getAsJsonArray("binders")) {
                JsonObject bo = be.getAsJsonObject();
                if (!flag(bo, "selected")) continue;
                String binderId = bo.get("binderId").getAsString();
                Binder binder = sys.binders.stream().filter(b -> b.binderId.equals(binderId)).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("Binder " + binderId + " is not in system " + sys.name + "."));
                ids.addAll(binder.records);
            }
        }
        return ids.stream().map(this::record).filter(x -> x != null)
                .sorted(Comparator.comparing((Rec x) -> x.productName.toLowerCase()).thenComparing(x -> x.id)).toList();
    }

    private static boolean flag(JsonObject o, String name) { return !o.has(name) || o.get(name).getAsBoolean(); }

    private static String fileName(Rec rec) {
        return rec.id + "_" + rec.productName.toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "") + ".pdf";
    }

    private Map<String, Object> file(Rec rec) {
        return obj("idTblMsdsU", rec.id, "ProductName", rec.productName, "Synonyms", rec.synonyms, "ManufactuerName", rec.manufacturer,
                "ProductCode", rec.productCode, "LastRevDate", rec.revisionDate, "CreatedDate", rec.createdDate,
                "FileSize", String.valueOf(pdf(rec).length), "FileName", fileName(rec));
    }

    /** sync {files, hash, totalSize, totalSDS}; the hash changes whenever the selection, a revision or a file changes. */
    private Map<String, Object> syncJson(List<Rec> recs) {
        List<Map<String, Object>> files = recs.stream().map(this::file).toList();
        StringBuilder key = new StringBuilder();
        int totalSize = 0;
        for (Map<String, Object> f : files) {
            key.append(f.get("idTblMsdsU")).append('|').append(f.get("LastRevDate")).append('|').append(f.get("FileSize")).append('\n');
            totalSize += Integer.parseInt((String) f.get("FileSize"));
        }
        String hash = hex("SHA-1", key.toString().getBytes(StandardCharsets.UTF_8));
        return obj("files", files, "hash", hash, "totalSize", totalSize, "totalSDS", files.size());
    }

    private Reply syncFailure(String message) {
        return ok(obj("success", false, "error", message, "code", "400", "title", "Offline SDS", "message", message,
                "sync", obj("files", List.of()), "task", obj("reason", message, "sync", obj("files", List.of()))));
    }

    private Reply getSync(Req r) {
        List<Rec> recs;
        try { recs = syncSelection(r.json("clientPreferences")); } catch (IllegalArgumentException e) { return syncFailure(e.getMessage()); }
        Map<String, Object> sync = syncJson(recs);
        String message = recs.isEmpty() ? "No binders are selected for offline use."
                : recs.size() + (recs.size() == 1 ? " SDS (" : " SDSs (") + String.format("%.1f KB", (Integer) sync.get("totalSize") / 1024.0)
                + ") will be downloaded to this device.";
        return ok(obj("success", true, "error", "", "code", "200", "title", "Offline SDS", "message", message,
                "sync", sync, "task", obj("sync", obj("files", List.of()))));
    }

    /**
     * Three steps: without offlineMetadata the hash step (files in download order); with offlineMetadata {hash} the
     * download step (a task with download ids for the first batch); with offlineProgress too the batch step (the next
     * files not listed in offlineProgress.files, or none once all are downloaded).
     */
    private Reply getSyncTask(User u, Req r) {
        List<Rec> recs;
        try { recs = syncSelection(r.json("clientPreferences")); } catch (IllegalArgumentException e) { return syncFailure(e.getMessage()); }
        Map<String, Object> sync = syncJson(recs);
        String hash = (String) sync.get("hash");
        JsonObject meta = r.json("offlineMetadata"), progress = r.json("offlineProgress");
        Map<String, Object> task;
        if (meta == null) {
            task = obj("action", "sync", "reason", "", "sync", sync, "totalSDS", recs.size(), "totalSize", sync.get("totalSize"));
        } else if (progress == null) {
            String sent = meta.has("hash") && !meta.get("hash").isJsonNull() ? meta.get("hash").getAsString() : "";
            task = sent.equals(hash) ? newTask(u, recs.subList(0, Math.min(BATCH_SIZE, recs.size())), hash, recs.size())
                    : obj("reason", "The offline selection has changed. Please sync again.", "files", List.of(), "totalSDS", recs.size(),
                            "sync", obj("hash", hash, "files", List.of()));
        } else {
            Set<String> done = progress.has("files") && progress.get("files").isJsonObject() ? progress.getAsJsonObject("files").keySet() : Set.of();
            List<Rec> rest = recs.stream().filter(x -> !done.contains(x.id)).toList();
            task = rest.isEmpty()
                    ? obj("reason", "", "files", List.of(), "totalSDS", recs.size(), // no reason: the app goes on to mark the sync Completed
                            "sync", obj("hash", hash, "files", List.of()))
                    : newTask(u, rest.subList(0, Math.min(BATCH_SIZE, rest.size())), hash, recs.size());
        }
        return ok(obj("success", true, "error", "", "code", "200", "title", "Offline SDS", "message", "", "sync", sync, "task", task));
    }

    private Map<String, Object> newTask(User u, List<Rec> batch, String hash, int total) {
        Task t = new Task();
        t.userId = u.id;
        String taskId = String.valueOf(nextTaskId++);
        List<Map<String, Object>> files = new ArrayList<>();
        for (Rec rec : batch) {
            String downloadId = String.valueOf(nextDownloadId++);
            t.downloads.put(downloadId, rec.id);
            files.add(obj("idTblMsdsU", Long.parseLong(rec.id), "downloadId", downloadId)); // FileDownload.idTblMsdsU is an Int
        }
        tasks.put(taskId, t);
        return obj("action", "download", "reason", "", "taskId", taskId, "files", files, "totalSDS", total,
                "sync", obj("hash", hash, "files", List.of()));
    }

    private Reply confirm(User u, Req r) {
        String taskId = r.dq("taskId"), downloadId = r.dq("downloadId");
        Task t = tasks.get(taskId);
        if (t == null || t.userId != u.id || !t.downloads.containsKey(downloadId))
            return ok(obj("success", false, "error", true, "action", "", "message", "Unknown download " + downloadId + " for task " + taskId + "."));
        boolean first = t.confirmed.add(downloadId);
        return ok(obj("success", true, "error", false, "action", "confirm",
                "message", first ? "Download confirmed." : "Download was already confirmed."));
    }

    // ---- PDF ----
    private Reply sharedPdf(String id) {
        Rec rec = record(id);
        return rec == null ? new Reply(404, "text/plain; charset=utf-8", "SDS not found".getBytes(StandardCharsets.UTF_8), null) : pdfReply(rec);
    }

    private Reply pdfReply(Rec rec) { return new Reply(200, "application/pdf", pdf(rec), fileName(rec)); }

    /** The record as text lines; a line starting with '#' is a heading. */
    private byte[] pdf(Rec rec) {
        List<String> lines = new ArrayList<>(List.of("#Safety Data Sheet", "Product: " + rec.productName, "Manufacturer: " + rec.manufacturer,
                "Product code: " + rec.productCode, "Synonyms: " + rec.synonyms, "Revision date: " + rec.revisionDate,
                "Emergency phone: " + String.join(" / ", List.of(rec.phoneEmergency1, rec.phoneEmergency2).stream()
                        .filter(s -> !s.isEmpty()).toList()),
                "General phone: " + rec.generalPhone));
        if (rec.ghs != null) {
            lines.add("#Hazard identification (GHS)");
            lines.add("Signal word: " + rec.ghs.signalWord + "    Pictograms: " + String.join(", ", rec.ghs.pictograms));
            for (Stmt s : rec.ghs.hazardStatements) lines.add(s.code + "  " + s.text);
            for (Stmt s : rec.ghs.precautionaryStatements) lines.add(s.code + "  " + s.text);
        }
        if (rec.ingredients != null && !rec.ingredients.isEmpty()) {
            lines.add("#Composition");
            for (Ing i : rec.ingredients) lines.add(i.cas + "  " + i.name + "  " + i.pct + " %");
        }
        if (rec.nfpa != null || rec.hmis != null) lines.add("#Ratings");
        if (rec.nfpa != null) lines.add("NFPA: health " + rec.nfpa.health + ", fire " + rec.nfpa.fire + ", reactivity " + rec.nfpa.react
                + ", special " + rec.nfpa.special);
        if (rec.hmis != null) lines.add("HMIS: health " + rec.hmis.health + ", fire " + rec.hmis.fire + ", physical hazard " + rec.hmis.react
                + ", PPE " + rec.hmis.ppe + (data.ppe.containsKey(rec.hmis.ppe) ? " (" + data.ppe.get(rec.hmis.ppe).get("Text") + ")" : ""));
        if (rec.physical != null) {
            lines.add("#Physical properties");
            lines.add("Specific gravity: " + rec.physical.spg + "    pH: " + rec.physical.pH);
            if (!rec.physical.flashPoint.isEmpty())
                lines.add("Flash point: " + rec.physical.flashPoint + " \u00b0" + rec.physical.flashPointSystem
                        + " (" + rec.physical.flashPointMethod + ")");
        }
        lines.add("#Transport (DOT)");
        lines.add(rec.dot == null ? "Not regulated." : rec.dot.id + ", " + rec.dot.table + ", class " + rec.dot.hazardClass
                + (rec.dot.packGroup.isEmpty() ? "" : ", packing group " + rec.dot.packGroup));
        lines.add("");
        lines.add("SDS " + rec.id + " - " + fileName(rec));
        return Pdf.write(lines);
    }

    /** A minimal PDF 1.4 writer: Helvetica text on letter pages, with a correct xref table. */
    static final class Pdf {
        static byte[] write(List<String> input) {
            List<String> lines = new ArrayList<>();
            for (String l : input) wrap(l, l.startsWith("#") ? 70 : 95, lines);
            List<String> objects = new ArrayList<>(List.of("<< /Type /Catalog /Pages 2 0 R >>", "",
                    "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                    "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica-Bold /Encoding /WinAnsiEncoding >>"));
            List<String> kids = new ArrayList<>();
            for (int from = 0; from < lines.size(); from += 50) {
                StringBuilder s = new StringBuilder();
                int y = 740;
                for (String l : lines.subList(from, Math.min(from + 50, lines.size()))) {
                    boolean heading = l.startsWith("#");
                    if (heading && y < 740) y -= 6;
                    s.append("BT /").append(heading ? "F2 " + (y == 740 && from == 0 ? 16 : 12) : "F1 10").append(" Tf 50 ").append(y)
                            .append(" Td (").append(escape(heading ? l.substring(1) : l)).append(") Tj ET\n");
                    y -= heading ? 18 : 13;
                }
                objects.add("<< /Length " + s.length() + " >>\nstream\n" + s + "endstream");
                objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 3 0 R /F2 4 0 R >> >> /Contents "
                        + (objects.size()) + " 0 R >>");
                kids.add(objects.size() + " 0 R");
            }
            objects.set(1, "<< /Type /Pages /Kids [" + String.join(" ", kids) + "] /Count " + kids.size() + " >>");
            StringBuilder pdf = new StringBuilder("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
            List<Integer> offsets = new ArrayList<>();
            for (int i = 0; i < objects.size(); i++) {
                offsets.add(pdf.length()); // one char per byte: everything is written as ISO-8859-1
                pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
            }
            int xref = pdf.length();
            pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
            for (int off : offsets) pdf.append(String.format("%010d 00000 n \n", off));
            pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
            return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
        }

        private static void wrap(String line, int width, List<String> out) {
            String prefix = line.startsWith("#") ? "#" : "";
            String rest = line.substring(prefix.length());
            while (rest.length() > width) {
                int cut = rest.lastIndexOf(' ', width);
                if (cut <= 0) cut = width;
                out.add(prefix + rest.substring(0, cut));
                rest = "    " + rest.substring(cut).trim();
            }
            out.add(prefix + rest);
        }

        private static String escape(String s) {
            StringBuilder b = new StringBuilder();
            for (char c : s.toCharArray()) {
                if (c == '\\' || c == '(' || c == ')') b.append('\\').append(c);
                else b.append(c < 32 || c > 255 ? '?' : c);
            }
            return b.toString();
        }
    }
}
