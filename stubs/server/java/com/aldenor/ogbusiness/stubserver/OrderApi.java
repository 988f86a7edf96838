/*
 * Stand-in for the app's backend (a payments and sign-in service that can't be had): the order,
 * balance and withdrawal endpoints, written from the app's callers (MainActivity, WithdrawActivity,
 * OrderFragment, QrFragment, LinkFragment, HistoryFragment, HistoryOptionDialog,
 * OrderTransactionsActivity). Each signed-in merchant's orders, links, QR codes and withdrawal
 * invoices are rows of Account.orders, kept in the shape GetOrders answers (OrderModel):
 * - Merchant/CreateOrder stores an order with a reference and a payment link baseUrl()+"pay/<ref>";
 *   opening that link (GET /pay/<ref>) is the customer paying: the order turns paid and the
 *   merchant's balance grows by its amount;
 * - Merchant/GetOrders filters the rows by Type, OrderType, the date range and the flags and pages
 *   them 15 at a time, Counter being the page index; unpaid links and QR codes are not listed;
 * - Merchant/CancelOrder cancels an unpaid order, Merchant/CreateInvoice takes a withdrawal out of
 *   the balance ("Create") or gives it back ("Cancel");
 * - GET /faq/en and /faq/ar (AppConstant.FAQURL, FAQURLAR) are the FAQ pages.
 * Tests find an order by reference with StubState.findOrder and pay it by opening its OrderLink.
 */
package com.aldenor.ogbusiness.stubserver;

import com.aldenor.ogbusiness.data.network.responsemodel.CountryModel;
import com.aldenor.ogbusiness.data.network.responsemodel.CreateInvoiceResponse;
import com.aldenor.ogbusiness.data.network.responsemodel.CreateOrderResponse;
import com.aldenor.ogbusiness.data.network.responsemodel.GetMerchantBalanceResponse;
import com.aldenor.ogbusiness.data.network.responsemodel.GetOrdersResponse;
import com.aldenor.ogbusiness.data.network.responsemodel.InvoiceDetailEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.KycInfoModel;
import com.aldenor.ogbusiness.data.network.responsemodel.OrderModel;
import com.aldenor.ogbusiness.data.network.responsemodel.Translation;
import com.aldenor.ogbusiness.stubserver.StubServer.Call;
import com.aldenor.ogbusiness.stubserver.StubServer.Reply;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.sun.net.httpserver.HttpExchange;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class OrderApi {

    /** Outcome codes of the order endpoints. */
    static final String ORDER_NOT_FOUND = "201";
    static final String ORDER_PAID = "202";
    static final String ORDER_CANCELED = "203";
    static final String LOW_BALANCE = "204";
    static final String INVOICE_NOT_FOUND = "205";
    static final String INVOICE_CLOSED = "206";

    /** Rows per GetOrders page (the app asks for more once it shows 15). */
    static final int PAGE_SIZE = 15;

    /** OrderModel.OrderType of the rows, as the app's adapters tell them apart. */
    static final String ORDER_PAYMENT = "Order Payment";
    static final String QR_PAYMENT = "QR Payment";
    static final String LINK_PAYMENT = "Link Payment";
    static final String ADD_FUND = "Add Fund";
    static final String INVOICE = "Invoice";

    /** OrderModel.OrderStatus: the state of an order or invoice row. */
    static final String PENDING = "Pending";
    static final String PAID = "Paid";
    static final String CANCELED = "Canceled";
    static final String SETTLED = "Settled";
    static final String SUCCESS = "Success";

    /** OrderModel.OrderDate, with AM/PM as the adapters expect; also read back for the date filter. */
    static final String DATE_PATTERN = "dd/MM/yyyy hh:mm a";

    private OrderApi() {
    }

    static void register(StubServer server) {
        server.route("Merchant/GetMerchantBalance", OrderApi::getMerchantBalance);
        server.route("Merchant/CreateOrder", OrderApi::createOrder);
        server.route("Merchant/GetOrders", OrderApi::getOrders);
        server.route("Merchant/CancelOrder", OrderApi::cancelOrder);
        server.route("Merchant/CreateInvoice", OrderApi::createInvoice);
        server.page("/pay/", exchange -> payPage(server, exchange));
        server.page("/faq/", OrderApi::faqPage);
    }

    /** MainActivity (drawer), WithdrawActivity: input MerchantID. GetMerchantBalanceResponseModel. */
    static Reply getMerchantBalance(Call call) {
        Reply denied = AccountApi.sessionDenied(call);
        if (denied != null) {
            return denied;
        }
        Account a = call.account();
        GetMerchantBalanceResponse r = new GetMerchantBalanceResponse();
        r.kycInfo = kycInfo(call, a);
        r.Balance = money(a.Balance);
        r.msgInfo = call.state().msgInfo;
        return Reply.ok(r);
    }

    /**
     * OrderFragment, QrFragment, LinkFragment and the repeat of a row: input Action ("Create" |
     * "Repeat"), Type ("Order" | "Qr" | "Link" | "MOMO"), Amount, Note, CustomerName, MobileNumber,
     * OrderReference (Repeat). "Create" stores a new pending order. "Repeat" of a pending order
     * sends it again as it is; of a paid or cancelled one it stores a new order with the same
     * details. CreateOrderModel.
     */
    static Reply createOrder(Call call) {
        Reply denied = AccountApi.sessionDenied(call);
        if (denied != null) {
            return denied;
        }
        Account a = call.account();
        String type = call.input("Type").trim();
        String rowType = rowType(type);
        String action = call.input("Action").trim();
        OrderModel order;
        if ("Create".equalsIgnoreCase(action)) {
            if (rowType == null) {
                return badRequest();
            }
            BigDecimal amount = amount(call.input("Amount"));
            if (amount == null) {
                return invalidAmount();
            }
            String mobile = call.input("MobileNumber").trim();
            if (rowType.equals(ORDER_PAYMENT) && !mobile.matches("[0-9]{7,15}")) {
                return Reply.error(StubServer.BAD_REQUEST, "Please enter a valid mobile number",
                        "\u064a\u0631\u062c\u0649 \u0625\u062f\u062e\u0627\u0644 \u0631\u0642\u0645 \u062c\u0648\u0627\u0644 \u0635\u062d\u064a\u062d");
            }
            order = newOrder(call, a, rowType, type, amount, call.input("Note").trim(),
                    call.input("CustomerName").trim(), rowType.equals(ORDER_PAYMENT) ? mobile : "");
        } else if ("Repeat".equalsIgnoreCase(action)) {
            OrderModel old = ownOrder(a, call.input("OrderReference").trim());
            if (old == null || !isOrderRow(old)) {
                return orderNotFound();
            }
            if (PENDING.equals(old.OrderStatus)) {
                order = old;
            } else {
                // A new order with the old one's details; Type may turn an order into a MOMO one or back.
                String newType = old.OrderType.equals(rowType) ? type : typeOf(old);
                order = newOrder(call, a, old.OrderType, newType, new BigDecimal(old.Amount), old.Description,
                        old.CustomerName, old.CustomerMobile);
            }
        } else {
            return badRequest();
        }
        CreateOrderResponse r = new CreateOrderResponse();
        r.OrderReference = order.OrderReference;
        r.QRReference = order.OrderType.equals(QR_PAYMENT) ? order.OrderReference : "";
        r.kycInfo = kycInfo(call, a);
        r.StatusCode = StubServer.OK;
        r.Link = order.OrderLink;
        return Reply.ok(r);
    }

    /**
     * The order tabs, OrderTransactionsActivity and HistoryFragment: input Type ("All" | "Paid" |
     * "paid" | "pending" | "None"), OrderType ("All" | "" | "None" | "Qr", "Order", "Link" joined by
     * "-"), Counter (page index from 0), StartDate/EndDate ("yyyy-M-d", "" = open), IsInvoice
     * ("none" | "paid" | "pending" | "all" | "true"), isRefunded/isSettled ("false" leaves refunded
     * or settled orders out). Newest first, 15 rows a page. GetOrdersModel.
     */
    static Reply getOrders(Call call) {
        Reply denied = AccountApi.sessionDenied(call);
        if (denied != null) {
            return denied;
        }
        Account a = call.account();
        String type = call.input("Type").trim().toLowerCase(Locale.US);
        boolean paid = type.isEmpty() || type.equals("all") || type.equals("paid");
        boolean pending = type.isEmpty() || type.equals("all") || type.equals("pending");
        if (!paid && !pending && !type.equals("none")) {
            return badRequest();
        }
        // Qr, Order and Link name the kinds of order wanted; All, "" and None restrict nothing
        // (None comes with Type "pending": the pending switch stands apart from the kinds).
        List<String> kinds = new ArrayList<>();
        String orderType = call.input("OrderType").trim();
        if (!orderType.isEmpty() && !orderType.equalsIgnoreCase("All") && !orderType.equalsIgnoreCase("None")) {
            for (String kind : orderType.split("-")) {
                String rowType = rowType(kind.trim());
                if (rowType == null) {
                    return badRequest();
                }
                kinds.add(rowType);
            }
        }
        String invoices = call.input("IsInvoice").trim().toLowerCase(Locale.US);
        if (!Arrays.asList("", "none", "paid", "pending", "all", "true").contains(invoices)) {
            return badRequest();
        }
        boolean refunded = !"false".equalsIgnoreCase(call.input("isRefunded").trim());
        boolean settled = !"false".equalsIgnoreCase(call.input("isSettled").trim());
        Date from;
        Date to;
        int page;
        try {
            from = day(call.input("StartDate"), 0);
            to = day(call.input("EndDate"), 1);
            page = call.input("Counter").trim().isEmpty() ? 0 : Integer.parseInt(call.input("Counter").trim());
        } catch (ParseException | NumberFormatException e) {
            return badRequest();
        }
        if (page < 0) {
            return badRequest();
        }

        List<OrderModel> rows = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (int i = a.orders.size() - 1; i >= 0; i--) {
            OrderModel o = a.orders.get(i);
            boolean wanted;
            if (INVOICE.equals(o.OrderType)) {
                wanted = invoices.equals("all") || invoices.equals("true")
                        || (invoices.equals("pending") && PENDING.equals(o.OrderStatus))
                        || (invoices.equals("paid") && (SETTLED.equals(o.OrderStatus) || SUCCESS.equals(o.OrderStatus)));
            } else {
                boolean isPaid = "true".equals(o.isPaid);
                // links and QR codes are listed once paid; only orders are listed as pending
                wanted = !CANCELED.equals(o.OrderStatus)
                        && (isPaid ? paid : pending && ORDER_PAYMENT.equals(o.OrderType))
                        && (kinds.isEmpty() || kinds.contains(o.OrderType))
                        && (refunded || !("2".equals(o.OrderStatusDesc) || "3".equals(o.OrderStatusDesc)))
                        && (settled || !"1".equals(o.SettlementStatus));
            }
            if (wanted && (from != null || to != null)) {
                Date when = date(o.OrderDate);
                wanted = when != null && (from == null || !when.before(from)) && (to == null || when.before(to));
            }
            if (wanted) {
                rows.add(o);
                total = total.add(new BigDecimal(o.Amount));
            }
        }
        GetOrdersResponse r = new GetOrdersResponse();
        r.kycInfo = kycInfo(call, a);
        r.Balance = money(a.Balance);
        r.TotalAmount = money(total);
        r.TotalCount = String.valueOf(rows.size());
        int start = (int) Math.min((long) page * PAGE_SIZE, rows.size());
        r.OrderDetails = new ArrayList<>(rows.subList(start, Math.min(start + PAGE_SIZE, rows.size())));
        return Reply.ok(r);
    }

    /** The order rows' cancel: input OrderReference of an unpaid order. NoResponseModel. */
    static Reply cancelOrder(Call call) {
        Reply denied = AccountApi.sessionDenied(call);
        if (denied != null) {
            return denied;
        }
        OrderModel o = ownOrder(call.account(), call.input("OrderReference").trim());
        if (o == null || !isOrderRow(o)) {
            return orderNotFound();
        }
        if (PAID.equals(o.OrderStatus)) {
            return orderPaid();
        }
        if (CANCELED.equals(o.OrderStatus)) {
            return orderCanceled();
        }
        o.OrderStatus = CANCELED;
        return Reply.ok(null);
    }

    /**
     * WithdrawActivity: Action "Create" with Amount takes it out of the balance into a pending
     * invoice (CreateInvoiceModel). HistoryFragment: Action "Cancel" with InvoiceID cancels a
     * pending invoice and gives the amount back (read as NoResponseModel).
     */
    static Reply createInvoice(Call call) {
        Reply denied = AccountApi.sessionDenied(call);
        if (denied != null) {
            return denied;
        }
        Account a = call.account();
        String action = call.input("Action").trim();
        BigDecimal before = a.Balance;
        OrderModel invoice;
        if ("Create".equalsIgnoreCase(action)) {
            BigDecimal amount = amount(call.input("Amount"));
            if (amount == null) {
                return invalidAmount();
            }
            if (amount.compareTo(a.Balance) > 0) {
                return Reply.error(LOW_BALANCE, "The amount is more than your balance",
                        "\u0627\u0644\u0645\u0628\u0644\u063a \u0623\u0643\u0628\u0631 \u0645\u0646 \u0631\u0635\u064a\u062f\u0643");
            }
            invoice = row(call, a, INVOICE, nextReference(call.state(), "INV"), amount);
            setStatus(invoice, PENDING);
            a.orders.add(invoice);
            a.Balance = a.Balance.subtract(amount);
        } else if ("Cancel".equalsIgnoreCase(action)) {
            invoice = ownOrder(a, call.input("InvoiceID").trim());
            if (invoice == null || !INVOICE.equals(invoice.OrderType)) {
                return Reply.error(INVOICE_NOT_FOUND, "Invoice not found",
                        "\u0644\u0645 \u064a\u062a\u0645 \u0627\u0644\u0639\u062b\u0648\u0631 \u0639\u0644\u0649 \u0627\u0644\u0641\u0627\u062a\u0648\u0631\u0629");
            }
            if (!PENDING.equals(invoice.OrderStatus)) {
                return Reply.error(INVOICE_CLOSED, "This invoice can no longer be cancelled",
                        "\u0644\u0627 \u064a\u0645\u0643\u0646 \u0625\u0644\u063a\u0627\u0621 \u0647\u0630\u0647 \u0627\u0644\u0641\u0627\u062a\u0648\u0631\u0629");
            }
            setStatus(invoice, CANCELED);
            a.Balance = a.Balance.add(new BigDecimal(invoice.Amount));
        } else {
            return badRequest();
        }
        InvoiceDetailEntity detail = new InvoiceDetailEntity();
        detail.InvoiceID = invoice.OrderReference;
        detail.Amount = invoice.Amount;
        detail.SettledOn = "";
        detail.Currency = invoice.Currency;
        detail.PreviousBalance = money(before);
        detail.CurrentBalance = money(a.Balance);
        detail.Status = invoice.OrderStatus;
        CreateInvoiceResponse r = new CreateInvoiceResponse();
        r.Balance = money(a.Balance);
        r.Currency = invoice.Currency;
        r.StatusDescription = "Success";
        r.StatusCode = StubServer.OK;
        r.InvoiceDetails = new ArrayList<>();
        r.InvoiceDetails.add(detail);
        return Reply.ok(r);
    }

    // ---- pages ----

    /** GET /pay/<ref>: the customer pays the order; a paid, cancelled or unknown one is left as it is. */
    static void payPage(StubServer server, HttpExchange exchange) {
        StubState state = server.state();
        String ref = exchange.getRequestURI().getPath().substring("/pay/".length());
        int status = 200;
        String text;
        synchronized (state) {
            Account a = state.orderOwner(ref);
            OrderModel o = a == null ? null : state.findOrder(ref);
            if (o == null || !isOrderRow(o)) {
                status = 404;
                text = "There is no order " + ref + ".";
            } else if (CANCELED.equals(o.OrderStatus)) {
                text = "Order " + ref + " was cancelled by the merchant.";
            } else if (PAID.equals(o.OrderStatus)) {
                text = "Order " + ref + " is already paid (payment " + o.PaymentReference + ").";
            } else {
                BigDecimal amount = new BigDecimal(o.Amount);
                o.OrderStatus = PAID;
                o.isPaid = "true";
                o.OrderStatusDesc = "1";
                o.PaidAmount = o.Amount;
                o.PaymentReference = "PAY" + ref.replaceAll("[^0-9]", "");
                o.PaymentDate = new SimpleDateFormat(DATE_PATTERN, Locale.US).format(new Date());
                o.PaymentChannel = state.PaymentChannelConfigs.isEmpty() ? "" : state.PaymentChannelConfigs.get(0).PaymentchannelCode;
                o.SettlementStatus = "0";
                a.Balance = a.Balance.add(amount);
                a.TotalAmountPaid = a.TotalAmountPaid.add(amount);
                text = "Thank you. You paid " + o.Amount + " " + o.Currency + " to " + o.MerchantName
                        + " for order " + ref + " (payment " + o.PaymentReference + ").";
            }
        }
        sendHtml(exchange, status, "en", "Payment", "<p>" + escape(text) + "</p>");
    }

    /** GET /faq/en, /faq/ar: the FAQ the drawer opens in WebPageActivity. */
    static void faqPage(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/faq/en")) {
            sendHtml(exchange, 200, "en", "FAQ",
                    "<h3>How do I get paid?</h3><p>Create an order, a payment link or a QR code. The customer pays through its link.</p>"
                            + "<h3>Where do I see my payments?</h3><p>Under History. Paid orders add their amount to your balance.</p>"
                            + "<h3>How do I withdraw?</h3><p>Choose Withdraw on the merchant screen. You can cancel a withdrawal while it is pending.</p>");
        } else if (path.equals("/faq/ar")) {
            sendHtml(exchange, 200, "ar", "\u0627\u0644\u0623\u0633\u0626\u0644\u0629 \u0627\u0644\u0634\u0627\u0626\u0639\u0629",
                    "<h3>\u0643\u064a\u0641 \u0623\u062d\u0635\u0644 \u0639\u0644\u0649 \u0623\u0645\u0648\u0627\u0644\u064a\u061f</h3><p>\u0623\u0646\u0634\u0626 \u0637\u0644\u0628\u0627\u064b \u0623\u0648 \u0631\u0627\u0628\u0637 \u062f\u0641\u0639 \u0623\u0648 \u0631\u0645\u0632 QR. \u064a\u062f\u0641\u0639 \u0627\u0644\u0639\u0645\u064a\u0644 \u0639\u0628\u0631 \u0627\u0644\u0631\u0627\u0628\u0637.</p>"
                            + "<h3>\u0623\u064a\u0646 \u0623\u0631\u0649 \u0645\u062f\u0641\u0648\u0639\u0627\u062a\u064a\u061f</h3><p>\u0641\u064a \u0627\u0644\u0633\u062c\u0644. \u062a\u0636\u064a\u0641 \u0627\u0644\u0637\u0644\u0628\u0627\u062a \u0627\u0644\u0645\u062f\u0641\u0648\u0639\u0629 \u0645\u0628\u0644\u063a\u0647\u0627 \u0625\u0644\u0649 \u0631\u0635\u064a\u062f\u0643.</p>"
                            + "<h3>\u0643\u064a\u0641 \u0623\u0633\u062d\u0628 \u0631\u0635\u064a\u062f\u064a\u061f</h3><p>\u0627\u062e\u062a\u0631 \u0633\u062d\u0628 \u0645\u0646 \u0634\u0627\u0634\u0629 \u0627\u0644\u062a\u0627\u062c\u0631. \u064a\u0645\u0643\u0646\u0643 \u0625\u0644\u063a\u0627\u0621 \u0627\u0644\u0633\u062d\u0628 \u0645\u0627 \u062f\u0627\u0645 \u0642\u064a\u062f \u0627\u0644\u0627\u0646\u062a\u0638\u0627\u0631.</p>");
        } else {
            sendHtml(exchange, 404, "en", "FAQ", "<p>Not found.</p>");
        }
    }

    private static void sendHtml(HttpExchange exchange, int status, String lang, String title, String body) {
        try {
            String html = "<!DOCTYPE html><html lang=\"" + lang + "\"" + ("ar".equals(lang) ? " dir=\"rtl\"" : "")
                    + "><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>" + title
                    + "</h2>" + body + "</body></html>";
            byte[] out = html.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- rows ----

    /** Stores a new pending order of rowType ("Order Payment" ...) and gives it its link. */
    private static OrderModel newOrder(Call call, Account a, String rowType, String type, BigDecimal amount,
                                       String note, String name, String mobile) {
        OrderModel o = row(call, a, rowType, nextReference(call.state(), "ORD"), amount);
        o.OrderStatus = PENDING;
        o.Description = note;
        o.CustomerName = name;
        o.CustomerMobile = mobile;
        o.OrderLink = call.server.baseUrl() + "pay/" + o.OrderReference;
        // Only "Order Payment" rows act on PushType: 4 repeats or resends as an order, 5 as MOMO.
        o.PushType = rowType.equals(ORDER_PAYMENT) ? (AppConstant.OrderTypeMOMO.equalsIgnoreCase(type) ? "5" : "4") : "";
        a.orders.add(o);
        return o;
    }

    /** A row with every field the app reads filled (no nulls), dated now. */
    static OrderModel row(Call call, Account a, String rowType, String ref, BigDecimal amount) {
        OrderModel o = new OrderModel();
        o.OrderDate = new SimpleDateFormat(DATE_PATTERN, Locale.US).format(new Date());
        o.OrderReference = ref;
        o.Currency = currency(call, a);
        o.Amount = money(amount);
        o.OrderStatusDesc = "0";
        o.OrderStatus = PENDING;
        o.Description = "";
        o.SettledDate = "";
        o.PaymentReference = "";
        o.CustomerName = "";
        o.CustomerMobile = "";
        o.OrderLink = "";
        o.OrderType = rowType;
        o.CommAmount = rowType.equals(INVOICE) ? "" : money(BigDecimal.ZERO);
        o.PaidAmount = "";
        o.PaymentChannel = "";
        o.PaymentDate = "";
        o.SettlementDate = "";
        o.SettlementStatus = "0";
        o.SettlementAmount = "";
        o.PushType = "";
        o.RefundedAmount = "";
        o.MerchantName = a.Merchant == null || a.Merchant.MerchantName == null ? "" : a.Merchant.MerchantName;
        o.MerchantImage = a.Merchant == null || a.Merchant.MerchantImage == null ? "" : a.Merchant.MerchantImage;
        o.isPaid = "false";
        o.Translations = new ArrayList<>();
        return o;
    }

    /** Sets an invoice's OrderStatus and the Arabic text the History row shows for it. */
    private static void setStatus(OrderModel invoice, String status) {
        invoice.OrderStatus = status;
        Translation t = new Translation();
        t.langCode = "ar";
        t.sourceText = status;
        t.translatedText = PENDING.equals(status) ? "\u0642\u064a\u062f \u0627\u0644\u0627\u0646\u062a\u0638\u0627\u0631"
                : CANCELED.equals(status) ? "\u0645\u0644\u063a\u0627\u0629" : status;
        invoice.Translations = new ArrayList<>();
        invoice.Translations.add(t);
    }

    /** "Order"/"MOMO" -> "Order Payment", "Qr" -> "QR Payment", "Link" -> "Link Payment"; else null. */
    private static String rowType(String type) {
        if (type.equalsIgnoreCase("Order") || type.equalsIgnoreCase(AppConstant.OrderTypeMOMO)) {
            return ORDER_PAYMENT;
        } else if (type.equalsIgnoreCase("Qr")) {
            return QR_PAYMENT;
        } else if (type.equalsIgnoreCase("Link")) {
            return LINK_PAYMENT;
        }
        return null;
    }

    /** The request Type that made an order row. */
    private static String typeOf(OrderModel o) {
        return "5".equals(o.PushType) ? AppConstant.OrderTypeMOMO : o.OrderType.equals(QR_PAYMENT) ? "Qr"
                : o.OrderType.equals(LINK_PAYMENT) ? "Link" : "Order";
    }

    private static boolean isOrderRow(OrderModel o) {
        return o.OrderType.equals(ORDER_PAYMENT) || o.OrderType.equals(QR_PAYMENT) || o.OrderType.equals(LINK_PAYMENT);
    }

    private static OrderModel ownOrder(Account a, String ref) {
        for (OrderModel o : a.orders) {
            if (o.OrderReference.equals(ref)) {
                return o;
            }
        }
        return null;
    }

    /** A reference no row of any account has yet, e.g. "ORD100007". */
    private static String nextReference(StubState state, String prefix) {
        int n = 100001;
        for (Account a : state.accounts) {
            n += a.orders.size();
        }
        while (state.findOrder(prefix + n) != null) {
            n++;
        }
        return prefix + n;
    }

    private static String currency(Call call, Account a) {
        for (CountryModel c : call.state().Countries) {
            if (a.Merchant != null && c.CountryID.equals(a.Merchant.CountryId)) {
                return c.CurrencyCode;
            }
        }
        return "";
    }

    private static KycInfoModel kycInfo(Call call, Account a) {
        return a.kycInfo != null ? a.kycInfo : call.state().kycInfo;
    }

    /** A positive amount with at most 3 decimals, or null. */
    private static BigDecimal amount(String text) {
        try {
            BigDecimal amount = new BigDecimal(text.trim());
            return amount.signum() > 0 && amount.stripTrailingZeros().scale() <= 3 ? amount.setScale(3, RoundingMode.UNNECESSARY) : null;
        } catch (NumberFormatException | ArithmeticException e) {
            return null;
        }
    }

    static String money(BigDecimal amount) {
        return amount.setScale(3, RoundingMode.HALF_UP).toPlainString();
    }

    /** The start of the day "yyyy-M-d" (padded or not) plus addDays, or null for "". */
    private static Date day(String text, int addDays) throws ParseException {
        if (text.trim().isEmpty()) {
            return null;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d", Locale.US);
        f.setLenient(false);
        Calendar c = Calendar.getInstance();
        c.setTime(f.parse(text.trim()));
        c.add(Calendar.DATE, addDays);
        return c.getTime();
    }

    private static Date date(String orderDate) {
        try {
            return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(orderDate);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    // ---- errors ----

    private static Reply badRequest() {
        return Reply.error(StubServer.BAD_REQUEST, "Invalid request", "\u0637\u0644\u0628 \u063a\u064a\u0631 \u0635\u0627\u0644\u062d");
    }

    private static Reply invalidAmount() {
        return Reply.error(StubServer.BAD_REQUEST, "Please enter a valid amount", "\u064a\u0631\u062c\u0649 \u0625\u062f\u062e\u0627\u0644 \u0645\u0628\u0644\u063a \u0635\u062d\u064a\u062d");
    }

    private static Reply orderNotFound() {
        return Reply.error(ORDER_NOT_FOUND, "Order not found", "\u0644\u0645 \u064a\u062a\u0645 \u0627\u0644\u0639\u062b\u0648\u0631 \u0639\u0644\u0649 \u0627\u0644\u0637\u0644\u0628");
    }

    private static Reply orderPaid() {
        return Reply.error(ORDER_PAID, "This order is already paid", "\u062a\u0645 \u062f\u0641\u0639 \u0647\u0630\u0627 \u0627\u0644\u0637\u0644\u0628 \u0628\u0627\u0644\u0641\u0639\u0644");
    }

    private static Reply orderCanceled() {
        return Reply.error(ORDER_CANCELED, "This order was cancelled", "\u062a\u0645 \u0625\u0644\u063a\u0627\u0621 \u0647\u0630\u0627 \u0627\u0644\u0637\u0644\u0628");
    }
}
