package com.daldato.contacts.mms;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An extension to TextView that supports the multiple spans necessary to
 * highlight text in search results.
 */
public class TextViewSnippet extends TextView {
    private String query;
    private static String ellipsis = "\u2026";
    private static int spanStyle = android.graphics.Typeface.BOLD;
    private Pattern queryPattern;
    private String snippetText;

    public TextViewSnippet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextViewSnippet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewSnippet(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        int hlStart;
        String fragment;
        String fullString;
        String lowerFullString;
        // Call setTextAndQuery first, because query, snippetText and queryPattern stay null until
        // it runs.
        String queryLower = query.toLowerCase();
        int ellipses = 0;
        int queryLen = queryLower.length();
        int fullStringLen;
        lowerFullString = snippetText.toLowerCase();
        fullStringLen = lowerFullString.length();
        Matcher matcher = queryPattern.matcher(snippetText);
        // If the query does not match, the window is built around the start of the text.
        if (matcher.find(0)) {
            hlStart = matcher.start();
        } else {
            hlStart = 0;
        }
        TextPaint paint = getPaint();
        fragment = null;
        // don't bother trying to prune fragments, etc.
        // if width of query is already wider than box.
        float queryWidth = paint.measureText(query);
        float width = getWidth();
        // When the query alone is wider than the view, no context is added and the fragment is
        // just the query-length text at the match.
        if (queryWidth > width) {
            int cut = hlStart;
            fragment = snippetText.substring(cut, Math.min(fullStringLen, cut + queryLen));
        } else {
            // Leave room for an ellipsis on each side, whether or not one is drawn.
            width -= paint.measureText(ellipsis) * 2;

            // what is the minimum distance between the string we want and each
            // end of the snippet?
            int prefix = -1, suffix = -1;

            // find the maximum string that is < width wide.
            while (true) {
                // If the snippet doesn't change, and we don't find a longer
                // one,
                // we give up.
                int newPrefix = Math.max(0, hlStart - ellipses);
                int newSuffix = Math.min(fullStringLen, hlStart + queryLen + ellipses);
                if (newPrefix == prefix && newSuffix == suffix) {
                    break;
                }
                prefix = newPrefix;
                suffix = newSuffix;
                ellipses++;

                fullString = snippetText.substring(prefix, suffix);
                if (paint.measureText(fullString) > width) {
                    if (fragment == null) {
                        fragment = fullString;
                    }
                    break;
                }

                // An ellipsis is added only on a side where text was cut off.
                fragment = String.format("%s%s%s", prefix == 0 ? "" : ellipsis, fullString,
                        suffix == fullStringLen ? "" : ellipsis);
            }
        }
        // set up the initial spannable with all the info we need
        SpannableString span = new SpannableString(fragment);
        matcher = queryPattern.matcher(fragment);

        // set up a span for each instance of the keyword in the fragment
        int position = 0;
        // Searching from the previous match end bolds every match once, without overlapping.
        while (matcher.find(position)) {
            span.setSpan(new StyleSpan(spanStyle), matcher.start(),
                    matcher.end(), 0);
            position = matcher.end();
        }
        setText(span);

        super.onLayout(changed, left, top, right, bottom);
    }

    public void setTextAndQuery(String text, String query) {
        // The \b makes a match start only at a word boundary. Quoting treats the query literally,
        // and case is ignored.
        queryPattern = Pattern.compile("\\b" + Pattern.quote(query), Pattern.CASE_INSENSITIVE);
        snippetText = text;
        this.query = query;
        // The fragment depends on the view width, so it is built in onLayout.
        requestLayout(); // Force relayout
    }

}
