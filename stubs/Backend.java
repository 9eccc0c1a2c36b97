// Stand-in for the app's PHP backend, which can't be had here: a small JDK-only HTTPS server that
// keeps the contract of the app's requests (login.php, updateProfile.php, signup.php and
// advertisment.php under /app/interface/files/) on data kept in memory and seeded at start, and
// serves the PNG placeholders in stubs/img under /img/. Run it from the project's root:
// java stubs/Backend.java (port 443; stubs/hosts and stubs/trust.p12 point the app at it).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {

	static final String[] LISTED = {"ad_id", "ad_price", "ad_title", "ad_address", "ad_img1"};
	static final String[] DETAILS = {"ad_img1", "ad_img2", "ad_img3", "ad_img4", "ad_img5", "ad_img6", "ad_img7",
			"ad_img8", "ad_price", "ad_title", "cdate", "user_name", "country_name", "user_phone", "ad_address",
			"ad_description"};
	static final String[] EDITABLE = {"ad_price", "ad_title", "user_name", "user_phone", "ad_address", "ad_description"};
	static final String[] ACCOUNT = {"user_name", "user_email", "user_phone", "user_password"};

	static final List<Map<String, String>> categories = new ArrayList<>();
	static final List<Map<String, String>> accounts = new ArrayList<>();
	static final List<Map<String, String>> ads = new ArrayList<>();

	public static void main(String[] args) throws Exception {
		seed();
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(new FileInputStream("stubs/backend.p12"), password);
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/app/interface/files/", Backend::answer);
		server.createContext("/img/", Backend::image);
		server.start();
		System.out.println("Backend stand-in listening on 127.0.0.1:443");
	}

	static void seed() {
		String[] colours = {"red.png", "green.png", "blue.png", "orange.png"};
		categories.add(record("cat_id", "1", "cat_name", "Cars", "cat_img", "purple.png"));
		categories.add(record("cat_id", "2", "cat_name", "Phones", "cat_img", "teal.png"));
		categories.add(record("cat_id", "3", "cat_name", "Houses", "cat_img", "brown.png"));
		accounts.add(record("user_id", "1", "user_name", "Amina", "user_email", "amina@example.com",
				"user_phone", "0300 1111111", "user_password", "amina123"));
		accounts.add(record("user_id", "2", "user_name", "Bilal", "user_email", "bilal@example.com",
				"user_phone", "0300 2222222", "user_password", "bilal123"));
		// 20 ads in Cars (two pages), 3 in Phones, none in Houses; Amina owns ads 1 to 3
		for (int i = 1; i <= 23; i++) {
			Map<String, String> owner = accounts.get(i <= 3 ? 0 : 1);
			Map<String, String> ad = record("ad_id", "" + i, "cat_id", i <= 20 ? "1" : "2",
					"user_id", owner.get("user_id"), "user_name", owner.get("user_name"),
					"user_phone", owner.get("user_phone"), "ad_price", "" + i * 100, "ad_title", "Item " + i,
					"ad_address", "Street " + i, "country_name", "Pakistan", "cdate", "2026-12-" + (10 + i),
					"ad_description", "Description of item " + i);
			for (int n = 1; n <= 8; n++)
				ad.put("ad_img" + n, n <= 1 + i % 8 ? colours[(i + n) % colours.length] : "");
			ads.add(ad);
		}
	}

	static void answer(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2)
				form.put(URLDecoder.decode(nameValue[0], UTF_8), URLDecoder.decode(nameValue[1], UTF_8));
		}
		String path = exchange.getRequestURI().getPath();
		String reply;
		if (path.endsWith("/login.php"))
			reply = login(form);
		else if (path.endsWith("/updateProfile.php"))
			reply = updateProfile(form);
		else if (path.endsWith("/signup.php"))
			reply = signUp(form);
		else if (path.endsWith("/advertisment.php"))
			reply = advertisement(form);
		else {
			send(exchange, 404, "Not found".getBytes(UTF_8), "text/plain");
			return;
		}
		send(exchange, 200, reply.getBytes(UTF_8), "text/plain; charset=utf-8");
	}

	static String login(Map<String, String> form) {
		Map<String, String> account = find(accounts, "user_email", form.get("user_email"));
		if (account == null || !account.get("user_password").equals(form.get("user_password")))
			return "No Results Found";
		return json(account, "user_id", "user_name", "user_email", "user_password");
	}

	static String updateProfile(Map<String, String> form) {
		Map<String, String> account = find(accounts, "user_email", form.get("email"));
		if (account == null)
			return "No account has this email";
		if (!account.get("user_password").equals(form.get("oldpassword")))
			return "Old password is wrong";
		account.put("user_name", form.get("name"));
		account.put("user_password", form.get("newpassword"));
		return "Updated Successfully";
	}

	static String signUp(Map<String, String> form) {
		for (String field : ACCOUNT)
			if (form.getOrDefault(field, "").isEmpty())
				return "Please fill in every field";
		if (find(accounts, "user_email", form.get("user_email")) != null)
			return "This email is already registered";
		Map<String, String> account = record("user_id", "" + (accounts.size() + 1));
		for (String field : ACCOUNT)
			account.put(field, form.get(field));
		accounts.add(account);
		return "Signed Up Successfully";
	}

	static String advertisement(Map<String, String> form) {
		Map<String, String> ad = find(ads, "ad_id", form.get("ad_id"));
		switch (form.getOrDefault("action", "")) {
			case "getcategories":
				return array(categories, "cat_id", "cat_name", "cat_img");
			case "getadbycat":
				List<Map<String, String>> inCategory = filter("cat_id", form.get("cat_id"));
				int offset = Math.min(Integer.parseInt(form.getOrDefault("offset", "0")), inCategory.size());
				List<Map<String, String>> page = inCategory.subList(offset, Math.min(offset + 16, inCategory.size()));
				return page.isEmpty() ? "{\"message\":\"No ads found\"}" : array(page, LISTED);
			case "getadbyuser":
				List<Map<String, String>> own = filter("user_id", form.get("user_id"));
				return own.isEmpty() ? "null" : array(own, LISTED);
			case "getaddbyid":
				return ad == null ? "null" : json(ad, DETAILS);
			case "updatead":
				if (ad == null)
					return "No ad has this id";
				for (String field : EDITABLE)
					ad.put(field, form.getOrDefault(field, ""));
				return "Ad Updated Successfully";
			default:
				return "Unknown action";
		}
	}

	static void image(HttpExchange exchange) throws IOException {
		Path file = Path.of("stubs/img").resolve(Path.of(exchange.getRequestURI().getPath()).getFileName());
		if (Files.isRegularFile(file))
			send(exchange, 200, Files.readAllBytes(file), "image/png");
		else
			send(exchange, 404, "Not found".getBytes(UTF_8), "text/plain");
	}

	static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	static Map<String, String> record(String... namesAndValues) {
		Map<String, String> record = new LinkedHashMap<>();
		for (int i = 0; i < namesAndValues.length; i += 2)
			record.put(namesAndValues[i], namesAndValues[i + 1]);
		return record;
	}

	static Map<String, String> find(List<Map<String, String>> records, String field, String value) {
		return records.stream().filter(r -> r.get(field).equals(value)).findFirst().orElse(null);
	}

	static List<Map<String, String>> filter(String field, String value) {
		return ads.stream().filter(ad -> ad.get(field).equals(value)).collect(Collectors.toList());
	}

	static String array(List<Map<String, String>> records, String... fields) {
		return records.stream().map(r -> json(r, fields)).collect(Collectors.joining(",", "[", "]"));
	}

	static String json(Map<String, String> record, String... fields) {
		List<String> members = new ArrayList<>();
		for (String field : fields)
			members.add(quote(field) + ":" + quote(record.get(field)));
		return "{" + String.join(",", members) + "}";
	}

	static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
	}
}
