package info.selmevia.podcast.player;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher that ignores every callback. Attaching it has no effect on the text.
 */
final class NoOpTextWatcherB implements TextWatcher
{
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
    }
}
