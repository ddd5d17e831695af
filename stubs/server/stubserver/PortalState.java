/*
 * Stand-in for the portal server the app talks to, used by the tests and the README's run.
 * This file holds the server's in-memory state: seeded from stubs/seed.json at start, then changed by
 * the calls in PortalCalls. Nothing here is a fixed reply.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PortalState {

    static final int PAGE_SIZE = 10;
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    /** Accepts both "5/3/2024" and "05/03/2024", as the app sends either. */
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d/M/uuuu").withResolverStyle(ResolverStyle.STRICT);

    /** A retailer account (the seeded one, or a member created by DoMemberRegistration). */
    static final class Account {
        String userId, password, pin, txnPassword;
        String firstName, lastName, email, address, dateOfBirth, memberId, packageId, memberTypeId;
        BigDecimal balance;
        final List<Row> recharges = new ArrayList<>();
        final List<Row> transactions = new ArrayList<>();
        final List<Row> fundRequests = new ArrayList<>();
        final List<Row> dmrTransactions = new ArrayList<>();
        final List<JSONObject> pendingTopUps = new ArrayList<>();
    }

    static final class Remitter {
        String id, name, mobile, address, pincode, city, state, kycstatus;
        int limit, consumed;
        final List<Beneficiary> beneficiaries = new ArrayList<>();
    }

    static final class Beneficiary {
        String id, name, mobile, account, bank, ifsc, imps, status;
        String lastSuccessDate = "", lastSuccessName = "", lastSuccessImps = "";
        String registrationOtp, deletionOtp;
    }

    /** One history row: when it happened and the reply fields it carries (DateTime is added on reply). */
    static final class Row {
        final LocalDateTime at;
        final JSONObject fields;

        Row(LocalDateTime at, JSONObject fields) {
            this.at = at;
            this.fields = fields;
        }
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Remitter> remitters = new LinkedHashMap<>();   // by mobile
    JSONObject company;
    JSONArray banks, packages, memberTypes, surcharges, ifscBanks, plans;
    final Map<String, JSONObject> bankAccounts = new LinkedHashMap<>(); // account number -> {name, ifsc}
    String terms, verificationTerms, newMemberPin;
    int remitterLimit, nextMemberNo;
    private long seq = 100000;
    private final SecureRandom random = new SecureRandom();

    static PortalState load(String path) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        try {
            PortalState s = new PortalState();
            s.seed(new JSONObject(text));
            return s;
        } catch (JSONException e) {
            throw new IOException("bad seed file " + path + ": " + e.getMessage(), e);
        }
    }

    private void seed(JSONObject seed) throws JSONException {
        company = seed.getJSONObject("company");
        banks = seed.getJSONArray("banks");
        packages = seed.getJSONArray("packages");
        memberTypes = seed.getJSONArray("memberTypes");
        surcharges = seed.getJSONArray("surcharges");
        ifscBanks = seed.getJSONArray("ifscBanks");
        plans = seed.getJSONArray("plans");
        terms = seed.getString("terms");
        verificationTerms = seed.getString("verificationTerms");
        newMemberPin = seed.getString("newMemberPIN");
        remitterLimit = seed.getInt("remitterLimit");
        nextMemberNo = seed.getInt("nextMemberNo");
        JSONArray dir = seed.getJSONArray("bankAccounts");
        for (int i = 0; i < dir.length(); i++) {
            JSONObject a = dir.getJSONObject(i);
            bankAccounts.put(a.getString("account"), a);
        }
        JSONArray accs = seed.getJSONArray("accounts");
        for (int i = 0; i < accs.length(); i++) {
            JSONObject j = accs.getJSONObject(i);
            Account a = new Account();
            a.userId = j.getString("UserID");
            a.password = j.getString("Password");
            a.pin = j.getString("PIN");
            a.txnPassword = j.getString("TransactionPassword");
            a.firstName = j.getString("FirstName");
            a.lastName = j.getString("LastName");
            a.email = j.getString("Email");
            a.address = j.getString("Address");
            a.dateOfBirth = j.getString("DateOfBirth");
            a.memberId = j.getString("MemberID");
            a.packageId = j.getString("PackageID");
            a.memberTypeId = j.getString("MemberTypeID");
            a.balance = money(j.getString("Balance"));
            seedRows(j.optJSONArray("recharges"), a.recharges);
            seedRows(j.optJSONArray("transactions"), a.transactions);
            seedRows(j.optJSONArray("fundRequests"), a.fundRequests);
            seedRows(j.optJSONArray("dmrTransactions"), a.dmrTransactions);
            accounts.put(a.userId, a);
        }
        JSONArray rems = seed.getJSONArray("remitters");
        for (int i = 0; i < rems.length(); i++) {
            JSONObject j = rems.getJSONObject(i);
            Remitter r = new Remitter();
            r.id = j.getString("id");
            r.name = j.getString("name");
            r.mobile = j.getString("mobile");
            r.address = j.getString("address");
            r.pincode = j.getString("pincode");
            r.city = j.getString("city");
            r.state = j.getString("state");
            r.kycstatus = j.getString("kycstatus");
            r.limit = j.getInt("limit");
            r.consumed = j.getInt("consumed");
            JSONArray bens = j.getJSONArray("beneficiaries");
            for (int k = 0; k < bens.length(); k++) {
                JSONObject b = bens.getJSONObject(k);
                Beneficiary be = new Beneficiary();
                be.id = b.getString("id");
                be.name = b.getString("name");
                be.mobile = b.getString("mobile");
                be.account = b.getString("account");
                be.bank = b.getString("bank");
                be.ifsc = b.getString("ifsc");
                be.imps = b.getString("imps");
                be.status = b.getString("status");
                be.lastSuccessDate = b.optString("last_success_date", "");
                be.lastSuccessName = b.optString("last_success_name", "");
                be.lastSuccessImps = b.optString("last_success_imps", "");
                r.beneficiaries.add(be);
            }
            remitters.put(r.mobile, r);
        }
    }

    /**
     * Seed rows carry "daysAgo" and "time" instead of a date. Rows of today are squeezed into the part
     * of the day already gone (keeping their order), so no seeded row lies in the future and anything
     * the calls add now is the newest.
     */
    private static void seedRows(JSONArray src, List<Row> into) throws JSONException {
        if (src == null) return;
        LocalDateTime now = LocalDateTime.now();
        for (int i = 0; i < src.length(); i++) {
            JSONObject j = src.getJSONObject(i);
            int daysAgo = j.getInt("daysAgo");
            int secs = LocalTime.parse(j.getString("time")).toSecondOfDay();
            if (daysAgo == 0) secs = (int) ((long) secs * now.toLocalTime().toSecondOfDay() / 86400);
            LocalDateTime at = now.toLocalDate().minusDays(daysAgo).atStartOfDay().plusSeconds(secs);
            j.remove("daysAgo");
            j.remove("time");
            into.add(new Row(at, j));
        }
    }

    // ---- helpers used by the calls ----

    String nextId(String prefix) {
        return prefix + (++seq);
    }

    String newOtp() {
        return String.format("%06d", random.nextInt(1000000));
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    static BigDecimal money(String s) {
        return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
    }

    static String now() {
        return LocalDateTime.now().format(DATE_TIME);
    }

    /** Parses d/M/yyyy or dd/MM/yyyy; null when the text is not a date. */
    static LocalDate day(String s) {
        try {
            return LocalDate.parse(s.trim(), DAY);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** Rows dated within from..to (inclusive), newest first, page {@code page} of PAGE_SIZE. */
    static List<Row> page(List<Row> rows, LocalDate from, LocalDate to, int page) {
        List<Row> hits = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {        // later-added first among equal times
            Row r = rows.get(i);
            LocalDate d = r.at.toLocalDate();
            if (!d.isBefore(from) && !d.isAfter(to)) hits.add(r);
        }
        Collections.sort(hits, (a, b) -> b.at.compareTo(a.at));
        int start = page * PAGE_SIZE;
        if (page < 0 || start >= hits.size()) return Collections.emptyList();
        return hits.subList(start, Math.min(hits.size(), start + PAGE_SIZE));
    }

    /** The row's fields plus its DateTime, in a new object that starts with {@code first} fields. */
    static JSONObject rowReply(Row r, JSONObject first) throws JSONException {
        copy(r.fields, first);
        first.put("DateTime", r.at.format(DATE_TIME));
        return first;
    }

    static void copy(JSONObject from, JSONObject to) throws JSONException {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            to.put(k, from.get(k));
        }
    }

    static JSONObject findIn(JSONArray list, String key, String value) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString(key).equals(value)) return list.getJSONObject(i);
        }
        return null;
    }

    Remitter remitterById(String id) {
        for (Remitter r : remitters.values()) if (r.id.equals(id)) return r;
        return null;
    }

    static Beneficiary beneficiary(Remitter r, String id) {
        if (r == null) return null;
        for (Beneficiary b : r.beneficiaries) if (b.id.equals(id)) return b;
        return null;
    }

    /** The bank name for an IFSC: the IFSC list entry with the same 4-letter bank code, or "". */
    String bankForIfsc(String ifsc) throws JSONException {
        String code = (ifsc.length() >= 4 ? ifsc.substring(0, 4) : ifsc).toUpperCase();
        for (int i = 0; i < ifscBanks.length(); i++) {
            JSONObject b = ifscBanks.getJSONObject(i);
            if (b.getString("ifsc").toUpperCase().startsWith(code)) return b.getString("bankname");
        }
        return "";
    }
}
