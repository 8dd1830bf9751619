/*
 * Rocker template model that renders a bash snippet which finds or fetches a Java runtime and
 * exports its path as javacmd. It first emits the md5url_unzip template. The body then looks for
 * java on PATH, in JAVA_HOME, and in a jre folder under DIR, in that order. If none is found, it
 * offers to download a zip built from baseUrl, the OS and the bit width. The model stores baseUrl
 * and prompt fluently, and the nested Template copies them and renders them around two fixed text
 * chunks.
 */
package caltanor.script.nix.bash;

import com.sellezo.rocker.ContentType;
import com.sellezo.rocker.RenderingException;
import com.sellezo.rocker.runtime.DefaultRockerModel;
import com.sellezo.rocker.runtime.DefaultRockerTemplate;
import com.sellezo.rocker.runtime.PlainTextUnloadedClassLoader;
import com.sellezo.rocker.runtime.RockerRuntime;

import caltanor.script.nix.bash.function.md5url_unzip;

import java.io.IOException;

public class JavaResolver extends DefaultRockerModel {

  public static final ContentType CONTENT_TYPE = ContentType.RAW;
  public static final String TEMPLATE_NAME = "JavaResolver.rocker.raw";
  public static final String TEMPLATE_PACKAGE_NAME = "caltanor.script.nix.bash";
  public static final String HEADER_HASH = "1173559105";
  public static final long MODIFIED_AT = 1528431707000L;
  /**
   * Same order as the parameters of template(baseUrl, prompt).
   */
  public static final String[] ARGUMENT_NAMES = new String[] {
    "baseUrl",
    "prompt"
  };


  private String baseUrl;

  public JavaResolver baseUrl(final String baseUrl) {
    this.baseUrl = baseUrl;
    return this;
  }

  public String baseUrl() {
    return this.baseUrl;
  }

  private String prompt;

  public JavaResolver prompt(final String prompt) {
    this.prompt = prompt;
    return this;
  }

  public String prompt() {
    return this.prompt;
  }

  public static JavaResolver template(final String baseUrl, final String prompt) {
    return new JavaResolver()
      .baseUrl(baseUrl)
      .prompt(prompt);
  }

  @Override
  protected DefaultRockerTemplate buildTemplate() throws RenderingException {
    return RockerRuntime.getInstance().getBootstrap()
      .template(getClass(), this);
  }


  static public class Template extends DefaultRockerTemplate {

    private static final byte[] PLAIN_TEXT_0_0;
    private static final byte[] PLAIN_TEXT_1_0;
    static {
      // Text chunks are read by field name from the nested PlainText class, so these names must
      // match its constants.
      PlainTextUnloadedClassLoader loader = PlainTextUnloadedClassLoader.tryLoad(
        JavaResolver.class.getClassLoader(),
        JavaResolver.class.getName() + "$PlainText",
        "UTF-8"
      );
      PLAIN_TEXT_0_0 = loader.tryGet("PLAIN_TEXT_0_0");
      PLAIN_TEXT_1_0 = loader.tryGet("PLAIN_TEXT_1_0");
    }

    protected final String baseUrl;
    protected final String prompt;

    public Template(final JavaResolver model) {
      super(model);
      __internal.setCharset("UTF-8");
      __internal.setContentType(JavaResolver.CONTENT_TYPE);
      __internal.setTemplateName(JavaResolver.TEMPLATE_NAME);
      __internal.setTemplatePackageName(JavaResolver.TEMPLATE_PACKAGE_NAME);
      this.baseUrl = model.baseUrl();
      this.prompt = model.prompt();
    }

    @Override
    protected void __doRender() throws IOException, RenderingException {
      // --- BODY START ---
__internal.aboutToExecutePosInTemplate(2, 1);
// Emitted ahead of the body, which later calls ZipUrlWithMd5ToDir to fetch and unpack the runtime.
__internal.renderValue(md5url_unzip.template(), false);
__internal.aboutToExecutePosInTemplate(2, 57);
__internal.writeValue(PLAIN_TEXT_0_0);
__internal.aboutToExecutePosInTemplate(35, 16);
// baseUrl is spliced straight into JRE_URL, followed by "-", the OS, the bit width and ".zip". For
// example, baseUrl "jre8" on 64-bit Linux yields jre8-linux64.zip, and on 32-bit macOS it yields
// jre8-darwin32.zip.
__internal.renderValue(baseUrl, false);
__internal.aboutToExecutePosInTemplate(35, 24);
__internal.writeValue(PLAIN_TEXT_1_0);
      // --- BODY END ---
    }

  }


  static private class PlainText {

    // @formatter:off
    private static final String PLAIN_TEXT_0_0 = "\nJRE_ZIP=${DIR}/jre.zip\nJRE_DIR=\"${DIR}/jre\"\n\nif type -p java  > /dev/null 2>&1; then\n#    echo found java executable in PATH\n    _java=java\n    export $(/usr/bin/env java -XshowSettings:properties -version 2>&1 | grep \"java.home\" | sed -e 's/java.home/JAVA_HOME/;s/ //g;')\nelif [[ -n \"${JAVA_HOME}\" ]] && [[ -x \"${JAVA_HOME}/bin/java\" ]];  then\n#    echo found java executable in JAVA_HOME\n    _java=\"${JAVA_HOME}/bin/java\"\nelse\n  if [[ -n \"${JRE_DIR}\" ]] && [[ -x \"${JRE_DIR}/bin/java\" ]];  then\n    _java=\"${JRE_DIR}/bin/java\"\n    JAVA_HOME=${JRE_DIR}\n    export JAVA_HOME\n  fi\nfi\n\nif [[ ! \"${_java}\" ]]; then\n read -n 1 -r -p \"JAVA_HOME not set, and Java not detected in path.  Download a JRE? [Y/n]\" response\n responseLowerCase=${response,,} # tolower\n if [[ ${responseLowerCase} =~ ^(yes|y| ) ]] || [ -z ${responseLowerCase} ]; then\n      if [ `getconf LONG_BIT` = \"64\" ]\n        then\n            bittype=64\n        else\n            bittype=32\n      fi\n      os=\"linux\"\n      case \"${OSTYPE}\" in\n        darwin*)  os=\"darwin\" ;;\n      esac\n      JRE_URL=\"";
    /**
     * Whichever branch ran, javacmd is exported as JAVA_HOME/bin/java. If the download is declined
     * and nothing was found, JAVA_HOME keeps whatever value it had.
     */
    private static final String PLAIN_TEXT_1_0 = "-${os}${bittype}.zip\"\n      ZipUrlWithMd5ToDir ${JRE_URL} ${JRE_ZIP} ${JRE_DIR}\n      _java=\"${JRE_DIR}/bin/java\"\n      JAVA_HOME=${JRE_DIR}\n      export JAVA_HOME\n    fi\nfi\nexport javacmd=${JAVA_HOME}/bin/java\n";
    // @formatter:on

  }

}
