// Stand-in for the Facebook SDK's FacebookException (Facebook Login is an outside sign-in service).
package com.facebook;

public class FacebookException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public FacebookException(String message) {
        super(message);
    }
}
