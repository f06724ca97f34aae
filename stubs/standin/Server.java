/*
 * Stand-in for the outside servers the code names, not the real services:
 * one small HTTP (port 80) and HTTPS (port 443) server on this machine that answers for the Nelligan
 * catalogue, the city's hours service and the cover images. Every page is computed from the data set
 * in stubs/standin/data and from the request. The code reaches it through the settings
 * -Djdk.net.hosts.file=target/standin/hosts and -Djavax.net.ssl.trustStore=target/standin/standin.p12,
 * whose files the build writes. Other ports, data or keystore: standin.http, standin.https,
 * standin.data, standin.keystore.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server implements HttpHandler {

	static final String HOST = "http://nelligan.ville.montreal.qc.ca";
	static boolean started;

	final Catalogue cat;
	final Map<String, Catalogue.Block> sessions = new HashMap<String, Catalogue.Block>();

	Server(Catalogue cat) {
		this.cat = cat;
	}

	/** Starts the stand-in once in this JVM; a port already taken (by a stand-in started before) is left to it. */
	public static synchronized void start() {
		if (!started) {
			started = true;
			System.setProperty("java.awt.headless", "true");
			try {
				Server s = new Server(new Catalogue(new File(System.getProperty("standin.data", "stubs/standin/data"))));
				s.listen(Integer.getInteger("standin.http", 80), false);
				s.listen(Integer.getInteger("standin.https", 443), true);
			} catch (IOException | GeneralSecurityException e) {
				throw new IllegalStateException("standin: " + e, e);
			}
		}
	}

	/** Runs the stand-in alone until it is stopped. */
	public static void main(String[] args) {
		start();
		System.out.println("Stand-in running");
	}

	void listen(int port, boolean secure) throws IOException, GeneralSecurityException {
		InetSocketAddress at = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
		HttpServer h;
		try {
			h = secure ? HttpsServer.create(at, 0) : HttpServer.create(at, 0);
		} catch (BindException e) {
			System.err.println("standin: port " + port + " not taken (" + e.getMessage() + "), left to the server there");
			return;
		}
		if (secure) {
			char[] pw = System.getProperty("standin.storepass", "standin").toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin/standin.p12"))) {
				ks.load(in, pw);
			}
			KeyManagerFactory k = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
			k.init(ks, pw);
			// Robolectric puts Conscrypt first among the providers, under which the JDK's TLS can't set
			// itself up: its engine is made once here, before that, or Conscrypt's is used.
			SSLContext c = SSLContext.getInstance("TLS", Security.getProvider("Conscrypt") != null ? "Conscrypt" : "SunJSSE");
			c.init(k.getKeyManagers(), null, null);
			c.createSSLEngine();
			((HttpsServer) h).setHttpsConfigurator(new HttpsConfigurator(c));
		}
		h.createContext("/", this);
		h.start();
	}

	static String decode(String s, Charset cs) {
		return URLDecoder.decode(s, cs);
	}

	static void params(Map<String, String> into, String s, Charset cs) {
		for (String kv : s == null || s.startsWith("/") ? new String[0] : s.split("&")) {
			int i = kv.indexOf('=');
			if (!kv.isEmpty()) {
				into.putIfAbsent(decode(i < 0 ? kv : kv.substring(0, i), cs), i < 0 ? "" : decode(kv.substring(i + 1), cs));
			}
		}
	}

	@Override
	public void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getRawPath(), query = x.getRequestURI().getRawQuery(), uri = path + "?" + query;
		String type = x.getRequestHeaders().getFirst("Content-Type"), ctype = "text/html; charset=UTF-8";
		Map<String, String> form = new LinkedHashMap<String, String>();
		params(form, query, StandardCharsets.UTF_8);
		params(form, new String(x.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1),
				type != null && type.toLowerCase().contains("utf-8") ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1);
		Matcher m = Pattern.compile("III_SESSION_ID=([\\w-]+)").matcher("" + x.getRequestHeaders().getFirst("Cookie"));
		boolean post = x.getRequestMethod().equals("POST");
		int code = 200;
		Object body = null;
		synchronized (this) {
			Catalogue.Block p = m.find() ? sessions.get(m.group(1)) : null;
			Catalogue.Rec r = (m = Pattern.compile("(?:request|holdings)~(b\\d+)|^/record=(b\\d+)~S58\\*frc\\?").matcher(uri)).find()
					? cat.recs.get(m.group(1) != null ? m.group(1) : m.group(2)) : null;
			if ((m = Pattern.compile("^/numerisation/couvertures/(?:face/(\\d+X?)c|dos/(\\d+X?)d)\\.jpg$").matcher(path)).find()) {
				body = cover(m.group(1) != null ? m.group(1) : m.group(2), m.group(1) != null);
				ctype = "image/png";
			} else if (path.equals("/pls/portal/ubst.lieu_wqp.get_coord_horaire")) {
				body = hours(form.get("p_langue"), "" + form.get("p_id"));
				ctype = "application/json; charset=UTF-8";
			} else if ((m = Pattern.compile("^/nouveautes/s(\\d+)(fr|en)([aj])(\\d*)\\.html$").matcher(path)).find()) {
				body = nouveautes(m.group(1), m.group(2).equals("en"), m.group(3), m.group(4).isEmpty() ? 1 : Integer.parseInt(m.group(4)));
			} else if ((m = Pattern.compile("^/patroninfo[^/]*/(\\d+)/(top|items|holds)$").matcher(path)).find()) {
				// The patron's pages are shown only to the session that logged in as that patron.
				body = p == null || !p.get("id").equals(m.group(1)) ? Catalogue.login(false)
						: m.group(2).equals("holds") ? (post ? cat.updateHolds(p, form) : cat.holds(p))
						: post && form.containsKey("renewsome") ? cat.renew(p, form) : cat.items(p, Set.of(), Set.of());
			} else if (path.matches("^/patroninfo[^/]*/?$")) {
				// The login: a session cookie and a redirect to the patron's page, or the page with the error.
				p = post ? cat.patron(form.get("name"), form.get("code"), form.get("pin")) : null;
				body = Catalogue.login(post);
				if (p != null) {
					String id = UUID.randomUUID().toString();
					sessions.put(id, p);
					x.getResponseHeaders().add("Set-Cookie", "III_SESSION_ID=" + id + "; Path=/");
					x.getResponseHeaders().add("Location", "/patroninfo~S58*frc/" + p.get("id") + "/top");
					code = 302;
					body = Catalogue.page("Redirection", "Document déplacé.");
				}
			} else if (r != null) {
				body = uri.contains("request~") ? cat.request(r, form) : uri.contains("holdings~") ? cat.holdings(r) : cat.record(r);
			} else if (path.startsWith("/search") && !uri.contains("mylist") && !uri.matches(".*(request|holdings)~.*")) {
				body = cat.search(query, form);
			}
		}
		if (body == null) {
			code = 404;
			body = Catalogue.page("Introuvable", "Page introuvable.");
			ctype = "text/html; charset=UTF-8";
		}
		byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", ctype);
		x.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** A plain cover for a title of the data set: one colour an ISBN, darker on the back. */
	byte[] cover(String isbn, boolean face) throws IOException {
		for (Catalogue.Rec r : cat.recs.values()) {
			if (r.isbn().equals(isbn)) {
				BufferedImage im = new BufferedImage(80, 120, BufferedImage.TYPE_INT_RGB);
				for (int i = 0; i < 80 * 120; i++) {
					im.setRGB(i % 80, i / 80, Color.HSBtoRGB((isbn.hashCode() & 0xffff) / 65536f, 0.6f, face ? 0.85f : 0.4f));
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(im, "png", out);
				return out.toByteArray();
			}
		}
		return null;
	}

	/** The text of "fr / en" in the asked language. */
	static String lang(String s, boolean en) {
		String[] v = s.split(" / ");
		return en && v.length > 1 ? v[1] : v[0];
	}

	/** The hours service's JSON for a library: address with its map link, one or two periods, closures. */
	String hours(String langue, String id) {
		Catalogue.Block b = cat.lib("horaire", id);
		if (b == null) {
			return null;
		}
		boolean en = "en".equals(langue);
		Map<String, String> j = new LinkedHashMap<String, String>();
		j.put("contact", b.get("tel"));
		j.put("nom_site_web", en ? "Montréal libraries" : "Bibliothèques de Montréal");
		j.put("url_site_web", "http://ville.montreal.qc.ca/biblio");
		j.put("titre", en ? b.get("nom") + " Library" : "Bibliothèque " + b.get("nom"));
		j.put("image", "");
		j.put("legende", en ? "Opening hours" : "Heures d'ouverture");
		j.put("adresse", (b.get("cp").isEmpty() ? "" : "<a href='http://maps.google.ca/maps?q=" + b.get("cp").replace(' ', '+')
				+ "'>Google Maps</a>") + b.get("adresse") + "<br>Montréal (Québec)");
		j.put("code_postal", b.get("cp"));
		j.put("HTYPE", "B");
		// HREG is the first period, HETE the second (all empty when there is none); A adults, J youth,
		// days 1 (Sunday) to 7. The service sends the period titles with HTML entities.
		for (String per : new String[] { "1HREG", "2HETE" }) {
			String title = lang(b.get("p" + per.charAt(0)), en).chars()
					.mapToObj(c -> c < 128 ? "" + (char) c : "&#" + c + ";").reduce("", String::concat);
			for (String aj : new String[] { "a", "j" }) {
				j.put(per.substring(1) + aj.toUpperCase() + "DEBUT", title);
				String[] days = b.get(aj + per.charAt(0)).split(" ");
				for (int d = 1; d <= 7; d++) {
					String[] t = days.length < 7 ? new String[] { "", "" } : days[d - 1].split("-");
					j.put(per.substring(1) + aj.toUpperCase() + "J" + d, t.length < 2 ? (en ? "Closed" : "Fermé")
							: t[0].isEmpty() ? "" : en ? t[0] + ":00 to " + t[1] + ":00" : t[0] + " h à " + t[1] + " h");
				}
			}
		}
		j.put("HFERMCONGE", lang(b.get("ferme"), en));
		j.put("HFERMQUOT", "");
		StringBuilder s = new StringBuilder("{");
		for (Map.Entry<String, String> e : j.entrySet()) {
			s.append(s.length() > 1 ? ",\n\"" : "\n\"").append(e.getKey()).append("\":\"")
					.append(e.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		}
		return s.append("\n}\n").toString();
	}

	/** The new titles of a library for adults (a) or youth (j), 40 a page, labelled in the asked language. */
	String nouveautes(String id, boolean en, String cat2, int page) {
		Catalogue.Block b = cat.lib("nouveau", id);
		if (b == null) {
			return null;
		}
		List<Catalogue.Rec> list = new ArrayList<Catalogue.Rec>();
		for (Catalogue.Rec r : cat.recs.values()) {
			if (("," + r.f.get("nouveau") + ",").contains("," + id + ",") && r.f.get("public").equals(cat2)) {
				list.add(r);
			}
		}
		StringBuilder s = Catalogue.head(en ? "New titles" : "Nouveautés").append("<h1>").append(en ? "New titles - " : "Nouveautés - ")
				.append(b.get("nom")).append(" - ").append(cat2.equals("a") ? (en ? "Adults" : "Adultes") : (en ? "Youth" : "Jeunes"))
				.append("</h1>\n<table class=\"nouv\">\n");
		for (int i = (page - 1) * 40; i >= 0 && i < list.size() && i < page * 40; i++) {
			Catalogue.Rec r = list.get(i);
			s.append("<tr><td class=\"nouv-titre-ligne\"><a href=\"").append(HOST).append("/record=").append(r.id)
					.append("~S58*frc\"><img src=\"").append(HOST).append("/numerisation/couvertures/face/").append(r.isbn())
					.append("c.jpg\" style=\"width:80px\" alt=\"").append(r.f.get("titre").replace("\"", "&quot;"))
					.append("\" /></a><br />\n<span class=\"auteur\">").append(r.f.get("auteur"))
					.append("</span><br />\n<span class=\"nouv-editeur\">").append(r.f.get("editeur")).append("</span></td></tr>\n");
		}
		return s.append("</table>\n<p>Page ").append(page).append(en ? " of " : " de ").append(Math.max(1, (list.size() + 39) / 40))
				.append("</p>\n</body></html>\n").toString();
	}
}
