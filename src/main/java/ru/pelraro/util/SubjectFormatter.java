package ru.pelraro.util;

import java.util.regex.Pattern;

/**
 * Makes the subject of a reply: "Re: " and the original's subject, which normalize strips of its
 * reply prefixes so they do not repeat; an empty subject is replaced by the default.
 */
public class SubjectFormatter {

    private static final Pattern REPLY_PREFIXES = Pattern.compile("^(\\s*re\\s*:)+\\s*", Pattern.CASE_INSENSITIVE);

    private String subject;
    private String defaultSubject = "";

    public SubjectFormatter(String subject) {
        this.subject = subject == null ? "" : subject.trim();
    }

    public SubjectFormatter withDefault(String defaultSubject) {
        this.defaultSubject = defaultSubject;
        return this;
    }

    public SubjectFormatter normalize() {
        subject = REPLY_PREFIXES.matcher(subject).replaceFirst("");
        return this;
    }

    public String build() {
        return "Re: " + (subject.isEmpty() ? defaultSubject : subject);
    }
}
