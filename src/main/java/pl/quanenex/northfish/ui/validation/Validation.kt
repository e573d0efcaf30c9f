/*
 * Fluent builders that collect the validation rules for one form field and hand the finished field
 * back to a Validator.Builder. A typed builder gathers rules and a decision maker. Its and()
 * writes both into the field's ValidationHelper, registers the field and returns the parent
 * builder so the next field can be described. StringValue adds text-specific rules; BooleanValue
 * has only the required rule.
 */
package pl.quanenex.northfish.ui.validation

import android.widget.EditText
import androidx.annotation.StringRes
import pl.quanenex.northfish.ui.validation.rule.RuleEmail
import pl.quanenex.northfish.ui.validation.rule.RuleMaxLength
import pl.quanenex.northfish.ui.validation.rule.RuleMinLength
import pl.quanenex.northfish.ui.validation.rule.RuleRegex
import pl.quanenex.northfish.ui.validation.rule.RuleRelative
import pl.quanenex.northfish.ui.validation.rule.RuleRequired
import pl.quanenex.northfish.ui.validation.rule.RuleSameValue
import pl.quanenex.northfish.ui.validation.rule.ValidationRule

class Validation {

    open class Builder<T>(
        private val validatorBuilder: Validator.Builder,
        private val validationObject: ValidationObject<T>
    ) {

        /**
         * Kept in insertion order. ValidationHelper reports the first rule that fails, so the
         * order of the with... calls decides which message the user sees.
         */
        protected val rules: MutableCollection<ValidationRule<T>> = ArrayList()
		protected var decisionMaker: ValidationDecisionMaker = ValidationDecisionMaker.ALWAYS_ALLOWS

        fun and(): Validator.Builder {
            validatorBuilder.addValidation(build())
            return validatorBuilder
        }

        /**
         * Copies the rules into a new list, so rules added to this builder later do not reach the
         * helper.
         */
        private fun build(): ValidationObject<T> {
			validationObject.validationHelper.decisionMaker = decisionMaker
            validationObject.validationHelper.rules = rules.toList()
            return validationObject
        }

        open fun withRequiredRule(@StringRes errorMsgResId: Int): Builder<T> {
            rules.add(RuleRequired(errorMsgResId))
            return this
        }
    }

    class StringValue(validatorBuilder: Validator.Builder, validationObject: ValidationObject<String>) :
        Builder<String>(validatorBuilder, validationObject) {

		/**
		 * The lambda is stored, not called here, so it is evaluated again on every validation of
		 * the field.
		 */
		fun withValidationDecisionMaker(validationDecisionMaker: () -> Boolean): StringValue {
			this.decisionMaker = object : ValidationDecisionMaker {
				override fun shouldRunValidation() = validationDecisionMaker.invoke()
			}
			return this
		}

        /**
         * Overridden only to narrow the return type, so a chain can go on with the string rules.
         */
        override fun withRequiredRule(@StringRes errorMsgResId: Int): StringValue {
            rules.add(RuleRequired(errorMsgResId))
            return this
        }

        fun withEmailRule(@StringRes errorMsgResId: Int): StringValue {
            rules.add(RuleEmail(errorMsgResId))
            return this
        }

        fun withRegexRule(regex: String, @StringRes errorMsgResId: Int): StringValue {
            rules.add(RuleRegex(regex, errorMsgResId))
            return this
        }

        fun withSameValueRule(templateValue: EditText, @StringRes errorMsgResId: Int): StringValue {
            rules.add(RuleSameValue(templateValue, errorMsgResId))
            return this
        }

        /**
         * Ties this field's result to another validation object; no message resource is given for
         * this rule.
         */
        fun withRelativeRule(validationObject: ValidationObject<*>): StringValue {
            rules.add(RuleRelative(validationObject))
            return this
        }

        fun withMinLengthRule(minLength: Int, @StringRes errorMsgResId: Int): StringValue {
            rules.add(RuleMinLength(minLength, errorMsgResId))
            return this
        }

        fun withMaxLengthRule(maxLength: Int, @StringRes errorMsgResId: Int): StringValue {
            rules.add(RuleMaxLength(maxLength, errorMsgResId))
            return this
        }
    }

    class BooleanValue(validatorBuilder: Validator.Builder, validationObject: ValidationObject<Boolean>) :
        Builder<Boolean>(validatorBuilder, validationObject) {
        /**
         * Narrows the return type to BooleanValue for chaining.
         */
        override fun withRequiredRule(@StringRes errorMsgResId: Int): BooleanValue {
            rules.add(RuleRequired(errorMsgResId))
            return this
        }
    }
}
