package com.torvatix.basemodel.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import java.util.Locale;

public class StringUtils {

    private static final String YUAN = "￥";

    /** Shows "￥12.50": the sign and the decimals smaller than the whole yuan. */
    public static void setPriceView(TextView textView, String price) {
        SpannableString text = new SpannableString(priceText(price));
        int dot = decimalStart(text);
        text.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new RelativeSizeSpan(0.7f), dot, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
    }

    /** As setPriceView, the whole yuan at bigPx and the sign and decimals at smallPx. */
    public static void setPriceView(TextView textView, String price, int bigPx, int smallPx) {
        SpannableString text = new SpannableString(priceText(price));
        int dot = decimalStart(text);
        text.setSpan(new AbsoluteSizeSpan(smallPx), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new AbsoluteSizeSpan(bigPx), 1, dot, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new AbsoluteSizeSpan(smallPx), dot, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
    }

    /** Price in a goods list: "￥12.50" with a smaller sign. */
    public static void setGoodsItemPriceView(TextView textView, String price) {
        SpannableString text = new SpannableString(priceText(price));
        text.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
    }

    /** "￥" and the price with two decimals; a text that is no number is shown as it is. */
    private static String priceText(String price) {
        try {
            return YUAN + String.format(Locale.US, "%.2f", Double.parseDouble(price));
        } catch (NumberFormatException | NullPointerException e) {
            return YUAN + price;
        }
    }

    private static int decimalStart(CharSequence text) {
        int dot = text.toString().indexOf('.');
        return dot < 0 ? text.length() : dot;
    }

    /** Full-width (SBC) characters to half-width (DBC). */
    public static String ToDBC(String input) {
        if (input == null) return null;
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = ' ';
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /** text with the characters from start to end in color. */
    public static CharSequence getTextSpanColor(String text, int start, int end, int color) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** String.format with null arguments shown as "". */
    public static String format(String format, Object... args) {
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = args[i] == null ? "" : args[i];
        }
        return String.format(format, values);
    }
}
