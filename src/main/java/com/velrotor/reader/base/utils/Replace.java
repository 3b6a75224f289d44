package com.velrotor.reader.base.utils;

import androidx.annotation.StringRes;

import com.velrotor.reader.base.ContextHolder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A text template with placeholders written {@code [NAME]} (URLs and share texts from the string
 * resources), and the values to put in them. Values are kept until the text is formatted, so the
 * order of the calls does not matter; a placeholder with no value stays as it is.
 */
public class Replace {

    private static final Pattern PLACEHOLDER = Pattern.compile("\\[([A-Za-z0-9_]+)]");

    private final String template;
    private final Map<String, String> values = new LinkedHashMap<>();

    private Replace(CharSequence template) {
        this.template = template == null ? "" : template.toString();
    }

    public static Replace in(String template) {
        return new Replace(template);
    }

    public static Replace in(@StringRes int template) {
        return fromResource(template);
    }

    public static Replace of(CharSequence template) {
        return new Replace(template);
    }

    public static Replace from(CharSequence template) {
        return new Replace(template);
    }

    public static Replace ofResource(@StringRes int template) {
        return fromResource(template);
    }

    public static Replace fromResource(@StringRes int template) {
        return new Replace(ContextHolder.getInstance().getAppResources().getString(template));
    }

    /** Sets the value of {@code [key]}; null puts an empty text there. */
    public Replace replace(String key, Object value) {
        values.put(key, value == null ? "" : value.toString());
        return this;
    }

    /** Sets the value of {@code [key]}, which the template may lack. */
    public Replace replaceOptional(String key, Object value) {
        return replace(key, value);
    }

    public Replace put(String key, Object value) {
        return replace(key, value);
    }

    public Replace setValue(String key, Object value) {
        return replace(key, value);
    }

    public Replace setNumber(String key, long number) {
        return replace(key, number);
    }

    /** Sets {@code [key]} only when no value is set for it yet. */
    public Replace replaceIfAbsent(String key, Object value) {
        if (!values.containsKey(key)) {
            replace(key, value);
        }
        return this;
    }

    /** The template with every placeholder that has a value replaced by it. */
    public CharSequence format() {
        Matcher matcher = PLACEHOLDER.matcher(template);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String value = values.get(matcher.group(1));
            matcher.appendReplacement(out, Matcher.quoteReplacement(value != null ? value : matcher.group()));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    public CharSequence getResult() {
        return format();
    }

    public CharSequence output() {
        return format();
    }

    public CharSequence build() {
        return format();
    }
}
