// Stand-in for Play services ads' PublisherAdRequest: carries nothing.
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {

    public static class Builder {
        /** Builds the request. */
        public PublisherAdRequest a() {
            return new PublisherAdRequest();
        }
    }
}
