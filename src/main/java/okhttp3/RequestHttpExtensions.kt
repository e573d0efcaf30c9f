/*
 * Extension that adds a header only when the builder has no header of that name (case ignored) or
 * has it with an empty value.
 */
package okhttp3

fun Request.Builder.addHeaderIfAbsent(headerName: String, value: String) {
    // namesAndValues alternates name, value, so only even indices are names and i + 1 is the
    // matching value.
    val i: Int = headers.namesAndValues.indices.indexOfFirst { it % 2 == 0 && headers.namesAndValues[it].equals(headerName, true) }
    if (i < 0 || i > headers.namesAndValues.size) addHeader(headerName, value)
    else if (headers.namesAndValues[i + 1].isNullOrEmpty()) {
        removeHeader(headerName)
        addHeader(headerName, value)
    }
}
