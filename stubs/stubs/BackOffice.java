/*
 * Runs one HTTP server on the loopback address that sends every path to a single synchronized
 * handler, so requests are answered one at a time against the shared in-memory State. The handler
 * decodes the url-encoded body into a map and takes the lowercased last path segment as the page
 * name. It turns the answer map into UTF-8 JSON with Gson. A page it does not know gives status
 * 404, and a runtime exception gives 500, both with success "0" and the cause as msg. New records
 * get one more than the largest digits found among existing ids, and money is kept as BigDecimal,
 * rounded half up to two places.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the restaurant's back-office server that the Atithimos app talks to: the app posts
 * url-encoded forms to "*.aspx" pages (utils/retrofit/ApiInterface) and reads JSON replies whose
 * "success" is a code in text. This is a small working replacement following the contract the
 * app's services and screens imply for each page: devices, users, counters, shifts, tables, the
 * catalogue, orders with their KOT/BOT tickets, bills and table locks are kept in memory, seeded from
 * stubs/backoffice.json (read relative to the working directory, the project root), and every
 * reply is worked out from that state. The print pages write what would be printed to System.out.
 *
 * Run alone from the project root: java -cp target/test-classes:GSON_JAR stubs.BackOffice [port]
 * (port 8089 by default). Tests use start(port) and stop(); each start reloads the seed.
 */
public class BackOffice {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String SEED = "stubs/backoffice.json";

    private final HttpServer server;
    private final State s;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
    }

    /** Starts a server on 127.0.0.1:port with a fresh copy of the seed. */
    public static BackOffice start(int port) throws IOException {
        return new BackOffice(port);
    }

    public void stop() {
        server.stop(0);
    }

    private BackOffice(int port) throws IOException {
        s = GSON.fromJson(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8), State.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        System.out.println("BackOffice: serving http://127.0.0.1:" + port + "/");
    }

    // ---- state, in the shape of the seed file ----

    static class State {
        List<Device> devices;
        List<Map<String, String>> users;       // app's User keys, plus "login" and "password"
        List<Counter> counters;
        List<Shift> shifts;
        List<Map<String, String>> locations;   // locationid, location
        List<Table> tables;                    // main and bar tables, one id space
        List<Map<String, String>> categories;  // catID, catname, cattype
        List<Map<String, String>> items;       // itemID, itemname, unitname, baseunit, salesprice, catID, image
        List<Map<String, String>> favourites;  // itemID, baseunit
        List<Order> orders;
        List<Bill> bills;
        Map<String, String> locks;             // tableid -> devicecode holding it
    }

    static class Device { String devicecode, counterid; }

    static class Counter { String counterid, countername; }

    static class Shift {
        String shiftid, userid, counterid, openingcash, opened, closed;
        String closingcash, submitedcash, forwardcash, shortageamount;
        boolean open;
    }

    static class Table {
        String tableid, alias, locationid, capacity, token;
        boolean bar;
        boolean active = true;
    }

    static class Order {
        String orderid, tableid, waiterid, adultpax = "0", childpax = "0", opened;
        boolean open, billrequest;
        List<Line> lines = new ArrayList<>();
    }

    /** One KOT/BOT ticket line; field names are the GetKotBotList keys. */
    static class Line {
        String kot_bot_id, manualkotbotid, itemid, itemname, unitid, unitname, rate, qty, waiterid,
                ordertime, printed = "false", cancellation = "false", iscomplimentary = "0", remarks = "";
    }

    static class Bill {
        String trancode, orderid, tableid, counterid, userid, disper;
        String amount, discount, servicecharge, vat, grandtotal, shiftid;
        boolean printed, settled;
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String page = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
        Map<String, String> f = form(ex.getRequestBody());
        int status = 200;
        Map<String, Object> r;
        try {
            r = answer(page, f);
            if (r == null) {
                status = 404;
                r = reply("0", "No such page: " + path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            r = reply("0", e.toString());
        }
        byte[] out = GSON.toJson(r).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        Map<String, String> f = new LinkedHashMap<>();
        for (String pair : new String(buf.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            f.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return f;
    }

    private Map<String, Object> answer(String page, Map<String, String> f) {
        String dev = f.get("devicecode");
        switch (page) {
            case "authenticateuser.aspx": return login(f.get("username"), f.get("password"), dev);
            case "setcounter.aspx": return setCounter(f.get("counterid"), val(f, "countername"), dev);
            case "beginshift.aspx": return beginShift(f.get("userid"), f.get("counterid"), val(f, "openingcash"));
            case "shiftamount.aspx": return shiftAmount(f.get("shiftid"));
            case "closeshift.aspx": return closeShift(f);
            case "gettablelocation.aspx": return locations();
            case "getalltables.aspx": return mainTables();
            case "getallbartable.aspx": return barTables();
            case "addtable.aspx": return addTable(val(f, "tablename"), val(f, "token"));
            case "deactivebartable.aspx": return deactivate(f.get("tablecode"));
            case "tablestatusbytableid.aspx": return tableStatus(f.get("tableid"));
            case "checklockedtable.aspx": return checkLock(f.get("tableid"), dev);
            case "unlocktable.aspx": return unlock(f.get("tableid"), dev);
            case "mergetable.aspx": return move(f.get("sourcetableid"), f.get("destinationtableid"), null, f.get("waiterid"), dev);
            case "transferitemtotable.aspx": return move(f.get("sourcetableid"), f.get("destinationtableid"), val(f, "itemdetail"), f.get("waiterid"), dev);
            case "getitemcategory.aspx": return list("category", s.categories);
            case "getitem.aspx": return list("itemlist", s.items);
            case "getfavoriteitem.aspx": return favourites();
            case "putallrecords.aspx": return putAllRecords(f);
            case "getorderhistory.aspx": return history(f.get("tableid"));
            case "getkotbotlist.aspx": return kotBotList(f.get("orderid"));
            case "cancelkotbot.aspx": return cancel(dev, f.get("orderid"), f.get("manualkotbotid"), f.get("itemid"));
            case "getitemforbill.aspx": return itemsForBill(f.get("orderid"));
            case "getorderamount.aspx": return orderAmount(f.get("tableid"));
            case "getbillrequest.aspx": return billRequest(f.get("tableid"));
            case "printprovisionalbill.aspx": return provisionalBill(dev, f.get("orderid"));
            case "getsavebill.aspx": return saveBill(f.get("orderid"), f.get("counterid"), f.get("userid"), val(f, "disper"));
            case "getinvoiceprint.aspx": return printInvoice(f.get("trancode"));
            case "getbillsettle.aspx": return settle(f.get("trancode"), f.get("shiftid"));
            default: return null;
        }
    }

    // ---- accounts and shifts ----

    private Map<String, Object> login(String username, String password, String dev) {
        Device d = device(dev);
        if (d == null) return reply("2", "Device Not Authenticated");
        for (Map<String, String> u : s.users) {
            if (u.get("login").equals(username) && u.get("password").equals(password)) {
                Map<String, String> user = new LinkedHashMap<>(u);
                user.remove("login");
                user.remove("password");
                Shift sh = openShift(u.get("userid"));
                String counter = sh != null ? sh.counterid : d.counterid;
                Counter c = counter(counter);
                user.put("counterid", c == null ? "0" : c.counterid);
                user.put("countername", c == null ? "" : c.countername);
                user.put("shiftid", sh == null ? "0" : sh.shiftid);
                user.put("date", now());
                Map<String, Object> r = reply("1", "");
                r.put("user", user);
                return r;
            }
        }
        return reply("0", "Wrong userName or Password");
    }

    private Map<String, Object> setCounter(String counterid, String name, String dev) {
        Device d = device(dev);
        if (d == null) return reply("2", "device not found");
        if (name.trim().isEmpty()) return reply("0", "Counter name is empty");
        Counter c = counter(counterid);
        if (c == null) {
            c = new Counter();
            List<String> ids = new ArrayList<>();
            for (Counter o : s.counters) ids.add(o.counterid);
            c.counterid = nextId(ids);
            s.counters.add(c);
        }
        c.countername = name.trim();
        d.counterid = c.counterid;
        Map<String, Object> r = reply("1", "");
        r.put("counterinfo", c);
        return r;
    }

    private Map<String, Object> beginShift(String userid, String counterid, String cash) {
        BigDecimal opening = cash.isEmpty() ? BigDecimal.ZERO : num(cash);
        if (user(userid) == null || counter(counterid) == null || opening == null) {
            return reply("0", "Cannot begin shift");
        }
        if (openShift(userid) != null) return reply("0", "A shift is already open for this user");
        Shift sh = new Shift();
        List<String> ids = new ArrayList<>();
        for (Shift o : s.shifts) ids.add(o.shiftid);
        sh.shiftid = nextId(ids);
        sh.userid = userid;
        sh.counterid = counterid;
        sh.openingcash = fmt(opening);
        sh.opened = now();
        sh.open = true;
        s.shifts.add(sh);
        Map<String, Object> r = reply("1", "");
        Map<String, String> shift = new LinkedHashMap<>();
        shift.put("shiftid", sh.shiftid);
        r.put("shift", shift);
        return r;
    }

    /** Totals of the bills settled in the shift, per service: "Restaurant" (main tables) or "Bar". */
    private Map<String, Object> shiftAmount(String shiftid) {
        if (shift(shiftid) == null) return reply("0", "No such shift");
        Map<String, BigDecimal> sums = new LinkedHashMap<>();
        for (Bill b : s.bills) {
            if (b.settled && b.shiftid.equals(shiftid)) {
                Table t = table(b.tableid);
                String service = t != null && t.bar ? "Bar" : "Restaurant";
                BigDecimal sum = sums.containsKey(service) ? sums.get(service) : BigDecimal.ZERO;
                sums.put(service, sum.add(new BigDecimal(b.grandtotal)));
            }
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map.Entry<String, BigDecimal> e : sums.entrySet()) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("servicename", e.getKey());
            row.put("amount", fmt(e.getValue()));
            rows.add(row);
        }
        Map<String, Object> r = reply("1", "");
        r.put("shiftamountdetail", rows);
        return r;
    }

    private Map<String, Object> closeShift(Map<String, String> f) {
        Shift sh = shift(f.get("shiftid"));
        if (sh == null || !sh.open) return reply("0", "No open shift");
        sh.open = false;
        sh.closed = now();
        sh.closingcash = val(f, "closingcash");
        sh.submitedcash = val(f, "submitedcash");
        sh.forwardcash = val(f, "forwardcash");
        sh.shortageamount = val(f, "shortageamount");
        return reply("1", "");
    }

    // ---- tables ----

    private Map<String, Object> locations() {
        if (s.locations.isEmpty()) return reply("0", "No locations");
        return list("tablelocation", s.locations);
    }

    private Map<String, Object> mainTables() {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Table t : s.tables) {
            if (t.bar) continue;
            Order o = openOrder(t.tableid);
            Map<String, String> row = new LinkedHashMap<>();
            row.put("tableid", t.tableid);
            row.put("alias", t.alias);
            row.put("location", locationName(t.locationid));
            row.put("locationid", t.locationid);
            row.put("capacity", t.capacity);
            row.put("busy", String.valueOf(o != null));
            row.put("orderid", o == null ? "0" : o.orderid);
            rows.add(row);
        }
        return list("tables", rows);
    }

    private Map<String, Object> barTables() {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Table t : s.tables) {
            if (!t.bar || !t.active) continue;
            Order o = openOrder(t.tableid);
            Bill b = o == null ? null : openBill(o);
            Map<String, String> row = new LinkedHashMap<>();
            row.put("tableid", t.tableid);
            row.put("alias", t.alias);
            row.put("busy", String.valueOf(o != null));
            row.put("locked", String.valueOf(s.locks.containsKey(t.tableid)));
            row.put("notSettled", String.valueOf(b != null));
            row.put("orderid", o == null ? "0" : o.orderid);
            row.put("Amount", o == null ? "0" : fmt(total(o)));
            row.put("grandtotal", b == null ? "0" : b.grandtotal);
            row.put("tranid", b == null ? "" : b.trancode);
            row.put("token", t.token == null ? "" : t.token);
            rows.add(row);
        }
        return list("tables", rows);
    }

    private Map<String, Object> addTable(String name, String token) {
        if (name.trim().isEmpty()) return reply("0", "Table name is empty");
        Table t = new Table();
        List<String> ids = new ArrayList<>();
        for (Table o : s.tables) ids.add(o.tableid);
        t.tableid = nextId(ids);
        t.alias = name.trim();
        t.token = token;
        t.bar = true;
        s.tables.add(t);
        return reply("1", "");
    }

    private Map<String, Object> deactivate(String tableid) {
        Table t = table(tableid);
        if (t == null || !t.bar || !t.active || openOrder(tableid) != null) {
            return reply("0", "Cannot delete Table");
        }
        t.active = false;
        s.locks.remove(tableid);
        return reply("1", "");
    }

    private Map<String, Object> tableStatus(String tableid) {
        Table t = table(tableid);
        if (t == null) return reply("0", "No such table");
        Order o = openOrder(tableid);
        Map<String, String> row = new LinkedHashMap<>();
        row.put("TableID", t.tableid);
        row.put("tablename", t.alias);
        row.put("busy", String.valueOf(o != null));
        row.put("locked", String.valueOf(s.locks.containsKey(tableid)));
        row.put("notsettled", String.valueOf(o != null && openBill(o) != null));
        row.put("orderid", o == null ? "0" : o.orderid);
        row.put("totalcapacity", t.capacity == null ? "0" : t.capacity);
        row.put("hasbillrequest", String.valueOf(o != null && o.billrequest));
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(row);
        return list("tablestatus", rows);
    }

    /** "1" if another device holds the table; otherwise this device takes (or keeps) it: "0". */
    private Map<String, Object> checkLock(String tableid, String dev) {
        if (device(dev) == null) return reply("3", "Wrong device Used");
        if (table(tableid) == null) return reply("4", "No such table");
        if (lockedByOther(tableid, dev)) return reply("1", "TABLE IS LOCKED");
        s.locks.put(tableid, dev);
        return reply("0", "");
    }

    private Map<String, Object> unlock(String tableid, String dev) {
        boolean released = tableid != null && dev != null && s.locks.remove(tableid, dev);
        return reply(released ? "1" : "0", "");
    }

    /**
     * MergeTable (itemdetail null: the whole order) and TransferItemToTable (itemdetail
     * "manualkotbotid,itemid|..."): moves lines of the source's open order to the destination's.
     */
    private Map<String, Object> move(String sourceid, String destid, String itemdetail, String waiterid, String dev) {
        Table src = table(sourceid), dst = table(destid);
        Order o = src == null ? null : openOrder(sourceid);
        if (o == null || dst == null || !dst.active || src == dst) return reply("0", "notsuccess");
        Order d = openOrder(destid);
        if (openBill(o) != null) return reply("402", "Source table needs settlement");
        if (d != null && openBill(d) != null) return reply("403", "Destination table needs settlement");
        if (lockedByOther(destid, dev)) return reply("405", "Destination table is locked");
        if (lockedByOther(sourceid, dev)) return reply("406", "Source table is locked");
        List<Line> moving = new ArrayList<>();
        if (itemdetail == null) {
            moving.addAll(o.lines);
        } else {
            for (String pair : itemdetail.split("\\|")) {
                String[] p = pair.split(",");
                for (Line l : o.lines) {
                    if (p.length == 2 && l.manualkotbotid.equals(p[0]) && l.itemid.equals(p[1])
                            && !isCancelled(l) && !moving.contains(l)) {
                        moving.add(l);
                        break;
                    }
                }
            }
            if (moving.isEmpty()) return reply("0", "Nothing to transfer");
        }
        if (d == null) d = newOrder(destid, waiterid == null ? o.waiterid : waiterid);
        d.lines.addAll(moving);
        o.lines.removeAll(moving);
        closeIfEmpty(o);
        return reply("1", "");
    }

    // ---- catalogue ----

    private Map<String, Object> favourites() {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> fav : s.favourites) {
            Map<String, String> it = item(fav.get("itemID"), fav.get("baseunit"));
            if (it == null) continue;
            Map<String, String> row = new LinkedHashMap<>(it);
            row.put("cattype", catType(it.get("catID")));
            rows.add(row);
        }
        return list("itemlist", rows);
    }

    // ---- orders ----

    /** master "userId,tableId"; details "itemId,price,qty,unitId,remarks" joined by "|". */
    private Map<String, Object> putAllRecords(Map<String, String> f) {
        String[] m = val(f, "master").split(",");
        if (m.length != 2 || user(m[0]) == null) return reply("0", "Bad master: " + f.get("master"));
        Table t = table(m[1]);
        if (t == null || !t.active) return reply("0", "No such table");
        Order o = openOrder(t.tableid);
        if (o != null && openBill(o) != null) return reply("0", "The bill of this table is already saved");
        int next = 1;
        for (Order each : s.orders) {
            for (Line l : each.lines) next = Math.max(next, Integer.parseInt(l.kot_bot_id) + 1);
        }
        String kot = null, bot = null, time = now();
        List<Line> lines = new ArrayList<>();
        for (String detail : val(f, "details").split("\\|")) {
            if (detail.isEmpty()) continue;
            String[] p = detail.split(",", 5);
            Map<String, String> it = p.length < 4 ? null : item(p[0], p[3]);
            BigDecimal rate = p.length < 4 ? null : num(p[1]), qty = p.length < 4 ? null : num(p[2]);
            if (it == null || rate == null || qty == null || qty.signum() <= 0) {
                return reply("0", "Bad order line: " + detail);
            }
            boolean bar = "0".equals(catType(it.get("catID")));
            if (bar && bot == null) bot = String.valueOf(next++);
            if (!bar && kot == null) kot = String.valueOf(next++);
            Line l = new Line();
            l.kot_bot_id = bar ? bot : kot;
            l.manualkotbotid = (bar ? "B" : "K") + l.kot_bot_id;
            l.itemid = p[0];
            l.itemname = it.get("itemname");
            l.unitid = p[3];
            l.unitname = it.get("unitname");
            l.rate = fmt(rate);
            l.qty = fmt(qty);
            l.waiterid = m[0];
            l.ordertime = time;
            l.remarks = p.length > 4 ? p[4] : "";
            lines.add(l);
        }
        if (lines.isEmpty()) return reply("0", "No items");
        if (o == null) o = newOrder(t.tableid, m[0]);
        if (!val(f, "adultPax").isEmpty() && !"0".equals(f.get("adultPax"))) o.adultpax = f.get("adultPax");
        if (!val(f, "childpax").isEmpty() && !"0".equals(f.get("childpax"))) o.childpax = f.get("childpax");
        o.lines.addAll(lines);
        return reply("1", "");
    }

    private Map<String, Object> history(String tableid) {
        Order o = openOrder(tableid);
        List<Map<String, String>> rows = new ArrayList<>();
        if (o != null) {
            for (Line l : o.lines) {
                if (isCancelled(l)) continue;
                Map<String, String> row = new LinkedHashMap<>();
                row.put("sno", String.valueOf(rows.size() + 1));
                row.put("itemname", l.itemname);
                row.put("qty", l.qty);
                row.put("rate", l.rate);
                row.put("amount", fmt(amount(l)));
                rows.add(row);
            }
        }
        Map<String, Object> r = list("history", rows);
        if (rows.isEmpty()) r.put("success", "0");
        return r;
    }

    private Map<String, Object> kotBotList(String orderid) {
        Order o = order(orderid);
        if (o == null) return reply("0", "No such order");
        List<JsonObject> rows = new ArrayList<>();
        for (Line l : o.lines) {
            JsonObject row = GSON.toJsonTree(l).getAsJsonObject();
            row.addProperty("orderid", o.orderid);
            row.addProperty("amount", fmt(amount(l)));
            Map<String, String> waiter = user(l.waiterid);
            row.addProperty("waitername", waiter == null ? "" : waiter.get("username"));
            rows.add(row);
        }
        return list("itemlist", rows);
    }

    private Map<String, Object> cancel(String dev, String orderid, String kotbot, String itemid) {
        if (device(dev) == null) return reply("2", "device not found");
        Order o = order(orderid);
        if (o == null || !o.open || openBill(o) != null) return reply("0", "Cannot cancel");
        for (Line l : o.lines) {
            if (l.manualkotbotid.equals(kotbot) && l.itemid.equals(itemid) && !isCancelled(l)) {
                l.cancellation = "true";
                closeIfEmpty(o);
                return reply("1", "");
            }
        }
        return reply("0", "No such item on the order");
    }

    // ---- billing ----

    private Map<String, Object> itemsForBill(String orderid) {
        Order o = order(orderid);
        if (o == null) return reply("0", "No such order");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Line l : o.lines) {
            if (isCancelled(l)) continue;
            Map<String, String> row = new LinkedHashMap<>();
            row.put("ItemId", l.itemid);
            row.put("itemName", l.itemname);
            row.put("rate", l.rate);
            row.put("Qty", l.qty);
            row.put("iscomplimentary", l.iscomplimentary);
            row.put("amount", fmt(amount(l)));
            rows.add(row);
        }
        return list("itemforbill", rows);
    }

    private Map<String, Object> orderAmount(String tableid) {
        Order o = openOrder(tableid);
        Bill b = o == null ? null : openBill(o);
        String[] t = o == null ? totals(BigDecimal.ZERO, BigDecimal.ZERO, null)
                : totals(total(o), b == null ? BigDecimal.ZERO : new BigDecimal(b.disper), o.waiterid);
        Map<String, String> table = new LinkedHashMap<>();
        table.put("amount", t[0]);
        table.put("servicecharge", t[2]);
        table.put("vat", t[3]);
        table.put("grandtotal", t[4]);
        Map<String, Object> r = reply("1", "");
        r.put("table", table);
        return r;
    }

    private Map<String, Object> billRequest(String tableid) {
        Order o = openOrder(tableid);
        if (o == null) return reply("0", "No open order on this table");
        o.billrequest = true;
        System.out.println("BackOffice: bill requested for table " + tableid + ", order " + o.orderid);
        return reply("1", "");
    }

    private Map<String, Object> provisionalBill(String dev, String orderid) {
        if (device(dev) == null) return reply("2", "device not found");
        Order o = order(orderid);
        if (o == null || !o.open) return reply("0", "ProvisionalBill is not printed");
        Bill b = openBill(o);
        String[] t = totals(total(o), b == null ? BigDecimal.ZERO : new BigDecimal(b.disper), o.waiterid);
        print("PROVISIONAL BILL", o, t, null);
        return reply("1", "");
    }

    private Map<String, Object> saveBill(String orderid, String counterid, String userid, String disper) {
        Order o = order(orderid);
        BigDecimal dis = disper.isEmpty() ? BigDecimal.ZERO : num(disper);
        if (o == null || !o.open || dis == null || dis.signum() < 0 || dis.compareTo(new BigDecimal(100)) > 0) {
            return reply("0", "Cannot save the bill");
        }
        Bill b = openBill(o);
        if (b == null) {
            b = new Bill();
            List<String> ids = new ArrayList<>();
            for (Bill each : s.bills) ids.add(each.trancode);
            b.trancode = "TR-" + nextId(ids);
            b.orderid = o.orderid;
            s.bills.add(b);
        }
        String[] t = totals(total(o), dis, o.waiterid);
        b.tableid = o.tableid;
        b.counterid = counterid;
        b.userid = userid;
        b.disper = fmt(dis);
        b.amount = t[0];
        b.discount = t[1];
        b.servicecharge = t[2];
        b.vat = t[3];
        b.grandtotal = t[4];
        Map<String, Object> r = reply("1", "");
        r.put("trancode", b.trancode);
        return r;
    }

    private Map<String, Object> printInvoice(String trancode) {
        Bill b = bill(trancode);
        if (b == null) return reply("3", "No such bill");
        if (b.printed) return reply("0", "Cannot Print : Previously printed");
        b.printed = true;
        print("TAX INVOICE " + b.trancode, order(b.orderid),
                new String[]{b.amount, b.discount, b.servicecharge, b.vat, b.grandtotal}, b.disper);
        return reply("1", "");
    }

    private Map<String, Object> settle(String trancode, String shiftid) {
        Bill b = bill(trancode);
        Shift sh = shift(shiftid);
        if (b == null || b.settled) return reply("0", "No unsettled bill " + trancode);
        if (sh == null || !sh.open) return reply("0", "No open shift");
        b.settled = true;
        b.shiftid = sh.shiftid;
        Order o = order(b.orderid);
        o.open = false;
        s.locks.remove(o.tableid);
        return reply("1", "");
    }

    // ---- look-ups and sums ----

    private Device device(String code) {
        for (Device d : s.devices) if (d.devicecode.equals(code)) return d;
        return null;
    }

    private Map<String, String> user(String userid) {
        for (Map<String, String> u : s.users) if (u.get("userid").equals(userid)) return u;
        return null;
    }

    private Counter counter(String id) {
        for (Counter c : s.counters) if (c.counterid.equals(id)) return c;
        return null;
    }

    private Shift shift(String id) {
        for (Shift sh : s.shifts) if (sh.shiftid.equals(id)) return sh;
        return null;
    }

    private Shift openShift(String userid) {
        for (Shift sh : s.shifts) if (sh.open && sh.userid.equals(userid)) return sh;
        return null;
    }

    private Table table(String id) {
        for (Table t : s.tables) if (t.tableid.equals(id)) return t;
        return null;
    }

    private String locationName(String id) {
        for (Map<String, String> l : s.locations) if (l.get("locationid").equals(id)) return l.get("location");
        return "";
    }

    private Map<String, String> item(String itemid, String unit) {
        for (Map<String, String> it : s.items) {
            if (it.get("itemID").equals(itemid) && it.get("baseunit").equals(unit)) return it;
        }
        return null;
    }

    private String catType(String catid) {
        for (Map<String, String> c : s.categories) if (c.get("catID").equals(catid)) return c.get("cattype");
        return "3";
    }

    private Order order(String id) {
        for (Order o : s.orders) if (o.orderid.equals(id)) return o;
        return null;
    }

    private Order openOrder(String tableid) {
        for (Order o : s.orders) if (o.open && o.tableid.equals(tableid)) return o;
        return null;
    }

    private Order newOrder(String tableid, String waiterid) {
        Order o = new Order();
        List<String> ids = new ArrayList<>();
        for (Order each : s.orders) ids.add(each.orderid);
        o.orderid = nextId(ids);
        o.tableid = tableid;
        o.waiterid = waiterid;
        o.opened = now();
        o.open = true;
        s.orders.add(o);
        return o;
    }

    /** An order left with no live lines frees its table. */
    private void closeIfEmpty(Order o) {
        for (Line l : o.lines) if (!isCancelled(l)) return;
        o.open = false;
    }

    private Bill openBill(Order o) {
        for (Bill b : s.bills) if (!b.settled && b.orderid.equals(o.orderid)) return b;
        return null;
    }

    private Bill bill(String trancode) {
        for (Bill b : s.bills) if (b.trancode.equals(trancode)) return b;
        return null;
    }

    private boolean lockedByOther(String tableid, String dev) {
        String holder = s.locks.get(tableid);
        return holder != null && !holder.equals(dev);
    }

    private static boolean isCancelled(Line l) {
        return "true".equals(l.cancellation);
    }

    private static BigDecimal amount(Line l) {
        return new BigDecimal(l.rate).multiply(new BigDecimal(l.qty));
    }

    /** Sum of the live, chargeable lines. */
    private static BigDecimal total(Order o) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Line l : o.lines) {
            if (!isCancelled(l) && "0".equals(l.iscomplimentary)) sum = sum.add(amount(l));
        }
        return sum;
    }

    /**
     * amount, discount, service charge, VAT and grand total, as the bill screen works them out:
     * svc on (amount - discount), VAT on (amount - discount + svc); the percentages are those of
     * the order's waiter (the seed gives every user the same ones).
     */
    private String[] totals(BigDecimal amount, BigDecimal disper, String waiterid) {
        Map<String, String> u = user(waiterid);
        if (u == null) u = s.users.get(0);
        BigDecimal disc = percent(amount, disper);
        BigDecimal svc = percent(amount.subtract(disc), new BigDecimal(u.get("svc")));
        BigDecimal vat = percent(amount.subtract(disc).add(svc), new BigDecimal(u.get("vatper")));
        BigDecimal grand = amount.subtract(disc).add(svc).add(vat);
        return new String[]{fmt(amount), fmt(disc), fmt(svc), fmt(vat), fmt(grand)};
    }

    private static BigDecimal percent(BigDecimal of, BigDecimal per) {
        return of.multiply(per).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
    }

    private void print(String title, Order o, String[] t, String disper) {
        Table table = table(o.tableid);
        StringBuilder b = new StringBuilder("BackOffice: would print ").append(title)
                .append(" | table ").append(table == null ? o.tableid : table.alias).append(", order ").append(o.orderid);
        for (Line l : o.lines) {
            if (!isCancelled(l)) b.append(" | ").append(l.qty).append(" x ").append(l.itemname).append(" @ ").append(l.rate);
        }
        b.append(" | total ").append(t[0]);
        if (disper != null) b.append(", discount ").append(disper).append("% ").append(t[1]);
        b.append(", svc ").append(t[2]).append(", vat ").append(t[3]).append(", grand total ").append(t[4]);
        System.out.println(b);
    }

    // ---- small helpers ----

    private static Map<String, Object> reply(String success, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("success", success);
        r.put("msg", msg);
        return r;
    }

    private static Map<String, Object> list(String key, List<?> rows) {
        Map<String, Object> r = reply("1", "");
        r.put(key, rows);
        return r;
    }

    private static String val(Map<String, String> f, String key) {
        return f.get(key) == null ? "" : f.get(key);
    }

    private static BigDecimal num(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Plain decimal text with at most two decimals: "125.5", "250", "0". */
    private static String fmt(BigDecimal n) {
        BigDecimal r = n.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return r.signum() == 0 ? "0" : r.toPlainString();
    }

    /** One more than the largest number found in the ids ("TR-1002" counts as 1002). */
    private static String nextId(List<String> ids) {
        long max = 0;
        for (String id : ids) {
            String digits = id.replaceAll("\\D", "");
            if (!digits.isEmpty()) max = Math.max(max, Long.parseLong(digits));
        }
        return String.valueOf(max + 1);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
