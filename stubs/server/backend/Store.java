// Stand-in for the diary backend's database: accounts, books, diaries, collections and messages kept in memory, and the catalogue the config describes (letter papers, element and emoji packages, covers, keywords).
package backend;

import backend.BackendServer.Fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Store {
    static final String[] PAPER_NAMES = {"素笺", "青竹", "暖阳"};
    static final String[] PAPER_INK = {"#4A4A4A", "#2F5D50", "#7A4A21"};
    // Element layout of every paper, in per-mille of the page width: type, x, y, w, h, word size,
    // date format, emoji package (depId), name. The top image is 150x60, so the header ends at y 400.
    static final String[][] LAYOUT = {
            {"1", "60", "50", "0", "0", "30", "dd", "", "日"},
            {"1", "60", "190", "0", "0", "14", "yyyy-MM", "", "年月"},
            {"1", "60", "250", "0", "0", "14", "EEEE", "", "星期"},
            {"2", "640", "100", "140", "140", "0", "", "1", "天气"},
            {"2", "810", "100", "140", "140", "0", "", "2", "心情"},
            {"3", "60", "420", "0", "0", "16", "", "", "正文"},
            {"4", "440", "60", "0", "0", "12", "", "", "页码"},
            {"5", "520", "60", "0", "0", "12", "", "", "总页数"}};
    // depId, packageCode, then the emojis; the first one is the default (emojTag "1").
    static final String[][] EMOJ = {{"1", "WEATHER", "晴", "多云", "雨", "雪"}, {"2", "MOOD", "开心", "平静", "难过", "生气"}};
    static final int COVERS = 3;
    // kwId, name, input type (1 text, 2 number, 3 option, 4 date), tips, length limit, min, max, options
    static final String[][] KEYWORDS = {
            {"1", "职业", "1", "写下你的职业", "10", "", ""},
            {"2", "年龄", "2", "填写你的年龄", "", "1", "120"},
            {"3", "性别", "3", "选择你的性别", "", "", "", "男", "女"},
            {"4", "生日", "4", "选择你的生日", "", "", ""}};

    // The current release that common/versioninfo offers; tests may change these.
    public String versionNo = "1.0.0", minNo = "1.0.0", androidUpdateVersions = "", versionDesc = "修复已知问题，提升稳定性";

    final long startedAt = System.currentTimeMillis();
    final Random rnd = new Random();
    final File images = new File("stubs/server/images");
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, Book> books = new LinkedHashMap<>();
    final Map<String, Diary> diaries = new LinkedHashMap<>();
    final Map<String, String[]> codes = new HashMap<>();
    final Set<String> qiniuTokens = new HashSet<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private int seq = 10000;

    static class User {
        String sn, account, nick, head = "head.png", phone, pwd, wxKey, wxNick, qqKey, qqNick, device, lastVisit;
        String login = "1", hotSwitch = "1", remindSwitch = "0", remindTm = "21:00", lockPwd = "", keyWordSwitch = "0";
        final Map<String, String> kw = new HashMap<>();
        final Map<String, Collect> collects = new LinkedHashMap<>();
        final List<Msg> msgs = new ArrayList<>();
        final Set<String> papers = new LinkedHashSet<>();
    }

    static class Book {
        String id, owner, dbciId = "", cover, bg, name, access = "1";
        long created, updated;
    }

    static class Diary {
        String id, owner, book, dt, dlpId, context;
        List<Map<String, String>> elements = new ArrayList<>(), imgs = new ArrayList<>();
        long created, updated;
        final Set<String> praise = new LinkedHashSet<>();
    }

    /** A collected book ("1") or diary ("2"); seen is when the collector last looked at the book. */
    static class Collect {
        String type, id, anotherName;
        long at, seen;
    }

    static class Msg {
        String from, content;
        long at;
        boolean read;
    }

    String id() {
        return String.valueOf(++seq);
    }

    /** A new account with its default private book and the default paper. */
    User newUser(String login) {
        User u = new User();
        u.sn = id();
        u.account = String.valueOf(100000 + seq);
        u.login = login;
        u.nick = "日记君" + u.account.substring(u.account.length() - 4);
        u.papers.add("1");
        users.put(u.sn, u);
        newBook(u.sn);
        return u;
    }

    /** The default private book, with the default cover. */
    Book newBook(String owner) {
        Book b = new Book();
        b.id = id();
        b.owner = owner;
        b.name = "我的日记本";
        b.dbciId = "1";
        b.cover = "cover1.png";
        b.bg = "cover1_bg.png";
        b.created = b.updated = System.currentTimeMillis();
        books.put(b.id, b);
        return b;
    }

    /** The captcha last "sent" by SMS to phone for action (1 register, 2 reset, 3 bind, lock the app lock's temporary code), as the phone shows it; null when none. */
    public synchronized String smsCode(String phone, String action) {
        String[] c = codes.get(phone + "#" + action);
        return c == null ? null : c[0];
    }

    String token(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.sn);
        return t;
    }

    /** An uploaded file, else a placeholder image of stubs/server/images. */
    byte[] file(String key) {
        if (files.containsKey(key) || key.contains("/")) return files.get(key);
        try {
            return Files.readAllBytes(new File(images, key).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /** Strips the file domain from a full URL, so books keep keys whichever form the app sends. */
    static String key(String urlOrKey) {
        int i = urlOrKey.indexOf("/files/");
        return urlOrKey.startsWith("http") && i >= 0 ? urlOrKey.substring(i + 7) : urlOrKey;
    }

    static String url(String domain, String key) {
        return key == null || key.isEmpty() ? "" : key.startsWith("http") ? key : domain + key;
    }

    /** The update package of versionNo: a small archive naming its version. */
    synchronized byte[] updatePackage() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("diary " + versionNo + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    List<Diary> diariesOf(String bookId) {
        List<Diary> out = new ArrayList<>();
        for (Diary d : diaries.values()) if (d.book.equals(bookId)) out.add(d);
        out.sort((a, b) -> a.dt.compareTo(b.dt));
        return out;
    }

    /** The LAYOUT row of element deId in paper dlpId's package, or null. */
    static String[] element(String deId, String dlpId) {
        for (int k = 0; k < LAYOUT.length; k++) if (deId(dlpId, k).equals(deId)) return LAYOUT[k];
        return null;
    }

    private static String deId(String paper, int k) {
        return "" + (Integer.parseInt(paper) * 100 + k + 1);
    }

    /** packageCode of the emoji package an eId belongs to, or null. */
    static String emojPackage(String eId) {
        for (String[] p : EMOJ)
            for (int j = 2; j < p.length; j++) if ((p[0] + (j - 1)).equals(eId)) return p[1];
        return null;
    }

    /** The papers; the sizes of their top and bottom images are read from the images' PNG headers. */
    List<Object> papers(String d) {
        List<Object> out = new ArrayList<>();
        for (int i = 1; i <= PAPER_NAMES.length; i++) {
            String p = "paper" + i + "_";
            Map<String, Object> m = map("dlpId", "" + i, "epId", "" + i, "diaryLetterName", PAPER_NAMES[i - 1], "dftDownload", i == 1 ? "Y" : "N",
                    "backgroundCoverUrl", d + p + "cover.png", "calenderBackgroundUrl", d + p + "cover.png",
                    "readBodyBackgroundUrl", d + p + "body.png", "previewBodyBackgroundUrl", d + p + "body.png");
            for (String part : new String[]{"Top", "Bottom"}) {
                String key = p + part.toLowerCase() + ".png";
                ByteBuffer png = ByteBuffer.wrap(file(key));
                m.put("read" + part + "BackgroundUrl", d + key);
                m.put("read" + part + "BackgroundW", "" + png.getInt(16));
                m.put("read" + part + "BackgroundH", "" + png.getInt(20));
                m.put("preview" + part + "BackgroundUrl", d + key);
            }
            out.add(m);
        }
        return out;
    }

    List<Object> elementPackages() {
        List<Object> out = new ArrayList<>();
        for (int i = 1; i <= PAPER_NAMES.length; i++) {
            List<Object> els = new ArrayList<>();
            for (int k = 0; k < LAYOUT.length; k++) {
                String[] e = LAYOUT[k];
                Map<String, Object> m = map("deId", deId("" + i, k), "elementType", e[0], "elementName", e[8],
                        "elementCoordinateX", e[1], "elementCoordinateY", e[2], "elementCoordinateW", e[3], "elementCoordinateH", e[4],
                        "elementWordSize", e[5], "elementWordColor", e[0].compareTo("4") >= 0 ? "#999999" : PAPER_INK[i - 1]);
                if (!e[6].isEmpty()) m.put("elementFormat", e[6]);
                if (!e[7].isEmpty()) m.put("depId", e[7]);
                els.add(m);
            }
            out.add(map("epId", "" + i, "elements", els));
        }
        return out;
    }

    List<Object> emojPackages(String d) {
        List<Object> out = new ArrayList<>();
        for (String[] p : EMOJ) {
            List<Object> emojs = new ArrayList<>();
            for (int j = 2; j < p.length; j++) {
                String eId = p[0] + (j - 1);
                emojs.add(map("eId", eId, "emojName", p[j], "emojTag", j == 2 ? "1" : "0", "emojImgUrl", d + "emoj_" + eId + ".png"));
            }
            out.add(map("depId", p[0], "packageCode", p[1], "emojs", emojs));
        }
        return out;
    }

    List<Object> covers(String d) {
        List<Object> out = new ArrayList<>();
        for (int i = 1; i <= COVERS; i++)
            out.add(map("dbciId", "" + i, "coverImgKey", "cover" + i + ".png", "coverImgUrl", d + "cover" + i + ".png",
                    "backgroundImgKey", "cover" + i + "_bg.png", "backgroundImgUrl", d + "cover" + i + "_bg.png", "dftCheck", i == 1 ? "Y" : "N"));
        return out;
    }

    /** The user's keyword answers joined the way KeyWordsUtils splits them. */
    static String keyWords(User u) {
        List<String> words = new ArrayList<>();
        for (String[] k : KEYWORDS) if (u.kw.containsKey(k[0])) words.add(u.kw.get(k[0]));
        return String.join("&lt;", words);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String fmt(long t, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(t));
    }

    /** Checks a yyyy-MM-dd day that may not lie after today. */
    static void pastDay(String day, String bad, String future) throws Fail {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setLenient(false);
            if (f.parse(day).after(new Date())) throw new Fail(future);
        } catch (ParseException e) {
            throw new Fail(bad);
        }
    }

    static String md5(byte[] data) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) s.append(String.format("%02x", b));
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
