// Local in-memory stand-in for the app's REST backend; not the real server.
// Store: the records of every company (seeded with one), sign-in tokens, uploaded images, the
// parsing of request values, and the totals, graphs and year lists computed from the records.
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.DateTimeException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {

    /** A refused request: the HTTP status and the messages sent as {"errors":[...]}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final List<String> errors;

        Fail(int status, String... errors) {
            super(String.join("; ", errors));
            this.status = status;
            this.errors = List.of(errors);
        }
    }

    // ---------------------------------------------------------------- records

    static final class Company {
        final int id;
        final String domain;
        final String name;
        final String country;
        final Map<Integer, Employee> employees = new LinkedHashMap<>();
        final Map<Integer, Category> categories = new LinkedHashMap<>();
        final Map<Integer, Item> items = new LinkedHashMap<>();
        final Map<Integer, Group> groups = new LinkedHashMap<>();
        final Map<Integer, Service> services = new LinkedHashMap<>();
        final Map<Integer, Expense> expenses = new LinkedHashMap<>();
        final Map<Integer, Income> incomes = new LinkedHashMap<>();
        final Map<Integer, Payment> payments = new LinkedHashMap<>();
        final Map<Integer, OpeningBalance> openingBalances = new LinkedHashMap<>();
        final Map<Integer, Todo> todos = new LinkedHashMap<>();

        Company(int id, String domain, String name, String country) {
            this.id = id;
            this.domain = domain;
            this.name = name;
            this.country = country;
        }
    }

    static final class Employee {
        int id;
        Company company;
        String firstName, familyName, username, email, password, mobile;
        LocalDate birthDate;
        boolean manager;
        Integer managerId;

        String fullName() {
            return (firstName + " " + familyName).trim();
        }
    }

    static final class Category { int id; String name; Integer logo; }

    /** A category item; its category is the category of every expense that uses it. */
    static final class Item { int id; int categoryId; String name, code; Integer logo; }

    /** A product group (def_services_group). */
    static final class Group { int id; String name, description, createdAt, updatedAt; Integer photo; }

    /** A product (def_service) of a group; the "products" of expenses and incomes. */
    static final class Service { int id; int groupId; String name, description, createdAt, updatedAt; Integer photo; }

    static final class Expense {
        int id, itemId, productId, employeeId;
        LocalDate date;
        String description;
        Integer invoiceNo, photo;
        BigDecimal quantity, unitPrice;

        BigDecimal value() { return quantity.multiply(unitPrice); }
    }

    static final class Income {
        int id, serviceId, creatorId, updaterId;
        LocalDate date;
        String code, description, createdAt, updatedAt;
        BigDecimal quantity, value;

        BigDecimal total() { return quantity.multiply(value); }
    }

    static final class Payment { int id, employeeId; LocalDate date; String name; BigDecimal value; }

    /** The manager's adjustment of one employee's opening balance for one year. */
    static final class OpeningBalance { int id, employeeId, year; BigDecimal edited = BigDecimal.ZERO; }

    static final class Todo {
        int id, creatorId, progress;
        Integer assignedToId;
        String title, note, posLat, posLong, reminderDate, finishedDate;
        LocalDate due, start;
        boolean done;
    }

    record StoredFile(String contentType, byte[] bytes) {}

    // ---------------------------------------------------------------- state

    private final Map<String, Company> companies = new LinkedHashMap<>();
    private final Map<String, Employee> tokens = new HashMap<>();
    private final Map<Integer, StoredFile> files = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** A fresh store holding the seed: company samplecompany with a manager and a worker. */
    Store() {
        Company c = addCompany("samplecompany", "Sample Company", "EG");
        Employee sara = addEmployee(c, "Sara", "Manager", "sara", "manager@samplecompany.example",
                "secret123", "01000000001", LocalDate.of(1985, 4, 12), true, null);
        addEmployee(c, "Omar", "Worker", "omar", "worker@samplecompany.example",
                "secret123", "01000000002", LocalDate.of(1992, 9, 3), false, sara.id);
    }

    int nextId(String kind) {
        return counters.merge(kind, 1, Integer::sum);
    }

    Company company(String domain) {
        return domain == null ? null : companies.get(domain.toLowerCase());
    }

    Company addCompany(String domain, String name, String country) {
        Company c = new Company(nextId("company"), domain.toLowerCase(), name, country);
        companies.put(c.domain, c);
        return c;
    }

    Employee addEmployee(Company c, String first, String family, String username, String email,
                         String password, String mobile, LocalDate birthDate, boolean manager, Integer managerId) {
        Employee e = new Employee();
        e.id = nextId("employee");
        e.company = c;
        e.firstName = first;
        e.familyName = family;
        e.username = username;
        e.email = email;
        e.password = password;
        e.mobile = mobile;
        e.birthDate = birthDate;
        e.manager = manager;
        e.managerId = managerId;
        c.employees.put(e.id, e);
        return e;
    }

    // ---------------------------------------------------------------- sign-in

    /** Checks the credentials and issues a new token (earlier tokens stay valid); 401 if wrong. */
    String signIn(Company c, String email, String password) {
        Employee e = employeeByEmail(c, email);
        if (e == null || password == null || !e.password.equals(password)) {
            throw new Fail(401, "Invalid email or password");
        }
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        tokens.put(token, e);
        return token;
    }

    /** The signed-in employee of company c for these headers; 401 if missing or wrong. */
    Employee authenticate(Company c, String email, String token) {
        Employee e = token == null ? null : tokens.get(token);
        if (e == null || e.company != c || email == null || !e.email.equalsIgnoreCase(email.trim())) {
            throw new Fail(401, "You need to sign in before continuing");
        }
        return e;
    }

    Employee employeeByEmail(Company c, String email) {
        if (email == null) return null;
        for (Employee e : c.employees.values()) {
            if (e.email.equalsIgnoreCase(email.trim())) return e;
        }
        return null;
    }

    /** A manager gets himself and everyone under him (directly or not); others only themselves. */
    List<Employee> subordinatesAndMe(Employee me) {
        List<Employee> result = new ArrayList<>(List.of(me));
        if (!me.manager) return result;
        for (int i = 0; i < result.size(); i++) {
            for (Employee e : me.company.employees.values()) {
                if (e.managerId != null && e.managerId == result.get(i).id && !result.contains(e)) {
                    result.add(e);
                }
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- images

    static boolean isDataUri(String s) {
        return s != null && s.startsWith("data:") && s.contains(",");
    }

    /** Decodes a "data:image/png;base64,..." value and stores it; returns the file number. */
    int saveImage(String dataUri) {
        int comma = dataUri.indexOf(',');
        String header = dataUri.substring(5, comma);
        String type = header.split(";")[0];
        byte[] bytes;
        try {
            // The app's Base64 has line breaks in it, which the MIME decoder skips.
            bytes = Base64.getMimeDecoder().decode(dataUri.substring(comma + 1));
        } catch (IllegalArgumentException ex) {
            throw new Fail(422, "Image is not valid base64");
        }
        int n = nextId("file");
        files.put(n, new StoredFile(type.isEmpty() ? "image/png" : type, bytes));
        return n;
    }

    StoredFile file(int n) {
        return files.get(n);
    }

    // ---------------------------------------------------------------- values from requests

    private static final Pattern YMD = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[T ].*)?");
    private static final Pattern DMY = Pattern.compile("(\\d{1,2})-(\\d{1,2})-(\\d{4})");
    private static final Pattern D_MON_Y = Pattern.compile("(\\d{1,2})\\s+([A-Za-z]{3,})\\.?\\s+(\\d{4})");
    static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /** "dd MMM yyyy" (English), "yyyy-MM-dd" (with or without a time after it) or "dd-MM-yyyy"; else null. */
    static LocalDate parseDate(String s) {
        if (s == null) return null;
        s = s.trim();
        try {
            Matcher m = YMD.matcher(s);
            if (m.matches()) return LocalDate.of(num(m, 1), num(m, 2), num(m, 3));
            m = DMY.matcher(s);
            if (m.matches()) return LocalDate.of(num(m, 3), num(m, 2), num(m, 1));
            m = D_MON_Y.matcher(s);
            if (m.matches()) {
                String mon = m.group(2).substring(0, 3);
                for (int i = 0; i < 12; i++) {
                    if (MONTHS[i].equalsIgnoreCase(mon)) return LocalDate.of(num(m, 3), i + 1, num(m, 1));
                }
            }
        } catch (DateTimeException ex) {
            return null;
        }
        return null;
    }

    private static int num(Matcher m, int group) {
        return Integer.parseInt(m.group(group));
    }

    /** A decimal number, thousands commas allowed; else null. */
    static BigDecimal parseNumber(String s) {
        if (s == null) return null;
        try {
            return new BigDecimal(s.trim().replace(",", ""));
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /** Amounts as the app reads them: at most two decimals, no trailing zeros ("1500", "2.5"). */
    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** A timestamp like the ones the backend sends (UTC, milliseconds). */
    static String now() {
        return OffsetDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.MILLIS)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
    }

    static LocalDate today() {
        return LocalDate.now();
    }

    // ---------------------------------------------------------------- figures

    static BigDecimal expenseTotal(Company c, Predicate<Expense> p) {
        return c.expenses.values().stream().filter(p).map(Expense::value).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    static BigDecimal incomeTotal(Company c, Predicate<Income> p) {
        return c.incomes.values().stream().filter(p).map(Income::total).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    static BigDecimal paymentTotal(Company c, Predicate<Payment> p) {
        return c.payments.values().stream().filter(p).map(x -> x.value).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /** The seven days, Sunday to Saturday, of the week that holds the given day. */
    static List<LocalDate> weekOf(LocalDate day) {
        LocalDate sunday = day.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
        List<LocalDate> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) days.add(sunday.plusDays(i));
        return days;
    }

    /** Years that have payments, newest first. */
    static List<Integer> paymentYears(Company c) {
        TreeSet<Integer> years = new TreeSet<>();
        c.payments.values().forEach(p -> years.add(p.date.getYear()));
        return new ArrayList<>(years.descendingSet());
    }

    /**
     * Years that have an opening balance, newest first: from the year after the first year with
     * payments or expenses up to this year.
     */
    static List<Integer> openingBalanceYears(Company c) {
        TreeSet<Integer> data = dataYears(c);
        List<Integer> years = new ArrayList<>();
        if (data.isEmpty()) return years;
        for (int y = today().getYear(); y > data.first(); y--) years.add(y);
        return years;
    }

    private static TreeSet<Integer> dataYears(Company c) {
        TreeSet<Integer> years = new TreeSet<>();
        c.payments.values().forEach(p -> years.add(p.date.getYear()));
        c.expenses.values().forEach(e -> years.add(e.date.getYear()));
        return years;
    }

    /** The year a list shows when the app asks for year "": this year if listed, else the newest. */
    static int defaultYear(List<Integer> years) {
        int current = today().getYear();
        return years.isEmpty() || years.contains(current) ? current : years.get(0);
    }

    /**
     * An employee's opening balance for a year: what he was left with at the end of the year
     * before, i.e. that year's opening balance plus its adjustment plus the payments he got
     * minus the expenses he made; 0 up to the first year with payments or expenses.
     */
    BigDecimal openingBalance(Company c, int employeeId, int year) {
        TreeSet<Integer> data = dataYears(c);
        BigDecimal balance = BigDecimal.ZERO;
        if (data.isEmpty()) return balance;
        for (int y = data.first(); y < year; y++) {
            int yy = y;
            balance = balance.add(adjustment(c, employeeId, yy))
                    .add(paymentTotal(c, p -> p.employeeId == employeeId && p.date.getYear() == yy))
                    .subtract(expenseTotal(c, e -> e.employeeId == employeeId && e.date.getYear() == yy));
        }
        return balance;
    }

    private static BigDecimal adjustment(Company c, int employeeId, int year) {
        for (OpeningBalance ob : c.openingBalances.values()) {
            if (ob.employeeId == employeeId && ob.year == year) return ob.edited;
        }
        return BigDecimal.ZERO;
    }

    /** The opening-balance row of one employee and year, made on first use (its id is the row id). */
    OpeningBalance openingBalanceRow(Company c, int employeeId, int year) {
        for (OpeningBalance ob : c.openingBalances.values()) {
            if (ob.employeeId == employeeId && ob.year == year) return ob;
        }
        OpeningBalance ob = new OpeningBalance();
        ob.id = nextId("opening_balance");
        ob.employeeId = employeeId;
        ob.year = year;
        c.openingBalances.put(ob.id, ob);
        return ob;
    }
}
