/*
 * Unchecked Error that wraps a checked Exception, keeping it as the cause.
 */
package com.zalvolin.szlakizulaw.weather.conversation.exceptions;

public class ConversationException extends Error {
    public ConversationException(Exception e) {
        super(e);
    }
}
