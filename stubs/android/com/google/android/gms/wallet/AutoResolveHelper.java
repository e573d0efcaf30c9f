// Stand-in for play-services-wallet's AutoResolveHelper (Google Pay is not served here): the outcome of
// a wallet Task reaches activity.onActivityResult(requestCode, ...). A ResolvableApiException has its
// resolution started for result; success answers RESULT_OK; any other failure answers RESULT_ERROR
// with WalletConstants.EXTRA_ERROR_CODE.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;

public final class AutoResolveHelper {

    public static final int RESULT_ERROR = 1;

    private AutoResolveHelper() {
    }

    public static <TResult> void resolveTask(Task<TResult> task, Activity activity, int requestCode) {
        task.addOnCompleteListener(activity, completed -> {
            Exception error = completed.getException();
            if (completed.isSuccessful()) {
                answer(activity, requestCode, Activity.RESULT_OK, new Intent());
            } else if (error instanceof ResolvableApiException) {
                try {
                    ((ResolvableApiException) error).startResolutionForResult(activity, requestCode);
                } catch (IntentSender.SendIntentException e) {
                    answerError(activity, requestCode, CommonStatusCodes.INTERNAL_ERROR);
                }
            } else {
                answerError(activity, requestCode, error instanceof ApiException
                        ? ((ApiException) error).getStatusCode() : CommonStatusCodes.INTERNAL_ERROR);
            }
        });
    }

    private static void answerError(Activity activity, int requestCode, int errorCode) {
        answer(activity, requestCode, RESULT_ERROR, new Intent().putExtra(WalletConstants.EXTRA_ERROR_CODE, errorCode));
    }

    private static void answer(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            activity.createPendingResult(requestCode, data, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE).send(resultCode);
        } catch (PendingIntent.CanceledException ignored) {
            // The activity is gone; nobody is left to tell.
        }
    }
}
