/*
 * Turns a main batch script into a complete file by appending every batch function it calls.
 * Templates are found by class name and rendered through a public static method named template
 * whose parameter count matches the arguments. The same builder must make the calls and run build,
 * because the list of called functions lives in it. Each function template receives the builder,
 * so its own calls can add more functions while build is appending them.
 */
package caltanor.menu;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import com.sellezo.rocker.runtime.DefaultRockerModel;

/**
 * Builds a Windows batch file: renders the PowerShell one-liners and the calls of
 * the batch functions in {@code caltanor.script.windows.batch.function}, and
 * appends each function that was called once.
 */
public class BatchFileBuilder {

    private static final String FUNCTION_PACKAGE = "caltanor.script.windows.batch.function.";
    private static final String POWERSHELL_PACKAGE = "caltanor.script.windows.powershell.";
    private static final String EXIT = "exit /B %ERRORLEVEL%\n";

    /**
     * Called function names, in order of first call and without duplicates; build walks this list
     * while it grows.
     */
    private final List<String> functions = new ArrayList<>();

    /**
     * Records the function once and returns its call line, so call("f", "a", "b") gives call :f
     * "a" "b".
     */
    public String call(String function, String... args) {
        if (!functions.contains(function)) {
            functions.add(function);
        }
        StringBuilder call = new StringBuilder("call :").append(function);
        for (String arg : args) {
            call.append(" \"").append(arg).append('"');
        }
        return call.toString();
    }

    public String powerShellString(String script, String... args) {
        String text = render(POWERSHELL_PACKAGE + script, (Object[]) args);
        // Double quotes become \" and line breaks become "; ", so a multi-line script fits in one
        // quoted -command argument.
        return "powershell.exe -Noninteractive -NoProfile -command \""
            + text.replace("\"", "\\\"").replace("\n", "; ") + "\"";
    }

    public String build(String main) {
        StringBuilder file = new StringBuilder(main);
        // The exit line after the main part returns before control can reach the function labels
        // appended below.
        endLine(file).append(EXIT);
        // rendering a function may note further functions, which are rendered in turn
        for (int i = 0; i < functions.size(); i++) {
            // An index loop sees entries added during rendering; a for-each loop would throw
            // ConcurrentModificationException.
            endLine(file.append(render(FUNCTION_PACKAGE + functions.get(i), this)))
                .append(EXIT);
        }
        return file.toString();
    }

    private static StringBuilder endLine(StringBuilder text) {
        // Adds a newline only to non-empty text that lacks one, so "a" becomes "a\n" and "" stays
        // "".
        return text.length() == 0 || text.charAt(text.length() - 1) == '\n' ? text : text.append('\n');
    }

    private static String render(String className, Object... args) {
        try {
            for (Method template : Class.forName(className).getMethods()) {
                // The first matching method returned by getMethods wins, and invoke with a null
                // target needs it to be static.
                if (template.getName().equals("template") && template.getParameterCount() == args.length) {
                    return ((DefaultRockerModel) template.invoke(null, args)).render();
                }
            }
            throw new IllegalArgumentException("No template(" + args.length + " arguments) in " + className);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Unable to render " + className, e);
        }
    }
}
