package ir.belvovik.toolkit;

import ir.belvovik.net.URL;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

import unnamed.Strings;

/**
 * Settings and texts. A key is answered from the jar's settings file "/settings" (read-only app
 * configuration), else from the runtime settings (kept in the record store "settings"), else from
 * the language texts. Settings and texts are UTF-8 "key=value" lines; '#' starts a comment.
 */
public final class Localizer {

	/**
	 * Created once, under getInstance's lock.
	 */
	private static Localizer instance;

	private final Hashtable config = new Hashtable();

	private final Hashtable settings = new Hashtable();

	private final Hashtable texts = new Hashtable();

	/**
	 * The first call reads the settings file and the saved runtime settings; either one missing
	 * leaves its table empty.
	 */
	public static synchronized Localizer getInstance() {
		if (instance == null) {
			instance = new Localizer();
			try {
				parse(bytes(Localizer.class.getResourceAsStream("/settings")), instance.config, "");
			} catch (Exception e) {
				System.out.println("No settings file");
			}
			try {
				RecordStore store = RecordStore.openRecordStore("settings", false);
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				store.closeRecordStore();
				// The record holds key and value UTF strings in pairs, as save writes them.
				while (in.available() > 0) {
					instance.settings.put(in.readUTF(), in.readUTF());
				}
			} catch (Exception e) {
				// Nothing saved yet.
			}
		}
		return instance;
	}

	/**
	 * The settings file wins over runtime settings, which win over texts, so a runtime setting
	 * cannot change a key the file sets.
	 */
	public String get(String key) {
		String value = (String) config.get(key);
		if (value == null) {
			value = (String) settings.get(key);
		}
		return value != null ? value : (String) texts.get(key);
	}

	/**
	 * Sets a runtime setting; a null value removes it.
	 */
	public void set(String key, String value) {
		if (value == null) {
			settings.remove(key);
		} else {
			settings.put(key, value);
		}
	}

	/**
	 * @return The value of the key, or the key itself when it has none.
	 */
	public String text(String key) {
		// A key with no value shows as itself.
		String value = get(key);
		return value != null ? value : key;
	}

	/**
	 * Loads language texts and closes the stream.
	 */
	public void load(InputStream in) throws IOException {
		parse(bytes(in), texts, "");
	}

	/**
	 * Loads the texts of a URL under the names KEY + "." + url.
	 * @return "true", or "false" when the URL cannot be read.
	 */
	public String getBundle(String url) {
		// A key "back" read from "menu.txt" is stored as "back.menu.txt".
		try {
			parse(new URL(url).readBytes(), texts, "." + url);
			return "true";
		} catch (Exception e) {
			return "false";
		}
	}

	/**
	 * Stores the runtime settings for the next start.
	 */
	public void save() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (Enumeration e = settings.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				out.writeUTF(key);
				out.writeUTF((String) settings.get(key));
			}
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore("settings", true);
			// The store keeps a single record, id 1: added the first time, overwritten after that.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads until read gives no bytes, then closes the stream.
	 */
	private static byte[] bytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * Puts the "key=value" lines of UTF-8 text into a table, each key followed by suffix.
	 */
	private static void parse(byte[] data, Hashtable table, String suffix) throws IOException {
		String text = new String(data, "UTF-8");
		// A leading byte-order mark is dropped so it does not stick to the first key.
		String[] lines = Strings.split(text.startsWith("\ufeff") ? text.substring(1) : text, '\n');
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			// Lines ending in CR LF lose the CR.
			if (line.endsWith("\r")) {
				line = line.substring(0, line.length() - 1);
			}
			// Splits at the first '=', so "a=b=c" gives key "a" and value "b=c"; lines without '='
			// are skipped.
			int eq = line.indexOf('=');
			if (eq >= 0 && !line.startsWith("#")) {
				table.put(line.substring(0, eq) + suffix, line.substring(eq + 1));
			}
		}
	}
}
