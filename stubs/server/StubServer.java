/*
 * StubServer: a small stand-in for the app's server, used by the tests and by the start command.
 * It answers the app's calls (JSON under apiLogin, apiAcc, apiNews, apiCourse, apiLpath, apiExam,
 * apiForum; HTML pages under NewsInfo and ExamInfo) and serves images, PDFs, the video and uploaded
 * avatars. The catalogue is read at start from catalogue.txt in the data folder; accounts, study
 * time, levels, papers, comments, notes and reads are kept in memory.
 *
 * Run from the project root (JDK 17, no build step):
 *   java stubs/server/StubServer.java PORT [DATADIR]      (DATADIR defaults to stubs/server)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class StubServer {
	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		int port = Integer.parseInt(args[0]);
		Path dir = Paths.get(args.length > 1 ? args[1] : "stubs/server");
		if (!Files.exists(dir.resolve("catalogue.txt")) && args.length < 2) dir = Paths.get(".");
		Store store = new Store(dir.toAbsolutePath().normalize());
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", store::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		System.out.println("StubServer listening on http://127.0.0.1:" + port + "/");
	}
}

/** An answer: status, content type, body. */
record Reply(int code, String type, byte[] body) {
	static Reply json(Map<String, Object> m) {
		return new Reply(200, "application/json; charset=utf-8", Json.write(m).getBytes(StandardCharsets.UTF_8));
	}

	static Reply html(int code, String title, String body) {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
				+ "content=\"width=device-width\"><title>" + Store.esc(title) + "</title></head><body><h2>"
				+ Store.esc(title) + "</h2>" + body + "</body></html>";
		return new Reply(code, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}
}

/** Writes maps, lists and strings as JSON. */
class Json {
	static String write(Object o) {
		StringBuilder sb = new StringBuilder();
		put(sb, o);
		return sb.toString();
	}

	private static void put(StringBuilder sb, Object o) {
		if (o instanceof Map<?, ?> m) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : m.entrySet()) {
				if (!first) sb.append(',');
				first = false;
				put(sb, e.getKey().toString());
				sb.append(':');
				put(sb, e.getValue());
			}
			sb.append('}');
		} else if (o instanceof List<?> l) {
			sb.append('[');
			for (int i = 0; i < l.size(); i++) {
				if (i > 0) sb.append(',');
				put(sb, l.get(i));
			}
			sb.append(']');
		} else {
			String s = o == null ? "" : o.toString();
			sb.append('"');
			for (char c : s.toCharArray()) {
				if (c == '"' || c == '\\') sb.append('\\').append(c);
				else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
				else sb.append(c);
			}
			sb.append('"');
		}
	}
}

/** The catalogue, the in-memory state and the answers. */
class Store {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	static final Comparator<Map<String, String>> BY_LEVEL = Comparator.comparing(lv -> Integer.parseInt(lv.get("LevelNum")));
	final Path dir;
	final Map<String, List<Map<String, String>>> tables = new HashMap<>();
	final String started = now();
	final Map<String, Double> studied = new HashMap<>();		// accId/fileId -> seconds studied
	final Map<String, String> opened = new HashMap<>();			// accId/levelId -> time opened
	final Set<String> votes = new HashSet<>();					// accId/replyId
	final Map<String, String[]> results = new HashMap<>();		// accId/paperId -> {status, score}
	final Map<String, byte[]> avatars = new HashMap<>();		// path -> JPEG
	final List<Map<String, String>> comments = table("comment");
	final List<Map<String, String>> notes = table("note");
	int nextId = 10000;

	Store(Path dir) throws Exception {
		this.dir = dir;
		Map<String, String[]> heads = new HashMap<>();
		for (String line : Files.readAllLines(dir.resolve("catalogue.txt"), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			if (line.startsWith("@")) {
				int sp = line.indexOf(' ');
				heads.put(line.substring(1, sp), line.substring(sp + 1).trim().split("\\|", -1));
				continue;
			}
			String[] v = line.split("\\|", -1);
			String[] h = heads.get(v[0]);
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 0; i < h.length; i++) row.put(h[i], i + 1 < v.length ? v[i + 1] : "");
			table(v[0]).add(row);
		}
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String num(double d) {
		return BigDecimal.valueOf(Math.round(d * 10000) / 10000.0).stripTrailingZeros().toPlainString();
	}

	List<Map<String, String>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	Map<String, String> find(String table, String key, String value) {
		for (Map<String, String> r : table(table)) if (r.get(key).equals(value)) return r;
		return null;
	}

	List<Map<String, String>> all(String table, String key, String value) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : table(table)) if (r.get(key).equals(value)) out.add(r);
		return out;
	}

	static Map<String, Object> msg(String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("msg", msg);
		return m;
	}

	static Map<String, Object> list(String msg, List<?> list) {
		Map<String, Object> m = msg(msg);
		m.put("list", list);
		return m;
	}

	static Map<String, Object> pick(Map<String, String> row, String... keys) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : keys) m.put(k, row.get(k));
		return m;
	}

	/** pageIndex is 1-based, 0 means 1. */
	static <T> List<T> page(List<T> l, Map<String, String> p) {
		int size = Math.max(1, Integer.parseInt(p.getOrDefault("pageSize", "10")));
		int index = Math.max(1, Integer.parseInt(p.getOrDefault("pageIndex", "1")));
		int from = Math.min(l.size(), (index - 1) * size);
		return new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
	}

	// ---- study progress ----

	double jinDu(String acc, Map<String, String> file) {
		double minutes = Double.parseDouble(file.get("CourseTime"));
		double sec = studied.getOrDefault(acc + "/" + file.get("Id"), 0.0);
		return minutes <= 0 ? 0 : Math.min(1, sec / (minutes * 60));
	}

	boolean trainDone(String acc, String trainId) {
		List<Map<String, String>> files = all("file", "TrainId", trainId);
		for (Map<String, String> f : files) if (jinDu(acc, f) < 1) return false;
		return !files.isEmpty();
	}

	Map<String, Object> trainItem(String acc, Map<String, String> t, String... keys) {
		Map<String, Object> m = pick(t, keys);
		m.put("AttendStatus", trainDone(acc, t.get("Id")) ? "1" : "0");
		return m;
	}

	double levelProgress(String acc, Map<String, String> level) {
		String[] trains = level.get("Trains").split(",");
		int done = 0;
		for (String t : trains) if (trainDone(acc, t)) done++;
		return (double) done / trains.length;
	}

	/** Time the level was opened for this user; the first level of a path is open for everyone. */
	String openedAt(String acc, Map<String, String> level) {
		String t = opened.get(acc + "/" + level.get("LpathId"));
		return t == null && level.get("LevelNum").equals("0") ? started : t;
	}

	/** The level of the path that comes the given number of steps after this one (before it when negative), or null. */
	Map<String, String> levelBeside(Map<String, String> level, int steps) {
		for (Map<String, String> lv : all("level", "PathId", level.get("PathId")))
			if (Integer.parseInt(lv.get("LevelNum")) == Integer.parseInt(level.get("LevelNum")) + steps) return lv;
		return null;
	}

	String completion(String acc, Map<String, String> level) {
		if (openedAt(acc, level) == null) return "0";
		return levelProgress(acc, level) >= 1 ? "2" : "1";
	}

	// ---- HTTP ----

	void handle(HttpExchange ex) {
		Reply r;
		try {
			// the raw target, since URI reads a leading "//x" as a host
			String[] target = ex.getRequestURI().toString().split("\\?", 2);
			String path = URLDecoder.decode(target[0], StandardCharsets.UTF_8).replaceAll("/+", "/").replaceFirst("^/", "");
			Map<String, String> p = new HashMap<>();
			form(target.length > 1 ? target[1] : null, p);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = ex.getRequestBody().readAllBytes();
			if (body.length > 0 && (type == null || !type.startsWith("multipart"))) form(new String(body, StandardCharsets.UTF_8), p);
			synchronized (this) {
				r = route(path, p, ex.getRequestHeaders().getFirst("Host"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			r = Reply.json(msg("服务器错误：" + e));
		}
		try {
			ex.getResponseHeaders().set("Content-Type", r.type());
			ex.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
			ex.getResponseBody().write(r.body());
		} catch (Exception e) {
			// the client went away
		} finally {
			ex.close();
		}
	}

	/** Adds the pairs of a query string or form body; the first value of a name wins. */
	static void form(String s, Map<String, String> p) {
		if (s == null) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			p.putIfAbsent(k, v);
		}
	}

	Reply route(String path, Map<String, String> p, String host) throws Exception {
		switch (path) {
			case "apiLogin/UserLogin": return Reply.json(login(p));
			case "apiLogin/Register": return Reply.json(register(p));
			case "apiLogin/updateAccPwd": {
				Map<String, String> a = find("acc", "Id", p.getOrDefault("accId", ""));
				if (a == null || !a.get("Pwd").equals(p.get("oldPwd")) || p.getOrDefault("newPwd", "").isEmpty()) return Reply.json(msg("False"));
				a.put("Pwd", p.get("newPwd"));
				return Reply.json(msg("True"));
			}
			case "apiAcc/GetAccById": {
				Map<String, String> a = find("acc", "Id", p.getOrDefault("accid", ""));
				if (a == null) return Reply.json(msg("用户不存在"));
				Map<String, Object> m = msg("success");
				m.put("data", pick(a, "Id", "AccName", "ShouJi", "AccNowname", "AccEmail", "Accperidentity", "AccXueWei",
						"AccNation", "AccIdcard", "AccTouXiang", "TreeRoadName"));
				return Reply.json(m);
			}
			case "apiAcc/UpdateAccNowname": {
				Map<String, String> a = find("acc", "Id", p.getOrDefault("accId", ""));
				if (a == null || p.getOrDefault("name", "").isEmpty()) return Reply.json(msg("修改失败"));
				a.put("AccNowname", p.get("name"));
				return Reply.json(msg("修改成功"));
			}
			case "apiAcc/UpdateAccTouXiang": {
				Map<String, String> a = find("acc", "Id", p.getOrDefault("AccId", ""));
				byte[] jpg = Base64.getMimeDecoder().decode(p.getOrDefault("AccPic", ""));
				if (a == null || jpg.length == 0) return Reply.json(msg("修改失败"));
				String pic = "upload/touxiang/" + a.get("Id") + "_" + (nextId++) + ".jpg";
				avatars.put(pic, jpg);
				a.put("AccTouXiang", pic);
				return Reply.json(msg("修改成功"));
			}
			case "apiNews/getNewsListImgByd": {
				List<Object> l = new ArrayList<>();
				for (Map<String, String> n : all("news", "Ad", "1")) {
					Map<String, Object> m = pick(n, "Id", "NewsName", "ImageField");
					m.put("PostBy", "http://" + host + "/NewsInfo/News?id=" + n.get("Id"));
					l.add(m);
				}
				return Reply.json(list("success", l));
			}
			case "apiNews/getNewsListByd": {
				List<Object> l = new ArrayList<>();
				for (Map<String, String> n : table("news")) l.add(pick(n, "Id", "ImageField", "NewsName", "CreateAccName", "NewsClickNum", "CreateTime"));
				return Reply.json(list("success", l));
			}
			case "NewsInfo/News": {
				Map<String, String> n = find("news", "Id", p.getOrDefault("id", ""));
				if (n == null) return Reply.html(404, "新闻不存在", "");
				n.put("NewsClickNum", String.valueOf(Integer.parseInt(n.get("NewsClickNum")) + 1));
				return Reply.html(200, n.get("NewsName"), "<p>" + esc(n.get("CreateAccName")) + " · " + n.get("CreateTime").replace('T', ' ')
						+ " · 阅读 " + n.get("NewsClickNum") + "</p><img src=\"../" + esc(n.get("ImageField")) + "\" width=\"100%\"><p>"
						+ esc(n.get("Body")) + "</p>");
			}
			case "apiCourse/geTrainList": {
				String acc = p.getOrDefault("accid", "");
				String name = p.getOrDefault("trainName", "");
				List<Object> l = new ArrayList<>();
				for (Map<String, String> t : table("train"))
					if (t.get("TrainName").contains(name)) l.add(trainItem(acc, t, "Id", "ImageField", "TrainName", "TrainContent"));
				l = page(l, p);
				return Reply.json(l.isEmpty() ? msg("获取列表失败") : list("success", l));
			}
			case "apiCourse/GetTrainMonth": {
				String acc = p.getOrDefault("accid", "");
				List<Map<String, String>> months = new ArrayList<>(table("month"));
				months.sort(Comparator.comparing((Map<String, String> m) -> Integer.parseInt(m.get("Year")) * 100 + Integer.parseInt(m.get("Month"))).reversed());
				List<Object> l = new ArrayList<>();
				for (Map<String, String> mo : months) {
					Map<String, Object> m = trainItem(acc, find("train", "Id", mo.get("TrainId")), "Id", "ImageField", "TrainName", "TrainContent");
					m.put("AttendId", mo.get("Id"));
					m.put("Month", mo.get("Month"));
					m.put("Year", mo.get("Year"));
					l.add(m);
				}
				Map<String, Object> m = list("success", l);
				m.put("count", String.valueOf(l.size()));
				return Reply.json(m);
			}
			case "apiCourse/getCourseInfoList": {
				String acc = p.getOrDefault("accId", "");
				List<Object> l = new ArrayList<>();
				for (Map<String, String> f : all("file", "TrainId", p.getOrDefault("trainId", ""))) {
					Map<String, Object> m = pick(f, "Id", "CourseName", "CourseType", "CourseAddr", "CourseTime");
					m.put("JinDu", num(jinDu(acc, f)));
					l.add(m);
				}
				return Reply.json(list("success", l));
			}
			case "apiCourse/UpdateRecord": {
				Map<String, String> f = find("file", "Id", p.getOrDefault("courseId", ""));
				if (f == null) return Reply.json(msg("课件不存在"));
				double sec = Math.max(0, Double.parseDouble(p.getOrDefault("seconds", "0")));
				String acc = p.getOrDefault("accId", "");
				studied.merge(acc + "/" + f.get("Id"), sec, Double::sum);
				// a level done opens the next one, lowest first, so one update can open several
				List<Map<String, String>> levels = new ArrayList<>(table("level"));
				levels.sort(BY_LEVEL);
				for (Map<String, String> lv : levels) {
					Map<String, String> next = levelBeside(lv, 1);
					if (next != null && completion(acc, lv).equals("2")) opened.putIfAbsent(acc + "/" + next.get("LpathId"), now());
				}
				return Reply.json(msg("success"));
			}
			case "apiLpath/GetLpath": {
				List<Object> l = new ArrayList<>();
				for (Map<String, String> learnPath : table("path")) {
					Set<String> trains = new HashSet<>();
					for (Map<String, String> lv : all("level", "PathId", learnPath.get("Id"))) trains.addAll(Arrays.asList(lv.get("Trains").split(",")));
					Map<String, Object> m = pick(learnPath, "Id", "TreeBigImage", "LpathTreeName");
					m.put("LpathCourseNum", String.valueOf(trains.size()));
					m.put("State", "1");
					l.add(m);
				}
				return Reply.json(list("success", l));
			}
			case "apiLpath/GetLpathLevel": {
				String acc = p.getOrDefault("accid", "");
				List<Map<String, String>> levels = all("level", "PathId", p.getOrDefault("treeid", ""));
				levels.sort(BY_LEVEL.reversed());
				List<Object> l = new ArrayList<>();
				for (Map<String, String> lv : levels) {
					Map<String, Object> m = pick(lv, "LpathId", "LpathLevel");
					m.put("CompletionStatus", completion(acc, lv));
					m.put("LpathLevelNum", lv.get("LevelNum"));
					l.add(m);
				}
				return Reply.json(list("success", l));
			}
			case "apiLpath/GetLpathPassCondition": {
				String acc = p.getOrDefault("accid", "");
				Map<String, String> lv = find("level", "LpathId", p.getOrDefault("lpathId", ""));
				if (lv == null) return Reply.json(msg("学习路径不存在"));
				String begin = openedAt(acc, lv);
				long days = Long.parseLong(lv.get("NeedDays"));
				if (begin != null) days = Math.max(0, days - Duration.between(LocalDateTime.parse(begin, TIME), LocalDateTime.now()).toDays());
				Map<String, Object> d = pick(lv, "LpathId", "PeridentityTime", "NeedXf");
				d.put("LpathBeginTime", begin == null ? "" : begin);
				d.put("TrainProgress", num(levelProgress(acc, lv)));
				d.put("NeedDays", String.valueOf(days));
				Map<String, Object> m = msg("success");
				m.put("data", d);
				return Reply.json(m);
			}
			case "apiLpath/StartLpathLevel": {
				String acc = p.getOrDefault("accid", "");
				Map<String, String> lv = find("level", "LpathId", p.getOrDefault("lpathId", ""));
				if (lv == null) return Reply.json(msg("学习路径不存在"));
				Map<String, String> prev = levelBeside(lv, -1);
				if (prev != null && levelProgress(acc, prev) < 1) return Reply.json(msg("上一等级尚未完成，无法开启！"));
				opened.putIfAbsent(acc + "/" + lv.get("LpathId"), now());
				return Reply.json(msg("success"));
			}
			case "apiLpath/getLapthTrain": {
				String acc = p.getOrDefault("accid", "");
				Map<String, String> lv = find("level", "LpathId", p.getOrDefault("lpathid", ""));
				List<Object> l = new ArrayList<>();
				if (lv != null) for (String t : lv.get("Trains").split(",")) l.add(trainItem(acc, find("train", "Id", t), "Id", "TrainName", "ImageField"));
				return Reply.json(list("success", l));
			}
			case "apiExam/ExamList": {
				String acc = p.getOrDefault("accId", "");
				List<Object> l = new ArrayList<>();
				for (Map<String, String> paper : all("paper", "TrainId", p.getOrDefault("trainId", "")))
					if (paper.get("Level").equals(p.get("level"))) {
						String[] res = results.getOrDefault(acc + "/" + paper.get("Id"), new String[] {"0", "0"});
						Map<String, Object> m = pick(paper, "Id", "PaperName");
						m.put("ExamStatus", res[0]);
						m.put("MarkMark", res[1]);
						l.add(m);
					}
				return Reply.json(l.isEmpty() ? msg("暂无数据") : list("success", l));
			}
			case "ExamInfo/ExamList": return myPapers(p);
			case "ExamInfo/ExamBaseInfo": return paperPage(p);
			case "ExamInfo/ExamSubmit": return submitPaper(p);
			case "apiForum/GetTopicList": {
				List<Map<String, String>> l = new ArrayList<>();
				for (Map<String, String> c : comments) if (c.get("courseId").equals(p.getOrDefault("courseId", ""))) l.add(0, c);
				List<Object> out = new ArrayList<>();
				for (Map<String, String> c : page(l, p)) out.add(pick(c, "Id", "ReplyContent", "ReplyDate", "AccNowname", "DingCount"));
				return Reply.json(list("获取列表成功", out));
			}
			case "apiForum/AddReplyInfo": {
				if (p.getOrDefault("content", "").isBlank()) return Reply.json(msg("评论内容不能为空！"));
				Map<String, String> a = find("acc", "Id", p.getOrDefault("accId", ""));
				Map<String, String> c = new LinkedHashMap<>();
				c.put("Id", String.valueOf(nextId++));
				c.put("courseId", p.getOrDefault("courseId", ""));
				c.put("ReplyContent", p.get("content"));
				c.put("ReplyDate", now());
				c.put("AccNowname", a != null ? a.get("AccNowname") : p.getOrDefault("userName", ""));
				c.put("DingCount", "0");
				comments.add(c);
				return Reply.json(msg("评论成功!"));
			}
			case "apiForum/AddVoteInfo": {
				String replyId = p.getOrDefault("replyId", "");
				Map<String, String> c = find("comment", "Id", replyId);
				if (c == null) return Reply.json(msg("评论不存在"));
				if (!votes.add(p.getOrDefault("accId", "") + "/" + replyId)) return Reply.json(msg("您已经赞过了！"));
				c.put("DingCount", String.valueOf(Integer.parseInt(c.get("DingCount")) + 1));
				return Reply.json(msg("保存成功"));
			}
			case "apiForum/GetStudyNotes": {
				String acc = p.getOrDefault("accId", "");
				String course = p.getOrDefault("courseId", "");
				List<Map<String, String>> l = new ArrayList<>();
				for (Map<String, String> n : notes)
					if (n.get("accId").equals(acc) && (course.isEmpty() || n.get("courseId").equals(course))) l.add(0, n);
				List<Object> out = new ArrayList<>();
				for (Map<String, String> n : page(l, p)) out.add(pick(n, "Id", "NoteContent", "NoteCreateTime", "courseId", "trainId"));
				return Reply.json(list("获取列表成功", out));
			}
			case "apiForum/AddStudyNotes": {
				if (p.getOrDefault("noteContent", "").isBlank()) return Reply.json(msg("笔记内容不能为空！"));
				Map<String, String> n;
				if (!p.getOrDefault("noteId", "").isEmpty()) {
					n = find("note", "Id", p.get("noteId"));
					if (n == null) return Reply.json(msg("笔记不存在"));
				} else {
					n = new LinkedHashMap<>();
					n.put("Id", String.valueOf(nextId++));
					n.put("accId", p.getOrDefault("accId", ""));
					n.put("trainId", p.getOrDefault("trainId", ""));
					n.put("courseId", p.getOrDefault("courseId", ""));
					notes.add(n);
				}
				n.put("NoteContent", p.get("noteContent"));
				n.put("NoteCreateTime", now());
				return Reply.json(msg("添加成功!"));
			}
			case "apiForum/DeleteStudyNote": {
				String id = p.getOrDefault("noteId", "");
				return Reply.json(msg(notes.removeIf(n -> n.get("Id").equals(id)) ? "删除成功!" : "删除失败"));
			}
			default: return file(path);
		}
	}

	Map<String, Object> login(Map<String, String> p) {
		Map<String, String> a = find("acc", "AccName", p.getOrDefault("username", ""));
		if (a == null || !a.get("Pwd").equals(p.get("password"))) return msg("用户名或密码错误！");
		Map<String, Object> m = msg("success");
		m.put("data", pick(a, "Id", "AccName", "AccNowname", "AccXf", "AccUnit", "AccDep", "AccEmail", "ShouJi", "AccTouXiang", "Accperidentity"));
		return m;
	}

	Map<String, Object> register(Map<String, String> p) {
		String name = p.getOrDefault("AccName", "").trim();
		if (name.isEmpty()) return msg("用户名不能为空！");
		if (find("acc", "AccName", name) != null) return msg("用户名已存在，请更换用户名！");
		if (p.getOrDefault("Pwd", "").isEmpty()) return msg("密码不能为空！");
		if (!p.get("Pwd").equals(p.get("PwdOk"))) return msg("两次密码不一致！");
		int id = 0;
		for (Map<String, String> a : table("acc")) id = Math.max(id, Integer.parseInt(a.get("Id")));
		Map<String, String> a = new LinkedHashMap<>();
		for (String k : table("acc").get(0).keySet()) a.put(k, "");
		a.put("Id", String.valueOf(id + 1));
		a.put("AccName", name);
		a.put("Pwd", p.get("Pwd"));
		a.put("AccNowname", name);
		a.put("ShouJi", p.getOrDefault("ShouJi", ""));
		a.put("AccIdcard", p.getOrDefault("AccIdcard", ""));
		a.put("AccXf", "0");
		for (String k : new String[] {"CarModels", "AccResume", "AccBirth"}) a.put(k, p.getOrDefault(k, ""));
		table("acc").add(a);
		return msg("恭喜您成功注册为本站会员！");
	}

	// ---- papers (HTML) ----

	Reply myPapers(Map<String, String> p) {
		String acc = p.getOrDefault("accId", "");
		String level = p.getOrDefault("level", "2");
		StringBuilder sb = new StringBuilder("<table border=\"1\" cellpadding=\"4\"><tr><th>名称</th><th>课程</th><th>状态</th><th>得分</th></tr>");
		int n = 0;
		for (Map<String, String> paper : all("paper", "Level", level)) {
			String[] res = results.getOrDefault(acc + "/" + paper.get("Id"), new String[] {"0", "0"});
			sb.append("<tr><td><a href=\"ExamBaseInfo?accId=").append(esc(acc)).append("&amp;paperId=").append(paper.get("Id"))
					.append("\">").append(esc(paper.get("PaperName"))).append("</a></td><td>")
					.append(esc(find("train", "Id", paper.get("TrainId")).get("TrainName"))).append("</td><td>").append(res[0].equals("1") ? "已完成" : "未完成")
					.append("</td><td>").append(res[1]).append("</td></tr>");
			n++;
		}
		sb.append("</table>");
		return Reply.html(200, level.equals("1") ? "我的问卷" : "我的考试", n == 0 ? "<p>暂无数据</p>" : sb.toString());
	}

	Reply paperPage(Map<String, String> p) {
		Map<String, String> paper = find("paper", "Id", p.getOrDefault("paperId", ""));
		if (paper == null) return Reply.html(404, "试卷不存在", "");
		String acc = p.getOrDefault("accId", "");
		String[] res = results.get(acc + "/" + paper.get("Id"));
		StringBuilder sb = new StringBuilder();
		if (res != null) sb.append("<p>状态：").append(res[0].equals("1") ? "已完成" : "未完成").append("，得分：").append(res[1]).append("</p>");
		sb.append("<form method=\"post\" action=\"ExamSubmit\"><input type=\"hidden\" name=\"accId\" value=\"").append(esc(acc))
				.append("\"><input type=\"hidden\" name=\"paperId\" value=\"").append(paper.get("Id")).append("\">");
		List<Map<String, String>> qs = all("q", "PaperId", paper.get("Id"));
		for (int i = 0; i < qs.size(); i++) {
			sb.append("<p>").append(i + 1).append(". ").append(esc(qs.get(i).get("Question"))).append("</p>");
			String[] opts = qs.get(i).get("Options").split(";");
			for (int j = 0; j < opts.length; j++)
				sb.append("<label><input type=\"radio\" name=\"q").append(i).append("\" value=\"").append(j).append("\"> ")
						.append(esc(opts[j])).append("</label><br>");
		}
		sb.append("<p><input type=\"submit\" value=\"提交\"></p></form>");
		return Reply.html(200, paper.get("PaperName"), sb.toString());
	}

	/** Grades a submitted paper: an exam scores the share of right answers, a questionnaire the share answered. */
	Reply submitPaper(Map<String, String> p) {
		Map<String, String> paper = find("paper", "Id", p.getOrDefault("paperId", ""));
		if (paper == null) return Reply.html(404, "试卷不存在", "");
		List<Map<String, String>> qs = all("q", "PaperId", paper.get("Id"));
		int good = 0;
		for (int i = 0; i < qs.size(); i++) {
			String a = p.get("q" + i);
			if (a != null && (paper.get("Level").equals("1") || a.equals(qs.get(i).get("Answer")))) good++;
		}
		String score = String.valueOf(qs.isEmpty() ? 0 : Math.round(100.0 * good / qs.size()));
		results.put(p.getOrDefault("accId", "") + "/" + paper.get("Id"), new String[] {"1", score});
		return Reply.html(200, paper.get("PaperName"), "<p>提交成功！得分：" + score + "</p>");
	}

	// ---- files ----

	Reply file(String path) throws Exception {
		if (avatars.containsKey(path)) return new Reply(200, "image/jpeg", avatars.get(path));
		Path f = dir.resolve(path).normalize();
		if (f.startsWith(dir) && Files.isRegularFile(f))
			return new Reply(200, path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream", Files.readAllBytes(f));
		if (path.startsWith("upload/img/") && path.matches(".*\\.(png|jpg)")) return new Reply(200, path.endsWith(".png") ? "image/png" : "image/jpeg", image(path));
		Map<String, String> pdf = find("file", "CourseAddr", path);
		if (pdf != null && path.endsWith(".pdf")) return new Reply(200, "application/pdf", pdf(path.substring(path.lastIndexOf('/') + 1), Integer.parseInt(pdf.get("Pages"))));
		return Reply.html(404, "Not found", "<p>" + esc(path) + "</p>");
	}

	/** A placeholder picture: one solid shape whose colour and kind follow the name. */
	static byte[] image(String name) throws Exception {
		int h = name.hashCode() & 0x7fffffff;
		BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 320, 180);
		g.setColor(Color.getHSBColor((h % 360) / 360f, 0.6f, 0.85f));
		switch (h % 3) {
			case 0 -> g.fillOval(100, 30, 120, 120);
			case 1 -> g.fillRect(90, 40, 140, 100);
			default -> g.fillPolygon(new int[] {160, 90, 230}, new int[] {25, 155, 155}, 3);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, name.endsWith(".png") ? "png" : "jpg", out);
		return out.toByteArray();
	}

	/** A plain PDF of n pages (/Type /Pages ... /Count n), each page showing its number. */
	static byte[] pdf(String title, int n) {
		List<String> objs = new ArrayList<>();
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < n; i++) kids.append(4 + 2 * i).append(" 0 R ");
		objs.add("<< /Type /Catalog /Pages 2 0 R >>");
		objs.add("<< /Type /Pages /Kids [ " + kids + "] /Count " + n + " >>");
		objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
		String ascii = title.replaceAll("[^ -~]", "").replaceAll("[()\\\\]", "");
		for (int i = 0; i < n; i++) {
			objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>");
			String text = "BT /F1 28 Tf 72 760 Td (" + ascii + " Page " + (i + 1) + " / " + n + ") Tj ET";
			objs.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
		}
		StringBuilder sb = new StringBuilder("%PDF-1.4\n");
		int[] at = new int[objs.size()];
		for (int i = 0; i < objs.size(); i++) {
			at[i] = sb.length();
			sb.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
		}
		int xref = sb.length();
		sb.append("xref\n0 ").append(objs.size() + 1).append("\n0000000000 65535 f \n");
		for (int a : at) sb.append(String.format("%010d 00000 n \n", a));
		sb.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
	}
}
