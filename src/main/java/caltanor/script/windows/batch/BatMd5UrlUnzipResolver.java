/*
 * Produces a Windows batch fragment that, when a directory is missing, asks the user a
 * caller-supplied question, then fetches a zip from a URL and unpacks it into that directory,
 * reporting success or failure. The model collects arguments through chained setters or the static
 * template factory. The nested Template copies them when built and writes literal batch text from
 * PlainText interleaved with the values and with two commands supplied by the builder. Exit codes
 * link the steps: the confirmation's code decides whether the unzip step runs, and the unzip
 * step's code picks the closing message.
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
public class BatMd5UrlUnzipResolver extends DefaultRockerModel {

    public static final ContentType CONTENT_TYPE = ContentType.RAW;
    public static final String TEMPLATE_NAME = "BatMd5UrlUnzipResolver.rocker.raw";
    public static final String TEMPLATE_PACKAGE_NAME = "caltanor.script.windows.batch";
    public static final String HEADER_HASH = "1226715291";
    public static final long MODIFIED_AT = 1528431707000L;
    /**
     * Order matches the parameters of the static template factory; keep the two in step.
     */
    public static final String[] ARGUMENT_NAMES = {
        "builder",
        "url",
        "toDir",
        "prompt"
    };
    // argument fields
    private BatchFileBuilder builder;
    private String url;
    /**
     * Target directory: tested for existence, shown in the message, the base of the zip path, and
     * its last path component names the goto label, so it must be non-null.
     */
    private String toDir;
    /**
     * Question text handed to the builder's confirmation step.
     */
    private String prompt;

    public BatMd5UrlUnzipResolver() {
        super();
    }

    public BatMd5UrlUnzipResolver builder(final BatchFileBuilder builder) {
        this.builder = builder;
        return this;
    }

    public BatchFileBuilder builder() {
        return builder;
    }

    public BatMd5UrlUnzipResolver url(final String url) {
        this.url = url;
        return this;
    }

    public String url() {
        return url;
    }

    public BatMd5UrlUnzipResolver toDir(final String toDir) {
        this.toDir = toDir;
        return this;
    }

    public String toDir() {
        return toDir;
    }

    public BatMd5UrlUnzipResolver prompt(final String prompt) {
        this.prompt = prompt;
        return this;
    }

    public String prompt() {
        return prompt;
    }

    /**
     * Convenience factory equivalent to constructing the model and calling each setter in
     * parameter order.
     */
    public static BatMd5UrlUnzipResolver template(final BatchFileBuilder builder, final String url, final String toDir, final String prompt) {
        return new BatMd5UrlUnzipResolver()
            .builder(builder)
            .url(url)
            .toDir(toDir)
            .prompt(prompt);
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
        protected final String toDir;
        protected final String prompt;

        public Template(BatMd5UrlUnzipResolver model) {
            super(model);
            __internal.setCharset("UTF-8");
            __internal.setContentType(BatMd5UrlUnzipResolver.CONTENT_TYPE);
            __internal.setTemplateName(BatMd5UrlUnzipResolver.TEMPLATE_NAME);
            __internal.setTemplatePackageName(BatMd5UrlUnzipResolver.TEMPLATE_PACKAGE_NAME);
            this.builder = model.builder();
            this.url = model.url();
            this.toDir = model.toDir();
            this.prompt = model.prompt();
        }
    
        @Override
        protected void __doRender() throws IOException, RenderingException {
        	// For toDir "cache/jdk" the output reads: if not exist "cache/jdk" with a resolving
        	// message, else goto echoResolvedjdk; then the confirmation snippet; then IF
        	// ERRORLEVEL 1 ( unzip snippet and a nested result test ) else the refusal message;
        	// and finally the label :echoResolvedjdk.
        	__internal.aboutToExecutePosInTemplate(1, 86);
            __internal.writeValue(PLAIN_TEXT_0_0);
            __internal.aboutToExecutePosInTemplate(3, 15);
            __internal.renderValue(this.toDir, false);
            __internal.aboutToExecutePosInTemplate(3, 21);
            __internal.writeValue(PLAIN_TEXT_1_0);
            __internal.aboutToExecutePosInTemplate(4, 9);
            __internal.renderValue(this.toDir, false);
            __internal.aboutToExecutePosInTemplate(4, 15);
            __internal.writeValue(PLAIN_TEXT_2_0);
            __internal.aboutToExecutePosInTemplate(7, 20);
            // File.getName keeps only the last path component, so "cache/jdk" gives "jdk"; a null
            // toDir throws NullPointerException here.
            __internal.renderValue(new File(this.toDir).getName(), false);
            __internal.aboutToExecutePosInTemplate(7, 56);
            __internal.writeValue(PLAIN_TEXT_3_0);
            __internal.aboutToExecutePosInTemplate(10, 1);
             // The caller's prompt becomes the confirmation question; a null builder throws
             // NullPointerException here, after the existence check has already been written.
             __internal.renderValue(builder.call("prompt_confirm", this.prompt), false); 
            __internal.aboutToExecutePosInTemplate(10, 39);
            __internal.writeValue(PLAIN_TEXT_4_0);
            __internal.aboutToExecutePosInTemplate(12, 5);
             // Derives the archive path by appending .zip to the directory, so "cache/jdk" gives
             // "cache/jdk.zip"; the builder receives url, archive path and directory in that
             // order.
             __internal.renderValue(builder.call("md5url_unzip", this.url, this.toDir + ".zip", this.toDir), false); 
            __internal.aboutToExecutePosInTemplate(12, 58);
            // IF NOT ERRORLEVEL 1 is evaluated when reached, so only the unzip step's exit code
            // decides the message: 0 prints Successfully unzipped, 1 or more prints Error
            // md5url_unzip.
            __internal.writeValue(PLAIN_TEXT_5_0);
            __internal.aboutToExecutePosInTemplate(22, 14);
            // Must match the goto target written earlier, so both use the same expression.
            __internal.renderValue(new File(this.toDir).getName(), false);
            __internal.aboutToExecutePosInTemplate(22, 50);
            __internal.writeValue(PLAIN_TEXT_6_0);
        }

        private static final byte[] PLAIN_TEXT_0_0;
        private static final byte[] PLAIN_TEXT_1_0;
        private static final byte[] PLAIN_TEXT_2_0;
        private static final byte[] PLAIN_TEXT_3_0;
        private static final byte[] PLAIN_TEXT_4_0;
        private static final byte[] PLAIN_TEXT_5_0;
        private static final byte[] PLAIN_TEXT_6_0;
    
        static {
            // Reads each PlainText constant by field name as UTF-8 bytes when Template is
            // initialised; every PLAIN_TEXT field here needs a same-named string in PlainText.
            PlainTextUnloadedClassLoader loader = PlainTextUnloadedClassLoader.tryLoad(BatMd5UrlUnzipResolver.class.getClassLoader(), "caltanor.script.windows.batch.BatMd5UrlUnzipResolver$PlainText", "UTF-8");
            PLAIN_TEXT_0_0 = loader.tryGet("PLAIN_TEXT_0_0");
            PLAIN_TEXT_1_0 = loader.tryGet("PLAIN_TEXT_1_0");
            PLAIN_TEXT_2_0 = loader.tryGet("PLAIN_TEXT_2_0");
            PLAIN_TEXT_3_0 = loader.tryGet("PLAIN_TEXT_3_0");
            PLAIN_TEXT_4_0 = loader.tryGet("PLAIN_TEXT_4_0");
            PLAIN_TEXT_5_0 = loader.tryGet("PLAIN_TEXT_5_0");
            PLAIN_TEXT_6_0 = loader.tryGet("PLAIN_TEXT_6_0");
        }
    }

    /**
     * Literal batch text in output order; the outer else holds the refusal message, printed when
     * the confirmation leaves exit code 0.
     */
    private static class PlainText {

        private static final String PLAIN_TEXT_0_0 = "if not exist \"";
        private static final String PLAIN_TEXT_1_0 = "\" (\n  echo \"";
        private static final String PLAIN_TEXT_2_0 = " does not exist, resolving...\"\n) else (\n  echo \"HAS DIR\"\n  goto echoResolved";
        private static final String PLAIN_TEXT_3_0 = "\n)\n\n";
        private static final String PLAIN_TEXT_4_0 = "\nIF ERRORLEVEL 1 (\n    ";
        private static final String PLAIN_TEXT_5_0 = "\n    IF NOT ERRORLEVEL 1 (\n    echo. && echo \"Successfully unzipped\"\n    ) else (\n    echo. && echo \"Error md5url_unzip\"\n    )\n) else (\necho. && echo \"NO download for you\"\n)\n\n:echoResolved";
        private static final String PLAIN_TEXT_6_0 = "\n";
    }

}
