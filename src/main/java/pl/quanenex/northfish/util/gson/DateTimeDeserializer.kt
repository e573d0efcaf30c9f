/*
 * A Gson deserializer that turns a JSON null, a number or a string into a Joda DateTime, or into
 * null.
 */
package pl.quanenex.northfish.util.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

/**
 * Reads an ISO-8601 date or date-time, keeping its offset, or epoch milliseconds.
 */
class DateTimeDeserializer : JsonDeserializer<DateTime> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): DateTime? {
        if (json.isJsonNull) return null
        val primitive = json.asJsonPrimitive
        // A number is read as epoch milliseconds in the default time zone.
        if (primitive.isNumber) return DateTime(primitive.asLong)
        val text = primitive.asString
        // Empty text gives null. withOffsetParsed keeps the offset written in the text, and text
        // that does not parse throws.
        return if (text.isEmpty()) null else ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(text)
    }
}
