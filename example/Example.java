package example;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import caltanor.menu.BatchFileBuilder;
import caltanor.script.nix.bash.JavaResolver;

/**
 * Writes resolve-java.sh and resolve-java.bat into the current folder: launcher scripts
 * that find a Java runtime, or download it from {@code <baseUrl>} when there is none.
 * Run after the build: {@code java -cp target/classes example/Example.java <baseUrl>}
 */
public class Example {

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: java -cp target/classes example/Example.java <baseUrl>");
            System.exit(1);
        }
        String baseUrl = args[0];
        String prompt = "Java was not found. Download a JRE? (Y/N)";

        String bash = "DIR=\"$(cd \"$(dirname \"${BASH_SOURCE[0]}\")\" && pwd)\"\n"
            + JavaResolver.template(baseUrl, prompt).render()
            + "\"$javacmd\" -version\n";
        Files.write(Paths.get("resolve-java.sh"), bash.getBytes(StandardCharsets.UTF_8));

        BatchFileBuilder builder = new BatchFileBuilder();
        String batch = builder.build("@echo off\n"
            + "set DIR=%~dp0\n"
            + caltanor.script.windows.batch.JavaResolver.template(builder, baseUrl, prompt).render()
            + "\"%javacmd%\" -version\n");
        Files.write(Paths.get("resolve-java.bat"), batch.getBytes(StandardCharsets.UTF_8));

        System.out.println("Wrote resolve-java.sh and resolve-java.bat for " + baseUrl);
    }
}
