package ir.belvovik.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import unnamed.Emulator;
import unnamed.LinesBase;
import unnamed.LinkItem;
import unnamed.ListBox;
import unnamed.Navigator;
import unnamed.PaintableItem;
import unnamed.Popup;

/**
 * Every test drives the one MIDlet from Emulator.start, so settings set by one test stay visible
 * to the next; each test uses its own keys and ports.
 */
public class MessagingTest {

	private static String run(String action) {
		// Only the first element of the result is used, and String.valueOf turns a null one into
		// "null".
		return String.valueOf(Emulator.start().processAction(action)[0]);
	}

	private static String await(String name) throws Exception {
		// Polls every 100 ms for about 3 s, since messages arrive on other threads; gives null if
		// the key is never set.
		for (int i = 0; i < 30 && Localizer.getInstance().get(name) == null; i++)
			Thread.sleep(100);
		return Localizer.getInstance().get(name);
	}

	/** The last text of the top popup. */
	private static String text() throws Exception {
		String text = null;
		Navigator nav = Emulator.start().getPaging();
		PaintableItem top = nav.itemAt(nav.size() - 1);
		// Gives null unless a Popup is on top; if it holds several LinesBase items, the last one
		// wins.
		for (int j = 0; top instanceof Popup && j < top.size(); j++)
			if (top.itemAt(j) instanceof LinesBase) {
				// getDeclaredField does not search superclasses, so "text" must be declared on the
				// item's own class.
				Field f = top.itemAt(j).getClass().getDeclaredField("text");
				f.setAccessible(true);
				text = (String) f.get(top.itemAt(j));
			}
		return text;
	}

	/** The text of the top popup, once it is the expected one or after 3 s. */
	private static String shown(String expected) throws Exception {
		// Returns the latest text even on timeout, so the caller's assertion reports what was
		// shown.
		for (int i = 0; i < 30 && !expected.equals(text()); i++)
			Thread.sleep(100);
		return text();
	}

	/**
	 * Numbers the ready keys so a key left by an earlier listen cannot satisfy the wait.
	 */
	private static int calls;

	private static void listen(String port, String template, String multiple, String override) throws Exception {
		// Waiting for the trailing readyN action keeps the next sms from being sent before that
		// action has run.
		run("c:receivesms:" + port + ":" + template + ":" + multiple + ":" + override + ":{c:p:ready" + ++calls + ":y}");
		assertEquals("y", await("ready" + calls));
	}

	private static void sms(String text, String port) {
		run("c:sendsms:" + text + ":5550123:" + port + ":Sending:{c:p:sent:" + text + "}");
	}

	@Test
	public void sendsAnSmsThatReceivesmsInTheSameMidletShows() throws Exception {
		listen("5001", "{c:message1:{#text} from {#sender}:9}", "true", "false");
		sms("hello", "5001");
		// Read without waiting: the ok action is expected to have run when the send returns.
		assertEquals("hello", Localizer.getInstance().get("sent"));
		assertEquals("hello from +5550000", shown("hello from +5550000"));
	}

	@Test
	public void sendpostAndSendgetShowTheReply() throws Exception {
		// Port 0 has the system choose a free port, read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange x) throws java.io.IOException {
				byte[] body = new byte[99];
				// A single read of up to 99 bytes; read gives -1 on an empty body, which max turns
				// into 0.
				int n = Math.max(0, x.getRequestBody().read(body));
				String q = x.getRequestURI().getQuery();
				String wait;
				try {
					// Taken while the request is pending, so the reply names the wait popup shown
					// during it: "Wait" for the post, "Sending" for the get.
					wait = text();
				} catch (Exception e) {
					wait = e.toString();
				}
				byte[] reply = (x.getRequestMethod() + ":" + new String(body, 0, n) + (q == null ? "" : q) + "{;}" + wait).getBytes("UTF-8");
				x.sendResponseHeaders(200, reply.length);
				x.getResponseBody().write(reply);
				x.close();
			}
		});
		server.start();
		// Colons inside an argument are escaped, since an unescaped colon separates action
		// arguments.
		String url = "http\\://127.0.0.1\\:" + server.getAddress().getPort() + "/";
		run("c:sendpost:a=1:" + url + ":Wait:{c:message1:{#http_postback}:9}");
		assertEquals("POST:a=1{;}Wait", shown("POST:a=1{;}Wait"));
		// The reply action may also be given without braces, with its own colons escaped.
		run("c:sendget:q=7:" + url + ":Sending:c\\:message1\\:{#http_postback}\\:9");
		assertEquals("GET:q=7{;}Sending", shown("GET:q=7{;}Sending"));
		server.stop(0);
	}

	private static final String SENT = "Request sent. Wait for the activation code.";

	private static String register() throws Exception {
		Navigator nav = Emulator.start().getPaging();
		// Popups left by earlier tests are dismissed first so shown reads this screen's popup.
		while (nav.itemAt(nav.size() - 1) instanceof Popup)
			((Popup) nav.itemAt(nav.size() - 1)).dismiss(false);
		run("w:::{c:p:registered:y}:5551234:5559876:http\\://127.0.0.1/");
		Emulator.type("12345");
		Emulator.press(-2);
		Emulator.press(Emulator.FIRE);
		return shown(SENT);
	}

	@Test
	public void registrationScreenSendsTheRequest() throws Exception {
		assertEquals(SENT, register());
		assertEquals("tel:5559876", Emulator.find(Emulator.page(), LinkItem.class, "Phone call").getCommand());
		assertEquals("http://127.0.0.1/", Emulator.find(Emulator.page(), LinkItem.class, "Internet").getCommand());
	}

	@Test
	public void wrongActivationCodeIsRefused() throws Exception {
		register();
		Emulator.press(Emulator.FIRE);
		int pages = Emulator.start().getPaging().getPageCount();
		for (int i = 0; i < 5; i++)
			Emulator.press(-2);
		Emulator.type("4321");
		assertEquals("4321", ((ListBox) Emulator.page().getFocused()).getValue());
		Emulator.press(-2);
		Emulator.press(Emulator.FIRE);
		// The activation message carries the wrong code, so registered must stay unset and no page
		// may be added or removed.
		sms("serial=12345\\nactivecode=4321", "4563");
		Thread.sleep(500);
		assertNull(Localizer.getInstance().get("registered"));
		assertEquals(pages, Emulator.start().getPaging().getPageCount());
		assertEquals("", run("c::"));
	}

	@Test
	public void oneShotStopsAfterItsFirstMessageAndFreesThePort() throws Exception {
		listen("5002", "{c:p:one:{#text}}", "false", "false");
		sms("a", "5002");
		assertEquals("a", await("one"));
		// Gives the one-shot listener time to stop; "b" must not reach it, as "one" stays "a", and
		// the port must be free for the next listen.
		Thread.sleep(300);
		sms("b", "5002");
		listen("5002", "{c:p:two:{#text}}", "true", "false");
		sms("c", "5002");
		assertEquals("c", await("two"));
		assertEquals("a", Localizer.getInstance().get("one"));
	}

	@Test
	public void aSecondCallAddsToOrOverridesTheTemplate() throws Exception {
		listen("5003", "{c:p:x:{#text}}", "true", "false");
		// Override false adds a second template, so one message runs both.
		run("c:receivesms:5003:{c:p:y:{#sender}}:true:false");
		// The escaped colon, semicolon, braces and backslash arrive as plain characters in
		// {#text}.
		sms("1\\:2\\;\\{3\\}\\\\", "5003");
		assertEquals("+5550000", await("y"));
		assertEquals("1:2;{3}\\", Localizer.getInstance().get("x"));
		// Override true replaces both earlier templates, so "x" keeps the text of the first
		// message.
		run("c:receivesms:5003:{c:p:z:{#text}}:true:true");
		sms("4", "5003");
		assertEquals("4", await("z"));
		assertEquals("1:2;{3}\\", Localizer.getInstance().get("x"));
	}

	@Test
	public void errorActionsRunLikeTheOkAction() throws Exception {
		// Each call gets input that fails; only its last action, the error action, may run, and
		// "ok" must stay unset.
		run("c:sendsms:x::5009:Wait:c\\:p\\:ok\\:y:c\\:p\\:smserr\\:y");
		run("c:sendsms:x::0:Wait:c\\:p\\:ok\\:y:c\\:p\\:nonumber\\:y");
		run("c:sendpost:x:http\\://127.0.0.1\\:1/:Wait:c\\:p\\:ok\\:y:c\\:p\\:posterr\\:y");
		run("c:receivesms:x:{#text}:true:false::c\\:p\\:receiveerr\\:y");
		assertEquals("y", Localizer.getInstance().get("posterr"));
		assertEquals("y", Localizer.getInstance().get("receiveerr"));
		assertEquals("y", Localizer.getInstance().get("smserr"));
		assertEquals("y", Localizer.getInstance().get("nonumber"));
		assertNull(Localizer.getInstance().get("ok"));
	}
}
