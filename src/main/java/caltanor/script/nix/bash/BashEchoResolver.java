/*
 * Rocker template model that renders a bash snippet resolving a directory. It first emits the
 * prompt_confirm function. It then tests whether toDir exists. If it does not, it reports that and
 * asks the user with prompt. A yes answer echoes echo, and anything else echoes NO. If toDir
 * already exists, it reports that nothing is downloaded. The three values are set fluently on the
 * model, and the runtime builds the nested Template, which copies them and writes them between
 * fixed text chunks.
 */
package caltanor.script.nix.bash;

import com.sellezo.rocker.ContentType;
import com.sellezo.rocker.RenderingException;
import com.sellezo.rocker.runtime.DefaultRockerModel;
import com.sellezo.rocker.runtime.DefaultRockerTemplate;
import com.sellezo.rocker.runtime.PlainTextUnloadedClassLoader;
import com.sellezo.rocker.runtime.RockerRuntime;

import caltanor.script.nix.bash.function.prompt_confirm;

import java.io.IOException;

public class BashEchoResolver extends DefaultRockerModel {

  public static final ContentType CONTENT_TYPE = ContentType.RAW;
  public static final String TEMPLATE_NAME = "BashEchoResolver.rocker.raw";
  public static final String TEMPLATE_PACKAGE_NAME = "caltanor.script.nix.bash";
  public static final String HEADER_HASH = "-1748451564";
  public static final long MODIFIED_AT = 1528431707000L;
  /**
   * Same order as the parameters of template(toDir, prompt, echo).
   */
  public static final String[] ARGUMENT_NAMES = new String[] {
    "toDir",
    "prompt",
    "echo"
  };


  private String toDir;

  public BashEchoResolver toDir(final String toDir) {
    this.toDir = toDir;
    return this;
  }

  public String toDir() {
    return this.toDir;
  }

  private String prompt;

  public BashEchoResolver prompt(final String prompt) {
    this.prompt = prompt;
    return this;
  }

  public String prompt() {
    return this.prompt;
  }

  private String echo;

  public BashEchoResolver echo(final String echo) {
    this.echo = echo;
    return this;
  }

  public String echo() {
    return this.echo;
  }

  /**
   * Shorthand for a new model with all three setters applied; null values are stored as given.
   */
  public static BashEchoResolver template(final String toDir, final String prompt, final String echo) {
    return new BashEchoResolver()
      .toDir(toDir)
      .prompt(prompt)
      .echo(echo);
  }

  @Override
  protected DefaultRockerTemplate buildTemplate() throws RenderingException {
    return RockerRuntime.getInstance().getBootstrap()
      .template(getClass(), this);
  }


  static public class Template extends DefaultRockerTemplate {

    private static final byte[] PLAIN_TEXT_0_0;
    private static final byte[] PLAIN_TEXT_1_0;
    private static final byte[] PLAIN_TEXT_2_0;
    private static final byte[] PLAIN_TEXT_3_0;
    private static final byte[] PLAIN_TEXT_4_0;
    private static final byte[] PLAIN_TEXT_5_0;
    static {
      // Loads each text chunk by field name from the nested PlainText class as UTF-8 bytes, so the
      // names passed to tryGet must match the PlainText constants exactly.
      PlainTextUnloadedClassLoader loader = PlainTextUnloadedClassLoader.tryLoad(
        BashEchoResolver.class.getClassLoader(),
        BashEchoResolver.class.getName() + "$PlainText",
        "UTF-8"
      );
      PLAIN_TEXT_0_0 = loader.tryGet("PLAIN_TEXT_0_0");
      PLAIN_TEXT_1_0 = loader.tryGet("PLAIN_TEXT_1_0");
      PLAIN_TEXT_2_0 = loader.tryGet("PLAIN_TEXT_2_0");
      PLAIN_TEXT_3_0 = loader.tryGet("PLAIN_TEXT_3_0");
      PLAIN_TEXT_4_0 = loader.tryGet("PLAIN_TEXT_4_0");
      PLAIN_TEXT_5_0 = loader.tryGet("PLAIN_TEXT_5_0");
    }

    protected final String toDir;
    protected final String prompt;
    protected final String echo;

    /**
     * Copies the model's values into final fields when the template is built, so __doRender reads
     * only these copies.
     */
    public Template(final BashEchoResolver model) {
      super(model);
      __internal.setCharset("UTF-8");
      __internal.setContentType(BashEchoResolver.CONTENT_TYPE);
      __internal.setTemplateName(BashEchoResolver.TEMPLATE_NAME);
      __internal.setTemplatePackageName(BashEchoResolver.TEMPLATE_PACKAGE_NAME);
      this.toDir = model.toDir();
      this.prompt = model.prompt();
      this.echo = model.echo();
    }

    @Override
    protected void __doRender() throws IOException, RenderingException {
      // --- BODY START ---
__internal.aboutToExecutePosInTemplate(2, 1);
// The function text comes before the script body so that bash has prompt_confirm defined by the
// time the body calls it.
__internal.renderValue(prompt_confirm.template(), false);
__internal.aboutToExecutePosInTemplate(2, 59);
__internal.writeValue(PLAIN_TEXT_0_0);
__internal.aboutToExecutePosInTemplate(4, 11);
// toDir appears three times: in the existence test, in the missing message and in the
// already-existed message. With toDir "/opt/x", prompt "Get it?" and echo "OK", a missing
// directory prints "/opt/x does not exist, resolving...", then asks "Get it?", then prints OK on
// yes or NO otherwise.
__internal.renderValue(toDir, false);
__internal.aboutToExecutePosInTemplate(4, 17);
__internal.writeValue(PLAIN_TEXT_1_0);
__internal.aboutToExecutePosInTemplate(5, 8);
__internal.renderValue(toDir, false);
__internal.aboutToExecutePosInTemplate(5, 14);
__internal.writeValue(PLAIN_TEXT_2_0);
__internal.aboutToExecutePosInTemplate(6, 21);
__internal.renderValue(prompt, false);
__internal.aboutToExecutePosInTemplate(6, 28);
__internal.writeValue(PLAIN_TEXT_3_0);
__internal.aboutToExecutePosInTemplate(7, 11);
__internal.renderValue(echo, false);
__internal.aboutToExecutePosInTemplate(7, 16);
__internal.writeValue(PLAIN_TEXT_4_0);
__internal.aboutToExecutePosInTemplate(12, 8);
__internal.renderValue(toDir, false);
__internal.aboutToExecutePosInTemplate(12, 14);
__internal.writeValue(PLAIN_TEXT_5_0);
      // --- BODY END ---
    }

  }


  static private class PlainText {

    // @formatter:off
    private static final String PLAIN_TEXT_0_0 = "\n\nif [[ ! -e \"";
    private static final String PLAIN_TEXT_1_0 = "\" ]]; then\n echo \"";
    private static final String PLAIN_TEXT_2_0 = " does not exist, resolving...\"\n if prompt_confirm \"";
    private static final String PLAIN_TEXT_3_0 = "\"; then\n    echo \"";
    /**
     * Closes the yes branch and supplies the fixed NO reply, then opens the outer else branch for
     * an existing directory.
     */
    private static final String PLAIN_TEXT_4_0 = "\"\n else\n    echo \"NO\"\n fi\nelse\n echo \"";
    private static final String PLAIN_TEXT_5_0 = " already existed, not downloading!\"\nfi\n";
    // @formatter:on

  }

}
