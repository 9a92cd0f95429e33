/*
 * Stand-in for the pdfmyurl.com conversion service, which can't be reached from here: a small server
 * on 127.0.0.1, port 80 for http and 443 for https (certificate for pdfmyurl.com in
 * stubs/pdfmyurl.jks). stubs/hosts points the name at this machine.
 * GET /?url=X fetches X and answers a PDF of the page's title and text, made with PDFBox; a page that
 * can't be fetched gets HTTP 502. GET /api?license=... is the service's licence check: it always
 * refuses (HTTP 403), so no PDF comes from it.
 */
package drasato.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ConversionServer {

    /** The query of the latest /api request, so that a caller can see what the app sent. */
    public static volatile String lastApiQuery;

    private static final Pattern TITLE = Pattern.compile("(?is)<title[^>]*>(.*?)</title>");
    private static final float SIZE = 11, LEADING = 15, MARGIN = 50;

    private final HttpServer http;
    private final HttpsServer https;

    private ConversionServer(HttpServer http, HttpsServer https) {
        this.http = http;
        this.https = https;
    }

    public static ConversionServer start() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream("stubs/pdfmyurl.jks")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(managers.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", ConversionServer::handle);
            server.start();
        }
        return new ConversionServer(http, https);
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        int status = 200;
        String type = "application/pdf";
        byte[] body;
        if (exchange.getRequestURI().getPath().startsWith("/api")) {
            lastApiQuery = query;
            // A valid licence key is refused too; the real service answers a licensed /api request
            // with the converted PDF.
            status = 403;
            type = "text/plain";
            body = "Invalid license key".getBytes(StandardCharsets.UTF_8);
        } else {
            try {
                body = pdf(fetch(target(query)));
            } catch (Exception e) {
                status = 502;
                type = "text/plain";
                body = ("Could not convert the page: " + e).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The page to convert: the decoded url parameter of the query, with http:// if it has no scheme. */
    static String target(String query) throws IOException {
        String url = null;
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            if (parameter.startsWith("url=")) {
                url = URLDecoder.decode(parameter.substring(4), "UTF-8");
            }
        }
        if (url == null) {
            throw new IOException("no url given");
        }
        return url.matches("(?s)[a-zA-Z][a-zA-Z0-9+.-]*://.*") ? url : "http://" + url;
    }

    private static String fetch(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Only the title and visible text reach the PDF, as plain wrapped lines; images, styles and
     * layout are dropped, unlike pdfmyurl.com, which renders the page as a browser shows it.
     */
    private static byte[] pdf(String html) throws IOException {
        Matcher title = TITLE.matcher(html);
        String heading = title.find() ? text(title.group(1)) : "";
        String text = text(html.replaceAll("(?is)<(head|script|style)[^>]*>.*?</\\1>", " "));
        PDType1Font regular = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
        PDType1Font bold = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            float width = PDRectangle.A4.getWidth() - 2 * MARGIN;
            List<String> lines = new ArrayList<>(wrap(heading, bold, width));
            int headingLines = lines.size();
            lines.addAll(wrap(text, regular, width));
            PDPageContentStream content = null;
            float y = 0;
            for (int i = 0; i < lines.size(); i++) {
                if (content == null || y < MARGIN) {
                    if (content != null) {
                        content.close();
                    }
                    PDPage page = new PDPage(PDRectangle.A4);
                    document.addPage(page);
                    content = new PDPageContentStream(document, page);
                    y = page.getMediaBox().getHeight() - MARGIN;
                }
                content.beginText();
                content.setFont(i < headingLines ? bold : regular, SIZE);
                content.newLineAtOffset(MARGIN, y);
                content.showText(lines.get(i));
                content.endText();
                y -= LEADING;
            }
            if (content == null) {
                document.addPage(new PDPage(PDRectangle.A4));
            } else {
                content.close();
            }
            document.save(out);
            return out.toByteArray();
        }
    }

    /** Markup to plain text: tags dropped, common entities resolved, characters the font lacks as '?'. */
    private static String text(String markup) {
        String plain = markup.replaceAll("<[^>]*>", " ").replace("&nbsp;", " ").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
        StringBuilder out = new StringBuilder();
        for (char c : plain.replaceAll("\\s+", " ").trim().toCharArray()) {
            out.append(c >= 32 && c < 127 || c >= 160 && c <= 255 ? c : '?');
        }
        return out.toString();
    }

    private static List<String> wrap(String text, PDType1Font font, float width) throws IOException {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            String next = line.length() == 0 ? word : line + " " + word;
            if (line.length() > 0 && font.getStringWidth(next) / 1000 * SIZE > width) {
                lines.add(line.toString());
                line = new StringBuilder(word);
            } else {
                line = new StringBuilder(next);
            }
        }
        if (line.length() > 0) {
            lines.add(line.toString());
        }
        return lines;
    }
}
