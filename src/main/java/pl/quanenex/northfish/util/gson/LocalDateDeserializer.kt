/*
 * A Gson deserializer that returns null for a JSON null or an empty string.
 */
package pl.quanenex.northfish.util.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.joda.time.LocalDate

/**
 * Reads a yyyy-MM-dd date.
 */
class LocalDateDeserializer : JsonDeserializer<LocalDate> {
    /**
     * Other input is read with asString and parsed by LocalDate.parse. Text that does not parse
     * throws.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): LocalDate? =
        if (json.isJsonNull || json.asString.isEmpty()) null else LocalDate.parse(json.asString)
}
