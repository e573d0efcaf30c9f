/*
 * NorthFishFragment calls this with itself after its view has been set up.
 */
package pl.quanenex.northfish.infrastructure.fragment

import androidx.fragment.app.Fragment

interface FragmentViewCreatedListener<FRAGMENT> where FRAGMENT : Fragment {

	fun onFragmentViewCreated(fragment: FRAGMENT)

}
