// Stand-in for React Native's JavascriptException (com.facebook.react.common): an error raised in
// JavaScript, with its extra data as JSON.
package com.facebook.react.common;

public class JavascriptException extends RuntimeException {
    public String extraDataAsJson;

    public JavascriptException(String jsStackTrace) {
        super(jsStackTrace);
    }
}
