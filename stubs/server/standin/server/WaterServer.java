// Stand-in for the app's HTTP server (for tests and local runs), not the real one.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalrelio.watercardhelper.http.HttpHelper.BUSINESS;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 水卡助手服务器的替身: POST /ZHTWaterMeterServer/{业务}, 表单或 JSON 请求, 数据只在内存中.
 * 应答 {"status":…,"info":…,"data":…}, status 1 成功, 2 需重新登录, 3 失败.
 */
public class WaterServer {
    static final String ROOT = "/ZHTWaterMeterServer/";
    static final String APK = "apk/water_card_helper.apk";
    /** 不需要 token 的业务 */
    static final EnumSet<BUSINESS> OPEN = EnumSet.of(BUSINESS.REQUEST_TEST, BUSINESS.REQUEST_LOGIN,
            BUSINESS.REQUEST_CHECK_PHONE, BUSINESS.REQUEST_REGISTE, BUSINESS.REQUEST_UPDATE_PWD);
    static final String[] USER_KEYS = {"userNo", "userId", "userPhone", "password", "userNick", "waterCardNo", "registeTime"};

    private final int port;
    private final int latestVersionCode;
    private final String updateText;
    private HttpServer server;

    private final List<Map<String, Object>> users = new ArrayList<>();
    private final List<Map<String, Object>> recharges = new ArrayList<>();
    private final List<Map<String, Object>> uses = new ArrayList<>();
    private final List<Map<String, Object>> suggests = new ArrayList<>();
    private int orders;

    /** 非 1 的应答(或 checkPhone 的 1): 中止业务并作为信封发出 */
    static final class Reply extends RuntimeException {
        final int status;
        final int code;

        Reply(int status, String info) {
            this(200, status, info);
        }

        Reply(int code, int status, String info) {
            super(info, null, false, false);
            this.code = code;
            this.status = status;
        }
    }

    /** @param port 0 为任一空闲端口 */
    public WaterServer(int port, int latestVersionCode, String updateText) {
        this.port = port;
        this.latestVersionCode = latestVersionCode;
        this.updateText = updateText;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** args: [端口 8080] [最新版本号 1] [更新说明, '&' 分行] */
    public static void main(String[] args) throws IOException {
        WaterServer s = new WaterServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? Integer.parseInt(args[1]) : 1,
                args.length > 2 ? args[2] : "1. 修复已知问题&2. 优化充值流程&3. 提升稳定性");
        s.start();
        System.out.println("Stand-in water server (not the real one) listening on http://127.0.0.1:" + s.getPort() + ROOT);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, Object> env = new LinkedHashMap<>();
        int code = 200;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals(ROOT + APK)) {
                sendApk(ex);
                return;
            }
            BUSINESS b = null;
            for (BUSINESS x : BUSINESS.values()) {
                if (path.equals(ROOT + x.getBusiness())) b = x;
            }
            if (b == null) throw new Reply(404, 3, "未知的请求: " + path);
            if (!"POST".equals(ex.getRequestMethod())) throw new Reply(405, 3, "请使用 POST");
            Map<String, Object> p = read(ex);
            String token = str(p.get("token"));
            if (token.isEmpty()) token = str(ex.getRequestHeaders().getFirst("Authorization"));
            if (token.isEmpty() && !OPEN.contains(b)) throw new Reply(2, "请重新登录");
            env.put("status", 1);
            env.put("info", "成功");
            env.put("data", dispatch(b, p));
        } catch (Reply r) {
            code = r.code;
            env.clear();
            env.put("status", r.status);
            env.put("info", r.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            env.clear();
            env.put("status", 3);
            env.put("info", "服务器错误: " + e);
        }
        byte[] out = Json.write(env).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(ex, code, out);
    }

    private static void send(HttpExchange ex, int code, byte[] out) throws IOException {
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private void sendApk(HttpExchange ex) throws IOException {
        StringBuilder b = new StringBuilder();
        while (b.length() < 300) b.append("水卡助手 stand-in APK, versionCode ").append(latestVersionCode).append('\n');
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        send(ex, 200, b.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** 表单的文本项, 或 JSON 的 requestParamter 各项加 requestType */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> read(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = str(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, Object> p = new LinkedHashMap<>();
        try {
            if (ct.toLowerCase().startsWith("multipart/form-data")) return multipart(body, ct);
            Object o = Json.parse(new String(body, StandardCharsets.UTF_8));
            Object param = ((Map<String, Object>) o).get("requestParamter");
            if (param != null) p.putAll((Map<String, Object>) param);
            p.put("requestType", ((Map<String, Object>) o).get("requestType"));
            return p;
        } catch (IllegalArgumentException | ClassCastException e) {
            throw new Reply(400, 3, "请求无法解析");
        }
    }

    private static Map<String, Object> multipart(byte[] body, String ct) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (!m.find()) throw new IllegalArgumentException("no boundary");
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + m.group(1);
        Map<String, Object> p = new LinkedHashMap<>();
        int at = raw.indexOf(delim);
        if (at < 0) throw new IllegalArgumentException("no part");
        while (!raw.startsWith("--", at + delim.length())) {
            int start = at + delim.length() + 2;
            int next = raw.indexOf("\r\n" + delim, start);
            int split = raw.indexOf("\r\n\r\n", start);
            if (next < 0 || split < 0 || split > next) throw new IllegalArgumentException("bad part");
            String head = raw.substring(start, split);
            Matcher n = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"").matcher(head);
            if (n.find() && !head.toLowerCase().contains("filename=")) {
                byte[] v = raw.substring(split + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                p.put(n.group(1), new String(v, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
        return p;
    }

    private Object dispatch(BUSINESS b, Map<String, Object> p) {
        switch (b) {
            case REQUEST_LOGIN: {
                String account = str(p.get("userAccount"));
                String pwd = unKL(str(p.get("userPassword")));
                for (Map<String, Object> u : users) {
                    if ((account.equals(u.get("userPhone")) || account.equals(u.get("userNo"))) && pwd.equals(u.get("password")))
                        return new LinkedHashMap<>(u);
                }
                throw new Reply(3, "账号或密码错误");
            }
            case REQUEST_CHECK_PHONE:
                if (user("userPhone", p.get("phone")) != null) throw new Reply(1, "该手机号已注册");
                throw new Reply(0, "该手机号尚未注册");
            case REQUEST_REGISTE: {
                String phone = str(p.get("userPhone"));
                String no = str(p.get("userNo"));
                if (phone.isEmpty()) throw new Reply(3, "手机号不能为空");
                if (user("userPhone", phone) != null) throw new Reply(3, "该手机号已注册");
                if (!no.isEmpty() && user("userNo", no) != null) throw new Reply(3, "该用户号已被使用");
                for (int k = users.size() + 1; no.isEmpty(); k++) {
                    if (user("userNo", String.valueOf(100000 + k)) == null) no = String.valueOf(100000 + k);
                }
                Map<String, Object> u = new LinkedHashMap<>();
                for (String k : USER_KEYS) u.put(k, p.get(k));
                u.put("userNo", no);
                u.put("userId", users.size() + 1);
                u.put("password", unKL(str(p.get("password"))));
                users.add(u);
                return new LinkedHashMap<>(u);
            }
            case REQUEST_UPDATE_PWD: {
                Map<String, Object> u = user("userPhone", p.get("userPhone"));
                if (u == null) throw new Reply(3, "该手机号尚未注册");
                u.put("password", unKL(str(p.get("password"))));
                return new LinkedHashMap<>(u);
            }
            case REQUEST_UPDATE_INFO: {
                Map<String, Object> u = user("userNo", p.get("userNo"));
                if (u == null) throw new Reply(3, "用户不存在");
                Map<String, Object> other = user("userPhone", p.get("userPhone"));
                if (other != null && other != u) throw new Reply(3, "该手机号已被使用");
                for (String k : new String[]{"userNick", "waterCardNo", "userPhone"}) {
                    if (p.get(k) != null) u.put(k, p.get(k));
                }
                return new LinkedHashMap<>(u);
            }
            case REQUEST_UPLOAD_SUGGEST:
                return add(suggests, p);
            case REQUEST_UPLOAD_RECHARGE:
                return add(recharges, p);
            case REQUEST_UPLOAD_USE:
                return add(uses, p);
            case REQUEST_GET_RECHARGE_LIST:
                return list(recharges, "rechargeTime", p);
            case REQUEST_GET_CONSUMPTION_LIST: {
                Map<String, Object> data = list(uses, "endTime", p);
                Map<String, Object> u = user("userNo", p.get("userNo"));
                Map<String, Object> info = new LinkedHashMap<>(u == null ? Map.of("userNo", str(p.get("userNo"))) : u);
                info.remove("password");
                info.put("waterBillBalance", sum(recharges, "rechargeMoney", p).subtract(sum(uses, "money", p)));
                data.put("userInfo", info);
                return data;
            }
            case REQUEST_GET_PAYINFO:
                return payInfo(str(p.get("payType")), str(p.get("payMoney")));
            case REQUEST_CHECK_VERSION: {
                Map<String, Object> v = new LinkedHashMap<>();
                v.put("clientType", p.get("clientType") == null ? 1 : p.get("clientType"));
                v.put("majorCode", latestVersionCode);
                v.put("forceUpgrade", false);
                v.put("apkPath", "http://127.0.0.1:" + getPort() + ROOT + APK);
                v.put("updateText", updateText);
                return v;
            }
            default:
                return "ok";
        }
    }

    private Map<String, Object> user(String key, Object value) {
        for (Map<String, Object> u : users) {
            if (value != null && value.equals(u.get(key))) return u;
        }
        return null;
    }

    private static int add(List<Map<String, Object>> to, Map<String, Object> p) {
        Map<String, Object> r = new LinkedHashMap<>(p);
        r.remove("requestType");
        to.add(r);
        return to.size();
    }

    /** 该用户的记录, 新的在前: 有 startTime/endTime 时取该时段(含两端), 否则按 currentPage/pageSize 分页 */
    private static Map<String, Object> list(List<Map<String, Object>> all, String time, Map<String, Object> p) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> r : all) {
            if (str(p.get("userNo")).equals(str(r.get("userNo")))) mine.add(0, r);
        }
        mine.sort(Comparator.comparingLong((Map<String, Object> r) -> lng(r.get(time), 0)).reversed());
        Map<String, Object> data = new LinkedHashMap<>();
        List<Map<String, Object>> records = new ArrayList<>();
        boolean more = false;
        if (p.get("startTime") != null && p.get("endTime") != null) {
            long from = lng(p.get("startTime"), 0), to = lng(p.get("endTime"), 0);
            for (Map<String, Object> r : mine) {
                long t = lng(r.get(time), 0);
                if (t >= from && t <= to) records.add(r);
            }
        } else {
            long size = Math.max(1, lng(p.get("pageSize"), 10));
            long from = (Math.max(1, lng(p.get("currentPage"), 1)) - 1) * size;
            records.addAll(mine.subList((int) Math.min(from, mine.size()), (int) Math.min(from + size, mine.size())));
            more = from + size < mine.size();
        }
        data.put("records", records);
        data.put("hasMore", more);
        return data;
    }

    private static BigDecimal sum(List<Map<String, Object>> all, String key, Map<String, Object> p) {
        BigDecimal s = BigDecimal.ZERO;
        for (Map<String, Object> r : all) {
            if (!str(p.get("userNo")).equals(str(r.get("userNo")))) continue;
            try {
                s = s.add(new BigDecimal(str(r.get(key))));
            } catch (NumberFormatException ignored) {
                // 非数字的金额不计
            }
        }
        return s;
    }

    /** 1 支付宝: 订单串; 2 微信: 预支付字段的 JSON 文本 */
    private Object payInfo(String type, String money) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(money).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        if (amount.signum() <= 0) throw new Reply(3, "充值金额错误");
        String no = "WCH" + System.currentTimeMillis() + (++orders);
        // Alipay's order strings also carry app_id, method, biz_content, timestamp and a sign, but
        // this one has only these three fields and no sign.
        if (type.equals("1")) return "out_trade_no=" + no + "&total_amount=" + amount + "&subject=水费充值";
        if (!type.equals("2")) throw new Reply(3, "支付方式错误");
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("appid", "wx_standin");
        w.put("partnerid", "1900000000");
        w.put("prepayid", "wx" + no);
        w.put("noncestr", Long.toHexString(new Random().nextLong()));
        w.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        w.put("package", "Sign=WXPay");
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, Object> e : w.entrySet()) s.append(e.getKey()).append('=').append(e.getValue()).append('&');
        // WeChat Pay signs the fields sorted by name with the merchant key appended, in upper-case
        // hex, while this MD5 takes insertion order plus total_fee, with no key, in lower case.
        w.put("sign", md5(s + "total_fee=" + amount.movePointRight(2).intValue()));
        return Json.write(w);
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 客户端发送 Utils.KL(MD5): 每个字符异或 0x05, 再做一次即还原 */
    private static String unKL(String s) {
        char[] c = s.toCharArray();
        for (int i = 0; i < c.length; i++) c[i] ^= 0x05;
        return new String(c);
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    private static long lng(Object o, long def) {
        if (o == null || str(o).isEmpty()) return def;
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return Long.parseLong(o.toString().trim());
        } catch (NumberFormatException e) {
            throw new Reply(3, "参数错误: " + o);
        }
    }
}
