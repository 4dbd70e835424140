/*
 * Unchecked Error carrying a URL as its message.
 */
package com.zalvolin.szlakizulaw.weather.conversation.exceptions;

public class Error404 extends Error {
    public Error404(String url) {
        super(url);
    }
}
