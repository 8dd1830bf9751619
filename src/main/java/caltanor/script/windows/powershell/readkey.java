package caltanor.script.windows.powershell;

/**
 * Model for a PowerShell snippet with no arguments that pauses until a key is pressed. It renders
 * the same text every time.
 */
public class readkey extends com.sellezo.rocker.runtime.DefaultRockerModel {

  static public final com.sellezo.rocker.ContentType CONTENT_TYPE = com.sellezo.rocker.ContentType.RAW;

  static public final String TEMPLATE_NAME = "readkey.rocker.raw";

  static public final String TEMPLATE_PACKAGE_NAME = "caltanor.script.windows.powershell";

  static public final String HEADER_HASH = "2508083";

  static public final long MODIFIED_AT = 1528431707000L;

  static public final java.lang.String[] ARGUMENT_NAMES = { };

  // --- factory method ---

  public static readkey template() {
    return new readkey();
  }

  // --- template methods ---

  @Override
  protected com.sellezo.rocker.runtime.DefaultRockerTemplate buildTemplate() throws com.sellezo.rocker.RenderingException {
    return com.sellezo.rocker.runtime.RockerRuntime.getInstance().getBootstrap().template(this.getClass(), this);
  }

  static public class Template extends com.sellezo.rocker.runtime.DefaultRockerTemplate {

    private static final byte[] PLAIN_TEXT_0_0;

    static {
        // The names passed to tryGet must match the constants in PlainText. The text is decoded as
        // UTF-8, the same charset the constructor sets.
        com.sellezo.rocker.runtime.PlainTextUnloadedClassLoader __loader = com.sellezo.rocker.runtime.PlainTextUnloadedClassLoader.tryLoad(readkey.class.getClassLoader(), readkey.class.getName() + "$PlainText", "UTF-8");
        PLAIN_TEXT_0_0 = __loader.tryGet("PLAIN_TEXT_0_0");
    }

    // --- constructor ---

    public Template(readkey model) {
      super(model);
      __internal.setCharset("UTF-8");
  __internal.setContentType(CONTENT_TYPE);
  __internal.setTemplateName(TEMPLATE_NAME);
  __internal.setTemplatePackageName(TEMPLATE_PACKAGE_NAME);
    }

    // --- render ---

    @Override
    protected void __doRender() throws java.io.IOException, com.sellezo.rocker.RenderingException {
      // line 1
      __internal.aboutToExecutePosInTemplate(1, 1);
      __internal.writeValue(PLAIN_TEXT_0_0);
    }

  }

  final static private class PlainText {

    /**
     * NoEcho keeps the key from appearing on screen, and IncludeKeyDown makes ReadKey return on
     * key down. The text ends without a newline, so anything appended continues on the same line.
     */
    static final private String PLAIN_TEXT_0_0 = "Write-Host -NoNewLine 'Press any key to continue...';\n$key = $Host.UI.RawUI.ReadKey('NoEcho,IncludeKeyDown');\nWrite-Host $key";
  }
}
