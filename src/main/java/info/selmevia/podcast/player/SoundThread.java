/*
 * Drains SoundPlayer's request queue one request at a time. It starts sounds or stops and releases
 * the current player. It clears SoundPlayer.worker when it finds the queue empty.
 */
package info.selmevia.podcast.player;

/**
 * Works off SoundPlayer's queue in order and ends when it is empty; enqueue starts a new one.
 */
final class SoundThread extends Thread {
	private final SoundPlayer player;

	SoundThread(SoundPlayer player) {
		this.player = player;
	}

	@Override
	public final void run() {
		while (true) {
			SoundRequest req;
			// The queue lock is held only while taking the request, so starting or stopping a
			// sound runs without it.
			synchronized (player.queue) {
				req = player.queue.removeFirst();
			}
			if (req.type == 1) {
				player.startSound(req);
			} else if (req.type == 2 && player.player != null) {
				player.player.stop();
				player.player.release();
				player.player = null;
			}
			// Cleared under the lock, so a request queued now starts a new worker.
			synchronized (player.queue) {
				if (player.queue.isEmpty()) {
					player.worker = null;
					return;
				}
			}
		}
	}
}
