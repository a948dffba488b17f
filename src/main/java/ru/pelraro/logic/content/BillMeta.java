package ru.pelraro.logic.content;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The bill a message carries (its "bill" object), which the pay plates show. A field the bill
 * lacks, or gives as JSON null, is null; photoUrls is then empty.
 */
public class BillMeta {

    private final String type;
    private final String amount;
    private final String description;
    private final String showOrderUrl;
    private final String buyUrl;
    private final String findOutMoreUrl;
    private final String merchantId;
    private final String documentNumber;
    private final String violationPlace;
    private final String discountAmount;
    private final String dueDate;
    private final List<String> photoUrls = new ArrayList<>();
    private final String payUrl;

    public BillMeta(JSONObject bill) {
        type = string(bill, "type");
        amount = string(bill, "amount");
        description = string(bill, "description");
        showOrderUrl = string(bill, "show_order_url");
        buyUrl = string(bill, "buy_url");
        findOutMoreUrl = string(bill, "find_out_more_url");
        merchantId = string(bill, "merchant_id");
        documentNumber = string(bill, "document_number");
        violationPlace = string(bill, "violation_place");
        discountAmount = string(bill, "discount_amount");
        dueDate = string(bill, "due_date");
        payUrl = string(bill, "pay_url");
        JSONArray photos = bill.optJSONArray("photo_urls");
        for (int i = 0; photos != null && i < photos.length(); i++) {
            photoUrls.add(photos.optString(i));
        }
    }

    /**
     * The field's text; null where the bill lacks it or gives JSON null.
     */
    private static String string(JSONObject bill, String key) {
        return bill.isNull(key) ? null : bill.optString(key);
    }

    /**
     * The config name of the plate that shows this bill ("fines_view", "abandoned_cart_view").
     */
    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public String getShowOrderUrl() {
        return showOrderUrl;
    }

    public String getBuyUrl() {
        return buyUrl;
    }

    public String getFindOutMoreUrl() {
        return findOutMoreUrl;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getDocumentNumber() {
        return documentNumber;
    }

    public String getViolationPlace() {
        return violationPlace;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    /**
     * Seconds since the epoch, as the bill gives them.
     */
    public String getDueDate() {
        return dueDate;
    }

    public List<String> getPhotoUrls() {
        return photoUrls;
    }

    public String getPayUrl() {
        return payUrl;
    }
}
