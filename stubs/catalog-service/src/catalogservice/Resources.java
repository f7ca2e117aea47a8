package catalogservice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * What the catalog stand-in serves besides the SOAP calls: pictures (plain generated PNGs), the HTML pages of the data
 * set (data/pages.json) for the web viewers and the site notice, PDFs, and the analytics events and push messages the
 * app posts, kept for the tests.
 */
public final class Resources
{
	static final class Reply
	{
		final int status;
		final String contentType;
		final byte[] body;

		Reply(int status, String contentType, byte[] body)
		{
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}
	}

	/** Posted analytics events and push messages, as JSON text, in order; those of the running service only. */
	public static final List<String> analytics = Collections.synchronizedList(new ArrayList<String>());
	public static final List<String> pushes = Collections.synchronizedList(new ArrayList<String>());
	static CatalogService current;

	/** The reply for a non-SOAP request, or null for a SOAP call. */
	static Object serve(CatalogService service, HttpExchange exchange, byte[] body)
	{
		synchronized (analytics)
		{
			if (current != service)
			{
				current = service;
				analytics.clear();
				pushes.clear();
			}
		}
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (method.equals("POST") && path.endsWith("/tma"))
		{
			analytics.add(new String(body, StandardCharsets.UTF_8));
			return new Reply(200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
		}
		if (method.equals("POST") && path.endsWith("/push"))
		{
			pushes.add(new String(body, StandardCharsets.UTF_8));
			return new Reply(200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
		}
		if (method.equals("POST"))
			return null;
		if (name.equals("passwort"))
			return StartFunctions.forgotPassword(service, exchange.getRequestURI().getQuery());
		Reply reply = get(service, path, name);
		// a HEAD request gets the status and type of the GET, without the body
		return method.equals("HEAD") ? new Reply(reply.status, reply.contentType, new byte[0]) : reply;
	}

	static Reply get(CatalogService service, String path, String name)
	{
		String lower = name.toLowerCase();
		if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".gif"))
			return new Reply(200, "image/png", png(name.hashCode(), 64, 64));
		if (path.startsWith("/html/"))
			return page(service, path.substring("/html/".length()));
		if (lower.endsWith(".pdf"))
			return new Reply(200, "application/pdf", pdf(name));
		return notFound(path);
	}

	/** A page of the data set by its name (a folder in the name as "impressum.bin/android_en.htm"), else 404. */
	static Reply page(CatalogService service, String name)
	{
		for (JsonElement e : service.data.list("pages", "Pages"))
		{
			JsonObject page = e.getAsJsonObject();
			if (page.get("Name").getAsString().equals(name))
			{
				String title = page.get("Title").getAsString();
				return new Reply(200, "text/html; charset=utf-8", ("<html><head><title>" + title + "</title></head><body><h1>" + title
						+ "</h1><p>" + name + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
			}
		}
		return notFound("/html/" + name);
	}

	static Reply notFound(String path)
	{
		return new Reply(404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
	}

	/** A solid PNG whose colour follows the seed, so that different pictures look different. */
	static byte[] png(int seed, int width, int height)
	{
		byte[] rgb = { (byte) (seed >> 16), (byte) (seed >> 8), (byte) seed };
		byte[] raw = new byte[height * (1 + width * 3)];
		for (int y = 0, i = 0; y < height; y++)
		{
			raw[i++] = 0;
			for (int x = 0; x < width; x++)
			{
				raw[i++] = rgb[0];
				raw[i++] = rgb[1];
				raw[i++] = rgb[2];
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (!deflater.finished())
			z.write(buffer, 0, deflater.deflate(buffer));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, 0, 8);
		chunk(out, "IHDR", new byte[] { 0, 0, (byte) (width >> 8), (byte) width, 0, 0, (byte) (height >> 8), (byte) height, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data)
	{
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		writeInt(out, data.length);
		out.write(t, 0, 4);
		out.write(data, 0, data.length);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	static void writeInt(ByteArrayOutputStream out, int v)
	{
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}

	/** A one-page PDF that shows the document's name. */
	static byte[] pdf(String title)
	{
		String text = title.replace("(", "").replace(")", "").replace("\\", "");
		String content = "BT /F1 18 Tf 50 750 Td (" + text + ") Tj ET";
		String[] objects = {
				"<< /Type /Catalog /Pages 2 0 R >>",
				"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		int[] offsets = new int[objects.length];
		for (int i = 0; i < objects.length; i++)
		{
			offsets[i] = pdf.length();
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int xref = pdf.length();
		pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
		for (int offset : offsets)
			pdf.append(String.format("%010d 00000 n \n", offset));
		pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.US_ASCII);
	}
}
