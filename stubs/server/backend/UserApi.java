// Stand-in for the diary backend's account services: guests by device, phone, WeChat and QQ accounts, captchas "sent" to stdout, binds, profile, keywords, remind, app lock, messages and feedback.
package backend;

import backend.BackendServer.Api;
import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Store.User;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static backend.Store.map;

class UserApi {
    private static final long CODE_TTL = 10 * 60 * 1000;
    private final Store st;

    UserApi(Store st) {
        this.st = st;
    }

    void routes(Map<String, Api> open, Map<String, Api> auth) {
        open.put("user/loginbydeviceno", this::byDevice);
        open.put("user/loginbyphone", this::byPhone);
        open.put("user/registerbyphonenumber", this::register);
        open.put("user/resetpwd", this::resetPwd);
        open.put("mobilecode/send", this::sendCode);
        open.put("user/loginbywx", r -> byKey(r, true));
        open.put("user/loginbyqq", r -> byKey(r, false));
        Api me = r -> userData(r, r.me, r.token, false);
        auth.put("user/loginbytoken", me);
        auth.put("user/getuserinfo", me);
        auth.put("user/logout", r -> {
            st.tokens.remove(r.token);
            return null;
        });
        auth.put("user/bindphone", this::bindPhone);
        auth.put("user/bindwx", r -> bind(r, true));
        auth.put("user/bindqq", r -> bind(r, false));
        auth.put("user/removebind", this::removeBind);
        auth.put("user/updatenick", r -> {
            r.me.nick = r.need("userNick", "昵称不能为空");
            return null;
        });
        auth.put("user/updateheadimg", r -> {
            String key = Store.key(r.need("headImgKey", "头像不能为空"));
            if (st.file(key) == null) throw new Fail("头像图片不存在");
            r.me.head = key;
            return map("headImgUrl", Store.url(r.domain, key));
        });
        auth.put("user/keywords", this::keywords);
        auth.put("keyword/update", this::updateKeyword);
        auth.put("user/openkeywordswitch", r -> {
            r.me.keyWordSwitch = "1";
            return null;
        });
        auth.put("user/hotswitch", r -> {
            r.me.hotSwitch = oneOf(r.s("hotSwitch"), "看看开关参数错误", "0", "1");
            return null;
        });
        auth.put("user/writediaryremind", r -> {
            String sw = oneOf(r.s("remindSwitch"), "提醒开关参数错误", "0", "1"), tm = r.s("remindTm");
            if (!tm.matches("([01]\\d|2[0-3]):(00|15|30|45)")) throw new Fail("提醒时间格式错误");
            r.me.remindSwitch = sw;
            r.me.remindTm = tm;
            return null;
        });
        auth.put("user/getmsg", this::messages);
        auth.put("user/getmsgscount", this::msgCount);
        auth.put("user/feedback", r -> {
            System.out.println("[backend] feedback from " + r.me.sn + ": " + r.need("content", "反馈内容不能为空"));
            return null;
        });
        auth.put("applock/updatepwd", r -> {
            needPhone(r.me);
            r.me.lockPwd = r.need("lockPwd", "密码不能为空");
            return map("lockPwd", r.me.lockPwd);
        });
        auth.put("applock/querypwd", r -> map("lockPwd", r.me.lockPwd));
        auth.put("applock/msgsendnewpwd", r -> {
            needPhone(r.me);
            String code = digits(4); // kept as the app keeps it: its MD5, as applock/updatepwd stores
            r.me.lockPwd = Store.md5(code.getBytes(StandardCharsets.UTF_8));
            st.codes.put(r.me.phone + "#lock", new String[]{code, "0"}); // the SMS as the phone shows it
            System.out.println("[SMS] to " + r.me.phone + ": 你的应用锁临时密码是 " + code);
            return null;
        });
    }

    private Object byDevice(Req r) throws Fail {
        String device = r.need("clientDeviceNo", "设备号不能为空");
        User u = find(o -> o.device, device);
        if (u != null) return userData(r, u, st.token(u), false);
        u = st.newUser("1");
        u.device = device;
        return userData(r, u, st.token(u), true);
    }

    private Object byPhone(Req r) throws Fail {
        User u = find(o -> o.phone, r.need("phoneNumber", "手机号不能为空"));
        if (u == null) throw new Fail("该手机号未注册");
        if (u.pwd == null || !u.pwd.equalsIgnoreCase(r.s("phonePwd"))) throw new Fail("手机号或密码错误");
        return userData(r, u, st.token(u), false);
    }

    private Object register(Req r) throws Fail {
        String phone = phone(r);
        String pwd = r.need("phonePwd", "密码不能为空");
        if (find(o -> o.phone, phone) != null) throw new Fail("该手机号已注册");
        useCode(phone, "1", r.s("mobileCode"));
        User u = st.newUser("2");
        u.phone = phone;
        u.pwd = pwd;
        return userData(r, u, st.token(u), false);
    }

    private Object resetPwd(Req r) throws Fail {
        String phone = phone(r);
        String pwd = r.need("phonePwd", "密码不能为空");
        User u = find(o -> o.phone, phone);
        if (u == null) throw new Fail("该手机号未注册");
        useCode(phone, "2", r.s("mobileCode"));
        u.pwd = pwd;
        return null;
    }

    private Object sendCode(Req r) throws Fail {
        String phone = phone(r), action = oneOf(r.s("action"), "验证码类型错误", "1", "2", "3");
        User owner = find(o -> o.phone, phone);
        if (action.equals("1") && owner != null) throw new Fail("该手机号已注册");
        if (action.equals("2") && owner == null) throw new Fail("该手机号未注册");
        if (action.equals("3") && owner != null && owner != r.me) throw new Fail("该手机号已绑定其他账号");
        String code = digits(4 + st.rnd.nextInt(3));
        st.codes.put(phone + "#" + action, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_TTL)});
        System.out.println("[SMS] to " + phone + ": 你的验证码是 " + code + "（" + (action.equals("1") ? "注册" : action.equals("2") ? "找回密码" : "绑定手机") + "），10分钟内有效");
        return null;
    }

    /** WeChat (authorizationCode) and QQ (unionId, else openId) accounts: the key names the account. */
    private Object byKey(Req r, boolean wx) throws Fail {
        String key = key(r, wx);
        User u = find(o -> wx ? o.wxKey : o.qqKey, key);
        if (u == null) {
            u = st.newUser("2");
            link(r, u, wx, key);
            u.nick = wx ? u.wxNick : u.qqNick;
            if (!r.s("headImgUrl").isEmpty()) u.head = r.s("headImgUrl");
        }
        return userData(r, u, st.token(u), false);
    }

    private Object bind(Req r, boolean wx) throws Fail {
        String key = key(r, wx);
        User owner = find(o -> wx ? o.wxKey : o.qqKey, key);
        if (owner != null && owner != r.me) throw new Fail(wx ? "该微信已绑定其他账号" : "该QQ已绑定其他账号");
        link(r, r.me, wx, key);
        return wx ? map("wxNick", r.me.wxNick) : null;
    }

    /** Binds the key to u, with its nick: WeChat's made from the key, QQ's as the app sends it (else made from the key). */
    private static void link(Req r, User u, boolean wx, String key) {
        if (wx) {
            u.wxKey = key;
            u.wxNick = "微信用户" + tail(key);
        } else {
            u.qqKey = key;
            u.qqNick = r.s("userNick").isEmpty() ? "QQ用户" + tail(key) : r.s("userNick");
        }
    }

    private Object bindPhone(Req r) throws Fail {
        String phone = phone(r);
        User owner = find(o -> o.phone, phone);
        if (owner != null && owner != r.me) throw new Fail("该手机号已绑定其他账号");
        useCode(phone, "3", r.s("mobileCode"));
        r.me.phone = phone;
        return null;
    }

    /** bindType 1 WeChat, 2 QQ, 3 phone; the last way in stays. */
    private Object removeBind(Req r) throws Fail {
        User me = r.me;
        String type = oneOf(r.s("bindType"), "解绑类型错误", "1", "2", "3");
        String bound = type.equals("1") ? me.wxKey : type.equals("2") ? me.qqKey : me.phone;
        if (bound == null) throw new Fail("尚未绑定");
        int ways = (me.wxKey != null ? 1 : 0) + (me.qqKey != null ? 1 : 0) + (me.phone != null ? 1 : 0);
        if (ways < 2) throw new Fail("这是你唯一的登录方式，不能解绑");
        if (type.equals("1")) me.wxKey = me.wxNick = null;
        else if (type.equals("2")) me.qqKey = me.qqNick = null;
        else me.phone = me.pwd = null;
        return null;
    }

    private Object keywords(Req r) {
        List<Object> list = new ArrayList<>();
        for (String[] k : Store.KEYWORDS) {
            Map<String, Object> m = map("kwId", k[0], "keyWord", k[1], "inputType", k[2], "tips", k[3], "userInput", r.me.kw.get(k[0]));
            if (!k[4].isEmpty()) m.put("inputLengthLimit", Integer.valueOf(k[4]));
            if (!k[5].isEmpty()) m.put("minVal", Integer.valueOf(k[5]));
            if (!k[6].isEmpty()) m.put("maxVal", Integer.valueOf(k[6]));
            if (k.length > 7) {
                List<Object> options = new ArrayList<>();
                for (int i = 7; i < k.length; i++) options.add(map("kwoId", k[0] + (i - 6), "optionContent", k[i]));
                m.put("keyWordOptions", options);
            }
            list.add(m);
        }
        return map("userKeyWords", list);
    }

    private Object updateKeyword(Req r) throws Fail {
        String[] k = null;
        for (String[] each : Store.KEYWORDS) if (each[0].equals(r.s("kwId"))) k = each;
        if (k == null) throw new Fail("关键词不存在");
        String input = r.need("userInput", "内容不能为空"), option = null;
        switch (k[2]) {
            case "1":
                if (input.length() > Integer.parseInt(k[4])) throw new Fail("内容不能超过" + k[4] + "个字");
                break;
            case "2":
                int n;
                try {
                    n = Integer.parseInt(input);
                } catch (NumberFormatException e) {
                    throw new Fail("请填写数字");
                }
                if (n < Integer.parseInt(k[5]) || n > Integer.parseInt(k[6])) throw new Fail("数值可填写范围为" + k[5] + "至" + k[6]);
                input = String.valueOf(n);
                break;
            case "3":
                for (int i = 7; i < k.length; i++) if ((k[0] + (i - 6)).equals(r.s("kwoId"))) option = k[i];
                if (option == null) throw new Fail("请选择一个选项");
                input = option;
                break;
            default:
                Store.pastDay(input, "日期格式错误", "日期不能晚于今天");
        }
        r.me.kw.put(k[0], input);
        return null;
    }

    private Object messages(Req r) {
        List<Store.Msg> all = new ArrayList<>(r.me.msgs);
        all.sort((a, b) -> Long.compare(b.at, a.at));
        List<Object> list = new ArrayList<>();
        for (Store.Msg m : r.page(all, 10)) {
            User u = st.users.get(m.from);
            m.read = true;
            list.add(map("oprUserNick", u.nick, "oprHeadImgUrl", Store.url(r.domain, u.head),
                    "content", m.content, "createDt", Store.fmt(m.at, "yyyy-MM-dd"), "createTm", Store.fmt(m.at, "HH:mm:ss")));
        }
        return map("messages", list, "currentSize", list.size(), "pageSize", 10);
    }

    /** Unread messages, and collected books with diaries newer than the collector's last look. */
    private Object msgCount(Req r) {
        int notify = 0, collect = 0;
        for (Store.Msg m : r.me.msgs) if (!m.read) notify++;
        for (Store.Collect c : r.me.collects.values()) {
            Store.Book b = c.type.equals("1") ? st.books.get(c.id) : null;
            if (b != null && b.updated > c.seen) collect++;
        }
        return map("notifyMsgCount", notify, "collectMsgCount", collect);
    }

    Object userData(Req r, User u, String token, boolean isNew) {
        return map("userInfo", map("loginStatus", u.login, "userSn", u.sn, "account", u.account, "userNick", u.nick,
                "headImgUrl", Store.url(r.domain, u.head), "phoneNumber", u.phone, "wxNick", u.wxNick, "qqNick", u.qqNick,
                "hotSwitch", u.hotSwitch, "keyWordSwitch", u.keyWordSwitch, "remindSwitch", u.remindSwitch, "remindTm", u.remindTm,
                "lockPwd", u.lockPwd, "isNew", isNew ? "Y" : "N", "userToken", token));
    }

    private void useCode(String phone, String action, String code) throws Fail {
        String[] c = st.codes.get(phone + "#" + action);
        if (c == null || !c[0].equals(code)) throw new Fail("验证码错误");
        st.codes.remove(phone + "#" + action);
        if (System.currentTimeMillis() > Long.parseLong(c[1])) throw new Fail("验证码已过期，请重新获取");
    }

    /** The account whose field holds value, or null. */
    private User find(Function<User, String> field, String value) {
        for (User u : st.users.values()) if (value.equals(field.apply(u))) return u;
        return null;
    }

    private static String phone(Req r) throws Fail {
        if (!r.s("phoneNumber").matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        return r.s("phoneNumber");
    }

    private static String key(Req r, boolean wx) throws Fail {
        if (wx) return r.need("authorizationCode", "授权失败");
        return r.s("unionId").isEmpty() ? r.need("openId", "QQ授权失败") : r.s("unionId");
    }

    private static void needPhone(User u) throws Fail {
        if (u.phone == null) throw new Fail("请先绑定手机号");
    }

    static String oneOf(String v, String desc, String... allowed) throws Fail {
        for (String a : allowed) if (a.equals(v)) return v;
        throw new Fail(desc);
    }

    private String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(st.rnd.nextInt(10));
        return s.toString();
    }

    private static String tail(String key) {
        return key.length() > 4 ? key.substring(key.length() - 4) : key;
    }
}
