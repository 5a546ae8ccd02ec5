// Stand-in for the app's back end (app.example, shop-api.example, app.shop.example and
// members-portal.example), which can't be had here. One HTTPS server on 127.0.0.1:443, started
// once per JVM, works on an in-memory store seeded from stubs/host/store.json; every answer is
// computed from the request and the store. The JVM reaches it through the settings in pom.xml
// (hosts file, trust store), so the app's URLs stay as they are.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StubServer {

    private static final String DATA = "stubs/host/store.json";
    private static JSONObject store;

    private StubServer() {
    }

    /** Starts the server unless this JVM runs it already, and seeds its store. */
    public static synchronized void start() throws Exception {
        reset();
        if (System.getProperty("stub.server.started") != null) {
            return;
        }
        char[] password = "stubpass".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("stub.keys"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StubServer::handle);
        server.start();
        System.setProperty("stub.server.started", "true");
    }

    /** Seeds the store anew from the data file. */
    public static synchronized void reset() throws IOException, JSONException {
        store = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
    }

    /** A user's record in the store, by a field's value, or null. */
    public static synchronized JSONObject user(String field, String value) throws JSONException {
        return find("users", field, value);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String type = "application/json; charset=utf-8";
        byte[] body;
        int status = 200;
        synchronized (StubServer.class) {
            try {
                if (path.startsWith("/images/")) {
                    type = "image/png";
                    body = picture(name);
                } else if (name.endsWith("-members.php") || name.equals("my-agents.php")) {
                    type = "text/html; charset=utf-8";
                    body = members(name, exchange.getRequestHeaders().getFirst("Cookie")).getBytes(StandardCharsets.UTF_8);
                } else {
                    body = answer(name, form).toString().getBytes(StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                status = e instanceof IllegalArgumentException ? 404 : 500;
                body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject answer(String endpoint, Map<String, String> f) throws JSONException {
        switch (endpoint) {
            case "login.php": return login(f.get("number"), f.get("password"));
            case "addMoneyfromSSL.php": return addMoney(f.get("user_id"), f.get("ewallet"));
            case "balance_transfer.php": return transfer(f.get("id"), f.get("shoppingAMount"), f.get("packageAmount"));
            case "product_details.php": return products(f.get("categoryName"));
            case "cart.php": return addToCart(f.get("user_id"), f.get("product_id"), f.get("product_quantity"));
            case "retrive_from_Cart.php": return cart(f.get("id"));
            case "deleteFromCart.php": return deleteFromCart(f.get("id"));
            case "place_order.php": return placeOrder(f.get("user_id"), f.get("address"));
            case "my_purchase_retrive.php": return purchases(f.get("user_number"));
            default: throw new IllegalArgumentException("no such page: " + endpoint);
        }
    }

    private static JSONObject login(String number, String password) throws JSONException {
        JSONObject user = user("number", number);
        if (user == null || !user.getString("password").equals(password)) {
            return new JSONObject().put("success", "0").put("msg", "Wrong number or password");
        }
        JSONObject answer = new JSONObject().put("success", "1");
        for (String key : new String[] {"id", "name", "email", "number", "img"}) {
            answer.put(key, user.getString(key));
        }
        return answer;
    }

    private static JSONObject addMoney(String userId, String amount) throws JSONException {
        JSONObject user = user("id", userId);
        double value = parseAmount(amount);
        if (user == null || value <= 0) {
            return refusal("Invalid request");
        }
        user.put("main", user.getDouble("main") + value);
        return done(money(value) + " Taka added to your main wallet");
    }

    private static JSONObject transfer(String userId, String shopping, String pack) throws JSONException {
        JSONObject user = user("id", userId);
        double toShopping = parseAmount(shopping), toPackage = parseAmount(pack);
        if (user == null || toShopping < 0 || toPackage < 0) {
            return refusal("Enter a valid amount");
        }
        double main = user.getDouble("main");
        if (toShopping + toPackage > main) {
            return refusal("Your main wallet holds only " + money(main) + " Taka");
        }
        user.put("main", main - toShopping - toPackage);
        user.put("shopping", user.getDouble("shopping") + toShopping);
        user.put("package", user.getDouble("package") + toPackage);
        return done("Balance transferred");
    }

    private static JSONObject products(String category) throws JSONException {
        JSONArray categories = new JSONArray(), data = new JSONArray();
        List<String> seen = new ArrayList<>();
        JSONArray products = store.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            String productCategory = product.getString("category");
            if (!seen.contains(productCategory)) {
                seen.add(productCategory);
                categories.put(new JSONObject().put("parent_category", productCategory));
            }
            if (category == null || category.isEmpty() || category.equals(productCategory)) {
                data.put(product);
            }
        }
        return new JSONObject().put("success", data.length() > 0 ? "1" : "0").put("category", categories).put("data", data);
    }

    private static JSONObject addToCart(String userId, String productId, String quantity) throws JSONException {
        JSONObject product = find("products", "id", productId);
        double count = parseAmount(quantity);
        if (user("id", userId) == null || product == null || count < 1) {
            return refusal("Invalid request");
        }
        if (count > product.getInt("quantity")) {
            return refusal("Only " + product.getInt("quantity") + " left in stock");
        }
        store.getJSONArray("carts").put(new JSONObject().put("cart_id", nextId("carts", "cart_id"))
                .put("user_id", userId).put("product_id", productId).put("quantity", (int) count));
        return done(product.getString("name") + " added to your cart");
    }

    private static JSONObject cart(String userId) throws JSONException {
        JSONArray data = new JSONArray();
        double inTotal = 0;
        for (JSONObject row : cartRows(userId)) {
            JSONObject product = find("products", "id", row.getString("product_id"));
            int quantity = row.getInt("quantity");
            double total = product.getDouble("price") * quantity;
            if (quantity <= product.getInt("quantity")) {
                inTotal += total;
            }
            data.put(new JSONObject().put("cart_id", row.getString("cart_id")).put("product_buying_quantity", quantity)
                    .put("name", product.getString("name")).put("price", product.getString("price"))
                    .put("details", product.getString("details")).put("total_per_product", money(total))
                    .put("stock", product.getInt("quantity")).put("img", product.getString("img")));
        }
        for (int i = 0; i < data.length(); i++) {
            data.getJSONObject(i).put("in_total_amount", money(inTotal));
        }
        String any = data.length() > 0 ? "1" : "0";
        return new JSONObject().put("success", any).put("cart", any).put("data", data);
    }

    private static JSONObject deleteFromCart(String cartId) throws JSONException {
        JSONArray carts = store.getJSONArray("carts");
        for (int i = 0; i < carts.length(); i++) {
            if (carts.getJSONObject(i).getString("cart_id").equals(cartId)) {
                carts.remove(i);
                return done("Removed from your cart");
            }
        }
        return refusal("No such item in your cart");
    }

    private static JSONObject placeOrder(String userId, String address) throws JSONException {
        JSONObject user = user("id", userId);
        if (user == null || address == null || address.trim().isEmpty()) {
            return refusal("Enter a delivery address");
        }
        List<JSONObject> rows = cartRows(userId), served = new ArrayList<>();
        StringBuilder purchase = new StringBuilder();
        double total = 0;
        for (JSONObject row : rows) {
            JSONObject product = find("products", "id", row.getString("product_id"));
            if (row.getInt("quantity") <= product.getInt("quantity")) {
                served.add(row);
                total += product.getDouble("price") * row.getInt("quantity");
                purchase.append(purchase.length() > 0 ? ", " : "").append(product.getString("name"))
                        .append(" x ").append(row.getInt("quantity"));
            }
        }
        if (total == 0) {
            return refusal("Your cart has nothing in stock");
        }
        if (total > user.getDouble("package")) {
            return refusal("Your package wallet holds only " + money(user.getDouble("package")) + " Taka");
        }
        user.put("package", user.getDouble("package") - total);
        for (JSONObject row : served) {
            JSONObject product = find("products", "id", row.getString("product_id"));
            product.put("quantity", product.getInt("quantity") - row.getInt("quantity"));
            product.put("sell_amout", product.getInt("sell_amout") + row.getInt("quantity"));
        }
        for (JSONObject row : rows) {
            deleteFromCart(row.getString("cart_id"));
        }
        String id = nextId("orders", "id");
        String orderNo = "EP" + (1000 + Integer.parseInt(id));
        store.getJSONArray("orders").put(new JSONObject().put("id", id).put("order_no", orderNo)
                .put("address", address.trim()).put("user_number", user.getString("number"))
                .put("purchase", purchase.toString()).put("ssl_amount", 0).put("package_amount", money(total))
                .put("total_amount", money(total)).put("date", LocalDate.now().toString())
                .put("delivery_date", "").put("status", "0"));
        return done("Order " + orderNo + " placed");
    }

    private static JSONObject purchases(String userNumber) throws JSONException {
        JSONArray orders = store.getJSONArray("orders"), data = new JSONArray();
        for (int i = orders.length() - 1; i >= 0; i--) {
            if (orders.getJSONObject(i).getString("user_number").equals(userNumber)) {
                data.put(orders.getJSONObject(i));
            }
        }
        return new JSONObject().put("success", data.length() > 0 ? "1" : "0").put("data", data);
    }

    private static String members(String page, String cookie) throws JSONException {
        String number = "";
        for (String part : String.valueOf(cookie).split(";")) {
            if (part.trim().startsWith("userNumber=")) {
                number = part.trim().substring("userNumber=".length());
            }
        }
        String kind = page.startsWith("paid") ? "paid" : page.startsWith("free") ? "free" : "agents";
        JSONObject user = user("number", number);
        StringBuilder html = new StringBuilder("<html><body><h1>")
                .append(kind.equals("agents") ? "My agents" : kind.equals("paid") ? "Affiliate members" : "Free members")
                .append("</h1><ul>");
        JSONArray names = user == null ? new JSONArray() : user.getJSONObject("members").getJSONArray(kind);
        for (int i = 0; i < names.length(); i++) {
            html.append("<li>").append(names.getString(i)).append("</li>");
        }
        return html.append("</ul><p>").append(names.length()).append(" in all</p></body></html>").toString();
    }

    /** The product's picture: a solid square in a colour of its own. */
    private static byte[] picture(String img) throws JSONException, IOException {
        JSONObject product = find("products", "img", img);
        if (product == null) {
            throw new IllegalArgumentException("no such picture: " + img);
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(product.getInt("id") * 0.17f, 0.6f, 0.9f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static List<JSONObject> cartRows(String userId) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray carts = store.getJSONArray("carts");
        for (int i = 0; i < carts.length(); i++) {
            if (carts.getJSONObject(i).getString("user_id").equals(userId)) {
                rows.add(carts.getJSONObject(i));
            }
        }
        return rows;
    }

    private static JSONObject find(String table, String field, String value) throws JSONException {
        JSONArray rows = store.getJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString(field).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    private static String nextId(String table, String field) throws JSONException {
        int max = 0;
        JSONArray rows = store.getJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            max = Math.max(max, rows.getJSONObject(i).getInt(field));
        }
        return String.valueOf(max + 1);
    }

    private static double parseAmount(String amount) {
        try {
            return Double.parseDouble(amount);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String money(double amount) {
        return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.valueOf(amount);
    }

    private static JSONObject done(String msg) throws JSONException {
        return new JSONObject().put("suceess", "1").put("msg", msg);
    }

    private static JSONObject refusal(String msg) throws JSONException {
        return new JSONObject().put("suceess", "0").put("msg", msg);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
