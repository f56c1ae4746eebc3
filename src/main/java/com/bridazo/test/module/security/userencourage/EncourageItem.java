package com.bridazo.test.module.security.userencourage;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One antivirus article from the remote config: a header image, a title, a summary and the
 * address of the article. Its title names it in the show counters and the event log.
 */
public class EncourageItem implements Serializable {
    private final String header;
    private final String title;
    private final String summary;
    private final String content;

    public EncourageItem(String header, String title, String summary, String content) {
        this.header = header;
        this.title = title;
        this.summary = summary;
        this.content = content;
    }

    public String getName() {
        return title;
    }

    public String getContentName() {
        return title;
    }

    public String getTitle() {
        return title;
    }

    public String getHeader() {
        return header;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return summary;
    }

    /** The header image, the one picture of the article. */
    public String getImageUrl() {
        return header;
    }

    public String getIconUrl() {
        return header;
    }

    public String getImageName() {
        return header;
    }

    /** An article needs all four parts. */
    public boolean isValid() {
        return !TextUtils.isEmpty(header) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(summary)
                && !TextUtils.isEmpty(content);
    }

    @Override
    public String toString() {
        return title + " " + content;
    }
}
