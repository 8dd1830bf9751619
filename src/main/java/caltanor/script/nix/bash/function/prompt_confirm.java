package caltanor.script.nix.bash.function;

import com.sellezo.rocker.ContentType;
import com.sellezo.rocker.RenderingException;
import com.sellezo.rocker.runtime.DefaultRockerModel;
import com.sellezo.rocker.runtime.DefaultRockerTemplate;
import com.sellezo.rocker.runtime.PlainTextUnloadedClassLoader;
import com.sellezo.rocker.runtime.RockerRuntime;

import java.io.IOException;

/**
 * Renders the bash function prompt_confirm, which takes no template arguments.
 */
public class prompt_confirm extends DefaultRockerModel {

    static public final ContentType CONTENT_TYPE = ContentType.RAW;
    static public final String TEMPLATE_NAME = "prompt_confirm.rocker.raw";
    static public final String TEMPLATE_PACKAGE_NAME = "caltanor.script.nix.bash.function";
    static public final String HEADER_HASH = "2508083";
    static public final long MODIFIED_AT = 1528431707000L;
    static public final String[] ARGUMENT_NAMES = { };

    public prompt_confirm() {
        super();
    }

    static public prompt_confirm template() {
        return new prompt_confirm();
    }
    
    @Override
    protected DefaultRockerTemplate buildTemplate() throws RenderingException {
        return RockerRuntime.getInstance().getBootstrap().template(this.getClass(), this);
    }
    
    static public class Template extends DefaultRockerTemplate {
    
        private static final byte[] PLAIN_TEXT_0_0;

        // plain text is read from the PlainText class as UTF-8 bytes
        static {
            // The class name must stay prompt_confirm$PlainText and the field PLAIN_TEXT_0_0 for
            // this lookup to find the text.
            PlainTextUnloadedClassLoader loader = PlainTextUnloadedClassLoader.tryLoad(prompt_confirm.class
                    .getClassLoader(), prompt_confirm.class.getName() + "$PlainText", "UTF-8");
            PLAIN_TEXT_0_0 = loader.tryGet("PLAIN_TEXT_0_0");
        }
    
        public Template(prompt_confirm model) {
            super(model);
            __internal.setCharset("UTF-8");
            __internal.setContentType(CONTENT_TYPE);
            __internal.setTemplateName(TEMPLATE_NAME);
            __internal.setTemplatePackageName(TEMPLATE_PACKAGE_NAME);
        }
    
        @Override
        protected void __doRender() throws IOException, RenderingException {
            // Position 1:1 is what a rendering error in this single text block reports.
            __internal.aboutToExecutePosInTemplate(1, 1);
            __internal.writeValue(PLAIN_TEXT_0_0);
        }
    
    }
    
    /**
     * prompt_confirm PROMPT looks only at the first character, so "yes" returns 0 and "No" returns
     * 1. An empty or other answer prints the hint and asks again. End of input makes read fail,
     * which returns 1 instead of looping forever.
     */
    static private class PlainText {
        private static final String PLAIN_TEXT_0_0 =
            "prompt_confirm() {\n" +
            "   while true; do\n" +
            "      read -r -p \"$1\" answer || return 1\n" +
            "      case \"${answer:0:1}\" in\n" +
            "         [yY]) return 0 ;;\n" +
            "         [nN]) return 1 ;;\n" +
            "      esac\n" +
            "      echo \"Please type Y for Yes or N for No\"\n" +
            "   done\n" +
            "}\n";
        
    }
}
