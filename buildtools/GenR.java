/*
 * Turns one aapt R.txt into R.java sources. main reads the app's symbols into a map sorted by
 * type, with names kept in file order. It then writes the main R, an empty subclass R for each
 * extra app package, and a final R for each AAR package whose values are looked up in the app's
 * map. write renders each kept line as a field, and save puts the text under the package's
 * directory.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

/**
 * Writes the R classes from aapt's symbol file (R.txt): the manifest package's R with every resource, the app's
 * other packages as R classes whose nested classes extend it, and each AAR's R with just the symbols its own R.txt
 * names (as Gradle does), so the compiler is not given a full R for every library.
 * Usage: java GenR.java SYMBOLS OUT_DIR MAIN_PACKAGE APP_PACKAGES(a:b:c) AAR_ROOT
 */
public class GenR {
    public static void main(String[] args) throws IOException {
        Path out = Paths.get(args[1]);
        String main = args[2];
        Map<String, Map<String, String>> all = read(Paths.get(args[0]), null);
        write(out, main, all, true);
        // The %s is filled in for each package by String.format. The nested classes inherit every
        // field from the main R, which is why write was called with open true above.
        StringBuilder sub = new StringBuilder("package %s;\n\npublic final class R {\n");
        for (String type : all.keySet()) {
            sub.append("    public static final class ").append(type).append(" extends ").append(main).append(".R.")
                    .append(type).append(" {\n    }\n");
        }
        sub.append("}\n");
        for (String pkg : args[3].split(":")) {
            // Empty segments, as in "a::b", and the main package are skipped, so the main R is
            // never replaced by a subclass of itself.
            if (!pkg.isEmpty() && !pkg.equals(main)) {
                save(out, pkg, String.format(sub.toString(), pkg));
            }
        }
        Map<String, Map<String, Map<String, String>>> libraries = new TreeMap<>();
        try (Stream<Path> aars = Files.list(Paths.get(args[4]))) {
            for (Path dir : (Iterable<Path>) aars.map(p -> p.resolve("x"))::iterator) {
                Path symbols = dir.resolve("R.txt");
                Path manifest = dir.resolve("AndroidManifest.xml");
                // An AAR_ROOT entry is skipped unless its subdirectory x holds a non-empty R.txt
                // and a manifest.
                if (!Files.exists(symbols) || Files.size(symbols) == 0 || !Files.exists(manifest)) {
                    continue;
                }
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\spackage=\"([^\"]+)\"")
                        .matcher(new String(Files.readAllBytes(manifest), "UTF-8"));
                if (m.find() && !m.group(1).equals(main)) {
                    Map<String, Map<String, String>> lib = libraries.computeIfAbsent(m.group(1), k -> new TreeMap<>());
                    // Names come from the library's R.txt, while lines and values come from the
                    // app's map. A symbol the app lacks is dropped, and AARs sharing one package
                    // merge into one R.
                    read(symbols, all).forEach((type, names) -> lib.computeIfAbsent(type, k -> new LinkedHashMap<>()).putAll(names));
                }
            }
        }
        for (Map.Entry<String, Map<String, Map<String, String>>> lib : libraries.entrySet()) {
            write(out, lib.getKey(), lib.getValue(), false);
        }
    }

    /** type -> name -> "int ... = value" line of R.txt; with final, the values come from it. */
    static Map<String, Map<String, String>> read(Path file, Map<String, Map<String, String>> values) throws IOException {
        Map<String, Map<String, String>> types = new TreeMap<>();
        for (String line : Files.readAllLines(file)) {
            // A line such as "int string app_name 0x7f010000" splits into value type, resource
            // type, name and value. The limit 4 keeps the spaces of an int[] value in one field.
            String[] f = line.split(" ", 4);
            if (f.length < 4) {
                continue;
            }
            String decl = values == null ? line : values.getOrDefault(f[1], Map.of()).get(f[2]);
            if (decl != null) {
                types.computeIfAbsent(f[1], k -> new LinkedHashMap<>()).put(f[2], decl);
            }
        }
        return types;
    }

    static void write(Path out, String pkg, Map<String, Map<String, String>> types, boolean open) throws IOException {
        StringBuilder s = new StringBuilder("package ").append(pkg).append(";\n\npublic final class R {\n");
        for (Map.Entry<String, Map<String, String>> t : types.entrySet()) {
            s.append("    public static ").append(open ? "" : "final ").append("class ").append(t.getKey()).append(" {\n");
            for (String line : t.getValue().values()) {
                String[] f = line.split(" ", 4);
                s.append("        public static final ").append(f[0]).append(' ').append(f[2]).append(" = ")
                        .append(f[0].equals("int[]") ? f[3] : f[3].trim()).append(";\n");
            }
            s.append("    }\n");
        }
        save(out, pkg, s.append("}\n").toString());
    }

    static void save(Path out, String pkg, String text) throws IOException {
        Path file = out.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        // Files.write truncates an existing file, so a later save for the same package replaces
        // the earlier one. Library R files are written last.
        Files.write(file, List.of(text));
    }
}
