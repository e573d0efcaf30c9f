package pl.quanenex.northfish.infrastructure.network;

import com.orhanobut.logger.Logger;

/**
 * Per-request builder; each on* call replaces the factory default for that result.
 */
public class ObservableResultSubscriberBuilder<RESPONSE> {

    private NorthFishResultSubscriberBuilder someNorthFishResultSubscriberBuilder;
    private NorthFishResultHandler.OKHandler<RESPONSE> okHandler;

    public ObservableResultSubscriberBuilder(NorthFishResultSubscriberBuilder builder) {
        this.someNorthFishResultSubscriberBuilder = builder;
        // Without onOK, a success is only logged as a warning.
        this.okHandler = aString -> Logger.w(
                "Got OK result but there was no .onOK() handler specified on this subscriber. Just logging result: '%s'", "");
    }

    public ObservableResultSubscriberBuilder<RESPONSE> onOK(NorthFishResultHandler.OKHandler<RESPONSE> okHandler) {
        this.okHandler = okHandler;
        return this;
    }

    /**
     * Only a 4xx with a non-empty field error list reaches this handler.
     */
    public ObservableResultSubscriberBuilder onFieldErrors(NorthFishResultHandler.FieldErrorsHandler handler) {
        someNorthFishResultSubscriberBuilder.onClientFailedErrors(handler);
        return this;
    }

    public ObservableResultSubscriberBuilder onNotFound(NorthFishResultHandler.ClientErrorHandler handler) {
        someNorthFishResultSubscriberBuilder.onNotFoundError(handler);
        return this;
    }

    public ObservableResultSubscriberBuilder onClientError(NorthFishResultHandler.ClientErrorHandler handler) {
        someNorthFishResultSubscriberBuilder.onClientError(handler);
        return this;
    }

    public ObservableResultSubscriberBuilder onUnauthorized(NorthFishResultHandler.ErrorHandler handler) {
        someNorthFishResultSubscriberBuilder.onInvalidToken(handler);
        return this;
    }

    public ObservableResultSubscriberBuilder onTimeout(NorthFishResultHandler.ErrorHandler handler) {
        someNorthFishResultSubscriberBuilder.onTimeout(handler);
        return this;
    }

    public ObservableResultSubscriberBuilder onHostConnectionError(NorthFishResultHandler.ErrorHandler handler) {
        someNorthFishResultSubscriberBuilder.onHostConnectionError(handler);
        return this;
    }

    public ObservableResultSubscriberBuilder onServerError(NorthFishResultHandler.ErrorHandler handler) {
        someNorthFishResultSubscriberBuilder.onServerError(handler);
        return this;
    }

    public NorthFishSubscriber<RESPONSE> build() {
        NorthFishSubscriber<RESPONSE> subscriber = someNorthFishResultSubscriberBuilder.preBuild();
        // The lambda reads okHandler on each emission, so onOK still takes effect after build.
        subscriber.setOnNextAction(r -> okHandler.handleOk(r));
        return subscriber;
    }
}
