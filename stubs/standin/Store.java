/*
 * Stand-in for the app's backend, which can't be had here: the in-memory store of the stand-in
 * server (StandinServer), seeded from standin/data.json. Tests read it through
 * StandinServer.store(): table("users"), table("orders"), table("cars"), smsCode(phone) ...
 */
package standin;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

public class Store {

	/** Tables of records (users, shops, packages, orders ...), each record a JSON-like map. */
	final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<String, List<Map<String, Object>>>();
	/** Single records of the data file (appVersion ...). */
	final Map<String, Map<String, Object>> settings = new LinkedHashMap<String, Map<String, Object>>();
	/** Verification codes sent by SMS, by phone. */
	final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
	/** Uploaded files by their path under /cars/. */
	final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
	private final PrivateKey privateKey;
	private long serial = 1000;

	@SuppressWarnings("unchecked")
	Store() {
		InputStream in = Store.class.getResourceAsStream("data.json");
		if (in == null) {
			throw new IllegalStateException("standin/data.json is not on the class path");
		}
		Map<String, Object> data = StandinServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
				new TypeToken<Map<String, Object>>() {}.getType());
		for (Map.Entry<String, Object> e : data.entrySet()) {
			if (e.getValue() instanceof List) {
				tables.put(e.getKey(), (List<Map<String, Object>>) e.getValue());
			} else {
				settings.put(e.getKey(), (Map<String, Object>) e.getValue());
			}
		}
		privateKey = loadKey();
	}

	/** The records of a table (created empty when the data file has none). */
	public List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<Map<String, Object>>();
			tables.put(name, t);
		}
		return t;
	}

	/** A single record of the data file (appVersion, home ...), or null. */
	public Map<String, Object> setting(String name) {
		return settings.get(name);
	}

	/** The verification code last sent to a phone, or null. */
	public String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** The first record whose field equals value (compared as text), or null. */
	public Map<String, Object> find(String table, String field, Object value) {
		for (Map<String, Object> r : table(table)) {
			if (value != null && same(r.get(field), value)) {
				return r;
			}
		}
		return null;
	}

	public List<Map<String, Object>> findAll(String table, String field, Object value) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : table(table)) {
			if (value != null && same(r.get(field), value)) {
				out.add(r);
			}
		}
		return out;
	}

	/** Adds a record with the next free id and returns it. */
	Map<String, Object> insert(String table, Map<String, Object> record) {
		long id = 0;
		for (Map<String, Object> r : table(table)) {
			id = Math.max(id, ((Number) r.get("id")).longValue());
		}
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("id", id + 1);
		r.putAll(record);
		table(table).add(r);
		return r;
	}

	/** A fresh number for order codes, prepay ids and session ids. */
	long serial() {
		return ++serial;
	}

	static boolean same(Object a, Object b) {
		return a != null && text(a).equals(text(b));
	}

	/** A value as text, integral numbers without ".0". */
	static String text(Object v) {
		if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) {
			return String.valueOf(((Double) v).longValue());
		}
		return String.valueOf(v);
	}

	/** Decrypts a field the app encrypted with the asset rsa_public_key.pem; other text is returned as it is. */
	String decrypt(String value) {
		if (value == null || value.length() < 100) {
			return value;
		}
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			return new String(cipher.doFinal(Base64.getMimeDecoder().decode(value)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return value;
		}
	}

	private static PrivateKey loadKey() {
		try {
			InputStream in = Store.class.getResourceAsStream("rsa_private_key.pem");
			String pem = new String(StandinServer.readAll(in), StandardCharsets.US_ASCII);
			String b64 = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
			return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(b64)));
		} catch (IOException | RuntimeException | java.security.GeneralSecurityException e) {
			throw new IllegalStateException("standin/rsa_private_key.pem: " + e, e);
		}
	}
}
