/*
 * Stand-in for the app's backend, which can't be had here: a small working server of its own
 * (JDK only), run by stubs/server/with-server.sh. It listens on 127.0.0.1:443 (TLS, with the
 * keystore given as first argument) and on 127.0.0.1:80 (plain http). The endpoint is the last
 * segment of the path, whatever comes before it; parameters come from the query string or a form
 * body. Every answer is JSON {"Status", "Code", "Message", "Data"}; any other path serves the file
 * of that name from stubs/server. State lives in memory; the catalogue is catalogue.tsv.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {

    static final Path DIR = Path.of("stubs", "server");
    static final Map<String, Map<String, Object>> catalogue = new LinkedHashMap<>();
    static final Map<String, String[]> users = new HashMap<>();
    static final List<String[]> library = new ArrayList<>(); // library_id, useremail, barcode
    static final List<String[]> contacts = new ArrayList<>();
    static int nextLibraryId = 1;

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(DIR.resolve("catalogue.tsv"))) {
            String[] f = line.split("\t");
            if (f.length < 6 || f[0].equals("barcode")) {
                continue;
            }
            Map<String, Object> book = new LinkedHashMap<>();
            book.put("barcode", f[0]);
            book.put("name", f[1]);
            book.put("description", f[2]);
            book.put("price", f[3]);
            book.put("product_image", f[4]);
            book.put("appMedia", Arrays.asList(f[5].split(" ")));
            catalogue.put(f[0], book);
        }

        char[] password = args[1].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        for (HttpServer server : new HttpServer[]{https, http}) {
            server.createContext("/", Server::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        System.out.println("server ready");
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> p = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), p);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);

        Object[] answer;
        synchronized (Server.class) {
            answer = answer(endpoint, p);
        }
        byte[] body;
        if (answer != null) {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("Status", answer[0].equals(200));
            json.put("Code", answer[0]);
            json.put("Message", answer[1]);
            json.put("Data", answer[2]);
            body = json(json).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
        } else {
            Path file = DIR.resolve(endpoint).normalize();
            if (endpoint.isEmpty() || !file.getParent().equals(DIR) || !Files.isRegularFile(file)) {
                body = "not found".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(404, body.length);
            } else {
                body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
            }
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Code, message and data of an endpoint's answer, or null when the path names no endpoint. */
    static Object[] answer(String endpoint, Map<String, String> p) {
        switch (endpoint) {
            case "register":
                if (missing(p, "first_name", "last_name", "email", "pass")) {
                    return fail(400, "First name, last name, e-mail and password are required");
                }
                if (users.containsKey(p.get("email"))) {
                    return fail(409, "This e-mail is already registered");
                }
                addUser(p);
                return ok("Registration successful", null);
            case "login_user": {
                String[] user = users.get(p.get("p_id"));
                if (user == null || !user[3].equals(p.get("p_pass"))) {
                    return fail(401, "Wrong e-mail or password");
                }
                return ok("Login successful", null);
            }
            case "social_register":
                if (missing(p, "email")) {
                    return fail(400, "E-mail is required");
                }
                if (users.containsKey(p.get("email"))) {
                    return ok("Login successful", null);
                }
                addUser(p);
                return ok("Registration successful", null);
            case "reset_pass_link":
                if (!users.containsKey(p.get("useremail"))) {
                    return fail(404, "No user with this e-mail");
                }
                return ok("A reset link was sent to your e-mail", null);
            case "get_product": {
                Map<String, Object> book = catalogue.get(p.get("barcode"));
                return book == null ? fail(404, "No book with this barcode") : ok("Book found", book);
            }
            case "save_downloadbook_data": {
                String email = p.get("useremail");
                String barcode = p.get("barcode");
                if (missing(p, "useremail")) {
                    return fail(400, "E-mail is required");
                }
                if (!catalogue.containsKey(barcode)) {
                    return fail(404, "No book with this barcode");
                }
                for (String[] entry : library) {
                    if (entry[1].equals(email) && entry[2].equals(barcode)) {
                        return fail(409, "This book is already in your library");
                    }
                }
                String[] entry = {String.valueOf(nextLibraryId++), email, barcode};
                library.add(entry);
                System.out.println("library " + String.join(" ", entry));
                return ok("Book added to your library", null);
            }
            case "user_downloadbook": {
                List<Object> books = new ArrayList<>();
                for (String[] entry : library) {
                    if (entry[1].equals(p.get("useremail"))) {
                        Map<String, Object> book = new LinkedHashMap<>();
                        book.put("library_id", entry[0]);
                        book.putAll(catalogue.get(entry[2]));
                        books.add(book);
                    }
                }
                return books.isEmpty() ? fail(404, "There are no books in your library") : ok("Your library", books);
            }
            case "remove_libraryproduct":
                for (Iterator<String[]> it = library.iterator(); it.hasNext(); ) {
                    if (it.next()[0].equals(p.get("id"))) {
                        it.remove();
                        return ok("Book removed from your library", null);
                    }
                }
                return fail(404, "No such library entry");
            case "save_contact": {
                if (missing(p, "name", "phone", "email", "comment")) {
                    return fail(400, "Name, phone, e-mail and comment are required");
                }
                String[] contact = {p.get("name"), p.get("phone"), p.get("email"), p.get("comment")};
                contacts.add(contact);
                System.out.println("contact name=" + contact[0] + " phone=" + contact[1] + " email=" + contact[2]
                        + " comment=" + contact[3]);
                return ok("Thank you, we will contact you soon", null);
            }
            default:
                return null;
        }
    }

    static void addUser(Map<String, String> p) {
        String[] user = {p.get("first_name"), p.get("last_name"), p.get("email"), p.get("pass")};
        users.put(user[2], user);
        System.out.println("user first_name=" + user[0] + " last_name=" + user[1] + " email=" + user[2]);
    }

    static boolean missing(Map<String, String> p, String... names) {
        for (String name : names) {
            if (p.getOrDefault(name, "").trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    static Object[] ok(String message, Object data) {
        return new Object[]{200, message, data};
    }

    static Object[] fail(int code, String message) {
        return new Object[]{code, message, null};
    }

    static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return out.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                out.append(out.length() > 1 ? "," : "").append(json(item));
            }
            return out.append(']').toString();
        }
        if (value instanceof String) {
            StringBuilder out = new StringBuilder("\"");
            for (char c : ((String) value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            return out.append('"').toString();
        }
        return String.valueOf(value);
    }
}
