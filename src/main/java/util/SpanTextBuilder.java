package util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

/**
 * Builds styled text piece by piece. Each piece carries its own spans: a line ends with "\n",
 * a label is followed by one unstyled space.
 */
public class SpanTextBuilder {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    public SpanTextBuilder append(String text, Object... spans) {
        int start = builder.length();
        builder.append(text);
        for (Object span : spans) {
            builder.setSpan(span, start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpanTextBuilder appendLine(String text, Object... spans) {
        append(text, spans);
        builder.append('\n');
        return this;
    }

    public SpanTextBuilder appendLabel(String text, Object... spans) {
        append(text, spans);
        builder.append(' ');
        return this;
    }

    public SpannableStringBuilder build() {
        return builder;
    }
}
