// ArxivApiStub: a stand-in for the arXiv API query endpoint (GET /api/query), for local runs and
// tests. It answers search_query / id_list queries with an Atom feed built from a small XML data
// file (default stubs/arxivapi/entries.xml, relative to the repo root). JDK only.
//   Command:    java stubs/arxivapi/ArxivApiStub.java PORT [DATA_FILE]
//   From tests: ArxivApiStub.start(0, Path.of("stubs/arxivapi/entries.xml")).getAddress().getPort()
package arxivapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Query rules (case-insensitive; hyphens and runs of whitespace count as one space in text):
 * terms {@code all: au: ti: abs: cat:} joined by AND (also OR, ANDNOT; left to right).
 * {@code ti:"a b"} = title contains the phrase, {@code ti:a b} = title contains every word;
 * {@code au:} = one author's name contains the phrase / every word; {@code all:} = each word (or
 * the phrase) is in the title, summary, an author or a category; {@code cat:X} = a category equals
 * X or starts with "X.". {@code id_list} = comma-separated ids, a versionless id matches any
 * version; id_list results keep the requested order (sortBy is then ignored). Otherwise sortBy
 * relevance keeps data-file order, lastUpdatedDate / submittedDate sort (sortOrder, default
 * descending). start (0) and max_results (10) page the result. Bad query: 400; other path: 404.
 */
public final class ArxivApiStub {

    record Entry(String id, String published, String updated, String primary,
                 List<String> categories, String doi, String title, List<String> authors,
                 String summary) {}

    record Term(String op, String field, String value, boolean quoted) {}

    static final class BadQuery extends Exception {
        BadQuery(String message) { super(message); }
    }

    private static final Set<String> FIELDS = Set.of("all", "au", "ti", "abs", "cat");
    /** A boolean operator between terms; (^|\\s) so a leading or trailing one leaves an empty term. */
    private static final Pattern OPERATOR = Pattern.compile("(?:^|\\s+)(ANDNOT|AND|OR)(?=\\s|$)\\s*");

    private ArxivApiStub() {}

    public static void main(String[] args) throws IOException {
        if (args.length < 1 || args.length > 2 || !args[0].matches("\\d{1,5}")) {
            System.err.println("usage: java stubs/arxivapi/ArxivApiStub.java PORT [DATA_FILE]");
            System.exit(2);
        }
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/arxivapi/entries.xml");
        HttpServer server = start(Integer.parseInt(args[0]), data);
        System.out.println("arXiv API stand-in on http://127.0.0.1:"
                + server.getAddress().getPort() + "/api/query");
    }

    /** Loads the data file and starts serving on 127.0.0.1:port (0 = any free port). */
    public static HttpServer start(int port, Path data) throws IOException {
        List<Entry> entries = load(data);
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", exchange -> handle(exchange, entries));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "arxiv-api-stub");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    // ---- data file -------------------------------------------------------------------------

    static List<Entry> load(Path data) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            NodeList nodes = factory.newDocumentBuilder().parse(data.toFile())
                    .getElementsByTagName("entry");
            List<Entry> entries = new ArrayList<>();
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                String id = required(e, "id");
                List<String> cats = new ArrayList<>(Arrays.asList(
                        e.getAttribute("categories").trim().split("\\s+")));
                cats.removeIf(String::isEmpty);
                String primary = e.hasAttribute("primary") ? e.getAttribute("primary").trim()
                        : cats.isEmpty() ? "" : cats.get(0);
                if (primary.isEmpty()) throw new IOException("entry " + id + ": no category");
                if (!cats.contains(primary)) cats.add(0, primary);
                List<String> authors = texts(e, "author");
                List<String> titles = texts(e, "title");
                List<String> summaries = texts(e, "summary");
                if (titles.isEmpty()) throw new IOException("entry " + id + ": no <title>");
                entries.add(new Entry(id, required(e, "published"),
                        e.hasAttribute("updated") ? e.getAttribute("updated").trim()
                                : required(e, "published"),
                        primary, List.copyOf(cats), e.getAttribute("doi").trim(), titles.get(0),
                        authors, summaries.isEmpty() ? "" : summaries.get(0)));
            }
            return entries;
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("cannot read " + data + ": " + e.getMessage(), e);
        }
    }

    private static String required(Element e, String attribute) throws IOException {
        String value = e.getAttribute(attribute).trim();
        if (value.isEmpty()) throw new IOException("entry without attribute " + attribute);
        return value;
    }

    /** Whitespace-collapsed text of the direct children named tag. */
    private static List<String> texts(Element parent, String tag) {
        List<String> out = new ArrayList<>();
        for (var n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element child && child.getTagName().equals(tag)) {
                out.add(child.getTextContent().trim().replaceAll("\\s+", " "));
            }
        }
        return out;
    }

    // ---- HTTP ------------------------------------------------------------------------------

    private static void handle(HttpExchange exchange, List<Entry> entries) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            boolean head = method.equals("HEAD");
            if (!exchange.getRequestURI().getPath().equals("/api/query")) {
                send(exchange, 404, "text/plain", "not found\n", head);
            } else if (!head && !method.equals("GET")) {
                exchange.getResponseHeaders().set("Allow", "GET, HEAD");
                send(exchange, 405, "text/plain", "method not allowed\n", head);
            } else {
                try {
                    String feed = answer(exchange.getRequestURI().getRawQuery(), entries);
                    send(exchange, 200, "application/atom+xml", feed, head);
                } catch (BadQuery e) {
                    send(exchange, 400, "text/plain", "malformed query: " + e.getMessage() + "\n", head);
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", "stub error: " + e + "\n", false);
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String body, boolean head)
            throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, head ? -1 : bytes.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    // ---- query -----------------------------------------------------------------------------

    static String answer(String rawQuery, List<Entry> entries) throws BadQuery {
        Map<String, String> p = params(rawQuery);
        int start = number(p, "start", 0);
        int max = number(p, "max_results", 10);
        String sortBy = p.getOrDefault("sortBy", "relevance");
        String sortOrder = p.getOrDefault("sortOrder", "descending");
        if (!List.of("relevance", "lastUpdatedDate", "submittedDate").contains(sortBy)) {
            throw new BadQuery("unknown sortBy " + sortBy);
        }
        if (!List.of("ascending", "descending").contains(sortOrder)) {
            throw new BadQuery("unknown sortOrder " + sortOrder);
        }
        String search = p.getOrDefault("search_query", "");
        String ids = p.getOrDefault("id_list", "").trim();
        if (search.isBlank() && ids.isEmpty()) throw new BadQuery("need search_query or id_list");

        List<Entry> hits = ids.isEmpty() ? new ArrayList<>(entries) : byIds(entries, ids);
        if (!search.isBlank()) {
            List<Term> terms = parse(search);
            hits.removeIf(e -> !matches(terms, e));
        }
        // Relevance keeps the hits in data-file order in this stub, unlike the arXiv API, which
        // ranks them by score.
        if (ids.isEmpty() && !sortBy.equals("relevance")) {
            Function<Entry, String> key =
                    sortBy.equals("submittedDate") ? Entry::published : Entry::updated;
            Comparator<Entry> cmp = Comparator.comparing(key);
            hits.sort(sortOrder.equals("ascending") ? cmp : cmp.reversed());
        }
        List<Entry> page = hits.subList(Math.min(start, hits.size()),
                (int) Math.min((long) start + max, hits.size()));
        return feed(rawQuery == null ? "" : rawQuery, hits.size(), start, page);
    }

    private static Map<String, String> params(String rawQuery) throws BadQuery {
        Map<String, String> p = new LinkedHashMap<>();
        if (rawQuery == null) return p;
        try {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                p.putIfAbsent(name, value);
            }
        } catch (IllegalArgumentException e) {
            throw new BadQuery("bad percent-encoding");
        }
        return p;
    }

    private static int number(Map<String, String> p, String name, int fallback) throws BadQuery {
        String v = p.get(name);
        if (v == null || v.isBlank()) return fallback;
        if (!v.trim().matches("\\d{1,9}")) throw new BadQuery(name + " must be a non-negative integer");
        return Integer.parseInt(v.trim());
    }

    private static List<Entry> byIds(List<Entry> entries, String idList) {
        List<Entry> out = new ArrayList<>();
        for (String raw : idList.split(",")) {
            String id = raw.trim().replaceFirst("(?i)^arxiv:", "");
            boolean versioned = id.matches(".*v\\d+");
            for (Entry e : entries) {
                // A versionless id matches every version in the data here, so several entries can
                // come back. The arXiv API returns only the latest version for such an id.
                if ((e.id().equals(id) || !versioned && e.id().replaceFirst("v\\d+$", "").equals(id))
                        && !out.contains(e)) {
                    out.add(e);
                }
            }
        }
        return out;
    }

    /** Splits at AND / OR / ANDNOT (outside quotes) into prefix:value terms. */
    static List<Term> parse(String query) throws BadQuery {
        List<Term> terms = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        String op = "AND";
        boolean quoted = false;
        Matcher operator = OPERATOR.matcher(query).useAnchoringBounds(false);
        for (int i = 0; i < query.length(); ) {
            char c = query.charAt(i);
            if (c == '"') quoted = !quoted;
            if (!quoted && operator.region(i, query.length()).lookingAt()) {
                terms.add(term(op, current.toString()));
                op = operator.group(1);
                current.setLength(0);
                i = operator.end();
            } else {
                current.append(c);
                i++;
            }
        }
        if (quoted) throw new BadQuery("unbalanced quote");
        terms.add(term(op, current.toString()));
        return terms;
    }

    private static Term term(String op, String raw) throws BadQuery {
        String t = raw.trim();
        int colon = t.indexOf(':');
        String field = colon < 0 ? "" : t.substring(0, colon);
        if (!FIELDS.contains(field)) throw new BadQuery("term without a known prefix: '" + t + "'");
        String value = t.substring(colon + 1).trim();
        boolean quoted = value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"");
        if (quoted) value = value.substring(1, value.length() - 1);
        if (value.contains("\"")) throw new BadQuery("misplaced quote in '" + t + "'");
        if (norm(value).isEmpty()) throw new BadQuery("empty value in '" + t + "'");
        return new Term(op, field, value, quoted);
    }

    private static boolean matches(List<Term> terms, Entry e) {
        boolean result = matches(terms.get(0), e);
        for (Term t : terms.subList(1, terms.size())) {
            boolean m = matches(t, e);
            result = switch (t.op()) {
                case "OR" -> result || m;
                case "ANDNOT" -> result && !m;
                default -> result && m;
            };
        }
        return result;
    }

    private static boolean matches(Term t, Entry e) {
        if (t.field().equals("cat")) {
            String v = t.value().trim().toLowerCase(Locale.ROOT);
            return e.categories().stream().map(c -> c.toLowerCase(Locale.ROOT))
                    .anyMatch(c -> c.equals(v) || c.startsWith(v + "."));
        }
        List<String> fields = new ArrayList<>();
        switch (t.field()) {
            case "ti" -> fields.add(e.title());
            case "abs" -> fields.add(e.summary());
            case "au" -> fields.addAll(e.authors());
            default -> {
                fields.add(e.title());
                fields.add(e.summary());
                fields.addAll(e.authors());
                fields.addAll(e.categories());
            }
        }
        fields.replaceAll(ArxivApiStub::norm);
        String v = norm(t.value());
        if (t.quoted()) return fields.stream().anyMatch(f -> f.contains(v));
        List<String> words = List.of(v.split(" "));
        if (t.field().equals("au")) {
            return fields.stream().anyMatch(f -> words.stream().allMatch(f::contains));
        }
        return words.stream().allMatch(w -> fields.stream().anyMatch(f -> f.contains(w)));
    }

    private static String norm(String s) {
        return s.toLowerCase(Locale.ROOT).replaceAll("[\\s\\-]+", " ").trim();
    }

    // ---- Atom output -----------------------------------------------------------------------

    private static String feed(String rawQuery, int total, int start, List<Entry> page) {
        // The feed id is one fixed value for every query in this stub, whereas the arXiv API gives
        // each query its own feed id.
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<feed xmlns=\"http://www.w3.org/2005/Atom\"")
                .append(" xmlns:arxiv=\"http://arxiv.org/schemas/atom\"")
                .append(" xmlns:opensearch=\"http://a9.com/-/spec/opensearch/1.1/\">\n")
                .append("  <link href=\"http://127.0.0.1/api/query?").append(esc(rawQuery))
                .append("\" rel=\"self\" type=\"application/atom+xml\"/>\n")
                .append("  <title type=\"html\">ArXiv Query: ").append(esc(rawQuery)).append("</title>\n")
                .append("  <id>http://arxiv.org/api/stub</id>\n")
                .append("  <updated>").append(Instant.now().truncatedTo(ChronoUnit.SECONDS)).append("</updated>\n")
                .append("  <opensearch:totalResults>").append(total).append("</opensearch:totalResults>\n")
                .append("  <opensearch:startIndex>").append(start).append("</opensearch:startIndex>\n")
                .append("  <opensearch:itemsPerPage>").append(page.size()).append("</opensearch:itemsPerPage>\n");
        for (Entry e : page) {
            String id = esc(e.id());
            // Entries here carry no arxiv:comment, arxiv:journal_ref or author affiliation, which
            // the arXiv API includes when a paper has them.
            x.append("  <entry>\n")
                    .append("    <id>http://arxiv.org/abs/").append(id).append("</id>\n")
                    .append("    <updated>").append(esc(e.updated())).append("</updated>\n")
                    .append("    <published>").append(esc(e.published())).append("</published>\n")
                    .append("    <title>").append(esc(e.title())).append("</title>\n")
                    .append("    <summary>").append(esc(e.summary())).append("</summary>\n");
            for (String a : e.authors()) {
                x.append("    <author><name>").append(esc(a)).append("</name></author>\n");
            }
            if (!e.doi().isEmpty()) {
                x.append("    <arxiv:doi>").append(esc(e.doi())).append("</arxiv:doi>\n")
                        .append("    <link title=\"doi\" href=\"https://doi.org/").append(esc(e.doi()))
                        .append("\" rel=\"related\"/>\n");
            }
            x.append("    <link href=\"http://arxiv.org/abs/").append(id)
                    .append("\" rel=\"alternate\" type=\"text/html\"/>\n")
                    .append("    <link title=\"pdf\" href=\"http://arxiv.org/pdf/").append(id)
                    .append("\" rel=\"related\" type=\"application/pdf\"/>\n")
                    .append("    <arxiv:primary_category term=\"").append(esc(e.primary()))
                    .append("\" scheme=\"http://arxiv.org/schemas/atom\"/>\n");
            for (String c : e.categories()) {
                x.append("    <category term=\"").append(esc(c))
                        .append("\" scheme=\"http://arxiv.org/schemas/atom\"/>\n");
            }
            x.append("  </entry>\n");
        }
        return x.append("</feed>\n").toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
