// Build step run by exec-maven-plugin (java tools/AarPrep.java key=value ...), no compile step.
// Maven puts no AAR on a class path: this unpacks each AAR that copy-dependencies put in
// target/aar-files/{main,all}, extracts its classes into target/classes (test-only AARs into
// target/test-classes), and runs Debian's aapt over the app's res and every AAR's res, which makes
// R for the app's package and for each library package that reads its own R, and the resource apk
// that Robolectric loads.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AarPrep {
    /**
     * Runs in three steps: it removes what the last run extracted, unpacks and extracts every AAR
     * while noting its class files, then runs aapt once. The keys read are target, manifest,
     * framework, res and assets.
     */
    public static void main(String[] args) throws Exception {
        Map<String, String> a = new HashMap<>();
        // Each argument splits at its first '=', so a value may itself hold '='. An argument
        // without '=' throws, and a repeated key keeps its last value.
        for (String s : args) { int i = s.indexOf('='); a.put(s.substring(0, i), s.substring(i + 1)); }
        Path target = Paths.get(a.get("target"));
        Path aarDir = target.resolve("aar");
        Path record = aarDir.resolve("extracted-files.txt");
        // Deletes every class file the previous run extracted. Without this, classes of an AAR
        // that was dropped, or moved between main and test, would stay in target/classes or
        // target/test-classes.
        if (Files.exists(record)) {
            for (String f : Files.readAllLines(record)) Files.deleteIfExists(Paths.get(f));
        }
        List<String> extracted = new ArrayList<>();
        Set<String> main = names(target.resolve("aar-files/main"));
        Set<String> all = names(target.resolve("aar-files/all"));
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        // all lists every AAR and main only the main-scope ones. For example, foo.aar found in
        // both is read from aar-files/main into classes, while bar.aar found only in all goes to
        // test-classes.
        for (String name : all) {
            boolean isMain = main.contains(name);
            Path aar = target.resolve("aar-files/" + (isMain ? "main" : "all")).resolve(name);
            // Each AAR unpacks to target/aar/<name without .aar>, over whatever an earlier run
            // left there.
            Path out = aarDir.resolve(name.replaceAll("\\.aar$", ""));
            unzip(aar, out);
            Path classesOut = target.resolve(isMain ? "classes" : "test-classes");
            List<Path> jars = new ArrayList<>();
            if (Files.exists(out.resolve("classes.jar"))) jars.add(out.resolve("classes.jar"));
            Path libs = out.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) { for (Path p : ds) jars.add(p); }
            }
            for (Path jar : jars) extracted.addAll(extractClasses(jar, classesOut));
            Path res = out.resolve("res");
            // Only main AARs with at least one real file under res join the aapt run. A manifest
            // without package= adds its res but no package, and a missing AndroidManifest.xml
            // throws.
            if (isMain && Files.isDirectory(res) && hasFiles(res)) {
                resDirs.add(res.toString());
                String manifest = new String(Files.readAllBytes(out.resolve("AndroidManifest.xml")), "UTF-8");
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                if (m.find()) packages.add(m.group(1));
            }
        }
        // Needed before the write, since with no AAR at all nothing has created target/aar yet.
        Files.createDirectories(aarDir);
        Files.write(record, extracted);

        Path gen = target.resolve("generated-sources/aapt");
        Files.createDirectories(gen);
        // -f overwrites the apk, -m writes R.java into package folders under gen, and
        // --auto-add-overlay accepts resources that appear only in a later -S folder.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", a.get("manifest"), "-I", a.get("framework"),
                "-J", gen.toString(), "-F", target.resolve("app-res.apk").toString()));
        // The app's res is added ahead of the libraries' res. The res and assets folders are
        // optional and are left out when absent.
        if (Files.isDirectory(Paths.get(a.get("res")))) { cmd.add("-S"); cmd.add(a.get("res")); }
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        if (Files.isDirectory(Paths.get(a.get("assets")))) { cmd.add("-A"); cmd.add(a.get("assets")); }
        // The TreeSet keeps the packages sorted and without duplicates, joined as e.g. a.b:c.d.
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        // Exits this JVM with aapt's own nonzero code, so the build step fails.
        if (rc != 0) { System.err.println("aapt failed: " + rc); System.exit(rc); }
    }

    /**
     * Gives the sorted .aar file names found directly in dir. A missing dir gives an empty set, so
     * a scope with no AARs is not an error.
     */
    static Set<String> names(Path dir) throws IOException {
        Set<String> s = new TreeSet<>();
        if (!Files.isDirectory(dir)) return s;
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.aar")) { for (Path p : ds) s.add(p.getFileName().toString()); }
        return s;
    }

    /**
     * True when any regular file lies anywhere under dir, so a res tree of empty folders gives
     * false.
     */
    static boolean hasFiles(Path dir) throws IOException {
        try (java.util.stream.Stream<Path> st = Files.walk(dir)) { return st.anyMatch(Files::isRegularFile); }
    }

    /**
     * An entry whose normalized path leaves out, such as ../x, is skipped rather than written.
     */
    static void unzip(Path zip, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path f = out.resolve(e.getName()).normalize();
                if (!f.startsWith(out)) continue;
                if (e.isDirectory()) { Files.createDirectories(f); continue; }
                // Parent folders are created even when the zip has no directory entry for them.
                Files.createDirectories(f.getParent());
                Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static List<String> extractClasses(Path jar, Path out) throws IOException {
        List<String> done = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                // Skips directories, module-info.class and everything under META-INF except
                // .kotlin_module files.
                if (e.isDirectory() || (n.startsWith("META-INF/") && !n.endsWith(".kotlin_module")) || n.endsWith("module-info.class")) continue;
                Path f = out.resolve(n).normalize();
                if (!f.startsWith(out)) continue;
                Files.createDirectories(f.getParent());
                Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
                // Only the files actually written are recorded, so the next run deletes exactly
                // these.
                done.add(f.toString());
            }
        }
        return done;
    }
}
