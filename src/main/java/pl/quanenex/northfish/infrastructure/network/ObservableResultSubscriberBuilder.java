/*
 * Typed front end a caller uses to add a success handler and override selected error handlers
 * before building a NorthFishSubscriber. Error handlers are forwarded to the wrapped
 * NorthFishResultSubscriberBuilder, replacing its presets for the same result. The success handler
 * is held here. build joins the two by taking the subscriber from preBuild and setting its next
 * action.
 */
package pl.quanenex.northfish.infrastructure.network;

import com.orhanobut.logger.Logger;

public class ObservableResultSubscriberBuilder<RESPONSE> {

    private NorthFishResultSubscriberBuilder resultSubscriberBuilder;
    private NorthFishResultHandler.OKHandler<RESPONSE> okHandler;

    public ObservableResultSubscriberBuilder(NorthFishResultSubscriberBuilder builder) {
        this.resultSubscriberBuilder = builder;
        // Until onOK is called, a successful emission only produces a warning log.
        this.okHandler = response -> Logger.w(
                "Got OK result but there was no .onOK() handler specified on this subscriber. Just logging result: '%s'", "");
    }

    public ObservableResultSubscriberBuilder<RESPONSE> onOK(NorthFishResultHandler.OKHandler<RESPONSE> okHandler) {
        this.okHandler = okHandler;
        return this;
    }

    /**
     * Field errors arrive only for 4xx responses other than 401, 403, 404 and 426 whose body
     * parsed with a non-empty error list.
     */
    public ObservableResultSubscriberBuilder onFieldErrors(NorthFishResultHandler.FieldErrorsHandler handler) {
        resultSubscriberBuilder.onClientFailedErrors(handler);
        return this;
    }

    public ObservableResultSubscriberBuilder onNotFound(NorthFishResultHandler.ClientErrorHandler handler) {
        resultSubscriberBuilder.onNotFoundError(handler);
        return this;
    }

    public ObservableResultSubscriberBuilder onClientError(NorthFishResultHandler.ClientErrorHandler handler) {
        resultSubscriberBuilder.onClientError(handler);
        return this;
    }

    public ObservableResultSubscriberBuilder onUnauthorized(NorthFishResultHandler.ErrorHandler handler) {
        resultSubscriberBuilder.onInvalidToken(handler);
        return this;
    }

    public ObservableResultSubscriberBuilder onTimeout(NorthFishResultHandler.ErrorHandler handler) {
        resultSubscriberBuilder.onTimeout(handler);
        return this;
    }

    public ObservableResultSubscriberBuilder onHostConnectionError(NorthFishResultHandler.ErrorHandler handler) {
        resultSubscriberBuilder.onHostConnectionError(handler);
        return this;
    }

    public ObservableResultSubscriberBuilder onServerError(NorthFishResultHandler.ErrorHandler handler) {
        resultSubscriberBuilder.onServerError(handler);
        return this;
    }

    public NorthFishSubscriber<RESPONSE> build() {
        NorthFishSubscriber<RESPONSE> subscriber = resultSubscriberBuilder.preBuild();
        // The lambda reads okHandler when an item arrives, not at build time, so an onOK call made
        // after build still takes effect.
        subscriber.setOnNextAction(r -> okHandler.handleOk(r));
        return subscriber;
    }
}
