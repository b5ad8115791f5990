/*
 * A payment option that converts between JSON, a field object and a string map, all using the same
 * keys. fromJson reads each optional key only when it is present and always requires paymentMode.
 * toJSON and toMap write the same keys back, skipping null strings and a code of 0.
 */
package app.checkout2;

import com.cashfree.pg.core.api.state.PaymentMode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentOption2 implements com.cashfree.pg.base.e_2 {

    public String iconUrl;
    public String name;
    public String id;
    public String phone;
    public String extraField;
    public PaymentMode paymentMode;
    public int code;

    /**
     * A missing paymentMode key makes getString throw JSONException, and a name not in PaymentMode
     * makes valueOf throw IllegalArgumentException. Absent optional keys leave their fields null
     * and code at 0.
     */
    public static PaymentOption2 fromJson(JSONObject json) throws JSONException {
        PaymentOption2 option = new PaymentOption2();
        if (json.has("iconURL")) {
            option.iconUrl = json.getString("iconURL");
        }
        if (json.has("name")) {
            option.name = json.getString("name");
        }
        if (json.has("id")) {
            option.id = json.getString("id");
        }
        if (json.has("code")) {
            option.code = json.getInt("code");
        }
        if (json.has("phone")) {
            option.phone = json.getString("phone");
        }
        option.paymentMode = PaymentMode.valueOf(json.getString("paymentMode"));
        return option;
    }

    @Override
    public final JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            if (this.iconUrl != null) {
                json.put("iconURL", this.iconUrl);
            }
            if (this.name != null) {
                json.put("name", this.name);
            }
            if (this.id != null) {
                json.put("id", this.id);
            }
            // Code 0 counts as unset, so an option read with code 0 or with no code writes no code
            // key; other values round-trip, for example 5 stays 5.
            if (this.code != 0) {
                json.put("code", this.code);
            }
            if (this.phone != null) {
                json.put("phone", this.phone);
            }
            // A null paymentMode throws NullPointerException here, which the JSONException handler
            // does not catch.
            json.put("paymentMode", this.paymentMode.name());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public final Map toMap() {
        Map<String, String> map = new HashMap<>();
        if (this.iconUrl != null) {
            map.put("iconURL", this.iconUrl);
        }
        if (this.name != null) {
            map.put("name", this.name);
        }
        if (this.id != null) {
            map.put("id", this.id);
        }
        if (this.code != 0) {
            // Map values are strings, so code 5 becomes "5" here, while toJSON stores it as a
            // number.
            map.put("code", String.valueOf(this.code));
        }
        if (this.phone != null) {
            map.put("phone", this.phone);
        }
        map.put("paymentMode", this.paymentMode.name());
        return map;
    }
}
