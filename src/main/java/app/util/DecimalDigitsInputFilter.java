package app.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.text.DecimalFormatSymbols;

/**
 * Lets an amount field hold at most the given number of integer and fraction digits, with '.' or
 * the locale's decimal separator as marker. An edit that would break this is refused.
 */
public class DecimalDigitsInputFilter implements InputFilter {
    private final int integerDigits;
    private final int fractionDigits;
    private final char decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();

    public DecimalDigitsInputFilter(int integerDigits, int fractionDigits) {
        this.integerDigits = integerDigits;
        this.fractionDigits = fractionDigits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        int marker = -1;
        for (int i = 0; i < result.length(); i++) {
            char c = result.charAt(i);
            if (c == '.' || c == decimalSeparator) {
                if (marker != -1) {
                    return "";
                }
                marker = i;
            } else if (!Character.isDigit(c)) {
                return "";
            }
        }
        int integers = marker == -1 ? result.length() : marker;
        int fractions = marker == -1 ? 0 : result.length() - marker - 1;
        if (integers > integerDigits || fractions > fractionDigits) {
            return "";
        }
        return null;
    }
}
