/*
 * Stands in for the app's backend: sign-up and log-in (password, SMS code, WeChat), the member
 * and store records, messages, notices, FAQ, documents and uploads of backend.BackendServer.
 */
package backend;

import static backend.State.i;
import static backend.State.list;
import static backend.State.s;

import backend.BackendServer.Fail;
import backend.BackendServer.Handler;
import backend.BackendServer.Raw;
import backend.BackendServer.Reply;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Account {

    static final String[] STORE_IMAGES = {"image", "licence_image", "medicine_image", "id_card_before_image",
            "id_card_back_image", "entrust_image", "food_image", "certificate_image", "second_image", "baby_image", "open_image"};

    static void register(Map<String, Handler> r) {
        // ---- SMS and log-in ----
        r.put("member/sendSms", q -> {
            String mobile = q.str("mobile"), event = q.str("event");
            if (!mobile.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
            boolean known = q.s.memberByMobile(mobile) != null;
            if (event.equals("register") && known) throw new Fail("该手机号已注册");
            if ((event.equals("login") || event.equals("reset") || event.equals("pay_pwd")) && !known) throw new Fail("该手机号未注册");
            String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
            q.s.smsCodes.put(mobile, code);
            System.err.println("[backend] SMS to " + mobile + " (" + event + "): code " + code);
            return new Reply("验证码已发送", null);
        });
        r.put("member/register", q -> {
            String mobile = q.need("mobile", "请输入手机号"), pw = q.need("password", "请输入密码");
            if (q.s.memberByMobile(mobile) != null) throw new Fail("该手机号已注册");
            if (pw.length() < 6) throw new Fail("密码长度不能少于6位");
            q.s.checkSms(mobile, q.str("sms_code"));
            q.s.members.add(q.s.newMember(mobile, pw));
            return new Reply("注册成功", null);
        });
        r.put("member/login", q -> {
            JsonObject m = q.s.memberByMobile(q.need("mobile", "请输入手机号"));
            if (m == null) throw new Fail("该手机号未注册");
            if (!s(m, "password").equals(q.str("password"))) throw new Fail("账号或密码错误");
            return new Reply("登录成功", q.s.login(m));
        });
        r.put("member/codeLogin", q -> {
            String mobile = q.need("mobile", "请输入手机号");
            JsonObject m = q.s.memberByMobile(mobile);
            if (m == null) throw new Fail("该手机号未注册");
            q.s.checkSms(mobile, q.str("sms_code"));
            return new Reply("登录成功", q.s.login(m));
        });
        r.put("member/resetPwd", q -> {
            String mobile = q.need("mobile", "请输入手机号"), pw = q.need("password", "请输入新密码");
            JsonObject m = q.s.memberByMobile(mobile);
            if (m == null) throw new Fail("该手机号未注册");
            if (pw.length() < 6) throw new Fail("密码长度不能少于6位");
            q.s.checkSms(mobile, q.str("sms_code"));
            m.addProperty("password", pw);
            return new Reply("重置成功", null);
        });
        r.put("member/appLogin", q -> {
            String openid = q.need("openid", "缺少openid"), unionid = q.str("union_id");
            for (JsonObject m : q.s.members) {
                if ((!unionid.isEmpty() && unionid.equals(s(m, "unionid"))) || openid.equals(s(m, "openid"))) {
                    return new Reply("登录成功", q.s.login(m));
                }
            }
            JsonObject o = new JsonObject();
            String id = q.s.id();
            o.addProperty("openid", openid);
            o.addProperty("unionid", unionid);
            o.addProperty("nickname", q.str("nickname"));
            q.s.oauth.put(id, o);
            JsonObject info = new JsonObject();
            info.addProperty("oauth_id", id);
            info.addProperty("token", "");
            info.addProperty("refresh_token", "");
            return new Reply("请绑定手机号", info);
        });
        r.put("member/bindPhone", q -> {
            JsonObject o = q.s.oauth.get(q.str("oauth_id"));
            if (o == null) throw new Fail("授权信息已失效，请重新登录");
            String mobile = q.need("mobile", "请输入手机号");
            if (!mobile.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
            q.s.checkSms(mobile, q.str("sms_code"));
            JsonObject m = q.s.memberByMobile(mobile);
            if (m == null) {
                m = q.s.newMember(mobile, "");
                if (!s(o, "nickname").isEmpty()) m.addProperty("nickname", s(o, "nickname"));
                q.s.members.add(m);
            }
            m.addProperty("openid", s(o, "openid"));
            m.addProperty("unionid", s(o, "unionid"));
            q.s.oauth.remove(q.str("oauth_id"));
            // the log-in, also under "userinfo" (BindPhoneActivity reads it there, LoginActivity at the top)
            JsonObject info = q.s.login(m);
            info.add("userinfo", info.deepCopy());
            return new Reply("绑定成功", info);
        });

        // ---- WeChat's own endpoints, for the test user ----
        r.put("sns/oauth2/access_token", q -> {
            // Real WeChat checks the appid, secret and code here, and answers for the user who
            // authorised; this stub accepts any non-empty code and always answers with the seed's
            // wechat_user.
            if (q.str("code").isEmpty()) return new Raw(200, "{\"errcode\":40029,\"errmsg\":\"invalid code\"}");
            JsonObject wx = q.s.seed.getAsJsonObject("wechat_user");
            String at = UUID.randomUUID().toString().replace("-", "");
            q.s.wxTokens.put(at, s(wx, "openid"));
            JsonObject o = new JsonObject();
            o.addProperty("access_token", at);
            o.addProperty("expires_in", 7200);
            o.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
            o.addProperty("openid", s(wx, "openid"));
            o.addProperty("scope", "snsapi_userinfo");
            o.addProperty("unionid", s(wx, "unionid"));
            return new Raw(200, State.json(o));
        });
        r.put("sns/userinfo", q -> {
            String openid = q.s.wxTokens.get(q.str("access_token"));
            if (openid == null || !openid.equals(q.str("openid"))) {
                return new Raw(200, "{\"errcode\":40001,\"errmsg\":\"invalid credential, access_token is invalid\"}");
            }
            JsonObject o = q.s.seed.getAsJsonObject("wechat_user").deepCopy();
            o.add("privilege", new JsonArray());
            return new Raw(200, State.json(o));
        });

        // ---- member ----
        r.put("member/getMemberInfo", q -> {
            JsonObject m = q.member();
            JsonObject u = new JsonObject();
            u.addProperty("token", q.token());
            u.addProperty("refresh_token", "");
            JsonObject mm = new JsonObject();
            mm.addProperty("id", s(m, "id"));
            mm.addProperty("nickname", s(m, "nickname"));
            mm.addProperty("mobile", s(m, "mobile"));
            u.add("member", mm);
            JsonObject st = q.s.stores.get(s(m, "store_id"));
            u.add("store", st == null ? null : q.s.storeView(st));
            u.addProperty("coupon_num", String.valueOf(Assets.myCoupons(q.s, m, "no_use").size()));
            u.addProperty("sign", State.day(State.now()).equals(s(m, "sign_day")) ? "yes" : "no");
            return u;
        });
        r.put("member/editPwd", q -> {
            JsonObject m = q.member();
            if (!s(m, "password").equals(q.str("old_pwd"))) throw new Fail("原密码错误");
            String pw = q.str("new_pwd");
            if (pw.length() < 6 || pw.length() > 20) throw new Fail("新密码长度为6-20位");
            m.addProperty("password", pw);
            return new Reply("修改成功", null);
        });
        r.put("member/setPayPwd", q -> {
            JsonObject m = q.member();
            JsonObject st = q.store();
            String mobile = q.str("mobile"), pw = q.str("password");
            if (!mobile.equals(s(m, "mobile"))) throw new Fail("手机号与账号不一致");
            if (!pw.matches("\\d{6}")) throw new Fail("支付密码为6位数字");
            q.s.checkSms(mobile, q.str("sms_code"));
            st.addProperty("pay_password", pw);
            return new Reply("设置成功", null);
        });
        r.put("user/profile", q -> {
            JsonObject m = q.member();
            if (!q.str("nickname").isEmpty()) m.addProperty("nickname", q.str("nickname"));
            if (!q.str("avatar").isEmpty()) m.addProperty("avatar", q.str("avatar"));
            return new Reply("保存成功", null);
        });
        r.put("member/setUserLogOff", q -> {
            JsonObject m = q.member();
            q.s.members.remove(m);
            q.s.tokens.values().removeIf(id -> id.equals(s(m, "id")));
            return new Reply("账号已注销", null);
        });
        r.put("member/sign", q -> {
            JsonObject m = q.member();
            JsonObject st = q.store();
            String today = State.day(State.now());
            if (today.equals(s(m, "sign_day"))) throw new Fail("今日已签到");
            m.addProperty("sign_day", today);
            q.s.addScore(st, "in", 10, "每日签到", "签到");
            return new Reply("签到成功，积分+10", null);
        });
        r.put("member/suggestion", q -> {
            JsonObject m = q.member();
            String content = q.need("content", "请输入反馈内容");
            JsonObject o = new JsonObject();
            o.addProperty("member_id", s(m, "id"));
            o.addProperty("store_id", q.str("store_id"));
            o.addProperty("content", content);
            o.addProperty("create_time", State.date(State.now()));
            q.s.suggestions.add(o);
            return new Reply("提交成功", null);
        });
        r.put("member/getShareImg", q -> {
            JsonObject m = q.member();
            JsonObject o = new JsonObject();
            o.addProperty("share_image", s(q.s.seed, "share_image") + "?invite=" + s(m, "id"));
            return o;
        });
        r.put("member/getServiceTel", q -> q.s.seed.getAsJsonObject("service_tel").deepCopy());

        // ---- messages ----
        r.put("member/getMessageList", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : State.newestFirst(list(q.member().getAsJsonArray("messages")))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", s(x, "id"));
                o.addProperty("title", s(x, "title"));
                o.addProperty("content", s(x, "content"));
                o.addProperty("create_time", State.date(x.get("time").getAsLong()));
                o.addProperty("is_read", i(x, "is_read"));
                out.add(o);
            }
            return State.page(out, q);
        });
        r.put("member/getMsgNum", q -> {
            int n = 0;
            for (JsonObject x : list(q.member().getAsJsonArray("messages"))) if (i(x, "is_read") == 0) n++;
            JsonObject o = new JsonObject();
            o.addProperty("count", n);
            return o;
        });
        r.put("member/readMsg", q -> {
            JsonObject x = State.find(q.member().getAsJsonArray("messages"), "id", q.str("id"));
            if (x == null) throw new Fail("消息不存在");
            x.addProperty("is_read", 1);
            return new Reply("已读", null);
        });
        r.put("member/delMsg", q -> {
            if (!State.remove(q.member().getAsJsonArray("messages"), "id", q.str("id"))) throw new Fail("消息不存在");
            return new Reply("删除成功", null);
        });

        // ---- stores ----
        r.put("member/getMyStore", q -> {
            JsonObject m = q.member();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject st : q.s.stores.values()) if (s(st, "member_id").equals(s(m, "id"))) out.add(q.s.storeView(st));
            return State.lists(out);
        });
        r.put("member/changeStore", q -> {
            JsonObject m = q.member();
            JsonObject st = q.s.stores.get(q.str("id"));
            if (st == null || !s(st, "member_id").equals(s(m, "id"))) throw new Fail("药房不存在");
            m.addProperty("store_id", s(st, "id"));
            return new Reply("切换成功", null);
        });
        r.put("member/delStore", q -> {
            JsonObject m = q.member();
            JsonObject st = q.s.stores.get(q.str("id"));
            if (st == null || !s(st, "member_id").equals(s(m, "id"))) throw new Fail("药房不存在");
            q.s.stores.remove(s(st, "id"));
            if (s(m, "store_id").equals(s(st, "id"))) m.addProperty("store_id", "");
            return new Reply("删除成功", null);
        });
        r.put("member/getStoreDetail", q -> {
            JsonObject m = q.member();
            JsonObject st = q.s.stores.get(q.str("id"));
            if (st == null || !s(st, "member_id").equals(s(m, "id"))) throw new Fail("药房不存在");
            return storeData(q, st);
        });
        r.put("member/getRangeList", q -> State.lists(list(q.s.seed.getAsJsonArray("ranges"))));
        r.put("member/editStore", q -> {
            JsonObject m = q.member();
            String id = q.str("id");
            JsonObject st;
            if (id.isEmpty()) {
                st = new JsonObject();
                st.addProperty("id", q.s.id());
                st.addProperty("member_id", s(m, "id"));
                st.addProperty("balance", "0.00");
                st.addProperty("score", "0");
                st.addProperty("pay_password", "");
                st.addProperty("createtime", State.now());
                for (String k : new String[]{"bills", "withdraws", "score_records", "converts", "recharges"}) st.add(k, new JsonArray());
            } else {
                st = q.s.stores.get(id);
                if (st == null || !s(st, "member_id").equals(s(m, "id"))) throw new Fail("药房不存在");
            }
            q.need("type", "请选择类型");
            q.need("name", "请输入药房名称");
            if (id.isEmpty() && q.str("province").isEmpty()) throw new Fail("请选择所在区域");
            for (String k : new String[]{"type", "name", "remark", "range_ids", "contacts", "contactPhone", "province", "city",
                    "county", "address", "longitude", "latitude"}) {
                if (q.p.containsKey(k)) st.addProperty(k, q.str(k));
            }
            for (String k : STORE_IMAGES) if (q.p.containsKey(k)) st.addProperty(k, q.str(k));
            st.addProperty("status", "wait");
            st.addProperty("updatetime", State.now());
            q.s.stores.put(s(st, "id"), st);
            if (s(m, "store_id").isEmpty()) m.addProperty("store_id", s(st, "id"));
            q.s.message(m, "入驻资料已提交", "药房“" + s(st, "name") + "”的认证资料已提交，请等待审核。");
            return new Reply("提交成功，请等待审核", null);
        });

        // ---- notices, FAQ, documents, app ----
        r.put("common/getNotice", q -> {
            List<JsonObject> out = new ArrayList<>();
            List<JsonObject> all = new ArrayList<>(q.s.notices);
            all.sort(State.cmp(n -> n.get("createtime").getAsLong(), true));
            for (JsonObject n : all) out.add(q.s.noticeView(n));
            return State.page(out, q);
        });
        r.put("common/getNoticeDetail", q -> {
            for (JsonObject n : q.s.notices) {
                if (s(n, "id").equals(q.str("id"))) {
                    n.addProperty("read_num", i(n, "read_num") + 1);
                    return q.s.noticeView(n);
                }
            }
            throw new Fail("公告不存在");
        });
        r.put("common/getQuesList", q -> State.page(list(q.s.seed.getAsJsonArray("faq")), q));
        r.put("common/document", q -> {
            JsonObject docs = q.s.seed.getAsJsonObject("documents");
            if (!docs.has(q.str("key"))) throw new Fail("文档不存在");
            JsonObject o = new JsonObject();
            o.addProperty("content", s(docs, q.str("key")));
            return o;
        });
        r.put("common/updateApp", q -> {
            // the release the server publishes: the seed's, unless one is published with -Dbackend.release=<version>
            JsonObject o = q.s.seed.getAsJsonObject("app_version").deepCopy();
            String release = System.getProperty("backend.release", "");
            if (!release.isEmpty()) {
                o.addProperty("update_version", release);
                o.addProperty("update_link", q.base() + "/files/mall-" + release + ".apk");
            }
            return o;
        });
        r.put("common/getBanner", q -> State.lists(Shop.banners(q.s, q.str("client"))));

        // ---- uploads (stand-in for Qiniu) ----
        r.put("common/getQiniuToken", q -> {
            String t = "qn-" + UUID.randomUUID().toString().replace("-", "");
            q.s.qiniuTokens.add(t);
            JsonObject o = new JsonObject();
            o.addProperty("token", t);
            return o;
        });
        r.put("upload", q -> {
            // A real Qiniu upload token is a signed upload policy with its own scope and deadline;
            // this stub accepts any token that getQiniuToken has handed out, whatever key or time.
            if (!q.s.qiniuTokens.contains(q.str("token"))) return new Raw(401, "{\"error\":\"expired token\"}");
            byte[] data = q.files.get("file");
            if (data == null) return new Raw(400, "{\"error\":\"file is empty\"}");
            // Qiniu's own hash (its etag) puts a prefix byte before the SHA-1 digest for small
            // files and hashes larger ones block by block; this stub returns the URL-safe Base64
            // of the plain SHA-1 of the whole file.
            String hash = Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-1").digest(data));
            String key = q.str("key").isEmpty() ? hash : q.str("key");
            q.s.uploads.put(key, data);
            JsonObject o = new JsonObject();
            o.addProperty("key", key);
            o.addProperty("hash", hash);
            return new Raw(200, State.json(o));
        });
    }

    /** StoreData: every field of the store, and a viewable URL (*_prev) for each uploaded image key. */
    static JsonObject storeData(BackendServer.Req q, JsonObject st) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "member_id", "name", "type", "status", "province", "city", "county", "address",
                "longitude", "latitude", "remark", "range_ids", "contacts", "contactPhone", "balance", "score",
                "licence_date", "certificate_date", "id_card_date", "entrust_date", "baby_date", "medicine_date", "food_date",
                "second_date", "open_date"}) {
            o.addProperty(k, s(st, k));
        }
        o.addProperty("area", s(st, "province") + "/" + s(st, "city") + "/" + s(st, "county"));
        o.addProperty("createtime", State.date(st.get("createtime").getAsLong()));
        o.addProperty("pay_password", s(st, "pay_password").isEmpty() ? "" : "******");
        for (String k : STORE_IMAGES) {
            String key = s(st, k);
            o.addProperty(k, key);
            o.addProperty(k + "_prev", key.isEmpty() || key.startsWith("http") ? key : q.base() + "/files/" + key);
        }
        return o;
    }
}
