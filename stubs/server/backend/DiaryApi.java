// Stand-in for the diary backend's content services: config and version, upload tokens, books and covers, diaries with their papers and elements, calendar, praise, collections and the kankan feed of other users' public diaries.
package backend;

import backend.BackendServer.Api;
import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Store.Book;
import backend.Store.Collect;
import backend.Store.Diary;
import backend.Store.User;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static backend.Store.map;

class DiaryApi {
    private static final int PAGE = 10, LV_PAGE = 20, LV_SIZE = 5, STAGE_SIZE = 5;
    private final Store st;

    DiaryApi(Store st) {
        this.st = st;
    }

    void routes(Map<String, Api> open, Map<String, Api> auth) {
        // qiniuDomain points at this server's own /files/ route, not at a Qiniu bucket domain. The
        // diaryImgThumbPath suffix therefore has no scaling effect.
        open.put("common/logincfg", r -> map("qiniuDomain", r.domain, "diaryImgThumbPath", "?imageView2/2/w/800", "hotPageIndex", "1122",
                "startPage", map("imgUrl", r.domain + "start.png", "updateDate", Store.fmt(st.startedAt, "yyyy-MM-dd HH:mm:ss")),
                "diaryLetterPapers", st.papers(r.domain), "elementPackages", st.elementPackages(), "emojPackages", st.emojPackages(r.domain)));
        open.put("common/versioninfo", r -> map("versionInfo", map("versionNo", st.versionNo, "minNo", st.minNo,
                "androidUpdateVersions", st.androidUpdateVersions, "versionDesc", st.versionDesc,
                "versionUrl", r.domain.replace("/files/", "/download/") + "diary-" + st.versionNo + ".apk")));
        auth.put("common/getqiniutoken", r -> {
            // The token is a random string that only this server recognises. A real Qiniu upload
            // token is an access key, a signature and an encoded policy joined by colons.
            String token = "standin-" + UUID.randomUUID();
            st.qiniuTokens.add(token);
            return map("qiniuToken", token);
        });
        auth.put("diary/userdiarybooklist", this::books);
        auth.put("diary/list", this::list);
        auth.put("diary/save", this::save);
        auth.put("diary/selfletterpaper", this::papers);
        auth.put("diary/downloadletterpaper", r -> {
            r.me.papers.add(paper(r.s("dlpId")));
            return papers(r);
        });
        auth.put("diary/priview", r -> read(r, true));
        auth.put("diary/read", r -> read(r, false));
        auth.put("diary/delete", r -> {
            Diary d = diary(r);
            if (!d.owner.equals(r.me.sn)) throw new Fail("只能删除自己的日记");
            st.diaries.remove(d.id);
            return null;
        });
        auth.put("user/diarypraise", this::praise);
        auth.put("user/diarycollect", r -> {
            if (action(r)) {
                Diary d = diary(r);
                collect(r, "2", d.id, d.owner, "不能收藏自己的日记", "收藏了你的日记");
            } else {
                r.me.collects.remove("2:" + r.s("diId"));
            }
            return null;
        });
        auth.put("diary/readbook", this::readBook);
        auth.put("user/diarybookcollect", r -> {
            if (action(r)) {
                Book b = book(r.s("dbiId"), r.me);
                collect(r, "1", b.id, b.owner, "不能关注自己的日记本", "关注了你的日记本《" + b.name + "》");
            } else {
                r.me.collects.remove("1:" + r.s("dbiId"));
            }
            return null;
        });
        auth.put("diary/bookcoverimgs", r -> map("diaryBookCoverImgs", st.covers(r.domain)));
        auth.put("diary/savebookinfo", this::saveBook);
        auth.put("diary/diarybook", r -> map("diaryBook", book(r, ownBook(r))));
        auth.put("diary/deletebook", r -> {
            Book b = ownBook(r);
            st.diaries.values().removeIf(d -> d.book.equals(b.id));
            st.books.remove(b.id);
            return null;
        });
        auth.put("diary/calendar", this::calendar);
        auth.put("diary/stageids", this::stages);
        auth.put("diary/lvids", this::lvs);
        auth.put("diary/queryhot", this::hot);
        auth.put("diary/collections", this::collections);
        auth.put("user/updatecollectdiarybookanothername", r -> {
            Collect c = r.me.collects.get("1:" + r.s("dbiId"));
            if (c == null) throw new Fail("未关注该日记本");
            c.anotherName = r.need("anotherName", "名称不能为空");
            return null;
        });
    }

    private Object books(Req r) {
        List<Object> list = new ArrayList<>();
        for (Book b : st.books.values()) if (b.owner.equals(r.me.sn)) list.add(book(r, b));
        return map("lastVisitDbiId", st.books.containsKey(String.valueOf(r.me.lastVisit)) ? r.me.lastVisit : null, "diaryBooks", list);
    }

    /** One page of an own book's diaries, newest day first; the book becomes the last visited. */
    private Object list(Req r) throws Fail {
        Book b = ownBook(r);
        r.me.lastVisit = b.id;
        List<Diary> all = st.diariesOf(b.id);
        Collections.reverse(all);
        List<Object> page = new ArrayList<>();
        for (Diary d : r.page(all, PAGE)) page.add(cover(d));
        return map("diarys", page, "currentSize", "" + page.size(), "pageSize", "" + PAGE);
    }

    /** Upserts by user, book and day; elements keep their elementType and packageCode. */
    private Object save(Req r) throws Fail {
        Book b = r.s("dbiId").isEmpty() ? defaultBook(r.me) : ownBook(r);
        String dlpId = paper(r.s("dlpId"));
        String dt = r.s("diaryDt").isEmpty() ? Store.fmt(System.currentTimeMillis(), "yyyy-MM-dd") : r.s("diaryDt");
        Store.pastDay(dt, "日记日期格式错误", "不能写未来的日记");
        List<Map<String, String>> elements = new ArrayList<>(), imgs = jsonList(r.s("contextImgs"));
        for (Map<String, String> e : jsonList(r.s("elements"))) {
            String deId = e.get("deId"), eId = e.get("eId");
            String[] def = Store.element(deId, dlpId);
            if (def == null) throw new Fail("信纸元素不存在: " + deId);
            String packageCode = eId == null ? null : Store.emojPackage(eId);
            if (eId != null && packageCode == null) throw new Fail("表情不存在: " + eId);
            Map<String, String> kept = new LinkedHashMap<>();
            kept.put("deId", deId);
            kept.put("eId", eId);
            kept.put("elementType", def[0]);
            kept.put("packageCode", packageCode);
            kept.put("value", e.get("value"));
            kept.put("context", e.get("context"));
            elements.add(kept);
        }
        for (Map<String, String> img : imgs)
            if (img.get("imgUrl") == null || st.file(img.get("imgUrl")) == null) throw new Fail("图片未上传: " + img.get("imgUrl"));
        String context = r.s("diaryContext");
        if (context.isEmpty() && imgs.isEmpty()) throw new Fail("日记内容不能为空");
        if (context.length() > 10000) throw new Fail("输入文本量超出10000字字数限制");
        Diary d = null;
        for (Diary each : st.diariesOf(b.id)) if (each.dt.equals(dt)) d = each;
        long now = System.currentTimeMillis();
        if (d == null) {
            d = new Diary();
            d.id = st.id();
            d.owner = r.me.sn;
            d.book = b.id;
            d.dt = dt;
            d.created = now;
            st.diaries.put(d.id, d);
        }
        d.dlpId = dlpId;
        d.context = context;
        d.elements = elements;
        d.imgs = imgs;
        d.updated = b.updated = now;
        r.me.lastVisit = b.id;
        return map("diaryInfo", cover(d));
    }

    /** Every paper of the catalogue, haveDownload "Y" for the caller's own (the default and those taken). */
    private Object papers(Req r) {
        List<Object> list = new ArrayList<>();
        for (int i = 1; i <= Store.PAPER_NAMES.length; i++)
            list.add(map("dlpId", "" + i, "haveDownload", r.me.papers.contains("" + i) ? "Y" : "N"));
        return map("diaryLetterPapers", list);
    }

    /** Reading a diary of a followed book clears the book's update mark, as looking at the book does. */
    private Object read(Req r, boolean own) throws Fail {
        Diary d = diary(r);
        if (own && !d.owner.equals(r.me.sn)) throw new Fail("无权查看该日记");
        seen(r, d.book);
        return readModel(r, d, true);
    }

    private Object praise(Req r) throws Fail {
        Diary d = diary(r);
        if (action(r)) {
            if (d.praise.add(r.me.sn)) notify(r.me, d.owner, "赞了你的日记");
        } else {
            d.praise.remove(r.me.sn);
        }
        return null;
    }

    /** Collecting (action 1) one's own item fails, a second time changes nothing; undoing (2) needs no access to it. */
    private void collect(Req r, String type, String id, String owner, String own, String msg) throws Fail {
        if (owner.equals(r.me.sn)) throw new Fail(own);
        String key = type + ":" + id;
        if (!r.me.collects.containsKey(key)) {
            Collect c = new Collect();
            c.type = type;
            c.id = id;
            c.at = c.seen = System.currentTimeMillis();
            r.me.collects.put(key, c);
            notify(r.me, owner, msg);
        }
    }

    /** The caller's follow of the book, if any, marked seen now. */
    private static Collect seen(Req r, String bookId) {
        Collect c = r.me.collects.get("1:" + bookId);
        if (c != null) c.seen = System.currentTimeMillis();
        return c;
    }

    /** A page of a visible book, newest day first; looking at a followed book clears its update mark. */
    private Object readBook(Req r) throws Fail {
        Book b = book(r.s("dbiId"), r.me);
        Collect c = seen(r, b.id);
        List<Diary> all = st.diariesOf(b.id);
        Collections.reverse(all);
        List<Object> list = new ArrayList<>();
        for (Diary d : r.page(all, PAGE)) list.add(readModel(r, d, false));
        return map("diaryBookName", b.name, "haveCollection", c != null ? "Y" : "N", "diaryList", list);
    }

    /** Creates without dbiId, else updates; a preset cover (dbciId) or uploaded keys. */
    private Object saveBook(Req r) throws Fail {
        boolean create = r.s("dbiId").isEmpty();
        Book b = create ? new Book() : ownBook(r);
        if (create || !r.s("diaryBookName").isEmpty()) b.name = r.need("diaryBookName", "日记本名字不能为空");
        if (create || !r.s("accessRight").isEmpty()) {
            b.access = UserApi.oneOf(r.s("accessRight").isEmpty() ? "1" : r.s("accessRight"), "权限参数错误", "1", "2", "3");
            if (!b.access.equals("1") && !r.me.login.equals("2")) throw new Fail("公开日记本需要先登录");
            if (!b.access.equals("1") && !r.me.keyWordSwitch.equals("1")) throw new Fail("发布公开日记需要完善更多资料");
        }
        if (!r.s("dbciId").isEmpty()) {
            int i = Integer.parseInt(UserApi.oneOf(r.s("dbciId"), "封面不存在", "1", "2", "3"));
            b.dbciId = "" + i;
            b.cover = "cover" + i + ".png";
            b.bg = "cover" + i + "_bg.png";
        }
        for (String k : new String[]{"coverImgKey", "backgroundImgKey"}) {
            if (r.s(k).isEmpty()) continue;
            String key = Store.key(r.s(k));
            if (st.file(key) == null) throw new Fail("封面图片不存在");
            if (k.startsWith("cover")) b.cover = key;
            else b.bg = key;
        }
        if (b.cover == null) throw new Fail("请选择封面图");
        if (b.bg == null) b.bg = b.cover;
        // Every book keeps a preset id: the one whose key was sent, else the default; the app tells an uploaded cover by its URLs.
        if (b.dbciId.isEmpty()) b.dbciId = b.cover.matches("cover\\d+\\.png") ? b.cover.replaceAll("\\D", "") : "1";
        b.updated = System.currentTimeMillis();
        if (create) {
            b.id = st.id();
            b.owner = r.me.sn;
            b.created = b.updated;
            st.books.put(b.id, b);
        }
        return map("diaryBookInfo", book(r, b));
    }

    private Object calendar(Req r) throws Fail {
        Book b = ownBook(r);
        String from = r.need("startDt", "开始日期不能为空"), to = r.need("endDt", "结束日期不能为空");
        List<Object> list = new ArrayList<>();
        for (Diary d : st.diariesOf(b.id))
            if (d.dt.compareTo(from) >= 0 && d.dt.compareTo(to) <= 0) list.add(map("diaryDt", d.dt, "diId", d.id));
        return map("calenderDiarys", list);
    }

    /** Stage 1: the newest public diaries of others, then stage 2: the most praised, then the records. */
    private Object stages(Req r) {
        List<Diary> pool = pool(r.me);
        return map("stages", Arrays.asList(
                map("stage", "1", "diaryIds", ids(pool.subList(0, Math.min(STAGE_SIZE, pool.size()))), "suffixType", "1", "suffixId", "2"),
                map("stage", "2", "diaryIds", ids(byPraise(pool).subList(0, Math.min(STAGE_SIZE, pool.size()))), "suffixType", "2", "suffixId", "1")));
    }

    /** Records: all public diaries of others by praise, a page split into levels 1..4 chained in order. */
    private Object lvs(Req r) {
        List<Diary> page = r.page(byPraise(pool(r.me)), LV_PAGE);
        List<Object> lvs = new ArrayList<>();
        for (int i = 0, lv = 1; i < page.size(); i += LV_SIZE, lv++) {
            boolean last = i + LV_SIZE >= page.size();
            lvs.add(map("lv", "" + lv, "diaryIds", ids(page.subList(i, Math.min(page.size(), i + LV_SIZE))),
                    "suffixType", last ? "0" : "2", "suffixId", last ? "" : "" + (lv + 1)));
        }
        return map("lvs", lvs, "currentSize", page.size(), "pageSize", LV_PAGE);
    }

    private Object hot(Req r) throws Fail {
        List<String> ids;
        try {
            ids = BackendServer.GSON.fromJson(r.need("diaryIds", "日记id不能为空"), new TypeToken<List<String>>() {
            }.getType());
        } catch (JsonParseException e) {
            throw new Fail("日记id格式错误");
        }
        List<Object> list = new ArrayList<>();
        for (String id : ids) {
            Diary d = st.diaries.get(id);
            Book b = d == null ? null : st.books.get(d.book);
            if (b == null || !visible(b, r.me)) continue;
            User o = st.users.get(d.owner);
            list.add(map("diId", d.id, "userNick", o.nick, "userHeadImgUrl", Store.url(r.domain, o.head),
                    "keyWords", Store.keyWords(o), "diaryContext", d.context, "firstImgUrl", firstImg(r, d), "accessRight", b.access,
                    "diaryCnt", "" + st.diariesOf(b.id).size(), "havePraise", d.praise.contains(r.me.sn) ? "Y" : "N", "praiseCnt", d.praise.size()));
        }
        return map("diarys", list);
    }

    /** Followed books and collected diaries, latest first; a target made private shows as such. */
    private Object collections(Req r) {
        r.me.collects.values().removeIf(c -> c.type.equals("1") ? !st.books.containsKey(c.id) : !st.diaries.containsKey(c.id));
        List<Collect> all = new ArrayList<>(r.me.collects.values());
        all.sort((a, b) -> Long.compare(b.at, a.at));
        List<Object> list = new ArrayList<>();
        for (Collect c : r.page(all, PAGE)) {
            Diary d = c.type.equals("2") ? st.diaries.get(c.id) : null;
            Book b = st.books.get(d == null ? c.id : d.book);
            User o = st.users.get(b.owner);
            List<Diary> inBook = st.diariesOf(b.id);
            Map<String, Object> m = map("moduleId", c.id, "userNick", o.nick, "userHeadImgUrl", Store.url(r.domain, o.head),
                    "keyWords", Store.keyWords(o), "diaryBookName", b.name, "accessRight", b.access, "diaryCnt", "" + inBook.size());
            if (!b.access.equals("1")) m.put("moduleType", c.type);
            if (d == null) {
                m.put("coverImgUrl", Store.url(r.domain, b.cover));
                m.put("haveUpdate", b.updated > c.seen ? "Y" : "N");
                m.put("anotherName", c.anotherName);
                if (!inBook.isEmpty()) m.put("lastDiId", inBook.get(inBook.size() - 1).id);
            } else {
                m.put("diaryContext", d.context);
                m.put("coverImgUrl", firstImg(r, d));
                m.put("praiseCnt", d.praise.size());
                m.put("havePraise", d.praise.contains(r.me.sn) ? "Y" : "N");
            }
            list.add(m);
        }
        return map("collections", list, "currentSize", list.size(), "pageSize", PAGE);
    }

    private Map<String, Object> book(Req r, Book b) {
        return map("dbiId", b.id, "dbciId", b.dbciId, "diaryBookName", b.name, "accessRight", b.access,
                "diaryBookCoverImgUrl", Store.url(r.domain, b.cover), "diaryBookBackgroundImgUrl", Store.url(r.domain, b.bg),
                "diaryCnt", "" + st.diariesOf(b.id).size());
    }

    /** A diary as the main list shows it (DailyCoverModel.Diarys). */
    private Map<String, Object> cover(Diary d) {
        return map("diId", d.id, "dbiId", d.book, "diaryDt", d.dt, "dlpId", d.dlpId, "diaryContext", d.context, "praiseCnt", "" + d.praise.size());
    }

    /** A diary as the reader lays it out (ReadEditorModel); diaryIds are its book's in page order. */
    private Map<String, Object> readModel(Req r, Diary d, boolean withIds) {
        Map<String, Object> m = map("diId", d.id, "dbiId", d.book, "diaryDt", d.dt, "dlpId", d.dlpId,
                "havePraise", d.praise.contains(r.me.sn) ? "Y" : "N", "haveCollection", r.me.collects.containsKey("2:" + d.id) ? "Y" : "N",
                "praiseCnt", "" + d.praise.size(), "contextImgs", d.imgs, "elements", d.elements);
        if (withIds) m.put("diaryIds", ids(st.diariesOf(d.book)));
        return m;
    }

    /** The book last visited, else the first own one (a user who deleted them all gets a new one). */
    private Book defaultBook(User me) {
        if (st.books.containsKey(String.valueOf(me.lastVisit))) return st.books.get(me.lastVisit);
        for (Book b : st.books.values()) if (b.owner.equals(me.sn)) return b;
        return st.newBook(me.sn);
    }

    private Book ownBook(Req r) throws Fail {
        Book b = st.books.get(r.s("dbiId"));
        if (b == null || !b.owner.equals(r.me.sn)) throw new Fail("日记本不存在");
        return b;
    }

    /** A book the caller may look into: their own or a public one. */
    private Book book(String id, User me) throws Fail {
        Book b = st.books.get(id);
        if (b == null) throw new Fail("日记本不存在");
        if (!visible(b, me)) throw new Fail("该日记本未公开");
        return b;
    }

    private Diary diary(Req r) throws Fail {
        Diary d = st.diaries.get(r.s("diId"));
        if (d == null) throw new Fail("日记不存在或已删除");
        if (!visible(st.books.get(d.book), r.me)) throw new Fail("该日记未公开");
        return d;
    }

    private static boolean visible(Book b, User me) {
        return b.owner.equals(me.sn) || !b.access.equals("1");
    }

    /** Other users' diaries in public books, latest written first. */
    private List<Diary> pool(User me) {
        List<Diary> pool = new ArrayList<>();
        for (Diary d : st.diaries.values())
            if (!d.owner.equals(me.sn) && !st.books.get(d.book).access.equals("1")) pool.add(d);
        pool.sort((a, b) -> Long.compare(b.updated, a.updated));
        return pool;
    }

    private static List<Diary> byPraise(List<Diary> pool) {
        List<Diary> out = new ArrayList<>(pool);
        out.sort((a, b) -> b.praise.size() - a.praise.size());
        return out;
    }

    private void notify(User from, String to, String content) {
        if (to.equals(from.sn)) return;
        Store.Msg m = new Store.Msg();
        m.from = from.sn;
        m.content = content;
        m.at = System.currentTimeMillis();
        st.users.get(to).msgs.add(m);
    }

    private String paper(String dlpId) throws Fail {
        for (int i = 1; i <= Store.PAPER_NAMES.length; i++) if (dlpId.equals("" + i)) return dlpId;
        throw new Fail("信纸不存在");
    }

    private static boolean action(Req r) throws Fail {
        return UserApi.oneOf(r.s("action"), "操作类型错误", "1", "2").equals("1");
    }

    private static String firstImg(Req r, Diary d) {
        return d.imgs.isEmpty() ? null : Store.url(r.domain, d.imgs.get(0).get("imgUrl"));
    }

    private static List<String> ids(List<Diary> list) {
        List<String> ids = new ArrayList<>();
        for (Diary d : list) ids.add(d.id);
        return ids;
    }

    private static List<Map<String, String>> jsonList(String json) throws Fail {
        if (json.isEmpty()) return new ArrayList<>();
        try {
            return BackendServer.GSON.fromJson(json, new TypeToken<List<Map<String, String>>>() {
            }.getType());
        } catch (JsonParseException e) {
            throw new Fail("日记内容格式错误");
        }
    }
}
