package caltanor.script.nix.bash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/** Runs the rendered bash scripts with bash. */
public class BashScriptTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void echoResolverAsksAgainUntilYes() throws Exception {
        // "x" is not Y or N, so the prompt repeats, and the "y" that follows resolves.
        String out = bash(echoResolver(new File(temp.getRoot(), "tool")), "x\ny\n", null);

        assertTrue(out, out.contains("tool does not exist, resolving..."));
        assertTrue(out, out.contains("Please type Y for Yes or N for No\nresolved!\n"));
    }

    @Test
    public void echoResolverAnsweredNo() throws Exception {
        String out = bash(echoResolver(new File(temp.getRoot(), "tool")), "n\n", null);

        assertTrue(out, out.endsWith("does not exist, resolving...\nNO\n"));
    }

    @Test
    public void echoResolverSkipsAnExistingFolder() throws Exception {
        // The folder already exists, so nothing is asked and the input is empty.
        String out = bash(echoResolver(temp.newFolder("tool")), "", null);

        assertEquals(new File(temp.getRoot(), "tool") + " already existed, not downloading!\n", out);
    }

    @Test
    public void javaResolverDownloadsTheJre() throws Exception {
        File dir = temp.newFolder("app");
        String out = javaResolver(dir, md5(jreZip()));

        // The JRE unzips into dir/jre, and the zip is deleted afterwards.
        assertTrue(out, out.endsWith("javacmd=" + dir + "/jre/bin/java\n"));
        assertTrue(new File(dir, "jre/bin/java").isFile());
        assertFalse(new File(dir, "jre.zip").exists());
    }

    @Test
    public void javaResolverRefusesAZipWithTheWrongMd5() throws Exception {
        File dir = temp.newFolder("app");
        // This hash differs from the zip's, so the unzip is skipped and no jre folder appears.
        String out = javaResolver(dir, "0123456789abcdef0123456789abcdef  jre-linux64.zip");

        assertTrue(out, out.contains("MD5 MISMATCH"));
        assertFalse(new File(dir, "jre").exists());
    }

    private String echoResolver(File toDir) {
        return BashEchoResolver.template(toDir.getPath(), "Resolve it?", "resolved!").render();
    }

    /** Runs the bash JavaResolver with java hidden, answered y, against a server of the JRE zip and the given md5. */
    private String javaResolver(File dir, String md5) throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        files.put("/jre-linux64.zip", jreZip());
        files.put("/jre-linux64.zip.md5", md5.getBytes(StandardCharsets.UTF_8));
        // Port 0 picks a free port. The server is stopped in stopServer after each test.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // A length of -1 sends no body. Unknown paths get 404, which curl -f treats as
            // failure.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        String baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/jre";

        File bin = temp.newFolder("bin");
        // bin holds only these tools and becomes the only PATH, so no java is found and the script
        // must download one.
        for (String tool : new String[] {"getconf", "curl", "md5sum", "unzip", "rm"}) {
            Files.createSymbolicLink(new File(bin, tool).toPath(), which(tool).toPath());
        }
        // DIR is set before the resolver runs, and the trailing echo prints the java command the
        // script chose.
        String script = "DIR=" + dir + "\n" + JavaResolver.template(baseUrl, "Download?").render()
            + "echo \"javacmd=$javacmd\"\n";
        return bash(script, "y", bin.getPath());
    }

    private static byte[] jreZip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("bin/java"));
            zip.write("#!/bin/sh\n".getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            // %02x keeps two digits per byte: 10 gives "0a", and a negative byte such as -1 gives
            // "ff".
            hex.append(String.format("%02x", b));
        }
        // The md5sum output layout: hash, two spaces, file name, newline.
        return hex + "  jre-linux64.zip\n";
    }

    private static File which(String tool) {
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            File file = new File(dir, tool);
            if (file.canExecute()) {
                return file;
            }
        }
        // A test that needs a missing tool fails here with its name.
        throw new IllegalStateException(tool + " is not on PATH");
    }

    /** Runs the script with bash, the input on its stdin; with a path, that is its only PATH and JAVA_HOME is unset. */
    private String bash(String script, String input, String path) throws Exception {
        File file = temp.newFile();
        Files.write(file.toPath(), script.getBytes(StandardCharsets.UTF_8));
        // stderr is merged into stdout so the assertions see error messages too.
        ProcessBuilder builder = new ProcessBuilder(which("bash").getPath(), file.getPath()).redirectErrorStream(true);
        if (path != null) {
            builder.environment().put("PATH", path);
            builder.environment().remove("JAVA_HOME");
        }
        Process process = builder.start();
        // Closing stdin gives the script end of input, so a read beyond the given answers fails
        // instead of waiting.
        try (OutputStream stdin = process.getOutputStream()) {
            stdin.write(input.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream stdout = process.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = stdout.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        // The output is drained before waiting so a full pipe cannot block bash. The wait is
        // capped at 60 seconds.
        assertTrue("bash did not finish", process.waitFor(60, TimeUnit.SECONDS));
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
