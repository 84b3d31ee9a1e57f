/*
 * A TextWatcher with no behaviour: attaching it changes neither the typed text nor the
 * ChannelFragment, because all three callbacks return without acting.
 */
package info.selmevia.podcast.player;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Every callback is empty, and the constructor argument is not kept.
 */
final class FindTextWatcher
  implements TextWatcher
{
  FindTextWatcher(ChannelFragment channelfragment) {}
  
  @Override
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  
  @Override
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  
  @Override
  public final void afterTextChanged(Editable paramEditable) {}
}
