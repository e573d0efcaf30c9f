// Stand-in for play-services-wallet's WalletConstants (Google Pay is not served here).
package com.google.android.gms.wallet;

public final class WalletConstants {

    public static final int ENVIRONMENT_PRODUCTION = 1;
    public static final int ENVIRONMENT_TEST = 3;

    /** The error code extra of an AutoResolveHelper.RESULT_ERROR answer. */
    public static final String EXTRA_ERROR_CODE = "com.google.android.gms.wallet.EXTRA_ERROR_CODE";

    private WalletConstants() {
    }
}
