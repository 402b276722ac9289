/*
 * Builds a TransferScreen from pull-parsed HTML-like markup: each recognised start tag adds a
 * widget to the screen's content, text inputs may reserve a keyboard bar, and radio buttons are
 * grouped by name. A select start tag opens a pending combo box that following option tags fill
 * and whose end tag adds it to the screen. Any exception that reaches the outer catch discards the
 * screen and returns null. Otherwise a back link is appended when the second param evaluates to
 * "true".
 */
package ir.belvovik.toolkit.parser;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.FormItem;
import ir.belvovik.toolkit.KeyValueItem;
import ir.belvovik.toolkit.Localizer;
import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.PagedContainer;
import ir.belvovik.toolkit.Style;
import ir.belvovik.toolkit.TransferScreen;

import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import unnamed.AnimatedImage;
import unnamed.Button;
import unnamed.ButtonGroup;
import unnamed.CharFilter;
import unnamed.CheckableButton;
import unnamed.ComboBox;
import unnamed.ImageFrame;
import unnamed.ListBox;
import unnamed.Marquee;
import unnamed.NumberFilter;
import unnamed.PaintableItem;
import unnamed.Separator;
import unnamed.XmlReader;

public class HtmlParser extends ContentParser {
	public final PaintableItem parse(XmlReader reader, Object[] params) {
		if (reader == null)
			throw new IllegalArgumentException("null input");

		// With params, the flag is set only when the first one evaluates to "false"; without
		// params, {p:transferflow} must evaluate to "true".
		boolean transferFlow = false;
		if (params.length > 0) {
			transferFlow = "false".equals(Midlet.instance.processArg(params[0]));
		} else {
			transferFlow = "true".equals(Midlet.instance.processArg("{p:transferflow}"));
		}
		TransferScreen screen = new TransferScreen(transferFlow, false);

		// The one Style is the listener of every link, checkable button, combo box and back link
		// made below.
		Style style = new Style();
		FormItem selectItem = null;
		// Maps group names to ButtonGroups; inputs with no group attribute share the "default"
		// entry.
		Hashtable radioGroups = new Hashtable();

		boolean endOfDocument = false;
		try {
			while (!endOfDocument) {
				// Events other than 1, 2 and 3, such as text, match no case and are skipped.
				int evtType = reader.next();

				switch (evtType) {
				case 1: // end of document
					endOfDocument = true;
					break;
				case 2: // start tag
					Hashtable attributes = readAttributes(reader);
					// A p tag becomes a link styled by its class, added only when it has text.
					if ("p".equals(reader.getName())) {
						String cls = (String) readAttributes(reader).get("class");
						String text = reader.nextText();
						if (text != null)
							screen.addLinkWithArgs(text, cls);

						break;
					} else if ("img".equals(reader.getName())) {
						// src holds semicolon-separated frame URLs and interval the frame delay,
						// 1000 by default; e.g. "a.png;b.png" gives two frames. A frame that fails
						// to load stays null, and a null stream stops the loop over the remaining
						// frames.
						ImageFrame frames[] = null;
						int interval = 1000;

						for (int i = 0; i < reader.getAttributeCount(); i++) {
							String name = reader.getAttributeName(i);

							if ("src".equals(name)) {
								String srcs[] = Midlet.instance.split(reader.getAttributeValue(i), ';');
								if (srcs != null) {
									frames = new ImageFrame[srcs.length];

									for (int j = 0; j < frames.length; j++) {
										InputStream is = null;
										try {
											URL url = new URL(Midlet.instance.processArg(srcs[j]));
											if ((is = url.openStream()) == null) {
												break;
											}
											Image img = Image.createImage(is);
											frames[j] = new ImageFrame(img);
										} catch (Exception ex) {
											System.out.println("Image not found: " + srcs[j]);
										} finally {
											if (is != null) {
												try {
													is.close();
												} catch (Exception ex1) {
													ex1.printStackTrace();
												}
											}
										}
									}
								}
							} else if ("interval".equals(name)) {

								try {
									// A non-numeric interval is logged and the default kept.
									interval = Integer.parseInt(reader.getAttributeValue(i));
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						}

						if (frames != null) {
							AnimatedImage pi = new AnimatedImage(frames, interval);
							screen.getContent().add(pi);
						}
					} else if ("hr".equals(reader.getName())) {
						Separator hr = new Separator(2);

						screen.getContent().add(hr);
					} else if ("a".equals(reader.getName())) {
						// href becomes the button's command, class its style and the element text
						// its label.
						String cmd = (String) attributes.get("href");
						String cls = (String) attributes.get("class");
						String text = reader.nextText();

						Button item = screen.addLink(text, cls);
						item.setListener(style);
						item.setCommand(cmd);
					} else if ("input".equals(reader.getName())) {
						String type = (String) attributes.get("type");
						String cmd = (String) attributes.get("onclick");
						String name = (String) attributes.get("name");
						String value = (String) attributes.get("value");
						String groupName = (String) attributes.get("group");
						String checked = (String) attributes.get("checked");
						String cls = (String) attributes.get("style");

						FormItem item = null;

						// Text and password inputs become a ListBox prefilled with the evaluated
						// value and given every layout. A filtermode picks a filter and forces
						// left to right; otherwise filter lists characters to reject, and the
						// layout locale sets the direction.
						if ("text".equals(type) || "password".equals(type)) {
							String filter = (String) attributes.get("filter");
							String filtermode = (String) attributes.get("filtermode");

							ListBox list = new ListBox();
							list.setText(value == null ? "" : Midlet.instance.processArg(value));
							list.setPassword("password".equals(type));
							for (int i = 0; i < Midlet.instance.getLayouts().length; i++) {
								list.addLayout(Midlet.instance.getLayouts()[i]);
							}

							CharFilter ft = null;
							if ("number".equals(filtermode) || "number-en".equals(filtermode)) {
								// "number-en" passes true to NumberFilter, plain "number" passes
								// false.
								ft = new NumberFilter("number-en".equals(filtermode));
								list.setDirection(0);
							} else if ("alphabetic-en".equals(filtermode)) {
								ft = new NonAlnumFilter(this);
								list.setDirection(0);
							} else {
								if (filter != null)
									ft = new CharSetFilter(this, filter);
								String localeId = (String) Midlet.instance.processAction("c:layout")[0];
								if ("fa".equals(localeId))
									list.setDirection(1);
								else if ("ar".equals(localeId))
									list.setDirection(1);
								else if ("en".equals(localeId))
									list.setDirection(0);
							}
							if (ft != null)
								list.setFilter(ft);
							item = new FormItem(list, name);
							// Each text input on a keyboard-enabled screen reserves the bar and
							// lays the screen out again.
							if (screen.enableKeyboard()) {
								screen.setReserveBar(true);
								screen.relayout();
							}
						} else if ("checkbox".equals(type) || "radio".equals(type)) {
							// Checkboxes and radios both look up or create a group entry, but only
							// radios are added to it.
							if (groupName == null)
								groupName = "default";
							ButtonGroup group = (ButtonGroup) radioGroups.get(groupName);
							if (group == null) {
								group = new ButtonGroup();
								radioGroups.put(groupName, group);
							}
							// Mode 2 is passed for radio and 1 for checkbox; checked is evaluated
							// as an action and must yield "true".
							CheckableButton button = new CheckableButton(value, "radio".equals(type) ? 2 : 1);
							button.setChecked(checked != null && "true".equals(Midlet.instance.processAction(checked)[0]));
							button.setListener(style);
							// The button takes the normal and selected styles of a fresh Button
							// before applyStyle.
							button.styleButton = new Button().styleButton;
							button.styleButtonSelect = new Button().styleButtonSelect;
							button.applyStyle();
							if (cmd != null)
								button.setCommand(cmd);
							if ("radio".equals(type)) {
								group.add(button);
							}

							item = new FormItem(button, name);
						}

						if (item != null) {
							screen.getContent().add(item);
						}
					} else if ("select".equals(reader.getName())) {
						// The combo box waits in selectItem until the select end tag, while option
						// tags fill it.
						ComboBox cb = new ComboBox();
						selectItem = new FormItem(cb, (String) attributes.get("name"));
						cb.setListener(style);
						String cmd = (String) readAttributes(reader).get("onchange");
						String name = (String) attributes.get("name");

						// For item1 and item2 a fixed command replaces onchange: item1 loads
						// item2's options, and item2 loads item3's using item1's value.
						if ("item1".equals(name))
							cmd = "c:form:loadcombo:item2:{c:str_load:combo-{#combo_value}.txt}";
						else if ("item2".equals(name))
							cmd = "c:form:loadcombo:item3:{c:str_load:combo-{c:form:element:item1}-{#combo_value}.txt}";

						if (cmd != null) {
							cb.setCommand(cmd);
						}

					} else if ("option".equals(reader.getName())) {

						if (selectItem != null) {
							// An option outside a select is skipped; each selected option moves
							// the index to itself, so the last selected one wins.
							KeyValueItem opt = new KeyValueItem(reader.nextText(), (String) attributes.get("value"));
							String selected = (String) attributes.get("selected");
							boolean sel = selected != null && "true".equals(Midlet.instance.processAction(selected)[0]);
							ComboBox cb = (ComboBox) selectItem.getField();
							cb.addItem(opt);
							if (sel)
								cb.setSelectedIndex(cb.getItemCount() - 1);
						}
					} else if ("marque".equals(reader.getName())) {
						Marquee item = new Marquee(reader.nextText());
						screen.getContent().add(item);
					} else if ("iframe".equals(reader.getName())) {
						// The src action's result is embedded: for a container, index 0 is read as
						// many times as its size before copying; an exception here is logged and
						// the tag skipped.
						for (int i = 0; i < reader.getAttributeCount(); i++) {
							String name = reader.getAttributeName(i);
							String value = reader.getAttributeValue(i);

							if ("src".equals(name)) {
								try {
									Object result = Midlet.instance.processAction(value, false)[0];
									if (result != null) {
										if (result instanceof PagedContainer) {
											TransferScreen c = (TransferScreen) result;

											int n = c.getContent().size();
											for (int j = 0; j < n; j++)
												screen.getContent().add(c.getContent().itemAt(0));
										} else if (result instanceof PaintableItem) {
											screen.getContent().add(((PaintableItem) result));
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

					} else if ("widget".equals(reader.getName())) {
						// Like iframe, but items are taken from index 0 while the source content
						// is non-empty; an exception here is not caught locally and ends the parse
						// with null.
						for (int i = 0; i < reader.getAttributeCount(); i++) {
							String name = reader.getAttributeName(i);
							String value = reader.getAttributeValue(i);

							if ("command".equals(name)) {
								PaintableItem result = (PaintableItem) Midlet.instance.processAction(value, false)[0];
								if (result != null) {
									if (result instanceof TransferScreen) {
										TransferScreen w = (TransferScreen) result;
										PaintableItem c = w.getContent();
										while (c.size() > 0)
											screen.getContent().add(c.itemAt(0));
									} else {
										screen.getContent().add(result);
									}
								}
							}
						}
					}
					break;
				case 3: // end tag
					// Only a select end tag matters: the pending combo box is added and cleared,
					// so later options are ignored.
					if ("select".equals(reader.getName()) && selectItem != null) {
						screen.getContent().add(selectItem);
						selectItem = null;
					}
					break;
				}
			}
		} catch (Exception exc) {
			exc.printStackTrace();
			return null;
		}

		if (params.length > 1 && "true".equals(Midlet.instance.processArg(params[1]))) {
			Button backLink = screen.addLink(Localizer.getInstance().text("back"), "back");
			backLink.setListener(style);
			backLink.setCommand("c:back");
		}

		return screen;
	}

	/**
	 * Copies the current tag's attributes into a name-to-value table; a repeated name keeps its
	 * last value.
	 */
	private static Hashtable readAttributes(XmlReader reader) {
		Hashtable table = new Hashtable();
		for (int i = 0; i < reader.getAttributeCount(); i++) {
			table.put(reader.getAttributeName(i), reader.getAttributeValue(i));
		}
		return table;
	}
}
