package backend;

/**
 * Test data put straight into a running stand-in's Store: other users, books and diaries, as the
 * app would have made them through its own screens.
 */
public class Fixtures {
    private final Store st;

    public Fixtures(BackendServer server) {
        st = server.store;
    }

    /** A user logged in by phone (not the app's own user); returns the sn. */
    public String user(String nick) {
        synchronized (st) {
            Store.User u = st.newUser("2");
            u.nick = nick;
            u.keyWordSwitch = "1";
            return u.sn;
        }
    }

    /** The book made with the user's account. */
    public String firstBook(String sn) {
        synchronized (st) {
            for (Store.Book b : st.books.values()) if (b.owner.equals(sn)) return b.id;
            return null;
        }
    }

    /** A book with access right 1 private, 2 anonymous public or 3 public. */
    public String book(String sn, String name, String access) {
        synchronized (st) {
            Store.Book b = new Store.Book();
            b.id = st.id();
            b.owner = sn;
            b.name = name;
            b.access = access;
            b.dbciId = "2";
            b.cover = "cover2.png";
            b.bg = "cover2_bg.png";
            b.created = b.updated = System.currentTimeMillis();
            st.books.put(b.id, b);
            return b.id;
        }
    }

    /** A diary on day dt (yyyy-MM-dd); each one is newer than the ones made before it. */
    public String diary(String bookId, String dt, String text) {
        synchronized (st) {
            Store.Diary d = new Store.Diary();
            d.id = st.id();
            d.owner = st.books.get(bookId).owner;
            d.book = bookId;
            d.dt = dt;
            d.dlpId = "1";
            d.context = text;
            d.created = d.updated = System.currentTimeMillis() + st.diaries.size();
            st.diaries.put(d.id, d);
            return d.id;
        }
    }
}
