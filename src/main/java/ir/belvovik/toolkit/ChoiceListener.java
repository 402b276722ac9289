/*
 * Turns an item event into one of two midlet actions by matching the event's command against a
 * left or a right marker, then hides the panel that sent the event.
 */
package ir.belvovik.toolkit;

import unnamed.Context;
import unnamed.ItemEvent;
import unnamed.ItemListener;

final class ChoiceListener implements ItemListener {
	private final Midlet midlet;

	private final String leftMarker;

	private final String leftAction;

	private final String rightMarker;

	private final String rightAction;

	ChoiceListener(Midlet midlet, String leftMarker, String leftAction,
			String rightMarker, String rightAction) {
		super();
		this.midlet = midlet;
		this.leftMarker = leftMarker;
		this.leftAction = leftAction;
		this.rightMarker = rightMarker;
		this.rightAction = rightAction;
	}

	/**
	 * @see unnamed.ItemListener#itemAction(unnamed.ItemEvent)
	 */
	public final void itemAction(ItemEvent event) {
		// The left marker is checked first, so the left action wins if both markers are equal; a
		// match whose action is null falls through to the next test.
		if (event.getCommand().equals(leftMarker)
				&& this.leftAction != null) {
			this.midlet.processAction(this.leftAction);
		} else if (event.getCommand().equals(rightMarker)
				&& this.rightAction != null) {
			this.midlet.processAction(this.rightAction);
		}
		// The panel is hidden whether or not an action ran, and the event source must be a Context
		// or this cast throws.
		Context panel = ((Context) event.getSource());
		panel.setVisible(false);
	}
}
