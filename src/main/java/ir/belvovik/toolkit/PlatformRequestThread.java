/*
 * Runs the midlet's platformRequest for one URL on a separate thread once started; any exception
 * is printed and not rethrown.
 */
package ir.belvovik.toolkit;

final class PlatformRequestThread extends Thread {

	private final Midlet midlet;

	private final String url;

	PlatformRequestThread(Midlet midlet, String url) {
		super();
		this.midlet = midlet;
		this.url = url;
	}

	/**
	 * @see java.lang.Thread#run()
	 */
	public final void run() {
		try {
			this.midlet.platformRequest(this.url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
