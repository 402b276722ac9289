package ir.belvovik.toolkit;

import unnamed.LinesBase;

public final class WrappedText extends LinesBase {
	private String text;

	private String[] lines = new String[0];

	public WrappedText(TransferScreen transferScreen, String text) {
		super(new String[0], false);
		this.text = text;
	}

	/**
	 * Wraps the text to the given width and returns the resulting height.
	 */
	public final int getPreferredHeight(int width) {
		this.lines = getTextRenderer()
				.wrapText(this.text, width, isRightToLeft(), null, true, false);
		this.lines[this.lines.length - 1] += "\n";
		setLines(this.lines);
		return this.lines.length * getTextRenderer().getHeight();
	}

	/**
	 * @return the text
	 */
	static String getText(WrappedText wrappedText) {
		return wrappedText.text;
	}
}
