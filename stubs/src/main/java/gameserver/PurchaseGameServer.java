/* Stand-in for the game's purchase server (regist, verify, consume), speaking the plug-in's own cipher on 127.0.0.1 (plain text when started with a null key, as the plug-in sends without one). */
package gameserver;

import bp.nmsinapp.helper.NetworkConnector;
import bp.nmsinapp.helper.NetworkEnvironment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseGameServer
{
	private static final List<String> REQUEST_NAMES = Arrays.asList("regist", "verify", "consume");
	private static final int DEFAULT_PRICE = 1000;

	/** Every decrypted request, in order, as "<request> <json>" (e.g. "regist {...}"). */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private final HttpServer server;
	private final String key;
	private final AtomicLong lastTransactionId = new AtomicLong(1000);
	private final Map<String, Integer> prices = new HashMap<String, Integer>();
	private final Map<String, Integer> failNext = new HashMap<String, Integer>();
	private final Set<String> otherTransactionNext = new HashSet<String>();

	public static void main(String[] args) throws IOException
	{
		if (args.length < 2) {
			System.out.println("usage: PurchaseGameServer <port> <encryption key>");
			return;
		}
		start(Integer.parseInt(args[0]), args[1]);
	}

	/** Port 0 picks a free port; see getPort(). */
	public static PurchaseGameServer start(int port, String key) throws IOException
	{
		PurchaseGameServer gameServer = new PurchaseGameServer(port, key);
		gameServer.server.start();
		System.out.println("gameserver: listening on http://127.0.0.1:" + gameServer.getPort() + "/ (regist, verify, consume)");
		return gameServer;
	}

	private PurchaseGameServer(int port, String key) throws IOException
	{
		this.key = key;
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		this.server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	/** Test hook: price answered as Etc01.amount for a product on the "cayenne" store (default 1000). */
	public synchronized void setPrice(String productId, int amount)
	{
		prices.put(productId, amount);
	}

	/** Test hook: the next answer to request ("regist"/"verify"/"consume") carries resCode (for verify inside RavenBillingData). */
	public synchronized void failNext(String request, int resCode)
	{
		failNext.put(checkName(request), resCode);
	}

	/** Test hook: the next answer to request carries a transactionId other than the one asked (asked + "9"). */
	public synchronized void answerOtherTransactionNext(String request)
	{
		otherTransactionNext.add(checkName(request));
	}

	/** The access token handed out for the "cayenne" (Etc01.strMac) and "fet" (Etc01.token) stores: hex HMAC-SHA256 of "transactionId|itemId" under the key. */
	public static String accessTokenFor(String key, String transactionId, String itemId)
	{
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			byte[] digest = mac.doFinal((transactionId + "|" + itemId).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String checkName(String request)
	{
		if (!REQUEST_NAMES.contains(request)) throw new IllegalArgumentException("unknown request: " + request);
		return request;
	}

	private synchronized int takeResCode(String request)
	{
		Integer resCode = failNext.remove(request);
		return resCode == null ? 0 : resCode;
	}

	private synchronized String answeredTransaction(String request, String asked)
	{
		return otherTransactionNext.remove(request) ? asked + "9" : asked;
	}

	private synchronized int priceOf(String productId)
	{
		Integer price = prices.get(productId);
		return price == null ? DEFAULT_PRICE : price;
	}

	private void serve(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		String plain = null;
		try {
			if (!REQUEST_NAMES.contains(name)) {
				respond(exchange, 404, "not found: " + path);
				log(path + " -> 404");
				return;
			}
			if (!"POST".equals(exchange.getRequestMethod())) {
				respond(exchange, 405, "POST only");
				log(name + " " + exchange.getRequestMethod() + " -> 405");
				return;
			}
			NetworkConnector cipher = new NetworkConnector(
					new NetworkEnvironment("http://127.0.0.1:" + getPort() + path), key);
			String param1 = formField(readBody(exchange), "param1");
			if (param1 == null) throw new IllegalArgumentException("no param1");
			plain = key == null ? param1 : cipher.decrypt(param1);
			requests.add(name + " " + plain);

			JSONObject asked = new JSONObject(plain);
			JSONObject answer;
			if (name.equals("regist")) answer = regist(asked);
			else if (name.equals("verify")) answer = verify(asked);
			else answer = consume(asked);

			respond(exchange, 200, key == null ? answer.toString() : cipher.encrypt(answer.toString()));
			log(name + " " + shorten(plain) + " -> " + shorten(answer.toString()));
		} catch (Exception e) {
			respond(exchange, 400, "bad request: " + e);
			log(name + " " + shorten(String.valueOf(plain)) + " -> 400 " + e);
		}
	}

	private JSONObject regist(JSONObject asked) throws JSONException
	{
		String itemId = asked.optString("ItemId", null);
		String storeType = asked.optString("StoreType", "");
		String transactionId = answeredTransaction("regist", String.valueOf(lastTransactionId.incrementAndGet()));

		JSONObject answer = new JSONObject();
		answer.put("resCode", takeResCode("regist"));
		answer.put("transactionId", transactionId);
		answer.put("productId", itemId);
		if (storeType.equals("cayenne")) {
			JSONObject etc = new JSONObject();
			etc.put("amount", String.valueOf(priceOf(itemId)));
			etc.put("strMac", accessTokenFor(key, transactionId, itemId));
			answer.put("Etc01", etc);
		} else if (storeType.equals("fet")) {
			JSONObject etc = new JSONObject();
			etc.put("token", accessTokenFor(key, transactionId, itemId));
			answer.put("Etc01", etc);
		}
		return answer;
	}

	private JSONObject verify(JSONObject asked) throws JSONException
	{
		JSONObject purchase = asked.getJSONArray("Purchases").getJSONObject(0);
		String transactionId = answeredTransaction("verify", String.valueOf(purchase.get("transactionId")));

		JSONObject billing = new JSONObject();
		billing.put("resCode", takeResCode("verify"));
		billing.put("results", new JSONArray().put(result(transactionId)));

		JSONObject answer = new JSONObject();
		answer.put("RavenBillingData", billing);
		answer.put("GameData", asked.opt("GameData"));
		return answer;
	}

	private JSONObject consume(JSONObject asked) throws JSONException
	{
		JSONObject first = asked.getJSONArray("transactionIds").getJSONObject(0);
		String transactionId = answeredTransaction("consume", String.valueOf(first.get("transactionId")));

		JSONObject answer = new JSONObject();
		answer.put("resCode", takeResCode("consume"));
		answer.put("results", new JSONArray().put(result(transactionId)));
		return answer;
	}

	private static JSONObject result(String transactionId) throws JSONException
	{
		JSONObject result = new JSONObject();
		result.put("result", 0);
		result.put("transactionId", transactionId);
		return result;
	}

	private static String readBody(HttpExchange exchange) throws IOException
	{
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static String formField(String body, String field) throws IOException
	{
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			if (name.equals(field)) return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
		}
		return null;
	}

	private static void respond(HttpExchange exchange, int status, String body) throws IOException
	{
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String shorten(String text)
	{
		return text.length() <= 200 ? text : text.substring(0, 197) + "...";
	}

	private static void log(String line)
	{
		System.out.println("gameserver: " + line);
	}
}
