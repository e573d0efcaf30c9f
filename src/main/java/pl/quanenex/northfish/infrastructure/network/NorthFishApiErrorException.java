/*
 * Wraps an unsuccessful Retrofit response as an unchecked exception and translates its HTTP status
 * and parsed error body into a NorthFishResultError. The Response constructor keeps the code and
 * reason phrase and tries to parse the error body as JSON into ServerError. getResult switches on
 * the stored status to pick a NorthFishResult and a message, which
 * NorthFishResultSubscriberBuilder then dispatches.
 */
package pl.quanenex.northfish.infrastructure.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import pl.quanenex.northfish.infrastructure.exception.ServerError;

import retrofit2.Response;

import static pl.quanenex.northfish.infrastructure.network.NorthFishResult.NET_INTERNAL_SERVER_ERROR;
import static pl.quanenex.northfish.infrastructure.network.NorthFishResult.REQUEST_AUTH_REJECTED;
import static pl.quanenex.northfish.infrastructure.network.NorthFishResult.REQUEST_CLIENT_ERROR;
import static pl.quanenex.northfish.infrastructure.network.NorthFishResult.REQUEST_FIELD_ERRORS;
import static pl.quanenex.northfish.infrastructure.network.NorthFishResult.REQUEST_NOT_FOUND;
import static pl.quanenex.northfish.infrastructure.network.NorthFishResult.REQUEST_UPGRADE_REQUIRED;
import static pl.quanenex.northfish.infrastructure.network.NorthFishResult.UNHANDLED;

public class NorthFishApiErrorException extends RuntimeException {

    private int httpStatusCode;
    private String message;
    private ServerError serverError;

    public NorthFishApiErrorException(int httpStatusCode, String message) {
        this.httpStatusCode = httpStatusCode;
        this.message = message;
    }

    public NorthFishApiErrorException(Response response) {
        this(response.code(), response.message());
        try {
            // Any failure here, including a missing or non-JSON body, is caught and logged.
            // serverError then stays null, so getResult falls back to empty or reason-phrase
            // messages.
            serverError = new Gson().fromJson(response.errorBody().string(), ServerError.class);
        } catch (Exception e) {
            Logger.e("Can not parse server response to common ErrorResult");
        }
    }

    @Override
    public String getMessage() {
        return message;
    }

    public NorthFishResultError getResult() {
        // 401 and 403 both map to auth rejection and 426 to upgrade required, all with no message;
        // 404 carries the server's message or an empty string.
        switch (httpStatusCode) {
            case 401:
            case 403:
                return new NorthFishResultError(REQUEST_AUTH_REJECTED);

            case 404:
                return new NorthFishResultError(REQUEST_NOT_FOUND, serverError != null ? serverError.getMessage() : "");

            case 426:
                return new NorthFishResultError(REQUEST_UPGRADE_REQUIRED);

            default:
                // Other 4xx codes prefer, in order, a non-empty field-error list, then the server
                // description, then its message, then an empty string. For example, a 422 with two
                // field errors gives REQUEST_FIELD_ERRORS with the reason phrase and both errors.
                if (httpStatusCode >= 400 && httpStatusCode < 500) {
                    if (serverError != null && serverError.getErrors() != null && !serverError.getErrors().isEmpty()) {
                        return new NorthFishResultError(REQUEST_FIELD_ERRORS, message, serverError.getErrors());
                    }

                    if (serverError != null && !TextUtils.isEmpty(serverError.getDescription())) {
                        return new NorthFishResultError(REQUEST_CLIENT_ERROR, serverError.getDescription());
                    }

                    if (serverError != null && !TextUtils.isEmpty(serverError.getMessage())) {
                        return new NorthFishResultError(REQUEST_CLIENT_ERROR, serverError.getMessage());
                    }

                    return new NorthFishResultError(REQUEST_CLIENT_ERROR, "");
                }
                // For 5xx the server's message wins, else the HTTP reason phrase; a 503 with an
                // unparseable body keeps the response's message.
                if (httpStatusCode >= 500) {
                    if (serverError != null && !TextUtils.isEmpty(serverError.getMessage())) {
                        return new NorthFishResultError(NET_INTERNAL_SERVER_ERROR, serverError.getMessage());
                    }
                    return new NorthFishResultError(NET_INTERNAL_SERVER_ERROR, message);
                }

                // Codes below 400, such as 302, reach here and carry no message.
                return new NorthFishResultError(UNHANDLED);
        }
    }
}
