// Stand-in for Google App Indexing (play-services-appindexing), which can't be had here: a page the app shows.
package com.google.android.gms.appindexing;

import android.net.Uri;

/**
 * A page of the app, by name and address.
 */
public class Thing {

    private final String name;
    private final Uri url;

    Thing(String name, Uri url) {
        this.name = name;
        this.url = url;
    }

    @Override
    public String toString() {
        return "Thing{name=" + name + ", url=" + url + "}";
    }

    public static final class Builder {

        private String name;
        private Uri url;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(Uri url) {
            this.url = url;
            return this;
        }

        public Thing build() {
            return new Thing(name, url);
        }
    }
}
