// Stand-in for play-services-wallet's LoyaltyWalletObject (Google Pay is not served here): keeps what
// the app sets, to be handed to the wallet app.
package com.google.android.gms.wallet;

import android.os.Bundle;

import com.google.android.gms.wallet.wobs.UriData;

import java.util.ArrayList;
import java.util.List;

public final class LoyaltyWalletObject {

    String classId;
    String id;
    int state;
    String accountId;
    String accountName;
    String issuerName;
    String programName;
    String barcodeType;
    String barcodeValue;
    String barcodeAlternateText;
    final List<UriData> linksModuleDataUris = new ArrayList<>();

    private LoyaltyWalletObject() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** The object as the wallet app receives it. */
    Bundle toBundle() {
        // The library's object is itself a Parcelable and has no such method; this Bundle and its
        // keys exist only in this stub, with the links split into two lists that match by index.
        Bundle bundle = new Bundle();
        bundle.putString("classId", classId);
        bundle.putString("id", id);
        bundle.putInt("state", state);
        bundle.putString("accountId", accountId);
        bundle.putString("accountName", accountName);
        bundle.putString("issuerName", issuerName);
        bundle.putString("programName", programName);
        bundle.putString("barcodeType", barcodeType);
        bundle.putString("barcodeValue", barcodeValue);
        bundle.putString("barcodeAlternateText", barcodeAlternateText);
        ArrayList<String> uris = new ArrayList<>();
        ArrayList<String> descriptions = new ArrayList<>();
        for (UriData link : linksModuleDataUris) {
            uris.add(link.getUri());
            descriptions.add(link.getDescription());
        }
        bundle.putStringArrayList("linksModuleDataUris", uris);
        bundle.putStringArrayList("linksModuleDataDescriptions", descriptions);
        return bundle;
    }

    public static final class Builder {
        private final LoyaltyWalletObject object = new LoyaltyWalletObject();

        private Builder() {
        }

        public Builder setClassId(String classId) {
            object.classId = classId;
            return this;
        }

        public Builder setId(String id) {
            object.id = id;
            return this;
        }

        public Builder setState(int state) {
            object.state = state;
            return this;
        }

        public Builder setAccountId(String accountId) {
            object.accountId = accountId;
            return this;
        }

        public Builder setAccountName(String accountName) {
            object.accountName = accountName;
            return this;
        }

        public Builder setIssuerName(String issuerName) {
            object.issuerName = issuerName;
            return this;
        }

        public Builder addLinksModuleDataUri(UriData uri) {
            object.linksModuleDataUris.add(uri);
            return this;
        }

        public Builder setProgramName(String programName) {
            object.programName = programName;
            return this;
        }

        public Builder setBarcodeType(String barcodeType) {
            object.barcodeType = barcodeType;
            return this;
        }

        public Builder setBarcodeValue(String barcodeValue) {
            object.barcodeValue = barcodeValue;
            return this;
        }

        public Builder setBarcodeAlternateText(String barcodeAlternateText) {
            object.barcodeAlternateText = barcodeAlternateText;
            return this;
        }

        public LoyaltyWalletObject build() {
            return object;
        }
    }
}
