// Local in-memory stand-in for the app's REST backend; not the real server.
// Api: every endpoint the app calls (ApiService plus the three absolute URLs): it reads the
// request bodies, changes the Store and answers the JSON shapes of the app's model classes.
package backend;

import backend.Store.Category;
import backend.Store.Company;
import backend.Store.Employee;
import backend.Store.Expense;
import backend.Store.Fail;
import backend.Store.Group;
import backend.Store.Income;
import backend.Store.Item;
import backend.Store.OpeningBalance;
import backend.Store.Payment;
import backend.Store.Service;
import backend.Store.Todo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Api {

    /** One request as the server saw it; company, me and args are filled in on the way. */
    static final class Req {
        final String method, path, body;
        final Map<String, String> query, headers;
        Company company;
        Employee me;
        String[] args = new String[0];
        private JsonObject json;

        Req(String method, String path, Map<String, String> query, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        String q(String name) {
            return query.get(name);
        }

        JsonObject json() {
            if (json == null) {
                try {
                    JsonElement e = body.isBlank() ? new JsonObject() : JsonParser.parseString(body);
                    if (!e.isJsonObject()) throw new Fail(400, "The body must be a JSON object");
                    json = e.getAsJsonObject();
                } catch (com.google.gson.JsonParseException ex) {
                    throw new Fail(400, "The body is not valid JSON");
                }
            }
            return json;
        }

        /** The object under the body's wrapper key, e.g. "expenses_transaction". */
        JsonObject wrapped(String key) {
            JsonElement e = json().get(key);
            if (e == null || !e.isJsonObject()) throw new Fail(422, key + " is missing");
            return e.getAsJsonObject();
        }
    }

    private interface Handler { JsonElement handle(Req r); }

    private record Route(String method, Pattern path, Handler handler) {}

    private record Page<T>(List<T> items, int page, int size, int total, int pages) {}

    private static final int PAGE_SIZE = 30;
    private static final String LOGIN_PATH = "/auth/token.json";

    private final Store store;
    private final String baseUrl;
    private final List<Route> routes = new ArrayList<>();

    Api(Store store, String baseUrl) {
        this.store = store;
        this.baseUrl = baseUrl;

        route("POST", LOGIN_PATH, this::login);
        route("GET", "/api/v5/SmallBusinessHome", this::home);
        route("GET", "/api/v5/subordinates_and_me", this::subordinatesAndMe);

        route("GET", "/api/v5/expenses/categories", this::categories);
        route("POST", "/api/v5/expenses/categories", this::addCategory);
        route("GET", "/api/v5/expenses/categories/(\\d+)", this::categoryDetails);
        route("PATCH", "/api/v5/expenses/categories/(\\d+)/edit", this::editCategory);
        route("DELETE", "/api/v5/expenses/category/(\\d+)", this::deleteCategory);
        route("GET", "/api/v5/expenses/category_item/(\\d+)", this::itemDetails);
        route("POST", "/api/v5/expenses/category_item", this::addItem);
        route("PATCH", "/api/v5/expenses/category_item/(\\d+)/edit", this::editItem);
        route("DELETE", "/api/v5/expenses/item/(\\d+)", this::deleteItem);
        route("GET", "/api/v5/expenses/products", r -> services(r, "product"));

        route("GET", "/api/v5/expenses", this::expenses);
        route("GET", "/api/v5/expenses/expenses_group_by\\.json", this::expensesGrouped);
        route("POST", "/api/v5/expenses", this::addExpense);
        route("GET", "/api/v5/expenses/(\\d+)", this::expenseDetails);
        route("PATCH", "/api/v5/expenses/(\\d+)/edit", this::editExpense);
        route("DELETE", "/api/v5/expenses/(\\d+)", this::deleteExpense);
        route("GET", "/api/v5/expenses/expenses_category_graph", this::categoriesGraph);
        route("GET", "/api/v5/expenses/expenses_graph/([^/]+)", this::expensesWeekGraph);
        route("GET", "/api/v5/expenses/expenses_monthly_graph", this::expensesMonthlyGraph);

        route("GET", "/def/services_groups\\.json", this::groups);
        route("POST", "/def/services_groups\\.json", this::addGroup);
        route("GET", "/def/services_groups/(\\d+)\\.json", this::groupDetails);
        route("PATCH", "/def/services_groups/(\\d+)\\.json", this::editGroup);
        route("DELETE", "/def/services_groups/(\\d+)\\.json", this::deleteGroup);
        route("POST", "/def/services_groups/(\\d+)/services\\.json", this::addService);
        route("GET", "/def/services_groups/(\\d+)/services/(\\d+)\\.json", this::serviceDetails);
        route("PATCH", "/def/services_groups/(\\d+)/services/(\\d+)\\.json", this::editService);
        route("DELETE", "/def/services_groups/(\\d+)/services/(\\d+)\\.json", this::deleteService);
        route("GET", "/def/all_services", r -> services(r, "def_service"));

        route("GET", "/incomes/incomes_group_by\\.json", this::incomesGrouped);
        route("POST", "/incomes\\.json", this::addIncome);
        route("GET", "/incomes/incomes_daily_graph", this::incomesWeekGraph);
        route("GET", "/incomes/incomes_monthly_graph", this::incomesMonthlyGraph);
        route("GET", "/incomes/incomes_expenses_graph", this::incomesExpensesGraph);
        route("GET", "/incomes/(\\d+)\\.json", this::incomeDetails);
        route("PATCH", "/incomes/(\\d+)\\.json", this::editIncome);
        route("DELETE", "/incomes/(\\d+)\\.json", this::deleteIncome);

        route("GET", "/api/v5/payments", this::payments);
        route("GET", "/api/v5/payment/years", r -> years(Store.paymentYears(r.company)));
        route("POST", "/api/v5/payment", this::addPayment);
        route("GET", "/api/v5/payment/(\\d+)", this::paymentDetails);
        route("PATCH", "/api/v5/payment/(\\d+)/edit", this::editPayment);
        route("DELETE", "/api/v5/payment/(\\d+)", this::deletePayment);
        route("GET", "/api/v5/opening_balances", this::openingBalances);
        route("GET", "/api/v5/opening_balances/years", r -> years(Store.openingBalanceYears(r.company)));
        route("PATCH", "/api/v5/opening_balances/(\\d+)/update", this::updateOpeningBalance);

        route("GET", "/api/v4/todolist/todos_group_by", this::todos);
        route("POST", "/api/v4/todolist/new_todo\\.json", this::addTodo);
        route("PATCH", "/api/v4/todolist/edit_todo/(\\d+)\\.json", this::editTodo);
        route("DELETE", "/todolist/todos/(\\d+)\\.json", this::deleteTodo);
    }

    private void route(String method, String regex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(regex), handler));
    }

    // ================================================================ dispatch

    /** A call to {company}.vendor.example: every path but sign-in needs the user's token. */
    JsonElement companyCall(String domain, Req r) {
        r.company = store.company(domain);
        if (r.company == null) throw new Fail(404, "not found");
        if (!(r.method.equals("POST") && r.path.equals(LOGIN_PATH))) {
            r.me = store.authenticate(r.company, r.headers.get("x-user-email"), r.headers.get("x-user-token"));
        }
        for (Route route : routes) {
            Matcher m = route.path.matcher(r.path);
            if (route.method.equals(r.method) && m.matches()) {
                r.args = new String[m.groupCount()];
                for (int i = 0; i < r.args.length; i++) r.args[i] = m.group(i + 1);
                return route.handler.handle(r);
            }
        }
        throw new Fail(404, "not found");
    }

    /** The company lookup on the public host: GET /api/accounts/{name}. */
    JsonElement publicCall(Req r) {
        Matcher m = Pattern.compile("/api/accounts/([^/]+)").matcher(r.path);
        if (!r.method.equals("GET") || !m.matches()) throw new Fail(404, "not found");
        Company c = store.company(m.group(1).trim());
        if (c == null) return obj("data", obj("found", false, "errors", "Company not found"));
        return obj("data", obj("found", true, "subdomain", c.domain, "errors", null,
                "appearances", null, "company", null, "terms", null));
    }

    /** Countries and company registration on the admin host. */
    JsonElement adminCall(Req r) {
        String p = r.path;
        if (r.method.equals("GET") && p.equals("/api/v1/small_business/countries")) return countries(false);
        if (r.method.equals("GET") && p.equals("/api/v1/small_business/translated_countries")) return countries(true);
        if (r.method.equals("POST") && p.equals("/api/v1/small_business/create_company")) return register(r);
        throw new Fail(404, "not found");
    }

    // ================================================================ register, sign-in, home

    private static final String[][] COUNTRIES = {
            {"EG", "Egypt", "\u0645\u0635\u0631"},
            {"SA", "Saudi Arabia", "\u0627\u0644\u0633\u0639\u0648\u062f\u064a\u0629"},
            {"AE", "United Arab Emirates", "\u0627\u0644\u0625\u0645\u0627\u0631\u0627\u062a \u0627\u0644\u0639\u0631\u0628\u064a\u0629 \u0627\u0644\u0645\u062a\u062d\u062f\u0629"},
            {"JO", "Jordan", "\u0627\u0644\u0623\u0631\u062f\u0646"},
            {"KW", "Kuwait", "\u0627\u0644\u0643\u0648\u064a\u062a"},
            {"QA", "Qatar", "\u0642\u0637\u0631"},
            {"BH", "Bahrain", "\u0627\u0644\u0628\u062d\u0631\u064a\u0646"},
            {"OM", "Oman", "\u0639\u0645\u0627\u0646"},
            {"LB", "Lebanon", "\u0644\u0628\u0646\u0627\u0646"},
            {"MA", "Morocco", "\u0627\u0644\u0645\u063a\u0631\u0628"},
            {"US", "United States", "\u0627\u0644\u0648\u0644\u0627\u064a\u0627\u062a \u0627\u0644\u0645\u062a\u062d\u062f\u0629"},
            {"GB", "United Kingdom", "\u0627\u0644\u0645\u0645\u0644\u0643\u0629 \u0627\u0644\u0645\u062a\u062d\u062f\u0629"},
            {"DE", "Germany", "\u0623\u0644\u0645\u0627\u0646\u064a\u0627"},
    };

    private JsonElement countries(boolean translated) {
        JsonArray list = new JsonArray();
        for (String[] c : COUNTRIES) list.add(obj("code", c[0], "country_name", translated ? c[2] : c[1]));
        return obj("countries", list);
    }

    private static final Pattern DOMAIN = Pattern.compile("[a-z0-9][a-z0-9-]*");

    private JsonElement register(Req r) {
        JsonObject b = r.wrapped("small_business_company");
        List<String> errors = new ArrayList<>();
        String domain = text(b, "domain");
        if (domain == null) {
            errors.add("Domain can't be blank");
        } else {
            domain = domain.toLowerCase();
            if (!DOMAIN.matcher(domain).matches()) errors.add("Domain may only hold letters, digits and dashes");
            else if (domain.equals("public") || domain.equals("admin") || store.company(domain) != null) {
                errors.add("Domain has already been taken");
            }
        }
        String country = need(b, "country", "Country", errors);
        String first = need(b, "employee_first_name", "First name", errors);
        String family = need(b, "employee_family_name", "Family name", errors);
        String username = need(b, "employee_id", "User name", errors);
        String mobile = need(b, "employee_work_mobile", "Mobile", errors);
        String email = need(b, "employee_work_email", "Email", errors);
        if (email != null && !email.matches("[^@\\s]+@[^@\\s]+")) errors.add("Email is not valid");
        String password = need(b, "employee_password", "Password", errors);
        if (password != null && !password.equals(str(b, "employee_Password_confirmation"))) {
            errors.add("Password confirmation doesn't match Password");
        }
        LocalDate birth = Store.parseDate(str(b, "employee_birth_date"));
        if (birth == null) errors.add("Birth date is not valid");
        fail(errors);
        Company c = store.addCompany(domain, domain, country);
        store.addEmployee(c, first, family, username, email, password, mobile, birth, true, null);
        return message("Company created successfully");
    }

    private JsonElement login(Req r) {
        JsonObject b = r.json();
        String email = str(b, "email");
        String token = store.signIn(r.company, email, str(b, "password"));
        Employee e = store.employeeByEmail(r.company, email);
        return obj("user", obj("authentication_token", token, "email", e.email, "id", e.id, "is_admin", false,
                        "is_changed_password", true, "login_first_time", false),
                "employee", employeeJson(e),
                "mobile_language", new JsonArray(),
                "page_categories", new JsonArray(),
                "notifications_counter", 0);
    }

    private JsonObject employeeJson(Employee e) {
        Employee boss = e.managerId == null ? null : e.company.employees.get(e.managerId);
        return obj("id", e.id, "account_id", e.company.id, "employee_id", e.username,
                "first_name", e.firstName, "middle_name", "", "family_name", e.familyName,
                "birth_date", e.birthDate == null ? null : e.birthDate.toString(),
                "contact_work_mobile", e.mobile, "avatar_mobile", null, "is_sick", false,
                "pb_small_business_manager", e.manager,
                "permissions", new JsonArray(), "permissions_ids", new JsonArray(),
                "direct_manager_data", boss == null ? null : obj("id", boss.id, "name", boss.fullName(),
                        "avatar", null, "contact_work_email", boss.email, "contact_work_mobile", boss.mobile));
    }

    private JsonElement home(Req r) {
        Company c = r.company;
        int y = Store.today().getYear();
        return obj("income", Store.incomeTotal(c, i -> i.date.getYear() == y).doubleValue(),
                "total_expenses", Store.expenseTotal(c, e -> e.date.getYear() == y).doubleValue(),
                "total_payment", Store.paymentTotal(c, p -> p.date.getYear() == y).doubleValue(),
                "year", String.valueOf(y));
    }

    private JsonElement subordinatesAndMe(Req r) {
        JsonArray data = new JsonArray();
        for (Employee e : store.subordinatesAndMe(r.me)) {
            data.add(obj("id", String.valueOf(e.id), "type", "employee", "attributes", obj("full_name", e.fullName())));
        }
        return obj("data", data);
    }

    // ================================================================ categories and items

    private JsonElement categories(Req r) {
        JsonArray data = new JsonArray();
        for (Category cat : r.company.categories.values()) {
            data.add(obj("id", String.valueOf(cat.id), "type", "expenses_category", "attributes",
                    obj("name", cat.name, "icon", fileUrl(cat.logo), "items", itemsOf(r.company, cat.id))));
        }
        return obj("data", data);
    }

    private JsonElement categoryDetails(Req r) {
        Category cat = find(r.company.categories, r.args[0], "Category");
        return obj("id", cat.id, "name", cat.name, "icon", fileUrl(cat.logo), "items", itemsOf(r.company, cat.id));
    }

    private JsonElement addCategory(Req r) {
        Category cat = new Category();
        readCategory(r, cat);
        cat.id = store.nextId("category");
        r.company.categories.put(cat.id, cat);
        return message("Category added");
    }

    private JsonElement editCategory(Req r) {
        readCategory(r, find(r.company.categories, r.args[0], "Category"));
        return message("Category updated");
    }

    /** Name always; the logo only when sent as a data URI (otherwise the old one stays). */
    private void readCategory(Req r, Category cat) {
        JsonObject b = r.wrapped("expenses_category");
        List<String> errors = new ArrayList<>();
        String name = need(b, "name", "Name", errors);
        fail(errors);
        cat.name = name;
        String logo = str(b, "logo");
        if (Store.isDataUri(logo)) cat.logo = store.saveImage(logo);
    }

    private JsonElement deleteCategory(Req r) {
        Category cat = find(r.company.categories, r.args[0], "Category");
        if (r.company.items.values().stream().anyMatch(i -> i.categoryId == cat.id)) {
            throw new Fail(422, "The category still has items; delete them first");
        }
        r.company.categories.remove(cat.id);
        return message("Category deleted");
    }

    private JsonArray itemsOf(Company c, int categoryId) {
        JsonArray items = new JsonArray();
        c.items.values().stream().filter(i -> i.categoryId == categoryId).forEach(i -> items.add(itemJson(i)));
        return items;
    }

    private JsonObject itemJson(Item i) {
        return obj("id", i.id, "name", i.name, "code", i.code, "icon", fileUrl(i.logo));
    }

    private JsonElement itemDetails(Req r) {
        return itemJson(find(r.company.items, r.args[0], "Item"));
    }

    private JsonElement addItem(Req r) {
        Item item = new Item();
        readItem(r, item);
        item.id = store.nextId("item");
        r.company.items.put(item.id, item);
        return message("Item added");
    }

    private JsonElement editItem(Req r) {
        readItem(r, find(r.company.items, r.args[0], "Item"));
        return message("Item updated");
    }

    private void readItem(Req r, Item item) {
        JsonObject b = r.wrapped("item");
        List<String> errors = new ArrayList<>();
        Integer categoryId = toInt(str(b, "category_id"));
        if (categoryId == null || !r.company.categories.containsKey(categoryId)) errors.add("Category does not exist");
        String name = need(b, "name", "Name", errors);
        fail(errors);
        item.categoryId = categoryId;
        item.name = name;
        item.code = text(b, "code") == null ? "" : text(b, "code");
        String logo = str(b, "logo");
        if (Store.isDataUri(logo)) item.logo = store.saveImage(logo);
    }

    private JsonElement deleteItem(Req r) {
        Item item = find(r.company.items, r.args[0], "Item");
        if (r.company.expenses.values().stream().anyMatch(e -> e.itemId == item.id)) {
            throw new Fail(422, "The item is used by expenses");
        }
        r.company.items.remove(item.id);
        return message("Item deleted");
    }

    // ================================================================ expenses

    private JsonElement expenses(Req r) {
        Page<Expense> p = page(matchingExpenses(r, null), r, PAGE_SIZE);
        JsonArray data = new JsonArray();
        for (Expense e : p.items) {
            data.add(obj("id", String.valueOf(e.id), "type", "expenses_transaction",
                    "attributes", expenseAttributes(r.company, e)));
        }
        return paged(data, p, r);
    }

    /** Grouped by day, newest first: group_name (yyyy-MM-dd), expenses_of_day (sum), grouping. */
    private JsonElement expensesGrouped(Req r) {
        boolean onlyMine = "true".equalsIgnoreCase(r.q("only_my_expenses"));
        Map<LocalDate, List<Expense>> byDay = groupBy(matchingExpenses(r, onlyMine ? r.me.id : null), e -> e.date);
        Page<Map.Entry<LocalDate, List<Expense>>> p = page(new ArrayList<>(byDay.entrySet()), r, PAGE_SIZE);
        JsonArray data = new JsonArray();
        for (Map.Entry<LocalDate, List<Expense>> day : p.items) {
            JsonArray grouping = new JsonArray();
            BigDecimal sum = BigDecimal.ZERO;
            for (Expense e : day.getValue()) {
                JsonObject g = obj("id", e.id);
                expenseAttributes(r.company, e).entrySet().forEach(x -> g.add(x.getKey(), x.getValue()));
                grouping.add(g);
                sum = sum.add(e.value());
            }
            data.add(obj("group_name", day.getKey().toString(), "expenses_of_day", Store.money(sum), "grouping", grouping));
        }
        return paged(data, p, r);
    }

    /** Newest first; search = case-insensitive part of the name, description, category or product. */
    private List<Expense> matchingExpenses(Req r, Integer employeeId) {
        Company c = r.company;
        String search = r.q("search") == null ? "" : r.q("search").trim().toLowerCase();
        List<Expense> list = new ArrayList<>();
        for (Expense e : c.expenses.values()) {
            if (employeeId != null && e.employeeId != employeeId) continue;
            Item item = c.items.get(e.itemId);
            String text = String.join("\n", item.name, e.description == null ? "" : e.description,
                    c.categories.get(item.categoryId).name, c.services.get(e.productId).name).toLowerCase();
            if (text.contains(search)) list.add(e);
        }
        list.sort(Comparator.comparing((Expense e) -> e.date).thenComparing(e -> e.id).reversed());
        return list;
    }

    /** The listing attributes; "items" is the expense's one item and "name" its name. */
    private JsonObject expenseAttributes(Company c, Expense e) {
        Item item = c.items.get(e.itemId);
        Service product = c.services.get(e.productId);
        Employee emp = c.employees.get(e.employeeId);
        return obj("category", expenseCategory(c, item), "date", e.date.toString(), "description", e.description,
                "images", images(e.photo), "employee", obj("id", emp.id, "name", emp.fullName()),
                "invoce-number", e.invoiceNo, "name", item.name, "product", obj("id", product.id, "name", product.name),
                "value", Store.money(e.value()), "quantity", e.quantity.intValue());
    }

    private JsonObject expenseCategory(Company c, Item item) {
        Category cat = c.categories.get(item.categoryId);
        return obj("icon", fileUrl(cat.logo), "id", cat.id, "items", itemJson(item), "name", cat.name);
    }

    private JsonElement images(Integer photo) {
        String url = fileUrl(photo);
        return url == null ? JsonNull.INSTANCE : obj("image_large", url, "image_medium", url, "image_thumb", url);
    }

    private JsonElement expenseDetails(Req r) {
        Company c = r.company;
        Expense e = find(c.expenses, r.args[0], "Expense");
        Item item = c.items.get(e.itemId);
        Service product = c.services.get(e.productId);
        Employee emp = c.employees.get(e.employeeId);
        return obj("id", e.id, "category", expenseCategory(c, item), "date", e.date.toString(),
                "description", e.description == null ? "" : e.description, "invoce_number", e.invoiceNo,
                "images", images(e.photo), "name", item.name, "product", obj("id", product.id, "name", product.name),
                "value", Store.money(e.value()), "quantity", Store.money(e.quantity),
                "unit_price", Store.money(e.unitPrice),
                "employee", obj("id", String.valueOf(emp.id), "name", emp.fullName()));
    }

    private JsonElement addExpense(Req r) {
        Expense e = new Expense();
        readExpense(r, e, true);
        e.id = store.nextId("expense");
        r.company.expenses.put(e.id, e);
        return message("Expense added");
    }

    private JsonElement editExpense(Req r) {
        readExpense(r, find(r.company.expenses, r.args[0], "Expense"), false);
        return message("Expense updated");
    }

    /** value = quantity x unit_price; employee_id "" = the signed-in employee. */
    private void readExpense(Req r, Expense e, boolean isNew) {
        Company c = r.company;
        JsonObject b = r.wrapped("expenses_transaction");
        List<String> errors = new ArrayList<>();
        LocalDate date = date(b, "date", "Date", errors);
        Integer categoryId = toInt(str(b, "expenses_category_id"));
        Item item = c.items.get(toInt(str(b, "item_id")));
        if (categoryId == null || !c.categories.containsKey(categoryId)) errors.add("Category does not exist");
        else if (item == null) errors.add("Category item does not exist");
        else if (item.categoryId != categoryId) errors.add("The item is not in that category");
        Integer productId = toInt(str(b, "product_id"));
        if (productId == null || !c.services.containsKey(productId)) errors.add("Product does not exist");
        BigDecimal quantity = wholePositive(b, "quantity", "Quantity", errors);
        BigDecimal unitPrice = amount(b, "unit_price", "Unit price", false, errors);
        Employee emp = employee(r, b, errors);
        String invoice = text(b, "invoce_no");
        if (invoice != null && toInt(invoice) == null) errors.add("Invoice number is not valid");
        fail(errors);
        e.date = date;
        e.itemId = item.id;
        e.productId = productId;
        e.quantity = quantity;
        e.unitPrice = unitPrice;
        e.employeeId = emp.id;
        e.invoiceNo = invoice == null ? null : toInt(invoice);
        e.description = text(b, "description");
        // New: a data URI is the attachment. Edit: no "photo" key keeps it, "" removes it.
        if (b.has("photo") || isNew) {
            String photo = str(b, "photo");
            if (Store.isDataUri(photo)) e.photo = store.saveImage(photo);
            else if (photo == null || photo.isEmpty()) e.photo = null;
        }
    }

    private JsonElement deleteExpense(Req r) {
        Expense e = find(r.company.expenses, r.args[0], "Expense");
        r.company.expenses.remove(e.id);
        return message("Expense deleted");
    }

    /** This year's expenses per category (categories with expenses this year). */
    private JsonElement categoriesGraph(Req r) {
        Company c = r.company;
        int y = Store.today().getYear();
        JsonArray data = new JsonArray();
        for (Category cat : c.categories.values()) {
            boolean any = c.expenses.values().stream()
                    .anyMatch(e -> e.date.getYear() == y && c.items.get(e.itemId).categoryId == cat.id);
            BigDecimal total = Store.expenseTotal(c, e -> e.date.getYear() == y && c.items.get(e.itemId).categoryId == cat.id);
            if (any) data.add(obj("category", cat.name, "total", total.doubleValue()));
        }
        return obj("data", data);
    }

    private JsonElement expensesWeekGraph(Req r) {
        LocalDate day = Store.parseDate(r.args[0]);
        if (day == null) throw new Fail(422, "Date is not valid");
        return obj("data", week(day, d -> Store.expenseTotal(r.company, e -> e.date.equals(d))));
    }

    private JsonElement expensesMonthlyGraph(Req r) {
        int y = year(r.q("year"));
        JsonArray data = new JsonArray();
        for (int m = 1; m <= 12; m++) {
            int mm = m;
            BigDecimal total = Store.expenseTotal(r.company, e -> e.date.getYear() == y && e.date.getMonthValue() == mm);
            data.add(obj("month", Store.MONTHS[m - 1], "total", total.doubleValue()));
        }
        return obj("data", data);
    }

    private JsonArray week(LocalDate day, Function<LocalDate, BigDecimal> total) {
        JsonArray data = new JsonArray();
        for (LocalDate d : Store.weekOf(day)) data.add(obj("date", d.toString(), "total", total.apply(d).doubleValue()));
        return data;
    }

    // ================================================================ product groups and products

    private JsonElement groups(Req r) {
        List<Group> all = new ArrayList<>(r.company.groups.values());
        // The app asks without a page: then every group comes on one page.
        Page<Group> p = page(all, r, r.q("page") == null ? Math.max(PAGE_SIZE, all.size()) : PAGE_SIZE);
        JsonArray data = new JsonArray();
        for (Group g : p.items) {
            data.add(obj("id", String.valueOf(g.id), "name", g.name, "description", g.description,
                    "image_url", fileUrl(g.photo)));
        }
        return paged(data, p, r);
    }

    private JsonElement groupDetails(Req r) {
        Group g = find(r.company.groups, r.args[0], "Product group");
        JsonArray services = new JsonArray();
        for (Service s : r.company.services.values()) {
            if (s.groupId == g.id) {
                services.add(obj("id", s.id, "name", s.name, "description", s.description, "image", fileUrl(s.photo)));
            }
        }
        return obj("data", obj("id", g.id, "name", g.name, "description", g.description,
                "created_at", g.createdAt, "updated_at", g.updatedAt, "second_language", null,
                "url", baseUrl + "/def/services_groups/" + g.id + ".json", "image_url", fileUrl(g.photo),
                "services", services));
    }

    private JsonElement addGroup(Req r) {
        Group g = new Group();
        JsonObject b = r.wrapped("def_services_group");
        requireName(b);
        g.id = store.nextId("group");
        g.createdAt = Store.now();
        setGroup(g, b, true);
        r.company.groups.put(g.id, g);
        return message("Product group added");
    }

    private JsonElement editGroup(Req r) {
        Group g = find(r.company.groups, r.args[0], "Product group");
        JsonObject b = r.wrapped("def_services_group");
        requireName(b);
        setGroup(g, b, false);
        return message("Product group updated");
    }

    private void setGroup(Group g, JsonObject b, boolean isNew) {
        g.name = text(b, "name");
        g.description = str(b, "description") == null ? "" : str(b, "description");
        g.updatedAt = Store.now();
        g.photo = photo(g.photo, b, isNew);
    }

    private JsonElement deleteGroup(Req r) {
        Group g = find(r.company.groups, r.args[0], "Product group");
        if (r.company.services.values().stream().anyMatch(s -> s.groupId == g.id)) {
            throw new Fail(422, "The product group still has products; delete them first");
        }
        r.company.groups.remove(g.id);
        return message("Product group deleted");
    }

    private JsonElement serviceDetails(Req r) {
        Service s = service(r);
        return obj("data", obj("id", s.id, "name", s.name, "description", s.description, "image", fileUrl(s.photo)));
    }

    private JsonElement addService(Req r) {
        Group g = find(r.company.groups, r.args[0], "Product group");
        JsonObject b = r.wrapped("def_service");
        requireName(b);
        Service s = new Service();
        s.id = store.nextId("service");
        s.groupId = g.id;
        s.createdAt = Store.now();
        setService(s, b, true);
        r.company.services.put(s.id, s);
        return serviceSaved(s);
    }

    private JsonElement editService(Req r) {
        Service s = service(r);
        JsonObject b = r.wrapped("def_service");
        requireName(b);
        setService(s, b, false);
        return serviceSaved(s);
    }

    private void setService(Service s, JsonObject b, boolean isNew) {
        s.name = text(b, "name");
        s.description = str(b, "description") == null ? "" : str(b, "description");
        s.updatedAt = Store.now();
        s.photo = photo(s.photo, b, isNew);
    }

    private JsonElement serviceSaved(Service s) {
        return obj("data", obj("id", s.id, "def_services_groups_id", s.groupId, "name", s.name,
                "description", s.description, "image", fileUrl(s.photo), "second_language", null,
                "created_at", s.createdAt, "updated_at", s.updatedAt,
                "url", baseUrl + "/def/services_groups/" + s.groupId + "/services/" + s.id + ".json"));
    }

    private JsonElement deleteService(Req r) {
        Service s = service(r);
        Company c = r.company;
        if (c.expenses.values().stream().anyMatch(e -> e.productId == s.id)
                || c.incomes.values().stream().anyMatch(i -> i.serviceId == s.id)) {
            throw new Fail(422, "The product is used by expenses or incomes");
        }
        c.services.remove(s.id);
        return message("Product deleted");
    }

    /** The product {args[1]} of the group {args[0]}. */
    private Service service(Req r) {
        Group g = find(r.company.groups, r.args[0], "Product group");
        Service s = find(r.company.services, r.args[1], "Product");
        if (s.groupId != g.id) throw new Fail(404, "Product not found");
        return s;
    }

    /** Every product of every group (expense products and income products alike). */
    private JsonElement services(Req r, String type) {
        JsonArray data = new JsonArray();
        for (Service s : r.company.services.values()) {
            data.add(obj("id", String.valueOf(s.id), "type", type,
                    "attributes", obj("name", s.name, "icon", fileUrl(s.photo))));
        }
        return obj("data", data);
    }

    /** photo: a data URI replaces; "" keeps (nothing on a new record); absent or null removes. */
    private Integer photo(Integer current, JsonObject b, boolean isNew) {
        String photo = str(b, "photo");
        if (Store.isDataUri(photo)) return store.saveImage(photo);
        if (photo == null) return null;
        return isNew ? null : current;
    }

    private static void requireName(JsonObject b) {
        List<String> errors = new ArrayList<>();
        need(b, "name", "Name", errors);
        fail(errors);
    }

    // ================================================================ incomes

    /** Grouped by day, newest first: group_name, incomes_of_day (sum of totals), grouping. */
    private JsonElement incomesGrouped(Req r) {
        Company c = r.company;
        List<Income> list = new ArrayList<>(c.incomes.values());
        list.sort(Comparator.comparing((Income i) -> i.date).thenComparing(i -> i.id).reversed());
        Map<LocalDate, List<Income>> byDay = groupBy(list, i -> i.date);
        Page<Map.Entry<LocalDate, List<Income>>> p = page(new ArrayList<>(byDay.entrySet()), r, PAGE_SIZE);
        JsonArray data = new JsonArray();
        for (Map.Entry<LocalDate, List<Income>> day : p.items) {
            JsonArray grouping = new JsonArray();
            BigDecimal sum = BigDecimal.ZERO;
            for (Income i : day.getValue()) {
                JsonObject g = obj("id", i.id);
                incomeAttributes(c, i).entrySet().forEach(x -> g.add(x.getKey(), x.getValue()));
                grouping.add(g);
                sum = sum.add(i.total());
            }
            data.add(obj("group_name", day.getKey().toString(), "incomes_of_day", Store.money(sum), "grouping", grouping));
        }
        return paged(data, p, r);
    }

    private JsonObject incomeAttributes(Company c, Income i) {
        Service s = c.services.get(i.serviceId);
        return obj("code", nz(i.code), "date", i.date.toString(), "describtion", nz(i.description),
                "quantity", Store.money(i.quantity), "total", Store.money(i.total()), "value", Store.money(i.value),
                "def_service", obj("id", String.valueOf(s.id), "name", s.name));
    }

    private JsonElement incomeDetails(Req r) {
        Income i = find(r.company.incomes, r.args[0], "Income");
        return obj("data", obj("id", String.valueOf(i.id), "type", "income", "attributes", incomeAttributes(r.company, i)));
    }

    private JsonElement addIncome(Req r) {
        Income i = new Income();
        readIncome(r, i);
        i.id = store.nextId("income");
        i.creatorId = r.me.id;
        i.createdAt = i.updatedAt;
        r.company.incomes.put(i.id, i);
        return incomeSaved(r.company, i);
    }

    private JsonElement editIncome(Req r) {
        Income i = find(r.company.incomes, r.args[0], "Income");
        readIncome(r, i);
        return incomeSaved(r.company, i);
    }

    /** total = quantity x value. */
    private void readIncome(Req r, Income i) {
        JsonObject b = r.wrapped("income");
        List<String> errors = new ArrayList<>();
        LocalDate date = date(b, "date", "Date", errors);
        Integer serviceId = toInt(str(b, "def_service_id"));
        if (serviceId == null || !r.company.services.containsKey(serviceId)) errors.add("Product does not exist");
        BigDecimal quantity = wholePositive(b, "quantity", "Quantity", errors);
        BigDecimal value = amount(b, "value", "Value", false, errors);
        fail(errors);
        i.date = date;
        i.serviceId = serviceId;
        i.quantity = quantity;
        i.value = value;
        i.code = text(b, "code");
        i.description = text(b, "describtion");
        i.updaterId = r.me.id;
        i.updatedAt = Store.now();
    }

    private JsonElement incomeSaved(Company c, Income i) {
        return obj("id", i.id, "account_id", c.id, "code", nz(i.code), "created_at", i.createdAt,
                "creator_id", i.creatorId, "date", i.date.toString(), "def_service_id", i.serviceId,
                "def_services_group_id", c.services.get(i.serviceId).groupId, "describtion", nz(i.description),
                "quantity", i.quantity.intValue(), "total", Store.money(i.total()), "updated_at", i.updatedAt,
                "updater_id", i.updaterId, "value", Store.money(i.value));
    }

    private JsonElement deleteIncome(Req r) {
        Income i = find(r.company.incomes, r.args[0], "Income");
        r.company.incomes.remove(i.id);
        return message("Income deleted");
    }

    private JsonElement incomesWeekGraph(Req r) {
        LocalDate day = Store.parseDate(r.q("date"));
        if (day == null) throw new Fail(422, "Date is not valid");
        return obj("data", week(day, d -> Store.incomeTotal(r.company, i -> i.date.equals(d))));
    }

    private JsonElement incomesMonthlyGraph(Req r) {
        int y = year(r.q("year"));
        JsonArray months = new JsonArray();
        for (int m = 1; m <= 12; m++) {
            int mm = m;
            BigDecimal total = Store.incomeTotal(r.company, i -> i.date.getYear() == y && i.date.getMonthValue() == mm);
            months.add(obj("month", Store.MONTHS[m - 1], "total", total.doubleValue()));
        }
        return obj("data", obj("year", y, "income_per_month", months));
    }

    private JsonElement incomesExpensesGraph(Req r) {
        int y = year(r.q("year"));
        JsonArray months = new JsonArray();
        for (int m = 1; m <= 12; m++) {
            int mm = m;
            BigDecimal income = Store.incomeTotal(r.company, i -> i.date.getYear() == y && i.date.getMonthValue() == mm);
            BigDecimal expenses = Store.expenseTotal(r.company, e -> e.date.getYear() == y && e.date.getMonthValue() == mm);
            months.add(obj("month", Store.MONTHS[m - 1], "total_expenses", expenses.doubleValue(),
                    "total_income", income.doubleValue()));
        }
        return obj("data", obj("year", y, "income_expenses_per_month", months));
    }

    // ================================================================ payments and opening balances

    /** One year (year "" = the selected year) grouped by month, newest first. */
    private JsonElement payments(Req r) {
        Company c = r.company;
        int y = blank(r.q("year")) ? Store.defaultYear(Store.paymentYears(c)) : year(r.q("year"));
        List<Payment> list = new ArrayList<>(c.payments.values());
        list.removeIf(p -> p.date.getYear() != y);
        list.sort(Comparator.comparing((Payment p) -> p.date).thenComparing(p -> p.id).reversed());
        Map<Integer, List<Payment>> byMonth = groupBy(list, p -> p.date.getMonthValue());
        Page<Map.Entry<Integer, List<Payment>>> page = page(new ArrayList<>(byMonth.entrySet()), r, PAGE_SIZE);
        JsonArray data = new JsonArray();
        for (Map.Entry<Integer, List<Payment>> month : page.items) {
            JsonArray payments = new JsonArray();
            BigDecimal sum = BigDecimal.ZERO;
            for (Payment p : month.getValue()) {
                Employee emp = c.employees.get(p.employeeId);
                payments.add(obj("id", p.id, "date", p.date.toString(), "name", p.name, "value", p.value.doubleValue(),
                        "employee", obj("id", String.valueOf(emp.id), "name", emp.fullName())));
                sum = sum.add(p.value);
            }
            data.add(obj("group_payments", sum.doubleValue(), "month", month.getKey(), "payments", payments));
        }
        return paged(data, page, r);
    }

    private JsonElement years(List<Integer> years) {
        int selected = Store.defaultYear(years);
        JsonArray list = new JsonArray();
        for (int y : years) list.add(obj("year", y, "selected", y == selected));
        return obj("years", list);
    }

    private JsonElement paymentDetails(Req r) {
        Payment p = find(r.company.payments, r.args[0], "Payment");
        Employee emp = r.company.employees.get(p.employeeId);
        return obj("id", p.id, "date", p.date.toString(), "name", p.name, "value", Store.money(p.value),
                "employee", obj("id", String.valueOf(emp.id), "name", emp.fullName()));
    }

    private JsonElement addPayment(Req r) {
        Payment p = new Payment();
        readPayment(r, p);
        p.id = store.nextId("payment");
        r.company.payments.put(p.id, p);
        return message("Payment added");
    }

    private JsonElement editPayment(Req r) {
        readPayment(r, find(r.company.payments, r.args[0], "Payment"));
        return message("Payment updated");
    }

    /** employee_id "" = the signed-in employee. */
    private void readPayment(Req r, Payment p) {
        JsonObject b = r.wrapped("payment");
        List<String> errors = new ArrayList<>();
        LocalDate date = date(b, "date", "Date", errors);
        String name = need(b, "name", "Name", errors);
        BigDecimal value = amount(b, "value", "Value", true, errors);
        Employee emp = employee(r, b, errors);
        fail(errors);
        p.date = date;
        p.name = name;
        p.value = value;
        p.employeeId = emp.id;
    }

    private JsonElement deletePayment(Req r) {
        Payment p = find(r.company.payments, r.args[0], "Payment");
        r.company.payments.remove(p.id);
        return message("Payment deleted");
    }

    /** One row per employee of the company for the year (year "" = the selected year). */
    private JsonElement openingBalances(Req r) {
        Company c = r.company;
        int y = blank(r.q("year")) ? Store.defaultYear(Store.openingBalanceYears(c)) : year(r.q("year"));
        Page<Employee> p = page(new ArrayList<>(c.employees.values()), r, PAGE_SIZE);
        JsonArray data = new JsonArray();
        for (Employee e : p.items) data.add(openingBalanceJson(c, store.openingBalanceRow(c, e.id, y)));
        return obj("data", data, "links", links(r, p),
                "meta", obj("current-page", p.page, "next-page", p.page < p.pages ? p.page + 1 : null,
                        "prev-page", p.page > 1 ? p.page - 1 : null, "total-count", p.total, "total-pages", p.pages));
    }

    /** new = opening + edited (the manager's adjustment); the previous year's totals beside them. */
    private JsonObject openingBalanceJson(Company c, OpeningBalance ob) {
        Employee emp = c.employees.get(ob.employeeId);
        int prev = ob.year - 1;
        BigDecimal opening = store.openingBalance(c, ob.employeeId, ob.year);
        return obj("id", String.valueOf(ob.id), "type", "small_business_opening_balance", "attributes", obj(
                "edited-opening-balance", Store.money(ob.edited),
                "employee", obj("id", emp.id, "name", emp.fullName()),
                "new-opening-balance", Store.money(opening.add(ob.edited)),
                "opening-balance", Store.money(opening),
                "previous-year-total-expenses", Store.money(Store.expenseTotal(c,
                        e -> e.employeeId == emp.id && e.date.getYear() == prev)),
                "previous-year-total-payment", Store.money(Store.paymentTotal(c,
                        p -> p.employeeId == emp.id && p.date.getYear() == prev))));
    }

    private JsonElement updateOpeningBalance(Req r) {
        OpeningBalance ob = find(r.company.openingBalances, r.args[0], "Opening balance");
        JsonObject b = r.wrapped("small_business_opening_balance");
        List<String> errors = new ArrayList<>();
        BigDecimal edited = Store.parseNumber(str(b, "edited_opening_balance"));
        if (edited == null) errors.add("Edited opening balance is not a number");
        fail(errors);
        ob.edited = edited;
        return obj("data", openingBalanceJson(r.company, ob));
    }

    // ================================================================ to-do

    /** The signed-in employee's tasks (his own and those assigned to him), grouped by due day. */
    private JsonElement todos(Req r) {
        List<Todo> mine = new ArrayList<>();
        for (Todo t : r.company.todos.values()) if (visible(r, t)) mine.add(t);
        mine.sort(Comparator.comparing((Todo t) -> t.due).thenComparing(t -> t.id));
        JsonArray data = new JsonArray();
        LocalDate today = Store.today();
        groupBy(mine, t -> t.due).forEach((day, tasks) -> {
            JsonArray list = new JsonArray();
            tasks.forEach(t -> list.add(taskJson(r.company, t)));
            data.add(obj("group_by", day.equals(today) ? "Today" : iso(day), "tasks", list));
        });
        return obj("data", data);
    }

    private boolean visible(Req r, Todo t) {
        return t.creatorId == r.me.id || (t.assignedToId != null && t.assignedToId == r.me.id);
    }

    private JsonObject taskJson(Company c, Todo t) {
        Employee to = t.assignedToId == null ? null : c.employees.get(t.assignedToId);
        return obj("id", t.id, "title", t.title, "done", t.done, "due_to", iso(t.due), "start_date", iso(t.start),
                "note", t.note, "progress", t.progress, "duration", null, "finished_date", t.finishedDate,
                "reminder_date", t.reminderDate, "pos_lat", t.posLat, "pos_long", t.posLong,
                "assigned_to", to == null ? null : obj("id", to.id, "full_name", to.fullName()),
                "category", null, "client", null, "group", null, "project", null, "task", null);
    }

    private JsonElement addTodo(Req r) {
        Todo t = new Todo();
        readTodo(r, t);
        t.id = store.nextId("todo");
        t.creatorId = r.me.id;
        r.company.todos.put(t.id, t);
        return taskJson(r.company, t);
    }

    /** Answers in the request's own shape, as the app parses it. */
    private JsonElement editTodo(Req r) {
        Todo t = todo(r);
        readTodo(r, t);
        return obj("reminder_date", t.reminderDate, "title", t.title, "category_id", null, "pos_lat", t.posLat,
                "phone_notification", "true".equals(str(r.json(), "phone_notification")),
                "finished_date", t.finishedDate, "group_id", null, "progress", t.progress, "file", "",
                "project_id", null, "due_date", iso(t.due), "pos_long", t.posLong, "popup", null,
                "assigned_to_id", t.assignedToId, "done", t.done, "client_id", null, "voice_note", null,
                "work_date", iso(t.start), "def_task_id", null, "note", t.note);
    }

    /** The body is not wrapped; due_date is required, work_date defaults to it. */
    private void readTodo(Req r, Todo t) {
        JsonObject b = r.json();
        List<String> errors = new ArrayList<>();
        String title = need(b, "title", "Title", errors);
        LocalDate due = date(b, "due_date", "Due date", errors);
        LocalDate start = text(b, "work_date") == null ? null : Store.parseDate(str(b, "work_date"));
        if (text(b, "work_date") != null && start == null) errors.add("Work date is not valid");
        Integer assignedTo = toInt(str(b, "assigned_to_id"));
        if (text(b, "assigned_to_id") != null && (assignedTo == null || !r.company.employees.containsKey(assignedTo))) {
            errors.add("Assigned employee does not exist");
        }
        Integer progress = text(b, "progress") == null ? Integer.valueOf(0) : toInt(str(b, "progress"));
        if (progress == null) errors.add("Progress is not valid");
        fail(errors);
        t.title = title;
        t.due = due;
        t.start = start != null ? start : (t.start != null ? t.start : due);
        if (assignedTo != null) t.assignedToId = assignedTo;
        t.progress = progress;
        t.done = "true".equals(str(b, "done"));
        t.note = str(b, "note");
        t.posLat = text(b, "pos_lat");
        t.posLong = text(b, "pos_long");
        t.reminderDate = text(b, "reminder_date");
        t.finishedDate = text(b, "finished_date");
    }

    private JsonElement deleteTodo(Req r) {
        Todo t = todo(r);
        r.company.todos.remove(t.id);
        return message("Task deleted");
    }

    private Todo todo(Req r) {
        Todo t = find(r.company.todos, r.args[0], "Task");
        if (!visible(r, t)) throw new Fail(404, "Task not found");
        return t;
    }

    private static String iso(LocalDate d) {
        return d + "T00:00:00.000Z";
    }

    // ================================================================ paging

    /** page = 1-based query parameter; pages = ceil(total / size). */
    private static <T> Page<T> page(List<T> all, Req r, int size) {
        Integer asked = toInt(r.q("page"));
        int page = asked == null || asked < 1 ? 1 : asked;
        int total = all.size();
        int pages = (total + size - 1) / size;
        int from = (int) Math.min(total, (long) (page - 1) * size);
        return new Page<>(all.subList(from, Math.min(total, from + size)), page, size, total, pages);
    }

    private JsonObject paged(JsonArray data, Page<?> p, Req r) {
        return obj("data", data, "links", links(r, p), "meta", obj("pagination", obj("current_page", p.page,
                "size", p.size, "total_count", p.total, "total_pages", p.pages)));
    }

    private JsonObject links(Req r, Page<?> p) {
        return obj("self", link(r, p.page), "first", link(r, 1), "last", link(r, Math.max(1, p.pages)),
                "next", p.page < p.pages ? link(r, p.page + 1) : null, "prev", p.page > 1 ? link(r, p.page - 1) : null);
    }

    private String link(Req r, int page) {
        StringBuilder sb = new StringBuilder(baseUrl).append(r.path).append("?page=").append(page);
        r.query.forEach((k, v) -> {
            if (!k.equals("page")) {
                sb.append('&').append(URLEncoder.encode(k, StandardCharsets.UTF_8))
                        .append('=').append(URLEncoder.encode(v, StandardCharsets.UTF_8));
            }
        });
        return sb.toString();
    }

    private static <T, K> Map<K, List<T>> groupBy(List<T> list, Function<T, K> key) {
        Map<K, List<T>> groups = new LinkedHashMap<>();
        for (T t : list) groups.computeIfAbsent(key.apply(t), k -> new ArrayList<>()).add(t);
        return groups;
    }

    // ================================================================ request values

    /** A member as text (numbers too); null if absent or JSON null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A member as trimmed text; null if absent, null or blank. */
    static String text(JsonObject o, String key) {
        String s = str(o, key);
        return blank(s) ? null : s.trim();
    }

    static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /** A whole number ("5", "5.0"); null otherwise. */
    static Integer toInt(String s) {
        BigDecimal n = Store.parseNumber(s);
        if (n == null) return null;
        try {
            return n.intValueExact();
        } catch (ArithmeticException ex) {
            return null;
        }
    }

    private static String need(JsonObject b, String key, String label, List<String> errors) {
        String v = text(b, key);
        if (v == null) errors.add(label + " can't be blank");
        return v;
    }

    private static LocalDate date(JsonObject b, String key, String label, List<String> errors) {
        LocalDate d = Store.parseDate(str(b, key));
        if (d == null) errors.add(label + " is not valid");
        return d;
    }

    private static BigDecimal wholePositive(JsonObject b, String key, String label, List<String> errors) {
        BigDecimal n = Store.parseNumber(str(b, key));
        if (n == null || n.signum() <= 0 || n.stripTrailingZeros().scale() > 0) {
            errors.add(label + " must be a whole number above 0");
        }
        return n;
    }

    private static BigDecimal amount(JsonObject b, String key, String label, boolean positive, List<String> errors) {
        BigDecimal n = Store.parseNumber(str(b, key));
        if (n == null || n.signum() < 0 || (positive && n.signum() == 0)) {
            errors.add(label + (positive ? " must be a number above 0" : " must be a number, 0 or more"));
        }
        return n;
    }

    /** employee_id, or the signed-in employee when it is "" or absent. */
    private static Employee employee(Req r, JsonObject b, List<String> errors) {
        String id = text(b, "employee_id");
        if (id == null) return r.me;
        Integer n = toInt(id);
        Employee e = n == null ? null : r.company.employees.get(n);
        if (e == null) errors.add("Employee does not exist");
        return e;
    }

    private static int year(String s) {
        if (blank(s)) return Store.today().getYear();
        Integer y = toInt(s);
        if (y == null || y < 1900 || y > 3000) throw new Fail(422, "Year is not valid");
        return y;
    }

    private static void fail(List<String> errors) {
        if (!errors.isEmpty()) throw new Fail(422, errors.toArray(new String[0]));
    }

    private static <T> T find(Map<Integer, T> map, String id, String what) {
        Integer n = toInt(id);
        T t = n == null ? null : map.get(n);
        if (t == null) throw new Fail(404, what + " not found");
        return t;
    }

    // ================================================================ JSON

    private String fileUrl(Integer n) {
        return n == null ? null : baseUrl + "/files/" + n + ".png";
    }

    private static JsonObject message(String text) {
        return obj("message", text);
    }

    /** obj("a", 1, "b", "x") = {"a":1,"b":"x"}; null values are written as null. */
    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.add((String) keysAndValues[i], json(keysAndValues[i + 1]));
        return o;
    }

    private static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement e) return e;
        if (v instanceof String s) return new JsonPrimitive(s);
        if (v instanceof Number n) return new JsonPrimitive(n);
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        throw new IllegalArgumentException("not JSON: " + v);
    }
}
