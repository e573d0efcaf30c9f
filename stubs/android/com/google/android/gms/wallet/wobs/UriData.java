// Stand-in for play-services-wallet's UriData (Google Pay is not served here): a link on a wallet object.
package com.google.android.gms.wallet.wobs;

public final class UriData {

    private final String uri;
    private final String description;

    public UriData(String uri, String description) {
        this.uri = uri;
        this.description = description;
    }

    public String getUri() {
        return uri;
    }

    public String getDescription() {
        return description;
    }
}
