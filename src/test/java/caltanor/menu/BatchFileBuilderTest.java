package caltanor.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import caltanor.script.windows.batch.BatEchoResolver;
import caltanor.script.windows.batch.BatMd5UrlFileResolver;
import caltanor.script.windows.batch.BatMd5UrlUnzipResolver;
import caltanor.script.windows.batch.BatUrlFileResolver;
import caltanor.script.windows.batch.JavaResolver;

/**
 * Each test renders a resolver, builds the batch file from it, and checks key fragments and the
 * layout of the called functions.
 */
public class BatchFileBuilderTest {

    /**
     * Every function label must follow this line, and it must be the file's last line of text.
     */
    private static final String EXIT = "exit /B %ERRORLEVEL%";

    private final BatchFileBuilder builder = new BatchFileBuilder();

    @Test
    public void echoResolver() {
        String file = builder.build(BatEchoResolver.template(builder, "C:/apps/tool", "Get it?", "Hello").render());

        assertTrue(file.startsWith("if not exist \"C:/apps/tool\" (\n  echo \"C:/apps/tool does not exist"));
        assertTrue(file.contains("goto echoResolvedtool\n"));
        // IF ERRORLEVEL 1 is true for exit code 1 or more, so this branch runs when prompt_confirm
        // does not return 0.
        assertTrue(file.contains("call :prompt_confirm \"Download? (Y/N)\"\nIF ERRORLEVEL 1 (\necho. && echo \"Hello\""));
        assertTrue(file.contains(":echoResolvedtool\n"));
        assertFunctions(file, "prompt_confirm");
    }

    @Test
    public void urlFileResolver() {
        String file = builder.build(BatUrlFileResolver.template(builder,
            "http://example.org/a.txt", "C:/data/a.txt", "Get it?", "Downloaded").render());

        assertTrue(file.startsWith("if not exist \"C:/data/a.txt\" (\n"));
        assertTrue(file.contains("    call :url_file \"http://example.org/a.txt\" \"C:/data/a.txt\"\n"));
        // IF NOT ERRORLEVEL 1 holds only below 1, that is, when the download returned 0.
        assertTrue(file.contains("\n    IF NOT ERRORLEVEL 1 (\n    echo. && echo \"Downloaded\""));
        // url_file is judged by the exit code of a download that stops at its first error
        assertTrue(file.contains("remotesigned; $ErrorActionPreference = 'Stop'; function downloadFile("));
        assertTrue(file.contains("\n    if not errorlevel 1 (\n    echo \"SUCCESSFUL\"\n"));
        assertTrue(file.contains(":echoResolveda.txt\n"));
        assertFunctions(file, "prompt_confirm", "url_file");
    }

    @Test
    public void md5UrlFileResolver() {
        String file = builder.build(BatMd5UrlFileResolver.template(builder,
            "http://example.org/a.txt", "C:/data/a.txt", "Get it?", "Checked").render());

        assertTrue(file.startsWith("if not exist \"C:/data/a.txt\" (\n"));
        assertTrue(file.contains("    call :md5url_file \"http://example.org/a.txt\" \"C:/data/a.txt\"\n"));
        assertTrue(file.contains("\n    IF NOT ERRORLEVEL 1 (\n    echo. && echo \"Checked\""));
        assertFunctions(file, "prompt_confirm", "md5url_file", "url_file", "md5_file");
    }

    @Test
    public void md5UrlUnzipResolver() {
        String file = builder.build(BatMd5UrlUnzipResolver.template(builder,
            "http://example.org/tool.zip", "C:/apps/tool", "Get the tool?").render());

        assertTrue(file.startsWith("if not exist \"C:/apps/tool\" (\n"));
        assertTrue(file.contains("call :prompt_confirm \"Get the tool?\"\n"));
        // The zip path is the target folder plus ".zip": C:/apps/tool gives C:/apps/tool.zip.
        assertTrue(file.contains("call :md5url_unzip \"http://example.org/tool.zip\" \"C:/apps/tool.zip\" \"C:/apps/tool\"\n"
            + "    IF NOT ERRORLEVEL 1 (\n    echo. && echo \"Successfully unzipped\""));
        // a failed download or md5 check stops before the unzip
        assertTrue(file.contains("call :md5_file \"%md5urlFileFile%\" \"%md5urlFileFile%.md5\"\n"
            + "    IF ERRORLEVEL 1 exit /B 1\n    call :file_unzip "));
        // 7-Zip keeps the folders of the zip, and paths with spaces stay whole
        assertTrue(file.contains("\n    \"%userprofile%/7z.exe\" x \"%zipFile%\" -o\"%unzipToDir%\"\n"));
        assertTrue(file.contains(" del \"%zipFile%\"\n"));
        assertFunctions(file, "prompt_confirm", "md5url_unzip", "url_file", "md5_file", "file_unzip", "md5url_file");
    }

    @Test
    public void javaResolver() {
        String file = builder.build(JavaResolver.template(builder, "http://example.org/jre", "Download a JRE?").render());

        assertTrue(file.contains("set /p downloadJRE=Download a JRE?\n"));
        // %BITTYPE% is expanded when the batch file runs, between the base URL and ".zip".
        assertTrue(file.contains("set JRE_URL=\"http://example.org/jre%BITTYPE%.zip\"\n"));
        assertTrue(file.contains("call :md5url_unzip \"%JRE_URL%\" \"%JRE_ZIP%\" \"%JRE_DIR%\"\n"));
        assertTrue(file.contains(" del \"%JRE_ZIP%\"\n"));
        // a java.exe found on the PATH is the command, with no download
        assertTrue(file.contains("  if not defined FOUND goto nojava\n"
            + "  for %%X in (java.exe) do (set javacmd=%%~$PATH:X)\n  goto hasjava\n)\n"));
        assertTrue(file.contains(":hasjava\n" + EXIT + "\n:md5url_unzip\n"));
        assertFunctions(file, "md5url_unzip", "url_file", "md5_file", "file_unzip", "md5url_file");
    }

    @Test
    public void powerShellStringIsOneEscapedLine() {
        // The command is one double-quoted argument, so inner quotes are backslash-escaped. $("-o"
        // + dir) gives 7za "-oC:/a b/jre" as one argument despite the space.
        String command = builder.powerShellString("unzip", "C:/a b/jre.zip", "C:/a b/jre");

        assertEquals("powershell.exe -Noninteractive -NoProfile -command "
            + "\"7za e \\\"C:/a b/jre.zip\\\" $(\\\"-o\\\" + \\\"C:/a b/jre\\\")\"", command);
        // A line break would end the batch command, so the command must stay on one line.
        assertFalse(builder.powerShellString("md5", "a.zip", "a.zip.md5").contains("\n"));
    }

    /** Each called function is in the file once, in the order first called, after an exit line, and
     *  each PowerShell command stands on one line with its quotes closed. */
    private static void assertFunctions(String file, String... expected) {
        // The -1 limit keeps the trailing empty string after the final newline, so size() - 2 is
        // the last text line.
        List<String> lines = Arrays.asList(file.split("\n", -1));
        // LinkedHashSet drops repeated calls and keeps the order of first call.
        Set<String> called = new LinkedHashSet<>();
        Matcher call = Pattern.compile("call :(\\w+)").matcher(file);
        while (call.find()) {
            called.add(call.group(1));
        }
        assertEquals(Arrays.asList(expected), Arrays.asList(called.toArray()));
        for (String function : called) {
            int label = lines.indexOf(":" + function);
            // A label above index 0 also guarantees there is a line before it to check.
            assertTrue(function + " is missing", label > 0);
            assertEquals(function + " is there twice", label, lines.lastIndexOf(":" + function));
            assertEquals(EXIT, lines.get(label - 1));
        }
        assertEquals(EXIT, lines.get(lines.size() - 2));
        for (String line : lines) {
            if (line.contains("powershell.exe")) {
                // Escaped quotes are removed first. An even count of the rest means every quote on
                // the line is closed: "7za e \"a\"" leaves 2.
                assertEquals(line, 0, line.replace("\\\"", "").replaceAll("[^\"]", "").length() % 2);
            }
        }
    }
}
