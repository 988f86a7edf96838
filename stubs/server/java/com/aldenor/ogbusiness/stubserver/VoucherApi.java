/*
 * Stand-in for the app's backend (a payments and sign-in service that can't be had): the
 * "BillerHub/*" voucher endpoints, written from the app's callers (VoucherFragment, VoucherActivity,
 * VoucherHistoryFragment). They work on the seeded voucher catalogue (StubState.serviceAndCategories):
 * a cash sale checks the service, denomination, price and number, debits the merchant's balance with
 * the price less the dealer commission, issues a PIN and records the transaction; an order is
 * recorded unpaid with a link at the stand-in, and opening that link is the customer paying (the PIN
 * is then sent by SMS and the commission credited); the history lists, filters and pages the
 * records; ResendPins sends a paid voucher's PIN again. A merchant not yet enabled for vouchers
 * (StubState.voucherServiceStatus "301") can ask for it (then "302", pending).
 */
package com.aldenor.ogbusiness.stubserver;

import com.aldenor.ogbusiness.data.network.responsemodel.CountryModel;
import com.aldenor.ogbusiness.data.network.responsemodel.CreateOrderResponse;
import com.aldenor.ogbusiness.data.network.responsemodel.voucher.CategoryEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.voucher.DenominationsEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.voucher.GetCategoriesAndServicesResponse;
import com.aldenor.ogbusiness.data.network.responsemodel.voucher.GetServiceTransactionsResponse;
import com.aldenor.ogbusiness.data.network.responsemodel.voucher.ProcessTransactionResponse;
import com.aldenor.ogbusiness.data.network.responsemodel.voucher.ServiceEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.voucher.ServiceTransactionsEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.voucher.VoucherEntity;
import com.aldenor.ogbusiness.stubserver.StubServer.Call;
import com.aldenor.ogbusiness.stubserver.StubServer.Reply;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class VoucherApi {

    /** Voucher service states (GetCategoriesAndServices / GetVoucherServicStatus). */
    static final String NOT_ENABLED = "301";
    static final String PENDING = "302";
    static final String INSUFFICIENT_BALANCE = "402";
    static final String NOT_FOUND = "405";
    static final String NOT_PAID = "406";

    static final int PAGE = 15;
    /** CreatedDate as the history shows it (the app localizes AM/PM). */
    static final String CREATED_FORMAT = "dd-MM-yyyy hh:mm a";

    private static final SecureRandom RANDOM = new SecureRandom();

    private VoucherApi() {
    }

    static void register(StubServer server) {
        server.route("BillerHub/GetCategoriesAndServices", VoucherApi::getCategoriesAndServices);
        server.route("BillerHub/GetVoucherServicStatus", VoucherApi::getVoucherServicStatus);
        server.route("BillerHub/ProcessTransaction", VoucherApi::processTransaction);
        server.route("BillerHub/CreateServiceOrder", VoucherApi::createServiceOrder);
        server.route("BillerHub/GetServiceTransactions", VoucherApi::getServiceTransactions);
        server.route("BillerHub/ResendPins", VoucherApi::resendPins);
        server.page("/voucher/", exchange -> payOrder(server, exchange));
    }

    /** VoucherFragment: input CountryCode, CurrencyCode. The catalogue, unless vouchers are not enabled yet. */
    static Reply getCategoriesAndServices(Call call) {
        Reply denied = AccountApi.sessionDenied(call);
        if (denied != null) {
            return denied;
        }
        Account a = call.account();
        Reply refused = notEnabled(call.state(), a);
        if (refused != null) {
            return refused;
        }
        CountryModel country = country(call.state(), a);
        if (country == null || !country.CountryCode.equalsIgnoreCase(call.input("CountryCode"))
                || !country.CurrencyCode.equalsIgnoreCase(call.input("CurrencyCode"))) {
            return Reply.error(StubServer.BAD_REQUEST, "Vouchers are not available in this country",
                    "\u0627\u0644\u0642\u0633\u0627\u0626\u0645 \u063a\u064a\u0631 \u0645\u062a\u0627\u062d\u0629 \u0641\u064a \u0647\u0630\u0647 \u0627\u0644\u062f\u0648\u0644\u0629");
        }
        GetCategoriesAndServicesResponse r = new GetCategoriesAndServicesResponse();
        r.serviceAndCategories = call.state().serviceAndCategories;
        return Reply.ok(r);
    }

    /** VoucherFragment's "301" link: input uilang, merchantid. Files the request to enable vouchers. */
    static Reply getVoucherServicStatus(Call call) {
        Reply denied = AccountApi.sessionDenied(call);
        if (denied != null) {
            return denied;
        }
        Account a = call.account();
        if (!a.Merchant.MerchantID.equals(call.input("merchantid"))) {
            return invalidMerchant();
        }
        String status = call.state().voucherServiceStatus.get(a.Merchant.MerchantID);
        if (status == null) {
            return Reply.error(StubServer.OK, "Vouchers are enabled for your account",
                    "\u0627\u0644\u0642\u0633\u0627\u0626\u0645 \u0645\u0641\u0639\u0651\u0644\u0629 \u0644\u062d\u0633\u0627\u0628\u0643");
        }
        call.state().voucherServiceStatus.put(a.Merchant.MerchantID, PENDING);
        return pending();
    }

    /** VoucherActivity "Cash": sells one denomination, issues its PIN and records the sale. */
    static Reply processTransaction(Call call) {
        Reply denied = AccountApi.sessionDenied(call);
        if (denied != null) {
            return denied;
        }
        Account a = call.account();
        Item item = item(call.state(), a, call.input);
        if (item.refusal != null) {
            return item.refusal;
        }
        BigDecimal cost = new BigDecimal(item.denomination.sellingPrice).subtract(commission(item.denomination));
        if (a.Balance.compareTo(cost) < 0) {
            return Reply.error(INSUFFICIENT_BALANCE, "Your balance is not enough for this voucher",
                    "\u0631\u0635\u064a\u062f\u0643 \u0644\u0627 \u064a\u0643\u0641\u064a \u0644\u0647\u0630\u0647 \u0627\u0644\u0642\u0633\u064a\u0645\u0629");
        }
        a.Balance = a.Balance.subtract(cost);
        ServiceTransactionsEntity row = record(call.state(), a, item, "Cash");
        row.TransId = row.PaymentReff = "VT" + row.OrderReff.substring(2);
        row.Status = row.StatusDescription = "Success";
        row.IsPaid = "true";
        VoucherEntity voucher = issuePin(call.state(), item.service, row);

        ProcessTransactionResponse r = new ProcessTransactionResponse();
        r.trackid = row.TransId;
        r.result = "Success";
        r.dealerReference = row.OrderReff;
        r.vouchers = Collections.singletonList(voucher);
        return Reply.ok(r);
    }

    /** VoucherActivity "Order": input ServiceDetails [one voucher], OrderRequest. Records an unpaid order with a link. */
    static Reply createServiceOrder(Call call) {
        Reply denied = AccountApi.sessionDenied(call);
        if (denied != null) {
            return denied;
        }
        Account a = call.account();
        JsonElement details = call.input.get("ServiceDetails");
        JsonElement request = call.input.get("OrderRequest");
        if (details == null || !details.isJsonArray() || details.getAsJsonArray().size() != 1
                || !details.getAsJsonArray().get(0).isJsonObject() || request == null || !request.isJsonObject()) {
            return badRequest();
        }
        JsonObject order = request.getAsJsonObject();
        Item item = item(call.state(), a, details.getAsJsonArray().get(0).getAsJsonObject());
        if (item.refusal != null) {
            return item.refusal;
        }
        if (!"Create".equals(text(order, "Action")) || !"ServiceOrder".equals(text(order, "OrderType"))
                || !item.mobile.equals(text(order, "MobileNumber")) || !sameAmount(item.denomination.sellingPrice, text(order, "Amount"))) {
            return badRequest();
        }
        ServiceTransactionsEntity row = record(call.state(), a, item, "Order");
        CreateOrderResponse r = new CreateOrderResponse();
        r.OrderReference = row.OrderReff;
        r.QRReference = "";
        r.StatusCode = StubServer.OK;
        r.kycInfo = a.kycInfo;
        // The app URL-decodes the link before it shows it.
        r.Link = URLEncoder.encode(call.server.baseUrl() + "voucher/" + row.OrderReff, StandardCharsets.UTF_8);
        return Reply.ok(r);
    }

    /**
     * VoucherHistoryFragment: input Type, OrderType (All/Order/Cash/None), Counter, StartDate,
     * EndDate (yyyy-M-d), MerchantId, UserId. The merchant's records in the range, newest first,
     * 15 a page.
     */
    static Reply getServiceTransactions(Call call) {
        Reply denied = AccountApi.sessionDenied(call);
        if (denied != null) {
            return denied;
        }
        Account a = call.account();
        if (!a.Merchant.MerchantID.equals(call.input("MerchantId"))) {
            return invalidMerchant();
        }
        String type = call.input("OrderType");
        Date start;
        Date end;
        int counter;
        try {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH);
            day.setLenient(false);
            start = day.parse(call.input("StartDate"));
            end = new Date(day.parse(call.input("EndDate")).getTime() + 24L * 3600 * 1000);
            counter = Integer.parseInt(call.input("Counter"));
        } catch (ParseException | NumberFormatException e) {
            return badRequest();
        }
        List<ServiceTransactionsEntity> rows = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (ServiceTransactionsEntity row : call.state().serviceTransactions) {
            Date created = created(row);
            if (row.MerchantId.equals(a.Merchant.MerchantID) && !created.before(start) && created.before(end)
                    && ("All".equals(type) || row.OrderType.equals(type))) {
                rows.add(0, row);
                total = total.add(new BigDecimal(row.SellingAmt));
            }
        }
        GetServiceTransactionsResponse r = new GetServiceTransactionsResponse();
        r.ServiceTransactions = counter < 0 ? new ArrayList<>()
                : rows.subList(Math.min(counter * PAGE, rows.size()), Math.min((counter + 1) * PAGE, rows.size()));
        r.TotalCount = String.valueOf(rows.size());
        r.TotalAmount = total.setScale(3, RoundingMode.HALF_UP).toPlainString();
        r.Balance = a.Balance.setScale(3, RoundingMode.HALF_UP).toPlainString();
        return Reply.ok(r);
    }

    /** VoucherHistoryFragment, tap a row: input OrderReff. Sends a paid voucher's PIN to its customer again. */
    static Reply resendPins(Call call) {
        Reply denied = AccountApi.sessionDenied(call);
        if (denied != null) {
            return denied;
        }
        ServiceTransactionsEntity row = find(call.state(), call.input("OrderReff"));
        if (row == null || !row.MerchantId.equals(call.account().Merchant.MerchantID)) {
            return Reply.error(NOT_FOUND, "Voucher not found", "\u0627\u0644\u0642\u0633\u064a\u0645\u0629 \u063a\u064a\u0631 \u0645\u0648\u062c\u0648\u062f\u0629");
        }
        if (!"true".equals(row.IsPaid)) {
            return Reply.error(NOT_PAID, "This voucher order is not paid yet",
                    "\u0644\u0645 \u064a\u062a\u0645 \u062f\u0641\u0639 \u0637\u0644\u0628 \u0627\u0644\u0642\u0633\u064a\u0645\u0629 \u0647\u0630\u0627 \u0628\u0639\u062f");
        }
        call.state().sentPins.put(row.CustomerRef, call.state().voucherPins.get(row.OrderReff));
        return Reply.ok(null);
    }

    /** The order link: the customer pays the order, gets the PIN by SMS, the merchant gets the commission. */
    static void payOrder(StubServer server, HttpExchange exchange) {
        try {
            String html;
            String ref = exchange.getRequestURI().getPath().substring("/voucher/".length());
            ServiceTransactionsEntity row = find(server.state(), ref);
            if (row == null || !"Order".equals(row.OrderType)) {
                html = "Voucher order not found";
            } else {
                if (!"true".equals(row.IsPaid)) {
                    row.TransId = row.PaymentReff = "VT" + row.OrderReff.substring(2);
                    row.IsPaid = "true";
                    row.Status = row.StatusDescription = "Success";
                    issuePin(server.state(), row);
                    for (Account a : server.state().accounts) {
                        if (a.Merchant != null && row.MerchantId.equals(a.Merchant.MerchantID)) {
                            a.Balance = a.Balance.add(new BigDecimal(row.Commission.isEmpty() ? "0" : row.Commission));
                        }
                    }
                }
                html = "Paid " + row.SellingAmt + " " + row.MerchCurrency + ". The voucher PIN was sent to +" + row.CustomerRef;
            }
            byte[] out = ("<html><body><p>" + html + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    // ---- helpers ----

    /** One voucher as a sale or an order names it, checked against the catalogue; refusal set when it fails. */
    private static final class Item {
        ServiceEntity service;
        DenominationsEntity denomination;
        String mobile;
        String branchId;
        Reply refusal;
    }

    private static Item item(StubState state, Account a, JsonObject in) {
        Item item = new Item();
        item.refusal = notEnabled(state, a);
        if (item.refusal != null) {
            return item;
        }
        if (!a.Merchant.MerchantID.equals(text(in, "MerchantId"))) {
            item.refusal = invalidMerchant();
            return item;
        }
        for (CategoryEntity c : state.serviceAndCategories) {
            for (ServiceEntity s : c.services) {
                if (s.serviceID.equals(text(in, "ServiceID")) && s.serviceCode.equals(text(in, "ServiceCode"))) {
                    item.service = s;
                }
            }
        }
        if (item.service == null) {
            item.refusal = Reply.error(NOT_FOUND, "This voucher service is not available",
                    "\u062e\u062f\u0645\u0629 \u0627\u0644\u0642\u0633\u0627\u0626\u0645 \u0647\u0630\u0647 \u063a\u064a\u0631 \u0645\u062a\u0627\u062d\u0629");
            return item;
        }
        for (DenominationsEntity d : item.service.denominations) {
            if (d.denominationID.equals(text(in, "DenominationID"))) {
                item.denomination = d;
            }
        }
        if (item.denomination == null || !"1".equals(text(in, "Quantity"))
                || !sameAmount(item.denomination.sellingPrice, text(in, "Amount"))
                || !item.denomination.sellingCurrency.equals(text(in, "CurrencyCode"))) {
            item.refusal = Reply.error(NOT_FOUND, "The selected amount is not available",
                    "\u0627\u0644\u0645\u0628\u0644\u063a \u0627\u0644\u0645\u062e\u062a\u0627\u0631 \u063a\u064a\u0631 \u0645\u062a\u0627\u062d");
            return item;
        }
        // The number is the country's dialling code and a local number of the length the service allows.
        CountryModel country = country(state, a);
        item.mobile = text(in, "MobileNo");
        String local = country != null && item.mobile.startsWith(country.CountryMobCode)
                ? item.mobile.substring(country.CountryMobCode.length()) : "";
        int min = Integer.parseInt(item.service.serviceValidations.min);
        int max = Integer.parseInt(item.service.serviceValidations.max);
        if (!local.matches("[0-9]+") || local.length() < min || local.length() > max) {
            item.refusal = Reply.error(StubServer.BAD_REQUEST, "Invalid mobile number", "\u0631\u0642\u0645 \u0627\u0644\u062c\u0648\u0627\u0644 \u063a\u064a\u0631 \u0635\u062d\u064a\u062d");
        }
        item.branchId = text(in, "BranchId");
        return item;
    }

    /** Stores a sale ("Cash") or an order ("Order"), unpaid, with a new OrderReff. */
    private static ServiceTransactionsEntity record(StubState state, Account a, Item item, String orderType) {
        ServiceTransactionsEntity row = new ServiceTransactionsEntity();
        row.Translations = item.service.Translations;
        row.BranchId = item.branchId;
        row.MerchantId = a.Merchant.MerchantID;
        row.CreatedDate = new SimpleDateFormat(CREATED_FORMAT, Locale.ENGLISH).format(new Date());
        row.TransId = "";
        row.DenominationId = item.denomination.denominationID;
        row.DenominationAmt = item.denomination.denominationValue;
        row.DenominationCurrency = item.denomination.denominationCurrency;
        row.SellingAmt = item.denomination.sellingPrice;
        row.MerchCurrency = item.denomination.sellingCurrency;
        row.Commission = item.denomination.dealerCommission;
        row.OrderType = orderType;
        row.Status = row.StatusDescription = "Pending";
        row.IsPaid = "false";
        row.ServiceCode = item.service.serviceCode;
        row.ServiceNm = item.service.serviceName;
        row.OrderReff = String.format("VO%06d", state.serviceTransactions.size() + 1);
        row.PaymentReff = "";
        row.CustomerRef = item.mobile;
        state.serviceTransactions.add(row);
        return row;
    }

    /** A new PIN for a paid record, kept for ResendPins and sent to the customer's number. */
    private static VoucherEntity issuePin(StubState state, ServiceEntity service, ServiceTransactionsEntity row) {
        VoucherEntity v = issuePin(state, row);
        v.voucherInfo = service.serviceInfo;
        return v;
    }

    private static VoucherEntity issuePin(StubState state, ServiceTransactionsEntity row) {
        VoucherEntity v = new VoucherEntity();
        v.pin = String.format("%04d-%04d-%04d", RANDOM.nextInt(10000), RANDOM.nextInt(10000), RANDOM.nextInt(10000));
        v.pinid = "P" + row.OrderReff.substring(2);
        v.serial = "SN" + row.OrderReff.substring(2);
        v.voucherInfo = "";
        state.voucherPins.put(row.OrderReff, v.pin);
        state.sentPins.put(row.CustomerRef, v.pin);
        return v;
    }

    private static ServiceTransactionsEntity find(StubState state, String orderReff) {
        for (ServiceTransactionsEntity row : state.serviceTransactions) {
            if (row.OrderReff.equals(orderReff)) {
                return row;
            }
        }
        return null;
    }

    private static Date created(ServiceTransactionsEntity row) {
        try {
            return new SimpleDateFormat(CREATED_FORMAT, Locale.ENGLISH).parse(row.CreatedDate);
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private static CountryModel country(StubState state, Account a) {
        for (CountryModel c : state.Countries) {
            if (c.CountryID.equals(a.Merchant.CountryId)) {
                return c;
            }
        }
        return null;
    }

    private static BigDecimal commission(DenominationsEntity d) {
        return d.dealerCommission == null || d.dealerCommission.isEmpty() ? BigDecimal.ZERO : new BigDecimal(d.dealerCommission);
    }

    private static boolean sameAmount(String price, String amount) {
        try {
            return new BigDecimal(price).compareTo(new BigDecimal(amount)) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String text(JsonObject o, String key) {
        String v = StubServer.string(o, key);
        return v == null ? "" : v;
    }

    /** "301" / "302" for a merchant not (yet) enabled for vouchers, else null. */
    private static Reply notEnabled(StubState state, Account a) {
        String status = state.voucherServiceStatus.get(a.Merchant.MerchantID);
        if (NOT_ENABLED.equals(status)) {
            return Reply.error(NOT_ENABLED, "Vouchers are not enabled for your account",
                    "\u0627\u0644\u0642\u0633\u0627\u0626\u0645 \u063a\u064a\u0631 \u0645\u0641\u0639\u0651\u0644\u0629 \u0644\u062d\u0633\u0627\u0628\u0643");
        }
        return PENDING.equals(status) ? pending() : null;
    }

    private static Reply pending() {
        return Reply.error(PENDING, "Your request to enable vouchers is pending approval",
                "\u0637\u0644\u0628\u0643 \u0644\u062a\u0641\u0639\u064a\u0644 \u0627\u0644\u0642\u0633\u0627\u0626\u0645 \u0628\u0627\u0646\u062a\u0638\u0627\u0631 \u0627\u0644\u0645\u0648\u0627\u0641\u0642\u0629");
    }

    private static Reply invalidMerchant() {
        return Reply.error(StubServer.BAD_REQUEST, "Invalid merchant", "\u062a\u0627\u062c\u0631 \u063a\u064a\u0631 \u0635\u0627\u0644\u062d");
    }

    private static Reply badRequest() {
        return Reply.error(StubServer.BAD_REQUEST, "Invalid request", "\u0637\u0644\u0628 \u063a\u064a\u0631 \u0635\u0627\u0644\u062d");
    }
}
