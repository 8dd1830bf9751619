/*
 * Produces a batch subroutine labelled md5_file. It takes a file path and the path of a file
 * holding an expected hash, and exits 0 when a PowerShell check reports a match, 1 otherwise.
 * BatchFileBuilder supplies the PowerShell command text, which __doRender places between two fixed
 * pieces. The FOR /F loop formed by those pieces runs that command and keeps its output. The
 * model, its nested Template and the PlainText constants follow the same layout as the other
 * subroutine templates in this package.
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

public class md5_file extends DefaultRockerModel {

    static public final ContentType CONTENT_TYPE = ContentType.RAW;
    static public final String TEMPLATE_NAME = "md5_file.rocker.raw";
    static public final String TEMPLATE_PACKAGE_NAME = "caltanor.script.windows.batch.function";
    static public final String HEADER_HASH = "-933250154";
    static public final long MODIFIED_AT = 1528431707000L;
    static public final String[] ARGUMENT_NAMES = { "builder", };
    
    /**
     * Model state read by Template's constructor; rendering uses that copy.
     */
    private BatchFileBuilder builder;
    

    public md5_file() {
        super();
    }

    public md5_file builder(BatchFileBuilder builder) {
        this.builder = builder;
        return this;
    }

    public BatchFileBuilder builder() {
        return this.builder;
    }


    /**
     * Builds and fills a model in one call. Rendering dereferences the builder, so passing null
     * fails only at render time.
     */
    static public md5_file template(BatchFileBuilder builder) {
        return new md5_file()
            .builder(builder);
    }
    
    @Override
    protected DefaultRockerTemplate buildTemplate() throws RenderingException {
        return RockerRuntime.getInstance().getBootstrap().template(this.getClass(), this);
    }
    
    static public class Template extends DefaultRockerTemplate {
    
        /**
         * Loaded once from PlainText in the static block below and written out as raw UTF-8 bytes.
         */
        private static final byte[] PLAIN_TEXT_0_0;
        private static final byte[] PLAIN_TEXT_1_0;

        protected final BatchFileBuilder builder;

        // plain text is read from the PlainText class as UTF-8 bytes
        static {
            PlainTextUnloadedClassLoader loader = PlainTextUnloadedClassLoader.tryLoad(md5_file.class.getClassLoader(),
                    md5_file.class.getName() + "$PlainText", "UTF-8");
            PLAIN_TEXT_0_0 = loader.tryGet("PLAIN_TEXT_0_0");
            PLAIN_TEXT_1_0 = loader.tryGet("PLAIN_TEXT_1_0");
        }
    
        public Template(md5_file model) {
            super(model);
            __internal.setCharset("UTF-8");
            __internal.setContentType(CONTENT_TYPE);
            __internal.setTemplateName(TEMPLATE_NAME);
            __internal.setTemplatePackageName(TEMPLATE_PACKAGE_NAME);
            // Copied once, so later changes to the model's builder do not reach this template.
            builder = model.builder();
        }
    
        @Override
        protected void __doRender() throws IOException, RenderingException {
            __internal.aboutToExecutePosInTemplate(1, 44);
            __internal.writeValue(PLAIN_TEXT_0_0);
            
            __internal.aboutToExecutePosInTemplate(18, 31);
            // The first piece ends with FOR /F ... IN (' so the PowerShell command lands inside
            // single quotes, where cmd runs it and feeds its output to the loop. The second piece
            // opens with the closing ') DO, so both pieces must stay paired around this call.
            __internal.renderValue(builder.powerShellString(
    "md5",
    "%md5filePath%",
    "%md5fileMD5Path%"), false);
            
            __internal.aboutToExecutePosInTemplate(18, 98);
            __internal.writeValue(PLAIN_TEXT_1_0);
        }
    
    }
    
    static private class PlainText {
        /**
         * Both paths are checked first, so a missing file exits 1 before PowerShell runs. set /p
         * with < reads only the first line of the hash file into md5fileHash.
         */
        private static final String PLAIN_TEXT_0_0 =
            ":md5_file\n" +
            "    set md5filePath=%~1\n" +
            "    set md5fileMD5Path=%~2\n" +
            "    echo.Comparing %md5filePath% with hash from %md5fileMD5Path%\n" +
            "    if not exist \"%md5filePath%\" (\n" +
            "        echo. Failure: %md5filePath% does not exist\n" +
            "        exit /B 1\n" +
            "    )\n" +
            "    if not exist \"%md5fileMD5Path%\" (\n" +
            "        echo. Failure: %md5fileMD5Path% does not exist\n" +
            "        exit /B 1\n" +
            "    )\n" +
            "    set /p md5fileHash=< %md5fileMD5Path%\n" +
            "    echo.MD5ing with powershell: %md5filePath%\n" +
            "    echo.\n" +
            "    FOR /F \"delims=\" %%F IN ('";
        
        /**
         * Each output line overwrites md5matches, so only the last line counts. The test compares
         * its first four characters without /i: output like "True 1a2b" is a match, while "true
         * ..." or "False ..." is a mismatch.
         */
        private static final String PLAIN_TEXT_1_0 =
            "') DO (\n" +
            "    SET md5matches=%%F\n" +
            "    )\n" +
            "    if \"%md5matches:~0,4%\"==\"True\" (\n" +
            "        echo. MD5 MATCH: %md5matches%\n" +
            "        exit /B 0\n" +
            "    ) else (\n" +
            "        echo. MD5 MISMATCH: %md5matches%\n" +
            "        echo.done\n" +
            "        exit /B 1\n" +
            "    )\n" +
            "\n" +
            "\n";
        
    }
}
