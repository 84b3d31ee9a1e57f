/*
 * Ties the player seek bar to playback. Touch start sets the activity's updatesLocked flag. Touch
 * release clears it, asks BGService to seek to the bar's progress and then refreshes the progress
 * UI. Value changes during a drag are ignored.
 */
package info.selmevia.podcast.player;

import android.widget.SeekBar;

final class AudioSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private AudioPlayerActivity activity;

	AudioSeekBarListener(AudioPlayerActivity activity) {
		this.activity = activity;
	}

	/**
	 * 進度條值改變時的回調（此方法未使用）
	 */
	@Override
	public final void onProgressChanged(SeekBar seekBar, int i, boolean b) {
	}

	/**
	 * 當用戶拖動結束時呼叫
	 * - 解鎖進度更新
	 * - 更新播放進度到服務
	 * - 更新UI顯示
	 */
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		activity.updatesLocked = false;
		BGService.seekToPercent(seekBar.getProgress());
		activity.updateProgressUi();
	}

	/**
	 * 當用戶開始拖動時呼叫
	 * - 鎖定進度更新
	 */
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		activity.updatesLocked = true;
	}
}
