/*
 * Produces a Windows batch fragment that, when a file is missing, asks the user to confirm, runs a
 * download step for a URL into that file, and reports the outcome. Arguments flow from the model,
 * set through chained setters or the static template factory, into the nested Template, which
 * copies them when built and writes literal batch text from PlainText interleaved with the values.
 * Two commands come from the builder: a confirmation with a fixed question and a step taking the
 * URL and the target file. Exit codes connect them, since each IF ERRORLEVEL test reads the code
 * left by the command just before it.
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

// Rock'er TemplateModel class
public class BatMd5UrlFileResolver extends DefaultRockerModel {

    public static final ContentType CONTENT_TYPE = ContentType.RAW;
    public static final String TEMPLATE_NAME = "BatMd5UrlFileResolver.rocker.raw";
    public static final String TEMPLATE_PACKAGE_NAME = "caltanor.script.windows.batch";
    public static final String HEADER_HASH = "-500028247";
    public static final long MODIFIED_AT = 1528431707000L;
    /**
     * Order matches the parameters of the static template factory; keep the two in step.
     */
    public static final String[] ARGUMENT_NAMES = {
        "builder",
        "url",
        "toFile",
        "prompt",
        "echo"
    };
    // argument fields
    private BatchFileBuilder builder;
    /**
     * Source passed unchanged to the builder's md5url_file step; it appears nowhere else in the
     * output.
     */
    private String url;
    /**
     * Target file path: tested for existence, shown in the message, passed to the download step,
     * and its last path component names the goto label, so it must be non-null.
     */
    private String toFile;
    private String prompt;
    private String echo;

    public BatMd5UrlFileResolver() {
        super();
    }

    public BatMd5UrlFileResolver builder(final BatchFileBuilder builder) {
        this.builder = builder;
        return this;
    }

    public BatchFileBuilder builder() {
        return builder;
    }

    public BatMd5UrlFileResolver url(final String url) {
        this.url = url;
        return this;
    }

    public String url() {
        return url;
    }

    public BatMd5UrlFileResolver toFile(final String toFile) {
        this.toFile = toFile;
        return this;
    }

    public String toFile() {
        return toFile;
    }

    public BatMd5UrlFileResolver prompt(final String prompt) {
        this.prompt = prompt;
        return this;
    }

    public String prompt() {
        return prompt;
    }

    public BatMd5UrlFileResolver echo(final String echo) {
        this.echo = echo;
        return this;
    }

    public String echo() {
        return echo;
    }

    /**
     * Convenience factory equivalent to constructing the model and calling each setter in
     * parameter order.
     */
    public static BatMd5UrlFileResolver template(final BatchFileBuilder builder, final String url, final String toFile, final String prompt, final String echo) {
        return new BatMd5UrlFileResolver()
            .builder(builder)
            .url(url)
            .toFile(toFile)
            .prompt(prompt)
            .echo(echo);
    }

    @Override
    protected DefaultRockerTemplate buildTemplate() throws RenderingException {
        // The Template constructor copies the arguments, so every setter must run before the
        // template is built.
        return RockerRuntime.getInstance().getBootstrap().template(this.getClass(), this);
    }

    public static class Template extends DefaultRockerTemplate {

        protected final BatchFileBuilder builder;
        protected final String url;
        protected final String toFile;
        protected final String prompt;
        protected final String echo;

        /**
         * Tags the output with charset, content type and template identity from the model's
         * constants, then freezes the arguments.
         */
        public Template(BatMd5UrlFileResolver model) {
            super(model);
            __internal.setCharset("UTF-8");
            __internal.setContentType(BatMd5UrlFileResolver.CONTENT_TYPE);
            __internal.setTemplateName(BatMd5UrlFileResolver.TEMPLATE_NAME);
            __internal.setTemplatePackageName(BatMd5UrlFileResolver.TEMPLATE_PACKAGE_NAME);
            this.builder = model.builder();
            this.url = model.url();
            this.toFile = model.toFile();
            this.prompt = model.prompt();
            this.echo = model.echo();
        }
    
        @Override
        protected void __doRender() throws IOException, RenderingException {
        	// For toFile "lib/tool.jar" the output reads: if not exist "lib/tool.jar" with a
        	// resolving message, else goto echoResolvedtool.jar; then the confirmation snippet;
        	// then IF ERRORLEVEL 1 ( download snippet and a nested result test ) else the refusal
        	// message; and finally the label :echoResolvedtool.jar.
        	__internal.aboutToExecutePosInTemplate(1, 100);
            __internal.writeValue(PLAIN_TEXT_0_0);
            __internal.aboutToExecutePosInTemplate(3, 15);
            __internal.renderValue(this.toFile, false);
            __internal.aboutToExecutePosInTemplate(3, 22);
            __internal.writeValue(PLAIN_TEXT_1_0);
            __internal.aboutToExecutePosInTemplate(4, 9);
            __internal.renderValue(this.toFile, false);
            __internal.aboutToExecutePosInTemplate(4, 16);
            __internal.writeValue(PLAIN_TEXT_2_0);
            __internal.aboutToExecutePosInTemplate(7, 20);
            // File.getName keeps only the last path component, so "lib/tool.jar" gives "tool.jar";
            // a null toFile throws NullPointerException here.
            __internal.renderValue(new File(this.toFile).getName(), false);
            __internal.aboutToExecutePosInTemplate(7, 57);
            __internal.writeValue(PLAIN_TEXT_3_0);
            __internal.aboutToExecutePosInTemplate(9, 1);
             // A null builder throws NullPointerException here, after the existence check has
             // already been written.
             __internal.renderValue(builder.call("prompt_confirm", "Download? (Y/N)"), false); 
            __internal.aboutToExecutePosInTemplate(9, 50);
            // Opens the branch taken when the confirmation leaves exit code 1 or more; the
            // download step is written inside it, so it runs only on that path.
            __internal.writeValue(PLAIN_TEXT_4_0);
            __internal.aboutToExecutePosInTemplate(11, 5);
             // Arguments reach the builder in url, target-file order.
             __internal.renderValue(builder.call("md5url_file", this.url, this.toFile), false); 
            __internal.aboutToExecutePosInTemplate(11, 45);
            // IF NOT ERRORLEVEL 1 is evaluated when reached, not when the block is parsed, so it
            // sees the exit code of the download step just before it: 0 prints the echo text, 1 or
            // more prints the refusal message.
            __internal.writeValue(PLAIN_TEXT_5_0);
            __internal.aboutToExecutePosInTemplate(13, 20);
            __internal.renderValue(this.echo, false);
            __internal.aboutToExecutePosInTemplate(13, 25);
            __internal.writeValue(PLAIN_TEXT_6_0);
            __internal.aboutToExecutePosInTemplate(21, 14);
            // Must match the goto target written earlier, so both use the same expression.
            __internal.renderValue(new File(this.toFile).getName(), false);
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
            // Reads each PlainText constant by field name as UTF-8 bytes when Template is
            // initialised; every PLAIN_TEXT field here needs a same-named string in PlainText.
            PlainTextUnloadedClassLoader loader = PlainTextUnloadedClassLoader.tryLoad(BatMd5UrlFileResolver.class.getClassLoader(), "caltanor.script.windows.batch.BatMd5UrlFileResolver$PlainText", "UTF-8");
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
     * The refusal text appears twice: once for a failed download step inside the confirmed branch
     * and once in the outer else, when the confirmation leaves exit code 0.
     */
    private static class PlainText {

        private static final String PLAIN_TEXT_0_0 = "if not exist \"";
        private static final String PLAIN_TEXT_1_0 = "\" (\n  echo \"";
        private static final String PLAIN_TEXT_2_0 = " does not exist, resolving...\"\n) else (\n  echo \"HAS DIR\"\n  goto echoResolved";
        private static final String PLAIN_TEXT_3_0 = "\n)\n";
        private static final String PLAIN_TEXT_4_0 = "\nIF ERRORLEVEL 1 (\n    ";
        private static final String PLAIN_TEXT_5_0 = "\n    IF NOT ERRORLEVEL 1 (\n    echo. && echo \"";
        private static final String PLAIN_TEXT_6_0 = "\"\n    ) else (\n    echo. && echo \"NO download for you\"\n    )\n) else (\necho. && echo \"NO download for you\"\n)\n\n:echoResolved";
        private static final String PLAIN_TEXT_7_0 = "\n";
    }

}
