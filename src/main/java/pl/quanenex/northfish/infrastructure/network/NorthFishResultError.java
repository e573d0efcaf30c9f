package pl.quanenex.northfish.infrastructure.network;

import java.util.ArrayList;
import java.util.List;

import pl.quanenex.northfish.infrastructure.exception.ServerFieldError;
import pl.quanenex.northfish.util.NorthFishLabel;

/**
 * Class exposing not OK/successful result of request made to server.
 * It can be either Client(400-499), Server(500 and above) or different type of error like network, timeout etc.
 * <p>
 * Instances omitting {@link List<ServerFieldError>} must have assigned proper not OK/successful result like:
 * {@link NorthFishResult#NET_HOST_CONNECTION_ERROR}, {@link NorthFishResult#NET_INTERNAL_SERVER_ERROR} or {@link
 * NorthFishResult#REQUEST_CLIENT_ERROR}.
 */
public class NorthFishResultError {
    private NorthFishResult result;
    private String message;
    private List<ServerFieldError> fieldErrors;

    public NorthFishResultError(NorthFishResult result, String message, List<ServerFieldError> fieldErrors) {
        this.result = result;
        this.message = message;
        this.fieldErrors = fieldErrors;
    }

    /**
     * Field errors become an empty list, never null, for results built here.
     */
    public NorthFishResultError(NorthFishResult result, String message) {
        this(result, message, new ArrayList<>());
    }

    /**
     * Leaves message and fieldErrors null; getDescription then wraps a null message.
     */
    public NorthFishResultError(NorthFishResult result) {
        this.result = result;
    }

    public NorthFishResult getResult() {
        return result;
    }

    /**
     * A new label per call, built from the message alone.
     */
    public NorthFishLabel getDescription() {
        return new NorthFishLabel(message, null);
    }

    public List<ServerFieldError> getFieldErrors() {
        return fieldErrors;
    }
}
