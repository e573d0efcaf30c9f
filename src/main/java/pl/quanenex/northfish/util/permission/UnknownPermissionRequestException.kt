package pl.quanenex.northfish.util.permission

/**
 * will be thrown from [PermissionsUtil] when request code was not found
 * */
class UnknownPermissionRequestException(detailMessage: String) : Exception(detailMessage)
