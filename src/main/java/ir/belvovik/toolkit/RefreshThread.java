/*
 * Calls the canvas's refresh once on a separate thread when started.
 */
package ir.belvovik.toolkit;

final class RefreshThread extends Thread {
	private final ToolkitCanvas canvas;

	RefreshThread(ToolkitCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		canvas.refresh();
	}
}
