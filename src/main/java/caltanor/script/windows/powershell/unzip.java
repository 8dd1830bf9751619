package caltanor.script.windows.powershell;

/**
 * Model for a single 7-Zip command that extracts zipFile into unzipToDir. The 7za program must be
 * on PATH when the script runs.
 */
public class unzip extends com.sellezo.rocker.runtime.DefaultRockerModel {

  static public final com.sellezo.rocker.ContentType CONTENT_TYPE = com.sellezo.rocker.ContentType.RAW;

  static public final String TEMPLATE_NAME = "unzip.rocker.raw";

  static public final String TEMPLATE_PACKAGE_NAME = "caltanor.script.windows.powershell";

  static public final String HEADER_HASH = "1049590684";

  static public final long MODIFIED_AT = 1528431707000L;

  static public final java.lang.String[] ARGUMENT_NAMES = { "zipFile", "unzipToDir" };

  // --- fields ---

  private String zipFile;
  private String unzipToDir;

  // --- accessors ---

  public unzip zipFile(String zipFile) {
    this.zipFile = zipFile;
    return this;
  }

  public String zipFile() {
    return this.zipFile;
  }

  public unzip unzipToDir(String unzipToDir) {
    this.unzipToDir = unzipToDir;
    return this;
  }

  public String unzipToDir() {
    return this.unzipToDir;
  }

  // --- factory method ---

  public static unzip template(String zipFile, String unzipToDir) {
    return new unzip()
    .zipFile(zipFile)
    .unzipToDir(unzipToDir);
  }

  // --- template methods ---

  @Override
  protected com.sellezo.rocker.runtime.DefaultRockerTemplate buildTemplate() throws com.sellezo.rocker.RenderingException {
    return com.sellezo.rocker.runtime.RockerRuntime.getInstance().getBootstrap().template(this.getClass(), this);
  }

  static public class Template extends com.sellezo.rocker.runtime.DefaultRockerTemplate {

    private static final byte[] PLAIN_TEXT_0_0;
    private static final byte[] PLAIN_TEXT_1_0;
    private static final byte[] PLAIN_TEXT_2_0;

    static {
        com.sellezo.rocker.runtime.PlainTextUnloadedClassLoader __loader = com.sellezo.rocker.runtime.PlainTextUnloadedClassLoader.tryLoad(unzip.class.getClassLoader(), unzip.class.getName() + "$PlainText", "UTF-8");
        PLAIN_TEXT_0_0 = __loader.tryGet("PLAIN_TEXT_0_0");
        PLAIN_TEXT_1_0 = __loader.tryGet("PLAIN_TEXT_1_0");
        PLAIN_TEXT_2_0 = __loader.tryGet("PLAIN_TEXT_2_0");
    }

    // --- fields ---
    protected final String zipFile;
    protected final String unzipToDir;

    // --- constructor ---

    public Template(unzip model) {
      super(model);
      __internal.setCharset("UTF-8");
  __internal.setContentType(CONTENT_TYPE);
  __internal.setTemplateName(TEMPLATE_NAME);
  __internal.setTemplatePackageName(TEMPLATE_PACKAGE_NAME);
      this.zipFile = model.zipFile();
      this.unzipToDir = model.unzipToDir();
    }

    // --- render ---

    @Override
    protected void __doRender() throws java.io.IOException, com.sellezo.rocker.RenderingException {
      // line 1
      __internal.aboutToExecutePosInTemplate(1, 41);
      __internal.writeValue(PLAIN_TEXT_0_0);
      // line 2
      __internal.aboutToExecutePosInTemplate(2, 8);
      // Fragments and values interleave, so these writes must stay in this order. For zipFile
      // a.zip and unzipToDir C:\out the output is: 7za e "a.zip" $("-o" + "C:\out").
      __internal.renderValue(zipFile, false);
      __internal.aboutToExecutePosInTemplate(2, 16);
      __internal.writeValue(PLAIN_TEXT_1_0);
      __internal.aboutToExecutePosInTemplate(2, 28);
      // unzipToDir sits inside PowerShell double quotes. Any $ in it is expanded, and a double
      // quote would end the string.
      __internal.renderValue(unzipToDir, false);
      __internal.aboutToExecutePosInTemplate(2, 39);
      __internal.writeValue(PLAIN_TEXT_2_0);
    }

  }

  final static private class PlainText {

    static final private String PLAIN_TEXT_0_0 = "7za e \"";
    /**
     * 7za expects the output folder attached to -o with no space. The $( ) subexpression joins
     * "-o" and the folder into one argument, such as -oC:\out. The e command puts every file
     * directly in that folder and drops folder paths stored in the archive.
     */
    static final private String PLAIN_TEXT_1_0 = "\" $(\"-o\" + \"";
    static final private String PLAIN_TEXT_2_0 = "\")";
  }
}
