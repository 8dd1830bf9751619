/*
 * Builds the text of a Windows batch snippet that downloads a URL to a file only when that file is
 * missing and the user agrees. Callers fill the model through the chained setters or the static
 * template factory. At render time the nested Template copies those values and writes the fixed
 * script pieces held in PlainText. Between the pieces it writes the values and the text returned
 * by the BatchFileBuilder.
 */
package caltanor.script.windows.batch;

import com.sellezo.rocker.ContentType;
import com.sellezo.rocker.RenderingException;
import com.sellezo.rocker.runtime.DefaultRockerModel;
import com.sellezo.rocker.runtime.DefaultRockerTemplate;
import com.sellezo.rocker.runtime.PlainTextUnloadedClassLoader;
import com.sellezo.rocker.runtime.RockerRuntime;

import caltanor.menu.BatchFileBuilder;

import java.io.File;
import java.io.IOException;

public class BatUrlFileResolver extends DefaultRockerModel {

    // contentType
    public static final ContentType CONTENT_TYPE = ContentType.RAW;
    // template name
    public static final String TEMPLATE_NAME = "BatUrlFileResolver.rocker.raw";
    // template package name
    public static final String TEMPLATE_PACKAGE_NAME = "caltanor.script.windows.batch";
    // modified (unix time)
    public static final long MODIFIED_AT = 1528431707000L;
    // template hash
    public static final String HEADER_HASH = "-500028247";
    // arguments names
    public static final String[] ARGUMENT_NAMES = new String[]{"builder","url","toFile","prompt","echo"};


    /**
     * Must be non-null before rendering, because the template calls builder.call twice.
     */
    private BatchFileBuilder builder;
    public BatUrlFileResolver builder(BatchFileBuilder builder) {
        this.builder = builder;
        return this;
    }
    public BatchFileBuilder builder() {
        return builder;
    }

    private String url;
    public BatUrlFileResolver url(String url) {
        this.url = url;
        return this;
    }
    public String url() {
        return url;
    }

    /**
     * Must be non-null, since the template passes it to new File(...). It appears quoted in the
     * existence test, in the "does not exist" message, and through its last path element as a
     * label suffix.
     */
    private String toFile;
    public BatUrlFileResolver toFile(String toFile) {
        this.toFile = toFile;
        return this;
    }
    public String toFile() {
        return toFile;
    }

    private String prompt;
    public BatUrlFileResolver prompt(String prompt) {
        this.prompt = prompt;
        return this;
    }
    public String prompt() {
        return prompt;
    }

    private String echo;
    public BatUrlFileResolver echo(String echo) {
        this.echo = echo;
        return this;
    }
    public String echo() {
        return echo;
    }


    /**
     * Same as chaining all five setters on a new model; the parameter order matches
     * ARGUMENT_NAMES.
     */
    public static BatUrlFileResolver template(BatchFileBuilder builder, String url, String toFile, String prompt, String echo) {
        return new BatUrlFileResolver().builder(builder).url(url).toFile(toFile).prompt(prompt).echo(echo);
    }

    @Override
    protected DefaultRockerTemplate buildTemplate() throws RenderingException {
        // The runtime bootstrap resolves the template for this model's class and hands it this
        // model, whose values Template's constructor then reads.
        return RockerRuntime.getInstance().getBootstrap().template(this.getClass(), this);
    }

    public static class Template extends DefaultRockerTemplate {

        protected final BatchFileBuilder builder;
        protected final String url;
        protected final String toFile;
        protected final String prompt;
        protected final String echo;

        /**
         * Each model value is copied into a final field here, so setter calls made on the model
         * afterwards do not change what this template renders. The UTF-8 charset matches the
         * encoding the static block uses to load the plain text.
         */
        public Template(BatUrlFileResolver model) {
            super(model);
            __internal.setCharset("UTF-8");
            __internal.setContentType(BatUrlFileResolver.CONTENT_TYPE);
            __internal.setTemplateName(BatUrlFileResolver.TEMPLATE_NAME);
            __internal.setTemplatePackageName(BatUrlFileResolver.TEMPLATE_PACKAGE_NAME);

            this.builder = model.builder();
            this.url = model.url();
            this.toFile = model.toFile();
            this.prompt = model.prompt();
            this.echo = model.echo();
        }

        @Override
        protected void __doRender() throws IOException, RenderingException {
            // --- line 1, col 101 ---
            __internal.aboutToExecutePosInTemplate(1, 100);
            __internal.writeValue(PLAIN_TEXT_0_0);
            // --- line 3, col 16 ---
            __internal.aboutToExecutePosInTemplate(3, 15);
            __internal.renderValue(toFile, false);
            // --- line 3, col 23 ---
            __internal.aboutToExecutePosInTemplate(3, 22);
            __internal.writeValue(PLAIN_TEXT_1_0);
            // --- line 4, col 10 ---
            __internal.aboutToExecutePosInTemplate(4, 9);
            __internal.renderValue(toFile, false);
            // --- line 4, col 17 ---
            __internal.aboutToExecutePosInTemplate(4, 16);
            __internal.writeValue(PLAIN_TEXT_2_0);
            // --- line 7, col 21 ---
            __internal.aboutToExecutePosInTemplate(7, 20);
            // Only the file name follows the goto, not the path. For toFile "downloads/app.jar"
            // this emits "goto echoResolvedapp.jar", so several snippets in one script jump to
            // their own labels as long as their file names differ.
            __internal.renderValue(new File(toFile).getName(), false);
            // --- line 7, col 58 ---
            __internal.aboutToExecutePosInTemplate(7, 57);
            __internal.writeValue(PLAIN_TEXT_3_0);
            // --- line 9, col 2 ---
            __internal.aboutToExecutePosInTemplate(9, 1);
            // The confirm text comes from the builder. The IF ERRORLEVEL 1 written next runs the
            // download branch when that text leaves the level at 1 or more, because the batch test
            // means greater than or equal.
            __internal.renderValue(this.builder.call("prompt_confirm","Download? (Y/N)"), false);
            // --- line 9, col 51 ---
            __internal.aboutToExecutePosInTemplate(9, 50);
            __internal.writeValue(PLAIN_TEXT_4_0);
            // --- line 11, col 6 ---
            __internal.aboutToExecutePosInTemplate(11, 5);
            // The builder's url_file text sits inside the download branch. The IF NOT ERRORLEVEL 1
            // that follows prints the echo message when the level is 0 and "Error url_file"
            // otherwise.
            __internal.renderValue(this.builder.call("url_file",this.url,this.toFile), false);
            // --- line 11, col 43 ---
            __internal.aboutToExecutePosInTemplate(11, 42);
            __internal.writeValue(PLAIN_TEXT_5_0);
            // --- line 13, col 21 ---
            __internal.aboutToExecutePosInTemplate(13, 20);
            __internal.renderValue(echo, false);
            // --- line 13, col 26 ---
            __internal.aboutToExecutePosInTemplate(13, 25);
            __internal.writeValue(PLAIN_TEXT_6_0);
            // --- line 21, col 15 ---
            __internal.aboutToExecutePosInTemplate(21, 14);
            // Closes the label opened by the goto above; both suffixes come from the same toFile,
            // so the jump always finds its target.
            __internal.renderValue(new File(toFile).getName(), false);
            // --- line 21, col 52 ---
            __internal.aboutToExecutePosInTemplate(21, 51);
            __internal.writeValue(PLAIN_TEXT_7_0);
        }

        private static final byte[] PLAIN_TEXT_0_0;
        private static final byte[] PLAIN_TEXT_1_0;
        private static final byte[] PLAIN_TEXT_2_0;
        private static final byte[] PLAIN_TEXT_3_0;
        private static final byte[] PLAIN_TEXT_4_0;
        private static final byte[] PLAIN_TEXT_5_0;
        private static final byte[] PLAIN_TEXT_6_0;
        private static final byte[] PLAIN_TEXT_7_0;

        static {
            // Loads the nested PlainText class by its binary name and turns each string constant
            // into UTF-8 bytes once, when the class is initialized, rather than on every render.
            PlainTextUnloadedClassLoader loader = PlainTextUnloadedClassLoader.tryLoad(BatUrlFileResolver.class.getClassLoader(), BatUrlFileResolver.class.getName() + "$PlainText","UTF-8");
            PLAIN_TEXT_0_0 = loader.tryGet("PLAIN_TEXT_0_0"); 
            PLAIN_TEXT_1_0 = loader.tryGet("PLAIN_TEXT_1_0"); 
            PLAIN_TEXT_2_0 = loader.tryGet("PLAIN_TEXT_2_0"); 
            PLAIN_TEXT_3_0 = loader.tryGet("PLAIN_TEXT_3_0"); 
            PLAIN_TEXT_4_0 = loader.tryGet("PLAIN_TEXT_4_0"); 
            PLAIN_TEXT_5_0 = loader.tryGet("PLAIN_TEXT_5_0"); 
            PLAIN_TEXT_6_0 = loader.tryGet("PLAIN_TEXT_6_0"); 
            PLAIN_TEXT_7_0 = loader.tryGet("PLAIN_TEXT_7_0"); 
        }

    }

    /**
     * Fixed fragments in render order. A double quote left open at the end of one fragment, as in
     * 0_0 and 1_0, is closed by the next fragment after the value spliced between them.
     */
    private static class PlainText {

        private static final String PLAIN_TEXT_0_0 =
            "if not exist \"";

        private static final String PLAIN_TEXT_1_0 =
            "\" (\n" +
            "  echo \"";

        /**
         * When the file already exists, the script skips the prompt and the download and jumps to
         * the label at the end.
         */
        private static final String PLAIN_TEXT_2_0 =
            " does not exist, resolving...\"\n" +
            ") else (\n" +
            "  echo \"HAS DIR\"\n" +
            "  goto echoResolved";

        private static final String PLAIN_TEXT_3_0 =
            "\n" +
            ")\n";

        private static final String PLAIN_TEXT_4_0 =
            "\nIF ERRORLEVEL 1 (\n" +
            "    ";

        private static final String PLAIN_TEXT_5_0 =
            "\n" +
            "    IF NOT ERRORLEVEL 1 (\n" +
            "    echo. && echo \"";

        /**
         * A refused prompt prints a refusal line. All three outcomes then meet at the echoResolved
         * label, whose suffix is written next.
         */
        private static final String PLAIN_TEXT_6_0 =
            "\"\n" +
            "    ) else (\n" +
            "    echo. && echo \"Error url_file\"\n" +
            "    )\n" +
            ") else (\n" +
            "echo. && echo \"NO download for you\"\n" +
            ")\n" +
            "\n" +
            ":echoResolved";

        private static final String PLAIN_TEXT_7_0 =
            "\n";
    }

}
