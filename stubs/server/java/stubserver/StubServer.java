// Stand-in for the app's backend server: answers the app's HTTP API (api/<method>, pages/, pics/) from data.json, computing each answer from the request and the data (not canned replies).
package stubserver;

import com.google.gson.*;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

/** api/<method> (form body or query), pages/<name>.html, pics/<name>.png on loopback; state in memory until reset(). */
public class StubServer {
    private static final Set<String> METHODS = Set.of("login", "getUserMessage", "getAreas", "getBannerPic",
            "getHomePic", "getAreaUrl", "getNewNoticeList", "getCareLinesList", "getWeatherByAreaCode",
            "getNoticeDetail", "getAreaByCoordinate", "getQrcode", "getBalance", "getTransactionRecordByMonth",
            "manualPay", "getManualPayResult", "getPayCenterUrl", "getRechargeRecords", "refund", "realAuth",
            "rechargeOrder", "rechargeConfirm");
    private static final Map<String, String> PAGES = Map.of("bus", "实时公交", "route", "换乘查询", "notices", "公告列表",
            "customize", "定制公交", "service", "服务中心", "paycenter", "支付中心", "account", "开通乘车账户",
            "notice", "公告详情", "line", "线路详情");
    private static final DateTimeFormatter IN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm[:ss]");
    private static final DateTimeFormatter OUT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int MIN_QR_BALANCE = 200;

    private static HttpServer server;
    private static ExecutorService pool;
    private static JsonObject data;
    /** getManualPayResult polls since a ride went to "paying", by userNo/tradeNo */
    private static final Map<String, Integer> polls = new HashMap<>();
    /** recharge orders: orderNo -> {userNo, amount, payWay, done} */
    private static final Map<String, JsonObject> orders = new HashMap<>();
    private static long seq;
    private static String okMsg;

    /** Thrown by a call to answer {"code":code,"msg":msg}. */
    @SuppressWarnings("serial")
    private static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    public static synchronized void start(int port) {
        System.setProperty("java.awt.headless", "true");
        reset();
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.createContext("/", StubServer::handle);
        server.start();
    }

    public static synchronized void reset() {
        String file = System.getProperty("stub.data", "stubs/server/data.json");
        try (Reader r = Files.newBufferedReader(Paths.get(file), UTF_8)) {
            data = new JsonParser().parse(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read " + file, e);
        }
        polls.clear();
        orders.clear();
    }

    public static void stop() {
        synchronized (StubServer.class) {
            if (server == null) return;
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8790;
        start(port);
        System.out.println("stub server on http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/");
    }

    // ---- HTTP ----

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath(), host = ex.getRequestHeaders().getFirst("Host");
            InetSocketAddress local = ex.getLocalAddress();
            String base = "http://" + (host != null && !host.isEmpty() ? host
                    : local.getAddress().getHostAddress() + ":" + local.getPort()) + "/";
            Map<String, String> q = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), q);
            if (path.startsWith("/api/")) {
                parseForm(new String(ex.getRequestBody().readAllBytes(), UTF_8), q);
                String reply;
                synchronized (StubServer.class) { reply = api(path.substring(5), q, base).toString(); }
                send(ex, 200, "application/json; charset=utf-8", reply.getBytes(UTF_8));
            } else if (path.matches("/pages/[\\w-]+\\.html")) {
                String html;
                synchronized (StubServer.class) { html = page(path.substring(7, path.length() - 5), q); }
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", (html == null ? "页面不存在" : html).getBytes(UTF_8));
            } else if (path.matches("/pics/\\w+\\.png")) {
                JsonElement c;
                synchronized (StubServer.class) { c = data.getAsJsonObject("pics").get(path.substring(6, path.length() - 4)); }
                if (c == null) send(ex, 404, "text/plain; charset=utf-8", "图片不存在".getBytes(UTF_8));
                else send(ex, 200, "image/png", solidPng(Integer.parseInt(c.getAsString().substring(1), 16)));
            } else send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int n = pair.indexOf('=');
            into.put(URLDecoder.decode(n < 0 ? pair : pair.substring(0, n), UTF_8),
                    n < 0 ? "" : URLDecoder.decode(pair.substring(n + 1), UTF_8));
        }
    }

    // ---- API ----

    private static JsonObject api(String method, Map<String, String> p, String base) {
        okMsg = "成功";
        try {
            if (!METHODS.contains(method)) throw new Fail(404, "未知接口");
            JsonObject user = null;
            String userNo = p.get("userNo");
            if (userNo != null && !userNo.isEmpty()) {
                user = find(data.getAsJsonArray("users"), u -> s(u, "userNo").equals(userNo));
                if (user == null || !s(user, "token").equals(p.get("token"))) throw new Fail(401, "登录已失效，请重新登录");
            }
            JsonElement out = call(method, p, base, user);
            return obj("code", 0, "msg", okMsg, "data", out);
        } catch (Fail f) {
            return obj("code", f.code, "msg", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return obj("code", 500, "msg", "服务器错误：" + e);
        }
    }

    private static JsonElement call(String m, Map<String, String> p, String base, JsonObject user) {
        JsonArray out = new JsonArray();
        switch (m) {
            case "login": {
                String account = req(p, "account"), password = req(p, "password");
                JsonObject u = find(data.getAsJsonArray("users"),
                        x -> s(x, "account").equals(account) && s(x, "password").equals(password));
                if (u == null) throw new Fail(1, "账号或密码错误");
                okMsg = "登录成功";
                JsonObject o = userMessage(u);
                o.addProperty("token", s(u, "token"));
                return o;
            }
            case "getUserMessage": return userMessage(need(user));
            case "getAreas":
                for (JsonElement e : data.getAsJsonArray("areas")) out.add(area(e.getAsJsonObject()));
                return out;
            case "getBannerPic":
                num(p, "width");
                num(p, "height");
                return str(base + "pics/" + s(data, "banner") + ".png");
            case "getHomePic":
                for (JsonElement e : data.getAsJsonArray("homePics")) out.add(obj("picPath", base + "pics/" + e.getAsString() + ".png"));
                return out;
            case "getAreaUrl": {
                String name = req(p, "areaName");
                JsonObject a = find(data.getAsJsonArray("areas"), x -> s(x, "name").equals(name));
                if (a == null) throw new Fail(1, "暂不支持该地区");
                boolean own = b(a, "ownBus");
                // URLs without a query: the app appends its own "?userNo=..." to the bus page
                return obj("default", !own, "ssgjurl", base + "pages/bus-" + (own ? s(a, "adcode") : s(data, "defaultArea")) + ".html",
                        "hccxurl", base + "pages/route-" + s(a, "adcode") + ".html");
            }
            case "getNewNoticeList": {
                JsonObject a = areaByCode(req(p, "region"), false);
                if (a != null) for (JsonObject n : sorted(a.getAsJsonArray("notices"), x -> true))
                    out.add(obj("id", s(n, "id"), "createtime", ms(n), "notice_content", s(n, "content"), "title", s(n, "title"),
                            "read_count", i(n, "readCount"), "notice_type", i(n, "type"), "zd", i(n, "zd")));
                return out;
            }
            case "getCareLinesList": {
                int pageNum = num(p, "pageNum"), pageSize = num(p, "pageSize");
                String region = req(p, "region");
                if (user != null) for (JsonObject f : sorted(user.getAsJsonArray("follows"), x -> s(x, "region").equals(region)))
                    out.add(obj("id", s(f, "id"), "createtime", ms(f), "is_care", 1, "startName", s(f, "start"),
                            "endName", s(f, "end"), "up_down", i(f, "upDown"), "line_name", s(f, "lineName"),
                            "line_id", s(f, "lineId"), "start_time", s(f, "startTime"), "last_time", s(f, "lastTime"),
                            "detailUrl", base + "pages/line-" + s(f, "lineId") + ".html?region=" + region + "&up_down=" + i(f, "upDown")));
                return page(out, pageNum, pageSize);
            }
            case "getWeatherByAreaCode": {
                JsonObject a = areaByCode(req(p, "cityCode"), true);
                return obj("weather", s(a, "weather"), "temperature", s(a, "temperature"),
                        "reporttime", LocalDateTime.now().withMinute(0).withSecond(0).format(OUT));
            }
            case "getNoticeDetail": {
                String id = req(p, "id");
                JsonObject n = notice(id);
                if (n == null) throw new Fail(1, "公告不存在");
                n.addProperty("readCount", i(n, "readCount") + 1);
                if (b(n, "detail")) return str(base + "pages/notice-" + id + ".html");
                okMsg = "该公告暂无详情";
                return str("");
            }
            case "getAreaByCoordinate": {
                String[] v = req(p, "location").split(",");
                if (v.length == 4) v = new String[]{v[0] + "." + v[1], v[2] + "." + v[3]}; // "%f,%f" in a decimal-comma locale
                double lat, lng, best = Double.MAX_VALUE;
                try { lat = Double.parseDouble(v[0].trim()); lng = Double.parseDouble(v[1].trim()); }
                catch (RuntimeException e) { throw new Fail(1, "坐标格式不正确"); }
                JsonObject nearest = null;
                for (JsonElement e : data.getAsJsonArray("areas")) {
                    JsonObject a = e.getAsJsonObject();
                    double dy = a.get("lat").getAsDouble() - lat, dx = a.get("lng").getAsDouble() - lng;
                    if (dy * dy + dx * dx < best) { best = dy * dy + dx * dx; nearest = a; }
                }
                return area(nearest);
            }
            case "getQrcode": {
                JsonObject u = need(user);
                int unpaid = sorted(u.getAsJsonArray("rides"), x -> i(x, "payStatus") == 2).size();
                String code, url = "";
                if (!b(u, "hasAccount")) {
                    code = "-3";
                    url = base + "pages/account.html";
                    okMsg = "您尚未开通乘车账户，请先开通账户";
                } else if (!b(u, "authenticated")) {
                    code = "-2";
                    okMsg = "您尚未实名认证，请先完成实名认证";
                } else if (unpaid > 0) {
                    code = "-4";
                    okMsg = "您有" + unpaid + "笔乘车记录未支付，请先完成支付";
                } else if (i(u, "balance") < MIN_QR_BALANCE) {
                    code = "-1";
                    okMsg = "余额不足" + money(MIN_QR_BALANCE) + "元，请先充值";
                } else {
                    code = qrPng(s(u, "userNo") + "|" + System.currentTimeMillis());
                    okMsg = "获取成功";
                }
                return obj("resultCode", code, "url", url);
            }
            case "getBalance": return str(i(need(user), "balance"));
            case "getTransactionRecordByMonth": {
                JsonObject u = need(user);
                int pageNum = num(p, "pageNum"), pageSize = num(p, "pageSize"), type = num(p, "payType");
                String ym = yearMonth(p);
                if (type < 0 || type > 2) throw new Fail(1, "参数 payType 不正确");
                for (JsonObject r : sorted(u.getAsJsonArray("rides"), x -> ym(x).equals(ym))) {
                    int st = i(r, "payStatus");
                    if (type == 0 || type == 1 && st == 1 || type == 2 && st != 1)
                        out.add(obj("tradeNo", s(r, "tradeNo"), "payAmount", String.valueOf(i(r, "amount")),
                                "payStatus", st, "createtime", ms(r)));
                }
                return page(out, pageNum, pageSize);
            }
            case "manualPay": {
                JsonObject r = ride(need(user), p);
                if (i(r, "payStatus") == 1) throw new Fail(1, "该笔乘车已支付");
                r.addProperty("payStatus", 0);
                polls.put(s(user, "userNo") + "/" + s(r, "tradeNo"), 0);
                okMsg = "已提交支付";
                return str("");
            }
            case "getManualPayResult": {
                JsonObject r = ride(need(user), p);
                int st = i(r, "payStatus");
                if (st == 0) { // first poll: still paying; next poll settles against the balance
                    String key = s(user, "userNo") + "/" + s(r, "tradeNo");
                    if (polls.merge(key, 1, Integer::sum) <= 1) {
                        okMsg = "支付处理中";
                        return str("0");
                    }
                    polls.remove(key);
                    int amount = i(r, "amount"), balance = i(user, "balance");
                    st = balance >= amount ? 1 : 2;
                    if (st == 1) user.addProperty("balance", balance - amount);
                    r.addProperty("payStatus", st);
                }
                okMsg = st == 1 ? "支付成功" : "余额不足，支付失败";
                return str(st);
            }
            case "getPayCenterUrl": return str(base + "pages/paycenter.html");
            case "getRechargeRecords":
                for (JsonObject r : sorted(need(user).getAsJsonArray("recharges"), x -> true))
                    out.add(obj("id", s(r, "id"), "createtime", ms(r), "pay_way", i(r, "payWay"), "recharge_money", i(r, "money"),
                            "after_money", i(r, "after"), "order_no", s(r, "orderNo"), "state", i(r, "state")));
                return out;
            case "refund": {
                JsonObject u = need(user);
                String id = req(p, "id");
                JsonObject r = find(u.getAsJsonArray("recharges"), x -> s(x, "id").equals(id));
                if (r == null) throw new Fail(1, "充值记录不存在");
                if (i(r, "state") == 1) throw new Fail(1, "该笔充值已退款");
                int money = i(r, "money"), balance = i(u, "balance");
                if (balance < money) throw new Fail(1, "余额不足，无法退款");
                u.addProperty("balance", balance - money);
                r.addProperty("state", 1);
                okMsg = "退款成功，" + money(money) + "元将原路退回";
                return str("");
            }
            case "realAuth": {
                JsonObject u = need(user);
                String name = req(p, "realName").trim(), idNo = req(p, "idNo").trim().toUpperCase();
                if (name.isEmpty()) throw new Fail(1, "请填写真实姓名");
                if (!idNo.matches("\\d{17}[\\dX]")) throw new Fail(1, "身份证号格式不正确");
                u.addProperty("authenticated", true);
                u.addProperty("realName", name);
                okMsg = "实名认证成功";
                return str("");
            }
            case "rechargeOrder": {
                JsonObject u = need(user);
                int amount = num(p, "amount"), payWay = num(p, "payWay");
                if (amount <= 0) throw new Fail(1, "充值金额不正确");
                if (payWay != 1 && payWay != 2) throw new Fail(1, "不支持的支付方式");
                String orderNo = "R" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                        + String.format("%04d", ++seq % 10000);
                orders.put(orderNo, obj("userNo", s(u, "userNo"), "amount", amount, "payWay", payWay, "done", false));
                okMsg = "下单成功";
                return str(orderNo);
            }
            case "rechargeConfirm": {
                JsonObject u = need(user), o = orders.get(req(p, "orderNo"));
                if (o == null || !s(o, "userNo").equals(s(u, "userNo")) || b(o, "done")) throw new Fail(1, "订单不存在或已入账");
                int amount = i(o, "amount"), balance = i(u, "balance") + amount;
                o.addProperty("done", true);
                u.addProperty("balance", balance);
                u.getAsJsonArray("recharges").add(obj("id", p.get("orderNo"), "time", LocalDateTime.now().format(OUT),
                        "payWay", i(o, "payWay"), "money", amount, "after", balance, "orderNo", p.get("orderNo"), "state", 0));
                okMsg = "充值成功";
                return str(balance);
            }
            default: throw new Fail(404, "未知接口");
        }
    }

    // ---- helpers ----

    /** A JSON object from key, value pairs. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int n = 0; n < kv.length; n += 2) {
            String k = (String) kv[n];
            Object v = kv[n + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, String.valueOf(v));
        }
        return o;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonPrimitive str(Object v) { return new JsonPrimitive(String.valueOf(v)); }

    private static int i(JsonObject o, String key) { return o.get(key).getAsInt(); }

    private static boolean b(JsonObject o, String key) { return o.get(key).getAsBoolean(); }

    private static JsonObject find(JsonArray a, Predicate<JsonObject> test) {
        for (JsonElement e : a) if (test.test(e.getAsJsonObject())) return e.getAsJsonObject();
        return null;
    }

    /** Matching rows newest first by "time" (on equal times the later-added row first). */
    private static List<JsonObject> sorted(JsonArray a, Predicate<JsonObject> test) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : a) if (test.test(e.getAsJsonObject())) list.add(0, e.getAsJsonObject());
        list.sort(Comparator.comparingLong(StubServer::ms).reversed());
        return list;
    }

    private static JsonObject page(JsonArray rows, int pageNum, int pageSize) {
        if (pageNum < 1 || pageSize < 1) throw new Fail(1, "分页参数不正确");
        JsonArray list = new JsonArray();
        for (int n = (pageNum - 1) * pageSize; n < Math.min(rows.size(), pageNum * pageSize); n++) list.add(rows.get(n));
        return obj("list", list, "totalPage", (rows.size() + pageSize - 1) / pageSize);
    }

    private static String req(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) throw new Fail(1, "缺少参数 " + key);
        return v;
    }

    private static int num(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(req(p, key).trim());
        } catch (NumberFormatException e) {
            throw new Fail(1, "参数 " + key + " 不正确");
        }
    }

    private static String yearMonth(Map<String, String> p) {
        String ym = req(p, "yearMonth");
        if (!ym.matches("\\d{4}-\\d{2}")) throw new Fail(1, "参数 yearMonth 不正确");
        return ym;
    }

    private static JsonObject need(JsonObject user) {
        if (user == null) throw new Fail(1, "请先登录");
        return user;
    }

    /** A row's "time" (local "yyyy-MM-dd HH:mm[:ss]") as epoch ms. */
    private static long ms(JsonObject row) {
        return LocalDateTime.parse(s(row, "time"), IN).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** "yyyy-MM" of a row's time, in the local time zone. */
    private static String ym(JsonObject row) {
        return YearMonth.from(Instant.ofEpochMilli(ms(row)).atZone(ZoneId.systemDefault())).toString();
    }

    private static String money(int hundredths) {
        return String.format("%d.%02d", hundredths / 100, hundredths % 100);
    }

    private static JsonObject ride(JsonObject u, Map<String, String> p) {
        String ym = yearMonth(p), tradeNo = req(p, "tradeNo");
        JsonObject r = find(u.getAsJsonArray("rides"), x -> s(x, "tradeNo").equals(tradeNo) && ym(x).equals(ym));
        if (r == null) throw new Fail(1, "未找到该乘车记录");
        return r;
    }

    private static JsonObject userMessage(JsonObject u) {
        return obj("userNo", s(u, "userNo"), "userName", s(u, "name"), "tel", s(u, "tel"));
    }

    private static JsonObject areaByCode(String code, boolean required) {
        JsonObject a = find(data.getAsJsonArray("areas"), x -> s(x, "adcode").equals(code));
        if (a == null && required) throw new Fail(1, "暂不支持该地区");
        return a;
    }

    private static JsonObject area(JsonObject a) {
        return obj("id", s(a, "id"), "default", !b(a, "ownBus"), "areaName", s(a, "name"), "adcode", s(a, "adcode"));
    }

    private static JsonObject notice(String id) {
        for (JsonElement a : data.getAsJsonArray("areas")) {
            JsonObject n = find(a.getAsJsonObject().getAsJsonArray("notices"), x -> s(x, "id").equals(id));
            if (n != null) return n;
        }
        return null;
    }

    // ---- pages and pictures ----

    /** pages/<kind>[-<arg>].html: bus/route take an optional adcode, notice/line need an id, the rest none. */
    private static String page(String name, Map<String, String> q) {
        int dash = name.indexOf('-');
        String kind = dash < 0 ? name : name.substring(0, dash), arg = dash < 0 ? null : name.substring(dash + 1);
        String title = kind.matches("func[1-5]") ? "功能" + kind.substring(4) : PAGES.get(kind), extra = "";
        boolean busOrRoute = kind.equals("bus") || kind.equals("route");
        if (title == null || (kind.equals("notice") || kind.equals("line") ? arg == null : !busOrRoute && arg != null)) return null;
        if (busOrRoute) {
            JsonObject a = areaByCode(arg != null ? arg : s(data, "defaultArea"), false);
            if (a == null) return null;
            title += " · " + s(a, "name");
            extra = "<p><a href=\"javascript:window.app && app.backToIndex()\">返回首页</a></p>\n";
        } else if (kind.equals("notice")) {
            JsonObject n = notice(arg);
            if (n == null) return null;
            title += " · " + s(n, "title");
            extra = "<p>" + esc(s(n, "content")) + "</p>\n";
        } else if (kind.equals("line")) {
            JsonObject f = null;
            for (JsonElement u : data.getAsJsonArray("users"))
                if (f == null) f = find(u.getAsJsonObject().getAsJsonArray("follows"), x -> s(x, "lineId").equals(arg));
            title += " · " + (f == null ? arg : s(f, "lineName"));
            if (f != null) extra = "<p>" + esc(s(f, "start") + " — " + s(f, "end")) + "</p>\n";
        }
        StringBuilder h = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title></head>\n<body>\n<h1>"
                + esc(title) + "</h1>\n<ul>\n");
        for (Map.Entry<String, String> e : q.entrySet())
            h.append("<li>").append(esc(e.getKey())).append(" = ").append(esc(e.getValue())).append("</li>\n");
        return h.append("</ul>\n").append(extra).append("</body></html>\n").toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] solidPng(int rgb) throws IOException {
        BufferedImage img = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 36; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        return png(img);
    }

    /** Base64 PNG of a QR code of the text. */
    private static String qrPng(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < m.getHeight(); y++)
                for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            return Base64.getEncoder().encodeToString(png(img));
        } catch (Exception e) {
            throw new IllegalStateException("QR code failed", e);
        }
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
