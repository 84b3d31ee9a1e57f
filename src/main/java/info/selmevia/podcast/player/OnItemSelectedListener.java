package info.selmevia.podcast.player;

/**
 * Single callback that receives one int when an item is selected.
 */
public interface OnItemSelectedListener
{

    public abstract void onItemSelected(int i);
}
