/*
 * Produces one Windows batch fragment that checks whether a directory exists and, only if it is
 * missing, asks the user to confirm and then prints a caller-supplied message. Callers set the
 * arguments on the model, either through the chained setters or with the static template factory.
 * The runtime then builds the nested Template from the model, and its render method writes literal
 * batch text interleaved with the argument values. The literal pieces are strings in PlainText,
 * turned into UTF-8 byte arrays when Template is initialised. The confirmation command itself
 * comes from the builder, so its text depends on that object.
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
public class BatEchoResolver extends DefaultRockerModel {

    public static final ContentType CONTENT_TYPE = ContentType.RAW;
    public static final String TEMPLATE_NAME = "BatEchoResolver.rocker.raw";
    public static final String TEMPLATE_PACKAGE_NAME = "caltanor.script.windows.batch";
    public static final String HEADER_HASH = "-284512431";
    public static final long MODIFIED_AT = 1528431707000L;
    /**
     * Argument names in the same order as the parameters of the static template factory; keep the
     * two in step when adding an argument.
     */
    public static final String[] ARGUMENT_NAMES = {
        "builder",
        "toDir",
        "prompt",
        "echo"
    };
    // argument fields
    private BatchFileBuilder builder;
    /**
     * Directory path tested by the fragment; its last path component also names the goto label, so
     * it must be non-null at render time.
     */
    private String toDir;
    private String prompt;
    private String echo;

    public BatEchoResolver() {
        super();
    }

    public BatEchoResolver builder(final BatchFileBuilder builder) {
        this.builder = builder;
        return this;
    }

    public BatchFileBuilder builder() {
        return builder;
    }

    public BatEchoResolver toDir(final String toDir) {
        this.toDir = toDir;
        return this;
    }

    public String toDir() {
        return toDir;
    }

    public BatEchoResolver prompt(final String prompt) {
        this.prompt = prompt;
        return this;
    }

    public String prompt() {
        return prompt;
    }

    public BatEchoResolver echo(final String echo) {
        this.echo = echo;
        return this;
    }

    public String echo() {
        return echo;
    }

    /**
     * Convenience factory equivalent to constructing the model and calling the builder, toDir,
     * prompt and echo setters in turn.
     */
    public static BatEchoResolver template(final BatchFileBuilder builder, final String toDir, final String prompt, final String echo) {
        return new BatEchoResolver()
            .builder(builder)
            .toDir(toDir)
            .prompt(prompt)
            .echo(echo);
    }

    @Override
    protected DefaultRockerTemplate buildTemplate() throws RenderingException {
        // The Template constructor copies every argument from this model, so all setters must have
        // run before the template is built; later changes are not seen by that template instance.
        return RockerRuntime.getInstance().getBootstrap().template(this.getClass(), this);
    }

    /**
     * Snapshot of the model's arguments plus the render routine; its final fields are read only by
     * the render method.
     */
    public static class Template extends DefaultRockerTemplate {

        protected final BatchFileBuilder builder;
        protected final String toDir;
        protected final String prompt;
        protected final String echo;

        public Template(BatEchoResolver model) {
            super(model);
            __internal.setCharset("UTF-8");
            __internal.setContentType(BatEchoResolver.CONTENT_TYPE);
            __internal.setTemplateName(BatEchoResolver.TEMPLATE_NAME);
            __internal.setTemplatePackageName(BatEchoResolver.TEMPLATE_PACKAGE_NAME);
            this.builder = model.builder();
            this.toDir = model.toDir();
            this.prompt = model.prompt();
            this.echo = model.echo();
        }
    
        @Override
        protected void __doRender() throws IOException, RenderingException {
        	// Each aboutToExecutePosInTemplate call records the template line and column of the
        	// next piece before it is written. For toDir "tools/jdk" the pieces join into: if not
        	// exist "tools/jdk" ( echo "tools/jdk does not exist, resolving..." ) else ( echo "HAS
        	// DIR", goto echoResolvedjdk ), then the confirmation snippet, the ERRORLEVEL test and
        	// finally the label :echoResolvedjdk.
        	__internal.aboutToExecutePosInTemplate(1, 87);
            __internal.writeValue(PLAIN_TEXT_0_0);
            __internal.aboutToExecutePosInTemplate(2, 15);
            __internal.renderValue(this.toDir, false);
            __internal.aboutToExecutePosInTemplate(2, 21);
            __internal.writeValue(PLAIN_TEXT_1_0);
            __internal.aboutToExecutePosInTemplate(3, 9);
            __internal.renderValue(this.toDir, false);
            __internal.aboutToExecutePosInTemplate(3, 15);
            __internal.writeValue(PLAIN_TEXT_2_0);
            __internal.aboutToExecutePosInTemplate(6, 20);
            // File.getName keeps only the final path component, so "tools/jdk" yields "jdk" and
            // the goto target becomes echoResolvedjdk; a null toDir throws NullPointerException
            // here.
            __internal.renderValue(new File(this.toDir).getName(), false);
            __internal.aboutToExecutePosInTemplate(6, 56);
            __internal.writeValue(PLAIN_TEXT_3_0);
            __internal.aboutToExecutePosInTemplate(8, 1);
             // The builder supplies the batch text for the confirmation step with a fixed
             // question; a null builder throws NullPointerException here, after the directory
             // check has already been written.
             __internal.renderValue(builder.call("prompt_confirm", "Download? (Y/N)"), false); 
            __internal.aboutToExecutePosInTemplate(8, 50);
            __internal.writeValue(PLAIN_TEXT_4_0);
            __internal.aboutToExecutePosInTemplate(10, 16);
            // IF ERRORLEVEL 1 is true when the previous command's exit code is 1 or more, so the
            // echo text is printed in that case and the fixed refusal message otherwise.
            __internal.renderValue(this.echo, false);
            __internal.aboutToExecutePosInTemplate(10, 21);
            __internal.writeValue(PLAIN_TEXT_5_0);
            __internal.aboutToExecutePosInTemplate(14, 14);
            // Uses the same expression as the goto target so the label line matches it exactly;
            // change both together.
            __internal.renderValue(new File(this.toDir).getName(), false);
            __internal.aboutToExecutePosInTemplate(14, 50);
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
            // Reads the PlainText constants by field name and converts them to UTF-8 bytes once,
            // when Template is initialised; each PLAIN_TEXT field here needs a string of the same
            // name in PlainText.
            PlainTextUnloadedClassLoader loader = PlainTextUnloadedClassLoader.tryLoad(BatEchoResolver.class.getClassLoader(), "caltanor.script.windows.batch.BatEchoResolver$PlainText", "UTF-8");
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
     * Literal batch text between the inserted values, in output order; the \n line breaks and
     * escaped quotes end up in the generated script.
     */
    private static class PlainText {

        private static final String PLAIN_TEXT_0_0 = "if not exist \"";
        private static final String PLAIN_TEXT_1_0 = "\" (\n  echo \"";
        private static final String PLAIN_TEXT_2_0 = " does not exist, resolving...\"\n) else (\n  echo \"HAS DIR\"\n  goto echoResolved";
        private static final String PLAIN_TEXT_3_0 = "\n)\n";
        private static final String PLAIN_TEXT_4_0 = "\nIF ERRORLEVEL 1 (\necho. && echo \"";
        private static final String PLAIN_TEXT_5_0 = "\"\n) else (\necho. && echo \"NO download for you\"\n)\n:echoResolved";
        private static final String PLAIN_TEXT_6_0 = "\n";
    }

}
