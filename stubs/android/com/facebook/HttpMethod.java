// Stand-in for the Facebook SDK (facebook-android-sdk 4.x), which can't be had here: the method of a Graph request.
package com.facebook;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
