/*
 * For each .aar file in the folder given as the first argument, copies the .class entries of its
 * inner classes.jar into the classes folder. When that AAR also has both AndroidManifest.xml and
 * R.txt, it writes an R.java for the manifest's package under the sources folder. main opens each
 * AAR once as a ZipFile and hands it to unzipClasses, then reads the two text entries and passes
 * them to writeR. Several AARs share one classes folder, so a class path that appears twice keeps
 * the copy from whichever AAR the directory stream lists last.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step: unzips the classes.jar of each AAR in a folder into a classes folder, and writes the
 * R class of each AAR's package from its R.txt (plain int fields), which its classes read at run time.
 * Arguments: the AAR folder, the classes folder, the folder for the generated R sources.
 */
public class AarClasses {
    public static void main(String[] args) throws IOException {
        Path aars = Paths.get(args[0]), classes = Paths.get(args[1]), sources = Paths.get(args[2]);
        try (DirectoryStream<Path> list = Files.newDirectoryStream(aars, "*.aar")) {
            for (Path aar : list) {
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    unzipClasses(zip, classes);
                    ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                    ZipEntry rText = zip.getEntry("R.txt");
                    if (manifest != null && rText != null) {
                        String xml = new String(zip.getInputStream(manifest).readAllBytes(), "UTF-8");
                        // Only the first package="..." attribute in the manifest text is used; if
                        // none is found, no R class is written for this AAR.
                        Matcher pkg = Pattern.compile("package=\"([^\"]+)\"").matcher(xml);
                        if (pkg.find()) {
                            writeR(pkg.group(1), new String(zip.getInputStream(rText).readAllBytes(), "UTF-8"), sources);
                        }
                    }
                }
            }
        }
    }

    private static void unzipClasses(ZipFile aar, Path classes) throws IOException {
        ZipEntry jar = aar.getEntry("classes.jar");
        // An AAR without classes.jar adds no classes, but main can still write its R class.
        if (jar == null) return;
        try (ZipInputStream in = new ZipInputStream(aar.getInputStream(jar))) {
            // Each getNextEntry moves the stream to that entry's data, so Files.copy below reads
            // only the current entry and not the rest of the jar.
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || !e.getName().endsWith(".class")) continue;
                // The entry name is used as a relative path, so "a/b/C.class" becomes
                // classes/a/b/C.class.
                Path out = classes.resolve(e.getName());
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static void writeR(String pkg, String rText, Path sources) throws IOException {
        // A TreeMap keeps the nested classes in name order, so the same R.txt always gives the
        // same source text.
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : rText.split("\n")) {
            // A line such as "int[] styleable Foo { 1, 2 }" splits into type, resource type, name
            // and value; the limit of 4 keeps the whole brace list as one value. trim also removes
            // a trailing carriage return from CRLF files.
            String[] parts = line.trim().split(" ", 4);
            // Blank lines and lines with fewer than four fields are skipped.
            if (parts.length < 4) continue;
            // An array value gets "new int[] " in front, so "{ 1, 2 }" becomes "new int[] { 1, 2
            // }", which is legal in a field initializer.
            String value = parts[0].equals("int[]") ? "new int[] " + parts[3] : parts[3];
            types.computeIfAbsent(parts[1], t -> new StringBuilder())
                    .append("        public static ").append(parts[0]).append(' ').append(parts[2])
                    .append(" = ").append(value).append(";\n");
        }
        StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> type : types.entrySet()) {
            java.append("    public static final class ").append(type.getKey()).append(" {\n")
                    .append(type.getValue()).append("    }\n");
        }
        // Package com.example.lib gives sources/com/example/lib/R.java, and a second AAR with the
        // same package replaces that file.
        Path out = sources.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, java.append("}\n"));
    }
}
