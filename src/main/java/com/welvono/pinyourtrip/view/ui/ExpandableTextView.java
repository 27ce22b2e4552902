/*
 * Shows text cut to four lines with a coloured "read more" suffix, and swaps to the full text and
 * back on each tap. setExpandableText stores the text, renders it in the current mode and installs
 * the toggle listener, while expand and collapse share the expanded flag and fullText.
 */
package com.welvono.pinyourtrip.view.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;

public class ExpandableTextView extends AppCompatTextView {

  private boolean expanded;
  private CharSequence fullText;

  public ExpandableTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setExpandableText(CharSequence text) {
    fullText = text;

    if (expanded) {
      expand();
    } else {
      collapse();
    }
    // Replaced on every call; the expanded flag is not reset, so a new text keeps the current
    // mode.
    setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View view) {
        if (expanded) {
          collapse();
        } else {
          expand();
        }
      }
    });

  }

  private void expand() {
    expanded = true;
    setMaxLines(Integer.MAX_VALUE);
    setText(fullText);
  }

  private void collapse() {
    expanded = false;
    truncate();
  }

  // Runs after layout so the line count is known; cuts the text to four lines and appends a coloured suffix.
  private void truncate() {
    post(new Runnable() {
      @Override
      public void run() {
        setText(fullText);
        // Text of four lines or fewer is shown whole, and maxLines is left as it was.
        if (getLineCount() > 4) {
          int cutOff = getLayout().getLineVisibleEnd(3);
          setMaxLines(4);
          String additional = " " + PinYourTrip.getString2(R.string.expandable_read_more);
          // The end of the fourth line is pulled back to make room for the ellipsis and suffix: a
          // line end of 200 with a 10-char suffix keeps 187 chars, and 187 + 3 + 10 = 200.
          // Math.max keeps the end from going negative on short lines.
          SpannableStringBuilder ssb = new SpannableStringBuilder(fullText.subSequence(0, Math.max(0, cutOff - additional.length() - 3)));
          ssb.append("...");
          int start = ssb.length();
          ssb.append(additional);
          int end = start + additional.length();
          int color = PinYourTrip.getAppContext().getColor(R.color.primary_color);
          ForegroundColorSpan spanColor = new ForegroundColorSpan(color);
          ssb.setSpan(spanColor, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          Spannable sp = new SpannableString(ssb);

          setText(sp);
        }

      }
    });
  }
}
