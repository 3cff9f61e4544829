// Local replacement for the three web services the app names (recipe service, apps catalogue,
// ads service). A JVM proxy setting (http.proxyHost/http.proxyPort) sends the app's requests for
// those hosts here. The answers come from the XML data files in stubs/host/data, paged and
// filtered as each URL asks; posted comments are kept; /files/ serves the files a category names.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RecipeServer {
    private static final String OK = "Insert successful!";
    private final HttpServer server;
    private final Map<String, Document> data = new HashMap<>();
    // false: answers are sent chunked, with no Content-Length
    public volatile boolean sendsLength = true;

    public static RecipeServer start() throws IOException {
        return new RecipeServer();
    }

    private RecipeServer() throws IOException {
        for (String name : new String[] {"categories", "comments", "apps", "ads"}) {
            data.put(name, parse(read("/data/" + name + ".xml")));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getRawPath();
        Map<String, String> query = query(uri.getRawQuery());
        String call = path.substring(path.lastIndexOf('/') + 1);
        byte[] body;
        try {
            if (path.startsWith("/files/")) {
                body = read("/data/files/" + URLDecoder.decode(call, StandardCharsets.UTF_8));
            } else {
                body = answer(call, query).getBytes(StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, sendsLength ? body.length : 0);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private synchronized String answer(String call, Map<String, String> q) throws IOException {
        switch (call) {
            case "GetAllCategories":
                return xml(data.get("categories"), items(data.get("categories"), null, null));
            case "SearchCategories": {
                List<Element> found = new ArrayList<>();
                for (Element category : items(data.get("categories"), null, null)) {
                    if (text(category, "Title").toLowerCase().contains(q.getOrDefault("key", "").toLowerCase())) {
                        found.add(category);
                    }
                }
                return xml(data.get("categories"), found);
            }
            case "GetComments": {
                List<Element> comments = items(data.get("comments"), "IdCategory", q.get("idCategory"));
                return xml(data.get("comments"), page(comments, num(q, "from"), num(q, "to")));
            }
            case "PostComment": {
                Document doc = data.get("comments");
                Element comment = doc.createElement("Comment");
                comment.setAttribute("IdCategory", q.get("idCategory"));
                add(comment, "Content", q.get("content"));
                add(comment, "Rating", q.get("rating"));
                add(comment, "CreatAt", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                doc.getDocumentElement().appendChild(comment);
                return result(OK);
            }
            case "GetApps": {
                String by = q.containsKey("idCategory") ? "idCategory" : "idLanguage";
                List<Element> apps = items(data.get("apps"), by, q.get(by));
                // from and to count from 1, both included
                return xml(data.get("apps"), page(apps, num(q, "from") - 1, num(q, "to") - 1));
            }
            case "RequestAds": {
                List<Element> ads = items(data.get("ads"), null, null);
                // from counts from 0, to is left out
                return xml(data.get("ads"), page(ads, num(q, "from"), num(q, "to") - 1));
            }
            case "InsertImpression":
            case "UpdateClick":
                return result(OK);
            default:
                throw new IOException("no such call: " + call);
        }
    }

    // The root's child elements, those whose attribute has the value when one is named
    private static List<Element> items(Document doc, String attribute, String value) {
        List<Element> items = new ArrayList<>();
        for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (attribute == null || ((Element) n).getAttribute(attribute).equals(value))) {
                items.add((Element) n);
            }
        }
        return items;
    }

    // Items first to last, both included, counted from 0
    private static List<Element> page(List<Element> items, int first, int last) {
        return items.subList(Math.min(Math.max(first, 0), items.size()), Math.min(last + 1, items.size()));
    }

    // The data file's root with only the given items, and their count where it keeps one
    private static String xml(Document source, List<Element> items) throws IOException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = (Element) doc.importNode(source.getDocumentElement(), false);
            if (root.hasAttribute("ResultCount")) {
                root.setAttribute("ResultCount", String.valueOf(items.size()));
            }
            doc.appendChild(root);
            for (Element item : items) {
                root.appendChild(doc.importNode(item, true));
            }
            StringWriter out = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static String result(String message) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><Result ResultCount=\"1\" Message=\"" + message + "\"/>";
    }

    private static String text(Element e, String tag) {
        return e.getElementsByTagName(tag).item(0).getTextContent();
    }

    private static void add(Element parent, String tag, String value) {
        Element child = parent.getOwnerDocument().createElement(tag);
        child.setTextContent(value);
        parent.appendChild(child);
    }

    private static int num(Map<String, String> q, String name) {
        return Integer.parseInt(q.get(name));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static Document parse(byte[] xml) throws IOException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new java.io.ByteArrayInputStream(xml));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static byte[] read(String resource) throws IOException {
        try (InputStream in = RecipeServer.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("missing " + resource);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
