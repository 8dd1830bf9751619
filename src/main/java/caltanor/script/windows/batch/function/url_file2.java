package caltanor.script.windows.batch.function;

/**
 * Model for a batch subroutine labelled UrlFile that hands the transfer to BITS. It takes the same
 * arguments as url_file: the URL first, then the target file.
 */
public class url_file2 extends com.sellezo.rocker.runtime.DefaultRockerModel {

  static public final com.sellezo.rocker.ContentType CONTENT_TYPE = com.sellezo.rocker.ContentType.RAW;

  static public final String TEMPLATE_NAME = "url_file2.rocker.raw";

  static public final String TEMPLATE_PACKAGE_NAME = "caltanor.script.windows.batch.function";

  static public final String HEADER_HASH = "-933250154";

  static public final long MODIFIED_AT = 1528431707000L;

  static public final java.lang.String[] ARGUMENT_NAMES = { "builder" };

  // --- fields ---

  private caltanor.menu.BatchFileBuilder builder;

  // --- accessors ---

  public url_file2 builder(caltanor.menu.BatchFileBuilder builder) {
    this.builder = builder;
    return this;
  }

  public caltanor.menu.BatchFileBuilder builder() {
    return this.builder;
  }

  // --- factory method ---

  public static url_file2 template(caltanor.menu.BatchFileBuilder builder) {
    return new url_file2()
    .builder(builder);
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
        com.sellezo.rocker.runtime.PlainTextUnloadedClassLoader __loader = com.sellezo.rocker.runtime.PlainTextUnloadedClassLoader.tryLoad(url_file2.class.getClassLoader(), url_file2.class.getName() + "$PlainText", "UTF-8");
        PLAIN_TEXT_0_0 = __loader.tryGet("PLAIN_TEXT_0_0");
    }

    // --- fields ---
    protected final caltanor.menu.BatchFileBuilder builder;

    // --- constructor ---

    public Template(url_file2 model) {
      super(model);
      __internal.setCharset("UTF-8");
  __internal.setContentType(CONTENT_TYPE);
  __internal.setTemplateName(TEMPLATE_NAME);
  __internal.setTemplatePackageName(TEMPLATE_PACKAGE_NAME);
      this.builder = model.builder();
    }

    // --- render ---

    @Override
    protected void __doRender() throws java.io.IOException, com.sellezo.rocker.RenderingException {
      // line 1
      __internal.aboutToExecutePosInTemplate(1, 45);
      __internal.writeValue(PLAIN_TEXT_0_0);
    }

  }

  final static private class PlainText {

    /**
     * Start-BitsTransfer does the download in one call, with no progress loop. No exit code check
     * follows it, so the caller sees whatever errorlevel powershell leaves. Each \\\" becomes \"
     * in the script, which is a quote escaped inside the outer -command string.
     */
    static final private String PLAIN_TEXT_0_0 = ":UrlFile\n    set URLFILE_URL=%~1\n    set URLFILE_FILE=%~2\n    echo Downloading with powershell: %URLFILE_URL%\n    powershell.exe -command \"Start-BitsTransfer -Source \\\"%URLFILE_URL%\\\" -Destination \\\"%URLFILE_FILE%\\\"\"\n";
  }
}
