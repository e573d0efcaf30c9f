package pl.quanenex.northfish.util.spannable

/**
 * Returning null makes SpannableUtil fall back to a span that only shows a toast when clicked.
 */
interface SpannableConfigProvider {

    /**
     * Provide information about span custom behavior for given [key] key
     * if returned value is null default configuration should be applied
     * @param key key for which configuration should be provided
     * @return appropriate [SpannablePhrase] for given [key] and null otherwise
     * */
    fun provideSpannableConfig(key: String): SpannablePhrase?
}
