package pl.quanenex.northfish.ui.seekbar

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * The rating slider's seek bar.
 */
class CustomSeekBar(context: Context, attrs: AttributeSet) : AppCompatSeekBar(context, attrs)
