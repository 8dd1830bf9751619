package caltanor.script.windows.powershell;

/**
 * Model for a PowerShell script that compares the MD5 of the file at path with the text stored in
 * md5File, then prints the result.
 */
public class md5 extends com.sellezo.rocker.runtime.DefaultRockerModel {

  static public final com.sellezo.rocker.ContentType CONTENT_TYPE = com.sellezo.rocker.ContentType.RAW;

  static public final String TEMPLATE_NAME = "md5.rocker.raw";

  static public final String TEMPLATE_PACKAGE_NAME = "caltanor.script.windows.powershell";

  static public final String HEADER_HASH = "-1552225674";

  static public final long MODIFIED_AT = 1528431707000L;

  static public final java.lang.String[] ARGUMENT_NAMES = { "path", "md5File" };

  // --- fields ---

  private String path;
  private String md5File;

  // --- accessors ---

  public md5 path(String path) {
    this.path = path;
    return this;
  }

  public String path() {
    return this.path;
  }

  public md5 md5File(String md5File) {
    this.md5File = md5File;
    return this;
  }

  public String md5File() {
    return this.md5File;
  }

  // --- factory method ---

  public static md5 template(String path, String md5File) {
    return new md5()
    .path(path)
    .md5File(md5File);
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
        com.sellezo.rocker.runtime.PlainTextUnloadedClassLoader __loader = com.sellezo.rocker.runtime.PlainTextUnloadedClassLoader.tryLoad(md5.class.getClassLoader(), md5.class.getName() + "$PlainText", "UTF-8");
        PLAIN_TEXT_0_0 = __loader.tryGet("PLAIN_TEXT_0_0");
        PLAIN_TEXT_1_0 = __loader.tryGet("PLAIN_TEXT_1_0");
        PLAIN_TEXT_2_0 = __loader.tryGet("PLAIN_TEXT_2_0");
    }

    // --- fields ---
    protected final String path;
    protected final String md5File;

    // --- constructor ---

    public Template(md5 model) {
      super(model);
      __internal.setCharset("UTF-8");
  __internal.setContentType(CONTENT_TYPE);
  __internal.setTemplateName(TEMPLATE_NAME);
  __internal.setTemplatePackageName(TEMPLATE_PACKAGE_NAME);
      this.path = model.path();
      this.md5File = model.md5File();
    }

    // --- render ---

    @Override
    protected void __doRender() throws java.io.IOException, com.sellezo.rocker.RenderingException {
      // line 1
      __internal.aboutToExecutePosInTemplate(1, 35);
      __internal.writeValue(PLAIN_TEXT_0_0);
      
      // line 8
      __internal.aboutToExecutePosInTemplate(8, 36);
      // md5File is inserted as is between the double quotes of ReadAllText("..."). It must not
      // contain a double quote, and PowerShell expands any $ inside it.
      __internal.renderValue(md5File, false);
      __internal.aboutToExecutePosInTemplate(8, 44);
      __internal.writeValue(PLAIN_TEXT_1_0);
      // line 12
      __internal.aboutToExecutePosInTemplate(12, 10);
      // path becomes the argument of the md5hash call that ends the script. The function body must
      // be written first, so these writes must stay in this order.
      __internal.renderValue(path, false);
      __internal.aboutToExecutePosInTemplate(12, 15);
      __internal.writeValue(PLAIN_TEXT_2_0);
    }

  }

  final static private class PlainText {

    /**
     * BitConverter gives uppercase hex pairs joined by dashes, for example "D4-1D-8C". Removing
     * the dashes and lowercasing gives "d41d8c", and a full MD5 becomes 32 characters. The
     * comparison is exact, so the stored text must have no trailing newline or spaces. The script
     * prints True or False, the hash, == or MP, and then the stored text.
     */
    static final private String PLAIN_TEXT_0_0 = "function md5hash($path) {\n$fullPath = Resolve-Path $path\n$md5 = new-object -TypeName System.Security.Cryptography.MD5CryptoServiceProvider\n$file = [System.IO.File]::Open($fullPath,[System.IO.Filemode]::Open, [System.IO.FileAccess]::Read)\n$hash = [System.BitConverter]::ToString($md5.ComputeHash($file)).replace('-', '').toLower()\n$file.Dispose()\n$content = [IO.File]::ReadAllText(\"";
    static final private String PLAIN_TEXT_1_0 = "\")\nif($hash.equals($content)) { $operator = \"==\" } else { $operator = \"MP\" }\nWrite-Host $hash.equals($content) $hash $operator $content\n}\nmd5hash \"";
    static final private String PLAIN_TEXT_2_0 = "\"";
  }
}
