/*
 * Timer task that lowers a screen's countdown by one per run, resets a negative countdown to zero,
 * and at zero calls the content's onTimeout.
 */
package ir.belvovik.toolkit;

import java.util.TimerTask;

import unnamed.TimedView;

final class CountdownTask extends TimerTask {
	CountdownTask(TransferScreen screen) {
		m_screen = screen;
	}

	public final void run() {
		if (TransferScreen.getCountdown(m_screen) > 0) {
			TransferScreen.decrementCountdown(m_screen);
		} else if (TransferScreen.getCountdown(m_screen) < 0) {
			TransferScreen.resetCountdown(m_screen, 0);
		} else {
			((TimedView) m_screen.getContent()).onTimeout();
		}
	}

	private final TransferScreen m_screen;
}
