// Stand-in for the IM SDK's profile fetcher (the chat server can't be had): no profiles to put into a text, so it stays as it is.
package com.cyvorio.im;

public class IMProfileFetcher {

    private static final IMProfileFetcher sInstance = new IMProfileFetcher();

    public static IMProfileFetcher getInstance() {
        return sInstance;
    }

    public String formatText(String text) {
        return text;
    }
}
