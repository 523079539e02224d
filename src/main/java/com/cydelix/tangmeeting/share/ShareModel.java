/*
 * Immutable. The three strings are set once in the constructor, with no null or format checks, and
 * are only read through the getters afterwards.
 */
package com.cydelix.tangmeeting.share;

/** A meeting invitation to share: its title, the text with the time and subject, and the link that joins. */
public class ShareModel {
    private final String title;
    private final String message;
    private final String url;

    public ShareModel(String title, String message, String url) {
        this.title = title;
        this.message = message;
        this.url = url;
    }

    public String getTitle() { return title; }
    public String getMessage() { return message; }
    public String getUrl() { return url; }
}
