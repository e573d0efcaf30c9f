/*
 * Holds the four animation resources handed to FragmentTransaction.setCustomAnimations: enter and
 * exit, then the pair played when the back stack pops. switchFragment skips NONE, so NONE sets no
 * animations at all.
 */
package pl.quanenex.northfish.infrastructure.fragment

import pl.quanenex.northfish.R

enum class FragmentTransition(
	val enterAnimationResId: Int,
	val exitAnimationResId: Int,
	val backEnterAnimationResId: Int,
	val backExitAnimationResId: Int
) {

	NONE(R.anim.none, R.anim.none, R.anim.none, R.anim.none),
	/**
	 * GLIDE and FADE use animator resources instead of view animations, and they replay the same
	 * in/out pair when popping.
	 */
	GLIDE(
		R.animator.glide_fragment_horizontal_in,
		R.animator.glide_fragment_horizontal_out,
		R.animator.glide_fragment_horizontal_in,
		R.animator.glide_fragment_horizontal_out
	),
	FADE(
		R.animator.fade_in,
		R.animator.fade_out,
		R.animator.fade_in,
		R.animator.fade_out
	),
	/**
	 * FROM_LEFT and FROM_TOP play nothing on pop, while FROM_RIGHT and FROM_BOTTOM reverse their
	 * slide.
	 */
	FROM_LEFT(
		R.anim.slide_in_left,
		R.anim.slide_out_right,
		R.anim.none,
		R.anim.none
	),
	FROM_RIGHT(
		R.anim.slide_in_right,
		R.anim.slide_out_left,
		R.anim.slide_in_left,
		R.anim.slide_out_right
	),
	FROM_TOP(
		R.anim.slide_in_top,
		R.anim.slide_out_bottom,
		R.anim.none,
		R.anim.none
	),
	FROM_BOTTOM(
		R.anim.slide_in_bottom,
		R.anim.slide_out_top,
		R.anim.slide_in_top,
		R.anim.slide_out_bottom
	)

}
