// Stand-in for play-services-wallet's WalletObjectsClient (Google Pay is not served here). Saving an
// object always needs the user: the Task fails with a ResolvableApiException whose resolution opens the
// wallet app (com.google.android.apps.walletnfcrel) with the object; AutoResolveHelper starts it for
// result, and the wallet app (or whoever drives the screen) answers RESULT_OK or an error.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class WalletObjectsClient {

    public static final String WALLET_PACKAGE = "com.google.android.apps.walletnfcrel";
    public static final String ACTION_SAVE_WALLET_OBJECT = "com.google.android.gms.wallet.SAVE_WALLET_OBJECT";

    private final Activity activity;
    private final Wallet.WalletOptions options;

    WalletObjectsClient(Activity activity, Wallet.WalletOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Task<Void> createWalletObjects(CreateWalletObjectsRequest request) {
        Intent intent = new Intent(ACTION_SAVE_WALLET_OBJECT)
                .setPackage(WALLET_PACKAGE)
                .putExtra("environment", options.environment)
                .putExtra("theme", options.theme)
                .putExtra("createMode", request.createMode)
                .putExtra("loyaltyWalletObject", request.loyaltyWalletObject.toBundle());
        PendingIntent resolution = PendingIntent.getActivity(activity, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Status status = new Status(CommonStatusCodes.RESOLUTION_REQUIRED, "The wallet app saves the object", resolution);
        return Tasks.forException(new ResolvableApiException(status));
    }
}
