/*
 * Pairs each form field with a numeric attribute value and with the key a server field error uses
 * for it.
 */
package pl.quanenex.northfish.infrastructure.exception

enum class FieldError(val value: Int, val errorKey: String) {
    LOGIN(1, "login"),
    EMAIL(2, "email"),
    PASSWORD(3, "password"),
    OLD_PASSWORD(4, "oldPassword"),
    NICKNAME(5, "nickname"),
    RESTAURANT(6, "restaurant"),
    DEFAULT(-1, "")
    ;

    companion object {
        /**
         * Linear search on value: 3 gives PASSWORD, while an unlisted number such as 7 throws
         * IllegalArgumentException.
         */
        fun forAttrValue(attrValue: Int): FieldError =
                values().firstOrNull { it.value == attrValue } ?: throw IllegalArgumentException("Please specify Field Error for attrValue=$attrValue")
    }
}
