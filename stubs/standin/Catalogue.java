/*
 * Stand-in catalogue for the Nelligan server, not the real service: the records, patrons and
 * libraries of stubs/standin/data, and the pages computed from them, shaped to
 * what the project's parsers read. Loans, renewals and holds change in memory for the run.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Catalogue {

	/** A block of the data files: each key with its values in file order. */
	static class Block extends LinkedHashMap<String, List<String>> {
		String get(String key) {
			List<String> v = super.get(key);
			return v == null ? "" : v.get(0);
		}

		List<String> all(String key) {
			return getOrDefault(key, List.of());
		}
	}

	static class Rec {
		String id;
		Block f = new Block();
		Set<String> words = new HashSet<String>();

		String isbn() {
			return f.get("isbn").split(" ")[0];
		}

		String[] copy(int i) {
			return f.all("ex").get(i).split("\\s*\\|\\s*", -1);
		}
	}

	static class Loan {
		Rec rec;
		int copy, renewals;
		LocalDate due;
	}

	static class Hold {
		Block patron;
		Rec rec;
		String loc, until;
	}

	final Map<String, Rec> recs = new LinkedHashMap<String, Rec>();
	final List<Block> patrons, libs;
	final Map<Block, List<Loan>> loans = new LinkedHashMap<Block, List<Loan>>();
	final List<Hold> holds = new ArrayList<Hold>();

	Catalogue(File dir) throws IOException {
		for (Block b : blocks(new File(dir, "catalogue.txt"))) {
			int n = b.containsKey("serie") ? Integer.parseInt(b.get("serie")) : 1;
			for (int k = 1; k <= n; k++) {
				Rec r = new Rec();
				for (Map.Entry<String, List<String>> e : b.entrySet()) {
					for (String s : e.getValue()) {
						r.f.computeIfAbsent(e.getKey(), x -> new ArrayList<String>()).add(s = s.replace("{n}", "" + k));
						if (e.getKey().matches("titre|auteur|editeur|collection|note|resume|depouillement|original|autre|sujet|subject")) {
							r.words.addAll(Arrays.asList(norm(s).split(" ")));
						}
					}
				}
				r.id = "b" + (Long.parseLong(b.get("id").substring(1)) + k - 1);
				if (!r.isbn().isEmpty()) {
					r.f.put("isbn", List.of("" + (Long.parseLong(r.isbn()) + k - 1)));
				}
				recs.put(r.id, r);
			}
		}
		libs = blocks(new File(dir, "bibliotheques.txt"));
		patrons = blocks(new File(dir, "abonnes.txt"));
		for (Block p : patrons) {
			loans.put(p, new ArrayList<Loan>());
			for (String s : p.all("pret")) {
				String[] v = s.split("\\s*\\|\\s*");
				Loan l = new Loan();
				l.rec = recs.get(v[0]);
				l.copy = Integer.parseInt(v[1]) - 1;
				l.due = LocalDate.parse(v[2]);
				l.renewals = Integer.parseInt(v[3]);
				loans.get(p).add(l);
			}
			for (String s : p.all("res")) {
				String[] v = s.split("\\s*\\|\\s*");
				hold(p, recs.get(v[0]), v[1], v[2]);
			}
		}
	}

	static List<Block> blocks(File f) throws IOException {
		List<Block> out = new ArrayList<Block>();
		Block b = null;
		for (String l : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
			int i = l.indexOf(": ");
			if (l.startsWith("#")) {
				continue;
			} else if (i < 0) {
				b = null;
			} else {
				if (b == null) {
					out.add(b = new Block());
				}
				b.computeIfAbsent(l.substring(0, i), k -> new ArrayList<String>()).add(l.substring(i + 2).trim());
			}
		}
		return out;
	}

	/** Lower case, accents and punctuation out: the form searches and names are compared in. */
	static String norm(String s) {
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase()
				.replaceAll("[^a-z0-9]+", " ").trim();
	}

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	Block lib(String key, String value) {
		for (Block b : libs) {
			if (b.get(key).equals(value.trim())) {
				return b;
			}
		}
		return null;
	}

	String libName(String loc) {
		Block b = lib("loc", loc);
		return b == null ? loc.trim() : b.get("nom");
	}

	Block patron(String nom, String carte, String nip) {
		for (Block p : patrons) {
			if (nom != null && norm(nom).equals(norm(p.get("nom"))) && p.get("carte").equals(carte) && p.get("nip").equals(nip)) {
				return p;
			}
		}
		return null;
	}

	void hold(Block p, Rec r, String loc, String until) {
		Hold h = new Hold();
		h.patron = p;
		h.rec = r;
		h.loc = loc.trim();
		h.until = until;
		holds.add(h);
	}

	List<Hold> holds(Block p, Rec r) {
		List<Hold> out = new ArrayList<Hold>();
		for (Hold h : holds) {
			if ((p == null || h.patron == p) && (r == null || h.rec == r)) {
				out.add(h);
			}
		}
		return out;
	}

	static String itemId(Rec r, int copy) {
		return "i" + r.id.substring(1) + (copy + 1);
	}

	/** A copy on loan shows its due date; the others the status of the data set. */
	String status(Rec r, int copy) {
		for (List<Loan> ls : loans.values()) {
			for (Loan l : ls) {
				if (l.rec == r && l.copy == copy) {
					return "RETOUR LE " + l.due;
				}
			}
		}
		return r.copy(copy)[2];
	}

	// ---------------------------------------------------------------- catalogue pages

	static StringBuilder head(String title) {
		return new StringBuilder("<!DOCTYPE html>\n<html><head><meta http-equiv=\"Content-Type\" "
				+ "content=\"text/html; charset=UTF-8\"><title>Catalogue Nelligan - " + title + "</title></head>\n<body>\n");
	}

	static String page(String title, String text) {
		return head(title).append("<p>").append(text).append("</p>\n</body></html>\n").toString();
	}

	static String a(String url, String text) {
		return "<a href=\"" + url + "\">" + text + "</a>";
	}

	/** A search and its result set, in the server's links: t is Y (keywords) or a (author). */
	static String base(char t, String term, int total, int start) {
		String e = enc(term);
		return "/search~S58*frc?/" + t + e + "&searchscope=58&SORT=D/" + t + e + "&searchscope=58&SORT=D&extended=0&SUBKEY="
				+ e + "/" + start + "%2C" + total + "%2C" + total + "%2CB/";
	}

	List<Rec> keyword(String term) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec r : recs.values()) {
			if (!norm(term).isEmpty() && r.words.containsAll(Arrays.asList(norm(term).split(" ")))) {
				out.add(r);
			}
		}
		return out;
	}

	List<Rec> byAuthor(String heading) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec r : recs.values()) {
			if (!heading.isEmpty() && norm(r.f.get("auteur")).equals(norm(heading))) {
				out.add(r);
			}
		}
		return out;
	}

	static final Pattern FRAME = Pattern.compile("frameset.*&(\\d+)%2C"), START = Pattern.compile("/(\\d+)%2C\\d+%2C\\d+%2CB/");

	/** A search: the form's query (searchtype, searcharg) or a link of a result page (the "?/" form). */
	String search(String query, Map<String, String> form) {
		if (query != null && query.startsWith("/")) {
			String seg = query.substring(1).split("/")[0];
			char t = seg.charAt(0);
			String term = Server.decode(seg.substring(1).split("&")[0], StandardCharsets.UTF_8);
			List<Rec> res = t == 'a' ? byAuthor(term) : keyword(term);
			Matcher m = FRAME.matcher(query);
			if (m.find()) {
				int i = Integer.parseInt(m.group(1));
				return i >= 1 && i <= res.size() ? record(res.get(i - 1)) : results(t, term, List.of(), 1);
			}
			m = START.matcher(query);
			return results(t, term, res, m.find() ? Integer.parseInt(m.group(1)) : 1);
		}
		String arg = form.getOrDefault("searcharg", "");
		if (!"a".equalsIgnoreCase(form.get("searchtype"))) {
			return results('Y', arg, keyword(arg), 1);
		}
		// Author: the headings that begin with the argument, or the one it names exactly.
		Map<String, Integer> heads = new LinkedHashMap<String, Integer>();
		for (Rec r : recs.values()) {
			String h = r.f.get("auteur");
			if (!h.isEmpty() && norm(h).startsWith(norm(arg))) {
				heads.merge(h, 1, Integer::sum);
			}
		}
		for (String h : heads.keySet()) {
			if (norm(h).equals(norm(arg))) {
				heads.keySet().retainAll(List.of(h));
				break;
			}
		}
		if (heads.size() == 1) {
			String h = heads.keySet().iterator().next();
			return results('a', h, byAuthor(h), 1);
		}
		StringBuilder s = head("Auteurs").append(heads.isEmpty() ? "<p>AUCUNE CORRESPONDANCE TROUVÉE.</p>\n" : "")
				.append("<table class=\"browseScreen\">\n");
		for (Map.Entry<String, Integer> h : heads.entrySet()) {
			s.append("<tr><td class=\"browseEntryData\">").append(a(base('a', h.getKey(), h.getValue(), 1)
					+ "exact", h.getKey())).append("</td><td class=\"browseEntryEntries\">").append(h.getValue()).append("</td></tr>\n");
		}
		return s.append("</table>\n</body></html>\n").toString();
	}

	/** No match, the record itself, or a list of ten a page with its pager. */
	String results(char t, String term, List<Rec> res, int start) {
		if (res.size() < 2) {
			return res.isEmpty() ? page("Recherche", "AUCUNE CORRESPONDANCE TROUVÉE pour « " + term + " ».") : record(res.get(0));
		}
		int per = 10, total = res.size(), pages = (total + per - 1) / per;
		int page = (Math.max(1, Math.min(start, total)) - 1) / per + 1, first = (page - 1) * per + 1;
		StringBuilder s = head("Résultats").append("<p>").append(total).append(" résultats trouvés.</p>\n")
				.append("<table class=\"browseScreen\">\n<!-- Ligne de titre de chacun des documents -->\n");
		for (int i = first; i < first + per && i <= total; i++) {
			Rec r = res.get(i - 1);
			s.append("<tr><td>").append(i)
					.append("\n<span class=\"briefcitTitle\">\n<!----- Lien sur le titre vers la notice complete ---->\n")
					.append(a(base(t, term, total, 1) + "frameset&FF=" + t + enc(term) + "&searchscope=58&SORT=D&" + i + "%2C" + i + "%2C",
							r.f.get("titre"))).append("\n</span>\n<span class=\"main-resume\"><b>").append(r.f.get("editeur"))
					.append("\n<!----- Nombre de page du document --->\n<br />").append(r.f.get("description"))
					.append("<br /></b></span>\n</td></tr>\n");
		}
		if (pages > 1) {
			s.append("<!-- BEGIN BOTTOM BROWSE PAGER -->\n<tr><td align=\"center\" class=\"browsePager\">Pages de résultats ");
			if (page > 1) {
				s.append(a(base(t, term, total, first - per) + "browse", "<img src=\"/screens/frc_prev.gif\" alt=\"Précédent\" />"));
			}
			for (int p = 1; p <= pages; p++) {
				s.append(p == page ? "<strong>" + p + "</strong>" : a(base(t, term, total, (p - 1) * per + 1) + "browse", "" + p)).append(' ');
			}
			if (page < pages) {
				s.append(a(base(t, term, total, first + per) + "browse", "<img src=\"/screens/frc_next.gif\" alt=\"Suivant\" />"));
			}
			s.append("</td></tr>\n<!-- END BOTTOM BROWSE PAGER -->\n");
		}
		return s.append("</table>\n</body></html>\n").toString();
	}

	/** One row of the record's tables; rows are left out when the record has no such field. */
	static void row(StringBuilder s, String label, String value) {
		if (!value.isEmpty()) {
			s.append("<tr><td valign=\"top\" width=\"20%\"  class=\"bibInfoLabel\">").append(label)
					.append("</td><td class=\"bibInfoData\">").append(value).append("</td></tr>\n");
		}
	}

	static void table(StringBuilder s, String label, List<String> values, boolean links) {
		if (!values.isEmpty()) {
			s.append("<table class=\"bibDetail\">\n");
			for (String v : values) {
				row(s, values.indexOf(v) == 0 ? label : "&nbsp;", links ? a(base('Y', v, 1, 1) + "browse", v) : v);
			}
			s.append("</table>\n");
		}
	}

	/** The record in the order the parser reads it; its copies inline, or behind a form of their own. */
	String record(Rec r) {
		Block f = r.f;
		String au = f.get("auteur"), co = f.get("collection");
		StringBuilder s = head(f.get("titre"))
				.append("<a href=\"/search~S58*frc\"><img src=\"/screens/mainmenu_frc.gif\" alt=\"Page principale du catalogue\" /></a>\n")
				.append(f.get("reserver").equals("non") ? "" : "<a href=\"/search~S58*frc?/request~" + r.id
						+ "\"><img src=\"/screens/request_frc.gif\" alt=\"Réserver\" /></a>\n")
				.append(a("/search~S58*frc?mylist&save=" + r.id + "&returnurl=%2Frecord%3D" + r.id, "Ajouter à ma liste"))
				.append("\n<!--------------------------- Affiche le nom de l'auteur, le titre et l'éditeur ---->\n<table class=\"bibDetail\">\n");
		row(s, "Titre", "<strong>" + f.get("titre") + "</strong>");
		row(s, "Auteur", au.isEmpty() ? "" : a("/search~S58*frc?/a" + enc(au) + "/a" + enc(norm(au)) + "/-3%2C-1%2C0%2CB/browse", au));
		row(s, "Éditeur", f.get("editeur"));
		row(s, "Collection", co.isEmpty() ? "" : a(base('Y', co, 1, 1) + "browse", co));
		row(s, "Langue", f.get("langue").equals("en") ? "Anglais" : "Français");
		for (String[] k : new String[][] { { "Description", "description" }, { "Note", "note" }, { "Résumé", "resume" },
				{ "ISBN", "isbn" }, { "Dépouillement", "depouillement" }, { "Titre original", "original" } }) {
			row(s, k[0], f.get(k[1]));
		}
		s.append("</table>\n");
		table(s, "Autre titre", f.all("autre"), false);
		table(s, "Sujet&nbsp;français", f.all("sujet"), true);
		table(s, "Sujet&nbsp;anglais", f.all("subject"), true);
		if (f.get("dispo").equals("page")) {
			s.append("<center><form method=\"post\" action=\"/search~S58*frc?/holdings~").append(r.id)
					.append("\"><input type=\"submit\" value=\"Voir les exemplaires\" /></form></center>\n");
		} else {
			copies(s, r, false);
		}
		return s.append("</body></html>\n").toString();
	}

	/** The copies, each row read field 1, !, C, then %; with radio, each gets the button that picks it. */
	StringBuilder copies(StringBuilder s, Rec r, boolean radio) {
		s.append("<table class=\"bibItems\">\n");
		for (int i = 0; i < r.f.all("ex").size(); i++) {
			String[] c = r.copy(i);
			s.append("<tr>")
					.append(radio ? "<td><input type=\"radio\" name=\"radio\" value=\"" + itemId(r, i) + "\" /></td>" : "")
					.append("<td><!-- field 1 -->").append(libName(c[0])).append("</td><td><!-- field ! -->").append(c[3])
					.append("</td><td><!-- field C -->").append(c[1]).append("</td><td><!-- field % -->\u00a0").append(status(r, i))
					.append("</td></tr>\n");
		}
		return s.append("</table>\n");
	}

	String holdings(Rec r) {
		return copies(head("Exemplaires").append("<h2>").append(r.f.get("titre")).append("</h2>\n"), r, false)
				.append("</body></html>\n").toString();
	}

	/** The hold form, posted with the patron's name, card and PIN, a pickup place and a date. */
	String request(Rec r, Map<String, String> form) {
		Block p = patron(form.get("name"), form.get("code"), form.get("pin"));
		String radio = form.get("radio"), text;
		if (!form.containsKey("code")) {
			text = "Veuillez entrer votre nom, votre numéro de carte et votre NIP pour réserver " + r.f.get("titre") + ".";
		} else if (p == null) {
			text = "Les informations fournies ne sont pas valides. Veuillez réessayer.";
		} else if (r.f.get("reserver").equals("non")) {
			text = "Aucune réservation n'est possible pour ce document.";
		} else if (!holds(p, r).isEmpty()) {
			text = "Votre demande a déjà été envoyée.";
		} else if (radio == null && r.f.get("reserver").equals("exemplaire")) {
			return copies(head("Réservation").append("<form method=\"post\">\n<p>Sélectionner un exemplaire:</p>\n"), r, true)
					.append("<input type=\"submit\" name=\"submit\" /></form>\n</body></html>\n").toString();
		} else {
			int i = r.f.all("ex").size();
			while (radio != null && --i >= 0 && !(itemId(r, i).equals(radio) && status(r, i).equals("DISPONIBLE"))) {
			}
			if (i < 0) {
				return page("Réservation", "Cet exemplaire ne peut pas être réservé.");
			}
			hold(p, r, form.getOrDefault("locx00", ""), form.getOrDefault("needby_Year", "") + "-"
					+ form.getOrDefault("needby_Month", "") + "-" + form.getOrDefault("needby_Day", ""));
			text = "Votre demande de réservation pour <strong>" + r.f.get("titre") + "</strong> a été effectuée avec succès.";
		}
		return page("Réservation", text);
	}

	// ---------------------------------------------------------------- patron pages

	static String login(boolean error) {
		return head("Dossier d'abonné").append(error ? "<p><span class=\"errormessage\">Message d'erreur : les informations "
				+ "fournies ne permettent pas de vous identifier.</span></p>\n" : "")
				.append("<form method=\"post\" action=\"/patroninfo*frc~S58/\">\nNom <input name=\"name\" /> Numéro de carte "
						+ "<input name=\"code\" /> NIP <input type=\"password\" name=\"pin\" />\n<input type=\"submit\" name=\"submit\" "
						+ "value=\"Soumettre\" /></form>\n</body></html>\n").toString();
	}

	/** The patron's page begins with the link to the PIN change: the app reads the patron's number there. */
	StringBuilder patronHead(Block p, String title) {
		String u = "/patroninfo~S58*frc/" + p.get("id") + "/";
		return head(title).append("<div class=\"patNameAddress\"><strong>").append(p.get("nom").toUpperCase())
				.append("</strong></div>\n").append(a(u + "newpin", "Modifier mon NIP")).append(" | ")
				.append(a(u + "items", loans.get(p).size() + " prêt(s)")).append(" | ")
				.append(a(u + "holds", holds(p, null).size() + " réservation(s)")).append("\n");
	}

	/** The loans by due date; renewed and refused name the loans of a renewal just asked for. */
	String items(Block p, Set<Loan> renewed, Set<Loan> refused) {
		StringBuilder s = patronHead(p, "Prêts").append("<form name=\"checkout_form\" method=\"post\" action=\"/patroninfo~S58*frc/")
				.append(p.get("id")).append("/items\">\n<table class=\"patFunc\">\n<tr><th colspan=\"5\"  "
						+ "class=\"patFuncTitle\">\n").append(loans.get(p).size()).append(" PRÊT(S)\n</th></tr>\n");
		List<Loan> ls = new ArrayList<Loan>(loans.get(p));
		ls.sort((x, y) -> x.due.compareTo(y.due));
		for (Loan l : ls) {
			String id = itemId(l.rec, l.copy);
			s.append("<tr><td><input type=\"checkbox\" name=\"renew").append(ls.indexOf(l))
					.append("\" id=\"renew").append(ls.indexOf(l)).append("\" value=\"").append(id).append("\" />\n</td><td class=\""
							+ "patFuncTitle\"><a href=\"/record=").append(l.rec.id).append("~S58*frc\"> ").append(l.rec.f.get("titre"))
					.append("</a></td>\n<td class=\"patFuncBarcode\"> 3277700").append(id.substring(1))
					.append(" </td>\n<td class=\"patFuncStatus\"> RETOUR LE ").append(l.due).append(renewed.contains(l) ? "  RENOUVELÉ"
							: refused.contains(l) ? "  RENOUVELLEMENT REFUSÉ : " + (l.renewals >= 2 ? "LIMITE ATTEINTE" : "DOCUMENT RÉSERVÉ")
							: l.renewals > 0 ? "  Renouvelé " + l.renewals + " fois" : "")
					.append(" </td>\n<td class=\"patFuncCallNo\"> ").append(l.rec.copy(l.copy)[1]).append(" </td></tr>\n");
		}
		return s.append("</table>\n<input type=\"submit\" name=\"renewsome\" value=\"OUI\" /></form>\n</body></html>\n").toString();
	}

	/** A renewal: three weeks more, unless the loan had two already or another patron holds the title. */
	String renew(Block p, Map<String, String> form) {
		Set<Loan> renewed = new HashSet<Loan>(), refused = new HashSet<Loan>();
		for (Loan l : loans.get(p)) {
			for (Map.Entry<String, String> e : form.entrySet()) {
				if (e.getKey().matches("renew\\d+") && e.getValue().equals(itemId(l.rec, l.copy))) {
					if (l.renewals < 2 && holds(p, l.rec).size() == holds(null, l.rec).size()) {
						l.renewals++;
						l.due = l.due.plusDays(21);
						renewed.add(l);
					} else {
						refused.add(l);
					}
				}
			}
		}
		return items(p, renewed, refused);
	}

	/** The holds, each with its place in the title's queue. */
	String holds(Block p) {
		List<Hold> mine = holds(p, null);
		StringBuilder s = patronHead(p, "Réservations");
		if (mine.isEmpty()) {
			return s.append("<p>Aucun document réservé.</p>\n</body></html>\n").toString();
		}
		s.append("<form name=\"hold_form\" method=\"post\" action=\"/patroninfo~S58*frc/").append(p.get("id"))
				.append("/holds\">\n<table class=\"patFunc\">\n<tr><th colspan=\"5\" class=\"patFuncTitle\">")
				.append(mine.size()).append(" RÉSERVATION(S)</th></tr>\n");
		for (Hold h : mine) {
			List<Hold> queue = holds(null, h.rec);
			String id = "cancel" + h.rec.id + "x00";
			s.append("<tr><td><input type=\"checkbox\" name=\"").append(id)
					.append("\" id=\"").append(id).append("\" /></td>\n<td class=\"patFuncTitle\"><a href=\"/record=").append(h.rec.id)
					.append("~S58*frc\"> ").append(h.rec.f.get("titre")).append("</a></td>\n<td class=\"patFuncStatus\"> ")
					.append(queue.indexOf(h) + 1).append(" de ").append(queue.size()).append(" </td>\n<td class=\"patFuncPickup\"> ")
					.append(libName(h.loc)).append(" </td>\n<td class=\"patFuncCancel\"> ").append(h.until).append(" </td></tr>\n");
		}
		return s.append("</table>\n<input type=\"submit\" name=\"requestUpdateHoldsSome\" value=\"Modifier\" /></form>\n"
				+ "</body></html>\n").toString();
	}

	/** The cancellation: a first post shows the holds it names and asks; the second one cancels them. */
	String updateHolds(Block p, Map<String, String> form) {
		List<Hold> named = holds(p, null);
		named.removeIf(h -> !form.containsKey("cancel" + h.rec.id + "x00"));
		if (form.containsKey("updateholdssome")) {
			holds.removeAll(named);
		} else if (form.containsKey("requestUpdateHoldsSome") && !named.isEmpty()) {
			StringBuilder s = patronHead(p, "Réservations").append("<form method=\"post\" action=\"/patroninfo~S58*frc/")
					.append(p.get("id")).append("/holds\">\n<p>Les réservations suivantes seront annulées ou mises à jour. Continuer?</p>\n<ul>\n");
			for (Hold h : named) {
				s.append("<li>").append(h.rec.f.get("titre")).append("<input type=\"hidden\" name=\"cancel").append(h.rec.id)
						.append("x00\" value=\"on\" /></li>\n");
			}
			return s.append("</ul>\n<input type=\"submit\" name=\"updateholdssome\" value=\"OUI\" /></form>\n</body></html>\n").toString();
		}
		return holds(p);
	}
}
