package caltanor.script.windows.batch.function;

/**
 * Model for a batch subroutine labelled url_file. Call it with the URL as the first argument and
 * the target file as the second. Rendering always writes the same text.
 */
public class url_file extends com.sellezo.rocker.runtime.DefaultRockerModel {

  static public final com.sellezo.rocker.ContentType CONTENT_TYPE = com.sellezo.rocker.ContentType.RAW;

  static public final String TEMPLATE_NAME = "url_file.rocker.raw";

  static public final String TEMPLATE_PACKAGE_NAME = "caltanor.script.windows.batch.function";

  static public final String HEADER_HASH = "-933250154";

  static public final long MODIFIED_AT = 1528431707000L;

  static public final java.lang.String[] ARGUMENT_NAMES = { "builder" };

  // --- fields ---

  private caltanor.menu.BatchFileBuilder builder;

  // --- accessors ---

  public url_file builder(caltanor.menu.BatchFileBuilder builder) {
    this.builder = builder;
    return this;
  }

  public caltanor.menu.BatchFileBuilder builder() {
    return this.builder;
  }

  // --- factory method ---

  public static url_file template(caltanor.menu.BatchFileBuilder builder) {
    return new url_file()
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
        com.sellezo.rocker.runtime.PlainTextUnloadedClassLoader __loader = com.sellezo.rocker.runtime.PlainTextUnloadedClassLoader.tryLoad(url_file.class.getClassLoader(), url_file.class.getName() + "$PlainText", "UTF-8");
        PLAIN_TEXT_0_0 = __loader.tryGet("PLAIN_TEXT_0_0");
    }

    // --- fields ---
    protected final caltanor.menu.BatchFileBuilder builder;

    // --- constructor ---

    public Template(url_file model) {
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
      __internal.aboutToExecutePosInTemplate(1, 44);
      __internal.writeValue(PLAIN_TEXT_0_0);
    }

  }

  final static private class PlainText {

    /**
     * %~1 and %~2 strip surrounding quotes from the call arguments. $ErrorActionPreference =
     * 'Stop' turns a failed request into a terminating error, so powershell exits with a nonzero
     * code and the errorlevel check reports failure. The request timeout is 15000 ms, which is 15
     * seconds. Data is read in 10KB (10240 byte) chunks and progress is shown in whole K, so 25600
     * bytes prints as 25K. With no length header, ContentLength is -1 and the total shows as
     * Floor(-1/1024) = -1K. Lines starting with :: are batch comments and never run. "if not
     * errorlevel 1" holds only for exit code 0. exit /B returns from the subroutine without
     * closing cmd.
     */
    static final private String PLAIN_TEXT_0_0 = ":url_file\n    set URLFILE_URL=%~1\n    set URLFILE_FILE=%~2\n    echo \"Downloading with powershell: %URLFILE_URL% -> %URLFILE_FILE%\"\n    echo.\n    powershell.exe -Noninteractive -NoProfile -command \"set-executionpolicy remotesigned; $ErrorActionPreference = 'Stop'; function downloadFile($url, $targetFile) {   \\\"*****Downloading $url to $targetFile\\\"; $uri = New-Object \\\"System.Uri\\\" $url; $request = [System.Net.HttpWebRequest]::Create($uri); $request.set_Timeout(15000); $response = $request.GetResponse(); $totalLength = [System.Math]::Floor($response.get_ContentLength()/1024); $responseStream = $response.GetResponseStream(); $targetStream = New-Object -TypeName System.IO.FileStream -ArgumentList \\\"$targetFile\\\", Create; $buffer = new-object byte[] 10KB; $count = $responseStream.Read($buffer,0,$buffer.length); $downloadedBytes = $count; while ($count -gt 0) { try { [System.Console]::CursorLeft = 0 } catch {}; [System.Console]::Write(\\\"Downloaded {0}K of {1}K\\\", [System.Math]::Floor($downloadedBytes/1024), $totalLength); $targetStream.Write($buffer, 0, $count); $count = $responseStream.Read($buffer,0,$buffer.length); $downloadedBytes = $downloadedBytes + $count; }; $targetStream.Flush();  \\\"`nFinished Download\\\"; $targetStream.Close(); $targetStream.Dispose(); $responseStream.Dispose(); }; downloadFile \\\"%URLFILE_URL%\\\" \\\"%URLFILE_FILE%\\\";\"\n::    powershell.exe -Noninteractive -NoProfile -command \"function md5hash($path) { $fullPath = Resolve-Path $path; $md5 = new-object -TypeName System.Security.Cryptography.MD5CryptoServiceProvider; $file = [System.IO.File]::Open($fullPath,[System.IO.Filemode]::Open, [System.IO.FileAccess]::Read); [System.BitConverter]::ToString($md5.ComputeHash($file)); $file.Dispose() } md5hash \\\"%URLFILE_FILE%\\\";\"\n::    cmd /c \"powershell -version 1.0 -nologo /? 2>&1\"\n    if not errorlevel 1 (\n    echo \"SUCCESSFUL\"\n    exit /B 0\n    ) else (\n    echo \"NONSUSSSUCCESSFUL\"\n    exit /B 1\n    )\n\n\n";
  }
}
