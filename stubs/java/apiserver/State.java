package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import apiserver.Request.ApiError;

import static apiserver.Json.dbl;
import static apiserver.Json.money;
import static apiserver.Json.num;
import static apiserver.Json.obj;
import static apiserver.Json.objects;
import static apiserver.Json.str;

/**
 * The replacement API server's in-memory state, seeded from data.json: users and their sessions,
 * SMS codes, stations, car-wash shops, coupons, orders, bank cards, withdrawals, earnings and
 * messages, with the operations that change them (sign-up, orders, paying, cancelling).
 */
final class State {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    /**
     * Order types as the app reads them.
     */
    static final int OIL = 7, WASH = 10, COUPON = 11;
    /**
     * Order states as the app reads them.
     */
    static final int UNPAID = 0, PAID = 1, REFUNDING = 2, CANCELLED = 6;
    /**
     * Coupon and ticket states: usable, used, expired.
     */
    static final int USABLE = 1, USED = 2, EXPIRED = 3;
    /**
     * An unpaid order is cancelled after this many minutes (the app counts down the same 30).
     */
    static final int PAY_MINUTES = 30;

    final Random random = new Random();

    final JsonObject config;
    final JsonObject version;
    final JsonObject about;
    final JsonArray agreements;
    final JsonArray homeAdvert;
    final JsonArray selfAdvert;
    final JsonArray navigation;
    final JsonArray banks;
    final JsonArray districts;
    final JsonArray cityPrices;
    final JsonArray packets;
    final JsonArray giftCoupons;

    final List<JsonObject> users;
    final List<JsonObject> stations;
    final List<JsonObject> shops;
    final List<JsonObject> coupons;
    final List<JsonObject> cards;
    final List<JsonObject> withdrawals;
    final List<JsonObject> earnings;
    final List<JsonObject> messages;
    final List<JsonObject> orders = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();

    /**
     * token -> user id.
     */
    final Map<String, String> sessions = new HashMap<>();
    /**
     * mobile -> {code, sentAt}; the last code sent to each number stays here until it is used.
     */
    final Map<String, JsonObject> codes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    /**
     * reader (user id, or "" signed out) -> ids of the messages read.
     */
    final Map<String, Set<String>> read = new HashMap<>();
    /**
     * file id -> uploaded file.
     */
    final Map<String, Request.Upload> uploads = new HashMap<>();

    private int nextOrder = 10001;
    private int nextId = 1;
    private int nextUser = 2001;

    State(JsonObject seed) {
        JsonObject data = seed.deepCopy();
        config = data.getAsJsonObject("config");
        version = data.getAsJsonObject("version");
        about = data.getAsJsonObject("about");
        agreements = data.getAsJsonArray("agreements");
        homeAdvert = data.getAsJsonArray("homeAdvert");
        selfAdvert = data.getAsJsonArray("selfAdvert");
        navigation = data.getAsJsonArray("navigation");
        banks = data.getAsJsonArray("banks");
        districts = data.getAsJsonArray("districts");
        cityPrices = data.getAsJsonArray("cityPrices");
        packets = data.getAsJsonArray("packets");
        giftCoupons = data.getAsJsonArray("giftCoupons");
        users = objects(data.getAsJsonArray("users"));
        stations = objects(data.getAsJsonArray("stations"));
        shops = objects(data.getAsJsonArray("shops"));
        cards = objects(data.getAsJsonArray("bankCards"));
        coupons = new ArrayList<>();
        for (JsonObject coupon : objects(data.getAsJsonArray("coupons"))) {
            addCoupon(str(coupon, "user"), coupon);
        }
        messages = objects(data.getAsJsonArray("messages"));
        for (JsonObject message : messages) {
            message.addProperty("createdAt", TIME.format(LocalDateTime.now().minusDays(num(message, "daysAgo")).withHour(9 + num(message, "daysAgo") % 8)));
        }
        withdrawals = objects(data.getAsJsonArray("withdrawals"));
        for (JsonObject withdrawal : withdrawals) {
            withdrawal.addProperty("createdAt", monthsAgo(withdrawal));
        }
        earnings = objects(data.getAsJsonArray("earnings"));
        for (JsonObject earning : earnings) {
            earning.addProperty("createdAt", monthsAgo(earning));
        }
        for (JsonObject seedOrder : objects(data.getAsJsonArray("orders"))) {
            seedOrder(seedOrder);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Time and ids
    // ---------------------------------------------------------------------------------------

    static String now() {
        return TIME.format(LocalDateTime.now());
    }

    static LocalDateTime time(String text) {
        return text == null ? null : LocalDateTime.parse(text, TIME);
    }

    /**
     * A seed's date as "monthsAgo" months back on day "day" (never later than today).
     */
    private static String monthsAgo(JsonObject seed) {
        LocalDate month = LocalDate.now().minusMonths(num(seed, "monthsAgo"));
        int day = Math.max(1, Math.min(num(seed, "day"), month.lengthOfMonth()));
        LocalDate date = month.withDayOfMonth(day);
        if (date.isAfter(LocalDate.now())) {
            date = LocalDate.now();
        }
        return TIME.format(date.atTime(10 + day % 9, 15 + day, 0));
    }

    String newId(String prefix) {
        return prefix + (nextId++);
    }

    String digits(int count) {
        StringBuilder builder = new StringBuilder();
        builder.append(1 + random.nextInt(9));
        while (builder.length() < count) {
            builder.append(random.nextInt(10));
        }
        return builder.toString();
    }

    String hex(int count) {
        StringBuilder builder = new StringBuilder();
        while (builder.length() < count) {
            builder.append(Integer.toHexString(random.nextInt(16)));
        }
        return builder.toString();
    }

    // ---------------------------------------------------------------------------------------
    // Users, sessions and SMS codes
    // ---------------------------------------------------------------------------------------

    JsonObject userById(String id) {
        for (JsonObject user : users) {
            if (user.get("id").getAsString().equals(id)) {
                return user;
            }
        }
        return null;
    }

    JsonObject userByMobile(String mobile) {
        for (JsonObject user : users) {
            if (user.get("mobile").getAsString().equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    /**
     * The user of a token, or null when the token is absent or unknown.
     */
    JsonObject userOf(String token) {
        if (token == null) {
            return null;
        }
        String id = sessions.get(token);
        return id == null ? null : userById(id);
    }

    /**
     * The signed-in user; refused with 401 without a token and 1003 for an unknown one.
     */
    JsonObject needUser(String token) {
        if (token == null) {
            throw new ApiError(401, "请先登录");
        }
        JsonObject user = userOf(token);
        if (user == null) {
            throw new ApiError(1003, "登录已失效，请重新登录");
        }
        return user;
    }

    String signIn(JsonObject user) {
        String token = hex(32);
        sessions.put(token, user.get("id").getAsString());
        return token;
    }

    static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /**
     * Issues a new 6-digit code for the number and prints it, as the SMS it stands for.
     */
    String sendCode(String mobile) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(mobile, obj("code", code, "sentAt", System.currentTimeMillis()));
        lastCodes.put(mobile, code);
        System.out.println("[ApiServer] SMS code for " + mobile + ": " + code);
        return code;
    }

    /**
     * Checks the code last sent to the number (valid 10 minutes) and uses it up; refused with 400.
     */
    void useCode(String mobile, String code) {
        JsonObject sent = codes.get(mobile);
        if (sent == null || code == null || !code.equals(str(sent, "code"))) {
            throw new ApiError(400, "验证码错误");
        }
        if (System.currentTimeMillis() - sent.get("sentAt").getAsLong() > 10 * 60 * 1000L) {
            codes.remove(mobile);
            throw new ApiError(400, "验证码已过期，请重新获取");
        }
        codes.remove(mobile);
    }

    /**
     * A new user for a number that signs in by code for the first time, with the gift coupons.
     */
    JsonObject register(String mobile) {
        String id = "U" + (nextUser++);
        String referral;
        do {
            referral = "HX" + hex(5).toUpperCase();
        } while (userByReferral(referral) != null);
        JsonObject user = obj("id", id, "mobile", mobile, "password", null, "paymentPassword", null,
                "username", "用户" + mobile.substring(mobile.length() - 4), "avatar", "{base}/static/avatar_default_90A4AE.png",
                "auth", 0, "recommend", referral, "role", "普通会员",
                "balance", 0, "incomeBalance", 0, "freezeBalance", 0);
        users.add(user);
        for (JsonObject gift : objects(giftCoupons)) {
            addCoupon(id, gift.deepCopy());
        }
        addMessage(id, 2, "欢迎加入和信出行", "新用户礼包已放入您的卡券，快去看看吧。");
        return user;
    }

    JsonObject userByReferral(String referral) {
        for (JsonObject user : users) {
            if (referral.equals(str(user, "recommend"))) {
                return user;
            }
        }
        return null;
    }

    /**
     * Write-off: the user, their sessions, cards and coupons go; their orders stay unlisted.
     */
    void removeUser(JsonObject user) {
        String id = user.get("id").getAsString();
        users.remove(user);
        sessions.values().removeIf(id::equals);
        cards.removeIf(card -> id.equals(str(card, "user")));
        coupons.removeIf(coupon -> id.equals(str(coupon, "user")));
    }

    // ---------------------------------------------------------------------------------------
    // Messages
    // ---------------------------------------------------------------------------------------

    /**
     * A message for one user (or everybody when user is null) of type 2 (system) or 5 (order).
     */
    void addMessage(String user, int type, String title, String content) {
        messages.add(obj("id", newId("M"), "user", user, "type", type, "title", title, "content", content, "createdAt", now()));
    }

    /**
     * The messages a reader sees: everybody's plus their own; newest first.
     */
    List<JsonObject> messagesFor(String userId, int type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject message : messages) {
            String owner = str(message, "user");
            if ((type == 0 || num(message, "type") == type) && (owner == null || owner.equals(userId))) {
                list.add(message);
            }
        }
        list.sort((a, b) -> str(b, "createdAt").compareTo(str(a, "createdAt")));
        return list;
    }

    Set<String> readBy(String userId) {
        return read.computeIfAbsent(userId == null ? "" : userId, key -> new HashSet<>());
    }

    // ---------------------------------------------------------------------------------------
    // Coupons
    // ---------------------------------------------------------------------------------------

    /**
     * Adds a coupon from a seed or gift: dates from beginDaysAgo and validDays.
     */
    private void addCoupon(String user, JsonObject coupon) {
        LocalDateTime begin = LocalDate.now().minusDays(num(coupon, "beginDaysAgo")).atStartOfDay();
        LocalDateTime end = begin.plusDays(Math.max(1, num(coupon, "validDays"))).minusSeconds(1);
        if (!coupon.has("id")) {
            coupon.addProperty("id", newId("C"));
        }
        coupon.addProperty("user", user);
        coupon.addProperty("dateBeginTime", TIME.format(begin));
        coupon.addProperty("dateOutTime", TIME.format(end));
        if (!coupon.has("status")) {
            coupon.addProperty("status", USABLE);
        }
        coupons.add(coupon);
    }

    /**
     * 1 usable, 2 used, 3 expired (an unused coupon past its end date).
     */
    int couponState(JsonObject coupon) {
        if (num(coupon, "status") == USED) {
            return USED;
        }
        return time(str(coupon, "dateOutTime")).isBefore(LocalDateTime.now()) ? EXPIRED : USABLE;
    }

    /**
     * Usable now: unused, begun, not expired, not held by an unpaid order.
     */
    boolean couponUsable(JsonObject coupon) {
        return couponState(coupon) == USABLE && str(coupon, "lockedBy") == null
                && !time(str(coupon, "dateBeginTime")).isAfter(LocalDateTime.now());
    }

    /**
     * What a coupon takes off an amount: type 3 is a rate, any other type a fixed amount.
     */
    static double couponValue(JsonObject coupon, double amount) {
        double value = num(coupon, "type") == 3 ? amount * (1 - dbl(coupon, "discount")) : dbl(coupon, "usedAmount");
        return money(Math.min(value, amount));
    }

    /**
     * The user's coupon for an order, checked: theirs, usable, of a scope ("used") the order
     * accepts, and type 1 only from its minimum amount on. Null id gives null.
     */
    JsonObject couponFor(JsonObject user, String couponId, Set<Integer> scopes, double amount) {
        if (couponId == null) {
            return null;
        }
        for (JsonObject coupon : coupons) {
            if (coupon.get("id").getAsString().equals(couponId) && user.get("id").getAsString().equals(str(coupon, "user"))) {
                if (!couponUsable(coupon) || !scopes.contains(num(coupon, "used"))) {
                    throw new ApiError(400, "该优惠券不可用于此订单");
                }
                if (num(coupon, "type") == 1 && dbl(coupon, "withAmount") > amount) {
                    throw new ApiError(400, "未达到优惠券使用门槛");
                }
                return coupon;
            }
        }
        throw new ApiError(400, "优惠券不存在");
    }

    // ---------------------------------------------------------------------------------------
    // Stations, shops and prices
    // ---------------------------------------------------------------------------------------

    JsonObject station(String gasId) {
        for (JsonObject station : stations) {
            if (station.get("gasId").getAsString().equals(gasId)) {
                return station;
            }
        }
        throw new ApiError(400, "加油站不存在");
    }

    static boolean isCouponStation(JsonObject station) {
        int platform = num(station, "platform");
        return platform == 4 || platform == 7;
    }

    static JsonObject oil(JsonObject station, String oilName) {
        for (JsonObject oil : objects(Json.array(station, "oils"))) {
            if (str(oil, "oilName").equals(oilName)) {
                return oil;
            }
        }
        return null;
    }

    JsonObject shop(String entid) {
        for (JsonObject shop : shops) {
            if (shop.get("entid").getAsString().equals(entid)) {
                return shop;
            }
        }
        throw new ApiError(400, "洗车门店不存在");
    }

    /**
     * The ticket prices of the city of an adCode (first four digits), or the general ones.
     */
    JsonObject cityPrice(String adCode) {
        JsonObject fallback = null;
        for (JsonObject price : objects(cityPrices)) {
            if (adCode != null && adCode.length() >= 4 && adCode.startsWith(str(price, "cityId"))) {
                return price;
            }
            if ("0000".equals(str(price, "cityId"))) {
                fallback = price;
            }
        }
        return fallback;
    }

    /**
     * The price of a packet: small cars ("小车" in carType) or big ones, by number of washes.
     */
    static double packetPrice(JsonObject price, JsonObject packet) {
        boolean small = str(packet, "carType").contains("小车");
        switch (num(packet, "packageNum")) {
            case 1:
                return dbl(price, small ? "oneTimePrice" : "oneBigTimePrice");
            case 3:
                return dbl(price, small ? "threeTimePrice" : "threeBigTimePrice");
            case 6:
                return dbl(price, small ? "sixTimePrice" : "sixBigTimePrice");
            case 12:
                return dbl(price, small ? "twelveTimePrice" : "twelveBigTimePrice");
            default:
                return 0;
        }
    }

    /**
     * Great-circle distance in km.
     */
    static double distance(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---------------------------------------------------------------------------------------
    // Orders
    // ---------------------------------------------------------------------------------------

    private JsonObject newOrder(JsonObject user, int type) {
        String id = String.valueOf(nextOrder++);
        JsonObject order = obj("id", id, "orderNo", "HX" + DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(LocalDateTime.now()) + id,
                "type", type, "status", UNPAID, "user", user.get("id").getAsString(), "createdAt", now(),
                "discountPrice", 0, "newCouponPrice", 0, "payments", new JsonArray());
        orders.add(order);
        return order;
    }

    private void holdCoupon(JsonObject order, JsonObject coupon, double value) {
        if (coupon != null) {
            coupon.addProperty("lockedBy", order.get("id").getAsString());
            order.addProperty("couponId", coupon.get("id").getAsString());
            order.addProperty("newCouponPrice", value);
        }
    }

    /**
     * A fuel order: the amount at the gun price is charged at the app price (priceYfq), less a
     * coupon (general or self-station, scope 1 or 5), never below 0.01.
     */
    JsonObject createOilOrder(JsonObject user, String gasId, String oilName, String gunNo, double amount, String couponId) {
        JsonObject station = station(gasId);
        if (isCouponStation(station)) {
            throw new ApiError(400, "该油站只售电子券");
        }
        JsonObject oil = oil(station, oilName);
        if (oil == null) {
            throw new ApiError(500, "该油站没有油品 " + oilName);
        }
        boolean gunFound = false;
        for (JsonElement gun : Json.array(oil, "guns")) {
            gunFound |= gun.getAsString().equals(gunNo);
        }
        if (!gunFound) {
            throw new ApiError(500, "油枪号不存在");
        }
        if (amount <= 0 || amount > 10000) {
            throw new ApiError(500, "加油金额不正确");
        }
        double priceGun = dbl(oil, "priceGun");
        double priceYfq = dbl(oil, "priceYfq");
        double payable = money(amount / priceGun * priceYfq);
        JsonObject coupon = couponFor(user, couponId, Set.of(1, 5), payable);
        double couponValue = coupon == null ? 0 : couponValue(coupon, payable);
        JsonObject order = newOrder(user, OIL);
        order.addProperty("title", str(station, "gasName"));
        order.addProperty("gasId", gasId);
        order.addProperty("gasName", str(station, "gasName"));
        order.addProperty("gasLogoSmall", str(station, "gasLogoSmall"));
        order.addProperty("platform", num(station, "platform"));
        order.addProperty("oilName", oilName);
        order.addProperty("gunNo", gunNo);
        order.addProperty("amountGun", money(amount));
        order.addProperty("priceGun", priceGun);
        order.addProperty("priceUnit", priceYfq);
        order.addProperty("litre", money(amount / priceGun));
        order.addProperty("discountType", 1);
        order.addProperty("discountPrice", money(amount - payable));
        order.addProperty("realPrice", Math.max(0.01, money(payable - couponValue)));
        holdCoupon(order, coupon, couponValue);
        return order;
    }

    /**
     * A station coupon (electronic ticket or fuel card) of a denomination: price times the
     * station discount, less a coupon (scope 1, or 4 / 6 for Guangxi), never below 0.01.
     */
    JsonObject createCouponOrder(JsonObject user, String gasId, String priceId, String couponId) {
        JsonObject station = station(gasId);
        if (!isCouponStation(station)) {
            throw new ApiError(400, "该油站不售电子券");
        }
        JsonObject denomination = null;
        for (JsonObject item : objects(Json.array(station, "coupons"))) {
            if (str(item, "id").equals(priceId)) {
                denomination = item;
            }
        }
        if (denomination == null) {
            throw new ApiError(500, "面额不存在");
        }
        double price = dbl(denomination, "price");
        double base = money(price * dbl(denomination, "discount"));
        JsonObject coupon = couponFor(user, couponId, Set.of(1, num(station, "platform") == 7 ? 6 : 4), base);
        double couponValue = coupon == null ? 0 : couponValue(coupon, base);
        String name = (int) price + "元" + str(station, "couponName");
        JsonObject order = newOrder(user, COUPON);
        order.addProperty("title", str(station, "gasName") + " " + name);
        order.addProperty("gasId", gasId);
        order.addProperty("gasName", str(station, "gasName"));
        order.addProperty("gasLogoSmall", str(station, "gasLogoSmall"));
        order.addProperty("platform", num(station, "platform"));
        order.addProperty("eleType", num(station, "eleType"));
        order.addProperty("areaName", str(station, "areaName"));
        order.addProperty("name", name);
        order.addProperty("amount", price);
        order.addProperty("amountGun", price);
        order.addProperty("discountType", 2);
        order.addProperty("discountPrice", money(price - base));
        order.addProperty("realPrice", Math.max(0.01, money(base - couponValue)));
        order.addProperty("remarks", str(station, "couponRemarks"));
        holdCoupon(order, coupon, couponValue);
        return order;
    }

    /**
     * A car-wash packet at the city's price (by priceId), less a coupon (scope 1 or 2), never
     * below 0.01.
     */
    JsonObject createWashOrder(JsonObject user, String packageId, int priceId, String couponId) {
        JsonObject packet = null;
        for (JsonObject item : objects(packets)) {
            if (str(item, "packageId").equals(packageId)) {
                packet = item;
            }
        }
        JsonObject price = null;
        for (JsonObject item : objects(cityPrices)) {
            if (num(item, "id") == priceId) {
                price = item;
            }
        }
        if (packet == null || price == null) {
            throw new ApiError(500, "套票或价格不存在");
        }
        double packetPrice = packetPrice(price, packet);
        JsonObject coupon = couponFor(user, couponId, Set.of(1, 2), packetPrice);
        double couponValue = coupon == null ? 0 : couponValue(coupon, packetPrice);
        JsonObject order = newOrder(user, WASH);
        order.addProperty("title", str(packet, "carType") + " " + num(packet, "packageNum") + "次洗车套票");
        order.addProperty("packageId", packageId);
        order.addProperty("carType", str(packet, "carType"));
        order.addProperty("packageNum", num(packet, "packageNum"));
        order.addProperty("amountPrice", packetPrice);
        order.addProperty("amountGun", packetPrice);
        order.addProperty("discountPrice", couponValue);
        order.addProperty("realPrice", Math.max(0.01, money(packetPrice - couponValue)));
        holdCoupon(order, coupon, couponValue);
        return order;
    }

    JsonObject order(JsonObject user, String orderId) {
        for (JsonObject order : orders) {
            if (order.get("id").getAsString().equals(orderId) && str(order, "user").equals(user.get("id").getAsString())) {
                return order;
            }
        }
        throw new ApiError(400, "订单不存在");
    }

    /**
     * Unpaid orders older than the pay time are cancelled, as the app's countdown says.
     */
    void expireOrders() {
        LocalDateTime limit = LocalDateTime.now().minusMinutes(PAY_MINUTES);
        for (JsonObject order : orders) {
            if (num(order, "status") == UNPAID && time(str(order, "createdAt")).isBefore(limit)) {
                cancel(order, "超时未支付，订单已自动取消");
            }
        }
    }

    void cancel(JsonObject order, String why) {
        if (num(order, "status") != UNPAID) {
            throw new ApiError(400, "订单当前状态不能取消");
        }
        order.addProperty("status", CANCELLED);
        for (JsonObject coupon : coupons) {
            if (order.get("id").getAsString().equals(str(coupon, "lockedBy"))) {
                coupon.remove("lockedBy");
            }
        }
        addMessage(str(order, "user"), 5, "订单已取消", "订单 " + str(order, "orderNo") + " " + why + "。");
    }

    /**
     * Pays an order (only the test hook and the seed do this): coupon used, wash tickets issued
     * (one a month), station coupons and ticket stations get their code.
     */
    void pay(JsonObject order) {
        if (num(order, "status") != UNPAID) {
            throw new IllegalStateException("order " + order.get("id").getAsString() + " is not unpaid");
        }
        LocalDateTime paid = LocalDateTime.now();
        order.addProperty("status", PAID);
        order.addProperty("paymentAt", TIME.format(paid));
        for (JsonObject coupon : coupons) {
            if (order.get("id").getAsString().equals(str(coupon, "lockedBy"))) {
                coupon.remove("lockedBy");
                coupon.addProperty("status", USED);
            }
        }
        int type = num(order, "type");
        if (type == WASH) {
            JsonArray tickets = new JsonArray();
            for (int i = 0; i < num(order, "packageNum"); i++) {
                LocalDateTime begin = paid.plusMonths(i);
                tickets.add(obj("id", newId("T"), "ctId", str(order, "packageId"), "orderNo", str(order, "orderNo"),
                        "dateBeginTime", TIME.format(begin), "dateOutTime", TIME.format(begin.plusDays(25)),
                        "serviceName", str(order, "title"), "ticketId", "XC" + digits(10), "yzm", digits(12),
                        "status", USABLE, "qrcodeUrl", null));
            }
            order.add("tickets", tickets);
        } else if (type == COUPON) {
            order.addProperty("ticketNum", digits(16));
            order.addProperty("ticketStatus", USABLE);
            order.addProperty("effectiveDate", DAY.format(paid));
            order.addProperty("expiredDate", DAY.format(paid.plusYears(1)));
        } else if (num(order, "platform") == 5 || num(order, "platform") == 6) {
            order.addProperty("ticketNum", digits(12));
            order.addProperty("outStatus", USABLE);
        }
        addMessage(str(order, "user"), 5, "订单支付成功", "订单 " + str(order, "orderNo") + " 已支付 ¥" + String.format("%.2f", dbl(order, "realPrice")) + "。");
    }

    /**
     * A seed order, made and paid / cancelled the way the app's would be, then dated back.
     */
    private void seedOrder(JsonObject seed) {
        JsonObject user = userById(str(seed, "user"));
        int messageCount = messages.size();
        JsonObject order;
        switch (str(seed, "kind")) {
            case "oil":
                order = createOilOrder(user, str(seed, "gasId"), str(seed, "oilName"), str(seed, "gunNo"), dbl(seed, "amount"), str(seed, "couponId"));
                break;
            case "coupon":
                order = createCouponOrder(user, str(seed, "gasId"), str(seed, "priceId"), str(seed, "couponId"));
                break;
            default:
                order = createWashOrder(user, str(seed, "packageId"), num(seed, "priceId"), str(seed, "couponId"));
                break;
        }
        if ("paid".equals(str(seed, "state"))) {
            pay(order);
        } else if ("cancelled".equals(str(seed, "state"))) {
            cancel(order, "已由用户取消");
        }
        shiftBack(order, num(seed, "minutesAgo"));
        for (JsonObject message : messages.subList(messageCount, messages.size())) {
            message.addProperty("createdAt", TIME.format(time(str(message, "createdAt")).minusMinutes(num(seed, "minutesAgo"))));
        }
    }

    private void shiftBack(JsonObject order, int minutes) {
        for (String key : new String[]{"createdAt", "paymentAt"}) {
            if (order.has(key)) {
                order.addProperty(key, TIME.format(time(str(order, key)).minusMinutes(minutes)));
            }
        }
        for (JsonObject ticket : objects(Json.array(order, "tickets"))) {
            for (String key : new String[]{"dateBeginTime", "dateOutTime"}) {
                ticket.addProperty(key, TIME.format(time(str(ticket, key)).minusMinutes(minutes)));
            }
        }
        for (String key : new String[]{"effectiveDate", "expiredDate"}) {
            if (order.has(key)) {
                order.addProperty(key, DAY.format(time(str(order, "paymentAt")).plusYears(key.equals("expiredDate") ? 1 : 0)));
            }
        }
    }

    /**
     * A wash ticket's state: 1 usable, 2 used, 3 expired.
     */
    static int ticketState(JsonObject ticket) {
        if (num(ticket, "status") == USED) {
            return USED;
        }
        return time(str(ticket, "dateOutTime")).isBefore(LocalDateTime.now()) ? EXPIRED : USABLE;
    }

    /**
     * The state of a station coupon order's ticket: 1 usable, 2 used, 3 expired; refunded or
     * refunding tickets count as expired.
     */
    static int couponTicketState(JsonObject order) {
        if (num(order, "status") != PAID) {
            return EXPIRED;
        }
        if (num(order, "ticketStatus") == USED) {
            return USED;
        }
        return LocalDate.parse(str(order, "expiredDate"), DAY).isBefore(LocalDate.now()) ? EXPIRED : USABLE;
    }
}
