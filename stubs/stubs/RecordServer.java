/*
 * Base of the local stand-ins for the CloudFront and Glacier web services, which cannot be had
 * here. It serves HTTP on 127.0.0.1 with the program's record format: "name=value" lines, records
 * parted by an empty line. Requests without an X-Access-Key header are refused with 403.
 */
package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

abstract class RecordServer
{
    /** Answers one request: the status and the records, or throws to answer 404. */
    abstract Object handle(String method, String path, Map<String, String> query, byte[] body);

    void start(int port) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        System.out.println(getClass().getSimpleName() + " on 127.0.0.1:" + port);
    }

    private synchronized void serve(HttpExchange exchange) throws IOException
    {
        int status = 200;
        String text;
        try
        {
            // Any non-empty X-Access-Key value is let through and the key itself is never checked,
            // whereas the real CloudFront and Glacier services verify a signed request before
            // answering.
            if (exchange.getRequestHeaders().getFirst("X-Access-Key") == null || exchange.getRequestHeaders().getFirst("X-Access-Key").isEmpty())
            {
                status = 403;
                text = "AccessDenied";
            }
            else
            {
                Map<String, String> query = new LinkedHashMap<String, String>();
                String raw = exchange.getRequestURI().getRawQuery();
                if (raw != null)
                {
                    for (String pair : raw.split("&"))
                    {
                        String[] kv = pair.split("=", 2);
                        query.put(kv[0], kv.length > 1 ? java.net.URLDecoder.decode(kv[1], "UTF-8") : "");
                    }
                }
                Object answer = handle(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), query, exchange.getRequestBody().readAllBytes());
                text = answer == null ? "" : answer instanceof Map ? format((Map<String, String>) answer) : formatAll((Collection) answer);
            }
        }
        catch (RuntimeException e)
        {
            // Every RuntimeException from handle becomes 404 with its message, where the real
            // services answer with a range of error statuses.
            status = 404;
            text = "NotFound " + e.getMessage();
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }

    static Map<String, String> parse(byte[] body)
    {
        Map<String, String> record = new LinkedHashMap<String, String>();
        for (String line : new String(body, StandardCharsets.UTF_8).split("\n"))
        {
            int eq = line.indexOf('=');
            if (eq > 0)
            {
                record.put(line.substring(0, eq), line.substring(eq + 1));
            }
        }
        return record;
    }

    static String format(Map<String, String> record)
    {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : record.entrySet())
        {
            text.append(e.getKey()).append('=').append(e.getValue()).append('\n');
        }
        return text.toString();
    }

    static String formatAll(Collection<Map<String, String>> records)
    {
        StringBuilder text = new StringBuilder();
        for (Map<String, String> record : records)
        {
            text.append(format(record)).append('\n');
        }
        return text.toString();
    }
}
