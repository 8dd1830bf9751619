/*
 * Produces a batch subroutine labelled md5url_file that takes a URL and a local file path,
 * downloads the file and a companion .md5 file, and then verifies the download. __doRender writes
 * the label and argument setup, then three builder.call lines in a fixed order, separated by a
 * reused newline piece. The three calls fetch the file, fetch URL plus .md5 to path plus .md5, and
 * check them with md5_file. A final ERRORLEVEL test turns the last result into exit code 1 or 0.
 * The builder is held on the model and copied into Template when it is built.
 */
package caltanor.script.windows.batch.function;

import com.sellezo.rocker.ContentType;
import com.sellezo.rocker.RenderingException;
import com.sellezo.rocker.runtime.DefaultRockerModel;
import com.sellezo.rocker.runtime.DefaultRockerTemplate;
import com.sellezo.rocker.runtime.PlainTextUnloadedClassLoader;
import com.sellezo.rocker.runtime.RockerRuntime;

import caltanor.menu.BatchFileBuilder;

import java.io.IOException;

public class md5url_file extends DefaultRockerModel {

    static public final ContentType CONTENT_TYPE = ContentType.RAW;
    static public final String TEMPLATE_NAME = "md5url_file.rocker.raw";
    static public final String TEMPLATE_PACKAGE_NAME = "caltanor.script.windows.batch.function";
    static public final String HEADER_HASH = "-933250154";
    static public final long MODIFIED_AT = 1528431707000L;
    static public final String[] ARGUMENT_NAMES = { "builder", };
    
    /**
     * Read once by Template's constructor; rendering never goes back to the model.
     */
    private BatchFileBuilder builder;
    

    public md5url_file() {
        super();
    }

    public md5url_file builder(BatchFileBuilder builder) {
        this.builder = builder;
        return this;
    }

    public BatchFileBuilder builder() {
        return this.builder;
    }


    /**
     * One-call construction; a null builder only fails when __doRender dereferences it.
     */
    static public md5url_file template(BatchFileBuilder builder) {
        return new md5url_file()
            .builder(builder);
    }
    
    @Override
    protected DefaultRockerTemplate buildTemplate() throws RenderingException {
        return RockerRuntime.getInstance().getBootstrap().template(this.getClass(), this);
    }
    
    static public class Template extends DefaultRockerTemplate {
    
        private static final byte[] PLAIN_TEXT_0_0;
        private static final byte[] PLAIN_TEXT_1_0;
        /**
         * PLAIN_TEXT_1_0 is written twice, as the separator between the three calls.
         */
        private static final byte[] PLAIN_TEXT_2_0;

        protected final BatchFileBuilder builder;

        // plain text is read from the PlainText class as UTF-8 bytes
        static {
            PlainTextUnloadedClassLoader loader = PlainTextUnloadedClassLoader.tryLoad(md5url_file.class
                    .getClassLoader(), md5url_file.class.getName() + "$PlainText", "UTF-8");
            PLAIN_TEXT_0_0 = loader.tryGet("PLAIN_TEXT_0_0");
            PLAIN_TEXT_1_0 = loader.tryGet("PLAIN_TEXT_1_0");
            PLAIN_TEXT_2_0 = loader.tryGet("PLAIN_TEXT_2_0");
        }
    
        public Template(md5url_file model) {
            super(model);
            __internal.setCharset("UTF-8");
            __internal.setContentType(CONTENT_TYPE);
            __internal.setTemplateName(TEMPLATE_NAME);
            __internal.setTemplatePackageName(TEMPLATE_PACKAGE_NAME);
            builder = model.builder();
        }
    
        @Override
        protected void __doRender() throws IOException, RenderingException {
            __internal.aboutToExecutePosInTemplate(1, 45);
            __internal.writeValue(PLAIN_TEXT_0_0);
            
            __internal.aboutToExecutePosInTemplate(6, 5);
            // First step: download the target file to the given path.
            __internal.renderValue(builder.call(
    "url_file",
    "%md5urlFileUrl%",
    "%md5urlFileFile%"), false);
            
            __internal.aboutToExecutePosInTemplate(6, 67);
            __internal.writeValue(PLAIN_TEXT_1_0);
            
            __internal.aboutToExecutePosInTemplate(7, 5);
            // Appending .md5 to both the URL and the path puts the hash file beside the download,
            // which is the name the md5_file call below reads.
            __internal.renderValue(builder.call(
    "url_file",
    "%md5urlFileUrl%.md5",
    "%md5urlFileFile%.md5"), false);
            
            __internal.aboutToExecutePosInTemplate(7, 75);
            // The same separator piece again, so each call lands on its own indented line.
            __internal.writeValue(PLAIN_TEXT_1_0);
            
            __internal.aboutToExecutePosInTemplate(8, 5);
            // Must come after both downloads, since md5_file exits 1 when either file is missing.
            __internal.renderValue(builder.call(
    "md5_file",
    "%md5urlFileFile%",
    "%md5urlFileFile%.md5"), false);
            
            __internal.aboutToExecutePosInTemplate(8, 73);
            __internal.writeValue(PLAIN_TEXT_2_0);
        }
    
    }
    
    static private class PlainText {
        private static final String PLAIN_TEXT_0_0 =
            ":md5url_file\n" +
            "    set md5urlFileUrl=%~1\n" +
            "    set md5urlFileFile=%~2\n" +
            "    ";
        
        private static final String PLAIN_TEXT_1_0 =
            "\n" +
            "    ";
        
        /**
         * IF ERRORLEVEL 1 is true for any level of 1 or more. Because the earlier calls have no
         * check between them, only the level left by the md5_file call decides the result here.
         */
        private static final String PLAIN_TEXT_2_0 =
            "\n" +
            "    IF ERRORLEVEL 1 (\n" +
            "    exit /B 1\n" +
            "    ) else (\n" +
            "    exit /B 0\n" +
            "    )\n";
        
    }
}
