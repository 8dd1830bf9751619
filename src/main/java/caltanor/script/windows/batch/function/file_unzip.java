/*
 * Produces the text of a batch subroutine labelled file_unzip. The subroutine takes a zip path and
 * a target directory, checks that the zip exists, and extracts it with a 7z.exe kept in the user
 * profile. buildTemplate hands the model to the runtime, which builds the nested Template around
 * it. Template's __doRender then writes fixed text pieces interleaved with strings that the single
 * BatchFileBuilder produces. The fixed pieces are string constants in PlainText, read into byte
 * arrays once when Template is first initialised.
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

public class file_unzip extends DefaultRockerModel {

    static public final ContentType CONTENT_TYPE = ContentType.RAW;
    static public final String TEMPLATE_NAME = "file_unzip.rocker.raw";
    static public final String TEMPLATE_PACKAGE_NAME = "caltanor.script.windows.batch.function";
    static public final String HEADER_HASH = "-933250154";
    static public final long MODIFIED_AT = 1528431707000L;
    static public final String[] ARGUMENT_NAMES = { "builder", };
    
    /**
     * Only model state. Template copies it in its constructor, so setting a new builder afterwards
     * does not affect a template already built.
     */
    private BatchFileBuilder builder;
    

    public file_unzip() {
        super();
    }

    public file_unzip builder(BatchFileBuilder builder) {
        this.builder = builder;
        return this;
    }

    public BatchFileBuilder builder() {
        return this.builder;
    }


    /**
     * Shortcut for new file_unzip().builder(builder). The builder is dereferenced during
     * rendering, so a null builder fails only when the template renders, not here.
     */
    static public file_unzip template(BatchFileBuilder builder) {
        return new file_unzip()
            .builder(builder);
    }
    
    @Override
    protected DefaultRockerTemplate buildTemplate() throws RenderingException {
        // The runtime's bootstrap picks the Template class for this model's class and passes this
        // model to it.
        return RockerRuntime.getInstance().getBootstrap().template(this.getClass(), this);
    }
    
    static public class Template extends DefaultRockerTemplate {
    
        /**
         * Each holds one fixed text piece, in the order __doRender writes them. The bytes are
         * written unchanged, so they must match the UTF-8 charset the constructor declares.
         */
        private static final byte[] PLAIN_TEXT_0_0;
        private static final byte[] PLAIN_TEXT_1_0;
        private static final byte[] PLAIN_TEXT_2_0;

        protected final BatchFileBuilder builder;

        // plain text is read from the PlainText class as UTF-8 bytes
        static {
            PlainTextUnloadedClassLoader loader = PlainTextUnloadedClassLoader.tryLoad(file_unzip.class.getClassLoader(),
                    file_unzip.class.getName() + "$PlainText", "UTF-8");
            PLAIN_TEXT_0_0 = loader.tryGet("PLAIN_TEXT_0_0");
            PLAIN_TEXT_1_0 = loader.tryGet("PLAIN_TEXT_1_0");
            PLAIN_TEXT_2_0 = loader.tryGet("PLAIN_TEXT_2_0");
        }
    
        public Template(file_unzip model) {
            super(model);
            __internal.setCharset("UTF-8");
            __internal.setContentType(CONTENT_TYPE);
            __internal.setTemplateName(TEMPLATE_NAME);
            __internal.setTemplatePackageName(TEMPLATE_PACKAGE_NAME);
            // Taken once here; __doRender reads this copy, not the model.
            builder = model.builder();
        }
    
        @Override
        protected void __doRender() throws IOException, RenderingException {
            // Marks the template position of the step that follows, for the runtime's error
            // reporting.
            __internal.aboutToExecutePosInTemplate(1, 44);
            __internal.writeValue(PLAIN_TEXT_0_0);
            
            __internal.aboutToExecutePosInTemplate(11, 7);
            // The first piece ends partway through a line, so this output continues that same
            // line. Its arguments are batch variables that cmd expands when the script runs, not
            // values resolved during rendering.
            __internal.renderValue(builder.powerShellString(
    "unzip",
    "%zipFile%",
    "%unzipToDir%"), false);
            
            __internal.aboutToExecutePosInTemplate(11, 68);
            __internal.writeValue(PLAIN_TEXT_1_0);
            
            __internal.aboutToExecutePosInTemplate(14, 9);
            // Writes a call to the md5url_file subroutine with %userprofile%/7z.exe as its target.
            // The call sits inside the if-not-exist block opened by the previous piece, so the
            // download runs only when 7z.exe is missing.
            __internal.renderValue(builder.call(
    "md5url_file",
    "https://maven.atlassian.com/content/repositories/atlassian-public/org/7zip/7za/9.20/7za-9.20.exe",
    "%userprofile%/7z.exe"), false);
            
            __internal.aboutToExecutePosInTemplate(14, 159);
            __internal.writeValue(PLAIN_TEXT_2_0);
        }
    
    }
    
    static private class PlainText {
        /**
         * The %~1 and %~2 forms strip surrounding quotes, so the quoted "%zipFile%" tests do not
         * end up double-quoted. A missing zip returns 1 before any download or extraction.
         */
        private static final String PLAIN_TEXT_0_0 =
            ":file_unzip\n" +
            "    set zipFile=%~1\n" +
            "    set unzipToDir=%~2\n" +
            "    if not exist \"%zipFile%\" (\n" +
            "        echo. Failure: %zipFile% does not exist\n" +
            "        exit /B 1\n" +
            "    )\n" +
            "    echo Expanding %zipFile% with powershell to: %unzipToDir%\n" +
            "::    ";
        
        private static final String PLAIN_TEXT_1_0 =
            "\n" +
            "    if not exist \"%userprofile%/7z.exe\" (\n" +
            "        echo.Downloading 7zip\n" +
            "        ";
        
        /**
         * Closes the download block, runs the extraction, and pauses on any ERRORLEVEL of 1 or
         * more. The zip is deleted only when ERRORLEVEL is 0, and the subroutine then returns 0 or
         * 1.
         */
        private static final String PLAIN_TEXT_2_0 =
            "\n" +
            "    )\n" +
            "    echo. calling 7zip\n" +
            "    echo. %userprofile%/7z.exe x \"%zipFile%\" -o \"%unzipToDir%\"\n" +
            "    \"%userprofile%/7z.exe\" x \"%zipFile%\" -o\"%unzipToDir%\"\n" +
            "    if %ERRORLEVEL% GEQ 1 pause\n" +
            "    if %ERRORLEVEL% EQU 0 del \"%zipFile%\"\n" +
            "    if %ERRORLEVEL% EQU 0 (\n" +
            "        echo. Unzipped %zipFile%\n" +
            "        exit /B 0\n" +
            "    ) else (\n" +
            "        echo. Failure unzipping %zipFile%\n" +
            "        exit /B 1\n" +
            "    )";
        
    }
}
