/*
 * A Gson serializer that writes a DateTime as its Joda toString, which is ISO-8601 with
 * milliseconds and the value's own offset.
 */
package pl.quanenex.northfish.util.gson

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import org.joda.time.DateTime

/**
 * Writes a DateTime as ISO-8601 with milliseconds and offset.
 */
class DateTimeSerializer : JsonSerializer<DateTime> {
    override fun serialize(src: DateTime, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(src.toString())
}
