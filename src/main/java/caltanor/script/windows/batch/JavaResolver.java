/*
 * Builds the text of a Windows batch snippet that looks for a Java executable and, when none is
 * found, offers to download and unpack a JRE into a jre folder under %DIR%. The model is filled
 * through the chained setters or the static factory. The nested Template copies its values and
 * writes the fixed pieces held in PlainText. Into those pieces it splices the prompt text, the
 * base URL and the download-and-unzip text returned by the BatchFileBuilder.
 */
package caltanor.script.windows.batch;

import com.sellezo.rocker.ContentType;
import com.sellezo.rocker.RenderingException;
import com.sellezo.rocker.runtime.DefaultRockerModel;
import com.sellezo.rocker.runtime.DefaultRockerTemplate;
import com.sellezo.rocker.runtime.PlainTextUnloadedClassLoader;
import com.sellezo.rocker.runtime.RockerRuntime;

import caltanor.menu.BatchFileBuilder;

import java.io.IOException;

public class JavaResolver extends DefaultRockerModel {

    // contentType
    public static final ContentType CONTENT_TYPE = ContentType.RAW;
    // template name
    public static final String TEMPLATE_NAME = "JavaResolver.rocker.raw";
    // template package name
    public static final String TEMPLATE_PACKAGE_NAME = "caltanor.script.windows.batch";
    // modified (unix time)
    public static final long MODIFIED_AT = 1528431707000L;
    // template hash
    public static final String HEADER_HASH = "-1908686914";
    // arguments names
    public static final String[] ARGUMENT_NAMES = new String[]{"builder","baseUrl","prompt"};


    private BatchFileBuilder builder;
    public JavaResolver builder(BatchFileBuilder builder) {
        this.builder = builder;
        return this;
    }
    public BatchFileBuilder builder() {
        return builder;
    }

    private String baseUrl;
    public JavaResolver baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }
    public String baseUrl() {
        return baseUrl;
    }

    private String prompt;
    public JavaResolver prompt(String prompt) {
        this.prompt = prompt;
        return this;
    }
    public String prompt() {
        return prompt;
    }


    /**
     * Same as chaining the three setters; the parameter order matches ARGUMENT_NAMES.
     */
    public static JavaResolver template(BatchFileBuilder builder, String baseUrl, String prompt) {
        return new JavaResolver().builder(builder).baseUrl(baseUrl).prompt(prompt);
    }

    @Override
    protected DefaultRockerTemplate buildTemplate() throws RenderingException {
        return RockerRuntime.getInstance().getBootstrap().template(this.getClass(), this);
    }

    public static class Template extends DefaultRockerTemplate {

        protected final BatchFileBuilder builder;
        protected final String baseUrl;
        protected final String prompt;

        /**
         * Values are copied here, so later model changes do not reach this template. builder must
         * be non-null because rendering calls it.
         */
        public Template(JavaResolver model) {
            super(model);
            __internal.setCharset("UTF-8");
            __internal.setContentType(JavaResolver.CONTENT_TYPE);
            __internal.setTemplateName(JavaResolver.TEMPLATE_NAME);
            __internal.setTemplatePackageName(JavaResolver.TEMPLATE_PACKAGE_NAME);

            this.builder = model.builder();
            this.baseUrl = model.baseUrl();
            this.prompt = model.prompt();
        }

        @Override
        protected void __doRender() throws IOException, RenderingException {
            // --- line 1, col 77 ---
            __internal.aboutToExecutePosInTemplate(1, 76);
            __internal.writeValue(PLAIN_TEXT_0_0);
            // --- line 26, col 21 ---
            __internal.aboutToExecutePosInTemplate(26, 20);
            // Written directly after "set /p downloadJRE=", so this text is the question shown to
            // the user. It has to stay on one line, or the set /p command ends early.
            __internal.renderValue(prompt, false);
            // --- line 26, col 28 ---
            __internal.aboutToExecutePosInTemplate(26, 27);
            __internal.writeValue(PLAIN_TEXT_1_0);
            // --- line 32, col 15 ---
            __internal.aboutToExecutePosInTemplate(32, 14);
            // The script appends the detected bitness and .zip. For example, a baseUrl of
            // "mirror/jre" becomes JRE_URL="mirror/jre64.zip" on a 64-bit system.
            __internal.renderValue(baseUrl, false);
            // --- line 32, col 23 ---
            __internal.aboutToExecutePosInTemplate(32, 22);
            __internal.writeValue(PLAIN_TEXT_2_0);
            // --- line 33, col 2 ---
            __internal.aboutToExecutePosInTemplate(33, 1);
            // The arguments are literal %VAR% references rather than values. The builder's text
            // therefore names the batch variables, which are expanded when the script runs, after
            // JRE_URL has been set.
            __internal.renderValue(this.builder.call("md5url_unzip","%JRE_URL%","%JRE_ZIP%","%JRE_DIR%"), false);
            // --- line 33, col 68 ---
            __internal.aboutToExecutePosInTemplate(33, 67);
            __internal.writeValue(PLAIN_TEXT_3_0);
        }

        private static final byte[] PLAIN_TEXT_0_0;
        private static final byte[] PLAIN_TEXT_1_0;
        private static final byte[] PLAIN_TEXT_2_0;
        private static final byte[] PLAIN_TEXT_3_0;

        static {
            // Reads the nested PlainText constants once as UTF-8 bytes, when Template is first
            // initialized.
            PlainTextUnloadedClassLoader loader = PlainTextUnloadedClassLoader.tryLoad(JavaResolver.class.getClassLoader(), JavaResolver.class.getName() + "$PlainText","UTF-8");
            PLAIN_TEXT_0_0 = loader.tryGet("PLAIN_TEXT_0_0"); 
            PLAIN_TEXT_1_0 = loader.tryGet("PLAIN_TEXT_1_0"); 
            PLAIN_TEXT_2_0 = loader.tryGet("PLAIN_TEXT_2_0"); 
            PLAIN_TEXT_3_0 = loader.tryGet("PLAIN_TEXT_3_0"); 
        }

    }

    private static class PlainText {

        /**
         * With a usable JAVA_HOME, the script keeps any JAVACMD and otherwise uses JAVA_HOME's
         * java.exe. Without one, it tries java.exe in the jre folder, then, only when javacmd is
         * still empty, java.exe on PATH. Every other case falls through to the download prompt.
         */
        private static final String PLAIN_TEXT_0_0 =
            "set JRE_ZIP=%DIR%jre.zip\n" +
            "set JRE_DIR=%DIR%jre\n" +
            "if \"%OS%\"==\"Windows_NT\" @setlocal\n" +
            "if \"%OS%\"==\"WINNT\" @setlocal\n" +
            "\n" +
            "set javacmd=%JAVACMD%\n" +
            "if \"%JAVA_HOME%\" == \"\" goto noJavaHome\n" +
            "if not exist \"%JAVA_HOME%\\bin\\java.exe\" goto noJavaHome\n" +
            "if \"%javacmd%\" == \"\" set javacmd=%JAVA_HOME%\\bin\\java.exe\n" +
            "goto hasjava\n" +
            ":noJavaHome\n" +
            "if exist \"%JRE_DIR%\\bin\\java.exe\" (\n" +
            "  set JAVA_HOME=%JRE_DIR%\n" +
            "  set javacmd=%JRE_DIR%\\bin\\java.exe\n" +
            "  goto hasjava\n" +
            ")\n" +
            "\n" +
            "if \"%javacmd%\" == \"\" (\n" +
            "  for %%X in (java.exe) do (set FOUND=%%~$PATH:X)\n" +
            "  if not defined FOUND goto nojava\n" +
            "  for %%X in (java.exe) do (set javacmd=%%~$PATH:X)\n" +
            "  goto hasjava\n" +
            ")\n" +
            "\n" +
            ":noJava\n" +
            "set downloadJRE=\n" +
            "set /p downloadJRE=";

        /**
         * Only an answer of n or N skips the download; any other reply, including an empty one,
         * continues. Bitness comes from the registry: a processor description containing x86 gives
         * 32, anything else 64.
         */
        private static final String PLAIN_TEXT_1_0 =
            "\n" +
            "if /I '%downloadJRE%'=='n' goto hasjava\n" +
            "reg Query \"HKLM\\Hardware\\Description\\System\\CentralProcessor\\0\" | find /i \"x86\" > NUL && set BITTYPE=32 || set BITTYPE=64\n" +
            "if %BITTYPE%==32 echo This is a 32bit operating system\n" +
            "if %BITTYPE%==64 echo This is a 64bit operating system\n" +
            "mkdir \"%JRE_DIR%\"\n" +
            "set JRE_URL=\"";

        private static final String PLAIN_TEXT_2_0 =
            "%BITTYPE%.zip\"\n";

        /**
         * When the download-and-unzip text leaves a level of 1 or more, the script pauses for a
         * key press; at 0 it deletes the zip. In both cases JAVA_HOME and javacmd then point into
         * the jre folder before the hasjava label.
         */
        private static final String PLAIN_TEXT_3_0 =
            "\n" +
            "if %ERRORLEVEL% GEQ 1 pause\n" +
            "if %ERRORLEVEL% EQU 0 del \"%JRE_ZIP%\"\n" +
            "set JAVA_HOME=%JRE_DIR%\n" +
            "set javacmd=%JRE_DIR%\\bin\\java.exe\n" +
            "\n" +
            ":hasjava\n";
    }

}
