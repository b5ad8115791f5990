// Stand-in for the Cashfree Payment Gateway Android SDK (com.cashfree.pg), a payment service the host cannot reach.
package com.cashfree.pg.core.api;

import android.graphics.Color;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;

public class CFTheme {
    private String navigationBarBackgroundColor = "#6A3FD3", navigationBarTextColor = "#FFFFFF", buttonBackgroundColor = "#6A3FD3",
        buttonTextColor = "#FFFFFF", primaryTextColor = "#11385B", secondaryTextColor = "#808080";

    public String getNavigationBarBackgroundColor() { return navigationBarBackgroundColor; }
    public String getNavigationBarTextColor() { return navigationBarTextColor; }
    public String getButtonBackgroundColor() { return buttonBackgroundColor; }
    public String getButtonTextColor() { return buttonTextColor; }
    public String getPrimaryTextColor() { return primaryTextColor; }
    public String getSecondaryTextColor() { return secondaryTextColor; }

    public static class CFThemeBuilder {
        private final CFTheme t = new CFTheme();

        private static String check(String c) throws CFInvalidArgumentException {
            try { Color.parseColor(c); return c; } catch (RuntimeException e) { throw new CFInvalidArgumentException("Invalid color " + c); }
        }

        public CFThemeBuilder setNavigationBarBackgroundColor(String c) throws CFInvalidArgumentException { t.navigationBarBackgroundColor = check(c); return this; }
        public CFThemeBuilder setNavigationBarTextColor(String c) throws CFInvalidArgumentException { t.navigationBarTextColor = check(c); return this; }
        public CFThemeBuilder setButtonBackgroundColor(String c) throws CFInvalidArgumentException { t.buttonBackgroundColor = check(c); return this; }
        public CFThemeBuilder setButtonTextColor(String c) throws CFInvalidArgumentException { t.buttonTextColor = check(c); return this; }
        public CFThemeBuilder setPrimaryTextColor(String c) throws CFInvalidArgumentException { t.primaryTextColor = check(c); return this; }
        public CFThemeBuilder setSecondaryTextColor(String c) throws CFInvalidArgumentException { t.secondaryTextColor = check(c); return this; }
        public CFTheme build() { return t; }
    }
}
