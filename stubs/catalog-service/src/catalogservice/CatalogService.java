package catalogservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the trader's catalog web service, which cannot be had here. A small HTTP server on 127.0.0.1 that
 * reads the SOAP "ExecuteJSON" envelope both of the app's request layers send (a JSON head with "Function" and
 * "Sid", JSON data), dispatches on the Function and answers Code, Message and Data computed from the data set in
 * stubs/catalog-service/data. Sessions are real: the login function hands out a session id, any other id is
 * answered with "session invalid". Started in-process by the tests and by the start command.
 */
public final class CatalogService
{
	/** Error codes of the service, as the app's EError reads them. */
	public static final int SESSION_INVALID = -997002;

	/** A failed call: answered with its code and message instead of data. */
	public static final class Fault extends Exception
	{
		final int code;

		public Fault(int code, String message)
		{
			super(message);
			this.code = code;
		}
	}

	/** One call as it came in. */
	public static final class Call
	{
		public final String function;
		public final String sid;
		public final JsonObject data;
		/** The service's own address as the caller reached it (e.g. http://localhost:8089), for picture URLs. */
		public final String base;
		public Session session;

		Call(String function, String sid, JsonObject data, String base)
		{
			this.function = function;
			this.sid = sid;
			this.data = data;
			this.base = base;
		}

		public String string(String key)
		{
			JsonElement e = data.get(key);
			return e == null || e.isJsonNull() ? null : e.getAsString();
		}

		public Long number(String key)
		{
			String s = string(key);
			return s == null || s.isEmpty() ? null : Long.valueOf(s);
		}
	}

	/** A logged-in user's session. */
	public static final class Session
	{
		public final String id = UUID.randomUUID().toString();
		public final JsonObject user;
		public final String debtorId;
		/** What the session's calls keep (basket, chosen customer, ...), by name. */
		public final Map<String, Object> state = new ConcurrentHashMap<>();
		long lastUsed = System.currentTimeMillis();

		Session(JsonObject user, String debtorId)
		{
			this.user = user;
			this.debtorId = debtorId;
		}
	}

	/** A session unused for this long is expired, as the service does. */
	public static long SESSION_TIMEOUT_MS = 30 * 60 * 1000L;

	public interface Function
	{
		Object call(Call call) throws Fault;
	}

	final HttpServer server;
	final DataSet data;
	final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	final Map<String, Session> sessions = new ConcurrentHashMap<>();
	final Map<String, Function> functions = new HashMap<>();
	/**
	 * How a function's payload is answered: V4 as it is; LEGACY wrapped as {"Data": payload}, the way the legacy
	 * request layer reads it; BOTH (a function name both layers send) as the payload's members plus "Data": payload.
	 */
	enum Shape { V4, LEGACY, BOTH }
	final Map<String, Shape> shapes = new HashMap<>();
	/** Every Function called, in order, for the tests to read; with its data in {@link #requests}. */
	public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	public final List<Call> requests = Collections.synchronizedList(new ArrayList<Call>());
	/** What the functions keep over calls and sessions (orders, stock taken), by name; the tests may read it. */
	public final Map<String, Object> state = new ConcurrentHashMap<>();

	private CatalogService(int port, DataSet data) throws IOException
	{
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		Functions.register(this);
	}

	/** Starts the service on the port of the given service URL (the app's s_service_url setting). */
	public static CatalogService start(String serviceUrl, String dataFolder) throws IOException
	{
		CatalogService service = new CatalogService(URI.create(serviceUrl).getPort(), DataSet.load(dataFolder));
		service.server.start();
		return service;
	}

	public void stop()
	{
		server.stop(0);
	}

	void add(String function, boolean legacy, Function f)
	{
		add(function, legacy ? Shape.LEGACY : Shape.V4, f);
	}

	void add(String function, Shape shape, Function f)
	{
		functions.put(function, f);
		shapes.put(function, shape);
	}

	/** Makes a session invalid, as the service does when it expires one. */
	public void expireSessions()
	{
		sessions.clear();
	}

	Session newSession(JsonObject user, String debtorId)
	{
		Session s = new Session(user, debtorId);
		sessions.put(s.id, s);
		return s;
	}

	void handle(HttpExchange exchange) throws IOException
	{
		byte[] body;
		try (InputStream in = exchange.getRequestBody())
		{
			body = readAll(in);
		}
		String reply;
		int status = 200;
		String contentType = "text/xml; charset=utf-8";
		try
		{
			Object answer = Resources.serve(this, exchange, body);
			if (answer instanceof Resources.Reply)
			{
				Resources.Reply r = (Resources.Reply) answer;
				send(exchange, r.status, r.contentType, r.body);
				return;
			}
			String host = exchange.getRequestHeaders().getFirst("Host");
			reply = execute(body, "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort()));
		}
		catch (Exception e)
		{
			status = 500;
			reply = String.valueOf(e);
			contentType = "text/plain; charset=utf-8";
		}
		send(exchange, status, contentType, reply.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	String execute(byte[] envelope, String base) throws Exception
	{
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(envelope));
		JsonObject head = JsonParser.parseString(text(doc, "head")).getAsJsonObject();
		String dataText = text(doc, "data");
		JsonObject data = dataText.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(dataText).getAsJsonObject();
		String function = head.has("Function") ? head.get("Function").getAsString() : "";
		String sid = head.has("Sid") && !head.get("Sid").isJsonNull() ? head.get("Sid").getAsString() : null;
		calls.add(function);

		Call call = new Call(function, sid, data, base);
		requests.add(call);
		call.session = sid == null ? null : sessions.get(sid);
		if (call.session != null)
		{
			long now = System.currentTimeMillis();
			if (now - call.session.lastUsed > SESSION_TIMEOUT_MS)
			{
				sessions.remove(sid);
				call.session = null;
			}
			else
				call.session.lastUsed = now;
		}
		Function target = functions.get(function);
		try
		{
			if (target == null)
				throw new Fault(-1, "Unknown function " + function);
			Object result = target.call(call);
			JsonElement payload = gson.toJsonTree(result);
			Shape shape = shapes.get(function);
			if (shape != Shape.V4)
			{
				JsonObject w = shape == Shape.BOTH && payload.isJsonObject() ? payload.getAsJsonObject().deepCopy() : new JsonObject();
				w.add("Data", payload);
				payload = w;
			}
			return envelope(0, "", gson.toJson(payload));
		}
		catch (Fault fault)
		{
			return envelope(fault.code, fault.getMessage(), "");
		}
	}

	static String text(Document doc, String localName)
	{
		NodeList nodes = doc.getElementsByTagNameNS("*", localName);
		if (nodes.getLength() == 0)
			nodes = doc.getElementsByTagName(localName);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}

	static String envelope(int code, String message, String data)
	{
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
				+ "<ExecuteJSONResponse xmlns=\"http://tempuri.org/\">"
				+ "<ExecuteJSONResult xmlns:a=\"http://schemas.datacontract.org/2004/07/WebServiceV4.GetBack\">"
				+ "<a:Code>" + code + "</a:Code><a:LogId>0</a:LogId>"
				+ "<a:Message>" + escape(message) + "</a:Message>"
				+ "<a:Data>" + escape(data) + "</a:Data>"
				+ "</ExecuteJSONResult></ExecuteJSONResponse></s:Body></s:Envelope>";
	}

	static String escape(String s)
	{
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static byte[] readAll(InputStream in) throws IOException
	{
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}
}
