/*
 * Boots a canvas-based MIDlet UI and then drives it through a small string action language read
 * from Localizer properties, archives and scripts. processAction splits input on unescaped ';',
 * runAction splits each action on ':' and dispatches by its first part to phone, email and SMS
 * screens, built-in commands in doCommand, or registered ContentParser objects. processArg
 * evaluates nested '{...}' actions and substitutes their first result, with backslash escapes kept
 * intact by split. The archive list, the system id, the layout and keyboard arrays, the parser and
 * command tables and the Localizer properties are shared by all of these. startApp must run first,
 * because it creates the canvas, navigator, root page and tables that the other methods use.
 */
package ir.belvovik.toolkit;

import ir.belvovik.net.ArchiveUrlHandler;
import ir.belvovik.net.URL;
import ir.belvovik.net.UrlHandler;
import ir.belvovik.toolkit.parser.ContentParser;
import ir.belvovik.toolkit.parser.DicParser;
import ir.belvovik.toolkit.parser.HtmlParser;
import ir.belvovik.toolkit.parser.SearchParser;
import ir.belvovik.toolkit.parser.SmsTransferParser;
import ir.belvovik.toolkit.parser.TextParser;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextField;

import unnamed.Archive;
import unnamed.ArchiveUpdater;
import unnamed.BitmapFont;
import unnamed.Context;
import unnamed.DateParser;
import unnamed.Device;
import unnamed.FormPanel;
import unnamed.Keyboard;
import unnamed.KeyboardFactory;
import unnamed.Layout;
import unnamed.Layouts;
import unnamed.LineReader;
import unnamed.LinkItem;
import unnamed.ListBox;
import unnamed.Navigator;
import unnamed.PaintableItem;
import unnamed.Popup;
import unnamed.PropertyList;
import unnamed.RootPage;
import unnamed.Session;
import unnamed.SimpleArchive;
import unnamed.Strings;
import unnamed.Task;
import unnamed.Theme;
import unnamed.ThemeLoader;
import unnamed.UrlArchive;

/**
 * The static instance is set in startApp, so code that reads it before the first start sees null.
 */
public class Midlet extends javax.microedition.midlet.MIDlet {
	
	/**
	 * Singleton Midlet instance.
	 */
	public static Midlet instance;

	/**
	 * Display to paint.
	 */
	private Task canvas;
	
	/**
	 * Root page
	 */
	private RootPage page;
	
	/**
	 * Pages in forward and backward.
	 */
	private Navigator nav;
	
	/**
	 * Kept in the order added, so getTitle prefers earlier archives; it starts empty rather than
	 * null so loops need no null check.
	 */
	private Archive[] arcs = new Archive[0];
	/**
	 * The system id; 0 means no archive has set one yet, and addResource compares new ids against
	 * it.
	 */
	private int id = 0;
	
	/**
	 * Entry 0 is the active layout; selectLayout moves a chosen layout there by swapping.
	 */
	private Layout[] layouts = {};
	/**
	 * Parallel to layouts index by index, and stays null unless the layouts command runs on a
	 * touch device.
	 */
	private Keyboard[] keyboards;
	
	/**
	 * Parser name to ContentParser, looked up by "w" and "widget" actions.
	 */
	private Hashtable parsers = new Hashtable();
	/**
	 * Command name to Invoker, consulted only when doCommand matches none of its built-in names.
	 */
	private Hashtable commands = new Hashtable();
	
	/**
	 * Everything inside the null check runs only on the first start; a later resume just makes the
	 * existing canvas current again.
	 */
	public void startApp() {
		instance = this;
		if (canvas == null) {
			// Create canvas and set cursor
	    	canvas = new ToolkitCanvas(this);
			// URL handlers are registered before any archive or resource URL is opened further
			// down.
			URL.register(new UrlHandler[] {new ArchiveUrlHandler(), new MinixArchiveUrlHandler()});
	    	LoadingCursor cur = new LoadingCursor();
	    	canvas.setCursor(cur);
	    	Display.getDisplay(this).setCurrent(canvas);
	    	// The loading cursor covers the whole canvas while the remaining setup runs.
	    	cur.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
	    	canvas.repaint();
	    	cur.doLayout();
	    	
	    	Localizer lang = Localizer.getInstance();
	    	
	    	// Create Navigator
	    	nav = new Navigator();
	    	nav.init();

	    	// Create root page
	    	page = new RootPage(null);
	    	canvas.addPage(page, 0);
	    	page.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
	    	page.setNavigator(nav);
	    	
	    	nav.update();
	    	
	    	// Add parsers.
	    	parsers.put("html", new HtmlParser());
	    	parsers.put("transfersms", new SmsTransferParser());
	    	parsers.put("dic", new DicParser());
	    	parsers.put("text", new TextParser());
	    	parsers.put("search", new SearchParser());
	    	parsers.put(new String(new char[] {}), new AdvanceRegister());

	    	ExtraCommand extra = new ExtraCommand();
	    	// One ExtraCommand instance serves all five names; invoke receives the command name,
	    	// so it can tell them apart.
	    	String[] extras = {"form", "receivesms", "sendsms", "sendpost", "sendget"};
	    	for (int i = 0; i < extras.length; i++) {
	    		commands.put(extras[i], extra);
	    	}
	    	commands.put(new String(new char[] {}), new AdvanceRegister());
	    	
			String str;
	    	// The "archives" property is a ';' list, and each entry becomes the tail of an
	    	// addarchive command, so "index:/data:false" adds a non-updating index archive at
	    	// "/data/".
	    	if ((str = lang.get("archives")) != null && str.length() > 0) {
	    		String[] args = split(str, ';');
	    		for (int i = 0; i < args.length; i++) {
	    			processAction("c:addarchive:" + args[i]);
				}
	    	}
	    	
	    	setHashCode(0);
	    	
	    	processAction(lang.get(new String(new char[] {})));
	    	
	    	// A missing or non-numeric "loadingwait" makes parseInt throw, and the wait falls back
	    	// to 0.
	    	String loadingWait = lang.get("loadingwait");
	    	try {
	    		cur.setWait(Integer.parseInt(loadingWait));
	    	} catch (Exception e) {
	    		cur.setWait(0);
	    	}
	    	
			
			ListBox box = new ListBox();
			box.configure(TextField.EMAILADDR, 96, 0, false);
			canvas.addListBox(box);
	    	
	    	// The startup actions must have opened at least one page; otherwise startup stops
	    	// here.
	    	if (nav.getPageCount() == 0) {
	    		throw new IllegalArgumentException("No page found!");
	    	}
	    	
	    	nav.update();
		}
    	Display.getDisplay(this).setCurrent(canvas);
	}

	public void pauseApp() {
		
	}
	
	/**
	 * The "end" action runs first; any exception it throws is printed so that shutdown still saves
	 * properties and notifies the platform.
	 */
	public void exit() {
		try {
			Localizer lang = Localizer.getInstance();
			String str;
	    	if ((str = lang.get("end")) != null && str.length() > 0) {
	    		processAction(str);
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Display.getDisplay(this).setCurrent(null);
		destroyApp(false);
		notifyDestroyed();
	}

	/**
	 * Persists the Localizer properties; exit calls this before notifyDestroyed.
	 */
	public void destroyApp(boolean unconditional) {
		try {
	    	Localizer.getInstance().save();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public Task getCanvas() {
		return canvas;
	}
	
	/**
	 * Falls back to UTF-8 when the "toolkit_encoding" property is unset.
	 */
	public String getToolkitEncoding() {
	    	Localizer lang = Localizer.getInstance();
			String enc = lang.get("toolkit_encoding");
			return enc == null ? "UTF-8" : enc;
	}

	public Object doCommand(String cmd) {
		return doCommand(cmd, null);
	}
	
	public Hashtable getCommands() {
		return commands;
	}
	
	public Hashtable getParsers() {
		return parsers;
	}
	
	
	/**
	 * Arguments arrive raw, and each branch calls processArg itself, so nested '{...}' actions run
	 * only in branches that use them. Branches that return nothing fall through to null, and
	 * unknown names go to the commands table.
	 */
	public Object doCommand(String cmd, String[] args) {
		if (cmd == null) throw new IllegalArgumentException("null command");
		if (args == null) args = new String[0];
		Localizer lang = Localizer.getInstance();
		if ("exit".equals(cmd)) {
			exit();
	    }

		// Back.
		
		else if ("back".equals(cmd)) {
			// Back page
			nav.back(1);
		} 

		// Eval.
		
		else if ("eval".equals(cmd)) {
			// Every argument is evaluated in order as an action, but only the first result of the
			// first argument is returned.
			if (args.length > 0) {
				Object[] tmp = new Object[args.length];
				for (int i = 0; i < args.length; i++) {
					Object[] res = processAction(processArg(args[i]));
					tmp[i] = res.length > 0 ? res[0] : null;
				} return tmp[0];
			}
		} 

		// Direction.

		else if ("direction".equals(cmd)) {
			if (args.length > 0) {
				String dir = processArg(args[0]);
				lang.set("direction", dir);
				// "rtl" selects direction 1, and any other value selects 0.
				canvas.setDirection("rtl".equals(dir) ? 1 : 0);
			} return lang.get("direction");
		} 

		// Page direction.

		else if ("pagedirection".equals(cmd)) {
			if (args.length > 0 &&  nav.getPageCount() > 0 ) {
				String dir = processArg(args[0]);
				nav.getCurrentPage().setDirection("rtl".equals(dir) ? 1 : 0);
			}
		} 

		// Language.

		else if ("language".equals(cmd)) {
			if (args.length > 0) {
				setLanguage(processArg(args[0]));
			}
			return lang.get("language");
		} 

		// Layout.

		else if ("layout".equals(cmd)) {
			// The property is stored only when selectLayout actually found and activated a
			// matching layout.
			if (args.length > 0 && selectLayout(processArg(args[0]))) {
				lang.set("layout", processArg(args[0]));
			}
			return lang.get("layout");
		} else if ("layouts".equals(cmd)) {
			if (args.length > 0) {
				// The layout list is evaluated lazily (call false), so nested widget actions build
				// content without opening it. Keyboards are rebuilt only on touch devices, as
				// "qwerty" by default or alternative for any other second argument.
				String var = processArg(args[0], false);
				String[] lays = split(var, ',');
				String key = args.length > 1 ? processArg(args[1]) : null; 
				if (Device.getInfo().isTouchSupported()) {
					if (key == null || "qwerty".equals(key)) {
						keyboards = KeyboardFactory.createQwerty(canvas, lays);
					} else {
						keyboards = KeyboardFactory.createAlternative(canvas, lays);
					}
				}
		    	layouts = Layouts.create(Device.getPlatform(), lays);
				lang.set("layouts", var);
				selectLayout(lays[0]);
			}
			return lang.get("layouts");
		} 

		// Theme document.

		else if ("theme".equals(cmd)) {
			// URLs are tried in order; the first one that loads into the default theme restyles
			// the root page and keyboards and returns "true". Load failures and exceptions move on
			// to the next URL.
			for (int i = 0; i < args.length; i++) {
				try {
					String destStr = processArg(args[i]);
					URL dest = new URL(destStr);
					ThemeLoader loader = new ThemeLoader();
					if (!loader.load(dest, Theme.getDefault())) {
						continue;
					}
					lang.set("theme", destStr);
					
					// Load Page style.
					
					page.suspend();
					applyStyle(page, Theme.getDefault());
					nav.setPageStyle(page.getStyle());
					page.doLayout();
					page.resume();
					lang.set("theme", destStr);

					return "true";
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return "false";
		} 

		// Set and get a property.

		else if ("property".equals(cmd) || "p".equals(cmd)) {
			// A value is written when it is given and the property is unset, or only two args are
			// present, or the third is "true". So "p:lang:en:false" acts as a default that keeps
			// an existing value. The result is "" rather than null when the property is unset.
			String name = processArg(args[0]);
			if (args.length > 1 && (lang.get(name) == null || args.length < 3 || "true".equals(args[2]))) {
				lang.set(name, processArg(args[1]));
			} if (lang.get(name) == null) return "";
			return lang.get(name);
		} 

		// Get bundle value.

		else if ("bundle".equals(cmd)) {
			if (args.length > 0) {
				String url = processArg(args[0]);
				if (args.length > 1) {
					// With two args the lookup key is "<second>.<first>", so "bundle:title:fa"
					// reads "fa.title".
					return lang.get(processArg(args[1]) + "." + url);
				} else {
					return lang.getBundle(url);
				}
			}
		} 

		// Get midlet properties.

		else if ("midlet".equals(cmd)) {
			// Maps to the standard MIDlet-Name, MIDlet-Vendor and MIDlet-Version attributes; any
			// other name falls through to null.
			if (args.length > 0) {
				String property = processArg(args[0]);
		    	if ("name".equals(property)) {
		    		return getAppProperty("MIDlet-Name");
		    	} else if ("vendor".equals(property)) {
		    		return getAppProperty("MIDlet-Vendor");
		    	} else if ("version".equals(property)) {
		    		return getAppProperty("MIDlet-Version");
		    	}
			}
		} 

		// Touch support.

		else if ("touchsupport".equals(cmd)) {
	    	if (Device.getInfo().isTouchSupported()) {
	    		return "true";
	    	} else {
	    		return "false";
	    	}
		} 

		// Add font.

		else if ("font".equals(cmd)) {
			System.gc();
			for (int i = 0; i < args.length; i++) {
				try {
					String destStr = processArg(args[i]);
					URL dest = new URL(destStr);
					
					// Load the font.
					
					InputStream in = dest.openStream();
					BitmapFont font = new BitmapFont();
					font.load(in);
					try {
						in.close();
					} catch (Exception e) { /* Ignore this. */ }

					// Set font and rebuild all pages.
					
					canvas.setFont(font);
					if (nav != null) {
						nav.invalidate(true);	
						nav.rebuild();		
					}
					lang.set("font", destStr);
					
					break;
				} catch (Exception e) { /* Continue next URL. */ }
			} return lang.get("font");
		} 

		// Get device size: small, medium, large.

		else if ("size".equals(cmd)) {
			// Classifies by width plus height: 176x208 sums to 384 and is small, 240x320 sums to
			// 560 and is medium, 360x640 sums to 1000 and is large.
			int size = canvas.getWidth() + canvas.getHeight();
			if (size <= 386) {
				return "small";
			} else if (size > 560) {
				return "large";
			} else {
				return "medium";
			}
		} else if ("size-width".equals(cmd)) {
			// Width alone: below 240 is small, 360 or more is large.
			int size = canvas.getWidth();
			if (size < 240) {
				return "small";
			} else if (size >= 360) {
				return "large";
			} else {
				return "medium";
			}
		} else if ("size-height".equals(cmd)) {
			// Height alone: below 320 is small, 480 or more is large.
			int size = canvas.getHeight();
			if (size < 320) {
				return "small";
			} else if (size >= 480) {
				return "large";
			} else {
				return "medium";
			}
		} 

		// Check if a date is in the past.

		else if ("ispast".equals(cmd)) {
			// Expects "year/month/day hour:minute[:second]" separated by one space. Any missing
			// part or parse failure is caught and gives null, and "true" means the moment is
			// earlier than the current time.
			if (args.length > 0) {
				try {
					String date = processArg(args[0]);
					DateParser format = new DateParser();
					if (format.getPattern() == null) throw new IllegalArgumentException("null pattern");
					// Set date.
					String[] arr = Strings.split(date, ' ');
					
					String[] dates = Strings.split(arr[0], '/');
					String[] times = Strings.split(arr[1], ':');
		
					int year = Integer.parseInt(dates[0]);
					// Calendar months are zero-based, so the parsed month is reduced by one.
					int month = Integer.parseInt(dates[1]) - 1;
					int day = Integer.parseInt(dates[2]);
		
					int hour = Integer.parseInt(times[0]);
					int minute = Integer.parseInt(times[1]);
		
					format.getCalendar().set(Calendar.YEAR, year);
					format.getCalendar().set(Calendar.MONTH, month);
					format.getCalendar().set(Calendar.DATE, day);
		
					format.getCalendar().set(Calendar.HOUR_OF_DAY, hour);
					format.getCalendar().set(Calendar.MINUTE, minute);
					if (times.length > 2) {
						int second = Integer.parseInt(times[2]);
						format.getCalendar().set(Calendar.SECOND, second);
					}
		
					Date d = format.getCalendar().getTime();
					if (new Date().getTime() > d.getTime()) {
						return "true";
					} else {
						return "false";
					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		} 

		// Add remote archive

		else if ("addarchive".equals(cmd)) {
	    	if (args.length > 1) {
				// Arguments pass unevaluated to addResource; updating defaults to on unless a
				// third argument other than "true" is given.
				boolean update = (args.length < 3 || "true".equals(args[2]));
				addResource(args[0], args[1], update);
	    	}
		} 

		// Check if argument 1 equals argument 2.

		else if ("equals".equals(cmd)) {
			// The optional third and fourth arguments are evaluated as the match and mismatch
			// results; a null test value always counts as a mismatch.
			if (args.length > 1) {
				String test = processArg(args[0]);
				String expect = processArg(args[1]);
				if (test != null && test.equals(expect)) {
					if (args.length > 2) {
						return processArg(args[2]);
					} else {
						return "true";
					}
				} else {
					if (args.length > 3) {
						return processArg(args[3]);
					} else {
						return "false";
					}
				}
			}
		} 

		// Check if argument 1 is larger than argument 2. 

		else if ("larger".equals(cmd)) {
			if (args.length > 1) {
				// toInt turns unparsable values into 0, so "larger:{p:count}:5" with count unset
				// compares 0 with 5 and returns "false".
				if (toInt(args[0]) > toInt(args[1])) {
					if (args.length > 2) {
						return processArg(args[2]);
					} else {
						return "true";
					}
				} else {
					if (args.length > 3) {
						return processArg(args[3]);
					} else {
						return "false";
					}
				}
			}
		} 

		// Check if argument 1 is larger or equal to argument 2. 

		else if ("elarger".equals(cmd)) {
			if (args.length > 1) {
				if (toInt(args[0]) >= toInt(args[1])) {
					if (args.length > 2) {
						return processArg(args[2]);
					} else {
						return "true";
					}
				} else {
					if (args.length > 3) {
						return processArg(args[3]);
					} else {
						return "false";
					}
				}
			}
		} 

		// Check if argument 1 is smaller than argument 2. 

		else if ("smaller".equals(cmd)) { 
			if (args.length > 1) {
				// The same result rules as "larger" apply to "elarger", "smaller" and "esmaller";
				// only the comparison operator differs.
				if (toInt(args[0]) < toInt(args[1])) {
					if (args.length > 2) {
						return processArg(args[2]);
					} else {
						return "true";
					}
				} else {
					if (args.length > 3) {
						return processArg(args[3]);
					} else {
						return "false";
					}
				}
			}
		} 

		// Check if argument 1 is smaller or equal to argument 2. 

		else if ("esmaller".equals(cmd)) { 
			if (args.length > 1) {
				if (toInt(args[0]) <= toInt(args[1])) {
					if (args.length > 2) {
						return processArg(args[2]);
					} else {
						return "true";
					}
				} else {
					if (args.length > 3) {
						return processArg(args[3]);
					} else {
						return "false";
					}
				}
			}
		} 

		// Check if argument 1 is true and argument 2 is true.

		else if ("and".equals(cmd)) { 
			if (args.length > 1) {
				try {
					String test1 = processArg(args[0]);
					String test2 = processArg(args[1]);
					// Only the exact string "true" counts as true, and any failure while
					// evaluating gives "false".
					if ("true".equals(test1) && "true".equals(test2)) {
						return "true";
					} else {
						return "false";
					}
				} catch (Exception e) {
					return "false";
				}
			}
		} 

		// Check if argument 1 is true or argument 2 is true.

		else if ("or".equals(cmd)) { 
			if (args.length > 1) {
				try {
					String test1 = processArg(args[0]);
					String test2 = processArg(args[1]);
					if ("true".equals(test1) || "true".equals(test2)) {
						return "true";
					} else {
						return "false";
					}
				} catch (Exception e) {
					return "false";
				}
			}
		} 

		// Sum integer arguments.

		else if ("add".equals(cmd)) { 
			// At least two arguments are needed; non-numeric ones are skipped, so "add:2:x:3"
			// returns "5".
			if (args.length > 1) {
				int num = 0;
				for (int i = 0; i < args.length; i++) {
					try {
						num += Integer.parseInt(processArg(args[i]));
					} catch (Exception e) { /* Ignore this. */ }
				} return Integer.toString(num);
			}
		} 

		// Print arguments.

		else if ("trace".equals(cmd)) { 
			for (int i = 0; i < args.length; i++) {
				System.out.println(i + ": " + processArg(args[i]));
				System.out.println();
			}
		}

		// Show a timed message.

		else if ("message1".equals(cmd)) { 
			if (args.length > 1) {
				// The second argument is in seconds and is converted to milliseconds for the
				// popup.
				Popup popup = new Context(instance.processArg(args[0]),
				Strings.toInt(instance.processArg(args[1])) * 1000);
				popup.show(nav, 0, 0);
			}
		}

		// Show a message with a choice.

		else if ("message2".equals(cmd)) { 
			System.out.println("" + lang.get("register_mode"));
			if (args.length > 1) {
				String title = instance.processArg(args[0]);
				String msg = instance.processArg(args[1]);
				// An empty third argument means no OK label; the OK and cancel actions are handed
				// to ChoiceListener unevaluated.
				String ok = args.length > 2 && args[2].length() > 0 ? instance.processArg(args[2]) : null;
				String okAct = args.length > 3 ? args[3] : null;
				String cancelAct = args.length > 4 ? args[4] : null;
				Context dialog = new Context(title, msg, ok);
				dialog.show(nav, 0, 0);
				dialog.setListener(new ChoiceListener(this, msg, okAct, ok, cancelAct));
			}
		}

		// Get MIDlet info.

		else if ("info".equals(cmd)) {
			PropertyList data = new PropertyList();
			data.put("name", instance.getAppProperty("MIDlet-Name"));
			data.put("version", instance.getAppProperty("MIDlet-Version"));
			data.put("platform", Device.getPlatform());
			data.put("zone", TimeZone.getDefault().getID());
			data.put("touch", Device.getInfo().isTouchSupported() ? "true" : "false");
			data.put("screen", Device.getInfo().getScreenSize().toString());
			return data.serialize();
		} else if ("addparser".equals(cmd) || "addcommand".equals(cmd)) { 
	    	if (args.length > 1) {
				try {
					String name = processArg(args[0]);
					String src = processArg(args[1]);
			    	// The class is created through its no-argument constructor, and a repeated
			    	// name replaces the earlier entry. Parsers are later cast to ContentParser and
			    	// commands to Invoker, so other types fail only when used.
			    	Object tmp = Class.forName(src).newInstance();
			    	if ("addparser".equals(cmd)) {
			    		parsers.put(name, tmp);
			    	} else {
			    		commands.put(name, tmp);
			    	}
					return "true";
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("Error in " + cmd + ": " + args[0] + " ,URL: " + args[1]);
				} return "false";
	    	}
		}

		// Add URL handlers

		else if ("addurlhandler".equals(cmd)) {
	    	if (args.length > 0) {
				try {
					String src = processArg(args[0]);
					// A class that is not a UrlHandler fails the cast, and the result is "false".
					UrlHandler handler = (UrlHandler)Class.forName(src).newInstance();
					URL.register(handler);
					return "true";
				} catch (Exception e) {
					System.out.println("Error in " + cmd + ": " + args[0] + " ,URL: " + (args.length > 1 ? args[1] : null));
				} return "false";
	    	}
		}

		// Load line by line and execute action

		else if ("script".equals(cmd)) {
			// Every non-empty line that does not start with '#' runs as an action in file order;
			// the stream is closed in finally even after an error.
			URL src = new URL(processArg(args[0]));
			InputStream in = null;

			try {
				if ((in = src.openStream()) != null) {
					String line;
					LineReader lr = new LineReader(in);
					while ((line = lr.readLine()) != null) {
						if (line.length() > 0 && line.charAt(0) != '#') {
							processAction(line);
						}
					}
				} else {
					System.out.println("Address not found: " + args[0]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (in != null) in.close();
				} catch (Exception e) { /* Ignore this. */ }
			}
		}

		// Execute action in a different thread

		else if ("thread".equals(cmd)) {
			// The raw action string is handed to ActionRunnable on a new thread.
			new Thread(new ActionRunnable(this, args[0])).start();
		}

		// Generate random integer.

		else if ("rand".equals(cmd)) { 
			Random r = new Random();
			int min = 0, max = 0;
			if (args.length > 0) {
				min = Integer.parseInt(instance.processArg(args[0]));
			}
			if (args.length > 1) {
				max = Integer.parseInt(instance.processArg(args[1]));
			} else {
				max = Integer.MAX_VALUE;
			} return Integer.toString(min + r.nextInt(max - min)); 
		} 

		// Test arguments.

		else if ("processarg".equals(cmd)) { 
			return processArg(args[0]);
		}

		// Test string length.

		else if ("str_len".equals(cmd)) { 
			return Integer.toString(processArg(args[0]).length());
		}

		// Load string from a an URL.

		else if ("str_load".equals(cmd)) {
			try {
				// The URL body is decoded as UTF-8; any failure is printed and gives null.
				byte[] b = new URL(instance.processArg(args[0])).readBytes();
				return new String(b, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			} return null;
		}

		// Encode a string.

		else if ("str_encode".equals(cmd)) {
			// The argument is escaped raw, without evaluating nested actions first.
			return encodeString(args[0]);
		}

		// Replace patterns in string.

		else if ("str_replace".equals(cmd)) {
			String subject = instance.processArg(args[0]);
			// After the subject, arguments come in pattern and replacement pairs, applied left to
			// right, so an even number of them is needed.
			for (int i = 1; i < args.length; i += 2) {
				subject = Strings.replace(subject, processArg(args[i]), processArg(args[i + 1]));
			} return subject;
		} 

		// Find command and execute.

		else {
			// The Invoker gets the command name and the raw arguments.
			Invoker cmnd = (Invoker)commands.get(cmd);
			if (cmnd != null) {
				return cmnd.invoke(cmd, args);
			} System.out.println("Command not found: " + cmd);
		} return null;
	}

	/**
	 * Converts an object to integer by trying to parse it as string. 
	 * If a exception occurs it will return 0.
	 * @param obj Object to be converted to integer.
	 * @return Integer form of the object. 
	 */
	private int toInt(Object obj) {
		// Evaluates nested actions in the value before parsing, and any failure, such as an empty
		// result, gives 0.
		try {
			return  Integer.parseInt(processArg(obj.toString()));
		} catch (Exception e) {
			return 0;
		}
	}
	
	/**
	 * Applies the theme to the item and to all keyboards.
	 * @param item
	 * @param theme
	 */
	private void applyStyle(PaintableItem item, Theme theme) {
		// Keyboards are styled separately from the item tree.
		applyStyleTo(item, theme);
		if (keyboards != null) {
			for (int i = 0; i < keyboards.length; i++) {
				applyStyleTo(keyboards[i], theme);
			}
		}
	}
	
	/**
	 * Walks the item tree depth-first, applying the theme and invalidating each node; a null
	 * children() result ends that branch.
	 */
	private void applyStyleTo(PaintableItem item, Theme theme) {
		item.applyTheme(theme);
		item.invalidate(false);
		Enumeration items = item.children();
		while (items != null && items.hasMoreElements()) {
			item = (PaintableItem)items.nextElement();
			applyStyleTo(item, theme);
		}
	}
	
	/**
	 * Parses "type:url[:update]", for example "simple:/res:false"; with fewer than two parts
	 * nothing is added and null is returned.
	 */
	public Archive addResource(String arg) {
		String[] args = split(arg, ':');
		if (args.length > 1) {
			boolean update = (args.length < 3 || "true".equals(args[2]));
			return addResource(args[0], args[1], update);
		} return null;
	}

	/**
	 * Add a resource.
	 * @param type Type of resource to add.
	 * @param resource URL of resource
	 * @param update Is the resource updatable update it.
	 * @return The added resource.
	 */
	public Archive addResource(String type, String resource, boolean update) {
		
		// Check if resource is already added.
		
		if (!resource.endsWith("/")) resource += "/";
		// The URL gets a trailing '/', so "/res" and "/res/" match, and a repeated URL returns the
		// archive already registered.
		for (int i = 0; i < arcs.length; i++) {
			if (arcs[i] != null && arcs[i].getUrl().toString().equals(resource)) {
				return arcs[i];
			}
		}
		
		// Try to get resources from local archive or remote.
		
		Archive rear = null;
		// An unknown type leaves rear null; the property read then throws, the catch reports the
		// archive as not found, and null is returned.
		try {
			if ("simple".equals(type)) {
				rear = new SimpleArchive(new URL(resource), update ? new ArchiveUpdater() : null);
			} else if ("index".equals(type)) {
				rear = new Session(new URL(resource), update ? new ArchiveUpdater() : null);
			} else if ("url".equals(type)) {
				rear = new UrlArchive(new URL(resource));
			} 

			// Set system ID if its set by the new resource.
			
			String hcode;
			// Only updatable archives can set the id. A different id arriving after a non-zero one
			// runs the exit action before the new id is recorded.
			if (update && (hcode = rear.getProperty("hashcode")) != null) {
				int hd = Integer.parseInt(hcode);
				if (id != 0 && hd != id) {
					processAction("c:exit");
				}
				setHashCode(hd);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Archive not found: " + resource);
		} 

		// Add archive to array.
		
		if (rear != null) {
			// The array is replaced by a copy one slot longer, so references obtained earlier from
			// getArchives keep the old contents.
			Archive[] arr = new Archive[arcs.length + 1];
			System.arraycopy(arcs, 0, arr, 0, arcs.length);
			arr[arcs.length] = rear;
			arcs = arr;
		} return rear;
	}
	
	/**
	 * @return System HashCode 
	 */
	public int getHashCode() {
		return id;
	}
	
	/**
	 * Sets the system HashCode.
	 * @param d System HashCode.
	 */
	public void setHashCode(int d) {
		// The id is also written into the Localizer properties, so destroyApp persists it.
		id = d;
    	Localizer lang = Localizer.getInstance();
    	lang.set(new String(new char[] {}), Integer.toString(d));
	}

	/**
	 * Get the title of a file.
	 * @param name Name of the file.
	 * @return The title from the first archive that has one, or null.
	 */
	public String getTitle(String name) {
		// Archives are asked in the order they were added, skipping null slots.
		String str = null;
		
		for (int i = 0; i < arcs.length; i++) {
			if (arcs[i] == null) continue;
			if ((str = arcs[i].getTitle(name)) != null) {
				return str;
			}
		} return null;
	}

	/**
	 * @return A list of all added archives.
	 */
	public Archive[] getArchives() {
		return arcs;
	}
	
	/**
	 * @return Page pagination of midlet.
	 */
	public Navigator getPaging() {
		return nav;
	}
	
	/**
	 * @return All available layouts.
	 */
	public Layout[] getLayouts() {
		return layouts;
	}
	
	/**
	 * @return Get keyboards.
	 */
	public Keyboard[] getKeyboards() {
		return keyboards;
	}
	
    /** 
     * Process escapes around the string.
     * @param str
     */
    public String processString(String str) {
		// Returns the text before the first unescaped NUL character, with brace groups copied
		// whole. An empty input yields no parts, so indexing [0] throws.
		return split(str, (char)0)[0];
    }
    
    /**
     * Escapes the special characters of the string.
     * @param str
     */
    public String encodeString(String str) {
    	// Escapes the delimiters of the action language so the text survives split and processArg
    	// as one literal argument: "a:b" becomes "a\:b", and a newline becomes "\n", which
    	// processArg turns back into a newline.
    	char[] chars = str.toCharArray();
    	StringBuffer newStr = new StringBuffer();
    	for (int i = 0; i < chars.length; i++) {
    		char c = chars[i];
    		if (c == ':' || c == ';' || c == '\\' || c == '{' || c == '}') {
    			newStr.append("\\");
    			newStr.append(c);
    		} else if (c == '\n') {
    			newStr.append("\\n");
    		} else {
    			newStr.append(c);
    		}
    	} return newStr.toString();
    }
    
	/**
	 * Process arguments: replace nested {...} commands by their results.
	 * @param nArg Unparsed nested argument.
	 * @return Result of it's own command.
	 */
	public String processArg(Object nArg) {
		return processArg(nArg, true);
	}
	
	/**
	 * Process arguments: replace nested {...} commands by their results.
	 * @param nArg The nested argument.
	 * @param call true if calls are not lazy.
	 * @return Result of it's own command.
	 */
	public String processArg(Object nArg, boolean call) {
		// Copies characters and replaces each unescaped '{...}' group with the first result of
		// running its inside as an action. With lang set to "en", "x{p:lang}y" gives "xeny", and
		// an action returning nothing contributes "".
		String arg = nArg.toString();
		StringBuffer newArg = new StringBuffer();
		char[] chars = arg.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			if (isEscaped(chars, i)) {
				// Drops the backslash already appended, so "\\\\" collapses to a single backslash
				// and "\\:" to ":".
				newArg.setLength(newArg.length() - 1);
				if (c == 'n') {
					newArg.append('\n');
				} else {
					newArg.append(c);
				}
			} else if (c == '{') {
				int j = findClosingBrace(chars, i + 1);
				// With no closing brace, j is the array length and the rest of the string is taken
				// as the action.
				Object[] res = processAction(new String(chars, i + 1, j - i - 1), call);
				newArg.append(res.length > 0 ? res[0] : "");
				i = j;
			} else {
				newArg.append(c);
			}
		} return newArg.toString();
	}
	
	/**
	 * The first ':' part is evaluated to pick the action. The remaining parts stay raw until the
	 * chosen branch evaluates them, and the email and SMS checks look at the literal action
	 * prefix.
	 */
	private Object runAction(String action, boolean call) {
		
		// Split the action string at its colons.
		
		String[] args = split(action, ':');
			
		// Process the action name.
		 
		String name = processArg(args[0], call);
		
		
		// Direct action URLs to platform request handler.
		
		if (name.equalsIgnoreCase("http") || name.equalsIgnoreCase("https")
		|| name.equalsIgnoreCase("tel")) {

			// A range such as "tel:12340-45" takes as many digits before '-' as follow it, giving
			// 40 and 45, with base "tel:123". It then lists numbers 12340 through 12345 as links
			// on a new screen.
			if (action.startsWith("tel:") && action.indexOf('-') >= 0) {
				int pos = action.indexOf('-');
				String first = action.substring((pos << 1) - action.length() + 1, pos);
				String last = action.substring(pos + 1);
				String base = action.substring(0, pos - last.length());
				int from = Integer.parseInt(Strings.digits(first));
				int to = Integer.parseInt(Strings.digits(last));
				TransferScreen page = new TransferScreen();
				Style normal = new Style();
				for (int i = from; i <= to; i++) {
					LinkItem link = page.addLink(base.substring(base.indexOf(':') + 1) + i, "call");
					link.setCommand(base + i);
					link.setListener(normal);
				} nav.open(page);
			} else if (action.startsWith("tel:") && action.indexOf(',') >= 0) {
				// A comma list such as "tel:111,222" becomes one call link per number.
				String[] vals = Strings.split(action.substring("tel:".length()), ',');
				TransferScreen page = new TransferScreen();
				Style normal = new Style();
				for (int i = 0; i < vals.length; i++) {
					LinkItem link = page.addLink(vals[i], "call");
					link.setCommand("tel:" + vals[i]);
					link.setListener(normal);
				} nav.open(page);
			} else {
				// Any other http, https or tel action goes to a PlatformRequestThread, so the
				// request does not run on the calling thread.
				new PlatformRequestThread(this, action).start();
			} 
			
		// Make email addresses.
			 
		} else if (action.startsWith("email:") || action.startsWith("mailto:")) {
			EmailScreen page = new EmailScreen(args.length > 1 ? processArg(args[1]) : null, args.length > 2 ? processArg(args[2]) : null);
			nav.open(page);

		// Create and send SMS messages.
		 
		} else if (action.startsWith("sms:")) {
			InputBar page = new InputBar(args.length > 1 ? processArg(args[1]) : null, args.length > 2 ? processArg(args[2]) : null);
			nav.open(page);
			
		// Run bundle commands.
		 
		} else if (name.equals("command") || name.equals("c")) {
			// The command name is evaluated, while the arguments from index 2 on pass raw to
			// doCommand.
			if (args.length > 1) {
				String[] nArgs = null;
				if (args.length > 2) {
					nArgs = new String[args.length - 2];
					System.arraycopy(args, 2, nArgs, 0, nArgs.length);
				} return doCommand(processArg(args[1]), nArgs);
			}

		// Parse content with a registered parser.
			 
		} else if ("w".equals(name) || "widget".equals(name)) {
			// The parser name is evaluated, while the URL and extra arguments pass raw. The
			// content is opened in the navigator only when call is true, and it is returned either
			// way.
			if (args.length > 1) {
		
				// Get parser and parser name and create a parser.
				
				String pName = processArg(args[1]);
				String pUrl = args.length > 2 ? args[2] : null;
				String[] pArgs = new String[] {};
				if (args.length > 3) {
					pArgs = new String[args.length - 3];
					System.arraycopy(args, 3, pArgs, 0, pArgs.length);
				}
				
				// Parse content.
				
				ContentParser parser = (ContentParser)parsers.get(pName); 
				if (parser != null) {
					PaintableItem content = parser.parse(pUrl, pArgs);
					if (content != null && call) {
						nav.open(content);
					} return content;
				}
				System.out.println("Parser not found: " + pName +" ,URL: " + pUrl);
			}
			
		} else if ("html".equals(name)) {
			// "html:x" is rewritten as "w:html:x", so it goes through the registered "html"
			// parser.
			return runAction("w:" + action, call);
			
		} else if ("p".equals(name) || "property".equals(name)) {
			// "p:name" is rewritten as "c:p:name" and handled by the property command.
			return runAction("c:" + action, call);
		}
		// An unrecognised name yields its own evaluated text, so "{hello}" inside an argument
		// becomes "hello".
		return name;
	}
	
	/**
	 * Runs the actions separated by semicolons.
	 * @param action The actions.
	 * @return Results of the actions.
	 */
	public Object[] processAction(String action) {
		return processAction(action, true);
	}
	
	/**
	 * Get last form. 
	 * @return Last form or null if nothing is found.
	 */
	public FormPanel getLastForm() {
		// Follows the getNext chain from the navigator and returns the first FormPanel found.
		PaintableItem item = nav;
		while ((item = item.getNext()) != null) {
			if (item instanceof FormPanel) {
				return (FormPanel)item;
			}
		} return null;
	}
	
	/**
	 * Runs the actions separated by semicolons.
	 * @param action The actions.
	 * @param call true if calls are not lazy.
	 * @return Results of the actions.
	 */
	public Object[] processAction(String action, boolean call) {
		// Results line up with the ';' parts. Any exception, including a null action, is printed,
		// drops the remaining actions and the earlier results, and yields an empty array.
		try {
			if (action == null) throw new IllegalArgumentException("null query");
			String[] arr = split(action, ';');
			Object[] objs = new Object[arr.length];
			for (int i = 0; i < arr.length; i++) {
				objs[i] = runAction(arr[i], call);
			} return objs;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error in action: " + action);
		} return new Object[] {};
	}
	
	/**
	 * An escaped splitter loses its backslash, while other escapes stay for processArg, and brace
	 * groups are copied intact even when they contain the splitter. "a:{c:p:x}:b" gives three
	 * parts, "a::b" keeps the empty middle part, and a trailing empty part is dropped.
	 */
	public String[] split(String str, char splitter) {
		Vector list = new Vector();
		StringBuffer buffer = new StringBuffer();
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			if (isEscaped(chars, i)) {
				if (splitter == c) {
					buffer.setLength(buffer.length() - 1);
				}
				buffer.append(c);
			} else if (c == splitter) {
				list.addElement(buffer.toString());
				buffer.setLength(0);
			} else if (c == '{') {
				int j = findClosingBrace(chars, i + 1);
				// Math.min keeps an unclosed brace group from reading past the end.
				buffer.append(new String(chars, i, Math.min(j + 1, chars.length) - i));
				i = j;
			} else {
				buffer.append(c);
			}
		}
		if (buffer.length() > 0) list.addElement(buffer.toString());
		String[] arr = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			arr[i] = (String)list.elementAt(i);
		} return arr;
	}
	
	/**
	 * A character is escaped when an odd number of backslashes directly precede it, so "\\\\:"
	 * leaves the colon unescaped.
	 */
	private static boolean isEscaped(char[] chars, int pos) {
		boolean esc = false;
		for (int i = pos - 1; i >= 0 && chars[i] == '\\'; i--) {
			esc = !esc;
		} return esc;
	}
	
	/**
	 * Nested pairs are skipped by recursion; the result is the index of the matching '}' or the
	 * array length when none exists.
	 */
	private int findClosingBrace(char[] str, int i) {
		char c;
		while (i < str.length) {
			if ((c = str[i]) == '}' && !isEscaped(str, i)) {
				return i;
			} else if (c == '{' && !isEscaped(str, i)) {
				i = findClosingBrace(str, i + 1);
			} i++;
		} return Math.min(i, str.length);
	}
	
	/**
	 * Set system language.
	 * @param lng The language string.
	 */
	private void setLanguage(String lng) {

    	// Get language path and load resources.
    	
    	Localizer lang = Localizer.getInstance();
		// The language is stored first, so the default path "/{p:language}" evaluates to the new
		// value.
		lang.set("language", lng);
    	String nPath = lang.get("languagepath");
    	if (nPath == null) {
    		nPath = "/{p:language}";
    	} String[] paths = split(nPath, ';');
    	
		// "languagepath" may list several ';' paths, and each is loaded in turn; a failed load is
		// reported and the loop continues.
		for (int i = 0; i < paths.length; i++) {
			String path = processArg(paths[i]);
			if (lang.get("language") != null) {
				try {
					lang.load(new URL(path).openStream());
				} catch (Exception e) {
					System.out.println("Error in loading language resource: " + path);
				}
			}
		}
		
		// Set text direction. 
		
		boolean rtl =     
    		"fa".equals(lng)      ||
	   		"ar".equals(lng);
		// Only "fa" and "ar" switch the canvas to direction 1; every other language sets 0.
		canvas.setDirection(rtl ? 1 : 0);
		
		// Select the keyboard layout matching the language.
		
		selectLayout(lng);
	}
	
	/**
	 * Select keyboard layout.
	 * @param lay Name of the keyboard layout.
	 */
	private boolean selectLayout(String lay) {
		// The search starts at index 1 because entry 0 is already active, and a match means the
		// layout name ends the given string. With layouts [en, fa] and "fa", the two swap, and
		// keyboards swap in step. No match, a match at 0, or an exception returns false.
		try {
			int index = 0;
			if (layouts != null) {
				for (int i = 1; i < layouts.length; i++) {
					if (lay.endsWith(layouts[i].getName())) {
						index = i;
						break;
					}
				}
			} if (index <= 0) {
				return false;
			} Layout tmp = layouts[0];
			layouts[0] = layouts[index];
			layouts[index] = tmp;
			if (keyboards != null) {
				Keyboard tmp2 = keyboards[0];
				keyboards[0] = keyboards[index];
				keyboards[index] = tmp2;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Gives code in the same package access to the root page without a public getter.
	 */
	static RootPage pageOf(Midlet midlet) {
		return midlet.page;
	}
}
