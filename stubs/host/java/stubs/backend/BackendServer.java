/*
 * Every request goes through one synchronized handler, so requests run one at a time, and they
 * share the in-memory maps with the test-facing methods. The handler routes on "METHOD path":
 * content pages, the upgrade check, the two registration calls and the checkout page come first,
 * and the other /v1 routes are reached only after the token resolves to an account. A points
 * purchase runs WithPoints, then ConfirmOtp, which takes the points, logs a transaction and
 * prepends a sale to the account's history. A card purchase runs WithCreditCard, then markPaid,
 * then ConfirmPayment, which issues the voucher once and returns that same sale on any later call.
 * Any RuntimeException raised while handling becomes a 500 reply with its text.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwsHeader;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SigningKeyResolverAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

/**
 * Stand-in for the app's backend (MyApp's base URL, https://api.service.example), which cannot be
 * had here. It answers the paths of api/AccountApi and api/UpgradeApi and the web screens'
 * /Content pages from the state in backend-data.json ({@link BackendData}), on a free loopback
 * port in the same JVM. The one-time codes a real backend would send by SMS are only logged
 * ("OTP for &lt;cell&gt;: &lt;code&gt;"), and the card payment service is a checkout that stays
 * unpaid until a test marks it paid.
 *
 * <p>Use from tests and the start:
 * <ul>
 * <li>{@link #start()} / {@link #start(String)}: load the data (default
 * {@value #DEFAULT_DATA}, else the given class-path resource) and listen on 127.0.0.1;</li>
 * <li>{@link #baseUrl()}: "http://127.0.0.1:&lt;port&gt;", the value for System property
 * "thanku.baseUrl";</li>
 * <li>{@link #data()}: the live state, to change flags, points, catalogue or the latest version;</li>
 * <li>{@link #lastOtp(String)}: the code last sent for a cell number or a reference (registration
 * or points purchase);</li>
 * <li>{@link #lastCheckoutId()} and {@link #markPaid(String)}: the billing side of a card
 * checkout;</li>
 * <li>{@link #reset()}: reload the data file and forget devices, codes and checkouts;</li>
 * <li>{@link #stop()}.</li>
 * </ul>
 *
 * <p>Every /v1 call but the two Registration calls and the checkout page needs the JWT that
 * api/JwtTokenBuilder signs ("Bearer &lt;jwt&gt;" or the bare token): its id ("jti") names the
 * device VerifyOtp registered, whose public key must verify the RS256 signature, and it must not
 * have expired. Anything else is answered 401.
 */
public class BackendServer {

    public static final String DEFAULT_DATA = "stubs/backend/backend-data.json";
    /** The app's R.string.card_mobile_no_match. */
    static final String NO_MATCH = "The card number and cellphone number do not match our records.";
    /** The app's R.integer.thank_u_points_rand_value. */
    static final int POINTS_PER_RAND = 10;
    /** The app's checkout callback: R.string.checkout_thank_callback_scheme, id in "id". */
    static final String CHECKOUT_CALLBACK = "thankucheckout://checkout?id=";

    private static final Logger LOG = Logger.getLogger(BackendServer.class.getName());
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final String dataResource;
    private BackendData data;
    private final HttpServer server;

    /** A pending one-time code: registration (productId 0) or a points purchase. */
    private static class Otp {
        String cardNumber;
        int productId;
        String code;
    }

    private static class Checkout {
        String cardNumber;
        int productId;
        boolean paid;
        BackendData.Sale sale;
    }

    private final Map<String, Otp> otps = new HashMap<>();
    private final Map<String, String> lastOtps = new HashMap<>();
    /** Public keys of registered devices by device id; the card each device belongs to. */
    private final Map<String, PublicKey> deviceKeys = new HashMap<>();
    private final Map<String, String> deviceCards = new HashMap<>();
    private final Map<String, Checkout> checkouts = new HashMap<>();
    private String lastCheckoutId;

    private BackendServer(String dataResource) throws IOException {
        this.dataResource = dataResource;
        this.data = load(dataResource);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start() {
        return start(DEFAULT_DATA);
    }

    public static BackendServer start(String dataResource) {
        try {
            return new BackendServer(dataResource);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static BackendData load(String dataResource) throws IOException {
        try (InputStream in = BackendServer.class.getClassLoader().getResourceAsStream(dataResource)) {
            if (in == null) {
                throw new IOException("No resource " + dataResource);
            }
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), BackendData.class);
        }
    }

    /** Reloads the data file and forgets devices, codes and checkouts, as a fresh backend. */
    public synchronized void reset() throws IOException {
        data = load(dataResource);
        otps.clear();
        lastOtps.clear();
        deviceKeys.clear();
        deviceCards.clear();
        checkouts.clear();
        lastCheckoutId = null;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized BackendData data() {
        return data;
    }

    public synchronized String lastOtp(String cellNumberOrReference) {
        return lastOtps.get(cellNumberOrReference);
    }

    public synchronized String lastCheckoutId() {
        return lastCheckoutId;
    }

    /** The billing side: the card payment for this checkout went through. */
    public synchronized void markPaid(String checkoutId) {
        Checkout checkout = checkouts.get(checkoutId);
        if (checkout == null) {
            throw new IllegalArgumentException("No checkout " + checkoutId);
        }
        checkout.paid = true;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String route = exchange.getRequestMethod() + " " + path;
            JsonObject body = readBody(exchange);
            if (route.startsWith("GET /Content/")) {
                sendPage(exchange, data.pages.get(path.substring("/Content/".length())));
                return;
            }
            switch (route) {
                case "POST /ThankU/Upgrade/UpgradeAvailable":
                    Map<String, Object> upgrade = new LinkedHashMap<>();
                    upgrade.put("majorVersion", integer(body, "majorVersion") < data.latestMajorVersion);
                    sendJson(exchange, upgrade);
                    return;
                case "POST /v1/Registration/RequestOtp":
                    sendJson(exchange, requestOtp(text(body, "CardNumber"), text(body, "CellNumber")));
                    return;
                case "POST /v1/Registration/VerifyOtp":
                    sendJson(exchange, verifyOtp(text(body, "Reference"), text(body, "Otp"), text(body, "RSAPublicKey")));
                    return;
                case "GET /v1/CreditCard":
                    sendCheckoutPage(exchange, query(exchange, "CheckoutId"));
                    return;
            }
            if (!path.startsWith("/v1/")) {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            BackendData.Account account = authorise(exchange.getRequestHeaders().getFirst("Authorization"));
            if (account == null) {
                send(exchange, 401, "application/json", "{\"Message\":\"Authorization has been denied for this request.\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            switch (route) {
                case "GET /v1/CustomerInfo/AccountSummary":
                    sendJson(exchange, accountSummary(account));
                    break;
                case "GET /v1/CustomerInfo/AccountDetails":
                    Map<String, Object> details = ok();
                    Map<String, Object> customer = new LinkedHashMap<>();
                    customer.put("FullName", account.fullName);
                    customer.put("LoyaltyPoints", String.format(Locale.US, "%,d", account.points));
                    customer.put("UnformattedLoyaltyPoints", String.valueOf(account.points));
                    details.put("CustomerDetails", customer);
                    sendJson(exchange, details);
                    break;
                case "GET /v1/CustomerInfo/Statements/AvailableStatements":
                    List<Map<String, Object>> months = new ArrayList<>();
                    for (String period : account.statementMonths) {
                        Map<String, Object> month = new LinkedHashMap<>();
                        month.put("displayName", monthName(period));
                        month.put("period", period);
                        months.add(month);
                    }
                    Map<String, Object> statements = ok();
                    statements.put("AvailableStatementMonths", months);
                    sendJson(exchange, statements);
                    break;
                case "POST /v1/CustomerInfo/Statements/ByMonth":
                    String period = text(body, "Period");
                    if (account.statementMonths.contains(period)) {
                        send(exchange, 200, "application/pdf", statement(account, period));
                    } else {
                        sendJson(exchange, failed("No statement is available for " + period + "."));
                    }
                    break;
                case "POST /v1/CustomerInfo/LoyaltyStatements/Current":
                    List<BackendData.Transaction> transactions = new ArrayList<>(account.transactions);
                    transactions.sort(Comparator.comparing((BackendData.Transaction t) -> t.date).reversed());
                    Map<String, Object> statement = new LinkedHashMap<>();
                    statement.put("Transactions", transactions);
                    Map<String, Object> loyalty = ok();
                    loyalty.put("Statement", statement);
                    sendJson(exchange, loyalty);
                    break;
                case "GET /v1/Buy/History":
                    for (BackendData.Sale sale : account.history) {
                        BackendData.Product product = data.product(sale.productId);
                        sale.isActive = product != null && product.isActive;
                    }
                    Map<String, Object> history = ok();
                    history.put("History", account.history);
                    sendJson(exchange, history);
                    break;
                case "GET /v1/Features/Flags":
                    JsonObject flags = gson.toJsonTree(data.flags).getAsJsonObject();
                    flags.addProperty("IsSuccessful", true);
                    sendJson(exchange, flags);
                    break;
                case "GET /v1/Whitelists/CreditCardHosts":
                    List<Map<String, Object>> hosts = new ArrayList<>();
                    for (String host : data.creditCardHosts) {
                        Map<String, Object> name = new LinkedHashMap<>();
                        name.put("Name", host);
                        hosts.add(name);
                    }
                    Map<String, Object> whitelist = ok();
                    whitelist.put("Whitelist", hosts);
                    sendJson(exchange, whitelist);
                    break;
                case "GET /v1/NetworkServiceProviders/GetServiceProviders":
                    for (BackendData.Provider provider : data.providers) {
                        for (BackendData.Product product : provider.products) {
                            product.networkServiceProviderId = provider.id;
                        }
                    }
                    Map<String, Object> providers = ok();
                    providers.put("NetworkServiceProviders", data.providers);
                    sendJson(exchange, providers);
                    break;
                case "POST /v1/Buy/WithPoints":
                    sendJson(exchange, buyWithPoints(account, integer(body, "ProductId")));
                    break;
                case "POST /v1/Buy/ResendOtp":
                    sendJson(exchange, resendOtp(account, text(body, "Reference")));
                    break;
                case "POST /v1/Buy/ConfirmOtp":
                    sendJson(exchange, confirmOtp(account, text(body, "Reference"), text(body, "Otp")));
                    break;
                case "POST /v1/Buy/WithCreditCard":
                    sendJson(exchange, buyWithCreditCard(account, integer(body, "ProductId")));
                    break;
                case "POST /v1/Buy/ConfirmPayment":
                    sendJson(exchange, confirmPayment(account, text(body, "checkoutid")));
                    break;
                default:
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            LOG.warning("Backend stand-in failed: " + e);
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // Registration

    private Map<String, Object> requestOtp(String cardNumber, String cellNumber) {
        BackendData.Account account = data.accountByCard(cardNumber);
        if (account == null || !account.cellNumber.equals(cellNumber)) {
            return failed(NO_MATCH);
        }
        Map<String, Object> response = ok();
        response.put("reference", sendOtp(account, 0));
        return response;
    }

    private Map<String, Object> verifyOtp(String reference, String code, String publicKeyPem) {
        Otp otp = otps.get(reference);
        if (otp == null || otp.productId != 0) {
            return failed("The OTP has expired. Please request a new one.");
        }
        if (!otp.code.equalsIgnoreCase(code)) {
            return failed("The OTP entered is incorrect. Please try again.");
        }
        PublicKey key;
        try {
            String base64 = publicKeyPem.replaceAll("-----(BEGIN|END) PUBLIC KEY-----|\\s", "");
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(base64)));
        } catch (Exception e) {
            return failed("The device key could not be read.");
        }
        otps.remove(reference);
        String deviceId = UUID.randomUUID().toString();
        deviceKeys.put(deviceId, key);
        deviceCards.put(deviceId, otp.cardNumber);
        Map<String, Object> response = ok();
        response.put("deviceId", deviceId);
        return response;
    }

    /** Issues a new reference and code and "sends" the code to the account's cell number. */
    private String sendOtp(BackendData.Account account, int productId) {
        Otp otp = new Otp();
        otp.cardNumber = account.cardNumber;
        otp.productId = productId;
        String reference = code("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 10);
        otps.put(reference, otp);
        newCode(reference, otp);
        return reference;
    }

    private void newCode(String reference, Otp otp) {
        otp.code = code("0123456789", 5);
        String cellNumber = data.accountByCard(otp.cardNumber).cellNumber;
        lastOtps.put(reference, otp.code);
        lastOtps.put(cellNumber, otp.code);
        LOG.info("OTP for " + cellNumber + ": " + otp.code);
    }

    private BackendData.Account authorise(String authorization) {
        if (authorization == null) {
            return null;
        }
        String jwt = authorization.startsWith("Bearer ") ? authorization.substring("Bearer ".length()) : authorization;
        try {
            Claims claims = Jwts.parserBuilder()
                    .setSigningKeyResolver(new SigningKeyResolverAdapter() {
                        @Override
                        public Key resolveSigningKey(JwsHeader header, Claims claims) {
                            PublicKey key = deviceKeys.get(claims.getId());
                            if (key == null) {
                                throw new JwtException("Unknown device " + claims.getId());
                            }
                            return key;
                        }
                    })
                    .build().parseClaimsJws(jwt).getBody();
            // The parser rejects an expired token; one without an expiry is rejected here.
            if (claims.getExpiration() == null) {
                return null;
            }
            return data.accountByCard(deviceCards.get(claims.getId()));
        } catch (JwtException | IllegalArgumentException e) {
            LOG.info("Rejected token: " + e.getMessage());
            return null;
        }
    }

    // Account

    private Map<String, Object> accountSummary(BackendData.Account account) {
        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("CardNumber", account.cardNumber);
        if (!account.cashCard) {
            summary.put("Balance", rand(account.balance));
            summary.put("OpenToBuy", rand(account.creditLimit - account.balance));
            summary.put("CreditLimit", rand(account.creditLimit));
            summary.put("MinimumPayment", rand(account.minimumPayment));
            summary.put("LastPaymentAmount", rand(account.lastPaymentAmount));
            summary.put("DueDate", account.dueDate);
        }
        summary.put("ThankUPoints", String.valueOf(account.points));
        summary.put("IsCashCard", String.valueOf(account.cashCard));
        Map<String, Object> response = ok();
        response.put("AccountSummary", summary);
        return response;
    }

    /** That month's loyalty transactions with the points earned and spent. */
    private byte[] statement(BackendData.Account account, String period) {
        List<String> lines = new ArrayList<>();
        lines.add("Loyalty statement: " + monthName(period));
        lines.add(account.fullName + ", card ending " + account.cardNumber.substring(account.cardNumber.length() - 4));
        lines.add("");
        int earned = 0;
        int spent = 0;
        for (BackendData.Transaction transaction : account.transactions) {
            if (transaction.date.startsWith(period)) {
                int points = Integer.parseInt(transaction.amount);
                if (points < 0) {
                    spent -= points;
                } else {
                    earned += points;
                }
                lines.add(transaction.date.substring(0, 10) + "   " + transaction.description + "   " + points);
            }
        }
        lines.add("");
        lines.add("Points earned: " + earned + "   Points spent: " + spent);
        return StatementPdf.write(lines);
    }

    // Purchases

    private Map<String, Object> buyWithPoints(BackendData.Account account, int productId) {
        BackendData.Product product = data.product(productId);
        if (product == null || !product.isActive || !product.isAvailableForLoyaltyPoints) {
            return failed("This product is not available for points.");
        }
        if (account.points < points(product)) {
            return failed("Insufficient points: " + points(product) + " points are needed for " + product.name + ".");
        }
        Map<String, Object> response = ok();
        response.put("Reference", sendOtp(account, productId));
        return response;
    }

    private Map<String, Object> resendOtp(BackendData.Account account, String reference) {
        Otp otp = otps.get(reference);
        if (otp == null || otp.productId == 0 || !otp.cardNumber.equals(account.cardNumber)) {
            return failed("The purchase could not be found. Please start again.");
        }
        newCode(reference, otp);
        Map<String, Object> response = ok();
        response.put("Reference", reference);
        return response;
    }

    private Map<String, Object> confirmOtp(BackendData.Account account, String reference, String code) {
        Otp otp = otps.get(reference);
        if (otp == null || otp.productId == 0 || !otp.cardNumber.equals(account.cardNumber)) {
            return failed("The purchase could not be found. Please start again.");
        }
        if (!otp.code.equalsIgnoreCase(code)) {
            return failed("Incorrect OTP entered. Please try again.");
        }
        BackendData.Product product = data.product(otp.productId);
        if (product == null || !product.isActive || account.points < points(product)) {
            otps.remove(reference);
            return failed("Insufficient points or the product is no longer available.");
        }
        otps.remove(reference);
        account.points -= points(product);
        BackendData.Transaction transaction = new BackendData.Transaction();
        transaction.date = LocalDateTime.now().format(DATE_TIME);
        transaction.description = "Points purchase: " + product.name;
        transaction.amount = String.valueOf(-points(product));
        account.transactions.add(transaction);
        return voucher(issueVoucher(account, product));
    }

    private Map<String, Object> buyWithCreditCard(BackendData.Account account, int productId) {
        BackendData.Product product = data.product(productId);
        if (product == null || !product.isActive || !product.isAvailableForCreditCards) {
            return failed("This product is not available for card payment.");
        }
        Checkout checkout = new Checkout();
        checkout.cardNumber = account.cardNumber;
        checkout.productId = productId;
        lastCheckoutId = UUID.randomUUID().toString().replace("-", "");
        checkouts.put(lastCheckoutId, checkout);
        Map<String, Object> response = ok();
        response.put("CheckoutId", lastCheckoutId);
        return response;
    }

    private Map<String, Object> confirmPayment(BackendData.Account account, String checkoutId) {
        Checkout checkout = checkouts.get(checkoutId);
        if (checkout == null || !checkout.cardNumber.equals(account.cardNumber)) {
            return failed("The payment could not be found.");
        }
        if (!checkout.paid) {
            return failed("The card payment has not been received.");
        }
        if (checkout.sale == null) {
            checkout.sale = issueVoucher(account, data.product(checkout.productId));
        }
        return voucher(checkout.sale);
    }

    /** The card checkout page; its pay link is the app's checkout callback. */
    private void sendCheckoutPage(HttpExchange exchange, String checkoutId) throws IOException {
        Checkout checkout = checkouts.get(checkoutId);
        if (checkout == null) {
            send(exchange, 404, "text/html; charset=utf-8", html("Checkout", "<p>This checkout does not exist.</p>"));
            return;
        }
        BackendData.Product product = data.product(checkout.productId);
        String price = "R" + money(product.randValue);
        send(exchange, 200, "text/html; charset=utf-8", html("Card payment",
                "<p>" + escape(product.name) + "</p><p>Amount: " + price + "</p>"
                        + "<p><a id=\"pay\" href=\"" + CHECKOUT_CALLBACK + checkoutId + "\">Pay " + price + "</a></p>"));
    }

    private BackendData.Sale issueVoucher(BackendData.Account account, BackendData.Product product) {
        BackendData.Provider provider = data.providerOf(product);
        LocalDateTime now = LocalDateTime.now();
        BackendData.Sale sale = new BackendData.Sale();
        sale.saleId = UUID.randomUUID().toString();
        sale.productId = product.id;
        sale.serviceProviderId = provider.id;
        sale.serviceProviderName = provider.name;
        sale.isData = product.isData;
        sale.isActive = product.isActive;
        sale.randValue = money(product.randValue);
        sale.voucherValue = sale.randValue;
        sale.dateCreated = now.format(DATE_TIME);
        sale.timeCreated = now.format(TIME);
        sale.purchaseDate = now.format(DAY);
        sale.expiryDate = now.plusYears(1).format(DAY);
        sale.expiryTime = "23:59";
        sale.pin = code("0123456789", 16);
        sale.serialNumber = code("0123456789", 12);
        sale.referenceNumber = code("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 10);
        sale.productName = product.name;
        sale.productDescription = product.description;
        sale.voucherType = product.isData ? "Data" : "Airtime";
        sale.productInstructions = "Dial " + provider.ussdCode + sale.pin + "# to load your "
                + sale.voucherType.toLowerCase(Locale.ROOT) + ".";
        account.history.add(0, sale);
        return sale;
    }

    /** ConfirmOtp's and ConfirmPayment's answer: the voucher in VoucherDetails' JSON names. */
    private static Map<String, Object> voucher(BackendData.Sale sale) {
        Map<String, Object> details = new LinkedHashMap<>();
        details.put("Pin", sale.pin);
        details.put("SerialNumber", sale.serialNumber);
        details.put("ReferenceNumber", sale.referenceNumber);
        details.put("ProductName", sale.productName);
        details.put("ProductDescription", sale.productDescription);
        details.put("ProductInstructions", sale.productInstructions);
        details.put("ServiceProviderId", sale.serviceProviderId);
        details.put("VoucherType", sale.voucherType);
        details.put("VoucherValue", sale.voucherValue);
        details.put("PurchaseDate", sale.purchaseDate);
        details.put("ExpiryDate", sale.expiryDate);
        details.put("ExpiryTime", sale.expiryTime);
        Map<String, Object> response = ok();
        response.put("VoucherDetails", details);
        return response;
    }

    // Helpers

    private static int points(BackendData.Product product) {
        return (int) Math.round(product.randValue * POINTS_PER_RAND);
    }

    private static String money(double rands) {
        return String.format(Locale.US, "%.2f", rands);
    }

    private static String rand(double rands) {
        return String.format(Locale.US, "R%,.2f", rands);
    }

    private static String monthName(String period) {
        return YearMonth.parse(period).format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH));
    }

    private String code(String alphabet, int length) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return code.toString();
    }

    private static Map<String, Object> ok() {
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("IsSuccessful", true);
        return response;
    }

    private static Map<String, Object> failed(String errorDescription) {
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("IsSuccessful", false);
        response.put("ErrorDescription", errorDescription);
        return response;
    }

    private JsonObject readBody(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonElement json = body.isEmpty() ? null : gson.fromJson(body, JsonElement.class);
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    private static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : "";
    }

    private static int integer(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsInt() : 0;
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts.length == 2 && parts[0].equals(name)) {
                    return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private void sendPage(HttpExchange exchange, BackendData.Page page) throws IOException {
        if (page == null) {
            send(exchange, 404, "text/html; charset=utf-8", html("Not found", "<p>This page does not exist.</p>"));
            return;
        }
        send(exchange, 200, "text/html; charset=utf-8", html(page.title, "<p>" + escape(page.text) + "</p>"
                + "<p><a href=\"" + escape(page.link) + "\">" + escape(page.linkText) + "</a></p>"));
    }

    private static byte[] html(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head>"
                + "<body><h1>" + escape(title) + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void sendJson(HttpExchange exchange, Object response) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(response).getBytes(StandardCharsets.UTF_8));
    }

    /** Sends with a fixed Content-Length (the statement download reads the length). */
    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
