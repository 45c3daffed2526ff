// Stand-in for the store backend, written from the app's callers (VolleyUtils.executeStringPost users); state kept in memory.
package storestub;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import javax.imageio.ImageIO;
import javax.net.ssl.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigDecimal;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.zip.*;

public class StoreServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Object LOCK = new Object();
    private static final SecureRandom RND = new SecureRandom();
    private static HttpServer http;
    private static HttpsServer https;
    private static JsonObject client;
    private static final Map<Integer, JsonObject> goods = new LinkedHashMap<>();
    private static final Map<Integer, JsonObject> specs = new HashMap<>();
    private static final Map<String, String> lastCode = new HashMap<>(), liveCode = new HashMap<>();
    private static final Map<String, Integer> users = new HashMap<>();
    private static final Map<Integer, List<JsonObject>> carts = new HashMap<>(), addrs = new HashMap<>(), deals = new HashMap<>();
    private static int nextUser = 1001, nextCart = 1, nextAddr = 1, nextDeal = 1, dealSeq = 1;

    public static synchronized void start() {
        if (http != null) return;
        System.setProperty("java.awt.headless", "true");
        try {
            loadData();
            String ks = System.getProperty("javax.net.ssl.trustStore", "target/store.jks");
            String pw = System.getProperty("javax.net.ssl.trustStorePassword", "changeit");
            File ksFile = new File(ks);
            if (!ksFile.exists()) makeKeystore(ksFile, pw);
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(ksFile)) { store.load(in, pw.toCharArray()); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, pw.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpHandler h = StoreServer::handle;
            HttpServer a = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("store.httpPort", 80)), 0);
            HttpsServer b = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("store.httpsPort", 443)), 0);
            b.setHttpsConfigurator(new HttpsConfigurator(ssl));
            a.createContext("/", h);
            b.createContext("/", h);
            a.setExecutor(Executors.newFixedThreadPool(4));
            b.setExecutor(Executors.newFixedThreadPool(2));
            a.start();
            b.start();
            http = a;
            https = b;
            System.out.println("[store] listening http " + a.getAddress().getPort() + " https " + b.getAddress().getPort());
        } catch (Exception e) {
            throw new RuntimeException("store stand-in failed to start", e);
        }
    }

    public static String smsCode(String phone) {
        synchronized (LOCK) { return lastCode.get(phone); }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    private static void makeKeystore(File ks, String pw) throws Exception {
        File dir = ks.getAbsoluteFile().getParentFile();
        if (dir != null) dir.mkdirs();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "store",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=public.shop.example",
                "-ext", "SAN=dns:public.shop.example,dns:public.store.example,dns:api.shop.example,dns:api.store.example,dns:public.api.example,dns:localhost", "-keystore", ks.getPath(),
                "-storepass", pw, "-keypass", pw, "-storetype", "PKCS12").inheritIO().start();
        if (p.waitFor() != 0) throw new IOException("keytool failed");
    }

    private static void loadData() throws IOException {
        File f = new File(System.getProperty("store.dir", "stubs/store"), "goods.json");
        JsonObject root = JsonParser.parseString(Files.readString(f.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
        client = root.getAsJsonObject("client");
        for (JsonElement e : root.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            int id = g.get("goodsId").getAsInt();
            goods.put(id, g);
            JsonArray sp = g.getAsJsonArray("specs");
            for (int i = 0; i < sp.size(); i++) {
                JsonArray s = sp.get(i).getAsJsonArray();
                JsonObject o = new JsonObject();
                o.addProperty("goodsStandsId", id * 10 + i + 1);
                o.addProperty("price", s.get(1).getAsDouble());
                o.addProperty("discountPrice", s.get(2).getAsDouble());
                o.addProperty("des", s.get(0).getAsString());
                o.addProperty("goodsId", id);
                specs.put(id * 10 + i + 1, o);
            }
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String line = "[store] " + ex.getRequestMethod() + " " + path + (p.isEmpty() ? "" : " " + p);
            System.out.println(line.length() > 200 ? line.substring(0, 200) + "..." : line);
            String low = path.toLowerCase(Locale.ROOT);
            if (low.endsWith(".png") || low.endsWith(".jpg") || low.endsWith(".jpeg")) {
                send(ex, 200, "image/png", png(path));
            } else if (low.endsWith(".apk")) {
                send(ex, 200, "application/vnd.android.package-archive", apk());
            } else if (low.endsWith("/base/addressapp.jsp")) {
                send(ex, 200, "text/html;charset=UTF-8", addressPage(p.getOrDefault("userid", "")).getBytes(StandardCharsets.UTF_8));
            } else {
                JsonObject r;
                synchronized (LOCK) { r = api(path.replaceFirst("^/+", ""), p); }
                int code = r == null ? 404 : 200;
                if (r == null) r = res(0, "接口不存在", null);
                send(ex, code, "application/json;charset=UTF-8", GSON.toJson(r).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8", GSON.toJson(res(0, "服务器错误", null)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void parse(String s, Map<String, String> p) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    private static JsonObject res(int state, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("state", state);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject api(String path, Map<String, String> p) {
        switch (path) {
            case "user/sendMobileCode.do": return sendCode(p);
            case "user/login.do": return login(p);
            case "goods/itemGoods.do": return goodsList(p.get("name"), true);
            case "goods/moreItemGoods.do": return goodsList(p.get("name"), false);
            case "goods/goodsDetail.do": return goodsDetail(p);
            case "client/checkClient.do": return checkClient(p);
        }
        if (!path.startsWith("user/") && !path.startsWith("deal/")) return null;
        Integer uid = num(p.get("userId"));
        if (uid == null || !users.containsValue(uid)) return res(0, "请先登录", null);
        List<JsonObject> cart = carts.computeIfAbsent(uid, k -> new ArrayList<>());
        List<JsonObject> ads = addrs.computeIfAbsent(uid, k -> new ArrayList<>());
        switch (path) {
            case "user/addGoodsCart.do": return addCart(cart, p);
            case "user/cartList.do": return res(1, "获取成功", cartJson(cart));
            case "user/cartDelete.do":
                Integer rowId = num(p.get("goodCartId"));
                if (!cart.removeIf(r -> rowId != null && r.get("id").getAsInt() == rowId)) return res(0, "购物车中无此商品", null);
                return res(1, "删除成功", cartJson(cart));
            case "user/address.do":
                JsonArray a = new JsonArray();
                ads.stream().sorted(Comparator.comparingInt(o -> -o.get("isDefault").getAsInt())).forEach(a::add);
                return res(1, "获取成功", a);
            case "user/setDefault.do":
                Integer aid = num(p.get("addressId"));
                if (ads.stream().noneMatch(o -> aid != null && o.get("id").getAsInt() == aid)) return res(0, "地址不存在", null);
                for (JsonObject o : ads) o.addProperty("isDefault", o.get("id").getAsInt() == aid ? 1 : 0);
                return res(1, "设置成功", null);
            case "user/addressSave.do": return addressSave(ads, p);
            case "deal/payment.do": return payment(uid, cart, ads, p, "wx");
            case "deal/zfbPayment.do": return payment(uid, cart, ads, p, "zfb");
            case "deal/list.do": return dealList(uid);
            case "deal/detail.do": return dealDetail(uid, p);
        }
        return null;
    }

    private static Integer num(String s) {
        try { return Integer.valueOf(s.trim()); } catch (Exception e) { return null; }
    }

    private static String money(double d) {
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }

    /**
     * No SMS or voice call goes out here: the code is only printed and kept for smsCode, whereas a
     * real store backend delivers it to the phone.
     */
    private static JsonObject sendCode(Map<String, String> p) {
        String phone = p.getOrDefault("phoneNumber", "");
        if (!phone.matches("\\d{11}")) return res(0, "手机号格式不正确", null);
        String code = String.format("%04d", RND.nextInt(10000));
        lastCode.put(phone, code);
        liveCode.put(phone, code);
        boolean voice = "1".equals(p.get("type"));
        System.out.println("[store] " + (voice ? "语音" : "短信") + "验证码 " + phone + ": " + code);
        return res(1, voice ? "语音验证码已发送" : "验证码已发送", null);
    }

    private static JsonObject login(Map<String, String> p) {
        String phone = p.getOrDefault("phoneNumber", "");
        String code = liveCode.get(phone);
        if (code == null || !code.equals(p.get("code"))) return res(0, "验证码错误", null);
        liveCode.remove(phone);
        int id = users.computeIfAbsent(phone, k -> nextUser++);
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        return res(1, "登录成功", d);
    }

    private static JsonObject goodsList(String name, boolean home) {
        JsonArray a = new JsonArray();
        goods.values().stream().filter(g -> g.get("cat").getAsString().equals(name))
                .filter(g -> !home || g.get("position").getAsInt() >= 1 && g.get("position").getAsInt() <= 10)
                .sorted(Comparator.comparingInt(g -> home ? g.get("position").getAsInt() : 0))
                .forEach(g -> {
                    JsonObject o = new JsonObject();
                    int id = g.get("goodsId").getAsInt();
                    o.addProperty("goodsId", id);
                    o.addProperty("goodsName", g.get("goodsName").getAsString());
                    o.addProperty("goodsPic", "upload/goods/" + id + ".png");
                    o.addProperty("discountPrice", specs.get(id * 10 + 1).get("discountPrice").getAsDouble());
                    o.add("position", g.get("position"));
                    o.add("isvedio", g.get("isvedio"));
                    o.addProperty("vediourl", g.has("vediourl") ? g.get("vediourl").getAsString() : "");
                    o.add("picType", g.get("picType"));
                    o.add("itemInfo", g.get("itemInfo"));
                    a.add(o);
                });
        return res(1, "获取成功", a);
    }

    private static JsonObject goodsDetail(Map<String, String> p) {
        Integer id = num(p.get("goodsId"));
        JsonObject g = id == null ? null : goods.get(id);
        if (g == null) return res(1, "商品不存在", null);
        JsonObject d = new JsonObject();
        d.add("goodsName", g.get("goodsName"));
        d.add("soldCount", g.get("soldCount"));
        JsonArray st = new JsonArray(), pics = new JsonArray(), content = new JsonArray();
        for (int i = 1; i <= g.getAsJsonArray("specs").size(); i++) {
            JsonObject s = specs.get(id * 10 + i).deepCopy();
            s.remove("goodsId");
            st.add(s);
        }
        for (int i = 1; i <= (g.has("pics") ? g.get("pics").getAsInt() : 4); i++) pics.add("upload/goods/" + id + "_" + i + ".png");
        for (int i = 1; i <= 2 + id % 2; i++) content.add("upload/goods/" + id + "_d" + i + ".jpg");
        d.add("goodsStandsList", st);
        d.add("picUrl", pics);
        d.add("goodsContent", content);
        return res(1, "获取成功", d);
    }

    private static JsonObject checkClient(Map<String, String> p) {
        Integer v = num(p.get("versionCode"));
        if (v != null && v >= client.get("versionCode").getAsInt()) return res(1, "已是最新版本", null);
        JsonObject d = new JsonObject();
        for (String k : new String[]{"versionName", "versionCode", "isForceUpgraded", "downloadUrl", "comment"})
            d.addProperty(k, client.get(k).getAsString());
        return res(1, "发现新版本", d);
    }

    private static JsonObject addCart(List<JsonObject> cart, Map<String, String> p) {
        Integer gid = num(p.get("goodsId")), sid = num(p.get("goodsStandsId"));
        JsonObject s = sid == null ? null : specs.get(sid);
        if (s == null || gid == null || s.get("goodsId").getAsInt() != gid) return res(0, "商品不存在", null);
        for (JsonObject r : cart)
            if (r.get("goodsStandsId").getAsInt() == sid) {
                r.addProperty("goodsCount", r.get("goodsCount").getAsInt() + 1);
                return res(1, "添加成功", null);
            }
        JsonObject r = new JsonObject();
        r.addProperty("id", nextCart++);
        r.addProperty("goodsStandsId", sid);
        r.addProperty("goodsCount", 1);
        cart.add(r);
        return res(1, "添加成功", null);
    }

    private static JsonObject item(int sid, int count) {
        JsonObject s = specs.get(sid);
        int gid = s.get("goodsId").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("goodsName", goods.get(gid).get("goodsName").getAsString() + " " + s.get("des").getAsString());
        o.addProperty("goodsCount", count);
        o.addProperty("goodsStandsId", sid);
        o.addProperty("discountPrice", s.get("discountPrice").getAsDouble());
        o.addProperty("price", s.get("price").getAsDouble());
        o.addProperty("goodsPic", "upload/goods/" + gid + ".png");
        o.addProperty("goodsId", gid);
        return o;
    }

    private static JsonArray cartJson(List<JsonObject> cart) {
        JsonArray a = new JsonArray();
        for (JsonObject r : cart) {
            JsonObject o = item(r.get("goodsStandsId").getAsInt(), r.get("goodsCount").getAsInt());
            o.remove("goodsId");
            JsonObject row = new JsonObject();
            row.add("id", r.get("id"));
            o.entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
            row.addProperty("selected", false);
            a.add(row);
        }
        return a;
    }

    private static JsonObject addressSave(List<JsonObject> ads, Map<String, String> p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", nextAddr++);
        for (String k : new String[]{"receiveName", "receiveMobile", "address"}) {
            String v = p.getOrDefault(k, "").trim();
            if (v.isEmpty()) { nextAddr--; return res(0, "请填写完整的收货信息", null); }
            o.addProperty(k, v);
        }
        o.addProperty("isDefault", ads.isEmpty() ? 1 : 0);
        ads.add(o);
        JsonObject d = new JsonObject();
        d.add("id", o.get("id"));
        return res(1, "保存成功", d);
    }

    private static JsonObject payment(int uid, List<JsonObject> cart, List<JsonObject> ads, Map<String, String> p, String channel) {
        List<JsonObject> list = deals.computeIfAbsent(uid, k -> new ArrayList<>());
        String key = new TreeMap<>(p).toString();
        JsonObject deal = list.stream().filter(d -> d.get("dealStatusId").getAsInt() == 1 && d.get("key").getAsString().equals(key)).findFirst().orElse(null);
        if (deal == null) {
            Integer aid = num(p.get("addressId"));
            JsonObject addr = ads.stream().filter(o -> aid != null && o.get("id").getAsInt() == aid).findFirst().orElse(null);
            if (addr == null) return res(0, "收货地址不存在", null);
            JsonArray items = new JsonArray();
            for (int i = 0; p.containsKey("pays[" + i + "].goodsStandsId"); i++) {
                Integer rowId = num(p.get("pays[" + i + "].goodsId")), sid = num(p.get("pays[" + i + "].goodsStandsId"));
                Integer cnt = num(p.get("pays[" + i + "].count"));
                JsonObject row = cart.stream().filter(r -> rowId != null && r.get("id").getAsInt() == rowId).findFirst().orElse(null);
                if (row != null && (sid == null || row.get("goodsStandsId").getAsInt() == sid)) sid = row.get("goodsStandsId").getAsInt();
                if (sid == null || !specs.containsKey(sid)) return res(0, "商品不存在", null);
                items.add(item(sid, cnt == null || cnt < 1 ? 1 : cnt));
            }
            if (items.size() == 0) return res(0, "请至少选择一件商品", null);
            deal = new JsonObject();
            long now = System.currentTimeMillis();
            deal.addProperty("dealId", nextDeal++);
            deal.addProperty("dealCode", "D" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + String.format("%03d", dealSeq++));
            deal.addProperty("createTime", now);
            deal.add("items", items);
            deal.addProperty("paymentAmount", amount(p.get("paymentAmount")));
            deal.addProperty("purchaseAmount", amount(p.get("purchaseAmount")));
            deal.add("address", addr.deepCopy());
            deal.addProperty("dealStatusId", 1);
            deal.addProperty("key", key);
            list.add(deal);
        }
        String code = deal.get("dealCode").getAsString();
        JsonObject d = new JsonObject();
        d.addProperty("codeUrl", "http://public.store.example/deal/pay?channel=" + channel + "&dealCode=" + code);
        d.addProperty("code", code);
        return res(1, "下单成功", d);
    }

    private static double amount(String s) {
        try { return Double.parseDouble(s); } catch (Exception e) { return 0; }
    }

    private static JsonObject dealList(int uid) {
        JsonArray a = new JsonArray();
        List<JsonObject> list = new ArrayList<>(deals.getOrDefault(uid, List.of()));
        Collections.reverse(list);
        for (JsonObject d : list) {
            JsonArray items = d.getAsJsonArray("items");
            JsonObject first = items.get(0).getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("dealId", d.get("dealId").getAsString());
            o.add("dealCode", d.get("dealCode"));
            o.addProperty("goodName", first.get("goodsName").getAsString() + (items.size() > 1 ? "等" + items.size() + "件" : ""));
            o.add("goodsPic", first.get("goodsPic"));
            o.add("dealStatusId", d.get("dealStatusId"));
            o.addProperty("goodprice", money(d.get("paymentAmount").getAsDouble()));
            o.add("createTime", d.get("createTime"));
            a.add(o);
        }
        return res(1, "获取成功", a);
    }

    private static JsonObject dealDetail(int uid, Map<String, String> p) {
        Integer id = num(p.get("dealId"));
        JsonObject d = deals.getOrDefault(uid, List.of()).stream().filter(x -> id != null && x.get("dealId").getAsInt() == id).findFirst().orElse(null);
        if (d == null) return res(0, "订单不存在", null);
        JsonObject a = d.getAsJsonObject("address"), o = new JsonObject();
        o.add("dealCode", d.get("dealCode"));
        o.add("createTime", d.get("createTime"));
        o.add("receiveName", a.get("receiveName"));
        o.add("receiveMobile", a.get("receiveMobile"));
        o.add("address", a.get("address"));
        o.add("purchaseAmount", d.get("purchaseAmount"));
        o.add("paymentAmount", d.get("paymentAmount"));
        o.add("dealStatusId", d.get("dealStatusId"));
        return res(1, "获取成功", o);
    }

    private static String addressPage(String userId) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>添加收货地址</title></head><body>"
                + "<h3>添加收货地址</h3><form method=\"post\" action=\"/user/addressSave.do\" accept-charset=\"UTF-8\">"
                + "<input type=\"hidden\" name=\"userId\" value=\"" + userId.replaceAll("[^0-9]", "") + "\">"
                + "<p>收货人 <input name=\"receiveName\"></p><p>手机号 <input name=\"receiveMobile\" type=\"tel\"></p>"
                + "<p>详细地址 <input name=\"address\"></p><p><button type=\"submit\">保存</button></p></form></body></html>";
    }

    /**
     * Every image path, .jpg included, gets a 64×64 PNG of one colour taken from the path's
     * hashCode, instead of the goods' actual pictures.
     */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = path.hashCode() & 0xFFFFFF;
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * The download is a zip with a single text entry named AndroidManifest.xml, so unlike a real
     * update package it cannot be installed.
     */
    private static byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            z.write("placeholder manifest (store stand-in)".getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        return out.toByteArray();
    }
}
