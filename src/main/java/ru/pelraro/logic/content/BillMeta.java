package ru.pelraro.logic.content;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The bill a message carries (its "bill" object), which the pay plates show. A field the bill
 * lacks is null; photoUrls is then empty.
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
        type = bill.optString("type", null);
        amount = bill.optString("amount", null);
        description = bill.optString("description", null);
        showOrderUrl = bill.optString("show_order_url", null);
        buyUrl = bill.optString("buy_url", null);
        findOutMoreUrl = bill.optString("find_out_more_url", null);
        merchantId = bill.optString("merchant_id", null);
        documentNumber = bill.optString("document_number", null);
        violationPlace = bill.optString("violation_place", null);
        discountAmount = bill.optString("discount_amount", null);
        dueDate = bill.optString("due_date", null);
        payUrl = bill.optString("pay_url", null);
        JSONArray photos = bill.optJSONArray("photo_urls");
        for (int i = 0; photos != null && i < photos.length(); i++) {
            photoUrls.add(photos.optString(i));
        }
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
