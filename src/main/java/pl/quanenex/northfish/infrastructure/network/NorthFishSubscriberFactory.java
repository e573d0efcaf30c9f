/*
 * Hands out subscriber builders preset so that error results reach the shared ExceptionHandler
 * with this factory's Context. Each resultHandler call starts a new
 * NorthFishResultSubscriberBuilder, so presets are never shared between subscribers. Callers can
 * replace many of the presets through the on* methods of the returned builder.
 */
package pl.quanenex.northfish.infrastructure.network;

import android.content.Context;

public class NorthFishSubscriberFactory {

    private final Context context;
    private final ExceptionHandler exceptionHandler;

    public NorthFishSubscriberFactory(Context context, ExceptionHandler exceptionHandler) {
        this.context = context;
        this.exceptionHandler = exceptionHandler;
    }

    public <RESPONSE> ObservableResultSubscriberBuilder<RESPONSE> resultHandler() {
        return new ObservableResultSubscriberBuilder<>(defaultResultBuilder());
    }

    private NorthFishResultSubscriberBuilder defaultResultBuilder() {
        NorthFishResultSubscriberBuilder builder = new NorthFishResultSubscriberBuilder();

        // The handlers for host errors, auth rejection, upgrade and timeout ignore the error and
        // its message. Unhandled results are reported through handleClientError with the error's
        // description label.
        return builder
                .onHostConnectionError(description -> exceptionHandler.handleHostError(context))
                .onServerError(description -> exceptionHandler.handleServerError(context, description.getLabel(context)))
                .onUpgradeRequired(resultError -> exceptionHandler.handleUpgradeRequired(context))
                .onInvalidToken(description -> exceptionHandler.handleInvalidToken(context))
                .onNotFoundError(resultError ->
                        exceptionHandler.handleNotFound(context, resultError.getDescription().getLabel(context)))
                .onClientError(resultError ->
                        exceptionHandler.handleClientError(context, resultError.getDescription().getLabel(context)))
                .onTimeout(description -> exceptionHandler.handleTimeout(context))
                .onUnhandledError(resultError ->
                        exceptionHandler.handleClientError(context, resultError.getDescription().getLabel(context)));
    }
}
