/*
 * Turns the AARs under target/aars and target/aars-test into loose classes and compiled R classes,
 * in stages that must run in this order. main first unpacks each AAR with unzip and copies its
 * jars' classes with unzipClasses. It then patches the AAR's res tree through patchRes and records
 * its R.txt under the package that manifestPackage reads. Next it runs aapt once over the app's
 * resources plus every patched tree. The R.txt that aapt writes, parsed by readSymbols, supplies
 * the final ids for each library R source, and javac compiles those into target/classes. Last it
 * writes the properties file that tells tests where the manifest and packaged resources are.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.*;

/**
 * Build step (JDK only): extracts the AARs that maven-dependency-plugin copied to target/aars and
 * target/aars-test onto the class path, runs aapt v1 over the app's and the AARs' resources, writes
 * each library's R class with the final ids, and writes Robolectric's test_config.properties.
 */
public class AarPrep {
    /**
     * Passed to aapt with -I so that references to android: resources and attributes resolve
     * against the platform's resource table.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // args[0] is the project root, and every other path is resolved from it, so the argument
        // must be given.
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Path classes = target.resolve("classes");
        Files.createDirectories(classes);
        Files.createDirectories(target.resolve("test-classes"));
        List<String> resDirs = new ArrayList<>();
        // Keyed by manifest package so that AARs sharing a package feed one R class; the TreeMap
        // keeps the write order sorted.
        Map<String, List<Path>> symbolsByPackage = new TreeMap<>();
        for (String kind : new String[] {"aars", "aars-test"}) {
            Path dir = target.resolve(kind);
            if (!Files.isDirectory(dir)) continue;
            // Runtime AARs go to target/classes and test-only AARs go to target/test-classes.
            Path out = kind.equals("aars") ? classes : target.resolve("test-classes");
            List<Path> aars;
            // Sorted so that extraction, overwrite order and the -S order given to aapt are the
            // same on every run.
            try (Stream<Path> s = Files.list(dir)) { aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
            for (Path aar : aars) {
                // For example, lib-1.0.aar is extracted to target/aar/lib-1.0, and its patched
                // resources go to target/aar-res/lib-1.0.
                String name = aar.getFileName().toString().replace(".aar", "");
                Path ex = target.resolve("aar").resolve(name);
                unzip(aar, ex);
                // Classes are copied loose rather than kept as jars, so a later jar overwrites a
                // same-named class from an earlier one.
                for (Path jar : jarsOf(ex)) unzipClasses(jar, out);
                Path res = ex.resolve("res");
                // Only a res folder with at least one entry is patched and handed to aapt.
                if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) {
                    Path patched = target.resolve("aar-res").resolve(name);
                    patchRes(res, patched);
                    resDirs.add(patched.toString());
                }
                Path rtxt = ex.resolve("R.txt");
                // When R.txt is absent or empty, no R class is generated for that library.
                if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                    // If the manifest has no package attribute, the key is the empty string.
                    String pkg = manifestPackage(ex.resolve("AndroidManifest.xml"));
                    symbolsByPackage.computeIfAbsent(pkg, k -> new ArrayList<>()).add(rtxt);
                }
            }
        }
        Path gen = target.resolve("r-gen");
        Files.createDirectories(gen);
        // -m creates package directories under -J, and --auto-add-overlay lets the later -S
        // folders add resources that the app's own res does not declare.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        // -F writes the packaged resources used by the tests, -J writes the app's R.java, and
        // --output-text-symbols writes target/R.txt, which is read back below.
        cmd.addAll(List.of("-F", target.resolve("resources.ap_").toString(), "-J", gen.toString(),
                "--output-text-symbols", target.toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A failing aapt stops the build before any R class or properties file is written; its
        // messages already reached the console through inheritIO.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Maps "type name" to the final value, for example "id camera_preview" to its hex id.
        Map<String, String> finalIds = readSymbols(target.resolve("R.txt"));
        Path rSrc = target.resolve("r-src");
        List<File> sources = new ArrayList<>();
        for (Map.Entry<String, List<Path>> e : symbolsByPackage.entrySet()) {
            // aapt's -J output already holds the R class for the app's own package, so none is
            // generated for it here.
            if (e.getKey().equals("com.example.facepro")) continue;
            Map<String, TreeMap<String, String>> types = new TreeMap<>();
            for (Path rtxt : e.getValue()) {
                for (String line : Files.readAllLines(rtxt)) {
                    // A line such as "int[] styleable Foo { 0x7f010001, 0x7f010002 }" splits into
                    // four parts; the limit of 4 keeps the whole array literal together in f[3].
                    String[] f = line.split(" ", 4);
                    if (f.length < 3) continue;
                    String key = f[1] + " " + f[2];
                    // A symbol missing from the final R.txt gets 0, or { } for int[]. For example,
                    // "int id foo 0x7f0a0001" with no final match yields "int foo = 0".
                    String value = finalIds.getOrDefault(key, f[0].equals("int[]") ? "{ }" : "0");
                    // Duplicate names within a package collapse to one field, and the inner
                    // TreeMaps sort the types and fields by name.
                    types.computeIfAbsent(f[1], k -> new TreeMap<>()).put(f[2], f[0] + " " + f[2] + " = " + value);
                }
            }
            StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, TreeMap<String, String>> t : types.entrySet()) {
                sb.append("  public static final class ").append(t.getKey()).append(" {\n");
                for (String decl : t.getValue().values()) sb.append("    public static ").append(decl).append(";\n");
                sb.append("  }\n");
            }
            sb.append("}\n");
            // For example, package androidx.core is written to target/r-src/androidx/core/R.java.
            Path file = rSrc.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, sb.toString());
            sources.add(file.toFile());
        }
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        try (StandardJavaFileManager fm = javac.getStandardFileManager(null, null, StandardCharsets.UTF_8)) {
            // Compiles straight into target/classes, next to the extracted library classes.
            boolean ok = javac.getTask(null, fm, null, List.of("-d", classes.toString(), "-nowarn", "--release", "17"), null,
                    fm.getJavaFileObjectsFromFiles(sources)).call();
            if (!ok) throw new IllegalStateException("R classes failed to compile");
        }
        // Written under target/classes so the file sits on the test class path at
        // com/android/tools.
        Path config = classes.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.example.facepro\n");
    }

    /**
     * Keeps only lines with four fields, keyed by type and name; a later duplicate replaces an
     * earlier one.
     */
    static Map<String, String> readSymbols(Path rtxt) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) map.put(f[1] + " " + f[2], f[3]);
        }
        return map;
    }

    static String manifestPackage(Path manifest) throws IOException {
        // Takes the first package="..." match in the raw manifest text, without parsing the XML.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : "";
    }

    static List<Path> jarsOf(Path ex) throws IOException {
        List<Path> jars = new ArrayList<>();
        // classes.jar comes first, then each .jar directly inside libs, in the order the directory
        // listing returns them.
        if (Files.exists(ex.resolve("classes.jar"))) jars.add(ex.resolve("classes.jar"));
        if (Files.isDirectory(ex.resolve("libs"))) {
            try (Stream<Path> s = Files.list(ex.resolve("libs"))) { s.filter(j -> j.toString().endsWith(".jar")).forEach(jars::add); }
        }
        return jars;
    }

    static void unzip(Path zip, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Normalizing before the startsWith check means an entry such as ../x, which would
                // land outside dest, is skipped.
                Path out = dest.resolve(e.getName()).normalize();
                if (!out.startsWith(dest) || e.isDirectory()) continue;
                // Directory entries are skipped, so parent folders are created per file instead.
                Files.createDirectories(out.getParent());
                // REPLACE_EXISTING lets a rerun extract over an earlier run's output.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void unzipClasses(Path jar, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                // && binds tighter than ||. Directories, module-info.class and META-INF entries
                // are dropped, except META-INF paths containing "services", so META-INF/services
                // files are kept and MANIFEST.MF is not.
                if (e.isDirectory() || n.endsWith("module-info.class") || n.startsWith("META-INF/") && !n.contains("services")) continue;
                Path out = dest.resolve(n).normalize();
                if (!out.startsWith(dest)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** The four edits that aapt v1 needs in library resources. */
    static void patchRes(Path res, Path dest) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
        for (Path f : files) {
            // For example, res/values-v21/values.xml becomes dest/values-v21/values.xml.
            Path out = dest.resolve(res.relativize(f).toString());
            Files.createDirectories(out.getParent());
            // Only XML files are edited; images and other files are copied unchanged.
            if (!f.toString().endsWith(".xml")) {
                Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
                continue;
            }
            String text = Files.readString(f);
            // The immediate folder name decides which edits apply, so qualified folders such as
            // values-v21 or layout-land match too.
            String folder = f.getParent().getFileName().toString();
            if (folder.startsWith("values")) {
                // Rewrites <id name="x"/> into the form <item type="id" name="x"/>.
                text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // This line and the next strip format from redeclared android: attributes,
                // whichever order the two attributes appear in.
                text = text.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
                text = text.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
                // A bare android:lStar declaration becomes a local float attribute named
                // android_lStar.
                text = text.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
            }
            if (folder.startsWith("layout")) {
                // In layouts each @id/ reference becomes @+id/, so an id that is only referenced
                // also gets declared.
                text = text.replace("\"@id/", "\"@+id/");
            }
            // Applies in every folder: each android:lStar= attribute on an element is renamed to
            // lStarUnused=.
            text = text.replace("android:lStar=", "lStarUnused=");
            Files.writeString(out, text);
        }
    }
}
