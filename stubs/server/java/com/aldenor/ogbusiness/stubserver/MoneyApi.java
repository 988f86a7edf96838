/*
 * Stand-in for the app's backend (a payments and sign-in service that can't be had) and for the
 * payment gateway's web page: the add-fund endpoints and the merchant screen's monthly figures,
 * written from the app's callers (MerchantFragment, AddFundActivity, PaymentActivity).
 * - Merchant/GetAddFundPaymentChannels lists the active channels of the merchant's currency with
 *   their commission slabs; their PaymentUrl (a path in seed.json) is made absolute on this server;
 * - Merchant/VerifyAddFund checks the amounts against the channel's slabs and gives a TrackId;
 * - GET <PaymentUrl>?... is the gateway's page: it checks the request's hash (keyed with the
 *   decrypted AppConstant.KEY1_pay), captures the payment and redirects to a URL containing
 *   AppConstant.FAKELINK with isysid, result and the hash PaymentActivity checks;
 * - Merchant/ProcessAddFund credits a captured payment to the balance, once per TrackId, and adds
 *   an "Add Fund" row to the history.
 */
package com.aldenor.ogbusiness.stubserver;

import com.aldenor.ogbusiness.data.network.responsemodel.CountryModel;
import com.aldenor.ogbusiness.data.network.responsemodel.OrderModel;
import com.aldenor.ogbusiness.data.network.responsemodel.OrderReportModel;
import com.aldenor.ogbusiness.data.network.responsemodel.addfund.AddFundCommissionPayEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.addfund.AddFundPaymentChannelConfigEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.addfund.GetAddFundPaymentChannelResponse;
import com.aldenor.ogbusiness.data.network.responsemodel.addfund.VerifyAddFundResponse;
import com.aldenor.ogbusiness.stubserver.StubServer.Call;
import com.aldenor.ogbusiness.stubserver.StubServer.Reply;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class MoneyApi {

    static final String PAYMENT_NOT_FOUND = "207";
    static final String NOT_CAPTURED = "208";
    static final String CAPTURED = "CAPTURED";

    /** One add-fund payment between VerifyAddFund and ProcessAddFund, keyed by TrackId in StubState.addFunds. */
    static final class AddFund {
        Account account;
        AddFundPaymentChannelConfigEntity channel;
        BigDecimal service;
        BigDecimal commission;
        BigDecimal paid;
        boolean captured;
        boolean processed;
    }

    private MoneyApi() {
    }

    static void register(StubServer server) {
        server.route("Merchant/GetAddFundPaymentChannels", MoneyApi::getAddFundPaymentChannels);
        server.route("Merchant/VerifyAddFund", MoneyApi::verifyAddFund);
        server.route("Merchant/ProcessAddFund", MoneyApi::processAddFund);
        server.page("/addfund/pay", exchange -> payPage(server, exchange));
        server.page("/" + new AppConstant().FAKELINK, exchange -> send(exchange, 200, null,
                "<html><body><p>Payment finished.</p></body></html>"));
    }

    /**
     * The merchant screen's chart (GetMerchantDetail OrderReports): per month of year, the paid
     * amount, the refunded amount and the number of the account's paid orders, links and QR codes,
     * dated by their payment. Months without any are left out; Pattern is the month "1".."12".
     */
    static ArrayList<OrderReportModel> monthlyReport(Account account, String year) {
        BigDecimal[] paid = new BigDecimal[12];
        BigDecimal[] refunded = new BigDecimal[12];
        int[] count = new int[12];
        SimpleDateFormat f = new SimpleDateFormat(OrderApi.DATE_PATTERN, Locale.US);
        for (OrderModel o : account.orders) {
            if (!"true".equals(o.isPaid) || !(OrderApi.ORDER_PAYMENT.equals(o.OrderType)
                    || OrderApi.QR_PAYMENT.equals(o.OrderType) || OrderApi.LINK_PAYMENT.equals(o.OrderType))) {
                continue;
            }
            Calendar c = Calendar.getInstance();
            try {
                c.setTime(f.parse(o.PaymentDate.isEmpty() ? o.OrderDate : o.PaymentDate));
            } catch (Exception e) {
                continue;
            }
            if (!String.valueOf(c.get(Calendar.YEAR)).equals(year.trim())) {
                continue;
            }
            int m = c.get(Calendar.MONTH);
            paid[m] = (paid[m] == null ? BigDecimal.ZERO : paid[m]).add(new BigDecimal(o.PaidAmount.isEmpty() ? o.Amount : o.PaidAmount));
            refunded[m] = (refunded[m] == null ? BigDecimal.ZERO : refunded[m]).add(o.RefundedAmount.isEmpty() ? BigDecimal.ZERO : new BigDecimal(o.RefundedAmount));
            count[m]++;
        }
        ArrayList<OrderReportModel> report = new ArrayList<>();
        for (int m = 0; m < 12; m++) {
            if (count[m] > 0) {
                OrderReportModel r = new OrderReportModel();
                r.Pattern = String.valueOf(m + 1);
                r.Amount = OrderApi.money(paid[m]);
                r.TotRefundAmount = OrderApi.money(refunded[m]);
                r.TotNoTrxn = String.valueOf(count[m]);
                report.add(r);
            }
        }
        return report;
    }

    /** AddFundActivity: input CountryCode, CurrencyCode. The active channels of that currency. */
    static Reply getAddFundPaymentChannels(Call call) {
        Reply denied = AccountApi.sessionDenied(call);
        if (denied != null) {
            return denied;
        }
        GetAddFundPaymentChannelResponse r = new GetAddFundPaymentChannelResponse();
        r.PaymentChannelConfigs = new ArrayList<>();
        for (AddFundPaymentChannelConfigEntity c : call.state().AddFundPaymentChannelConfigs) {
            if ("true".equalsIgnoreCase(c.Stauts) && c.CurrencyCode.equalsIgnoreCase(call.input("CurrencyCode").trim())) {
                AddFundPaymentChannelConfigEntity copy = new Gson().fromJson(new Gson().toJson(c), AddFundPaymentChannelConfigEntity.class);
                copy.PaymentUrl = paymentUrl(call.server, c);
                r.PaymentChannelConfigs.add(copy);
            }
        }
        return Reply.ok(r);
    }

    /**
     * AddFundActivity's confirm: input UserId, MerchantId, PaymentChannel, ServiceAmount,
     * CommAmount, PaidAmount (and Mobile, BranchId, BusinessType, CurrencyCode, CountryCode,
     * MerchantName). The commission must follow the channel's slabs and PaidAmount be their sum.
     */
    static Reply verifyAddFund(Call call) {
        Reply denied = AccountApi.sessionDenied(call);
        if (denied != null) {
            return denied;
        }
        Account a = call.account();
        if (!a.userid.equals(call.input("UserId")) || !a.Merchant.MerchantID.equals(call.input("MerchantId"))) {
            return badRequest();
        }
        AddFundPaymentChannelConfigEntity channel = null;
        for (AddFundPaymentChannelConfigEntity c : call.state().AddFundPaymentChannelConfigs) {
            if ("true".equalsIgnoreCase(c.Stauts) && c.PaymentchannelCode.equals(call.input("PaymentChannel"))
                    && c.CurrencyCode.equals(currency(call.state(), a))) {
                channel = c;
            }
        }
        if (channel == null) {
            return Reply.error(StubServer.BAD_REQUEST, "This payment channel is not available",
                    "\u0642\u0646\u0627\u0629 \u0627\u0644\u062f\u0641\u0639 \u0647\u0630\u0647 \u063a\u064a\u0631 \u0645\u062a\u0627\u062d\u0629");
        }
        AddFund fund = new AddFund();
        try {
            fund.service = new BigDecimal(call.input("ServiceAmount").trim());
            fund.commission = new BigDecimal(call.input("CommAmount").trim());
            fund.paid = new BigDecimal(call.input("PaidAmount").trim());
        } catch (NumberFormatException e) {
            return invalidAmount();
        }
        BigDecimal tolerance = new BigDecimal("0.001");
        if (fund.service.signum() <= 0 || fund.commission.subtract(commission(channel, fund.service)).abs().compareTo(tolerance) > 0
                || fund.paid.subtract(fund.service.add(fund.commission)).abs().compareTo(tolerance) > 0) {
            return invalidAmount();
        }
        fund.account = a;
        fund.channel = channel;
        String trackId = "AF" + (100001 + call.state().addFunds.size());
        call.state().addFunds.put(trackId, fund);
        VerifyAddFundResponse r = new VerifyAddFundResponse();
        r.StatusDescription = "Success";
        r.TrackId = trackId;
        return Reply.ok(r);
    }

    /** PaymentActivity, after a captured result: input TrackId, PaymentStatus, BranchId. NoResponseModel. */
    static Reply processAddFund(Call call) {
        Reply denied = AccountApi.sessionDenied(call);
        if (denied != null) {
            return denied;
        }
        Account a = call.account();
        String trackId = call.input("TrackId").trim();
        AddFund fund = call.state().addFunds.get(trackId);
        if (fund == null || fund.account != a || !a.Merchant.BranchID.equals(call.input("BranchId"))) {
            return Reply.error(PAYMENT_NOT_FOUND, "Payment not found",
                    "\u0644\u0645 \u064a\u062a\u0645 \u0627\u0644\u0639\u062b\u0648\u0631 \u0639\u0644\u0649 \u0627\u0644\u062f\u0641\u0639\u0629");
        }
        if (!fund.captured || !CAPTURED.equalsIgnoreCase(call.input("PaymentStatus").trim())) {
            return Reply.error(NOT_CAPTURED, "The payment was not captured",
                    "\u0644\u0645 \u064a\u062a\u0645 \u062a\u062d\u0635\u064a\u0644 \u0627\u0644\u062f\u0641\u0639\u0629");
        }
        if (!fund.processed) {
            fund.processed = true;
            a.Balance = a.Balance.add(fund.service);
            OrderModel row = OrderApi.row(call, a, OrderApi.ADD_FUND, trackId, fund.service);
            row.OrderStatus = OrderApi.PAID;
            row.OrderStatusDesc = "1";
            row.isPaid = "true";
            row.PaymentReference = trackId;
            row.PaidAmount = OrderApi.money(fund.paid);
            row.CommAmount = OrderApi.money(fund.commission);
            row.PaymentChannel = fund.channel.PaymentchannelCode;
            row.PaymentDate = row.OrderDate;
            a.orders.add(row);
        }
        return Reply.ok(null);
    }

    /**
     * GET <PaymentUrl>?country&paymentchannel&isysid&amount&...&timestamp&rnd&original&hash&custid:
     * the gateway's page. A request whose hash, amount, channel and customer match a verified
     * TrackId is captured; any other is not. Either way it redirects to the FAKELINK result URL.
     */
    static void payPage(StubServer server, HttpExchange exchange) {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String part : (raw == null ? "" : raw).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                // '+' is sent as is (the app encodes only spaces), so it stays a '+'
                q.put(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1).replace("+", "%2B"), StandardCharsets.UTF_8));
            }
        }
        String trackId = q.getOrDefault("isysid", "");
        String result = "NOT CAPTURED";
        AppConstant k = new AppConstant();
        try {
            synchronized (server.state()) {
                AddFund fund = server.state().addFunds.get(trackId);
                String msg = q.get("paymentchannel") + "paymentchannel" + trackId + "isysid" + q.get("amount") + "amount"
                        + q.get("timestamp") + "timestamp" + q.get("description") + "description" + q.get("rnd") + "rnd"
                        + q.get("original") + "original";
                if (fund != null && !fund.captured && k.KEY1_pay.equals(q.get("original"))
                        && AppCrypto.sameHash(AppCrypto.hmacHex(payKey(k), msg), q.get("hash"))
                        && fund.channel.PaymentchannelCode.equals(q.get("paymentchannel"))
                        && fund.account.userid.equals(q.get("custid"))
                        && fund.paid.compareTo(new BigDecimal(q.getOrDefault("amount", ""))) == 0) {
                    fund.captured = true;
                    result = CAPTURED;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String hash = AppCrypto.hmacHex(k.keyh_pay, k.iv_pay + "isysid=" + trackId + "&result=" + result + k.iv_pay);
            send(exchange, 302, server.baseUrl() + k.FAKELINK + "?isysid=" + URLEncoder.encode(trackId, StandardCharsets.UTF_8)
                    + "&result=" + URLEncoder.encode(result, StandardCharsets.UTF_8).replace("+", "%20") + "&hash=" + hash, null);
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, null, "<html><body><p>Error.</p></body></html>");
        }
    }

    /** The request hash key: KEY1_pay (Base64) AES/CBC-decrypted with keyh_pay and iv_pay. */
    private static String payKey(AppConstant k) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k.keyh_pay.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(k.iv_pay.getBytes(StandardCharsets.UTF_8)));
        return new String(c.doFinal(Base64.getDecoder().decode(k.KEY1_pay)), StandardCharsets.UTF_8);
    }

    /** The commission UtilityClass.getCommission shows: the larger of the G and L slabs that apply. */
    private static BigDecimal commission(AddFundPaymentChannelConfigEntity channel, BigDecimal amount) {
        BigDecimal greater = BigDecimal.ZERO, lesser = BigDecimal.ZERO;
        for (AddFundCommissionPayEntity s : channel.CommissionPays) {
            int side = amount.compareTo(new BigDecimal(s.ThresholdValue));
            BigDecimal value = new BigDecimal(s.CommValue);
            BigDecimal c = "P".equalsIgnoreCase(s.CommType) ? amount.multiply(value).divide(new BigDecimal(100), 3, RoundingMode.HALF_UP) : value;
            if ("G".equalsIgnoreCase(s.ThresholdType) && side > 0) {
                greater = greater.max(c);
            } else if ("L".equalsIgnoreCase(s.ThresholdType) && side < 0) {
                lesser = lesser.max(c);
            }
        }
        return greater.max(lesser);
    }

    private static String paymentUrl(StubServer server, AddFundPaymentChannelConfigEntity c) {
        return c.PaymentUrl.startsWith("http") ? c.PaymentUrl : server.baseUrl() + c.PaymentUrl.replaceFirst("^/", "");
    }

    private static String currency(StubState state, Account a) {
        for (CountryModel c : state.Countries) {
            if (c.CountryID.equals(a.Merchant.CountryId)) {
                return c.CurrencyCode;
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, int status, String location, String html) {
        try {
            if (location != null) {
                exchange.getResponseHeaders().set("Location", location);
            }
            byte[] out = html == null ? new byte[0] : html.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            if (out.length > 0) {
                exchange.getResponseBody().write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private static Reply badRequest() {
        return Reply.error(StubServer.BAD_REQUEST, "Invalid request", "\u0637\u0644\u0628 \u063a\u064a\u0631 \u0635\u0627\u0644\u062d");
    }

    private static Reply invalidAmount() {
        return Reply.error(StubServer.BAD_REQUEST, "Please enter a valid amount", "\u064a\u0631\u062c\u0649 \u0625\u062f\u062e\u0627\u0644 \u0645\u0628\u0644\u063a \u0635\u062d\u064a\u062d");
    }
}
