/*
 * Builds a form-style screen on a PagedContainer whose content is a FormPanel, with helpers that
 * append styled links and wrapped text, and an optional send button that, like key 3, opens a
 * transfer menu. Whether the send button appears depends on the localized transferflow value being
 * the string true. Static helpers fill a named combo box and read form field values into a table,
 * looking only at the direct children of the given item.
 */
package ir.belvovik.toolkit;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;

import unnamed.CheckableButton;
import unnamed.ComboBox;
import unnamed.FormPanel;
import unnamed.ItemEvent;
import unnamed.ItemListener;
import unnamed.Label;
import unnamed.LinkItem;
import unnamed.LinkStyle;
import unnamed.ListBox;
import unnamed.PaintableItem;
import unnamed.Strings;

public class TransferScreen extends PagedContainer implements ItemListener {
	private CheckableButton sendButton;

	private Timer timer;

	private int countdown = 0;

	public TransferScreen(boolean withSendButton, boolean form) {
		// The bar is reserved when there is a send button or a form, and the keyboard button is
		// offered only for forms.
		super(new FormPanel(), true, withSendButton | form, false, form);
		try {
			if (withSendButton) {
				this.sendButton = new CheckableButton("3");
				this.sendButton.setListener(new RefreshListener(this));
				addItem(this.sendButton);
				this.sendButton.styleButton = "TOOLKIT-SEND-NORMAL";
				this.sendButton.styleButtonDown = "TOOLKIT-SEND-DOWN";
				this.sendButton.applyStyle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public TransferScreen(boolean animation) {
		// Passes form as true whatever the argument; the no-argument constructor passes false.
		this("true".equals(Localizer.getInstance().get("transferflow")), true);
	}

	public TransferScreen() {
		this("true".equals(Localizer.getInstance().get("transferflow")), false);
	}

	public final LinkItem addLink(String title, String styleClass) {
		if (styleClass != null) {
			// The style class goes through processArg before the lookup; a null class is looked up
			// as null.
			styleClass = Midlet.instance.processArg(styleClass);
		}
		LinkStyle style = Midlet.instance.getPaging().getStyles().getLinkStyle(styleClass);
		LinkItem link = new LinkItem(title, 4, false);
		// Each part of the style applies only if set, and a style name replaces the button style
		// and reapplies it.
		if (style != null) {
			if (style.icon != null && style.icon.image != null) {
				link.setIcon(style.icon.image, style.icon.align);
			}
			if (style.color != null) {
				link.setColor(style.color.intValue());
			}
			if (style.textStyle != null) {
				link.setTextStyle(style.textStyle);
			}
			if (style.styleName != null) {
				link.styleButton = style.styleName;
				link.applyStyle();
			}
		}
		getContent().add(link);
		return link;
	}

	public final WrappedText addLinkWithArgs(String title, String styleClass) {
		if (styleClass != null) {
			styleClass = Midlet.instance.processArg(styleClass);
		}
		return addPage(title, Midlet.instance.getPaging().getStyles().getLinkStyle(styleClass));
	}

	public final WrappedText addPage(String title, LinkStyle style) {
		WrappedText text = new WrappedText(this, title);
		// A found style without a color falls back to 0; with no style at all the text keeps its
		// defaults. The text is not focusable, so key focus skips it.
		if (style != null) {
			if (style.color != null) {
				text.setColor(style.color.intValue());
			} else {
				text.setColor(0);
			}
			if (style.textStyle != null) {
				text.setTextStyle(style.textStyle);
			}
		}
		text.setFocusable(false);
		getContent().add(text);
		return text;
	}

	/**
	 * @see unnamed.PaintableItem#processKey(int,int,int,boolean)
	 */
	public final void processKey(int type, int key, int gameAction, boolean longpress) {
		super.processKey(type, key, gameAction, longpress);
		PaintableItem focusInput = getFocused();
		switch (type) {
		case 1:
			// Key 3 opens the transfer page only when a send button exists and neither the
			// focused item nor the content's focused item consumes the key.
			if (key == Canvas.KEY_NUM3) {
				if ((this.sendButton != null)
						&& (focusInput == null || !focusInput.consumesKey(key, gameAction))) {
					focusInput = getContent().getFocused();
					// The content's focused item is checked with game action 0.
					if ((focusInput == null || !focusInput.consumesKey(key, 0))) {
						openTransferPage();
					}
				}
			}
			break;
		}
	}

	/**
	 * @see unnamed.ItemListener#itemAction(unnamed.ItemEvent)
	 */
	public final void itemAction(ItemEvent event) {
		if (event != null
				&& ((Object) null).equals(event.getSource())) {
			if (!((CheckableButton) null).isToggled()) {
				int delay = getWidth() / 70;
				this.countdown = 0;
				this.timer = new Timer();
				this.timer.schedule(new CountdownTask(this), delay * 1000, delay * 1000);
			} else {
				this.timer.cancel();
				this.timer = null;
			}
		} else {
			Midlet.instance.doCommand("back");
		}
	}

	public final void openTransferPage() {
		Localizer t = Localizer.getInstance();
		TransferScreen transfer = new TransferScreen();
		TransferActionListener listener = new TransferActionListener(this);
		transfer.getContent().add(new Label(t.get("transfer")
				+ ":"));
		LinkItem link;
		link = transfer.addLink(t.get("transfer.text.page"), "text");
		link.setTag("page");
		link.setListener(listener);
		// The whole-content option appears only when the content is under a third of the canvas
		// height; for example content 100 high on a 320 canvas gives 300 < 320.
		if (getContent().getHeight() * 3 < Midlet.instance.getCanvas().getHeight()) {
			link = transfer.addLink(t.get("transfer.text.total"), "text");
			link.setTag("total");
			link.setListener(listener);
		}
		link = transfer.addLink(t.get("back"), "back");
		link.setTag("back");
		link.setListener(listener);
		Midlet.instance.getPaging().open(transfer);
	}

	/**
	 * Finds the first direct child FormItem with the given name whose field is a ComboBox,
	 * replaces its entries with the lines of items, selects the first, and returns true; returns
	 * false when no such child exists. Each line is split on a tab into key and value, and a line
	 * without a tab is skipped, so a\tA\nb adds one entry.
	 */
	public static boolean setChoiceItems(PaintableItem parent, String name, String items) {
		FormItem formItem;
		for (Enumeration e = parent.children(); e
				.hasMoreElements();) {
			Object object = e.nextElement();
			if ((object instanceof FormItem)
					&& name.equals((formItem = (FormItem) object).getName())
					&& (formItem.getField() instanceof ComboBox)) {
				ComboBox choice = (ComboBox) formItem.getField();
				choice.clearItems();
				String[] choices = Strings.split(items, '\n');
				String[] keyvalue;
				for (int i = 0; i < choices.length; i++) {
					if ((keyvalue = Strings.split(choices[i], '\t')).length > 1) {
						choice.addItem(new KeyValueItem(keyvalue[0], keyvalue[1]));
					}
				}
				choice.setSelectedIndex(0);
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds a name-to-value table from the FormItem children: a text box gives its value, a combo
	 * box the value of its selected entry, a button of nonzero type true or false. Fields with no
	 * value are left out, and a later item with the same name overwrites an earlier one.
	 */
	public static Hashtable collectValues(PaintableItem container) {
		Hashtable values = new Hashtable();
		String value;
		for (Enumeration e = container.children(); e.hasMoreElements();) {
			Object object = e.nextElement();
			if (object instanceof FormItem) {
				FormItem formItem = (FormItem) object;
				value = null;
				if (formItem.getField() instanceof ListBox) {
					value = ((ListBox) formItem.getField()).getValue();
				} else if (formItem.getField() instanceof ComboBox) {
					ComboBox choice = (ComboBox) formItem.getField();
					if (choice.getValue() != null) {
						value = ((KeyValueItem) choice.getValue()).value;
					}
				} else if (formItem.getField() instanceof CheckableButton) {
					CheckableButton button = (CheckableButton) formItem.getField();
					if (button.getType() != 0) {
						value = button.isToggled() ? "true" : "false";
					}
				}
				if (value != null) {
					try {
						values.put(formItem.getName(), value);
					} catch (Exception x) {
						x.getMessage();
					}
				}
			}
		}
		return values;
	}

	/**
	 * @return the countdown
	 */
	static int getCountdown(TransferScreen screen) {
		return screen.countdown;
	}

	/**
	 * @return the countdown before it was decremented
	 */
	static int decrementCountdown(TransferScreen screen) {
		return screen.countdown--;
	}

	/**
	 * Resets the countdown to zero; the given value is ignored.
	 */
	static int resetCountdown(TransferScreen screen,
			int countdown) {
		return screen.countdown = 0;
	}
}
