/*
 * Stand-in for the app's servers (part of server.AppServer): the endpoints. dispatch() decrypts
 * the request the way ParametersUtils1015 encrypted it, applies the checks every call meets
 * (flag 11 unknown user or token, flag 2 time off, flag 99 version no longer served, flag 1
 * request not readable) and answers each "s=" action with the JSON the app's beans read, computed
 * from the state in Store. Business refusals use flag 9 with the message the screens show.
 * Also the forward-task module's host (sr.rewards-api.example) and the HTML pages. Exception
 * reports and the forward-task withdrawal are taken over HTTPS only.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static server.AppServer.m;
import static server.AppServer.r2;

public class Api {
    static final String APP_ID = System.getProperty("server.appId", "YOUR_APP_ID");
    static final String APP_SECRET = System.getProperty("server.appSecret", "YOUR_APP_SECRET");
    static final String SIGN_SALT = System.getProperty("server.signSalt", "YOUR_SIGN_SALT_HERE");
    static final String AES_KEY = System.getProperty("server.aesKey", "YOUR_AES_KEY_HERE");
    static final String IMG = "http://cdn.example/img/";

    final AppServer srv;
    final Store st;

    Api(AppServer srv) {
        this.srv = srv;
        this.st = srv.store;
    }

    static Map<String, Object> ok(String msg, Object... kv) {
        Map<String, Object> r = m("flag", 0, "msg", msg);
        r.putAll(m(kv));
        return r;
    }

    static Map<String, Object> fail(int flag, String msg) {
        return m("flag", flag, "msg", msg);
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static long now() {
        return System.currentTimeMillis() / 1000 + Long.getLong("server.timeOffset", 0L);
    }

    static String img(String name) {
        return IMG + name + ".png";
    }

    // ---- decoding and the common checks ----

    /** Decrypts the "body" field into r.p and checks the "key" header; null when fine. */
    Map<String, Object> decode(Req r) {
        String enc = r.p.remove("body");
        if (enc == null) return null;
        enc = enc.replace(' ', '+');
        String plain = null, key = null, salt = null;
        if (!empty(r.useridHeader)) {
            Store.User u = st.user(r.useridHeader.trim());
            if (u == null) return fail(11, "用户不存在，请重新登录");
            plain = Crypto.decrypt(u.token, enc);
            if (plain == null) return fail(11, "登录已失效，请重新登录");
            key = u.token;
            salt = SIGN_SALT;
            r.user = u;
            r.viaToken = true;
        } else {
            for (String[] k : new String[][]{{APP_SECRET, APP_ID}, {AES_KEY, null}}) {
                plain = Crypto.decrypt(k[0], enc);
                if (plain != null && plain.split("###", -1).length % 2 == 0) {
                    key = k[0];
                    salt = k[1];
                    break;
                }
                plain = null;
            }
            if (plain == null) return fail(1, "请求数据无法解密");
        }
        String[] a = plain.split("###", -1);
        if (a.length % 2 != 0) return fail(1, "请求数据格式错误");
        TreeMap<String, String> pairs = new TreeMap<>();
        for (int i = 0; i < a.length; i += 2) pairs.put(a[i], a[i + 1]);
        r.p.putAll(pairs);
        if (!empty(r.keyHeader) && salt != null) {
            StringBuilder sign = new StringBuilder();
            for (Map.Entry<String, String> e : pairs.entrySet()) sign.append(e.getKey()).append(e.getValue());
            String h = Crypto.decrypt(key, r.keyHeader.trim());
            if (h == null || !h.trim().equalsIgnoreCase(Crypto.md5(sign + salt))) {
                return fail(r.viaToken ? 11 : 1, "签名校验失败");
            }
        }
        return null;
    }

    Object dispatch(Req r) {
        synchronized (st) {
            Map<String, Object> res = decode(r);
            if (res == null) res = checks(r);
            if (res != null) return res;
            Object out = route(r);
            st.save();
            return out;
        }
    }

    private Map<String, Object> checks(Req r) {
        String uid = r.p.get("userid");
        if (!empty(uid)) {
            if (r.user == null) r.user = st.user(uid.trim());
            if (r.user == null || !r.user.id.equals(uid.trim())) return fail(11, "用户不存在，请重新登录");
        }
        if (!r.action.equals("Https/getServerTime") && !empty(r.p.get("time"))) {
            try {
                long t = Long.parseLong(r.get("time").trim());
                if (Math.abs(t - now()) > Long.getLong("server.timeSkew", 300L)) return fail(2, "时间错误，请校准时间");
            } catch (NumberFormatException e) {
                return fail(2, "时间错误，请校准时间");
            }
        }
        int min = Integer.getInteger("server.minVersion", 0);
        if (min > 0 && !empty(r.p.get("versioncode")) && r.i("versioncode", 0) < min) return fail(99, "此版本已停止使用");
        return null;
    }

    private static final java.util.Set<String> OPEN = new java.util.HashSet<>(java.util.Arrays.asList(
            "Https/getServerTime", "Https/mobile_register", "User/getUserType", "User/uploadException",
            "Https/loginKSP", "Https/setPasswardKSP", "Https/getIdentifyCode", "Https/registKSP",
            "User/getAdData", "User/checkApp", "Index/protocol", "User/userLogin"));

    /** Sent by doEncriptTokenPost: only with the userid header and the user's token as key. */
    private static final java.util.Set<String> TOKEN = new java.util.HashSet<>(java.util.Arrays.asList(
            "Https/reward", "Https/buy", "Https/getRaffleResult", "Https/shareSuccess", "Https/tiXian",
            "Https/yiyuanOrder", "Https/limitOrder", "Https/uploadAddress", "User/changeMoney"));

    private Object route(Req r) {
        if (r.user == null && !OPEN.contains(r.action)) return fail(11, "请先登录");
        if (TOKEN.contains(r.action) && !r.viaToken) return fail(11, "登录已失效，请重新登录");
        if (r.user != null && !empty(r.user.frozen) && !OPEN.contains(r.action)) return fail(9, r.user.frozen);
        Store.User u = r.user;
        switch (r.action) {
            // start
            case "Https/getServerTime":
                return ok("", "time", now(), "needupdate", r.i("versioncode", 0) < Integer.getInteger("server.latestVersion", 0));
            case "Https/mobile_register": return mobileRegister(r);
            case "User/getUserType": return userType(r);
            case "User/getAdData": return adData(r);
            case "User/uploadException":
                if (!r.secure) return fail(1, "请使用HTTPS上报");                  // device and user ids only over TLS
                st.st.reports.add(r.get("exceptiontype") + " " + r.get("userid") + ": " + r.get("description") + " / " + r.get("message"));
                AppServer.log("exception report " + r.get("exceptiontype") + " from user " + r.get("userid") + ": "
                        + r.get("description") + " / " + r.get("message"));
                return ok("上报成功");
            // account
            case "Https/loginKSP": return login(r);
            case "User/userLogin": r.p.put("type", "1"); r.p.put("phone", r.get("phoneNum")); return login(r);
            case "Https/setPasswardKSP": return setPassword(r);
            case "Https/getIdentifyCode":
            case "User/getIdentifyCode": return identifyCode(r);
            case "Https/registKSP": return regist(r);
            case "User/bindphone": return bindPhone(r);
            case "User/getUserInfo": return ok("", "data", userInfo(u));
            case "User/changeUserInfo": return changeUserInfo(r);
            case "User/getAccountDetail": return accountDetail(r);
            case "User/suggest": return suggest(r);
            case "User/uploadLogFile":
                if (!u.logfiles.containsKey(r.get("logfilename"))) return fail(9, "日志文件不存在");
                u.logfiles.put(r.get("logfilename"), r.get("errormessage"));
                AppServer.log("log file " + r.get("logfilename") + " from user " + u.id + ": " + r.get("errormessage"));
                return ok("提交成功", "logfilename", r.get("logfilename"));
            case "User/uploadFile": {
                if (r.files.isEmpty()) return fail(9, "没有收到文件");
                String name = "log_" + u.id + "_" + (++st.st.logfiles) + ".txt";
                u.logfiles.put(name, "");
                AppServer.log("log upload from user " + u.id + ": " + r.files);
                return ok("上传成功", "logfilename", name);
            }
            // tasks
            case "User/getHomeData": return homeData(u);
            case "User/getTiyanData": return tiyanData(r);
            case "User/getTaskCenterData": return ok("", "data", page(r, tasks(u, 0)));
            case "User/getAppDetail":
            case "ImageTask/getPictureTaskAppDetail": return appDetail(r);
            case "User/checkApp": return checkApp(r);
            case "User/getCheckApps": return checkApps(u);
            case "Https/reward": return reward(r);
            case "User/adAction":
                if (!empty(r.get("cid"))) u.done.add("action:" + r.get("actiontype") + ":" + r.get("cid"));
                return ok("上报成功");
            case "ImageTask/getPictureTaskList": return pictureTaskList(r);
            case "ImageTask/getPictureTaskDetail": return pictureTaskDetail(r);
            case "ImageTask/pictureTaskAction": return pictureTaskAction(r);
            case "ImageTask/getUploatPicture": return uploadPictureData(r);
            case "ImageTask/uploadPicture": return uploadPicture(r);
            case "ImageTask/getTaskGonglueData": return gonglue(r);
            case "User/getNewGuideTaskList": return guideList(u);
            case "User/clickGuideBtn": return clickGuide(r);
            case "User/guideTask": return oldGuide(u);
            case "User/getAdSdk": return ok("", "adsdklist", new ArrayList<>());
            case "User/getAdSdkNew": return adSdk(r);
            case "User/getAdSdkReward": return ok("", "money", 0, "orderid", "", "ordertime", 0);
            // articles and sharing
            case "User/getBeautyArticleList": return beautyArticles(r);
            case "User/getAdArticleList": return adArticles(r);
            case "Https/shareSuccess": return shareSuccess(r);
            case "User/getKuZhuanKeData": return kuZhuanKe(u);
            case "User/uploadInviteCode": return inviteCode(r);
            case "User/getInviteData": return inviteData(r);
            case "User/getApprenticeData": return apprentice(u);
            case "User/getMyTudiData": return tudi(r);
            case "User/getMyVipData": return vip(u);
            case "User/getHongbaoList":
            case "User/getHongbaoTask": return hongbaoList(r);
            case "User/receiveHongbao": return receiveHongbao(r);
            // money, goods, orders
            case "User/getGoodsList": u.done.add("guide:7"); return goodsList(r);
            case "Https/limitOrder": return limitOrder(r);
            case "Https/uploadAddress": return uploadAddress(r);
            case "User/getAddress": return ok("", "data", address(u, false));
            case "User/getZFBlist": return zfbList(r);
            case "Https/tiXian": return tiXian(r);
            case "User/changeMoney": return changeMoney(r);
            case "User/getTixianHistory": return tixianHistory(r);
            case "User/getConfirmOrderData": return confirmOrder(r);
            case "Https/yiyuanOrder": return yiyuanOrder(r);
            case "User/getYiyuanList": return yiyuanList(r);
            case "User/getYiyuanDetail": return yiyuanDetail(r);
            case "User/getYiyuanOrderList": return yiyuanOrders(r);
            case "User/getShowPrizeList": return showPrize(r, false);
            case "User/getYiyuanWinHistory": return showPrize(r, true);
            case "User/getMyOrders": return myOrders(r, "buy");
            case "User/getMyYiyuanOrderlist": return myOrders(r, "yiyuan");
            case "User/getOrderDetail": return orderDetail(r);
            case "User/getMallData": return mallData(r);
            case "User/getProductDetail": return productDetail(r);
            case "Https/buy": return buy(r);
            case "User/getRaffleData": return raffle(u, 0);
            case "Https/getRaffleResult": return raffleDraw(r);
            case "User/getRaffleHistory": return raffleHistory(r);
            case "User/getSignData": return signData(u);
            case "User/uaction": return uAction(r);
            case "User/getLimitTime": return limitTime(u);
            case "Index/protocol": return page("", "/protocol.html");
            default:
                AppServer.log("unknown action " + r.action);
                return fail(1, "未知的接口 " + r.action);
        }
    }

    // ---- users and accounts ----

    static String device(Req r) {
        for (String k : new String[]{"androidid", "imei", "mac"}) if (!empty(r.p.get(k))) return k + ":" + r.get(k);
        return "";
    }

    Map<String, Object> userMap(Store.User u, float reward) {
        String k = u.secret.substring(0, 10) + u.secret.substring(26, 32);
        return m("userid", u.id, "token", Crypto.encrypt(k, u.token), "secret", u.secret,
                "rewardmoney", reward, "rewarddesc", reward > 0 ? st.text("newUserRewardDesc") : "");
    }

    /** A new account with the new-user reward; returns the reward. */
    float welcome(Store.User u) {
        float reward = st.setting("newUserReward", 0);
        if (reward > 0) st.credit(u, reward, "新人红包", "income");
        return reward;
    }

    Map<String, Object> mobileRegister(Req r) {
        String dev = device(r);
        Store.User u = st.byDevice(dev);
        float reward = 0;
        if (u == null) {
            u = st.newUser(dev);
            reward = welcome(u);
            AppServer.log("registered device user " + u.id + " (" + dev + ")");
        } else {
            st.newToken(u);
        }
        return ok("注册成功", "user", userMap(u, reward));
    }

    Map<String, Object> userType(Req r) {
        Store.User u = st.byDevice(device(r));
        int type = u == null ? 1 : empty(u.phone) ? 2 : empty(u.password) ? 3 : 1;
        return ok("", "usertype", type, "phone", u == null || u.phone == null ? "" : u.phone);
    }

    static boolean phoneOk(String p) {
        return p != null && p.matches("1\\d{10}");
    }

    Map<String, Object> login(Req r) {
        int type = r.i("type", 1);
        Store.User u;
        if (type == 0) {
            u = st.byWeixin(r.get("weixinuid"));
            if (u == null) return fail(9, "该微信账号未注册");
        } else if (type == 1) {
            String phone = r.get("phone").trim();
            if (!phoneOk(phone)) return fail(9, "手机号码格式不正确");
            u = st.byPhone(phone);
            if (u == null) return fail(9, "该手机号未注册");
            if (empty(u.password)) return fail(9, "该账号还未设置密码，请先设置密码");
            if (!u.password.equals(Crypto.md5(r.get("password")))) return fail(9, "密码错误");
        } else {
            return fail(9, "不支持的登录方式");
        }
        if (!empty(device(r))) u.device = device(r);
        st.newToken(u);
        return ok("登录成功", "user", userMap(u, 0));
    }

    Map<String, Object> setPassword(Req r) {
        String phone = r.get("phone").trim();
        if (!phoneOk(phone)) return fail(9, "手机号码格式不正确");
        Store.User u = st.byPhone(phone);
        if (u == null) return fail(9, "该手机号未绑定账号");
        if (!empty(u.password)) return fail(9, "该账号已设置密码，请直接登录");
        if (!device(r).equals(u.device)) return fail(9, "请在绑定该手机号的设备上设置密码");  // type 3 is this device's account
        String err = passwordError(r.get("password"));
        if (err != null) return fail(9, err);
        u.password = Crypto.md5(r.get("password"));
        if (!empty(device(r))) u.device = device(r);
        st.newToken(u);
        return ok("设置成功", "user", userMap(u, 0));
    }

    static String passwordError(String pw) {
        if (empty(pw)) return "请输入密码";
        if (pw.length() < 6) return "密码不能少于6位";
        if (pw.length() > 20) return "密码太长";
        return null;
    }

    Map<String, Object> identifyCode(Req r) {
        String phone = r.get("phoneNum").trim();
        if (!phoneOk(phone)) return fail(9, "手机号码格式不正确");
        if (r.action.startsWith("User/")) {
            Store.User other = st.byPhone(phone);
            if (other != null && other != r.user) return fail(9, "该手机号已被其他账号绑定");
        }
        if (st.issueCode(phone) == null) return fail(9, "验证码已发送，请60秒后再试");
        return ok("验证码已发送，请注意查收");
    }

    Map<String, Object> regist(Req r) {
        int type = r.i("type", 1);
        String phone = r.get("phone").trim();
        if (type == 2) {
            if (empty(r.get("weixinuid"))) return fail(9, "微信授权失败");
            Store.User u = st.byWeixin(r.get("weixinuid"));
            float reward = 0;
            if (u == null) {
                u = st.newUser(device(r));
                u.weixinuid = r.get("weixinuid");
                if (!empty(r.get("name"))) u.name = r.get("name");
                reward = welcome(u);
            }
            st.newToken(u);
            return ok("登录成功", "user", userMap(u, reward));
        }
        if (type != 1 && type != 3) return fail(9, "不支持的注册方式");
        if (!phoneOk(phone)) return fail(9, "手机号码格式不正确");
        Store.User u = st.byPhone(phone);
        if (type == 1 && u != null) return fail(9, "该手机号已注册，请直接登录");
        if (type == 3 && u == null) return fail(9, "该手机号未注册");
        String err = passwordError(r.get("password"));
        if (err == null && type == 1) {
            if (empty(r.get("name"))) err = "请输入昵称";
            else if (r.get("name").length() > 6) err = "昵称太长";
        }
        if (err == null) err = st.checkCode(phone, r.get("registcode").trim());
        if (err != null) return fail(9, err);
        float reward = 0;
        if (type == 1) {
            u = st.newUser(device(r));
            u.phone = phone;
            u.name = r.get("name").trim();
            reward = welcome(u);
            AppServer.log("registered " + phone + " as user " + u.id);
        } else {
            if (!empty(device(r))) u.device = device(r);
        }
        u.password = Crypto.md5(r.get("password"));
        st.newToken(u);
        return ok(type == 1 ? "注册成功" : "密码修改成功", "user", userMap(u, reward));
    }

    Map<String, Object> bindPhone(Req r) {
        Store.User u = r.user;
        String phone = r.get("phoneNum").trim();
        if (!phoneOk(phone)) return fail(9, "手机号码格式不正确");
        if (!empty(u.phone)) return fail(9, "您已绑定过手机号码");
        Store.User other = st.byPhone(phone);
        if (other != null) return fail(9, "该手机号已被其他账号绑定");
        String err = st.checkCode(phone, r.get("code").trim());
        if (err != null) return fail(9, err);
        u.phone = phone;
        float money = 0;
        if (u.done.add("bindphone")) {
            money = st.setting("bindPhoneReward", 0);
            if (money > 0) st.credit(u, money, "绑定手机奖励", "income");
        }
        return ok("绑定成功", "user", userMap(u, 0), "money", money);
    }

    Map<String, Object> userInfo(Store.User u) {
        long days = (System.currentTimeMillis() - u.created) / 86_400_000L + 1;
        boolean downloaded = false;
        for (String d : u.done) if (d.startsWith("reward:5:")) downloaded = true;
        return m("isbind", empty(u.phone) ? 1 : 0, "username", u.name, "usericon", img("user" + u.id),
                "userday", days, "registerdate", Store.day(u.created), "phone", u.phone == null ? "" : u.phone,
                "totalmoney", u.balance, "totalcoin", (int) (u.balance * 1000), "todaycoin", (int) (st.income(u, true) * 1000),
                "totalincome", st.income(u, false), "todaymoney", st.income(u, true),
                "invitenum", st.invitedBy(u).size(), "isdownload", downloaded ? 0 : 1,
                "isreceived", u.done.contains("newtask") ? 0 : 1, "notice", st.text("notice"), "adswitch", 1,
                "bindwx", !empty(u.weixinuid), "sharetitle", st.text("shareTitle"),
                "sharemessage", st.text("shareMessage") + " 邀请码：" + u.invitecode);
    }

    Map<String, Object> changeUserInfo(Req r) {
        String name = Req.decode(r.get("username"), true).trim(); // the app URL-encodes it (HttpDataUtils.urlEncode)
        if (name.isEmpty()) return fail(9, "所填内容不能为空");
        if (!name.matches("[\\u4e00-\\u9fa5A-Za-z0-9_]{1,10}")) return fail(9, "昵称只能为10个以内的汉字、字母和数字");
        r.user.name = name;
        float money = 0;
        if (r.user.done.add("profile")) {
            money = st.setting("profileReward", 0);
            if (money > 0) st.credit(r.user, money, "完善个人资料奖励", "income");
        }
        return ok("修改成功", "money", money);
    }

    <T> List<T> page(Req r, List<T> all) {
        int p = Math.max(0, r.i("p", 0)), n = r.i("number", 30);
        if (n <= 0) n = 30;
        int from = Math.min(all.size(), p * n);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + n)));
    }

    Map<String, Object> accountDetail(Req r) {
        List<Object> l = new ArrayList<>();
        for (int i = r.user.records.size() - 1; i >= 0; i--) {
            Store.Rec x = r.user.records.get(i);
            l.add(m("date", Store.time(x.time), "description", x.description,
                    "number", (x.number >= 0 ? "+" : "") + String.format("%.2f", x.number)));
        }
        return ok("", "data", page(r, l));
    }

    Map<String, Object> suggest(Req r) {
        String c = r.get("content").trim();
        if (!c.isEmpty() && !c.equals("null")) {
            Store.Msg mine = new Store.Msg();
            mine.msgtype = "0";
            mine.username = r.user.name;
            mine.content = c;
            mine.time = System.currentTimeMillis();
            r.user.messages.add(mine);
            Store.Msg reply = new Store.Msg();
            reply.msgtype = "2";
            reply.username = st.text("serviceName");
            reply.content = "已收到您的反馈（" + (c.length() > 20 ? c.substring(0, 20) + "…" : c) + "），客服会尽快处理。";
            reply.time = mine.time;
            r.user.messages.add(reply);
            AppServer.log("feedback from user " + r.user.id + ": " + c);
        }
        List<Object> l = new ArrayList<>();
        for (Store.Msg x : r.user.messages) {
            l.add(m("msgtype", x.msgtype, "iconurl", img("0".equals(x.msgtype) ? "user" + r.user.id : "service"),
                    "username", x.username, "content", x.content, "data", Store.time(x.time)));
        }
        return ok("", "messages", l);
    }

    // ---- tasks ----

    List<JsonObject> taskList() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : st.list("tasks")) l.add(e.getAsJsonObject());
        return l;
    }

    static String s(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsString() : "";
    }

    static float f(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsFloat() : 0;
    }

    static int n(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsInt() : 0;
    }

    int rewardedToday(String key) {
        String day = Store.day(System.currentTimeMillis());
        int c = 0;
        for (Store.User x : st.st.users.values()) if (x.done.contains(key + "@" + day)) c++;
        return c;
    }

    /** 0 open, 3 done (today's sign-in done, or the trial rewarded with no sign-in days left), 6 gone for today. */
    int taskStatus(Store.User u, JsonObject t) {
        String cid = s(t, "cid"), today = Store.day(System.currentTimeMillis());
        if (u.done.contains("reward:5:" + cid)) {
            if (u.done.contains("sign:" + cid + "@" + today) || u.done.contains("reward:5:" + cid + "@" + today)
                    || signDone(u, t) >= signDays(t).size()) return 3;
        }
        if (n(t, "daily") > 0 && rewardedToday("reward:5:" + cid) >= n(t, "daily")) return 6;
        return 0;
    }

    List<Float> signDays(JsonObject t) {
        List<Float> l = new ArrayList<>();
        if (t.has("signdays")) for (JsonElement e : t.getAsJsonArray("signdays")) l.add(e.getAsFloat());
        return l;
    }

    int signDone(Store.User u, JsonObject t) {
        int c = 0;
        for (String d : u.done) if (d.startsWith("sign:" + s(t, "cid") + "@")) c++;
        return c;
    }

    Map<String, Object> taskItem(Store.User u, JsonObject t) {
        float money = f(t, "money");
        if (u.done.contains("reward:5:" + s(t, "cid"))) {
            List<Float> sd = signDays(t);
            int i = signDone(u, t);
            money = i < sd.size() ? sd.get(i) : 0;
        }
        return m("cid", s(t, "cid"), "iconurl", img("app_" + s(t, "cid")), "name", s(t, "name"),
                "desc", "赏￥" + money, "pkname", s(t, "pkname"), "taskstatus", taskStatus(u, t), "money", money);
    }

    /** kind 0 all, 1 not yet tried, 2 tried with sign-in days left. */
    List<Object> tasks(Store.User u, int kind) {
        List<Object> l = new ArrayList<>();
        for (JsonObject t : taskList()) {
            boolean tried = u.done.contains("reward:5:" + s(t, "cid"));
            if (kind == 1 && tried) continue;
            if (kind == 2 && (!tried || signDone(u, t) >= signDays(t).size())) continue;
            l.add(taskItem(u, t));
        }
        return l;
    }

    Map<String, Object> homeData(Store.User u) {
        Map<String, Object> d = m("todayincome", st.income(u, true), "totalincome", st.income(u, false));
        for (String k : new String[]{"yiyuan", "shopping", "taskcenter", "guidetask", "gonglue", "invite", "article", "head"}) {
            d.put(k + "iconurl", img("home_" + k));
        }
        d.put("hasinputinvitecode", u.invitedby != null);
        List<Object> l = new ArrayList<>();
        for (Object o : tasks(u, 0)) if ((Integer) ((Map<?, ?>) o).get("taskstatus") != 3) l.add(o);
        d.put("tasklist", l);
        return ok("", "data", d);
    }

    Map<String, Object> tiyanData(Req r) {
        int type = r.i("type", 1);
        return ok("", "data", page(r, tasks(r.user, type == 2 ? 2 : 1)));
    }

    /** The ad-SDK (union task) entries of the asked type. */
    Map<String, Object> adSdk(Req r) {
        List<Object> l = new ArrayList<>();
        for (JsonElement e : st.list("adsdk")) if (n(e.getAsJsonObject(), "type") == r.i("type", 1)) l.add(e);
        return ok("", "data", l);
    }

    Map<String, Object> appDetail(Req r) {
        JsonObject t = st.find("tasks", "cid", r.get("cid"));
        if (t == null) return fail(9, "该任务不存在或已下线");
        Store.User u = r.user;
        String cid = s(t, "cid");
        Map<String, Object> d = taskItem(u, t);
        d.remove("desc");
        d.put("size", s(t, "size"));
        d.put("filename", s(t, "pkname") + ".apk");
        d.put("downloadurl", "http://cdn.example/apk/" + s(t, "pkname") + ".apk?u=" + u.id);
        d.put("apksize", s(t, "apksize"));
        d.put("introduce", s(t, "introduce"));
        d.put("apiurl", t.has("checkapi") && !u.done.contains("reward:5:" + cid) ? "http://api.adtask.example/index.php?s=User/checkApp" : "");
        d.put("otherdescription", s(t, "otherdescription"));
        d.put("appdescription", s(t, "appdescription"));
        d.put("useTime", n(t, "usetime"));
        d.put("rewarddescription", s(t, "rewarddescription"));
        List<Object> sign = new ArrayList<>();
        List<Float> sd = signDays(t);
        int done = signDone(u, t);
        for (int i = 0; i < sd.size(); i++) sign.add(m("signstatus", i < done ? 1 : 0, "signcoin", sd.get(i) + "元"));
        d.put("signreward", sign);
        JsonObject pt = t.getAsJsonObject("picture");
        d.put("needpicture", pt == null ? 0 : 1);
        if (pt != null) {
            String tid = s(pt, "taskid");
            d.put("picturetaskid", tid);
            d.put("picturestatus", pictureStatus(u, pt));
            d.put("pictureleft", pictureLeft(pt));
            d.put("picturemoney", f(pt, "money"));
            d.put("picturefailuredesc", "");
            d.put("picturegonglueurl", gonglueUrl(pt));
            d.put("picturedesc", s(pt, "desc"));
            d.put("picturenum", u.pictures.getOrDefault(tid, 0));
        }
        d.put("reward", u.done.contains("reward:5:" + cid) ? 1 : 0);
        return ok("", "data", d);
    }

    Map<String, Object> checkApp(Req r) {
        String pk = r.get("pkname");
        JsonObject t = st.find("tasks", "pkname", pk);
        if (t == null) return fail(9, "该应用不在任务列表中");
        String dev = device(r);
        for (Store.User x : st.st.users.values()) {
            if (dev.equals(x.device) && x.done.contains("reward:5:" + s(t, "cid"))) return fail(9, "该设备已体验过此应用");
        }
        return m("flag", 0, "msg", "可以获取奖励", "restype", 1);
    }

    Map<String, Object> checkApps(Store.User u) {
        List<Object> l = new ArrayList<>();
        for (JsonObject t : taskList()) {
            if (taskStatus(u, t) != 0) continue;
            l.add(m("pkname", s(t, "pkname"), "inapptoast", s(t, "inapptoast"), "outapptoast", s(t, "outapptoast"),
                    "usetime", n(t, "usetime"), "activitynum", n(t, "activitynum"), "cid", s(t, "cid"),
                    "floatnotice", s(t, "floatnotice"), "activities", s(t, "activities")));
        }
        return ok("", "data", l);
    }

    Map<String, Object> reward(Req r) {
        Store.User u = r.user;
        int action = r.i("actiontype", 0);
        String today = Store.day(System.currentTimeMillis());
        if (action == 5) {
            JsonObject t = st.find("tasks", "cid", r.get("cid"));
            if (t == null) return fail(9, "该任务不存在或已下线");
            String cid = s(t, "cid");
            int status = taskStatus(u, t);
            if (status == 6) return fail(9, "今日任务已抢光，明天再来吧");
            if (!u.done.contains("reward:5:" + cid)) {
                float money = f(t, "money");
                u.done.add("reward:5:" + cid);
                u.done.add("reward:5:" + cid + "@" + today);
                st.credit(u, money, "体验应用" + s(t, "name"), "income");
                return ok("体验已完成，恭喜您已获得奖励", "money", money);
            }
            List<Float> sd = signDays(t);
            int i = signDone(u, t);
            if (status == 3 || i >= sd.size()) return fail(9, "您今天已领取过该奖励");
            u.done.add("sign:" + cid + "@" + today);
            st.credit(u, sd.get(i), "签到体验" + s(t, "name") + "（第" + (i + 1) + "天）", "income");
            return ok("签到成功", "money", sd.get(i));
        } else if (action == 13) {
            float money = unlock(u);
            return money > 0 ? ok("解锁奖励", "money", money) : fail(9, "今日解锁奖励已领完");
        } else if (action == 15) {
            if (!u.done.add("security")) return fail(9, "您已领取过该奖励");
            float money = st.setting("securityReward", 0);
            st.credit(u, money, "开启收益保护奖励", "income");
            return ok("开启成功", "money", money);
        }
        return fail(9, "未知的奖励类型");
    }

    /** Credits one unlock reward if today's count allows; returns the amount. */
    float unlock(Store.User u) {
        String key = "unlock@" + Store.day(System.currentTimeMillis()) + "#";
        int used = 0;
        while (u.done.contains(key + used)) used++;
        if (used >= (int) st.setting("unlockDailyMax", 0)) return 0;
        u.done.add(key + used);
        float money = st.setting("unlockReward", 0);
        st.credit(u, money, "解锁奖励", "income");
        return money;
    }

    Map<String, Object> adData(Req r) {
        Store.User u = r.user;
        // imagetype 0: the app stores it as "no image fetched yet" and fetches only those (AdDao)
        if (u != null && r.f("money") > 0 && u.done.add("unlocked@" + r.get("time"))) unlock(u); // a resent request pays once
        List<Object> l = new ArrayList<>();
        for (JsonElement e : st.list("ads")) {
            JsonObject a = e.getAsJsonObject();
            String cid = s(a, "cid");
            if (u != null && u.done.contains("share:" + cid)) continue;
            l.add(m("cid", cid, "adid", cid, "adtype", n(a, "adtype"), "title", s(a, "title"),
                    "adDescriptive", s(a, "desc"), "pkname", "", "money", f(a, "money"), "imageurl", img("ad_" + cid),
                    "status", 0, "adurl", s(a, "adtype").equals("4") ? "" : "http://www.app.example/article/" + cid + ".html",
                    "articlelogo", img("ad_" + cid), "imagetype", 0, "author", s(a, "author")));
        }
        for (JsonObject t : taskList()) {
            if (u != null && taskStatus(u, t) != 0) continue;
            l.add(m("cid", s(t, "cid"), "adid", s(t, "cid"), "adtype", 1, "title", s(t, "name"),
                    "adDescriptive", s(t, "introduce"), "pkname", s(t, "pkname"), "money", f(t, "money"),
                    "imageurl", img("ad_" + s(t, "cid")), "status", 0, "imagetype", 0));
        }
        float left = 0;
        if (u != null) {
            String key = "unlock@" + Store.day(System.currentTimeMillis()) + "#";
            int used = 0;
            while (u.done.contains(key + used)) used++;
            if (used < (int) st.setting("unlockDailyMax", 0)) left = st.setting("unlockReward", 0);
        }
        return ok("", "unlockmoney", left, "data", l);
    }

    // picture (screenshot) tasks: status 0 open, 1 taken, 2 checking, 3 done, 4 expired, 5 cancelled, 6 gone

    int pictureLeft(JsonObject pt) {
        int taken = 0;
        for (Store.User x : st.st.users.values()) {
            Integer s = x.picturetasks.get(s(pt, "taskid"));
            if (s != null && s != 5) taken++;
        }
        return Math.max(0, n(pt, "total") - taken);
    }

    int pictureStatus(Store.User u, JsonObject pt) {
        String tid = s(pt, "taskid");
        Integer s = u.picturetasks.get(tid);
        if (s == null) return pictureLeft(pt) > 0 ? 0 : 6;
        if (s == 1 && pictureLeftTime(u, pt) <= 0) {
            u.picturetasks.put(tid, 4);
            return 4;
        }
        if (s == 2 && System.currentTimeMillis() - u.picturetaken.getOrDefault(tid + ":upload", 0L)
                >= Long.getLong("server.reviewSeconds", 60L) * 1000) {
            u.picturetasks.put(tid, 3);
            st.credit(u, f(pt, "money"), "截图任务" + tid + "审核通过", "income");
            return 3;
        }
        return s;
    }

    long pictureLeftTime(Store.User u, JsonObject pt) {
        Long t = u.picturetaken.get(s(pt, "taskid"));
        if (t == null) return 0;
        return Math.max(0, t / 1000 + n(pt, "hours") * 3600L - System.currentTimeMillis() / 1000);
    }

    JsonObject pictureTask(String taskid) {
        for (JsonObject t : taskList()) {
            JsonObject pt = t.getAsJsonObject("picture");
            if (pt != null && s(pt, "taskid").equals(taskid)) {
                pt.addProperty("cid", s(t, "cid"));
                pt.addProperty("name", s(t, "name"));
                pt.addProperty("pkname", s(t, "pkname"));
                return pt;
            }
        }
        return null;
    }

    Map<String, Object> pictureTaskList(Req r) {
        int type = r.i("type", 0);
        List<Object> l = new ArrayList<>();
        for (JsonObject t : taskList()) {
            JsonObject pt = t.getAsJsonObject("picture");
            if (pt == null) continue;
            pt = pictureTask(s(pt, "taskid"));
            int s = pictureStatus(r.user, pt);
            boolean show = type == 0 ? s == 0 || s == 1 : type == 1 ? s == 1 || s == 2 : s >= 3;   // PictureTaskView's tab index
            if (!show) continue;
            l.add(m("desc", s(pt, "desc"), "title", s(pt, "name"), "type", n(pt, "tasktype"), "money", f(pt, "money"),
                    "iconurl", img("app_" + s(pt, "cid")), "taskstatus", s == 0 ? 0 : s == 4 ? 2 : s <= 3 ? 1 : 3,
                    "pkname", s(pt, "pkname"), "taskid", s(pt, "taskid")));
        }
        return ok("", "data", page(r, l));
    }

    Map<String, Object> pictureTaskDetail(Req r) {
        JsonObject pt = pictureTask(r.get("taskid"));
        if (pt == null) return fail(9, "该任务不存在");
        int s = pictureStatus(r.user, pt);
        long left = pictureLeftTime(r.user, pt);
        return ok("", "data", m("title", s(pt, "name"), "shenhe", n(pt, "shenhe"), "nandu", s(pt, "nandu"),
                "other", n(pt, "tasktype") == 1 ? s(pt, "cid") : s(pt, "other"), "taskdesc", s(pt, "desc"), "money", f(pt, "money"), "taskstatus", s,
                "left", pictureLeft(pt), "tasktype", n(pt, "tasktype"), "lefttime", left,
                "endtime", left > 0 ? Store.time(System.currentTimeMillis() + left * 1000) : "", "failuredesc", "",
                "gonglueurl", gonglueUrl(pt), "picturenum", r.user.pictures.getOrDefault(s(pt, "taskid"), 0)));
    }

    Map<String, Object> pictureTaskAction(Req r) {
        JsonObject pt = pictureTask(r.get("taskid"));
        if (pt == null) return fail(9, "该任务不存在");
        String tid = s(pt, "taskid");
        int type = r.i("type", 0), s = pictureStatus(r.user, pt);
        if (type == 5 || type == 1) {
            if (s == 1) return fail(9, "您已申请过该任务");
            if (s != 0 && s != 5 && s != 4) return fail(9, "该任务当前不能申请");
            if (pictureLeft(pt) <= 0) return fail(9, "任务已抢光");
            r.user.picturetasks.put(tid, 1);
            r.user.picturetaken.put(tid, System.currentTimeMillis());
            return ok("申请成功", "requesttype", 5, "lefttime", pictureLeftTime(r.user, pt));
        } else if (type == 6 || type == 2) {
            if (s != 1) return fail(9, "该任务当前不能取消");
            r.user.picturetasks.put(tid, 5);
            return ok("已取消任务", "requesttype", 6, "lefttime", 0);
        }
        return fail(9, "未知的操作");
    }

    Map<String, Object> uploadPictureData(Req r) {
        JsonObject pt = pictureTask(r.get("taskid"));
        if (pt == null) return fail(9, "该任务不存在");
        boolean downloaded = r.user.done.contains("download:" + s(pt, "cid"))
                || r.user.done.contains("reward:5:" + s(pt, "cid")) || r.user.done.contains("action:4:" + s(pt, "cid"));
        List<Object> pics = new ArrayList<>();    // one empty slot for each screenshot still to send
        int left = Math.max(1, n(pt, "num") - r.user.pictures.getOrDefault(s(pt, "taskid"), 0));
        for (int i = 0; i < left; i++) pics.add(m());
        return ok("", "data", m("hasdownload", downloaded ? 0 : 1, "remark", s(pt, "remark"), "pictures", pics));
    }

    Map<String, Object> uploadPicture(Req r) {
        JsonObject pt = pictureTask(r.get("taskid"));
        if (pt == null) return fail(9, "该任务不存在");
        String tid = s(pt, "taskid");
        int s = pictureStatus(r.user, pt);
        if (s == 0 && r.get("roottasktype").equals("1")) {    // from the app detail screen: applying and uploading at once
            r.user.picturetasks.put(tid, 1);
            r.user.picturetaken.put(tid, System.currentTimeMillis());
            s = 1;
        }
        if (s != 1) return fail(9, "请先申请任务");
        int imgs = 0;
        for (String k : r.p.keySet()) if (k.matches("img\\d+") && !empty(r.p.get(k))) imgs++;
        if (imgs == 0) return fail(9, "您还没有添加截图");
        int have = r.user.pictures.getOrDefault(tid, 0) + imgs;
        r.user.pictures.put(tid, have);
        if (have >= Math.max(1, n(pt, "num"))) {
            r.user.picturetasks.put(tid, 2);
            r.user.picturetaken.put(tid + ":upload", System.currentTimeMillis());
        }
        AppServer.log("user " + r.user.id + " uploaded " + imgs + " screenshot(s) for " + tid + ", remark " + r.get("remark"));
        return ok("上传成功", "logfilename", tid);
    }

    /** The guide as a web page for picture tasks the catalogue marks "webguide", else "" (the app's own guide screen). */
    static String gonglueUrl(JsonObject pt) {
        return pt.has("webguide") && pt.get("webguide").getAsBoolean() ? "http://www.app.example/gonglue/" + s(pt, "taskid") + ".html" : "";
    }

    Map<String, Object> gonglue(Req r) {
        JsonObject pt = pictureTask(r.get("taskid"));
        if (pt == null) return fail(9, "该任务不存在");
        List<String> titles = new ArrayList<>(), imgs = new ArrayList<>();
        if (pt.has("steps")) for (JsonElement e : pt.getAsJsonArray("steps")) {
            titles.add(e.getAsJsonArray().get(0).getAsString());
            imgs.add(img(e.getAsJsonArray().get(1).getAsString()));
        }
        return ok("", "data", m("taskdesc", "完成任务可获得" + f(pt, "money") + "元赏金", "titles", titles, "imgs", imgs));
    }

    // guide tasks (new user): btnstatus 0 open, 1 done

    boolean guideDone(Store.User u, JsonObject g) {
        int type = n(g, "guidetype");
        switch (type) {
            case 6: return u.done.contains("reward:5:" + s(g, "cid"));
            case 8: return u.done.contains("security");
            case 9: return u.invitedby != null;
            default: return u.done.contains("guide:" + type);
        }
    }

    Map<String, Object> guideList(Store.User u) {
        List<Object> l = new ArrayList<>();
        for (JsonElement e : st.list("guide")) {
            JsonObject g = e.getAsJsonObject();
            if (n(g, "guidetype") == 6) {
                JsonObject t = st.find("tasks", "cid", s(g, "cid"));
                if (t == null) continue;
                g = g.deepCopy();
                g.addProperty("pkname", s(t, "pkname"));
                g.addProperty("money", f(t, "money"));
            }
            boolean done = guideDone(u, g);
            l.add(m("name", s(g, "name"), "desc", s(g, "desc"), "iconurl", img("guide_" + n(g, "guidetype")),
                    "guidetype", n(g, "guidetype"), "money", f(g, "money"), "cid", s(g, "cid"), "pkname", s(g, "pkname"),
                    "btntext", done ? "已完成" : s(g, "btntext"), "btnstatus", done ? 1 : 0));
        }
        return ok("", "data", l);
    }

    Map<String, Object> clickGuide(Req r) {
        int type = r.i("guidetype", 0);
        JsonObject g = st.find("guide", "guidetype", String.valueOf(type));
        if (g == null || type > 4 || type < 1) return fail(9, "该任务不存在");
        if (!r.user.done.add("guide:" + type)) return fail(9, "您已完成该任务");
        float money = f(g, "money");
        if (money > 0) st.credit(r.user, money, "新手任务：" + s(g, "name"), "income");
        return ok("恭喜您完成任务，获得" + money + "元", "money", money);
    }

    /** The old guide list (GuideTaskActivity's task types); the ones the user has done are left out. */
    Map<String, Object> oldGuide(Store.User u) {
        List<Object> l = new ArrayList<>();
        for (JsonElement e : st.list("oldGuide")) {
            JsonObject g = e.getAsJsonObject();
            int type = n(g, "tasktype");
            boolean done = type == 1 ? u.done.contains("profile") : type == 3 ? u.done.contains("security")
                    : type == 4 ? u.signdates.contains(Store.day(System.currentTimeMillis())) : type == 8 && u.invitedby != null;
            if (done) continue;
            l.add(m("icon", img("guide_old_" + type), "title", s(g, "title"), "content", s(g, "content"),
                    "tasktype", type, "money", f(g, "money")));
        }
        return ok("", "data", l);
    }

    // ---- articles, sharing, invitations ----

    Map<String, Object> shareInfo(JsonObject a, int type, Store.User u) {
        String cid = s(a, "cid");
        return m("shareimgurl", img("article_" + cid), "shareurl", "http://www.app.example/article/" + cid + ".html?u=" + u.id,
                "sharetitle", s(a, "title"), "sharemessage", s(a, "summary"), "cid", cid, "type", type);
    }

    int sharesToday(Store.User u) {
        String day = "@" + Store.day(System.currentTimeMillis());
        int c = 0;
        for (String d : u.done) if (d.startsWith("shared:") && d.endsWith(day)) c++;
        return c;
    }

    float shareIncomeToday(Store.User u) {
        String day = Store.day(System.currentTimeMillis());
        float s = 0;
        for (Store.Rec x : u.records) if (x.description.startsWith("分享") && day.equals(Store.day(x.time))) s += x.number;
        return r2(s);
    }

    Map<String, Object> beautyArticles(Req r) {
        List<Object> l = new ArrayList<>();
        for (JsonElement e : st.list("beautyArticles")) {
            JsonObject a = e.getAsJsonObject();
            List<String> imgs = new ArrayList<>();
            for (int i = 0; i < Math.max(1, n(a, "images")); i++) imgs.add(img("article_" + s(a, "cid") + "_" + i));
            l.add(m("cid", s(a, "cid"), "scan", views(s(a, "cid")), "title", s(a, "title"), "images", imgs,
                    "date", s(a, "date"), "author", s(a, "author"), "shareinfo", shareInfo(a, 1, r.user)));
        }
        int left = Math.max(0, (int) st.setting("shareDailyMax", 0) - sharesToday(r.user));
        return ok("", "data", m("leftsharecount", left, "persharereward", st.setting("shareReward", 0),
                "todaysharereward", shareIncomeToday(r.user), "articles", page(r, l)));
    }

    int views(String cid) {
        int c = 0;
        for (Store.User x : st.st.users.values()) for (String d : x.done) if (d.startsWith("view:" + cid + ":")) c++;
        return c;
    }

    int viewsLeft(JsonObject a) {
        return Math.max(0, n(a, "count") - views(s(a, "cid")));
    }

    Map<String, Object> adArticles(Req r) {
        List<Object> l = new ArrayList<>();
        for (JsonElement e : st.list("adArticles")) {
            JsonObject a = e.getAsJsonObject();
            int left = viewsLeft(a);
            l.add(m("iconurl", img("article_" + s(a, "cid")), "title", s(a, "title"), "cid", s(a, "cid"),
                    "scan", f(a, "reward"), "leftcount", left, "status", left > 0 ? 0 : 1, "shareinfo", shareInfo(a, 2, r.user)));
        }
        int left = Math.max(0, (int) st.setting("shareDailyMax", 0) - sharesToday(r.user));
        return ok("", "data", m("leftsharecount", left, "articles", page(r, l), "todaysharereward", shareIncomeToday(r.user)));
    }

    /** The size the catalogue gives a task's download (apksize), 0 when unknown. */
    int apkSize(String pkname) {
        synchronized (st) {
            JsonObject t = st.find("tasks", "pkname", pkname);
            return t == null ? 0 : parse(s(t, "apksize"), 0);
        }
    }

    /** The task's download was fetched with ?u=USERID (the app detail screen's download URL). */
    void downloaded(String pkname, String userid) {
        synchronized (st) {
            JsonObject t = st.find("tasks", "pkname", pkname);
            Store.User u = st.user(userid);
            if (t != null && u != null && u.done.add("download:" + s(t, "cid"))) st.save();
        }
    }

    /** A reader opened an article page shared with ?u=USERID: an ad article the user has shared pays per reader. */
    void articleViewed(String cid, String sharer, String reader) {
        synchronized (st) {
            articleViewed0(cid, sharer, reader);
        }
    }

    private void articleViewed0(String cid, String sharer, String reader) {
        JsonObject a = st.find("adArticles", "cid", cid);
        Store.User u = st.user(sharer);
        if (a == null || u == null || viewsLeft(a) <= 0) return;
        boolean shared = false;
        for (String d : u.done) if (d.startsWith("shared:" + cid + "@")) shared = true;
        if (!shared) return;    // the sharer's own look before sharing pays nothing
        if (u.done.add("view:" + cid + ":" + reader)) {
            st.credit(u, f(a, "reward"), "分享文章被阅读：" + s(a, "title"), "income");
            st.save();
        }
    }

    Map<String, Object> shareSuccess(Req r) {
        Store.User u = r.user;
        String cid = r.get("cid"), day = "@" + Store.day(System.currentTimeMillis());
        JsonObject a = st.find("beautyArticles", "cid", cid);
        JsonObject ad = st.find("ads", "cid", cid);
        if (a == null && ad == null && st.find("adArticles", "cid", cid) == null) return fail(9, "分享内容不存在");
        u.done.add("guide:10");
        for (String d : u.done) if (d.startsWith("shared:" + cid + "@")) return fail(9, "您已分享过该内容，不再重复奖励");
        u.done.add("shared:" + cid + day);
        float money = 0;
        if (ad != null && u.done.add("share:" + cid)) money = f(ad, "money");
        else if (a != null && sharesToday(u) <= (int) st.setting("shareDailyMax", 0)) money = st.setting("shareReward", 0);
        if (money > 0) st.credit(u, money, "分享" + (a != null ? "文章" + s(a, "title") : "广告" + s(ad, "title")), "income");
        return ok(money > 0 ? "分享成功，获得" + money + "元" : "分享成功", "money", money);
    }

    String shareUrl(Store.User u) {
        return "http://www.app.example/invite/" + u.invitecode + ".html";
    }

    String qr(String text) {
        return "http://qr.liantu.com/api.php?bg=f3f3f3&fg=ff0000&gc=222222&el=l&w=200&m=10&text=" + text;
    }

    float inviteIncome(Store.User u) {
        float s = 0;
        for (Store.Rec x : u.records) if ("invite".equals(x.kind)) s += x.number;
        return r2(s);
    }

    Map<String, Object> kuZhuanKe(Store.User u) {
        return ok("", "data", m("sharetitle", st.text("shareTitle"), "shareurl", shareUrl(u),
                "sharemessage", st.text("shareMessage") + " 邀请码：" + u.invitecode, "sharimgurl", img("share"),
                "invitecode", u.invitecode, "twocodeurl", qr(shareUrl(u)), "invitereward", st.setting("inviteReward", 0),
                "totalinvitereward", inviteIncome(u), "invitecount", st.invitedBy(u).size()));
    }

    Map<String, Object> inviteCode(Req r) {
        Store.User u = r.user;
        String code = r.get("invitecode").trim();
        if (code.isEmpty()) return fail(9, "请填写邀请码");
        if (u.invitedby != null) return fail(9, "您已经填写过邀请码");
        Store.User inviter = st.byInviteCode(code);
        if (inviter == null) return fail(9, "邀请码不存在");
        if (inviter == u) return fail(9, "不能填写自己的邀请码");
        u.invitedby = inviter.id;
        float mine = st.setting("invitedReward", 0), his = st.setting("inviteReward", 0);
        if (mine > 0) st.credit(u, mine, "填写邀请码奖励", "income");
        if (his > 0) {
            st.credit(inviter, his, "邀请好友" + u.name, "income");
            inviter.records.get(inviter.records.size() - 1).kind = "invite";
        }
        return ok("提交邀请码成功", "money", mine);
    }

    Map<String, Object> inviteData(Req r) {
        Store.User u = r.user;
        List<Object> people = new ArrayList<>();
        for (Store.User x : st.invitedBy(u)) people.add(m("name", x.name, "status", empty(x.phone) ? "未绑定手机" : "有效"));
        return ok("", "data", m("invitemode", st.text("inviteMode"), "sharemessage", st.text("shareMessage") + " 邀请码：" + u.invitecode,
                "sharetitle", st.text("shareTitle"), "sharimgurl", img("share"), "shareurl", shareUrl(u),
                "invitecode", u.invitecode, "introduce", st.text("inviteIntroduce"), "tgocodeiconurl", qr(shareUrl(u)),
                "invitenumber", people.size(), "invitepeoples", page(r, people)));
    }

    Map<String, Object> apprentice(Store.User u) {
        int tusun = 0;
        for (Store.User x : st.invitedBy(u)) tusun += st.invitedBy(x).size();
        return ok("", "data", m("tudicount", st.invitedBy(u).size(), "tusuncount", tusun, "totalshoutu", inviteIncome(u),
                "totalfencheng", 0, "tudiscale", st.text("tudiScale"), "tusunscale", st.text("tusunScale"),
                "invitecode", u.invitecode, "twocodeurl", qr(shareUrl(u)), "sharetitle", st.text("shareTitle"),
                "sharimgurl", img("share"), "sharemessage", st.text("shareMessage") + " 邀请码：" + u.invitecode,
                "shareurl", shareUrl(u), "sharemoney", st.setting("inviteReward", 0), "apprenticeprice", st.setting("inviteReward", 0)));
    }

    Map<String, Object> tudi(Req r) {
        List<Store.User> l = new ArrayList<>(st.invitedBy(r.user));
        if (r.i("type", 1) == 2) {
            List<Store.User> sub = new ArrayList<>();
            for (Store.User x : l) sub.addAll(st.invitedBy(x));
            l = sub;
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (Store.User x : l) items.add(m("usericon", img("user" + x.id), "username", x.name, "totaloffer", st.income(x, false)));
        List<Map<String, Object>> top = new ArrayList<>(items);
        top.sort((a, b) -> Float.compare((Float) b.get("totaloffer"), (Float) a.get("totaloffer")));
        return ok("", "data", m("totalcount", items.size(), "list", page(r, items), "listtop", top.subList(0, Math.min(3, top.size()))));
    }

    Map<String, Object> vip(Store.User u) {
        JsonArray grades = st.list("vip");
        float income = st.income(u, false), left = 0;
        int grade = 0;
        List<Object> l = new ArrayList<>();
        for (int i = 0; i < grades.size(); i++) {
            JsonObject g = grades.get(i).getAsJsonObject();
            if (income >= f(g, "income")) grade = i;
            l.add(m("mvipgrade", i, "mtudiscale", s(g, "tudiscale"), "mtusunscale", s(g, "tusunscale"), "mapprenticeprice", f(g, "price")));
        }
        if (grade + 1 < grades.size()) left = r2(f(grades.get(grade + 1).getAsJsonObject(), "income") - income);
        JsonObject g = grades.size() > 0 ? grades.get(grade).getAsJsonObject() : new JsonObject();
        return ok("", "data", m("vipgrade", grade, "leftmoney", left, "tudiscale", s(g, "tudiscale"),
                "tusunscale", s(g, "tusunscale"), "apprenticeprice", f(g, "price"), "apprenticelist", l));
    }

    /** The user's invited friends who have a paid-out withdrawal: what a red packet's task counts. */
    int hongbaoFriends(Store.User u) {
        int c = 0;
        for (Store.User x : st.invitedBy(u)) {
            for (Store.Order o : x.orders) {
                if ("tixian".equals(o.kind) && tixianStatus(o) == 1) {
                    c++;
                    break;
                }
            }
        }
        return c;
    }

    /** 1 no friend counted yet, 2 inviting, 3 enough friends (can be opened), 4 received. */
    int hongbaoStatus(Store.User u, JsonObject h, int has) {
        if (u.done.contains("hongbao:" + s(h, "hongbaoid"))) return 4;
        return has >= n(h, "totalcount") ? 3 : has > 0 ? 2 : 1;
    }

    Map<String, Object> hongbaoList(Req r) {
        List<Object> l = new ArrayList<>();
        int has = hongbaoFriends(r.user);
        for (JsonElement e : st.list("hongbao")) {
            JsonObject h = e.getAsJsonObject();
            int total = n(h, "totalcount");
            l.add(m("name", s(h, "name"), "number", total, "money", f(h, "money"), "hascount", Math.min(has, total), "totalcount", total,
                    "hongbaoid", s(h, "hongbaoid"), "shareurl", shareUrl(r.user), "status", hongbaoStatus(r.user, h, has)));
        }
        return ok("", "data", l);
    }

    Map<String, Object> receiveHongbao(Req r) {
        JsonObject h = st.find("hongbao", "hongbaoid", r.get("hongbaoid"));
        if (h == null) return fail(9, "红包不存在");
        int status = hongbaoStatus(r.user, h, hongbaoFriends(r.user));
        if (status == 4) return fail(9, "您已领取过该红包");
        if (status != 3) return fail(9, "邀请好友数未达到，还不能领取");
        r.user.done.add("hongbao:" + s(h, "hongbaoid"));
        st.credit(r.user, f(h, "money"), "领取红包：" + s(h, "name"), "income");
        return ok("领取成功", "money", f(h, "money"));
    }

    // ---- goods, withdrawals, orders ----

    Map<String, Object> address(Store.User u, boolean nullWhenNone) {
        if (empty(u.addrName) && nullWhenNone) return null;
        return m("name", u.addrName == null ? "" : u.addrName, "phonenumber", u.addrPhone == null ? "" : u.addrPhone,
                "address", u.addrAddress == null ? "" : u.addrAddress);
    }

    int sold(String key) {
        return st.st.sold.getOrDefault(key, 0);
    }

    Map<String, Object> goodsList(Req r) {
        List<Object> l = new ArrayList<>();
        for (JsonElement e : st.list("goods")) {
            JsonObject g = e.getAsJsonObject();
            l.add(m("pid", s(g, "pid"), "name", s(g, "name"), "imageurl", img("goods_" + s(g, "pid")),
                    "money", f(g, "money"), "leftcount", Math.max(0, n(g, "stock") - sold(s(g, "pid")))));
        }
        Map<String, Object> d = m("headimgurl", img("change_head"), "goods", page(r, l));
        JsonObject lg = st.data.getAsJsonObject("limitGoods");
        if (lg != null) {
            int left = Math.max(0, n(lg, "stock") - sold(limitRound(lg)));
            long round = Math.max(60, n(lg, "roundSeconds"));
            long wait = left > 0 ? 0 : round - (System.currentTimeMillis() / 1000) % round;
            d.put("limittimegoods", m("pid", s(lg, "pid"), "name", s(lg, "name"), "imageurl", img("goods_" + s(lg, "pid")),
                    "money", f(lg, "money"), "leftcount", left, "lefttime", wait));
        }
        return ok("", "data", d);
    }

    String limitRound(JsonObject lg) {
        return "limit:" + (System.currentTimeMillis() / 1000) / Math.max(60, n(lg, "roundSeconds"));
    }

    Map<String, Object> limitOrder(Req r) {
        JsonObject lg = st.data.getAsJsonObject("limitGoods");
        if (lg == null || !s(lg, "pid").equals(r.get("pid"))) return fail(9, "该商品不存在");
        String round = limitRound(lg);
        if (sold(round) >= n(lg, "stock")) return fail(9, "本轮已抢光，请等待下一轮");
        if (!r.user.done.add("buy:" + round)) return fail(9, "您已抢购过本轮商品");
        float money = f(lg, "money");
        if (r.user.balance < money) {
            r.user.done.remove("buy:" + round);
            return fail(9, "您的账户余额不足");
        }
        st.st.sold.put(round, sold(round) + 1);
        st.credit(r.user, -money, "抢购" + s(lg, "name"), "buy");
        Store.Order o = st.order(r.user, "buy", s(lg, "pid"), s(lg, "name"), img("goods_" + s(lg, "pid")), 1, money);
        o.needaddress = empty(r.user.addrName);
        o.status = o.needaddress ? "待填写收货信息" : "待发货";
        o.detail = "限时抢购";
        if (o.needaddress) return m("flag", 91, "msg", "恭喜您已抢购成功，请完善收货信息", "data", m("orderid", o.orderid));
        o.detail = "收货信息：" + r.user.addrName + " " + r.user.addrPhone + " " + r.user.addrAddress;
        return ok("恭喜您已抢购成功", "data", m("orderid", o.orderid));
    }

    Store.Order findOrder(Store.User u, String id) {
        for (Store.Order o : u.orders) if (o.orderid.equals(id)) return o;
        return null;
    }

    Map<String, Object> uploadAddress(Req r) {
        String name = r.get("name").trim(), phone = r.get("phonenumber").trim(), addr = Req.decode(r.get("address"), true).trim();  // the app URL-encodes the address
        if (name.isEmpty() || phone.isEmpty() || addr.isEmpty()) return fail(9, "请填写完整");
        Store.Order o = null;
        if (!empty(r.get("orderid"))) {
            o = findOrder(r.user, r.get("orderid"));
            if (o == null) return fail(9, "订单不存在");
        }
        r.user.addrName = name;
        r.user.addrPhone = phone;
        r.user.addrAddress = addr;
        if (o != null) {
            o.needaddress = false;
            o.status = "待发货";
            o.detail = "收货信息：" + name + " " + phone + " " + addr;
        }
        return ok(o != null ? "提交收货信息成功" : "修改收货地址成功");
    }

    JsonArray zfb(int type) {
        JsonObject z = st.data.getAsJsonObject("zfb");
        return z != null && z.has(String.valueOf(type)) ? z.getAsJsonArray(String.valueOf(type)) : new JsonArray();
    }

    Map<String, Object> zfbList(Req r) {
        int type = r.i("type", 6);
        List<Object> l = new ArrayList<>();
        JsonArray a = zfb(type);
        for (int i = 0; i < a.size(); i++) l.add(m("productid", "zfb" + type + "_" + a.get(i).getAsString(), "money", a.get(i).getAsFloat(), "isselect", i == 0));
        return ok("", "data", l, "headimgurl", img("tixian_" + type), "tixiandesc", st.text(type == 36 ? "huafeiDesc" : "tixianDesc"));
    }

    /** A withdrawal or top-up product: name, price (yuan); null if unknown. */
    Object[] product(String productid) {
        if (productid.startsWith("zfb")) {
            String[] a = productid.substring(3).split("_");
            try {
                int type = Integer.parseInt(a[0]);
                float money = Float.parseFloat(a[1]);
                for (JsonElement e : zfb(type)) if (e.getAsFloat() == money) return new Object[]{(type == 36 ? "话费充值" : "支付宝提现") + money + "元", money, type};
            } catch (Exception ignored) {
            }
            return null;
        }
        JsonObject p = st.find("products", "pid", productid);
        return p == null ? null : new Object[]{s(p, "name"), f(p, "money"), n(p, "type")};
    }

    Map<String, Object> tiXian(Req r) {
        String acct = r.get("zhifubaoaccount").trim(), name = r.get("zhifubaoname").trim();
        if (acct.isEmpty() || name.isEmpty()) return fail(9, "请填写完整");
        Object[] p = product(r.get("productid"));
        if (p == null) return fail(9, "提交订单错误，请稍后再试");
        int count = Math.max(1, r.i("number", 1));
        if (count > 10) return fail(9, "每次最多兑换10份");
        float total = r2((Float) p[1] * count);
        JsonObject goods = st.find("products", "pid", r.get("productid"));
        if (goods != null && n(goods, "stock") - sold(s(goods, "pid")) < count) return fail(9, "库存不足");
        if (r.user.balance < total) return fail(9, "您的账户余额不足");
        if (goods != null) st.st.sold.put(s(goods, "pid"), sold(s(goods, "pid")) + count);
        st.credit(r.user, -total, (String) p[0], "tixian");
        Store.Order o = st.order(r.user, (Integer) p[2] == 36 || (Integer) p[2] == 6 ? "tixian" : "buy", r.get("productid"),
                (String) p[0], img("product_" + r.get("productid")), count, (Float) p[1]);
        o.account = acct;
        o.accountname = name;
        o.status = "审核中";
        o.detail = "账号：" + acct + " " + name;
        AppServer.log("withdrawal " + o.orderid + " of user " + r.user.id + ": " + total + " to " + acct + " " + name);
        return ok("提交成功，审核通过后可到账");
    }

    Map<String, Object> changeMoney(Req r) {
        float money = r.f("number");
        String acct = r.i("type", 0) == 6 ? r.get("phone") : r.get("zfb");
        if (money <= 0 || empty(acct)) return fail(9, "请填写完整");
        if (money > r.user.balance) return fail(9, "提现金额超过您的余额");
        st.credit(r.user, -money, r.i("type", 0) == 6 ? "话费充值" : "余额提现", "tixian");
        Store.Order o = st.order(r.user, "tixian", r.get("gid"), (r.i("type", 0) == 6 ? "话费充值" : "支付宝提现") + money + "元",
                img("tixian"), 1, money);
        o.account = acct;
        o.accountname = r.get("name");
        o.status = "审核中";
        return ok("提交成功，审核通过后可到账");
    }

    /** Withdrawals count as paid out once they are older than server.reviewSeconds. */
    int tixianStatus(Store.Order o) {
        return System.currentTimeMillis() - o.time >= Long.getLong("server.reviewSeconds", 60L) * 1000 ? 1 : 0;
    }

    Map<String, Object> tixianHistory(Req r) {
        List<Object> l = new ArrayList<>();
        List<Store.Order> os = new ArrayList<>(r.user.orders);
        Collections.reverse(os);
        for (Store.Order o : os) {
            if (!"tixian".equals(o.kind)) continue;
            int s = tixianStatus(o);
            l.add(m("money", r2(o.permoney * o.count), "iconurl", o.iconurl, "message", o.name + (s == 1 ? " 已到账" : " 审核中"),
                    "zhifubaoname", o.accountname, "zhifubaoaccount", o.account, "time", Store.time(o.time), "status", s));
        }
        return ok("", "data", page(r, l));
    }

    Map<String, Object> confirmOrder(Req r) {
        String pid = r.get("pid");
        JsonObject y = st.find("yiyuan", "pid", pid), p = st.find("products", "pid", pid);
        if (y == null && p == null) return fail(9, "该商品不存在");
        JsonObject o = y != null ? y : p;
        Map<String, Object> d = m("permoney", f(o, "money"), "name", s(o, "name"), "iconurl", img((y != null ? "yiyuan_" : "product_") + pid));
        Map<String, Object> a = address(r.user, true);
        if (a != null) d.put("address", a);
        return ok("", "data", d);
    }

    // One-yuan rounds: a round that fills is drawn server.drawSeconds (60) later; the drawn round
    // is shown as long again, then the next round opens, unless the item's "terms" are used up.

    int term(String pid) {
        return st.st.terms.getOrDefault(pid, 1);
    }

    List<String> shares(String pid, int term) {
        return st.st.yiyuan.computeIfAbsent(pid + ":" + term, k -> new ArrayList<>());
    }

    String[] winner(String pid, int term) {
        for (String[] w : st.st.winners) if (w[0].equals(pid) && w[1].equals(String.valueOf(term))) return w;
        return null;
    }

    /** Draws the current round of y once its wait is over, and opens the next one after as long again. */
    void settle(JsonObject y) {
        String pid = s(y, "pid");
        int t = term(pid);
        Long filled = st.st.filled.get(pid + ":" + t);
        long d = Long.getLong("server.drawSeconds", 60L) * 1000, now = System.currentTimeMillis();
        if (filled == null) return;
        if (winner(pid, t) == null && now >= filled + d) draw(y, t, shares(pid, t));
        if (winner(pid, t) != null && now >= filled + 2 * d && (n(y, "terms") == 0 || t < n(y, "terms"))) st.st.terms.put(pid, t + 1);
    }

    Map<String, Object> yiyuanOrder(Req r) {
        JsonObject y = st.find("yiyuan", "pid", r.get("productid"));
        if (y == null) return yiyuanProduct(r);
        settle(y);
        String pid = s(y, "pid");
        int count = Math.max(1, r.i("number", 1)), t = term(pid);
        List<String> sh = shares(pid, t);
        int left = n(y, "totalcount") - sh.size();
        if (count > 10) return fail(9, "每次最多参与10次");
        if (left <= 0) return fail(9, "本期已满员，请等待揭晓");
        if (count > left) return fail(9, "本期剩余" + left + "次，请减少参与次数");
        float total = r2(f(y, "money") * count);
        if (r.user.balance < total) return fail(9, "您的账户余额不足");
        st.credit(r.user, -total, "一元夺宝：" + s(y, "name") + "（第" + t + "期）", "yiyuan");
        for (int i = 0; i < count; i++) sh.add(r.user.id);
        Store.Order o = st.order(r.user, "yiyuan", pid, s(y, "name"), img("yiyuan_" + pid), count, f(y, "money"));
        o.term = t;
        o.status = "待开奖";
        o.detail = "收货信息：" + r.get("zhifubaoname") + " " + r.get("zhifubaoaccount");
        if (sh.size() >= n(y, "totalcount")) st.st.filled.put(pid + ":" + t, System.currentTimeMillis());
        settle(y);
        return ok("订单提交成功");
    }

    /** ConfirmOrderActivity type 11 (a mall product) goes through Https/tiXian; a product id sent here is ordered the same way. */
    Map<String, Object> yiyuanProduct(Req r) {
        if (st.find("products", "pid", r.get("productid")) == null) return fail(9, "该商品不存在");
        return tiXian(r);
    }

    void draw(JsonObject y, int t, List<String> sh) {
        String pid = s(y, "pid");
        String winner = sh.get(st.rnd.nextInt(sh.size()));
        Store.User w = st.user(winner);
        st.st.winners.add(new String[]{pid, String.valueOf(t), winner, String.valueOf(System.currentTimeMillis())});
        for (Store.User x : st.st.users.values()) {
            for (Store.Order o : x.orders) {
                if ("yiyuan".equals(o.kind) && pid.equals(o.pid) && o.term == t) {
                    o.status = x == w ? "已中奖" : "未中奖";
                    o.needaddress = x == w && empty(x.addrName);
                }
            }
        }
        AppServer.log("one-yuan " + pid + " term " + t + " won by user " + winner);
    }

    /** statue: 1 open, 2 drawn and no round follows, 3 full and waiting for the draw, 4 drawn. */
    Map<String, Object> yiyuanItem(JsonObject y) {
        settle(y);
        String pid = s(y, "pid");
        int t = term(pid), cur = shares(pid, t).size(), total = n(y, "totalcount");
        int status = cur < total ? 1 : winner(pid, t) == null ? 3 : n(y, "terms") > 0 && t >= n(y, "terms") ? 2 : 4;
        return m("pid", pid, "name", s(y, "name") + "（第" + t + "期）", "money", f(y, "money"), "statue", status,
                "currentcount", cur, "totalcount", total, "smallimgurl", img("yiyuan_" + pid), "leftcount", total - cur,
                "onlinedate", s(y, "onlinedate"));
    }

    Map<String, Object> yiyuanList(Req r) {
        List<Object> l = new ArrayList<>();
        for (JsonElement e : st.list("yiyuan")) l.add(yiyuanItem(e.getAsJsonObject()));
        return ok("", "data", m("headimgurl", img("yiyuan_head"), "leftmoney", r.user.balance, "yiyuanlist", page(r, l)));
    }

    Map<String, Object> yiyuanDetail(Req r) {
        JsonObject y = st.find("yiyuan", "pid", r.get("pid"));
        if (y == null) return fail(9, "该商品不存在");
        Map<String, Object> d = yiyuanItem(y);
        String pid = s(y, "pid");
        d.put("detailurl", "http://www.app.example/yiyuan/" + pid + ".html");
        d.put("duobaodesc", st.text("duobaoDesc"));
        List<String> shows = new ArrayList<>();
        for (String[] w : st.st.winners) if (w[0].equals(pid)) shows.add(0, img("show_" + pid + "_" + w[1]));
        d.put("showprize", shows.subList(0, Math.min(3, shows.size())));  // the screen has three picture slots
        d.put("bigimgurl", img("yiyuan_big_" + pid));
        String[] last = null;
        for (String[] w : st.st.winners) if (w[0].equals(pid)) last = w;
        if (last != null) {
            Store.User w = st.user(last[2]);
            int people = new java.util.HashSet<>(shares(pid, Integer.parseInt(last[1]))).size();
            d.put("currentwinner", m("peoplenum", people, "name", w == null ? "" : w.name,
                    "opendate", Store.time(Long.parseLong(last[3])), "orderid", winningOrder(last).orderid));
        }
        return ok("", "data", d);
    }

    /** The winner's first order in that round (its id and date stand for the win in the lists). */
    Store.Order winningOrder(String[] w) {
        Store.User u = st.user(w[2]);
        if (u != null) for (Store.Order o : u.orders) if ("yiyuan".equals(o.kind) && w[0].equals(o.pid) && String.valueOf(o.term).equals(w[1])) return o;
        Store.Order none = new Store.Order();
        none.orderid = w[0] + "-" + w[1];
        none.time = Long.parseLong(w[3]);
        return none;
    }

    Map<String, Object> yiyuanOrders(Req r) {
        String pid = r.get("pid");
        JsonObject y = st.find("yiyuan", "pid", pid);
        if (y != null) settle(y);
        List<Object> l = new ArrayList<>();
        for (Store.User x : st.st.users.values()) {
            for (Store.Order o : x.orders) {
                if ("yiyuan".equals(o.kind) && pid.equals(o.pid) && o.term == term(pid)) {
                    l.add(m("name", x.name + "（" + o.count + "人次）", "term", String.valueOf(o.term), "orderid", o.orderid,
                            "orderdate", Store.time(o.time), "iconurl", img("user" + x.id)));
                }
            }
        }
        return ok("", "data", page(r, l));
    }

    Map<String, Object> showPrize(Req r, boolean history) {
        String pid = r.get("pid");
        for (JsonElement e : st.list("yiyuan")) settle(e.getAsJsonObject());
        List<Object> l = new ArrayList<>();
        for (int i = st.st.winners.size() - 1; i >= 0; i--) {
            String[] w = st.st.winners.get(i);
            if (!empty(pid) && !w[0].equals(pid)) continue;
            Store.User u = st.user(w[2]);
            JsonObject y = st.find("yiyuan", "pid", w[0]);
            String name = u == null ? "" : u.name, date = Store.time(Long.parseLong(w[3]));
            if (history) {
                Store.Order o = winningOrder(w);
                l.add(m("iconurl", img("user" + w[2]), "name", name, "term", w[1], "orderid", o.orderid,
                        "orderdate", Store.time(o.time), "opendate", date));
            } else {
                l.add(m("date", date, "name", name, "term", w[1],
                        "content", "第" + w[1] + "期" + (y == null ? "" : s(y, "name")) + "由" + name + "获得",
                        "images", new String[]{img("show_" + w[0] + "_" + w[1])}));
            }
        }
        return ok("", "data", page(r, l));
    }

    Map<String, Object> myOrders(Req r, String kind) {
        for (JsonElement e : st.list("yiyuan")) settle(e.getAsJsonObject());
        List<Object> l = new ArrayList<>();
        for (int i = r.user.orders.size() - 1; i >= 0; i--) {
            Store.Order o = r.user.orders.get(i);
            if (!kind.equals(o.kind)) continue;
            l.add(m("orderid", o.orderid, "status", o.status, "orderdate", Store.time(o.time), "name", o.name,
                    "iconurl", o.iconurl, "count", o.count, "permoney", o.permoney, "totalmoney", r2(o.permoney * o.count),
                    "needinputaddress", o.needaddress, "desc", o.term > 0 ? "第" + o.term + "期 " + o.status : o.detail == null ? "" : o.detail));
        }
        return ok("", "data", page(r, l));
    }

    Map<String, Object> orderDetail(Req r) {
        Store.Order o = findOrder(r.user, r.get("orderid"));
        if (o == null) return fail(9, "订单不存在");
        String status = "tixian".equals(o.kind) ? (tixianStatus(o) == 1 ? "已到账" : "审核中") : o.status;
        return ok("", "data", m("orderdate", Store.time(o.time), "iconurl", o.iconurl, "name", o.name, "count", o.count,
                "permoney", o.permoney, "totalmoney", r2(o.permoney * o.count), "status", status,
                "orderdetail", o.detail == null ? "" : o.detail));
    }

    int changeCount(String pid) {
        int c = 0;
        for (Store.User x : st.st.users.values()) for (Store.Order o : x.orders) if (pid.equals(o.pid)) c += o.count;
        return c;
    }

    Map<String, Object> mallData(Req r) {
        int type = r.i("type", 6);
        List<Object> l = new ArrayList<>();
        if (type == 7) {
            for (int i = r.user.orders.size() - 1; i >= 0; i--) {
                Store.Order o = r.user.orders.get(i);
                l.add(m("time", Store.time(o.time), "pid", o.pid, "name", o.name, "imageurl", o.iconurl, "money", o.permoney,
                        "remark", o.detail == null ? "" : o.detail, "status", o.status, "count", o.count));
            }
        } else {
            for (JsonElement e : st.list("products")) {
                JsonObject p = e.getAsJsonObject();
                if (n(p, "type") != type) continue;
                l.add(m("pid", s(p, "pid"), "name", s(p, "name"), "imageurl", img("product_" + s(p, "pid")), "money", f(p, "money"),
                        "remark", s(p, "description"), "changecount", changeCount(s(p, "pid")), "status", "0", "content", s(p, "description")));
            }
        }
        return ok("", "data", page(r, l), "headurl", img("mall_head"));
    }

    Map<String, Object> productDetail(Req r) {
        JsonObject p = st.find("products", "pid", r.get("pid"));
        if (p == null) return fail(9, "该商品不存在");
        String pid = s(p, "pid");
        return ok("", "data", m("pid", pid, "name", s(p, "name"), "imageurl", img("product_" + pid), "money", f(p, "money"),
                "changecount", changeCount(pid), "description", s(p, "description"), "producttype", n(p, "producttype"),
                "leftcount", Math.max(0, n(p, "stock") - sold(pid)), "notice", s(p, "notice")));
    }

    Map<String, Object> buy(Req r) {
        JsonObject p = st.find("products", "pid", r.get("pid"));
        if (p == null) return fail(9, "该商品不存在");
        if (empty(r.user.phone)) return fail(12, "请先绑定手机号码");
        String pid = s(p, "pid");
        int count = Math.max(1, r.i("count", 1));
        if (n(p, "stock") - sold(pid) < count) return fail(9, "库存不足");
        float total = r2(f(p, "money") * count);
        if (r.user.balance < total) return fail(9, "账户余额不足");
        st.st.sold.put(pid, sold(pid) + count);
        st.credit(r.user, -total, "兑换" + s(p, "name"), "buy");
        Store.Order o = st.order(r.user, "buy", pid, s(p, "name"), img("product_" + pid), count, f(p, "money"));
        o.status = "待发货";
        o.detail = n(p, "producttype") == 8 ? "支付宝：" + r.get("zfbaccount") + " " + r.get("message") : r.get("message");
        return ok("兑换成功");
    }

    Map<String, Object> raffle(Store.User u, float money) {
        List<Object> wins = new ArrayList<>();
        for (Store.User x : st.st.users.values()) {
            for (Store.Rec rec : x.records) if ("raffle".equals(rec.kind) && rec.number > 0) wins.add(m("name", x.name, "prize", rec.number));
        }
        Collections.reverse(wins);
        List<Integer> chance = new ArrayList<>();
        for (JsonElement e : st.list("raffleWeights")) chance.add(e.getAsInt());
        return ok("", "data", m("money", money, "totalmoney", u.balance, "chance", chance, "winlist", wins.subList(0, Math.min(30, wins.size()))));
    }

    Map<String, Object> raffleDraw(Req r) {
        float cost = st.setting("raffleCost", 0.5f);
        if (r.user.balance < cost) return fail(9, "您的账户余额不足");
        JsonArray prizes = st.list("rafflePrizes"), weights = st.list("raffleWeights");
        int sum = 0;
        for (JsonElement e : weights) sum += e.getAsInt();
        int pick = st.rnd.nextInt(Math.max(1, sum)), i = 0;
        while (i < weights.size() - 1 && pick >= weights.get(i).getAsInt()) pick -= weights.get(i++).getAsInt();
        float prize = prizes.get(i).getAsFloat();
        st.credit(r.user, -cost, "幸运转盘抽奖", "raffle-cost");
        st.credit(r.user, prize, "幸运转盘奖金", "raffle");
        return raffle(r.user, prize);
    }

    Map<String, Object> raffleHistory(Req r) {
        List<Object> l = new ArrayList<>();
        for (int i = r.user.records.size() - 1; i >= 0; i--) {
            Store.Rec x = r.user.records.get(i);
            if ("raffle".equals(x.kind)) l.add(m("time", Store.time(x.time), "prize", x.number));
        }
        return ok("", "data", page(r, l));
    }

    Map<String, Object> signData(Store.User u) {
        String today = Store.day(System.currentTimeMillis());
        return ok("", "signdates", u.signdates, "signcount", u.signdates.size(),
                "signcoin", r2(u.signdates.size() * st.setting("signReward", 0)), "issign", u.signdates.contains(today));
    }

    Map<String, Object> uAction(Req r) {
        int type = r.i("type", 0);
        Store.User u = r.user;
        if (type == 7) {
            String today = Store.day(System.currentTimeMillis());
            if (u.signdates.contains(today)) return fail(9, "您今天已经签到过");
            u.signdates.add(today);
            float money = st.setting("signReward", 0);
            st.credit(u, money, "每日签到", "income");
            return ok("签到成功", "money", money);
        } else if (type == 8) {
            Map<String, Object> info = userInfo(u);
            if ((Integer) info.get("isbind") != 0 || (Integer) info.get("isdownload") != 0) return fail(9, "请先完成新手任务");
            if (!u.done.add("newtask")) return fail(9, "您已领取过该奖励");
            float money = st.setting("newTaskReward", 0);
            st.credit(u, money, "新手任务奖励", "income");
            return ok("领取成功", "money", money);
        }
        return fail(9, "未知的操作");
    }

    Map<String, Object> limitTime(Store.User u) {
        long end = u.created / 1000 + (long) st.setting("limitHours", 72) * 3600;
        boolean tried = false;    // the reward's task: an app from the lock screen's ads tried (LimitRewardActivity's button opens them)
        for (String d : u.done) if (d.startsWith("reward:5:")) tried = true;
        return ok("", "time", Math.max(0, end - System.currentTimeMillis() / 1000), "iscomplete", tried);
    }

    // ---- the forward-task module's host (sr.rewards-api.example, com.dalrozo.vj RemoteApi) ----
    // msg = URL-encoded Base64 of the Base64 text of AES(query, key), query "k=v&k=v" URL-encoded;
    // answers carry result "1" (ok) or another code with msg. Accounts are kept per udid; settings
    // shareReward, shareDailyMax (per day) and vjProfileShares (shares before the profile is asked).

    static final String VJ_KEY = System.getProperty("server.vjKey", "ENCRYPTION_KEY_PLACEHOLDER");

    String rewardsApi(String path, Req r) {
        synchronized (st) {
            Map<String, Object> out = vj(path.replaceAll("^/|/.*$", ""), r);
            st.save();
            return srv.gson.toJson(out);
        }
    }

    private Map<String, Object> vj(String name, Req r) {
        Map<String, String> q = new java.util.LinkedHashMap<>();
        String msg = null;
        if (r.rawQuery != null) for (String part : r.rawQuery.split("&")) if (part.startsWith("msg=")) msg = Req.decode(part.substring(4), true);
        String plain = null;
        try {
            plain = Crypto.decrypt(VJ_KEY, new String(java.util.Base64.getMimeDecoder().decode(msg), java.nio.charset.StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
        if (plain == null) return m("result", "-1", "msg", "请求数据无法解密");
        for (String part : plain.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) q.put(part.substring(0, eq), Req.decode(part.substring(eq + 1), true));
        }
        String udid = q.getOrDefault("udid", "");
        if (udid.isEmpty() || udid.equals("null")) return m("result", "-2", "msg", "缺少设备标识");
        Store.User u = st.st.vj.get(udid);
        if (u == null) {
            u = new Store.User();
            u.id = udid;
            u.created = System.currentTimeMillis();
            st.st.vj.put(udid, u);
        }
        List<String> channels = new ArrayList<>();
        for (JsonElement e : st.list("vjChannels")) channels.add(e.getAsString());
        if (!channels.contains(q.getOrDefault("mid", ""))) return m("result", "0", "msg", "渠道未开通");
        int exp = 0;
        for (Store.Rec x : u.records) if ("income".equals(x.kind)) exp += 10;
        String lv = String.valueOf(1 + exp / 100);
        String today = "@" + Store.day(System.currentTimeMillis());
        int shares = 0, allShares = 0;
        for (String d : u.done) if (d.startsWith("vjshare:")) {
            allShares++;
            if (d.endsWith(today)) shares++;
        }
        int max = (int) st.setting("shareDailyMax", 0);
        switch (name) {
            case "cmidstatus":
                return m("result", "1", "msg", "");
            case "qdi": {
                List<Object> l = new ArrayList<>();
                for (String list : new String[]{"beautyArticles", "adArticles"}) {
                    for (JsonElement e : st.list(list)) {
                        JsonObject a = e.getAsJsonObject();
                        String cid = s(a, "cid");
                        boolean done = u.done.contains("vjshare:" + cid + today);
                        l.add(m("ad", cid, "title", s(a, "title"), "type", "1", "share_status", done ? "1" : "0",
                                "reveune", String.valueOf(st.setting("shareReward", 0)), "reward", String.valueOf(f(a, "reward")),
                                "increment", "10", "state", done ? "1" : "0", "available", shares < max ? "1" : "0",
                                "img", img("article_" + cid), "left_times", String.valueOf(Math.max(0, max - shares)),
                                "browser_times", String.valueOf(views(cid)), "url", "http://www.app.example/article/" + cid + ".html",
                                "share_url", "http://www.app.example/article/" + cid + ".html", "desc", s(a, "summary"),
                                "share_words", s(a, "title") + "：" + s(a, "summary")));
                    }
                }
                int page = Math.max(1, parse(q.get("page"), 1)), size = Math.max(1, parse(q.get("size"), 30));
                int from = Math.min(l.size(), (page - 1) * size), to = Math.min(l.size(), from + size);
                return m("result", "1", "msg", "", "unit", "元", "rid", st.random("0123456789abcdef", 16),
                        "list", l.subList(from, to), "optional_resp", m("state", u.done.contains("profile") ? "1" : "0", // 0: no profile (causer) yet, asked once count reaches maxcount
                                "count", String.valueOf(allShares), "maxcount", String.valueOf((int) st.setting("vjProfileShares", 3)),
                                "isNextPage", to < l.size() ? "1" : "0"));
            }
            case "aadshare": {
                String cid = q.getOrDefault("ad", "");
                JsonObject a = st.find("beautyArticles", "cid", cid);
                if (a == null) a = st.find("adArticles", "cid", cid);
                if (a == null) return m("result", "2", "msg", "任务不存在");
                if (shares >= max) return m("result", "3", "msg", "今日分享次数已用完");
                if (!u.done.add("vjshare:" + cid + today)) return m("result", "4", "msg", "今天已分享过该文章");
                float money = st.setting("shareReward", 0);
                st.credit(u, money, s(a, "title"), "income");
                return m("result", "1", "msg", "分享成功", "money", String.valueOf(money));
            }
            case "cmycash":
            case "cartical": {
                List<Object> l = new ArrayList<>();
                float all = 0;
                for (int i = u.records.size() - 1; i >= 0; i--) {
                    Store.Rec x = u.records.get(i);
                    if (!"income".equals(x.kind)) continue;
                    all += x.number;
                    l.add(m("title", x.description, "time", Store.time(x.time), "income", String.valueOf(x.number),
                            "money", String.valueOf(x.number), "state", "1", "exp_percent", "10"));
                }
                return m("result", "1", "msg", "", "curcash", String.valueOf(u.balance), "allcash", String.valueOf(r2(all)),
                        "lv", lv, "exp", String.valueOf(exp), "list", l);
            }
            case "Cuserlv": {
                List<Object> l = new ArrayList<>();
                for (int i = 1; i <= 5; i++) l.add(m("lv", String.valueOf(i), "exp", String.valueOf((i - 1) * 100), "reward_percent", (i * 2) + "%"));
                return m("result", "1", "msg", "", "lv", lv, "exp", String.valueOf(exp), "reward_percent", (parse(lv, 1) * 2) + "%", "list", l);
            }
            case "cmyablemoney": {
                JsonObject min = st.data.getAsJsonObject("vjMinimum");
                return m("result", "1", "msg", "", "curcash", String.valueOf(u.balance), "listqfb",
                        m("mobile", s(min, "mobile"), "qq", s(min, "qq"), "zfb", s(min, "zfb")));
            }
            case "corder": {
                if (!r.secure) return m("result", "2", "msg", "请使用HTTPS提交");  // payment data only over TLS
                String type = q.getOrDefault("wit_type", "");
                String key = "1".equals(type) ? "qq" : "2".equals(type) ? "zfb" : "3".equals(type) ? "mobile" : null;
                if (key == null) return m("result", "2", "msg", "提现方式不正确");
                String account = q.getOrDefault("1".equals(type) ? "qq" : "2".equals(type) ? "alipay" : "mobile", "");
                if (account.isEmpty()) return m("result", "2", "msg", "请填写账号");
                float money = parseF(q.get("wit_money"));
                float least = f(st.data.getAsJsonObject("vjMinimum"), key);
                if (money <= 0 || money < least) return m("result", "2", "msg", "提现金额不能少于" + least + "元");
                if (money > u.balance) return m("result", "2", "msg", "余额不足");
                st.credit(u, -money, "提现", "tixian");
                Store.Order o = st.order(u, "tixian", type, "提现" + money + "元", "", 1, money);
                o.account = account;
                o.accountname = q.getOrDefault("username", "");
                AppServer.log("forward-module withdrawal " + o.orderid + " of " + udid + ": " + money + " to " + account);
                return m("result", "1", "msg", "提现申请已提交，审核通过后到账");
            }
            case "cuserwitlog": {
                List<Object> l = new ArrayList<>();
                for (int i = u.orders.size() - 1; i >= 0; i--) {
                    Store.Order o = u.orders.get(i);
                    l.add(m("wit_type", o.pid, "wit_money", String.valueOf(o.permoney), "time", Store.time(o.time),
                            "status", String.valueOf(tixianStatus(o))));  // 0 in review, 1 paid
                }
                return m("result", "1", "msg", "", "list", l);
            }
            case "causer":
                if (q.getOrDefault("wx_account", "").isEmpty()) return m("result", "2", "msg", "微信号不能为空");
                u.name = q.get("wx_account");
                u.done.add("profile");
                return m("result", "1", "msg", "资料已保存");
            default:
                return m("result", "-1", "msg", "未知的接口 " + name);
        }
    }

    static int parse(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    static float parseF(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    // ---- html pages ----

    String page(String host, String path) {
        String title, body;
        java.util.regex.Matcher mm;
        if ((mm = java.util.regex.Pattern.compile("/article/([^/.]+)\\.html").matcher(path)).matches()) {
            String cid = mm.group(1);
            JsonObject a = st.find("beautyArticles", "cid", cid);
            if (a == null) a = st.find("adArticles", "cid", cid);
            if (a == null) a = st.find("ads", "cid", cid);
            if (a == null) return null;
            title = s(a, "title");
            body = "<p>" + s(a, a.has("body") ? "body" : "desc") + "</p><img src=\"" + img("article_" + cid) + "\">";
        } else if ((mm = java.util.regex.Pattern.compile("/invite/([^/.]+)\\.html").matcher(path)).matches()) {
            title = st.text("shareTitle");
            body = "<p>" + st.text("shareMessage") + "</p><p>邀请码：<b>" + mm.group(1) + "</b></p>";
        } else if ((mm = java.util.regex.Pattern.compile("/gonglue/([^/.]+)\\.html").matcher(path)).matches()) {
            JsonObject pt = pictureTask(mm.group(1));
            if (pt == null) return null;
            title = "任务攻略：" + s(pt, "name");
            StringBuilder b = new StringBuilder("<p>" + s(pt, "desc") + "</p>");
            if (pt.has("steps")) for (JsonElement e : pt.getAsJsonArray("steps")) {
                b.append("<p>").append(e.getAsJsonArray().get(0).getAsString()).append("</p><img src=\"").append(img(e.getAsJsonArray().get(1).getAsString())).append("\">");
            }
            body = b.toString();
        } else if ((mm = java.util.regex.Pattern.compile("/yiyuan/([^/.]+)\\.html").matcher(path)).matches()) {
            JsonObject y = st.find("yiyuan", "pid", mm.group(1));
            if (y == null) return null;
            title = s(y, "name");
            body = "<p>" + s(y, "description") + "</p><img src=\"" + img("yiyuan_big_" + s(y, "pid")) + "\">";
        } else {
            JsonObject pages = st.data.getAsJsonObject("pages");
            String key = path.replaceFirst("^/new/", "/");
            if (pages == null || !pages.has(key)) return null;
            JsonObject p = pages.getAsJsonObject(key);
            title = s(p, "title");
            body = s(p, "body");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }
}
