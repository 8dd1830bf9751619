package com.sellezo.rocker.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.sellezo.rocker.RenderingException;

import caltanor.script.windows.powershell.md5;

public class RenderTest {

    @Test
    public void rendersTheArgumentsWhereTheTemplatePutsThem() {
        String text = md5.template("C:/jre.zip", "C:/jre.zip.md5").render();

        assertTrue(text.startsWith("function md5hash($path) {\n"));
        assertTrue(text.contains("$content = [IO.File]::ReadAllText(\"C:/jre.zip.md5\")\n"));
        // The call line ends the text with no newline after it.
        assertTrue(text.endsWith("}\nmd5hash \"C:/jre.zip\""));
    }

    @Test
    public void aNullArgumentStopsRenderingAtItsPosition() {
        try {
            md5.template(null, "C:/jre.zip.md5").render();
            fail("rendered a null path");
        } catch (RenderingException e) {
            // The message names the template and the [line:column] where the null argument would
            // have been written.
            assertEquals("caltanor.script.windows.powershell.md5.rocker.raw @ [12:10]: null value", e.getMessage());
        }
    }
}
