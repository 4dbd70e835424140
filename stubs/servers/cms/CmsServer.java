/*
 * Stand-in for the city guide's CMS, which can't be reached here. It listens on loopback and
 * serves the city in the folder it is given: city.json (the city's "uuid"; a "message" for the
 * users with its date "message_at"; an array of rows for each table, under the table's name) and
 * the files beside it (images/). GET /api/1/cities/{uuid}/data?since={date} answers with the rows
 * changed after the date ("updated_at"; a row without one never changed) and the message if it is
 * newer, or with everything when no date is given; POST /api/1/cities/{uuid}/devices takes a
 * device that sends its "registration_id". city.json is read anew for each answer, and a date in
 * it may be given as days from today ("+2 10:00:00").
 */
package cms;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class CmsServer {

	/** The CMS's time as the app keeps it and sends it back ("since"). */
	static final String DATETIME = "yyyy-MM-dd H:m:s Z";
	static final String ROW_DATE = "yyyy-MM-dd HH:mm:ss";

	/** Starts the stand-in on loopback; the port may be held for a while by another run, so it waits for it. */
	public static HttpServer start(int port, File folder) throws Exception {
		HttpServer server = null;
		for (int attempt = 0; server == null; attempt++) {
			try {
				server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			} catch (BindException e) {
				if (attempt == 120) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
		server.createContext("/", exchange -> {
			try {
				answer(exchange, folder);
			} catch (Exception e) {
				send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		return server;
	}

	static void answer(HttpExchange exchange, File folder) throws Exception {
		String path = exchange.getRequestURI().getPath();
		JSONObject city = readCity(new File(folder, "city.json"));
		String api = "/api/1/cities/" + city.getString("uuid") + "/";
		if (path.equals(api + "data")) {
			String query = exchange.getRequestURI().getRawQuery();
			String since = query != null && query.startsWith("since=") ? URLDecoder.decode(query.substring(6), "UTF-8") : "";
			send(exchange, 200, changes(city, since).toString().getBytes(StandardCharsets.UTF_8));
		} else if (path.equals(api + "devices") && exchange.getRequestMethod().equals("POST")) {
			JSONObject device = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			send(exchange, device.has("registration_id") ? 200 : 400, new byte[0]);
		} else if (path.matches("/images/[\\w.-]+") && new File(folder, path).isFile()) {
			send(exchange, 200, Files.readAllBytes(new File(folder, path).toPath()));
		} else {
			send(exchange, 404, new byte[0]);
		}
	}

	static JSONObject readCity(File file) throws Exception {
		Matcher relative = Pattern.compile("\"([+-]\\d+) (\\d\\d:\\d\\d:\\d\\d)\"")
				.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		StringBuffer text = new StringBuffer();
		while (relative.find()) {
			LocalDate day = LocalDate.now().plusDays(Integer.parseInt(relative.group(1)));
			relative.appendReplacement(text, "\"" + day + " " + relative.group(2) + "\"");
		}
		relative.appendTail(text);
		return new JSONObject(text.toString());
	}

	/** The city's rows changed after since, all of them when since is not a date. */
	static JSONObject changes(JSONObject city, String since) throws Exception {
		Date after = null;
		try {
			after = new SimpleDateFormat(DATETIME).parse(since);
		} catch (ParseException e) {
		}
		JSONObject answer = new JSONObject().put("datetime", new SimpleDateFormat(DATETIME).format(new Date()));
		for (Iterator<String> keys = city.keys(); keys.hasNext();) {
			String table = keys.next();
			JSONArray rows = city.optJSONArray(table);
			if (rows != null) {
				JSONArray changed = new JSONArray();
				for (int i = 0; i < rows.length(); i++) {
					if (changedAfter(rows.getJSONObject(i).optString("updated_at"), after)) {
						changed.put(rows.getJSONObject(i));
					}
				}
				answer.put(table, changed);
			}
		}
		if (city.has("message") && changedAfter(city.optString("message_at"), after)) {
			answer.put("message", city.getString("message"));
		}
		return answer;
	}

	static boolean changedAfter(String date, Date since) {
		try {
			return since == null || new SimpleDateFormat(ROW_DATE).parse(date).after(since);
		} catch (ParseException e) {
			return false;
		}
	}

	static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
