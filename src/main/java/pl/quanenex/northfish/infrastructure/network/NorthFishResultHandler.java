/*
 * Routes a NorthFishResultError to the handler registered for its NorthFishResult, with UNHANDLED
 * as the fallback. The nested interfaces let callers supply a lambda that takes only the part it
 * needs: the whole error, its description label or its field errors. Each of them still fits the
 * single DefaultHandler.handle signature that the map stores.
 */
package pl.quanenex.northfish.infrastructure.network;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.quanenex.northfish.infrastructure.exception.ServerFieldError;
import pl.quanenex.northfish.util.NorthFishLabel;

public final class NorthFishResultHandler {

    private final Map<NorthFishResult, DefaultHandler> errorHandlers = new HashMap<>();

    public NorthFishResultHandler register(NorthFishResult result, DefaultHandler handler) {
        // HashMap put replaces an earlier handler for the same result, so the last registration
        // wins.
        errorHandlers.put(result, handler);
        return this;
    }

    public void handle(NorthFishResultError e) {
        DefaultHandler handler = errorHandlers.get(e.getResult());
        // A result with no entry falls back to UNHANDLED, so that entry must be registered before
        // handle meets any unregistered result.
        if (handler == null) {
            handler = errorHandlers.get(NorthFishResult.UNHANDLED);
        }
        handler.handle(e);
    }

    /**
     * Functional interface.
     */
    public interface ClientErrorHandler extends DefaultHandler {
        void handleClientError(NorthFishResultError resultError);

        @Override
        default void handle(NorthFishResultError resultError) {
            handleClientError(resultError);
        }
    }

    /**
     * Functional interface.
     */
    public interface ErrorHandler extends DefaultHandler {
        void handleError(NorthFishLabel description);

        @Override
        default void handle(NorthFishResultError resultError) {
            handleError(resultError.getDescription());
        }
    }

    /**
     * Functional interface.
     */
    public interface FieldErrorsHandler extends DefaultHandler {
        void handleFieldError(List<ServerFieldError> fieldErrors);

        @Override
        default void handle(NorthFishResultError resultError) {
            handleFieldError(resultError.getFieldErrors());
        }
    }

    /**
     * Functional interface.
     */
    public interface OKHandler<RESPONSE> {
        /**
         * Kept apart from DefaultHandler because it receives the successful response, not an
         * error.
         */
        void handleOk(RESPONSE response);
    }

    /**
     * Functional interface.
     */
    public interface DefaultHandler {
        void handle(NorthFishResultError resultError);
    }
}
