// Stand-in for the Facebook Android SDK's FacebookRequestError: the error of a Graph response.
package com.facebook;

public class FacebookRequestError {

    private final String message;

    FacebookRequestError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
