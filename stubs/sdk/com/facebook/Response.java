/*
 * Stand-in for the Facebook SDK's Response: what executeAndWait returns; the app reads nothing
 * from it.
 */
package com.facebook;

public class Response {

    Response() {
    }
}
