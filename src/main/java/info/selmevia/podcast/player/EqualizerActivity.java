/*
 * Drives the equalizer screen: an on/off switch in the action bar, up to five vertical band
 * sliders, a surround (reverb) spinner and a preset spinner. All of them work on the shared
 * BGService.equalizer. onCreate first makes sure that equalizer is tied to the current audio
 * session, then reads its band level range. It sets every slider's progress as an offset from
 * minLevel, fills both spinners from AppPrefs, and finally calls BGService.applyEqualizer and
 * applyReverb. The listener classes receive this activity. updateControls enables or disables the
 * controls from AppPrefs.useEq and the wired-headset state, and the headset receiver registered in
 * onCreate is unregistered in onDestroy.
 */
package info.selmevia.podcast.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import info.selmevia.media.Player;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class EqualizerActivity extends AppCompatActivity {

    Context context = this;

    /**
     * These are filled only for bands the device reports, so the higher ones can stay null;
     * updateControls checks each of them before use.
     */
    VerticalSeekBar band1Bar;
    VerticalSeekBar band2Bar;
    VerticalSeekBar band3Bar;
    VerticalSeekBar band4Bar;
    VerticalSeekBar band5Bar;

    private View band1Layout;
    private View band2Layout;
    private View band3Layout;
    private View band4Layout;
    private View band5Layout;

    private TextView maxLevelView;
    private TextView minLevelView;

    private Spinner surroundSpinner;

    private AudioManager audioManager = null;
    /**
     * Created with this activity and registered for headset plug broadcasts only at the end of
     * onCreate.
     */
    private BroadcastReceiver headsetReceiver = new HeadsetPlugReceiver(this);

    private IntentFilter headsetFilter;

    private Switch equalizerSwitch;

    private ArrayList<String> reverbNames;
    private String[] reverbModes;
    private ArrayAdapter<String> reverbAdapter;

    Spinner presetSpinner;
    private ArrayList<String> presetNames;
    /**
     * Set by loadPresets to the last index, which is the "user defined" entry appended after the
     * device presets; it is 0 until that runs.
     */
    public static int userPresetIndex = 0;
    private ArrayAdapter<String> presetAdapter;

    /**
     * Assigned only in the branches that find or create a session, and left at 0 otherwise.
     */
    private int audioSessionId;

    private TextView warningView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyTheme(context, this, true);
        setContentView(R.layout.activity_equalizer);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(context.getString(R.string.equalizer));

        LayoutInflater inflater = LayoutInflater.from(this);
        View actionBarSwitchView = inflater.inflate(R.layout.actionbar_switch, null);
        this.equalizerSwitch = (Switch) actionBarSwitchView.findViewById(R.id.switchEq);
        equalizerSwitch.setChecked(AppPrefs.useEq);
        equalizerSwitch.setOnCheckedChangeListener(new EqualizerSwitchListener(this));
        actionBar.setCustomView(actionBarSwitchView);
        actionBar.setDisplayShowCustomEnabled(true);

        surroundSpinner = (Spinner) findViewById(R.id.spinnerSurround);

        warningView = (TextView)findViewById(R.id.tvWarning);

        band1Layout = findViewById(R.id.band1);
        band2Layout = findViewById(R.id.band2);
        band3Layout = findViewById(R.id.band3);
        band4Layout = findViewById(R.id.band4);
        band5Layout = findViewById(R.id.band5);

        maxLevelView = (TextView) findViewById(R.id.tvDesc1);
        minLevelView = (TextView) findViewById(R.id.tvDesc3);

        getBandLabel(1);
        getBandLabel(2);
        getBandLabel(3);
        getBandLabel(4);
        getBandLabel(5);

        // With ExoPlayer the session id comes from Player and BGService.applyEqualizer
        // handles the effect; otherwise the Equalizer is built here.
        if ( BGService.useExoPlayer ) {
            if ( BGService.equalizer == null ) {
                audioSessionId = Player.audioSessionId;
                BGService.applyEqualizer();

            } else {
                if ( BGService.exoPlayer != null ) {
                    if ( BGService.exoPlayer.getPlayer() != null ) {
                        audioSessionId = Player.audioSessionId;
                        BGService.applyEqualizer();
                    }
                }
            }
        } else {

            // With no equalizer yet, a temporary MediaPlayer supplies a session id, the equalizer
            // is built at priority 0 on that session, and the player is released.
            if (BGService.equalizer == null) {
                MediaPlayer m = new MediaPlayer();
                audioSessionId = m.getAudioSessionId();
                BGService.equalizer = new Equalizer(0, audioSessionId);
                m.release();
            } else {
                // When a player exists, the old equalizer is released before a new one is built on
                // the player's current session, so the effect follows what is actually playing.
                if ( BGService.mediaPlayerHolder != null ) {
                    if ( BGService.mediaPlayerHolder.getMediaPlayer() != null ) {
                        BGService.equalizer.release();
                        audioSessionId = BGService.mediaPlayerHolder.getMediaPlayer().getAudioSessionId();
                        BGService.equalizer = new Equalizer(0, audioSessionId);
                    }
                }
            }
        }

        short numberOfBands = BGService.equalizer.getNumberOfBands();
        // The Equalizer API reports band levels in millibels, so the division by 100 below
        // converts them to dB, for example -1500 becomes "-15dB" through integer division.
        final short minLevel = BGService.equalizer.getBandLevelRange()[0];
        short maxLevel = BGService.equalizer.getBandLevelRange()[1];

        maxLevelView.setText((maxLevel/100) + "dB");
        minLevelView.setText((minLevel/100) + "dB");

        reverbNames = new ArrayList<>();

        // The reverb choices come from a string array resource, and the saved index in
        // AppPrefs.surroundIndex selects one of them.
        reverbModes = context.getResources().getStringArray(R.array.reverbModeArray);

        for ( short j = 0; j != reverbModes.length; j++ ) {
            reverbNames.add(reverbModes[j]);
        }

        reverbAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, reverbNames);

        reverbAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        surroundSpinner = (Spinner) findViewById(R.id.spinnerSurround);
        surroundSpinner.setAdapter(reverbAdapter);
        surroundSpinner.setSelection(AppPrefs.surroundIndex);
        surroundSpinner.setOnItemSelectedListener(new SurroundSpinnerListener(this));

        // Preset Names spinner
        loadPresets();

        // loadPresets must run before this line because it fills presetNames and sets
        // userPresetIndex, which the check just below compares against.
        presetAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, presetNames);

        presetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        presetSpinner = (Spinner) findViewById(R.id.spinnerPreset);
        presetSpinner.setAdapter(presetAdapter);
        presetSpinner.setSelection(AppPrefs.eqPresetIndex);

        if ( AppPrefs.eqPresetIndex == userPresetIndex ) {
            numberOfBands = BGService.equalizer.getNumberOfBands();

            for (short band = 0; band != numberOfBands; band++) {
                // As below, only the layout's five band views are restored.
                if ( band >= 5 ) {
                    break;
                }
                VerticalSeekBar bar = getBandBar(band + 1);
                // Same offset as the sliders: level -300 with minLevel -1500 becomes progress
                // 1200. The saved band value for this index then replaces it. The range is set
                // first, so the value is not cut to the default maximum.
                bar.setMax(Math.abs(minLevel) + maxLevel);
                bar.setProgress(BGService.equalizer.getBandLevel(band) - minLevel);

                if ( band == 0 ) {
                    bar.setProgress(AppPrefs.eqBand1Num);
                } else if ( band == 1 ) {
                    bar.setProgress(AppPrefs.eqBand2Num);
                } else if ( band == 2 ) {
                    bar.setProgress(AppPrefs.eqBand3Num);
                } else if ( band == 3 ) {
                    bar.setProgress(AppPrefs.eqBand4Num);
                } else if ( band == 4 ) {
                    bar.setProgress(AppPrefs.eqBand5Num);
                }
            }
        }

        presetSpinner.setOnItemSelectedListener(new EqualizerPresetListener(this));
        for (short i = 0; i != numberOfBands; i++) {
            if ( i >= 5 ) {
                break;
            }

            final int frequency = BGService.equalizer.getCenterFreq(i);

            TextView bandName = getBandLabel(i + 1);
            VerticalSeekBar bar = getBandBar(i + 1);

            // Progress runs from 0 to |min| + max, so progress p stands for level p + minLevel.
            // Example: range -1500 to 1500 gives max 3000, and the midpoint 1500 is flat, 0 mB.
            // The user-defined preset keeps the band values restored above.
            bar.setMax(Math.abs(minLevel) + maxLevel);
            if ( AppPrefs.eqPresetIndex != userPresetIndex ) {
                bar.setProgress((Math.abs(minLevel) + maxLevel) / 2);
            }
            // The tag holds the zero-based band index as text, for example "0" for the first
            // slider.
            bar.setTag(String.valueOf(i));

            AppUtils.styleSeekBar(bar);

            if (i == 0) {
                band1Bar = bar;
            }
            if (i == 1) {
                band2Bar = bar;
            }
            if (i == 2) {
                band3Bar = bar;
            }
            if (i == 3) {
                band4Bar = bar;
            }
            if (i == 4) {
                band5Bar = bar;
            }

            // The listener is given minLevel, the offset between a slider's progress and the band
            // level it stands for.
            bar.setOnSeekBarChangeListener(new BandSeekBarListener(this, minLevel));

            if (bandName != null) {
                // getCenterFreq returns milliHertz. For example, 60000 becomes "60 Hz", while
                // 3600000 gives 3600 Hz, which is 1000 or more and so is shown as "3.6 kHz".
                int frequencyInHz = frequency / 1000;
                if ( frequencyInHz < 1000 ) {
                    bandName.setText(frequencyInHz + " Hz");
                } else {
                    DecimalFormat df = new DecimalFormat("#.#");
                    bandName.setText(df.format(frequency/1000000f) + " kHz");
                }
            }
        }

        // The effects are applied only after all the controls have been restored from AppPrefs.
        BGService.applyEqualizer();
        BGService.applyReverb();

        // Headset plug changes reach HeadsetPlugReceiver from here on, until the receiver is
        // unregistered in onDestroy.
        this.headsetFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetReceiver, headsetFilter);

        updateControls();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // An unregister error, such as one for a receiver that is not registered, is caught and
        // printed instead of crashing onDestroy.
        try {
            if ( headsetReceiver != null )
                unregisterReceiver(headsetReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected final void updateControls() {

        // Returns early until onCreate has built the spinner and the first band slider, so it does
        // nothing if called before then.
        if ( surroundSpinner == null ) {
            return;
        }

        if ( band1Bar == null ) {
            return;
        }

        surroundSpinner.setEnabled(AppPrefs.useEq);
        presetSpinner.setEnabled(AppPrefs.useEq);
        band1Bar.setEnabled(AppPrefs.useEq);
        if ( band2Bar != null ) band2Bar.setEnabled(AppPrefs.useEq);
        if ( band3Bar != null ) band3Bar.setEnabled(AppPrefs.useEq);
        if ( band4Bar != null ) band4Bar.setEnabled(AppPrefs.useEq);
        if ( band5Bar != null ) band5Bar.setEnabled(AppPrefs.useEq);

        if ( this.audioManager == null ) {
            this.audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
        }

        // A wired headset disables every band slider even when the equalizer is switched on, while
        // the spinners keep following useEq.
        if ( this.audioManager.isWiredHeadsetOn() ) {
            band1Bar.setEnabled(false);
            if ( band2Bar != null ) band2Bar.setEnabled(false);
            if ( band3Bar != null ) band3Bar.setEnabled(false);
            if ( band4Bar != null ) band4Bar.setEnabled(false);
            if ( band5Bar != null ) band5Bar.setEnabled(false);
        }

        // The warning appears only when the equalizer is on and a wired headset is plugged in.
        if ( AppPrefs.useEq &&  this.audioManager.isWiredHeadsetOn() ) {
            warningView.setVisibility(View.VISIBLE);
        } else {
            warningView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadPresets() {
        presetNames = new ArrayList<>();

        // This temporary Equalizer is released right after the count is read.
        Equalizer eq = new Equalizer(0, Player.audioSessionId);
        // The preset count comes from a fresh Equalizer on Player.audioSessionId, while the
        // names are read from BGService.equalizer.
        short numPresets = eq.getNumberOfPresets();
        eq.release();
        for ( short i = 0; i != numPresets; i++ ) {
            presetNames.add(
                    BGService.equalizer.getPresetName(i)
            );
        }

        // The "user defined" entry comes after every device preset; for example, with five device
        // presets it sits at index 5.
        presetNames.add(context.getString(R.string.user_defined));
        userPresetIndex = presetNames.size() - 1;
    }

    /**
     * Maps band numbers 1 to 5 to their layouts and returns null for any other number, so
     * getBandBar and getBandLabel return null for those numbers too.
     */
    private View getBandLayout(int band) {
        View bandLayout = null;
        switch (band) {
            case 1:
                bandLayout = band1Layout;
                break;
            case 2:
                bandLayout = band2Layout;
                break;
            case 3:
                bandLayout = band3Layout;
                break;
            case 4:
                bandLayout = band4Layout;
                break;
            case 5:
                bandLayout = band5Layout;
                break;
        }

        return bandLayout;
    }
    final VerticalSeekBar getBandBar(int band) {
        VerticalSeekBar bar = null;
        View layout = getBandLayout(band);
        if ( layout != null ) {
            bar = (VerticalSeekBar) layout.findViewById(R.id.seekbar);
        }

        return bar;
    }

    private TextView getBandLabel(int band) {
        TextView label = null;
        View layout = getBandLayout(band);
        if ( layout != null ) {
            label = (TextView) layout.findViewById(R.id.tvLabel);
        }

        return label;
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();

        // The home case is the up arrow enabled in onCreate, and it closes the screen; every other
        // item goes to the default handling.
        switch ( id ) {
            //respond to menu item selection
            case android.R.id.home:
                this.finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;

    }

}
