package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sc.hexin.tool.HeXinServer;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import apiserver.Request.ApiError;

import static apiserver.Json.arr;
import static apiserver.Json.dbl;
import static apiserver.Json.money;
import static apiserver.Json.num;
import static apiserver.Json.obj;
import static apiserver.Json.objects;
import static apiserver.Json.pick;
import static apiserver.Json.str;

/**
 * The endpoints of the replacement API server, one method each, keyed by the path of the app's
 * HeXinServer constant (and the hard-coded paths of CouponManagerKit and StationMapManager, which
 * are the same as COUPON_* and STATION_COUPONS_MAP). Each returns the envelope's data or throws
 * ApiError with the refusal's code and message.
 */
final class Api {

    interface Handler {
        Object handle(Request request) throws Exception;
    }

    private static final int PAGE_SIZE = 10;

    private final State state;
    final Map<String, Handler> routes = new LinkedHashMap<>();

    Api(State state) {
        this.state = state;
        // start-up and home
        on(HeXinServer.VERSION, this::version);
        on(HeXinServer.SYSTEM_CONFIG, this::systemConfig);
        on(HeXinServer.CAROUSEL, r -> obj("advert", state.homeAdvert));
        on(HeXinServer.NAVIGATION, r -> obj("list", state.navigation));
        on(HeXinServer.MESSAGE_COUNT, this::messageCount);
        on(HeXinServer.MESSAGE_LIST, this::messageList);
        on(HeXinServer.H5_AUTH_CODE, this::h5AuthCode);
        // login and passwords
        on(HeXinServer.GET_CODE, this::getCode);
        on(HeXinServer.LOGIN_PASSWORD, this::passwordLogin);
        on(HeXinServer.LOGIN, this::codeLogin);
        on(HeXinServer.SETTING_PASSWORD, this::settingPassword);
        on(HeXinServer.FORGET_PASSWORD, this::forgetPassword);
        on(HeXinServer.SETTING_PAYMENT_PASSWORD, this::paymentPassword);
        on(HeXinServer.PROTOCOL, this::protocol);
        // self
        on(HeXinServer.SELF_INFO, this::userInfo);
        on(HeXinServer.SELF_UPDATE_INFO, this::updateUserInfo);
        on(HeXinServer.FILE_UPLOAD, this::upload);
        on(HeXinServer.SELF_STATISTICS, this::statistics);
        on(HeXinServer.SELF_ADVERTISING, r -> obj("advert", state.selfAdvert));
        on(HeXinServer.SETTING_SECURITY, this::security);
        on(HeXinServer.WRITE_OFF, this::writeOff);
        on(HeXinServer.SELF_GET_AUTHENTICATION, this::getAuthentication);
        on(HeXinServer.SELF_AUTHENTICATION, this::authentication);
        on(HeXinServer.SELF_ABOUT, this::about);
        on(HeXinServer.SELF_FEEDBACK, this::feedback);
        // stations
        on(HeXinServer.STATION_LIST, this::stationList);
        on(HeXinServer.STATION_OIL, this::stationOil);
        on(HeXinServer.STATION_DETAIL, this::stationDetail);
        on(HeXinServer.STATION_COMMIT, this::stationCommit);
        on(HeXinServer.STATION_CZB_COMMIT, this::payCodeUrl);
        on(HeXinServer.STATION_COUPONS_CONFIG, this::stationCoupons);
        on(HeXinServer.STATION_COUPONS_COMMIT, this::stationCouponsCommit);
        on(HeXinServer.STATION_COUPONS_MAP, this::stationMap);
        // orders and payment
        on(HeXinServer.ORDER_LIST, this::orderList);
        on(HeXinServer.ORDER_OIL_DETAIL, r -> obj("info", detail(r, State.OIL)));
        on(HeXinServer.ORDER_WASH_DETAIL, r -> detail(r, State.WASH));
        on(HeXinServer.ORDER_COUPONS_DETAIL, r -> detail(r, State.COUPON));
        on(HeXinServer.ORDER_CANCEL_OIL, r -> cancel(r, State.OIL));
        on(HeXinServer.ORDER_CANCEL_WASH, r -> cancel(r, State.WASH));
        on(HeXinServer.ORDER_CANCEL_COUPON, r -> cancel(r, State.COUPON));
        on(HeXinServer.ORDER_REFUND, this::refund);
        on(HeXinServer.PAYMENT_WE_CHAT, this::payWeChat);
        on(HeXinServer.PAYMENT_ALI, this::payAli);
        // car wash
        on(HeXinServer.WASH_CAR_CITY_PRICE, r -> state.cityPrice(r.get("adCode")));
        on(HeXinServer.WASH_CAR_AREA, this::washAreas);
        on(HeXinServer.WASH_CAR_PACKET, r -> state.packets);
        on(HeXinServer.WASH_CAR_LIST, this::washList);
        on(HeXinServer.WASH_CAR_CREATE, this::washCreate);
        // coupons
        on(HeXinServer.COUPON_CHECK_USE, this::couponCheck);
        on(HeXinServer.COUPON_CHOOSE_LIST, this::couponChooseList);
        on(HeXinServer.COUPON_LIST, this::couponWallet);
        // account money
        on(HeXinServer.ACCOUNT_BALANCE, this::balance);
        on(HeXinServer.ACCOUNT_EXTRACT_BANK, this::extractBank);
        on(HeXinServer.ACCOUNT_EXTRACT, this::extract);
        on(HeXinServer.ACCOUNT_EXTRACT_RECORD, this::extractRecords);
        on(HeXinServer.EARNINGS_LIST, this::earningsOfYear);
        on(HeXinServer.EARNINGS_DETAIL, this::earningsDetail);
        on(HeXinServer.BANK_CARD_LIST, this::bankCards);
        on(HeXinServer.BANK_CARD_SUPPORT, r -> supportedBanks());
        on(HeXinServer.BANK_CARD_BIND, this::bindCard);
        on(HeXinServer.BANK_CARD_UNBIND, this::unbindCard);
    }

    private void on(String url, Handler handler) {
        routes.put(URI.create(url).getPath(), handler);
    }

    // ---------------------------------------------------------------------------------------
    // Start-up and home
    // ---------------------------------------------------------------------------------------

    private Object version(Request r) {
        JsonObject version = state.version;
        return obj("versionCode", num(version, "versionCode"), "versionName", str(version, "versionName"),
                "versionUrl", "{base}/download/hexin-v" + num(version, "versionCode") + ".apk", "status", num(version, "status"),
                "content", str(version, "content"));
    }

    private Object systemConfig(Request r) {
        JsonObject config = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : state.config.entrySet()) {
            config.add(entry.getKey(), obj("value", entry.getValue().getAsString()));
        }
        return config;
    }

    private String readerId(Request r) {
        JsonObject user = state.userOf(r.token);
        return user == null ? null : str(user, "id");
    }

    private Object messageCount(Request r) {
        String reader = readerId(r);
        Set<String> read = state.readBy(reader);
        int count = 0;
        for (JsonObject message : state.messagesFor(reader, 0)) {
            if (!read.contains(str(message, "id"))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Lists one type and marks it read.
     */
    private Object messageList(Request r) {
        String reader = readerId(r);
        int type = r.integer("type", 0);
        if (type != 2 && type != 5) {
            throw new ApiError(500, "消息类型不正确");
        }
        List<JsonObject> list = new ArrayList<>();
        Set<String> read = state.readBy(reader);
        for (JsonObject message : state.messagesFor(reader, type)) {
            list.add(obj("id", str(message, "id"), "type", type, "title", str(message, "title"),
                    "content", str(message, "content"), "createdAt", str(message, "createdAt"),
                    "isRead", read.contains(str(message, "id")) ? 1 : 0));
            read.add(str(message, "id"));
        }
        return list;
    }

    /**
     * A partner H5 token for the signed-in user, or for the number given.
     */
    private Object h5AuthCode(Request r) {
        JsonObject user = state.userOf(r.token);
        if (user == null && r.get("mobile") != null) {
            user = state.userByMobile(r.get("mobile"));
        }
        if (user == null) {
            throw new ApiError(400, "用户不存在");
        }
        return "h5" + state.hex(30);
    }

    // ---------------------------------------------------------------------------------------
    // Login and passwords
    // ---------------------------------------------------------------------------------------

    private String mobile(Request r) {
        String mobile = r.need("mobile");
        if (!State.isMobile(mobile)) {
            throw new ApiError(500, "手机号格式不正确");
        }
        return mobile;
    }

    private static String password(Request r) {
        String password = r.need("password");
        if (password.length() < 6 || password.length() > 20) {
            throw new ApiError(500, "密码长度需为6-20位");
        }
        return password;
    }

    private Object getCode(Request r) {
        state.sendCode(mobile(r));
        return null;
    }

    private Object loginEntity(JsonObject user, boolean register) {
        return obj("token", state.signIn(user), "jpushAlias", "hexin_" + str(user, "id"), "isRegister", register ? 1 : 0,
                "userId", str(user, "id"));
    }

    private Object passwordLogin(Request r) {
        JsonObject user = state.userByMobile(r.need("mobile"));
        if (user == null || str(user, "password") == null || !str(user, "password").equals(r.need("password"))) {
            throw new ApiError(400, "手机号或密码错误");
        }
        return loginEntity(user, false);
    }

    /**
     * Code login; an unknown number becomes a new user (isRegister 1).
     */
    private Object codeLogin(Request r) {
        String mobile = mobile(r);
        state.useCode(mobile, r.get("code"));
        JsonObject user = state.userByMobile(mobile);
        boolean register = user == null;
        if (register) {
            user = state.register(mobile);
        }
        return loginEntity(user, register);
    }

    private Object settingPassword(Request r) {
        JsonObject user = state.needUser(r.token);
        user.addProperty("password", password(r));
        return null;
    }

    private Object forgetPassword(Request r) {
        String mobile = mobile(r);
        String password = password(r);
        JsonObject user = state.userByMobile(mobile);
        if (user == null) {
            throw new ApiError(400, "该手机号未注册");
        }
        state.useCode(mobile, r.get("code"));
        user.addProperty("password", password);
        return null;
    }

    private Object paymentPassword(Request r) {
        JsonObject user = state.needUser(r.token);
        String password = r.need("password");
        if (!password.matches("\\d{6}")) {
            throw new ApiError(500, "支付密码需为6位数字");
        }
        state.useCode(str(user, "mobile"), r.get("code"));
        user.addProperty("paymentPassword", password);
        return null;
    }

    private Object protocol(Request r) {
        int type = r.integer("type", 0);
        for (JsonObject agreement : objects(state.agreements)) {
            if (num(agreement, "type") == type) {
                return agreement;
            }
        }
        throw new ApiError(500, "没有该协议");
    }

    // ---------------------------------------------------------------------------------------
    // Self
    // ---------------------------------------------------------------------------------------

    private Object userInfo(Request r) {
        JsonObject user = state.needUser(r.token);
        JsonObject info = pick(user, "id", "username", "avatar", "mobile", "recommend", "role", "auth");
        info.addProperty("hotline", str(state.about, "hotline"));
        return info;
    }

    private Object updateUserInfo(Request r) {
        JsonObject user = state.needUser(r.token);
        String username = r.get("username");
        String avatar = r.get("avatar");
        if (username == null && avatar == null) {
            throw new ApiError(500, "没有要修改的内容");
        }
        if (username != null) {
            username = username.trim();
            if (username.isEmpty() || username.length() > 16) {
                throw new ApiError(500, "昵称需为1-16个字");
            }
        }
        if (avatar != null && !avatar.startsWith("http")) {
            throw new ApiError(500, "头像地址不正确");
        }
        if (username != null) {
            user.addProperty("username", username);
        }
        if (avatar != null) {
            user.addProperty("avatar", avatar);
        }
        return null;
    }

    /**
     * Keeps the file and hands back its URL on this server.
     */
    private String keep(Request r, Request.Upload upload) {
        String id = state.hex(16);
        state.uploads.put(id, upload);
        String name = upload.fileName == null || upload.fileName.isEmpty() ? "file" : upload.fileName;
        return r.base + "/files/" + id + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private Object upload(Request r) {
        state.needUser(r.token);
        Request.Upload upload = r.files.get("file");
        if (upload == null && !r.files.isEmpty()) {
            upload = r.files.values().iterator().next();
        }
        if (upload == null || upload.bytes.length == 0) {
            throw new ApiError(500, "没有收到文件");
        }
        return obj("url", keep(r, upload));
    }

    private Object statistics(Request r) {
        JsonObject user = state.needUser(r.token);
        return obj("couponCount", discountCoupons(user, State.USABLE).size(),
                "eleCount", stationTickets(user, State.USABLE).size(),
                "ticketCount", washTickets(user, State.USABLE).size());
    }

    private Object security(Request r) {
        JsonObject user = state.needUser(r.token);
        return obj("password", str(user, "password") == null ? 0 : 1,
                "paymentPwd", str(user, "paymentPassword") == null ? 0 : 1, "auth", num(user, "auth"));
    }

    private Object writeOff(Request r) {
        state.removeUser(state.needUser(r.token));
        return null;
    }

    private Object getAuthentication(Request r) {
        JsonObject user = state.needUser(r.token);
        String idCard = str(user, "idCard");
        return obj("auth", num(user, "auth"), "name", str(user, "realName"),
                "idCard", idCard == null ? null : idCard.substring(0, 3) + "***********" + idCard.substring(14),
                "front", str(user, "idFront"), "back", str(user, "idBack"));
    }

    /**
     * Real name, ID-card number and both ID-card photos; checked here and verified at once.
     */
    private Object authentication(Request r) {
        JsonObject user = state.needUser(r.token);
        if (num(user, "auth") == 2) {
            throw new ApiError(400, "已完成实名认证");
        }
        String name = r.need("name").trim();
        String idCard = r.need("idCard").trim().toUpperCase();
        if (name.length() < 2 || name.length() > 20) {
            throw new ApiError(500, "请填写真实姓名");
        }
        if (!idCard.matches("\\d{17}[\\dX]")) {
            throw new ApiError(500, "身份证号码格式不正确");
        }
        Request.Upload front = r.files.get("front");
        Request.Upload back = r.files.get("back");
        if (front == null || back == null || front.bytes.length == 0 || back.bytes.length == 0) {
            throw new ApiError(500, "请上传身份证正反面照片");
        }
        user.addProperty("realName", name);
        user.addProperty("idCard", idCard);
        user.addProperty("idFront", keep(r, front));
        user.addProperty("idBack", keep(r, back));
        user.addProperty("auth", 2);
        return null;
    }

    private Object about(Request r) {
        JsonObject about = state.about.deepCopy();
        about.addProperty("versionName", str(state.version, "versionName"));
        return about;
    }

    private Object feedback(Request r) {
        JsonObject user = state.needUser(r.token);
        String content = r.need("content").trim();
        if (content.isEmpty() || content.length() > 500) {
            throw new ApiError(500, "反馈内容需为1-500个字");
        }
        state.feedback.add(obj("user", str(user, "id"), "content", content, "createdAt", State.now()));
        return null;
    }

    // ---------------------------------------------------------------------------------------
    // Stations
    // ---------------------------------------------------------------------------------------

    /**
     * A station as StationEntity: prices of the oil asked for (else its first oil) and the
     * distance in km from the position sent.
     */
    private JsonObject stationOut(JsonObject station, double longitude, double latitude, String oilName) {
        JsonObject out = pick(station, "id", "gasId", "gasName", "gasType", "platform", "gasLogoSmall", "gasLogoBig",
                "gasAddress", "gasAddressLongitude", "gasAddressLatitude", "provinceCode", "startTime", "endTime",
                "payDistance", "remarks");
        out.addProperty("distance", money(State.distance(longitude, latitude,
                dbl(station, "gasAddressLongitude"), dbl(station, "gasAddressLatitude"))));
        JsonObject oil = oilName == null ? null : State.oil(station, oilName);
        JsonArray oils = Json.array(station, "oils");
        if (oil == null && oils.size() > 0) {
            oil = oils.get(0).getAsJsonObject();
        }
        if (oil != null) {
            out.addProperty("priceYfq", dbl(oil, "priceYfq"));
            out.addProperty("priceOfficial", dbl(oil, "priceOfficial"));
            out.addProperty("reduce", money(dbl(oil, "priceGun") - dbl(oil, "priceYfq")));
            out.addProperty("discount", money(dbl(oil, "priceYfq") / dbl(oil, "priceGun")));
        }
        return out;
    }

    private static double stationPrice(JsonObject out) {
        return out.has("priceYfq") ? dbl(out, "priceYfq") : Double.MAX_VALUE;
    }

    /**
     * Stations near the position, filtered by keyword, city (areaCode; when that city has no
     * station the filter is dropped, so far-away positions still get the nearest ones), oil and
     * brand ("4" = other brands); sort 1 distance, 2 price; 10 a page from page 1.
     */
    private Object stationList(Request r) {
        String keyword = r.get("keyword");
        String areaCode = r.get("areaCode");
        String oilName = r.get("oilName");
        String brand = r.get("brand");
        double longitude = r.decimal("longitude", 0);
        double latitude = r.decimal("latitude", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject station : state.stations) {
            if (keyword != null && !str(station, "gasName").contains(keyword) && !str(station, "gasAddress").contains(keyword)) {
                continue;
            }
            if (oilName != null && State.oil(station, oilName) == null) {
                continue;
            }
            int gasType = num(station, "gasType");
            if (brand != null && (brand.equals("4") ? gasType >= 1 && gasType <= 3 : !String.valueOf(gasType).equals(brand))) {
                continue;
            }
            list.add(station);
        }
        if (areaCode != null && areaCode.length() >= 4) {
            List<JsonObject> inCity = new ArrayList<>();
            for (JsonObject station : list) {
                if (str(station, "adCode").startsWith(areaCode.substring(0, 4))) {
                    inCity.add(station);
                }
            }
            if (!inCity.isEmpty()) {
                list = inCity;
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject station : list) {
            out.add(stationOut(station, longitude, latitude, oilName));
        }
        out.sort(r.integer("sort", 1) == 2
                ? Comparator.comparingDouble(Api::stationPrice).thenComparingDouble(o -> dbl(o, "distance"))
                : Comparator.comparingDouble(o -> dbl(o, "distance")));
        int page = Math.max(1, r.integer("page", 1));
        return out.subList(Math.min(out.size(), (page - 1) * PAGE_SIZE), Math.min(out.size(), page * PAGE_SIZE));
    }

    private Object stationOil(Request r) {
        Set<String> names = new TreeSet<>();
        for (JsonObject station : state.stations) {
            for (JsonObject oil : objects(Json.array(station, "oils"))) {
                names.add(str(oil, "oilName"));
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (String name : names) {
            list.add(obj("code", name, "name", name, "oilName", name));
        }
        return list;
    }

    private Object stationDetail(Request r) {
        JsonObject station = state.station(r.need("gasId"));
        JsonObject info = stationOut(station, r.decimal("longitude", 0), r.decimal("latitude", 0), null);
        List<JsonObject> oils = new ArrayList<>();
        for (JsonObject oil : objects(Json.array(station, "oils"))) {
            JsonObject item = pick(oil, "oilNo", "oilName", "oilType", "priceYfq", "priceGun", "priceOfficial");
            item.addProperty("priceYfqOld", dbl(oil, "priceGun"));
            List<JsonObject> guns = new ArrayList<>();
            for (JsonElement gun : Json.array(oil, "guns")) {
                guns.add(obj("gunNo", gun.getAsString()));
            }
            item.add("gunNos", arr(guns));
            oils.add(item);
        }
        List<JsonObject> gun = new ArrayList<>();
        if (!oils.isEmpty()) {
            gun.add(obj("oilPriceList", arr(oils)));
        }
        return obj("info", info, "gun", gun, "oilPrice", Json.array(station, "coupons"),
                "service", Json.array(station, "service"), "platform", num(station, "platform"));
    }

    /**
     * What the pay screen gets for a new order (StationPayEntity).
     */
    private static JsonObject payEntity(JsonObject order) {
        JsonObject pay = pick(order, "orderNo", "type", "realPrice", "amountGun", "discountPrice", "newCouponPrice",
                "gasId", "gasName", "platform", "oilName", "gunNo", "priceGun", "priceUnit", "litre", "eleType", "discountType");
        pay.addProperty("orderId", str(order, "id"));
        pay.addProperty("newCouponId", str(order, "couponId"));
        return pay;
    }

    private Object stationCommit(Request r) {
        JsonObject user = state.needUser(r.token);
        JsonObject order = state.createOilOrder(user, r.need("gasId"), r.need("oilName"), r.need("gunNo"),
                r.decimal("amountGun", 0), r.get("newCouponId"));
        return payEntity(order);
    }

    /**
     * Platform-1 stations are paid at the pump by a pay code: the address of that page here.
     */
    private Object payCodeUrl(Request r) {
        JsonObject user = state.needUser(r.token);
        JsonObject station = state.station(r.need("gasId"));
        if (num(station, "platform") != 1) {
            throw new ApiError(400, "该油站不支持付款码加油");
        }
        JsonObject oil = State.oil(station, r.need("oilName"));
        String gunNo = r.need("gunNo");
        if (oil == null || !Json.array(oil, "guns").toString().contains("\"" + gunNo + "\"")) {
            throw new ApiError(500, "油品或油枪号不存在");
        }
        return r.base + "/h5/payCode?gasId=" + enc(str(station, "gasId")) + "&oilName=" + enc(str(oil, "oilName"))
                + "&gunNo=" + enc(gunNo) + "&code=" + state.digits(18) + "&user=" + enc(str(user, "id"));
    }

    private static String enc(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private Object stationCoupons(Request r) {
        return Json.array(state.station(r.need("gasId")), "coupons");
    }

    private Object stationCouponsCommit(Request r) {
        JsonObject user = state.needUser(r.token);
        JsonObject order = state.createCouponOrder(user, r.need("gasId"), r.need("priceId"), r.get("couponId"));
        return payEntity(order);
    }

    /**
     * Stations within distance (metres) of the position, nearest first, at most limit, by name.
     */
    private Object stationMap(Request r) {
        double longitude = r.decimal("longitude", 0);
        double latitude = r.decimal("latitude", 0);
        double radius = r.decimal("distance", 20000) / 1000.0;
        String name = r.get("gasName");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject station : state.stations) {
            double km = State.distance(longitude, latitude, dbl(station, "gasAddressLongitude"), dbl(station, "gasAddressLatitude"));
            if (km <= radius && (name == null || str(station, "gasName").contains(name) || str(station, "gasAddress").contains(name))) {
                JsonObject item = pick(station, "gasId", "gasName", "gasAddress", "gasLogoSmall", "gasAddressLatitude",
                        "gasAddressLongitude", "gasType", "platform");
                item.addProperty("distance", money(km));
                list.add(item);
            }
        }
        list.sort(Comparator.comparingDouble(o -> dbl(o, "distance")));
        int limit = r.integer("limit", 2000);
        return list.subList(0, Math.min(limit, list.size()));
    }

    // ---------------------------------------------------------------------------------------
    // Orders and payment
    // ---------------------------------------------------------------------------------------

    /**
     * {list, count, lastPage} of one page; pages from first (0 or 1).
     */
    private static JsonObject page(List<? extends JsonElement> rows, int page, int size, int first) {
        size = size <= 0 ? PAGE_SIZE : size;
        int index = Math.max(0, page - first);
        int pages = (rows.size() + size - 1) / size;
        List<JsonElement> list = new ArrayList<>(rows.subList(Math.min(rows.size(), index * size), Math.min(rows.size(), (index + 1) * size)));
        return obj("list", list, "count", rows.size(), "lastPage", Math.max(first, first + pages - 1));
    }

    private List<JsonObject> ordersOf(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject order : state.orders) {
            if (str(order, "user").equals(str(user, "id"))) {
                list.add(order);
            }
        }
        list.sort(Comparator.comparing((JsonObject o) -> str(o, "createdAt")).thenComparing(o -> Integer.parseInt(str(o, "id"))).reversed());
        return list;
    }

    /**
     * Orders of one state (-1 all), newest first, 10 a page from page 1.
     */
    private Object orderList(Request r) {
        JsonObject user = state.needUser(r.token);
        int status = r.integer("status", -1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : ordersOf(user)) {
            if (status != -1 && num(order, "status") != status) {
                continue;
            }
            JsonObject row = pick(order, "id", "orderNo", "type", "status", "title", "realPrice", "amountGun",
                    "createdAt", "eleType", "platform", "gasLogoSmall");
            int left = 0;
            for (JsonObject ticket : objects(Json.array(order, "tickets"))) {
                left += State.ticketState(ticket) == State.USABLE ? 1 : 0;
            }
            row.addProperty("num", left);
            rows.add(row);
        }
        return page(rows, r.integer("page", 1), PAGE_SIZE, 1);
    }

    /**
     * OrderDetailEntity: orderStatus is the order's state; status is the same, except for station
     * coupon orders where it is the ticket's (1 usable, 2 used, 3 expired).
     */
    private Object detail(Request r, int type) {
        JsonObject user = state.needUser(r.token);
        JsonObject order = state.order(user, r.need("orderId"));
        if (num(order, "type") != type) {
            throw new ApiError(400, "订单类型不符");
        }
        JsonObject detail = pick(order, "orderNo", "platform", "eleType", "discountType", "gasName", "areaName", "name",
                "oilName", "gunNo", "carType", "packageNum", "amountGun", "amountPrice", "amount", "realPrice",
                "discountPrice", "newCouponPrice", "ticketNum", "effectiveDate", "expiredDate", "remarks", "createdAt",
                "paymentAt", "outStatus");
        detail.addProperty("id", str(order, "id"));
        detail.addProperty("orderStatus", num(order, "status"));
        detail.addProperty("status", type == State.COUPON && order.has("ticketNum")
                ? State.couponTicketState(order) : num(order, "status"));
        if (type == State.WASH) {
            List<JsonObject> tickets = new ArrayList<>();
            for (JsonObject ticket : objects(Json.array(order, "tickets"))) {
                JsonObject copy = ticket.deepCopy();
                copy.addProperty("status", State.ticketState(ticket));
                tickets.add(copy);
            }
            detail.add("list", arr(tickets));
        }
        return detail;
    }

    private Object cancel(Request r, int type) {
        JsonObject user = state.needUser(r.token);
        JsonObject order = state.order(user, r.need("orderId"));
        if (num(order, "type") != type) {
            throw new ApiError(400, "订单类型不符");
        }
        state.cancel(order, "已由用户取消");
        return null;
    }

    /**
     * A paid station coupon whose ticket is unused can be refunded: the order goes to 2.
     */
    private Object refund(Request r) {
        JsonObject user = state.needUser(r.token);
        JsonObject order = state.order(user, r.need("orderId"));
        if (num(order, "type") != State.COUPON || num(order, "status") != State.PAID
                || State.couponTicketState(order) != State.USABLE) {
            throw new ApiError(400, "该订单不能申请退款");
        }
        order.addProperty("status", State.REFUNDING);
        order.addProperty("refundAt", State.now());
        state.addMessage(str(user, "id"), 5, "退款申请已提交", "订单 " + str(order, "orderNo") + " 的退款申请已提交，预计1-3个工作日原路退回。");
        return null;
    }

    /**
     * The user's unpaid order, with a new prepay record; it stays unpaid.
     */
    private JsonObject payable(Request r, String channel) {
        JsonObject user = state.needUser(r.token);
        JsonObject order = state.order(user, r.need("orderId"));
        if (r.get("type") != null && r.integer("type", 0) != num(order, "type")) {
            throw new ApiError(400, "订单类型不符");
        }
        if (num(order, "status") != State.UNPAID) {
            throw new ApiError(400, "订单已支付或已取消");
        }
        order.getAsJsonArray("payments").add(obj("channel", channel, "at", State.now()));
        return order;
    }

    private Object payWeChat(Request r) throws Exception {
        JsonObject order = payable(r, "wechat");
        TreeMap<String, String> fields = new TreeMap<>();
        fields.put("appid", "wx8888888888888888");
        fields.put("partnerid", "1900000109");
        fields.put("prepayid", "wx" + DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(LocalDateTime.now()) + state.hex(18));
        fields.put("noncestr", state.hex(32));
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        fields.put("package", "Sign=WXPay");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        // The MD5 here is keyed with the order number and the app and partner ids are fixed,
        // unlike WeChat Pay's app payment signature, whose "key=" part is the merchant's API key;
        // the prepayid is also made up here rather than returned by WeChat's unified order.
        text.append("key=").append(str(order, "orderNo"));
        JsonObject pay = new JsonObject();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            pay.addProperty(entry.getKey(), entry.getValue());
        }
        pay.addProperty("paySign", md5(text.toString()).toUpperCase());
        pay.addProperty("signType", "MD5");
        return pay;
    }

    private Object payAli(Request r) throws Exception {
        JsonObject order = payable(r, "alipay");
        JsonObject biz = obj("out_trade_no", str(order, "orderNo"), "total_amount", String.format("%.2f", dbl(order, "realPrice")),
                "subject", str(order, "title"), "product_code", "QUICK_MSECURITY_PAY", "timeout_express", State.PAY_MINUTES + "m");
        String content = "app_id=2021000000000000&biz_content=" + Json.GSON.toJson(biz) + "&charset=utf-8&format=json"
                + "&method=alipay.trade.app.pay&notify_url=" + r.base + "/notify/alipay" + "&sign_type=RSA2&timestamp="
                + State.now() + "&version=1.0";
        StringBuilder encoded = new StringBuilder();
        for (String pair : content.split("&")) {
            int equals = pair.indexOf('=');
            encoded.append(encoded.length() == 0 ? "" : "&").append(pair, 0, equals + 1).append(enc(pair.substring(equals + 1)));
        }
        // The sign here is Base64 of the MD5 hex text of content, unlike Alipay, where sign_type
        // RSA2 means a SHA256withRSA signature made with the merchant's private key.
        encoded.append("&sign=").append(enc(java.util.Base64.getEncoder().encodeToString(md5(content).getBytes(StandardCharsets.UTF_8))));
        return obj("data", encoded.toString());
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    // ---------------------------------------------------------------------------------------
    // Car wash
    // ---------------------------------------------------------------------------------------

    private Object washAreas(Request r) {
        String adCode = r.need("adCode");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject district : objects(state.districts)) {
            if (adCode.length() >= 4 && str(district, "code").startsWith(adCode.substring(0, 4))) {
                list.add(pick(district, "code", "name"));
            }
        }
        return list;
    }

    /**
     * Shops of the city (cityId, four digits; dropped when the city has none), of a district
     * (area) and matching keyword, sortType 1 distance / 2 sales; 10 a page from page 0.
     */
    private Object washList(Request r) {
        String cityId = r.get("cityId");
        String area = r.get("area");
        String keyword = r.get("keyword");
        double longitude = r.decimal("longitude", 0);
        double latitude = r.decimal("latitude", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject shop : state.shops) {
            if (keyword != null && !str(shop, "entname").contains(keyword) && !str(shop, "entaddress").contains(keyword)) {
                continue;
            }
            list.add(shop);
        }
        if (cityId != null && cityId.length() >= 4) {
            List<JsonObject> inCity = new ArrayList<>();
            for (JsonObject shop : list) {
                if (str(shop, "adCode").startsWith(cityId.substring(0, 4))) {
                    inCity.add(shop);
                }
            }
            if (!inCity.isEmpty()) {
                list = inCity;
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject shop : list) {
            if (area != null && !str(shop, "adCode").equals(area)) {
                continue;
            }
            JsonObject row = pick(shop, "entid", "entimg", "entname", "isVacation", "norder", "entaddress", "description",
                    "total", "entphone", "entworktime", "star");
            row.addProperty("cityId", str(shop, "adCode").substring(0, 4));
            row.addProperty("entPoint", dbl(shop, "longitude") + "," + dbl(shop, "latitude"));
            row.addProperty("entdistance", money(State.distance(longitude, latitude, dbl(shop, "longitude"), dbl(shop, "latitude"))));
            rows.add(row);
        }
        rows.sort(r.integer("sortType", 1) == 2
                ? Comparator.comparingInt((JsonObject o) -> -num(o, "norder")).thenComparingDouble(o -> dbl(o, "entdistance"))
                : Comparator.comparingDouble(o -> dbl(o, "entdistance")));
        return page(rows, r.integer("page", 0), PAGE_SIZE, 0);
    }

    private Object washCreate(Request r) {
        JsonObject user = state.needUser(r.token);
        JsonObject order = state.createWashOrder(user, r.need("packageId"), r.integer("priceId", 0), r.get("couponId"));
        return obj("orderId", str(order, "id"), "orderNo", str(order, "orderNo"), "realPrice", dbl(order, "realPrice"),
                "type", State.WASH);
    }

    // ---------------------------------------------------------------------------------------
    // Coupons
    // ---------------------------------------------------------------------------------------

    /**
     * The coupon scopes ("used") an order kind accepts: 1 general always; oil also 5 (self
     * stations), wash 2, station coupons 4 or 6.
     */
    private static Set<Integer> scopes(int kind) {
        return kind == 1 ? Set.of(1, 5) : Set.of(1, kind);
    }

    private Object couponCheck(Request r) {
        JsonObject user = state.needUser(r.token);
        Set<Integer> scopes = scopes(r.integer("type", 1));
        int usable = 0;
        for (JsonObject coupon : state.coupons) {
            if (str(user, "id").equals(str(coupon, "user")) && state.couponUsable(coupon) && scopes.contains(num(coupon, "used"))) {
                usable = 1;
            }
        }
        return obj("isUse", usable, "monthIsUse", 0);
    }

    /**
     * A coupon with both field sets the app reads: the chooser's ("used", "name"...) and the
     * wallet's ("couponUsed", "serviceName"...).
     */
    private JsonObject couponOut(JsonObject coupon) {
        JsonObject out = pick(coupon, "id", "name", "title", "rule", "type", "used", "usedAmount", "discount",
                "withAmount", "dateBeginTime", "dateOutTime");
        int couponState = state.couponState(coupon);
        LocalDateTime begin = State.time(str(coupon, "dateBeginTime"));
        out.addProperty("status", couponState);
        out.addProperty("expireTime", str(coupon, "dateOutTime"));
        out.addProperty("createdAt", str(coupon, "dateBeginTime"));
        out.addProperty("time", "有效期至 " + str(coupon, "dateOutTime").substring(0, 10));
        out.addProperty("isUse", state.couponUsable(coupon) ? 1 : 0);
        out.addProperty("isTodayUse", couponState == State.USABLE && !begin.isAfter(LocalDateTime.now()) ? 1 : 0);
        out.addProperty("couponUsed", num(coupon, "used"));
        out.addProperty("serviceName", str(coupon, "name"));
        out.addProperty("couponTitle", str(coupon, "title"));
        out.addProperty("remarks", str(coupon, "rule"));
        out.addProperty("couponType", num(coupon, "type"));
        out.addProperty("couponPrice", dbl(coupon, "usedAmount"));
        out.addProperty("dsDiscount", dbl(coupon, "discount"));
        return out;
    }

    private Object couponChooseList(Request r) {
        JsonObject user = state.needUser(r.token);
        Set<Integer> scopes = scopes(r.integer("used", 1));
        boolean usableOnly = r.integer("isUse", 0) == 1;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject coupon : state.coupons) {
            if (str(user, "id").equals(str(coupon, "user")) && scopes.contains(num(coupon, "used"))
                    && (!usableOnly || state.couponUsable(coupon))) {
                rows.add(couponOut(coupon));
            }
        }
        return page(rows, r.integer("page", 1), r.integer("size", PAGE_SIZE), 1);
    }

    private List<JsonObject> discountCoupons(JsonObject user, int wanted) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject coupon : state.coupons) {
            if (str(user, "id").equals(str(coupon, "user")) && state.couponState(coupon) == wanted) {
                rows.add(couponOut(coupon));
            }
        }
        return rows;
    }

    private List<JsonObject> washTickets(JsonObject user, int wanted) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : ordersOf(user)) {
            if (num(order, "type") != State.WASH || num(order, "status") != State.PAID) {
                continue;
            }
            for (JsonObject ticket : objects(Json.array(order, "tickets"))) {
                int ticketState = State.ticketState(ticket);
                if (ticketState == wanted) {
                    JsonObject row = pick(ticket, "id", "ticketId", "yzm", "dateBeginTime", "dateOutTime", "serviceName", "qrcodeUrl");
                    row.addProperty("orderId", str(order, "id"));
                    row.addProperty("orderNo", str(order, "orderNo"));
                    row.addProperty("status", ticketState);
                    row.addProperty("couponUsed", 2);
                    row.addProperty("name", str(ticket, "serviceName"));
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    private List<JsonObject> stationTickets(JsonObject user, int wanted) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : ordersOf(user)) {
            if (num(order, "type") != State.COUPON || num(order, "status") == State.UNPAID || num(order, "status") == State.CANCELLED) {
                continue;
            }
            int ticketState = State.couponTicketState(order);
            if (ticketState == wanted) {
                rows.add(obj("id", str(order, "id"), "orderId", str(order, "id"), "orderNo", str(order, "orderNo"),
                        "serviceName", str(order, "areaName") + "-" + str(order, "name"), "name", str(order, "name"),
                        "amount", dbl(order, "amount"), "couponType", 1, "couponUsed", 4, "eleType", num(order, "eleType"),
                        "ticketId", str(order, "ticketNum"), "status", ticketState,
                        "dateBeginTime", str(order, "effectiveDate") + " 00:00:00", "dateOutTime", str(order, "expiredDate") + " 23:59:59",
                        "remarks", str(order, "remarks")));
            }
        }
        return rows;
    }

    /**
     * The wallet: type 1 discount coupons, 2 car-wash tickets, 3 station coupons; the state asked
     * for is 1 usable, 2 (or -2) used, 3 expired.
     */
    private Object couponWallet(Request r) {
        JsonObject user = state.needUser(r.token);
        int type = r.integer("type", 1);
        String key = type == 1 ? "coupon_status" : type == 3 ? "ele_status" : "status";
        int wanted = Math.abs(r.integer(key, r.integer("status", 1)));
        List<JsonObject> rows = type == 2 ? washTickets(user, wanted) : type == 3 ? stationTickets(user, wanted) : discountCoupons(user, wanted);
        return page(rows, r.integer("page", 1), r.integer("size", PAGE_SIZE), 1);
    }

    // ---------------------------------------------------------------------------------------
    // Account money
    // ---------------------------------------------------------------------------------------

    private double frozen(JsonObject user) {
        double frozen = 0;
        for (JsonObject withdrawal : state.withdrawals) {
            if (str(user, "id").equals(str(withdrawal, "user")) && "pending".equals(str(withdrawal, "status"))) {
                frozen += dbl(withdrawal, "money");
            }
        }
        return money(frozen);
    }

    private Object balance(Request r) {
        JsonObject user = state.needUser(r.token);
        return obj("balance", dbl(user, "balance"), "incomeBalance", dbl(user, "incomeBalance"), "freezeBalance", frozen(user));
    }

    private List<JsonObject> cardsOf(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject card : state.cards) {
            if (str(user, "id").equals(str(card, "user"))) {
                list.add(card);
            }
        }
        return list;
    }

    private JsonObject bank(String bankId) {
        for (JsonObject bank : objects(state.banks)) {
            if (str(bank, "id").equals(bankId)) {
                return bank;
            }
        }
        return null;
    }

    private Object extractBank(Request r) {
        JsonObject user = state.needUser(r.token);
        List<JsonObject> cards = cardsOf(user);
        JsonObject bank = null;
        if (!cards.isEmpty()) {
            JsonObject card = cards.get(0);
            String number = str(card, "bankCard");
            bank = obj("bankCardId", num(card, "id"), "bankCard", number.substring(number.length() - 4),
                    "bankName", str(bank(str(card, "bankId")), "name"));
        }
        return obj("bank", bank, "userBalance", dbl(user, "balance"));
    }

    /**
     * Withdraws to one of the user's cards: real name needed, within the config's limits and the
     * balance; the balance drops, the record waits for review; the commission is the config rate.
     */
    private Object extract(Request r) {
        JsonObject user = state.needUser(r.token);
        if (num(user, "auth") != 2) {
            throw new ApiError(400, "请先完成实名认证");
        }
        int cardId = r.integer("bankCardId", 0);
        JsonObject card = null;
        for (JsonObject item : cardsOf(user)) {
            if (num(item, "id") == cardId) {
                card = item;
            }
        }
        if (card == null) {
            throw new ApiError(400, "请选择已绑定的银行卡");
        }
        double amount = money(r.decimal("money", 0));
        double min = Double.parseDouble(str(state.config, "cashCommissionMinLimit"));
        double max = Double.parseDouble(str(state.config, "cashCommissionMaxLimit"));
        if (amount < min || amount > max) {
            throw new ApiError(500, "单笔提现金额需在" + (int) min + "-" + (int) max + "元之间");
        }
        if (amount > dbl(user, "balance")) {
            throw new ApiError(400, "可提现余额不足");
        }
        user.addProperty("balance", money(dbl(user, "balance") - amount));
        state.withdrawals.add(obj("id", state.newId("W"), "user", str(user, "id"), "cardId", cardId, "money", amount,
                "status", "pending", "createdAt", State.now()));
        return null;
    }

    private static final Map<String, String[]> WITHDRAWAL_STATES = Map.of(
            "pending", new String[]{"审核中", "#FF9800", "提现申请已提交，预计1-3个工作日到账"},
            "done", new String[]{"已到账", "#4CAF50", "提现已到账，请查收"},
            "rejected", new String[]{"已驳回", "#F44336", "提现被驳回，金额已退回余额"});

    /**
     * Withdrawals of a month, "yyyy-MM" or "yyyy-M", newest first.
     */
    private Object extractRecords(Request r) {
        JsonObject user = state.needUser(r.token);
        String[] month = r.need("month").split("-");
        int year;
        int monthNumber;
        try {
            year = Integer.parseInt(month[0]);
            monthNumber = Integer.parseInt(month[1]);
        } catch (RuntimeException e) {
            throw new ApiError(500, "月份格式应为 yyyy-MM");
        }
        double rate = Double.parseDouble(str(state.config, "cashCommission"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject withdrawal : state.withdrawals) {
            LocalDateTime at = State.time(str(withdrawal, "createdAt"));
            if (!str(user, "id").equals(str(withdrawal, "user")) || at.getYear() != year || at.getMonthValue() != monthNumber) {
                continue;
            }
            String[] look = WITHDRAWAL_STATES.get(str(withdrawal, "status"));
            double amount = dbl(withdrawal, "money");
            double commission = money(amount * rate);
            String bankName = "银行卡";
            for (JsonObject card : state.cards) {
                if (num(card, "id") == num(withdrawal, "cardId")) {
                    String number = str(card, "bankCard");
                    bankName = str(bank(str(card, "bankId")), "name") + "(" + number.substring(number.length() - 4) + ")";
                }
            }
            list.add(obj("id", str(withdrawal, "id"), "statusText", look[0], "statusColor", look[1], "bankName", bankName,
                    "balance", amount, "commission", commission, "realBalance", money(amount - commission),
                    "remark", str(withdrawal, "remark") != null ? str(withdrawal, "remark") : look[2],
                    "createdAt", str(withdrawal, "createdAt")));
        }
        list.sort((a, b) -> str(b, "createdAt").compareTo(str(a, "createdAt")));
        return list;
    }

    private List<JsonObject> earningsOf(JsonObject user, int year) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject earning : state.earnings) {
            if (str(user, "id").equals(str(earning, "user")) && State.time(str(earning, "createdAt")).getYear() == year) {
                list.add(earning);
            }
        }
        list.sort((a, b) -> str(b, "createdAt").compareTo(str(a, "createdAt")));
        return list;
    }

    private static int number(Request r, String key) {
        String text = r.need(key).replace("年", "").replace("月", "");
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new ApiError(500, "参数 " + key + " 不是数字");
        }
    }

    /**
     * One year of referral earnings: totals, and by month (newest first) each consumer's totals.
     */
    private Object earningsOfYear(Request r) {
        JsonObject user = state.needUser(r.token);
        Map<Integer, Map<String, double[]>> months = new TreeMap<>(Comparator.reverseOrder());
        double totalPrice = 0;
        double totalIncome = 0;
        for (JsonObject earning : earningsOf(user, number(r, "year"))) {
            int month = State.time(str(earning, "createdAt")).getMonthValue();
            double[] sums = months.computeIfAbsent(month, key -> new LinkedHashMap<>())
                    .computeIfAbsent(str(earning, "consumer"), key -> new double[2]);
            sums[0] += dbl(earning, "price");
            sums[1] += dbl(earning, "incomeBalance");
            totalPrice += dbl(earning, "price");
            totalIncome += dbl(earning, "incomeBalance");
        }
        List<JsonObject> monthList = new ArrayList<>();
        for (Map.Entry<Integer, Map<String, double[]>> month : months.entrySet()) {
            List<JsonObject> people = new ArrayList<>();
            double price = 0;
            double income = 0;
            for (Map.Entry<String, double[]> person : month.getValue().entrySet()) {
                JsonObject consumer = state.userById(person.getKey());
                people.add(obj("consumer", person.getKey(),
                        "username", consumer == null ? "已注销用户" : str(consumer, "username"),
                        "avatar", consumer == null ? "{base}/static/avatar_default_90A4AE.png" : str(consumer, "avatar"),
                        "price", money(person.getValue()[0]), "incomeBalance", money(person.getValue()[1])));
                price += person.getValue()[0];
                income += person.getValue()[1];
            }
            monthList.add(obj("month", month.getKey(), "totalPrice", money(price), "totalIncome", money(income), "list", people));
        }
        return obj("totalPrice", money(totalPrice), "totalIncome", money(totalIncome), "month", monthList);
    }

    private Object earningsDetail(Request r) {
        JsonObject user = state.needUser(r.token);
        String consumer = r.need("consumer");
        int month = number(r, "month");
        List<JsonObject> list = new ArrayList<>();
        double totalPrice = 0;
        double totalIncome = 0;
        for (JsonObject earning : earningsOf(user, number(r, "year"))) {
            if (consumer.equals(str(earning, "consumer")) && State.time(str(earning, "createdAt")).getMonthValue() == month) {
                list.add(pick(earning, "createdAt", "price", "incomeBalance"));
                totalPrice += dbl(earning, "price");
                totalIncome += dbl(earning, "incomeBalance");
            }
        }
        return obj("totalPrice", money(totalPrice), "totalIncome", money(totalIncome), "list", list);
    }

    private Object bankCards(Request r) {
        JsonObject user = state.needUser(r.token);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject card : cardsOf(user)) {
            JsonObject bank = bank(str(card, "bankId"));
            String number = str(card, "bankCard");
            list.add(obj("id", num(card, "id"), "name", str(bank, "name") + " 储蓄卡",
                    "card", "**** **** **** " + number.substring(number.length() - 4), "bankCard", number,
                    "background", "{base}/static/bank_bg_" + str(bank, "color") + ".png",
                    "logo", "{base}/static/bank_logo_" + str(bank, "color") + ".png",
                    "bank", pick(bank, "id", "name")));
        }
        return list;
    }

    private Object supportedBanks() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject bank : objects(state.banks)) {
            list.add(pick(bank, "id", "name"));
        }
        return list;
    }

    private Object bindCard(Request r) {
        JsonObject user = state.needUser(r.token);
        String name = r.need("name").trim();
        String cardNo = r.need("cardNo").replace(" ", "");
        String mobile = mobile(r);
        JsonObject bank = bank(r.need("bankId"));
        if (bank == null) {
            throw new ApiError(400, "暂不支持该银行");
        }
        if (!cardNo.matches("\\d{12,19}")) {
            throw new ApiError(500, "银行卡号格式不正确");
        }
        if (str(user, "realName") != null && !str(user, "realName").equals(name)) {
            throw new ApiError(400, "持卡人姓名与实名信息不一致");
        }
        for (JsonObject card : state.cards) {
            if (cardNo.equals(str(card, "bankCard"))) {
                throw new ApiError(400, "该银行卡已绑定");
            }
        }
        int id = 1;
        for (JsonObject card : state.cards) {
            id = Math.max(id, num(card, "id") + 1);
        }
        state.cards.add(obj("id", id, "user", str(user, "id"), "bankId", str(bank, "id"), "bankCard", cardNo,
                "holder", name, "mobile", mobile));
        return null;
    }

    private Object unbindCard(Request r) {
        JsonObject user = state.needUser(r.token);
        int id = r.integer("id", 0);
        for (JsonObject card : cardsOf(user)) {
            if (num(card, "id") == id) {
                state.cards.remove(card);
                return null;
            }
        }
        throw new ApiError(400, "银行卡不存在");
    }
}
