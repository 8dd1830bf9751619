package caltanor.script.nix.bash.function;

import com.sellezo.rocker.ContentType;
import com.sellezo.rocker.RenderingException;
import com.sellezo.rocker.runtime.DefaultRockerModel;
import com.sellezo.rocker.runtime.DefaultRockerTemplate;
import com.sellezo.rocker.runtime.PlainTextUnloadedClassLoader;
import com.sellezo.rocker.runtime.RockerRuntime;

import java.io.IOException;

/**
 * Renders one fixed bash function, ZipUrlWithMd5ToDir, and takes no arguments, so ARGUMENT_NAMES
 * is empty and template() needs none.
 */
public class md5url_unzip extends DefaultRockerModel {

    static public final ContentType CONTENT_TYPE = ContentType.RAW;
    static public final String TEMPLATE_NAME = "md5url_unzip.rocker.raw";
    static public final String TEMPLATE_PACKAGE_NAME = "caltanor.script.nix.bash.function";
    static public final String HEADER_HASH = "2508083";
    static public final long MODIFIED_AT = 1528431707000L;
    static public final String[] ARGUMENT_NAMES = { };

    public md5url_unzip() {
        super();
    }

    static public md5url_unzip template() {
        return new md5url_unzip();
    }
    
    @Override
    protected DefaultRockerTemplate buildTemplate() throws RenderingException {
        return RockerRuntime.getInstance().getBootstrap().template(this.getClass(), this);
    }
    
    static public class Template extends DefaultRockerTemplate {
    
        private static final byte[] PLAIN_TEXT_0_0;

        // plain text is read from the PlainText class as UTF-8 bytes
        static {
            // The class name built here must stay md5url_unzip$PlainText and the field below
            // PLAIN_TEXT_0_0, or the lookup cannot find the text.
            PlainTextUnloadedClassLoader loader = PlainTextUnloadedClassLoader.tryLoad(md5url_unzip.class
                    .getClassLoader(), md5url_unzip.class.getName() + "$PlainText", "UTF-8");
            PLAIN_TEXT_0_0 = loader.tryGet("PLAIN_TEXT_0_0");
        }
    
        public Template(md5url_unzip model) {
            super(model);
            // UTF-8 matches the charset the text bytes were read with in the static block.
            __internal.setCharset("UTF-8");
            __internal.setContentType(CONTENT_TYPE);
            __internal.setTemplateName(TEMPLATE_NAME);
            __internal.setTemplatePackageName(TEMPLATE_PACKAGE_NAME);
        }
    
        @Override
        protected void __doRender() throws IOException, RenderingException {
            // Marks template position 1:1 as the one a rendering error here would report. The
            // whole template is one text block.
            __internal.aboutToExecutePosInTemplate(1, 1);
            __internal.writeValue(PLAIN_TEXT_0_0);
        }
    
    }
    
    /**
     * curl -f turns an HTTP error such as a 404 into a failure, including for the .md5 file.
     * md5sum prints "hash  name", and ${hash%% *} keeps the hash. The .md5 file is compared by its
     * first word, so a bare hash or "hash  name" both work. The zip is deleted only after unzip
     * succeeds. A failure returns 1 and leaves the files behind.
     */
    static private class PlainText {
        // ZipUrlWithMd5ToDir URL ZIP DIR: the steps of the batch md5url_unzip
        // (url_file twice, md5_file, file_unzip)
        private static final String PLAIN_TEXT_0_0 =
            "ZipUrlWithMd5ToDir() {\n" +
            "    local url=\"$1\" zip=\"$2\" dir=\"$3\" hash expected\n" +
            "    echo \"Downloading ${url} -> ${zip}\"\n" +
            "    if ! curl -fsSL -o \"${zip}\" \"${url}\"; then\n" +
            "        echo \"Failure: could not download ${url}\"\n" +
            "        return 1\n" +
            "    fi\n" +
            "    if ! curl -fsSL -o \"${zip}.md5\" \"${url}.md5\"; then\n" +
            "        echo \"Failure: could not download ${url}.md5\"\n" +
            "        return 1\n" +
            "    fi\n" +
            "    hash=$(md5sum \"${zip}\") || return 1\n" +
            "    hash=${hash%% *}\n" +
            "    read -r expected _ < \"${zip}.md5\"\n" +
            "    if [[ \"${hash}\" != \"${expected}\" ]]; then\n" +
            "        echo \"MD5 MISMATCH: ${zip} is ${hash}, ${zip}.md5 says ${expected}\"\n" +
            "        return 1\n" +
            "    fi\n" +
            "    echo \"MD5 MATCH: ${hash}\"\n" +
            "    if ! unzip -q -o \"${zip}\" -d \"${dir}\"; then\n" +
            "        echo \"Failure unzipping ${zip}\"\n" +
            "        return 1\n" +
            "    fi\n" +
            "    rm -f \"${zip}\"\n" +
            "    echo \"Unzipped ${zip} to ${dir}\"\n" +
            "}\n";
        
    }
}
