/*
 * Inflates the payment-method section into the given parent and colours its title bar, back
 * button, lock icon and title text from the CFTheme. It then attaches a ClickActionListener with
 * action kind 29 to the method selector. The activity, order details and item list are kept in
 * fields.
 */
package app.checkout;

import app.imaging.ImageUtils;
import app.webview.ClickActionListener;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity;

import java.util.List;
import java.util.WeakHashMap;

import r0.O_2;
import r0.b0_2;

public final class PaymentOptionView extends ImageUtils {
    public final CashfreeNativeCheckoutActivity activity;
    public final OrderDetails orderDetails;
    public final List items;
    public PaymentOptionView(ViewGroup viewGroup, CFTheme cfTheme, OrderDetails orderDetails, CashfreeNativeCheckoutActivity activity, List items) {
        super(0);
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sdk_layout_payment_method, viewGroup);
        this.activity = activity;
        this.orderDetails = orderDetails;
        this.items = items;
        TextView textView = (TextView) view.findViewById(R.id.title_payment);
        LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) view.findViewById(R.id.title_bar_1);
        AppCompatImageView appCompatImageView = (AppCompatImageView) view.findViewById(R.id.back_button_1);
        AppCompatImageView appCompatImageView2 = (AppCompatImageView) view.findViewById(R.id.payment_lock_image);
        // The lock icon's state list gives enabled views the theme's primary text colour and
        // disabled views white (-1).
        int[] iArr = {Color.parseColor(cfTheme.getPrimaryTextColor()), -1};
        v0.f_2.c(appCompatImageView2, new ColorStateList(new int[][]{new int[]{16842910}, new int[]{-16842910}}, iArr));
        View selector = (RelativeLayout) view.findViewById(R.id.payment_method_selector);
        // The title bar background takes the navigation bar colour, while the back button and
        // title take the primary text colour.
        int barColor = Color.parseColor(cfTheme.getNavigationBarBackgroundColor());
        int textColor = Color.parseColor(cfTheme.getPrimaryTextColor());
        ColorStateList barColorList = ColorStateList.valueOf(barColor);
        WeakHashMap weakHashMap = b0_2.a;
        O_2.q(linearLayoutCompat, barColorList);
        v0.f_2.c(appCompatImageView, ColorStateList.valueOf(textColor));
        textView.setTextColor(textColor);
        int actionKind = 29;
        selector.setOnClickListener(new ClickActionListener(this, actionKind));
    }

    /**
     * Always returns false, unlike CardFormView, whose isSupported follows the form's visibility.
     */
    @Override
    public final boolean isSupported() {
        return false;
    }

    /**
     * Does nothing, because this view keeps no shown or hidden state to restore.
     */
    @Override
    public final void release() {

    }
}
