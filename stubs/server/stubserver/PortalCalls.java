/*
 * Stand-in for the portal server the app talks to, used by the tests and the README's run.
 * This file answers each call (portal, money transfer and tariff plans) from PortalState and changes
 * that state. The calls and the reply fields are those the app uses. Callers hold the lock.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import stubserver.PortalState.Account;
import stubserver.PortalState.Beneficiary;
import stubserver.PortalState.Remitter;
import stubserver.PortalState.Row;

final class PortalCalls {

    /** A refused call: a portal failure element, or a DMR reply with {@code code} (ERR, RNF). */
    static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String message) {
            this("ERR", message);
        }

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final PortalState s;
    String lastOtp;

    PortalCalls(PortalState state) {
        this.s = state;
    }

    // ---- reply shapes ----

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("Status", "0");
    }

    static String portalFail(String message) throws JSONException {
        return new JSONArray().put(new JSONObject().put("Status", "1").put("Error Description", message)).toString();
    }

    static JSONObject dmrReply(String code, String status, Object data) throws JSONException {
        return new JSONObject().put("statuscode", code).put("status", status)
                .put("data", data == null ? JSONObject.NULL : data);
    }

    private static JSONArray one(JSONObject element) {
        return new JSONArray().put(element);
    }

    private static String str(JSONObject req, String key) {
        return req.optString(key, "").trim();
    }

    // ---- portal calls (AndroidServices.aspx and AndroidServices_SignupB2B.aspx) ----

    JSONArray portal(String method, JSONObject req) throws Fail, JSONException {
        switch (method) {
            case "GetCompanyLogo": return companyLogo();
            case "GetForgotPassword": return forgotPassword(req);
            case "GetLoginDetails": return login(req);
            case "GetBalance": return one(ok().put("Balance", auth(req).balance.toPlainString()));
            case "AddMoneyINWallet": return addMoney(auth(req), req);
            case "GetBankNames": auth(req); return bankNames();
            case "AddFundRequest": return addFundRequest(auth(req), req);
            case "GetFundRequestHistory": return history(req, auth(req).fundRequests);
            case "GetRechargeSummarry": return history(req, auth(req).recharges);
            case "GetTransactionSummarry": return history(req, auth(req).transactions);
            case "ChangeMyPassword": return changePassword(auth(req), req);
            case "ChangeMyPIN": return changePin(auth(req), req);
            case "GetCompanyDetails": auth(req); return companyDetails();
            case "GetDownlineMemberType": auth(req); return list(s.memberTypes);
            case "GetPackage": auth(req); return list(s.packages);
            case "DoMemberRegistration": return registerMember(auth(req), req);
            default: throw new Fail("Unknown MethodName: " + method);
        }
    }

    private Account auth(JSONObject req) throws Fail {
        Account a = s.accounts.get(str(req, "UserID"));
        if (a == null || !a.password.equals(req.optString("Password", ""))) throw new Fail("Invalid UserID or Password");
        return a;
    }

    private JSONArray companyLogo() throws JSONException {
        JSONObject c = s.company;
        return one(ok().put("CompanyName", c.getString("CompanyName")).put("CompanyLogo", c.getString("CompanyLogo"))
                .put("CopyRight", c.getString("CopyRight")));
    }

    private JSONArray companyDetails() throws JSONException {
        JSONObject c = s.company;
        return one(ok().put("CompanyName", c.getString("CompanyName")).put("Mobile", c.getString("Mobile"))
                .put("Email", c.getString("Email")).put("Fax", c.getString("Fax"))
                .put("Website", c.getString("Website")).put("Address", c.getString("Address")));
    }

    private JSONArray forgotPassword(JSONObject req) throws Fail, JSONException {
        Account a = s.accounts.get(str(req, "UserID"));
        if (a == null) throw new Fail("Mobile number is not registered");
        PortalServer.log("forgot password: the password of " + a.userId + " is " + a.password);
        return one(ok().put("Message", "Your password has been sent to your registered mobile number"));
    }

    private JSONArray login(JSONObject req) throws Fail, JSONException {
        Account a = auth(req);
        String appType = str(req, "AppType");
        if (!appType.isEmpty() && !appType.equals("B2B")) throw new Fail("This login is for B2B members only");
        return one(ok().put("FirstName", a.firstName).put("Mobile", a.userId).put("PackageID", a.packageId)
                .put("MemberID", a.memberId).put("Email", a.email).put("LastName", a.lastName)
                .put("Address", a.address).put("DateOfBirth", a.dateOfBirth));
    }

    private static BigDecimal positiveAmount(JSONObject req) throws Fail {
        BigDecimal amount;
        try {
            amount = PortalState.money(str(req, "Amount"));
        } catch (NumberFormatException e) {
            throw new Fail("Enter a valid amount");
        }
        if (amount.signum() <= 0) throw new Fail("Amount must be greater than zero");
        return amount;
    }

    /** Starts a wallet top-up; the payment is not completed here, so the balance stays as it is. */
    private JSONArray addMoney(Account a, JSONObject req) throws Fail, JSONException {
        BigDecimal amount = positiveAmount(req);
        String id = s.nextId("TU");
        a.pendingTopUps.add(new JSONObject().put("TransactionID", id).put("Amount", amount.toPlainString())
                .put("PGName", str(req, "PGName")).put("DateTime", PortalState.now()));
        return one(ok().put("TransactionID", id).put("NetAmount", amount.toPlainString()));
    }

    private JSONArray bankNames() throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < s.banks.length(); i++) {
            JSONObject b = s.banks.getJSONObject(i);
            out.put(ok().put("BankerMasterID", b.getInt("BankerMasterID")).put("BankerMasterName", b.getString("BankerMasterName")));
        }
        return out;
    }

    private JSONArray addFundRequest(Account a, JSONObject req) throws Fail, JSONException {
        if (str(req, "FromBankName").isEmpty() || str(req, "ToBankName").isEmpty()) throw new Fail("Select the from and to banks");
        if (str(req, "PaymentMode").isEmpty()) throw new Fail("Select the payment mode");
        BigDecimal amount = positiveAmount(req);
        JSONObject row = new JSONObject();
        for (String k : new String[]{"FromBankName", "ToBankName"}) row.put(k, str(req, k));
        row.put("Amount", amount.toPlainString());
        for (String k : new String[]{"PaymentMode", "PaymentProof", "ChequeOrDDNumber", "ChequeDate", "Remark"}) row.put(k, str(req, k));
        row.put("RequestStatus", "Pending");
        a.fundRequests.add(new Row(LocalDateTime.now(), row));
        return one(ok().put("Description", "Fund request of Rs " + amount.toPlainString() + " submitted; it is pending approval"));
    }

    private static int pageNo(JSONObject req, String key) throws Fail {
        String p = str(req, key);
        try {
            int n = p.isEmpty() ? 0 : Integer.parseInt(p);
            if (n < 0) throw new NumberFormatException();
            return n;
        } catch (NumberFormatException e) {
            throw new Fail("Invalid " + key + ": " + p);
        }
    }

    /** One page of rows dated DateFrom..DateTo, newest first; an empty page is "No Record Found". */
    private static List<Row> historyPage(JSONObject req, List<Row> rows) throws Fail {
        LocalDate from = PortalState.day(str(req, "DateFrom"));
        LocalDate to = PortalState.day(str(req, "DateTo"));
        if (from == null || to == null) throw new Fail("Enter valid dates (dd/MM/yyyy)");
        List<Row> page = PortalState.page(rows, from, to, pageNo(req, "NoOfRecord"));
        if (page.isEmpty()) throw new Fail("No Record Found");
        return page;
    }

    private static JSONArray history(JSONObject req, List<Row> rows) throws Fail, JSONException {
        JSONArray out = new JSONArray();
        for (Row r : historyPage(req, rows)) out.put(PortalState.rowReply(r, ok()));
        return out;
    }

    private JSONArray changePassword(Account a, JSONObject req) throws Fail, JSONException {
        if (!a.password.equals(req.optString("OldPassword", ""))) throw new Fail("Old password is incorrect");
        String next = req.optString("NewPassword", "");
        if (next.trim().isEmpty()) throw new Fail("Enter a new password");
        a.password = next;
        return one(ok().put("Description", "Password changed successfully"));
    }

    private JSONArray changePin(Account a, JSONObject req) throws Fail, JSONException {
        if (!a.pin.equals(req.optString("OldPIN", ""))) throw new Fail("Old PIN is incorrect");
        String next = req.optString("NewPIN", "");
        if (next.trim().isEmpty()) throw new Fail("Enter a new PIN");
        a.pin = next;
        return one(ok().put("Description", "PIN changed successfully"));
    }

    /** Each seed entry as a success element (member types, packages). */
    private static JSONArray list(JSONArray entries) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject e = ok();
            PortalState.copy(entries.getJSONObject(i), e);
            out.put(e);
        }
        return out;
    }

    private JSONArray registerMember(Account parent, JSONObject req) throws Fail, JSONException {
        String mobile = str(req, "MemberMobile");
        if (!mobile.matches("\\d{10}")) throw new Fail("Enter a valid 10-digit mobile number");
        if (s.accounts.containsKey(mobile)) throw new Fail("Mobile number " + mobile + " is already registered");
        if (str(req, "FirstName").isEmpty()) throw new Fail("Enter the first name");
        if (req.optString("MemberPassword", "").trim().isEmpty()) throw new Fail("Enter the member's password");
        if (req.optString("MemberTransactionPassword", "").trim().isEmpty()) throw new Fail("Enter the member's transaction password");
        if (PortalState.findIn(s.packages, "PackageID", str(req, "PackageID")) == null) throw new Fail("Unknown package");
        if (PortalState.findIn(s.memberTypes, "MemberTypeID", str(req, "MemberTypeID")) == null) throw new Fail("Unknown member type");
        Account m = new Account();
        m.userId = mobile;
        m.password = req.optString("MemberPassword");
        m.txnPassword = req.optString("MemberTransactionPassword");
        m.pin = s.newMemberPin;
        m.firstName = str(req, "FirstName");
        m.lastName = str(req, "LastName");
        m.email = str(req, "MemberEmail");
        m.address = "";
        m.dateOfBirth = "";
        m.memberId = "MB" + (s.nextMemberNo++);
        m.packageId = str(req, "PackageID");
        m.memberTypeId = str(req, "MemberTypeID");
        m.balance = PortalState.money("0");
        s.accounts.put(mobile, m);
        PortalServer.log("member " + m.memberId + " registered by " + parent.userId + ": UserID " + mobile);
        return one(ok().put("Description", "Member registered successfully. Member ID " + m.memberId));
    }

    // ---- money transfer calls (DMR_AndroidServices.aspx) ----

    JSONObject dmr(String method, JSONObject req) throws Fail, JSONException {
        switch (method) {
            case "GetTerms": dmrAuth(req); return txn("Success", new JSONObject().put("termname", s.terms));
            case "GetVerificationTerms": dmrAuth(req); return txn("Success", new JSONObject().put("termname", s.verificationTerms));
            case "GetSurchargeList": return surchargeList(dmrAuth(req), req);
            case "GetIFSCCode": dmrAuth(req); return txn("Success", copies(s.ifscBanks));
            case "RemitterDetails": dmrAuth(req); return remitterDetails(req);
            case "RemitterRegistration": dmrAuth(req); return remitterRegistration(req);
            case "BeneficiaryAccount_Verification": dmrAuth(req); return verifyAccount(req);
            case "BeneficiaryRegistration": dmrAuth(req); return beneficiaryRegistration(req);
            case "BeneficiaryRegistration_Validate": dmrAuth(req); return validateRegistration(req);
            case "BeneficiaryRegistration_ResendOTP": dmrAuth(req); return resendOtp(req);
            case "BeneficiaryDelete": dmrAuth(req); return deleteBeneficiary(req);
            case "BeneficiaryDelete_Validate": dmrAuth(req); return validateDelete(req);
            case "GetSurchargeAmount": return surchargeAmount(dmrAuth(req), req);
            case "FundTransfer": return fundTransfer(dmrAuth(req), req);
            case "GetDMRTransactionSummarry": return dmrSummary(dmrAuth(req), req);
            default: throw new Fail("Unknown MethodName: " + method);
        }
    }

    private Account dmrAuth(JSONObject req) throws Fail {
        Account a = s.accounts.get(str(req, "UserID"));
        if (a == null || !a.password.equals(req.optString("Password", ""))) throw new Fail("Invalid user id or password");
        return a;
    }

    private static JSONObject txn(String status, Object data) throws JSONException {
        return dmrReply("TXN", status, data);
    }

    private static JSONArray copies(JSONArray entries) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject e = new JSONObject();
            PortalState.copy(entries.getJSONObject(i), e);
            out.put(e);
        }
        return out;
    }

    private String otp(String what) {
        lastOtp = s.newOtp();
        PortalServer.log("OTP for " + what + ": " + lastOtp);
        return lastOtp;
    }

    private JSONObject surchargeList(Account a, JSONObject req) throws Fail, JSONException {
        String pkg = str(req, "PackageID").isEmpty() ? a.packageId : str(req, "PackageID");
        JSONArray out = new JSONArray();
        for (int i = 0; i < s.surcharges.length(); i++) {
            JSONObject slab = s.surcharges.getJSONObject(i);
            if (slab.getString("packageid").equals(pkg)) out.put(new JSONObject(slab.toString()));
        }
        if (out.length() == 0) throw new Fail("No surcharge slabs for package " + pkg);
        return txn("Success", out);
    }

    /** The surcharge on {@code amount} for a package (flat, or percent of the amount), or null if no slab fits. */
    private BigDecimal surcharge(String packageId, BigDecimal amount) throws JSONException {
        for (int i = 0; i < s.surcharges.length(); i++) {
            JSONObject slab = s.surcharges.getJSONObject(i);
            if (!slab.getString("packageid").equals(packageId)) continue;
            if (amount.compareTo(new BigDecimal(slab.getString("startval"))) < 0
                    || amount.compareTo(new BigDecimal(slab.getString("endval"))) > 0) continue;
            BigDecimal value = new BigDecimal(slab.getString("surcharge"));
            if (!slab.getString("isFlat").equals("1")) value = amount.multiply(value).divide(new BigDecimal(100));
            return value.setScale(2, RoundingMode.HALF_UP);
        }
        return null;
    }

    private JSONObject surchargeAmount(Account a, JSONObject req) throws Fail, JSONException {
        BigDecimal amount;
        try {
            amount = new BigDecimal(str(req, "Amount"));
        } catch (NumberFormatException e) {
            throw new Fail("Enter a valid amount");
        }
        BigDecimal value = surcharge(a.packageId, amount);
        if (value == null) throw new Fail("No surcharge slab for amount " + amount.toPlainString());
        return txn("Success", new JSONObject().put("surcharge", value.toPlainString()));
    }

    private static JSONObject remitterJson(Remitter r) throws JSONException {
        return new JSONObject().put("id", r.id).put("name", r.name).put("mobile", r.mobile).put("address", r.address)
                .put("pincode", r.pincode).put("city", r.city).put("state", r.state).put("kycstatus", r.kycstatus)
                .put("consumedlimit", r.consumed).put("remaininglimit", r.limit - r.consumed);
    }

    private static JSONObject beneficiaryJson(Beneficiary b) throws JSONException {
        return new JSONObject().put("id", b.id).put("name", b.name).put("mobile", b.mobile).put("account", b.account)
                .put("bank", b.bank).put("ifsc", b.ifsc).put("imps", b.imps).put("status", b.status)
                .put("last_success_date", b.lastSuccessDate).put("last_success_name", b.lastSuccessName)
                .put("last_success_imps", b.lastSuccessImps);
    }

    private JSONObject remitterDetails(JSONObject req) throws Fail, JSONException {
        Remitter r = s.remitters.get(str(req, "Mobile"));
        if (r == null) throw new Fail("RNF", "Remitter Not Found");
        JSONArray bens = new JSONArray();
        for (Beneficiary b : r.beneficiaries) bens.put(beneficiaryJson(b));
        return txn("Remitter details found", new JSONObject().put("remitter", remitterJson(r)).put("beneficiary", bens));
    }

    private JSONObject remitterRegistration(JSONObject req) throws Fail, JSONException {
        String mobile = str(req, "Mobile");
        if (!mobile.matches("\\d{10}")) throw new Fail("Enter a valid 10-digit mobile number");
        if (str(req, "Name").isEmpty()) throw new Fail("Enter the remitter's name");
        if (!str(req, "Pincode").matches("\\d{6}")) throw new Fail("Enter a valid 6-digit pincode");
        if (s.remitters.containsKey(mobile)) throw new Fail("Remitter " + mobile + " is already registered");
        Remitter r = new Remitter();
        r.id = s.nextId("");
        r.name = str(req, "Name");
        r.mobile = mobile;
        r.pincode = str(req, "Pincode");
        r.address = r.city = r.state = "";
        r.kycstatus = "0";
        r.limit = s.remitterLimit;
        s.remitters.put(mobile, r);
        return txn("Remitter registered successfully", new JSONObject().put("remitter", new JSONObject().put("id", r.id)));
    }

    private JSONObject verifyAccount(JSONObject req) throws Fail, JSONException {
        if (!s.remitters.containsKey(str(req, "RemitterMobile"))) throw new Fail("Remitter not found");
        JSONObject acc = s.bankAccounts.get(str(req, "Account"));
        if (acc == null) throw new Fail("Account " + str(req, "Account") + " was not found at the bank");
        if (!acc.getString("ifsc").equalsIgnoreCase(str(req, "IFSC"))) throw new Fail("The account number and IFSC do not match");
        return txn("Account verified", new JSONObject().put("benename", acc.getString("name")));
    }

    private Remitter remitter(JSONObject req) throws Fail {
        Remitter r = s.remitterById(str(req, "RemitterID"));
        if (r == null) throw new Fail("Remitter not found");
        return r;
    }

    private Beneficiary beneficiary(Remitter r, JSONObject req) throws Fail {
        Beneficiary b = PortalState.beneficiary(r, str(req, "BeneficiaryID"));
        if (b == null) throw new Fail("Beneficiary not found");
        return b;
    }

    private JSONObject beneficiaryRegistration(JSONObject req) throws Fail, JSONException {
        Remitter r = remitter(req);
        String account = str(req, "BeneficiaryAccount"), ifsc = str(req, "BeneficiaryIFSC").toUpperCase();
        if (account.isEmpty() || ifsc.isEmpty() || str(req, "BeneficiaryName").isEmpty()) throw new Fail("Enter the beneficiary's name, account and IFSC");
        String mobile = str(req, "BeneficiaryMobile");
        if (!mobile.isEmpty() && !mobile.matches("\\d{10}")) throw new Fail("Enter a valid 10-digit beneficiary mobile number");
        for (Beneficiary b : r.beneficiaries) {
            if (b.account.equals(account) && b.ifsc.equalsIgnoreCase(ifsc)) throw new Fail("This beneficiary is already registered");
        }
        Beneficiary b = new Beneficiary();
        b.id = s.nextId("");
        b.name = str(req, "BeneficiaryName");
        b.mobile = mobile;
        b.account = account;
        b.ifsc = ifsc;
        b.bank = s.bankForIfsc(ifsc);
        b.imps = "1";
        b.status = "0";
        b.registrationOtp = otp("beneficiary registration (remitter " + r.mobile + ", beneficiary " + b.id + ")");
        r.beneficiaries.add(b);
        return txn("OTP sent to the remitter's mobile number",
                new JSONObject().put("remitter", new JSONObject().put("id", r.id)).put("beneficiary", new JSONObject().put("id", b.id)));
    }

    private JSONObject validateRegistration(JSONObject req) throws Fail, JSONException {
        Beneficiary b = beneficiary(remitter(req), req);
        if ("1".equals(b.status)) throw new Fail("Beneficiary is already verified");
        if (b.registrationOtp == null || !b.registrationOtp.equals(str(req, "OTP"))) throw new Fail("Invalid OTP");
        b.status = "1";
        b.registrationOtp = null;
        return txn("Beneficiary verified successfully", null);
    }

    private JSONObject resendOtp(JSONObject req) throws Fail, JSONException {
        Remitter r = remitter(req);
        Beneficiary b = beneficiary(r, req);
        if ("1".equals(b.status)) throw new Fail("Beneficiary is already verified");
        b.registrationOtp = otp("beneficiary registration (remitter " + r.mobile + ", beneficiary " + b.id + ", resent)");
        return txn("OTP resent to the remitter's mobile number", null);
    }

    private JSONObject deleteBeneficiary(JSONObject req) throws Fail, JSONException {
        Remitter r = remitter(req);
        Beneficiary b = beneficiary(r, req);
        b.deletionOtp = otp("beneficiary deletion (remitter " + r.mobile + ", beneficiary " + b.id + ")");
        return txn("OTP sent to the remitter's mobile number to confirm the deletion", null);
    }

    private JSONObject validateDelete(JSONObject req) throws Fail, JSONException {
        Remitter r = remitter(req);
        Beneficiary b = beneficiary(r, req);
        if (b.deletionOtp == null || !b.deletionOtp.equals(str(req, "OTP"))) throw new Fail("Invalid OTP");
        r.beneficiaries.remove(b);
        return txn("Beneficiary deleted successfully", null);
    }

    private JSONObject fundTransfer(Account a, JSONObject req) throws Fail, JSONException {
        if (!a.txnPassword.equals(req.optString("TransactionPassword", ""))) throw new Fail("Invalid transaction password");
        int amount;
        try {
            amount = Integer.parseInt(str(req, "Amount"));
        } catch (NumberFormatException e) {
            amount = -1;
        }
        if (amount < 10 || amount > 5000) throw new Fail("Amount must be a whole number from 10 to 5000");
        Remitter r = s.remitters.get(str(req, "RemitterMobile"));
        if (r == null) throw new Fail("Remitter not found");
        Beneficiary b = PortalState.beneficiary(r, str(req, "BeneficiaryID"));
        if (b == null) throw new Fail("Beneficiary is not registered for this remitter");
        if (!"1".equals(b.status)) throw new Fail("Beneficiary is not verified");
        BigDecimal net = new BigDecimal(amount).setScale(2);
        BigDecimal fee = surcharge(a.packageId, net);
        if (fee == null) throw new Fail("No surcharge slab for amount " + amount);
        BigDecimal total = net.add(fee);
        if (a.balance.compareTo(total) < 0) {
            throw new Fail("Insufficient wallet balance: Rs " + a.balance.toPlainString() + " available, Rs " + total.toPlainString() + " needed");
        }
        if (r.limit - r.consumed < amount) throw new Fail("Remitter limit exceeded: Rs " + (r.limit - r.consumed) + " remaining this month");

        a.balance = a.balance.subtract(total);
        r.consumed += amount;
        LocalDateTime now = LocalDateTime.now();
        String txnId = s.nextId("TX"), bankRef = s.digits(12);
        String guid = str(req, "GUID").isEmpty() ? txnId : str(req, "GUID");
        b.lastSuccessDate = now.format(PortalState.DATE_TIME);
        b.lastSuccessName = b.name;
        b.lastSuccessImps = bankRef;
        String narration = "IMPS to " + b.name + " A/c " + b.account + " (remitter " + r.mobile + ")";
        String response = new JSONArray().put(new JSONObject().put("statuscode", "TXN").put("data", new JSONObject()
                .put("cyrus_id", txnId).put("opr_id", bankRef).put("agentid", guid).put("trans_amt", net.toPlainString()))).toString();
        a.dmrTransactions.add(new Row(now, new JSONObject().put("TransactionID", txnId).put("TotalAmount", total.toPlainString())
                .put("NetAmount", net.toPlainString()).put("SurchargeAmount", fee.toPlainString()).put("Narration", narration)
                .put("Status", "SUCCESS").put("Response", response)));
        a.transactions.add(new Row(now, new JSONObject().put("Amount", total.toPlainString()).put("Balance", a.balance.toPlainString())
                .put("TransactionType", "Debit").put("Narration", "Money transfer: " + narration).put("TransactionID", txnId)));
        PortalServer.log("transfer " + txnId + ": " + net + " + " + fee + " from " + a.userId + ", balance now " + a.balance);
        return txn("Transaction Successful", new JSONObject().put("TransactionID", txnId).put("opr_id", bankRef));
    }

    private JSONObject dmrSummary(Account a, JSONObject req) throws Fail, JSONException {
        JSONArray out = new JSONArray();
        for (Row r : historyPage(req, a.dmrTransactions)) out.put(PortalState.rowReply(r, new JSONObject()));
        return txn("Success", out);
    }

    // ---- tariff plans (PlanFetchAPI.aspx, HTTP GET) ----

    JSONObject plans(Map<String, String> q) throws JSONException {
        String op = get(q, "Operator_Code"), circle = get(q, "Circle_Code"), type = get(q, "rctype");
        int page;
        try {
            page = Integer.parseInt(get(q, "PageID").isEmpty() ? "0" : get(q, "PageID"));
        } catch (NumberFormatException e) {
            page = -1;
        }
        List<JSONObject> hits = new ArrayList<>();
        for (int i = 0; i < s.plans.length(); i++) {
            JSONObject p = s.plans.getJSONObject(i);
            if (!op.isEmpty() && !p.getString("operator_id").equalsIgnoreCase(op)) continue;
            if (!circle.isEmpty() && !circle.equals("0") && !p.getString("circle_id").equals(circle)) continue;
            if (!type.isEmpty() && !p.getString("recharge_type").equalsIgnoreCase(type)) continue;
            hits.add(p);
        }
        int start = page * PortalState.PAGE_SIZE;
        if (page < 0 || start >= hits.size()) return new JSONObject().put("Status", "1").put("ErrorDescription", "No More Plans");
        JSONArray out = new JSONArray();
        for (JSONObject p : hits.subList(start, Math.min(hits.size(), start + PortalState.PAGE_SIZE))) {
            JSONObject o = new JSONObject().put("id", p.getInt("id"));
            Iterator<String> keys = p.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                if (!k.equals("id")) o.put(k, p.getString(k));
            }
            out.put(o);
        }
        return new JSONObject().put("Status", "0").put("PlanDescription", out);
    }

    private static String get(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null ? "" : v.trim();
    }
}
