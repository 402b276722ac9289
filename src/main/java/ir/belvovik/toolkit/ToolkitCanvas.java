package ir.belvovik.toolkit;

import unnamed.Task;

/**
 * The canvas of the MIDlet. A change of size lays the pages out again on a thread of its own.
 */
public class ToolkitCanvas extends Task {

	public ToolkitCanvas(Midlet midlet) {
		super();
	}

	/**
	 * @see javax.microedition.lcdui.Canvas#sizeChanged(int, int)
	 */
	protected void sizeChanged(int w, int h) {
		// Layout runs on a new thread so sizeChanged returns without waiting for it.
		new RefreshThread(this).start();
	}
}
