/*
 * Wraps one action string so that the midlet's processAction call for it can run later as a
 * Runnable.
 */
package ir.belvovik.toolkit;

final class ActionRunnable implements Runnable {

	private final Midlet midlet;

	private final String action;

	ActionRunnable(Midlet midlet, String action) {
		super();
		this.midlet = midlet;
		this.action = action;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		this.midlet.processAction(this.action);
	}

}
