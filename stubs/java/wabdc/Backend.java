/*
 * Stand-in for the app's PHP backend, which cannot be had (see README). A small HTTP server that
 * answers the endpoints the app calls, from the books in stubs/data/books.txt and from accounts and
 * each user's progress kept in memory. It takes proxy-form and origin-form request lines, routes by
 * the last path segment, and reads the query leniently. Run it on its own with
 *   java stubs/java/wabdc/Backend.java PORT
 * and point the app's JVM at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 */
package wabdc;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

public class Backend {

	static class Line {
		final String sentence, trans;
		Line(String sentence, String trans) { this.sentence = sentence; this.trans = trans; }
	}

	static class Lesson {
		final String title;
		final List<Line> lines = new ArrayList<>();
		Lesson(String title) { this.title = title; }
	}

	static class Word {
		final String word, phonetic;
		final String[] meanings;
		Word(String word, String phonetic, String[] meanings) { this.word = word; this.phonetic = phonetic; this.meanings = meanings; }
	}

	static class Unit {
		final String name;
		final List<Word> words = new ArrayList<>();
		final List<Line> sentences = new ArrayList<>();
		final List<Lesson> lessons = new ArrayList<>();
		Unit(String name) { this.name = name; }
	}

	static class Book {
		final String id, code, title;
		final List<Unit> units = new ArrayList<>();
		Book(String id, String code, String title) { this.id = id; this.code = code; this.title = title; }

		int wordCount() { return units.stream().mapToInt(u -> u.words.size()).sum(); }

		Word word(String w) {
			for (Unit u : units) for (Word x : u.words) if (x.word.equals(w)) return x;
			return null;
		}
	}

	/** One user's state in one book. */
	static class Progress {
		int unit;
		final Set<String> learned = new LinkedHashSet<>();
		final Set<String> finished = new LinkedHashSet<>();
		final Set<String> wrong = new LinkedHashSet<>();
	}

	static class User {
		final String psw;
		String pending, current;
		final Map<String, Progress> books = new LinkedHashMap<>();
		User(String psw) { this.psw = psw; }
	}

	final Map<String, Book> books = new LinkedHashMap<>();
	final Map<String, User> users = new HashMap<>();
	final ServerSocket server;

	Backend(int port, String data) throws IOException {
		Book b = null;
		Unit u = null;
		Lesson l = null;
		for (String row : Files.readAllLines(Paths.get(data), StandardCharsets.UTF_8)) {
			if (row.isEmpty() || row.startsWith("#")) continue;
			String[] f = row.split("\\|", -1);
			switch (f[0]) {
			case "book": b = new Book(f[1], f[2], f[3]); books.put(b.id, b); break;
			case "unit": u = new Unit(f[1]); b.units.add(u); break;
			case "word": u.words.add(new Word(f[1], f[2], f[3].split(";"))); break;
			case "sentence": u.sentences.add(new Line(f[1], f[2])); break;
			case "lesson": l = new Lesson(f[1]); u.lessons.add(l); break;
			case "line": l.lines.add(new Line(f[1], f[2])); break;
			default: throw new IOException("bad data row: " + row);
			}
		}
		server = new ServerSocket(port);
	}

	public int port() { return server.getLocalPort(); }

	/** Starts a server on the given port (0: any free one) that serves from a background thread. */
	public static Backend start(int port) throws IOException {
		Backend b = new Backend(port, "stubs/data/books.txt");
		Thread t = new Thread(b::serve, "backend");
		t.setDaemon(true);
		t.start();
		return b;
	}

	public static void main(String[] args) throws IOException {
		Backend b = new Backend(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/data/books.txt");
		System.out.println("backend stand-in on port " + b.port());
		b.serve();
	}

	void serve() {
		while (true) {
			try {
				Socket s = server.accept();
				new Thread(() -> handle(s)).start();
			} catch (IOException e) {
				return;
			}
		}
	}

	void handle(Socket s) {
		try (Socket c = s) {
			BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
			String request = in.readLine();
			for (String h = in.readLine(); h != null && !h.isEmpty(); h = in.readLine()) { }
			if (request == null || request.indexOf(' ') < 0) return;
			// "GET target HTTP/1.1": the target runs to the last space, so raw text in it stays whole
			String target = request.substring(request.indexOf(' ') + 1, Math.max(request.indexOf(' ') + 1, request.lastIndexOf(' ')));
			int q = target.indexOf('?');
			String path = q < 0 ? target : target.substring(0, q);
			String endpoint = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
			String body;
			int status = 200;
			try {
				synchronized (this) {
					body = answer(endpoint, query(q < 0 ? "" : target.substring(q + 1)));
				}
			} catch (RuntimeException e) {
				status = 400;
				body = "error: " + e;
			}
			if (body == null) {
				status = 404;
				body = "no such endpoint: " + endpoint;
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			String type = body.startsWith("<html>") ? "text/html" : "text/plain";
			OutputStream out = c.getOutputStream();
			out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
					+ "; charset=utf-8\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n")
					.getBytes(StandardCharsets.UTF_8));
			out.write(bytes);
			out.flush();
		} catch (IOException e) {
			// the client went away
		}
	}

	/** Splits the query on & and the first =, decoding %XX where present and keeping all else raw. */
	static Map<String, String> query(String query) {
		Map<String, String> p = new HashMap<>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) p.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
		}
		return p;
	}

	static String decode(String v) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < v.length(); i++) {
			char ch = v.charAt(i);
			if (ch == '%' && i + 2 < v.length() && isHex(v.charAt(i + 1)) && isHex(v.charAt(i + 2))) {
				bytes.write(Integer.parseInt(v.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				bytes.writeBytes(String.valueOf(ch).getBytes(StandardCharsets.UTF_8));
			}
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	static boolean isHex(char ch) { return Character.digit(ch, 16) >= 0; }

	/** The answer to one request, or null for an endpoint the app never calls. */
	String answer(String endpoint, Map<String, String> p) {
		String name = p.get("user1");
		User user = users.get(name);
		Book guestBook = book(p.get("book1"));
		Book book = user != null && user.current != null ? books.get(user.current) : guestBook;
		// only the current book keeps progress: a book is started when it becomes current
		Progress progress = book == null ? null : user != null && book.id.equals(user.current) ? user.books.get(book.id) : new Progress();
		Unit unit = progress == null ? null : book.units.get(progress.unit);
		switch (endpoint) {
		case "reg1":
			if (users.containsKey(name)) return "reg1|1|" + name;
			users.put(name, new User(p.get("psw1")));
			return "reg1|0|" + name + "|" + p.get("psw1");
		case "log1":
			return user != null && user.psw.equals(p.get("psw1")) ? "log1|0|" + name + "|" + user.psw : "log1|1|" + name;
		case "startxs": {
			User picker = users.get(p.get("name"));
			if (guestBook != null && picker != null && picker.psw.equals(p.get("psw"))) {
				picker.pending = guestBook.id;
				return page(guestBook.title, Arrays.asList(guestBook.id + "|" + guestBook.code, "确认选择 " + guestBook.title));
			}
			return page("请选择课本", bookChoices(false));
		}
		case "startxs2":
			if (user == null || user.pending == null) return "startxs2|1";
			start(user, books.get(user.pending));
			user.pending = null;
			return "startxs2|0|" + user.current;
		case "guestxs":
			return page("请选择课本", bookChoices(true));
		case "starthm":
			return page(guestBook == null ? "我爱背单词" : "当前选择：" + guestBook.title, bookChoices(false));
		case "main2":
			if (user == null || user.current == null) return "main2|0";
			return String.join("|", "main2", book.title, unit.name, String.valueOf(progress.learned.size()),
					String.valueOf(book.wordCount()), String.valueOf(book.units.size()),
					progress.finished.isEmpty() ? "-" : String.join(",", progress.finished));
		case "mainunit":
			return units(book);
		case "mainrt2":
			if (book == null) return "mainrt2|0";
			Unit picked = unit(book, p.get("unitlab1"));
			if (picked != null) progress.unit = book.units.indexOf(picked);
			return "mainrt2|" + book.title + "|" + book.units.get(progress.unit).name;
		case "wabdc":
			return word(unit, p.get("num1"), progress);
		case "wasen":
			return sentences(book, p.get("words"));
		case "mainrt":
		case "mainrt1":
			progress.finished.add(unit.name);
			for (String w : p.getOrDefault("wrongword1", "").split("\\|\\|")) {
				if (!w.isEmpty()) progress.wrong.add(w);
			}
			if (endpoint.equals("mainrt1")) progress.unit = Math.min(progress.unit + 1, book.units.size() - 1);
			return endpoint + "|0";
		case "wasen1":
			return lesson(unit, p.get("num1"));
		case "wrword1": {
			StringJoiner rows = new StringJoiner(",", "[", "]");
			if (user != null) {
				user.books.forEach((id, pr) -> {
					for (String w : pr.wrong) {
						Word x = books.get(id).word(w);
						rows.add(json("aa", w, "bb", x == null ? "" : x.meanings[0], "cc", id));
					}
				});
			}
			return rows.toString();
		}
		case "wrword2": {
			StringJoiner rows = new StringJoiner(",", "[", "]");
			Progress pr = user == null || guestBook == null ? null : user.books.get(guestBook.id);
			if (pr != null) {
				for (String w : pr.wrong) {
					Word x = guestBook.word(w);
					if (x != null) rows.add(json("aa", w, "bb", x.phonetic, "cc", wordJson(x)));
				}
			}
			return rows.toString();
		}
		case "wahis": {
			StringJoiner rows = new StringJoiner(",", "[", "]");
			if (user != null) {
				user.books.forEach((id, pr) -> rows.add(json("dahao", id, "bookname", books.get(id).title,
						"dqshuliang", String.valueOf(pr.learned.size()), "qbshuliang", String.valueOf(books.get(id).wordCount()))));
			}
			return rows.toString();
		}
		case "wahis1": {
			Book chosen = books.get(p.get("dahao1"));
			if (user == null || chosen == null) return "wahis1|1";
			start(user, chosen);
			return "wahis1|0";
		}
		case "main3":
			if (guestBook == null) return "main3|1";
			return String.join("|", "main3", "课本：", guestBook.title, String.valueOf(guestBook.units.size()),
					guestBook.units.get(0).name);
		case "mainunit1":
			return units(guestBook);
		case "mainrt3": {
			if (guestBook == null) return "mainrt3|1";
			Unit picked3 = unit(guestBook, p.get("unitlab1"));
			return String.join("|", "mainrt3", "课本：", guestBook.title, picked3 == null ? "-" : picked3.name);
		}
		case "wabdc1":
			return word(unit(guestBook, p.get("unitlab")), p.get("num1"), null);
		case "wasenguest":
			return sentences(guestBook, p.get("words"));
		case "wasenguest1":
			return lesson(unit(guestBook, p.get("unitlab")), p.get("num1"));
		default:
			return null;
		}
	}

	Book book(String value) {
		return value == null ? null : books.get(value.split("\\|")[0]);
	}

	/** Makes the book current; a book new to the user starts at its first unit with nothing learned. */
	static void start(User user, Book book) {
		user.current = book.id;
		user.books.computeIfAbsent(book.id, id -> new Progress());
	}

	static Unit unit(Book book, String name) {
		if (book != null) for (Unit u : book.units) if (u.name.equals(name)) return u;
		return null;
	}

	List<String> bookChoices(boolean withCode) {
		List<String> c = new ArrayList<>();
		for (Book b : books.values()) {
			c.add(withCode ? b.id + "|" + b.code : b.id);
			c.add(b.title);
		}
		if (!withCode) c.addAll(Arrays.asList("6", "进入学习"));
		return c;
	}

	/** An HTML page whose choices call the app's AndroidWebView interface with their value. */
	static String page(String heading, List<String> valueAndLabel) {
		StringBuilder s = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>").append(heading).append("</h3>");
		for (int i = 0; i < valueAndLabel.size(); i += 2) {
			s.append("<p><a href=\"#\" onclick=\"AndroidWebView.showInfoFromJs('").append(valueAndLabel.get(i))
					.append("');return false;\">").append(valueAndLabel.get(i + 1)).append("</a></p>");
		}
		return s.append("</body></html>").toString();
	}

	static String units(Book book) {
		StringJoiner rows = new StringJoiner(",", "[", "]");
		if (book != null) for (Unit u : book.units) rows.add(json("unitname", u.name));
		return rows.toString();
	}

	/** Word num of the unit, which then counts as learned; {null} past the last word. */
	static String word(Unit unit, String num, Progress progress) {
		int n = Integer.parseInt(num);
		if (unit == null || n < 0 || n >= unit.words.size()) return "{null}";
		Word w = unit.words.get(n);
		if (progress != null) progress.learned.add(w.word);
		return wordJson(w);
	}

	static String wordJson(Word w) {
		StringJoiner explains = new StringJoiner(",", "[", "]");
		for (String m : w.meanings) explains.add(quote(m));
		return "{\"query\":" + quote(w.word) + ",\"basic\":{" + (w.phonetic.isEmpty() ? "" : "\"phonetic\":" + quote(w.phonetic) + ",")
				+ "\"explains\":" + explains + "}}";
	}

	static String sentences(Book book, String word) {
		StringJoiner rows = new StringJoiner(",", "[", "]");
		if (book != null && word != null) {
			for (Unit u : book.units) {
				for (Line l : u.sentences) if (l.sentence.contains(word)) rows.add(json("sentence", l.sentence, "sentrans", l.trans));
			}
		}
		return rows.toString();
	}

	/** Lesson num of the unit, one row a line; [] past the last lesson. */
	static String lesson(Unit unit, String num) {
		int n = Integer.parseInt(num);
		StringJoiner rows = new StringJoiner(",", "[", "]");
		if (unit != null && n >= 0 && n < unit.lessons.size()) {
			Lesson l = unit.lessons.get(n);
			for (Line line : l.lines) rows.add(json("sentence", line.sentence, "sentrans", line.trans, "conname", l.title));
		}
		return rows.toString();
	}

	static String json(String... keyAndValue) {
		StringJoiner o = new StringJoiner(",", "{", "}");
		for (int i = 0; i < keyAndValue.length; i += 2) o.add(quote(keyAndValue[i]) + ":" + quote(keyAndValue[i + 1]));
		return o.toString();
	}

	static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
