/*
 * Outcomes of a failed request; each value keys one handler in NorthFishResultHandler.
 */
package pl.quanenex.northfish.infrastructure.network;

public enum NorthFishResult {
    NET_INTERNAL_SERVER_ERROR,
    NET_HOST_CONNECTION_ERROR,
    REQUEST_CLIENT_ERROR,
    REQUEST_AUTH_REJECTED,
    REQUEST_UPGRADE_REQUIRED,
    REQUEST_NOT_FOUND,
    REQUEST_FIELD_ERRORS,
    REQUEST_TIMEOUT,
    UNHANDLED
}
