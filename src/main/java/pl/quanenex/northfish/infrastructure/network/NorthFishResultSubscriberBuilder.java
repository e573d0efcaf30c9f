/*
 * Collects per-result error handlers into one NorthFishResultHandler and produces a
 * NorthFishSubscriber whose error callback sorts any Throwable into a NorthFishResult and
 * dispatches it. Each on* method registers its handler under one fixed result and returns the
 * builder for chaining. preBuild sets only the error action; the next action is set by
 * ObservableResultSubscriberBuilder.build.
 */
package pl.quanenex.northfish.infrastructure.network;

import com.orhanobut.logger.Logger;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

public class NorthFishResultSubscriberBuilder {

    /**
     * Shared by every subscriber this builder produces, since each one's error action calls back
     * into this instance; handlers registered after preBuild still apply to those subscribers.
     */
    private final NorthFishResultHandler errorHandler = new NorthFishResultHandler();

    public NorthFishResultSubscriberBuilder onServerError(NorthFishResultHandler.ErrorHandler handler) {
        errorHandler.register(NorthFishResult.NET_INTERNAL_SERVER_ERROR, handler);
        return this;
    }

    public NorthFishResultSubscriberBuilder onHostConnectionError(
            NorthFishResultHandler.ErrorHandler handler) {
        errorHandler.register(NorthFishResult.NET_HOST_CONNECTION_ERROR, handler);
        return this;
    }

    public NorthFishResultSubscriberBuilder onClientError(
            NorthFishResultHandler.ClientErrorHandler handler) {
        errorHandler.register(NorthFishResult.REQUEST_CLIENT_ERROR, handler);
        return this;
    }

    public NorthFishResultSubscriberBuilder onInvalidToken(
            NorthFishResultHandler.ErrorHandler handler) {
        errorHandler.register(NorthFishResult.REQUEST_AUTH_REJECTED, handler);
        return this;
    }

    public NorthFishResultSubscriberBuilder onNotFoundError(
            NorthFishResultHandler.ClientErrorHandler handler) {
        errorHandler.register(NorthFishResult.REQUEST_NOT_FOUND, handler);
        return this;
    }

    public NorthFishResultSubscriberBuilder onUpgradeRequired(
            NorthFishResultHandler.ClientErrorHandler handler) {
        errorHandler.register(NorthFishResult.REQUEST_UPGRADE_REQUIRED, handler);
        return this;
    }

    public NorthFishResultSubscriberBuilder onClientFailedErrors(
            NorthFishResultHandler.FieldErrorsHandler handler) {
        errorHandler.register(NorthFishResult.REQUEST_FIELD_ERRORS, handler);
        return this;
    }

    public NorthFishResultSubscriberBuilder onTimeout(NorthFishResultHandler.ErrorHandler handler) {
        errorHandler.register(NorthFishResult.REQUEST_TIMEOUT, handler);
        return this;
    }

    public NorthFishResultSubscriberBuilder onUnhandledError(
            NorthFishResultHandler.ClientErrorHandler handler) {
        // This entry also receives every result that has no handler of its own.
        errorHandler.register(NorthFishResult.UNHANDLED, handler);
        return this;
    }

    <RESPONSE> NorthFishSubscriber<RESPONSE> preBuild() {
        NorthFishSubscriber<RESPONSE> subscriber = new NorthFishSubscriber<>();
        subscriber.setOnErrorAction(this::handleException);
        return subscriber;
    }

    private void handleException(Throwable throwable) {
        try {
            // Rethrowing lets the catch clauses below sort the Throwable by its type.
            throw throwable;
        } catch (NorthFishApiErrorException e) {
            // HTTP failures get their result from their own status-code mapping in getResult.
            errorHandler.handle(e.getResult());
        } catch (UnknownHostException | ConnectException | SSLHandshakeException e) {
            // DNS failure, refused connection and TLS handshake failure all count as a host
            // connection error, with no message or field errors set.
            errorHandler.handle(new NorthFishResultError(NorthFishResult.NET_HOST_CONNECTION_ERROR));
        } catch (SocketTimeoutException e) {
            // A socket timeout becomes REQUEST_TIMEOUT, again with no message.
            errorHandler.handle(new NorthFishResultError(NorthFishResult.REQUEST_TIMEOUT));
        } catch (Throwable t) {
            // Any other throwable is logged and goes to the UNHANDLED handler. This catch must stay
            // last, or the narrower clauses above won't compile.
            Logger.e(t, "unexpected exception");
            errorHandler.handle(new NorthFishResultError(NorthFishResult.UNHANDLED));
        }
    }
}
