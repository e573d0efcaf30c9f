// Stand-in for play-services-wallet's CreateWalletObjectsRequest (Google Pay is not served here).
package com.google.android.gms.wallet;

public final class CreateWalletObjectsRequest {

    int createMode;
    LoyaltyWalletObject loyaltyWalletObject;

    private CreateWalletObjectsRequest() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final CreateWalletObjectsRequest request = new CreateWalletObjectsRequest();

        private Builder() {
        }

        public Builder setCreateMode(int createMode) {
            request.createMode = createMode;
            return this;
        }

        public Builder setLoyaltyWalletObject(LoyaltyWalletObject object) {
            request.loyaltyWalletObject = object;
            return this;
        }

        public CreateWalletObjectsRequest build() {
            return request;
        }
    }
}
