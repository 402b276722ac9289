package ir.belvovik.toolkit;

import static org.junit.Assert.*;

import ir.belvovik.net.URL;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpServer;

import unnamed.Emulator;

/** URLs and archives in the running MIDlet, on a local web server. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ArchiveTest {

	/**
	 * serve() points dir at a new folder; put() writes there, and the handler reads it on each
	 * request.
	 */
	static Path dir;

	/** Serves a new temp folder on 127.0.0.1. */
	static String serve() throws Exception {
		dir = Files.createTempDirectory("t6");
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", x -> {
			Path p = dir.resolve(x.getRequestURI().getPath().substring(1));
			byte[] d = Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
			// A missing file or a folder gives 404, and -1 means no body.
			x.sendResponseHeaders(d == null ? 404 : 200, d == null ? -1 : d.length);
			if (d != null) x.getResponseBody().write(d);
			x.close();
		});
		s.start();
		return "http://127.0.0.1:" + s.getAddress().getPort() + "/";
	}

	/** Writes name, text, ...; a name with '!' is stored secure. */
	static void put(String... f) throws Exception {
		for (int i = 0; i < f.length; i += 2) {
			byte[] b = f[i + 1].getBytes("UTF-8");
			// A secure file is stored with each byte xored by a value that depends on its
			// position; the '!' is dropped from the name.
			for (int j = 0; f[i].startsWith("!") && j < b.length; j++) b[j] ^= 0x5A + j;
			Path p = dir.resolve(f[i].replace("!", ""));
			Files.createDirectories(p.getParent());
			Files.write(p, b);
		}
	}

	/**
	 * B is the server base URL; E is the same URL with ':' escaped for action arguments.
	 */
	static String B, E;

	@BeforeClass
	public static void writeArchives() throws Exception {
		B = serve();
		E = e(B);
		// c.htm spans parts 100 and 101, read together as "C2"; the third field of d marks its
		// part 102 secure; the part 200 of m does not exist.
		put("s/list", "a.htm=Page A\nb.txt=\n", "s/a.htm", "A1", "s/b.txt", "B1",
				"t/list", "# t\na.htm=Other\nb.txt=Bee", "t/a.htm", "A2", "t/b.txt", "B2",
				"i/index", "@hashcode=7\nc.htm=100,2,0,me,Tea, two\nd=102,1,1,me,D\nm=200,1,0,me,M",
				"i/100", "C", "i/101", "2", "!i/102", "D1",
				"!x/list", "f=F", "!x/f", "F1", "!x/index", "g=100,1,0,me,G", "x/100", "G1",
				"g/list", "@hashcode=8", "h/list", "@hashcode=8");
		// the same archive twice, added once
		Localizer.getInstance().set("archives", "simple:" + E + "s/;simple:" + E + "s;simple:" + E + "t");
	}

	/**
	 * Each test gets its own instance, but tests depend on state left by earlier ones, hence the
	 * fixed name order.
	 */
	private final Midlet m = Emulator.start();

	static String e(String s) {
		// Escaping ':' keeps a URL as one action argument.
		return s.replace(":", "\\:");
	}

	private String load(String url) { // as a page loads it
		return (String) m.processAction("c:str_load:" + e(url))[0];
	}

	/** The text, "null" or what is thrown. */
	private static String open(String url) {
		try {
			return new String(new URL(url).readBytes(), "UTF-8");
		} catch (IllegalArgumentException x) {
			// A message starting "Stream" stands for a URL that opened no stream; any other
			// argument error gives "bad".
			return x.getMessage().startsWith("Stream") ? "null" : "bad";
		} catch (Exception x) {
			return x.getClass().getSimpleName();
		}
	}

	@Test
	public void a_urlFormsOpen() throws Exception {
		RecordStore rs = RecordStore.openRecordStore("st", true);
		rs.addRecord("R1".getBytes(), 0, 2);
		String[] forms = {B + "s/a.htm", "A1", "rms://st:1", "R1", "content:hi", "hi", "secure:" + B + "x/f", "F1",
				"archive:simple:" + B + "s/?a.htm", "A1", "archive:index:" + B + "i/?c.htm", "C2",
				"archive:url:" + B + "t/?b.txt", "B2", "archive:securesimple:" + B + "x/?f", "F1",
				"archive:secureindex:" + B + "x/?g", "G1", "archive:secureurl:" + B + "x/?f", "F1", "b.txt", "B1"};
		for (int i = 0; i < forms.length; i += 2) {
			// "b.txt" has no scheme and is looked up in the added archives.
			assertEquals(forms[i], forms[i + 1], load(forms[i]));
		}
		String res = load("/about.htm");
		assertTrue(res.startsWith("<html>") && res.equals(load("res:/about.htm")) && res.equals(load("res:///about.htm")));
	}

	@Test
	public void b_addedOnceSetsHashCode() {
		// Only s and t are counted; "s/" and "s" are the same archive.
		assertEquals(2, m.getArchives().length);
		m.processAction("c:addarchive:index:" + E + "i;c:addarchive:index:" + E + "i/");
		assertEquals(3, m.getArchives().length);
		// 7 comes from the "@hashcode" line of i/index.
		assertEquals(7, m.getHashCode());
		assertEquals("Tea, two", m.getTitle("c.htm"));
		assertEquals("D1", load("d")); // a secure part
	}

	@Test
	public void c_eachSchemeFails() {
		// An rms URL without a record id fails, and an archive URL with nothing after '?' gives
		// null.
		String[] fails = {B + "s/zz", "FileNotFoundException", "rms://no:1", "IOException",
				"rms://st", "IOException", "res:/zz", "null", "secure:" + B + "zz", "FileNotFoundException",
				"archive:zip:" + B + "s/?a.htm", "null", "archive:simple:" + B + "s/", "null",
				"archive:simple:" + B + "s/?zz", "null", "archive:simple:" + B + "zz/?a", "WrappedException",
				"archive:index:" + B + "i/?m", "null", "archive:url:" + B + "s/?zz", "null", "zz", "null", "ftp:x", "bad"};
		for (int i = 0; i < fails.length; i += 2) {
			assertEquals(fails[i], fails[i + 1], open(fails[i]));
		}
	}

	@Test
	public void d_orderAddedAndTitles() {
		assertEquals("A1", open("a.htm"));
		assertEquals("Page A", m.getTitle("a.htm"));
		assertEquals("B1", open("b.txt"));
		// s lists b.txt with an empty title, so the title comes from t while the content still
		// comes from s.
		assertEquals("an empty title is none", "Bee", m.getTitle("b.txt"));
		assertNull(m.getTitle("zz"));
	}

	/**
	 * The z_ prefix makes this run last, since it changes the hash code and runs the end action.
	 */
	@Test
	public void z_aDifferentHashCodeExits() {
		Localizer l = Localizer.getInstance();
		l.set("end", "c:p:ended:yes");
		// With false, the new hash code of g is not taken and nothing ends; h without it takes 8
		// and runs "end".
		m.processAction("c:addarchive:simple:" + E + "g:false");
		assertEquals(7, m.getHashCode());
		assertNull(l.get("ended"));
		m.processAction("c:addarchive:simple:" + E + "h");
		assertEquals("yes", l.get("ended"));
		assertEquals(8, m.getHashCode());
	}
}
