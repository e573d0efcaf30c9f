/*
 * Turns each kind of failed request into a NorthFishException subclass and lets that exception
 * handle itself with the given Context. Every public method builds one exception and passes it
 * through handleError. handleError records it as the latest exception and then calls its handle
 * method. NorthFishSubscriberFactory wires these methods to result handlers.
 */
package pl.quanenex.northfish.infrastructure.network;

import android.content.Context;

import pl.quanenex.northfish.infrastructure.network.error.ClientErrorException;
import pl.quanenex.northfish.infrastructure.network.error.HostErrorException;
import pl.quanenex.northfish.infrastructure.network.error.InvalidTokenException;
import pl.quanenex.northfish.infrastructure.network.error.NetworkErrorException;
import pl.quanenex.northfish.infrastructure.network.error.NorthFishException;
import pl.quanenex.northfish.infrastructure.network.error.NotFoundException;
import pl.quanenex.northfish.infrastructure.network.error.ServerErrorException;
import pl.quanenex.northfish.infrastructure.network.error.TimeoutException;
import pl.quanenex.northfish.infrastructure.network.error.UpgradeRequiredException;
import pl.quanenex.northfish.util.NetworkUtil;

public class ExceptionHandler {

    /**
     * Starts as NorthFishException.NULL rather than null and is replaced on each handled error.
     */
    private NorthFishException lastException = NorthFishException.NULL;

    public void handleHostError(Context ctx) {
        // The host error splits in two: when NetworkUtil reports the network as available the host
        // itself is blamed, otherwise the device's lack of network is reported.
        if (NetworkUtil.INSTANCE.isAvailable(ctx)) {
            handleError(new HostErrorException(), ctx);
        } else {
            handleError(new NetworkErrorException(), ctx);
        }
    }

    public void handleInvalidToken(Context ctx) {
        handleError(new InvalidTokenException(), ctx);
    }

    public void handleNotFound(Context ctx, String description) {
        handleError(new NotFoundException(description), ctx);
    }

    public void handleUpgradeRequired(Context ctx) {
        handleError(new UpgradeRequiredException(true), ctx);
    }

    public void handleServerError(Context ctx, String description) {
        handleError(new ServerErrorException(description), ctx);
    }

    public void handleClientError(Context ctx, String description) {
        handleError(new ClientErrorException(description), ctx);
    }

    public void handleTimeout(Context ctx) {
        handleError(new TimeoutException(), ctx);
    }

    private void handleError(NorthFishException exception, Context ctx) {
        // Stored before handle runs, so the exception is recorded even if handle throws.
        lastException = exception;
        exception.handle(ctx);
    }
}
