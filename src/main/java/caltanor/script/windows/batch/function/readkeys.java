/*
 * Produces a batch label readkeys followed directly by the PowerShell text the builder makes for
 * "readkey". __doRender writes the label line first, then the builder's output, so the builder
 * must be set before rendering.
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

public class readkeys extends DefaultRockerModel {

    static public final ContentType CONTENT_TYPE = ContentType.RAW;
    static public final String TEMPLATE_NAME = "readkeys.rocker.raw";
    static public final String TEMPLATE_PACKAGE_NAME = "caltanor.script.windows.batch.function";
    static public final String HEADER_HASH = "-933250154";
    static public final long MODIFIED_AT = 1528431707000L;
    static public final String[] ARGUMENT_NAMES = { "builder", };
    
    /**
     * Model state; Template takes its own copy when constructed.
     */
    private BatchFileBuilder builder;
    

    public readkeys() {
        super();
    }

    public readkeys builder(BatchFileBuilder builder) {
        this.builder = builder;
        return this;
    }

    public BatchFileBuilder builder() {
        return this.builder;
    }


    /**
     * Creates a model with its builder set. The builder is used during rendering, so null fails
     * there, not here.
     */
    static public readkeys template(BatchFileBuilder builder) {
        return new readkeys()
            .builder(builder);
    }
    
    @Override
    protected DefaultRockerTemplate buildTemplate() throws RenderingException {
        return RockerRuntime.getInstance().getBootstrap().template(this.getClass(), this);
    }
    
    static public class Template extends DefaultRockerTemplate {
    
        /**
         * The label text, read once from PlainText as UTF-8 bytes.
         */
        private static final byte[] PLAIN_TEXT_0_0;

        protected final BatchFileBuilder builder;

        // plain text is read from the PlainText class as UTF-8 bytes
        static {
            PlainTextUnloadedClassLoader loader = PlainTextUnloadedClassLoader.tryLoad(readkeys.class.getClassLoader(),
                    readkeys.class.getName() + "$PlainText", "UTF-8");
            PLAIN_TEXT_0_0 = loader.tryGet("PLAIN_TEXT_0_0");
        }
    
        public Template(readkeys model) {
            super(model);
            __internal.setCharset("UTF-8");
            __internal.setContentType(CONTENT_TYPE);
            __internal.setTemplateName(TEMPLATE_NAME);
            __internal.setTemplatePackageName(TEMPLATE_PACKAGE_NAME);
            // Copied once, so rendering uses the builder held when this template was built.
            builder = model.builder();
        }
    
        @Override
        protected void __doRender() throws IOException, RenderingException {
            __internal.aboutToExecutePosInTemplate(1, 44);
            // Label line first, so the builder output that follows sits under the readkeys label.
            __internal.writeValue(PLAIN_TEXT_0_0);
            
            __internal.aboutToExecutePosInTemplate(3, 1);
            // The label text ends in a newline, so the builder output starts on its own line. Only
            // the single argument "readkey" is passed.
            __internal.renderValue(builder.powerShellString(
    "readkey"), false);
        }
    
    }
    
    static private class PlainText {
        /**
         * A single line holding the label; everything else in this subroutine comes from the
         * builder.
         */
        private static final String PLAIN_TEXT_0_0 =
            ":readkeys\n";
        
    }
}
