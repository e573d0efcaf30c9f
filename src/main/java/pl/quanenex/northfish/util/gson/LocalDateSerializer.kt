/*
 * A Gson serializer that writes a LocalDate with Joda toString, giving yyyy-MM-dd, which
 * LocalDateDeserializer reads back unchanged.
 */
package pl.quanenex.northfish.util.gson

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import org.joda.time.LocalDate

/**
 * Writes a LocalDate as yyyy-MM-dd.
 */
class LocalDateSerializer : JsonSerializer<LocalDate> {
    override fun serialize(src: LocalDate, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(src.toString())
}
