package com.g.gysdk.cta;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the carrier sign-in SDK's auth page config. The builder keeps the values that the
 * stand-in's page shows; its other setters only return the builder.
 */
public class ELoginThemeConfig {
    public final Builder values;

    private ELoginThemeConfig(Builder values) {
        this.values = values;
    }

    public static class StatusBarConfig {
        public boolean isLightColor;
        public int statusBarColor;
        public int navigationBarColor;
    }

    public static class Builder {
        public Drawable authBGDrawable;
        public String logoImgName = "";
        public String logoImgPath;
        public int logoWidth;
        public int logoHeight;
        public int logoTop;
        public int numberColor;
        public int numberSize;
        public int numberTop;
        public String logBtnText;
        public int logBtnTextColor;
        public int logBtnTextSize;
        public Drawable loginButtonBgDrawable;
        public int logBtnWidth;
        public int logBtnHeight;
        public int logBtnTop;
        public int privacyTop;
        public boolean privacyCheckBoxDefault;
        public Drawable privacyUncheckedDrawable;
        public Drawable privacyCheckedDrawable;
        /** The privacy sentence: text 0, clause 0, text 1, clause 1, text 2, clause 2, text 3. */
        public String[] privacyTexts = {"", "", "", ""};
        public String[] privacyClauseNames = {"", "", ""};
        public String privacyUnCheckedToastText;

        public Builder setAuthBGDrawable(Drawable drawable) {
            authBGDrawable = drawable;
            return this;
        }

        /** The logo: a drawable of the app named imgName, width and height in dp, top offset in dp. */
        public Builder setLogoImgView(String imgName, int width, int height, boolean hidden, int offsetY, int offsetYBottom, int offsetX) {
            logoImgName = imgName;
            logoWidth = width;
            logoHeight = height;
            logoTop = offsetY;
            return this;
        }

        /** A logo file that replaces the drawable of setLogoImgView. */
        public Builder setLogoImgPath(String path) {
            logoImgPath = path;
            return this;
        }

        public Builder setNumberView(int color, int size, int offsetY, int offsetYBottom, int offsetX) {
            numberColor = color;
            numberSize = size;
            numberTop = offsetY;
            return this;
        }

        public Builder setLogBtnLayout(String imgName, int width, int height, int offsetY, int offsetYBottom, int offsetX) {
            logBtnWidth = width;
            logBtnHeight = height;
            logBtnTop = offsetY;
            return this;
        }

        public Builder setLogBtnTextView(String text, int color, int size) {
            logBtnText = text;
            logBtnTextColor = color;
            logBtnTextSize = size;
            return this;
        }

        public Builder setLoginButtonBgDrawable(Drawable drawable) {
            loginButtonBgDrawable = drawable;
            return this;
        }

        public Builder setPrivacyLayout(int width, int offsetY, int offsetYBottom, int offsetX) {
            privacyTop = offsetY;
            return this;
        }

        public Builder setPrivacyCheckBox(String uncheckedImgName, String checkedImgName, boolean defaultChecked, int width, int height) {
            privacyCheckBoxDefault = defaultChecked;
            return this;
        }

        public Builder setPrivacyCheckBoxDrawable(Drawable unchecked, Drawable checked) {
            privacyUncheckedDrawable = unchecked;
            privacyCheckedDrawable = checked;
            return this;
        }

        public Builder setPrivacyTextView(String text1, String text2, String text3, String text4) {
            privacyTexts = new String[]{text1, text2, text3, text4};
            return this;
        }

        /** Clause names and urls; an empty first clause stands for the carrier's own terms. */
        public Builder setPrivacyClauseText(String name1, String url1, String name2, String url2, String name3, String url3) {
            privacyClauseNames = new String[]{name1, name2, name3};
            return this;
        }

        public Builder setPrivacyUnCheckedToastText(String text) {
            privacyUnCheckedToastText = text;
            return this;
        }

        public Builder setPrivacyClauseView(int baseColor, int clauseColor, int size) {
            return this;
        }

        public Builder setPrivacyClauseViewTypeface(Typeface baseTypeface, Typeface clauseTypeface) {
            return this;
        }

        public Builder setDialogTheme(boolean isDialog, int width, int height, int offsetX, int offsetY, boolean isBottom, boolean isTouchOutsideCancel) {
            return this;
        }

        public Builder setAuthNavLayout(int color, int height, boolean transparent, boolean hidden) {
            return this;
        }

        public Builder setStatusBar(StatusBarConfig config) {
            return this;
        }

        public Builder setPrivacyStatusBar(StatusBarConfig config) {
            return this;
        }

        public Builder setAuthNavReturnImgView(String imgName, int width, int height, boolean hidden, int offsetX) {
            return this;
        }

        public Builder setAuthNavTextView(String text, int color, int size, boolean textBold, String webText, int webColor, int webSize) {
            return this;
        }

        public Builder setNumberViewTypeface(Typeface typeface) {
            return this;
        }

        public Builder setSloganView(int color, int size, int offsetY, int offsetYBottom, int offsetX) {
            return this;
        }

        public Builder setSloganViewTypeface(Typeface typeface) {
            return this;
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            return this;
        }

        public ELoginThemeConfig build() {
            return new ELoginThemeConfig(this);
        }
    }
}
